/*
 * Runs a small dialog-style activity that offers a confirm and a cancel choice. onCreate sizes the
 * window and binds the hint, confirm and cancel views. Confirm disables itself and calls
 * KickoffPresenter.logout. kickoffBack then broadcasts load_mine_info and user_logout, opens
 * LoginActivity and finishes. Cancel opens HomeActivity with the extra from=off instead.
 * updateTitle fills the hint text and needs onCreate to have bound it first.
 */
package com.sylator.android.generalplatform.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.generalplatform.presenter.KickoffPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.ScreenHelper;

import java.util.List;

public class KickoffView implements LoadDataView {

    private EGActivity mActivity;
    private KickoffPresenter kickoffPresenter;


    private TextView hint = null;
    private TextView sure = null;
    private TextView close = null;

    public KickoffView(EGActivity mActivity, KickoffPresenter kickoffPresenter) {

        this.mActivity = mActivity;
        this.kickoffPresenter = kickoffPresenter;
    }

    @Override
    public void onCreate() {

        Window window = mActivity.getWindow();
        // Multiplying before dividing keeps the integer rounding to a single step. A 1080 by 1920
        // screen gives an 810 by 480 window.
        int w = ScreenHelper.getScreenWidth(mActivity) * 3 / 4;
        int h = ScreenHelper.getScreenHeight(mActivity) / 4;
        window.setLayout(w, h);

        hint = (TextView) mActivity.findViewById(R.id.dialog_hint);
        hint.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
        hint.setSingleLine(false);

        TextView hintExtra = (TextView) mActivity.findViewById(R.id.dialog_hint_extra);
        hintExtra.setVisibility(View.GONE);

        sure = (TextView) mActivity.findViewById(R.id.dialog_hint_sure);
        sure.setText(R.string.txt_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled before logout so that repeated taps cannot start a second logout.
                // Nothing in this class turns it back on.
                sure.setEnabled(false);
                kickoffPresenter.logout();
            }
        });

        close = (TextView) mActivity.findViewById(R.id.dialog_hint_close);
        close.setText(R.string.txt_cancel);
        close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts HomeActivity without finishing this dialog activity.
				Intent intent = new Intent(mActivity,HomeActivity.class);
				intent.putExtra("from", "off");
				mActivity.startActivity(intent);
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

    }
    public void showMessage(int msgCode,String message) {

        DialogHelper.show(mActivity, msgCode, message);
    }

    public void updateTitle(String str) {

        hint.setText(str);
    }


    public void kickoffBack() {

        // Both broadcasts are sent before the login screen opens and this activity finishes.
        Intent mintent=new Intent();
        mintent.setAction("load_mine_info");
        mActivity.sendBroadcast(mintent);

        Intent intent1 = new Intent();
		intent1.setAction("user_logout");
		mActivity.sendBroadcast(intent1);
        mActivity.showActivity(mActivity, LoginActivity.class);
        mActivity.finish();
    }

    @Override
    public void addItemList(List itemList) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {


            }
        });
    }
}
