/*
 * A Switch subclass with only the two standard view constructors, so it can be used under its own
 * name in layouts.
 */
package com.sylator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
