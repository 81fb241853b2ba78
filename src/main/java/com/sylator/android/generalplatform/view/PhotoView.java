/*
 * Lists image albums, each row showing the first image of a bucket with its name and count, and
 * opens the tapped album's images in PhotoShowActivity. Buckets arrive through addItemList, which
 * adds them to the adapter on the UI thread. Row images load asynchronously through a BitmapCache.
 * The constructor casts its argument to PhotoActivity, so only a PhotoActivity may be passed in.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PhotoActivity;
import com.sylator.android.generalplatform.activity.PhotoShowActivity;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.BitmapCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoView implements LoadDataView {
    private PhotoActivity mActivity;
    private List<ImageBucket> list = new ArrayList<ImageBucket>();

    private ListView listAlbumView;
    private CommonAdapter<ImageBucket> albumViewAdapter;
    private Context context;

    public static final int PICK_PHOTO = 0X7D;
    private BitmapCache cache;

    public PhotoView(Context activity) {
        context = activity;
        // Throws ClassCastException when the given context is not a PhotoActivity.
        this.mActivity = (PhotoActivity) activity;
    }

    @Override
    public void onCreate() {
        cache = new BitmapCache();
        listAlbumView = (ListView) mActivity.findViewById(R.id.photoalbum_list);

        albumViewAdapter = new CommonAdapter<ImageBucket>(context, list, R.layout.item_photoalbum) {
            @Override
            public void setViewValue(ViewHolder helper, ImageBucket item) {
                // Rows whose bucket is null or holds no images get no cover or label set here.
                if (item != null && !item.imageList.isEmpty()) {
                    ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.item_photoalbum_img);
                    TextView name = (TextView) helper.getConvertView().findViewById(R.id.item_photoalbum_name);
                    // The album cover is the bucket's first image.
                    ImageItem imgItem = item.imageList.get(0);
                    if (imgItem != null) {
                        image.setTag(imgItem.getImagePath());
                        cache.displayBmp(image, imgItem.getThumbnailPath(), imgItem.getImagePath(), new BitmapCache.ImageCallback() {
                            @Override
                            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                                if (imageView != null && bitmap != null) {
                                    String url = (String) params[0];
                                    // Rows are recycled, so the bitmap is applied only when the
                                    // callback's first parameter still equals the path stored as
                                    // the tag; otherwise a late load could paint another album's
                                    // cover.
                                    if (url != null && url.equals((String) imageView.getTag())) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        });
                        // Label is the name followed by the count in parentheses, e.g.
                        // "Photos(12)" for a bucket named Photos with count 12.
                        name.setText(item.bucketName + "(" + item.count + ")");
                    }

                }
            }
        };
        listAlbumView.setAdapter(albumViewAdapter);
        listAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoShowActivity.class);
                // The cast to Serializable fails at runtime if the image list's class is not
                // Serializable; the new screen is started through showActivity with the value 1.
                intent.putExtra("imagelist", (Serializable) ((ImageBucket) albumViewAdapter.getItem(position)).imageList);
                mActivity.showActivity(mActivity, intent, 1);

            }
        });

    }

    @Override
    public void reset() {
        // Needs onCreate first, because the adapter is created there.
        albumViewAdapter.clearAllItems();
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

    @Override
    public void addItemList(final List itemList) {
        // Keeps adapter changes on the UI thread even when album lists are built on another
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                albumViewAdapter.addItemList(itemList);

            }
        });
    }

}
