/*
 * Lets the user choose a payment channel for the payId received in the intent. pay() builds a
 * request URL, and PayTask fetches and parses it on a background thread, reading result.errNo and
 * data.param. For the alipay and weixin channels it also calls that SDK from the background thread
 * and replaces errNo with a local status code. Every outcome is posted as one Message to mHandler,
 * which reacts on the UI thread; for unionpay, mHandler starts the UPPay plugin, whose answer
 * arrives in onActivityResult. A successful payment opens DrinksBillActivity with showData 2 and
 * adds this activity to two lists held in BaseApplication.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.android.app.sdk.AliPay;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.ResultMessage;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

public class ChoosePaymentActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout alipay_layout;
	private LinearLayout tenpay_layout;
	private LinearLayout upcash_layout;
	private LinearLayout weixin_pay_layout;
	// 微信支付
	private IWXAPI api;
	private  String payId;
	private LinearLayout closeLayout  ;
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach it
	 * statically.
	 */
	public static ChoosePaymentActivity choosePaymentActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		choosePaymentActivity = this;
		setContentView(R.layout.activity_payment);
		payId = getIntent().getStringExtra("payId");
		// Copied to a static field on the application, so the id stays readable after this
		// activity is gone.
		BaseApplication.payId = payId;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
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
	private void initView(){
		closeLayout = (LinearLayout) findViewById(R.id.close_btn);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ChoosePaymentActivity.this.finish();
				
			}
		});
		alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
		tenpay_layout = (LinearLayout) findViewById(R.id.tenpay_layout);
		// The hidden tenpay row gets a listener, but onClick has no case for its id, so a click on
		// it would do nothing.
		tenpay_layout.setVisibility(View.GONE);
		weixin_pay_layout = (LinearLayout) findViewById(R.id.weixin_pay_layout);
		upcash_layout = (LinearLayout) findViewById(R.id.upcash_layout);
		alipay_layout.setOnClickListener(this);
		tenpay_layout.setOnClickListener(this);
		weixin_pay_layout.setOnClickListener(this);
		upcash_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.alipay_layout:
			pay("alipay");
			break;
		case R.id.weixin_pay_layout:
			pay("weixin");
			break;
		case R.id.upcash_layout:
			pay("unionpay");
			break;
		}
		
	}
	/**
	 * 获取支付地址
	 */
	private void pay(String pay_code){
		// payId is concatenated without URL encoding; a null payId becomes the text "null".
		String param = "?mobile=1&pay_code="+pay_code+"&pay_id="+payId;
		StringBuffer url = new StringBuffer();
		url.append("https://m.api.example/v1.0.5/");
		url.append("payment/pay/getpayurl");
		url.append(param);
		Log.i("ChoosePaymentActivity",url.toString());
		// doInBackground depends on this order: params[0] is the URL and params[1] is the channel
		// code stored in ResultMessage.
		new PayTask().execute(new String[]{url.toString(),pay_code});
	}
	
	private class PayTask extends AsyncTask<String,Void,Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			Message msg = new Message();
			try {
				String jsonResult = NetTool.readTxtFile(params[0],"UTF-8",120000);
				// An empty response becomes what = -1, which shows the network-error dialog.
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObject = JSONUtils.getJSONObject(jsonObj, "result", null);
					int errNo = errObject.getInt("errNo");
					ResultMessage rm = new ResultMessage();
					rm.setType(params[1]);
					// With a non-zero server errNo, no obj is set and the code is posted as is:
					// 1001 shows the unsupported-method toast, and unhandled codes do nothing. For
					// errNo 0 and a channel other than alipay or weixin, what stays 0 and obj is
					// the ResultMessage.
					if (errNo == 0) {
						JSONObject dataJson = JSONUtils.getJSONObject(jsonObj, "data", null);
						String str=dataJson.optString("param");
						rm.setResult(str);
						msg.obj = rm;
						
						if(rm.getType().equals("alipay")){
							String result = rm.getResult();
							AliPay alipay = new AliPay(ChoosePaymentActivity.this, mHandler);
							// pay blocks until it returns a status string, so it runs here off the
							// UI thread. Example: rs = "resultStatus={1234};memo={x};result={}"
							// gives imemoStart = 0 + 14 = 14 and imemoEnd = 18, so tradeStatus =
							// "1234". The memo then starts at 18 + 7 = 25 and ends at 27, so "{x"
							// has its brace removed and becomes "x".
							String rs=alipay.pay(result);
							String tradeStatus = "resultStatus={";	
							int imemoStart = rs.indexOf("resultStatus=");	
							imemoStart+=tradeStatus.length();	
							int imemoEnd = rs.indexOf("};memo=");	
							tradeStatus = rs.substring(imemoStart, imemoEnd);	
							Log.i("ChoosePaymentActivity", "支付tradeStatus  = "+tradeStatus);
							int resultEnd = rs.indexOf("};result=");
							imemoEnd = imemoEnd+"};memo=".length();
							String errMag = rs.substring(imemoEnd,resultEnd).replace("{","");
							// "9000" maps to 100, the handler's success path. Any other status
							// maps to -100, with the memo text replacing obj for the toast.
							if ("9000".equals(tradeStatus)) {
		                       errNo = 100;
		                    } else {
		                    	errNo = -100;
		                    	msg.obj = errMag;
		                    }
						}
						if(rm.getType().equals("weixin")){
							// 微信版本是否支持支付
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
							if(isPaySupported){
								PayReq req = new PayReq();
								// getString throws if a key is missing, which lands in the catch
								// and becomes -1.
								req.appId			= dataJson.getString("appid");
								req.partnerId		= dataJson.getString("partnerid");
								req.prepayId		= dataJson.getString("prepayid");
								req.nonceStr		= dataJson.getString("noncestr");
								req.timeStamp		= dataJson.getString("timestamp");
								req.packageValue	= dataJson.getString("package");
								req.sign			= dataJson.getString("sign");
								Log.i("ChoosePaymentActivity", "请求支付参数 = appId="+req.appId+",partnerId="+req.partnerId+",prepayId="+req.prepayId
										+",nonceStr="+req.nonceStr+",timeStamp="+req.timeStamp+",packageValue="+req.packageValue+",sign="+req.sign);
								boolean b = api.sendReq(req);
								Log.i("weixin", "调用微信接口返回==="+b);
								// A request that was sent maps to 200, which the handler ignores;
								// a request that was not sent maps to -300.
								if(b){
									errNo = 200;
								}else{
									errNo = -300;
									Log.i("ChoosePaymentActivity", "调用失败");
								}
							}else{
								errNo = -200;
							}
						}	
					}
					msg.what = errNo;
				}else {
					msg.what = -1;
				}
			} catch (Exception e) {
				// Any exception from reading, parsing or an SDK call ends here as -1, so exactly
				// one message is always posted below.
				msg.what = -1;
				e.printStackTrace();
			}
			mHandler.sendMessage(msg);
			// There is no onPostExecute, so the return value is unused and results reach the UI
			// only through mHandler.
			return null;
		}
		
	}

	/**
	 * Passed unchanged as the mode argument of startPayByJAR.
	 */
	String mMode = "00";
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			switch (msg.what) {
			case -100:
				String errMsg = msg.obj.toString();
				// An empty memo, as in "{}", produces no toast.
				if(!TextUtils.isEmpty(errMsg))
				ToastHelper.showInfoToast(ChoosePaymentActivity.this, errMsg, 2000);
				
			   break;
			case -1:
				AlertDialog.Builder builder = new AlertDialog.Builder(ChoosePaymentActivity.this);
   				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			break;
			case 0:
				ResultMessage rm = (ResultMessage)msg.obj;
				// Only non-alipay, non-weixin channels can arrive with code 0, since those two
				// branches always overwrite errNo; of these, only unionpay starts the plugin.
				if(rm.getType().equals("unionpay")){
					UPPayAssistEx.startPayByJAR(ChoosePaymentActivity.this, PayActivity.class, null, null, rm.getResult(), mMode);
				}
				break;
			case 100:
				intent.setClass(ChoosePaymentActivity.this, DrinksBillActivity.class);
				intent.putExtra("showData", 2);
				ToastHelper.showInfoToast(ChoosePaymentActivity.this, "支付成功", 2000);
				startActivity(intent);
				// The activity is added to both application lists instead of being finished here.
				BaseApplication.bill_activityList.add(ChoosePaymentActivity.this);
				BaseApplication.club_activityList.add(ChoosePaymentActivity.this);
				break;
			case 200:
			break;
			case 1001:
				ToastHelper.showInfoToast(ChoosePaymentActivity.this, "暂不支持该支付方式", 1000);
				break;
			case -200:
				ToastHelper.showInfoToast(ChoosePaymentActivity.this, "不支持微信支付", 1000);
			break;
			case -300:
				ToastHelper.showInfoToast(ChoosePaymentActivity.this, "调用微信支付失败", 1000);
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		if(data!=null){
			Intent intent = new Intent();
			// The plugin's "pay_result" is compared case-insensitively; only "success" leads
			// anywhere, opening the bill screen just as code 100 does in the handler.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				intent.setClass(this, DrinksBillActivity.class);
				intent.putExtra("showData", 2);
				ToastHelper.showInfoToast(this, "支付成功", 2000);
				startActivity(intent);
				BaseApplication.bill_activityList.add(this);
				BaseApplication.club_activityList.add(this);
			} else if (str.equalsIgnoreCase("fail")) {
			   // 支付失败
			} else if (str.equalsIgnoreCase("cancel")) {
			   // 取消支付
			}
		}
	}

}
