/*
 * Converts bitmaps to Base64 text and back, with both encoders passing the image through
 * ImageCompress before encoding it.
 */
package com.sylator.android.util.msg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.sylator.android.utils.ImageCompress;

import java.io.ByteArrayOutputStream;

public class Base64Convert {

	private final static int QUALITY = 100;

	public static String Bitmap2StrByBase64(Bitmap bmp, int quality, int size) {
		byte[] buffer = ImageCompress.BitmapCompress(bmp, quality, size);

		String code = Base64.encodeToString(buffer, Base64.DEFAULT);

		return code;
	}

	public static String Bitmap2StrByBase64(Bitmap bmp) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp = ImageCompress.BitmapCompress(bmp);
		// The compressed bitmap is written again as JPEG at QUALITY 100, so any alpha channel is
		// lost.
		bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);

		String code = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		return code;
	}
	
	/**
	 * Returns null instead of throwing when the text is not valid Base64 or the bytes do not
	 * decode to an image, because bitmap keeps its initial null in both cases.
	 */
	public static Bitmap stringtoBitmap(String string){
        //将字符串转换成Bitmap类型  
        Bitmap bitmap=null;  
         try {  
            byte[] bitmapArray;  
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
       return bitmap;  
   }  
}
