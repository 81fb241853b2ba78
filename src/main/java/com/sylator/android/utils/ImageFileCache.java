/*
 * Keeps one lazily created instance that maps names, typically URLs, to JPEG files under
 * sylator/ImageCache on external storage, writes bitmaps there and deletes file trees.
 */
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

	/**
	 * fileName 可以是图片的 URL：除字母、数字、点和横线外的字符换成 _，得到缓存目录下的文件名
	 */
	public String getImageFilePath(String fileName) {
		return getDirectory() + "/" + fileName.replaceAll("[^\\w.-]", "_");
	}

	/**
	 * 保存到 getImageFilePath(fileName)
	 */
	public void saveManyBitmap(Bitmap bm, String fileName) {
		File dir = new File(getDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(getImageFilePath(fileName));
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
		// Children are deleted first because File.delete fails on a non-empty directory; listFiles
		// returns null when the folder cannot be read.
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
