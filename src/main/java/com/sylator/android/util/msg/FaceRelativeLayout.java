/*
 * Input area that toggles a face panel from a button. onFinishInflate finds both views once the
 * children exist, and a click that opens the panel first hides the soft keyboard.
 */
package com.sylator.android.util.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.sylator.android.R;

/**
 * 带表情栏的输入区：点表情按钮（btn_face）显示或收起表情栏（ll_facechoose）
 */
public class FaceRelativeLayout extends RelativeLayout {

	private View faceView;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The ids are looked up here because the children exist only after inflation. btn_face
		// must be in the layout, or setOnClickListener runs on null.
		faceView = findViewById(R.id.ll_facechoose);
		findViewById(R.id.btn_face).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (faceView.getVisibility() == View.VISIBLE) {
					faceView.setVisibility(View.GONE);
				} else {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before showing the panel; hiding the panel does not bring
					// the keyboard back.
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					faceView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 收起表情栏，原来是显示的返回true
	 */
	public boolean hideFaceView() {
		if (faceView != null && faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
