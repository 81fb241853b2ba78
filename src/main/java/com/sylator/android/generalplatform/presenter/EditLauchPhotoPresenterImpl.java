/*
 * Presents the launch-photo edit screen by building an EditLauchPhotoView for this context in
 * createView and running its onCreate.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.generalplatform.view.EditLauchPhotoView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;

public class EditLauchPhotoPresenterImpl implements IEditLauchPhotoPresenter {

    private EditLauchPhotoView editLauchPhotoView;
    private Context mContext;
    private EGHttp mEGHttp;

    public EditLauchPhotoPresenterImpl(Context mContext, String tag) {
        this.mContext = mContext;
        // The HTTP helper is created once, with the caller's tag, when the presenter is
        // constructed.
        this.mEGHttp = new EGHttpImpl(mContext, tag);
    }

    @Override
    public void createView() {
        editLauchPhotoView = new EditLauchPhotoView(mContext, this);
        editLauchPhotoView.onCreate();
    }

}
