/*
 * Shows or hides the empty-content placeholder of an activity whose layout holds
 * page_empty_layout, page_empty_img and page_empty_txt, looking each view up by id on every call.
 */
package com.sylator.android.utils;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 浏览页面中没有任何内容的辅助类
 * 
 */
public class PageEmptyHelper {

	/**
	 * 加载数据为空时,默认显示的内容
	 * 
	 * @param aty
	 * @param imgId
	 *            图片id
	 * @param textId
	 *            文字提示id
	 */
	public static void PageEmptyShow(Activity aty, int imgId, int textId) {
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.VISIBLE);
		ImageView img = (ImageView) aty.findViewById(R.id.page_empty_img);
		img.setImageResource(imgId);
		TextView text = (TextView) aty.findViewById(R.id.page_empty_txt);
		text.setText(textId);
	}
	
	public static void PageEmptyFansShow(Activity aty, int imgId, String nofans,String nofansshow) {
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.VISIBLE);
		ImageView img = (ImageView) aty.findViewById(R.id.page_empty_img);
		img.setImageResource(imgId);
		TextView text = (TextView) aty.findViewById(R.id.page_empty_txt);
		// The first string is shown bold and grey on its own line, and the second string goes on
		// the line below it.
		text.setText(Html.fromHtml("<b><font color='#999999'><tt>" +
				nofans + "</tt></b></font><br>"+nofansshow));
	}
	/**
	 * 加载数据为空时，默认隐藏内容
	 * 
	 * @param aty
	 */
	public static void PageEmptyHide(Activity aty) {
		// INVISIBLE keeps the placeholder's space in the layout, unlike GONE.
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.INVISIBLE);
	}
}
