/*
 * Feeds a selectable list of users grouped by the first character of getFirstName, with a letter
 * header on the first row of each group. Each row shows a nickname, a sex icon, a selection mark
 * and an avatar loaded through the Volley ImageLoader. Tapping a row flips the user's isSelected
 * string between "true" and "false" and calls notifyDataSetChanged, so getView redraws the mark.
 * getSelectedData later collects every user flagged "true". A row counts as a header when its
 * index equals the first index of its section.
 */
package com.sylator.android.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.UserData;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {

    /**
     * Taken from VolleySingleton at construction and used for every avatar request.
     */
    private final ImageLoader mImageLoader;

    private LayoutInflater inflater;
    private List<UserData> usersList = null;

    public GroupAdapter(Context mContext, List<UserData> usersList) {
        this.inflater = LayoutInflater.from(mContext);
        this.usersList = usersList;
        mImageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
    }

    public int getCount() {
        return usersList == null ? 0 : usersList.size();
    }

    public Object getItem(int position) {
        return usersList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * With first names A, A, B the types are 0, 1, 0, because positions 0 and 2 start their
     * letters; the result is -1 only when usersList is null, where getCount is already 0.
     */
    @Override
    public int getItemViewType(int positon) {
        int viewType = -1;
        if (usersList != null) {
            int section = getSectionForPosition(positon);
            EGLoger.i("aaaa","邀请列表"+section);
            if (positon == getPositionForSection(section)) {
                viewType = 0;
            } else {
                viewType = 1;
            }
        }
        return viewType;
    }

    /**
     * Two types let the ListView give header rows back only as header rows when recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        int viewType = getItemViewType(position);
        // A new holder is made only for a newly inflated row; a recycled row reuses the holder in
        // its tag, which still carries the previous avatar request.
        if (row == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case 0: {
                    row = inflater.inflate(R.layout.invite_list_item, null);
                    holder.itemLayout = (LinearLayout) row.findViewById(R.id.invite_item_layout);
                    // Only newly inflated header rows get their position as a tag; a recycled row
                    // keeps the tag it was given when it was inflated.
                    holder.itemLayout.setTag(position);
                    holder.alphaTxt = (TextView) row.findViewById(R.id.invite_alpha);
                    holder.selectImg = (ImageView) row.findViewById(R.id.select_img);
                    holder.avatarImag = (ImageView) row.findViewById(R.id.invite_item_avatar);
                    holder.userTxt = (TextView) row.findViewById(R.id.name_txt);
                    holder.sexImg = (ImageView) row.findViewById(R.id.sex_img);
                    row.setTag(holder);
                    break;
                }
                case 1: {
                    row = inflater.inflate(R.layout.invite_list_item, null);
                    holder.itemLayout = (LinearLayout) row.findViewById(R.id.invite_item_layout);
                    holder.alphaTxt = (TextView) row.findViewById(R.id.invite_alpha);
                    holder.selectImg = (ImageView) row.findViewById(R.id.select_img);
                    holder.avatarImag = (ImageView) row.findViewById(R.id.invite_item_avatar);
                    holder.userTxt = (TextView) row.findViewById(R.id.name_txt);
                    holder.sexImg = (ImageView) row.findViewById(R.id.sex_img);
                    row.setTag(holder);
                    break;
                }
            }
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final UserData data = usersList.get(position);
        // Cancels the image load started for whichever user this recycled row showed before, so a
        // late response cannot paint the old avatar into this row.
        if (holder.avatarRequest != null) {
            holder.avatarRequest.cancelRequest();
        }
        switch (viewType) {
            case 0: {
                holder.alphaTxt.setVisibility(View.VISIBLE);
                holder.alphaTxt.setText(data.getFirstName());
                holder.userTxt.setText(data.getUserNick());
                // Any value other than "1", including an empty string, shows the lady icon;
                // getUserSex must not be null here.
                if (data.getUserSex().equals("1")) {
                    holder.sexImg.setImageResource(R.drawable.male);
                } else {
                    holder.sexImg.setImageResource(R.drawable.lady);
                }
                ImageView iv = holder.selectImg;
                // getIsSelected must hold a non-null string; only the exact text "true" counts as
                // selected.
                if (data.getIsSelected().equals("true")) {
                    iv.setImageResource(R.drawable.invite_item_selected);
                } else {
                    iv.setImageResource(R.drawable.invite_item_unselected);
                }
                // The listener is replaced on every bind and captures this position's UserData, so
                // the toggle changes the model object itself and the redraw from
                // notifyDataSetChanged shows the new mark.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getIsSelected().equals("true")) {
                            data.setIsSelected("false");
                        } else {
                            data.setIsSelected("true");
                        }
                        notifyDataSetChanged();
                    }
                });
                final ImageView avatarImg = holder.avatarImag;
                // Volley can call onResponse at once, with a cached bitmap or with null while the
                // image is still loading, and then again when it arrives; a null bitmap shows
                // default_head in the meantime. The returned container is kept so the next bind of
                // this row can cancel it.
                holder.avatarRequest = mImageLoader.get(data.getUserAvatar(), new ImageLoader.ImageListener() {
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                        Bitmap bitmap = imageContainer.getBitmap();
                        if (bitmap != null)
                            avatarImg.setImageBitmap(bitmap);
                        else
                            avatarImg.setImageResource(R.drawable.default_head);
                    }
                });
                break;
            }
            case 1: {
                // Non-header rows hide the letter; its text is still set but not shown.
                holder.alphaTxt.setVisibility(View.GONE);
                holder.alphaTxt.setText(data.getFirstName());
                holder.userTxt.setText(data.getUserNick());
                if (data.getUserSex().equals("1")) {
                    holder.sexImg.setImageResource(R.drawable.male);
                } else {
                    holder.sexImg.setImageResource(R.drawable.lady);
                }
                ImageView iv = holder.selectImg;
                if (data.getIsSelected().equals("true")) {
                    iv.setImageResource(R.drawable.invite_item_selected);
                } else {
                    iv.setImageResource(R.drawable.invite_item_unselected);
                }
                // Identical toggle to the header case, rebound on each call so the row always
                // flips the user it currently shows.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getIsSelected().equals("true")) {
                            data.setIsSelected("false");
                        } else {
                            data.setIsSelected("true");
                        }
                        notifyDataSetChanged();
                    }
                });
                final ImageView avatarImg = holder.avatarImag;
                holder.avatarRequest = mImageLoader.get(data.getUserAvatar(), new ImageLoader.ImageListener() {
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                        Bitmap bitmap = imageContainer.getBitmap();
                        if (bitmap != null)
                            avatarImg.setImageBitmap(bitmap);
                        else
                            avatarImg.setImageResource(R.drawable.default_head);
                    }
                });
                break;
            }
        }
        return row;
    }

    /**
     * Returns the raw first character code; it also logs the whole list on every call, and
     * getItemViewType calls it once per bound row.
     */
    public int getSectionForPosition(int position) {
        EGLoger.i("aaaa","邀请列表"+usersList.toString());
        return usersList.get(position).getFirstName().charAt(0);
    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < usersList.size(); i++) {
            String sortStr = usersList.get(i).getFirstName();
            // Compares the upper-cased first character and returns the earliest match, so in a
            // list sorted by first name each letter gets exactly one header.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 means no user's first character matches the section.
        return -1;
    }

    /**
     * Builds a new list of users whose isSelected equals "true", in list order; it is empty, never
     * null, when usersList is null or nothing is selected.
     */
    public List<UserData> getSelectedData() {
        List<UserData> selectedLists = new ArrayList<UserData>();
        if (usersList != null) {
            for (int i = 0; i < usersList.size(); i++) {
                if (usersList.get(i).getIsSelected().equals("true")) {
                    selectedLists.add(usersList.get(i));
                }
            }
            return selectedLists;
        } else {
            return selectedLists;
        }
    }

    private class ViewHolder {
        TextView alphaTxt;
        ImageView selectImg;
        ImageView avatarImag;
        TextView userTxt;
        ImageView sexImg;
        LinearLayout itemLayout;
        /**
         * Handle of the last avatar load started for this row, used to cancel that load when the
         * row is bound to another user.
         */
        ImageLoader.ImageContainer avatarRequest;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
