/*
 * Loads image buckets from AlbumHelper and hands them to an AlbumView, with a combined bucket
 * added in front. createView must run before getSnsData, or nothing is shown.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Context;

import com.sylator.android.R;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.snsplatform.view.AlbumView;
import com.sylator.android.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter implements ISnsPresenter{
	private AlbumHelper helper;
	protected Context context;
	private AlbumView mLoadDataView;
	private List<ImageBucket> albumList;
	public AlbumPresenter(Context context,String tag) {
		super();
		this.context= context;
		helper = AlbumHelper.getHelper();
		helper.init(context);
	}
	
	@Override
	public void createView() {
		mLoadDataView = new AlbumView(context);
		mLoadDataView.onCreate();
	}
	
	@Override
	public void getSnsData(String url) {
		albumList = helper.getImagesBucketList(false);
		int imagelistSize = albumList.size();
		if(mLoadDataView != null&&imagelistSize>0){
			List<ImageItem> all = new ArrayList<ImageItem>();
			int totalCount = 0;
			for(int i=0;i<imagelistSize;i++){
				// The total sums each bucket's count field, not imageList sizes; e.g. counts 3 and
				// 5 give a combined bucket of count 8 at index 0, so the helper's list, changed in
				// place, then has three entries.
				totalCount += albumList.get(i).count;
				all.addAll(albumList.get(i).imageList);
			}
			// If every count is zero no combined bucket is added, but the original buckets are
			// still shown.
			if(totalCount >0){
				ImageBucket bucket = new ImageBucket();
				bucket.count = totalCount;
				bucket.bucketName = context
						.getString(R.string.txt_albumphoto_all);
				bucket.imageList = new ArrayList<ImageItem>();
				bucket.imageList.addAll(all);
				albumList.add(0, bucket);
				
			}
			mLoadDataView.addItemList(albumList);
		}
	}

}
