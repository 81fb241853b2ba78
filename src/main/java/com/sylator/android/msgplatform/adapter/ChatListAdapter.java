/*
 * Builds chat list rows from a list of ChatMessage, with one row type per MsgShowType value. Each
 * message's showType ordinal picks the row. in, out and show_image rows are custom views bound
 * with setChatData, and system_txt rows show a time or a notice text. Every other type uses the
 * paopao layout with a title and content. The list is kept by reference, so changes to it appear
 * after the adapter is notified.
 */
package com.sylator.android.msgplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.view.ChatInView;
import com.sylator.android.msgplatform.view.ChatOutView;
import com.sylator.android.msgplatform.view.ChatShowPicView;
import com.brivarex.util.VlinkTimeUtil;

import java.util.Date;
import java.util.List;

/**
 * 聊天记录列表，按消息的显示类型（MsgShowType）选行：收到、发出、时间或提示、秀场图片、泡泡
 */
public class ChatListAdapter extends BaseAdapter {

    private EGActivity mActivity;
    private List<ChatMessage> messages;
    private ListView listView;

    public ChatListAdapter(EGActivity activity, List<ChatMessage> messages, ListView listView) {
        this.mActivity = activity;
        this.messages = messages;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One recycled view pool per enum value, so getItemViewType must stay within 0 to
     * values().length - 1; ListView then only passes a convertView of the same type, which makes
     * the casts below hold.
     */
    @Override
    public int getViewTypeCount() {
        return ChatMessage.MsgShowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored ordinal directly; it must match the enum order that getView uses to
        // pick the row.
        return messages.get(position).showType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = messages.get(position);
        // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException here.
        ChatMessage.MsgShowType type = ChatMessage.MsgShowType.values()[message.showType];
        switch (type) {
            case in:
                if (convertView == null) convertView = new ChatInView(mActivity);
                ((ChatInView) convertView).setChatData(message);
                break;
            case out:
                if (convertView == null) convertView = new ChatOutView(mActivity);
                ((ChatOutView) convertView).setChatData(message);
                break;
            case show_image:
                if (convertView == null) convertView = new ChatShowPicView(mActivity);
                ((ChatShowPicView) convertView).setChatData(message);
                break;
            case system_txt:
                if (convertView == null) {
                    // Inflated against listView with attachToRoot false, so the row gets list
                    // layout params without being added to the list.
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.formclient_chat_timestamp, listView, false);
                }
                ((TextView) convertView.findViewById(R.id.txt_msg)).setText(getSystemText(message.body));
                break;
            // Any type not listed above, including paopao rows, lands here.
            default:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_chat_paopao_pager_view, listView, false);
                }
                ((TextView) convertView.findViewById(R.id.txt_title)).setText(message.activeTitle);
                ((TextView) convertView.findViewById(R.id.txt_msg)).setText(message.paopaoContent);
                break;
        }
        return convertView;
    }

    /**
     * 时间行的内容是毫秒时间戳，显示成时间；其余为提示文字，原样显示
     */
    private String getSystemText(String body) {
        // e.g. body "0" parses as 0 ms since the epoch and is formatted by VlinkTimeUtil; body
        // "hello" fails parseLong and is returned unchanged; a null body also throws
        // NumberFormatException and is returned as null.
        try {
            return VlinkTimeUtil.getexpiredDate(new Date(Long.parseLong(body)));
        } catch (NumberFormatException e) {
            return body;
        }
    }
}
