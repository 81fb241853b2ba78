/*
 * Full-screen image gallery: the caller passes an array of ImgData under "images" and a 1-based
 * "index", and the pager opens on that image. The title bar shows the current position as
 * "n/total" and is updated each time a page is selected.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.activityplatform.adapter.ImageViewPagerAdapter;
import com.sylator.android.activityplatform.mode.ImgData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.utils.TitlebarHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends EGActivity {
	private ImageViewPagerAdapter adapter;
	private ViewPager mViewPager;
	private List<ImgData> imagelist;
	private TextView titleText;
	private int currentIndex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_image);
		mViewPager = (ViewPager) findViewById(R.id.shop_image);
		// The index is 1-based and defaults to the first image.
		currentIndex = this.getIntent().getIntExtra("index", 1);
		imagelist = new ArrayList<ImgData>();
		// The extra arrives as an Object array, so each element is cast back to ImgData one by
		// one.
		Object[] objs = (Object[]) this.getIntent().getSerializableExtra("images");
		for (int i = 0; i < objs.length; i++) {
			imagelist.add((ImgData) objs[i]);
		}
		initTitleBar();
		initView();
	}
	
	private void initTitleBar() {
		// The title text view is looked up after TitleBarInit so the page listener can rewrite it.
		TitlebarHelper.TitleBarInit(mActivity, currentIndex+"/"+imagelist.size());
		titleText =(TextView) mActivity.findViewById(R.id.titlebar_titile);
	}
	
	private void initView() {
		adapter = new ImageViewPagerAdapter(this,imagelist);
		mViewPager = (ViewPager) findViewById(R.id.shop_image);
		mViewPager.setAdapter(adapter);
		// Converts the 1-based index to the pager's 0-based position; for example, index 3 of 5
		// opens position 2.
		mViewPager.setCurrentItem(currentIndex - 1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Converts back to 1-based for display; position 2 of 5 shows "3/5".
				titleText.setText((position+1)+"/"+imagelist.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
