/*
 * Holds one recommended shop; with no setters, every field keeps the value given to the
 * constructor.
 */
package com.sylator.android.activityplatform.mode;

import java.util.List;

public class RecommendData {

    /**
     * Shop id, type, city id and city name are stored but have no getter here, so only the name,
     * show number, logo URL and tags can be read back.
     */
    private String shopId;
    private String shopName;
    private String shopType;
    private String showNumber;
    private String cityId;
    private String cityName;
    private String logoUrl;
    private List<TagData> tagList;

    public RecommendData(String shopId, String shopName, String shopType, String showNumber, String cityId, String cityName, String logoUrl, List<TagData> tagList) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.shopType = shopType;
        this.showNumber = showNumber;
        this.cityId = cityId;
        this.cityName = cityName;
        this.logoUrl = logoUrl;
        this.tagList = tagList;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShowNumber() {
        return showNumber;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<TagData> getTagList() {
        return tagList;
    }
}
