/*
 * Feeds a list view in which each row shows one group of ChoicenessShow entries as a block of
 * square images loaded through Volley's ImageLoader. The constructor works out pixel sizes once
 * from the screen width and builds layout parameters that every row shares. getItemViewType picks
 * one of three row layouts from the row's parity and the first entry's type. getView inflates or
 * recycles that layout, binds the group's entries into its image slots and registers the adapter
 * itself as their click listener. onClick reads the entry back from the clicked view's tag and
 * opens either a link screen or a detail screen.
 */
package com.sylator.android.snsplatform.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.mode.ChoicenessShow;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

/**
 * Acts as both adapter and click listener for every image it binds; each clickable image carries
 * its ChoicenessShow as its tag, and onClick depends on that.
 */
public class DiscoverShowAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Views of the type 0 row layout, kept as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    private class LeftBigViewHolder {
        TextView title;
        ImageView cover_img;
        ImageView left_big_img;
        ImageView small_img1, small_img2;
    }

    /**
     * Views of the type 1 row layout: three equal squares side by side.
     */
    private class SmallViewHolder {
        ImageView choiceness_img1, choiceness_img2, choiceness_img3;
    }

    /**
     * Views of the type 2 row layout; it has the same slots as the left-big holder but comes from
     * the mirrored layout.
     */
    private class RightBigViewHolder {
        TextView title;
        ImageView cover_img;
        ImageView right_big_img;
        ImageView small_img1, small_img2;
    }

    private final LayoutInflater layoutInflater;
    /**
     * One inner list per row. getItemViewType reads element 0 of each, so an inner list must not
     * be empty, and getView binds entries only to slot indexes 0 to 2.
     */
    private List<List<ChoicenessShow>> items;
    private ImageLoader imageLoader;
    private int dividerWidth;//分割线的宽度
    /**
     * Height in pixels of the title strip over the big image: 25dp converted with the display
     * density.
     */
    private int textHeight;
    private int smallImgWidth;//小图宽
    private int samllImgHeight;//小图高
    private int bigImageWidth;//大图宽
    private int bigImageHeight;//大图高
    /**
     * The same instances are attached to every view of their kind, so changing one after
     * construction changes the size of that view in all rows.
     */
    private RelativeLayout.LayoutParams bigParams;//大图布局参数
    private LinearLayout.LayoutParams smallParams;//小图布局参数
    private RelativeLayout.LayoutParams titleParams;//标题布局参数
    /**
     * The context cast to the app's base activity; onClick uses it to start the next screen.
     */
    private EGActivity mEGActivity;

    public DiscoverShowAdapter(Context context, List<List<ChoicenessShow>> items) {
        layoutInflater = LayoutInflater.from(context);
        // The cast requires the context passed in to be an EGActivity; otherwise the constructor
        // throws ClassCastException.
        mEGActivity = (EGActivity) context;
        this.items = items;
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.dividerWidth);
        textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        // Example: a screen 1080 px wide with a 3 px divider gives (1080 - 6) / 3 = 358, plus 1.5
        // is 359.5, truncated to 359 px.
        smallImgWidth = (int) ((ScreenHelper.getScreenWidth(context) - dividerWidth * 2) / 3 + 1.5f);//方块默认高宽
        samllImgHeight = smallImgWidth;//方块默认高宽
        // Continuing the example: 359 * 2 + 3 = 721 px, so the big square spans two small columns
        // and the divider between them.
        bigImageWidth = smallImgWidth * 2 + dividerWidth;//宽为小图宽*2+分割线宽度
        bigImageHeight = bigImageWidth;//大图与两个小图高相等
        bigParams = new RelativeLayout.LayoutParams(bigImageWidth, bigImageHeight);
        smallParams = new LinearLayout.LayoutParams(smallImgWidth, samllImgHeight);
        titleParams = new RelativeLayout.LayoutParams(bigImageWidth, textHeight);
        // Pins the title to the bottom edge of its RelativeLayout parent, across the full width of
        // the big image.
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty view instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Even rows whose first entry has type 1 get 0 (big image on the left), odd rows with type 1
     * get 2 (big image on the right), and any other type gets 1 (three small squares). For
     * example, rows 0, 1 and 2 that all have type 1 give 0, 2, 0, so the big tile alternates
     * sides.
     */
    @Override
    public int getItemViewType(int position) {
        Integer returnValue = 0;
        List<ChoicenessShow> list = items.get(position);
        // Only the first entry decides the layout; an empty group throws IndexOutOfBoundsException
        // here.
        ChoicenessShow mChoicenessShow = list.get(0);
        if (position % 2 == 0) {//左边左大图，右边小图
            switch (mChoicenessShow.getType()) {
                case 1:
                    returnValue = 0;
                    break;
                default:
                    returnValue = 1;
                    break;
            }
        } else {//左边小图，右边大图
            switch (mChoicenessShow.getType()) {
                case 1:
                    returnValue = 2;
                    break;
                default:
                    returnValue = 1;
                    break;
            }
        }


        return returnValue;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0, 1 and 2), because
        // the list view keeps a separate recycle pool for each type.
        return 3;
    }


    @Override
    public List<ChoicenessShow> getItem(int position) {
        // Returns the whole group for the row, not a single entry.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row's type gets set; the other two stay null and the
        // binding below never touches them.
        LeftBigViewHolder leftBigHolder = null;
        SmallViewHolder holder = null;
        RightBigViewHolder rightBigHolder = null;
        int type = getItemViewType(position);
        // A new row inflates the layout for its type, sizes each child from the precomputed params
        // and stores the holder as the view's tag.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = layoutInflater.inflate(R.layout.choiceness_left_big, parent, false);
                    leftBigHolder = new LeftBigViewHolder();
                    leftBigHolder.title = (TextView) convertView.findViewById(R.id.title);
                    leftBigHolder.title.setLayoutParams(titleParams);
                    leftBigHolder.title.setGravity(Gravity.CENTER);
                    leftBigHolder.cover_img = (ImageView) convertView.findViewById(R.id.cover_img);
                    leftBigHolder.cover_img.setLayoutParams(bigParams);
                    leftBigHolder.left_big_img = (ImageView) convertView.findViewById(R.id.left_big_img);
                    leftBigHolder.left_big_img.setLayoutParams(bigParams);
                    leftBigHolder.small_img1 = (ImageView) convertView.findViewById(R.id.small_img1);
                    leftBigHolder.small_img1.setLayoutParams(smallParams);
                    leftBigHolder.small_img2 = (ImageView) convertView.findViewById(R.id.small_img2);
                    leftBigHolder.small_img2.setLayoutParams(smallParams);
                    convertView.setTag(leftBigHolder);
                    break;
                case 1:
                    convertView = layoutInflater.inflate(R.layout.find_choiceness, parent, false);
                    holder = new SmallViewHolder();
                    holder.choiceness_img1 = (ImageView) convertView.findViewById(R.id.choiceness_img1);
                    holder.choiceness_img1.setLayoutParams(smallParams);
                    holder.choiceness_img2 = (ImageView) convertView.findViewById(R.id.choiceness_img2);
                    holder.choiceness_img2.setLayoutParams(smallParams);
                    holder.choiceness_img3 = (ImageView) convertView.findViewById(R.id.choiceness_img3);
                    holder.choiceness_img3.setLayoutParams(smallParams);
                    convertView.setTag(holder);
                    break;
                case 2:
                    convertView = layoutInflater.inflate(R.layout.choiceness_right_big, parent, false);
                    rightBigHolder = new RightBigViewHolder();
                    rightBigHolder.title = (TextView) convertView.findViewById(R.id.title);
                    rightBigHolder.title.setLayoutParams(titleParams);
                    rightBigHolder.title.setGravity(Gravity.CENTER);
                    rightBigHolder.cover_img = (ImageView) convertView.findViewById(R.id.cover_img);
                    rightBigHolder.cover_img.setLayoutParams(bigParams);
                    rightBigHolder.right_big_img = (ImageView) convertView.findViewById(R.id.right_big_img);
                    rightBigHolder.right_big_img.setLayoutParams(bigParams);
                    rightBigHolder.small_img1 = (ImageView) convertView.findViewById(R.id.small_img1);
                    rightBigHolder.small_img1.setLayoutParams(smallParams);
                    rightBigHolder.small_img2 = (ImageView) convertView.findViewById(R.id.small_img2);
                    rightBigHolder.small_img2.setLayoutParams(smallParams);
                    convertView.setTag(rightBigHolder);
                    break;
            }
        } else {
            // The list view hands back only a view of the same type, so the tag holds the matching
            // holder class.
            switch (type) {
                case 0:
                    leftBigHolder = (LeftBigViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder = (SmallViewHolder) convertView.getTag();
                    break;
                case 2:
                    rightBigHolder = (RightBigViewHolder) convertView.getTag();
                    break;
            }

        }

        List<ChoicenessShow> itemList = getItem(position);
        switch (type) {
            case 0://左边大图
                // Both small slots are reset to the placeholder colour with no click handler,
                // because a recycled row may still show entries from a longer group. A group of
                // one or two entries therefore leaves the unused slots blank and inert.
                leftBigHolder.small_img1.setImageResource(R.color.show_default_color);
                leftBigHolder.small_img1.setOnClickListener(null);
                leftBigHolder.small_img2.setImageResource(R.color.show_default_color);
                leftBigHolder.small_img2.setOnClickListener(null);
                // Index 0 fills the big image and the title, and indexes 1 and 2 fill the small
                // images; any later index matches no case.
                for (int i = 0; i < itemList.size(); i++) {
                    ChoicenessShow item = itemList.get(i);
                    ImageLoader.ImageListener listener = null;
                    switch (i) {
                        case 0:
                            listener = ImageLoader.getImageListener(leftBigHolder.left_big_img, R.color.show_default_color, R.color.show_default_color);
                            // Volley decodes the bitmap to at most the big square's size; the
                            // listener shows the placeholder colour while the image loads and if
                            // it fails.
                            imageLoader.get(item.getShow_img_url(), listener, bigImageWidth, bigImageHeight);
                            String title = item.getTitle();
                            // An empty or null title is written as an empty string so a recycled
                            // row doesn't keep the previous row's title.
                            if (!TextUtils.isEmpty(title)) {
                                leftBigHolder.title.setText(title);
                            } else {
                                leftBigHolder.title.setText("");
                            }
                            // Stores the entry on the view so onClick can read it back.
                            leftBigHolder.left_big_img.setTag(item);
                            leftBigHolder.left_big_img.setOnClickListener(this);
                            break;
                        case 1:
                            listener = ImageLoader.getImageListener(leftBigHolder.small_img1, R.color.show_default_color, R.color.show_default_color);
                            imageLoader.get(item.getShow_img_url(), listener, smallImgWidth, samllImgHeight);
                            leftBigHolder.small_img1.setTag(item);
                            leftBigHolder.small_img1.setOnClickListener(this);
                            break;
                        case 2:
                            listener = ImageLoader.getImageListener(leftBigHolder.small_img2, R.color.show_default_color, R.color.show_default_color);
                            imageLoader.get(item.getShow_img_url(), listener, smallImgWidth, samllImgHeight);
                            leftBigHolder.small_img2.setTag(item);
                            leftBigHolder.small_img2.setOnClickListener(this);
                            break;

                    }
                }

                break;
            case 1:
                // All three slots are hidden first and only those that receive an entry are shown
                // again, so a group of two entries leaves the third square gone.
                holder.choiceness_img1.setVisibility(View.GONE);
                holder.choiceness_img2.setVisibility(View.GONE);
                holder.choiceness_img3.setVisibility(View.GONE);
                for (int i = 0; i < itemList.size(); i++) {
                    ChoicenessShow item = itemList.get(i);
                    ImageLoader.ImageListener listener = null;
                    switch (i) {
                        case 0:
                            holder.choiceness_img1.setVisibility(View.VISIBLE);
                            listener = ImageLoader.getImageListener(holder.choiceness_img1, R.color.show_default_color, R.color.show_default_color);
                            holder.choiceness_img1.setTag(item);
                            holder.choiceness_img1.setOnClickListener(this);
                            break;
                        case 1:
                            holder.choiceness_img2.setVisibility(View.VISIBLE);
                            listener = ImageLoader.getImageListener(holder.choiceness_img2, R.color.show_default_color, R.color.show_default_color);
                            holder.choiceness_img2.setTag(item);
                            holder.choiceness_img2.setOnClickListener(this);
                            break;
                        case 2:
                            holder.choiceness_img3.setVisibility(View.VISIBLE);
                            listener = ImageLoader.getImageListener(holder.choiceness_img3, R.color.show_default_color, R.color.show_default_color);
                            holder.choiceness_img3.setTag(item);
                            holder.choiceness_img3.setOnClickListener(this);
                            break;
                    }
                    // Issued after the switch, using the listener chosen for that slot.
                    imageLoader.get(item.getShow_img_url(), listener, smallImgWidth, samllImgHeight);
                }
                break;
            case 2:
                // Uses the same reset and binding as the left-big case, with the big image in the
                // right-hand slot.
                rightBigHolder.small_img1.setImageResource(R.color.show_default_color);
                rightBigHolder.small_img1.setOnClickListener(null);
                rightBigHolder.small_img2.setImageResource(R.color.show_default_color);
                rightBigHolder.small_img2.setOnClickListener(null);
                for (int i = 0; i < itemList.size(); i++) {
                    ChoicenessShow item = itemList.get(i);
                    ImageLoader.ImageListener listener = null;
                    switch (i) {
                        case 0:
                            listener = ImageLoader.getImageListener(rightBigHolder.right_big_img, R.color.show_default_color, R.color.show_default_color);
                            imageLoader.get(item.getShow_img_url(), listener, bigImageWidth, bigImageHeight);
                            String title = item.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                rightBigHolder.title.setText(title);
                            } else {
                                rightBigHolder.title.setText("");
                            }
                            rightBigHolder.right_big_img.setTag(item);
                            rightBigHolder.right_big_img.setOnClickListener(this);
                            break;
                        case 1:
                            listener = ImageLoader.getImageListener(rightBigHolder.small_img1, R.color.show_default_color, R.color.show_default_color);
                            imageLoader.get(item.getShow_img_url(), listener, smallImgWidth, samllImgHeight);
                            rightBigHolder.small_img1.setTag(item);
                            rightBigHolder.small_img1.setOnClickListener(this);
                            break;
                        case 2:
                            listener = ImageLoader.getImageListener(rightBigHolder.small_img2, R.color.show_default_color, R.color.show_default_color);
                            imageLoader.get(item.getShow_img_url(), listener, smallImgWidth, samllImgHeight);
                            rightBigHolder.small_img2.setTag(item);
                            rightBigHolder.small_img2.setOnClickListener(this);
                            break;

                    }
                }
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this listener got a ChoicenessShow as its tag in getView, so this
        // cast holds for all of them.
        ChoicenessShow data = (ChoicenessShow)v.getTag();
        switch(v.getId()) {
            // A big image opens the entry's link URL in PrivateStrProcActivity, passing the title
            // as an extra; an empty link makes the tap do nothing.
            case R.id.left_big_img:
            case R.id.right_big_img:
                String linkUrl = data.getLink_url();
                if(!TextUtils.isEmpty(linkUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(mEGActivity, PrivateStrProcActivity.class);
                    intent.putExtra("preanaly", linkUrl);
                    intent.putExtra("browsertitle", data.getTitle());
                    mEGActivity.showActivity(mEGActivity, intent);
                }
                break;
            // A small image in any of the three layouts opens the show's detail screen, passing
            // its show_id.
            default:
                Bundle bundle = new Bundle();
                bundle.putInt("show_id", data.getShow_id());
                mEGActivity.showActivity(mEGActivity, ShowDetailActivity.class, bundle);

        }
    }
}
