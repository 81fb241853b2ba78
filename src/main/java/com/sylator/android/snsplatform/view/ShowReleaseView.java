/*
 * Builds the screen for publishing a photo post. onCreate reads the image path, post type,
 * relation id, tag JSON, image size, tagged-image path and shop name from the intent extras. It
 * then shows a preview, a character counter, an optional shop label and share checkboxes for
 * installed apps. Tapping the title bar action packs these values into a parameter map for
 * presenter.release, deletes the tagged image file on a background thread and disables further
 * input. The other public methods send the user to login, to completing a light registration, to a
 * full-size preview or back home, or report an error in a dialog.
 */
package com.sylator.android.snsplatform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.activity.ImageDisplayActivity;
import com.sylator.android.snsplatform.presenter.ShowReleasePresenter;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PackageHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShowReleaseView implements LoadDataView {

    private ShowReleasePresenter releasePresenter;
    private EGActivity mActivity;
    private CheckBox shareToWeixin, shareToQQZone, shareToSina;
    private String currTagImageUrl;
    /**
     * Starts as the empty string, and onCreate also defaults it to the empty string, so the label
     * check can compare against it without a null test.
     */
    private String shopLableName = "";

    public ShowReleaseView(EGActivity mActivity,
                           ShowReleasePresenter presenter) {
        this.mActivity = mActivity;
        this.releasePresenter = presenter;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        // The intent must carry extras and a non-null currTagImageUrl, because getExtras and
        // isEmpty are called on them without a null check.
        Bundle bundle = mActivity.getIntent().getExtras();
        final String path = bundle.getString("url");
        final int showType = bundle.getInt("type");
        final String relationId = bundle.getString("relation_id");
        final String json = bundle.getString("lableJson");
        final int width = bundle.getInt("size");
        currTagImageUrl = bundle.getString("currTagImageUrl");
        shopLableName = bundle.getString("shop_name","");
        // When no separate tagged image was made, the preview, the enlarged view and the later
        // file deletion all use the original path.
        if (currTagImageUrl.isEmpty()) {
            currTagImageUrl = path;
        }

        final TextView textRemaining = (TextView) mActivity
                .findViewById(R.id.showrelease_txt_remaining);
        // The counter shows typed characters over 120. This code only displays the number and does
        // not cut input at 120.
        textRemaining.setText("0/" + 120);

        final ImageView showImg = (ImageView) mActivity
                .findViewById(R.id.showrelease_img);
        showImg.setImageURI(Uri.parse(currTagImageUrl));
        showImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toLargeShow(currTagImageUrl);
            }
        });

        RelativeLayout shopLableRel = (RelativeLayout) mActivity.findViewById(R.id.shop_lable_rel);
        TextView shopLable = (TextView) mActivity.findViewById(R.id.shop_lable_txt);
        ImageView shopLabeImg  = (ImageView)mActivity.findViewById(R.id.shop_lable_img);
        // The label row is made visible only when a shop name was passed. Otherwise it keeps
        // whatever visibility the layout gives it.
        if(!"".equals(shopLableName)){
            shopLable.setText(shopLableName);
            shopLableRel.setVisibility(View.VISIBLE);
            shopLabeImg.setImageResource(R.drawable.shop_lable_adress);
        }

        shareToSina = (CheckBox) mActivity
                .findViewById(R.id.showrelease_shareto_sina);
        shareToWeixin = (CheckBox) mActivity
                .findViewById(R.id.showrelease_shareto_weixin);
        shareToQQZone = (CheckBox) mActivity
                .findViewById(R.id.showrelease_shareto_qqzone);
        // This must run after the three checkboxes are looked up, because initShare dereferences
        // them.
        initShare();

        final ClearEditText showTxtInput = (ClearEditText) mActivity
                .findViewById(R.id.showrelease_txt_input);
        showTxtInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing 15 characters shows "15/120". An empty field gives "0/120", the same text
                // the else branch would produce.
                int len = editable.length();
                if (len == 0) {
                    textRemaining.setText("0/" + 120);
                } else {
                    textRemaining.setText(len + "/" + 120);
                }
            }
        });

        final TextView release = (TextView) mActivity
                .findViewById(R.id.titlebar_action_txt);

        release.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("content", showTxtInput.getEditableText().toString());
                // Both dimensions come from the single size extra, so a size of 640 is sent as 640
                // by 640.
                params.put("img_width", width + "");
                params.put("img_height", width + "");
                params.put("city_id", Constants.CITYID + "");
                params.put("show_type", showType + "");
                params.put("relation_id", relationId);
                params.put("relation_id", relationId);
                params.put("tags", json);
                // The file uploaded is path, the original url extra, and not currTagImageUrl. The
                // map carries the text, size, city, type, relation id and tag JSON.
                releasePresenter.release(params, path, "show_img");
                // This deletes the file named by currTagImageUrl off the UI thread. That file is
                // the same as path when no tagged image was passed in.
                new Thread() {
                    @Override
                    public void run() {
                        File file = new File(currTagImageUrl + "");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }.start();
                // The share boxes and the release button are disabled so that a second tap cannot
                // send a second release. Nothing in this class enables the button again.
                setShareEnable(false);
                release.setEnabled(false);
                Constants.ORDER_SHOW = false;
            }
        });

        // The input is made focusable in touch mode so that the keyboard request below can target
        // it.
        showTxtInput.setFocusableInTouchMode(true);
        // The task runs once after 900 ms, giving the screen time to lay out. Cancelling the timer
        // inside run ends its thread once the keyboard request is made.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(showTxtInput, 0);
            }

        }, 900);
    }

    /**
     * A checkbox is hidden when its app is not installed, but its checked state stays as it was.
     */
    public void initShare() {
        if (!PackageHelper.isSinaInstalled(mActivity)) {
            shareToSina.setVisibility(View.GONE);
        }

        if (!PackageHelper.isWeChatInstalled(mActivity)) {
            shareToWeixin.setVisibility(View.GONE);
        }

        if (!PackageHelper.isQQInstalled(mActivity)) {
            shareToQQZone.setVisibility(View.GONE);
        }

    }

    public void setShareEnable(boolean enable) {
        shareToSina.setEnabled(enable);
        shareToWeixin.setEnabled(enable);
        shareToQQZone.setEnabled(enable);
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
    public void showMessage(String msg) {

    }

    /**
     * This overload shows a dialog that receives the error code together with the message.
     */
    public void showMessage(int errorCode, String msg) {
        DialogHelper.show(mActivity, errorCode, msg);

    }

    public void toLogin() {
        mActivity.toLogin();
    }

    /**
     * Only light-login users are sent on, carrying their stored mobile number. For other users
     * this method does nothing.
     */
    public void toCompleteInfo() {
        if (LoginStatus.isLightLogin(mActivity)) {
            Bundle bun = new Bundle();
            bun.putString("mobile", LoginStatus.getUserMobile(mActivity));
            mActivity.toCompleteLightRegist(bun);
        }
    }

    public void toLargeShow(String path) {
        Bundle b = new Bundle();
        b.putString("imageUrl", path);
        mActivity.showActivity(mActivity, ImageDisplayActivity.class, b);
    }

    /**
     * Sends the "from_show_release" event on the default EventBus and the "toAttentionFragment"
     * broadcast. It then starts HomeActivity and finishes this screen.
     */
    public void releaseBack() {
        EventBusFlag mEventBusFlag = new EventBusFlag(
                "from_show_release");
        EventBus.getDefault().post(mEventBusFlag);
        BroadcastHelper.sendBroadcast(mActivity,
                "toAttentionFragment");

        Intent intent = new Intent(mActivity, HomeActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    public void releaseStatusBroadcast() {
    }

    @Override
    public void addItemList(final List list) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Names are added in the fixed order QZone, SinaWeibo, WechatMoments. For example, checking
     * Sina and WeChat gives [SinaWeibo, WechatMoments], and checking none gives an empty list.
     */
    public List<String> getSharePlatforms() {
        List<String> platforms = new ArrayList<String>();
        if (shareToQQZone.isChecked()) {
            platforms.add("QZone");
        }
        if (shareToSina.isChecked()) {
            platforms.add("SinaWeibo");
        }
        if (shareToWeixin.isChecked()) {
            platforms.add("WechatMoments");
        }
        return platforms;
    }

}
