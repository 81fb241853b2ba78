/*
 * Extends the newer PhotoUtils with directory helpers under SDPATH and with a reflective lookup of
 * the face drawables f000, f001 and so on, used by EGFaceUtil.
 */
package com.sylator.android.util;

import com.sylator.android.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧版图片工具：保存、缩略图、下载等同utils.PhotoUtils（图片都在SDPATH下），另有目录的创建和清空、表情图片
 */
public class PhotoUtils extends com.sylator.android.utils.PhotoUtils {

	// 申请顾问的证件照片目录，与SDPATH相同（savePhotoToSDCard存在这里）
	public static String IMAGE_PATH = SDPATH;

	/**
	 * 在SDPATH下创建目录
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 删除SDPATH下的文件及该目录
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		// Files are removed first because File.delete only removes an empty directory; any
		// subdirectory left inside keeps SDPATH in place.
		deleteDirFile();
		dir.delete();
	}

	/**
	 * 删除IMAGE_PATH下的文件
	 */
	public static void deleteDirFile() {
		File[] files = new File(IMAGE_PATH).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * 表情图片f000、f001……的资源id，按编号排列
	 */
	public static int[] getExpressRcIds() {
		List<Integer> ids = new ArrayList<Integer>();
		// Stops at the first missing name, so a gap in the numbering hides all later faces.
		for (int i = 0;; i++) {
			// Pads to three digits: 7 becomes "f007", 42 becomes "f042" and 123 becomes "f123".
			String name = i < 10 ? "f00" + i : i < 100 ? "f0" + i : "f" + i;
			try {
				Field field = R.drawable.class.getField(name);
				ids.add(field.getInt(null));
			} catch (Exception e) {
				break;
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}
}
