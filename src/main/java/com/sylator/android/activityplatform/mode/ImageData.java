/*
 * Wraps a single image URL in a serializable bean that is created empty and filled later through
 * setUrl.
 */
package com.sylator.android.activityplatform.mode;

import java.io.Serializable;

public class ImageData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public ImageData() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
