/*
 * Declares taking a picture and handling the activity result with a target class.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;

public interface ICameraPresenter {

	public void takePicture();

	public void dealPicture(int requestCode, int resultCode, Intent data, Class<?> clz);

}
