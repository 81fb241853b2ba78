/*
 * Shows a swipeable pager of shop images passed in the launching intent and keeps the title bar
 * reading current page over total. onCreate copies the serialized "images" array into imagelist
 * and reads the "feature" string. initTitleBar then sets the title to 1/N and keeps the title
 * TextView. initView hands the list and feature to ImagePageAdapter, and its page listener
 * rewrites that TextView on each selection, so initTitleBar must run first.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.adapter.ImagePageAdapter;
import com.sylator.android.businessplatform.mode.ShopImageMode;
import com.sylator.android.utils.TitlebarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看的页面入口
 *
 */
public class ShopImageViewActivity extends EGActivity{

    private ViewPager mViewPager;
    private ImagePageAdapter adapter;
    private List<ShopImageMode> imagelist;
    private TextView titleText;
    /**
     * Used only for the first title; later page changes write the title directly and never update
     * this field.
     */
    private int currentIndex =1;
    private String feature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_image);
        imagelist = new ArrayList<>();
        // The "images" extra must be present and hold only ShopImageMode objects: it is cast to an
        // Object array and each element cast in turn, so a missing extra or a foreign element
        // throws here.
        Object objs[] = (Object[])getIntent().getSerializableExtra("images");
        for(int i=0;i<objs.length;i++){
            imagelist.add((ShopImageMode)objs[i]);
        }
        feature = getIntent().getStringExtra("feature");
        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        TitlebarHelper.TitleBarInit(mActivity, currentIndex+"/"+imagelist.size());
        titleText = (TextView) mActivity.findViewById(R.id.titlebar_titile);
    }

    private void initView(){
        adapter = new ImagePageAdapter(this,imagelist,feature);

        mViewPager = (ViewPager) findViewById(R.id.shop_image);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float l, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so position 2 of 5 images shows 3/5.
                titleText.setText(position+1+"/"+imagelist.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }






}
