/*
 * Binds a list of FansAndAttention items to recommended-user rows, showing each user's avatar,
 * nick, description, sex icon, recommended badge and follow state. getView reuses rows through a
 * RecommendedHolder stored in each row view's tag and loads avatars through the shared Volley
 * ImageLoader, whose callbacks check the avatar view's tag before drawing. Unlike the newest-list
 * adapter, a follow state of 3 hides the follow area, and the sex icon is set as a background.
 * Tapping the follow area sends the row's user id and position to the presenter's addAtttention,
 * and updateRecommendView later stores the resulting state and redraws the row in place if it is
 * visible.
 */
package com.sylator.android.snsplatform.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.CustomListView;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.presenter.AddFriendPresenter;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;

/**
 * Recommend Hot Adapter
 */
public class RecommendHotAdapter extends BaseAdapter
{
    private EGActivity egActivity;
    private LayoutInflater layoutInflater;
    /**
     * Receives every follow request made from a row's follow area.
     */
    private AddFriendPresenter addFriendPresenter;
    /**
     * Volley image loader obtained from VolleySingleton; every avatar request in this adapter goes
     * through it.
     */
    private ImageLoader imageLoader;
    /**
     * Starts empty so getCount is 0 before setData; updateRecommendView writes follow states back
     * into these items.
     */
    private ArrayList<FansAndAttention> recommendHotList = new ArrayList<FansAndAttention>();
    /**
     * Fixed arguments for each addAtttention call here; the newest-list adapter passes 3 where
     * this one passes GOTO_TYP.
     */
    private final static int ADD_ATTENTION = 1;
    private final static int GOTO_TYP = 2;


    /**
     * Takes the inflater and image loader from the activity once, so each row bind needs no
     * further lookup.
     */
    public RecommendHotAdapter(EGActivity egActivity, AddFriendPresenter addFriendPresenter)
    {
        this.egActivity = egActivity;
        this.addFriendPresenter = addFriendPresenter;
        this.layoutInflater = egActivity.getLayoutInflater();
        this.imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
    }

    /**
     * Keeps the given list itself rather than a copy and does not notify the view, so the caller
     * calls notifyDataSetChanged for the rows to redraw.
     */
    public void setData(ArrayList<FansAndAttention> recommendHotList)
    {
        this.recommendHotList = recommendHotList;
    }

