/*
 * Fills a list of square images, one per MyShow item, and loads each item's image URL through the
 * shared Volley ImageLoader. The list starts empty and is replaced as a whole by setMyShowList,
 * which does not notify the view itself. A fallback color shows when the URL is empty, the bitmap
 * is null or the request fails.
 */
package com.sylator.android.generalplatform.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.mode.MyShow;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;

public class MyShowAdapter extends BaseAdapter {
    private ArrayList<MyShow> list = new ArrayList<MyShow>();
    private EGActivity egActivity;
    private ImageLoader imageLoader;
    private LayoutInflater layoutInflater;

    public MyShowAdapter(EGActivity egActivity) {
        this.egActivity = egActivity;
        this.layoutInflater = LayoutInflater.from(egActivity);
        this.imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
    }

    public void setMyShowList(ArrayList<MyShow> list) {
        // The caller's list is kept by reference, and null must not be passed because getCount
        // calls size on it.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A size is never negative, so this returns the list size, and an empty list yields no
        // rows.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays 0 for recycled views, so the image is requested without downscaling
        int imageWidth = 0;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_my_show, null);
            holder.myShowImage = (ImageView) convertView.findViewById(R.id.myShowImg);
            // Two images share a row with 4dp between them. For example, if dpToPx gives 12 on a
            // 1080px-wide screen, each side is (1080 - 12) / 2 = 534px.
            imageWidth = (ScreenHelper.getScreenWidth(egActivity) - ScreenHelper.dpToPx(egActivity, 4)) / 2;
            ViewGroup.LayoutParams layoutParams = holder.myShowImage.getLayoutParams();
            layoutParams.height = imageWidth;
            layoutParams.width = imageWidth;
            holder.myShowImage.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyShow myShow = list.get(position);
        String image = myShow.getShow_img();
        // An empty URL makes no request: the old drawable is cleared so a recycled view shows only
        // the fallback color.
        if (image.isEmpty()) {
            holder.myShowImage.setImageDrawable(null);
            holder.myShowImage.setBackgroundColor(egActivity.getResources().getColor(R.color.show_default_color));
            return convertView;
        }
        // The anonymous listener needs a final reference to the holder.
        final ViewHolder holder1 = holder;
        // Volley treats a maximum size of 0 as no limit, so only newly inflated views get a
        // downscaled decode.
        imageLoader.get(image, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                Bitmap bitmap = imageContainer.getBitmap();

                if (bitmap != null) {
                    holder1.myShowImage.setImageBitmap(bitmap);
                } else {
                    holder1.myShowImage.setBackgroundColor(egActivity.getResources().getColor(R.color.show_default_color));
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
                holder1.myShowImage.setBackgroundColor(egActivity.getResources().getColor(R.color.show_default_color));
            }
        }, imageWidth, imageWidth);
        return convertView;
    }

    class ViewHolder {
        ImageView myShowImage;
    }
}
