/*
 * Shows the user's saved shops in a pull-to-refresh grid, loads them page by page from a web
 * endpoint, and lets a long press remove one after a choice dialog and a confirmation dialog.
 * Loads and deletes both run through LoadTask, whose background step picks the request type from
 * the isDelete flag, and whose results come back to the main thread through handler messages. The
 * favorList field holds what the adapter shows and is refilled on every finished load, while count
 * holds its size and is sent as the once value of the next request. A delete ends with a reload
 * from the first item only when the server or an EventBus event sets deleteStatus to 1.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.adapter.FavorListAdapter;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.bean.FavorData;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesActivity extends Activity {
	private final String TAG = "FavoritesActivity";
	private LinearLayout back = null;
	private PullToRefreshGridView listFavor = null;
	private FavorListAdapter listFavorAdapter = null;
	private TextView emptyNotice = null;
	/**
	 * Items currently shown; only the main-thread handler refills it (message 0), while the
	 * background load reads a copy of it.
	 */
	List<FavorData> favorList = new ArrayList<FavorData>();
	/**
	 * Number of items held after the last load, sent as the once value of the next page request;
	 * reset to 0 whenever the list is cleared for a reload.
	 */
	private int count = 0;
	/**
	 * Set by a page whose size is not a multiple of 10, and cleared on pull-down or when a
	 * successful page has fewer than 10 items; while set, _refreshUI completes the refresh an
	 * extra time.
	 */
	private boolean isLastFavor = false;
	/**
	 * True when the last load got no response or threw; it keeps the grid visible instead of the
	 * empty notice and blocks the pull-mode change.
	 */
	private boolean loadFailed = false;
	private LoadingDialog dialog;
	private int width = 0;
	private int height = 0;
	/**
	 * Chooses the branch in LoadTask: it is set just before a delete request starts and cleared in
	 * onPostExecute once that task finishes.
	 */
	private boolean isDelete = false;
	/**
	 * Status from the last delete response, or 1 from an EventBus event; only 1 triggers a reload,
	 * which resets it to 0.
	 */
	private int deleteStatus = 0;
	/**
	 * Handler message that limits the grid to pull-down refresh; message 0 delivers a loaded list
	 * and message 1 follows a finished delete.
	 */
	private static final int PULL_CHANGE = 3;
	private Button listFavorDelete;
	private boolean isClickDealed = false;
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_favorites);
		// Paired with the unregister call in onDestroy, so the bus does not keep delivering to a
		// finished activity.
		EventBus.getDefault().register(this);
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
		back = (LinearLayout) findViewById(R.id.mine_favorites_back_layout);
		listFavor = (PullToRefreshGridView) findViewById(R.id.mine_favorites_list);
		// The adapter and the long-press listener go on the inner GridView, while item taps and
		// refresh callbacks go through the pull-to-refresh wrapper.
		mGridView = listFavor.getRefreshableView();
		listFavorAdapter = new FavorListAdapter(this);
		mGridView.setAdapter(listFavorAdapter);
		emptyNotice = (TextView) findViewById(R.id.mine_favorites_emptynotice);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoritesActivity.this.finish();
			}
		});
		listFavor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				// Item taps open a shop only while this flag is false.
				if (!isClickDealed) {
					int index = pos;
					// The grid position is used directly as an index into favorList, so the
					// adapter must show the same items in the same order.
					FavorData data = favorList.get(index);
					Intent intent = new Intent();
					intent.setClass(FavoritesActivity.this, NightClubInfoActivity.class);
					// The detail screen gets the shop id as an int under "id", together with the
					// shop name.
					int shopId = NumFormatConvert.StrToInt(data.getShopId());
					intent.putExtra("id", shopId);
					intent.putExtra("shopName", data.getShopName());
					startActivity(intent);
				}
			}
		});
		this.listFavor.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				int index = position;
				FavorData data = favorList.get(index);
				_showDeleteDialog(data);
				// Returning true consumes the long press, so no item tap is fired after it.
				return true;
			}
			
		});
		listFavor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			//下拉刷新清除已有数据从第一项开始获取网络数据
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The grid is emptied right away and count drops to 0, so the request below starts
				// again from the first item.
				favorList.clear();
				listFavorAdapter.setFavorList(favorList);
				listFavorAdapter.notifyDataSetChanged();
				isLastFavor = false;
				count = 0;
				_loadFavoritesData();
			}
			//上拉加载数据获取网络数据
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-up reuses the current count, so the requested page follows the items
				// already held.
				_loadFavoritesData();
			}
		});
	}

	private void onLoad() {
		// Ends the pull-to-refresh animation and redraws the grid; _refreshUI calls it after every
		// list update.
		listFavor.onRefreshComplete();
		listFavorAdapter.notifyDataSetChanged();
	}

	protected void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is stored so that both delete dialogs can be sized as fractions of the
		// display.
		width = dm.widthPixels;
		height = dm.heightPixels;

		dialog = new LoadingDialog(this);
		// The loading dialog stays up until onPostExecute of a non-delete LoadTask dismisses it.
		dialog.show();
		_loadFavoritesData();
	}

	private void _showDeleteEnsureDialog(String id, String detailId) {
		final String billId = id;
		final String billDetailId = detailId;

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();

		// Example: on a 1080×1920 display this dialog is 648 by 384 pixels.
		int w = width * 3 / 5;
		int h = height / 5;

		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		TextView title = (TextView) window.findViewById(R.id.deleteensure_title);
		title.setText(R.string.dialog_favor_deleteensure);
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isDelete must be set before the request starts, because the background task
				// reads it to choose the delete branch.
				isDelete = true;
				_delFavoritesById(billId, billDetailId);
				dialog.dismiss();
			}
		});
	}

	private void _showDeleteDialog(final FavorData data) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();

		int w = width * 3 / 5;
		// On a 1920-pixel-high display this gives 256 pixels, shorter than the confirmation
		// dialog's 384.
		int h = height * 2 / 15;

		window.setContentView(R.layout.dialog_delete);
		window.setLayout(w, h);

		TextView title = (TextView) window.findViewById(R.id.dialog_delete_title);
		title.setText(data.getShopName());
		Button delete = (Button) window.findViewById(R.id.dialog_delete_delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The favorite's target id and shop id are passed on to the confirmation dialog;
				// only the shop id reaches the delete request.
				String id = data.getTargetId();
				String detailId = data.getShopId();
				Log.i(TAG, "id = " + id + ", detailId = " + detailId);
				_showDeleteEnsureDialog(id, detailId);
				dialog.dismiss();
			}
		});
	}

	private void _refreshUI() {
		// The empty notice appears only when a load succeeded with no items; after a failure the
		// grid stays visible, even when it is empty.
		if (favorList.isEmpty() && !loadFailed) {
			emptyNotice.setVisibility(View.VISIBLE);
			listFavor.setVisibility(View.GONE);

		} else {
			emptyNotice.setVisibility(View.INVISIBLE);
			listFavor.setVisibility(View.VISIBLE);
			// While isLastFavor is set, onLoad runs here and again at the end of this branch.
			if (isLastFavor) {
				onLoad();
			}
			Log.v(TAG, "refreshUI:" + favorList.size());
			listFavorAdapter.setFavorList(favorList);
			listFavorAdapter.notifyDataSetChanged();
			onLoad();
		}
	}

	private void _reloadFavoritesData() {
		// Only status 1 reloads, from the delete response or from an EventBus event; any other
		// status leaves the list unchanged.
		if (deleteStatus == 1) {
			favorList.clear();
			listFavorAdapter.notifyDataSetChanged();
			deleteStatus = 0;
			count = 0;
			_loadFavoritesData();
		}
	}

	private void _loadFavoritesData() {
		// Asks for pages of 10 with count as the once value; for example, with 10 items shown the
		// next request carries once=10.
		String params = "?pageNum=" + 10 + "&once=" + count;
		String url = "https://m.api.appservice.example/v1.0.5/pao/getusercollection";
		new LoadTask()
				.execute(url + params);
	}

	private void _delFavoritesById(String id, String targetId) {
		// The shop id is sent as targetId, along with type=1 and mark=0; the id argument does not
		// go into the query.
		String params = "?type=1" + "&targetId=" + targetId
				+ "&mark=0";
		String url = "https://m.api.appservice.example/v1.0.5/shop/collect";

		new LoadTask()
				.execute(url + params);
	}

	/**
	 * Runs on the LoadTask worker thread. It parses one page, appends it to a copy of favorList
	 * and posts the combined list to the main thread, which then refills favorList.
	 */
	private void _loadHttpFavorsData(String url) {
		JSONObject jsonObject = null;
		List<FavorData> list = new ArrayList<FavorData>();
		loadFailed = false;
		try {
			// A null result from the request counts as a failed load.
			String jsonResult = NetTool.readTxtFileWithSessionid(
					url, "UTF-8", 3000, this);
			if (jsonResult != null) {
				jsonObject = new JSONObject(jsonResult);
				JSONArray array = JSONUtils.getJSONArray(jsonObject, "data",
						null);
				int len = array.length();
				// Example: 7 items give 7 % 10 = 7, so isLastFavor is set; 10 items give 0 and
				// leave it unchanged.
				int len_count = len % 10;
				if (len_count != 0) {
					isLastFavor = true;
				}

				for (int i = 0; i < len; i++) {
					JSONObject item = array.getJSONObject(i);
					// Each of these keys must be present. getString throws on a missing key, which
					// jumps to the catch and marks the load failed, but items parsed before that
					// point are still appended.
					String collectId = item.getString("collec_id");
					String userId = item.getString("users_id");
					String type = item.getString("type");
					String targetId = item.getString("target_id");
					String time = item.getString("create_date");
					String showStatus = item.getString("is_show");
					String shopId = item.getString("shop_id");
					String shopName = item.getString("shop_name");
					String address = item.getString("address");
					String logo = item.getString("imageUrl");
					String star = item.getString("star");

					FavorData data = new FavorData(collectId, userId, type,
							targetId, time, showStatus, shopId, shopName,
							address, logo, star);
					list.add(data);
				}
			} else {
				loadFailed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadFailed = true;
		}
		Log.i(TAG, "list = " + list.toString());
		// Works on a copy so the worker thread never changes favorList; both branches below append
		// the new page after the items already held.
		List<FavorData> all = new ArrayList<FavorData>(favorList);
		if (all.size() == 0) {
			all.addAll(list);
		} else {
			all.addAll(all.size(), list);
		}

		Log.v(TAG, all.size() + "");
		// A successful page of fewer than 10 items, for example 7, clears isLastFavor and switches
		// the grid to pull-down only, so pulling up no longer asks for more.
		if (!loadFailed && list.size() < 10) {
			isLastFavor = false;
			handler.sendEmptyMessage(PULL_CHANGE);

		}
		// count becomes the new total; for example, 10 held plus 7 new gives 17.
		count = all.size();
		// Message 0 is sent even after a failure, so items already loaded stay on screen.
		handler.obtainMessage(0, all).sendToTarget();
	}

	/**
	 * Stores the data.status of the delete response in deleteStatus; after a null response or an
	 * error, the previous value is kept.
	 */
	private void _loadHttpDeleteState(String url) {
		JSONObject jsonObject = null;
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(
					url, "UTF-8", 3000, this);
			if (jsonResult != null) {
				jsonObject = new JSONObject(jsonResult);
				JSONObject obj = JSONUtils.getJSONObject(jsonObject, "data",
						null);
				String stateStr = obj.getString("status");
				deleteStatus = NumFormatConvert.StrToInt(stateStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// favorList is emptied and refilled in place rather than assigned a new list.
				favorList.clear();
				favorList.addAll((List<FavorData>) msg.obj);
				_refreshUI();
				break;
			case 1:
				_reloadFavoritesData();
				break;
			case PULL_CHANGE:
				// Falls through to default, which does nothing more.
				listFavor.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			default:
				break;
			}
		}
	};

	/**
	 * Runs one request per instance. doInBackground reads isDelete to choose between deleting and
	 * loading, and onPostExecute, on the main thread, either posts message 1 after a delete or
	 * dismisses the loading dialog.
	 */
	private class LoadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];

			if (isDelete) {
				_loadHttpDeleteState(url);
			} else {
				_loadHttpFavorsData(url);
			}

			// The url is returned only to finish the task; onPostExecute does not use it.
			return url;
		}

		// 进行UI操作
		@Override
		protected void onPostExecute(String result) {
			if (isDelete) {
				isDelete = false;
				handler.sendEmptyMessage(1);
			} else {
				dialog.dismiss();
			}
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted EventBusFlag; only events that pass
	 * isReallyEventFor(this) and carry false force a reload from the first item.
	 */
	public void onEventMainThread(EventBusFlag eventBusFlag){
		if(eventBusFlag.isReallyEventFor(this)){
			boolean flag = (Boolean) eventBusFlag.getContent();
			if(!flag){
				deleteStatus = 1;
				_reloadFavoritesData();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		// Matches the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
