/*
 * Read-only record of a shop choice whose snake_case fields have no constructor or setters, so
 * they stay 0 or null unless filled from outside the class.
 */
package com.sylator.android.activityplatform.mode;

public class ShopChoicenesData {

    private int shop_id;
    private String shop_name;
    private String logo_img_url;
    private int is_activity;

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getLogo_img_url() {
        return logo_img_url;
    }

    public int getIs_activity() {
        return is_activity;
    }
}
