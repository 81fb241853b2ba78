/*
 * Contract for a presenter that builds the avatar-editing view and uploads a chosen image file.
 */
package com.sylator.android.paopao.presenter;

import java.util.Map;

public interface IPPEditUserHeadPresenter {
    public void createView();

    public void postUserHeadData(String url, String imgPath, String fileField,
                                 Map<String, String> params);
}
