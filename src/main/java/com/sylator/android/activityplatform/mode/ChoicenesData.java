/*
 * Summary of one featured activity for a list row. No constructor or setters are declared, so a
 * plain new instance has null strings and activity_id 0; pay_cost is held as a string, not a
 * number.
 */
package com.sylator.android.activityplatform.mode;

public class ChoicenesData {

    private int activity_id;
    private String activity_img;
    private String activity_title;
    private String activity_date;
    private String shop_name;
    private String pay_cost;

    public int getActivity_id() {
        return activity_id;
    }

    public String getActivity_img() {
        return activity_img;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getActivity_date() {
        return activity_date;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPay_cost() {
        return pay_cost;
    }
}
