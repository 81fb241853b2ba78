package com.wv.mywheel.listener;

import com.wv.mywheel.view.WheelView;

/**
 * Wheel scrolled listener interface.全选滑动的监听
 * <p>The onScrollingStarted() and onScrollingFinished() methods
 * is called when the given wheel is started or finished scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * wheel开始滑动
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 选轮定位之后的回调结果
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
