/*
 * Turns views, image files and text into Bitmaps and makes adjusted copies of Bitmaps. A file path
 * either goes through PhotoResult's resize, or is looked up through the downloader, fully decoded
 * and then passed through ImageCompress. Text becomes a black-on-white QR bitmap through ZXing.
 * Both fixed presets delegate to the eight-argument prettifyImage, which redraws the source
 * through one combined ColorMatrix, while frameImage and addWaterMark draw a resource bitmap over
 * a new ARGB_8888 copy of the source.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.sylator.android.R;
import com.sylator.android.bean.PhotoResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.brivarex.download.ExecutorDownLoadReactor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * View转Bitmap
 * 
 */
public class ImageUtil {

	static String url = null;
	private static final String TAG = "ImageUtil";

	public static Bitmap viewToBitmap(View view) {
		view.buildDrawingCache(); // 构建Cache

		// The returned bitmap is the view's own drawing cache, not a separate copy, so it stays
		// owned by the view.
		Bitmap bitmap = view.getDrawingCache(); // 通过View的getDrawingCache()方法,获取CacheBitmap
		return bitmap;

	}

	public static Bitmap viewToBitmap(View view, int width, int height) {
		view.buildDrawingCache(); // 构建Cache

		Bitmap bitmap = view.getDrawingCache(); // 通过View的getDrawingCache()方法,获取CacheBitmap
		return bitmap;
	}

	/**
	 * url地址转bitmap bitmap
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap urlToBitmap(String url) {
		Bitmap bmp = null;

		// Null or empty paths return null before PhotoResult is called; an IOException from the
		// resize is logged and also yields null.
		if (url == null || "".equals(url))
			return null;

		try {
			bmp = PhotoResult.revitionImageSize(url);
		} catch (IOException e) {
			EGLoger.i(TAG, e.toString());
		}

		return bmp;
	}

	/**
	 * 将传入的地址的图片解码并压缩成bitmap
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap urlToBitmap2(String url) {

		Bitmap bmp = null;

		File downloadFile = null;
		try {
			// If this lookup throws or yields no regular file, nothing is decoded and null is
			// returned after logging.
			downloadFile = ExecutorDownLoadReactor.openDownLoadFile(url, true);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (downloadFile != null && downloadFile.isFile()) {
			InputStream is = null;

			try {
				is = new FileInputStream(downloadFile);

				Bitmap fullBmp = BitmapFactory.decodeStream(is);

				bmp = ImageCompress.BitmapCompress(fullBmp);

				// The full-size decode only feeds ImageCompress, and it is recycled at once so its
				// pixel memory is freed before returning.
				fullBmp.recycle();
			} catch (FileNotFoundException e) {
				EGLoger.i(TAG, e.toString());
			} catch (OutOfMemoryError e) {
				// Running out of memory on a large file is caught instead of crashing: it is
				// logged, a collection is requested and null is returned.
				EGLoger.i(TAG, e.toString()); System.gc();
			} catch (Exception e) {
				EGLoger.i(TAG, e.toString());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						EGLoger.i(TAG, e.toString());
					}
				}
			}
		}else{
			EGLoger.i(TAG, "File not exist");
		}

		return bmp;
	}

	public static Bitmap Create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Error correction level H and the GBK character set are passed as encode hints; encoding
		// failures reach the caller as WriterException.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "GBK");

		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 600, 600, hints);

		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];

		for (int i = 0; i < pixels.length; i++) {
			// Every pixel starts opaque white, so the next loop only has to paint set modules
			// black.
			pixels[i] = 0xffffffff;
		}

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// With width 600, module (x=3, y=2) lands at index 2*600+3 = 1203.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	public static Bitmap prettifyImage(Bitmap bitmap) {
		if (bitmap != null) {
			int value = -10; // 饱和度调整值,为0时保持原图
			int brightness = 30; // 亮度调整值,为0时保持原图
			int contrast = 15;// 对比度调整值,为0时保持原图
			int red = 0;
			int green = 0;
			int blue = -2; // 蓝色通道调整值,为0时保持原图
			int alpha = 0;
			bitmap = prettifyImage(bitmap, value, brightness, contrast, red, green, blue, alpha);
		}
		return bitmap;
	}

	/**
	 * Saturation becomes 1.05, brightness -20 and contrast 0.85, which are not the inverses of the
	 * other preset, so applying both in turn does not exactly restore the original.
	 */
	public static Bitmap prettifyImageCancel(Bitmap bitmap) {
		if (bitmap != null) {
			int value = 5; // 饱和度调整值,为0时保持原图
			int brightness = -20; // 亮度调整值,为0时保持原图
			int contrast = -15;// 对比度调整值,为0时保持原图
			int red = 0;
			int green = 0;
			int blue = 2; // 蓝色通道调整值,为0时保持原图
			int alpha = 0;
			bitmap = prettifyImage(bitmap, value, brightness, contrast, red, green, blue, alpha);
		}
		return bitmap;
	}

