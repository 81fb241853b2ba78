/*
 * Declares the paged user-list loads, the paged load from a caller-built url and the follow action
 * that a presenter offers on top of ICommonPresenter.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

public interface FansAndAttentionPresenter extends ICommonPresenter {

	public void getFans(int fromId, int offset, int timestamp);

	public void getAttention(int fromId, int offset, int timestamp);

	public void addAtttention(int attentionId, int type, int position);

	public void getUp(int showId, int offset, int timestamp);

	public void getRecommed(int recommedId, int offset, int timestamp);

	public void getRegistors(String activityId, int type, int offset, boolean isLoadMore);

	public void getUserList(String url, int offset, int timestamp);

}
