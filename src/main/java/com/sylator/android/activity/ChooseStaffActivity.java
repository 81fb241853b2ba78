/*
 * Lets the user pick one staff member per shop for the booking named by the payId extra, then
 * sends the picks to the server. Shop and staff lists come either from intent extras or from a
 * network fetch on an AsyncTask. The flag field holds the shop count and chooses between the
 * single-row grid and the multi-shop grid. A tap on the single grid, or a multyStaffSelect
 * broadcast carrying row and column, opens the staff detail screen with request code 0.
 * onActivityResult then marks the choice and records it in stoList, and the finish button
 * serializes stoList and posts it on a worker thread.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.MultiStaffAdapter;
import com.sylator.android.adapter.StaffAdapter;
import com.sylator.android.bean.ShopStaffData;
import com.sylator.android.bean.StaffData;
import com.sylator.android.bean.StaffToData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseStaffActivity extends Activity {
	/**
	 * Set to the newest instance in onCreate so other code can reach the live screen through this
	 * public static field.
	 */
	public static ChooseStaffActivity chooseStaffActivity = null;
	// 视图
	private GridView gridView = null;
	/**
	 * Multi-shop grid, used when flag > 1; gridView is the single-shop grid.
	 */
	private GridView multiGV = null;
	private LinearLayout noChoose = null;
	private Button finishChoose = null;
	private View line = null;
	// 适配器
	private StaffAdapter adapter = null;		// 单排适配器
	private MultiStaffAdapter mAdapter = null;	// 多排适配器
	// Model
	private ArrayList<ShopStaffData> staffList = null;		// 多组数据
	private ArrayList<StaffData> sdList = null;				// 单组数据
	/**
	 * Filled by setData from the first shop's id; stays -1 until then and is sent as the shopId
	 * extra in single-shop mode.
	 */
	private int singleShopId = -1;
	private final String TAG = "ChooseStaffActivity";
	/**
	 * Shop count. It comes from the flag extra, or from the length of the data array once a fetch
	 * finishes. A value above 1 means multi-shop mode and exactly 1 means single-shop mode.
	 */
	private int flag = -1;
	private ReceiveBroadCast receiveSelectBroadCast = null;
	/**
	 * row and column are written by the receiver only after bounds checks. pos is written by the
	 * single-grid click. onActivityResult reads them to know which staff member the detail screen
	 * returned for.
	 */
	private int row = -1, column = -1, pos;	// 记录选中的服务员所在的商店行号和列号，以及单排中的位置
	private Boolean isFromClub = null , isFromBill = null;
	// 参数
	private List<StaffToData> stoList = new ArrayList<StaffToData>();
	private String payId;;	// 预约号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_staff);
		chooseStaffActivity = this;
		payId = getIntent().getStringExtra("payId");
		flag = getIntent().getIntExtra("flag",-1);
		staffList = (ArrayList<ShopStaffData>) getIntent().getSerializableExtra("multiList");
		sdList = (ArrayList<StaffData>) getIntent().getSerializableExtra("sdList");
		isFromClub = getIntent().getBooleanExtra("isFromClub", false);
		isFromBill = getIntent().getBooleanExtra("isFromBill", false);
		initView();
		initEvents();
		// When the multiList extra is present, no request is made. Otherwise a payId triggers a
		// fetch. With neither, no adapter is ever set.
		if (staffList != null) {
			setData();
		}else if (payId!=null) {
			load(payId);
		}
	}

	// 初始化视图
	private void initView() {
		gridView = (GridView) findViewById(R.id.gv);
		multiGV = (GridView) findViewById(R.id.multi_gv);
		noChoose = (LinearLayout) findViewById(R.id.staff_no_choose);
		finishChoose = (Button) findViewById(R.id.finish_choose);
		line = (View) findViewById(R.id.divider_line);

		// Uses flag as it stands now. After a fetch, setData applies the visibility again, because
		// the fetch can change flag.
		if (flag > 1) {			
			gridView.setVisibility(View.INVISIBLE);
			multiGV.setVisibility(View.VISIBLE);
			line.setVisibility(View.INVISIBLE);
		} else {		
			gridView.setVisibility(View.VISIBLE);
			multiGV.setVisibility(View.INVISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}

	// 初始化响应事件
	private void initEvents() {
		// 点击不选择服务员
		noChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Both branches open the bill screen with showData 2; only the single-shop branch
				// adds shopId.
				intent.setClass(ChooseStaffActivity.this, DrinksBillActivity.class);
				// 如果是多个店铺
				if (flag > 1) {
					intent.putExtra("isFromClub", isFromClub);
					intent.putExtra("isFromBill", isFromBill);
					intent.putExtra("showData", 2);
					startActivity(intent);
				} else {
					intent.putExtra("shopId", singleShopId);
					intent.putExtra("isFromClub", isFromClub);
					intent.putExtra("isFromBill", isFromBill);
					intent.putExtra("showData", 2);
					startActivity(intent);
				}
				// 将自己加入订单流程
				BaseApplication.bill_activityList.add(ChooseStaffActivity.this);
				BaseApplication.club_activityList.add(ChooseStaffActivity.this);
			}
		});

		// 点击完成选择服务员
		finishChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs off the main thread because Android forbids network calls on
				// it.
				new Thread() {

					@Override
					public void run() {
						String params, urlStr, json;
						// 将服务员数据转化成json传给服务器
						json = setJsonData(stoList);
						urlStr = "https://m.api.venue.example/v1.0.5/shop/selectthewaiter";
						// For example, payId P1 with one pick gives
						// payId=P1&params=[{"shopId":"3","staffId":"7"}].
						params = "payId=" + payId + "&params=" + json;
						Log.i(TAG, "顾问预约" + urlStr + params);
						try {
							String result = NetTool.sendTxtWithSessionId(urlStr, params);
							JSONObject jsonObject;
							jsonObject = new JSONObject(result);
							// The status code sits in the nested result object, not at the top
							// level.
							int errNo = JSONUtils.getJSONObject(jsonObject, "result", null).getInt("errNo");
							Log.i(TAG, "顾问预约结果" + errNo);
							switch (errNo) {
							case 0:// 成功
								ToastHelper.showInfoToast(ChooseStaffActivity.this, "预约成功");
								Intent intent = new Intent();
								intent.setClass(ChooseStaffActivity.this, DrinksBillActivity.class);
								// 如果是多个场馆
								if (flag > 1) {
									intent.putExtra("isFromClub", isFromClub);
									intent.putExtra("showData", 2);
									intent.putExtra("isFromBill", isFromBill);
									// Request code 2 is not handled by onActivityResult, which
									// only reacts to code 0.
									startActivityForResult(intent, 2);
								} else {
									intent.putExtra("shopId", singleShopId);
									intent.putExtra("isFromClub", isFromClub);
									intent.putExtra("showData", 2);
									intent.putExtra("isFromBill", isFromBill);
									startActivityForResult(intent, 2);
								}
								// 将自己加入BaseApplication订单流程
								BaseApplication.bill_activityList.add(ChooseStaffActivity.this);
								BaseApplication.club_activityList.add(ChooseStaffActivity.this);
								break;
							case 1002:// 失败，随后也提示缺少参数
								ToastHelper.showInfoToast(ChooseStaffActivity.this, "操作失败");
							case 1004:// 缺少参数
								ToastHelper.showInfoToast(ChooseStaffActivity.this, "缺少参数");
								break;
							case 1007:// 未登录，随后也提示操作失败
								Intent registIntent = new Intent(
										ChooseStaffActivity.this,
										LoginRegisterActivity.class);
								startActivity(registIntent);
							default:
								ToastHelper.showInfoToast(ChooseStaffActivity.this, "操作失败");
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
		
		// 单排服务员详情页
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Saved so onActivityResult knows which single-grid item the detail screen refers
				// to.
				pos = position;
				Intent intent = new Intent();
				intent.setClass(ChooseStaffActivity.this, ShopStaffDetailActivity.class);
				intent.putExtra("shopId", singleShopId);
				// The staffId extra carries the converted usersId, not the staffId field; the
				// multi-shop receiver does the same.
				intent.putExtra("staffId", NumFormatConvert.StrToInt(sdList.get(pos).getUsersId()));
				intent.putExtra("isFromOrder", true);
				intent.putExtra("isFromClub", isFromClub);
				intent.putExtra("isFromBill", isFromBill);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from the detail screen (code 0) with RESULT_OK and isSelect true changes
		// the selection.
		if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
			boolean isSelect = data.getBooleanExtra("isSelect", false);
			if (isSelect) {
				if (flag > 1) {
					// 多个场馆，多个服务员
					if (!this.staffList.isEmpty() && !this.staffList.get(row).getStaffList().isEmpty()) {
						List<StaffData> staffDataList = new ArrayList<StaffData>();
						staffDataList.addAll(this.staffList.get(row).getStaffList());
						if (!staffDataList.isEmpty()) {
							int len = staffDataList.size();
							// 选中服务员取消选中其他同行的服务员
							for (int i = 0; i < len; i++) {
								// Clears every staff member in the shop's row, then sets only the
								// chosen column, so each shop shows a single selection.
								this.staffList.get(row).getStaffList().get(i).setSelect(false);
							}
							this.staffList.get(row).getStaffList().get(column).setSelect(true);
							multiGV.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							
							// 装载服务员数据
							StaffToData stoData = new StaffToData();
							stoData.setShopId(this.staffList.get(row).getShopId());
							stoData.setStaffId(this.staffList.get(row).getStaffList().get(column).getStaffId());
							// 同一场馆只保留最后选中的服务员
							for (int i = stoList.size() - 1; i >= 0; i--) {
								if (stoList.get(i).getShopId().equals(stoData.getShopId())) {
									stoList.remove(i);
								}
							}
							stoList.add(stoData);
						}
					}
				}
				// 一个场馆，一个服务员
				else if(flag == 1){
					// Here pos indexes both sdList and the first shop's staff list. When sdList
					// was filled by setData, these are the same list.
					sdList.get(pos).setSelect(true);
					adapter.setSelection(pos);
					adapter.notifyDataSetChanged();
					// 装载服务员数据
					StaffToData stoData = new StaffToData();
					stoData.setShopId(staffList.get(0).getShopId());
					// The staffId stored for the server is the staffId field, unlike the usersId
					// sent to the detail screen.
					stoData.setStaffId(staffList.get(0).getStaffList().get(pos).getStaffId());
					// 只有一个场馆，替换之前选中的服务员
					stoList.clear();
					stoList.add(stoData);
				}
			}
		}
	}

	// 将服务员信息转化成json
	private String setJsonData(List<StaffToData> stoList) {
		// Two entries give [{"shopId":"3","staffId":"7"},{"shopId":"5","staffId":"9"}]; an empty
		// list gives [].
		StringBuilder jsonStr = new StringBuilder();
		jsonStr.append("[");
		if (!stoList.isEmpty()) {
			for (int i = 0; i < stoList.size(); i++) {
				// Each object is written with a trailing comma, and the last comma is removed
				// after the loop.
				jsonStr.append("{\"shopId\":\""+stoList.get(i).getShopId()+"\",\"staffId\":\""+stoList.get(i).getStaffId()+"\"},");
			}
			// 去掉末尾多余的逗号
			jsonStr.deleteCharAt(jsonStr.length() - 1);
		}
		jsonStr.append("]");
		return jsonStr.toString();
	}
	
	// 从服务器获取数据
	private void load(String payId) {
		String url = "https://m.api.venue.example/v1.0.5/shop/stafflist"
		+ "?payId="+payId;
		Log.i("url", "url="+url);
		LoadStaffInfoTask staffTask = new LoadStaffInfoTask();
		staffTask.execute(url);		
	}
	
	// 获取顾问Json数据
	private ArrayList<ShopStaffData> loadHttpJsonData(String urlStr) {
		ArrayList<ShopStaffData> shopStaffList = new ArrayList<ShopStaffData>();
		try {
			// Returns null when there is no body, which leaves shopStaffList empty.
			String str = NetTool.readTxtFile(urlStr, "UTF-8", 3000);

			JSONObject jsonObject;
			if (str != null) {
				jsonObject = new JSONObject(str);
				JSONArray array = JSONUtils.getJSONArray(jsonObject, "data",
						null);
				if (array != null) {
					// flag is overwritten with the number of shops returned; setData reads it on
					// the main thread afterwards.
					flag = array.length();
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						// 提取店铺数据
						String shopId = jsonObject.getString("shopId");
						String shopName = jsonObject.getString("shopName");
						JSONArray staffArray = JSONUtils.getJSONArray(jsonObject,
								"staffList", null);
						List<StaffData> staffList = new ArrayList<StaffData>();
						// If staffList is missing for a shop, the call throws and the catch
						// returns the shops already parsed.
						for (int j = 0; j < staffArray.length(); j++) {
							jsonObject = staffArray.getJSONObject(j);
							// 遍历店铺服务员数据
							String usersId = jsonObject.getString("usersId");
							String staffId = jsonObject.getString("staffId");
							String staffName = jsonObject.getString("staffName");
							String staffImage = jsonObject.getString("staffAvatar");
							StaffData staffData = new StaffData(usersId, staffId,
									staffName, staffImage,false);
							staffList.add(staffData);
						}
						ShopStaffData shopStaffData = new ShopStaffData(shopId,
								shopName, staffList);
						shopStaffList.add(shopStaffData);
					}
					return shopStaffList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned after a null response, a missing data array or an exception, so the caller
		// always gets a list, possibly empty or partial.
		return shopStaffList;
	}
	
	private class LoadStaffInfoTask extends
			AsyncTask<String, String, ArrayList<ShopStaffData>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ShopStaffData> doInBackground(String... urls) {
			// Runs on a background thread; onPostExecute then delivers the result on the main
			// thread.
			return loadHttpJsonData(urls[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<ShopStaffData> result) {
			super.onPostExecute(result);

			// Replaces any list from the intent with the fetched one before the adapters are
			// built.
			staffList = result;
			setData();
		}

	}

	// 设置数据
	private void setData() {
		if (flag > 1) {
			mAdapter = new MultiStaffAdapter(this, staffList);
			Log.i("staffList", "走到Adapter组装");
			multiGV.setAdapter(mAdapter);

			gridView.setVisibility(View.INVISIBLE);
			multiGV.setVisibility(View.VISIBLE);
			line.setVisibility(View.INVISIBLE);
		} else {
			// In single mode, sdList defaults to the first shop's staff unless an sdList extra was
			// given.
			if (!staffList.isEmpty()) {
				if (sdList == null) {
					sdList = (ArrayList<StaffData>) staffList
							.get(0).getStaffList();
				}
				// Integer.parseInt throws NumberFormatException if the shop id is not numeric.
				singleShopId = Integer.parseInt(staffList.get(0).getShopId()); 
			}
			adapter = new StaffAdapter(this, sdList);
			gridView.setAdapter(adapter);
			line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播，用于接收员工的选择信息
		this._registerSelectBroadcast();
	}

	// 注册信息广播
	private void _registerSelectBroadcast() {
		// The null check keeps repeated onResume calls from registering the receiver twice; it
		// stays registered until onDestroy.
		if (receiveSelectBroadCast == null) {
			receiveSelectBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			String flag = "multyStaffSelect";
			filter.addAction(flag);
			BroadcastHelper.registerReceiver(this, receiveSelectBroadCast, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this._unregisterSelectBroadcast();
	}

	// 注销广播
	private void _unregisterSelectBroadcast() {
		// Clearing the field lets a later _registerSelectBroadcast call register a new receiver.
		if (receiveSelectBroadCast != null) {
			this.unregisterReceiver(receiveSelectBroadCast);
			receiveSelectBroadCast = null;
		}
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			// Row and column default to -1 when missing, so the bounds checks below ignore
			// incomplete broadcasts.
			if (data.getAction().equals("multyStaffSelect")) {
				int selRow = data.getIntExtra("row", -1);
				int selColumn = data.getIntExtra("column", -1);
				Log.i(TAG, "row = " + selRow + ", column = " + selColumn);
				if (staffList != null && !staffList.isEmpty()
						&& selRow >= 0 && selRow < staffList.size()) {
					ShopStaffData shopStaffData = staffList.get(selRow);
					if (shopStaffData != null && shopStaffData.getStaffList() != null) {
						int shopId = NumFormatConvert.StrToInt(shopStaffData
								.getShopId());
						List<StaffData> staffDataList = new ArrayList<StaffData>();
						staffDataList.addAll(shopStaffData.getStaffList());
						if (!staffDataList.isEmpty()
								&& selColumn >= 0 && selColumn < staffDataList.size()) {
							// These are stored only after both indexes pass validation, so
							// onActivityResult reads a valid cell.
							row = selRow;
							column = selColumn;
							StaffData staffData = staffDataList.get(column);
							int staffId = NumFormatConvert.StrToInt(staffData
									.getUsersId());
							Intent intent = new Intent();
							intent.setClass(ChooseStaffActivity.this,
									ShopStaffDetailActivity.class);
							intent.putExtra("shopId", shopId);
							intent.putExtra("staffId", staffId);
							intent.putExtra("isFromOrder", true);
							intent.putExtra("isFromClub", isFromClub);
							intent.putExtra("isFromBill", isFromBill);
							startActivityForResult(intent, 0);
						}
					}
				}
			}
		};
	}
}
