package com.sylator.android.msgplatform.presenter;

import com.sylator.android.common.presenter.AsyncPresenter;

/**
 * 调用消息推送的开关
 */
public interface IPushSwitchPresenter  {

	/**
	 * 加载开关状态
	 */
	void loadSwitch();

	/**
	 * 更改开关状态
	 * 
	 * @param pSwitch
	 */
	void setSwitch(int pSwitch, AsyncPresenter presenter);

}
