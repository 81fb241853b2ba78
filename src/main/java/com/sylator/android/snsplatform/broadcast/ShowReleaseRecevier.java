/*
 * Turns a "release_success_share" broadcast into one share per platform named in the
 * comma-separated "platforms" extra, copying the serialized share template into a new object for
 * each platform. Each copy is posted to a handler with a delay of 300 ms times its index, so for
 * "a,b" the first share starts at once and the second after 300 ms. The handler passes each copy
 * to ShareHelper.showShare with the context saved by the latest onReceive.
 */
package com.sylator.android.snsplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.utils.ShareHelper;

public class ShowReleaseRecevier extends BroadcastReceiver{

	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		mContext = context;
		if(intent.getAction().equals("release_success_share")){
			String platfrom = intent.getStringExtra("platforms");
			ShareTempletInfo info = (ShareTempletInfo)intent.getSerializableExtra("values");
			if(!TextUtils.isEmpty(platfrom) && info != null){
				String[] platforms = platfrom.split(",");
				Log.i("share", "show:"+platfrom);
				for(int i = 0; i<platforms.length;i++){
					// Setting type before the check lets empty entries, such as the middle one in
					// "a,,b", be skipped, while the index still counts them toward the delay.
					info.type = platforms[i];
					if(!TextUtils.isEmpty(info.type)){
						ShareTempletInfo platformInfo = new ShareTempletInfo();
						platformInfo.click_url = info.click_url;
						platformInfo.title = info.title;
						platformInfo.share_content = info.share_content;
						platformInfo.share_img_url = info.share_img_url;
						platformInfo.type = info.type;
						Message message = new Message();
						message.what = 1;
						message.obj = platformInfo;
						mHandler.sendMessageDelayed(message,i*300);
					}
				}
			}
		}
	}
	
	 /**
	  * Handler built with no looper argument, so messages run on the looper of the thread that
	  * creates the receiver; handleMessage ignores what and acts on any message carrying a
	  * template.
	  */
	 Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(msg.obj != null){
				ShareTempletInfo temInfo = (ShareTempletInfo)msg.obj;
				if(temInfo != null){
					ShareHelper.showShare(mContext, false,temInfo.type, temInfo);
				}
				}
			}
		 
	 };

}
