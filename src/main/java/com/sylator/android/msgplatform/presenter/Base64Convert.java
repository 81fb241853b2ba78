/*
 * Converts images between Android Bitmaps and Base64 text: both encoding overloads first shrink
 * the image through ImageCompress, then encode its bytes with Base64.DEFAULT, and stringtoBitmap
 * decodes such text back into a Bitmap.
 */
package com.sylator.android.msgplatform.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.sylator.android.utils.ImageCompress;

import java.io.ByteArrayOutputStream;

public class Base64Convert {
	
    /**
     * The top of Bitmap.compress's 0–100 quality range.
     */
    private final static int QUALITY = 100;
	
	/**
	 * 描述:通过Base64将压缩后的Bitmap转换成Base64字符串
	 * @param  bit     原始图片的Bitmap格式
	 * @param  compNum 压缩参数
	 * @param  size    压缩到指定大小
	 * @return Base64字符串
	 */
	public static String Bitmap2StrByBase64(Bitmap bit,int compNum,int size)
	{
		byte[] result = null;
		result = ImageCompress.BitmapCompress(bit, compNum, size);
		// Base64.DEFAULT wraps output at 76 characters, so receivers must accept line breaks.
		return Base64.encodeToString(result, Base64.DEFAULT);
	}


	/**
	 * 描述:Bitmap经ImageCompress处理后以JPEG格式转base64
     * @param  bit     原始图片的Bitmap格式
	 * @return Base64字符串
	 */
	public static String Bitmap2StrByBase64(Bitmap bit)
	{
		String result;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Bitmap newBit = ImageCompress.BitmapCompress(bit);
		newBit.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);//参数100表示不压缩
		byte[] bytes = bos.toByteArray();
		result = Base64.encodeToString(bytes, Base64.DEFAULT);
		return result;
	}


	/**
	 * 描述:通过Base64将Base64字符串转换成Bitmap格式
	 * @param string base64字符串
	 * @return 成功时,返回Bitmap; null失败
	 */
	public static Bitmap stringtoBitmap(String string){
		//将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			// Yields null for bytes that are not a decodable image; malformed Base64 throws
			// IllegalArgumentException, which the catch turns into null as well.
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		}catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}

}
