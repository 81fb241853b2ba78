/*
 * Drives the screen that verifies, binds or changes the user's mobile number, and forwards each
 * request to UpdateMobilePresenter. onCreate reads six boolean intent extras, which pick the title
 * and a numeric step kept in mState (0, 1, 2, 3 or 9). Both buttons share one onClick: the step
 * decides which code is passed to getVerify and which presenter call the save button makes. The
 * change flow runs in two steps: state1 prompts for the code sent to the stored number, and state2
 * clears the fields for the new number. onCreate must run before any click, since it looks up the
 * widgets and sets the step.
 */
package com.sylator.android.generalplatform.view;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.UpdateMobilePresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;

import java.util.List;

/**
 * Implements LoadDataView so the presenter can report results, and implements the click listener
 * for both buttons.
 */
public class UpdateMobileView implements LoadDataView,View.OnClickListener {
    private EGActivity mActivity;
    UpdateMobilePresenter mUpdateMobilePresenter;

    /**
     * Mode flags copied from the launching intent; each defaults to false when its extra is
     * absent.
     */
    private boolean isCheckMobile;
    private boolean isChangeMobile;
    private boolean isBindingMobile;
    private boolean isValidateMobile;
    private boolean isPartyValidateMobile;
    private boolean isPartyModifyMobile;

    private TextView process1;
    private TextView process2;
    private EditText mobile_text;
    private EditText code_text;
    private Button get_getverify;
    private Button update_save;
    private RelativeLayout process;
    private View title_tip;
    /**
     * Logged-in user's data, loaded by state1; steps 1 uses its stored mobile instead of the typed
     * one.
     */
    private MineInfo mineInfo = null;

    public UpdateMobileView(EGActivity activity, UpdateMobilePresenter updateMobilePresenter) {
        mActivity = activity;
        mUpdateMobilePresenter = updateMobilePresenter;
    }

    @Override
    public void onCreate(){
        isCheckMobile = mActivity.getIntent().getBooleanExtra("checkMobile", false);
        isChangeMobile = mActivity.getIntent().getBooleanExtra("changeMobile", false);
        isBindingMobile = mActivity.getIntent().getBooleanExtra("bindingMobile", false);
        isValidateMobile = mActivity.getIntent().getBooleanExtra("isValidateMobile", false);

        isPartyValidateMobile = mActivity.getIntent().getBooleanExtra("isPartyValidateMobile", false);
        isPartyModifyMobile = mActivity.getIntent().getBooleanExtra("isPartyModifyMobile", false);

        initTitleBar();
        initView();
    }

