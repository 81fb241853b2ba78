/*
 * Lets the user pick male or female, sends the choice to the server and returns it to the caller.
 * onCreate finds the views, installs the listeners and only then checks the button for the
 * incoming "sex" extra, so the radio group listener already copies that value into newUserSex. The
 * commit button starts LoadEditUserSexTask, whose background step posts a result code to handler.
 * Handler runs on the main thread, shows a toast, and on success returns the new value with
 * RESULT_OK and finishes. newUserSex and errMsg carry state between these steps.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;

import org.json.JSONObject;

public class EditUserSexActivity extends Activity {
    private final String TAG = "EditUserSexActivity";

    private LinearLayout back = null;
    private Button commit = null;
    private RadioGroup sexGroup = null;

    /**
     * Value sent to the server: 1 for male, 0 for female, and -1 until a button is checked, either
     * by init or by the user.
     */
    private int newUserSex = -1;
    /**
     * Server message from the last 1002, 1007, 1008, 1009 or 1010 reply. It is written on the
     * background thread and read by _showDialog, which shows it only for code 1008.
     */
    private String errMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_usersex);

        // initEvents must run before init, because checking a button in init fires the group
        // listener, and that listener is what copies the incoming value into newUserSex.
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The statistics session is paused and resumed together with the activity.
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

    protected void initViews() {
        back = (LinearLayout) findViewById(R.id.editusersex_back_layout);
        commit = (Button) findViewById(R.id.editusersex_sure);
        sexGroup = (RadioGroup) findViewById(R.id.editusersex_group);
    }

    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                _loadEditUserSexData();
            }
        });

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the sent value. Any other id leaves newUserSex as it
                // was.
                if (R.id.editusersex_male == checkedId) {
                    newUserSex = 1;
                } else if (R.id.editusersex_female == checkedId) {
                    newUserSex = 0;
                }
            }
        });
    }

    protected void init() {
        // With no extra, the default is -1. Any value other than 0 or 1 checks no button, so
        // newUserSex stays -1 until the user picks one.
        int sex = getIntent().getIntExtra("sex", -1);
        RadioButton view = null;
        if (sex == 1) {
            view = (RadioButton) findViewById(R.id.editusersex_male);
            view.setChecked(true);
        } else if (sex == 0) {
            view = (RadioButton) findViewById(R.id.editusersex_female);
            view.setChecked(true);
        }
    }

    private void _loadEditUserSexData() {
        // The body is form-encoded with a single field, for example sex=1 after choosing male.
        String params = "sex=" + newUserSex;
        String url = "https://m.api.appservice.example/v1.0.5/pao/edituserinfo";
        // The request runs off the main thread, and its outcome comes back through handler rather
        // than through the task's onPostExecute.
        new LoadEditUserSexTask().execute(url, params);
    }

    private class LoadEditUserSexTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String strUrl = url[0];
            String params = url[1];
            _loadJsonEditUserSexData(strUrl, params);
            // The returned URL is not used, since onPostExecute does nothing with it.
            return strUrl;
        }

        @Override
        protected void onPostExecute(String str) {
        }
    }

    /**
     * Runs on the background thread after errNo 0. It sets the new sex on the in-memory profile
     * and then saves the whole profile to preferences. The stored sex is read before the save and
     * again after it, and the log line appears only when the two differ, so saving an unchanged
     * value logs nothing.
     */
    private void _updateMineInfo() {
        BaseApplication.mineInfo.setSex(newUserSex);
        SharePreferenceUtil util = new SharePreferenceUtil(this);
        int orgSex = util.getMineInfo().getSex();
        util.setMineInfo(BaseApplication.mineInfo);
        if (util.getMineInfo().sex != orgSex) {
            Log.i(TAG, "save sex success");
        }
    }

    /**
     * Runs off the main thread. An empty reply posts -1, and errNo 0 or any of the five listed
     * codes posts its own value. Any network or parse exception also posts -1. Any other code
     * posts nothing and the screen stays as it is.
     */
    private void _loadJsonEditUserSexData(String url, String params) {
        try {
            String jsonResult = NetTool.sendTxtWithSessionId(url, params);
            Log.i(TAG, "jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1);
            } else {
                // The reply must hold a "result" object with an int errNo. If either is missing,
                // the exception is caught and -1 is posted.
                JSONObject josnObj = new JSONObject(jsonResult);
                josnObj = JSONUtils.getJSONObject(josnObj, "result", null);
                int errNo = josnObj.getInt("errNo");
                switch (errNo) {
                    case 0: // 成功
                        _updateMineInfo();
                        handler.sendEmptyMessage(errNo);
                        break;
                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        String errMsg = josnObj.getString("errMessage");
                        // The local variable shadows the field, so the this. prefix is what keeps
                        // the message for _showDialog.
                        this.errMsg = errMsg;
                        handler.sendEmptyMessage(errNo);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views and finish the activity. msg.what is the errNo, or -1, posted by
     * _loadJsonEditUserSexData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    ToastHelper.showInfoToast(EditUserSexActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
                    break;
                case 0:
                    _showDialog(0);

                    // The caller gets the saved value under "sex", the same key it passes in. For
                    // example, it receives 0 after the user chooses female.
                    Intent i = new Intent();
                    i.putExtra("sex", newUserSex);
                    setResult(RESULT_OK, i);

                    finish();
                    break;
                case 1002:
                    _showDialog(1002);
                    break;
                case 1007:
                    // _showDialog already opens the login screen
                    _showDialog(1007);
                    break;
                case 1008:
                    _showDialog(1008);
                    break;
                case 1009:
                    _showDialog(1009);
                    break;
                case 1010:
                    _showDialog(1010);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Maps a code to its toast. Codes 0, 1002, 1007, 1009 and 1010 use string resources, while
     * 1008 shows the server text kept in errMsg. Codes with no case show nothing.
     */
    private void _showDialog(int errNo) {
        switch (errNo) {
            case 1008:
                ToastHelper.showInfoToast(EditUserSexActivity.this, errMsg, 1500);
                break;
            case 0:
                ToastHelper.showInfoToast(EditUserSexActivity.this, getString(R.string.txt_mineinfo_edit_success), 1500);
                break;
            case 1007:
                ToastHelper.showInfoToast(EditUserSexActivity.this, getString(R.string.txt_errCode_1007),
                        1500);
                Intent intent = new Intent(EditUserSexActivity.this, LoginRegisterActivity.class);
                startActivity(intent);
                break;
            case 1002:
                ToastHelper.showInfoToast(EditUserSexActivity.this, getString(R.string.txt_errCode_1002),
                        1500);
                break;
            case 1009:
                ToastHelper.showInfoToast(EditUserSexActivity.this, getString(R.string.txt_errCode_1009),
                        1500);
                break;
            case 1010:
                ToastHelper.showInfoToast(EditUserSexActivity.this, getString(R.string.txt_errCode_1010),
                        1500);
                break;
            default:
                break;
        }
    }
}
