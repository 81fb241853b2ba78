/*
 * Configures a shared title bar inside an Activity's layout. Each method looks up views by fixed
 * ids, sets the title, and then shows a text or image action or hides the action area. Some
 * overloads make the back view finish the Activity. Every call acts on the views currently in the
 * Activity, so it must come after the content view holding those ids is set; otherwise
 * findViewById returns null and the next call on that view throws.
 */
package com.sylator.android.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 上方的标题条
 */
public class TitlebarHelper {

	/**
	 * 初始化上方标题条
	 */
	public static void TitleBarInit(final Activity aty, String titlebarTitle) {
		// Tapping back closes the Activity via finish(). This overload always hides the action
		// area.
		View back = aty.findViewById(R.id.titlebar_back);
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		title.setText(titlebarTitle);
		aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});
	}

	public static void TitleBarInitWithColor(final Activity aty,
			String titlebarTitle, int colorId) {
		View titleBar = aty.findViewById(R.id.titile_bar);
		View back = aty.findViewById(R.id.titlebar_back);
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		// colorId is applied directly as a color value, not resolved as a resource, and the title
		// text is set to the white color resource.
		titleBar.setBackgroundColor(colorId);
		title.setText(titlebarTitle);
		title.setTextColor(aty.getResources().getColor(R.color.white));
		aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});
	}

	/**
	 * 初始化上方标题条 可变resId
	 */
	public static void TitleBarInit(final Activity aty, String titlebarTitle,
			int type, int... resId) {
		View back = aty.findViewById(R.id.titlebar_back);
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		title.setText(titlebarTitle == null ? "" : titlebarTitle);

		TextView actionTxt = (TextView) aty
				.findViewById(R.id.titlebar_action_txt);
		ImageView actionImg = (ImageView) aty
				.findViewById(R.id.titlebar_action_img);
		ImageView actionImgSec = (ImageView) aty
				.findViewById(R.id.titlebar_action_img_second);

		// Type 1 shows resId[0] as a string resource and needs at least one value. Type 2 shows
		// one image, or with two values an optional first image (skipped when resId[0] is not
		// positive) plus the second image; any other count changes nothing. Other types hide the
		// whole action area.
		if (type == 1) {
			actionTxt.setText(resId[0]);
			actionTxt.setVisibility(View.VISIBLE);
			actionImg.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			if (resId != null) {
				switch (resId.length) {
				case 1:
					actionImg.setImageResource(resId[0]);
					actionTxt.setVisibility(View.INVISIBLE);
					actionImg.setVisibility(View.VISIBLE);
					break;
				case 2:
					if (resId[0] > 0) {
						actionImg.setImageResource(resId[0]);
						actionTxt.setVisibility(View.INVISIBLE);
						actionImg.setVisibility(View.VISIBLE);
					}
					actionImgSec.setImageResource(resId[1]);
					actionImgSec.setVisibility(View.VISIBLE);
				// The two-image case falls through to here, which only ends the switch.
				default:
					break;
				}
			}

		} else {
			aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});
	}

	/**
	 * 初始化上方标题条
	 * 
	 * @param resIdTitle
	 *            如果是-1 表示隐藏标题
	 */
	public static void TitleBarInit(Activity aty, int resIdTitle, int type,
			int resId) {
		// This overload and the next one hide the back view and set no click listener.
		aty.findViewById(R.id.titlebar_back).setVisibility(View.INVISIBLE);
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		// -1 hides the title instead of looking it up as a string resource.
		if (resIdTitle == -1) {
			title.setVisibility(View.INVISIBLE);
		} else {
			title.setText(resIdTitle);
		}

		TextView actionTxt = (TextView) aty
				.findViewById(R.id.titlebar_action_txt);
		ImageView actionImg = (ImageView) aty
				.findViewById(R.id.titlebar_action_img);
		// Here resId is a single string or drawable resource, chosen by type.
		if (type == 1) {
			actionTxt.setText(resId);
			actionTxt.setVisibility(View.VISIBLE);
			actionImg.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			actionImg.setImageResource(resId);
			actionTxt.setVisibility(View.INVISIBLE);
			actionImg.setVisibility(View.VISIBLE);
		} else {
			aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化上方标题条
	 */
	public static void TitleBarInit(Activity aty, int resIdTitle) {
		aty.findViewById(R.id.titlebar_back).setVisibility(View.INVISIBLE);
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		title.setText(resIdTitle);
		aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
	}
	public static void TitleBarWithTabInit(Activity aty, int type, int resId, int... radioResId){
		// A resId of -1 leaves the action image untouched. Tab labels are set only when exactly
		// two string resources are given; any other count leaves both RadioButtons unchanged.
		aty.findViewById(R.id.titlebar_back).setVisibility(View.INVISIBLE);
		if(resId != -1){
			ImageView actionImg = (ImageView) aty
					.findViewById(R.id.titlebar_action_img);			
			actionImg.setImageResource(resId);
		}
		int len = radioResId.length;
		if(len > 0){
			RadioButton left = (RadioButton) aty.findViewById(R.id.titlebar_left);
			RadioButton right = (RadioButton) aty.findViewById(R.id.titlebar_right);
			switch(len){
			case 2:
				left.setText(radioResId[0]);
				right.setText(radioResId[1]);
				break;
			default:
				break;
			}
		}
	}
}
