/*
 * Downloads a url to a file under the app's external files directory, named by the hex of the
 * url's hashCode, and reports the end state through a StateInfo whose observers are notified.
 * execute queues the work on a shared pool, while openDownLoadFile downloads on the caller's
 * thread. Each download writes a temp file and renames it into place only on success, so a
 * non-empty file at the final path is treated as complete.
 */
package com.brivarex.download;

import com.brivarex.download.util.FilePathUtils;
import com.brivarex.util.DownBean;
import com.brivarex.util.DownloadThread;
import com.sylator.android.base.EGApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载图片等文件到本地（存储目录下的 download/，文件名取自url），下好的文件以后直接用。
 * 先下到 .tmp 文件，完整下完才改成正式文件名，所以 getFilePathForUrl 只返回完整的文件。
 */
public class ExecutorDownLoadReactor {

	private static final String DOWNLOAD_DIR = "/download/";
	/**
	 * Three workers, so at most three queued downloads run at once and the rest wait.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * url 对应的本地文件；没有可用存储时为 null
	 */
	private static File getFileForUrl(String url) {
		String root = FilePathUtils.getInstance(EGApplication.getInstance()).getVaildStoragePath();
		if (root == null) {
			return null;
		}
		// For example, a url whose hashCode is 255 maps to root + "/download/ff".
		return new File(root + DOWNLOAD_DIR + Integer.toHexString(url.hashCode()));
	}

	/**
	 * 已下载完成的本地路径，未下载时为 null
	 */
	public static String getFilePathForUrl(String url) {
		File file = getFileForUrl(url);
		return isDownloaded(file) ? file.getAbsolutePath() : null;
	}

	private static boolean isDownloaded(File file) {
		// A zero-length file counts as not downloaded, so it is fetched again.
		return file != null && file.isFile() && file.length() > 0;
	}

	public static void execute(String url) {
		execute(url, new DefaultCallback());
	}

	/**
	 * 在后台线程下载，结束后在该线程回调 callBack
	 */
	public static void execute(final String url, final CallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The StateInfo is created on the worker, so the callback's update runs on that
				// pool thread.
				StateInfo state = new StateInfo(url);
				state.addObserver(callBack);
				download(state);
			}
		});
	}

	/**
	 * url 对应的本地文件。download 为 true 且还没下载时，在当前线程下载（失败时文件不存在）。
	 */
	public static File openDownLoadFile(String url, boolean download) throws IOException {
		File file = getFileForUrl(url);
		if (file == null) {
			throw new IOException("no valid storage");
		}
		if (download && !isDownloaded(file)) {
			// This StateInfo has no observers; the caller checks the returned file instead.
			download(new StateInfo(url));
		}
		return file;
	}

	private static void download(StateInfo state) {
		File file = getFileForUrl(state.url);
		if (file == null) {
			state.setState(StateInfo.STATE_ERROR);
			return;
		}
		if (isDownloaded(file)) {
			state.setState(StateInfo.STATE_COMPLETE);
			return;
		}
		// The thread id in the temp name keeps two threads that fetch the same url from writing
		// the same temp file.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		DownBean bean = new DownBean();
		bean.url = state.url;
		bean.targetFilePath = tmp.getPath();
		// run() is called directly, so the download finishes on this thread before the check
		// below.
		new DownloadThread(null, null, bean).run();
		// Success needs both the bean's porgess to reach 100 and the rename to work; otherwise the
		// temp file is removed and ERROR is reported.
		if (bean.porgess == 100 && tmp.renameTo(file)) {
			state.setState(StateInfo.STATE_COMPLETE);
		} else {
			tmp.delete();
			state.setState(StateInfo.STATE_ERROR);
		}
	}
}
