/*
 * Serializable value object for one bubble in the user's bubble list. It carries the owning
 * activity's title and image, the bubble's content and picture, and gift fields such as amount,
 * title, price and image. Every field is read through a getter. is_read is the only field with a
 * setter, so the read flag can change in place while everything else stays as it arrived.
 */
package com.sylator.android.paopao.bean;

import java.io.Serializable;

/**
 * 我的泡泡列表中的一个泡泡
 */
public class PaoPao implements Serializable {
    /**
     * Fixed version id that Java serialization checks on read, so bubbles serialized earlier still
     * load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private int paopao_id;//泡泡id
    private int paopao_type;//泡泡种类
    private int active_id;//所属活动id
    private String active_title;//活动标题
    private String active_image;//活动图片
    private int is_read;//是否已读:0:未读;1:已读
    private String get_paopao_time;//获得泡泡的时间
    private String content;//泡泡内容
    private String paopao_img;//泡泡图片
    private int amount;//金额
    private String title;//标题
    private String price;//价格
    private String image;//礼物图片
    private String msg;//提示消息
    private String click_url;//点击打开的地址

    public int getPaopao_id() {
        return paopao_id;
    }

    public int getPaopao_type() {
        return paopao_type;
    }

    public int getActive_id() {
        return active_id;
    }

    public String getActive_title() {
        return active_title;
    }

    public String getActive_image() {
        return active_image;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getGet_paopao_time() {
        return get_paopao_time;
    }

    public String getContent() {
        return content;
    }

    public String getPaopao_img() {
        return paopao_img;
    }

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getMsg() {
        return msg;
    }

    public String getClick_url() {
        return click_url;
    }
}
