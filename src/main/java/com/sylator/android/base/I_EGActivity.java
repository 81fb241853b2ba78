/*
 * Navigation contract implemented by EGActivity: start a screen by class or intent, optionally
 * with a request code or extras, or start one and finish the caller.
 */
package com.sylator.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface I_EGActivity {
	void showActivity(Activity aty, Class<?> cls);

	void showActivity(Activity aty, Intent it);

	void showActivity(Activity aty, Class<?> cls, int requestCode);

	void showActivity(Activity aty, Class<?> cls, Bundle b);

	void showActivity(Activity aty, Class<?> cls, int requestCode, Bundle b);




	void showAndFinishActivity(Activity aty, Class<?> cls);

	void showAndFinishActivity(Activity aty, Intent it);

	void showAndFinishActivity(Activity aty, Class<?> cls, Bundle b);
}
