/*
 * Binds at most three show comments into a list. Each row is a single CommentAndReplyTextView. A
 * name prefix is first written as HTML anchors and parsed into spans. Each parsed link span is
 * then swapped for a TextClickSpan that carries the row's user ids. Finally the emoji-parsed
 * comment body is appended in gray. Tapping the author's name or the replied-to name calls
 * toPersonActivity, which opens PersonalDataActivity for that user. setData trims the list it is
 * given in place, so the adapter shares and mutates the caller's list.
 */
package com.sylator.android.snsplatform.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CommentAndReplyTextView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.presenter.EmojiParser;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;

import java.util.ArrayList;

/**
 * 秀评论列表的适配器,评论最多显示3条
 */
public class AttentionShowCommentAdapter extends BaseAdapter {

    private EGActivity egActivity;
    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private ArrayList<ShowComment> commentList = new ArrayList<ShowComment>();
    private LayoutInflater inflater;
    /**
     * showId and showType are handed unchanged to every TextClickSpan built in getView.
     */
    private int showId;
    private int showType;

    public AttentionShowCommentAdapter(EGActivity egActivity, int showId, int showType) {
        this.egActivity = egActivity;
        this.showId = showId;
        this.showType = showType;
        inflater = egActivity.getLayoutInflater();
    }

    /**
     * Keeps the given reference and removes entries from the tail until at most three remain. For
     * example, with 5 comments, indices 4 and then 3 are removed, leaving the first three. A null
     * list skips the trimming.
     */
    public void setData(ArrayList<ShowComment> commentList) {
        this.commentList = commentList;
        if (commentList != null) {
            while (commentList.size() > 3) {
                commentList.remove(commentList.size() - 1);
            }
        }
    }

