package com.wv.mywheel.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    
    /**
     * Gets items count to wheel 返回列表数据
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index. 
     * 根据index返回字符串
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.  
     * If -1 is returned there will be used the default wheel width.
     * 返回最大的字符串长度
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
