/*
 * Declares the add-friend screen's presenter operations on top of ICommonPresenter: loading
 * suggested users, following a user, and a paged search whose result widgets the caller passes in.
 */
package com.sylator.android.snsplatform.presenter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.common.presenter.ICommonPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public interface AddFriendPresenter extends ICommonPresenter{
	/**
	 * 获取推荐数据
	 */
	public void getRecommendFriendInfo();
	
	/**
	 * 添加关注
	 */
	public void addAtttention(int userId,int type,int position,int gotoType);
	
	/**
	 * 获取搜索结果
	 */
	public void getSearchResult(String content,int timestamp,int offset,int limit,RelativeLayout resultLayout,TextView promptTxt,PullToRefreshGridView gridView);

}
