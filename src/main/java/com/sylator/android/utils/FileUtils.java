/*
 * Stores serializable objects with Java serialization, copies files and formats byte sizes. The
 * Object methods keep files in the app's private files directory through the Context, and the
 * ExObject methods use a sylator/user folder on external storage. Each public save or read opens a
 * stream and hands it to the private writeObject or readObject, which close it. Saves report
 * failure as false and reads as null, logging the exception. A stored null also reads back as
 * null, so callers cannot tell it from a missing file.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 对象存取：Object 系列存在应用私有目录，ExObject 系列存在 SD 卡 /sylator/user 下
 */
public class FileUtils {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Creates the sylator/user folder on first use so that opening a FileOutputStream on the
	 * returned file does not fail for a missing parent.
	 */
	private static File getExFile(Context context, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/sylator/user");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	public static boolean saveObject(Context context, Object obj, String fileName) {
		try {
			return writeObject(context.openFileOutput(fileName, Context.MODE_PRIVATE), obj);
		} catch (Exception e) {
			EGLoger.exception(e);
			return false;
		}
	}

	/**
	 * 没有文件或读失败时返回 null
	 */
	public static Object readObject(Context context, String fileName) {
		// Checking existence first returns null for a missing file without logging an exception.
		if (!context.getFileStreamPath(fileName).exists()) {
			return null;
		}
		try {
			return readObject(context.openFileInput(fileName));
		} catch (Exception e) {
			EGLoger.exception(e);
			return null;
		}
	}

	public static boolean deleteFile(Context context, String fileName) {
		return context.deleteFile(fileName);
	}

	public static boolean saveExObject(Context context, Object obj, String fileName) {
		try {
			return writeObject(new FileOutputStream(getExFile(context, fileName)), obj);
		} catch (Exception e) {
			EGLoger.exception(e);
			return false;
		}
	}

	public static Object readExObject(Context context, String fileName) {
		File file = getExFile(context, fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			return readObject(new FileInputStream(file));
		} catch (Exception e) {
			EGLoger.exception(e);
			return null;
		}
	}

	public static boolean deleteExFile(Context context, String fileName) {
		return getExFile(context, fileName).delete();
	}

	private static boolean writeObject(OutputStream os, Object obj) throws Exception {
		// Closing oos also closes the stream passed in, so callers hand ownership of os to this
		// method.
		ObjectOutputStream oos = new ObjectOutputStream(os);
		try {
			oos.writeObject(obj);
			oos.flush();
			return true;
		} finally {
			oos.close();
		}
	}

	private static Object readObject(InputStream is) throws Exception {
		ObjectInputStream ois;
		// The ObjectInputStream constructor reads the stream header and may throw; until it
		// succeeds the raw stream is closed here, and afterwards closing ois closes both.
		try {
			ois = new ObjectInputStream(is);
		} catch (Exception e) {
			is.close();
			throw e;
		}
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * 复制文件，返回目标路径；失败时返回源路径 from
	 */
	public static String copyFile(String from, String to) {
		// On any failure the source path is returned so callers can fall back to the original
		// file; missing parent folders of the target are created first.
		try {
			File target = new File(to);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8 * 1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return target.getPath();
		} catch (Exception e) {
			EGLoger.exception(e);
			return from;
		}
	}

	/**
	 * 如 1536 -> "1.50KB"
	 */
	public static String formatFileSize(long size) {
		// Each unit is 1024 of the previous: 5242880 bytes is below 1024^3 and prints as 5.00MB,
		// while sizes under 1024 print as whole bytes with no decimals.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
