/*
 * One activity image with its id and full and small URLs, set once by the constructor;
 * AdvPartyDetailAdapter shows image_url in the detail banner.
 */
package com.sylator.android.activityplatform.mode;

import java.io.Serializable;

public class ImgData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int image_id;
    private String image_url;
    private String small_image_url;

    public ImgData(int image_id, String image_url, String small_image_url) {
        this.image_id = image_id;
        this.image_url = image_url;
        this.small_image_url = small_image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }
}
