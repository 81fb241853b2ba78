/*
 * Lets the user change their nickname. The field starts with the name from
 * BaseApplication.mineInfo, and the soft keyboard is requested 900 ms after creation. Commit
 * validates the text with DataInvalidCheck: invalid text posts code 1, and valid text is sent
 * URL-encoded as "paopao_name" to the edit endpoint on an AsyncTask. The reply's errNo is
 * forwarded to the handler, which shows toasts through _showDialog. On errNo 0 the profile is
 * saved on the worker thread before code 0 is posted, and the handler then returns the name under
 * "userName" and finishes.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.util.DataInvalidCheck;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改用户昵称
 */

public class EditUserNameActivity extends Activity {
    private final String TAG = EditUserNameActivity.class.getSimpleName();

    private LinearLayout back = null;
    private Button commit = null;
    private EditText input = null;
    private Button clearInput = null;

    /**
     * Set on commit, then read by _updateMineInfo on the worker thread and by the handler on
     * success.
     */
    private String newUserName = null;
    /**
     * Filled only for server error codes, and _showDialog displays it only for 1008.
     */
    private String errMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_username);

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
     * 初始化
     */
    protected void initViews() {
        back = (LinearLayout) findViewById(R.id.editusername_back_layout);
        commit = (Button) findViewById(R.id.editusername_sure);
        input = (EditText) findViewById(R.id.editusername_input);
        clearInput = (Button) findViewById(R.id.editusername_clear);

        // initViews runs before initEvents, so this prefill does not reach the TextWatcher, and
        // the clear button starts with the visibility the layout gives it.
        input.setText(BaseApplication.mineInfo.getName());
        input.requestFocus();
    }

    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _loadEditUserNameData();
            }
        });

        clearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input.setText("");
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // The clear button is hidden while the field is empty and shown as soon as it
                // holds any text.
                if (TextUtils.isEmpty(edit.toString())) {
                    clearInput.setVisibility(View.INVISIBLE);
                } else {
                    clearInput.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void init() {
        input.setFocusableInTouchMode(true);
        // The Timer runs its task on its own thread, and cancelling inside run ends that thread
        // after this single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
            }
        }, 900);
    }

    private void _loadEditUserNameData() {
        //验证用户昵称输入
        newUserName = input.getEditableText().toString();
        // Invalid text never reaches the network; code 1 makes the handler show the empty-nickname
        // toast.
        if (DataInvalidCheck.isUserNameInvalid(newUserName)) {
            handler.sendEmptyMessage(1);
        } else {
            // Uri.encode percent-encodes the name, so "a b" is sent as "a%20b".
            String params = "paopao_name=" + Uri.encode(newUserName);
            String url = "https://m.api.gameserver.example/v1.0.5/pao/edituserinfo";
            new LoadEditUserNameTask().execute(url, params);
        }
    }

    /**
     * Only moves the request off the UI thread; results go through the handler. Arguments: [0]
     * endpoint, [1] form body.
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
            _loadJsonEditUserNameData(strUrl, params);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Code -1 is posted for an empty reply or any exception, including a missing "result" object
     * that leaves errObject null. errNo 0 saves the name before posting 0. Codes 1002, 1007, 1008,
     * 1009 and 1010 copy errMessage and post their own code. Any other errNo, 1004 included, posts
     * nothing.
     */
    private void _loadJsonEditUserNameData(String url, String params) {
        try {
            String jsonResult = NetTool.sendTxtWithSessionId(url, params);
            Log.i(TAG, "jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1);
            } else {
                JSONObject errObject = JSONUtils.getJSONObject(
                        new JSONObject(jsonResult), "result", null);
                int errNo = errObject.getInt("errNo");
                switch (errNo) {
                    case 0:
                        _updateMineInfo();
                        handler.sendEmptyMessage(errNo);
                        break;
                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        errMsg = errObject.getString("errMessage");
                        handler.sendEmptyMessage(errNo);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It writes newUserName into the shared mineInfo and
     * persists the whole profile through SharePreferenceUtil.
     */
    private void _updateMineInfo() {
        BaseApplication.mineInfo.setName(newUserName);
        SharePreferenceUtil util = new SharePreferenceUtil(this);
        util.setMineInfo(BaseApplication.mineInfo);
        if (util.getMineInfo().name != null) {
            Log.i(TAG, "save name success");
        }
    }

    /**
     * Created with the activity on the main thread. Code -1 shows the generic failure toast, 0
     * returns the name and closes, and the other codes only show a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    ToastHelper.showInfoToast(EditUserNameActivity.this,
                            getString(R.string.txt_errCode_jsonnull), 1000);
                    break;
                case 0:
                    _showDialog(0);
                    Intent i = new Intent();
                    i.putExtra("userName", newUserName);
                    setResult(RESULT_OK, i);
                    finish();
                    break;
                case 1:
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                    _showDialog(msg.what);
                    break;
                case 1007:
                    _showDialog(1007);
                    break;
            }
        }
    };

    /**
     * Only 1008 uses the server's errMsg; the others use fixed strings. Code 1007 also opens
     * LoginRegisterActivity while leaving this screen open.
     */
    private void _showDialog(int index) {
        switch (index) {
            case 0:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_mineinfo_edit_success), 1500);
                break;
            case 1:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_nickname_empty), 1500);
                break;
            case 1002:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1002), 1500);
                break;
            case 1007:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1007), 1500);
                //跳转到登录界面
                Intent intent = new Intent(EditUserNameActivity.this,
                        LoginRegisterActivity.class);
                startActivity(intent);
                break;
            case 1008:
                ToastHelper.showInfoToast(this, errMsg, 1500);
                break;
            case 1009:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1009), 1500);
                break;
            case 1010:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1010), 1500);
                break;
        }
    }
}
