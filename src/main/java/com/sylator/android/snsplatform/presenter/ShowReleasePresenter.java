/*
 * Uploads a show image with its form parameters and routes the server's reply. createView must run
 * before release, because release and the reply handlers use the view it builds. release
 * broadcasts which screens should close or start, then posts the file to URLs.SHOW_RELEASE and
 * passes the reply to _resultDataParse. On success, the share details for the platforms the view
 * selected are broadcast. Cancellation, network errors, unparseable JSON and unknown status codes
 * all go through _releaseFailed, which saves the params and file path per user so the show can be
 * sent again.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.snsplatform.view.ShowReleaseView;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.UserClickHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShowReleasePresenter implements IShowReleasePresenter {

	private EGActivity mActivity;
	
	private ShowReleaseView mLoadDataView;
	
	private EGHttpImpl mEGHttp;
	
	private String tag;
	
	private String content ="";
	
	private String imgUrl = "";
	
	private Map<String, String> params;
	
	private String fileName;
	
	private String clipFileName;
	
	
	/**
	 * The tag labels log lines and is passed to the HTTP client, which lives as long as this
	 * presenter.
	 */
	public ShowReleasePresenter(EGActivity activity, String tag) {
		this.mActivity = activity;
		this.tag = tag;
		this.mEGHttp = new EGHttpImpl(activity,tag);
	}
	
	@Override
	public void createView() {
		mLoadDataView = new ShowReleaseView(mActivity, this);
		mLoadDataView.onCreate();
	}
	
	@Override
	public void release(Map<String, String> params, String filePath, String formName) {
		EGLoger.i(tag, "params : "+params + "filepath : "+ filePath + "formName ："+formName);
		
		// imgUrl and fileName both hold the file path; fileName and params are kept so
		// saveShowInfo can write them out if the upload fails.
		imgUrl = filePath;
		this.params = params;
		fileName = filePath;
		
		// Constants.ORDER_SHOW decides which screens are told to close or start; both branches
		// send close_clip_activity.
		if (Constants.ORDER_SHOW) {
			BroadcastHelper.sendBroadcast(mActivity, "close_myparty_activity");
			BroadcastHelper.sendBroadcast(mActivity, "release_order_show");
			BroadcastHelper.sendBroadcast(mActivity, "close_clip_activity");
		} else {
			BroadcastHelper.sendBroadcast(mActivity, "close_clip_activity");
			BroadcastHelper.sendBroadcast(mActivity, "release_start");
		}
		
		ReleaseRetryPresenter.path = imgUrl;
		mEGHttp.post(URLs.SHOW_RELEASE, filePath, formName, params, new AsyncPresenter() {
			
			@Override
			public void onCancelled() {
				// keep the unsent show so it can be retried later
				_releaseFailed();
			}

			@Override
			public void onSuccess(String result) {
				// A null reply is ignored, so neither a success nor a failure broadcast is sent.
				if(result != null){ 
					EGLoger.i(tag, "release success result : "+result);
					_resultDataParse(result);
				}
			}

			@Override
			public void onError(String error) {
				EGLoger.e("====error====", error+"");
				
				_releaseFailed();
			}
		});
		
		// This runs as soon as post returns, not after the reply arrives.
		mLoadDataView.releaseBack();
	}

	/**
	 * The status field s selects the outcome: 0 is success, 1001 or 1003 means login is needed,
	 * 1002 means the profile must be completed, and anything else is a saved failure. A null parse
	 * result does nothing.
	 */
	private void _resultDataParse(String result) {
		ResultMessage rm;
		try {
			rm = new Gson().fromJson(new String(result), ResultMessage.class);
		} catch (JsonParseException e) {
			EGLoger.i(tag, "error : "+e.toString());
			_releaseFailed();
			return;
		}
		
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
				case 0:
					try {
						// If d, show_id or show_img is missing, the exception skips sharing and
						// both broadcasts, and nothing is saved for retry.
						JSONObject dataObject = new JSONObject(result).getJSONObject("d");
						String show_id = dataObject.getString("show_id");
						String show_img = dataObject.getString("show_img");
						shareTo(show_id, show_img);
						
						BroadcastHelper.sendBroadcast(mActivity, "release_success");
						BroadcastHelper.sendBroadcast(mActivity, "load_mine_info");
					} catch (Exception e) {
						EGLoger.i(tag, "error : "+e.toString());
					}
					break;
					
				// The login and profile cases neither save the show nor send release_failed.
				case 1001:
				case 1003:
					mLoadDataView.toLogin();
					break;
				case 1002:
					mLoadDataView.toCompleteInfo();
					break;
				default:
					EGLoger.i(tag, "error : "+errMsg);
					_releaseFailed();
					break;
			}
		}
	}
	
	/**
	 * Does nothing when the view reports no platforms; otherwise a single broadcast carries the
	 * share template and the platform list.
	 */
	public void shareTo(String show_id, String show_img){
		List<String> platforms = mLoadDataView.getSharePlatforms();
		if(!platforms.isEmpty()){
			EGLoger.i(tag, "platforms : "+platforms);
			
			// The shared text comes from the activity's shareContent extra. When that is null or
			// empty, it falls back to a fixed text that is also used as the title.
			content = mActivity.getIntent().getStringExtra("shareContent"); 
			if(content == null || content.isEmpty()){
				content = "我刚在一起吧分享了一张show，速来围观！";
			}
			EGLoger.i(tag, "content : "+content);
			
			//把分享信息拼装成一条连接
			String clickUrl = ShareHelper.getFormatShareUrl("show", show_id);
			EGLoger.i(tag, "clickUrl : "+clickUrl);
			
			int len = platforms.size();
			
			ShareTempletInfo info = new ShareTempletInfo();
			
			info.setTitle("我刚在一起吧分享了一张show，速来围观！");
			info.setShare_content(content);
			info.setShare_img_url(show_img);
			info.setClick_url(clickUrl);
			String platform = "";
			// Logs one click event per platform and joins the names with a trailing comma, so [a,
			// b] gives "a,b,".
			for(int i = 0; i < len; i++){
				UserClickHelper.UserClickUpload(UserClickDefine.User_Click_Show_Share1, "showid="+show_id+"&sharetype="+platforms.get(i));
				info.type = platforms.get(i);
				
				platform += platforms.get(i)+",";
			}
			
			Intent intent = new Intent();
			intent.setAction("release_success_share");
			intent.putExtra("values", info);
			intent.putExtra("platforms", platform);
			mActivity.sendBroadcast(intent);
		}
	}
	
	/** Keeps the unsent show, off the main thread, so it can be retried later, and reports the failure. */
	private void _releaseFailed() {
		// The save runs on a new thread, so release_failed may be broadcast before the file is
		// written.
		new Thread(){
			@Override
			public void run() {
				saveShowInfo();
			}
		}.start();
		BroadcastHelper.sendBroadcast(mActivity, "release_failed");
	}

	public void saveShowInfo(){
		// Without login info the key falls back to 0, so the show is saved under "0"; user 42 is
		// saved under "42".
		int userIdForFileName = 0;
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo != null) {
			userIdForFileName = mineInfo.getUserId();
		}
		HashMap<String, Object> params_map = new HashMap<>();
		// formName is saved as the fixed value show_img.
		params_map.put("formName", "show_img");
		params_map.put("params", params);
		params_map.put("path", fileName);
		SaveUtil.saveShowHashMap(mActivity, params_map, userIdForFileName+"");
	}

}
