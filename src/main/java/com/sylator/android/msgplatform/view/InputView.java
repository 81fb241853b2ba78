/*
 * Builds a reply bar from the keyboard_common layout: a text field, a send button and an emoji
 * toggle that swaps the soft keyboard for an emoji panel (keyboardFooter). The send button is
 * yellow and clickable only while the text holds a non-whitespace character. Its click hides both
 * keyboard and panel before it forwards to the listener given to setButtonClickListener.
 * isVisbilityFace records whether the panel is open, and each path that changes it also calls
 * changeFaceImg and sets the footer visibility, so flag, icon and panel change together. The
 * EmojiSelectHelper that fills the panel is created on the first toggle tap.
 */
package com.sylator.android.msgplatform.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.snsplatform.presenter.EmojiSelectHelper;

public class InputView extends LinearLayout implements View.OnClickListener {

	private EditText replyEditDetail;
	private TextView replyDetailBtn;

	private InputMethodManager inputMethodManager;
	private OnClickListener buttonClickListener;

	/**
	 * True while the emoji panel is shown; changeFaceImg reads it to pick the toggle icon.
	 */
	private boolean isVisbilityFace; // 表情是否可见
	private ImageView keyboardFaceShowHide;
	public View keyboardFooter;
    private EmojiSelectHelper mFaceHelper;  //表情处理类
	/**
	 * Holds the last value given to setUserdEable; it starts true, so a first call with true
	 * changes nothing.
	 */
	public boolean useredEnale = true;

