/*
 * Turns each comment into one styled line of text. A reply reads "nickname 回复 replyName: content",
 * and a plain comment reads "nickname: content". The names are built as HTML anchors and parsed
 * with Html.fromHtml. Each anchor's URLSpan is then swapped for a TextClickSpan keyed by its href,
 * so tapping a name opens PersonalDataActivity for that user through toPersonActivity. The comment
 * text has its whitespace removed, its emoji converted to images, and is then appended in gray
 * after the names.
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
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.presenter.EmojiParser;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 秀评论
 */
public class ShowCommentAdapter extends BaseAdapter {
    /**
     * May be null until setCommentData is called, and getCount then reports 0.
     */
    private List<ShowComment> list;
    private LayoutInflater layoutInflater;
    private EGActivity context;


    public ShowCommentAdapter(EGActivity context) {
        this.context = context;
        layoutInflater = context.getLayoutInflater();

    }

    public void setCommentData(List<ShowComment> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_show_detail_comment_reply, null);
            holder = new ViewHolder();
            holder.showDetailReplyText = (CommentAndReplyTextView) convertView.findViewById(R.id.showDetailReplyText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShowComment showComment = list.get(position);
        final int userId = showComment.getUser_id();
        // A nonzero reply id marks a reply, and it is the user opened when the replied-to name is
        // tapped.
        final int replyId = showComment.getReplay_id();
        String userName = showComment.getUser_nick();
        String inputContent = showComment.getContent();
        // Removes all whitespace, so a null comment becomes "" and "a b\nc" becomes "abc".
        String content = replaceBlank(inputContent);
        String replyName = showComment.getReplay_name();
        if (showComment.getReplay_id() != 0) {
            //用Html拼接可点击的昵称
            StringBuilder replyStringBuilder = new StringBuilder();
            // htmlEncode makes a name that contains < or & display as typed instead of being read
            // as markup. Each href becomes the action of a TextClickSpan below.
            replyStringBuilder.append("<a style=\"text-decoration:none;\" href='userNick'>" + TextUtils.htmlEncode(userName) + " </a>");
            replyStringBuilder.append("<a style=\"text-decoration:none;\" href='reply'>回复 </a>");
            replyStringBuilder.append("<a style=\"text-decoration:none;\" href='replyName'>" + TextUtils.htmlEncode(replyName) + ": </a>");
            holder.showDetailReplyText.setText(Html.fromHtml(replyStringBuilder.toString()));
            // The movement method is needed for span taps and makes the view focusable. Focus is
            // turned off right after, so the text view does not take focus away from the list row.
            holder.showDetailReplyText.setMovementMethod(CommentAndReplyTextView.LocalLinkMovementMethod.getInstance());
            holder.showDetailReplyText.setFocusable(false);
            CharSequence text = holder.showDetailReplyText.getText();
            int ends = text.length();
            // The cast depends on the movement method set above, because a TextView with a
            // movement method stores its text as a Spannable.
            Spannable spannable = (Spannable) holder.showDetailReplyText.getText();
            URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
            //set click and event
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            // Drops the copied URLSpans, so only the TextClickSpans respond. Otherwise a tap would
            // try to open an href such as 'userNick' as a link.
            stylesBuilder.clearSpans();// should clear old spans
            for (final URLSpan url : urlspan) {
                // The href ("userNick", "reply" or "replyName") becomes the span's action, which
                // decides its color and what a tap does.
                TextClickSpan myURLSpan = new TextClickSpan(context, userId, replyId, url.getURL(), userName);
                stylesBuilder.setSpan(myURLSpan,
                        spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.showDetailReplyText.setText(stylesBuilder);
            //parse emoji
            String unicode = EmojiParser.getInstance(context).parseEmoji(content);
            SpannableString spannableString = EmojiTableParse.getExpressionString(context, unicode);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appending keeps the clickable name spans already set before the content.
            holder.showDetailReplyText.append(spannableString);
        } else {
            StringBuilder commentStringBuilder = new StringBuilder();
            // A plain comment has only the nickname anchor, so the spans below are built with a
            // reply id of 0.
            commentStringBuilder.append("<a style=\"text-decoration:none;color:#000;\" href='userNick'>" + TextUtils.htmlEncode(userName) + ": </a>");
            holder.showDetailReplyText.setText(Html.fromHtml(commentStringBuilder.toString()));
            holder.showDetailReplyText.setMovementMethod(CommentAndReplyTextView.LocalLinkMovementMethod.getInstance());
            holder.showDetailReplyText.setFocusable(false);
            CharSequence text = holder.showDetailReplyText.getText();
            int ends = text.length();
            Spannable spannable = (Spannable) holder.showDetailReplyText.getText();
            URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
            //set click and event
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            stylesBuilder.clearSpans();// should clear old spans
            for (final URLSpan url : urlspan) {
                TextClickSpan myURLSpan = new TextClickSpan(context, userId, 0, url.getURL(), userName);
                stylesBuilder.setSpan(myURLSpan,
                        spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.showDetailReplyText.setText(stylesBuilder);
            //parse emoji
            String unicode = EmojiParser.getInstance(context).parseEmoji(content);
            SpannableString spannableString = EmojiTableParse.getExpressionString(context, unicode);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.showDetailReplyText.append(spannableString);
        }
        return convertView;
    }

    /**
     * 去到个人详情
     */
    public void toPersonActivity(int userId) {
        // The id goes into the bundle as a string under the "userId" key.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId + "");
        context.showActivity(context, PersonalDataActivity.class, bundle);
    }

    /**
     * The pattern removes every whitespace character, including spaces, tabs and line breaks. The
     * empty matches from \s* are replaced by nothing, so they change no text.
     */
    public String replaceBlank(String content) {
        String dest = "";
        if (content != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public class ViewHolder {
        CommentAndReplyTextView showDetailReplyText;
    }

    /**
     * Styles and handles one name anchor: the action decides the color of the text and which user
     * a tap opens.
     */
    class TextClickSpan extends ClickableSpan {
        private EGActivity context;
        private String action;
        private String userNick;
        private int userId;
        private int replyId;

        public TextClickSpan(EGActivity context, int userId, int replyId, String action, String userNick) {
            this.context = context;
            this.userId = userId;
            this.replyId = replyId;
            this.action = action;
            this.userNick = userNick;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Turns off the underline that ClickableSpan draws by default, then colors the text by
            // action: names black, the reply word gray.
            ds.setUnderlineText(false);//去掉下划线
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

        @Override
        public void onClick(View view) {
            // Only the two names open a profile. The nickname opens the author and the reply name
            // opens the replied-to user, while the "reply" word does nothing.
            if (action.equals("userNick")) {
                toPersonActivity(userId);
            } else if (action.equals("replyName")) {
                toPersonActivity(replyId);
            }
        }
    }
}
