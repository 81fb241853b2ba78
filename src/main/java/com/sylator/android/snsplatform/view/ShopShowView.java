/*
 * Drives a full-screen pager over a shop's show entries, with a title showing "page/count" and a
 * bottom bar bound to the current entry. The presenter delivers entries through setShopShowData:
 * type 0 replaces the list and jumps to the start position given to the constructor, type 1
 * appends a page. Selecting a page rebinds the bottom bar and, on reaching the second-to-last
 * entry while the last response had items, asks the presenter for the next page by timestamp and
 * current size. Praise clicks update the entry and hand the new count to the presenter; updateUI
 * and updateDelUI redraw the praise state and drop a deleted entry. onCreate must run before data
 * arrives, since it creates the adapter and finds the views.
 */
package com.sylator.android.snsplatform.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.adapter.ShopShowAdapter;
import com.sylator.android.snsplatform.mode.ShopViewMode;
import com.sylator.android.snsplatform.presenter.ShopShowPresenter;
import com.sylator.android.snsplatform.presenter.ShopShowPresenterImpl;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class ShopShowView implements LoadDataView, View.OnClickListener, ViewPager.OnPageChangeListener {
	private EGActivity egActivity;
	private ShopShowPresenter shopShowPresenter;
	private ViewPager viewPager;

	private ShopShowAdapter shopShowAdapter;
	private RelativeLayout shopShowBottom;

	private ArrayList<ShopViewMode> shopShowViewList = new ArrayList<ShopViewMode>();

	/**
	 * The -1 defaults are always replaced by the constructor's arguments.
	 */
	private int shopId = -1;
	private int showId = -1;

	/**
	 * Index of the entry shown first; setShopShowData requires it to be inside the first page.
	 */
	private int position = 0;

	/**
	 * True while the most recent response had entries; gates the next-page request in
	 * onPageSelected.
	 */
	private boolean isFresh = false;

	/**
	 * True from the first data load until any page is selected; while true the "more" button opens
	 * isFirstPositionShowId instead of the bound entry's id.
	 */
	private boolean isFirstPosition = false;
	private int isFirstPositionShowId = 0;

	// 图片加载
	private ImageLoader imageLoader;

	// 底部控件
	private LinearLayout userApprove;
	private CircleImageView userHead;
	private TextView shopShowUserNick;
	private TextView shopShowTime;
	private ImageView isApprove;
	private TextView shopShowPraiseImage;
	private TextView shopShowPraiseCount;
	private TextView more;

	// 顶部控件
	private LinearLayout titleBar;
	private View back;

	/**
	 * Total taken from the starting entry's getCount, not the list size; shown in the title and
	 * decremented on delete.
	 */
	private int count = 0;

	/**
	 * 初始化
	 * 
	 * @param egActivity
	 * @param shopId
	 */
	public ShopShowView(EGActivity egActivity, ShopShowPresenterImpl shopShowPresenter, int shopId, int showId, int position) {
		this.shopShowPresenter = shopShowPresenter;
		this.egActivity = egActivity;
		this.shopId = shopId;
		this.showId = showId;
		this.position = position;
	}

	/**
	 * 初始化数据
	 */
	public void onCreate() {
		imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		titleBar = (LinearLayout) egActivity.findViewById(R.id.titile_bar);
		back = egActivity.findViewById(R.id.titlebar_back);
		viewPager = (ViewPager) egActivity.findViewById(R.id.shopShowViewPager);
		// 页面间隙
		viewPager.setPageMargin(40);
		shopShowBottom = (RelativeLayout) egActivity.findViewById(R.id.shopshow_bottom);

		// 底部控件
		userApprove = (LinearLayout) egActivity.findViewById(R.id.userApprove);
		userHead = (CircleImageView) egActivity.findViewById(R.id.shopShowUserHead);
		shopShowUserNick = (TextView) egActivity.findViewById(R.id.shopShowUserNick);
		shopShowTime = (TextView) egActivity.findViewById(R.id.shopShowTime);
		isApprove = (ImageView) egActivity.findViewById(R.id.shopShowIsApprove);
		shopShowPraiseImage = (TextView) egActivity.findViewById(R.id.shopShowPraiseBtn);
		shopShowPraiseCount = (TextView) egActivity.findViewById(R.id.shopShowPraiseCount);
		more = (TextView) egActivity.findViewById(R.id.shopShowMoreBtn);

		shopShowAdapter = new ShopShowAdapter(egActivity);
		viewPager.setAdapter(shopShowAdapter);

		// The adapter reports isShow true to hide the title and bottom bars and false to show them
		// again.
		shopShowAdapter.setShowAnimInterface(new ShopShowAdapter.ShowAnimInterface() {

			@Override
			public void showAnim(boolean isShow) {
				if (isShow) {
					shopShowBottom.setVisibility(View.GONE);
					titleBar.setVisibility(View.GONE);
				} else {
					shopShowBottom.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.VISIBLE);
				}
			}

		});

		// 设置监听事件
		viewPager.setOnPageChangeListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void reset() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(egActivity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void addItemList(List<?> itemList) {

	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setShopShowData(List<ShopViewMode> list, int type) {
		if (list != null && list.size() > 0) {
			if (type == 0) {
				isFresh = true;
				isFirstPosition = true;
				shopShowViewList = new ArrayList<ShopViewMode>();
				shopShowViewList.addAll(list);
				isFirstPositionShowId = showId;
				// position must be below the list size here, or get throws
				// IndexOutOfBoundsException.
				count = shopShowViewList.get(position).getCount();

				setTitleValue(position, count);
				setBottomValue(list.get(position), position);

				shopShowAdapter.setShopShowData(shopShowViewList);
				shopShowAdapter.notifyDataSetChanged();
				// Jumps straight to the starting entry without a scroll animation.
				viewPager.setCurrentItem(position, false);

				// Starting beyond index 3 requests the next page at once, with the starting
				// entry's timestamp and the list size as offset.
				if (position > 3) {
					shopShowPresenter.getShopViewData(shopId, shopShowViewList.get(position).getTimestamp(), shopShowViewList.size());
				}

			} else if (1 == type) {
				isFresh = true;
				shopShowViewList.addAll(shopShowViewList.size(), list);
				shopShowAdapter.setShopShowData(shopShowViewList);
				shopShowAdapter.notifyDataSetChanged();
			}
		} else {
			// 没有更多数据，停止继续请求
			shopShowAdapter.notifyDataSetChanged();
			// An empty or null response stops further requests until a non-empty page arrives.
			isFresh = false;
		}
	}

	/**
	 * 设置头像
	 * 
	 * @param imageUrl
	 */
	public void setImage(String imageUrl) {
		int maxWidth = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
		// Both bounds read the same dimension, so the avatar is decoded within a square.
		int maxHeight = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
		imageLoader.get(imageUrl, new com.android.volley.toolbox.ImageLoader.ImageListener() {
			public void onErrorResponse(com.android.volley.VolleyError arg0) {
			}

			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer, boolean isCached) {

				Bitmap bitmap = imageContainer.getBitmap();

				if (null != bitmap) {
					userHead.setImageBitmap(bitmap);
				} else {
					// A null bitmap, which also occurs in Volley's immediate callback before a
					// non-cached image arrives, shows the default head.
					userHead.setImageResource(R.drawable.default_head);
				}
			}
		}, maxWidth, maxHeight);

	}

	/**
	 * 更新UI
	 * 
	 * @param type
	 * @param praiseCountValue
	 */
	public void updateUI(int type, int praiseCountValue) {
		int praiseCountTemp;
		// Type 0 shows the unpraised icon and type 1 the praised icon, each with the given count;
		// other types change nothing.
		switch (type) {
		case 0:
			// 修改点赞图标、数量ui
			if (praiseCountValue == 0) {
				praiseCountTemp = 0;
			} else {
				praiseCountTemp = praiseCountValue;
			}
			shopShowPraiseImage.setBackgroundResource(R.drawable.praise);
			shopShowPraiseCount.setText(praiseCountTemp + "");
			break;
		case 1:
			// 修改点赞图标、数量ui
			praiseCountTemp = praiseCountValue;
			shopShowPraiseImage.setBackgroundResource(R.drawable.praise_sel);
			shopShowPraiseCount.setText(praiseCountTemp + "");
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.titlebar_back:
			egActivity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// 显示titleBar和bottom
		titleBar.setVisibility(View.VISIBLE);
		shopShowBottom.setVisibility(View.VISIBLE);
		// Tells the adapter the bars are visible again, keeping its toggle state in step with the
		// views just shown.
		shopShowAdapter.setShow(true);
		isFirstPosition = false;
		setTitleValue(index, count);

		// 获取每一个条目对象。
		ShopViewMode shopViewMode = shopShowViewList.get(index);
		// ui赋值，并显示
		setBottomValue(shopViewMode, index);

		// 请求数据
		if (index == shopShowViewList.size() - 2) {

			if (isFresh) {
				shopShowPresenter.getShopViewData(shopId, shopViewMode.getTimestamp(), shopShowViewList.size());
			}
		}

	}

	/**
	 * 赋值UI
	 * 
	 * @param shopViewMode
	 */
	public void setBottomValue(final ShopViewMode shopViewMode, final int position) {

		shopShowUserNick.setText(shopViewMode.getUser_nick());
		setImage(shopViewMode.getUser_avatar());
		shopShowTime.setText(shopViewMode.getRelease_time());
		shopShowPraiseCount.setText(shopViewMode.getPraise_count() + "");

		final int show_id = shopViewMode.getShow_id();
		final int is_approve = shopViewMode.getIs_recommended();

		if (is_approve == 0) {
			isApprove.setVisibility(View.GONE);
		} else {
			isApprove.setVisibility(View.VISIBLE);
		}

		int is_praise = shopViewMode.getIs_praise();

		// The tag records the praise state for the click handler; a value other than 0 or 1 leaves
		// the previous icon and tag.
		if (is_praise == 0) {
			shopShowPraiseImage.setBackgroundResource(R.drawable.praise);
			shopShowPraiseImage.setTag(0);
		} else if (1 == is_praise) {
			shopShowPraiseImage.setBackgroundResource(R.drawable.praise_sel);
			shopShowPraiseImage.setTag(1);
		}

		// 更多
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle extras = new Bundle();
				if (isFirstPosition) {
					extras.putInt("show_id", isFirstPositionShowId);
				} else {
					extras.putInt("show_id", show_id);
				}

				extras.putInt("reply_id", 0);
				extras.putString("reply_name", "");
				extras.putBoolean("is_comment", false);
				extras.putBoolean("isFromMyShow", true);
				extras.putInt("position", position);
				extras.putInt("sendBoradCastType", 3);

				egActivity.showActivity(egActivity, ShowDetailActivity.class, extras);
			}

		});

		// 点赞
		shopShowPraiseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isNetWork = NetworkHelper.isConnected(egActivity);
				if (!isNetWork) {
					Toast.makeText(egActivity, "\u8bf7\u5148\u8fde\u63a5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT).show();
				} else {
					// Toggles from the stored tag, updates the entry, and passes 1 to add or 0 to
					// cancel together with the new count.
					int tag = (Integer) shopShowPraiseImage.getTag();
					int praiseCount;
					switch (tag) {
					case 0:
						// 进行点赞
						// 保存点赞标示，赞了
						shopShowPraiseImage.setTag(1);
						shopViewMode.setIs_praise(1);
						// 点赞数量加一
						praiseCount = shopViewMode.getPraise_count();
						++praiseCount;

						shopViewMode.setPraise_count(praiseCount);

						shopShowPresenter.addPraise(show_id, 1, praiseCount);
						break;
					case 1:
						// 取消点赞
						// 保存点赞标示，未赞
						shopShowPraiseImage.setTag(0);
						shopViewMode.setIs_praise(0);
						// 点赞数量减一
						praiseCount = shopViewMode.getPraise_count();
						--praiseCount;

						shopViewMode.setPraise_count(praiseCount);
						shopShowPresenter.addPraise(show_id, 0, praiseCount);
						break;
					default:
						break;
					}
				}
			}
		});

		// 加V
		userApprove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toPersonActivity(shopViewMode.getUser_id());
			}
		});

		// 昵称
		shopShowUserNick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toPersonActivity(shopViewMode.getUser_id());
			}
		});
	}

	/**
	 * 设置title 的张数信息。
	 * 
	 * @param index
	 * @param count
	 */
	public void setTitleValue(int index, int count) {
		// Index 2 with count 10 shows "3/10".
		TitlebarHelper.TitleBarInitWithColor(egActivity, (index + 1) + "/" + count, egActivity.getResources().getColor(R.color.shop_show_bg_color));

	}

	/**
	 * 跳转到个人页面
	 */
	public void toPersonActivity(int userId) {

		Bundle bundle = new Bundle();
		bundle.putString("userId", userId + "");
		egActivity.showActivity(egActivity, PersonalDataActivity.class, bundle);

	}

	public void toCompleteUserInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("mobile", LoginStatus.getUserMobile(egActivity));
		egActivity.toCompleteLightRegist(bundle);
	}

	/**
	 * 设置位置
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		// Only delegates to updateDelUI.
		updateDelUI(position);
	}

	/**
	 * 更新ui页面（删除后）
	 * 
	 * @param index
	 */
	public void updateDelUI(int index) {

		shopShowViewList.remove(index);
		count--;

		// The title keeps the removed index with the reduced count, e.g. deleting index 2 of 10
		// shows "3/9".
		setTitleValue(index, count);

		if (shopShowViewList.isEmpty()) {
			shopShowAdapter.notifyDataSetChanged();
			return;
		}

		// 选择删除后底部显示的条目
		int nextIndex;
		// This compares against the shortened list. Removing index 4 of 5 leaves 4 items, so index
		// 4 is past the new end and item 3 is shown.
		if (shopShowViewList.size() == index) {
			nextIndex = index - 1;
		} else if (index == 0) {
			// Removing the first entry shifts the next one to index 0, which is shown.
			nextIndex = 0;
		} else {
			nextIndex = index;
		}

		// The bottom bar gets the removed index as its position even when nextIndex differs.
		setBottomValue(shopShowViewList.get(nextIndex), index);
		shopShowAdapter.notifyDataSetChanged();
	}

}
