/*
 * Runnable that downloads the file at path into saveDir on whichever thread runs it and reports
 * progress to a Handler. Callers set path and saveDir before run, and the file name is the text
 * after the last '/' in path. It sets the progress dialog maximum to the reported content length.
 * After each buffer is written it sends message what=1 with the running byte total under "size".
 * Any exception is logged and sent as what=-1, and exit() stops the loop between reads.
 */
package com.sylator.android.filedownload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylator.android.common.view.CommonProgressDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程中下载文件（如新版本apk）：进度条最大值为文件字节数，
 * 每读一段向handler发送what=1（data中"size"为已下载字节数），失败发送what=-1
 */
public class DownloadTask implements Runnable {

	private static final String TAG = DownloadTask.class.getSimpleName();

	private Context context;
	private CommonProgressDialog progressDialog;
	private Handler handler;
	private String path;
	private File saveDir;
	private File downloadFile;
	/**
	 * volatile so a call to exit() from another thread is seen by the read loop.
	 */
	private volatile boolean exit = false;

	public DownloadTask(Context context, CommonProgressDialog progressDialog, Handler handler) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSaveDir(File saveDir) {
		this.saveDir = saveDir;
	}

	/**
	 * 下载保存的文件：saveDir下，文件名取自下载地址
	 */
	public File getDownloadFile() {
		return downloadFile;
	}

	/**
	 * 停止下载
	 */
	public void exit() {
		exit = true;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// e.g. a path ending in "/dir/app.apk" saves to "app.apk" in saveDir; a path with no
			// '/' uses the whole string as the name.
			downloadFile = new File(saveDir, path.substring(path.lastIndexOf('/') + 1));
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5000);
			progressDialog.setMax(conn.getContentLength());
			in = conn.getInputStream();
			out = new FileOutputStream(downloadFile);
			byte[] buffer = new byte[4096];
			int size = 0;
			int len;
			// exit is checked before each read, so stopping ends the loop without a what=-1
			// message and keeps the bytes already written.
			while (!exit && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				size += len;
				Message msg = handler.obtainMessage(1);
				Bundle data = new Bundle();
				data.putInt("size", size);
				msg.setData(data);
				handler.sendMessage(msg);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "download " + path + ": " + e);
			handler.sendEmptyMessage(-1);
		} finally {
			// Covers the exception path, where the explicit closes above were skipped;
			// FileOutputStream tolerates a second close.
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			Log.e(TAG, "close: " + e);
		}
	}
}
