/*
 * Shows a paged grid of a user's posts fetched from a server, and lets the viewer like or unlike
 * them, open their photos and replies, and, when no users_id was passed, publish or delete posts.
 * loadDynamicData builds a query from users_id and pageRowCount. LoadDynamicDataTask fetches and
 * parses the JSON off the UI thread, then appends to dynamicList, the same list DynamicAdapter
 * draws from, and sets pageRowCount to the new list size as the next offset. Error codes from the
 * loading task reach mHandler, which shows an empty page or opens the login screen. Pull-down, a
 * successful publish and a successful delete each clear the list before reloading, while pull-up
 * fetches from the current offset.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.DynamicBean;
import com.sylator.android.bean.DynamicPhoto;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.common.NineImageView;
import com.sylator.android.common.NineImageView.OnItemClickListener;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户空间,我发布的动态
 * 
 */
public class MyDynamicActivity extends Activity {
	private LinearLayout backBtn;
	private View addDynamicBtn;
	private PullToRefreshGridView myDynamicList;
	private View emptyView;
	/**
	 * The adapter receives this same instance, so changes made here followed by
	 * notifyDataSetChanged redraw the grid.
	 */
	private List<DynamicBean> dynamicList = new ArrayList<DynamicBean>();
	private DynamicAdapter adapter;
	private LoadingDialog dialog;
	// 区分用户空间是自己的还是别人的
	private String users_id = "";
	private String users_name = "";
	/**
	 * likeUser and likeNum are set by SendGoodTask only after a 0 result, and updateView reads
	 * them for the row that was tapped.
	 */
	private String likeUser = "";
	private String likeNum = "";
	/**
	 * When true, loadDynamicData skips the request and only ends the refresh; every reset path
	 * sets it back to false.
	 */
	private boolean isAddAll = false;
	/**
	 * Sent as the "once" offset; it equals the number of items loaded so far and returns to 0 in
	 * resetList.
	 */
	private int pageRowCount = 0;
	private GridView mGridView;

	/**
	 * Built on the UI thread so the background tasks can post codes here: -1 means no response or
	 * a parse failure, 1002 means no data, and 1007 clears the session ID and opens the login
	 * screen; other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				showEmptyPage(-1);
				break;
			case 1002:// 数据为空
				showEmptyPage(1002);
				break;
			case 1007:// token过期
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent(MyDynamicActivity.this,
						LoginRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	private TextView dynamin_top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydynamic);
		// Opening one's own space can come without extras, in which case users_id and users_name
		// stay empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			users_id = bundle.getString("users_id");
			users_name = bundle.getString("users_name");
		}
		initView();
		initPullToRefresh();
		loadDynamicData();
	}

	private void initView() {
		dynamin_top_title = (TextView) findViewById(R.id.dynamin_top_title);
		// The title changes only when a name is passed, and users_id is compared with the own id
		// as a string, so an own id of 42 must arrive as "42" to show "我".
		if (!TextUtils.isEmpty(users_name)) {
			MineInfo mineInfo = BaseApplication.mineInfo;
			if (users_id.equals(mineInfo.getId() + "")) {
				dynamin_top_title.setText("我");
			} else {
				dynamin_top_title.setText(users_name.trim());
			}
		}
		backBtn = (LinearLayout) findViewById(R.id.my_back_layout);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backClick();
			}
		});

		addDynamicBtn = findViewById(R.id.my_add);
		addDynamicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyDynamicActivity.this,
						ReleaseDynamicActivity.class);
				// Request code 0 is the value onActivityResult checks before reloading.
				startActivityForResult(intent, 0);
			}
		});
		if (!TextUtils.isEmpty(users_id)) {
			// INVISIBLE rather than GONE keeps the button's space in the title bar while another
			// user's space is shown.
			addDynamicBtn.setVisibility(View.INVISIBLE);
		}

	}

	private void initPullToRefresh() {
		myDynamicList = (PullToRefreshGridView) findViewById(R.id.my_dynamic_list);
		// The adapter goes on the inner GridView that the pull-to-refresh wrapper holds, not on
		// the wrapper itself.
		mGridView = myDynamicList.getRefreshableView();
		adapter = new DynamicAdapter(dynamicList);
		mGridView.setAdapter(adapter);

		myDynamicList.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down drops the old items and restarts at offset 0, while pull-up keeps the
				// list and offset so the next page is appended.
				isAddAll = false;
				resetList();
				loadDynamicData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadDynamicData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			ToastHelper.showInfoToast(MyDynamicActivity.this, "发布成功", 3 * 500);
			// The list is reset first, so the reload starts from offset 0 and shows the new post.
			isAddAll = false;
			resetList();
			loadDynamicData();
		}
	}

	/**
	 * Builds the query from pageNum and the offset; after 20 loaded items the query ends in
	 * "&once=20". pageNum is read from Constants.pageNumber and is never changed here, so paging
	 * advances only through once.
	 */
	private void loadDynamicData() {
		String params = "";
		if (!TextUtils.isEmpty(users_id)) {
			params = "?users_id=" + users_id + "&pageNum="
					+ Constants.pageNumber + "&once=" + pageRowCount;
		} else {
			params = "?pageNum=" + Constants.pageNumber + "&once="
					+ pageRowCount;
		}
		String url = "https://m.api.host.example/v1.0.5/dynamic/mydynamic";
		// With nothing to fetch, the refresh must still be completed, or the pull indicator stays
		// on screen.
		if (!isAddAll) {
			new LoadDynamicDataTask().execute(url + params);
		} else {
			myDynamicList.onRefreshComplete();
		}
	}

