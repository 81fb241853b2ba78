/*
 * Lets the user rate a shop on five star bars, write a comment of at most 30 characters, and
 * submit both for one order. The shop and order identifiers come from the launching Intent. On
 * submit, the text is checked and a GET URL is built from the ratings and the URL-encoded values,
 * then fetched by an AsyncTask off the main thread. The background parse turns the reply into a
 * message code for the handler, which shows a toast through _showDialog and, on success, goes back
 * to the shop's evaluation screen after one second. errMsg carries the server's text from the
 * background thread to the handler.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RatingBar;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConsumeJudgeActivity extends Activity {
	private final String TAG = "ConsumeJudgeActivity";

	private LinearLayout cancel = null; // 取消评论
	private RatingBar colligate = null; // 综合评分
	private RatingBar music = null; // 音乐评分
	private RatingBar service = null; // 服务评分
	private RatingBar environment = null; // 环境评分
	private RatingBar staffStar = null; // 员工评分
	private EditText input = null; // 输入
	private Button judgeCommit = null; // 发布评论

	/**
	 * Stays -1 when the Intent has no shopId, and is then sent as -1 in targetId.
	 */
	private int shopId = -1; // 店铺ID
	private String orderId = null; // 订单ID
	private String orderCode = null; // 业务码

	/**
	 * Written by the background parse for codes 1007 to 1010 before the message is posted, but
	 * read only when showing code 1008.
	 */
	private String errMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.consume_judge);

		// view初始化
		initViews();

		// 加载事件
		initEvents();

		// 初始化
		init();
	}

	protected void initViews() {
		cancel = (LinearLayout) findViewById(R.id.consumejudge_cancel_layout);
		colligate = (RatingBar) findViewById(R.id.consumejudge_colligate);
		// Each bar keeps a floor of one star: any rating of 1.0 or less is set to 1.0, so a zero
		// rating cannot be submitted. The same rule is repeated for the other four bars.
		colligate
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (rating <= 1.0f) {
							colligate.setRating(1.0f);
						}
					}
				});
		music = (RatingBar) findViewById(R.id.consumejudge_music);
		music.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (rating <= 1.0f) {
					music.setRating(1.0f);
				}
			}
		});
		service = (RatingBar) findViewById(R.id.consumejudge_service);
		service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (rating <= 1.0f) {
							service.setRating(1.0f);
						}
					}
				});
		environment = (RatingBar) findViewById(R.id.consumejudge_environment);
		environment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (rating <= 1.0f) {
							environment.setRating(1.0f);
						}
					}
				});
		staffStar = (RatingBar) findViewById(R.id.consumejudge_staff);
		staffStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (rating <= 1.0f) {
							staffStar.setRating(1.0f);
						}
					}
				});
		input = (EditText) findViewById(R.id.consumejudge_edit);
		judgeCommit = (Button) findViewById(R.id.consumejudge_commit);
	}

	protected void initEvents() {
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 评论提交
		judgeCommit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						_loadJudgeCommitData();
					}
				});

		// 输入框字数监听器
		input.addTextChangedListener(new TextWatcher() {

					// Holds the latest text from onTextChanged so that afterTextChanged can
					// measure its length.
					private CharSequence temp; // 当前文本
					private int selectionStart; // 光标开始位置
					private int selectionEnd; // 光标结束位置

					public void beforeTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					// 正在输入，CharSequence是实时数据
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						temp = s;
					}

					// 输入后的编辑
					public void afterTextChanged(Editable s) {
						selectionStart = input.getSelectionStart();
						selectionEnd = input.getSelectionEnd();

						// Past 30 characters, the span from one character before the selection
						// start to the selection end is deleted. Example: typing a 31st character
						// at the end puts the cursor at 31, so delete(30, 31) drops that
						// character.
						if (temp.length() > 30) {
							s.delete(selectionStart - 1, selectionEnd);
							int tempSelection = selectionEnd;
							input.setText(s);
							input.setSelection(tempSelection);
						}

					}
				});
	}

	protected void init() {
		// Missing string extras stay null and are sent as the text "null" by _encodeParam.
		shopId = getIntent().getIntExtra("shopId", -1);
		orderId = getIntent().getStringExtra("orderId");
		orderCode = getIntent().getStringExtra("orderCode");

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause and resume calls are paired so the stats library can time this screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 返回到店铺评论页面
	private void _gotoShopEvaluationActivity() {
		// 页面跳转
		Intent intent = new Intent(this, EvaluationActivity.class);
		// The evaluation screen gets only the shop ID, and finish removes this screen from the
		// back stack.
		intent.putExtra("shopId", shopId);
		startActivity(intent);
		finish();
	}

	// 提交评论
	private void _loadJudgeCommitData() {
		// The trimmed text is checked again here before any request: an empty comment sends code 2
		// and more than 30 characters sends code 3, and both stop the submit.
		String content = input.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			handler.sendEmptyMessage(2);
			return;
		} else if (content.length() > 30) {
			handler.sendEmptyMessage(3);
			return;
		}

		// Ratings are floats, so they appear in the URL as values like 4.0 or 3.5. Only the
		// comment, orderId and orderCode are URL-encoded.
		String params = "?type=1" + "&targetId="
				+ shopId + "&levelStar=" + colligate.getRating() + "&music="
				+ music.getRating() + "&service=" + service.getRating()
				+ "&environment=" + environment.getRating() + "&content="
				+ _encodeParam(content) + "&orderId=" + _encodeParam(orderId)
				+ "&orderCode=" + _encodeParam(orderCode)
				+ "&staffStar=" + staffStar.getRating();
		String url = "https://m.api.example/v1.0.5/shop/comment"
				+ params;
		new LoadJsonJudgeCommitTask().execute(url);
	}

	// URL参数编码
	private static String _encodeParam(String value) {
		// String.valueOf turns null into "null". If UTF-8 encoding is unsupported, the raw text is
		// returned unencoded.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private class LoadJsonJudgeCommitTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			// Only the first URL is used. All outcomes reach the UI through the handler, so
			// onPostExecute has nothing to do.
			String strUrl = url[0];
			_loadJsonConsumeGoodsDetailData(strUrl);

			return strUrl;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	// 提交评论并解析返回的Json
	private void _loadJsonConsumeGoodsDetailData(String url) {
		try {
			Log.i(TAG, "url = " + url);
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			// A null reply posts no message, so the user gets no feedback.
			if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				// A missing result object or errNo throws, and the catch below reports it as code
				// 1.
				int errNo = errObject.getInt("errNo");

				// errNo 0 with a status other than 1, or any unlisted errNo, posts no message.
				switch (errNo) {
				case 0: // 获取数据成功
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					Log.i(TAG, "dataJson = " + dataJson.toString());
					int status = dataJson.getInt("status"); // 评论成功
					if (status == 1) {
						handler.sendEmptyMessage(0);
					}
					break;
				case 1007: // 没有登录
				case 1008: // 这个订单已经过期了，不能评论
				case 1009: // 不能给别人的订单评分，请确认订单编号正确
				case 1010: // 订单已经被评论了，不能再次评论
					errMsg = errObject.getString("errMessage");
					handler.sendEmptyMessage(errNo);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while fetching or parsing becomes the generic failure code 1.
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread and can update the
	 * UI for messages posted by the background task.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:// 评论成功
				StatService.onEventDuration(ConsumeJudgeActivity.this, "21",
						"订单评价", 50);
				_showDialog(0);
				// The one-second delay lets the success toast show before the screen changes.
				int delay = 1000;
				Handler postHandler = new Handler();
				postHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						_gotoShopEvaluationActivity();
					}
				}, delay);
				break;
			case 1:// 评论失败
			case 2:// 您还没有输入评论内容
			case 3:// 请限制评论在30字以内
			case 1007: // 没有登录
			case 1008: // 这个订单已经过期了，不能评论
			case 1009: // 不能给别人的订单评分，请确认订单编号正确
			case 1010: // 订单已经被评论了，不能再次评论
				// Codes 1 to 3 come from local checks and the catch block, while 1007 to 1010 are
				// the server's errNo values passed through unchanged.
				_showDialog(msg.what);
				break;
			}
		}
	};

	/**
	 * Maps a message code to a toast. Code 1007 also opens the login screen, 1008 shows the
	 * server's own message from errMsg, and code 3 uses a literal string where the other codes use
	 * string resources.
	 */
	private void _showDialog(int index) {
		switch (index) {
		case 0: // 评论成功
			ToastHelper.showInfoToast(this,
					this.getString(R.string.txt_judge_prompt_success), 1500);
			break;
		case 1: // 评论失败
			ToastHelper.showInfoToast(this,
					this.getString(R.string.txt_judge_prompt_failed), 1500);
			break;
		case 2:// 您还没有输入评论内容
			ToastHelper.showInfoToast(this,
					this.getString(R.string.txt_judge_prompt_input), 1500);
			break;
		case 3:// 请限制评论在30字以内
			ToastHelper.showInfoToast(this, "请限制评论在30字以内", 2000);
			break;
		case 1007:// 没有登录
			ToastHelper.showInfoToast(this,
					this.getString(R.string.txt_errCode_1007), 1500);
			Intent intent = new Intent(this, LoginRegisterActivity.class);
			startActivity(intent);
			break;
		case 1008:// 这个订单已经过期了，不能评论
			ToastHelper.showInfoToast(this, errMsg, 1500);
			break;
		case 1009:// 不能给别人的订单评分，请确认订单编号正确
			ToastHelper.showInfoToast(this,
					this.getString(R.string.txt_errCode_1009), 1500);
			break;
		case 1010:// 订单已经被评论了，不能再次评论
			ToastHelper.showInfoToast(this,
					this.getString(R.string.txt_errCode_1010), 1500);
			break;
		}
	}

}
