/*
 * Shows one chat-session row from a ChatSessionBean: the other user's name and avatar, a time, the
 * last message with emoji rendered as spans, an unread badge, and an activity line for sessions
 * with a paopao id. setMsgSession binds the bean and redraws the row. setImage shows a
 * placeholder, then loads the avatar through the shared Volley ImageLoader. A tap opens
 * PrivateChatActivity for the other user. A long tap asks for confirmation, deletes the
 * conversation through ChatSessionDao, then updates MessageSessionProvider and broadcasts
 * update_tab.
 */
package com.sylator.android.msgplatform.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.msgplatform.provider.MessageSessionProvider;
import com.sylator.android.snsplatform.presenter.EmojiParser;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.volley.VolleySingleton;
import com.brivarex.util.VlinkTimeUtil;

import java.util.Date;

public class ItemMessageSessionView extends LinearLayout implements
		View.OnClickListener, View.OnLongClickListener {

	public static final String TAG = "ItemMessageSessionView";

	RedPointImageView headImage;
	TextView userName;
	TextView messageBody;
	TextView date;
	private ImageLoader imageLoader;
	private ChatSessionBean msgSession;
	View activityView;
	TextView fromTextView;
	TextView activityTitleTextView;

	public ItemMessageSessionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemMessageSessionView(Context context) {
		super(context);
		init();
	}

	private void init() {
		Log.i("tag", "===============init ========== ");

		inflate(getContext(), R.layout.chat_message_reminds_list_item, this);
		this.setGravity(Gravity.CENTER);

		headImage = (RedPointImageView) findViewById(R.id.head_image);
		userName = (TextView) findViewById(R.id.username);
		messageBody = (TextView) findViewById(R.id.end_message);
		date = (TextView) findViewById(R.id.send_message_date);
		activityView = (View) findViewById(R.id.activity_layout);
		fromTextView = (TextView) findViewById(R.id.text_from);
		activityTitleTextView = (TextView) findViewById(R.id.paopao_activity_txt);

		imageLoader = VolleySingleton.getInstance(getContext())
				.getImageLoader();
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}

	public void updateViewShow() {
		// Without userInfo nothing is redrawn, so a reused row keeps the previous session's
		// contents.
		if (msgSession != null && msgSession.userInfo != null) {
			userName.setText(msgSession.userInfo.userName);
			setImage(msgSession.userInfo.headImage);
			// Unlike the notice row, timestamp goes straight into Date here, so it is taken as
			// milliseconds.
			date.setText(VlinkTimeUtil.getexpiredDate(new Date(
					msgSession.timestamp)));
			// The body goes through three steps in order: convertToMsg, then parseEmoji, then
			// getExpressionString builds the spans; if that returns null, the old text stays.
			String str = EmojiTableParse.convertToMsg(msgSession.body,
					getContext());
			str = EmojiParser.getInstance(getContext()).parseEmoji(str);
			SpannableString spannableString = EmojiTableParse
					.getExpressionString(getContext(), str);
			if (null != spannableString) {
				messageBody.setText(spannableString);
			}
			// add count
			Log.d("session", "c:" + msgSession.count);
			// A count of 0 clears the badge by passing null; a count of 3 shows "3".
			if (msgSession.count != 0) {
				headImage.setRightText(msgSession.count + "");
			} else {
				headImage.setRightText(null);
			}

			// Both views are set in each branch because rows are reused.
			if (msgSession.paopaoId != 0) {// 如果是喊喊的消息显示 出来泡泡 相关数据
				fromTextView.setVisibility(View.VISIBLE);
				activityView.setVisibility(View.VISIBLE);
				activityTitleTextView.setText(msgSession.activeTitle);
			} else {
				fromTextView.setVisibility(View.GONE);
				activityView.setVisibility(View.GONE);
			}

			Log.d(TAG, "sessin:" + msgSession);
		}
	}

	public void setMsgSession(ChatSessionBean session) {
		this.msgSession = session;
		updateViewShow();
	}

	public void setImage(String url) {
		// Both sizes come from img_head_small, so the avatar is requested square.
		int width = (int) getResources().getDimension(R.dimen.img_head_small);
		int height = (int) getResources()
				.getDimension(R.dimen.img_head_small);
		// The placeholder is set before the request, and the error callback does nothing, so a
		// failed or slow load leaves the default avatar.
		headImage.setImageResource(R.drawable.detail_default_user_avtar);
		imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
				Bitmap b = container.getBitmap();
				if (b != null) {
					// Rows are reused, so the bitmap is only shown if its URL still matches the
					// bound session. Otherwise it is left alone: the shared image cache still holds it.
					if (msgSession.userInfo != null
							&& msgSession.userInfo.headImage != null
							&& msgSession.userInfo.headImage.equals(container
									.getRequestUrl())) {
						headImage.setImageBitmap(b);
					}
				}
			}
		}, width, height);
	}

	@Override
	public void onClick(View v) {
		if (msgSession != null && msgSession.userInfo != null
				&& msgSession != null) {
			Intent intent = new Intent(getContext(), PrivateChatActivity.class);
			// The chat screen receives the other user's id, name and avatar URL under these extra
			// keys.
			intent.putExtra("chat_user_id", msgSession.otherUserId);
			intent.putExtra("chat_user_name", msgSession.userInfo.userName);
			intent.putExtra("chat_user_head_image",
					msgSession.userInfo.headImage);
			getContext().startActivity(intent);
		}
	}

	public void delOrNot(String str) {
		DialogHelper.createStandard(getContext(), str, -1, -1,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						// Any exception during deletion is printed and swallowed, and the provider
						// update and broadcast after it are then skipped.
						try {
							ChatSessionDao dd = ChatSessionDao
									.getInstance(getContext());
							// Both ids are passed as decimal strings, and the pair of logged-in
							// user and other user selects the conversation.
							dd.deleteUserChat((msgSession.loginUserId + ""),
									(msgSession.otherUserId + ""));
							ContentResolver contentProvider = getContext()
									.getContentResolver();
							contentProvider.update(
									MessageSessionProvider.CONTENT_MSG_SESSION_URI,
									null, null, null);
							BroadcastHelper.sendBroadcast(getContext(),
									"update_tab");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
					}
				});

	}

	@Override
	public boolean onLongClick(View v) {
		String dialogTitleFormat = "确定删除此会话吗？";
		delOrNot(dialogTitleFormat);

		// Returning true consumes the long press, so the click handler does not also open the
		// chat.
		return true;
	}
}
