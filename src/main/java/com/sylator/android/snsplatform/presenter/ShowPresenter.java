/*
 * Contract for the presenter behind the followed-shows feed and discover page: loading feeds,
 * recommended shows and new-show info, following, deleting shows, praising, commenting and
 * deleting comments. Many methods take the list position, or the adapter's holder and model
 * objects, so an implementation can update the row in place. getSnsData pages with an offset and
 * timestamp, and takes a city id and coordinates for the query.
 */
package com.sylator.android.snsplatform.presenter;

import android.widget.PopupWindow;

import com.sylator.android.common.presenter.ICommonPresenter;
import com.sylator.android.snsplatform.adapter.AttentionShowAdapter;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.snsplatform.mode.ShowRecommendPerson;

import java.util.ArrayList;

/**
 * Extends ICommonPresenter, so implementations also give its common methods.
 */
public interface ShowPresenter extends ICommonPresenter {

	/**
	 * Loads the discover page, with no arguments.
	 */
	public void getDiscoverData();// 获取发现页面的数据

	/**
	 * 拉取关注列表秀
	 */
	public void getSnsData(int cityId,int offset,int timestamp,float lat,float lng);

	/**
	 * 关注/取消关注
	 */
	public void addAtttention(int userId, final int type, final int position,final int itemType,final ShowRecommendPerson showRecommendPerson);

	/**
	 * 删除该秀
	 */
	public void delShow(final int showId, final int position, final boolean isDelAttentionNoNet);

	/**
	 * 点赞
	 */
	public void praise(final int showId, final int type,
                       final int praiseCount, final int position,final int opType);

	/**
	 * 点赞，同时更新点赞对象和所在的秀
	 */
	public void praise(final int showId, final int type,
                       final int praiseCount, final int position,
                       final ShowPraise showPraise, final AttentionShow attentionShow,final int opType);

	/**
	 * 设置点赞值
	 */
	public int setPraiseValue(int praiseValue);

	/**
	 * 添加评论
	 */
	public void addComment(final int showId, final String content,
                           final int replayUserId, final int type,
                           final ShowComment showComment,
                           final AttentionShowAdapter.ShowViewHolder showViewHolder,
                           final AttentionShow attentionShow,
                           final PopupWindow popupWindow);

	/**
	 * 删除评论
	 */
	public void delCommentBySelf(final int commentId, final int position,
                                 final ShowComment comment, ArrayList<ShowComment> list);

	/**
	 * 拉取推荐秀
	 */
	public void getShowRecommend();

	/**
	 * 获取最新秀信息
	 */
	public void getNewShowsInfo();

}
