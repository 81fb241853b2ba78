/*
 * Binds a list of Shop objects to rows that show a round logo, name, address, badges and a row of
 * tag chips. getView inflates a row once and caches its subviews in a ViewHoder. On every call it
 * then resets each shown piece from the current shop, so recycled rows keep no stale state. Logos
 * come from the shared Volley ImageLoader, which shows a default drawable while loading and on
 * failure. The list passed to the constructor is kept by reference, and a null list shows no rows.
 */
package com.sylator.android.generalplatform.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.Shop;
import com.sylator.android.common.mode.Tag;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.TagView;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

/**
 * @ClassName: ShopCollectAdapter
 * @Description: 商家列表Adapter
 */

public class ShopCollectAdapter extends BaseAdapter {

    private ImageLoader mImageLoader;

    private LayoutInflater mLayoutInflater;

    EGActivity mEGActivity;

    private List<Shop> shopList;

    private Resources rs;

    public ShopCollectAdapter(EGActivity mEGActivity, List<Shop> shopList) {
        this.mEGActivity = mEGActivity;
        this.shopList = shopList;
        this.rs = mEGActivity.getResources();
        this.mLayoutInflater = mEGActivity.getLayoutInflater();
        this.mImageLoader = VolleySingleton.getInstance(mEGActivity)
                .getImageLoader();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never asked for a position.
        return shopList == null ? 0 : shopList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        ViewHoder viewHoder;
        if (mView == null) {
            viewHoder = new ViewHoder();
            mView = mLayoutInflater.inflate(R.layout.activity_shop_item, null);
            viewHoder.shop_logo = (CircleImageView) mView.findViewById(R.id.shop_logo);
            viewHoder.shop_name = (TextView) mView.findViewById(R.id.shop_name);
            viewHoder.activityLayout = mView.findViewById(R.id.activity_layout);
            viewHoder.recommend_img = mView.findViewById(R.id.recommend_img);
            viewHoder.payTag = (TextView) mView.findViewById(R.id.payTag);
            // The layout's own pay-tag background is saved once at inflation, because the
            // unsubscribe branch replaces it with a plain color and the free-book branch must
            // restore it.
            viewHoder.payTagBg = viewHoder.payTag.getBackground();
            viewHoder.shop_address = (TextView) mView.findViewById(R.id.shop_address);
            viewHoder.min_price = (TextView) mView.findViewById(R.id.min_price);
            viewHoder.lineView = mView.findViewById(R.id.shop_split_line);
            viewHoder.tagLayout = (LinearLayout) mView.findViewById(R.id.shop_tag_view);
            mView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) mView.getTag();
        }
        final Shop mShop = shopList.get(position);
        // The same default drawable is used for both the loading image and the error image.
        ImageLoader.ImageListener acImgListener = ImageLoader.getImageListener(viewHoder.shop_logo, R.drawable.shop_default_img, R.drawable.shop_default_img);
        // 68dp is converted to pixels for the current density, for example 136px at density 2.0,
        // and is passed as both the maximum width and the maximum height of the decoded logo.
        int imgWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, mEGActivity.getResources().getDisplayMetrics());

        mImageLoader.get(mShop.getLogo_img_url(), acImgListener,
                imgWidth, imgWidth);

        // Only the value 1 shows a badge, and any other value hides it.
        int recommend = mShop.getIs_recommend();
        viewHoder.recommend_img.setVisibility(recommend == 1 ? View.VISIBLE : View.GONE);

        int activityStatus = mShop.getIs_activity();
        viewHoder.activityLayout.setVisibility(activityStatus == 1 ? View.VISIBLE : View.GONE);

        int is_free_book = mShop.getIs_free_book();
        int is_support_unsub_anytime = mShop.getIs_support_unsub_anytime();

        // Free booking takes precedence: a shop with both flags set to 1 shows the free-pay text
        // on the original background, and the green unsubscribe tag shows only when free booking
        // is off.
        if (is_free_book == 1) {
            viewHoder.payTag.setText(R.string.txt_free_pay);
            viewHoder.payTag.setBackgroundDrawable(viewHoder.payTagBg);
            viewHoder.payTag.setVisibility(View.VISIBLE);
        } else if (is_support_unsub_anytime == 1) {
            viewHoder.payTag.setText(R.string.txt_filter_unsubscribe);
            viewHoder.payTag.setBackgroundColor(rs.getColor(R.color.txt_green_bg));
            viewHoder.payTag.setVisibility(View.VISIBLE);
        } else {
            viewHoder.payTag.setVisibility(View.GONE);
        }

        viewHoder.shop_name.setText(mShop.getShop_name());
        viewHoder.shop_address.setText(mShop.getAddress());

        // Without this clear, each rebind would append this shop's tags after the ones left by the
        // row's previous shop.
        viewHoder.tagLayout.removeAllViews();//防止复用

        List<Tag> tagList = mShop.getTag_list();
        // A null or empty tag list hides both the divider line and the tag row.
        if (null != tagList && tagList.size() > 0) {
            viewHoder.lineView.setVisibility(View.VISIBLE);
            viewHoder.tagLayout.setVisibility(View.VISIBLE);

            for (Tag tags : tagList) {
                TagView tv = new TagView(mEGActivity);
                tv.addTextTag(tags.getTag_name(), 0, 0);
                viewHoder.tagLayout.addView(tv);
            }
        } else {
            viewHoder.lineView.setVisibility(View.GONE);
            viewHoder.tagLayout.setVisibility(View.GONE);
        }

        return mView;
    }

    /**
     * @ClassName: ViewHoder
     * @Description: 缓存布局文件
     */
    class ViewHoder {


        // 商家LOGO
        CircleImageView shop_logo;

        // 商家名称
        TextView shop_name;

        // 活动标记
        View activityLayout;

        // 推荐标记
        View recommend_img;

        // 支付Tag标记
        TextView payTag;

        /**
         * This is the pay tag's original background from the layout, kept so it can be put back
         * after a color has replaced it.
         */
        Drawable payTagBg;

        // 商家地址
        TextView shop_address;

        /**
         * Holds one TagView per shop tag, rebuilt on every bind.
         */
        LinearLayout tagLayout;

        TextView min_price;

        /**
         * Divider above the tag row, shown only when the shop has tags.
         */
        View lineView;
    }

}
