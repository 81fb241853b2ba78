/*
 * Shows the logged-in user's list of paopao items, paged 20 at a time through pull-to-refresh.
 * paopaoList backs the adapter; offset, timestamp and isLoadMore shape each GET and are updated by
 * parseJson. Tapping an item marks it read on the server if it is unread, then routes by
 * paopao_type: to PaoPaoMainActivity, CardActivity, PrivateStrProcActivity, or back to the caller
 * as a result. A long press asks for confirmation and then posts a delete; on success the matching
 * rows are dropped locally. When the list ends up empty, the list view is replaced by an empty
 * layout.
 */
package com.sylator.android.paopao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.presenter.MsgEntity;
import com.sylator.android.paopao.adapter.PaoPaoAdapter;
import com.sylator.android.paopao.bean.PaoPao;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PaoPaoActivity
 * @Description: 我的泡泡
 */
public class PaoPaoActivity extends EGActivity {

	/**
	 * One client shared by the list, delete and set-read requests.
	 */
	private EGHttp mEGHttp;
	private PullToRefreshListView mListView;
	private PaoPaoAdapter paopaoAdapter;
	/**
	 * The same instance is handed to the adapter, so every add, remove or clear is followed by
	 * notifyDataSetChanged. Click handlers read it at index position - 1.
	 */
	private List<PaoPao> paopaoList = new ArrayList<PaoPao>();
	/**
	 * Count of items already loaded, sent as the offset parameter. It grows by each non-empty page
	 * and is reset to 0 on pull-down.
	 */
	private int offset;
	/**
	 * True for pull-up loads. Only then does an empty page show the "all loaded" toast, and only
	 * then is timestamp refreshed.
	 */
	private boolean isLoadMore;
	/**
	 * Sent with every list request. It starts at 0 and is set to MsgEntity.getSystemTimeStamp() /
	 * 1000 after a load-more that leaves the list non-empty.
	 */
	private long timestamp;
	private int userId;
	/**
	 * Read from the "from_in_game" extra. When true, taps on type 0 and type 5 items return a
	 * result to the caller instead of opening PaoPaoMainActivity.
	 */
	private boolean from_in_game;
	private View emptyView;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paopao_my);
		mEGHttp = new EGHttpImpl(mActivity, "PaoPaoActivity");
		initTitleBar();
		// init and initView must come before loadData, because the request callbacks use
		// mListView, the adapter and from_in_game.
		init();
		initView();
		loadData();
	}

	private void initTitleBar() {
		TitlebarHelper.TitleBarInit(mActivity,
				getResources().getString(R.string.txt_my_paopao_title));
	}

	private void init() {
		Bundle mBundle = getIntent().getExtras();
		// Without extras, from_in_game keeps its default of false.
		if (mBundle != null) {
			// 是否从游戏界面进入
			from_in_game = mBundle.getBoolean("from_in_game");

		}
	}

	private void initView() {
		// 空数据布局
		emptyView = findViewById(R.id.paopao_empty_layout);
		emptyView.setVisibility(View.GONE);
		// 空数据text
		emptyText = (TextView) emptyView.findViewById(R.id.paopao_empty_txt);

		mListView = (PullToRefreshListView) findViewById(R.id.paopao_listview);
		// BOTH enables pull-down and pull-up, which the listener below maps to refresh and
		// load-more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		paopaoAdapter = new PaoPaoAdapter(mActivity, paopaoList);
		mListView.setAdapter(paopaoAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = false;
				// Clearing the list and resetting offset makes the next request start from the
				// first item; timestamp is left as it is.
				offset = 0;
				paopaoList.clear();
				paopaoAdapter.notifyDataSetChanged();
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// offset is kept, so the next page continues after the items already shown.
				loadData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				EGLoger.i("10011", "position-1=" + (position - 1));
				// Positions are shifted by one, so position 1 maps to paopaoList index 0.
				PaoPao mPaoPao = paopaoList.get(position - 1);
				if (mPaoPao == null) {
					ToastUtil.showToast(mActivity, "获取数据出错", Toast.LENGTH_SHORT);
					return;
				}
				int paopaoId = mPaoPao.getPaopao_id();
				int paopaoType = mPaoPao.getPaopao_type();
				// 点击后设置是否已读
				int isRead = mPaoPao.getIs_read();
				// Only unread items trigger the set-read POST, and the routing below does not wait
				// for its reply.
				if (isRead == 0) {
					setPaoPaoRead(paopaoId, paopaoType);
				}
				switch (paopaoType) {
					case 0:
						// When entered from the game, the id, type and activity id go back to the
						// caller through setResult.
						if (from_in_game) {
							Intent b = new Intent();
							b.putExtra("paopa_id", mPaoPao.getPaopao_id());
							b.putExtra("paopa_type", mPaoPao.getPaopao_type());
							b.putExtra("activity_id", mPaoPao.getActive_id());
							setResult(RESULT_OK, b);
							finish();
						} else {
							// Otherwise PaoPaoMainActivity opens with the same values plus the
							// title, the activity id as a string, and this screen closes.
							Bundle mBundle = new Bundle();
							mBundle.putInt("paopa_id", mPaoPao.getPaopao_id());
							mBundle.putInt("paopa_type", mPaoPao.getPaopao_type());
							mBundle.putString("activity_id", "" + mPaoPao.getActive_id());
							mBundle.putString("activity_title", mPaoPao.getActive_title());
							showAndFinishActivity(PaoPaoActivity.this, PaoPaoMainActivity.class, mBundle);
						}
						break;
					case 1:// 活动卡片类
						Intent cardIntent = new Intent();
						cardIntent.setClass(mActivity, CardActivity.class);
						cardIntent.putExtra("activityId", "" + mPaoPao.getActive_id());
						showActivity(mActivity, cardIntent);
						break;
					case 2:// 私聊邮件类
						// The item is marked read locally at once, so the row updates without
						// waiting for the server.
						mPaoPao.setIs_read(1);
						paopaoAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(mActivity, PrivateStrProcActivity.class);
						intent.putExtra("preanaly", mPaoPao.getClick_url());
						String paopaoTitle = mPaoPao.getTitle();
						// The braces are escaped because replaceAll takes a regex. For example,
						// the title "Pay {{price}}" with a price of 30 becomes "Pay ￥30".
						String format = "\\{\\{price\\}\\}";
						String price = "￥" + mPaoPao.getPrice();
						int priceIndex = paopaoTitle.indexOf("{{price}}");
						// Titles without the placeholder are passed through unchanged.
						if (priceIndex != -1) {
							String text = paopaoTitle.replaceAll(format, price);
							intent.putExtra("browsertitle", text); // 邮件内容的标题
						} else {
							intent.putExtra("browsertitle", paopaoTitle);
						}
						showActivity(mActivity, intent);
						break;
					case 5:// 从游戏界面进入时带上PaoPao数据返回
						String activeTitle = mPaoPao.getActive_title();
						// Every '#' is removed, so "#Run#" becomes "Run".
						activeTitle = activeTitle.replaceAll("#", "");
						if (from_in_game) {
							Intent b = new Intent();
							// Unlike type 0, this sends 0 as paopa_id and adds from_in_type 10.
							b.putExtra("paopa_id", 0);
							b.putExtra("paopa_type",  mPaoPao.getPaopao_type());
							b.putExtra("activity_id", mPaoPao.getActive_id());
							b.putExtra("activity_title", activeTitle);
							b.putExtra("from_in_type", 10);
							setResult(RESULT_OK, b);
							finish();
						} else {
							Bundle mBundle = new Bundle();
							mBundle.putInt("paopa_id", 0);
							mBundle.putInt("paopa_type", mPaoPao.getPaopao_type());
							mBundle.putString("activity_id", "" + mPaoPao.getActive_id());
							mBundle.putString("activity_title", activeTitle);
							mBundle.putInt("from_in_type",10);
							showAndFinishActivity(PaoPaoActivity.this, PaoPaoMainActivity.class, mBundle);
						}
						break;
					// Any other type opens PaoPaoMainActivity whatever the value of from_in_game.
					default:
						Bundle mBundle = new Bundle();
						mBundle.putInt("paopa_id", mPaoPao.getPaopao_id());
						mBundle.putInt("paopa_type", mPaoPao.getPaopao_type());
						mBundle.putString("activity_id", "" + mPaoPao.getActive_id());
						mBundle.putString("activity_title", mPaoPao.getActive_title());
						showAndFinishActivity(PaoPaoActivity.this, PaoPaoMainActivity.class, mBundle);
						break;
				}
			}
		});

		// Attached to the inner ListView and returns true to consume the press, so no click
		// follows. It uses the same position - 1 mapping.
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
				final PaoPao mPaoPao = paopaoList.get(position - 1);
				DialogHelper.createStandard(mActivity, R.string.txt_paopao_del, R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
					@Override
					public void onSure() {
						int paopaoId = mPaoPao.getPaopao_id();
						int paopaoType = mPaoPao.getPaopao_type();
						// The delete is sent only on confirm; cancel does nothing.
						delPaoPao(paopaoId, paopaoType);
					}

					@Override
					public void onCancel() {
					}
				});
				return true;
			}
		});
	}

	/**
	 * 我的泡泡列表数据(GET)
	 */
	private void loadData() {
		// Without login info, the refresh indicator is stopped and the user is sent to log in; no
		// request is made.
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo == null) {
			mListView.onRefreshComplete();
			toLogin();
			return;
		} else {
			userId = mineInfo.getUserId();
		}
		// Query parameters are user id, timestamp, the current offset, and a page limit of 20.
		String url = "https://m.api.service.example:17178/v2.4.0/paopao/my/index" + "?user_id=" + userId + "&timestamp=" + timestamp + "&offset=" + offset + "&limit=20";
		EGLoger.i("10010", url);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				// Each callback ends the refresh so the pull indicator stops.
				mListView.onRefreshComplete();
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					// A status of 0 means the page is parsed; any other status shows the server
					// message as a toast. A null parse result does nothing.
					switch (rm.getS()) {
						case 0:
							EGLoger.i("10010", result);
							parseJson(result);
							break;
						default:
							showMessage(message);
							break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				mListView.onRefreshComplete();
			}

			@Override
			public void onUpdateSuccess(String result) {
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * json解析
	 *
	 * @param result
	 */
	private void parseJson(String result) {
		// Reads the "d" array into PaoPao objects. A JSONException, for example when "d" is
		// missing, is only printed and the list stays unchanged.
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray dataArray = jsonObject.getJSONArray("d");
			Type listType = new TypeToken<List<PaoPao>>() {
			}.getType();
			Gson gson = new Gson();
			List<PaoPao> list = gson.fromJson(dataArray.toString(), listType);
			if (list != null && list.size() > 0) {
				// 当前数据长度
				offset += list.size();
				paopaoList.addAll(list);
				EGLoger.i("10010", "数据大小==" + paopaoList.size());
				paopaoAdapter.notifyDataSetChanged();
			} else {
				if (isLoadMore) {
					showMessage("已加载全部");
				}
			}
			// An empty list after any load, including the first, switches to the empty layout.
			if (paopaoList.size() < 1) {
				showEmpty();
			} else {
				if (isLoadMore) {
					timestamp = MsgEntity.getSystemTimeStamp() / 1000;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * @param paopaoId
	 * @param paopaoType 删除我的泡泡(POST)
	 */
	private void delPaoPao(final int paopaoId, final int paopaoType) {
		// Posts the id and type. On status 0 it shows the server message and removes the rows
		// locally.
		String url = "https://m.api.service.example:17178/v2.4.0/paopao/my/del";
		Map<String, String> params = new HashMap<String, String>();
		params.put("paopao_id", paopaoId + "");
		params.put("paopao_type", paopaoType + "");
		EGLoger.i("10010", url);
		EGLoger.i("10010", params.toString());
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
						case 0:
							EGLoger.i("10010", result);
							showMessage(message);
							// 移除当前数据
							if (paopaoList.size() > 0) {
								Iterator<PaoPao> it = paopaoList.iterator();
								while (it.hasNext()) {
									PaoPao mPaoPao = it.next();
									// Only the id is compared, so every row with that id is
									// removed whatever its type.
									if (mPaoPao.getPaopao_id() == paopaoId) {
										it.remove();
										paopaoAdapter.notifyDataSetChanged();
									}
								}
								// If the last row was deleted, the empty layout is shown.
								if (paopaoList.size() == 0) {
									showEmpty();
								}
							}
							break;
						default:
							showMessage(message);
							break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				// On error, the error text is shown as a toast.
				showMessage(msg);
			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	/**
	 * @param paopaoId
	 * @param paopaoType 设置已读 POST
	 */
	private void setPaoPaoRead(int paopaoId, int paopaoType) {
		String url = "https://m.api.service.example:17178/v2.4.0/paopao/my/setread";
		Map<String, String> params = new HashMap<String, String>();
		params.put("paopao_id", paopaoId + "");
		params.put("paopao_type", paopaoType + "");
		EGLoger.i("10010", url);
		EGLoger.i("10010", params.toString());
		// Turns off the progress dialog for this request. The reply is only logged and errors are
		// ignored.
		mEGHttp.setShowProgressDialog(false);
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i("10010", result);
			}

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	/**
	 * 提示框
	 *
	 * @param msg
	 */
	private void showMessage(String msg) {
		// Shows msg as a short toast.
		ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Disables both pull directions, hides the list and shows the empty text and image. Nothing in
	 * this class makes the list visible again.
	 */
	private void showEmpty() {
		// The check guards against a call before initView has found the empty layout.
		if (emptyView != null) {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);// 关闭下拉刷新
			mListView.setVisibility(View.GONE);
			emptyText.setText("您还没有泡泡记录");// 空数据text
			ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.paopao_empty_img);
			emptyImg.setImageResource(R.drawable.party_empty);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

}
