/*
 * Inflates a single photo display item, keeps its image view, and hands out the root view;
 * setPhoto sets the same default drawable as the background whatever string it receives.
 */
package com.sylator.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylator.android.R;

public class PhotoLayout
{
    private View mLayout;
    private ImageView mPhoto;

    public PhotoLayout(Context context)
    {
        // Inflated with no parent, so the root gets layout params only when a caller adds it to a
        // container.
        mLayout = LayoutInflater.from(context).inflate(R.layout.photo_display_item, null);
        mPhoto = (ImageView)mLayout.findViewById(R.id.display_item_photo);
    }

    public View getLayout()
    {
        return mLayout;
    }

    public void setPhoto(String image)
    {
        mPhoto.setBackgroundResource(R.drawable.staff_default);
    }
}
