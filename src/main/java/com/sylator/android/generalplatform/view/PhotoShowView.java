/*
 * Shows image items in a grid where the user picks up to canSelectNumber images, one by default,
 * and returns them to the caller as the activity result. Items arrive through addItemList, which
 * hands them to the adapter on the UI thread. Each cell loads its bitmap asynchronously through a
 * BitmapCache and shows a pick mark when the item's selected flag is set. Taps toggle a path in
 * selectedIdList and the item's flag together, then refresh the grid. The title bar action wraps
 * the chosen paths as ImageData objects and finishes the activity with RESULT_OK.
 */
package com.sylator.android.generalplatform.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PhotoActivity;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.BitmapCache;
import com.sylator.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoShowView implements LoadDataView {
    private EGActivity mActivity;
    private BitmapCache cache;
    private GridView listPhotoView;
    private CommonAdapter<ImageItem> photoViewAdapter;
    private List<ImageItem> list = new ArrayList<ImageItem>();
    /**
     * Image paths the user has picked, in tap order; its size is kept at or below canSelectNumber
     * by the tap handler.
     */
    private ArrayList<String> selectedIdList = new ArrayList<String>();
    private ArrayList<ImageData> selectedImageDatas = new ArrayList<ImageData>();
    /**
     * Upper bound on selectedIdList checked before each add; with 1, a second pick is refused
     * until the first is deselected.
     */
    private int canSelectNumber = 1;
    ArrayList<String> cardList = null;

    public PhotoShowView(EGActivity activity) {
        this.mActivity = activity;
    }


    @Override
    public void onCreate() {
        cache = new BitmapCache();
        View back = mActivity.findViewById(R.id.titlebar_back);
        TextView title = (TextView) mActivity.findViewById(R.id.titlebar_titile);

        title.setText(mActivity.getString(R.string.txt_albumphoto_all));
        TextView action = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
        action.setVisibility(View.VISIBLE);
        action.setText("完成");
        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each selected path becomes a new ImageData with only its URL set, and the list
                // goes back under the "selectedList" key; with nothing picked the result is still
                // RESULT_OK but carries no extras.
                if(selectedIdList.size()>0) {
                    for (int i = 0; i < selectedIdList.size(); i++) {
                        ImageData imgData = new ImageData();
                        imgData.setUrl(selectedIdList.get(i));
                        selectedImageDatas.add(imgData);
                    }
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("selectedList", selectedImageDatas);
                    intent.putExtras(bundle);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mActivity.finish();
            }
        });
        listPhotoView = (GridView) mActivity.findViewById(R.id.photoalbum_photo_list);

        photoViewAdapter = new CommonAdapter<ImageItem>(mActivity, list, R.layout.item_photo_show) {
            @Override
            public void setViewValue(ViewHolder helper, final ImageItem item) {
                final ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.image);
                final ImageView pickImage = (ImageView) helper.getConvertView().findViewById(R.id.pick_btn);
                if (item != null) {
                    // The path is stored as the view's tag so the load callback can tell whether
                    // this view still shows the same item.
                    image.setTag(item.getImagePath());
                    cache.displayBmp(image, item.getThumbnailPath(), item.getImagePath(), new BitmapCache.ImageCallback() {
                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                            if (imageView != null && bitmap != null) {
                                String url = (String) params[0];
                                // Grid cells are recycled, so by the time a bitmap arrives the
                                // view may be bound to another item; the bitmap is applied only
                                // when the callback's first parameter matches the current tag.
                                if (url != null && url.equals((String) imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });

                }
                // Visibility is set in both branches because a recycled cell may still show the
                // mark from its previous item.
                if (item.isSelected()) {
                    pickImage.setVisibility(View.VISIBLE);
                } else {
                    pickImage.setVisibility(View.GONE);
                }
                image.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        String path = item.getImagePath();
                        // Toggle rule, e.g. with canSelectNumber 1: tapping A adds it; tapping B
                        // then shows the limit toast and leaves B unselected; tapping A again
                        // removes it, after which B can be picked.
                        if (!selectedIdList.contains(path)) {
                            if(selectedIdList.size()<canSelectNumber) {
                                selectedIdList.add(path);
                                item.setSelected(true);
                                // Rebinds the visible cells so every pick mark follows the changed
                                // flags.
                                photoViewAdapter.notifyDataSetChanged();
                            }else{
                                ToastUtil.showToast(mActivity, "最多选择" + canSelectNumber + "张图片！", Toast.LENGTH_SHORT);
                                item.setSelected(false);
                                photoViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            selectedIdList.remove(path);
                            item.setSelected(false);
                            photoViewAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        };
        listPhotoView.setAdapter(photoViewAdapter);
    }

    @Override
    public void reset() {
        // Needs onCreate to have run, since the adapter is created there.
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

    @Override
    public void addItemList(final List itemList) {
        // Posting to the UI thread keeps adapter changes on that thread even when items are loaded
        // on another one.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoViewAdapter.addItemList(itemList);
            }
        });

    }

}