	/**
	 * Codes other than -1 and 1002 leave the message empty; the view is inflated once, reused, and
	 * handed to the grid, which shows it only while the list has no items.
	 */
	private void showEmptyPage(int msgType) {
		String emptyMessage = "";
		switch (msgType) {
		case -1:
			emptyMessage = this.getString(R.string.txt_errCode_jsonnull);
			break;
		case 1002:
			emptyMessage = this.getString(R.string.txt_noticeempty_dynamic);
			break;
		default:
			break;
		}
		if (emptyView == null) {
			emptyView = LayoutInflater.from(this).inflate(R.layout.default_error, null);
		}
		emptyView.setVisibility(View.VISIBLE);
		TextView msgTextView = (TextView) emptyView.findViewById(R.id.message);
		msgTextView.setText(emptyMessage);
		myDynamicList.setEmptyView(emptyView);
	}

	private class LoadDynamicDataTask extends
			AsyncTask<String, Void, List<DynamicBean>> {

		/**
		 * Collects parsed items into a new list, which onPostExecute appends to dynamicList. The response
		 * needs result.errNo, and when errNo is 0 a data array. Any missing key throws, which
		 * posts -1, and items parsed before the failure stay in the list.
		 */
		protected List<DynamicBean> doInBackground(String... params) {
			// A fresh list per request; onPostExecute appends it, so earlier pages stay in
			// dynamicList.
			List<DynamicBean> pageList = new ArrayList<DynamicBean>();
			String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
					"UTF-8", 3 * 1000, MyDynamicActivity.this);
			// An empty response is reported as -1 and an empty list is returned.
			if (!TextUtils.isEmpty(jsonResult)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					// getString followed by re-parsing accepts "result" whether the server sends
					// it as a nested object or as a JSON-encoded string; "data" is read the same
					// way.
					JSONObject errObj = new JSONObject(jsonObj
							.getString("result"));
					int errNo = errObj.getInt("errNo");
					if (errNo == 0) {
						JSONArray dataArray = new JSONArray(jsonObj
								.getString("data"));
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject item = dataArray.getJSONObject(i);
							// 动态 属性
							String id = item.getString("dynamics_id");
							String userId = item.getString("user_id");
							String type = item.getString("type");
							String content = item.getString("content");
							String isShow = item.getString("is_show");
							String createDate = item.getString("create_date");
							String lastUpdate = item.getString("last_update");
							String likeNum = item.getString("like_num");
							String replyNum = item.getString("reply_num");
							String paopaoName = item.getString("paopao_name");
							String sex = item.getString("sex");
							String levelName = item.getString("currlevel");
							String headImage = item.getString("avatar_large");
							String isOnline = item.getString("is_online");
							String distance = item.getString("distance");
							String x = item.getString("x");
							String y = item.getString("y");
							String timeFormat = item.getString("time_format");
							String isLike = item.getString("is_like");
							String likeUser = item.getString("like_user");

							DynamicBean mDynamicBean = new DynamicBean();

							mDynamicBean.setId(id);
							mDynamicBean.setUserId(userId);
							mDynamicBean.setType(type);
							mDynamicBean.setContent(content);
							mDynamicBean.setIsShow(isShow);
							mDynamicBean.setCreateDate(createDate);
							mDynamicBean.setLastUpdate(lastUpdate);
							mDynamicBean.setLastUpdate(lastUpdate);
							mDynamicBean.setLikeNum(likeNum);
							mDynamicBean.setReplyNum(replyNum);
							mDynamicBean.setPaopaoName(paopaoName);
							mDynamicBean.setSex(sex);
							mDynamicBean.setLevelName(levelName);
							mDynamicBean.setIsOnline(isOnline);
							mDynamicBean.setDistance(distance);
							mDynamicBean.setHeadImage(headImage);
							mDynamicBean.setX(x);
							mDynamicBean.setY(y);
							mDynamicBean.setTimeFormat(timeFormat);
							mDynamicBean.setLikeUser(likeUser);
							mDynamicBean.setIsLike(isLike);

							// 动态图片
							JSONArray imageArray = item
									.getJSONArray("images_list");
							List<DynamicPhoto> dynamicPhotoList = new ArrayList<DynamicPhoto>();
							for (int j = 0; j < imageArray.length(); j++) {
								JSONObject imageItem = imageArray
										.getJSONObject(j);
								String dyimages_id = imageItem
										.getString("dyimages_id");
								String dynamics_id = imageItem
										.getString("dynamics_id");
								String imageType = imageItem.getString("type");
								String images_url = imageItem
										.getString("images_url");
								String small_img_url = imageItem
										.getString("small_img_url");
								String createuser_id = imageItem
										.getString("createuser_id");
								String create_date = imageItem
										.getString("create_date");
								String sort_code = imageItem
										.getString("sort_code");
								DynamicPhoto photo = new DynamicPhoto();
								photo.setDyimages_id(dyimages_id);
								photo.setDynamics_id(dynamics_id);
								photo.setType(imageType);
								photo.setImages_url(images_url);
								photo.setSmall_img_url(small_img_url);
								photo.setCreateuser_id(createuser_id);
								photo.setCreate_date(create_date);
								photo.setSort_code(sort_code);

								dynamicPhotoList.add(photo);
							}
							mDynamicBean.setDynamicPhotoList(dynamicPhotoList);
							pageList.add(mDynamicBean);
						}
					} else {
						// A non-zero errNo such as 1002 or 1007 goes to mHandler, and this request
						// adds no items.
						mHandler.sendEmptyMessage(errNo);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(-1);
			}
			// The list is never null, so onPostExecute can append it without a check.
			return pageList;
		}