	public InputView(Context context) {
		super(context);
		initView();
	}

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The focus and click listeners below use keyboardFooter, which only initKeyboardLayout at the
	 * end of this method assigns, so they must not fire before this method returns.
	 */
	private void initView() {
		this.inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inflate(getContext(), R.layout.keyboard_common, this);
		replyEditDetail = (EditText) findViewById(R.id.keyboard_common_input);
		replyDetailBtn = (TextView) findViewById(R.id.keyboard_common_action);
		replyDetailBtn.setOnClickListener(this);
		replyEditDetail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text counts as empty: "  " keeps the button gray and
				// unclickable, while " a" turns it yellow and clickable.
				if (s.length() != 0
						&& !TextUtils.isEmpty(s.toString().trim())) {
					replyDetailBtn
							.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
					replyDetailBtn.setClickable(true);
				} else {
					replyDetailBtn
							.setBackgroundResource(R.drawable.bg_comment_gray_corner);
					replyDetailBtn.setClickable(false);
				}
			}
		});

		// Focusing or tapping the field closes the emoji panel, so the soft keyboard and the panel
		// are not left open together.
		replyEditDetail
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Log.i("tag", "focus :" + hasFocus);
						isVisbilityFace = false;
						changeFaceImg();
						keyboardFooter.setVisibility(View.GONE);
					}
				});
		replyEditDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("tag", "onclicke :");
				isVisbilityFace = false;
				changeFaceImg();
				keyboardFooter.setVisibility(View.GONE);
			}
		});
	
		initKeyboardLayout();
	}

	private void initKeyboardLayout() {
		keyboardFooter = findViewById(R.id.keyboard_common_footer);
		keyboardFaceShowHide = (ImageView)findViewById(R.id.keyboard_common_face);
		keyboardFaceShowHide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The helper is built once, on the first tap, with keyboardFooter as its
				// container; later taps reuse it.
				if(null == mFaceHelper){
					mFaceHelper = new EmojiSelectHelper(getContext(), keyboardFooter);
					mFaceHelper.setFaceOpreateListener(new EmojiSelectHelper.OnFaceOprateListener() {
						
						@Override
						public void onFaceSelected(SpannableString spanEmojiStr) {
							if(null != spanEmojiStr ){
								// A selected emoji is appended to the end of the text, not
								// inserted at the cursor.
								replyEditDetail.append(spanEmojiStr);
							}
						}
						
						@Override
						public void onFaceDeleted() {
							// With text "ab[xy]" and the cursor at 6, the char before is "]" and
							// the last "[" at or before index 5 is at 2, so "[xy]" is removed and
							// "ab" is left. If no "[" comes before it, only the "]" is deleted,
							// and at cursor 0 nothing is deleted.
							int selection = replyEditDetail.getSelectionStart();
							String text = replyEditDetail.getText().toString();
							if(selection > 0){
								// a "]" right before the cursor closes an emoji code: delete back to its "["
								String charBefore = text.substring(selection-1, selection);
								int start = text.lastIndexOf("[", selection - 1);
								if("]".equals(charBefore) && start >= 0){
									int end = selection;
									replyEditDetail.getText().delete(start,end);
									return ;
								}
								replyEditDetail.getText().delete(selection - 1, selection);
							}
						}
					});
				}
				// If the panel is open, close it and give the field focus and the keyboard; if it
				// is closed, open it and hide the keyboard.
				if (isVisbilityFace) {
					isVisbilityFace = false;
					changeFaceImg();
					keyboardFooter.setVisibility(View.GONE);
					replyEditDetail.requestFocus();
					opKeyBoard();
				} else {
					isVisbilityFace = true;
					changeFaceImg();
					keyboardFooter.setVisibility(View.VISIBLE);
					hideKeyBoard();
				}
			}
		});
	}

	/**
	 * toggleSoftInput flips the keyboard's current state rather than forcing it shown, so a call
	 * while the keyboard is already up hides it.
	 */
	public void opKeyBoard() {
		if (inputMethodManager.isActive()) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideKeyBoard() {
		if (inputMethodManager.isActive()) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(
					replyEditDetail.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void getFocusable_2() {
		opKeyBoard();
	}

	/**
	 * Forces the disabled look; the text watcher turns the button yellow again on the next edit
	 * that leaves non-blank text.
	 */
	public void updateSendBtnStatus() {
		replyDetailBtn
				.setBackgroundResource(R.drawable.bg_comment_gray_corner);
		replyDetailBtn.setClickable(false);
	}

	public void updateEditTextBtnStatus() {
		replyDetailBtn.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
		replyDetailBtn.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyboard_common_action:
			hideKeyBoard();
			isVisbilityFace = false;
			changeFaceImg();
			keyboardFooter.setVisibility(View.GONE);
			if (null != buttonClickListener) {
				buttonClickListener.onClick(replyDetailBtn);
			}
			break;
		default:
			break;
		}
	}

	public OnClickListener getButtonClickListener() {
		return buttonClickListener;
	}

	public void setButtonClickListener(OnClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	public EditText getReplyEditDetail() {
		return replyEditDetail;
	}


	/**
	 * Returns at once if status equals the current state. When disabling, it clears the text
	 * (through the watcher this also grays the send button) and closes the keyboard and the emoji
	 * panel.
	 */
	public void setUserdEable(boolean status) {
		if(status != useredEnale){
			Log.d("tag", "status:"+status);
			useredEnale = status;
			// When enabling, the button becomes clickable only if the current text is non-blank,
			// the same rule the watcher applies.
			replyDetailBtn.setClickable(status
					&& !TextUtils.isEmpty(replyEditDetail.getText().toString().trim()));
			replyEditDetail.setEnabled(status);
			keyboardFaceShowHide.setClickable(status);
			if(!status){
				replyEditDetail.setText(null);
				hideKeyBoard();
				isVisbilityFace = false;
				changeFaceImg();
				keyboardFooter.setVisibility(View.GONE);
			}
		}
		
	}

	public void changeFaceImg() {
		if(isVisbilityFace){
			keyboardFaceShowHide.setImageResource(R.drawable.bg_msg_keyboard);
		}else{
			keyboardFaceShowHide.setImageResource(R.drawable.bg_msg_expression);
		}
	}
}
