/*
 * Edits the user's description text, passed in and returned as the "sdf" extra. The field is
 * preloaded from the intent and focused, and the soft keyboard is shown after a short delay. A
 * live counter shows 30 minus the current length. On commit, DataInvalidCheck gates the text:
 * invalid text only posts a hint, and valid text is sent by a background task whose errNo reaches
 * the UI thread through handler. _showDialog then maps each code to a toast. Success returns the
 * new text with RESULT_OK.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.util.DataInvalidCheck;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EditUserSdfActivity extends Activity {
	
	private final String TAG = EditUserSdfActivity.class.getSimpleName();
	
	private LinearLayout back = null;
	private Button commit = null;
	private EditText input = null;
	
	private String newUserSdf = null;
	/**
	 * Written on the background thread just before message 1008-style codes are sent; only the
	 * 1008 case in _showDialog displays it.
	 */
	private String errMsg = null;
	/**
	 * Limit used only for the remaining-count display; input is not capped, so 35 characters shows
	 * -5.
	 */
	private int count = 30;
	private TextView countDisplay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_usersdf);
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

	protected void initViews() {
		back = (LinearLayout)findViewById(R.id.editusersdf_back_layout);
		commit = (Button)findViewById(R.id.editusersdf_sure);
		countDisplay = (TextView)findViewById(R.id.editusersdf_input_notice);
		input = (EditText)findViewById(R.id.editusersdf_input);
	}
	
	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		commit.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				_loadEditUserSdfData();				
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
			public void afterTextChanged(Editable s) {
				// Remaining characters, e.g. 12 typed gives 30 - 12 = 18.
				int number = EditUserSdfActivity.this.count - s.length();
				countDisplay.setText("" + number);
			}
		});
	}
	
	protected void init() {
		Intent intent = getIntent();
		String sdf = intent.getStringExtra("sdf");
		// The watcher is already attached by initEvents, so this setText also sets the counter for
		// the preloaded text.
		input.setText(sdf);
		input.requestFocus();       
    	input.setFocusableInTouchMode(true);
    	
    	final Timer timer = new Timer();
    	// The task runs once on the Timer's thread after 900 ms and cancels the timer, ending that
    	// thread.
    	timer.schedule(new TimerTask() { 
           
            @Override 
            public void run() { 
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) 
                    EditUserSdfActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
                    inputManager.showSoftInput(input, 0); 
            } 
       }, 900); // show the soft keyboard after a short delay
	}
	
	// upate mineinfo api
	private void _loadEditUserSdfData()	{
		newUserSdf = input.getEditableText().toString();
		// Invalid text sends no request; message 2 shows the description hint toast.
		if(DataInvalidCheck.isSdfInvalid(newUserSdf)) {
			handler.sendEmptyMessage(2); // hint...
		} else {
			// Percent-encoded so characters such as & or = stay inside the single form value.
			String params = "description=" + Uri.encode(newUserSdf);
			String url = "https://m.api.app.example/v1.0.5/pao/edituserinfo";
			new LoadEditUserSdfTask().execute(url, params);
		}		
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {		
			// The new text goes back as the "sdf" extra so the caller can show it without
			// reloading.
			case 0: // updatemineinfo success
				_showDialog(0);
				Intent i = new Intent();
				i.putExtra("sdf", newUserSdf);
				setResult(RESULT_OK, i);
				finish();			
				break;
			case 1002:
				_showDialog(msg.what);
				break;
			case 1008:
				_showDialog(msg.what);
				break;
			case 1009:
				_showDialog(msg.what);
				break;
			case 1010:
				_showDialog(msg.what);
				break;
			case 1007:
				_showDialog(1007);
				break;
			case -1:
				ToastHelper.showInfoToast(EditUserSdfActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 2:
				_showDialog(msg.what);
				break;
			}
		}	
	};
	
	private void _loadJsonEditUserSdfData(String url, String param) {
		try{
				String jsonResult = NetTool.sendTxtWithSessionId(url, param);
				Log.i(TAG, "jsonResult = " + jsonResult);
				if(TextUtils.isEmpty(jsonResult))
				{
					Log.i(TAG, "网速不给力,已停止请求,请重试");
					handler.sendEmptyMessage(-1);
				}
				else
				{		
					if(null != jsonResult)
					{
						JSONObject jsonLoggedObject = new JSONObject(jsonResult);						
						// Any exception in this block, including a missing result or errNo, ends
						// in message -1.
						JSONObject errObj = JSONUtils.getJSONObject(jsonLoggedObject, "result", null);
						int errNo = errObj.getInt("errNo");
						switch (errNo) {
							case 0:
								handler.sendEmptyMessage(errNo);
								break;
							case 1002:
							case 1008:
							case 1009:
							case 1010:
							case 1007:
								// Set before sending so the handler can read it when it handles
								// the code.
								errMsg = errObj.getString("errMessage");
								handler.sendEmptyMessage(errNo);
								break;
						}
					}
				}
		}catch(Exception e)	{
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}	
	}
	
	/**
	 * Only doInBackground does work; the returned url is unused and outcomes arrive through
	 * handler.
	 */
	private class LoadEditUserSdfTask extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String param = params[1];
			_loadJsonEditUserSdfData(url, param);
			return url;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	/**
	 * Every case shows a toast rather than a dialog; 1007 also opens the login screen on top of
	 * this one.
	 */
	private void _showDialog(int id) {
		switch(id)	{
		case 0:
			ToastHelper.showInfoToast(EditUserSdfActivity.this, getString(R.string.txt_mineinfo_edit_success), 1500);
			break;
		case 2:
			ToastHelper.showInfoToast(this, getString(R.string.txt_mineinfo_edit_usersdf_hint), 1500);
			break;
		case 1002:
			ToastHelper.showInfoToast(this, getString(R.string.txt_errCode_1002), 1500);
			break;
		case 1007:
			ToastHelper.showInfoToast(this, getString(R.string.txt_errCode_1007), 1500);
			Intent intent = new Intent(this, LoginRegisterActivity.class);
			startActivity(intent);
			break;
		case 1008:
			// The only case that shows the server's own message instead of a string resource.
			ToastHelper.showInfoToast(this, errMsg, 1500);
			break;
		case 1009:
			ToastHelper.showInfoToast(this, getString(R.string.txt_errCode_1009), 1500);
			break;
		case 1010:
			ToastHelper.showInfoToast(this, getString(R.string.txt_errCode_1010), 1500);
			break;
		}
	}
}
