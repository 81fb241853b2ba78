/*
 * Converts views, file paths, Base64 text and network images into Bitmaps, and writes images as
 * JPEG files into a per-user folder under external storage. The save paths (baseCodeToUrl,
 * netToUrl, localToUrl) each check for an SD card and a logged-in user in
 * BaseApplication.mineInfo, then build the same directory from that user's id. Each writer stores
 * its last saved path in the shared static url field. baseCodeToUrl reports its result through a
 * SaveDoneListener on a worker thread, while the other methods return the path or null directly.
 */
package com.sylator.android.util.msg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.sylator.android.BaseApplication;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.utils.FileUtils;
import com.sylator.android.utils.ImageCompress;
import com.sylator.android.util.PhotoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Turns views, file paths, Base64 strings and network images into Bitmaps, and saves images as
 * JPEG files under <external storage>/sylator/<user id>/img/.
 */
public class ImageUtil {
	
	/**
	 * Callback for baseCodeToUrl; complete gets the saved file path and error gets a numeric code
	 * (1100 only when no SD card is present, 1002 otherwise).
	 */
	public interface SaveDoneListener {
		public void complete(String url);
		public void error(int errorcode);
	}
	
	private static final String TAG = "ImageUtil";
	/**
	 * Last path written by baseCodeToUrl or netToUrl; shared by all callers and threads.
	 */
	static String url = null;
	private static SaveDoneListener saveListener = null;
	
