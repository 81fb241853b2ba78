/*
 * Presenter for the show feed screen. It builds request URLs and form parameters, sends them
 * through one shared EGHttpImpl, and parses each reply into a ResultMessage status and message.
 * Results go to the ShowView made by createView, so that method must run before any other call. In
 * the write requests, status 0 is success, 1001 and 1003 open login, and 1002 opens user info
 * completion. Several fields carry state between calls: firstRequest, smallImglimit and findOffset
 * chain the discover requests, and the saved praise fields plus shouldPraise let a praise be sent
 * again after login.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.AdvertMode;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.snsplatform.adapter.AttentionShowAdapter;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.ChoicenessShow;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.snsplatform.mode.ShowRecommendPerson;
import com.sylator.android.snsplatform.view.ShowView;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPresenterImpl implements ShowPresenter {
	private EGActivity mActivity;
	private String tag;
	private EGHttpImpl mEGHttp;
	private ReleaseRetryPresenter retryPresenter;
	/**
	 * Stays null until createView runs; almost every callback writes to it.
	 */
	public ShowView mLoadDataView;

	public ShowPresenterImpl(EGActivity mActivity, String tag) {
		super();
		this.mActivity = mActivity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(this.mActivity, this.tag);
		// The retry presenter gets the same activity and tag, and releaseRetry hands it this
		// presenter's mEGHttp.
		retryPresenter=new ReleaseRetryPresenter(mActivity,tag);
	}

	@Override
	public void createView() {
		// Creates the view and runs its onCreate; later callbacks all go through this instance.
		mLoadDataView = new ShowView(mActivity, this);
		mLoadDataView.onCreate();
	}

	public void setPositon(int position) {
		mLoadDataView.setPosition(position);
	}

	public void setPraiseUpdateParam(ArrayList<ShowPraise> praiseList,
			int type, int position, int praiseCount) {
		mLoadDataView.setPraiseUpdateParam(praiseList, type, position,
				praiseCount);
	}

	/**
	 * Mode codes passed to UpdateUI when a praise request fails; praise holds the last value set
	 * by setPraiseValue and starts at -1.
	 */
	private int PRAISE = 1;
	private int CANCEL_PRAISE = 0;
	private int HIDE_PRAISE = 2;
	private int praise = -1;

	/**
	 * 
	 * @param city_id
	 *            城市id
	 * @param offset
	 *            列表偏移量
	 * @param timestamp
	 *            为0时表示下拉刷新,否则为上拉加载
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */

	@Override
	public void getSnsData(int city_id, final int offset, final int timestamp,
			float lat, float lng) {
		// The page size is fixed at 20 here; offset and timestamp come straight from the caller.
		String url = URLs.SHOW + "?city_id=" + city_id + "&lat=" + lat
				+ "&lng=" + lng + "&timestamp=" + timestamp + "&offset="
				+ offset + "&limit=" + 20;
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onError(String msg) {
				mLoadDataView.updateErrorUI();
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.d("result:", result);
				// The reply is parsed once as a ResultMessage to read status and message, then
				// again as raw JSON for the payload; a null parse returns without touching the
				// view.
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					try {
						// getJSONArray throws JSONException when "d" is missing or not an array;
						// the catch only logs it, so the view receives no data.
						JSONArray dataArray = new JSONObject(result)
								.getJSONArray("d");
						Type listType = new TypeToken<List<AttentionShow>>() {
						}.getType();
						Gson gson = new Gson();
						List<AttentionShow> showList = gson.fromJson(
								dataArray.toString(), listType);
						if (showList != null) {
							for (int i = 0; i < showList.size(); i++) {
								showList.get(i).setComment_count(
										showList.get(i).getComment_count());
							}
						}
						int type;
						// Following the timestamp rule in the javadoc, 0 gives type 0 (refresh)
						// and any other value gives type 1 (load more). For example, timestamp
						// 1500 gives type 1.
						if (timestamp == 0) {
							type = 0;
						} else {
							type = 1;
						}
						mLoadDataView.setShowData(showList, type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}

		});
	}

	/**
	 * 获取新鲜事信息
	 */
	@Override
	public void getNewShowsInfo() {

		// The first stored entry holds the tab counters, read under the "showTabNum" key.
		List<HashMap<String, Integer>> list = SaveUtil.readObject(mActivity,
				"msg_new_info");
		if (list.isEmpty()) {// 无最新信息
			mLoadDataView.hideNewShowsInfo();
		} else {
			HashMap<String, Integer> numberInfo = list.get(0);
			final int num = numberInfo.get("showTabNum");
			EGLoger.i(tag, "numberInfo = " + numberInfo);
			List<TabMsgData> newShowsList = SaveUtil.readObject(mActivity,
					"show_new_info");
			// If the counter is not positive or no new-show entries are saved, the counter is
			// saved back as 0 and the stored list is removed. This keeps the badge from coming
			// back from old data; the save callbacks do nothing.
			if (num <= 0 || newShowsList == null || newShowsList.size() <= 0) {
				numberInfo.put("showTabNum", 0);
				SaveUtil.saveObject(mActivity, "msg_new_info", 1, numberInfo,
						new AsyncPresenter() {
							@Override
							public void onCancelled() {
							}

							@Override
							public void onSuccess(String result) {
							}

							@Override
							public void onError(String error) {
							}
						});
				SaveUtil.removeObject(mActivity, "show_new_info");
			}
			// The badge needs both a saved entry and a positive count. For example, num 3 with two
			// saved entries shows the first entry's head image with the number 3.
			if (newShowsList != null && !newShowsList.isEmpty() && num > 0) {
				EGLoger.i(tag, "newShowsList = " + newShowsList);
				TabMsgData newShowsInfo = newShowsList.get(0);
				if (newShowsInfo != null) {
					mLoadDataView.showNewShowsInfo(
							newShowsInfo.getRelate_headimg(), num);// 显示最新信息
				}
			} else {
				mLoadDataView.hideNewShowsInfo();
			}
		}
	}

	/**
	 * Resets the show counter to 0 and broadcasts "update_tab" only after the save reports
	 * success. The "show_new_info" removal runs straight away, whatever the save result.
	 */
	public void updateNewShowsInfo() {
		List<HashMap<String, Integer>> list = SaveUtil.readObject(mActivity,
				"msg_new_info");
		if (!list.isEmpty()) {
			HashMap<String, Integer> numberInfo = list.get(0);
			numberInfo.put("showTabNum", 0);
			SaveUtil.saveObject(mActivity, "msg_new_info", 1, numberInfo,
					new AsyncPresenter() {
						@Override
						public void onCancelled() {
						}

						@Override
						public void onSuccess(String result) {
							BroadcastHelper.sendBroadcast(mActivity,
									"update_tab");
						}

						@Override
						public void onError(String error) {
						}
					});
			SaveUtil.removeObject(mActivity, "show_new_info");
		}

	}

	@Override
	public void getData(String url) {

	}

	/**
	 * Variant driven by the adapter. On a network error it reverses the list edit: for type 1 it
	 * removes showPraise, for type 0 it adds it back. With praiseCount 0 the praise area is hidden
	 * instead of shown as cancelled.
	 */
	@Override
	public void praise(final int showId, final int type, final int praiseCount,
			final int index, final ShowPraise showPraise,
			final AttentionShow attentionShow, final int opType) {
		String url = URLs.PRAISE;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("show_id", showId + "");
		paramsMap.put("type", type + "");
		mEGHttp.post(url, paramsMap, new OnRequestListener() {

			@Override
			public void onError(String msg) {
				if (1 == type) {
					attentionShow.getPraise_list().remove(showPraise);
					mLoadDataView.UpdateUI(PRAISE, index, opType, praiseCount);
				} else if (type == 0) {
					attentionShow.getPraise_list().add(showPraise);
					if (praiseCount == 0) {
						mLoadDataView.UpdateUI(HIDE_PRAISE, index, opType,
								praiseCount);
					} else {
						mLoadDataView.UpdateUI(CANCEL_PRAISE, index, opType,
								praiseCount);
					}
				}
			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					mLoadDataView.showMessage(message);
					break;
				case 1001:
				case 1003:
					// Marks a praise to send again after login. praise() then uses the fields
					// saved by the five-argument overload, because this overload does not store
					// its arguments.
					shouldPraise = true;
					mActivity.toLogin();
					break;
				case 1002:
					shouldPraise = true;
					mLoadDataView.toCompleteUserInfo();
					break;
				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	@Override
	public int setPraiseValue(int type) {
		if (type == 0) {
			praise = 0;
		} else if (type == 1) {
			praise = 1;
		}
		return praise;
	}

	@Override
	public void addComment(final int showId, final String content,
			final int reply_user_id, final int type,
			final ShowComment showComment,
			final AttentionShowAdapter.ShowViewHolder holder,
			final AttentionShow show, final PopupWindow pop) {
		// Errors are ignored. On success the new comment id is read from the payload before the
		// comment UI is updated, so the view holds the id of the item it adds.
		String url = URLs.COMMENT_REPLLY;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("show_id", showId + "");
		paramsMap.put("content", content);
		paramsMap.put("reply_user_id", reply_user_id + "");
		paramsMap.put("type", type + "");
		mEGHttp.post(url, paramsMap, new OnRequestListener() {

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.e("===result===", result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					try {
						JSONObject jsonobj = new JSONObject(result);
						JSONObject obj = (JSONObject) jsonobj.get("d");
						// getInt throws JSONException when comment_id is absent; the catch logs it
						// and skips the UI update and message.
						int comment_id = obj.getInt("comment_id");
						mLoadDataView.setComment_id(comment_id);
						// Reply and nick names come from the passed showComment, not from the
						// server reply.
						mLoadDataView.updateCommentUI(reply_user_id, content,
								showComment.getReplay_name(),
								showComment.getUser_nick(), true, holder, show,
								pop);
						mLoadDataView.showMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1001:
					mActivity.toLogin();
					break;
				case 1002:
					mLoadDataView.toCompleteUserInfo();
					break;
				case 1003:
					mActivity.toLogin();
					break;
				// Handled the same way as the default branch: only the server message is shown.
				case 5019:
					mLoadDataView.showMessage(message);
					break;
				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}

		});
	}

	@Override
	public void delShow(final int showId, final int index, final boolean isDelAttentionNoNet) {
		String url = URLs.DEL_SHOW;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("show_id", showId + "");
		mEGHttp.post(url, paramsMap, new OnRequestListener() {

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					mLoadDataView.updateDelUI(index, isDelAttentionNoNet);
					// 更新我的界面数据
					Intent mintent = new Intent();
					mintent.setAction("load_mine_info");
					mActivity.sendBroadcast(mintent);
					break;
				case 1001:
					mActivity.toLogin();
					break;
				case 1002:
					mLoadDataView.toCompleteUserInfo();
					break;
				case 1003:
					mActivity.toLogin();
					break;
				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});

	}

	/**
	 * Starts two independent requests; the location 7 one also chains into the picks request.
	 */
	@Override
	public void getDiscoverData() {
		getShowInAdvertData();
		getShowChoicenessAdvertData();
	}

	private void getShowInAdvertData() {
		// Location 5 adverts, using the coordinates currently held in Constants.
		String url = URLs.ADVERT + "?location=5" + "&lat=" + Constants.lat
				+ "&lng=" + Constants.lng;
		EGLoger.i("666", url);
		// The dialog flag stays set on mEGHttp, so the location 7 request sent right after also
		// runs without a dialog. getOtherSHowChoicenessData turns it back on.
		mEGHttp.setShowProgressDialog(false);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onError(String msg) {
				mLoadDataView.updateErrorUI();
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i("666", result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONArray dataArray = new JSONObject(result)
									.optJSONArray("d");
							if (dataArray != null) {
								Type listType = new TypeToken<List<AdvertMode>>() {
								}.getType();
								Gson gson = new Gson();
								List<AdvertMode> inAdvertList = gson.fromJson(
										dataArray.toString(), listType);
								mLoadDataView.setShowInAdvertData(inAdvertList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}
				// Runs after every success callback, including when the reply could not be parsed.
				mLoadDataView.setShowTipVisible();
			}

			@Override
			public void onUpdateSuccess(String result) {

			}

		});
	}

	/**
	 * Blocks overlapping location 7 requests. It is cleared when a request is sent and set again
	 * in every callback, so a call made while one is in flight is dropped.
	 */
	private boolean firstRequest = true;

	/**
	 * Limit used by the picks request; it shrinks as more advert rows are shown.
	 */
	public int smallImglimit;

	private void getShowChoicenessAdvertData() {
		if (firstRequest) {
			firstRequest = false;
			// Location 7 adverts; their count decides how many picks to request.
			String url = URLs.ADVERT + "?location=7" + "&lat=" + Constants.lat
					+ "&lng=" + Constants.lng;
			EGLoger.i("1005", url);
			mEGHttp.get(url, false, new OnRequestListener() {

				@Override
				public void onError(String msg) {
					// On failure the picks are still loaded with the default limit of 20.
					firstRequest = true;
					mLoadDataView.updateErrorUI();
					smallImglimit = 20;// 初始化数据
					getOtherSHowChoicenessData(false);
				}

				@Override
				public void onSuccess(String result) {
					// The refresh indicator is finished before parsing, so it stops even when
					// parsing fails.
					mLoadDataView.onDiscoverRefreshComplete();
					firstRequest = true;
					ResultMessage rm = new Gson().fromJson(new String(result),
							ResultMessage.class);
					if (rm == null) {
						return;
					}
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONArray dataArray = new JSONObject(result)
									.optJSONArray("d");
							if (dataArray != null) {
								Type listType = new TypeToken<List<AdvertMode>>() {
								}.getType();
								Gson gson = new Gson();
								List<AdvertMode> choicenessList = gson.fromJson(
										dataArray.toString(), listType);
								if (choicenessList != null
										&& choicenessList.size() > 0) {
									// Each advert reduces the limit by four. For example, 2
									// adverts give 21 - 8 = 13, and 1 advert gives 17.
									smallImglimit = 21
											- (choicenessList.size() * 4);
									mLoadDataView
											.addShowChoicenessData(choicenessList);
								} else {
									smallImglimit = 20;// 初始化数据
									mLoadDataView
											.setEveryDayChoicenessTitleVisible(false);
								}
								// Only reached when "d" is an array; a non-zero status or a
								// missing array means no picks request is sent.
								getOtherSHowChoicenessData(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

				@Override
				public void onUpdateSuccess(String result) {
					firstRequest = true;
				}

			});
		}
	}

	/**
	 * Paging cursor for the picks list. It is advanced by the number of items received, and
	 * nothing in this class resets it.
	 */
	public int findOffset = 0;

	/**
	 * 刚进入页面请求和下拉稍后更多都调用这个方法
	 * 
	 * @param isLoadeMore
	 *            是否下拉更多
	 */
	public void getOtherSHowChoicenessData(final boolean isLoadeMore) {
		// The current time is sent as the timestamp on every page, together with the limit set by
		// the advert request.
		String url = URLs.FIND_CHOICENESS + "?offset=" + findOffset + "&limit="
				+ smallImglimit + "&timestamp="
				+ TimeUtils.getCurrentTimeStamp();
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo == null) {
			mineInfo = new MineInfo();
		}
		// Records a click event whose page is findOffset / 20 with integer division; for example,
		// offset 45 logs page 2. A missing login gives an empty MineInfo so the call still runs.
		EGApplication
				.getInstance()
				.userClick
				.addClick(UserClickDefine.User_Click_Everday_Show,
						"userid=" + mineInfo.getUserId() + "&page="
								+ (findOffset / 20));
		EGLoger.i("444", url);
		// Turns the dialog on for this request; the setting stays on mEGHttp for later requests.
		mEGHttp.setShowProgressDialog(true);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onError(String msg) {
				mLoadDataView.updateErrorUI();
			}

			@Override
			public void onSuccess(String result) {
				mLoadDataView.onDiscoverRefreshComplete();
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					try {
						JSONArray dataArray = new JSONObject(result)
								.optJSONArray("d");
						if (dataArray != null) {
							Type listType = new TypeToken<List<ChoicenessShow>>() {
							}.getType();
							Gson gson = new Gson();
							List<ChoicenessShow> choicenessList = gson
									.fromJson(dataArray.toString(), listType);
							if (choicenessList != null
									&& choicenessList.size() > 0) {
								// Moves the cursor by the items actually received. For example,
								// offset 0 with 13 items becomes 13.
								findOffset += choicenessList.size();
								mLoadDataView
										.setEveryDayChoicenessTitleVisible(true);
								mLoadDataView.addOtherSHowChoicenessData(
										choicenessList, isLoadeMore);
							} else {
								// An empty page leaves the cursor unchanged and shows the "no more
								// data" string.
								String emptyMsg = mActivity.getResources()
										.getString(R.string.txt_nomore_data);
								mLoadDataView.showMessage(emptyMsg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	// 用于保存点赞的请求数据
	private int show_id;
	/**
	 * These fields hold the arguments of the last five-argument praise so that praise() can resend
	 * it.
	 */
	private int type;
	private int praiseCount;
	private int index;
	private int opType;

	/**
	 * Saves its arguments before sending so that praise() can send the same request again after a
	 * login or profile redirect.
	 */
	@Override
	public void praise(final int show_id, final int type,
			final int praiseCount, final int index, final int opType) {
		this.show_id = show_id;
		this.type = type;
		this.praiseCount = praiseCount;
		this.index = index;
		this.opType = opType;
		String url = URLs.PRAISE;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("show_id", show_id + "");
		paramsMap.put("type", type + "");
		mEGHttp.post(url, paramsMap, new OnRequestListener() {

			@Override
			public void onError(String msg) {
				// On error, type 1 calls updateView with type in the place where the other variant
				// passes index; type 0 hides or cancels depending on praiseCount.
				if (1 == type) {
					mLoadDataView.updateView(PRAISE, type, opType, praiseCount);
				} else if (type == 0) {
					if (praiseCount == 0) {
						mLoadDataView.UpdateUI(HIDE_PRAISE, index, opType,
								praiseCount);
					} else {
						mLoadDataView.UpdateUI(CANCEL_PRAISE, index, opType,
								praiseCount);
					}
				}
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.d("result:", result + "");
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					mLoadDataView.showMessage(message);
					break;
				case 1001:
				case 1003:
					shouldPraise = true;
					mActivity.toLogin();
					break;
				case 1002:
					shouldPraise = true;
					mLoadDataView.toCompleteUserInfo();
					break;
				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	/**
	 * Set by a 1001, 1002 or 1003 reply to either praise request; read and cleared by praise().
	 */
	private boolean shouldPraise = false;

	/**
	 * Sends the saved praise once. The flag is cleared before the call, so repeating this call
	 * does nothing unless another login reply sets it again.
	 */
	public void praise() {
		if (shouldPraise) {
			shouldPraise = false;
			praise(show_id, type, praiseCount, index, opType);
		}
	}

	@Override
	public void addAtttention(final int userId, final int type,
			final int position, final int itemType,
			final ShowRecommendPerson person) {
		String url = URLs.ADD_ATTENTION;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("attention_id", userId + "");
		paramsMap.put("type", type + "");
		// The "from" value is fixed for every follow request sent from this screen.
		paramsMap.put("from", "3");
		mEGHttp.post(url, paramsMap, new OnRequestListener() {

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}

				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					try {
						// itemType 0 removes the person from the recommendation list. itemType 1
						// reads d.status and updates the row at position. Any other itemType only
						// sends the broadcast.
						if (itemType == 0) {
							mLoadDataView.showMessage(message);
							mLoadDataView.delAttentionPerson(person);
							mLoadDataView.updateDelPersonUI();
						} else if (1 == itemType) {
							mLoadDataView.showMessage(message);
							int status;
							JSONObject jsonobj = new JSONObject(result);
							JSONObject dataObj = jsonobj.getJSONObject("d");
							status = dataObj.getInt("status");
							mLoadDataView.updateAddAttentionUI(position, status);
						}
						// 更新我的界面数据
						Intent mintent = new Intent();
						mintent.setAction("load_mine_info");
						mActivity.sendBroadcast(mintent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1001:
					mActivity.toLogin();
					break;
				case 1002:
					mLoadDataView.toCompleteUserInfo();
					break;
				case 1003:
					mActivity.toLogin();
					break;
				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	/**
	 * 尝试发布
	 */
	public void releaseTry() {
		// Shows the attention feed before the in-progress release bar.
		mLoadDataView.showAttentionShowView();
		mLoadDataView.showReleaseTry();
	}

	/**
	 * 重试发布
	 */
	public void releaseRetry() {
		mLoadDataView.showReleaseTry();
		// The retry runs through this presenter's mEGHttp, so it uses the dialog setting last set
		// on it.
		retryPresenter.retry(mEGHttp);
	}

	/**
	 * 发布失败
	 */
	public void releaseFailed() {
		mLoadDataView.showReleaseFailed();
	}

	/**
	 * 发布接口调用完毕
	 */
	public void releaseClear() {
		retryPresenter.clear();
	}

	/**
	 * When Constants.FAILE_RETRY is false, the image at the static path is shown and the path is
	 * cleared. A saved file named after the user id then decides whether the failed bar with that
	 * file's image path is shown. Afterwards the feed reloads from offset 0 with timestamp 0.
	 */
	public void releaseSuccess() {
		if (!Constants.FAILE_RETRY) {
			retryPresenter.showImg(ReleaseRetryPresenter.path);
			ReleaseRetryPresenter.path = "";
		}
		releaseClear();
		// getFileStreamPath resolves in the app's private files directory. When logged out,
		// getUserId gives 0, so the file looked for is "0".
		File file = mActivity.getFileStreamPath("" + getUserId());
		if (file.exists()) {
			String path = getLocalShowInfo("" + getUserId());
			mLoadDataView.showReleaseStatusImgToRelease.setImageURI(Uri
					.parse(path));
			mLoadDataView.showReleaseRetryLayout.setVisibility(View.GONE);
			mLoadDataView.showReleaseFailedLayout.setVisibility(View.VISIBLE);
			mLoadDataView.showReleaseFailedIcon.setVisibility(View.VISIBLE);
		} else {
			mLoadDataView.hideReleaseStatus();
		}
		getSnsData(Constants.CITYID, 0, 0, (float) Constants.lat,
				(float) Constants.lng);
	}

	public void checkRightView() {
		mLoadDataView.checkRightView();
	}

	/**
	 * Public flag set from outside; no method in this class reads it.
	 */
	public boolean isRecommendShow = false;

	public boolean isRecommendShow() {
		return isRecommendShow;
	}

	public void setRecommendShow(boolean isRecommendShow) {
		this.isRecommendShow = isRecommendShow;
	}

	@Override
	public void getShowRecommend() {
		String url = URLs.GET_SHOW_RECOMMENT;
		// Errors are ignored; the payload must be an array under "d", or the JSONException is only
		// logged.
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onError(String msg) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.d("--------result----------", result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					try {
						JSONArray dataArray = new JSONObject(result)
								.getJSONArray("d");
						Type listType = new TypeToken<List<ShowRecommendPerson>>() {
						}.getType();
						Gson gson = new Gson();
						List<ShowRecommendPerson> list = gson.fromJson(
								dataArray.toString(), listType);
						mLoadDataView.setPersonData(list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					mLoadDataView.showMessage(message);
					break;
				}

			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	/**
	 * position, comment and list are not used here; on success only the message is shown and the
	 * view's list is not changed by this method.
	 */
	@Override
	public void delCommentBySelf(final int commentId, final int position,
			final ShowComment comment, final ArrayList<ShowComment> list) {
		String url = URLs.DEL_COMMENT_BY_SELF;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("comment_id", commentId + "");
		mEGHttp.post(url, paramsMap, new OnRequestListener() {

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm == null) {
					return;
				}
				String message = rm.getM();
				switch (rm.getS()) {
				case 0:
					mLoadDataView.showMessage(message);
					break;
				case 1001:
				case 1003:
					mActivity.toLogin();
					break;
				case 1002:
					mLoadDataView.toCompleteUserInfo();
					break;
				default:
					mLoadDataView.showMessage(message);
					break;
				}
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	public void hideReleaseStatus() {
		mLoadDataView.hideReleaseStatus();
	}

	/**
	 * Returns 0 when there is no login info, and callers build file names from that value.
	 */
	public int getUserId() {
		int userIdForFileName = 0;
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo != null) {
			userIdForFileName = mineInfo.getUserId();
		}
		return userIdForFileName;
	}

	/**
	 * 读取最近一条发过的其中的图片路径
	 * 
	 * @param fileName
	 * @return
	 */
	public String getLocalShowInfo(String fileName) {
		// Returns the "path" entry of the saved map, or an empty string when the map is empty, the
		// entry is empty, or reading or casting throws.
		String preImgUrl = "";
		try {
			HashMap<String, Object> map = SaveUtil.readHashMap(mActivity,
					fileName);
			EGLoger.e("map", "" + map);
			if (!map.isEmpty()) {
				preImgUrl = (String) map.get("path");
				if (TextUtils.isEmpty(preImgUrl)) {
					preImgUrl = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return preImgUrl;
	}
}
