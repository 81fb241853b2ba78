/*
 * Shows one dynamic post and its replies in a pull-to-refresh grid, and lets the user post a reply
 * or toggle a like on the post. onCreate builds the views and starts ReplayDataTask, which parses
 * the server JSON into one header row (type 0) followed by reply rows (type 1) and refills the
 * list that ReplyAdapter draws. SendReplyTask posts a reply and sends the server's errNo to
 * mHandler, which on success clears the input and reloads the data. SendGoodTask writes the
 * returned like count and like users into the shared likeUser and likeNum fields, and
 * ReplyAdapter.updateView then pushes them into the visible header row. An emoji pager inserts
 * image-backed tags such as "[f005]" into the input box.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.ExpressionGvAdapter;
import com.sylator.android.bean.DynamicBean;
import com.sylator.android.bean.DynamicPhoto;
import com.sylator.android.bean.DynamicReply;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.common.NineImageView;
import com.sylator.android.util.EGFaceUtil;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.msg.FaceRelativeLayout;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicReplayActivity extends Activity {

	private EditText contentText;
	private Button sendReplyBtn;
	private LoadingDialog dialog;

	private PullToRefreshGridView replyList;
	private GridView mGridView;
	private RelativeLayout messageLayout;
	private TextView messageText;

	private ReplyAdapter adapter;
	private LinearLayout backBtn;

	private String dynamics_id;
	private ViewPager viewPager;// 表情选择栏
	private LinearLayout express_spot_layout;
	private FaceRelativeLayout mFaceRelativeLayout;
	private ImageLoader volleyImageLoade;
	/**
	 * Drawable ids of the expression icons, indexed by the absolute emoji number that
	 * getViewPagerItem computes from page and cell.
	 */
	private int[] imageIds = PhotoUtils.getExpressRcIds();
	/**
	 * Written by SendGoodTask on its background thread and read by updateView on the UI thread
	 * afterwards, so the like summary always comes from the latest like response.
	 */
	private String likeUser = "";
	private String likeNum = "";
	/**
	 * This same list instance is handed to ReplyAdapter, so ReplayDataTask must clear and refill
	 * it in place rather than replace it, or the adapter would keep drawing the old rows.
	 */
	List<DynamicReply> replayList = new ArrayList<DynamicReply>();

	private int isSendSuc = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.what carries the server errNo sent by SendReplyTask or ReplayDataTask; codes not
			// listed here fall to default and do nothing.
			switch (msg.what) {
			case 0: // 发表评论成功
				contentText.setText("");
				enablePublishButton();
				hideSoftinput(contentText);

				ToastHelper.showInfoToast(DynamicReplayActivity.this,
						"评论成功", 1500);

				// Reloading rebuilds the whole list, so the new reply appears with the server's
				// own ordering and count.
				loadReplayData();
				break;
			case 1002:
				// 1002 from either task shows the empty-page message; the button is re-enabled
				// because a failed send would otherwise leave it unclickable.
				enablePublishButton();
				messageText.setText(R.string.txt_noticeempty_dynamic);
				messageLayout.setVisibility(View.VISIBLE);
				break;

			case 1007:// 未登录
				enablePublishButton();
				// Clearing the cached user name before opening the login screen makes later code
				// treat the user as logged out.
				BaseApplication.USERNAME = "";// 清空用户信息
				Intent intent = new Intent(DynamicReplayActivity.this,
						LoginRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_replay);
		// Keeps the keyboard closed when the screen opens; it only appears when the comment area
		// is tapped (see showSoftInput).
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		volleyImageLoade = VolleySingleton.getInstance(this).getImageLoader();
		dynamics_id = getIntent().getStringExtra("dynamics_id");
		dialog = new LoadingDialog(this);
		// The loading dialog stays up until ReplayDataTask.onPostExecute dismisses it, whether the
		// load succeeds or fails.
		dialog.show();
		initView();
		loadReplayData();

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

	/**
	 * 利用InputMethodManager 隐藏输入键盘框
	 */
	private void hideSoftinput(View v) {
		// Hides the keyboard attached to the window of the given view, and only when the input
		// method reports itself active.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 利用timeTask 调出输入键盘框
	 */
	private void showSoftInput(final View v) {
		// Focus is taken first so the keyboard has a target; the keyboard itself is requested 900
		// ms later from a Timer thread, which lets the window and the face panel settle before it
		// opens.
		v.setFocusableInTouchMode(true);
		v.requestFocus();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(v, 0);
				// Cancelling inside the task makes the timer run exactly once and frees its
				// thread.
				timer.cancel();
			}
		}, 900L);
	}

	/**
	 * 获取表情Viewpager下的item(grivView)
	 * 
	 * @param position
	 *            当前viewpager的position
	 * @param colums
	 *            列数
	 * @param pageItemCount
	 *            每页的表情个数
	 */
	private View getViewPagerItem(final int position, final int colums,
			final int pageItemCount) {
		// Builds one emoji page: a grid of colums columns whose adapter shows the icons for this
		// page, and whose clicks append the chosen emoji to the input box.
		LayoutInflater inflater = getLayoutInflater();
		View express_view = inflater.inflate(R.layout.express_gv, null);
		GridView gridView = (GridView) express_view.findViewById(R.id.gv_express);
		gridView.setNumColumns(colums);
		gridView.setAdapter(new ExpressionGvAdapter(position, pageItemCount,
				imageIds, inflater));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// Converts a page-local cell into the absolute emoji number. Example: page 1 with
				// 21 icons per page, cell 3, gives 1 * 21 + 3 = 24.
				int indexImage = (position) * pageItemCount + positon;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds[indexImage]);
				ImageSpan imageSpan = new ImageSpan(bitmap);
				String sstr;
				// The tag is zero-padded to three digits: 5 becomes "[f005]", 24 becomes "[f024]",
				// 130 becomes "[f130]". EGFaceUtil turns such tags back into images when replies
				// are shown.
				if (indexImage < 10) {
					sstr = "[f00" + indexImage + "]";
				} else if (indexImage < 100) {
					sstr = "[f0" + indexImage + "]";
				} else {
					sstr = "[f" + indexImage + "]";
				}

				SpannableString spannableString = new SpannableString(sstr);
				// The image span covers the whole tag text, so the box shows the icon while its
				// text still holds the tag that is sent to the server.
				spannableString.setSpan(imageSpan, 0, sstr.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				contentText.append(spannableString);
			}
		});

		return express_view;
	}

	/**
	 * 显示表情页
	 */
	private void showIcoFace() {
		// Sizes the emoji pager from the first icon's bitmap, then builds every page, a row of
		// page dots and the pager adapter.
		Bitmap bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.f000);

		final int w = bimap.getWidth();
		final int h = bimap.getHeight();
		int colums;
		// Columns are capped at 7 and rows at 3. Example: screen width 720 and icon width 60 gives
		// 12, so 7 columns; icon height 50 gives 170 / 50 = 3 rows. The icon has to be no wider
		// than the screen and no taller than 170 pixels for both numbers to be at least 1.
		if ((BaseApplication.mScreenWidth / w) > 7) {
			colums = 7;
		} else {
			colums = (BaseApplication.mScreenWidth / w);
		}

		int rows;
		if ((170 / h) > 3) {
			rows = 3;
		} else {
			rows = (170 / h);
		}

		int pageItemCount = colums * rows;// 每页表情数
		final int totalNum = 47;// 表情的总数
		final int pageCount;// 总页数

		// Rounds the page count up. With 21 icons per page, 47 % 21 = 5, so the count is 47 / 21 +
		// 1 = 3 pages, the last holding 5 icons.
		if ((totalNum % pageItemCount) == 0) {// 判断当前表情是否能填满最后一页
			pageCount = totalNum / pageItemCount;
		} else {
			pageCount = totalNum / pageItemCount + 1;
		}

		final List<View> listView = new ArrayList<View>();

		/** 创建表情View */
		for (int index = 0; index < pageCount; index++) {
			listView.add(getViewPagerItem(index, colums, pageItemCount));
		}

		/*** 增加底部点点 */
		express_spot_layout.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(this);
			// Ids start at 1 so that dot i can be laid out relative to the dot before it, whose id
			// is i. The -1 passed to addRule means the rule is switched on.
			imageView.setId(i + 1);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				imageView.setBackgroundResource(R.drawable.banner_dian_blur);
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 20;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			if (i != 0) {
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, i);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
			}

			express_spot_layout.addView(imageView, layoutParams);
		}
		// 设置Adapter
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(listView.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(listView.get(position));
				return listView.get(position);
			}

			@Override
			public int getCount() {
				return listView.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});

		// Keeps the focused dot in step with the page being shown.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.tabpager);
		express_spot_layout = (LinearLayout) findViewById(R.id.express_spot_layout);

		// 表情栏背景
		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);

		contentText = (EditText) findViewById(R.id.content);
		contentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		sendReplyBtn = (Button) findViewById(R.id.send_reply);
		sendReplyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled before any check so that a double tap cannot send twice;
				// every branch below that does not send re-enables it.
				disablePublishButton();
				// Only space characters are removed, not other whitespace, and both the
				// 120-character limit and the text that is sent use the stripped string. Example:
				// "a b" is sent as "ab".
				String content = contentText.getText().toString().replaceAll(
						" ", "");
				if (content.length() > 120) {
					enablePublishButton();
					ToastHelper.showInfoToast(DynamicReplayActivity.this,
							"文本内容已超过120字,请修改", 1000);
				} else {
					if (TextUtils.isEmpty(content)) {
						ToastHelper.showInfoToast(DynamicReplayActivity.this,
								"请输入内容", 1000);
						enablePublishButton();
					} else {
						sendReply(content);

						// Closes the emoji panel once a reply is on its way.
						mFaceRelativeLayout.hideFaceView();
					}
				}
			}
		});

		backBtn = (LinearLayout) findViewById(R.id.replay_back_layout);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		messageLayout = (RelativeLayout) findViewById(R.id.emptyPage);
		messageText = (TextView) findViewById(R.id.message);

		replyList = (PullToRefreshGridView) findViewById(R.id.replay_list);
		mGridView = replyList.getRefreshableView();
		// The adapter wraps the activity's replayList, so refreshing the list and calling
		// notifyDataSetChanged is enough to redraw.
		adapter = new ReplyAdapter(replayList);

		mGridView.setAdapter(adapter);
	}

	private void loadReplayData() {

		// Without a dynamics_id extra nothing is requested, and the loading dialog opened in
		// onCreate stays up.
		if (dynamics_id != null) {
			String param = "?dynamics_id=" + dynamics_id;
			String url = "https://m.api.app-backend.example/v1.0.5/dynamic/revdynamreply";
			new ReplayDataTask().execute(url + param);
		}
	}

	private void sendReply(String content) {
		// BaseApplication.mineInfo has to be set by the time the user sends, since its id is read
		// without a check.
		int replyuser_id = BaseApplication.mineInfo.getId();
		String param = "?dynamics_id=" + dynamics_id;
		param += "&replyuser_id=" + replyuser_id;
		// The reply text is percent-encoded because it is put into the query string; the id values
		// are put in as they are.
		param += "&reply_content=" + Uri.encode(content);
		String url = "https://m.api.app-backend.example/v1.0.5/dynamic/reviewoperat";
		new SendReplyTask().execute(url + param);
	}

	private void sendGood(String dynamics_id, int position, int type) {
		String url = "https://m.api.app-backend.example/v1.0.5/dynamic/praiseoperat?dynamics_id="
				+ dynamics_id;
		new SendGoodTask(position, type).execute(url);
	}

	/**
	 * Sends the same request as sendGood; only the type passed along (0 here) differs, and it
	 * controls what updateView stores as the like state.
	 */
	private void sendCancleGood(String dynamics_id, int position, int type) {
		String url = "https://m.api.app-backend.example/v1.0.5/dynamic/praiseoperat?dynamics_id="
				+ dynamics_id;
		new SendGoodTask(position, type).execute(url);
	}

	/**
	 * 去除字符串里面的空格，回车和换行符
	 */
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The pattern removes every whitespace run, tabs and line breaks included. Example: "
			// Lv 3\n" becomes "Lv3". A null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 返回键时先收起表情栏
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the emoji panel if hideFaceView reports it was open; only a second
			// back press leaves the screen.
			if (mFaceRelativeLayout.hideFaceView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 动态说说详情
	 * 
	 */
	private class ReplayDataTask extends
			AsyncTask<String, Void, List<DynamicReply>> {

		/**
		 * Loads the dynamic with its replies. It returns a list whose first entry holds the
		 * dynamic as type 0, followed by one type 1 entry per reply, or null when any parse or
		 * network step throws.
		 */
		@Override
		protected List<DynamicReply> doInBackground(String... params) {
			List<DynamicReply> replayList = new ArrayList<DynamicReply>();
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, DynamicReplayActivity.this);
				// An empty response falls through and returns an empty list, which clears the rows
				// shown on screen.
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObject = new JSONObject(jsonResult);
					// The envelope is {"result":{"errNo":...},"data":{...}}; only errNo 0 leads to
					// reading data.
					JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
							"result", null);
					int errNo = errObject.getInt("errNo");
					if (errNo == 0) {
						JSONObject dataJson = new JSONObject(jsonObject
								.getString("data"));
						// 泡泡详情 json
						String sex = dataJson.getString("sex");
						String currlevel = dataJson.getString("currlevel");
						String paopaoName = dataJson.getString("paopao_name"); // 昵称
						String dynamics_id = dataJson.getString("dynamics_id");
						String reply_num = dataJson.getString("reply_num");
						String type = dataJson.getString("type");
						String content = dataJson.getString("content");
						String last_update = dataJson.getString("last_update");
						String is_show = dataJson.getString("is_show");
						String create_date = dataJson.getString("create_date");
						String like_user = dataJson.getString("like_user");
						String time_format = dataJson.getString("time_format");
						String head_image_url = dataJson.getString("avatar_large");
						String like_num = dataJson.getString("like_num");
						String user_id = dataJson.getString("user_id");
						String x = dataJson.getString("x");
						String y = dataJson.getString("y");
						String isLike = dataJson.getString("is_like");
						DynamicReply replay = new DynamicReply();
						// myType 0 marks the header row that getView draws with the photo layout.
						replay.setMyType(0);// 父布局
						DynamicBean bean = new DynamicBean();
						bean.setSex(sex);
						bean.setLevelName(currlevel);
						bean.setPaopaoName(paopaoName);
						bean.setId(dynamics_id);
						bean.setReplyNum(reply_num);
						bean.setType(type);
						bean.setContent(content);
						bean.setLastUpdate(last_update);
						bean.setIsShow(is_show);
						bean.setCreateDate(create_date);
						bean.setLikeUser(like_user);
						bean.setTimeFormat(time_format);
						bean.setHeadImage(head_image_url);
						bean.setLikeNum(like_num);
						bean.setUserId(user_id);
						bean.setX(x);
						bean.setY(y);
						bean.setIsLike(isLike);
						// images_list has to be present, as getJSONArray throws otherwise and the
						// whole load returns null. Each entry keeps both the small and full image
						// URLs; the small ones fill the grid.
						JSONArray array = dataJson.getJSONArray("images_list");
						List<DynamicPhoto> dynamicPhotoList = new ArrayList<DynamicPhoto>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							DynamicPhoto dp = new DynamicPhoto();
							dp.setCreate_date(item.getString("create_date"));
							dp.setImages_url(item.getString("images_url"));
							dp.setDynamics_id(item.getString("dynamics_id"));
							dp.setSmall_img_url(item.getString("small_img_url"));
							dp.setType(item.getString("type"));
							dp.setSort_code(item.getString("sort_code"));
							dp.setCreateuser_id(item.getString("createuser_id"));
							dp.setDyimages_id(item.getString("dyimages_id"));
							dynamicPhotoList.add(dp);
						}
						bean.setDynamicPhotoList(dynamicPhotoList);
						replay.setmDynamicBean(bean);
						replayList.add(replay);
						Log.i("DynamicReplayActivity", "详情json " + replayList);
						JSONArray replyArray = JSONUtils.getJSONArray(dataJson,
								"reply_list", null);
						// Replies are kept in server order after the header row; myType 1 selects
						// the reply layout in getView.
						for (int i = 0; i < replyArray.length(); i++) {
							JSONObject item = replyArray.getJSONObject(i);
							String replysex = item.getString("sex");
							String replyDate = item.getString("reply_date");
							String replyCurrlevel = item.getString("currlevel");
							String replypaopaoName = item
									.getString("paopao_name");
							String replyContent = item
									.getString("reply_content");
							String replyId = item.getString("reply_id");
							String replyTimeFormat = item
									.getString("time_format");
							String replyHeadImageUrl = item
									.getString("avatar_large");
							String replyDynamicsId = item
									.getString("dynamics_id");
							String replyuserId = item.getString("replyuser_id");
							String touserId = item.getString("touser_id");
							DynamicReply replyBean = new DynamicReply();
							replyBean.setReplyId(replyId);
							replyBean.setDynamicsId(replyDynamicsId);
							replyBean.setReplyuserId(replyuserId);
							replyBean.setTouserId(touserId);
							replyBean.setReplyContent(replyContent);
							replyBean.setReplyDate(replyDate);
							replyBean.setPaopaoName(replypaopaoName);
							replyBean.setSex(replysex);
							replyBean.setHeadImageUrl(replyHeadImageUrl);
							replyBean.setCurrlevel(replyCurrlevel);
							replyBean.setTimeFormat(replyTimeFormat);
							replyBean.setMyType(1);// 子布局
							replayList.add(replyBean);
						}
					} else {
						// A non-zero errNo goes to mHandler (1002 shows the empty message, 1007
						// opens login) and the empty list is still returned.
						mHandler.sendEmptyMessage(errNo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return replayList;
		}

		/**
		 * Runs on the UI thread: the dialog is always dismissed first, then a null result shows a
		 * retry toast and leaves the current rows as they are.
		 */
		@Override
		protected void onPostExecute(List<DynamicReply> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				ToastHelper.showInfoToast(DynamicReplayActivity.this,
						"网速不给力,请重试", 1000);
				return;
			}
			// Clear and addAll on the shared list, rather than replacing it, keep the adapter
			// pointed at the data it draws.
			replayList.clear();
			replayList.addAll(result);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 动态Adapter
	 */
	private class ReplyAdapter extends BaseAdapter {
		/**
		 * Holds the same list object as the activity's replayList, not a copy.
		 */
		private List<DynamicReply> list;

		public ReplyAdapter(List<DynamicReply> list) {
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
		 * Refreshes the like count and like users of one row right after a like call, without
		 * rebinding the whole grid. Only a row that is on screen is touched: index minus the first
		 * visible position gives its child slot, e.g. index 0 with first visible 0 gives child 0;
		 * if the row has scrolled off, getChildAt returns null and nothing is updated.
		 */
		public void updateView(int index, int type) {
			int firstVisibleIndex = ((GridView) replyList.getRefreshableView()).getFirstVisiblePosition();
			View view = ((GridView) replyList.getRefreshableView()).getChildAt(index - firstVisibleIndex);
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();

				// An empty like count from the server is stored as "0" and hides the like-user
				// line.
				if (TextUtils.isEmpty(likeNum)) {
					likeNum = "0";
					holder.good_num.setText("0");
					holder.good_user_Layout.setVisibility(View.GONE);
				} else {
					holder.good_num.setText(likeNum);
					if (!TextUtils.isEmpty(likeUser)) {
						holder.good_user_Layout.setVisibility(View.VISIBLE);
						String text = "<font color='#54301a'>" + TextUtils.htmlEncode(likeUser)
								+ "</font>等" + TextUtils.htmlEncode(likeNum) + "人觉得赞";
						holder.usersText.setText(Html.fromHtml(text));
					} else {
						holder.good_user_Layout.setVisibility(View.GONE);
					}
				}
				// Writing the values back into the bean keeps the row correct when getView rebinds
				// it later; type becomes the isLike string "0" or "1" that getView reads.
				DynamicBean mDynamicBean = list.get(index).getmDynamicBean();
				if (mDynamicBean != null) {
					mDynamicBean.setLikeNum(likeNum);
					mDynamicBean.setLikeUser(likeUser);
					mDynamicBean.setIsLike(type + "");
				}
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.v("adapter：", "adapter");
			// Views are recycled through ViewHolder; since a recycled view may last have shown the
			// other row type, both branches below set the visibility of the photo and reply parts
			// again.
			final ViewHolder holder;
			if (convertView == null) {
				// Both row types share the dynamic_item layout; the photo part holds the dynamic
				// and the reply part holds one reply.
				convertView = LayoutInflater.from(DynamicReplayActivity.this).inflate(R.layout.dynamic_item, null);
				holder = new ViewHolder();
				holder.photo = convertView.findViewById(R.id.item_photo);
				holder.head_ico = (NetworkImageView)holder.photo.findViewById(R.id.head_ico);
				holder.user_name = (TextView)holder.photo.findViewById(R.id.user_name);
				holder.user_level = (TextView)holder.photo.findViewById(R.id.user_level);
				holder.sex_ico = (ImageView)holder.photo.findViewById(R.id.sex_ico);
				holder.item_time = (TextView)holder.photo.findViewById(R.id.item_time);
				holder.item_content = (TextView)holder.photo.findViewById(R.id.item_content);
				holder.usersText = (TextView)holder.photo.findViewById(R.id.usersText);
				holder.photo_item = (NineImageView)holder.photo.findViewById(R.id.photo_item);
				holder.good_user_Layout = (LinearLayout)holder.photo.findViewById(R.id.good_user_Layout);
				holder.item_location = (TextView)holder.photo.findViewById(R.id.item_location);
				holder.good_num = (TextView)holder.photo.findViewById(R.id.good_num);
				holder.comment_num = (TextView)holder.photo.findViewById(R.id.comment_num);
				holder.good_Layout = (LinearLayout)holder.photo.findViewById(R.id.good_Layout);
				holder.split_line = convertView.findViewById(R.id.split_line);
				holder.split_line.setVisibility(View.GONE);
				holder.reply = convertView.findViewById(R.id.item_reply);
				holder.reply.setVisibility(View.GONE);
				holder.reply_user_ico = (ImageView) holder.reply.findViewById(R.id.user_ico);
				holder.reply_user_name = (TextView) holder.reply.findViewById(R.id.user_name);
				holder.reply_time = (TextView)holder.reply.findViewById(R.id.reply_time);
				holder.replay_content = (TextView)holder.reply.findViewById(R.id.replay_content);
				holder.ico_good = (ImageView) holder.good_Layout.findViewById(R.id.ico_good);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DynamicReply replayBean = list.get(position);

			switch (replayBean.getMyType()) {
			case 0:
			holder.photo.setVisibility(View.VISIBLE);
			holder.reply.setVisibility(View.GONE);
			final DynamicBean mDynamicBean = replayBean.getmDynamicBean();
			holder.head_ico.setDefaultImageResId(R.drawable.friend_default);
			holder.head_ico.setImageUrl(
					mDynamicBean.getHeadImage(), volleyImageLoade);
					String name = mDynamicBean.getPaopaoName();
					// Names longer than 5 characters are cut with substring(0, 6) and get "..."
					// added. Example: "abcdefgh" becomes "abcdef...".
					if (name.length() > 5) {
						name = name.substring(0, 6) + "...";
					}
					holder.user_name.setText(name);
					holder.user_level.setText(replaceBlank(mDynamicBean.getLevelName()));
					String sex = mDynamicBean.getSex();
					if ("0".equals(sex)) {
						holder.sex_ico.setImageResource(R.drawable.icon_female);
					} else if ("1".equals(sex)) {
						holder.sex_ico.setImageResource(R.drawable.icon_male);
					}
					
					String isLike = mDynamicBean.getIsLike();
					//是否点赞
					if("1".equals(isLike)){
						holder.good_Layout.setTag(1);
						holder.ico_good.setImageResource(R.drawable.ico_dynamic_good_pressed);
					}else if("0".equals(isLike)){
						holder.good_Layout.setTag(0);
						holder.ico_good.setImageResource(R.drawable.ico_dynamic_good_normal);
					}
					final ViewHolder holder1 = holder;
					holder.good_Layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String dynamics_id = mDynamicBean.getId();
							// The tag and icon are flipped at once, before the server answers, and
							// the new state is passed as type: a tag of 0 sends type 1 (like), a
							// tag of 1 sends type 0 (unlike).
							int flag = (Integer) v.getTag();
							switch (flag) {
							case 0:
								v.setTag(1);
								holder1.ico_good.setImageResource(R.drawable.ico_dynamic_good_pressed);
								sendGood(dynamics_id, position, 1);
								break;
							case 1:
								v.setTag(0);
								holder1.ico_good.setImageResource(R.drawable.ico_dynamic_good_normal);
								sendCancleGood(dynamics_id, position, 0);
								break;
							}
						}
					});
					holder.item_time.setText(mDynamicBean.getTimeFormat());
					holder.item_content.setText(mDynamicBean.getContent());

					holder.item_location.setText(mDynamicBean.getDistance());
					
					String likeNumStr = mDynamicBean.getLikeNum();
					holder.good_num.setText(likeNumStr);
					// A count of exactly "0" hides the like-user line; any other value, including
					// a missing one, shows "users, and N people like this" with both parts
					// HTML-escaped.
					if("0".equals(likeNumStr)){
						holder.good_user_Layout.setVisibility(View.GONE);
					}else{
						String text = "<font color='#54301a'>"+TextUtils.htmlEncode(String.valueOf(mDynamicBean.getLikeUser()))+"</font>等"+TextUtils.htmlEncode(String.valueOf(likeNumStr))+"人觉得赞";
						holder.usersText.setText(Html.fromHtml(text));
					}
					
					holder.comment_layout = (LinearLayout)holder.photo.findViewById(R.id.comment_layout);
					// Tapping the comment area opens the emoji panel and then the keyboard on the
					// shared input box.
					holder.comment_layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mFaceRelativeLayout.setVisibility(View.VISIBLE);
							showSoftInput(contentText);
						}
					});
					String replayStr = mDynamicBean.getReplyNum();
					try{
					// Counts above 99 are shown as "99+". Text that is not a number is shown as it
					// is, because the parse error is ignored.
					int replayNum = Integer.parseInt(replayStr);
						if(replayNum > 99){
							replayStr = "99+";
						}
					}catch(Exception e){
						
					}
					holder.comment_num.setText(replayStr);
					//动态图片	
					final List<DynamicPhoto> dynamicPhotoList = mDynamicBean.getDynamicPhotoList();
					List<String> lists = new ArrayList<String>();
					for (DynamicPhoto photo : dynamicPhotoList) {
						lists.add(photo.getSmall_img_url());
					}
					// Old images are removed before the new list is set, since the recycled grid
					// may still hold another row's photos.
					holder.photo_item.removeAllViews();
					holder.photo_item.setImageList(lists, R.drawable.loding_area, R.drawable.loding_area);
					holder.photo_item.setOnItemClickListener(new NineImageView.OnItemClickListener() {

						@Override
						public void onItemClick(List<String> mLists,
								String clickUrl) {
							Intent intent = new Intent(
									DynamicReplayActivity.this,
									PhotoDetailViewPagerActivity.class);
							int position = 0;
							// The gallery opens at the clicked image's index in the small-URL
							// list, or at 0 if the URL is not found; it gets the full DynamicPhoto
							// list, which DynamicPhoto must make Serializable.
							int index = mLists.indexOf(clickUrl);
							if (index != -1) {
								position = index;
							}
							intent.putExtra("position", position);
							intent.putExtra("photoList",
									(Serializable) dynamicPhotoList);
							startActivity(intent);
						}
					});

					break;
			case 1:
			holder.photo.setVisibility(View.GONE);
			holder.reply.setVisibility(View.VISIBLE);
			holder.split_line.setVisibility(View.VISIBLE);
			// The split line is given a height of 1 pixel at full width so that reply rows are
			// divided by a thin rule.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			holder.split_line.setLayoutParams(layoutParams);
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(
							DynamicReplayActivity.this,
							BubbleFriendInfoActivity.class);
					// Opens the replier's profile; replyuser_id is parsed as an int, so
					// non-numeric text would throw here.
					intent.putExtra("id", Integer.parseInt(replayBean
							.getReplyuserId()));
					startActivity(intent);
				}
			});

			// Ion loads the reply avatar and falls back to friend_default on error, while the
			// header avatar uses Volley's NetworkImageView.
			Ion.with(
					DynamicReplayActivity.this)
					.load(replayBean.getHeadImageUrl()).withBitmap()
					.error(R.drawable.friend_default)
					.intoImageView(holder.reply_user_ico);
			String userName = replayBean.getPaopaoName();
			if (userName.length() > 5) {
				userName = userName.substring(0, 6) + "...";
			}
			holder.reply_user_name.setText(userName);
			holder.reply_time.setText(replayBean.getTimeFormat());
			// Expression tags such as "[f024]" in the reply text are turned into icon spans here.
			SpannableString spannableString = EGFaceUtil.getInstace()
					.getExpressionString(
							DynamicReplayActivity.this,
							replayBean.getReplyContent());
			holder.replay_content.setText(spannableString);

			break;
			}
			return convertView;
		
		}

		class ViewHolder {

			NetworkImageView head_ico;
			TextView user_name;
			TextView user_level;
			ImageView sex_ico;
			TextView item_time;
			TextView item_content;
			TextView usersText;
			NineImageView photo_item;
			LinearLayout good_user_Layout;
			TextView item_location;
			TextView good_num;
			TextView comment_num;
			LinearLayout good_Layout;
			LinearLayout comment_layout;
			ImageView ico_good;
			View split_line;
			ImageView reply_user_ico;
			TextView reply_user_name;
			TextView reply_time;
			TextView replay_content;
			View photo;
			View reply;

		}

	}

	/**
	 * Moves the highlight between the page dots: the dot at curIndex is reset to the blurred image
	 * and the dot at the new position is focused. curIndex starts at 0 to match the first dot,
	 * which showIcoFace draws focused.
	 */
	private final class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int curIndex = 0;

		@Override
		public void onPageSelected(int position) {
			express_spot_layout.getChildAt(curIndex).setBackgroundResource(
					R.drawable.banner_dian_blur);
			express_spot_layout.getChildAt(position).setBackgroundResource(
					R.drawable.banner_dian_focus);
			curIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Posts a reply. Every non-empty response has its errNo sent to mHandler and also returned
	 * here; null is returned for an empty response or any exception.
	 */
	private class SendReplyTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000, DynamicReplayActivity.this);
				Log.i("aa", "发布评论后 服务器返回 " + jsonResult);
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject resultObj = new JSONObject(
							jsonObj.getString("result"));

					int errNo = resultObj.getInt("errNo");
					mHandler.sendEmptyMessage(errNo);
					return errNo;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 这些结果码已由mHandler处理
			if (result != null && (result == 0 || result == 1002 || result == 1007)) {
				return;
			}
			// Any other code, or null, re-enables the button and asks the user to try again.
			enablePublishButton();
			ToastHelper.showInfoToast(DynamicReplayActivity.this,
					"评论失败,请重试", 1000);
		}
	}

	private void disablePublishButton() {
		if (sendReplyBtn != null) {
			sendReplyBtn.setClickable(false);
			// Blocks clicks and shows the pressed colour; enablePublishButton undoes both, and
			// each send path calls it once it is done.
			sendReplyBtn.setBackgroundResource(R.color.find_type_pressed);
		}
	}

	private void enablePublishButton() {
		if (sendReplyBtn != null) {
			sendReplyBtn.setClickable(true);
			sendReplyBtn.setBackgroundResource(R.drawable.bg_green_btn);
		}
	}

	private class SendGoodTask extends AsyncTask<String, Void, Integer> {
		/**
		 * type is the like state the user switched to (1 liked, 0 not liked); position is the
		 * adapter index of the row to refresh.
		 */
		private int type;
		private int position;

		private SendGoodTask(int position, int type) {
			this.position = position;
			this.type = type;
		}

		@Override
		protected Integer doInBackground(String... params) {

			// Starts at 1002, so a parse failure returns 1002, which onPostExecute lets pass
			// without action.
			int flag = 1002;

			try {

				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000, DynamicReplayActivity.this);
				if (TextUtils.isEmpty(jsonResult)) {
					ToastHelper.showInfoToast(DynamicReplayActivity.this,
							"网速不给力,请重试", 1000);
					return null;
				}
				JSONObject jsonObj = new JSONObject(jsonResult);
				// errNo is read before data, so if data is missing the error code is already set
				// and returned, while likeUser and likeNum keep their old values.
				JSONObject result = new JSONObject(jsonObj.getString("result"));
				flag = result.getInt("errNo");
				JSONObject dataJson = new JSONObject(jsonObj.getString("data"));

				// Stored in activity fields rather than returned, for updateView to read on the UI
				// thread.
				likeUser = dataJson.getString("like_user");
				likeNum = dataJson.getString("like_num");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 空响应时没有结果码
			if (result == null) {
				return;
			}

			switch (result) {
			case 0:
				// Only success refreshes the row; on other codes the like icon keeps the state it
				// was flipped to on click.
				adapter.updateView(position, type);
				break;

			case 1007:// 未登录
				Intent intent = new Intent(DynamicReplayActivity.this,
						LoginRegisterActivity.class);
				startActivity(intent);
				break;

			}

		}
	}
}
