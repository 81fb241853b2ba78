/*
 * Loads a flat list of local images from AlbumHelper, or takes a list from the caller, and passes
 * it to a PhotoShowView. Either way the view must already exist from createView, and an empty list
 * is never passed on.
 */
package com.sylator.android.generalplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.view.PhotoShowView;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.AlbumHelper;

import java.util.List;

public class PhotoShowPresenter implements IPhotoPresenter {
	protected EGActivity mActivity;
	private List<ImageItem> photoList;
	private LoadDataView mLoadDataView;
	private AlbumHelper helper;

	public PhotoShowPresenter(EGActivity activity, String tag) {
		this.mActivity = activity;
		helper = AlbumHelper.getHelper();
		// The shared AlbumHelper instance is initialised with this activity before getPhotoData
		// uses it.
		helper.init(activity);
	}

	@Override
	public void createView() {
		mLoadDataView = new PhotoShowView(mActivity);
		mLoadDataView.onCreate();
	}

	@Override
	// 获取数据 ,本地图片
	public void getPhotoData() {
		photoList = helper.getImagesList(mActivity);
		int listSize = photoList.size();
		// Nothing is sent when the view has not been created or the scan found no images.
		if (null != mLoadDataView && listSize > 0) {
			mLoadDataView.addItemList(photoList);
		}
	}

	/**
	 * Lets the caller supply images instead of scanning. The list must not be null, since its size
	 * is read before anything else.
	 */
	public void setPhotoData(List<ImageItem> list) {
		int listSize = list.size();
		if (null != mLoadDataView && listSize > 0) {
			mLoadDataView.addItemList(list);
		}
	}

}
