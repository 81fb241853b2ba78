/*
 * Writes bitmaps as JPEG files on external storage, builds thumbnails, downloads images and
 * measures or deletes files. The save methods share writeJpeg, which encodes at quality 90 and
 * reports failure as false; saveShowImageBitmap also asks the media scanner to index the new file
 * so galleries list it.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的保存、缩略图、下载
 */
public class PhotoUtils {

	// SD 卡根目录（以 / 结尾）
	public static String SDIMAGEPATH = Environment.getExternalStorageDirectory() + "/";
	// 剪切、拍照等临时图片目录（以 / 结尾）
	public static String SDPATH = SDIMAGEPATH + "sylator/formats/";

	/**
	 * 保存为 SDPATH + fileName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String fileName) {
		savePhotoToSDCard(bm, fileName + ".JPEG");
	}

	/**
	 * 保存为 SDPATH + fileName，返回路径
	 */
	public static String savePhotoToSDCard(Bitmap bm, String fileName) {
		// Creating SDPATH first lets writeJpeg open a file inside a folder that did not exist yet.
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(SDPATH, fileName);
		writeJpeg(bm, file);
		return file.getPath();
	}

	/**
	 * 保存到 SDIMAGEPATH + dirName/fileName.jpg 并通知图库，成功返回 true
	 */
	public static boolean saveShowImageBitmap(Context context, Bitmap bm, String dirName, String fileName) {
		File dir = new File(SDIMAGEPATH + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName + ".jpg");
		if (!writeJpeg(bm, file)) {
			return false;
		}
		// The scan broadcast is sent only after a successful write.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}

	private static boolean writeJpeg(Bitmap bm, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			EGLoger.exception(e);
			return false;
		}
	}

	/**
	 * 按 width x height 取缩略图
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions without allocating pixels, so the sample size
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		// The smaller ratio keeps both sides at least the target: 4000x3000 to 200x200 gives 20
		// and 15, so 15, which the decoder rounds down to a power of two, 8. Width and height must
		// be positive, as they are divisors.
		int be = Math.min(beWidth, beHeight);
		options.inSampleSize = be <= 0 ? 1 : be;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail centre-crops to exactly width x height and, with OPTIONS_RECYCLE_INPUT,
		// recycles the intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 下载失败返回 null
	 */
	public static Bitmap loadBitmapFromNet(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream in = conn.getInputStream();
			// decodeStream also returns null when the response is not a decodable image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			EGLoger.exception(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 文件或目录（递归）的字节数
	 */
	public static long getFileSize(File file) {
		// A null or missing file counts as 0; directories sum their contents recursively, and an
		// unreadable folder adds nothing.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	public static boolean deleteFile(String path) {
		// File.delete removes a directory only when it is empty.
		return new File(path).delete();
	}
}
