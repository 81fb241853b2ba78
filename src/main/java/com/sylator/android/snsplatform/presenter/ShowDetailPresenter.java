/*
 * Presenter contract for a show's detail screen: paging comments, adding and self-deleting
 * comments, following users, praising, and deleting shows. Several methods take a list position
 * alongside the ids.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;
import com.sylator.android.snsplatform.mode.ShowComment;

public interface ShowDetailPresenter extends ICommonPresenter {
	void getCommnetData(String url,int type, int timestamp, int position);

	void addComment(final int showId, final String content, int replyUserId, int type,ShowComment showComment);
	
	void addAtttention(int userId, int type, boolean isFromMyShow);
	
	void delCommentBySelf(int commentId, int position,final ShowComment showComment);

	void praise(int showId, int type, int praiseCount);

	void delShow(int showId, int position);
}
