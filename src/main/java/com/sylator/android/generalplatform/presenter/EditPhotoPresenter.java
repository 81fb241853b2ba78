/*
 * Lists device photo albums for a picker. The constructor initialises AlbumHelper with the
 * context. createView builds an EditPhotoView. getPhotoData reads the album buckets, puts a
 * combined bucket of every image in front and passes the list to the view. postUserHeadData has an
 * empty body here.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.R;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.view.EditPhotoView;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditPhotoPresenter implements IEditPhotoPresenter {

    protected Context context;
    private LoadDataView mLoadDataView;
    private AlbumHelper helper;
    private List<ImageBucket> albumList;

    public EditPhotoPresenter(Context context, String tag) {
        this.context = context;
        // init must run with a context before getImagesBucketList is called in getPhotoData.
        helper = AlbumHelper.getHelper();
        helper.init(context);
    }

    @Override
    public void createView() {
        mLoadDataView = new EditPhotoView(context);
        mLoadDataView.onCreate();
    }

    @Override
    public void getPhotoData() {
        albumList = helper.getImagesBucketList(false);
        int size = albumList.size();
        // Nothing is passed to the view if createView has not run yet or no albums were found.
        if (mLoadDataView != null && size > 0) {
            List<ImageItem> imageList = new ArrayList<ImageItem>();
            int count = 0;
            for (int i = 0; i < size; i++) {
                count += albumList.get(i).count;
                imageList.addAll(albumList.get(i).imageList);
            }
            // The combined bucket is added only when the total count is positive; for example,
            // albums of 4 and 6 images give a first bucket with count 10 holding all 10 items, in
            // album order.
            if (count > 0) {
                ImageBucket bucket = new ImageBucket();
                bucket.count = count;
                bucket.bucketName = context.getString(R.string.txt_albumphoto_all);
                bucket.imageList = new ArrayList<ImageItem>();
                bucket.imageList.addAll(imageList);
                // The insert goes into the list returned by the helper, so albumList itself holds
                // the extra first entry.
                albumList.add(0, bucket);
            }
            mLoadDataView.addItemList(albumList);
        }
    }

    @Override
    public void postUserHeadData(String url, String filePath, String formName, Map<String, String> params) {

    }
}
