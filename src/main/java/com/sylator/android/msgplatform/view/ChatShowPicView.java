/*
 * Chat row that shows a picture message as a centred square ImageView, sized to three quarters of
 * the screen width. drawView passes message.url to setImage. setImage cancels any earlier request
 * and loads the new one through the shared Volley ImageLoader, showing a placeholder until a
 * bitmap for the current URL arrives.
 */
package com.sylator.android.msgplatform.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.volley.VolleySingleton;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;

public class ChatShowPicView extends RelativeLayout implements IMsgUpdater {
	public ChatMessage message;
	private ImageLoader imageLoader;
	/**
	 * Both are set once in initView. For example, a screen width of 1080 gives 1080 * 3 / 4 = 810
	 * for each side.
	 */
	public int picWidth, picHight;
	private ImageView showPic;
	/**
	 * The last request started, kept so a rebind can cancel it and an old image cannot land on a
	 * reused row.
	 */
	private ImageLoader.ImageContainer pendingRequest;

	public ChatShowPicView(Context context) {
		super(context);
		initView();
	}

	public ChatShowPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setGravity(Gravity.CENTER);
		imageLoader = VolleySingleton.getInstance(getContext())
				.getImageLoader();
		// The context must be an Activity, because of this cast. ScreenBean.screenWidth is read
		// right after this call.
		ScreenUtils.initScreen((Activity) getContext());
		picWidth = ScreenBean.screenWidth * 3 / 4;
		picHight = picWidth;

		showPic = new ImageView(getContext());
		this.addView(showPic);
		// addView has already given the child default layout params, so they are not null. They
		// are edited in place before the first layout pass.
		ViewGroup.LayoutParams params = showPic.getLayoutParams();
		params.width = picWidth;
		params.height = picHight;
	}

	@Override
	public void setChatData(ChatMessage message) {
		this.message = message;
		drawView();
	}

	@Override
	public void drawView() {
		Log.e("chat", "show:" + message.url);
		// String concatenation turns a null url into the text "null" rather than passing null to
		// the loader.
		setImage(message.url + "");

	}

	public void setImage(String imageUrl) {
		showPic.setImageResource(R.drawable.show_default);
		if (pendingRequest != null) {
			pendingRequest.cancelRequest();
		}
		pendingRequest = imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer,
					boolean isImmediate) {
				Bitmap bitmap = imageContainer.getBitmap();
				// A null bitmap from Volley's immediate miss reply leaves the placeholder showing.
				// A bitmap whose request URL no longer matches message.url resets the placeholder
				// instead of being drawn.
				if (bitmap != null) {
					if (message.url != null
							&& message.url.equals(imageContainer.getRequestUrl())) {
						showPic.setImageBitmap(bitmap);
					} else {
						showPic.setImageResource(R.drawable.show_default);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}, picWidth, picHight);
	}
}