    /**
     * The first true flag in this order wins, so an intent with several flags set gets only one
     * title; the last two branches use the same string.
     */
    private void initTitleBar() {
        if (isBindingMobile) {
            mState = 3;
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_bindingmobile));
        } else if (isChangeMobile) {
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_changemobile));
        } else if (isCheckMobile) {
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_mobile_check));
        } else if(isValidateMobile) {
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_check_mobile));
        } else if(isPartyValidateMobile) {
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_check_mobile));
        } else if(isPartyModifyMobile) {
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_modify_mobile));
        } else{
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_modify_mobile));
        }
    }

    /**
     * Widget lookups come first, because state1, state2 and state3 write to these fields.
     */
    private void initView(){
        process1 = (TextView) mActivity.findViewById(R.id.tv_process1);
        process2 = (TextView) mActivity.findViewById(R.id.tv_process2);
        mobile_text = (EditText) mActivity.findViewById(R.id.mobile_text);
        code_text = (EditText) mActivity.findViewById(R.id.code_text);
        get_getverify = (Button) mActivity.findViewById(R.id.get_getverify);
        get_getverify.setOnClickListener(this);
        update_save = (Button) mActivity.findViewById(R.id.update_save);
        process = (RelativeLayout) mActivity.findViewById(R.id.view_process);

        title_tip = mActivity.findViewById(R.id.title_tip);

        // Chooses the starting step. The validate and check modes set nothing, so mState keeps its
        // int default of 0 and behaves like the plain modify mode.
        if (isBindingMobile) {
            mState = 3;
            state3();
        } else if (isChangeMobile) {
            process.setVisibility(View.VISIBLE);
            state1();
        } else if(isValidateMobile) {
            title_tip.setVisibility(View.VISIBLE);
            update_save.setText(mActivity.getResources().getString(R.string.txt_sure));
        } else if (isPartyValidateMobile){
            title_tip.setVisibility(View.VISIBLE);
            update_save.setText(mActivity.getResources().getString(R.string.txt_sure));
            mState = 9;
        } else if (isPartyModifyMobile){
            mState = 9;
        } else {
            mState = 0;
        }
        update_save.setOnClickListener(this);
    }


    /**
     * Current step: 0 plain login-style verify, 1 verify old number, 2 set new number, 3 bind
     * number, 9 party validate or modify.
     */
    private int mState;
    /**
     * Step one of the change flow: highlights the first progress label and hints at the stored
     * number with its middle four digits masked.
     */
    public void state1(){
        mState = 1;
        process1.setTextColor(Color.BLACK);
        process2.setTextColor(Color.GRAY);
        update_save.setText(R.string.txt_verify);

        mineInfo = LoginStatus.getLoginInfo(mActivity);
        if (mineInfo != null) {
            String mobile = mineInfo.getMobile();
            // Masking needs at least 11 characters; for example 13800001111 is shown as
            // 138****1111, and shorter numbers leave the hint unchanged.
            if (mobile.length() >= 11) {
                String tmp = mineInfo.getMobile().substring(0, 3) + "****" + mineInfo.getMobile().substring(7, 11);
                mobile_text.setHint(tmp);
            }
        }
    }

    /**
     * Step two of the change flow: swaps the progress colours, empties both fields and re-enables
     * the code button with its default label so a new code can be requested.
     */
    public void state2() {
        mState = 2;
        process1.setTextColor(Color.GRAY);
        process2.setTextColor(Color.BLACK);
        mobile_text.setHint("手机号");
        mobile_text.setText("");
        code_text.setText("");
        update_save.setText(R.string.txt_sure);
        setGetVerifyText(mActivity.getString(R.string.txt_register_getverify));
        setGetVerifyValid(true);
    }

    public void state3(){
        update_save.setText(R.string.txt_done);
    }

    /**
     * Spaces are stripped first, so an entry typed as 138 0000 1111 is checked as eleven digits.
     */
    @Override
    public void onClick(View view) {
        String mobile = mobile_text.getText().toString().replace(" ", "");
        String code = code_text.getText().toString().replace(" ", "");

        switch (view.getId()) {
            case R.id.get_getverify:
                // Each step sends its own fixed number to getVerify; any mState outside these
                // cases sends no request.
                switch (mState) {
                    case 0:
                        mUpdateMobilePresenter.getVerify(5, mobile);
                        break;
                    case 1:
                        // 发送原手机号短信验证码
                        String oldM = mineInfo.getMobile();
                        mUpdateMobilePresenter.getVerify(4, oldM);
                        break;
                    case 2:
                        mUpdateMobilePresenter.getVerify(7, mobile);
                        break;
                    case 3:
                        mUpdateMobilePresenter.getVerify(3, mobile);
                        break;
                    case 9:
                        mUpdateMobilePresenter.getVerify(9, mobile);
                        break;
                }
                break;

            case R.id.update_save:
                EGLoger.i("--------", "mobile=" + mobile + ", mState=" + mState);
                switch (mState) {
                    case 0:
                    // Mobile is checked before the code, and the && stops at the first failure, so
                    // at most one toast appears per tap.
                    if (checkMobileLocal(mobile) && checkCodeLocal(code)) {
                        mUpdateMobilePresenter.lightLogin(mobile, code);
                    }
                    break;
                    // The old-number step performs no local check; an empty code is passed on to
                    // the presenter as is.
                    case 1:
                        String oldM = mineInfo.getMobile();
                        mUpdateMobilePresenter.oldPhone(oldM, code);
                        break;
                    case 2:
                        if (checkMobileLocal(mobile) && checkCodeLocal(code)) {
                            // 设置新手机号
                            mUpdateMobilePresenter.newPhone(mobile, code);
                        }
                        break;
                    case 3:
                        if (checkMobileLocal(mobile) && checkCodeLocal(code)) {
                            mUpdateMobilePresenter.bindingPhone(mobile, code);
                        }
                        break;
                    case 9:
                        if (checkMobileLocal(mobile) && checkCodeLocal(code)) {
                            // The step value 9 is passed along so the presenter knows which mode
                            // produced the result.
                            mUpdateMobilePresenter.checkAndReturn(mobile, code, mState);
                        }
                        break;
                }
                break;
        }
    }



    /**
     * Returns true only for a non-empty string of digits that starts with 1 and is exactly 11
     * long; for example 12345 fails with the invalid-number toast, and an empty field gets the
     * enter-number toast instead.
     */
    private boolean checkMobileLocal(String mobile) {
        boolean ret = true;
        if (mobile.length() == 0) {
            // 请输入你的手机号
            ret = false;
            showMessage(mActivity.getResources().getString(R.string.txt_mobile_hint));
        }else if (!(StringUtils.isNumeric(mobile) && mobile.startsWith("1") && mobile.length() == 11)) {
            // 手机号码不合法
            ret = false;
            showMessage(mActivity.getResources().getString(R.string.txt_mobile_error));
        }
        return ret;
    }

    /**
     * Only emptiness is checked here; length and format of the code are left to the server side
     * call.
     */
    private boolean checkCodeLocal(String code) {
        boolean ret = true;

        if (code.length() == 0) {
            // 验证码为空
            ret = false;
            showMessage(mActivity.getResources().getString(R.string.txt_code_empty));
        }
        return ret;
    }

    /**
     * Lets the caller disable the code button, for example while a resend countdown runs.
     */
    public void setGetVerifyValid(boolean valid) {
        get_getverify.setEnabled(valid);
    }

    public void setGetVerifyText(String text) {
        get_getverify.setText(text);
    }

    /**
     * The loading and content callbacks do nothing; the user sees results only through the toasts
     * below.
     */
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
        ToastUtil.showToast(mActivity,message, Toast.LENGTH_SHORT);
    }

    /**
     * The error code is not shown; only the message text reaches the toast.
     */
    public void showMessage(int errorCode, String errorMessage) {
        ToastUtil.showToast(mActivity,errorMessage, Toast.LENGTH_SHORT);
    }

    @Override
    public void reset() {

    }

    @Override
    public void addItemList(List<?> itemList) {

    }
}
