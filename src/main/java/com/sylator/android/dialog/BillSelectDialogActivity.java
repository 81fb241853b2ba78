/*
 * Shows a full-width filter panel placed below a given offset and lists shops as buttons. onCreate
 * reads status and layoutHeight from the intent and positions the window, then starts an
 * AsyncTask. That task fetches the shop list on a background thread. The fetch fills shopList,
 * with fixed default entries first, and posts codes to the handler. On the main thread the handler
 * builds the button grid or shows an error toast, and code 1007 also opens the login screen.
 * Tapping a button returns its shop id as "shopId" with RESULT_OK and closes the panel.
 */
package com.sylator.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.bean.BaseShopInfo;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Fuction 订单筛选界面, 可选择列表
 *
 */
public class BillSelectDialogActivity extends Activity implements View.OnClickListener 
{
	private static final String TAG = "BillSelectDialogActivity";
	/**
	 * Offset from the caller, used as the window's vertical position.
	 */
	private int layoutHeight = -1;
	/**
	 * Sent as the query parameter and used to pick the extra default entries.
	 */
	private int status = -1;
	/**
	 * Written on the background thread and read on the main thread only after message 0 is
	 * handled.
	 */
	private List<BaseShopInfo> shopList = new ArrayList<BaseShopInfo>();

