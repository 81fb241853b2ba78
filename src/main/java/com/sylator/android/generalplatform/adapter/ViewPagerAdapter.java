/*
 * Guide-page adapter over a list of bitmaps: the list goes to MyPagerAdapter, and newView makes a
 * fresh ImageView per page that stretches getItem(position) to fill the view with FIT_XY, so the
 * aspect ratio is not kept.
 */
package com.sylator.android.generalplatform.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.MyPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页：每页一张整页图片
 */
public class ViewPagerAdapter extends MyPagerAdapter<Bitmap> {
    private EGActivity mActivity;

    public ViewPagerAdapter(EGActivity activity, ArrayList<Bitmap> bmpLists) {
        super(bmpLists);
        this.mActivity = activity;
    }

    @Override
    public View newView(int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(getItem(position));
        return imageView;
    }
}
