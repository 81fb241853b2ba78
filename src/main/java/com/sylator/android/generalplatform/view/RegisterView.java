/*
 * Runs a registration form with mobile number, verification code, password, nickname, a male or
 * female choice and an agreement checkbox, forwarding checks and the final submit to
 * RegisterPresenter. Typing an 11-character number asks the presenter to check it and any other
 * length disables the get-code button, so enabling that button has to come through a call to
 * setGetVerifyValid from outside the watcher. A 6-character code is sent for checking at once. The
 * next button follows the agreement checkbox, and a tap submits only when the password passes
 * checkContent. After a successful register, registerSuccess notifies other screens and moves on
 * to completing the user's profile.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.activity.CompleteUserInfoActivity;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.presenter.RegisterPresenter;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.utils.UserClickHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RegisterView implements LoadDataView {

    private EGActivity mActivity;
    private RegisterPresenter registerPresenter;
    private Context context;
    /**
     * Gender sent on register as a string: 1 for male, the default, and 0 for female.
     */
    private int sex = 1;
    private Resources rs;
    /**
     * The same two icons are swapped between the gender labels; sel marks the chosen one and
     * normal the other.
     */
    private Drawable sel;
    private Drawable normal;
    private TextView male_view;
    private TextView female_view;
    private Button getVerify;

    public RegisterView(EGActivity activity, RegisterPresenter registerPresenter) {
        context = activity;
        this.mActivity = activity;
        this.registerPresenter = registerPresenter;
        rs = mActivity.getResources();
        // Loaded once here and reused on every gender switch.
        sel = rs.getDrawable(R.drawable.btn_agree_sel);
        normal = rs.getDrawable(R.drawable.btn_agree);

    }

    @Override
    public void onCreate() {
        ImageView cancleIV = (ImageView) mActivity.findViewById(R.id.register_titlebar_cancle);
        cancleIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerCancelBack();
            }


        });

        final ClearEditText mobileInput = (ClearEditText) mActivity.findViewById(R.id.register_mobile);
        final ClearEditText verifyInput = (ClearEditText) mActivity.findViewById(R.id.register_verifynumber);


        final ClearEditText pwdInput = (ClearEditText) mActivity.findViewById(R.id.register_pwd);
        final ClearEditText nickInput = (ClearEditText) mActivity.findViewById(R.id.register_nick);
        male_view = (TextView) mActivity.findViewById(R.id.male_view);
        female_view = (TextView) mActivity.findViewById(R.id.female_view);
        // 默认选择男

        setMaleSelect(true);
        male_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 1;
                setMaleSelect(true);
            }
        });
        female_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 0;
                setMaleSelect(false);
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {

                // For example, typing the 11th character triggers checkMobile, while deleting back
                // to 10 disables the get-code button without asking the presenter.
                if(edit.length()==11){
                    registerPresenter.checkMobile(edit.toString());
                }else{
                    setGetVerifyValid(false);
                }

            }

        });

        verifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {

                // Fires each time an edit leaves exactly 6 characters, passing the fixed value 1
                // and the current mobile text, which need not be 11 characters yet.
                if (edit.length() == 6) {
                    registerPresenter.checkVerify(1, mobileInput.getEditableText().toString(), edit.toString());
                }

            }

        });

        getVerify = (Button) mActivity.findViewById(R.id.register_getverify);
        getVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the same fixed value 1 as the code check, with the current mobile text.
                registerPresenter.getVerify(1, mobileInput.getEditableText().toString());
            }
        });

        final Button nextStep = (Button) mActivity.findViewById(R.id.register_nextstep);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the password is validated here; after the click is logged with the mobile
                // number, nickname, mobile and code go to the presenter as typed.
                if (checkContent(pwdInput.getText().toString())) {
                    UserClickHelper.UserClickUpload(UserClickDefine.User_Click_Register,
                            "mobilenumber="+mobileInput.getText().toString());
                    registerPresenter.userRegister(nickInput.getText().toString(), pwdInput.getText().toString(),
                            mobileInput.getText().toString(), verifyInput.getText().toString(), String.valueOf(sex));
                }
            }
        });

        CheckBox agreeCheck = (CheckBox) mActivity.findViewById(R.id.register_agree_check);

        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean check) {
                // Before the first change the button's enabled state comes from the layout, since
                // nothing here sets it.
                nextStep.setEnabled(check);
            }


        });
        TextView userAgreement = (TextView) mActivity.findViewById(R.id.register_useragreement);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a page inside PrivateStrProcActivity, passing its address under "preanaly"
                // and the screen title under "browsertitle".
                Intent i = new Intent(mActivity, PrivateStrProcActivity.class);
                i.putExtra("preanaly", "https://api.example:17178/v2.4.0/setting/company/agreement.shtml");
                i.putExtra("browsertitle", "用户协议");
                mActivity.showActivity(mActivity, i);
            }
        });


    }

    /**
     * Returns true only for a non-null password of 6 to 24 characters inclusive and shows a toast
     * otherwise; e.g. 5 characters toasts and returns false, 24 returns true, 25 toasts.
     */
    private boolean checkContent(String pwd) {
        boolean flag = false;

        if (pwd != null) {
            if (pwd.length() >= 6 && pwd.length() <= 24) {
                flag = true;
            } else {
                ToastUtil.showToast(this.mActivity, "请设置6-24位的密码", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(this.mActivity, "密码不能为空", Toast.LENGTH_SHORT);
        }
        return flag;

    }

    /**
     * setCompoundDrawables draws with each drawable's current bounds, so the bounds are set to the
     * minimum size first; without them the icon would not show.
     */
    private void setMaleSelect(boolean flag) {
        if (flag) {
            sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
            male_view.setCompoundDrawables(sel, null, null, null);
            normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
            female_view.setCompoundDrawables(normal, null, null, null);
        } else {
            sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
            female_view.setCompoundDrawables(sel, null, null, null);
            normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
            male_view.setCompoundDrawables(normal, null, null, null);
        }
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

    /**
     * Shows the message as a short toast; the code argument is not used.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * Sends the load_mine_info broadcast, posts an EventBus event filtered to LoginActivity
     * carrying "registerSuccess", sends the user_login broadcast, and only then opens
     * CompleteUserInfoActivity and finishes this activity, so listeners are told before the screen
     * closes.
     */
    public void registerSuccess() {
        Intent mintent = new Intent();
        mintent.setAction("load_mine_info");
        mActivity.sendBroadcast(mintent);
        EventBusFlag mEventBusFlag = new EventBusFlag("");
        mEventBusFlag.setFilterReceiverClass(LoginActivity.class);
        mEventBusFlag.addContent("registerSuccess");
        EventBus.getDefault().post(mEventBusFlag);
        Intent intent = new Intent();
        intent.setAction("user_login");
        mActivity.sendBroadcast(intent);
        mActivity.showAndFinishActivity(mActivity, CompleteUserInfoActivity.class);
    }

    public void registerCancelBack() {
        mActivity.finish();
    }

    /**
     * Used by the mobile watcher to disable the button; onCreate must have assigned getVerify
     * first.
     */
    public void setGetVerifyValid(boolean isValid) {

        getVerify.setEnabled(isValid);
    }

    public void setGetVerifyText(String txt){

        getVerify.setText(txt);
    }


}