	private static float density;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	  	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.club_area_item);
		
		init();
		loadData();
	}
	
	/**
	 * @Fuction 布局初始化
	 */
	private void init()
	{
		density = getResources().getDisplayMetrics().density;
		Log.i(TAG, "density = " + density);
		Intent intent = getIntent();
		status = intent.getIntExtra("status", -1);
		layoutHeight = intent.getIntExtra("layoutHeight", -1);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		// The status bar height is subtracted from the passed offset; if the reflection lookup
		// fails it is 0 and the offset is used unchanged.
		lp.y = layoutHeight - getStatusHeight();
		lp.gravity = Gravity.TOP;
		getWindow().setAttributes(lp);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getString(R.string.find_select));
	}
	
	/**
	 * @Fuction 添加动态生成的布局,UI显示接口
	 * @param shopList
	 */
	private void addContendIntoView(List<BaseShopInfo> shopList)
	{
		//获取窗体的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int size = shopList.size();
		//生成动态内容的Layout
		RelativeLayout layout = new RelativeLayout(this);
		Button[] Btn = new Button[size];
		int j = -1;
        for(int i = 0; i <= size - 1; i++)
        {
        	Btn[i] = new Button(this);
        	BaseShopInfo info = shopList.get(i);
        	// The view id carries the shop id, and the tag keeps the whole info object for the
        	// click handler.
        	Btn[i].setId(info.getShopId());
        	String name = info.getShopName();
        	// Names over seven characters are cut to seven plus "...".
        	if(name.length() > 7)
        	{
        		name = name.substring(0, 7) + "...";
        	}
        	Btn[i].setText(name);
        	Btn[i].setMaxLines(2);
        	Btn[i].setEllipsize(TextUtils.TruncateAt.END);
        	//保存类型对象
        	Btn[i].setTag(info);
        	//设定背景
        	Btn[i].setBackgroundResource(R.drawable.bg_pop_btn);
        	//设置文字颜色list
        	ColorStateList csl = getResources().getColorStateList(R.color.pop_btn_txt_color);
        	if (csl != null) 
        	{
        		Btn[i].setTextColor(csl);
        	}
        	Btn[i].setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					BaseShopInfo d =(BaseShopInfo) v.getTag();
					Intent result = new Intent();
					result.putExtra("shopId", d.getShopId());
					setResult(RESULT_OK,result);
					finish();
					overridePendingTransition(0,R.anim.out_downtoup);
				}
			});
        	//设置按钮数据格式,每行三个均分
        	RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((width-80)/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	// j starts at -1 and rises on every third button, so buttons 0 to 2 are row 0, buttons
        	// 3 to 5 are row 1, and so on.
        	if(i % 3 == 0)
        	{
        		j++;
        	}
        	// Example: screen width 1080 gives a column width of 333, so the third column starts
        	// at (333 + 20) * 2 + 10 = 716; row 1 has a top margin of 1 * 125 + 20 = 145.
        	btParams.leftMargin = ((width-80)/3 +20)*(i%3)+10 ;
        	btParams.topMargin = j*125 + 20;
        	layout.addView(Btn[i], btParams);
        }
        //获取原Layout进行动态布局添加
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);
		// Each message 0 appends a new grid layout to top_layout.
		topLayout.addView(layout);
	}
	
	/**
	 * @Fuction 线程访问网络获取店家数据
	 */
	private void loadData()
	{
		String params = "?status="+ status;
		String url = "https://m.api.app.example/v1.0.5/shop/ordershopslist";
		new LoadOrderShopTask().execute(url + params);
	}
	
	/**
	 * @Fuction 获取订单店家列表
	 * @param url
	 */
	private void _loadHttpOrderShopData(String url)
	{
		// The default entries always come first. On an empty reply or any exception, only the
		// default entries are shown, with an error toast.
		List<BaseShopInfo> list = new ArrayList<BaseShopInfo>();
		// Defaults are copied in first, so server shops always follow them.
		list.addAll(_getDefaultShopList());
		try 
		{
			String result = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			// Empty or null reply: show defaults via message 0, then the network toast via -1.
			if(TextUtils.isEmpty(result))
			{
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				shopList.clear();
				shopList.addAll(_getDefaultShopList());
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(-1);
				return;
			}
			JSONObject object = new JSONObject(result);
			// If the result object or its errNo cannot be read, the exception path below handles
			// it.
			JSONObject result_errcode = JSONUtils.getJSONObject(object, "result", null);
			int errNo = result_errcode.getInt("errNo");
			
			switch(errNo)
			{
			// Success: each data entry is appended after the defaults. When data is null no
			// message is sent, so no buttons appear.
			case 0:
				JSONArray arr_data = JSONUtils.getJSONArray(object, "data", null);
				if(null != arr_data) 
				{
					int len = arr_data.length();
					for(int i = 0 ; i < len; i++)
					{
						JSONObject array = arr_data.getJSONObject(i);
						int shopId = array.getInt("shopId");
						String shopName = array.getString("shopName");
						BaseShopInfo data = new BaseShopInfo(shopId, shopName);

						list.add(data);
					}
					Log.i(TAG, "Shop list = " + list.toString());
					shopList.clear();
					shopList.addAll(list);
					handler.sendEmptyMessage(0);
				}
				break;
			// These codes only show a toast; shopList is left unchanged.
			case 1002: 
			case 1004: 
			case 1008: 
			case 1009: 
			case 1010: 
				handler.sendEmptyMessage(errNo);
				break;
			// 1007 shows a toast and then opens the login screen. Any other errNo sends nothing.
			case 1007: 
				handler.sendEmptyMessage(errNo);
				break;
			}
		} 
		catch (Exception e) 
		{
			// Any exception, including a malformed entry, shows the defaults plus the parse-error
			// toast (-2).
			e.printStackTrace();
			shopList.clear();
			shopList.addAll(_getDefaultShopList());
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessage(-2);
		}
	}
	
	/**
	 * @Fuction 获取默认的下拉列表
	 * 
	 * @return 返回默认的下拉列表
	 */
	private List<BaseShopInfo> _getDefaultShopList()
	{
		// Ids 0 to 2 are always present; status 2 adds id 3, status 3 adds ids 4 and 5, and other
		// statuses add nothing.
		List<BaseShopInfo> list = new ArrayList<BaseShopInfo>();
		BaseShopInfo infoAll = new BaseShopInfo(0, getString(R.string.txt_billselect_all));
		BaseShopInfo infoSeat = new BaseShopInfo(1, getString(R.string.txt_billselect_seat));
		BaseShopInfo infoDrink = new BaseShopInfo(2, getString(R.string.txt_billselect_drink));

		list.add(infoAll);
		list.add(infoSeat);
		list.add(infoDrink);
		switch(status)
		{
		case 2:
			BaseShopInfo infoDebook = new BaseShopInfo(3, getString(R.string.txt_billselect_debook));
			list.add(infoDebook);
			break;
		case 3:
			BaseShopInfo infoCancel = new BaseShopInfo(4, getString(R.string.txt_billselect_cancel));
			BaseShopInfo infoInvalid = new BaseShopInfo(5, getString(R.string.txt_billselect_invalid));
			list.add(infoCancel);
			list.add(infoInvalid);
			break;
		}
		
		return list;
	}
	
	/**
	 * @function 获取状态栏高度
	 * @return
	 */
	private int getStatusHeight()
	{
		// Reads the internal dimension resource by reflection; returns 0 if any step throws.
		int statusHeight = 0;
		try
		{
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return statusHeight;
	}
	
    /**
     * @function 线程异步加载订单店家数据
    */ 
    private class LoadOrderShopTask extends AsyncTask<String, String, String> 
    {
		/**
		 * The work runs in doInBackground; the returned URL goes to an empty onPostExecute, and
		 * all UI changes go through the handler.
		 */
		@Override
        protected void onPreExecute() 
		{
			 super.onPreExecute();
		}
    	@Override
		protected String doInBackground(String... url) 
		{
	        String strUrl = url[0];
	        Log.i(TAG, "url = " + strUrl);
	        _loadHttpOrderShopData(strUrl);
			return strUrl;
		}

		@Override
        protected void onPostExecute(final String result)
		{
			
		}
    }
    
	/**
	 * Empty; the shop buttons use their own listeners.
	 */
	@Override
	public void onClick(View v) 
	{
		
	}
	
	/**
	 * Every close, including one after a selection, plays the slide-up exit animation.
	 */
	@Override
	public void finish() 
	{
		super.finish();
		overridePendingTransition(0, R.anim.out_downtoup);
	}
	
	
	
	/**
	 * Created during construction on the main thread, so messages from the worker run on the UI
	 * thread. Codes: 0 builds buttons, -1 network toast, -2 parse toast, and the server error
	 * codes show a toast keyed by the code.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				addContendIntoView(shopList);
				break;
			case -1:
				new ToastDialog(BillSelectDialogActivity.this, getString(R.string.txt_errCode_network), 1500, BillSelectDialogActivity.this);
				break;
			case -2:
				new ToastDialog(BillSelectDialogActivity.this, getString(R.string.txt_errCode_jsonnull), 1500, BillSelectDialogActivity.this);
				break;
			case 1002: 
			case 1004: 
			case 1008: 
			case 1009: 
			case 1010: 
				new ToastDialog(BillSelectDialogActivity.this, msg.what, 1500, BillSelectDialogActivity.this);
				break;
			case 1007: 
				new ToastDialog(BillSelectDialogActivity.this, msg.what, 1500, BillSelectDialogActivity.this);
				// The login screen opens on top; this panel is not finished.
				Intent intentA = new Intent(BillSelectDialogActivity.this, LoginRegisterActivity.class);
				startActivity(intentA);
				
				break;
			}
		}
	};

}
