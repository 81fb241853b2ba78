/*
 * A dimmed overlay panel for writing a short note with an optional picture, hosted by a
 * SendPaoRootView parent inside a PaoPaoMainActivity. Construction inflates the layout, opens the
 * keyboard and wires a live character counter. A picked image arrives through takePic, which
 * stores its path. Send checks for 5 to 140 characters, builds a PaoPaoDetailBean from the text
 * and that path and posts it through the activity's handler, then runs sendAnim 200 ms later.
 * Tapping the backdrop instead closes the panel and asks the parent to cancel after 200 ms.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.paopao.activity.PaoPaoMainActivity;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zhao.album.PickOrTakeImageActivity;

public class WriteNoteView extends RelativeLayout implements View.OnClickListener, ITakePic{

	/**
	 * Options for the picked-image preview, shared by every takePic call: black placeholders,
	 * memory and disk caching, RGB_565 decoding.
	 */
	DisplayImageOptions options;
	
	ImageView mSelectImg;
	TextView mProgressView;
	
	public TextView remindView;
	
	ImageView mSendImg;
	/**
	 * Local file path of the picked image, set by takePic and sent as the bean's image; it stays
	 * null when no picture was chosen.
	 */
	String imgPath;
	Button mSendButton;
	EditText mTitleEditText;
	UnderlineEditView mContentEditText;
	
	LinearLayout mButtomGroupsLayout;
	
	
	/**
	 * Comes from casting the context, so creating this view outside a PaoPaoMainActivity throws
	 * ClassCastException; it supplies the queue id, the handler and the bottom-bar movement.
	 */
	PaoPaoMainActivity activity;
	private InputMethodManager inputMethodManager;
	/**
	 * Set when attached; it stays null if the parent is not a SendPaoRootView.
	 */
	private SendPaoRootView sendPaoRootView;
	public WriteNoteView(Context context) {
		super(context);
		initView();
	}

	public WriteNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.parseColor("#50000000"));
		
		activity = (PaoPaoMainActivity) getContext();
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(android.R.color.black) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(android.R.color.black)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(android.R.color.black) // 设置图片加载/解码过程中错误时候显示的图片
		.resetViewBeforeLoading(false) 		// 设置图片在下载前是否重置，复位 
		.delayBeforeLoading(50)// 下载前的延迟时间
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) 	// 设置下载的图片是否缓存在SD卡中 
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.considerExifParams(false) 
		.displayer(new SimpleBitmapDisplayer()) // 还可以设置额外的 
		.build(); // 构建完成
		
		// The layout must be inflated before the findViewById lookups below, or they would all
		// return null.
		inflate(getContext(), R.layout.paopao_write_pager_view, this);
		mTitleEditText = (EditText) findViewById(R.id.pao_write_title);
		mContentEditText = (UnderlineEditView) findViewById(R.id.paopao_write_content);
		mSendImg = (ImageView) findViewById(R.id.paopao_write_img);
		mSelectImg = (ImageView) findViewById(R.id.buttom_select_img);
		mSendButton =  (Button) findViewById(R.id.buttom_send_button);
		mButtomGroupsLayout = (LinearLayout) findViewById(R.id.paopao_buttom_groups);
		mProgressView = (TextView) findViewById(R.id.text_remind_progress);
		
		mSendButton.setOnClickListener(this);
		mSelectImg.setOnClickListener(this);
		
		// This empty listener consumes clicks on the bottom bar so they never reach this view's
		// own listener, which would dismiss the panel.
		mButtomGroupsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		//阻止事件冒泡
		findViewById(R.id.center_note_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		//打开键盘
		mContentEditText.requestFocus();
		opKeyBoard();
		
		mContentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows length/140, and past the limit only the count digits turn red;
				// for example, 152 characters gives "152/140" with the span over indices 0 to 3.
				if(s.length() > 140){
					String html = String.valueOf(s.length())+"/140";
					SpannableString msp= new SpannableString(html);
					int color = Color.parseColor("#f14b4a");
					String key = String.valueOf(s.length());
					try {
						msp.setSpan(new ForegroundColorSpan(color), 0, 0+key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mProgressView.setText(msp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					String html = String.valueOf(s.length())+"/140";
					mProgressView.setText(html);
				}
				
			}
		});
		// Clicks on the overlay background reach onClick with v == this, which is the dismiss
		// branch.
		setOnClickListener(this);
	}

	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// A failed cast is caught, which leaves sendPaoRootView null when the parent is
			// another type.
			sendPaoRootView = (SendPaoRootView) getParent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onClick(View v) {
		Log.d("tag", "click ");
		if(v.equals(mSendButton)){
			String conten = mContentEditText.getText().toString();
			// Accepts 5 to 140 characters inclusive; 4 characters shows the minimum toast, and 141
			// shows the maximum toast and returns without sending.
			if(!TextUtils.isEmpty(conten) && conten.length() >= 5){
				if(conten.length() >140){
					ToastUtil.showToast(getContext(), "最多140字", 0,  Gravity.CENTER);
					return;
				}
				// The bar is hidden and the keyboard closed before the request so the panel is
				// clear for the send animation.
				mButtomGroupsLayout.setVisibility(View.GONE);
				hideKeyBoard();
				//发起请求
				PaoPaoDetailBean bean = new PaoPaoDetailBean();
				bean.activeId = activity.getPaiduiId();
				bean.image = imgPath;
				bean.content = mContentEditText.getText().toString();
				// The request's result goes to the activity's handler, not to this view.
				bean.sendOpertion(getContext(),activity.mHandler);			
				//执行动画
				setBackgroundColor(Color.parseColor("#00000000"));
				activity.moveButtomPostion(0);
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendAnim();
					}
				}, 200);
			}else{
				ToastUtil.showToast(getContext(), "不能少于5字", 0, Gravity.CENTER);
			}
		}else if(v.equals(mSelectImg)){
			// The result arrives in the host activity's onActivityResult with request code 100.
			Intent intent = new Intent(getContext(), PickOrTakeImageActivity.class);
			((Activity) getContext()).startActivityForResult(intent, 100);
		}else if(v == this){
			// Mirrors the send path without a request: hide the bar and keyboard, reset the bottom
			// position, clear the backdrop, then ask the parent to cancel after 200 ms.
			mButtomGroupsLayout.setVisibility(View.GONE);
			hideKeyBoard();
			activity.moveButtomPostion(0);
			setBackgroundColor(Color.parseColor("#00000000"));
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					mButtomGroupsLayout.setVisibility(View.GONE);
					sendPaoRootView.cancelWrite();
				}
			}, 200);
		}
		
	}

	@Override
	public String takePic(String path) {
		if(path != null){
			mSendImg.getLayoutParams().height = (ScreenBean.screenWidth - DensityUtil.dip2px(getContext(), 120))/2;
			mSendImg.getLayoutParams().width = ScreenBean.screenWidth - DensityUtil.dip2px(getContext(), 120);
			imgPath = path;
			ImageLoader.getInstance().displayImage("file://"+path, mSendImg, options);
		}
		return null;
	}
	
	/**
	 * 发送动画
	 */
	public void sendAnim(){
		// The AnimationSet's own duration of 1000 ms is applied to every child, so the scale part
		// also runs 1000 ms despite its 500. The set's linear interpolator is shared by all parts.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(1000);
		animationSet.setInterpolator(new LinearInterpolator());
		Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  0.5f);
		rotateAnim.setDuration(1000);
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(1000);
		// The view moves left by half its width and up by a fifth of its height, while it shrinks
		// to 10% about its centre, spins once and fades out.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0	, Animation.RELATIVE_TO_SELF, -0.5f
				, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f);
		translateAnimation.setDuration(1000);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(rotateAnim);
		animationSet.addAnimation(alphaAnim);
		animationSet.addAnimation(translateAnimation);
		
		startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A view animation does not change the view's real state, so the view is hidden
				// here to keep it from reappearing. The parent, if attached, then runs its own
				// animation.
				WriteNoteView.this.setVisibility(View.GONE);
				if(sendPaoRootView != null){
					sendPaoRootView.showAnim();
				}
			}
		});
	}
	/**
	 * 展示软键盘
	 */
	public void opKeyBoard(){
		// toggleSoftInput flips the keyboard's current state, and the call is made only while some
		// view is active in the input method.
		if(this.inputMethodManager.isActive()){ 
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 关闭软键盘
	 */
	public void hideKeyBoard(){
		// Hides the keyboard using each field's window token.
		if(inputMethodManager.isActive()){
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mTitleEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContentEditText.getWindowToken()	, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
