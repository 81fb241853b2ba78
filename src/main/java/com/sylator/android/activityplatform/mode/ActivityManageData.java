/*
 * Holds one participant record for managing an activity: the user's profile (id, nick, sex, age,
 * avatar, description, mobile, appellation), the order behind the entry (order id, trade number,
 * amount, pay mode, status, cancel flag) and per-activity counters. It has only the default
 * constructor, so each instance starts with zeros and nulls and is filled field by field through
 * setters.
 */
package com.sylator.android.activityplatform.mode;

public class ActivityManageData {
    
     /**
      * sex and age are ints with no range checks, so an unset record reports 0 for both.
      */
     private int sex;
     private int age;

     private String user_avatar;
     private String description;
     private String mobile;
     private String user_nick;
     private String appellation;
     
     /**
      * order_id and activity_trade_no are Strings while user_id is an int, so the identifiers are
      * not all of one type.
      */
     private String order_id;
     private String activity_trade_no;
     private int status;
     /**
      * is_recommended, is_called and is_cancel are int flags that default to 0 and hold whatever
      * number was set.
      */
     private int is_recommended;
     private int is_called;
     /**
      * feman_join_num and man_join_num are separate counters, and nothing here keeps them
      * consistent with any total.
      */
     private int feman_join_num;
     private int man_join_num;
     private int activity_status;
     private int pay_mode;
     /**
      * order_amount is the only double field; every other number in the class is an int.
      */
     private double order_amount;
     private int is_cancel;
     private int user_id;
     /**
      * The user_id accessors come first in the class but behave like all the others: a plain read
      * and a plain write.
      */
     public int getUser_id() {
          return user_id;
     }

     public void setUser_id(int user_id) {
          this.user_id = user_id;
     }

     public String getUser_nick() {
          return user_nick;
     }

     public void setUser_nick(String user_nick) {
          this.user_nick = user_nick;
     }

     public int getSex() {
          return sex;
     }

     public void setSex(int sex) {
          this.sex = sex;
     }

     public int getAge() {
          return age;
     }

     public void setAge(int age) {
          this.age = age;
     }

     public String getUser_avatar() {
          return user_avatar;
     }

     public void setUser_avatar(String user_avatar) {
          this.user_avatar = user_avatar;
     }

     public String getDescription() {
          return description;
     }

     public void setDescription(String description) {
          this.description = description;
     }

     public int getIs_recommended() {
          return is_recommended;
     }

     public void setIs_recommended(int is_recommended) {
          this.is_recommended = is_recommended;
     }

     public int getStatus() {
          return status;
     }

     public void setStatus(int status) {
          this.status = status;
     }

     public String getMobile() {
          return mobile;
     }

     public void setMobile(String mobile) {
          this.mobile = mobile;
     }

     public int getIs_called() {
          return is_called;
     }

     public void setIs_called(int is_called) {
          this.is_called = is_called;
     }

     public String getOrder_id() {
          return order_id;
     }

     public void setOrder_id(String order_id) {
          this.order_id = order_id;
     }

     public String getActivity_trade_no() {
          return activity_trade_no;
     }

     public void setActivity_trade_no(String activity_trade_no) {
          this.activity_trade_no = activity_trade_no;
     }

     public double getOrder_amount() {
          return order_amount;
     }

     public void setOrder_amount(double order_amount) {
          this.order_amount = order_amount;
     }

     public String getAppellation() {
          return appellation;
     }

     public void setAppellation(String appellation) {
          this.appellation = appellation;
     }

     public int getMan_join_num() {
          return man_join_num;
     }

     public void setMan_join_num(int man_join_num) {
          this.man_join_num = man_join_num;
     }

     public int getFeman_join_num() {
          return feman_join_num;
     }

     public void setFeman_join_num(int feman_join_num) {
          this.feman_join_num = feman_join_num;
     }

     public int getPay_mode() {
          return pay_mode;
     }

     public void setPay_mode(int pay_mode) {
          this.pay_mode = pay_mode;
     }

     public int getActivity_status() {
          return activity_status;
     }

     public void setActivity_status(int activity_status) {
          this.activity_status = activity_status;
     }

     public int getIs_cancel() {
          return is_cancel;
     }

     public void setIs_cancel(int is_cancel) {
          this.is_cancel = is_cancel;
     }


}
