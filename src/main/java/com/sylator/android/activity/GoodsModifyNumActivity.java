/*
 * Lets the user choose a purchase quantity for one cart item and place an immediate order for it.
 * onCreate takes the item (a CartsList parcel under "obj") and shopId from the Intent, and
 * initView fills in the shop, goods, unit price and stock-limit labels. The minus and plus buttons
 * step the count through changeNumber, and the edit box's text watcher recomputes the subtotal
 * whenever its text changes. Confirm parses the box into num, and submit checks login and phone
 * binding. BuyItNowTask then calls the buy-now endpoint off the UI thread and opens
 * GoodsPayActivity with the returned order id and shopId.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.CartsList;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import org.json.JSONObject;

import java.util.Locale;

public class GoodsModifyNumActivity extends FragmentActivity {

	private static final String TAG = GoodsModifyNumActivity.class.getSimpleName();
	
	private EditText numEditText;
	private Button addBtn, subBtn, submitBtn;
	
	private Intent gIntent;
	private TextView mShopNameText, mGoodsNameText, mPriceText, mLimitNumText, mGoodsSubValueText;
	private double perPrice;
	private CartsList mCartsList;
	/**
	 * shopId is only passed on to the pay screen, and num is the quantity parsed from the edit box
	 * when Confirm is pressed, which is what goes into the order request.
	 */
	private int shopId = -1, num = 1;
	
	/**
	 * 限购数量
	 */
	private int totle = 0;
	/**
	 * 购买数量
	 */
	private int number = 1;
	private LinearLayout closeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_modify_buynum);
		
		gIntent = getIntent();
		Bundle bundle = gIntent.getExtras();
		// shopId defaults to -1 when absent, while bundle is used without a null check, so this
		// screen must be started with extras.
		shopId =  gIntent.getIntExtra("shopId", -1);
		mCartsList = (CartsList)bundle.getParcelable("obj");
		
		initView();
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

	private void initView() {
		closeBtn = (LinearLayout) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//初始化减号图标
		subBtn = (Button)findViewById(R.id.numbersub);
		// The count starts at 1, the minimum, so minus starts in its disabled look; the drawable
		// is only visual and clicks still reach changeNumber, which keeps the floor.
		subBtn.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
		// Flag 0 means decrement and flag 1 means increment inside changeNumber.
		subBtn.setOnClickListener(new MyOnClickListener(0));
		
		//初始化加号图标
		addBtn = (Button)findViewById(R.id.numberadd);
		addBtn.setOnClickListener(new MyOnClickListener(1));

		mShopNameText = (TextView)findViewById(R.id.goods_ShopName);
		mGoodsNameText = (TextView)findViewById(R.id.goodsName);
		mPriceText = (TextView)findViewById(R.id.goodsPrice);
		mLimitNumText = (TextView)findViewById(R.id.limit_num);
		mGoodsSubValueText = (TextView)findViewById(R.id.goodsSubValue);
		
		numEditText = (EditText)findViewById(R.id.number_edit);
		numEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This runs on every edit, including setText from changeNumber, so stepping also
				// refreshes the subtotal; empty text returns early and leaves the last subtotal,
				// and the value is not clamped to the stock limit here.
				String etStr = numEditText.getText().toString().trim();
				if (TextUtils.isEmpty(etStr)) {
					return;
				}
				countPriceByNum(Integer.parseInt(etStr));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		//确定按钮
		submitBtn = (Button) findViewById(R.id.buy_drink_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// The box text is parsed again rather than using number, because the user may
					// have typed a value; text that is not an integer makes the tap do nothing.
					num = Integer.parseInt(numEditText.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				submit();
			}
		});
		
		// Without a CartsList the labels keep their layout text and perPrice stays 0.
		if(mCartsList != null){
			mShopNameText.setText(mCartsList.getShopName());
			mGoodsNameText.setText(mCartsList.getGoodsName());
			perPrice = Double.parseDouble(mCartsList.getPrice());
			// The same string is also shown as the subtotal below, because the starting count is
			// 1.
			String priceStr = "<font color='#ff0087'>¥" + perPrice + "</font>";
			mPriceText.setText(Html.fromHtml(priceStr));
			String buyLimit = mCartsList.getStockNum();
			// changeNumber reads the limit back from this label, so whatever text is set here
			// decides the bound.
			mLimitNumText.setText(buyLimit);
			//判断若限购1份，初始状态即为按钮失效状态
			if(!"不限".equals(buyLimit)){
				try{
					// A limit that is not an integer is ignored here and leaves plus in its normal
					// look; changeNumber later returns without any change for such text.
					int limitInt = Integer.parseInt(buyLimit);
					if(limitInt <= 1){
						addBtn.setBackgroundResource(R.drawable.bg_icon_add_invalid);
					}
				}catch (Exception e){
					
				}
			}
			mGoodsSubValueText.setText(Html.fromHtml(priceStr));
		}
	}
	
	private void submit(){
		// With no logged-in MineInfo the login screen opens; otherwise existMobile must be "1"
		// before ordering, else the phone-binding screen opens, and in both detours this screen
		// stays open so Confirm must be pressed again.
		MineInfo info = BaseApplication.mineInfo;
		if (info ==null){
		    Intent intent = new Intent(this,LoginRegisterActivity.class);
			startActivity(intent);
		} else {
			String bindMobile = info.getExistMobile();
			Log.i(TAG,"bindMobile=="+bindMobile);
			if("1".equals(bindMobile)){
				submitAndGetOrdersId();
			}else{
				Log.i(TAG,"未绑定手机");
				Intent intent = new Intent(this, BindMobileActivity.class);
				startActivity(intent);
			}
		}
	  }
	
	/**
	 * 调用立即下单接口，取得订单号后跳转到支付页
	 */
	private void submitAndGetOrdersId(){
		if(mCartsList != null){
			// type, isfrom and platform are fixed values, and num is the quantity taken at
			// Confirm.
			String url = "https://m.api.shop.example/v1.0.5/shop/buyitnow?targetId=" + mCartsList.getGoodsId() + "&type=2&num=" + num + "&isfrom=5" 
                            + "&platform=2" + "&sys_version=" + BaseApplication.SYS_VERSION + "&app_version=" + BaseApplication.getAppVersionName();
			
			try{
				// The task runs in the background and opens the pay screen from onPostExecute.
				new BuyItNowTask().execute(url);
			}catch (Exception e){
				// Only errors thrown while starting the task land here; failed reads are reported
				// by onPostExecute.
				ToastHelper.showInfoToast(this, "网络不给力,请重试", 1000);
			}
		}
	}

	/**
	 * 处理下单接口返回的错误码
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes are the non-zero errNo values sent by BuyItNowTask: 1007 clears the stored
			// session id and opens login, 1013 reports the item as off sale, and any other code is
			// shown with its number.
			switch (msg.what) {
			case 1007:
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent(GoodsModifyNumActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
				break;
			
			case 1013:
				ToastHelper.showInfoToast(GoodsModifyNumActivity.this, "该酒水已下架,不能购买", 1000);
				break;
				
			default:
				ToastHelper.showInfoToast(GoodsModifyNumActivity.this, "提交订单失败,错误码 " + msg.what,
						1000);
				break;
			}
		}
	};

	private class BuyItNowTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			String ordersId = null;
			// The response is JSON whose result object holds errNo and whose data object holds
			// ordersId on success; the return value carries three outcomes: the id on success, ""
			// on a server error, and null when nothing was read or parsing threw.
			String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, GoodsModifyNumActivity.this);
			if(!TextUtils.isEmpty(jsonResult)){
				try {
					JSONObject resultObj = new JSONObject(jsonResult);
					JSONObject errNoObj = new JSONObject(resultObj.getString("result"));
					int errNo = errNoObj.getInt("errNo");
					if(errNo == 0){
						JSONObject dataObj = new JSONObject(resultObj.getString("data"));
						ordersId = dataObj.getString("ordersId");
					}else {
						// The UI cannot be touched from this thread, so the code is posted to
						// mHandler and ordersId is set empty.
						ordersId = "";
						mHandler.sendEmptyMessage(errNo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return ordersId;
		}

		@Override
		protected void onPostExecute(String ordersId) {
			// An empty id means the server sent an error, which mHandler reports, so nothing
			// opens. A null id means the read or the parse failed.
			if(ordersId == null){
				ToastHelper.showInfoToast(GoodsModifyNumActivity.this, "网络不给力,请重试", 1000);
			}else if(!TextUtils.isEmpty(ordersId)){
				Intent intent = new Intent(GoodsModifyNumActivity.this, GoodsPayActivity.class);
				intent.putExtra("orderId", ordersId);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * 实时计算价格金额
	 * @param number
	 */
	private void countPriceByNum(int number){
		// The result is shown with two decimals. For example, perPrice 12.5 × 3 shows "¥37.50".
		String priceStr = "<font color='#ff0087'>¥" + String.format(Locale.US, "%.2f", perPrice * number) + "</font>";
		// Html.fromHtml turns the font tag into a colored span for the TextView.
		mGoodsSubValueText.setText(Html.fromHtml(priceStr));
	}

	/**
	 * Holds the button's flag so one listener class serves both minus and plus.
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
	 * The limit is read back from mLimitNumText on each press: "不限" gives totle -1, an integer is
	 * used as is, and other text returns with no change. number counts only button presses; typed
	 * text is not read back into it, so the next press continues from the last stepped value.
	 */
	private void changeNumber(int flag) {
		String limitStr = mLimitNumText.getText().toString();
		if ("不限".equals(limitStr)) {
			totle = -1;
		} else {
			try {
				totle = Integer.parseInt(limitStr);
			} catch (NumberFormatException e) {
				return;
			}
		}
		// A positive limit keeps the count within 1..totle. Example: with limit 3 and number 2,
		// plus gives 3 and dims plus, and another plus leaves 3. A limit of 0 or below, including
		// unlimited, takes the else branch, which has no upper bound.
		if (totle > 0) {
			if (flag == 0) { // 减
				if (number > 1) {
					number--;
				}
			} else if (flag == 1) { // 加
				if (totle > number) {
					number++;
				}
			}
			// setText fires the text watcher, which recomputes the subtotal, so this branch needs
			// no direct countPriceByNum call.
			numEditText.setText(number + "");
			if (number <= 1) { // 当数量为1或小于1时减号按钮失效
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
			} else {
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub);
			}
			if (number >= totle) { // 当数量达到最大可购数量时加号按钮失效
				addBtn.setBackgroundResource(R.drawable.bg_icon_add_invalid);
			} else {
				addBtn.setBackgroundResource(R.drawable.bg_icon_add);
			}
		} else {
			if (flag == 0) { // 减
				if (number > 1) {
					number--;
				}
			} else if (flag == 1) { // 加
				number++;
			}
			// In this branch the subtotal is set both by the watcher and by the direct call below,
			// and plus is never dimmed because there is no maximum.
			numEditText.setText(number + "");
			//调用函数设置金额
			countPriceByNum(number);
			if (number <= 1) { // 当数量为1或小于1时减号按钮失效
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
			} else {
				subBtn.setBackgroundResource(R.drawable.bg_icon_sub);
			}
		}
	}
	
	/**
	 * Only delegates to the default back handling, which finishes this screen.
	 */
	@Override
    public void onBackPressed() {
       super.onBackPressed();
    }
	
}
