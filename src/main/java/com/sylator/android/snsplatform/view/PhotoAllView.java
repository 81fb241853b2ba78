/*
 * Shows a grid of local images for a PhotoAllPresenter and forwards a tapped image to
 * PhotoClipActivity. onCreate must run first, because it creates the bitmap cache and adapter and
 * wires the click handler. The presenter then appends images through addItemList, which posts to
 * the UI thread. Each cell is tagged with its image path, so a bitmap that loads later is drawn
 * only on a cell still showing that path.
 */
package com.sylator.android.snsplatform.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.snsplatform.activity.PhotoClipActivity;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.snsplatform.presenter.PhotoAllPresenter;
import com.sylator.android.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class PhotoAllView implements LoadDataView {

    private GridView listPhotoView;
    private CommonAdapter<ImageItem> photoViewAdapter;

    private List<ImageItem> list = new ArrayList<>();

    private BitmapCache cache;

    private EGActivity mActivity;
    private PhotoAllPresenter mPhotoAllPresenter;

    public PhotoAllView(EGActivity mActivity, PhotoAllPresenter mPhotoAllPresenter) {
        this.mActivity = mActivity;
        this.mPhotoAllPresenter = mPhotoAllPresenter;
    }

    @Override
    public void onCreate() {
        cache = new BitmapCache();
        listPhotoView = (GridView) mActivity.findViewById(R.id.photoalbum_photo_list);
        photoViewAdapter = new CommonAdapter<ImageItem>(mActivity, list, R.layout.item_photoall) {
            @Override
            public void setViewValue(ViewHolder helper, ImageItem item) {
                ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.item_photoall_img);
                if(item != null) {
                    // The tag must be set before displayBmp starts so the callback can compare the
                    // loaded path against it.
                    image.setTag(item.getImagePath());
                    cache.displayBmp(image, item.getThumbnailPath(), item.getImagePath(), new BitmapCache.ImageCallback() {
                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                            if (imageView != null && bitmap != null) {
                                // params[0] is read as the path the bitmap belongs to. A cell may
                                // be bound to another image before the load finishes, so a late
                                // result for an earlier path must not overwrite it.
                                String url = (String) params[0];
                                if (url != null && url.equals((String) imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                } else if (imageView.getTag() == null) {
                                    // A result for a path other than the cell's current tag leaves
                                    // the cell as it is; the default image is shown only when the
                                    // cell carries no path.
                                    imageView.setImageResource(R.drawable.default_img);
                                }
                            } else {
                                // When no bitmap arrives, the cell shows the default image.
                                imageView.setImageResource(R.drawable.default_img);
                            }
                        }
                    });
                }
            }
        };
        listPhotoView.setAdapter(photoViewAdapter);
        listPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!photoViewAdapter.isEmpty()) {
                    ImageItem item = (ImageItem) photoViewAdapter.getItem(position);
                    if(item != null) {
                        // Reuses the intent that started this activity, so its extras carry on to
                        // PhotoClipActivity. The tapped path is added as "url", and "headImage" is
                        // set to true when the presenter reports head-image selection.
                        Intent intent = mActivity.getIntent();
                        intent.setClass(mActivity, PhotoClipActivity.class);
                        intent.putExtra("url", list.get(position).getImagePath());
                        if (mPhotoAllPresenter.isFromSelectHeadImage()) {
                            intent.putExtra("headImage", true);
                        }
                        mActivity.startActivity(intent);
                        // Result code 11 is set on every path, but the activity is finished only
                        // in head-image mode and otherwise stays in the back stack.
                        mActivity.setResult(11);
                        if (mPhotoAllPresenter.isFromSelectHeadImage()) {
                            mActivity.finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void reset() {
        // Empties the grid, leaving the adapter ready for new images from addItemList.
        photoViewAdapter.clearAllItems();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(String message) {

    }

    public void finish() {
        mActivity.finish();
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends to the images already shown; replacing them needs reset first.
                photoViewAdapter.addItemList(itemList);
            }
        });
    }

}
