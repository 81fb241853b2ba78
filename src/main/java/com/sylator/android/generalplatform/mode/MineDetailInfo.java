/*
 * Serializable holder for one user's profile details, such as nickname, images, counts, shop link
 * and several int flags. UserInfoFragment reads a shared instance from
 * EGApplication.mineDetailInfo and hands it to its presenter. The class only stores values; each
 * getter or setter reads or writes one field without validation.
 */
package com.sylator.android.generalplatform.mode;

import java.io.Serializable;

public class MineDetailInfo implements Serializable{
	/**
	 * Must stay fixed so that instances serialized earlier still deserialize after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Id of the profile owner; UserInfoFragment builds its request from the login info's id, not
	 * from this field.
	 */
	private int user_id;
    /**
     * With the no-arg constructor, the String fields here start as null, so readers must handle
     * null.
     */
    private String user_nick;
    private String user_large;
    private String user_avatar;
    /**
     * sex, age and relation are plain ints with no range checks, so any int, including a negative
     * one, is accepted.
     */
    private int sex;
    private int age;
    private String description;
    private String background_url;
    private int relation;
    /**
     * The counters start at 0 with the no-arg constructor, and no setter checks them.
     */
    private int attention_num;
    private int fans_num;
    private int show_num;
    private String address;
    /**
     * The flag-like ints start at 0 with the no-arg constructor; the class gives their values no
     * other meaning.
     */
    private int is_recommended;
    private int is_staff;
    private int shop_id;
    private String shop_name;
    private int is_shield;
    private int is_organizer;

    /**
     * Leaves every field at its default; fields are then filled one at a time through the setters.
     */
    public MineDetailInfo() {
    }

    /**
     * Takes all nineteen fields in declaration order. Many neighbouring parameters share a type,
     * so swapping two int or two String arguments still compiles; match the order exactly.
     */
    public MineDetailInfo(int user_id, String user_nick, String user_large, String user_avatar, int sex, int age, String description, String background_url, int relation, int attention_num, int fans_num, int show_num, String address, int is_recommended, int is_staff, int shop_id, String shop_name, int is_shield, int is_organizer) {
        // Assigns the fields directly, so it does not go through the setters.
        this.user_id = user_id;
        this.user_nick = user_nick;
        this.user_large = user_large;
        this.user_avatar = user_avatar;
        this.sex = sex;
        this.age = age;
        this.description = description;
        this.background_url = background_url;
        this.relation = relation;
        this.attention_num = attention_num;
        this.fans_num = fans_num;
        this.show_num = show_num;
        this.address = address;
        this.is_recommended = is_recommended;
        this.is_staff = is_staff;
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.is_shield = is_shield;
        this.is_organizer = is_organizer;
    }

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

    public String getUser_large() {
        return user_large;
    }

    public void setUser_large(String user_large) {
        this.user_large = user_large;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(int attention_num) {
        this.attention_num = attention_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(int is_recommended) {
        this.is_recommended = is_recommended;
    }

    public int getIs_staff() {
        return is_staff;
    }

    public void setIs_staff(int is_staff) {
        this.is_staff = is_staff;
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

    public int getIs_shield() {
        return is_shield;
    }

    public void setIs_shield(int is_shield) {
        this.is_shield = is_shield;
    }

    public int getIs_organizer() {
        return is_organizer;
    }

    public void setIs_organizer(int is_organizer) {
        this.is_organizer = is_organizer;
    }
}
