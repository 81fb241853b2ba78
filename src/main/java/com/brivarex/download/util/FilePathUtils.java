/*
 * Locates and manages app files. A lazily created singleton holding the application context
 * resolves the external files directory, and static helpers open a file by path or delete a
 * directory tree.
 */
package com.brivarex.download.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 应用的文件存储位置
 */
public class FilePathUtils {

	private static FilePathUtils instance;
	private Context context;

	private FilePathUtils(Context context) {
		// The application context is kept, so contexts passed to later getInstance calls are
		// ignored.
		this.context = context.getApplicationContext();
	}

	public static synchronized FilePathUtils getInstance(Context context) {
		if (instance == null) {
			instance = new FilePathUtils(context);
		}
		return instance;
	}

	/**
	 * 外部存储上本应用的目录；存储不可用（未插入/无效）时为 null
	 */
	public String getVaildStoragePath() {
		// getExternalFilesDir returns null when external storage is not available, and that null
		// is passed on to the caller.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			return null;
		}
		// Creates the directory if it is missing before returning its path.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 取文件。create 为 true 时不存在就新建（连同上级目录）。
	 */
	public static File openDownLoadFile(String path, boolean create) throws IOException {
		File file = new File(path);
		if (create && !file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 删除目录及其下的全部文件
	 */
	public static void deleteFolder(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Runs after the children are removed, because a non-empty directory cannot be deleted.
		file.delete();
	}
}