		@Override
		protected void onPostExecute(List<DynamicBean> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Ends the pull indicator for both pull-down and pull-up before the new rows are
			// drawn.
			myDynamicList.onRefreshComplete();

			dynamicList.addAll(result);
			int counts = dynamicList.size();
			// The offset becomes the total count: loading 20 and then 15 items makes the next
			// request use once=35.
			pageRowCount = counts;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the activity's dynamicList by reference, so it never keeps a copy of its own.
	 */
	private class DynamicAdapter extends BaseAdapter {
		private List<DynamicBean> list;

		public DynamicAdapter(List<DynamicBean> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebinds only a row that is on screen, using its offset from the first visible position:
		 * index 7 with first visible 4 is child 3. The bean is updated inside the same check.
		 */
		public void updateView(int index, int type) {

			int firstVisibleIndex = ((GridView) myDynamicList.getRefreshableView())
					.getFirstVisiblePosition();// 获取第一个可见位置的索引
			View view = ((GridView) myDynamicList.getRefreshableView())
					.getChildAt(index - firstVisibleIndex);// 根据索引获取对应的子view

			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();

				// An empty count is changed to "0" in the field itself, so the same value is also
				// stored in the bean below.
				if (TextUtils.isEmpty(likeNum)) {
					likeNum = "0";
					holder.good_num.setText(likeNum);
					holder.good_user_Layout.setVisibility(View.GONE);
				} else {
					holder.good_num.setText(likeNum);
					if (!TextUtils.isEmpty(likeUser)) {
						holder.good_user_Layout.setVisibility(View.VISIBLE);
						String text = "<font color='#54301a'>" + likeUser
								+ "</font>等" + likeNum + "人觉得赞";
						holder.usersText.setText(Html.fromHtml(text));
					} else {
						holder.good_user_Layout.setVisibility(View.GONE);
					}
				}
				// 更新数据源
				DynamicBean mDynamicBean = list.get(index);
				mDynamicBean.setLikeNum(likeNum);
				mDynamicBean.setLikeUser(likeUser);
				mDynamicBean.setIsLike("" + type);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// A recycled row reuses the views found on first inflation through the tag holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyDynamicActivity.this).inflate(
						R.layout.my_dynamic_item, null);
				holder = new ViewHolder();
				holder.comment_time = (TextView) convertView
						.findViewById(R.id.comment_time);
				holder.item_content = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.usersText = (TextView) convertView
						.findViewById(R.id.usersText);
				holder.dynamic_photo = (NineImageView) convertView
						.findViewById(R.id.mydynamic_photo_list);
				holder.item_location = (TextView) convertView
						.findViewById(R.id.item_location);
				holder.good_user_Layout = (LinearLayout) convertView
						.findViewById(R.id.good_user_Layout);
				holder.good_num = (TextView) convertView
						.findViewById(R.id.good_num);
				holder.comment_num = (TextView) convertView
						.findViewById(R.id.comment_num);
				holder.comment_layout = (LinearLayout) convertView
						.findViewById(R.id.comment_layout);
				holder.good_Layout = (LinearLayout) convertView
						.findViewById(R.id.good_Layout);
				holder.ico_good = (ImageView) convertView
						.findViewById(R.id.mydynamic_ico_good);
				holder.delete_dynamic = (ImageView) convertView
						.findViewById(R.id.delete_dynamic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// users_id is fixed for the activity, so hiding the delete control's parent gives the
			// same result on every recycled row.
			if (!TextUtils.isEmpty(users_id)) {
				((View) holder.delete_dynamic.getParent()).setVisibility(View.GONE);
			}

			final DynamicBean bean = list.get(position);

			holder.comment_time.setText(bean.getTimeFormat());
			holder.item_content.setText(bean.getContent());
			holder.item_location.setText(bean.getDistance());

			// 点赞
			String likeNumStr = bean.getLikeNum();
			holder.good_num.setText(likeNumStr);
			// Only the exact string "0" hides the liker line; any other value shows names and
			// count.
			if ("0".equals(likeNumStr)) {
				holder.good_user_Layout.setVisibility(View.GONE);
			} else {
				holder.good_user_Layout.setVisibility(View.VISIBLE);
				String text = "<font color='#54301a'>" + bean.getLikeUser()
						+ "</font>等" + likeNumStr + "人觉得赞";
				holder.usersText.setText(Html.fromHtml(text));
			}
			String isLike = bean.getIsLike();
			// The tag on good_Layout holds the current like state for the click handler; values
			// other than "1" or "0" leave the tag and icon from the recycled row.
			if ("1".equals(isLike)) {
				holder.good_Layout.setTag(new Integer(1));
				holder.ico_good
						.setImageResource(R.drawable.ico_dynamic_good_pressed);
			} else if ("0".equals(isLike)) {
				holder.good_Layout.setTag(new Integer(0));
				holder.ico_good
						.setImageResource(R.drawable.ico_dynamic_good_normal);
			}
			// The icon and tag flip at once, before the server answers; if the result is non-zero,
			// SendGoodTask calls notifyDataSetChanged and the row is redrawn from the bean's
			// unchanged state.
			holder.good_Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String dynamics_id = bean.getId();
					int flag = ((Integer) v.getTag()).intValue();
					switch (flag) {
					case 0:// 已取消点赞状态，此处 的点击为点赞操作
						v.setTag(new Integer(1));
						holder.ico_good
								.setImageResource(R.drawable.ico_dynamic_good_pressed);
						// Liking and unliking send the same URL; only the type later handed to
						// updateView differs (1 for like, 0 for unlike).
						sendGood(dynamics_id, position, 1);
						break;
					case 1:// 已点赞状态，此处的点击为取消点赞
						v.setTag(new Integer(0));
						holder.ico_good
								.setImageResource(R.drawable.ico_dynamic_good_normal);
						sendCancleGood(dynamics_id, position, 0);
						break;
					default:
						break;
					}
				}
			});

			// 评论
			String replayStr = bean.getReplyNum();
			try {
				// Counts above 99 are capped for display: "120" becomes "99+", and text that does
				// not parse is shown unchanged.
				int replayNum = Integer.parseInt(replayStr);
				if (replayNum > 99) {
					replayStr = "99+";
				}
			} catch (Exception e1) {
			}

			holder.comment_num.setText(replayStr);

			// 图片
			final List<DynamicPhoto> dynamicPhotoList = bean
					.getDynamicPhotoList();
			// The grid shows the small image URLs, while the full DynamicPhoto list is passed when
			// one is opened.
			List<String> lists = new ArrayList<String>();
			for (DynamicPhoto photo : dynamicPhotoList) {
				String small_img_url = photo.getSmall_img_url();
				lists.add(small_img_url);
			}
			holder.dynamic_photo.removeAllViews();
			holder.dynamic_photo.setImageList(lists, R.drawable.loding_area,
					R.drawable.loding_area);
			holder.dynamic_photo.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(List<String> mLists, String url) {
					Intent intent = new Intent(MyDynamicActivity.this,
							PhotoDetailViewPagerActivity.class);
					// The tapped URL's place in the list picks the start page, falling back to 0
					// if it is not found.
					int position = mLists.indexOf(url);
					if (position == -1) {
						position = 0;
					}
					intent.putExtra("position", position);
					// The list was built as an ArrayList during parsing, which is what makes the
					// Serializable cast hold.
					intent.putExtra("photoList",
							(Serializable) dynamicPhotoList);
					startActivity(intent);
				}
			});

			holder.comment_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyDynamicActivity.this,
							DynamicReplayActivity.class);
					intent.putExtra("dynamics_id", bean.getId());
					startActivity(intent);
				}
			});

			holder.delete_dynamic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showConfirmDialog(bean.getId());
				}
			});

			return convertView;
		}

		class ViewHolder {
			NineImageView dynamic_photo;
			TextView item_content, usersText, item_location, good_num, comment_num,
					comment_time;
			LinearLayout comment_layout, good_Layout, good_user_Layout;
			ImageView ico_good, delete_dynamic;
		}
	}

	private void showConfirmDialog(final String id) {
		// The dialog is shown before its window content and size are set, and it takes 3/4 of the
		// screen width and 1/4 of the height, so a 1080x1920 screen gives 810x480.
		final AlertDialog dialog = new AlertDialog.Builder(MyDynamicActivity.this)
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		int width = BaseApplication.mScreenWidth * 3 / 4;
		int height = BaseApplication.mScreenHeight * 1 / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(width, height);
		TextView textView = (TextView) window.findViewById(R.id.deleteensure_title);
		textView.setText("确认删除该动态吗？");
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Posting to a handler runs the delete on the UI thread after this click handler
				// returns and the dialog has been dismissed.
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						deleteDynamicById(id);
					}
				});
			}
		});
	}

	private void deleteDynamicById(String dynamicId) {
		// The id goes into the query as given, with no encoding.
		String param = "?dynamics_id=" + dynamicId;
		String url = "https://m.api.host.example/v1.0.5/dynamic/deldynamic";
		new DeleteDynamicTask().execute(url + param);
	}

	private class DeleteDynamicTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 when the request or parsing fails, and onPostExecute reports that as a
			// failed delete with that code.
			int flag = -1;
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3 * 1000, MyDynamicActivity.this);
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject errObj = new JSONObject(jsonObj.getString("result"));
				flag = errObj.getInt("errNo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			// After a delete the list is cleared and reloaded from offset 0, so the removed post
			// is no longer shown.
			case 0:// 删除成功
				ToastHelper.showInfoToast(MyDynamicActivity.this, "删除成功", 1000);
				isAddAll = false;
				resetList();
				loadDynamicData();
				break;
			default:
				ToastHelper.showInfoToast(MyDynamicActivity.this, "删除失败,错误码 "
						+ result, 3 * 500);
				break;
			}
		}
	}

	private void sendGood(String dynamics_id, int position, int type) {
		String url = "https://m.api.host.example/v1.0.5/dynamic/praiseoperat?dynamics_id="
				+ dynamics_id;
		new SendGoodTask(position, type).execute(url);
	}

	private void sendCancleGood(String dynamics_id, int position, int type) {
		String url = "https://m.api.host.example/v1.0.5/dynamic/praiseoperat?dynamics_id="
				+ dynamics_id;
		new SendGoodTask(position, type).execute(url);
	}

	/**
	 * 点赞
	 */
	private class SendGoodTask extends AsyncTask<String, Void, Integer> {
		private int position;
		private int type;
		private String resultLikeUser;
		private String resultLikeNum;

		private SendGoodTask(int position, int type) {
			super();
			this.position = position;
			this.type = type;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Starts at 1002 so an empty response, or a failure before errNo is read, shows the
			// network toast.
			int flag = 1002;
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3 * 1000, MyDynamicActivity.this);
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(jsonObj
							.getString("result"));
					flag = errObj.getInt("errNo");

					JSONObject dataJson = new JSONObject(jsonObj.getString("data"));
					// Stored on the task and copied to the activity fields on the UI thread after a
					// 0 result, where updateView reads them.
					resultLikeUser = dataJson.getString("like_user");
					resultLikeNum = dataJson.getString("like_num");
				} else {
					return flag;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Any non-zero result redraws all rows from their beans, which undoes the icon change
			// made when the row was tapped.
			if (result != 0) {
				adapter.notifyDataSetChanged();
			}
			switch (result) {
			case 0:// 操作成功
				// Copied here on the UI thread because updateView reads the activity fields, not
				// the task's.
				likeUser = resultLikeUser;
				likeNum = resultLikeNum;
				adapter.updateView(position, type);
				break;
			case 1002:
				ToastHelper.showInfoToast(MyDynamicActivity.this, "网速不给力,请重试",
						1000);
				break;
			case 1007:
				Intent intent = new Intent(MyDynamicActivity.this,
						LoginRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears the shared list and zeroes the offset; callers set isAddAll to false and reload
	 * afterwards.
	 */
	private void resetList() {
		pageRowCount = 0;
		if (dynamicList != null) {
			dynamicList.clear();
		}
	}

	private void backClick() {
		// RESULT_OK is returned whether or not anything changed on this screen.
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// backClick already finishes the activity, and super.onBackPressed then runs the default
		// back handling.
		backClick();
		super.onBackPressed();
	}
}
