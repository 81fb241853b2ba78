/*
 * Serializable bean for one discover-page tile, with a plain getter and setter for each of its
 * five fields and no validation. Type decides whether show_id and link_url describe a show or an
 * advertisement.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

/**
 * 精选秀场（发现页图块）数据模型
 */
public class ChoicenessShow implements Serializable {
    /**
     * Fixed version id that Java serialization checks when reading stored tiles back.
     */
    private static final long serialVersionUID = 1L;
    private int show_id;//秀场id或广告id
    private String title;//标题
    private int type;//种类 1为广告
    private String show_img_url;//图片地址
    private String link_url;//广告链接

    public int getShow_id() {
        return show_id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getShow_img_url() {
        return show_img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setShow_id(int show_id) {
        this.show_id = show_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShow_img_url(String show_img_url) {
        this.show_img_url = show_img_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
