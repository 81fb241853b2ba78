/*
 * Fills a shop detail screen from a ShopDetail. It builds three string lists (seat fees, drinks
 * and shop facts), each shown in its own ListView through a CommonAdapter, plus a description
 * text. The constructor already looks up the views, so showContent can be called straight after
 * construction. showContent also stores shopId, which the report menu opened from submit_erro
 * sends to ShopInfoPresenter.submitErro or passes to ShopReportActivity. onCreate has no body.
 */
package com.sylator.android.businessplatform.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.ShopReportActivity;
import com.sylator.android.businessplatform.mode.ShopDetail;
import com.sylator.android.businessplatform.presenter.ShopInfoPresenter;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.GoodsMode;
import com.sylator.android.common.mode.SeatMode;
import com.sylator.android.common.view.BottomView;
import com.sylator.android.utils.TitlebarHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoView implements View.OnClickListener {
    EGActivity mActivity;
    ShopInfoPresenter mShopInfoPresenter;

    private TextView title_seat;// 座位费
    private View title_drink;// 饮品名称
    private View title_shop;// 店铺简介
    private ListView seatListView;// 座位费列表
    private ListView drinkListView;// 饮品列表
    private ListView shopInfoListView;// 店铺信息

    private CommonAdapter<String> seatAdapter;
    private List<String> seatList;

    private CommonAdapter<String> drinkAdapter;
    private List<String> drinkList;

    private CommonAdapter<String> shopInfoAdapter;
    private List<String> shopInfoList;

    private TextView shop_content;// 店铺简介内容
    /**
     * Starts empty and is set only by showContent. A report made before showContent therefore
     * sends an empty id.
     */
    private String shopId = "";
    private View submit_erro;

    private BottomView bottomView;
    private TextView bottomTitle;

    private ListView lv_menu_list;
    private ArrayList<String> menus;

    private Resources rs;
    /**
     * Views are looked up here rather than in onCreate, so the activity's content view must
     * already be set when this object is built.
     */
    public ShopInfoView(EGActivity mActivity,
                        ShopInfoPresenter mShopInfoPresenter) {
        this.mActivity = mActivity;
        this.mShopInfoPresenter = mShopInfoPresenter;
        this.rs = mActivity.getResources();
        initTitlBar();
        initView();
    }

    private void initTitlBar() {
        TitlebarHelper.TitleBarInit(mActivity,
                mActivity.getString(R.string.txt_shop_info));
    }

    private void initView() {
        title_seat = (TextView) mActivity.findViewById(R.id.title_seat);
        title_drink = mActivity.findViewById(R.id.title_drink);
        title_shop = mActivity.findViewById(R.id.title_shop);
        shop_content = (TextView) mActivity.findViewById(R.id.shop_content);
        submit_erro = mActivity.findViewById(R.id.submit_erro);
        submit_erro.setOnClickListener(this);
        seatListView = (ListView) mActivity.findViewById(R.id.seat_list);
        drinkListView = (ListView) mActivity.findViewById(R.id.drink_list);
        shopInfoListView = (ListView) mActivity.findViewById(R.id.shop_info_list);

    }

    public void showContent(ShopDetail mShopDetail) {
        shopId = mShopDetail.getShop_id();
        initData(mShopDetail);
    }

    /**
     * Each call creates fresh lists and adapters. Calling showContent again replaces the rows
     * instead of adding to them.
     */
    private void initData(ShopDetail mShopDetail) {
        // 座位费数据
        seatList = new ArrayList<String>();
        List<SeatMode>   mSeatList=mShopDetail.getSeat_list();
        if (mSeatList != null && mSeatList.size() > 0) {
        	try{
        		// Integer.parseInt throws on a null or non-numeric shop type. The exception is
        		// swallowed, and the seat title keeps its current text. Only type 1 swaps in the
        		// seat-price title.
        		int type=Integer.parseInt(mShopDetail.getShop_type());
        		if(1==type){
        			title_seat.setText(R.string.txt_seatprice);
        		}
        	}catch(Exception e){
        		
        	}
        	title_seat.setVisibility(View.VISIBLE);
            for (int i = 0; i < mSeatList.size(); i++) {
            	SeatMode   mSeatMode=mSeatList.get(i);
                // Each row is name, colon, minimum price. For example, a seat named "Sofa" with
                // minimum price "30" becomes "Sofa:30", and the adapter below shows it as
                // "Sofa：30".
                String mSeattext = mSeatMode.getSeat_name() + ":"
                        + mSeatMode.getMin_price();  
                seatList.add(mSeattext);
            }
        }
        seatAdapter = new CommonAdapter<String>(mActivity, seatList,
                R.layout.shop_info_notitle_item) {

            @Override
            public void setViewValue(ViewHolder helper, String item) {
                // replaceAll takes regex patterns, but ":" and "," are literal here. Colons become
                // full-width colons, and each comma gains two trailing spaces, so "2,3" is shown
                // as "2,  3".
                helper.setText(R.id.text_only, item.replaceAll(":", "：").replaceAll(",", ",  "));
            }
        };
        seatListView.setAdapter(seatAdapter);

        // 饮品数据
        drinkList = new ArrayList<String>();
        List<GoodsMode>   mGoodsList=mShopDetail.getGoods_list();
        if (mGoodsList != null && mGoodsList.size() > 0) {
            // The drink title is made visible only when there is at least one drink. An empty list
            // still gets an adapter with no rows.
            title_drink.setVisibility(View.VISIBLE);
            for (GoodsMode mGoodsMode:mGoodsList) {
                // Uses ": " with a trailing space, unlike the seat rows. "Tea" at "12" is
                // therefore displayed as "Tea： 12".
                String   mGoodstext = mGoodsMode.getGoods_name()+ ": " + mGoodsMode.getPrice();
                drinkList.add(mGoodstext);
            }
        }
        drinkAdapter = new CommonAdapter<String>(mActivity, drinkList,
                R.layout.shop_info_notitle_item) {

			@Override
			public void setViewValue(ViewHolder helper, String item) {
                helper.setText(R.id.text_only, item.replaceAll(":", "："));
			}
		};
        drinkListView.setAdapter(drinkAdapter);

        // 店铺简介
        String description = mShopDetail.getDescription();
        String feature = mShopDetail.getFeature();

        // The description takes priority. The feature text is shown only when the description is
        // empty. If both are empty, the title and content views are left unchanged.
        if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(feature)) {
            shop_content.setText(description);
            title_shop.setVisibility(View.VISIBLE);
            shop_content.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(description)) {
            title_shop.setVisibility(View.VISIBLE);
            shop_content.setText(description);
            shop_content.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(feature)) {
            title_shop.setVisibility(View.VISIBLE);
            shop_content.setText(feature);
            shop_content.setVisibility(View.VISIBLE);
        }

        // 店铺信息
        shopInfoList = new ArrayList<String>();
        String openTime = mShopDetail.getOpen_time();
        String park = mShopDetail.getIs_parking();
        String address = mShopDetail.getAddress();
        // Only the exact string "1" means parking is supported. Any other value, including null,
        // selects the not-supported text, so park always holds a resource string from here on.
        if ("1".equals(park)) {
            park = rs.getString(R.string.txt_support_part);
        } else {
            park = rs.getString(R.string.txt_not_support_part);
        }
        if (!TextUtils.isEmpty(openTime)) {

            // Each facts row comes from a resource pattern filled with String.format, so each of
            // those resources must carry a format specifier for its value.
            shopInfoList.add(String.format(
                    rs.getString(R.string.txt_open_time),
                    openTime));
        }
        if (!TextUtils.isEmpty(park)) {
            shopInfoList.add(String.format(rs.getString(R.string.txt_part), park));
        }
        if (!TextUtils.isEmpty(address)) {
            shopInfoList.add(String.format(
                    rs.getString(R.string.txt_address), address));
        }
        shopInfoAdapter = new CommonAdapter<String>(mActivity, shopInfoList,
                R.layout.shop_info_notitle_item) {

            @Override
            public void setViewValue(ViewHolder helper, String item) {
                // Rows are recycled, so each branch sets both the single-line flag and the layout
                // params. Otherwise a reused address row would keep its wrapping layout when
                // showing another fact.
                TextView textUI = (TextView) helper.getConvertView().findViewById(
                        R.id.text_only);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) textUI
                        .getLayoutParams();
                // 地址行允许换行显示
                if (item.indexOf("地址") != -1) {
                    textUI.setSingleLine(false);
                    // A new WRAP_CONTENT params object lets the address row grow with its wrapped
                    // text instead of keeping the fixed height set on the other rows.
                    AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    textUI.setLayoutParams(newParams);
                } else {
                    textUI.setSingleLine(true);
                    // Non-address rows get a fixed pixel height from the shop_detail_row dimension
                    // and stay on one line.
                    params.height = rs.getDimensionPixelSize(R.dimen.shop_detail_row);
                    textUI.setLayoutParams(params);
                }
                textUI.setText(item.replaceAll(":", "："));

            }
        };
        shopInfoListView.setAdapter(shopInfoAdapter);
    }

    public void onCreate() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_erro:
                // Every click builds a new BottomView and menu list and overwrites the field. The
                // item listener dismisses whichever sheet is currently stored.
                bottomView = new BottomView(mActivity,
                        R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                bottomTitle = (TextView) bottomView.getView().findViewById(
                        R.id.lv_title);
                bottomTitle.setText(R.string.txt_submit_title);
                bottomTitle.setVisibility(View.VISIBLE);
                lv_menu_list = (ListView) bottomView.getView().findViewById(
                        R.id.lv_list);
                // The order of these entries must match the position switch below, because
                // reordering them changes which report type each entry sends.
                menus = new ArrayList<String>();
                menus.add(rs.getString(R.string.txt_shop_close));
                menus.add(rs.getString(R.string.txt_address_error));
                menus.add(rs.getString(R.string.txt_shop_info_error));
                menus.add(rs.getString(R.string.txt_shop_info_double));
                menus.add(rs.getString(R.string.txt_shop_other));
                menus.add(rs.getString(R.string.txt_cancel));
                CommonAdapter<String> adapter = new CommonAdapter<String>(
                        mActivity, menus, R.layout.bottom_view_item) {

                    @Override
                    public void setViewValue(ViewHolder helper, String item) {
                        helper.setText(R.id.tv_name, item);
                    }
                };
                lv_menu_list.setAdapter(adapter);
                lv_menu_list
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // The sheet is dismissed first for every position, including
                                // cancel, before any report is sent.
                                bottomView.dismissBottomView();
                                // Positions 0 to 3 map to report types 1 to 4 with empty extra
                                // text. Position 4 passes shopId in a Bundle to
                                // ShopReportActivity. Position 5 only closes the sheet.
                                switch (position) {
                                    case 0:// 商家已歇业
                                        mShopInfoPresenter.submitErro(shopId, 1, "");
                                        break;
                                    case 1:// 有地址错误
                                        mShopInfoPresenter.submitErro(shopId, 2, "");
                                        break;
                                    case 2:// 有些信息有错误
                                        mShopInfoPresenter.submitErro(shopId, 3, "");
                                        break;
                                    case 3:// 有些信息重复
                                        mShopInfoPresenter.submitErro(shopId, 4, "");
                                        break;
                                    case 4:// 其他
                                        Bundle bundle = new Bundle();
                                        bundle.putString("shopId", shopId);
                                        mActivity.showActivity(mActivity,
                                                ShopReportActivity.class, bundle);
                                        break;
                                    case 5:// 取消

                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

}
