/*
 * Declares the show-detail network actions on top of ICommonPresenter: paged comment loading,
 * posting and deleting comments, praise, show deletion and following. Its signatures match the
 * methods of the same names in ShowDetailPresenterImpl.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;
import com.sylator.android.snsplatform.mode.ShowComment;

public interface ShowDetailSideslipAdapterInterface extends ICommonPresenter {
    public void getCommnetData(String url, int type, int timestamp, int position);

    public void addComment(int showId, String content, int replyUserId, int type,
                           ShowComment showComment);

    public void praise(int showId, int type, int praiseCount);

    public void delShow(int showId, int position);

    public void addAtttention(int userId, int type, boolean isFromMyShow);

    public void delCommentBySelf(int commentId, int position, ShowComment showComment);
}
