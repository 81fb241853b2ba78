/*
 * Runs the nickname editing screen. onCreate calls init, which reads the "nick" intent extra and
 * cuts it to 10 characters, then initViews, which prefills the field, then initEvents, which wires
 * back, confirm and a delayed soft-keyboard popup. Confirm checks the text with checkContent and
 * only then asks NickPresenterImpl to save it. setNickSuccess, which is public and not called
 * within this class, broadcasts "load_mine_info" and returns the field's text to the caller as a
 * "nick" extra with RESULT_OK.
 */
package com.sylator.android.generalplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.EditInfoActivity;
import com.sylator.android.generalplatform.presenter.NickPresenterImpl;
import com.sylator.android.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NickView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private NickPresenterImpl nickPresenter;

    private LinearLayout backLayout;
    private LinearLayout nickSure;
    private EditText nickTxt;

    private String nick;

    public NickView(Context mContext, NickPresenterImpl nickPresenter) {
        this.context = mContext;
        // The context passed in must be an EGActivity; any other Context fails this cast at
        // construction.
        this.mActivity = (EGActivity) context;
        this.nickPresenter = nickPresenter;

    }

    @Override
    public void onCreate() {
        init();
        initViews();
        initEvents();
    }

    private void init() {
        nick = mActivity.getIntent().getStringExtra("nick");
        if (nick != null) {
            int length = nick.length();
            // length counts UTF-16 chars, so a 12-character nick keeps its first 10. A null extra
            // leaves the field empty.
            if (length > 10) {
                nick = nick.substring(0, 10);
            }
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) mActivity.findViewById(R.id.nick_back);
        nickSure = (LinearLayout) mActivity.findViewById(R.id.nick_sure);
        nickTxt = (EditText) mActivity.findViewById(R.id.nick_txt);

        if (nick != null) {
            nickTxt.setText(nick);
            nickTxt.setSelection(nick.length());
        }
    }

    private void initEvents() {
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mActivity.finish();
            }
        });

        nickSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkContent(nickTxt.getText().toString()) == true) {
                    nickPresenter.saveNickName(nickTxt.getText().toString());
                }
            }
        });

        // 弹出软键盘
        nickTxt.setFocusableInTouchMode(true);
        // A one-shot Timer opens the keyboard 900 ms later on the timer's own thread. cancel()
        // ends that thread after this single run, and the isFinishing check skips the popup if the
        // screen is already closing.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                if (mActivity.isFinishing()) {
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nickTxt, 0);
            }
        }, 900);
    }

    /**
     * name:setNickSuccess() description:更新昵称成功处理 参数一：无 参数二：无
     * 返回值：void
     */
    public void setNickSuccess() {
        Intent mintent = new Intent();
        mintent.setAction("load_mine_info");
        mActivity.sendBroadcast(mintent);

        // Reads the field at the moment of success rather than the value that was saved; the two
        // match unless the text changed while saving.
        String nick = nickTxt.getText().toString();
        // 返回携带数据
        Intent intent = new Intent();
        intent.setClass(mActivity, EditInfoActivity.class);
        Bundle bundle = new Bundle(); //创建Bundle对象
        bundle.putString("nick", nick);
        intent.putExtras(bundle); //Intent传递Bundle对象 
        // setResult stores the intent that carries the new nick, and the caller receives it once
        // finish() closes this screen.
        mActivity.setResult(Activity.RESULT_OK, intent);

        mActivity.finish();

    }

    /**
     * name:checkContent() description:参数合法性检查 参数一：String nickName
     * 参数二：无 返回值：boolean
     */
    private boolean checkContent(String nickName) {
        boolean ret = false;
        // Accepts 1 to 10 characters. Empty and too-long input show the same hint, and text made
        // only of spaces passes.
        if (nickName.isEmpty() == false) {
            if (nickName.length() > 10) {
                ToastUtil.showToast(mActivity, "请输入10个汉字以内的昵称信息",
                        Toast.LENGTH_SHORT);
            } else {
                ret = true;
            }
        } else {
            ToastUtil.showToast(mActivity, "请输入10个汉字以内的昵称信息",
                    Toast.LENGTH_SHORT);
        }
        return ret;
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
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

}
