/*
 * Pages through the bitmaps in the static PhotoResult.bmp list and lets the user delete the one
 * shown, removing it from the parallel static lists. The pager adapter reads the same list, so a
 * deletion shows at once.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sylator.android.R;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.common.adapter.MyPagerAdapter;

/**
 * 发布动态时已选图片的大图浏览：参数currentIndex为先显示的一张，可删除当前图片，返回时结果为RESULT_OK
 */
public class PhotoDetailActivity extends Activity {

	private ViewPager viewPager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		viewPager = (ViewPager) findViewById(R.id.photodetail_pager);
		Button delete = (Button) findViewById(R.id.photodetail_delete);
		// Set first, so every way out, including back, reports RESULT_OK.
		setResult(RESULT_OK);

		adapter = new MyPagerAdapter<Bitmap>(PhotoResult.bmp) {
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
				// the deleted bitmap's page is not kept.
				return POSITION_NONE;
			}

			@Override
			public View newView(int position) {
				ImageView imageView = new ImageView(PhotoDetailActivity.this);
				imageView.setImageBitmap(getItem(position));
				return imageView;
			}
		};
		viewPager.setAdapter(adapter);
		// currentIndex defaults to 0 when the extra is absent.
		viewPager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = viewPager.getCurrentItem();
				// Guards against a current index past the end of the list.
				if (index < PhotoResult.bmp.size()) {
					// bmp、drr按同一下标对应，max为已生成图片的个数
					PhotoResult.bmp.remove(index);
					PhotoResult.drr.remove(index);
					PhotoResult.max--;
					adapter.notifyDataSetChanged();
				}
				// Deleting the last picture closes the screen because nothing is left to show.
				if (PhotoResult.bmp.isEmpty()) {
					finish();
				}
			}
		});
	}
}
