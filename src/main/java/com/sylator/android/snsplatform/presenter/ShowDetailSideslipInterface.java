package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

/**
 * 秀详情业务操作接口类
 */
public interface ShowDetailSideslipInterface extends ICommonPresenter{

}
