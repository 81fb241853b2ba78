/*
 * Contract for presenters that build a photo view, load device photos and upload an avatar image.
 */
package com.sylator.android.paopao.presenter;

import java.util.Map;

public interface IPPEditPhotoPresenter {
    public void createView();

    public void getPhotoData();

    public void postUserHeadData(String url, String imgPath, String fileField, Map<String, String> params);
}
