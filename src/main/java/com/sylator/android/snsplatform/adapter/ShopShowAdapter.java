/*
 * Feeds a pager with one page per shop show item. Each page holds a square image as wide as the
 * screen, a caption, and tag markers laid over the image once it has loaded. instantiateItem
 * stores the new page's views in shared fields and then calls setImage, which copies the image
 * view before starting the request, so each callback draws on the page that asked for it.
 * getItemPosition returns POSITION_NONE, so every page is rebuilt after the data changes. Tapping
 * an image toggles isShow and reports the state to the ShowAnimInterface set by the caller.
 */
package com.sylator.android.snsplatform.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.snsplatform.mode.ShopViewMode;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;

/**
 * 商铺秀翻页展示界面适配器
 */
public class ShopShowAdapter extends PagerAdapter {

    /**
     * Starts empty so getCount is 0 until setShopShowData supplies the caller's list.
     */
    private ArrayList<ShopViewMode> shopShowViewList = new ArrayList<>();
    private EGActivity egActivity;
    private ImageLoader imageLoader;
    /**
     * These fields point to the views of the page created most recently. setImage and showShopTag
     * act on them; the image callbacks keep the view that was current when setImage was called.
     */
    private TextView shopShowContent;
    private TagImageView shopShowImage;
    private int screenWidth;
    /**
     * Scratch list: showShopTag fills it with the tags it keeps and clears it again after drawing
     * them.
     */
    private ArrayList<ShowTag> showTagList = new ArrayList<>();
    private ShowAnimInterface showAnimInterface;
    /**
     * Click state: each tap reports the current value to showAnim and then flips it.
     */
    private boolean isShow = false;

    public ShopShowAdapter(EGActivity activity) {
        this.egActivity = activity;
        imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
    }

    public void setShopShowData(ArrayList<ShopViewMode> shopShowViewList) {
        this.shopShowViewList = shopShowViewList;
    }

    @Override
    public int getCount() {
        return shopShowViewList.size() > 0 ? shopShowViewList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ShopViewMode shopViewMode = shopShowViewList.get(position);
        String imageUrl = shopViewMode.getShow_img();
        String content = shopViewMode.getShow_content();
        View view = View.inflate(egActivity, R.layout.item_shop_show, null);
        shopShowImage = (TagImageView) view.findViewById(R.id.shopShowImage);
        // Width and height are both set to the screen width, so every page image is a square.
        screenWidth = ScreenHelper.getScreenWidth(egActivity);
        ViewGroup.LayoutParams layoutParams = shopShowImage.getLayoutParams();
        layoutParams.height = screenWidth;
        layoutParams.width = screenWidth;
        shopShowImage.setLayoutParams(layoutParams);
        shopShowContent = (TextView) view.findViewById(R.id.shopShowContent);
        shopShowContent.setText(content);
        // setImage's success callback compares this tag with its URL before drawing, so the tag
        // has to be set before the request starts.
        shopShowImage.setTag(imageUrl);
        setImage(imageUrl, shopViewMode);
        setOnclick(shopShowImage);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // new data always shows.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    public void setImage(final String imageUrl, final ShopViewMode shopViewMode) {
        // The requested size is the image's own width capped at 720 and is used for both bounds.
        // For example, a width of 1080 requests 720 × 720, and a width of 500 requests 500 × 500.
        int minWidth = (int) Math.min(720.0F, shopViewMode.getImg_w());
        // Copies the current field before the request, because the next instantiateItem call
        // overwrites shopShowImage.
        final TagImageView imageView = shopShowImage;
        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                imageView.setBackgroundResource(R.drawable.shop_default_img);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                // Removes earlier tag views on every response, including the immediate one, so
                // tags are not added twice when Volley answers both from cache and after the
                // download. A null bitmap shows a placeholder color instead.
                imageView.removeAllViews();
                Bitmap bitmap = imageContainer.getBitmap();
                if (bitmap != null) {
                    if (imageUrl.equals(imageView.getTag())) {
                        imageView.setBackgroundBitmap(imageView, bitmap);
                        showShopTag(shopViewMode, imageView);
                    }
                } else {
                    imageView.setBackgroundColor(egActivity.getResources().getColor(R.color.show_default_color));
                }
            }
        }, minWidth, minWidth);
    }

    /**
     * Acts on the page instantiated most recently, not on a chosen page.
     */
    public void showShopTag(ShopViewMode shopViewMode) {
        showShopTag(shopViewMode, shopShowImage);
    }

    private void showShopTag(ShopViewMode shopViewMode, TagImageView imageView) {
        // getTag_list must not be null, because size() is called on it directly.
        ArrayList<ShowTag> showTagListTemp = shopViewMode.getTag_list();
        if (showTagListTemp.size() > 0) {
            for (int i = 0; i < showTagListTemp.size(); i++) {
                // Only tags of type 1 or 3 are drawn, and the others are skipped.
                if (showTagListTemp.get(i).getType() == 1 || showTagListTemp.get(i).getType() == 3) {
                    showTagList.add(showTagListTemp.get(i));
                }
            }
            for (int k = 0; k < showTagList.size(); k++) {
                // The image's original width and height are passed so the tag view can place each
                // tag relative to the source size.
                imageView.addShowTag(egActivity, showTagList.get(k), false, (int) shopViewMode.getImg_w(), (int) shopViewMode.getImg_h(), 4);
            }
            showTagList.clear();
        }
    }

    /**
     * showAnimInterface must be set before the first tap, because the listener calls it without a
     * null check.
     */
    private void setOnclick(TagImageView shopShowImage) {
        shopShowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("单击：" + isShow);
                // Both branches pass the value from before the tap and then flip it, so the first
                // tap reports false and the next true.
                if (isShow) {
                    showAnimInterface.showAnim(isShow);
                    isShow = false;
                } else {
                    showAnimInterface.showAnim(isShow);
                    isShow = true;
                }
            }
        });
    }

    public interface ShowAnimInterface {
        public void showAnim(boolean isShow);
    }

    public ShowAnimInterface getShowAnimInterface() {
        return showAnimInterface;
    }

    public void setShowAnimInterface(ShowAnimInterface showAnimInterface) {
        this.showAnimInterface = showAnimInterface;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Lets the caller change the stored state, which the next tap reports before flipping.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
}
