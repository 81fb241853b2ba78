/*
 * Builds PropertyValuesHolders that animate a View's scale and translation properties by name,
 * with the float values passed straight through.
 */
package com.sylator.android.utils;

import android.animation.PropertyValuesHolder;

public class AnimatorUtils {

	public static PropertyValuesHolder scaleX(float... values) {
		return PropertyValuesHolder.ofFloat("scaleX", values);
	}

	public static PropertyValuesHolder scaleY(float... values) {
		return PropertyValuesHolder.ofFloat("scaleY", values);
	}

	public static PropertyValuesHolder translationX(float... values) {
		return PropertyValuesHolder.ofFloat("translationX", values);
	}

	public static PropertyValuesHolder translationY(float... values) {
		return PropertyValuesHolder.ofFloat("translationY", values);
	}
}
