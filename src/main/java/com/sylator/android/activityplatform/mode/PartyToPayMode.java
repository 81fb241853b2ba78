/*
 * Order details read before payment: ids, remaining, title, sign-up count, contact and amounts. No
 * constructor or setters are declared, so a new instance holds zeros and nulls.
 */
package com.sylator.android.activityplatform.mode;

public class PartyToPayMode {

    private int order_id;
    private int trade_id;
    private int remaining;
    private String activity_title;
    private String signup_num;
    private String mobile;
    private String customer_name;
    /**
     * Money values are doubles, while signup_num is a string and remaining is an int.
     */
    private double total_amount;
    private double surplus;

    public int getOrder_id() {
        return order_id;
    }

    public int getTrade_id() {
        return trade_id;
    }

    public int getRemaining() {
        return remaining;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getSignup_num() {
        return signup_num;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public double getSurplus() {
        return surplus;
    }
}