	// 图片亮度调整，饱和度，对比度
	public static Bitmap prettifyImage(Bitmap bitmap, int value, int brightness, int contrast, int red, int green, int blue, int alpha) {
		// 创建新的图片
		Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		// 创建canvas
		Canvas canvas = new Canvas(bmp);
		// 新建paint
		Paint paint = new Paint();
		ColorMatrix mAllColorMatrix = new ColorMatrix();
		ColorMatrix mSaturationMatrix = new ColorMatrix();
		ColorMatrix mBrightnessMatrix = new ColorMatrix();
		ColorMatrix mContrastMatrix = new ColorMatrix();
		ColorMatrix mHueMatrix = new ColorMatrix();
		paint.setAntiAlias(true);

		// ------- 色相处理 -------
		mHueMatrix.reset();
		mHueMatrix.setScale(1, 1, (DecimalUtils.devide((200 + blue), 200, 2)), 1);

		// ------- 饱和度处理 -------
		mSaturationMatrix.reset();
		// Percentage change: -10 gives (−10+100)/100 = 0.9, and 0 gives the identity 1.0.
		mSaturationMatrix.setSaturation((float) ((value + 100) / 100.0));

		// ------- 亮度处理 --------
		mBrightnessMatrix.reset();
		// Integer division truncates toward zero: 30 becomes 3810/150 = 25, and -20 becomes -16.
		brightness = brightness * 127 / 150;
		mBrightnessMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });

		// ------- 对比度处理 --------
		mContrastMatrix.reset();
		// 15 gives a scale of 1.15 on R, G and B; alpha keeps factor 1.
		float contrastF = (float) ((contrast + 100.0) / 100.0);
		mContrastMatrix.set(new float[] { contrastF, 0, 0, 0, 0, 0, contrastF, 0, 0, 0, 0, 0, contrastF, 0, 0, 0, 0, 0, 1, 0 });

		mAllColorMatrix.reset();
		// postConcat applies each later matrix after the earlier ones: saturation first, then the
		// offset, then the contrast scale, which also multiplies the offset, so a brightness of 25
		// ends as 25 × 1.15 = 28.75.
		mAllColorMatrix.postConcat(mSaturationMatrix);
		mAllColorMatrix.postConcat(mBrightnessMatrix);
		mAllColorMatrix.postConcat(mContrastMatrix);

		paint.setColorFilter(new ColorMatrixColorFilter(mAllColorMatrix));

		// The source is drawn once through the filter onto the blank copy, so the input bitmap is
		// left unchanged.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmp;
	}

	/**
	 * 添加边框处理,将边框图片缩放到与原图相同大小后叠加
	 * 
	 * @param context
	 * @param bitmap
	 * @param bitmapFrameID
	 * @return
	 */
	public static Bitmap frameImage(Context context, Bitmap bitmap, int bitmapFrameID) {
		// A null bitmap is returned as is, without decoding the frame.
		if (bitmap != null) {
			// 获取到框的图片
			Bitmap framePicture = BitmapFactory.decodeResource(context.getResources(), bitmapFrameID);

			// 缩放框的图片宽高为指定的大小
			int width = bitmap.getWidth(); // 原图宽
			int height = bitmap.getHeight(); // 原图高

			int framewidth = framePicture.getWidth(); // 获取框图宽度
			int frameheight = framePicture.getHeight(); // 获取框图高度
			// Each axis is stretched separately: a 400×400 frame over an 800×600 photo gets scales
			// 2 and 1.5, so the frame is distorted to fit.
			float scalewidth = (float) width / framewidth;
			float scaleheight = (float) height / frameheight;

			Matrix matrix = new Matrix();
			// 缩放后框的宽高
			matrix.postScale(scalewidth, scaleheight);
			Bitmap newframePicture = Bitmap.createBitmap(framePicture, 0, 0, framewidth, frameheight, matrix, true);

			Bitmap outBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outBmp);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// The photo is drawn first and the frame on top, so transparent parts of the frame
			// show the photo.
			canvas.drawBitmap(newframePicture, 0, 0, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);

			bitmap = outBmp;
		}

		return bitmap;
	}

	/**
	 * 为指定图片添加水印
	 * 
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static Bitmap addWaterMark(Context context, Bitmap bitmap) {
		// Unlike frameImage, a null input yields null here.
		Bitmap markedBmp = null;
		if (bitmap != null) {
			// 原图宽
			int width = bitmap.getWidth();
			// 原图高
			int height = bitmap.getHeight();

			// 获取到水印的图片
			Bitmap framePicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_img_mark);

			int framewidth = framePicture.getWidth(); // 获取水印宽度
			int frameheight = framePicture.getHeight(); // 获取水印高度
			// 水印宽度缩放为原图宽度的1/4,并保持宽高比
			float markWidth = width / 4.0f;
			// Uniform scale: a 100×40 mark on an 800-wide photo gets markWidth 200, scale 2, and
			// becomes 200×80.
			float scalewidth = markWidth / framewidth;
			float scaleheight = scalewidth;

			Matrix matrix = new Matrix();
			// 缩放后水印的宽高
			matrix.postScale(scalewidth, scaleheight);
			Bitmap newframePicture = Bitmap.createBitmap(framePicture, 0, 0, framewidth, frameheight, matrix, true);

			markedBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(markedBmp);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Integer math on the scaled height: for that 200×80 mark on an 800×600 photo, left =
			// 80/3 = 26 and top = 600 − 400/3 = 467, leaving 53 pixels below the mark.
			canvas.drawBitmap(newframePicture, newframePicture.getHeight() / 3, height - newframePicture.getHeight() * 5 / 3, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
		}
		return markedBmp;
	}

}