    @Override
    public int getCount()
    {
        // Equals the list size; an empty list gives 0.
        return (recommendHotList.size() > 0) ? recommendHotList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return recommendHotList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the row's place rather than the user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        RecommendedHolder recommendHolder;
        if (convertView == null)
        {
            // Rows are inflated only when there is no view to recycle; a null parent means the
            // layout root's layout_ attributes are not applied.
            convertView = layoutInflater.inflate(R.layout.activity_addfriend_recommended, null);
            recommendHolder = new RecommendedHolder();
            recommendHolder.cityRecommendTop = (RelativeLayout) convertView.findViewById(R.id.cityRecommendTop);
            recommendHolder.fansHeadRecommendTop = (CircleImageView) convertView.findViewById(R.id.fansHeadcityRecommendTop);
            recommendHolder.userNickRecommendTop = (TextView) convertView.findViewById(R.id.userNickRecommendTop);
            recommendHolder.userSexRecommendTop = (ImageView) convertView.findViewById(R.id.userSexRecommendTop);
            recommendHolder.userSdfRecommendTop = (TextView) convertView.findViewById(R.id.userSdfRecommendTop);
            recommendHolder.relationshipLayoutRecommendTop = (LinearLayout) convertView.findViewById(R.id.relationshipLayoutRecommendTop);
            recommendHolder.relationShipRecommendTopBtn = (ImageView) convertView.findViewById(R.id.relationShipRecommendTopBtn);
            recommendHolder.relationShipRecommendTopTxt = (TextView) convertView.findViewById(R.id.relationShipRecommendTopTxt);
            recommendHolder.isApprove = (ImageView) convertView.findViewById(R.id.isApprove);
            // The holder rides in the tag so recycled rows skip findViewById, and
            // updateRecommendView reads the same tag to reach on-screen views.
            convertView.setTag(recommendHolder);
        }
        else
        {
            recommendHolder = (RecommendedHolder) convertView.getTag();
        }

        // Each field below is set on every call because a recycled view still shows the previous
        // item's values.
        final FansAndAttention recommendHot = recommendHotList.get(position);

        final int isRecommend = recommendHot.getIs_recommended();
        String recommendHotNick = recommendHot.getUser_nick();
        String recommendHotUserSdf = recommendHot.getDescription();
        final String recommendHotUserImage = recommendHot.getUser_avatar();
        int recommendHostSex = recommendHot.getSex();
        int recommendHotIsAttention = recommendHot.getIs_attention();

        // A null or empty nick clears the text, so a recycled row does not keep the previous nick.
        if (!TextUtils.isEmpty(recommendHotNick))
        {
            recommendHolder.userNickRecommendTop.setText(StringUtils.getEllipsizeString(recommendHotNick));
        }
        else
        {
            recommendHolder.userNickRecommendTop.setText("");
        }

        // Only 0 and 1 change the badge; any other value leaves the visibility the recycled view
        // had.
        if (0 == isRecommend)
        {
            recommendHolder.isApprove.setVisibility(View.GONE);
        }
        else if (1 == isRecommend)
        {
            recommendHolder.isApprove.setVisibility(View.VISIBLE);
        }
        // A null or empty description clears the text so the previous user's description does not
        // stay on a recycled row.
        if (recommendHotUserSdf == null || "".equals(recommendHotUserSdf) || recommendHotUserSdf.isEmpty())
        {
            recommendHolder.userSdfRecommendTop.setText("");
        }
        else
        {
            recommendHolder.userSdfRecommendTop.setText(StringUtils.getEllipsizeString(recommendHotUserSdf));
        }

        // 0 picks the lady icon and any other value the male icon, both set as the view's
        // background.
        if (recommendHostSex == 0)
        {
            recommendHolder.userSexRecommendTop.setBackgroundResource(R.drawable.lady);
        }
        else
        {
            recommendHolder.userSexRecommendTop.setBackgroundResource(R.drawable.male);
        }
        // Each of 0, 1 and 2 shows the follow area with its own icon and text, and 3 (the user
        // themselves) hides it; values above 3 change nothing. The 0 branch sets the layout
        // background and 1 and 2 clear it.
        if (recommendHotIsAttention == 0)
        {
            // Each shown state sets VISIBLE again, because a recycled view may have been hidden by
            // state 3.
            recommendHolder.relationshipLayoutRecommendTop.setVisibility(View.VISIBLE);
            recommendHolder.relationShipRecommendTopBtn.setBackgroundResource(R.drawable.add_attention);
            recommendHolder.relationShipRecommendTopTxt.setText(egActivity.getResources().getString(R.string.txt_add_attention));
            recommendHolder.relationshipLayoutRecommendTop.setBackgroundResource(R.drawable.bg_corner_add_attention);
        }
        else if (1 == recommendHotIsAttention)
        {
            recommendHolder.relationshipLayoutRecommendTop.setVisibility(View.VISIBLE);
            recommendHolder.relationShipRecommendTopBtn.setBackgroundResource(R.drawable.is_attentioned);
            recommendHolder.relationShipRecommendTopTxt.setText(egActivity.getResources().getString(R.string.txt_is_attentioned));
            recommendHolder.relationshipLayoutRecommendTop.setFocusable(false);
            recommendHolder.relationshipLayoutRecommendTop.setBackground(null);
        }
        else if (2 == recommendHotIsAttention)
        {
            recommendHolder.relationshipLayoutRecommendTop.setVisibility(View.VISIBLE);
            recommendHolder.relationShipRecommendTopBtn.setBackgroundResource(R.drawable.attention_each);
            recommendHolder.relationShipRecommendTopTxt.setText(egActivity.getResources().getString(R.string.txt_attention_each));
            recommendHolder.relationshipLayoutRecommendTop.setFocusable(false);
            recommendHolder.relationshipLayoutRecommendTop.setBackground(null);
        }
        else if (3 == recommendHotIsAttention)
        {
            // Hiding the area also keeps it from being tapped, even though the listener below is
            // still bound.
            recommendHolder.relationshipLayoutRecommendTop.setVisibility(View.GONE);
        }

        // The tag records which avatar URL this view should show and must be set before the
        // request, since the callbacks compare against it. A null URL shows the default head with
        // no request.
        recommendHolder.fansHeadRecommendTop.setTag(recommendHotUserImage);
        if (recommendHotUserImage == null)
        {
            recommendHolder.fansHeadRecommendTop.setImageResource(R.drawable.default_head);
        }
        else
        {
            setRecommendHeadImage(recommendHolder, recommendHotUserImage);
        }
        // Binding the listener makes the area clickable again, so the check below must follow it:
        // states 1 and 2 turn clicks off, while 0, 3 and higher values leave them on.
        setOnclick(position, recommendHot, recommendHolder);
        if (1 == recommendHotIsAttention || 2 == recommendHotIsAttention)
        {
            recommendHolder.relationshipLayoutRecommendTop.setClickable(false);
        }
        return convertView;
    }

