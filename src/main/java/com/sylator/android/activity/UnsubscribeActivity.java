/*
 * Submits a cancellation for the order named in the extras, with a reason typed by the user. The
 * button starts UnsubscribeTask. On success the screen returns RESULT_OK to its caller and closes;
 * on failure it shows the message and stays open for another try.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import org.json.JSONObject;

/**
 * 退订：参数shopId、ordersId，填写原因后提交，成功时结果为RESULT_OK
 */
public class UnsubscribeActivity extends Activity {

	private EditText reasonEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsubscribe);
		reasonEdit = (EditText) findViewById(R.id.unsubscribe_reason);
		Button submit = (Button) findViewById(R.id.unsubscribe_commit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed; an empty reason is still sent.
				new UnsubscribeTask().execute(reasonEdit.getText().toString().trim());
			}
		});
	}

	/**
	 * result.errNo为0时成功，否则返回result.errMessage
	 */
	private class UnsubscribeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Only the reason is URL-encoded, since it is free text; a missing shopId extra sends
			// 0.
			String param = "shopId=" + getIntent().getIntExtra("shopId", 0) + "&ordersId="
					+ getIntent().getStringExtra("ordersId") + "&reason=" + android.net.Uri.encode(params[0]);
			String result = NetTool.sendTxtWithSessionId(BaseApplication.HOST + BaseApplication.UNSUBSCRIBE, param);
			try {
				JSONObject resultObj = JSONUtils.getJSONObject(result, "result", null);
				// null stands for success; any exception becomes the retry message.
				return resultObj.getInt("errNo") == 0 ? null : resultObj.getString("errMessage");
			} catch (Exception e) {
				return "网速不给力,请重试";
			}
		}

		@Override
		protected void onPostExecute(String errMessage) {
			if (errMessage == null) {
				setResult(RESULT_OK);
				finish();
			} else {
				ToastHelper.showInfoToast(UnsubscribeActivity.this, errMessage, 1000);
			}
		}
	}
}
