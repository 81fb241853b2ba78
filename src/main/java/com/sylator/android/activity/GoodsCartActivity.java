/*
 * Shows a full-width panel pinned to the bottom of the screen for one goods item. It loads the
 * item's details by the id passed in the launching intent and lets the user step or type a
 * quantity. It then posts an add-to-cart request. Two fields are shared across the flow: `totle`,
 * the purchase limit set by the details load, and `number`, the current quantity. The +/- buttons
 * and the commit check both read them. Commit disables its button until the cart request returns;
 * success sets RESULT_OK and closes the activity.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.GoodsDetail;
import com.sylator.android.util.NetTool;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCartActivity extends FragmentActivity {
	private static final String TAG = GoodsCartActivity.class.getSimpleName();
	private TextView erroMsg;

	/**
	 * `totle` is -1 until a numeric limit arrives, and also when the server reports no limit;
	 * while it is negative, neither the +/- buttons nor commit cap the quantity. `number` starts
	 * at 1 to match the initial invalid state of the minus button.
	 */
	private int totle = -1, number = 1;
	private Button subBtn, addBtn, commitBtn;
	private ImageButton closeBtn;
	private EditText numEditText;
	private Intent gIntent;
	/**
	 * `goodsId` is -1 when the intent lacks the extra, and then no details request is made.
	 */
	private int goodsId;
	private InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pop_goods_cart);
		initLayout();
		initView();
		gIntent = this.getIntent();
		goodsId = gIntent.getIntExtra("goodsId", -1);
		loadDataById(goodsId);

	}

	/**
	 * Widens the window to match the screen and anchors it at the bottom, so the layout shows as a
	 * bottom panel rather than a centered window.
	 */
	private void initLayout() {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);
	}

	private void initView() {
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		erroMsg = (TextView) findViewById(R.id.erro_message);
		numEditText = (EditText) findViewById(R.id.number_edit);
		// Moves the cursor after any text the layout preloads into the field.
		numEditText.setSelection(numEditText.getText().length());

		subBtn = (Button) findViewById(R.id.numbersub);
		subBtn.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
		// Flag 0 means decrement and 1 means increment; both are handled by changeNumber.
		subBtn.setOnClickListener(new MyOnClickListener(0));

		addBtn = (Button) findViewById(R.id.numberadd);
		addBtn.setOnClickListener(new MyOnClickListener(1));

		closeBtn = (ImageButton) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsCartActivity.this.finish();
			}
		});

		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String numText = numEditText.getText().toString();
				if (TextUtils.isEmpty(numText)) {
					// Hides the soft keyboard before showing the empty-quantity toast.
					mInputMethodManager.hideSoftInputFromWindow(numEditText.getWindowToken(), 0);
					Toast.makeText(GoodsCartActivity.this, "数量不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The cap applies only after a numeric limit is loaded; for example, with
					// totle 5 and input 7 the error text shows and no request is sent.
					if (totle >= 0) {
						int inputNum = Integer.parseInt(numText);
						if (inputNum > totle) {
							erroMsg.setVisibility(View.VISIBLE);
							erroMsg = (TextView) findViewById(R.id.erro_message);
							erroMsg.setText("数量已超过可购买数,请修改数量");
							return;
						}
					}

					// The quantity is sent as the typed text, not as `number`.
					String url = "https://api.shop.example/v1.0.5/shop/order?" + "targetId="
							+ goodsId + "&type=2" + "&num=" + numText + "&isfrom=5&platform=2"
							+ "&sys_version=" + BaseApplication.SYS_VERSION
							+ "&app_version=" + BaseApplication.getAppVersionName();
					Log.i(TAG, url);
					AddToCartTask task = new AddToCartTask();
					// Blocks repeat submits; only AddToCartTask's failure path enables the button
					// again.
					commitBtn.setEnabled(false);
					task.execute(url);

				}

			}
		});
	}

	private void loadDataById(int goodsId) {

		if (-1 != goodsId) {
			String url = "https://api.shop.example/v1.0.5/shop/goodsdetail?" + "goodsId=" + goodsId
					+ "&platform=2";
			Log.i(TAG, url);
			new LoadDataTask().execute(url);
		}
	}

	private class LoadDataTask extends AsyncTask<String, Void, GoodsDetail> {

		@Override
		protected GoodsDetail doInBackground(String... params) {
			GoodsDetail goodsDetail = new GoodsDetail();
			try {
				// Any missing key in the response throws, and the catch turns that into null, so
				// onPostExecute shows the load-failure message.
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, GoodsCartActivity.this);

				if (jsonResult != null) {

					JSONObject jsonObject = new JSONObject(jsonResult);
					String rs = jsonObject.getString("data");

					JSONObject showObj = new JSONObject(rs);
					String name = showObj.getString("name");
					String price = showObj.getString("price");
					String paoMoney = showObj.getString("paoMoney");
					String stocknum = showObj.getString("stocknum");
					String description = showObj.getString("description");
					String imageUrl = showObj.getString("imageUrl");

					goodsDetail.setName(name);
					goodsDetail.setPrice(price);
					goodsDetail.setPaoMoney(paoMoney);
					goodsDetail.setStocknum(stocknum);
					goodsDetail.setDescription(description);
					goodsDetail.setImageUrl(imageUrl);
				} else {
					return null;
				}

			} catch (Exception e) {
				Log.e(TAG, "加载商品详情失败", e);
				return null;
			}
			return goodsDetail;
		}

		@Override
		protected void onPostExecute(GoodsDetail result) {
			if (result != null) {
				SmartImageView image = (SmartImageView) findViewById(R.id.goods_image);
				image.setImageUrl(result.getImageUrl());

				TextView goodsName = (TextView) findViewById(R.id.goods_name);
				goodsName.setText(result.getName());

				TextView buyLimit = (TextView) findViewById(R.id.buy_limit);
				String limitStr = result.getStocknum();
				buyLimit.setText("可购买数量 : " + limitStr);

				// 可购买数量不为-1的时候,需要判断输入框的输入参数
				if (!"不限".equals(limitStr)) {
					try {
						totle = Integer.parseInt(limitStr);
						if (totle <= 1) {
							addBtn.setBackgroundResource(R.drawable.bg_icon_add_invalid);
						}
					} catch (Exception e) {
						Log.i(TAG, "可购买数量不是数字");
					}
				} else {
					totle = -1;
				}

				TextView buyPrice = (TextView) findViewById(R.id.drink_price);
				// The price is wrapped in a colored font tag and rendered through Html.fromHtml.
				String popManeyStr = "<font color='#ff0087'>¥"
						+ result.getPrice() + "</font>";
				buyPrice.setText(Html.fromHtml(popManeyStr));

			} else {
				erroMsg.setVisibility(View.VISIBLE);
				erroMsg.setText("加载商品信息失败");
			}

			super.onPostExecute(result);
		}

	}

	private class AddToCartTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 unless errNo is 0 and data.totalCarts is present; a non-zero errNo matches
			// no case in the switch.
			int flag = -1;
			String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
					"UTF-8", 3000, GoodsCartActivity.this);
			Log.i(TAG, String.valueOf(jsonResult));

			try {
				if (jsonResult != null) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject resultObj = jsonObj.getJSONObject("result");
					if (resultObj != null) {
						int errNo = resultObj.getInt("errNo");
						switch (errNo) {
						case 0:
							JSONObject itemObj = jsonObj.getJSONObject("data");
							if (itemObj != null) {
								flag = itemObj.getInt("totalCarts");
							}
							break;

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Integer reslut) {
			Log.i(TAG, "加入购物车结果  " + reslut);
			// A positive cart total counts as success. Both 0 and -1 show the retry message and
			// enable commit again.
			if (reslut > 0) {
				GoodsCartActivity.this.setResult(Activity.RESULT_OK);
				GoodsCartActivity.this.finish();
			} else {
				commitBtn.setEnabled(true);
				erroMsg.setVisibility(View.VISIBLE);
				erroMsg.setText("加入购物车失败,请重试");
			}
		}

	}

	/**
	 * Forwards its fixed flag so both +/- buttons share one handler.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int flag;

		public MyOnClickListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			changeNumber(flag);

		}
	}

	/**
	 * Reparses the field first so typed edits are used; text that is not a number keeps the
	 * previous `number`. With a limit, for example totle 3 and number 3, pressing add keeps 3 and
	 * greys add. Without a limit, add always increments and the add button's background is not
	 * changed.
	 */
	private void changeNumber(int flag) {
		String numText = numEditText.getText().toString();
		if (!TextUtils.isEmpty(numText)) {
			try {
				number = Integer.parseInt(numText);
			} catch (NumberFormatException e) {
				Log.i(TAG, "输入数量不是数字");
			}
		}
		if (totle >= 0) {
			if (flag == 0) {// sub
				if (number > 1) {
					number--;
				}
			} else if (flag == 1) {// add
				if (totle > number) {
					number++;
				}
			}
			// Writing `number` back also replaces any text that failed to parse.
			numEditText.setText("" + number);

			if (number <= 1) {
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
			} else {
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub);
			}

			if (number >= totle) {
				addBtn.setBackgroundResource(R.drawable.bg_icon_add_invalid);
			} else {
				addBtn.setBackgroundResource(R.drawable.bg_icon_add);
			}

		} else {

			if (flag == 0) {// sub
				if (number > 1) {
					number--;
				}
			} else if (flag == 1) {
				number++;
			}
			numEditText.setText("" + number);
			if (number <= 1) {
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
			} else {
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub);
			}

		}

	}

}
