/*
 * Binds a list of FansAndAttention items to list rows, showing each user's avatar, nick,
 * description, sex icon, recommended badge and follow state. getView reuses rows through a
 * NewestHolder kept in each row view's tag. Avatars load through the shared Volley ImageLoader,
 * and its callbacks compare the avatar view's tag so a recycled row is not given another user's
 * picture. Tapping the follow area of a row in the add state passes the row's user id and position
 * to the presenter's addAtttention. updateNewestView takes a new follow state for a position,
 * stores it in the item and redraws that row in place when it is on screen.
 */
package com.sylator.android.snsplatform.adapter;

import android.graphics.Bitmap;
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
 * Newest Hot Adapter
 */
public class NewestHotAdapter extends BaseAdapter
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
     * Fixed arguments for each addAtttention call this adapter makes; the recommend adapter passes
     * 2 where this one passes GOTO_TYPE.
     */
    private final static int ADD_ATTENTION = 1;
    private final static int GOTO_TYPE = 3;

    /**
     * Starts empty so getCount is 0 before setData is called; updateNewestView writes follow
     * states back into these items.
     */
    private ArrayList<FansAndAttention> newestHotList = new ArrayList<FansAndAttention>();

    /**
     * Takes the inflater and image loader from the activity once, so getView and the image
     * requests need no lookup per row.
     */
    public NewestHotAdapter(EGActivity egActivity, AddFriendPresenter addFriendPresenter)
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
    public void setData(ArrayList<FansAndAttention> newestHotList)
    {
        this.newestHotList = newestHotList;
    }

    @Override
    public int getCount()
    {
        // Equals the list size; an empty list gives 0.
        return (newestHotList.size() > 0) ? newestHotList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return newestHotList.get(position);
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
        NewestHolder newestHolder;
        if (convertView == null)
        {
            // Rows are inflated only when there is no view to recycle; a null parent means the
            // layout root's layout_ attributes are not applied.
            convertView = layoutInflater.inflate(R.layout.activity_addfriend_newest, null);
            newestHolder = new NewestHolder();
            newestHolder.fansHeadNewestTop = (CircleImageView) convertView.findViewById(R.id.fansHeadNewestTop);
            newestHolder.userNickNewestTop = (TextView) convertView.findViewById(R.id.userNickNewestTop);
            newestHolder.userSexNewestTop = (ImageView) convertView.findViewById(R.id.userSexNewestTop);
            newestHolder.userSdfNewestTop = (TextView) convertView.findViewById(R.id.userSdfNewestTop);
            newestHolder.relationshipLayoutNewestTop = (LinearLayout) convertView.findViewById(R.id.relationshipLayoutNewestTop);
            newestHolder.relationShipNewestTopBtn = (ImageView) convertView.findViewById(R.id.relationShipNewestTopBtn);
            newestHolder.relationShipNewestTopTxt = (TextView) convertView.findViewById(R.id.relationShipNewestTopTxt);
            newestHolder.isApprove = (ImageView) convertView.findViewById(R.id.isApprove);
            // The holder rides in the tag so recycled rows skip findViewById; updateNewestView
            // reads the same tag to reach an on-screen row's views.
            convertView.setTag(newestHolder);
        }
        else
        {
            newestHolder = (NewestHolder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled view still shows the previous item's
        // values.
        final FansAndAttention newestHot = newestHotList.get(position);

        final int isRecommend = newestHot.getIs_recommended();
        String newestHotNick = newestHot.getUser_nick();
        String newestHotUserSdf = newestHot.getDescription();
        final String newestHotUserImage = newestHot.getUser_avatar();
        int newestHostSex = newestHot.getSex();
        int newestHotIsAttention = newestHot.getIs_attention();

        newestHolder.userNickNewestTop.setText(StringUtils.getEllipsizeString(newestHotNick));

        // Only 0 and 1 change the badge; any other value leaves whatever visibility the recycled
        // view already had.
        if (0 == isRecommend)
        {
            newestHolder.isApprove.setVisibility(View.GONE);
        }
        else if (1 == isRecommend)
        {
            newestHolder.isApprove.setVisibility(View.VISIBLE);
        }
        // A null or empty description clears the text so the previous user's description does not
        // stay on a recycled row.
        if (newestHotUserSdf == null || newestHotUserSdf.isEmpty())
        {
            newestHolder.userSdfNewestTop.setText("");
        }
        else
        {
            newestHolder.userSdfNewestTop.setText(StringUtils.getEllipsizeString(newestHotUserSdf));
        }

        // 0 picks the lady icon and any other value the male icon.
        if (newestHostSex == 0)
        {
            newestHolder.userSexNewestTop.setImageResource(R.drawable.lady);
        }
        else
        {
            newestHolder.userSexNewestTop.setImageResource(R.drawable.male);
        }
        // 0 shows the add state, 1 the followed state, and any other value the mutual state. The 0
        // branch sets the layout background and the others clear it.
        if (newestHotIsAttention == 0)
        {
            newestHolder.relationShipNewestTopBtn.setBackgroundResource(R.drawable.add_attention);
            newestHolder.relationShipNewestTopTxt.setText(egActivity.getResources().getString(R.string.txt_add_attention));
            newestHolder.relationshipLayoutNewestTop.setBackgroundResource(R.drawable.bg_corner_add_attention);
        }
        else if (1 == newestHotIsAttention)
        {
            newestHolder.relationShipNewestTopBtn.setBackgroundResource(R.drawable.is_attentioned);
            newestHolder.relationShipNewestTopTxt.setText(egActivity.getResources().getString(R.string.txt_is_attentioned));
            newestHolder.relationshipLayoutNewestTop.setFocusable(false);
            newestHolder.relationshipLayoutNewestTop.setBackground(null);
        }
        else
        {
            newestHolder.relationShipNewestTopBtn.setBackgroundResource(R.drawable.attention_each);
            newestHolder.relationShipNewestTopTxt.setText(egActivity.getResources().getString(R.string.txt_attention_each));
            newestHolder.relationshipLayoutNewestTop.setFocusable(false);
            newestHolder.relationshipLayoutNewestTop.setBackground(null);
        }

        // The tag records which avatar URL this view should show, and the load callbacks compare
        // against it, so it must be set before the request starts. A null URL shows the default
        // head at once and sends no request.
        newestHolder.fansHeadNewestTop.setTag(newestHotUserImage);
        if (newestHotUserImage == null)
        {
            newestHolder.fansHeadNewestTop.setImageResource(R.drawable.default_head);
        }
        else
        {
            setNewestHeadImage(newestHolder, newestHotUserImage);
        }

        // A fresh listener is bound on every call so a tap uses this row's position and user, not
        // those of the item the view showed before.
        setOnclick(position, newestHot, newestHolder);
        // setOnClickListener makes the layout clickable, so clicks are limited to the add state here.
        newestHolder.relationshipLayoutNewestTop.setClickable(newestHotIsAttention == 0);

        return convertView;
    }

    class NewestHolder
    {
        CircleImageView fansHeadNewestTop;
        TextView userNickNewestTop;
        ImageView userSexNewestTop;
        TextView userSdfNewestTop;
        ImageView newestArrows;
        ImageView relationShipNewestTopBtn;
        LinearLayout relationshipLayoutNewestTop;
        TextView relationShipNewestTopTxt;
        RelativeLayout newestLayout;
        ImageView isApprove;
    }

    /**
     * The listener captures this row's position and item; the user id is read from the item at the
     * moment of the tap.
     */
    private void setOnclick(final int position, final FansAndAttention newestHot, NewestHolder newestHolder)
    {
        newestHolder.relationshipLayoutNewestTop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                addFriendPresenter.addAtttention(newestHot.getUser_id(), ADD_ATTENTION, position, GOTO_TYPE);
            }
        });
    }

    /**
     * Fills the given text view with the default description string from resources.
     */
    public void setDefautlDes(TextView textView)
    {
        textView.setText(egActivity.getResources().getString(R.string.default_des));
    }

    /**
     * Requests the avatar scaled to fit a square whose side is the img_album_small dimension. When
     * the image is not cached, Volley calls onResponse at once with a null bitmap, which puts the
     * default head in place until the real response arrives.
     */
    private void setNewestHeadImage(final NewestHolder newestHolder, final String newestUserImage)
    {
        int maxWidth = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
        int maxHeight = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);

        imageLoader.get(newestUserImage, new ImageLoader.ImageListener()
        {

            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                // Falls back to the default head only while the view still belongs to this URL.
                if (newestUserImage.equals(newestHolder.fansHeadNewestTop.getTag()))
                {
                    newestHolder.fansHeadNewestTop.setImageResource(R.drawable.default_head);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1)
            {
                Bitmap bitmap = imageContainer.getBitmap();
                if (bitmap != null)
                {
                    // skip results for a row that was recycled to another user
                    if (newestUserImage.equals(newestHolder.fansHeadNewestTop.getTag()))
                    {
                        newestHolder.fansHeadNewestTop.setImageBitmap(bitmap);
                    }
                }
                else
                {
                    newestHolder.fansHeadNewestTop.setImageResource(R.drawable.default_head);
                }
            }
        }, maxWidth, maxHeight);
    }

    /**
     * Stores a new follow state and redraws the row if it is on screen. The item is updated first,
     * and only for states 0 to 2 and a position inside the list, so a later getView shows the new
     * state even for a row that is off screen now.
     */
    public void updateNewestView(int position, CustomListView mListView, int isAttenStutas)
    {
        int visiblePosition = mListView.getFirstVisiblePosition();
        if (isAttenStutas >= 0 && isAttenStutas <= 2 && position >= 0 && position < newestHotList.size())
        {
            newestHotList.get(position).setIs_attention(isAttenStutas);
        }
        // Child views count from the first visible row: with position 7 and first visible position
        // 5 the row is child 2, while a position above the screen gives a negative index and stops
        // here.
        if (position - visiblePosition < 0)
        {
            return;
        }
        View view = mListView.getChildAt(position - visiblePosition);
        // Rows scrolled below the screen have no child view either.
        if (view == null)
        {
            return;
        }
        NewestHolder holder = (NewestHolder) view.getTag();

        // Mirrors getView's follow-state branches but sets clickability directly, since no
        // listener is bound here; a state outside 0 to 2 leaves the row as it is.
        if (isAttenStutas == 0)
        {
            holder.relationShipNewestTopBtn.setBackgroundResource(R.drawable.add_attention);
            holder.relationShipNewestTopTxt.setText(egActivity.getString(R.string.txt_add_attention));
            holder.relationshipLayoutNewestTop.setBackgroundResource(R.drawable.bg_corner_add_attention);
            holder.relationshipLayoutNewestTop.setClickable(true);
        }
        else if (1 == isAttenStutas)
        {
            holder.relationShipNewestTopBtn.setBackgroundResource(R.drawable.is_attentioned);
            holder.relationShipNewestTopTxt.setText(egActivity.getString(R.string.txt_is_attentioned));
            holder.relationshipLayoutNewestTop.setBackground(null);
            holder.relationshipLayoutNewestTop.setClickable(false);
        }
        else if (2 == isAttenStutas)
        {
            holder.relationShipNewestTopBtn.setBackgroundResource(R.drawable.attention_each);
            holder.relationShipNewestTopTxt.setText(egActivity.getString(R.string.txt_attention_each));
            holder.relationshipLayoutNewestTop.setBackground(null);
            holder.relationshipLayoutNewestTop.setClickable(false);
        }
    }
}
