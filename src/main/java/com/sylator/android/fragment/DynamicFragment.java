/*
 * Shows a paged feed of posts in a pull-to-refresh grid and lets the user like a post, unlike it,
 * reply to it, open its photos or open the poster's own feed. Pulling down calls
 * refreshDynamicData, which clears the list and loads from offset 0. Pulling up calls
 * loadDynamicData, which appends the next page until a short page sets isAddAll.
 * LoadDynamicDataTask fetches and parses JSON into DynamicBean rows off the UI thread and reports
 * errors as codes to mHandler, which shows the empty page or opens login. SendGoodTask copies the
 * returned like data into the fragment fields likeUser and likeNum, and DynamicAdapter.updateView
 * then patches the matching row.
 */
package com.sylator.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.AboutMeDynamicActivity;
import com.sylator.android.activity.DynamicReplayActivity;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.activity.MyDynamicActivity;
import com.sylator.android.activity.PhotoDetailViewPagerActivity;
import com.sylator.android.activity.ReleaseDynamicActivity;
import com.sylator.android.bean.DynamicBean;
import com.sylator.android.bean.DynamicPhoto;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.common.NineImageView;
import com.sylator.android.dialog.DynamicDialogActivity;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicFragment extends BaseFragment {

	/**
	 * Created only while showDialogFlag is true, and dismissed in onPostExecute; kept in a field
	 * so the task's post step can reach it.
	 */
	private LoadingDialog dialog;

	/**
	 * 当前fragment依附的Activity对象
	 */
	private FragmentActivity activity;
	/**
	 * The root view inflated in onCreateView; initView and initPullToRefresh look up their
	 * children in it, so both must run after onCreateView.
	 */
	private View view;
	/**
	 * 空数据页面
	 */
	private View emptyView;

    /**
     * 顶部标题布局
     */
	private RelativeLayout topTitleLayout;

	/**
	 * 关点动态标题布局（隐藏掉的某些功能）
	 */
	private LinearLayout backLayout;
	/**
	 * 跳转到返回、访问我的、访问我的其他动态
	 */
	private LinearLayout moreButton;
	private GridView mGridView;

	/**
	 * 好友动态列表控件
	 */
	private PullToRefreshGridView dynamicListView;

	/**
	 * Holds a reference to dynamicList itself, so the grid changes when that list is cleared or
	 * appended to and notifyDataSetChanged is then called.
	 */
	private DynamicAdapter adapter;
	/**
	 * Used by each row's NetworkImageView to fetch the poster's avatar.
	 */
	private ImageLoader volleyImageLoade;

	/**
	 * 点赞的用户昵称
	 */
	private String likeUser = "";

	/**
	 * 分页查询的页数总记录数
	 */
	private int pageRowCount = 0;

	/**
	 * 判断是否加载全部数据
	 */
	public  boolean isAddAll = false;

	/**
	 * 点赞的次数
	 */
	private String likeNum = "";

	/**
	 * 每页的加载更多后的总数据集合
	 */
	private List<DynamicBean> dynamicList = new ArrayList<DynamicBean>();

	/**
	 * 每次重置列表加一，之前发出的分页请求的结果不再加入
	 */
	private int listGeneration = 0;

	/**
	 * 是否显示弹出对话框标识
	 */
	private boolean showDialogFlag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.activity_dynamic, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        //获取当前依附的Activity对象
		activity = getActivity();
		// Fetched before initPullToRefresh so the adapter can rely on it as soon as it is
		// attached.
		volleyImageLoade = VolleySingleton.getInstance(activity).getImageLoader();

		//初始化界面
		initView();
		//初始化分页加载功能
		initPullToRefresh();

		// Neither init step requests data; a page is loaded only when loadDynamicData runs, from a
		// pull gesture, from refreshDynamicData or from a caller of that public method.
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		topTitleLayout = (RelativeLayout) view.findViewById(R.id.dynamin_top_layout);
		backLayout = (LinearLayout) view.findViewById(R.id.dynamin_back_layout);
		// The back layout is hidden; of the title bar controls, only moreButton gets a listener.
		backLayout.setVisibility(View.GONE);
		moreButton =  (LinearLayout) view.findViewById(R.id.dynamin_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showButtonsInWindow();
			}
		});
	}

	/**
	 * 初始化分页加载功能
	 */
	private void initPullToRefresh(){
		dynamicListView = (PullToRefreshGridView) view.findViewById(R.id.dynamic_list);

		// The inner GridView is what holds the adapter; updateView later looks up visible rows in
		// this same grid.
		mGridView = dynamicListView.getRefreshableView();
		adapter = new DynamicAdapter(dynamicList);
		mGridView.setAdapter(adapter);

		// OnRefreshListener2 gives separate callbacks, so pull-down can reset the list while
		// pull-up only appends.
		dynamicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshDynamicData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadDynamicData();
			}
		});
	}

	/**
	 * 加载动态界面的全部数据
	 */
	public void loadDynamicData(){
		StringBuilder url = new StringBuilder();
		// pageNum acts as the page size (doInBackground compares row counts with it), and once is
		// the offset. For example, if Constants.pageNumber were 10 and 20 rows were already
		// loaded, params would be "?pageNum=10&once=20".
		String params = "?pageNum=" + Constants.pageNumber + "&once=" + pageRowCount;
		url.append("https://m.api.feed-service.example/v1.0.5/dynamic/alldynamic");
		//加载更多的判断条件
		if(!isAddAll){
			LoadDynamicDataTask loadDynamicDataTask = new LoadDynamicDataTask();
			loadDynamicDataTask.execute(url.append(params).toString());
		}else{
			dynamicListView.onRefreshComplete();
		}
	}


	/**
	 * Collects each page in a list of its own. onPostExecute appends it to the shared dynamicList
	 * that the adapter displays and tells the adapter.
	 */
	private class LoadDynamicDataTask extends AsyncTask<String, Void, List<DynamicBean>> {

		/**
		 * Read when the task is constructed on the UI thread. resetList increments listGeneration
		 * afterwards, so a task that was created before a reset fails the check in onPostExecute.
		 */
		private final int generation = listGeneration;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load and the load after a request-code-2 result show the dialog,
			// because the flag is cleared here and set again only in that case.
			if (showDialogFlag) {
				dialog = new LoadingDialog(activity);
				dialog.show();
				showDialogFlag = false;
			}
			// Hides an empty or error page left by an earlier load, so a new load starts from the
			// list.
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}

		@Override
		protected List<DynamicBean> doInBackground(String... params) {
			// 获取请求链接API地址
			String urlPath = params[0];
			List<DynamicBean> pageList = new ArrayList<DynamicBean>();
			// Uses a 5000 ms timeout; a null or empty reply takes the else branch and sends -1.
			String jsonResult = NetTool.readTxtFileWithSessionid(urlPath, "UTF-8", 5000, activity);
			if (!TextUtils.isEmpty(jsonResult)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(jsonObj.getString("result"));
					int errNo = errObj.getInt("errNo");
					if (errNo == 0) {
						JSONArray dataArray = new JSONArray(jsonObj.getString("data"));
						int arrayLenth = dataArray.length();
						//判断数据加载全部
						if(arrayLenth < Constants.pageNumber){
							isAddAll = true;
						}
						// 解析JSON数据
						for (int i = 0; i < arrayLenth; i++) {
							JSONObject item = dataArray.getJSONObject(i);
							String id = item.getString("dynamics_id");
							// optString yields "" for a missing avatar or name. Any other missing
							// key makes getString throw; the catch below then stops the loop,
							// keeps the rows already in pageList and sends -1.
							String headImage = item.optString("avatar_large");
							String userId = item.getString("user_id");
							String type = item.getString("type");
							String content = item.getString("content");
							String isShow = item.getString("is_show");
							String createDate = item.getString("create_date");
							String lastUpdate = item.getString("last_update");
							// These locals hide the fragment fields of the same names; they hold
							// this row's values, not the ones SendGoodTask writes.
							String likeNum = item.getString("like_num");
							String replyNum = item.getString("reply_num");

							String x = item.getString("x");
							String y = item.getString("y");

							String paopaoName = item.optString("paopao_name");
							String sex = item.getString("sex");
							String levelName = item.getString("currlevel");
							String isOnline = item.getString("is_online");
							String timeFormat = item.getString("time_format");
							/*
							 * is_like,点赞状态，0，没有点赞，1，我已经点赞
							*/
							String isLike = item.getString("is_like");
							String likeUser = item.getString("like_user");

							//几公里 和距离
							String distance = item.getString("distance");

							DynamicBean mDynamicBean = new DynamicBean();
							mDynamicBean.setId(id);
							mDynamicBean.setHeadImage(headImage);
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
							mDynamicBean.setTimeFormat(timeFormat);
							mDynamicBean.setIsLike(isLike);
							mDynamicBean.setDistance(distance);
							mDynamicBean.setLikeUser(likeUser);

							mDynamicBean.setX(x);
							mDynamicBean.setY(y);

							//解析动态图片对象
							JSONArray imageArray = item.optJSONArray("images_list");
							List<DynamicPhoto> dynamicPhotoList = new ArrayList<DynamicPhoto>();
							if(imageArray!=null){
								for(int j=0;j<imageArray.length();j++){
									JSONObject imageItem = imageArray.getJSONObject(j);

									String dyimages_id = imageItem.getString("dyimages_id");
									String dynamics_id = imageItem.getString("dynamics_id");
									String imageType = imageItem.getString("type");
									String images_url = imageItem.getString("images_url");
									String small_img_url  = imageItem.getString("small_img_url");
									String createuser_id = imageItem.getString("createuser_id");
									String create_date = imageItem.getString("create_date");
									String sort_code = imageItem.getString("sort_code");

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
							}
							mDynamicBean.setDynamicPhotoList(dynamicPhotoList);

							pageList.add(mDynamicBean);
						}

						// The "no posts" page appears only when the list shown so far and this
						// page are both empty. For example, a first load returning [] gives 0 + 0
						// < 1 and sends 1002, while an empty page after 20 rows sends nothing.
						if (dynamicList.size() + pageList.size() < 1) {
							mHandler.sendEmptyMessage(1002);
						}
					} else {
						// Any non-zero errNo is passed on as the message code. mHandler acts only
						// on 1007, 1002 and -1 and ignores every other code, so a server 1002
						// shows the same empty page.
						int message = errNo;
						mHandler.sendEmptyMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures and an empty reply both end as -1, which shows the error
					// text.
					mHandler.sendEmptyMessage(-1);
				}
			} else {
				mHandler.sendEmptyMessage(-1);

			}
			// Always returns this page's rows, even after an error, so onPostExecute still appends
			// them and updates the row count and the adapter.
			return pageList;
		}

		@Override
		protected void onPostExecute(List<DynamicBean> result) {
			super.onPostExecute(result);
			// Dismisses the dialog whichever task showed it, so overlapping loads never leave it
			// open.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Runs whether or not the page is kept, so the pull animation always ends.
			dynamicListView.onRefreshComplete();
			// A page requested before the list was reset is dropped.
			if (generation == listGeneration) {
				// The next offset is the list size computed below. For example, with 20 rows kept
				// and 10 added, the next once value is 30; a dropped stale page leaves the offset
				// at the size of the fresh list.
				dynamicList.addAll(result);
			}
			//记录集合总条数
			int counts = dynamicList.size();
			//记录加载动态页面总记录数
			pageRowCount=counts;
			/**
			 * 动态的适配器
			 */
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 显示空数据页面
	 */
	private void showEmptyPage(int msgType) {
		// Codes other than -1 and 1002 leave the message blank; mHandler calls this only with
		// those two.
		String emptyMessage = "";
		switch (msgType) {
			case -1:
				emptyMessage = getString(R.string.txt_errCode_jsonnull);
				break;
			case 1002:
				emptyMessage = getString(R.string.txt_noticeempty_dynamic);
				break;
			default:
				break;
		}

		// Inflated once and reused across calls, then registered as the grid's empty view.
		if (emptyView == null) {
			emptyView = LayoutInflater.from(activity).inflate(R.layout.default_error, null);
		}

		// Set visible again because onPreExecute hides it at the start of every load.
		emptyView.setVisibility(View.VISIBLE);
		((TextView) emptyView.findViewById(R.id.message)).setText(emptyMessage);
		dynamicListView.setEmptyView(emptyView);
	}

    /**
     * 显示发布动态，访问我的动态，查看其他友的动态的按钮页面
     */
    private void showButtonsInWindow() {
        // Gives the screen y of the title bar's bottom edge. For example, a bar at y=50 with
        // height 96 gives 146, which is sent as the layoutHeight extra.
        int[] locations = new int[2];
        topTitleLayout.getLocationOnScreen(locations);
        final int layoutHeight = locations[1] + topTitleLayout.getHeight();
        Intent intent = new Intent();
        intent.putExtra("layoutHeight",layoutHeight);
        intent.setClass(activity, DynamicDialogActivity.class);
        // Request code 1; the chosen button comes back in onActivityResult as the "action" extra.
        startActivityForResult(intent, 1);
    }

    /**
     * 监听 moreButton 回调动作
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result does nothing for any request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0://发表动态成功跳转
                    ToastHelper.showInfoToast(activity, "发布成功", 1500);
                    // Reloads from offset 0 so the new post is fetched with the rest of the list.
                    refreshDynamicData();
                    break;
                case 1:
                    // With no data or extras there is no action, and no screen is opened.
                    if (data == null) {
                        return;
                    }
                    final Bundle bundle = data.getExtras();
                    if(bundle == null){
                        return;
                    }
                    final String action = bundle.getString("action");
                    final Intent intent = new Intent();
                    // release is started with code 0 so that a successful post refreshes the list;
                    // my and aboutMe use code 2. An unknown or missing action opens nothing.
                    if("release".equals(action)){
                        intent.setClass(activity, ReleaseDynamicActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    if("my".equals(action)){
                        intent.setClass(activity, MyDynamicActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    if("aboutMe".equals(action)){
                        intent.setClass(activity, AboutMeDynamicActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case 2://跳转到好友的个人动态成功
                    // Turns the loading dialog back on for this refresh only; code 2 is also used
                    // by the avatar tap and by the login redirect in mHandler.
                    showDialogFlag =true;
                    refreshDynamicData();
                    break;
                default:
                    break;
            }
        }
    }

	/**
	 * 刷新加载动态数据信息
	 */
	private void refreshDynamicData(){
		// Must be cleared before loadDynamicData, or a feed that had reached its end would never
		// request again.
		isAddAll = false;
		// Runs before the load, so the offset is 0 and the new task captures the incremented
		// generation and keeps its page.
		resetList();
		loadDynamicData();
	}

	/**
	 * 重置分页记录数并清空动态数据
	 */
	public void resetList(){
		pageRowCount = 0;
		// Invalidates any page task still running, so its rows are not appended to the fresh list.
		listGeneration++;
		// The list is created with the fragment, so this check only matters if the field were ever
		// set to null.
		if(dynamicList!=null){
			dynamicList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 点赞动态
	 */
	private void sendGood(String dynamics_id,int position,int type){
		StringBuilder url = new StringBuilder();
		url.append("https://m.api.feed-service.example/v1.0.5/dynamic/praiseoperat");
		url.append("?dynamics_id=").append(dynamics_id);
		// Builds the same request as sendCancleGood; only type differs, and it is used after the
		// reply to set the bean's isLike.
		SendGoodTask mTask = new SendGoodTask(position,type);
		mTask.execute(url.toString());
	}

	/**
	 * 取消赞动态
	 */
	private void sendCancleGood(String dynamics_id,int position,int type){
		StringBuilder url = new StringBuilder();
		url.append("https://m.api.feed-service.example/v1.0.5/dynamic/praiseoperat");
		url.append("?dynamics_id=").append(dynamics_id);
		SendGoodTask mTask = new SendGoodTask(position,type);
		mTask.execute(url.toString());
	}
    /*
     * 点赞动态
     */
	private class SendGoodTask extends AsyncTask<String, Void, Integer> {

		private int position;
		private int type;
		/**
		 * Stay "" unless the reply carries a data object, so a failed parse leaves them empty.
		 */
		private String resultLikeUser = "";
		private String resultLikeNum = "";

		private SendGoodTask(int position,int type) {
			this.position = position;
			this.type = type;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Defaults to 1002, so an empty reply or a failure before errNo is read gives the
			// network toast. If errNo is read and data then fails to parse, errNo is returned; for
			// example, 0 with no data leaves both strings "", and updateView shows a count of 0.
			int flag = 1002;
			try {
				// 获取请求链接API地址
				String urlPath = params[0];
				// Uses a 3000 ms timeout, shorter than the page load's.
				String jsonResult = NetTool.readTxtFileWithSessionid(urlPath, "UTF-8", 3000, activity);
				if(TextUtils.isEmpty(jsonResult)){
					return flag;
				}
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject errObj = new JSONObject(jsonObj.getString("result"));
				flag = errObj.getInt("errNo");
				JSONObject dataJson = new JSONObject(jsonObj.getString("data"));
				// Stored on the task and copied to the fragment fields on the UI thread after a 0
				// result, where updateView reads them.
				resultLikeUser = dataJson.getString("like_user");
				resultLikeNum = dataJson.getString("like_num");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
				case 0:
					likeUser = resultLikeUser;
					likeNum = resultLikeNum;
					//更新适配器
					adapter.updateView(position, type);
					break;
				case 1002:
					ToastHelper.showInfoToast(activity, "网速不给力,请重试", 1000);
					break;
				case 1007:
					// Opens login without a request code, unlike the page-load path, which also
					// clears the session and uses code 2.
					Intent intent = new Intent(activity, LoginRegisterActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}

    /**
     * 复写适配器
     */
	private class DynamicAdapter extends BaseAdapter{

		private List<DynamicBean> list;

		public DynamicAdapter(List<DynamicBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Treats a null list as empty so the grid can render before any data exists.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position as the id, so ids shift when the list is reset.
			return position;
		}

		/**
		 * Patches only the row that is on screen. The child index is the list position minus the
		 * first visible position, so position 12 with row 10 first visible is child 2. The bean is
		 * updated even when the row is off screen.
		 */
		public void updateView(int index,int type){
			//得到第一个可显示控件的位置，
			int firstVisibleIndex=((GridView)dynamicListView.getRefreshableView()).getFirstVisiblePosition();
			//只有当要更新的view在可见的位置的时候，才更新
			// 得到要更新的item的view
			View view = ((GridView) dynamicListView.getRefreshableView()).getChildAt(index - firstVisibleIndex);
			// The list may have been reset while the request ran.
			if (index >= list.size()) {
				return;
			}
			//更新数据
			DynamicBean mDynamicBean = list.get(index);
			// Writes the new state into the bean so that the row shows it the next time getView
			// binds it; an empty count is stored as "0".
			mDynamicBean.setLikeNum(TextUtils.isEmpty(likeNum) ? "0" : likeNum);
			mDynamicBean.setLikeUser(likeUser);
			mDynamicBean.setIsLike(""+type);
				// getChildAt returns null when the row is scrolled off screen, and then only the
				// bean changes.
				if (view != null) {
					ViewHolder holder = (ViewHolder)view.getTag();
					if (TextUtils.isEmpty(likeNum)) {
						// Also sets the fragment field to "0", so a later updateView before the
						// next reply sees "0", not "".
						likeNum = "0";
						holder.good_num.setText(likeNum);
						holder.good_user_Layout.setVisibility(View.GONE);
					}else{
						holder.good_num.setText(likeNum);
						if(!TextUtils.isEmpty(likeUser)){
							holder.good_user_Layout.setVisibility(View.VISIBLE);
							// For example, with likeUser "u1" and likeNum "3" the text is the
							// coloured name followed by "等3人觉得赞".
							String text = "<font color='#54301a'>"+likeUser+"</font>"+"等"+likeNum+"人觉得赞";
							holder.usersText.setText(Html.fromHtml(text));
						}else{
							holder.good_user_Layout.setVisibility(View.GONE);
						}
					}
				}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view; the holder saves the
			// findViewById lookups on later binds.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.dynamic_photo_item, null);

				holder.usersText = (TextView) convertView.findViewById(R.id.usersText);

				holder.head_ico = (NetworkImageView) convertView.findViewById(R.id.head_ico);
				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.user_level = (TextView) convertView.findViewById(R.id.user_level);
				holder.sex_ico = (ImageView) convertView.findViewById(R.id.sex_ico);
				holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
				holder.photo_item = (NineImageView) convertView.findViewById(R.id.photo_item);
				holder.item_location = (TextView) convertView.findViewById(R.id.item_location);

				holder.good_user_Layout = (LinearLayout) convertView.findViewById(R.id.good_user_Layout);
				holder.ico_good = (ImageView) convertView.findViewById(R.id.ico_good);
				holder.good_num = (TextView) convertView.findViewById(R.id.good_num);
				holder.comment_num = (TextView) convertView.findViewById(R.id.comment_num);

				holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
				holder.good_Layout = (LinearLayout) convertView.findViewById(R.id.good_Layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind so they capture this row's bean and position,
			// not those of the recycled view's earlier row.
			final DynamicBean bean = list.get(position);
			//发帖子人的头像
			holder.head_ico.setDefaultImageResId(R.drawable.friend_default);
			holder.head_ico.setImageUrl(bean.getHeadImage(),volleyImageLoade);
			holder.head_ico.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("users_id",bean.getUserId());
					intent.putExtra("users_name",bean.getPaopaoName());
					intent.setClass(activity,MyDynamicActivity.class);
					// Uses request code 2 so returning from that feed refreshes this one.
					startActivityForResult(intent, 2);
				}
			});
			//发帖子人昵称
			String name = bean.getPaopaoName();
			// Names over 5 characters are cut; a 7-character name shows its first 5 followed by
			// "...".
			if(name.length()>5){
				name = name.substring(0,5)+"...";
			}
			holder.user_name.setText(name);
			//发帖子人当前级别
			holder.user_level.setText(replaceBlank(bean.getLevelName()));
			//发帖子人的性别
			String sex = bean.getSex();
			// "0" is shown as female and "1" as male.
			if("0".equals(sex)){
				holder.sex_ico.setImageResource(R.drawable.icon_female);
			}else if("1".equals(sex)){
				holder.sex_ico.setImageResource(R.drawable.icon_male);
			}
			//发帖时间
			holder.item_time.setText(bean.getTimeFormat());
			//动态内容
			holder.item_content.setText(bean.getContent());
			//距离
			holder.item_location.setText(bean.getDistance());

			//是否点赞 0 没有   1已点赞
			String isLike = bean.getIsLike();
            // The tag on good_Layout holds the like state, which the click listener below reads
            // and flips.
            if("1".equals(isLike)){
				holder.good_Layout.setTag(1);
				holder.ico_good.setImageResource(R.drawable.ico_dynamic_good_pressed);
			}else if("0".equals(isLike)){
				holder.good_Layout.setTag(0);
				holder.ico_good.setImageResource(R.drawable.ico_dynamic_good_normal);
			}
			//动态赞下次数
			String likeNumStr = bean.getLikeNum();
			holder.good_num.setText(likeNumStr);
			// A positive count shows the liker line; for example, "3" shows it and "0" hides it.
			if(!TextUtils.isEmpty(likeNumStr)){
				if(Integer.parseInt(likeNumStr)>0){
					holder.good_user_Layout.setVisibility(View.VISIBLE);
					String text = "<font color='#54301a'>"+bean.getLikeUser()+"</font>"+"等"+bean.getLikeNum()+"人觉得赞";
					holder.usersText.setText(Html.fromHtml(text));
				}else{
					holder.good_user_Layout.setVisibility(View.GONE);
				}
			}

			//动态回复次数
			String replayStr = bean.getReplyNum();
			try {
				// Counts above 99 are capped, so 120 shows "99+"; a value that does not parse is
				// shown as received.
				int replayNum = Integer.parseInt(replayStr);
				if(replayNum>99){
					replayStr="99+";
				}
			}catch (Exception e){
			}
			holder.comment_num.setText(replayStr);

			//装配动态图片
			final List<DynamicPhoto> dynamicPhotoList = bean.getDynamicPhotoList();
			List<String> lists = new ArrayList<>();
			// The grid shows the small image URLs; the full photo list is sent on a tap.
			for(DynamicPhoto photo:dynamicPhotoList){
				lists.add(photo.getSmall_img_url());
			}

			// Clears images left from the recycled row before the new ones are set.
			holder.photo_item.removeAllViews();
			holder.photo_item.setImageList(lists,R.drawable.loding_area,R.drawable.loding_area);
			holder.photo_item.setOnItemClickListener(new NineImageView.OnItemClickListener() {
				@Override
				public void onItemClick(List<String> mLists,String url) {
					Intent intent = new Intent(activity, PhotoDetailViewPagerActivity.class);
					// Finds which photo was tapped, falling back to the first if its URL is not
					// found.
					int position = mLists.indexOf(url);
					position=position==-1?0:position;
					intent.putExtra("position",position);
					// The list set in doInBackground is an ArrayList, so the cast holds for beans
					// built there.
					intent.putExtra("photoList",(Serializable)dynamicPhotoList);
					startActivity(intent);
				}
			});

			//回复
			holder.comment_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, DynamicReplayActivity.class);
					// DynamicReplayActivity receives the post id as the dynamics_id extra.
					intent.putExtra("dynamics_id", bean.getId());
					startActivity(intent);
				}
			});
			//点赞
			holder.good_Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String dynamics_id = bean.getId();
					// The tag and icon flip at once, before the request; the count and liker line
					// change only in updateView after a 0 reply.
					int flag = (Integer) v.getTag();
					switch (flag) {
						case 0:
							v.setTag(1);
							holder.ico_good.setImageResource(R.drawable.ico_dynamic_good_pressed);
							sendGood(dynamics_id, position, 1);
							break;
						case 1:
							v.setTag(0);
							holder.ico_good.setImageResource(R.drawable.ico_dynamic_good_normal);
							sendCancleGood(dynamics_id, position, 0);
							break;
						default:
							break;
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views; stored as the row's tag in getView and read back by
		 * updateView.
		 */
		class ViewHolder {
			NetworkImageView head_ico;
			TextView user_name;
			TextView user_level;
			ImageView sex_ico;
			TextView item_time;
			TextView item_content;
			NineImageView photo_item;
			TextView item_location;
			ImageView ico_good;
			TextView good_num;
			TextView comment_num;
			TextView usersText;
			LinearLayout comment_layout;
			LinearLayout good_Layout;
			LinearLayout good_user_Layout;
		}

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; the load task posts codes
	 * here so that view changes run on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 检测当前账号是否登录，没有登录跳转到登录界面 LoginRegisterActivity
				case 1007:
					// Clears the stored session id, then opens login with request code 2 so a
					// successful return refreshes the feed.
					String STORAGESESSION = "";
					BaseApplication.UserPHPSESSID = STORAGESESSION;
					Intent intent3 = new Intent(activity, LoginRegisterActivity.class);
					startActivityForResult(intent3, 2);
					break;
				case 1002:
					showEmptyPage(1002);
					break;
				case -1:
					showEmptyPage(-1);
					break;
				default:
					break;
			}
		}
	};

	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Removes every whitespace character; the \t, \r and \n branches are already covered
			// by \s. For example, " Lv 3\n" becomes "Lv3".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		// A null input gives "".
		return dest;
	}

	/**
	 * Only passes on to the superclass; no request is paused here.
	 */
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only passes on to the superclass; resuming does not reload data.
	 */
	public void onResume() {
		super.onResume();
	}
}
