/*
 * Callback contract that reports a download size, passed as an int.
 */
package com.sylator.android.filedownload;

/**
 * 下载文件大小监听器
 * 
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
