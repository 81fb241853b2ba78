/*
 * One block of an activity description: text plus an image with its width and height. It is
 * created empty and filled through setters; width and height stay 0 until set.
 */
package com.sylator.android.activityplatform.mode;

public class PartyDescription {

    private String content;
    private String content_img;
    private int img_width;
    private int img_height;

    public PartyDescription() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_img() {
        return content_img;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }
}
