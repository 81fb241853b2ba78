package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;
import com.sylator.android.snsplatform.mode.ShowComment;

/**
 * Contract for the show detail screen: loading and managing comments, follow state, praise and
 * deleting a show.
 */
public interface ShowDetailPresenter extends ICommonPresenter {
	void getCommnetData(String url,int showId, int timestamp, int offset);

	void addComment(final int friendId, final String content, int parentId, int showId,ShowComment showComment);
	
	void addAtttention(int friendId, int userId, boolean isAttention);
	
	void delCommentBySelf(int commentId, int showId,final ShowComment showComment);

	void praise(int type, int showId, int praise_count);

	void delShow(int showId, int position);
}
