/*
 * Shows a paged grid of comments and likes left on the user's dynamics, fetched from a server, and
 * lets the user open or delete each row. onCreate wires the views and pull-to-refresh, then starts
 * the first LoadDynamicDataTask. Each load appends one page to aboutMeList, the single list shared
 * by the adapter, the click handlers and DeleteDynamicTask. pageRowCount is sent as the "once"
 * offset and is cleared with the list on pull-down. A long-press records delIndex, asks for
 * confirmation, and on server success removes that row. Error codes go through mHandler, which
 * shows an empty-page message or sends the user to login.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.AboutMeDynamic;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.koushikdutta.ion.Ion;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态中我的评论界面
 *
 */
public class AboutMeDynamicActivity extends Activity {
	private GridView mGridView;
	private PullToRefreshGridView dynamicList;
	private DynamicAdapter adapter;
	private List<AboutMeDynamic> aboutMeList = new ArrayList<AboutMeDynamic>();
	/**
	 * When true, loadDynamicData sends no request and only ends the refresh animation; pull-down
	 * resets it to false.
	 */
	private boolean isAddAll = false;
	/**
	 * Sent as the "once" query value and set to the list size after every load, so once 20 rows
	 * are shown the next request sends once=20.
	 */
	private int pageRowCount = 0;// 已加载的数据条数
	private RelativeLayout messageLayout;
	private TextView messageText;
	private LinearLayout backBtn;
	private Button listDeleteBtn;
	/**
	 * Position chosen by the last long-press, read by DeleteDynamicTask only after the server
	 * answers; a second long-press before that answer replaces it.
	 */
	private int delIndex;
	/**
	 * Receives error codes posted from LoadDynamicDataTask's background thread, so the UI changes
	 * below run on the main thread where this field is created.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// These codes show the empty-page message only when no rows are listed, so a failed
			// later page keeps the existing rows; any code not listed here is ignored.
			case 1001:
			case 1002:
				if (aboutMeList.isEmpty()) {
					messageText.setText("没有关于我的评论信息");
					messageLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1007:
				// 需要重新登录
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent(AboutMeDynamicActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme_dynamic);
		// initView and initPullToRefresh must run before loadDynamicData, because the task's
		// callbacks use messageLayout, dynamicList and adapter.
		initView();
		initEvents();
		initPullToRefresh();
		loadDynamicData();
	}
	private void initView() {
		messageLayout = (RelativeLayout) findViewById(R.id.emptyPage);
		messageText = (TextView) findViewById(R.id.message);
		backBtn = (LinearLayout) findViewById(R.id.aboutme_dynamin_back_layout);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick();
			}
		});
	}
	private void initPullToRefresh() {
		dynamicList = (PullToRefreshGridView) findViewById(R.id.aboutme_dynamic_list);
		mGridView = dynamicList.getRefreshableView();
		// The adapter holds the same list object as aboutMeList, so changing the field and calling
		// a notify method is what updates the grid.
		adapter = new DynamicAdapter(aboutMeList);
		mGridView.setAdapter(adapter);

		dynamicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down clears the flag, the rows and the offset, then requests from row 0.
				isAddAll = false;
				resetList();
				loadDynamicData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-up asks for the next page, starting at the current pageRowCount.
				loadDynamicData();
			}

		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AboutMeDynamic aboutMe = aboutMeList.get(position);
				Intent intent = new Intent(AboutMeDynamicActivity.this, DynamicReplayActivity.class);
				intent.putExtra("dynamics_id", aboutMe.getDynamicsId());
				startActivity(intent);
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				delIndex=position;
				AboutMeDynamic aboutMe = aboutMeList.get(position);
						showDeleteDialog(aboutMe);
				return true;
			}
		});
	}
	
	private void initEvents() {
	}
	private void loadDynamicData() {
		// With pageRowCount 0 the query ends in "&once=0", asking for the first page.
		String params = "?pageNum="+Constants.pageNumber+"&once=" + pageRowCount;
		String url = "https://service.example/v1.0.5/dynamic/aboutMine";
		if (!isAddAll) {
			new LoadDynamicDataTask().execute(url + params);
		} else {
			dynamicList.onRefreshComplete();
		}
	}
	/**
	 * 确认是否删除评论
	 */
	private void showDeleteDialog(final AboutMeDynamic aboutMe) {
		// 自定义Dialog
		final AlertDialog dialog = new AlertDialog.Builder(AboutMeDynamicActivity.this).create();
		// show() runs first so the dialog installs its own layout before dialog_friend replaces it
		// below.
		dialog.show();
		Window window = dialog.getWindow();
		// 按屏幕宽、高设置窗口大小
		int width = (BaseApplication.mScreenWidth * 3 / 5);
		int height = BaseApplication.mScreenHeight / 5;
		window.setContentView(R.layout.dialog_friend);
		window.setLayout(width, height);
		// 设置窗口里其他控件的事件
		TextView titleText = (TextView) window.findViewById(R.id.dialog_friend_title);
		titleText.setText("确认删除该条评论吗?");
		// The layout's dialog_friend_add button is reused as Delete and dialog_friend_delete as
		// Cancel.
		Button deleteBtn = (Button) window.findViewById(R.id.dialog_friend_add);
		deleteBtn.setText("删除");
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				deleteDynamic(aboutMe);
			}
		});
		Button cancleBtn = (Button) window.findViewById(R.id.dialog_friend_delete);
		cancleBtn.setText("取消");
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 删除评论
	 */
	private void deleteDynamic(AboutMeDynamic aboutMe) {
		String replayType = aboutMe.getReplyType();
		// Sends the row's dynamic id, reply type, user id and reply id; reply_id is an empty
		// string when the item had none, since it was read with optString.
		String params = "?dynamics_id=" + aboutMe.getDynamicsId() + "&reply_type=" + replayType + "&touser_id=" + aboutMe.getUserId() + "&reply_id=" + aboutMe.getReplyId();
		String url = "https://service.example/v1.0.5/dynamic/delLikesReply";
		new DeleteDynamicTask().execute(url + params);

	}
	/**
	 * 删除动态评论Task
	 *
	 */
	private class DeleteDynamicTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Every path below overwrites this: the server's errNo, or 1002 for a parse failure or
			// an empty response.
			int errNo=0;
			String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000,AboutMeDynamicActivity.this);
			if (!TextUtils.isEmpty(jsonResult)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					// getString followed by a parse accepts "result" whether the server sends it
					// as a nested object or as a JSON string.
					JSONObject errObj = new JSONObject(jsonObj.getString("result"));
					errNo = errObj.getInt("errNo");
				} catch (Exception e) {
					errNo = 1002;
					e.printStackTrace();
				}
			} else {
				// 无返回数据视为删除失败
				errNo = 1002;
			}
			return errNo;
		}

		@Override
		protected void onPostExecute(Integer errNo) {
			super.onPostExecute(errNo);
			// Only 0, 1002 and 1007 are handled; any other code gives the user no feedback.
			switch (errNo) {
			case 0:
				ToastHelper.showInfoToast(AboutMeDynamicActivity.this, "删除成功", 1500);
				// Removes by the position recorded at long-press, not by matching the item that
				// was sent.
				aboutMeList.remove(delIndex);
				adapter.notifyDataSetInvalidated();
				if (aboutMeList.size()==0) {
					messageText.setText("没有关于我的评论信息");
					messageLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1002:
				ToastHelper.showInfoToast(AboutMeDynamicActivity.this, "删除失败", 1500);
				break;
			case 1007:
				mHandler.sendEmptyMessage(1007);
				break;
			}
		}
	}
	private void resetList() {
		// Resetting the offset with the list keeps the next request starting at row 0.
		pageRowCount = 0;
		if (aboutMeList != null) {
			aboutMeList.clear();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * "关于我"Adapter
	 *
	 */
	private class DynamicAdapter extends BaseAdapter {
		private List<AboutMeDynamic> list;

		public DynamicAdapter(List<AboutMeDynamic> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; click handlers look rows up in aboutMeList by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder cached in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(AboutMeDynamicActivity.this).inflate(R.layout.aboutme_dynamic_item, null);
				holder = new ViewHolder();
				holder.user_ico = (ImageView) convertView.findViewById(R.id.user_ico);
				holder.dynamic_photo = (SmartImageView) convertView.findViewById(R.id.dynamic_photo);
				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.replay_good = (ImageView) convertView.findViewById(R.id.replay_good);
				holder.replay_content = (TextView) convertView.findViewById(R.id.replay_content);
				holder.replay_time = (TextView) convertView.findViewById(R.id.replay_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AboutMeDynamic bean = list.get(position);
			// 加载用户头像
			Ion.with(AboutMeDynamicActivity.this)
					.load(bean.getHeadImageUrl())
					.withBitmap().error(R.drawable.friend_default).intoImageView(holder.user_ico);
			// 加载动态示例图
			holder.dynamic_photo.setImageUrl(bean.getSmallImage());
			// 用户名
			holder.user_name.setText(bean.getPaopaoName());
			// 评论类型:1:文字2：点赞(1:评论2:点赞)
			String replayType = bean.getReplyType();
			// Type "1" shows the text and hides the like icon, "2" the reverse; any other value
			// keeps whatever visibility the recycled view last had.
			if ("1".equals(replayType)) {
				holder.replay_good.setVisibility(View.GONE);
				holder.replay_content.setVisibility(View.VISIBLE);
				holder.replay_content.setText(bean.getReplyContent());
			} else if ("2".equals(replayType)) {
				holder.replay_good.setVisibility(View.VISIBLE);
				holder.replay_content.setVisibility(View.GONE);
			}
			// 评论时间
			holder.replay_time.setText(bean.getTimeFormt());
			return convertView;
		}

		class ViewHolder {
			ImageView user_ico;
			SmartImageView dynamic_photo;
			TextView user_name;
			ImageView replay_good;
			TextView replay_content;
			TextView replay_time;
		}
	}
	/**
	 * 加载动态评论列表数据Task
	 *
	 */
	private class LoadDynamicDataTask extends AsyncTask<String, Void, List<AboutMeDynamic>> {

		@Override
		protected List<AboutMeDynamic> doInBackground(String... params) {
			String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, AboutMeDynamicActivity.this);
			List<AboutMeDynamic> pageList = new ArrayList<AboutMeDynamic>();
			if (!TextUtils.isEmpty(jsonResult)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(jsonObj.getString("result"));
					int errNo = errObj.getInt("errNo");
					if (errNo == 0) {
						JSONArray dataArray = new JSONArray(jsonObj.getString("data"));
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject item = dataArray.getJSONObject(i);
							// reply_id, reply_content and likes_id use optString and become ""
							// when absent; every other field uses getString, and one missing key
							// drops the whole page as error 1002.
							String replyId = item.optString("reply_id");
							String userId = item.getString("user_id");
							String paopaoName = item.getString("paopao_name");
							String levelName = item.getString("level_name");
							String headImageUrl = item.getString("avatar_large");
							String dynamicsId = item.getString("dynamics_id");
							String replyType = item.getString("reply_type");
							String replyContent = item.optString("reply_content");
							String timeFormt = item.getString("time_format");
							String smallImage = item.getString("small_img");
							String likesId = item.optString("likes_id");
							AboutMeDynamic dynamicBean = new AboutMeDynamic();
							dynamicBean.setDynamicsId(dynamicsId);
							dynamicBean.setUserId(userId);
							dynamicBean.setReplyContent(replyContent);
							dynamicBean.setReplyType(replyType);
							dynamicBean.setPaopaoName(paopaoName);
							dynamicBean.setLevelName(levelName);
							dynamicBean.setHeadImageUrl(headImageUrl);
							dynamicBean.setTimeFormt(timeFormt);
							dynamicBean.setSmallImage(smallImage);
							dynamicBean.setReplyId(replyId);
							dynamicBean.setLikesId(likesId);
							pageList.add(dynamicBean);
						}
					} else {
						// A non-zero server code goes to mHandler, and returning null makes
						// onPostExecute add nothing.
						mHandler.sendEmptyMessage(errNo);
						return null;
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1002);
					e.printStackTrace();
					return null;
				}
				return pageList;
			} else {
				mHandler.sendEmptyMessage(1002);
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<AboutMeDynamic> result) {
			super.onPostExecute(result);
			// The refresh animation is stopped on every result, including failures.
			dynamicList.onRefreshComplete();
			if (result != null && result.size() > 0) {
				messageLayout.setVisibility(View.GONE);
				aboutMeList.addAll(result);
				adapter.notifyDataSetChanged();
			}
			// The offset always follows the list size, so after a failed page the next pull-up
			// retries from the same row.
			int counts = aboutMeList.size();
			pageRowCount = counts;
		}
	}
	/**
	 * 返回点击事件
	 */
	private void backClick() {
		// RESULT_OK is set before finishing so the calling screen receives it.
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * 返回键响应
	 */
	@Override
	public void onBackPressed() {
		// Back goes through backClick so the result is set the same way as the on-screen back
		// button.
		backClick();
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the StatService analytics SDK in matching pairs.
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
