/*
 * Shows one image full width in a square view, with its tag markers, and lets the user toggle the
 * markers with a text button. The image comes from Volley's ImageLoader, gets a watermark, and
 * only then receives its tags. The text view's own view tag holds a Boolean for whether the
 * markers are visible. The click handler and setTagDisable both flip it.
 * ZoomImageView.onTouchReturn callbacks hide the tags or close the screen.
 */
package com.sylator.android.snsplatform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.common.view.ZoomImageView;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class PopTagImageActivity extends EGActivity implements ZoomImageView.onTouchReturn {
    private TagImageView tagImageView;
    private TextView tagAction;
    private ArrayList<ShowTag> tag_list;
    private String mImageUrl;
    private ImageLoader imageLoader;
    private int mImageWidth;

    @Override
    public void setTagDisable() {
        // Acts only when the label is not already "show", so repeated calls leave the hidden state
        // unchanged.
        if (!tagAction.getText().equals(getResources().getString(R.string.txt_show_tag_show))) {
            tagAction.setText(getResources().getString(R.string.txt_show_tag_show));
            tagImageView.hideTagView();
            tagAction.setTag(false);
        }
    }

    @Override
    public void close() {
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_zoom_pop);
        tagAction = (TextView) findViewById(R.id.isShowTag);
        tagImageView = (TagImageView) findViewById(R.id.showImagePop);
        imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        Intent intent = getIntent();
        mImageUrl = intent.getStringExtra("getShow_img");
        tag_list = (ArrayList<ShowTag>) intent.getSerializableExtra("tag_list");
        // Falls back to 720 when the caller omits the width. This value positions the tags, and
        // init also caps the request size with it.
        mImageWidth = intent.getIntExtra("getImg_w", 720);
        // The url is stored as the view tag so onResponse can check that the bitmap still matches
        // this view.
        tagImageView.setTag(mImageUrl);
        // Looks up the same view id as the field, so it changes the same TextView.
        TextView tagAction = (TextView) findViewById(R.id.isShowTag);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagImageView.getLayoutParams();
        int width = ScreenHelper.getScreenWidth(this);
        // Width and height are both the screen width, which makes the view a square.
        params.width = width;
        params.height = width;
        tagImageView.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsTxt = (RelativeLayout.LayoutParams) tagAction.getLayoutParams();

        paramsTxt.height = ScreenHelper.dpToPx(this, 50);
        paramsTxt.leftMargin = ScreenHelper.dpToPx(this, 20);
        tagAction.setLayoutParams(paramsTxt);

        init();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showTag(List<ShowTag> tag_list, TagImageView tagImageView, int height) {

        int length = tag_list.size();
        // Null entries are skipped. The same height value is passed for both size arguments.
        for (int i = 0; i < length; i++) {
            ShowTag showTag = tag_list.get(i);
            if (showTag != null) {
                tagImageView.addShowTag(PopTagImageActivity.this, showTag, true, height, height, 4);
            }
        }
    }

    private void init() {
        // Non-empty tag lists start with markers shown and the label offering "hide". Empty lists
        // hide the button.
        if (tag_list.size() > 0) {
            tagAction.setTag(true);
            tagAction.setText(getResources().getString(R.string.txt_show_tag_hide));
        } else {
            tagAction.setVisibility(View.GONE);
            tagAction.setClickable(false);
        }
        final String imageUrlPop = mImageUrl;
        // request size is capped at 720 px
        final int mwidth = Math.min(mImageWidth, 720);

        imageLoader.get(imageUrlPop, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                Bitmap bmap = imageContainer.getBitmap();
                bmap = ImageUtil.addWaterMark(PopTagImageActivity.this, bmap);
                if (bmap != null) {
                    if (imageUrlPop.equals(tagImageView.getTag())) {
                        tagImageView.setZoomBackBitmap(tagImageView, bmap);
                        // Tags are laid out with the uncapped mImageWidth, not the capped request
                        // size mwidth.
                        showTag(tag_list, tagImageView, mImageWidth);
                    }
                } else {
                    tagImageView.setBackgroundColor(getResources().getColor(R.color.show_default_color));
                }
            }
        }, mwidth, mwidth);
        tagAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Relies on init having stored a Boolean in the view tag. Each click flips both
                // the label and the marker visibility.
                if ((Boolean) tagAction.getTag()) {
                    tagAction.setText(getResources().getString(R.string.txt_show_tag_show));
                    tagImageView.hideTagView();
                    tagAction.setTag(false);
                } else {
                    tagAction.setText(getResources().getString(R.string.txt_show_tag_hide));
                    tagImageView.showTagView();
                    tagAction.setTag(true);
                }
            }
        });
    }
}
