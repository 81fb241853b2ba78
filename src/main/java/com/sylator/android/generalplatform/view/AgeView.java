/*
 * Runs the age-editing screen inside an EGActivity. onCreate reads the current age from the
 * launching intent, shows it in the ClearEditText and wires the back and confirm buttons. On
 * confirm the text is checked, normalized through NumberUtils.StrToInt and posted as an "age"
 * entry through AgePresenterImpl. setAgeSuccess then broadcasts a refresh and returns that same
 * age as the activity result.
 */
package com.sylator.android.generalplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.EditInfoActivity;
import com.sylator.android.generalplatform.presenter.AgePresenterImpl;
import com.sylator.android.utils.NumberUtils;
import com.sylator.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AgeView implements LoadDataView {

	@Override
	public void showMessage(String msg) {
		ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {

	}

	@Override
	public void onCreate() {
		// Order matters: init must load age before initViews copies it into the field, and
		// initViews must find the views before initEvents attaches listeners.
		init();
		initViews();
		initEvents();
	}

	@Override
	public void reset() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}


	private LinearLayout backLayout;
	private LinearLayout ageSure;
	private ClearEditText ageTxt;
	private Context context;
	private EGActivity mActivity;
	/**
	 * Holds the incoming "age" extra at first; confirm overwrites it with the normalized value,
	 * and that value is what setAgeSuccess returns.
	 */
	private String age;

	private AgePresenterImpl agePresenter;
	public AgeView(Context mContext,AgePresenterImpl agePresenter){
		context=mContext;
    	// The cast requires the Context to be an EGActivity; any other Context throws
    	// ClassCastException.
    	mActivity=(EGActivity) context;
		this.agePresenter=agePresenter;
	}

	private void init() {
		Intent intent=mActivity.getIntent();
		age=intent.getStringExtra("age");
	}

	private void initViews(){
		backLayout=(LinearLayout) mActivity.findViewById(R.id.age_back);
		ageSure=(LinearLayout) mActivity.findViewById(R.id.age_sure);
		ageTxt=(ClearEditText) mActivity.findViewById(R.id.age_txt);
		if(age!=null){
			ageTxt.setText(age);
			ageTxt.setSelection(age.length());
		}
	}
	private void initEvents(){
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
		ageSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(checkContent(ageTxt.getText().toString())){
					//发网络请求，修改年龄数据
					String url = "https://api.appserver.example:17178/v2.4.0/my/user/user/modifyinfo";
					// The integer from StrToInt is turned back into a string, so the value sent
					// and later returned is the number's decimal form, not the raw typed text.
					age = NumberUtils.StrToInt(ageTxt.getText().toString())+"";
					Map<String, String> map = new HashMap<String, String>();
					map.put("age", age);
					agePresenter.postAgeData(url, map);
				}

			}
		});


		ageTxt.setFocusableInTouchMode(true);
		// The keyboard opens after a 900 ms delay on the Timer's own thread; cancelling inside run
		// ends that thread after this single task.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager =(InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ageTxt, 0);
			}
		}, 900);


	}
	public void setAgeSuccess(){
		Intent intent= new Intent();
		intent.setAction("load_mine_info");//刷新我的个人信息
		mActivity.sendBroadcast(intent);
		Intent intent1=new Intent();
		intent1.setClass(mActivity, EditInfoActivity.class);
		Bundle bundle= new Bundle();
		bundle.putString("age", age);
		intent1.putExtras(bundle);
		mActivity.setResult(Activity.RESULT_OK, intent1);
		mActivity.finish();
	}

	/**
	 * Empty text and any parsed value below 1 both get the same toast and return false; every
	 * other value passes.
	 */
	private boolean checkContent(String content) {
		if (!content.isEmpty()) {
			if(NumberUtils.StrToInt(content)<1)
			{
				ToastUtil.showToast(mActivity,"请输入1-99之间的数字", Toast.LENGTH_SHORT);
				return false;
			}
			return true;
		}
		else
		{
			ToastUtil.showToast(mActivity,"请输入1-99之间的数字", Toast.LENGTH_SHORT);
			return false;
		}
	}

}
