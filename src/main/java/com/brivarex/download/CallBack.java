package com.brivarex.download;

import java.util.Observer;

/**
 * 下载状态回调：下载结束（成功或失败）时以 StateInfo 为被观察者调用 update。
 */
public interface CallBack extends Observer {
}
