/*
 * Drives the account-security screen: onCreate loads the logged-in user's info from LoginStatus,
 * looks up the views, shows the password row only for accounts where isEgAccount is true, and then
 * wires the click handlers. initEvents shows the user id and a masked bound mobile. It also
 * records in mType whether the mobile is bound, which the change-phone click later reads to decide
 * whether UpdateMobileActivity opens to change or to bind a number. The LoadDataView callbacks do
 * nothing here.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PwdActivity;
import com.sylator.android.generalplatform.activity.UpdateMobileActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.SafePresenterImpl;
import com.sylator.android.utils.LoginStatus;

import java.util.List;

public class SafeView implements LoadDataView {
	private final String TAG = "SafeView";
	private Context context;
	private SafePresenterImpl safePresenter;
	private TextView ppTxt;
	private RelativeLayout changePhone, pwdLayout;
	private TextView phoneTxt,tv_binding;
	private EGActivity safeActivity;
	private MineInfo mineInfo = null;
	/**
	 * 1 once a mobile is bound, 2 when none is; stays 0 until initEvents runs.
	 */
	private int mType = 0;

	/**
	 * The context must be an EGActivity, since it is cast to one here.
	 */
	public SafeView(Context mContext, SafePresenterImpl safePresenter) {
		context = mContext;
		this.safeActivity = (EGActivity) context;
		this.safePresenter = safePresenter;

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

	}

	@Override
	public void onCreate() {
		init();
		initViews();
		initEvents();
	}

	@Override
	public void addItemList(List list) {

	}

	private void init() {
		mineInfo = LoginStatus.getLoginInfo(safeActivity);
	}

	private void initViews() {
		ppTxt = (TextView) safeActivity.findViewById(R.id.pp_txt);
		changePhone = (RelativeLayout) safeActivity
				.findViewById(R.id.change_phone_layout);
		phoneTxt = (TextView) safeActivity.findViewById(R.id.phone_number_txt);
		pwdLayout = (RelativeLayout) safeActivity.findViewById(R.id.pwd_layout);
		tv_binding=(TextView)safeActivity.findViewById(R.id.tv_binding);

		if (!mineInfo.isEgAccount()) {
			pwdLayout.setVisibility(View.GONE);
		} else {
			pwdLayout.setVisibility(View.VISIBLE);
		}
	}

	public void initEvents() {
		if (mineInfo!=null) {
			mineInfo = LoginStatus.getLoginInfo(safeActivity);
		}
		ppTxt.setText(String.valueOf(mineInfo.getUserId()));
		if (mineInfo.isMobileBind()) {
			String mobile = mineInfo.getMobile();
			// Masks the middle four digits, keeping the first three and digits 8 to 11, e.g.
			// 12345678901 becomes 123****8901; a shorter number leaves the phone text unchanged.
			if (mobile.length() >= 11) {
				String tmp = mobile.substring(0, 3) + "****"
						+ mobile.substring(7, 11);
				phoneTxt.setText("（" + tmp + "）");
			}
			// With a number bound the row's label offers editing; otherwise it offers binding.
			tv_binding.setText(safeActivity.getString(R.string.txt_edit_mobile));
			mType = 1;
		} else {
			mType = 2;
			tv_binding.setText(safeActivity.getString(R.string.txt_binding));
		}

		pwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				safeActivity.showActivity(safeActivity, PwdActivity.class);
			}
		});

		changePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// Both branches open UpdateMobileActivity the same way and differ only in the
				// boolean extra, changeMobile for a bound number and bindingMobile otherwise.
				if (mType == 1) {
					bundle.putBoolean("changeMobile", true);
					Intent intent = new Intent();
					intent.setClass(safeActivity, UpdateMobileActivity.class);
					intent.putExtras(bundle);
					safeActivity
							.showActivity(safeActivity, intent,
									3);
				} else {
					bundle.putBoolean("bindingMobile", true);
					Intent intent = new Intent();
					intent.setClass(safeActivity, UpdateMobileActivity.class);
					intent.putExtras(bundle);
					safeActivity
							.showActivity(safeActivity, intent,
									3);
				}
			}
		});
	}
}
