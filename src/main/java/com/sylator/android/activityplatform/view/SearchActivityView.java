/*
 * Backs the search screen. The back icon closes it. The keyboard's editor action either returns
 * the typed keyword to the calling activity as a result or, when the field is empty, shows a toast
 * saying the keyword cannot be empty.
 */
package com.sylator.android.activityplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.CampaignActivity;
import com.sylator.android.activityplatform.presenter.SearchActivityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.utils.ToastUtil;

import java.util.List;

public class SearchActivityView implements LoadDataView {

	private Context mContext;
	private EGActivity mActivity;
	private EditText searchCampaign;
	private ImageView searchBack;
	public SearchActivityView(Context context, SearchActivityPresenterImpl campaignPresenter) {
		mContext = context;
		mActivity = (EGActivity) mContext;
	}

	@Override
	public void onCreate() {
		initViews();
		initEvents();
	}

	private void initViews() {
		searchBack = (ImageView) mActivity.findViewById(R.id.campaign_search_back);
		searchCampaign = (EditText) mActivity.findViewById(R.id.search_campaign);
	}

	private void initEvents() {
		searchBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
			
		});
		searchCampaign.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				boolean isEmpty = TextUtils.isEmpty(searchCampaign.getText());
				if (!isEmpty){
					// The keyword goes back under the "keyword" extra with RESULT_OK, and the
					// caller receives it in its result callback after this screen finishes.
					Intent intent = new Intent(mActivity, CampaignActivity.class);
					intent.putExtra("keyword", searchCampaign.getText().toString());
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				} else {
					ToastUtil.showToast(mActivity, "搜索关键字不能为空", Toast.LENGTH_SHORT);
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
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

	@Override
	public void showMessage(String message) {
		// Messages from the presenter appear as short toasts.
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {

	}
}
