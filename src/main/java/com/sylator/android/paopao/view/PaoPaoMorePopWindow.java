/*
 * Builds an options popup for one PaoPaoDetailBean, inflated from pop_paopao_more_dialog at full
 * width. When a user is logged in, the bubble's author sees a delete entry and anyone else sees a
 * chat entry, and the cancel and blank-area taps dismiss the popup. Delete dismisses, asks for
 * confirmation through DialogHelper and, on confirm, calls delete, which passes the action to the
 * caller's listener. Chat dismisses and opens PrivateChatActivity with the bean's sender and
 * bubble fields as extras.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;

public class PaoPaoMorePopWindow extends PopupWindow {
    private Context mContext;
    EGHttpImpl mEGHttp;
    private Handler mHandler;
    /**
     * The caller's delete callback; delete calls it with a null view, so the callback cannot read
     * its argument.
     */
    public View.OnClickListener mClickListener;

    public PaoPaoMorePopWindow(Context context, Handler handler,
                               PaoPaoDetailBean paoPaoDetailBean, View.OnClickListener listener) {
        super(context);
        mContext = context;
        mHandler = handler;
        mClickListener = listener;
        mEGHttp = new EGHttpImpl(mContext, "PaoPaoMorePopWindow");
        mEGHttp.setShowProgressDialog(true);
        // The context must be an Activity, because it is cast to get the layout inflater.
        View popView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.pop_paopao_more_dialog, null);
        // Kept for the chat extras; the logged-in user is compared with this same bean's sender
        // below.
        mBean = paoPaoDetailBean;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popView.setLayoutParams(params);
        setContentView(popView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopAnim);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it; the fully transparent ColorDrawable is the non-null background that outside
        // dismissal needs on older platform versions.
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        final MineInfo mineInfo = LoginStatus.getLoginInfo(context);
        // With no login info no entry gets a listener, so only an outside tap or back closes the
        // popup.
        if (mineInfo != null) {
            toDel = (TextView) popView.findViewById(R.id.goto_del);
            toDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePao();
                }
            });
            toChat = (TextView) popView.findViewById(R.id.goto_chat);
            toChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first so the popup is gone when the chat screen comes up.
                    dismiss();
                    Intent intent = new Intent(mContext, PrivateChatActivity.class);
                    // Extras give the chat the sender's id, nick, avatar and sex plus the bubble's
                    // activity, title, content and id, and mark it as a bubble text chat through
                    // MsgType.paopao_txt.
                    intent.putExtra("chat_user_id",mBean.fromUserId);
                    intent.putExtra("chat_user_name",mBean.fromUserNick);
                    intent.putExtra("chat_user_head_image",mBean.fromUserAvatar);
                    intent.putExtra("chat_type", ChatMessage.MsgType.paopao_txt.getValue());
                    intent.putExtra("paopao_activity_id",mBean.activeId);
                    intent.putExtra("paopao_activity_title",mBean.activeTitle);
                    intent.putExtra("paopao_user_sex",mBean.fromUserSex);
                    intent.putExtra("paopao_title",mBean.title);
                    intent.putExtra("paopao_content",mBean.content);
                    intent.putExtra(PrivateChatActivity.PAO_PAO_ID, mBean.paopaoId);
                    mContext.startActivity(intent);
                }
            });
            // The bubble's author sees only delete; every other user sees only chat.
            if (mineInfo.getUserId() == paoPaoDetailBean.fromUserId) {
                toChat.setVisibility(View.GONE);
            } else {
                toDel.setVisibility(View.GONE);
            }
            popView.findViewById(R.id.cancel_pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // A tap on the blank view in the layout closes the popup, the same as cancel.
            popView.findViewById(R.id.report_blank_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
    private void deletePao() {
        // The popup closes before the confirm dialog shows; choosing cancel in the dialog does
        // nothing more.
        dismiss();
        DialogHelper.createHint(mContext, "确定删除该泡泡?", "   删除后该泡泡相关内容全部会删除", R.string.txt_sure, R.string.txt_cancel,
                new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {
                        PaoPaoMorePopWindow.this.delete();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
    private PaoPaoDetailBean mBean;
    private TextView toDel;
    TextView toChat;
    /**
     * Runs the caller's listener with a null view; with no listener nothing happens.
     */
    public void delete() {
        if (mClickListener != null) {
            mClickListener.onClick(null);
        }
    }

    /**
     * Shows the message as a short toast in this popup's context.
     */
    public void showMessage(String message) {
        ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
    }
}
