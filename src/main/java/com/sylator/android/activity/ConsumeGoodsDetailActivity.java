/*
 * Shows the detail of one purchased goods order and links to rating it and to the goods page. init
 * reads detailId and status from the intent, picks a header for status 1 or 2, and starts
 * LoadConsumeGoodsDetailTask. The task's background step fetches and parses the order and stores
 * it in data. Results reach the main thread only through handler: message 0 fills the views from
 * data, while error codes 1007, 1009 and 1010 show a toast, and 1007 also opens login. The rating
 * and goods-name click handlers ignore taps until data is set.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.bean.ConsumeGoodsDetailData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;

import org.json.JSONObject;

public class ConsumeGoodsDetailActivity extends Activity {
	private final String TAG = "ConsumeGoodsDetailActivity";
	
	// back button and header display
	private LinearLayout back = null;
	private TextView   headerDisplay = null;
	private String     headerString = null;
	
	// actions button: judge and delete
	private Button judge = null;
	private Button delete = null;
	
	/**
	 * Taken from the intent and sent unchanged as the detailId and status query parameters.
	 */
	private String    detailId = null;
	/**
	 * Only 1 and 2 choose a header string; any other value, including the -1 default, leaves
	 * headerString null.
	 */
	private int       status = -1;	
	
	// TextView
	private TextView orderCode = null;    // order code
	private TextView goodsName = null;
	private TextView shopName = null;
	private TextView number = null;
	private TextView money = null;
	private TextView coin = null;
	private TextView payWay = null;
	private TextView buyTime = null;;
	private TextView invalidTime = null;
	
	private ConsumeGoodsDetailData data = null;
	private RelativeLayout goodNameLayout = null;
	
    /**
     * Created as a field while the activity is constructed, so its messages run on the main
     * thread, where the views may be touched. Each message's what is 0 for success or the server's
     * errNo.
     */
    Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 0:
					_updateUI(); 
					break;
				case 1007:
					_showGetResetDialog(1007);
					// Login is started without a result, so this screen does not reload after
					// signing in.
					Intent intent = new Intent(ConsumeGoodsDetailActivity.this, LoginRegisterActivity.class);
					startActivity(intent);
					break;
				case 1009:
					_showGetResetDialog(1009);
					break;
				case 1010:
					_showGetResetDialog(1010);
					break;
				default:
					break;
			}
		}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_goodsdetail);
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

	protected void initViews() {
		back = (LinearLayout)findViewById(R.id.consumegoodsdetail_back_layout);
		headerDisplay = (TextView)findViewById(R.id.consumegoodsdetail_top_title);
		judge = (Button)findViewById(R.id.consumegoodsdetail_judge);
		delete = (Button)findViewById(R.id.consumegoodsdetail_delete);
	
		orderCode = (TextView)findViewById(R.id.consumegoodsdetail_ordercode);
		goodsName = (TextView)findViewById(R.id.consumegoodsdetail_goodsname);
		shopName = (TextView)findViewById(R.id.consumegoodsdetail_goodsshopname);
		number = (TextView)findViewById(R.id.consumegoodsdetail_goodsnum);
		money = (TextView)findViewById(R.id.consumegoodsdetail_goodsmoney);
		coin = (TextView)findViewById(R.id.consumegoodsdetail_goodscoin);
		payWay = (TextView)findViewById(R.id.consumegoodsdetail_payway);
		buyTime = (TextView)findViewById(R.id.consumegoodsdetail_buytime);
		invalidTime = (TextView)findViewById(R.id.consumegoodsdetail_invalidtime);
	
		goodNameLayout = (RelativeLayout)findViewById(R.id.consumegoodsdetail_goodsname_layout);
	}
	
	protected void initEvents() {
		// click return button.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// click judge button.
		judge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// data is null until a successful load, so early taps are ignored instead of
				// reading a missing order.
				if(data == null) return;
				Intent intent = new Intent(ConsumeGoodsDetailActivity.this, ConsumeJudgeActivity.class);
				intent.putExtra("shopId", data.getShopId());
				// The order is identified to the rating screen by its detailId passed as orderId,
				// together with ordersCode and shopId.
				intent.putExtra("orderId", data.getDetailId());
				intent.putExtra("orderCode", data.getOrdersCode());
				startActivity(intent);
			}
		});
		
		// click delete button
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		goodNameLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				if(data == null) return;
				Intent intent = new Intent(ConsumeGoodsDetailActivity.this, GoodsDetailActivity.class);
				int goodsId = NumFormatConvert.StrToInt(data.getDetailId());
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("goodsName", data.getGoodsName());
				startActivity(intent);
			}
		});
	}
	
	protected void init() {
		Intent intent = getIntent();
		detailId = intent.getStringExtra("detailId");		
		status = intent.getIntExtra("status", -1);
		if(status == 1) {
			headerString = getString(R.string.txt_minedrinkbill_toconsume);
		}else if(status == 2) {
			headerString = getString(R.string.txt_minedrinkbill_consumed);
		}		
		headerDisplay.setText(headerString);		
		_loadConsumeGoodsDetailData();
	}
	
	// update UI
	private void _updateUI() {
		String moneyStr = getString(R.string.txt_billtopay_header_money);
		// The resource strings are format templates, and the server's goodsPrice and paoMoney
		// values are substituted into them.
		moneyStr = String.format(moneyStr, data.getGoodsPrice());
		String coinStr = getString(R.string.txt_billtopay_header_moneyextra);
		coinStr = String.format(coinStr, data.getPaoMoney());
		// When the end-time text contains "还剩", the delete button is hidden.
		if(data.getEndTime().contains("还剩")) {
			delete.setVisibility(View.INVISIBLE);
		}
		orderCode.setText(data.getOrdersCode());
		goodsName.setText(data.getGoodsName());
		shopName.setText(data.getShopName());
		number.setText(data.getGoodsNum());
		money.setText(moneyStr);
		coin.setText(coinStr);
		payWay.setText(data.getOperations());
		buyTime.setText(data.getStartTime());
		invalidTime.setText(data.getEndTime());
	}
	
	// get data
	private void _loadConsumeGoodsDetailData() {
		// String concatenation turns a missing detailId into the text "null" in the query.
		String params = "?detailId=" + detailId
	  		          + "&status=" + status;
		String url = "https://m.api.nightlife.example/v1.0.5/shop/everorderdetail";	
		new LoadConsumeGoodsDetailTask().execute(url + params); 
	}
	
	private class LoadConsumeGoodsDetailTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			// Parsing and the handler message both happen inside this call, so onPostExecute has
			// no work left to do.
			_loadJsonConsumeGoodsDetailData(strUrl);
			return strUrl;
		}
		
		@Override
		protected void onPostExecute(String str) {	
		}
	}
	
	// load json data
	private void _loadJsonConsumeGoodsDetailData(String url) {
		  try {
		  String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
		  Log.i(TAG, "jsonResult = " + jsonResult);
		  if(jsonResult != null) {
		   JSONObject jsonObject = new JSONObject(jsonResult);
		   // errNo is read from the result object. A missing key or malformed JSON throws into the
		   // catch, so no message is posted and the screen stays unfilled.
		   JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
		   int errNo = result.getInt("errNo");
		   switch(errNo) {
		   	case 0:
			    // Every field is read before data is assigned, so a single missing key leaves data
			    // null rather than half-filled.
			    JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
			    Log.i(TAG, "dataJson = " + dataJson.toString());
			    String detailId = dataJson.getString("detailId");
			    String ordersCode = dataJson.getString("ordersCode");
			    String goodsName = dataJson.getString("goodsName");
			    String goodsNum = dataJson.getString("goodsNum");
			    String goodsPrice = dataJson.getString("goodsPrice");
			    String paoMoney = dataJson.getString("paoMoney");
			    String operations = dataJson.getString("operations");
			    String startTime = dataJson.getString("startTime");
			    String endTime = dataJson.getString("endTime");
			    String orderStatus = dataJson.getString("orderStatus");
			    String shopName = dataJson.getString("shopName");
			    int    shopId = dataJson.getInt("shopId");
			    data = new ConsumeGoodsDetailData(detailId, ordersCode, goodsName, goodsNum, goodsPrice, paoMoney, operations, startTime, endTime, orderStatus, shopName, shopId);
			    Log.i(TAG, "data = " + data.toString());
			    // Posted only after data is assigned, which guarantees _updateUI finds the order.
			    handler.sendEmptyMessage(0);
		   		break;
		   	case 1007:
		   	case 1010:
		   		// Error codes go to the handler unchanged, and it picks the toast from the code.
		   		handler.sendEmptyMessage(errNo);
		   		break;
		   	case 1009:
		   		handler.sendEmptyMessage(errNo);
		   		break;
		   	// Any other errNo is dropped silently.
		   	default:
		   		break;
		   }
		  }
		  }
		  catch(Exception e) {
		   e.printStackTrace();
		  }
	}
	
	// show error prompt for the given code
	private void _showGetResetDialog(int index) {
		// Only the listed codes show a toast; any other value shows nothing.
		switch (index) {
		case 0:
			Toast.makeText(this, getString(R.string.txt_findpassword_prompt_inputphonenumber), Toast.LENGTH_SHORT).show();
			break;
		case 1007:
			Toast.makeText(this, getString(R.string.txt_errCode_1007), Toast.LENGTH_SHORT).show();
			break;
		case 1009:
			Toast.makeText(this, getString(R.string.txt_errCode_1009), Toast.LENGTH_SHORT).show();
			break;
		case 1010:
			Toast.makeText(this, getString(R.string.txt_errCode_1010), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
