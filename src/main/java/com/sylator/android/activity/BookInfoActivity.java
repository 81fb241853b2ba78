/*
 * Shows one booking, identified by the "subscribeId" extra, and lets the user accept or reject it.
 * loadData posts the id, reads result.errNo, and on success parses data with Gson into
 * BookSubscribe to fill the labels. It also stores the price in toPayPrice, which the accept path
 * reads later. A price of "0.00" accepts at once; any other price first asks for confirmation in
 * showDialog. accpctOrNot posts filter 1 (accept) or 2 (reject), then opens the bill screen, the
 * payment screen, or returns result code 3 to the caller.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.BookSubscribe;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.volley.VolleySingleton;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookInfoActivity extends Activity {

	private static final String TAG = BookInfoActivity.class.getSimpleName();

	private View backLayout;
	/**
	 * Sent as a query parameter in both requests; it is -1 when the intent carries no
	 * "subscribeId" extra.
	 */
	private int subscribeId;

	private TextView txt_book_info_bar;
	private TextView txt_book_info_num;
	private TextView txt_book_info_seat;
	private TextView txt_book_info_arrive;
	private TextView txt_book_info_money;
	private View book_info_accept;
	private View book_info_rejest;

	/**
	 * Holds the price string from the last successful load and stays empty until then. The check
	 * is a literal match with "0.00", so "" or "0" counts as non-zero and goes through the
	 * confirmation dialog.
	 */
	private String toPayPrice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_info);
		subscribeId = getIntent().getIntExtra("subscribeId", -1);
		initView();
		loadData();
	}

	private void initView() {
		backLayout = findViewById(R.id.bookinfo_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_book_info_bar = (TextView) findViewById(R.id.txt_book_info_bar);
		txt_book_info_num = (TextView) findViewById(R.id.txt_book_info_num);
		txt_book_info_seat = (TextView) findViewById(R.id.txt_book_info_seat);
		txt_book_info_arrive = (TextView) findViewById(R.id.txt_book_info_arrive);
		txt_book_info_money = (TextView) findViewById(R.id.txt_book_info_money);
		book_info_accept = findViewById(R.id.book_info_accept);
		book_info_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A free booking skips the dialog and accepts straight away.
				if (toPayPrice.equals("0.00")) {
					accpctOrNot(1);
				} else {
					showDialog();
				}
			}
		});
		book_info_rejest = findViewById(R.id.book_info_rejest);
		book_info_rejest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejection asks for no confirmation.
				accpctOrNot(2);
			}
		});
	}

	private void loadData() {

		final String url_base = "https://m.api.service.example/v1.0.5/orders/subscribeInfo";
		String url = url_base + "?subscribeId=" + subscribeId;
		// The extra parameters are worked out from the URL built so far, so this step must come
		// after subscribeId is added.
		url += NetTool.getEGExtraParams(url);
		// The request body is null, so every parameter travels in the query string; the request is
		// tagged with TAG.
		VolleySingleton.getInstance(this).executeRequest(new JsonObjectRequest(
				Method.POST, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseAndShow(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures show Volley's message as a 3-second toast.
						ToastHelper.showInfoToast(BookInfoActivity.this,
								error.getMessage(), 3000);
					}
				}) {
			// Each request sends a form content type and a Cookie header that carries
			// BaseApplication.PHPSESSID.
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				params.put("Cookie", "PHPSESSID="
						+ BaseApplication.PHPSESSID);
				return params;
			};
		}, TAG);
	}

	private void parseAndShow(JSONObject response) {
		try {
			// errNo 0 fills the screen and 1007 opens login; any other code leaves the labels
			// unchanged with no message.
			int errNo = response.getJSONObject("result").getInt("errNo");
			switch (errNo) {
			case 0:
				JSONObject dataObject = response.getJSONObject("data");
				Log.i(TAG, dataObject.toString());
				Gson gson = new Gson();
				BookSubscribe mBookSubscribe = gson.fromJson(
						dataObject.toString(), BookSubscribe.class);
				txt_book_info_bar.setText(mBookSubscribe.getShopName());
				txt_book_info_num.setText(mBookSubscribe.getConsumePer());
				txt_book_info_seat.setText(mBookSubscribe.getSeatName());
				txt_book_info_arrive.setText(mBookSubscribe.getArriveTime());
				// The price is shown with a yuan prefix, e.g. "12.00" becomes "￥12.00".
				txt_book_info_money.setText("￥" + mBookSubscribe.getPrice());
				toPayPrice = mBookSubscribe.getPrice();
				break;
			case 1007:
				startActivity(new Intent(BookInfoActivity.this,
						LoginRegisterActivity.class));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ToastHelper.showInfoToast(BookInfoActivity.this, e.getMessage(),
					3000);
			e.printStackTrace();
		}
	}

	private void accpctOrNot(final int type) {
		// filter 1:Accept 2:Reject
		String params = "?subscribeId=" + subscribeId + "&filter=" + type;
		params += NetTool.getEGExtraParams(params);
		final String url_base = "https://m.api.service.example/v1.0.5/orders/subscribeRespond";
		String url = url_base + params;
		Log.i(TAG, url);
		VolleySingleton.getInstance(this).executeRequest(new JsonObjectRequest(
				Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						try {
							JSONObject resultObject = response
									.getJSONObject("result");
							// Only the accept path checks error codes other than 0.
							if (type == 1) {
								int errNo = resultObject.getInt("errNo");
								switch (errNo) {
								case 0:
									// Uses the price saved by the last load: a free booking opens
									// the bill screen with showData 2, and a paid one reads
									// data.par_id and passes it on as payId.
									if (toPayPrice.equals("0.00")) {
										Intent intent = new Intent();
										intent.setClass(BookInfoActivity.this,
												DrinksBillActivity.class);
										intent.putExtra("showData", 2);
										startActivity(intent);
										finish();
									} else {
										String payId = response.getJSONObject(
												"data").getString("par_id");
										Intent intent = new Intent(
												BookInfoActivity.this,
												ChoosePaymentActivity.class);
										intent.putExtra("payId", payId);
										startActivity(intent);
										finish();
									}
									break;
								// For 1044 the server's own errMessage is shown to the user.
								case 1044:
									String errMsg = resultObject
											.getString("errMessage");
									ToastHelper.showInfoToast(
											BookInfoActivity.this, errMsg, 3000);
									break;
								case 1007:
									startActivity(new Intent(
											BookInfoActivity.this,
											LoginRegisterActivity.class));
									break;
								default:
									break;
								}
							} else if (resultObject.getInt("errNo") == 0) {
								setResult(3);
								finish();
							}

						} catch (Exception e) {
							ToastHelper.showInfoToast(BookInfoActivity.this,
									e.getMessage(), 3000);
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.showInfoToast(BookInfoActivity.this,
								error.getMessage(), 3000);
					}

				}) {
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				params.put("Cookie", "PHPSESSID="
						+ BaseApplication.PHPSESSID);
				return params;
			}
		}, TAG);
	}

	private void showDialog() {// 再次确认
		final AlertDialog dialog = new AlertDialog.Builder(BookInfoActivity.this)
		.create();
		// The custom layout is set on the window after show(). It is sized to 3/4 of the screen
		// width and 1/4 of its height, so a 1080x1920 screen gives 810x480.
		dialog.show();
		Window window = dialog.getWindow();
		int dlgWidth = BaseApplication.mScreenWidth * 3 / 4;
		int dlgHeight = BaseApplication.mScreenHeight / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(dlgWidth, dlgHeight);
		TextView title = (TextView) window
				.findViewById(R.id.deleteensure_title);
		// The HTML puts the price on a second line, coloured pink.
		String str = "你还需要支付<br><font color='#ff0087'>"+ toPayPrice +"</font>";
		title.setText(Html.fromHtml(str));
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setText("取消支付");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setText("去支付");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming closes the dialog and then sends the accept request.
				dialog.dismiss();
				accpctOrNot(1);
			}
		});
	}
}
