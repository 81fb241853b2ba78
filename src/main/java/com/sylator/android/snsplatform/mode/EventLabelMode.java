/*
 * Describes one selectable activity tag tied to a shop: the tag id and name, the shop it belongs
 * to, the activity start time, whether selection is allowed, and a local selected flag. The
 * selected flag is set by neither constructor's arguments and is not printed by toString.
 */
package com.sylator.android.snsplatform.mode;

/**
 * 活动标签
 */
public class EventLabelMode {
    /**
     * 此店铺是否选中
     */
    private boolean isshopselected=true;
    private int tag_id;
    private String tag_name;
    private int timestamp;
    /**
     * Kept apart from the boolean selected state; nothing here stops setSelected(true) on a tag
     * whose is_allow_select forbids it.
     */
    private int is_allow_select;//是否允许选择
    private String activity_begin_time;//活动开始时间
    private int shop_id;//活动所属门店ID
    private String shop_name;//活动所属门店名称
    
    /**
     * The field initializer runs before either constructor body, so every new instance starts
     * selected.
     */
    public EventLabelMode() {
        super();
    }

    /**
     * Fills only the listed fields; the selected flag keeps its default of true.
     */
    public EventLabelMode(int tag_id, String tag_name, int timestamp,
            int is_allow_select, String activity_begin_time, int shop_id,
            String shop_name) {
        super();
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.timestamp = timestamp;
        this.is_allow_select = is_allow_select;
        this.activity_begin_time = activity_begin_time;
        this.shop_id = shop_id;
        this.shop_name = shop_name;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getIs_allow_select() {
        return is_allow_select;
    }

    public void setIs_allow_select(int is_allow_select) {
        this.is_allow_select = is_allow_select;
    }

    public String getActivity_begin_time() {
        return activity_begin_time;
    }

    public void setActivity_begin_time(String activity_begin_time) {
        this.activity_begin_time = activity_begin_time;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    /**
     * Reports the selected flag, true unless setSelected(false) was called.
     */
    public boolean getSelected() {
        return isshopselected;
    }

    public void setSelected(boolean select) {
        this.isshopselected = select;
    }

    @Override
    public String toString() {
        // Omits the selected flag.
        return "EventLabelMode [tag_id=" + tag_id + ", tag_name=" + tag_name
                + ", timestamp=" + timestamp + ", is_allow_select="
                + is_allow_select + ", activity_begin_time="
                + activity_begin_time + ", shop_id=" + shop_id + ", shop_name="
                + shop_name + "]";
    }
}
