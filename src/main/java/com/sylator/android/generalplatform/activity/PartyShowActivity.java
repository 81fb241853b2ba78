/*
 * Shows a two-column grid of activity showcases that are fetched page by page from
 * URLs.ACTIVITY_SHOW and kept in mModeList-style shared list mShowDataList, which the adapter
 * reads directly. onCreate sizes square cells from the screen width, builds the grid and adapter,
 * and requests the first page. Pulling down clears the list, resets offset and reloads; pulling up
 * requests the next 20 items from the current offset. parseJson appends each page from the "d"
 * array, advances offset and toggles the empty view, and tapping a cell opens LabelGroupActivity
 * for that showcase.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.PartyShowData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.activity.LabelGroupActivity;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动现场首页
 * 
 */
public class PartyShowActivity extends EGActivity{

	private EGHttp mEGHttp;
	private PullToRefreshGridView showGridView;				//展示列表
	private CommonAdapter<PartyShowData> showAdapter;			//适配器
	private List<PartyShowData> mShowDataList;		//活动展示数据
	private ImageLoader mImageLoader;				//图片加载
	private View emptyView;			//空

	private String userId = null;					// 登录用户ID

	/**
	 * Set by the pull handlers; only read in parseJson to decide whether an empty page should show
	 * the "已加载全部" toast.
	 */
	private boolean isLoadMore;						//是否是上拉
	/**
	 * Number of items received so far, sent as the paging offset; advanced by each page's size and
	 * reset to 0 on pull-down.
	 */
	private int offset;								//偏移量

    private int imgWidth;
    private int imgHeight;

    private AbsListView.LayoutParams params;

    /**
     * The list is created once here and never replaced, only cleared or appended to, so the
     * adapter built in initView keeps seeing the same instance.
     */
    public PartyShowActivity() {
        super();
        mShowDataList = new ArrayList<PartyShowData>();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.party_show_layout);

		userId = getIntent().getStringExtra("userId");

		mEGHttp = new EGHttpImpl(mActivity, "PartyShowActivity");
		mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();

        int dividerWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.show_attention);
        // Two columns share the screen width minus one divider, e.g. a 1080 px screen with a 20 px
        // divider gives (1080 - 20) / 2 = 530 px per cell.
        imgWidth = (ScreenHelper.getScreenWidth(mActivity) - dividerWidth) / 2;
        imgHeight = imgWidth;
        EGLoger.i("10011", "imgWidth=" + imgWidth);

        // One LayoutParams object is shared by every cell, so all items are square at imgWidth by
        // imgHeight.
        params = new AbsListView.LayoutParams(imgWidth, imgHeight);

		initTitleBar();
		initView();

		loadData();
	}

	private void initTitleBar() {

		TitlebarHelper.TitleBarInit(mActivity, getResources().getString(R.string.txt_party_show_title));
	}


	/**
	 * 初始化界面
	 */
	private void initView() {
		// 空布局
		emptyView = findViewById(R.id.empty_layout);
		emptyView.setVisibility(View.GONE);

		showGridView = (PullToRefreshGridView) findViewById(R.id.show_grid);
		// BOTH enables pull-down for refresh and pull-up for loading more.
		showGridView.setMode(PullToRefreshBase.Mode.BOTH);
		showGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                // Resetting offset and clearing the list before the request makes the next page
                // start from item 0 and blanks the grid until the response arrives.
                offset=0;
                isLoadMore = false;
                mShowDataList.clear();
                showAdapter.notifyDataSetChanged();

				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// offset is left as is, so the request continues after the items already shown.
				isLoadMore = true;

				loadData();
			}
		});

		// The pull listener above refers to showAdapter, which is assigned here before loadData
		// first runs in onCreate.
		showAdapter = new CommonAdapter<PartyShowData>(mActivity, mShowDataList, R.layout.party_show_item) {
			@Override
			public void setViewValue(ViewHolder helper, PartyShowData item) {
                // 动态设置条目大小
                View show_root = helper.getView(R.id.show_root);
                show_root.setLayoutParams(params);
                // 设置图片
                ImageView showImage = helper.getView(R.id.party_show_img);
                String showIamgeUrl = item.getShow_img();
                ImageLoader.ImageListener showImageListener = ImageLoader.getImageListener(showImage,
                        R.color.show_default_color, R.color.show_default_color);
                // The image is requested at the cell size, with show_default_color shown while
                // loading and on error.
                mImageLoader.get(showIamgeUrl, showImageListener, imgWidth, imgHeight);
                // 设置标题
				String title = item.getActivity_title();
				TextView titleView = helper.getView(R.id.title);
				titleView.setText(title);
			}
		};
		showGridView.setAdapter(showAdapter);
		showGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				//跳转到活动
				PartyShowData data = mShowDataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("item_name", data.getActivity_title());
				bundle.putInt("item_id", data.getTag_id());
				bundle.putBoolean("isActivity", true);
				showActivity(mActivity, LabelGroupActivity.class, bundle);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
        // Example: after 40 items the query ends in "&offset=40&limit=20"; a missing userId extra
        // concatenates as the text "null".
        String uri = URLs.ACTIVITY_SHOW+"?user_id=" + userId + "&offset=" + offset + "&limit=" + 20;
        EGLoger.i("10010", uri);
		mEGHttp.get(uri, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String result) {
				// Every callback calls onRefreshComplete so the pull indicator stops whatever the
				// outcome.
				showGridView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String result) {
				showGridView.onRefreshComplete();

				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					// Status 0 means the body holds data and is parsed; any other status only
					// shows the server's message. A null ResultMessage does nothing.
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
			public void onError(String arg0) {

                showGridView.onRefreshComplete();
			}
		});
	}

	/**
	 * 解析Json
	 * 
	 * @param result
	 */
	private void parseJson(String result) {
		// 服务器返回的数据对象 
		try {
			JSONObject json = new JSONObject(result);
			// 数组
			JSONArray lauchArray = json.getJSONArray("d");
			Type listType = new TypeToken<List<PartyShowData>>() { }.getType();
			Gson gson = new Gson();
			List<PartyShowData> list = gson.fromJson(lauchArray.toString(), listType);
			
			if (list != null && list.size() > 0) {
				// Example: offset 20 and a page of 15 items gives offset 35 for the next pull-up.
				offset+=list.size();
				mShowDataList.addAll(list);
				EGLoger.i("10010", "数据大小=="+mShowDataList.size());
				showAdapter.notifyDataSetChanged();
			} else {
				// An empty page after pull-down or the first load adds nothing and shows no toast.
				if(isLoadMore){
					showMessage("已加载全部");
				}
			}
			// The empty view follows the whole list, so an empty pull-up after earlier pages keeps
			// the grid visible.
			if (mShowDataList.size() < 1) {
				showEmpty();
			} else {
				hideEmpty();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示空页面
	 */
	private void showEmpty() {
		if (emptyView != null) {
			// While the empty view is shown, pulling is disabled and the grid is hidden; hideEmpty
			// restores Mode.BOTH.
			showGridView.setMode(PullToRefreshBase.Mode.DISABLED);
			showGridView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏空页面
	 */
	private void hideEmpty() {
		if (emptyView != null) {
			showGridView.setMode(PullToRefreshBase.Mode.BOTH);
			showGridView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	private void showMessage(String msg){
		ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
	}
}
