/*
 * Chat row for an outgoing text message, inflated from item_chat_out. setChatData stores the
 * ChatMessage and drawView renders it. The rendering covers the emoji-converted body, a
 * send-status indicator and the avatar loaded through the shared Volley ImageLoader. Tapping the
 * avatar opens PersonalDataActivity for that user. The row can be rebound, so the running status
 * animation is stopped and the image callback rechecks the bound message.
 */
package com.sylator.android.msgplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.snsplatform.presenter.EmojiParser;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.volley.VolleySingleton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatOutView extends RelativeLayout implements IMsgUpdater {
	public ChatMessage message;
	private ImageLoader imageLoader;
	private ImageView mHeadImageView;
	private TextView msgBodyView;
	private ImageView msgStatus;
	/**
	 * Holds the spinner started for a message still sending, so the next drawView can stop it
	 * before changing the image.
	 */
	private AnimationDrawable animationDrawable;

	public ChatOutView(Context context) {
		super(context);
		initView();
	}

	public ChatOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.item_chat_out, this);
		mHeadImageView = (ImageView) findViewById(R.id.head_image);
		msgBodyView = (TextView) findViewById(R.id.msg_text_body);
		msgStatus = (ImageView) findViewById(R.id.left_status);
		imageLoader = VolleySingleton.getInstance(getContext())
				.getImageLoader();

	}

	@Override
	public void setChatData(ChatMessage message) {
		this.message = message;
		drawView();
	}

	@Override
	public void drawView() {
		// Same emoji pipeline as the incoming row. A null SpannableString leaves the previous text
		// unchanged.
		String face = EmojiTableParse.convertToMsg(this.message.body,
				getContext());
		face = EmojiParser.getInstance(getContext()).parseEmoji(face);
		SpannableString spannableString = EmojiTableParse
				.getExpressionString(getContext(), face);
		if (spannableString != null) {
			msgBodyView.setText(spannableString);
		}
		// Stopped first so a rebound row does not keep animating a spinner that belongs to an
		// earlier message.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		// sendStatus is compared with enum ordinals. send shows an animated spinner and fail shows
		// the failure icon. Any other value clears the image with resource 0.
		if (message.sendStatus == ChatMessage.MsgSendStatus.send.ordinal()) {
			msgStatus.setImageResource(R.anim.progress_round);
			// progress_round must be an animation-list drawable, or this cast fails.
			animationDrawable = (AnimationDrawable) msgStatus.getDrawable();
			animationDrawable.start();
		} else if (message.sendStatus == ChatMessage.MsgSendStatus.fail
				.ordinal()) {
			msgStatus.setImageResource(R.drawable.icon_failed);
		} else {
			msgStatus.setImageResource(0);
		}

		if (message.userInfo != null && message.userInfo.headImage != null) {
			setImage(message.userInfo.headImage);
		} else {
			mHeadImageView
					.setImageResource(R.drawable.detail_default_user_avtar);
		}

		// userInfo is read when the tap happens, so the click follows whatever message is bound at
		// that moment.
		if (message.userInfo != null) {
			mHeadImageView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getContext(),
									PersonalDataActivity.class);
							intent.putExtra("userId",
									message.userInfo.userId + "");
							getContext().startActivity(intent);
						}
					});
		} else {
			mHeadImageView.setOnClickListener(null);
		}
	}

	/**
	 * Avatar size is capped at img_head_small on both sides. The default picture stays until a
	 * matching bitmap arrives.
	 */
	public void setImage(String imageUrl) {
		final int maxWidth = (int) getResources().getDimension(
				R.dimen.img_head_small);
		final int maxHeight = (int) getResources().getDimension(
				R.dimen.img_head_small);
		mHeadImageView
				.setImageResource(R.drawable.detail_default_user_avtar);
		imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer,
					boolean isImmediate) {
				Bitmap bitmap = imageContainer.getBitmap();
				// Volley's immediate cache-miss reply has a null bitmap and is skipped here. A
				// bitmap for a URL that is no longer the bound avatar is dropped.
				if (bitmap != null) {
					// 只在请求地址仍是当前头像时显示，避免复用视图显示错图
					if (message.userInfo != null
							&& message.userInfo.headImage != null
							&& message.userInfo.headImage.equals(imageContainer
									.getRequestUrl())) {
						mHeadImageView.setImageBitmap(bitmap);
					} else if (message.userInfo == null
							|| message.userInfo.headImage == null) {
						mHeadImageView
								.setImageResource(R.drawable.detail_default_user_avtar);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}, maxWidth, maxHeight);
	}
	/**
	  * 去除多余空白字符
	  */
	 public  String replaceBlank(String str) {
	  String dest ="";
	  if (str!=null){
	   Pattern p = Pattern.compile("\\s*|\t|\r|\n");
	   Matcher m = p.matcher(str);
	   dest = m.replaceAll("");
	  }
	  return dest;
	 }
}
