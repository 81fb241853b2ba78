/*
 * Downloads the resource at a DownBean's url into its targetFilePath on its own thread, and
 * reports progress as a 0–100 percentage in both the bean's porgess field and the static
 * curProgress. A value of -1 in porgess marks a failure. run picks an HTTPS or HTTP connection
 * from the url prefix. It skips the transfer when the saved file already has the server-reported
 * length. Otherwise it streams 1 KB blocks until the stream ends or another thread calls
 * setCancelUpdate(true).
 */
package com.brivarex.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadThread extends Thread {
	/**
	 * Static, so every instance writes the same value; each constructor call resets it to 0.
	 */
	public static int curProgress;
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载版本 */
	private static final int DOWNLOAD_VERSION = 3;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;

	private Context mContext;
	private Handler mHandler;
	DownBean downBean;

	public DownloadThread(Context context, Handler handler, DownBean downBean) {
		mHandler = handler;
		mContext = context;
		this.downBean = downBean;
		curProgress = 0;
	}

	public void run() {
		try {
			Log.i("download", "file path:"+ downBean);
			if (downBean != null) {
				mSavePath = downBean.targetFilePath;
				String urlPath = downBean.url;
				InputStream is;
				int contentLen = 0;
				// Throws MalformedURLException for an unparsable url before any connection is
				// opened, which the outer catch turns into progress -1.
				new URL(urlPath);
				// The prefix decides the connection type because the cast to HttpsURLConnection
				// holds only for https urls.
				if (urlPath.toLowerCase().trim().startsWith("https")) {
					try {
						HttpsURLConnection conn = (HttpsURLConnection) new URL(urlPath)
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						contentLen = conn.getContentLength();
						is = conn.getInputStream();
					} catch (Exception e) {
						// A connection failure marks progress -1 and returns.
						e.printStackTrace();
						Log.i("download", "出异常了狗日的");
						downBean.porgess = -1;
						return;
					}
				} else {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
						conn.connect();
						contentLen = conn.getContentLength();
						is = conn.getInputStream();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("download", "出异常了狗日的");
						downBean.porgess = -1;
						return;
					}
				}
				File file = new File(mSavePath);
				/* 确保文件夹是存在的 */
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				/* 判断当前文件是否已经存在，如果存在 且 原始长度和当前文件长度 ，直接调用 */
				long curLen = file.length();
				// A file whose length equals the reported content length counts as already
				// downloaded, e.g. 2048 bytes on disk against a Content-Length of 2048 goes to the
				// else branch and reports 100.
				if (curLen == 0 || curLen != contentLen) {
					Log.i("download", "save path =" + mSavePath);
					FileOutputStream fos = null;
					try {
					// Opening without append truncates any partial file, so a retry always
					// restarts from byte 0.
					fos = new FileOutputStream(file);
					byte buf[] = new byte[1024];
					int sumLen = 0;
					do {
						int numread = is.read(buf);
						sumLen += numread;
						// Cast to float before dividing so integer division does not give 0, e.g.
						// 512 of 2048 bytes gives 25.
						progress = (int) (((float) sumLen / contentLen) * 100);
						curProgress = progress;
						downBean.porgess = progress;
						
						Log.i("download", "save progess ="+progress);
						if (numread <= 0) {
							// 下载完成
							downBean.porgess = 100;
							break;
						}
						fos.write(buf, 0, numread);
					} while (!isCancelUpdate());// 点击取消就停止下载.
					fos.flush();
					} finally {
						if (fos != null) {
							fos.close();
						}
						is.close();
					}
					return;
				}else{
					Log.d("to_share", "已经 down 无需 重复");
					is.close();
					downBean.porgess = 100;
				}
			} else {
				try{
				downBean.porgess = -1;}catch(Exception e){
					e.printStackTrace();
					try{
					new File(mSavePath).delete();}catch(Exception e1){
						e1.printStackTrace();
					}
				}
				Log.i("download", "save fail =");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			downBean.porgess = -1;
			Log.i("download", "save fail =");
			try{
				new File(mSavePath).delete();}catch(Exception e1){
					e1.printStackTrace();
				}
		}

	}

	/**
	 * Synchronized so the download thread sees a cancel request set from another thread.
	 */
	public synchronized boolean isCancelUpdate() {
		return cancelUpdate;
	}

	public synchronized void setCancelUpdate(boolean cancelUpdate) {
		this.cancelUpdate = cancelUpdate;
	}

}