	/**
	 * Measuring with UNSPECIFIED specs lets the view size itself freely, and layout at (0,0) fixes
	 * that size so the drawing cache has real dimensions. The returned bitmap is the view's own
	 * cache, not a separate copy.
	 */
	public static Bitmap viewToBitmap(View view) {
		// 测量使得view指定大小
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		view.measure(measuredWidth, measuredHeight);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
	
	
	/**
	 * Returns null for a null or empty path and when PhotoResult throws IOException.
	 */
	public static Bitmap urlToBitmap(String url) {
		Bitmap bmp = null;
		if (url == null || "".equals(url)) {
			return null;
		}
		
		try {
			bmp = PhotoResult.revitionImageSize(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bmp;
	}

	/**
	 * Decodes the file in full, passes it through ImageCompress, then recycles the full-size
	 * source so only the compressed copy stays in memory. On OutOfMemoryError it requests a GC and
	 * returns null.
	 */
	public static Bitmap urlToBitmap2(String url) {
		File file = new File(url);
		if (!file.isFile()) {
			Log.i(TAG, "File not exist");
			return null;
		}
		Bitmap bmp = null;
		try {
			InputStream fin;
			fin = new FileInputStream(file);
			Bitmap src = BitmapFactory.decodeStream(fin);
			fin.close();
			bmp = ImageCompress.BitmapCompress(src);
			src.recycle();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public static Bitmap baseCodeToBitmap(String baseCode) {
		if (baseCode == null || "".equals(baseCode)) {
			Log.i(TAG, "baseCode null");
			return null;
		}
		
		return Base64Convert.stringtoBitmap(baseCode);
	}
	
	/**
	 * Decoding runs on the caller's thread, but the checks and file writing run on a new thread,
	 * so both callbacks fire off the caller's thread. The parameter, not the static saveListener
	 * field, receives the callbacks.
	 */
	public static void baseCodeToUrl(String baseCode, final SaveDoneListener saveListener) {
		final Bitmap bmp = baseCodeToBitmap(baseCode);
		
		Thread t = new Thread() {
			public void run() {
				
				if (bmp == null) {
					Log.i(TAG, "bmp bull ");
					saveListener.error(1002);
					return;
				}
	
				if (!FileUtils.isSdcardExist()) {
					Log.i(TAG, "sdcard not found ");
					saveListener.error(1100);
					return;
				}
				
				// An id of -1 counts as no logged-in user, so there is no folder to save into.
				if (BaseApplication.mineInfo == null || BaseApplication.mineInfo.id == -1) {
					Log.i(TAG, "user info null ");
					saveListener.error(1002);
					return;
				}
				
				String dir = Environment.getExternalStorageDirectory() + "/sylator/" + BaseApplication.mineInfo.id + "/img/";
				// A random UUID name keeps repeated saves from overwriting each other, e.g.
				// <storage>/sylator/42/img/<uuid>.jpg for user 42.
				String path = UUID.randomUUID().toString() + ".jpg";    
	
				File file = new File(dir);
				if (!file.isDirectory()) {
					file.mkdirs();
				}
				
				file = new File(dir + path);
				Log.i(TAG, "file path = " + file.getPath());
				
				
				/* 输出文件 */
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					saveListener.error(1002);
					return;
				}
				
				try {
					/* 压缩输出 */
					if (bmp.compress(Bitmap.CompressFormat.JPEG, 70, os)) {
						os.flush();
						os.close();
						
						url = file.getPath();
						
						Log.i(TAG, "path = " + url);
						saveListener.complete(url);
					} else {
						saveListener.error(1002);
					}
				} catch (FileNotFoundException e) {
					saveListener.error(1002);
					e.printStackTrace();
				} catch (IOException e) {
					saveListener.error(1002);
					e.printStackTrace();
				} catch (Exception e) {
					saveListener.error(1002);
					e.printStackTrace();
				} finally {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		t.start();
	}
	
	/**
	 * Blocking, since it downloads on the calling thread. It returns null if the download, SD card
	 * check, file open or compression fails. With no logged-in user it returns the input URL
	 * unchanged rather than null.
	 */
	public static String netToUrl(String netUrl) {
		
		
		Bitmap bmp = PhotoUtils.loadBitmapFromNet(netUrl);
		
		if (bmp == null) {
			Log.i(TAG, "bmp bull ");
			netUrl = null;
			return netUrl;
		}

		if (!FileUtils.isSdcardExist()) {
			Log.i(TAG, "sdcard not found ");
			netUrl = null;
			return netUrl;
		}
		
		if (BaseApplication.mineInfo == null || BaseApplication.mineInfo.id == -1) {
			Log.i(TAG, "user info null ");
			return netUrl;
		}
		
		String dir = Environment.getExternalStorageDirectory() + "/sylator/" + BaseApplication.mineInfo.id + "/img/";
		String path = UUID.randomUUID().toString() + ".jpg";    

		File file = new File(dir);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		
		file = new File(dir + path);
		Log.i(TAG, "file path = " + file.getPath());
		
		
		/* 输出文件 */
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			netUrl = null;
			return netUrl;
		}
		
		try {
			/* 压缩输出 */
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 70, os)) {
				os.flush();
				os.close();
				
				url = file.getPath();
				
				Log.i(TAG, "path = " + url);
				netUrl = url;
				return netUrl;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		netUrl = null;
		return netUrl;
	}
	
	/**
	 * Copies a local image into the user's img folder under the same base name with a .jpg
	 * extension, e.g. /x/y/photo.png becomes <storage>/sylator/42/img/photo.jpg. It returns
	 * localUrl unchanged when no user is logged in and null when there is no SD card.
	 */
	public static String localToUrl(String localUrl) {
		if (!FileUtils.isSdcardExist()) {
			Log.i(TAG, "sdcard not found ");
			return null;
		}
		
		if (BaseApplication.mineInfo == null || BaseApplication.mineInfo.id == -1) {
			Log.i(TAG, "user info null ");
			return localUrl;
		}
		
		String dir = Environment.getExternalStorageDirectory() + "/sylator/" + BaseApplication.mineInfo.id + "/img/";

		String path = localUrl.substring(localUrl.lastIndexOf("/")+1);

		// A name without a dot makes lastIndexOf return -1, and substring(0, -1) then throws
		// StringIndexOutOfBoundsException.
		path = path.substring(0, path.lastIndexOf(".")) + ".jpg";

		File file = new File(dir);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		
		file = new File(dir + path);
		Log.i(TAG, "file path = " + file.getPath());
		
		// If the source is already the target file, it is returned as is; otherwise the delete
		// below would destroy the source before copying.
		if (file.getAbsolutePath().equals(new File(localUrl).getAbsolutePath())) {
			return file.getPath();
		}
		
		if (file.exists()) {
			Log.i(TAG, "del org file");
			file.delete();
		}
		// The result of FileUtils.copyFile is returned directly as the saved path.
		return FileUtils.copyFile(localUrl, file.getPath());
	}


	public SaveDoneListener getSaveListener() {
		return saveListener;
	}


	/**
	 * Writes the static field, so every ImageUtil instance shares one listener.
	 */
	public void setSaveListener(SaveDoneListener saveListener) {
		ImageUtil.saveListener = saveListener;
	}
}
