/*
 * Shows a toast through ToastHelper as a side effect of construction; the no-argument constructor
 * does nothing. One constructor shows a message it is given, and the other maps a numeric error
 * code to a string resource, looks the string up through mContext and shows it on mActivity.
 */
package com.sylator.android.dialog;

import android.app.Activity;
import android.content.Context;

import com.sylator.android.R;
import com.sylator.android.util.ToastHelper;

public class ToastDialog {

	public ToastDialog() {
	}
	
	/**
	 * mContext is not used here; the message is shown as given, for showTime.
	 */
	public ToastDialog(Activity mActivity, String msg,int showTime,Context mContext) {
		ToastHelper.showInfoToast(mActivity, msg, showTime);
	}

	public ToastDialog(Activity mActivity, int errCode,int showTime,Context mContext) {
			
		
		// Codes 1000 to 1015 each have their own string, code 0 reuses the 1000 string, and any
		// other code shows no toast at all.
		switch (errCode) {
		case 1000:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1000), showTime);
			break;
		case 0:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1000), showTime);
			break;
		case 1001:

			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1001), showTime);

			break;
		case 1002:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1002), showTime);
			break;
		case 1003:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1003), showTime);
			break;
			
		case 1004:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1004), showTime);
			break;
		case 1005:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1005), showTime);
			break;
			
		case 1006:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1006), showTime);
			break;
		case 1007:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1007), showTime);
			break;
		case 1008:
			// Code 1008 always shows for a fixed 1500 instead of the caller's showTime.
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1008), 1500);
			break;
		case 1009:
			
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1009), showTime);
			
			break;
		case 1010:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1010), showTime);
			break;
		case 1011:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1011), showTime);
			break;
		case 1012:
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1012), showTime);
			break;
		case 1013:
		
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1013), showTime);
			break;
			
		case 1014:
		
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1014), showTime);
			break;
			
		case 1015:
		
			ToastHelper.showInfoToast(mActivity, mContext.getString(R.string.txt_errCode_1015), showTime);
			break;
			
		default:
			break;
		}
		
	}
	
}
