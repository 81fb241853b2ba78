/*
 * Lets the user edit their age and send it to the server. The field is prefilled from the "age"
 * int extra and the soft keyboard opens after a short delay. Commit checks the text locally, then
 * an AsyncTask posts "age=N" with the session. The JSON errNo is turned into a message code for
 * the main-thread Handler, which shows toasts. On errNo 0 it returns the new age as an int extra
 * with RESULT_OK. newUserAge and errMsg are written on the click or background thread and read
 * later in the Handler.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.util.DataInvalidCheck;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EditUserAgeActivity extends Activity {
    private final String TAG = "EditUserAgeActivity";
    private LinearLayout back = null;
    private Button commit = null;
    private EditText input = null;
    /**
     * Set on commit and read again when the success message arrives, to build the result.
     */
    private String newUserAge = null;
    /**
     * Filled from the server's errMessage before a 1002 or 1007–1010 code is sent. Only the 1008
     * toast shows it.
     */
    private String errMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_userage);

        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化界面控件
     */
    protected void initViews() {
        back = (LinearLayout) findViewById(R.id.edituserage_back_layout);
        commit = (Button) findViewById(R.id.edituserage_sure);
        input = (EditText) findViewById(R.id.edituserage_input);
    }

    /**
     * 初始化事件
     */
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditUserAgeActivity.this.finish();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _loadEditUserNameData();
            }
        });

    }

    protected void init() {
        // A missing extra falls back to -1, which then appears in the field as "-1".
        int age = getIntent().getIntExtra("age", -1);
        input.setText(age + "");
        input.requestFocus();
        input.setFocusableInTouchMode(true);
        // The keyboard is requested 900 ms later on the timer's thread, giving the window time to
        // appear. The timer cancels itself after its one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
                timer.cancel();
            }
        }, 900);
    }

    /**
     * 提交前判断年龄
     */
    private void _loadEditUserNameData() {
        // An invalid age never reaches the network. Message 2 shows the edit notice toast.
        newUserAge = input.getEditableText().toString();
        //数据合法性判断
        if (DataInvalidCheck.isAgeInvalid(newUserAge)) {
            handler.sendEmptyMessage(2);
            return;
        } else {
            // Form-encoded body, for example "age=25".
            String params = "age=" + newUserAge;
            String url = "https://api.app.example/v1.0.5/pao/edituserinfo";
            new LoadEditUserNameTask().execute(url, params);
        }
    }

    /**
     * Message codes: 0 is success, -1 is empty response or any failure, 2 is a local validation
     * failure, and 1002 and 1007–1010 are server errors. Each code maps to its toast in
     * _showDialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    _showDialog(msg.what);
                    break;
                case 0:
                    _showDialog(0);
                    Intent i = new Intent();
                    // The text saved at commit is returned as an int, for example "25" becomes 25.
                    i.putExtra("age", NumFormatConvert.StrToInt(newUserAge));
                    setResult(RESULT_OK, i);
                    EditUserAgeActivity.this.finish();
                    break;
                case -1:
                    ToastHelper.showInfoToast(EditUserAgeActivity.this, getString(R.string.txt_errCode_jsonnull),1000);
                    break;
                case 1007:
                    // _showDialog already opens the login screen
                    _showDialog(1007);
                    break;
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                    _showDialog(msg.what);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提交修改并解析返回的json数据
     */
    private void _loadJsonEditUserNameData(String url, String params) {
        try {
            String jsonResult = NetTool.sendTxtWithSessionId(url, params);
            Log.i(TAG, "jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1);

            } else {
                JSONObject jsonObj = new JSONObject(jsonResult);
                JSONObject errObject = JSONUtils.getJSONObject(jsonObj, "result", null);
                int errNo = errObject.getInt("errNo");
                switch (errNo) {
                    case 0: {
                        handler.sendEmptyMessage(errNo);
                    }
                        break;
                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        // The server text is stored before the message is sent, so the Handler can
                        // read it when it runs.
                        errMsg = errObject.getString("errMessage");
                        handler.sendEmptyMessage(errNo);
                        break;
                    // An unknown errNo is treated the same as a network failure.
                    default:
                        handler.sendEmptyMessage(-1);
                        break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }

    }

    /**
     * 根据不同的错误码，弹出提示
     */
    private void _showDialog(int index) {
        switch (index) {
            case 1:
                ToastHelper.showInfoToast(this, this.getString(R.string.txt_errCode_1002),1500);
                break;
            case 2:
                ToastHelper.showInfoToast(this, this.getString(R.string.txt_mineinfo_edit_usersdf_notice),1500);
                break;
            case 0:
                ToastHelper.showInfoToast(this, this.getString(R.string.txt_mineinfo_edit_success),1500);
                break;
            case 1002:
                ToastHelper.showInfoToast(this, this.getString(R.string.txt_errCode_1002),1500);
                break;
            case 1007:
                ToastHelper.showInfoToast(this, this.getString(R.string.txt_errCode_1007),1500);
                
                Intent intent = new Intent(EditUserAgeActivity.this, LoginRegisterActivity.class);
                EditUserAgeActivity.this.startActivity(intent);
                break;
            case 1008:
                ToastHelper.showInfoToast(this, errMsg,1500);
                break;
            case 1009:
                ToastHelper.showInfoToast(this, this.getString(R.string.txt_errCode_1009),1500);
                break;
            case 1010:
                ToastHelper.showInfoToast(this, this.getString(R.string.txt_errCode_1010),1500);
                break;
            default:
                break;
        }

    }

    /**
     * Takes the URL in the first argument and the body in the second. Results go through the
     * Handler, so the returned URL and the empty onPostExecute play no part.
     */
    private class LoadEditUserNameTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String strUrl = url[0];
            String params = url[1];
            // 调用提取json信息
            _loadJsonEditUserNameData(strUrl, params);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String str) {

        }

    }

}
