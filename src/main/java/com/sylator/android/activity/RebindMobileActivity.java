/*
 * Moves an account to a new mobile number in three network steps. Each step runs on an AsyncTask
 * and reports back through one Handler keyed by integer codes. Typing eleven characters into the
 * new-number field triggers a server check, and a passing check enables the code button. Pressing
 * that button, once the original number matches the "mobile" intent extra, requests an SMS code
 * and starts a 60-second countdown. A six-character code enables submit, which posts the new
 * number and the code. The background methods never touch views; they only send message codes, and
 * the handler turns those into toasts, the timer, the activity result or the login screen.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.DataInvalidCheck;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import org.json.JSONObject;

public class RebindMobileActivity extends Activity {
    private final String TAG = RebindMobileActivity.class.getSimpleName();
    /** 传入的mobile值 */
    private String mobile = null;
    /** 取消 */
    private LinearLayout cancel = null;
    /** 提交 */
    private Button commit = null;

    /** 原手机号码 */
    private EditText phoneNumberOrg = null;
    /** 新手机号码 */
    private EditText phoneNumberNew = null;
    /** 验证码 */
    private EditText phoneNumberVerify = null;
    /** 获取验证码 */
    private Button getVerifyNumber = null;
    /** 验证提示信息 */
    private TextView verifyPrompt = null;

    /** 接口返回的验证码 */
    private String verifyNumber = null;

    /** 接口传的手机号 */
    private String mobileNew = null;

    /** 获取验证码倒计时 */
    private CountDownTimer verifyTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rebind_mobile);
        initViews();
        initEvents();
        // init() can run after the listeners are attached because none of them reads mobile until
        // the user interacts, which happens only after onCreate returns.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume below so the statistics library sees matching pause and
        // resume calls for this page.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a code has been sent, hence the null check. Cancelling it
        // stops onTick and onFinish from updating the button of a destroyed activity.
        if (verifyTimer != null) {
            verifyTimer.cancel();
            verifyTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Must run before initEvents, because every listener there is attached to a field assigned
     * here.
     */
    protected void initViews() {
        cancel = (LinearLayout) findViewById(R.id.rebindmobile_cancel_layout);
        commit = (Button) findViewById(R.id.rebindmobile_commit);
        phoneNumberOrg = (EditText) findViewById(R.id.rebindmobile_mobileorg);
        phoneNumberNew = (EditText) findViewById(R.id.rebindmobile_mobilenew);
        phoneNumberVerify = (EditText) findViewById(R.id.rebindmobile_verifynumber);
        getVerifyNumber = (Button) findViewById(R.id.rebindmobile_mobilenumber_get);
        verifyPrompt = (TextView) findViewById(R.id.rebindmobile_verifyprompt);
    }

    protected void initEvents() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                RebindMobileActivity.this.finish();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                _rebindCommit();
            }
        });
        phoneNumberOrg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                // Runs on both gaining and losing focus, so any move between the two number fields
                // hides the prompt.
                _hideVerifyPrompt();
            }
        });
        phoneNumberNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                _hideVerifyPrompt();
            }
        });
        phoneNumberNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Only an entry of exactly 11 characters is checked. Any other length disables the
                // code button, so deleting one digit from a checked number forces a new server
                // check once the number is complete again. If isMobileInvalid returns true, the
                // button keeps whatever state it had.
                if (edit.length() == 11) {
                    boolean flag = DataInvalidCheck.isMobileInvalid(edit.toString());
                    if (!flag) {
                        // Starts one LoadCheckPhoneTask each time the text reaches 11 characters.
                        // The button is enabled later, only when that check replies with message
                        // 7.
                        _loadCheckPhone();
                    }
                } else {
                    getVerifyNumber.setEnabled(false);
                }
            }
        });
        getVerifyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                _getVerifyNumber();
            }
        });
        phoneNumberVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // At six characters, a false result from isVerifyNumberInvalid enables submit and
                // a true one leaves it unchanged. Every other length disables it, so submit is
                // reachable only through this watcher.
                if (edit.length() == 6) {
                    boolean flag = DataInvalidCheck.isVerifyNumberInvalid(edit.toString());
                    if (!flag) {
                        commit.setEnabled(true);
                    }
                } else {
                    commit.setEnabled(false);
                }
            }
        });
    }

    protected void init() {
        // getStringExtra yields null when the caller passed no "mobile" extra.
        mobile = this.getIntent().getStringExtra("mobile");
    }

    /**
     * 获取验证码
     */
    private void _getVerifyNumber() {

        String phoneNumber = phoneNumberOrg.getText().toString();
        Log.i(TAG, "org = " + phoneNumber);

        // equals is called on the typed text, so a null mobile always counts as a mismatch. A
        // mismatch shows notice 1 directly on the UI thread and sends no request.
        if (!phoneNumber.equals(mobile)) {
            // 不等于用户绑过的
            _showDialog(1);
        } else {
            phoneNumber = phoneNumberNew.getText().toString();
            // Records the number the code is requested for. Submit later sends mobileNew rather
            // than the field's current text, so editing the new number after requesting a code
            // does not change what is submitted.
            mobileNew = phoneNumber;
            Log.i(TAG, "now = " + phoneNumber);
            _loadVerifyNumberData(phoneNumber);
        }
    }

    /**
     * 提交重绑
     */
    private void _rebindCommit() {
        String org = phoneNumberOrg.getText().toString();
        String now = phoneNumberNew.getText().toString();

        // Both numbers are re-checked at submit time. If either fails, code 3 goes through the
        // handler, which shows the phone-same message in a ToastDialog instead of sending
        // anything.
        if (DataInvalidCheck.isMobileInvalid(org) || DataInvalidCheck.isMobileInvalid(now)) {
            handler.sendEmptyMessage(3);
        } else {

            _loadRebindMobileData();

        }
    }

    private void _loadRebindMobileData() {

        String code = phoneNumberVerify.getText().toString();
        // The code is read from the field at submit time, while the number is the one recorded
        // when the code was requested. The body is passed to the task as a second argument,
        // separate from the URL.
        String params = "mobile=" + mobileNew + "&code=" + code;
        String url = "https://m.api.app.example/v1.0.5/pao/edituserinfo";
        new LoadRebindMobileTask().execute(url, params);

    }

    private void _loadVerifyNumberData(String phoneNumber) {
        // The query string is appended directly to the URL, so this task receives a single
        // argument, unlike the submit task.
        String params = "?mobile=" + phoneNumber + "&verify_type=4";
        String url = "https://m.api.app.example/v1.0.5/app/sendcode";
        new LoadVerifyNumberTask().execute(url + params);

    }

    private void _hideVerifyPrompt() {
        verifyPrompt.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新绑定手机按钮验证码
     */
    private void _getVerifyNumberTimer() {
        // The button is disabled before the timer starts, so repeated taps cannot start a second
        // countdown. Only onFinish enables it again.
        getVerifyNumber.setEnabled(false);
        verifyTimer = new CountDownTimer(60000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time. For example, 42,700 ms left shows
                // 42.
                getVerifyNumber.setText(millisUntilFinished / 1000 + "秒后重新获取");

            }

            @Override
            public void onFinish() {
                getVerifyNumber.setText(getString(R.string.txt_getverificationnumber));
                getVerifyNumber.setEnabled(true);
            }
        }.start();
    }

    /**
     * Results never travel through onPostExecute: doInBackground returns the URL only to satisfy
     * the type, and the outcome is delivered as handler messages.
     */
    private class LoadRebindMobileTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Index 0 is the URL and index 1 the body, matching the order of the execute(url,
            // params) call.
            String strUrl = params[0];
            String strParams = params[1];
            Log.i(TAG, "strUrl = " + strUrl);
            _loadJsonRebindMobileData(strUrl, strParams);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    private class LoadVerifyNumberTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String strUrl = params[0];
            Log.i(TAG, "strUrl = " + strUrl);
            _loadJsonVerifyNumberData(strUrl);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    private void _loadJsonRebindMobileData(String url, String params) {
        try {

            // Runs on the AsyncTask worker thread. An empty or null reply is treated the same as a
            // network failure and reported as -1.
            String jsonResult = NetTool.sendTxtWithSessionId(url, params);
            Log.i(TAG, "jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1); // -1不给力网速
            } else {
                if (jsonResult != null) {
                    JSONObject json = new JSONObject(jsonResult);
                    JSONObject jsonResultObject = JSONUtils.getJSONObject(json, "result", null);
                    int errCode = jsonResultObject.getInt("errNo");

                    // Only 0 and the listed codes reach the handler; any other errNo is dropped
                    // without feedback. Any exception, such as malformed JSON or a missing result
                    // object, falls to the catch and reports -1.
                    switch (errCode) {
                        case 0:
                            handler.sendEmptyMessage(0); // 0修改成功
                            break;
                        case 1002:
                        case 1004:
                        case 1007:
                        case 1008:
                        case 1009:
                        case 1010:
                            handler.sendEmptyMessage(errCode);
                            break;

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    private void _loadJsonVerifyNumberData(String url) {
        String jsonReadOnlineResult = null;

        try {
            // Shares the session-aware read used by the phone check. An empty reply is reported as
            // -1, just like an exception.
            jsonReadOnlineResult = NetTool.readTxtFileWithSessionid(url,
                    "UTF-8", 3000, this);

            if (TextUtils.isEmpty(jsonReadOnlineResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1); // -1不给力网速
            } else {
                JSONObject json = new JSONObject(jsonReadOnlineResult);
                JSONObject jsonResultObject = JSONUtils.getJSONObject(json, "result", null);
                int errCode = jsonResultObject.getInt("errNo");
                switch (errCode) {
                    case 0:
                        // The code is read from the top-level data object, not from result. It is
                        // stored in verifyNumber before message 2 starts the countdown on the UI
                        // thread.
                        JSONObject dataObj = JSONUtils.getJSONObject(json, "data", null);
                        verifyNumber = dataObj.getString("code");
                        handler.sendEmptyMessage(2);
                        Log.i(TAG, "bind verifyNumber received");
                        break;
                    // Unlike the submit path, 1004 is not forwarded here and is silently ignored.
                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        handler.sendEmptyMessage(errCode);
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * 新手机号输入满11位时检查该号码
     */
    private void _loadCheckPhone() {
        String phoneNumber = phoneNumberNew.getText().toString();
        String params = "?mobile=" + phoneNumber;
        String url = "https://m.api.app.example/v1.0.5/app/inputmobile";
        new LoadCheckPhoneTask().execute(url + params);
    }

    /**
     * 新手机号输入满11位时检查该号码
     */
    private void _loadJsonCheckPhoneData(String url) {
        String jsonResult = null;
        try {
            jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
                    3000, this);
            Log.i(TAG, "jsonResult = " + jsonResult);
            // Unlike the other loaders, this path sends nothing for a null reply, a non-matching
            // errNo or an exception (including the parse failure an empty string causes). In those
            // cases the code button simply stays disabled.
            if (jsonResult != null) {
                JSONObject json = new JSONObject(jsonResult);
                JSONObject jsonResultObject = JSONUtils.getJSONObject(json, "result", null);
                int errorNum = jsonResultObject.getInt("errNo");
                switch (errorNum) {

                    case 0:
                        // Message 7 is the only thing that enables the code button. It is sent
                        // when the server reports errNo 0 for the new number.
                        handler.sendEmptyMessage(7);
                        break;
                    case 1002:

                        // For errNo 1002, the value of data.state becomes the message code and
                        // errMessage its payload, routed through the same handler switch. A state
                        // of 1 shows errMessage in a ToastDialog, and any other state runs
                        // whichever handler case has that number.
                        JSONObject dataObj = JSONUtils.getJSONObject(json, "data", null);
                        int state = dataObj.getInt("state");
                        int what = state;
                        String errMsg = jsonResultObject.getString("errMessage");
                        Message message = new Message();
                        message.what = what;
                        message.obj = errMsg;
                        handler.sendMessage(message);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a code to user feedback. Codes 2 and 1002 share the 1002 text. Code 3 uses a
     * ToastDialog rather than a toast. Codes without a case show nothing.
     */
    private void _showDialog(int what) {
        switch (what) {
            case 2:
            case 1002:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_errCode_1002), 1500);

                break;
            case 3:

                // The ToastDialog is built only for its constructor's effect and is not kept. The
                // activity is passed both as context and as the last argument.
                new ToastDialog(RebindMobileActivity.this, getString(R.string.txt_rebind_phonesame)
                        , 1500, this);

                break;

            case 0:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_mineinfo_edit_success), 1500);
                break;
            case 1:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_mineinfo_mobilerebind_mobileorg_notice), 1500);
                break;
            case 1004:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_errCode_1004), 1500);

                break;
            case 1007:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_errCode_1007), 1500);

                break;
            case 1008:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_errCode_1008), 1500);

                break;
            case 1009:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_errCode_1009), 1500);

                break;
            case 1010:
                ToastHelper.showInfoToast(RebindMobileActivity.this,
                        getString(R.string.txt_errCode_1010), 1500);

                break;
        }
    }

    private class LoadCheckPhoneTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String strUrl = params[0];
            // The work and its reporting both happen in _loadJsonCheckPhoneData; the returned URL
            // is not used.
            _loadJsonCheckPhoneData(strUrl);

            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so handleMessage runs there. That is why worker threads may send codes here but
     * never touch views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    getVerifyNumber.setEnabled(true);
                    break;
                // Covers empty replies and every exception caught in the code-request and submit
                // paths.
                case -1:
                    ToastHelper.showInfoToast(RebindMobileActivity.this,
                            getString(R.string.txt_errCode_jsonnull), 1000);
                    break;
                // After the success toast, the new number is handed back to the caller as the
                // "mobile" extra with RESULT_OK, and the activity finishes.
                case 0:
                    RebindMobileActivity.this._showDialog(msg.what);

                    Intent intent = new Intent();
                    intent.putExtra("mobile", mobileNew);
                    setResult(RESULT_OK, intent);
                    RebindMobileActivity.this.finish();
                    break;
                case 1:

                    // Relies on msg.obj being set. Only the phone-check path sends a message
                    // carrying a payload, which is the server's errMessage.
                    new ToastDialog(RebindMobileActivity.this, msg.obj.toString(), 1500, RebindMobileActivity.this);

                    break;
                case 2:
                    // The countdown starts only after the server returns a code. A failed request
                    // therefore leaves the button enabled for another try.
                    RebindMobileActivity.this._getVerifyNumberTimer();
                    break;
                case 3:
                case 1002:
                case 1004:
                case 1008:
                case 1009:
                case 1010:
                    RebindMobileActivity.this._showDialog(msg.what);
                    break;

                // After the 1007 message, the login screen is opened on top of this activity,
                // which is not finished.
                case 1007:
                    RebindMobileActivity.this._showDialog(msg.what);
                    Intent loginIntent = new Intent(RebindMobileActivity.this,
                            LoginRegisterActivity.class);
                    startActivity(loginIntent);
                    break;

            }
        }
    };
}