    @Override
    public int getCount() {
        // Caps the row count at three even if the shared list grows after setData.
        return commentList.size() <= 3 ? commentList.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        final int userId;
        final String userNick;
        String content;
        final int replyId;
        String replyUser;
        // A new row is inflated only when there is no recycled view; a recycled row's holder is
        // read back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_show_detail_comment, null);
            holder.replyCommentText = (CommentAndReplyTextView) convertView.findViewById(R.id.commentTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShowComment showComment = commentList.get(position);
        userId = showComment.getUser_id();
        userNick = showComment.getUser_nick();
        content = showComment.getContent();
        replyId = showComment.getReplay_id();
        replyUser = showComment.getReplay_name();
        StringBuilder commentStringBuilder = new StringBuilder();
        // A replay_id of 0 means a plain comment, which gets one black "nick: " anchor. Otherwise
        // the prefix is three anchors: "nick ", "回复 " and "replyName: ". Nicks pass through
        // htmlEncode so markup in a name cannot break the anchors. Each href (userNick, reply,
        // replyName) becomes the action string that TextClickSpan checks.
        if (showComment.getReplay_id() == 0) {
            commentStringBuilder.append("<a style=\"text-decoration:none;" + "color:#000;\" href='userNick'>" + TextUtils.htmlEncode(userNick) + ": " + "</a>");
        } else {
            commentStringBuilder.append("<a style=\"text-decoration:none;\" href='userNick'>" + TextUtils.htmlEncode(userNick) + " " + "</a>");
            commentStringBuilder.append("<a style=\"text-decoration:none;\" href='reply'>" + "回复" + " " + "</a>");
            commentStringBuilder.append("<a style=\"text-decoration:none;\" href='replyName'>" + TextUtils.htmlEncode(replyUser) + ": " + "</a>");
        }
        // Html.fromHtml turns each anchor into a URLSpan whose URL is the anchor's href.
        holder.replyCommentText.setText(Html.fromHtml(commentStringBuilder.toString(), null, null));
        // The link movement method lets the spans receive taps. The view is made non-focusable so
        // it does not take focus away from the list row.
        holder.replyCommentText.setMovementMethod(CommentAndReplyTextView.LocalLinkMovementMethod.getInstance());
        holder.replyCommentText.setFocusable(false);
        CharSequence text = holder.replyCommentText.getText();
        int ends = text.toString().length();
        // The cast depends on the text already being Spannable here, which the setMovementMethod
        // call above arranges for a TextView, so this line must stay after it.
        Spannable spannable = (Spannable) holder.replyCommentText.getText();
        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class); // 获取这个字符串所有的样式
        // The text is copied with every span cleared. A TextClickSpan is then set over each
        // URLSpan's exact start and end, so tap handling and color now come only from
        // TextClickSpan.
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
        stylesBuilder.clearSpans();
        for (URLSpan url : urlspan) {
            TextClickSpan myURLSpan = new TextClickSpan(egActivity, position, userId, replyId, url.getURL(), showId,
                    userNick, showType);
            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.replyCommentText.setText(stylesBuilder);
        // Emoji codes in the body are converted before the expression string is built. The body is
        // appended after the prefix, so the click spans stay at the start of the text.
        String unicode = EmojiParser.getInstance(egActivity).parseEmoji(content);
        SpannableString expressionString = EmojiTableParse.getExpressionString(egActivity,unicode);
        // Gray is applied over the first content.length() characters of the converted body.
        expressionString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.replyCommentText.append(expressionString);
        return convertView;
    }

    /**
     * One span per anchor. action holds the anchor's href and selects both its drawing color and
     * its click behavior.
     */
    class TextClickSpan extends ClickableSpan {
        private EGActivity context;
        private int position;
        private int userId;
        private int replyId;
        private String action;
        private int showId;
        private String userNick;
        private int showType;

        public TextClickSpan(EGActivity context, int position, int userId, int replyId, String action, int showId,
                             String userNick, int showType) {
            super();
            this.context = context;
            this.position = position;
            this.userId = userId;
            this.replyId = replyId;
            this.action = action;
            this.showId = showId;
            this.userNick = userNick;
            this.showType = showType;
        }

        /**
         * Draws with no underline. userNick and replyName are black, while reply and content are
         * gray. Any other action keeps the default link color set by super.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置字体颜色
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (action.equals("userNick")) {
                ds.setColor(context.getResources().getColor(R.color.txt_black));
            } else if (action.equals("content")) {
                ds.setColor(context.getResources().getColor(R.color.txt_gray));
            } else if (action.equals("replyName")) {
                ds.setColor(context.getResources().getColor(R.color.txt_black));
            } else if (action.equals("reply")) {
                ds.setColor(context.getResources().getColor(R.color.txt_gray));
            }
        }

        /**
         * Only the two name anchors navigate. userNick opens the comment author and replyName
         * opens the replied-to user (replay_id). The reply anchor does nothing.
         */
        @Override
        public void onClick(View view) {
            if (action.equals("userNick")) {
                toPersonActivity(userId);
            } else if (action.equals("replyName")) {
                toPersonActivity(replyId);
            }

        }

    }

    public void toPersonActivity(int userId) {
        Bundle bundle = new Bundle();
        // The id is passed as a string under the key "userId".
        bundle.putString("userId", String.valueOf(userId));
        egActivity.showActivity(egActivity, PersonalDataActivity.class, bundle);
    }

    /**
     * @param showId
     *            秀id
     * @param reply_name
     *            被回复人的昵称
     * @param reply_id
     *            被回复人的id
     * @param isComment 判断是否是评论
     */
    public void toDetailActivity(int showId, String reply_name, int reply_id, boolean isComment, int jumpType,
                                 int position) {
        // Packs every argument into extras under snake_case keys before opening
        // ShowDetailActivity.
        Bundle extras = new Bundle();
        extras.putInt("show_id", showId);
        extras.putString("reply_name", reply_name);
        extras.putInt("reply_id", reply_id);
        extras.putBoolean("is_comment", isComment);
        extras.putInt("jump_type", jumpType);
        extras.putInt("position", position);
        egActivity.showActivity(egActivity, ShowDetailActivity.class, extras);
    }

    /**
     * Stored as each row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        CommentAndReplyTextView replyCommentText;
    }
}
