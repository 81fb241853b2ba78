/*
 * Binds friend-search results to grid rows, showing each user's nickname, description, recommended
 * badge, sex icon, follow state and avatar, with the avatar loaded through Volley's ImageLoader.
 * setSearchList swaps in the data but does not notify the adapter itself. Tapping a row's follow
 * area hands the user id and row position to AddFriendPresenter. updateSearchView then writes the
 * returned status into the same list and repaints only that row if it is on screen, so the list
 * and the visible row agree without a full refresh.
 */
package com.sylator.android.snsplatform.adapter;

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
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.presenter.AddFriendPresenter;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 搜索好友适配器
 */
public class SearchFriendAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before any search. setSearchList replaces it, and
     * updateSearchView edits its entries in place.
     */
    private ArrayList<FansAndAttention> fansAndAttentionList = new ArrayList<FansAndAttention>();
    private LayoutInflater layoutInflater;
    private EGActivity egActivity;
    private ImageLoader imageLoader;
    private AddFriendPresenter addFriendPresenter;

    /**
     * The inflater and the shared ImageLoader are taken once here and reused by every getView
     * call.
     */
    public SearchFriendAdapter(EGActivity egActivity, AddFriendPresenter addFriendPresenter) {
        this.egActivity = egActivity;
        this.addFriendPresenter = addFriendPresenter;
        layoutInflater = egActivity.getLayoutInflater();
        imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
    }

    /**
     * Keeps the caller's list object itself, so later edits by the caller or by updateSearchView
     * show up on the next redraw. A null list would make getCount throw.
     */
    public void setSearchList(ArrayList<FansAndAttention> fansAndAttentionList) {
        this.fansAndAttentionList = fansAndAttentionList;
    }

    @Override
    public int getCount() {
        return fansAndAttentionList.size() > 0 ? fansAndAttentionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fansAndAttentionList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (converView == null) {
            holder = new ViewHolder();
            converView = layoutInflater.inflate(R.layout.item_friend_search_result, null);
            holder.searchHead = (CircleImageView) converView.findViewById(R.id.searchHead);
            holder.isApprove = (ImageView) converView.findViewById(R.id.isApprove);
            holder.searchUserNick = (TextView) converView.findViewById(R.id.searchUserNick);
            holder.searchUserSex = (ImageView) converView.findViewById(R.id.searchUserSex);
            holder.searchUserSdf = (TextView) converView.findViewById(R.id.searchUserSdf);
            holder.relationShipLinear = (LinearLayout) converView.findViewById(R.id.relationshipLayout);
            holder.relationBtn = (ImageView) converView.findViewById(R.id.relationShipBtn);
            holder.relationTxt = (TextView) converView.findViewById(R.id.relationShipTxt);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        final FansAndAttention fansAndAttention = fansAndAttentionList.get(position);
        final int isApprove = fansAndAttention.getIs_recommended();
        final int userSex = fansAndAttention.getSex();
        int isAttention = fansAndAttention.getIs_attention();
        final String userHead = fansAndAttention.getUser_avatar();
        String userNick = fansAndAttention.getUser_nick();
        String userSdf = fansAndAttention.getDescription();
        // getUser_nick() and getUser_avatar() must not return null, because isEmpty() is called on
        // them directly. An empty value, or a null description, clears the text for that row.
        if (!userNick.isEmpty()) {
            holder.searchUserNick.setText(StringUtils.getEllipsizeString(userNick));
        } else {
            holder.searchUserNick.setText("");
        }
        if (userSdf != null && !userSdf.isEmpty()) {
            holder.searchUserSdf.setText(StringUtils.getEllipsizeString(userSdf));
        } else {
            holder.searchUserSdf.setText("");
        }
        // An is_recommended value of 0 hides the badge, and any other value shows it.
        if (isApprove == 0) {
            holder.isApprove.setVisibility(View.GONE);
        } else {
            holder.isApprove.setVisibility(View.VISIBLE);
        }
        // Sex 1 shows the male icon and 0 the lady icon. Any other value leaves whatever icon the
        // recycled row last had.
        if (1 == userSex) {
            holder.searchUserSex.setImageResource(R.drawable.male);
        } else if (userSex == 0) {
            holder.searchUserSex.setImageResource(R.drawable.lady);
        }
        // Follow states: 0 shows the tappable follow button with its rounded background. 1
        // (followed) and 2 (mutual) show a label with no background and are made unclickable in
        // setOnclick. 3 hides the area. Values outside 0–3 leave the recycled row's look
        // unchanged.
        if (isAttention == 0) {
            holder.relationShipLinear.setVisibility(View.VISIBLE);
            holder.relationTxt.setText(egActivity.getResources().getString(R.string.txt_attention));
            holder.relationBtn.setBackgroundResource(R.drawable.add_attention);
            holder.relationShipLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);
        } else if (1 == isAttention) {
            holder.relationShipLinear.setVisibility(View.VISIBLE);
            holder.relationTxt.setText(egActivity.getResources().getString(R.string.txt_is_attentioned));
            holder.relationBtn.setBackgroundResource(R.drawable.is_attentioned);
            holder.relationShipLinear.setFocusable(false);
            holder.relationShipLinear.setBackground(null);
        } else if (2 == isAttention) {
            holder.relationShipLinear.setVisibility(View.VISIBLE);
            holder.relationTxt.setText(egActivity.getResources().getString(R.string.txt_attention_each));
            holder.relationBtn.setBackgroundResource(R.drawable.attention_each);
            holder.relationShipLinear.setFocusable(false);
            holder.relationShipLinear.setBackground(null);
        } else if (3 == isAttention) {
            holder.relationShipLinear.setVisibility(View.GONE);
        }
        // The tag records which URL this row wants now. Both image callbacks compare against it,
        // so a late response for a user whose row has since been recycled is dropped.
        holder.searchHead.setTag(userHead);
        if (userHead.isEmpty()) {
            holder.searchHead.setImageResource(R.drawable.default_head);
        } else {
            // The same dimension is used for both bounds, giving a square request size for the
            // circular head.
            int minWidth = (int) egActivity.getResources().getDimension(R.dimen.img_head_normal);
            int minHeight = (int) egActivity.getResources().getDimension(R.dimen.img_head_normal);
            final ViewHolder finalHolder = holder;
            // Volley's ImageLoader calls onResponse at once, with a cached bitmap or a null one,
            // and again when the download finishes. The null case therefore puts the default head
            // in place while the avatar loads.
            imageLoader.get(userHead, new ImageLoader.ImageListener() {
                // Errors show the default head if the row still shows this user.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (userHead.equals(finalHolder.searchHead.getTag())) {
                        finalHolder.searchHead.setImageResource(R.drawable.default_head);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    if (!userHead.equals(finalHolder.searchHead.getTag())) {
                        return;
                    }
                    Bitmap bitmap = imageContainer.getBitmap();
                    if (bitmap != null) {
                        finalHolder.searchHead.setImageBitmap(bitmap);
                    } else {
                        finalHolder.searchHead.setImageResource(R.drawable.default_head);
                    }

                }
            }, minWidth, minHeight);
        }
        // Runs after the visual state is bound, so the click setup sees the same is_attention
        // value.
        setOnclick(position, fansAndAttention, holder);
        return converView;
    }

    /**
     * setOnClickListener makes the view clickable again, which re-enables a recycled row. States 1
     * and 2 then turn clicking back off, so the order of these two steps matters.
     */
    private void setOnclick(final int position, final FansAndAttention fansAndAttention, ViewHolder holder) {
        holder.relationShipLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The captured position is sent with the user id, and the other two arguments are
                // fixed values.
                addFriendPresenter.addAtttention(fansAndAttention.getUser_id(), 1, position, 4);
            }
        });
        if (fansAndAttention.getIs_attention() == 1 || fansAndAttention.getIs_attention() == 2) {
            holder.relationShipLinear.setClickable(false);
        }
    }

    /**
     * Caches one row's child views, stored as the row's tag so findViewById runs only when the row
     * is first inflated.
     */
    class ViewHolder {
        CircleImageView searchHead;
        ImageView isApprove;
        TextView searchUserNick;
        ImageView searchUserSex;
        TextView searchUserSdf;
        LinearLayout relationShipLinear;
        ImageView relationBtn;
        TextView relationTxt;
    }

    /**
     * 更新操作之后界面的状态
     *
     * @param i 索引
     */
    public void updateSearchView(int i, PullToRefreshGridView gridView, int status) {

        //得到第一个可显示控件的位置，
        int visiblePosition = gridView.getRefreshableView().getFirstVisiblePosition();
        // Only statuses 0–2 and an index inside the list are stored. A status of 3, or an index
        // out of range, leaves the data untouched.
        if (status >= 0 && status <= 2 && i >= 0 && i < fansAndAttentionList.size()) {
            fansAndAttentionList.get(i).setIs_attention(status);
        }
        // Converts the list index to a child index of the visible grid. For example, with i = 7
        // and the first visible position 5, the row is child 2. A negative result means the row is
        // scrolled above the screen, so nothing is repainted. A row below the screen makes
        // getChildAt return null, which the next check skips.
        if (i - visiblePosition >= 0) {
            //得到要更新的item的view
            View view = gridView.getRefreshableView().getChildAt(i - visiblePosition);
            if (view != null) {
                //得到要更新的item的控件持有者
                ViewHolder holder = (ViewHolder) view.getTag();
                //调用adapter更新界面
                if (status == 0) {
                    // Status 0 restores the clickable follow button. 1 and 2 remove the background
                    // and disable clicks. The list entry is updated above, so the next getView
                    // binds the same state.
                    holder.relationBtn.setBackgroundResource(R.drawable.add_attention);
                    holder.relationTxt.setText(egActivity.getString(R.string.txt_add_attention));
                    holder.relationShipLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);
                    holder.relationShipLinear.setClickable(true);
                } else if (1 == status) {
                    holder.relationBtn.setBackgroundResource(R.drawable.is_attentioned);
                    holder.relationTxt.setText(egActivity.getString(R.string.txt_is_attentioned));
                    holder.relationShipLinear.setBackground(null);
                    holder.relationShipLinear.setClickable(false);
                } else if (2 == status) {
                    holder.relationBtn.setBackgroundResource(R.drawable.attention_each);
                    holder.relationTxt.setText(egActivity.getString(R.string.txt_attention_each));
                    holder.relationShipLinear.setBackground(null);
                    holder.relationShipLinear.setClickable(false);
                }
            }
        }
    }

}
