/*
 * Carries one download's url, target path and progress percent, updated by DownloadThread.
 */
package com.brivarex.util;

public class DownBean {
	/**
	 * 定义下载的目标上
	 */
	public static final String SHARE_FILE_NAME = "123456789.tmp";
	/**
	 * 
	 * 目标文件路径
	 */
	public String targetFilePath;
	
	public String url;

	public int porgess;
	
	

}
