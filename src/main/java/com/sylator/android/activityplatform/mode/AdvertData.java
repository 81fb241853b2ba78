/*
 * Holds one advert entry as five Strings: id, position, image URL, navigate URL and province id.
 */
package com.sylator.android.activityplatform.mode;

/**
 *广告model
 */

public class AdvertData {
    
    /**
     * position is a String, so comparing positions is a text comparison.
     */
    private String advertId;
    private String position;
    private String imgUrl;
    private String navigateUrl;
    private String provinceId;
    
    /**
     * This is the only constructor, so every AdvertData needs all five values up front. It stores
     * them through the setters, and any null argument is kept as null.
     */
    public AdvertData(String advertId,String position,String imgUrl,String navigateUrl,String provinceId){
        setAdvertId(advertId);
        setPosition(position);
        setImgUrl(imgUrl);
        setNavigateUrl(navigateUrl);
        setProvinceId(provinceId);
    }

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNavigateUrl() {
        return navigateUrl;
    }

    public void setNavigateUrl(String navigateUrl) {
        this.navigateUrl = navigateUrl;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

   
    
}