    public class RecommendedHolder
    {
        RelativeLayout cityRecommendTop;
        CircleImageView fansHeadRecommendTop;
        TextView userNickRecommendTop;
        ImageView userSexRecommendTop;
        TextView userSdfRecommendTop;
        ImageView recommedArrows;
        ImageView relationShipRecommendTopBtn;
        LinearLayout relationshipLayoutRecommendTop;
        TextView relationShipRecommendTopTxt;
        RelativeLayout recommedLayout;
        ImageView isApprove;
    }

    /**
     * Fills the given text view with the default description string from resources.
     */
    public void setDefautlDes(TextView textView)
    {
        textView.setText(egActivity.getResources().getString(R.string.default_des));
    }

    /**
     * The listener captures this row's position and item; the user id is read from the item at the
     * moment of the tap.
     */
    private void setOnclick(final int position, final FansAndAttention recommendHot, RecommendedHolder recommendHolder)
    {
        recommendHolder.relationshipLayoutRecommendTop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                addFriendPresenter.addAtttention(recommendHot.getUser_id(), ADD_ATTENTION, position, GOTO_TYP);
            }
        });
    }

    /**
     * Requests the avatar scaled to fit a square whose side is img_album_small. When the image is
     * not cached, Volley calls onResponse at once with a null bitmap, so the default head shows
     * until the real response arrives.
     */
    private void setRecommendHeadImage(final RecommendedHolder recommendHolder, final String recommendUserImage)
    {
        int maxWidth = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
        int maxHeight = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);

        imageLoader.get(recommendUserImage, new ImageLoader.ImageListener()
        {

            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                // Falls back to the default head only while the view still belongs to this URL.
                if (recommendUserImage.equals(recommendHolder.fansHeadRecommendTop.getTag()))
                {
                    recommendHolder.fansHeadRecommendTop.setImageResource(R.drawable.default_head);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1)
            {
                Bitmap bitmap = imageContainer.getBitmap();
                if (bitmap != null)
                {
                    // skip results for a row that was recycled to another user
                    if (recommendUserImage.equals(recommendHolder.fansHeadRecommendTop.getTag()))
                    {
                        recommendHolder.fansHeadRecommendTop.setImageBitmap(bitmap);
                    }
                }
                else
                {
                    recommendHolder.fansHeadRecommendTop.setImageResource(R.drawable.default_head);
                }

            }
        }, maxWidth, maxHeight);
    }


    /**
     * Stores a new follow state and redraws the row if it is on screen. The item is updated first,
     * only for states 0 to 2 and a position inside the list, so a later getView also shows the new
     * state for rows now off screen.
     */
    public void updateRecommendView(int position, CustomListView mListView, int isAttenStutas)
    {
        int visiblePosition = mListView.getFirstVisiblePosition();
        if (isAttenStutas >= 0 && isAttenStutas <= 2 && position >= 0 && position < recommendHotList.size())
        {
            recommendHotList.get(position).setIs_attention(isAttenStutas);
        }
        // Child views count from the first visible row: position 4 with first visible position 1
        // is child 3, while a row above the screen gives a negative index and stops here.
        if (position - visiblePosition < 0)
        {
            return;
        }
        View view = mListView.getChildAt(position - visiblePosition);
        // A row below the screen has no child view at that index, so nothing is redrawn.
        if (view == null)
        {
            return;
        }
        RecommendedHolder holder = (RecommendedHolder) view.getTag();

        // Mirrors getView's follow-state branches but sets clickability directly, since no
        // listener is bound here; any other state, 3 included, leaves the row unchanged.
        if (isAttenStutas == 0)
        {
            holder.relationShipRecommendTopBtn.setBackgroundResource(R.drawable.add_attention);
            holder.relationShipRecommendTopTxt.setText(egActivity.getString(R.string.txt_add_attention));
            holder.relationshipLayoutRecommendTop.setBackgroundResource(R.drawable.bg_corner_add_attention);
            holder.relationshipLayoutRecommendTop.setClickable(true);
        }
        else if (1 == isAttenStutas)
        {
            holder.relationShipRecommendTopBtn.setBackgroundResource(R.drawable.is_attentioned);
            holder.relationShipRecommendTopTxt.setText(egActivity.getString(R.string.txt_is_attentioned));
            holder.relationshipLayoutRecommendTop.setBackground(null);
            holder.relationshipLayoutRecommendTop.setClickable(false);
        }
        else if (2 == isAttenStutas)
        {
            holder.relationShipRecommendTopBtn.setBackgroundResource(R.drawable.attention_each);
            holder.relationShipRecommendTopTxt.setText(egActivity.getString(R.string.txt_attention_each));
            holder.relationshipLayoutRecommendTop.setBackground(null);
            holder.relationshipLayoutRecommendTop.setClickable(false);
        }
    }
}
