/*
 * Lets a user type an error report about a shop and submit it. onCreate reads the "shopId" string
 * extra before building the presenter, title bar and input views. The submit click checks the
 * text, sends it through ShopInfoPresenter.submitErro with type 5, and closes the screen.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.ShopInfoPresenter;
import com.sylator.android.utils.TitlebarHelper;

/**
 * @程序名 : ShopReportActivity.java
 * @描述 :商户错误信息提交
 *
 */
public class ShopReportActivity extends EGActivity implements View.OnClickListener{
	
	private View submitBtn;
	private EditText mEditText;
	/**
	 * onCreate overwrites this with the extra, which may be null, so the empty default does not
	 * survive.
	 */
	private  String shopId ="";
	private ShopInfoPresenter mShopInfoPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopId = getIntent().getStringExtra("shopId");
		setContentView(R.layout.activity_shop_report);
		mShopInfoPresenter = new ShopInfoPresenter(this);
		initTitleBar();
		initView();
	}
	
	private void initTitleBar(){
		TitlebarHelper.TitleBarInit(mActivity, getResources().getString(R.string.txt_shop_error_title));
	}

	private void initView() {
		mEditText = (EditText) mActivity.findViewById(R.id.report_text);
		submitBtn = (View) mActivity.findViewById(R.id.report_submit_btn);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_submit_btn:

			// Spaces are stripped for the emptiness check so text made only of spaces counts as
			// empty. Tabs and newlines are not stripped.
			String userError = mEditText.getText().toString();
			if(userError.replace(" ", "").length()==0){
				// The field's hint doubles as the message for empty input, and the screen stays
				// open.
				Toast.makeText(mActivity, mEditText.getHint(), Toast.LENGTH_SHORT).show();
			}else{
				// With a null or blank shop id the report is not sent, yet the screen still
				// closes.
				if(shopId !=null && shopId.trim().length()>0){
					mShopInfoPresenter.submitErro(shopId, 5, userError);
				}
				mActivity.finish();
			}
			break;
		default:
			break;
		}
	}

}
