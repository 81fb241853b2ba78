/*
 * Loads the device's image buckets through the album helper and hands them to a view, adding a
 * leading bucket that merges every image. The constructor initialises the helper. createView must
 * run before getPhotoData so there is a view to fill. The upload method has an empty body here.
 */
package com.sylator.android.paopao.presenter;

import android.content.Context;

import com.sylator.android.R;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.paopao.view.PPEditPhotoView;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PPEditPhotoPresenter implements IPPEditPhotoPresenter {
    protected Context context;
    private LoadDataView mLoadDataView;
    private AlbumHelper helper;
    /**
     * Holds the bucket list from the last getPhotoData call; the merged bucket is inserted into
     * this same list.
     */
    private List<ImageBucket> albumList;

    public PPEditPhotoPresenter(Context mContext, String tag) {
        context = mContext;
        helper = AlbumHelper.getHelper();
        helper.init(context);
    }

    @Override
    public void createView() {
        mLoadDataView = new PPEditPhotoView(context);
        mLoadDataView.onCreate();
    }

    @Override
    public void getPhotoData() {
        // Example: buckets with counts 3 and 5 give an extra bucket of count 8 placed at index 0,
        // so the view receives three buckets. If allCount is 0, no merged bucket is added, but the
        // list is still shown.
        albumList = helper.getImagesBucketList(false);
        int count = albumList.size();
        if (mLoadDataView != null && count > 0) {
            List<ImageItem> imageItem = new ArrayList<ImageItem>();
            int allCount = 0;
            for (int i = 0; i < count; i++) {
                allCount += albumList.get(i).count;
                imageItem.addAll(albumList.get(i).imageList);
            }
            // Prepend an "all photos" bucket holding every image
            if (allCount > 0) {
                ImageBucket bucket = new ImageBucket();
                bucket.count = allCount;
                bucket.bucketName = context
                        .getString(R.string.txt_albumphoto_all);
                bucket.imageList = new ArrayList<ImageItem>();
                bucket.imageList.addAll(imageItem);
                albumList.add(0, bucket);
            }
            mLoadDataView.addItemList(albumList);
        }
    }

    @Override
    public void postUserHeadData(String url, String imgPath, String fileField,
                                 Map<String, String> params) {
    }

}
