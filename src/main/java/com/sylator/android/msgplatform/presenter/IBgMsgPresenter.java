package com.sylator.android.msgplatform.presenter;

import com.sylator.android.common.presenter.AsyncPresenter;

/**
 * 获取各模块未读消息数
 */
public interface IBgMsgPresenter  {

	/**
	 * 获取运营未读消息
	 * 
	 * @param token
	 */
	void loadOperMsg(String token, AsyncPresenter dataListener);

	/**
	 * 获取活动未读消息
	 * 
	 * @param token
	 */
	void loadActivityMsg(String token, AsyncPresenter dataListener);

	/**
	 * 获取订单消息
	 * 
	 * @param token
	 */
	void loadOrderMsg(String token, AsyncPresenter dataListener);

	/**
	 * 获取全局消息数
	 * 
	 * @param token
	 */
	void loadMsgNum(String token, AsyncPresenter dataListener);

	/**
	 * 导航栏消息-展会群聊
	 * 
	 * @param token
	 */
	void loadShowTabMsg(String token, AsyncPresenter dataListener);

	/**
	 * 导航栏消息-私聊
	 * 
	 * @param token
	 */
	void loadPrivateChatMsg(String token, AsyncPresenter dataListener);

	/**
	 * 导航栏消息-消息
	 * 
	 * @param token
	 */
	void loadMsgTabMsg(String token, AsyncPresenter dataListener);

	/**
	 * 获取社交消息
	 * 
	 * @param token
	 */
	void loadSnsMsg(String token, AsyncPresenter dataListener);

}
