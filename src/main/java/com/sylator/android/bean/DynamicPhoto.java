/*
 * Describes one image attached to a dynamic post, namely its ids, type, full and thumbnail URLs,
 * uploader, creation time and sort code, all as strings, and can travel either as an Android
 * Parcel or as a Java-serialized object. The parcel path writes the eight strings in a fixed
 * order, and CREATOR rebuilds an instance by reading them back in that same order.
 */
package com.sylator.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 动态照片属性字段实体类
 * 
 */
public class DynamicPhoto implements Parcelable, Serializable {

    private String dyimages_id;// 动态图片id
    private String dynamics_id;// 动态id
    private String type;// 图片类型
    private String images_url;// 图片Url
    private String small_img_url;// 图片缩略图
    private String createuser_id;// 创建或上传人id
    private String create_date;// 创建时间
    /**
     * Held as a string, so sorting by it compares text unless the caller converts it first; for
     * example "10" sorts before "9".
     */
    private String sort_code;// 排序编号

    public String getDyimages_id() {
        return dyimages_id;
    }

    public void setDyimages_id(String dyimages_id) {
        this.dyimages_id = dyimages_id;
    }

    public String getDynamics_id() {
        return dynamics_id;
    }

    public void setDynamics_id(String dynamics_id) {
        this.dynamics_id = dynamics_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImages_url() {
        return images_url;
    }

    public void setImages_url(String images_url) {
        this.images_url = images_url;
    }

    public String getSmall_img_url() {
        return small_img_url;
    }

    public void setSmall_img_url(String small_img_url) {
        this.small_img_url = small_img_url;
    }

    public String getCreateuser_id() {
        return createuser_id;
    }

    public void setCreateuser_id(String createuser_id) {
        this.createuser_id = createuser_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getSort_code() {
        return sort_code;
    }

    public void setSort_code(String sort_code) {
        this.sort_code = sort_code;
    }

    @Override
    public String toString() {
        // Lists all eight fields for logging.
        return "DynamicPhoto [dyimages_id=" + dyimages_id + ", dynamics_id="
                + dynamics_id + ", type=" + type + ", images_url="
                + images_url + ", small_img_url=" + small_img_url
                + ", createuser_id=" + createuser_id + ", create_date="
                + create_date + ", sort_code=" + sort_code + "]";
    }

    @Override
    public int describeContents() {
        // Zero: the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format createFromParcel reads; reordering or inserting a field here
        // without the same change there puts every later value into the wrong field.
        dest.writeString(dyimages_id);
        dest.writeString(dynamics_id);
        dest.writeString(type);
        dest.writeString(images_url);
        dest.writeString(small_img_url);
        dest.writeString(createuser_id);
        dest.writeString(create_date);
        dest.writeString(sort_code);
    }

    public static final Parcelable.Creator<DynamicPhoto> CREATOR = new Parcelable.Creator<DynamicPhoto>() {
        // Returns an array of nulls of the given size for the platform to fill.
        public DynamicPhoto[] newArray(int size) {
            return new DynamicPhoto[size];
        }

        @Override
        public DynamicPhoto createFromParcel(Parcel source) {
            // Uses the no-argument constructor and then writes the private fields directly, which
            // compiles because this anonymous class is nested inside DynamicPhoto.
            DynamicPhoto bean = new DynamicPhoto();
            bean.dyimages_id = source.readString();
            bean.dynamics_id = source.readString();
            bean.type = source.readString();
            bean.images_url = source.readString();
            bean.small_img_url = source.readString();
            bean.createuser_id = source.readString();
            bean.create_date = source.readString();
            bean.sort_code = source.readString();
            return bean;
        }
    };
}
