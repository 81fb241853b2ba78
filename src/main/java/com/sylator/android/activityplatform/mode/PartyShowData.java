/*
 * One showcase entry with a title, an image and a tag id, readable only; a new instance has null
 * strings and tag_id 0.
 */
package com.sylator.android.activityplatform.mode;

public class PartyShowData {

    private String activity_title;
    private String show_img;
    private int tag_id;

    public String getActivity_title() {
        return activity_title;
    }

    public String getShow_img() {
        return show_img;
    }

    public int getTag_id() {
        return tag_id;
    }
}
