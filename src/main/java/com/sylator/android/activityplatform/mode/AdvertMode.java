/*
 * One banner advert. No constructor or setters are declared, so an instance made with new holds
 * null strings and advert_id 0; AdvViewPagerAdapter reads img_url, link_url and title.
 */
package com.sylator.android.activityplatform.mode;

public class AdvertMode {

    private int advert_id;
    private String title;
    private String img_url;
    private String link_url;

    public int getAdvert_id() {
        return advert_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
