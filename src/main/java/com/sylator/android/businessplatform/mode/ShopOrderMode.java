/*
 * Holds the data for booking a seat at a shop: the seat and seat configuration ids, booking time
 * and price, party size and the customer's mobile and sex, together with lists of SeatConfigMode
 * and StaffMode entries. It is a plain bean with no parcel support and no checks, and every setter
 * stores its argument as given.
 */
package com.sylator.android.businessplatform.mode;

import com.sylator.android.common.mode.StaffMode;

import java.util.List;

/**
 * 商家预约实体Bean
 */
public class ShopOrderMode {
    /**
     * max_person is held as a String, unlike seat_id and sconfig_id, which are ints.
     */
    private String max_person;
    /**
     * book_time is a long and book_price a float; no unit conversion or rounding is applied here.
     */
    private long book_time;
    private float book_price;
    private int seat_id;
    private String seat_name;
    private int sconfig_id;
    private String shop_name;
    private String mobile;
    /**
     * sex is a bare int with no mapping to named values in this class.
     */
    private int sex;

    /**
     * Both lists are stored by reference and stay null until set.
     */
    private List<SeatConfigMode> seat_config_list;
    private List<StaffMode> staff_list;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(int seat_id) {
        this.seat_id = seat_id;
    }

    public int getSconfig_id() {
        return sconfig_id;
    }

    public void setSconfig_id(int sconfig_id) {
        this.sconfig_id = sconfig_id;
    }

    public String getSeat_name() {
        return seat_name;
    }

    public void setSeat_name(String seat_name) {
        this.seat_name = seat_name;
    }

    public String getMax_person() {
        return max_person;
    }

    public void setMax_person(String max_person) {
        this.max_person = max_person;
    }

    public long getBook_time() {
        return book_time;
    }

    public void setBook_time(long book_time) {
        this.book_time = book_time;
    }

    public float getBook_price() {
        return book_price;
    }

    public void setBook_price(float book_price) {
        this.book_price = book_price;
    }

    public List<SeatConfigMode> getSeat_config_list() {
        return seat_config_list;
    }

    public void setSeat_config_list(List<SeatConfigMode> seat_config_list) {
        this.seat_config_list = seat_config_list;
    }

    public List<StaffMode> getStaff_list() {
        return staff_list;
    }

    public void setStaff_list(List<StaffMode> staff_list) {
        this.staff_list = staff_list;
    }
}
