package com.sylator.android.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * SD 卡上的图片缓存目录 /sylator/ImageCache
 */
public class ImageFileCache {

	private static ImageFileCache instance;

	public static ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	public String getDirectory() {
		return Environment.getExternalStorageDirectory() + "/sylator/ImageCache";
	}

	public String getImageFilePath(String fileName) {
		return getDirectory() + "/" + name(fileName);
	}

	/** 以图片 URL 为名时，其中的 / 和 : 换成 _，成为一个文件名 */
	private static String name(String fileName) {
		return fileName.replaceAll("[/:]", "_");
	}

	/**
	 * 以 fileName 保存到缓存目录
	 */
	public void saveManyBitmap(Bitmap bm, String fileName) {
		File dir = new File(getDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name(fileName)));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			EGLoger.exception(e);
		}
	}

	/**
	 * 删除文件或目录（递归）
	 */
	public void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}
}
