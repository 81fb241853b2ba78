/*
 * Collects the local image albums from AlbumHelper and passes them to a PhotoView, with an extra
 * "all photos" album added in front that merges every album. getPhotoData does nothing unless
 * createView has run first and at least one album exists.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.R;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.view.PhotoView;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoPresenter implements IPhotoPresenter {
	protected Context context;

	private LoadDataView mLoadDataView;

	private AlbumHelper helper;
	private List<ImageBucket> albumList;

	public PhotoPresenter(Context context, String tag) {
		this.context = context;
		helper = AlbumHelper.getHelper();
		// The shared AlbumHelper instance is initialised with this context before getPhotoData
		// uses it.
		helper.init(context);
	}

	@Override
	public void createView() {
		mLoadDataView = new PhotoView(context);
		mLoadDataView.onCreate();
	}

	@Override
	// 获取数据 ,本地图片
	public void getPhotoData() {
		albumList = helper.getImagesBucketList(false);
		int bucketSize = albumList.size();
		// Nothing is sent to the view when it has not been created or when there are no albums.
		if (null != mLoadDataView && bucketSize > 0) {
			List<ImageItem> imageList = new ArrayList<ImageItem>();
			int allCount = 0;
			for (int i = 0; i < bucketSize; i++) {
				// The combined count adds up each album's count field, while the images are joined
				// list by list. Albums with counts 3 and 5 give a combined count of 8.
				allCount += albumList.get(i).count;				
				imageList.addAll(albumList.get(i).imageList);
			}
			// The combined album is added only when the total count is positive.
			if(allCount > 0){
				ImageBucket bucket = new ImageBucket();
				bucket.count = allCount;
				bucket.bucketName = context.getString(R.string.txt_albumphoto_all);
				bucket.imageList = new ArrayList<ImageItem>();
				bucket.imageList.addAll(imageList);
				// The combined album is inserted at index 0, so it is listed before the real
				// albums.
				albumList.add(0, bucket);
			}
			
			mLoadDataView.addItemList(albumList);
		}
	}
}
