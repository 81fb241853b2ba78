/*
 * Drives a shop listing screen for an EGActivity. It wires the header tabs, a search field, a
 * pull-to-refresh list of shops and four dropdown popups for area, type, sort and filter. Filter
 * choices arrive through the init...Data methods, and shop pages arrive through initShopData and
 * loadMoreShopData. Each popup writes the chosen ids into public fields of the ShopPresenter and
 * then calls notifyLoadData, which asks the presenter for data again. The presenter's offset field
 * is shared paging state: reset sets it to zero, and each page that arrives sets it to the number
 * of shops held. onCreate must run before the data methods, because they use the views it looks
 * up.
 */
package com.sylator.android.businessplatform.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.businessplatform.activity.ShopSearchActivity;
import com.sylator.android.businessplatform.mode.SelectMode;
import com.sylator.android.businessplatform.mode.Shop;
import com.sylator.android.businessplatform.mode.ShopArea;
import com.sylator.android.businessplatform.mode.ShopSection;
import com.sylator.android.businessplatform.mode.ShopSort;
import com.sylator.android.businessplatform.mode.ShopSubType;
import com.sylator.android.businessplatform.mode.ShopType;
import com.sylator.android.businessplatform.presenter.ShopPresenter;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.Tag;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.TagView;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShopView implements LoadDataView, View.OnClickListener
{

	private static final String	TAG				= ShopView.class.getSimpleName();

	/**
	 * These hold the list views of the popup being built. Each show...PopupWindow call points them
	 * at its own newly inflated layout, so they refer only to the most recently opened popup.
	 */
	private ListView								leftList;
	private ListView								rightList;

	/**
	 * Holds the most recently created popup. Item clicks dismiss it through this field, and a new
	 * one replaces it every time a header tab is tapped.
	 */
	private PopupWindow								mPopWin;
	private LinearLayout							popLayout;

	private EGActivity								mActivity;

	private ListView								shopListView;
	private PullToRefreshListView					shopRefreshListView;
	private View									emptyView;

	private List<SelectMode>						selectList;

	View											backView;
	private View									area_layout;
	private View									type_layout;
	private View									sort_layout;
	private View									filter_layout;

	private TextView								area_text;
	private TextView								type_text;
	private TextView								sort_text;
	private TextView								filter_text;

	private ImageView								area_arrow;
	private ImageView								type_arrow;
	private ImageView								sort_arrow;
	private ImageView								filter_arrow;

	/**
	 * These are copies of the data passed to the init...Data methods. Each call replaces the list
	 * with a new ArrayList, so a popup opened later sees the newest data.
	 */
	private List<Shop>								shopList;
	private List<ShopArea>							leftItemList;
	private List<ShopType>							leftTypeItemList;
	private List<ShopSort>							sortList;
	private CommonAdapter<Shop>						shopAdapter;
	private CommonAdapter<ShopArea>					areaAdapter;

	/**
	 * Master list of every section, cleared and refilled in place by initAllSectionData.
	 * rightAllSectionList is the working list bound to the right-hand adapter. It is copied back
	 * from the master each time the area popup opens or district "0" is picked.
	 */
	private List<ShopSection>						oldRightAllSectionList		= new ArrayList<ShopSection>();
	private List<ShopSection>						rightAllSectionList			= new ArrayList<ShopSection>();

	/**
	 * Same pairing as the section lists: a master list of every sub type and a working list bound
	 * to the type popup's right-hand adapter.
	 */
	private List<ShopSubType>						oldRightTypeItemList		= new ArrayList<ShopSubType>();
	private List<ShopSubType>						rightAllTypeItemList		= new ArrayList<ShopSubType>();

	private CommonAdapter<ShopSection>				rightSectionAdapter;
	private CommonAdapter<com.sylator.android.businessplatform.mode.ShopSubType>	subTypeAllAdapter;

	private CommonAdapter<ShopType>					typeAdapter;

	private View									filter_bar;

	/**
	 * Name of the last district picked whose id is not "0". It becomes the area tab label when the
	 * user then picks section "0" inside that district. temp_typeName plays the same part for shop
	 * types.
	 */
	private String									temp_areaName				= "";
	private String									temp_typeName				= "";

	private TextView								editText;

	// 公共提示框
	private Toast									toast						= null;

	/**
	 * Becomes 1 once setEditTextValue has put a keyword in the search field. Only after that does
	 * tapping the field forward its text to the search screen.
	 */
	private int										addType						= 0;

	private Resources								rs;

	ShopPresenter									mShopPresenter;

	/**
	 * Screen size in pixels, captured once in the constructor. Each popup spans the full width and
	 * half of this height.
	 */
	private int										popLayoutWidth;
	private int										popLayoutHeight;
	private ImageLoader								mImageLoader;

	public ShopView(EGActivity mActivity, ShopPresenter mShopPresenter)
	{
		this.mActivity = mActivity;
		this.mShopPresenter = mShopPresenter;

		popLayoutWidth = ScreenHelper.getScreenWidth(this.mActivity);
		popLayoutHeight = ScreenHelper.getScreenHeight(this.mActivity);
		mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
		rs = mActivity.getResources();
	}

	/**
	 * The three steps look up views in the activity, so its content view must already be set.
	 * initListView also uses rs from the constructor for the empty-page text.
	 */
	@Override
	public void onCreate()
	{

		initView();
		initEditTextView();
		initListView();

	}

	// 初始化标题栏
	private void initView()
	{
		initButtonView();

		area_text = (TextView) mActivity.findViewById(R.id.area_text);
		area_arrow = (ImageView) mActivity.findViewById(R.id.area_arrow);

		type_text = (TextView) mActivity.findViewById(R.id.type_text);
		type_arrow = (ImageView) mActivity.findViewById(R.id.type_arrow);

		sort_text = (TextView) mActivity.findViewById(R.id.sort_text);
		sort_arrow = (ImageView) mActivity.findViewById(R.id.sort_arrow);

		filter_text = (TextView) mActivity.findViewById(R.id.filter_text);
		filter_arrow = (ImageView) mActivity.findViewById(R.id.filter_arrow);

		filter_bar = (View) mActivity.findViewById(R.id.filter_bar);
	}

	/**
	 * Changes only the tab label, not the presenter's type ids. It must follow onCreate, because
	 * type_text is looked up there.
	 */
	public void setTypeValue(String text)
	{
		type_text.setText(text);
	}

	private void initEditTextView()
	{
		editText = (TextView) mActivity.findViewById(R.id.shop_search_input);
		editText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the search screen. The keyword goes along as the "params" extra only when
				// it came from setEditTextValue and still has characters after spaces are removed.
				// For example, "hot pot" is sent as "hotpot", while "   " sends nothing.
				Intent intent = new Intent();
				intent.setClass(mActivity, ShopSearchActivity.class);
				String text = editText.getText().toString();
				if (!TextUtils.isEmpty(text) && addType == 1)
				{
					text = text.replaceAll(" ", "");
					if (text.length() > 0)
						intent.putExtra("params", text);
				}
				mActivity.showActivity(mActivity, intent);
			}
		});
	}

	public void setEditTextValue(String keyword)
	{
		// Does nothing until initEditTextView has found the field, so a keyword given before
		// onCreate is lost.
		if (editText != null)
		{
			addType = 1;
			editText.setText(keyword);
		}
	}

	private void initListView()
	{

		shopRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.shop_listview);
		// BOTH enables pull-down, which reloads the first page, and pull-up, which asks for the
		// next page. showEmpty turns both off and hideEmpty turns them back on.
		shopRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		shopRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				notifyLoadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				notifyLoadData(true);
			}
		});

		shopListView = shopRefreshListView.getRefreshableView();

		// Inflated once and added on top of the activity content. It stays hidden until showEmpty
		// makes it visible.
		emptyView = mActivity.getLayoutInflater().inflate(R.layout.empty, null);
		((ImageView) emptyView.findViewById(R.id.empty_img)).setImageResource(R.drawable.shop_empty);

		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
		emptyText.setText(rs.getString(R.string.txt_shop_empty));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = 200;
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.GONE);

		mActivity.addContentView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The pull-to-refresh list puts its own header row at position 0, so tapped
				// position 1 is shopList index 0.
				Shop mShop = shopList.get(position - 1);
				EGLoger.i(TAG, "---店铺id---" + mShop.getShop_id());

				Bundle extras = new Bundle();
				extras.putString("shopId", mShop.getShop_id());
				mActivity.showActivity(mActivity, ShopDetailActivity.class, extras);
			}
		});
	}

	/**
	 * Pull-down and every popup choice pass false: offset and the shop list are reset before the
	 * presenter is asked with false as its second argument. Pull-up passes true and leaves offset
	 * and the list as they are.
	 */
	private void notifyLoadData(boolean isLoadMore)
	{
		EGLoger.e(TAG, "---------再次刷新-------------- isLoadMore == " + isLoadMore);
		if (!isLoadMore)
		{
			reset();
			mShopPresenter.getData(true, false);
		} else
		{
			mShopPresenter.getData(true, true);
		}
	}

	private void initButtonView()
	{
		backView = (View) mActivity.findViewById(R.id.shop_back);
		// The back view and all four tab layouts send their taps to onClick below.
		backView.setOnClickListener(this);

		area_layout = mActivity.findViewById(R.id.area_layout);
		type_layout = mActivity.findViewById(R.id.type_layout);
		sort_layout = mActivity.findViewById(R.id.sort_layout);
		filter_layout = mActivity.findViewById(R.id.filter_layout);

		area_layout.setOnClickListener(this);
		type_layout.setOnClickListener(this);
		sort_layout.setOnClickListener(this);
		filter_layout.setOnClickListener(this);
	}

	/**
	 * These LoadDataView callbacks do nothing here. Shops reach this view through initShopData and
	 * loadMoreShopData instead.
	 */
	@Override
	public void addItemList(List<?> itemList)
	{

	}

	@Override
	public void showLoading()
	{

	}

	@Override
	public void hideLoading()
	{

	}

	@Override
	public void showMessage(String message)
	{
		// One Toast is reused, so a new message replaces the text of the one on screen instead of
		// queueing behind it.
		if (toast == null)
		{
			toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
		} else
		{
			toast.setText(message);
		}
		toast.show();
	}

	@Override
	public void onClick(View view)
	{

		// Each tab turns its label yellow and its arrow upward before showing its popup, and that
		// popup's dismiss listener reverts both. Popups are half the screen high, for example 960
		// px on a screen 1920 px tall.
		switch (view.getId())
		{
			case R.id.area_layout:
				area_text.setTextColor(rs.getColor(R.color.txt_yellow));
				area_arrow.setBackgroundResource(R.drawable.arrow_up_yellow);
				showAreaPopupWindow(popLayoutWidth, (int) (popLayoutHeight * 0.5));
				break;
			case R.id.sort_layout:
				sort_text.setTextColor(rs.getColor(R.color.txt_yellow));
				sort_arrow.setBackgroundResource(R.drawable.arrow_up_yellow);
				showSortPopupWindow(popLayoutWidth, (int) (popLayoutHeight * 0.5));
				break;
			case R.id.shop_back:
				mActivity.finish();
				break;
			case R.id.type_layout:
				type_text.setTextColor(rs.getColor(R.color.txt_yellow));
				type_arrow.setBackgroundResource(R.drawable.arrow_up_yellow);
				showShopTypePopupWindow(popLayoutWidth, (int) (popLayoutHeight * 0.5));
				break;
			case R.id.filter_layout:
				filter_text.setTextColor(rs.getColor(R.color.txt_yellow));
				filter_arrow.setBackgroundResource(R.drawable.arrow_up_yellow);
				showFilterPopupWindow(popLayoutWidth, (int) (popLayoutHeight * 0.5));
				break;
		}
	}

	@Override
	public void reset()
	{
		// Clearing keeps the same list instance, whereas initShopData replaces it with a new one.
		mShopPresenter.offset = 0;

		if (shopList != null)
		{
			shopList.clear();
		}
	}

	@Override
	public void showContent()
	{
		// Builds a new adapter over the current shopList on every call, which is how a list
		// replaced by initShopData gets shown. loadMoreShopData instead appends items and notifies
		// this adapter.
		shopAdapter = new CommonAdapter<Shop>(mActivity, shopList, R.layout.activity_shop_item)
		{

			@Override
			public void setViewValue(ViewHolder helper, Shop item)
			{

				final CircleImageView logoView = (CircleImageView) helper.getConvertView().findViewById(R.id.shop_logo);
				// 显示店铺logo
				final String imageUrl = item.getLogo_img_url();
				// The row remembers which logo it now shows, so late responses for a shop it showed
				// earlier are ignored.
				logoView.setTag(R.id.shop_logo, imageUrl);
				// The placeholder is set before the request so a reused row does not keep showing
				// the previous shop's logo while the new one loads.
				logoView.setImageResource(R.drawable.shop_default_img);
				// 68 dp converted to pixels, for example 204 px at a density of 3.0. The loader is
				// asked for a bitmap that fits this square.
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, rs.getDisplayMetrics());
				int height = width;
				mImageLoader.get(imageUrl, new ImageLoader.ImageListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						if (TextUtils.equals(imageUrl, (String) logoView.getTag(R.id.shop_logo)))
							logoView.setImageResource(R.drawable.shop_default_img);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer mImageContainer, boolean isCached)
					{
						Bitmap mBitmap = mImageContainer.getBitmap();
						if (mBitmap != null && TextUtils.equals(imageUrl, (String) logoView.getTag(R.id.shop_logo)))
							logoView.setImageBitmap(mBitmap);
					}
				}, width, height);

				// 推荐标签View
				View recommend_img = helper.getConvertView().findViewById(R.id.recommend_img);
				// Only the value 1 shows a marker; any other value hides it, which also clears
				// whatever a reused row showed before.
				int isRecommend = item.getIs_recommend();
				recommend_img.setVisibility(isRecommend == 1 ? View.VISIBLE : View.GONE);

				// 活动标签View
				View activityLayout = helper.getConvertView().findViewById(R.id.activity_layout);
				int isActivity = item.getIs_activity();
				activityLayout.setVisibility(isActivity == 1 ? View.VISIBLE : View.GONE);

				// 支付状态标签
				TextView stateTag = (TextView) helper.getConvertView().findViewById(R.id.payTag);
				int freeBook = item.getIs_free_book();
				int unsub = item.getIs_support_unsub_anytime();
				// The layout's own background (null when it has none) is kept on the row so the
				// free-booking tag can restore it.
				if (stateTag.getTag(R.id.payTag) == null)
					stateTag.setTag(R.id.payTag, new Drawable[] { stateTag.getBackground() });
				// Free booking takes precedence when both flags are 1. It restores the stored
				// layout background, because on this reused row the unsubscribe branch may have
				// replaced it with a solid colour.
				if (freeBook == 1)
				{
					stateTag.setText(R.string.txt_free_pay);
					stateTag.setBackgroundDrawable(((Drawable[]) stateTag.getTag(R.id.payTag))[0]);
					stateTag.setVisibility(View.VISIBLE);
				} else if (unsub == 1)
				{
					stateTag.setText(R.string.txt_filter_unsubscribe);
					stateTag.setBackgroundColor(rs.getColor(R.color.txt_green_bg));
					stateTag.setVisibility(View.VISIBLE);
				} else
				{
					stateTag.setVisibility(View.GONE);
				}

				// 店铺名称
				helper.setText(R.id.shop_name, item.getShop_name());
				// 店铺地址
				helper.setText(R.id.shop_address, item.getAddress());
				// 店铺价格
				helper.setText(R.id.min_price, item.getSort_msg());

				// 标签层
				View lineView = helper.getConvertView().findViewById(R.id.shop_split_line); // 分隔线
				LinearLayout tagLayout = (LinearLayout) helper.getConvertView().findViewById(R.id.shop_tag_view);
				// Rows are reused, so the tags of the row's previous shop are removed before the
				// new ones are added.
				tagLayout.removeAllViews();

				List<Tag> tagList = item.getTag_list();
				// A null or empty tag list hides both the tag row and the line above it.
				if (tagList != null && tagList.size() > 0)
				{
					lineView.setVisibility(View.VISIBLE);
					tagLayout.setVisibility(View.VISIBLE);
					for (Tag tags : tagList)
					{
						TagView tagView = new TagView(mActivity);
						tagView.addTextTag(tags.getTag_name(), 0, 0);
						tagLayout.addView(tagView);
					}

				} else
				{
					lineView.setVisibility(View.GONE);
					tagLayout.setVisibility(View.GONE);
				}

			}
		};

		shopListView.setAdapter(shopAdapter);
	}

	/************************* 以下为初始化列表数据 ************************************/

	public void initAreaData(List<ShopArea> list)
	{
		// Each init...Data method copies the incoming list, so later changes to the caller's list
		// do not reach the popups. Passing null makes addAll throw.
		leftItemList = new ArrayList<ShopArea>();
		leftItemList.addAll(list);
	}

	public void initAllSectionData(List<ShopSection> allSection)
	{
		// The list is cleared and refilled rather than replaced, so the master copy stays one list
		// instance.
		oldRightAllSectionList.clear();
		oldRightAllSectionList.addAll(allSection);
	}

	public void initAllTypeData(List<com.sylator.android.businessplatform.mode.ShopSubType> list)
	{
		oldRightTypeItemList.clear();
		oldRightTypeItemList.addAll(list);
	}

	public void initTypeData(List<ShopType> list)
	{
		leftTypeItemList = new ArrayList<ShopType>();
		leftTypeItemList.addAll(list);
	}

	public void initSortData(List<ShopSort> list)
	{
		sortList = new ArrayList<ShopSort>();
		sortList.addAll(list);
	}

	public void initSelectData(List<SelectMode> list)
	{
		selectList = new ArrayList<SelectMode>();
		selectList.addAll(list);
	}

	/**
	 * Replaces the shown shops with a first page. With no shops, the empty page appears with
	 * pulling disabled, and the filter bar stays visible only when updateShopListOnly is true.
	 * Otherwise the empty page is hidden. offset becomes the number of shops held, for example 10
	 * after a first page of 10.
	 */
	public void initShopData(List<Shop> list, boolean updateShopListOnly)
	{
		shopList = new ArrayList<Shop>();
		shopList.addAll(list);

		int size = shopList.size();
		if (size == 0)
		{
			if (updateShopListOnly)
			{
				showFilterBar();
			} else
			{
				hideFilterBar();
			}

			showEmpty();
		} else
		{
			hideEmpty();
		}

		mShopPresenter.offset = size;
		showContent();
	}

	// 隐藏掉空CANVAS
	public void hideEmpty()
	{
		if (emptyView != null)
		{
			shopRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			emptyView.setVisibility(View.GONE);
		}
	}

	// 显示空CANVAS
	public void showEmpty()
	{
		if (emptyView != null)
		{
			// Pulling is disabled while the empty page shows, so neither refresh gesture fires
			// until hideEmpty restores BOTH.
			shopRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void hideFilterBar()
	{
		if (filter_bar != null)
		{
			filter_bar.setVisibility(View.GONE);
		}
	}

	public void showFilterBar()
	{
		if (filter_bar != null)
		{
			filter_bar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends the next page to the list created by initShopData and refreshes the adapter made by
	 * showContent, so both must already exist. A null or empty page shows the no-more-data message
	 * but still recomputes offset, which then stays the same. For example, offset 10 plus a page
	 * of 10 gives 20.
	 */
	public void loadMoreShopData(List<Shop> list)
	{
		if (list == null || list.size() == 0)
		{
			String message = rs.getString(R.string.txt_nomore_data);
			this.showMessage(message);
		}

		if (list != null)
		{
			shopList.addAll(list);
		}

		int size = shopList.size();
		mShopPresenter.offset = size;
		shopAdapter.notifyDataSetChanged();
	}

	// 停止下拉刷新动画
	public void onListViewRefreshComplete()
	{
		// The refresh gesture keeps the list's spinner running until this is called.
		shopRefreshListView.onRefreshComplete();
	}

	// ************************显示选择弹出窗口********************************* //
	private void showAreaPopupWindow(int width, int height)
	{
		// Each opening inflates a new two-list layout and builds new adapters over the current
		// area and section lists.
		popLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popup_two_level, null);
		leftList = (ListView) popLayout.findViewById(R.id.left_list);
		areaAdapter = new CommonAdapter<ShopArea>(mActivity, leftItemList, R.layout.category_item)
		{

			@Override
			public void setViewValue(ViewHolder helper, ShopArea item)
			{
				helper.setText(R.id.name, item.getName());

				// The left-list click below sets the highlighted position through setSelectItem.
				if (helper.getPosition() == areaAdapter.getSelectItem())
				{
					helper.getConvertView().setBackgroundColor(rs.getColor(R.color.list_item_sel));
				} else
				{
					helper.getConvertView().setBackgroundColor(rs.getColor(R.color.white));
				}

			}
		};
		leftList.setAdapter(areaAdapter);
		areaAdapter.notifyDataSetChanged();

		rightList = (ListView) popLayout.findViewById(R.id.right_list);

		// The right list starts with every section on each opening, whatever district the
		// presenter still holds.
		rightAllSectionList.clear();
		rightAllSectionList.addAll(oldRightAllSectionList);
		rightSectionAdapter = new CommonAdapter<ShopSection>(mActivity, rightAllSectionList, R.layout.category_item_child)
		{

			@Override
			public void setViewValue(ViewHolder helper, ShopSection item)
			{
				TextView nameText = (TextView) helper.getConvertView().findViewById(R.id.name);
				nameText.setText(item.getName());
			}
		};
		rightList.setAdapter(rightSectionAdapter);
		rightSectionAdapter.notifyDataSetChanged();

		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ShopArea mShopArea = (ShopArea) leftItemList.get(position);
				String districtId = mShopArea.getDistrict_id();
				// District id "0" clears the district filter and restores the full section list.
				// Any other id must be a numeric string for parseInt; its own sections replace the
				// right list and its name is kept for the label.
				if ("0".equals(districtId))
				{
					mShopPresenter.district_id = 0;

					rightAllSectionList.clear();
					rightAllSectionList.addAll(oldRightAllSectionList);
					rightSectionAdapter.notifyDataSetChanged();

					areaAdapter.setSelectItem(position);
				} else
				{
					view.setSelected(true);
					temp_areaName = mShopArea.getName();

					mShopPresenter.district_id = Integer.parseInt(districtId);

					rightAllSectionList.clear();
					rightAllSectionList.addAll(mShopArea.getSection_list());
					rightSectionAdapter.notifyDataSetChanged();

					areaAdapter.setSelectItem(position);
				}

			}
		});

		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ShopSection mShopSection = (ShopSection) rightSectionAdapter.getItem(position);
				String sectionId = mShopSection.getSection_id();
				// For section "0", the label depends on the district. With no district it is the
				// generic area string, otherwise it is temp_areaName. Any other section sets its
				// parsed id and shows its own name.
				if (mShopPresenter.district_id == 0)
				{
					if ("0".equals(sectionId))
					{
						mShopPresenter.section_id = 0;
						area_text.setText(mActivity.getResources().getString(R.string.txt_area));
					} else
					{
						mShopPresenter.section_id = Integer.parseInt(sectionId);
						area_text.setText(mShopSection.getName());
					}
				} else
				{
					if ("0".equals(sectionId))
					{
						mShopPresenter.section_id = 0;
						area_text.setText(temp_areaName);
					} else
					{
						mShopPresenter.section_id = Integer.parseInt(sectionId);
						area_text.setText(mShopSection.getName());
					}
				}

				if (mPopWin != null)
					mPopWin.dismiss();

				// Resets paging and reloads with the new district and section ids.
				notifyLoadData(false);
			}
		});

		// Passing true makes the popup focusable. Together with setOutsideTouchable and the
		// background drawable, this lets a tap outside the popup close it.
		mPopWin = new PopupWindow(popLayout, width, height, true);
		mPopWin.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(0x000000);
		mPopWin.setBackgroundDrawable(cd);
		mPopWin.showAsDropDown(area_layout, 5, 1);
		mPopWin.update();

		// 设置背景层透明度
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// Dims the whole activity window to 40% while the popup is open; onDismiss sets the value
		// back to 1.
		lp.alpha = 0.4f;
		mActivity.getWindow().setAttributes(lp);
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			public void onDismiss()
			{
				area_text.setTextColor(rs.getColor(R.color.txt_black));
				area_arrow.setBackgroundResource(R.drawable.selector_arrow_dropdown);

				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

	// ************************显示选择弹出窗口********************************* //
	private void showShopTypePopupWindow(int width, int height)
	{
		// Works like the area popup, with shop types on the left and their sub types on the right.
		// The presenter fields it writes are shop_type and type_id.
		popLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popup_two_level, null);
		leftList = (ListView) popLayout.findViewById(R.id.left_list);
		typeAdapter = new CommonAdapter<ShopType>(mActivity, leftTypeItemList, R.layout.category_item)
		{

			@Override
			public void setViewValue(ViewHolder helper, ShopType item)
			{
				if (helper.getPosition() == typeAdapter.getSelectItem())
				{
					helper.getConvertView().setBackgroundColor(rs.getColor(R.color.list_item_sel));
				} else
				{
					helper.getConvertView().setBackgroundColor(rs.getColor(R.color.white));
				}
				helper.setText(R.id.name, item.getName());
			}
		};
		leftList.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();

		rightList = (ListView) popLayout.findViewById(R.id.right_list);

		rightAllTypeItemList.clear();
		rightAllTypeItemList.addAll(oldRightTypeItemList);
		subTypeAllAdapter = new CommonAdapter<ShopSubType>(mActivity, rightAllTypeItemList, R.layout.category_item_child)
		{

			@Override
			public void setViewValue(ViewHolder helper, ShopSubType item)
			{
				TextView nameText = (TextView) helper.getConvertView().findViewById(R.id.name);
				nameText.setText(item.getName());
			}
		};
		rightList.setAdapter(subTypeAllAdapter);
		subTypeAllAdapter.notifyDataSetChanged();

		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ShopType mShopType = (ShopType) leftTypeItemList.get(position);
				String shopType = mShopType.getShop_type();
				// Type "0" clears shop_type and restores every sub type. Any other type parses its
				// id, shows its own sub list and remembers its name for the label.
				if ("0".equals(shopType))
				{
					mShopPresenter.shop_type = 0;

					rightAllTypeItemList.clear();
					rightAllTypeItemList.addAll(oldRightTypeItemList);
					subTypeAllAdapter.notifyDataSetChanged();

					typeAdapter.setSelectItem(position);
				} else
				{
					view.setSelected(true);
					temp_typeName = mShopType.getName();

					mShopPresenter.shop_type = Integer.parseInt(shopType);

					rightAllTypeItemList.clear();
					rightAllTypeItemList.addAll(mShopType.getSub_list());
					subTypeAllAdapter.notifyDataSetChanged();

					typeAdapter.setSelectItem(position);
				}

			}
		});

		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ShopSubType mShopSubType = (ShopSubType) subTypeAllAdapter.getItem(position);
				String typeId = mShopSubType.getType_id();
				// For sub type "0", the label is the generic all-types string when no type is
				// chosen, and temp_typeName otherwise. Any other sub type sets its parsed id and
				// shows its own name.
				if (mShopPresenter.shop_type == 0)
				{
					if ("0".equals(typeId))
					{
						mShopPresenter.type_id = 0;
						type_text.setText(mActivity.getResources().getString(R.string.txt_type_all));
					} else
					{
						mShopPresenter.type_id = Integer.parseInt(typeId);
						type_text.setText(mShopSubType.getName());
					}
				} else
				{
					if ("0".equals(typeId))
					{
						mShopPresenter.type_id = 0;
						type_text.setText(temp_typeName);
					} else
					{
						mShopPresenter.type_id = Integer.parseInt(typeId);
						type_text.setText(mShopSubType.getName());
					}

				}

				notifyLoadData(false);

				if (mPopWin != null)
					mPopWin.dismiss();
			}
		});

		mPopWin = new PopupWindow(popLayout, width, height, true);
		mPopWin.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(0x000000);
		mPopWin.setBackgroundDrawable(cd);
		mPopWin.showAsDropDown(area_layout, 5, 1);
		mPopWin.update();

		// 设置背景层透明度
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.4f;
		mActivity.getWindow().setAttributes(lp);
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				type_text.setTextColor(rs.getColor(R.color.txt_black));
				type_arrow.setBackgroundResource(R.drawable.selector_arrow_dropdown);

				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

	private void showSortPopupWindow(int width, int height)
	{
		// A one-list popup. Each row stores its ShopSort as the view's tag, so the click handler
		// reads the item from the tapped view rather than looking it up in sortList by index.
		popLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popup_one_level, null);
		leftList = (ListView) popLayout.findViewById(R.id.listView);
		CommonAdapter<ShopSort> sortAdapter = new CommonAdapter<ShopSort>(mActivity, sortList, R.layout.category_item)
		{

			@Override
			public void setViewValue(ViewHolder helper, ShopSort item)
			{
				helper.setText(R.id.name, item.getSort_name());
				helper.getConvertView().setTag(item);
			}
		};
		leftList.setAdapter(sortAdapter);
		sortAdapter.notifyDataSetChanged();

		mPopWin = new PopupWindow(popLayout, width, height, true);
		ColorDrawable cd = new ColorDrawable(0x000000);
		mPopWin.setBackgroundDrawable(cd);
		mPopWin.setOutsideTouchable(true);
		mPopWin.showAsDropDown(area_layout, 5, 1);
		mPopWin.update();

		// 设置背景层透明度
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.4f;
		mActivity.getWindow().setAttributes(lp);
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				sort_text.setTextColor(rs.getColor(R.color.txt_black));
				sort_arrow.setBackgroundResource(R.drawable.selector_arrow_dropdown);

				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> p, View v, int index, long id)
			{
				ShopSort item = (ShopSort) v.getTag();
				sort_text.setText(item.getSort_name());

				// The sort key arrives as a string and must parse as an int. The tab label shows
				// the chosen sort name.
				mShopPresenter.sort = Integer.parseInt(item.getSort());
				notifyLoadData(false);

				if (mPopWin != null)
					mPopWin.dismiss();
			}
		});

	}

	private void showFilterPopupWindow(int width, int height)
	{
		popLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popup_one_level, null);
		leftList = (ListView) popLayout.findViewById(R.id.listView);
		// Each row stores its SelectMode as the view's tag. A click copies its select_id into the
		// presenter and reloads the first page, leaving the filter tab's label as it was.
		CommonAdapter<SelectMode> selectAdapter = new CommonAdapter<SelectMode>(mActivity, selectList, R.layout.category_item)
		{

			@Override
			public void setViewValue(ViewHolder helper, SelectMode item)
			{
				helper.setText(R.id.name, item.getSelect_name());
				helper.getConvertView().setTag(item);
			}
		};
		leftList.setAdapter(selectAdapter);
		selectAdapter.notifyDataSetChanged();

		mPopWin = new PopupWindow(popLayout, width, height, true);
		BitmapDrawable dw = new BitmapDrawable();

		mPopWin.setBackgroundDrawable(dw);
		mPopWin.showAsDropDown(area_layout, 5, 1);
		mPopWin.update();

		// 设置背景层透明度
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.4f;
		mActivity.getWindow().setAttributes(lp);
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				filter_text.setTextColor(rs.getColor(R.color.txt_black));
				filter_arrow.setBackgroundResource(R.drawable.selector_arrow_dropdown);

				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> p, View v, int index, long id)
			{
				SelectMode item = (SelectMode) v.getTag();

				mShopPresenter.select_id = item.getSelect_id();

				notifyLoadData(false);

				if (mPopWin != null)
					mPopWin.dismiss();

			}
		});

	}

	public void showEmptyPage()
	{

		if (shopList != null)
		{
			shopList.size();
		}

	}
}
