/*
 * Contract for a settings presenter: builds its view, posts a receive-message setting and fetches
 * profile info.
 */
package com.sylator.android.paopao.presenter;

import java.util.Map;

public interface IPPsettingPresenter {
    public void createView();

    public void setRecvMsg(String url, Map<String, String> params);

    public void getPPinfo(String url);
}
