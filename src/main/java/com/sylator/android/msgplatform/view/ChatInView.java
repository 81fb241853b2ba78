/*
 * Chat row for an incoming text message, inflated from item_chat_in. setChatData stores the
 * ChatMessage and drawView renders it. The body passes through two emoji conversion steps before
 * becoming a SpannableString. The avatar loads through the shared Volley ImageLoader. Tapping the
 * avatar opens PersonalDataActivity for the sender. A row can be rebound to a new message, so the
 * image callback rechecks the current message before drawing.
 */
package com.sylator.android.msgplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatInView extends RelativeLayout implements IMsgUpdater {
	public ChatMessage message;
	private ImageLoader imageLoader;
	private ImageView mHeadImageView;
	private TextView msgBodyView;
	/**
	 * Universal Image Loader options built in initView. Avatars here load through Volley, so
	 * nothing in this class reads these options.
	 */
	DisplayImageOptions options;
	public ChatInView(Context context) {
		super(context);
		initView();
	}

	public ChatInView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Runs from both constructors, so views created in code and from XML both get the same child
	 * views and loader.
	 */
	private void initView() {
		inflate(getContext(), R.layout.item_chat_in, this);
		mHeadImageView = (ImageView) findViewById(R.id.head_image);
		msgBodyView = (TextView) findViewById(R.id.msg_text_body);
		imageLoader = VolleySingleton.getInstance(getContext()).getImageLoader();
		 options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detail_default_user_avtar) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.detail_default_user_avtar)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.detail_default_user_avtar) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(50)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	
 

	@Override
	public void setChatData(ChatMessage message) {
		this.message = message;
		drawView();
	}

	@Override
	public void drawView() {

		// Two emoji passes run first, then the text becomes a span with expression images. If the
		// result is null, the old text stays in place.
		String face = EmojiTableParse.convertToMsg(this.message.body,
				getContext());
		face = EmojiParser.getInstance(getContext()).parseEmoji(face);
		SpannableString spannableString = EmojiTableParse
				.getExpressionString(getContext(), face);
		if (spannableString != null) {
			msgBodyView.setText(spannableString);
		}
		// The default avatar is used when there is no sender or no image URL, so a reused row
		// never keeps the previous sender's picture.
		if (message.userInfo != null && message.userInfo.headImage != null) {
			setImage(message.userInfo.headImage);
		} else {
			mHeadImageView
					.setImageResource(R.drawable.detail_default_user_avtar);
		}

		Log.i("in", "user:" + message.userInfo);
		if (message.userInfo != null) {
			// The listener reads message at click time, so it opens whichever sender is bound when
			// the tap happens. The userId is turned into a String extra.
			mHeadImageView.setOnClickListener(new View.OnClickListener() {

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
	 * Requests the avatar scaled to at most img_head_small in both dimensions. The default image
	 * is shown first, because Volley can answer at once with no bitmap while the real load runs.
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
				// A null bitmap, such as Volley's immediate cache-miss reply, is ignored and
				// leaves the default avatar showing.
				if (bitmap != null) {
					// 只在请求地址仍是当前头像时显示，避免复用视图显示错图
					if (message.userInfo != null
							&& message.userInfo.headImage != null
							&& message.userInfo.headImage.equals(imageContainer.getRequestUrl())) {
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
