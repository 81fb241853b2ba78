/*
 * Plain, non-serializable record for one show entry: an id, an image string and an int timestamp,
 * with accessors and a toString that lists all three.
 */
package com.sylator.android.generalplatform.mode;

public class MyShow {

    private int show_id;
    private String show_img;
    /**
     * A 32-bit int holds at most 2147483647, and the class does no date conversion.
     */
    private int timestamp;
    public MyShow() {
    }

    public MyShow(int show_id, String show_img, int timestamp) {
        this.show_id = show_id;
        this.show_img = show_img;
        this.timestamp = timestamp;
    }

    public int getShow_id() {
        return show_id;
    }

    public void setShow_id(int show_id) {
        this.show_id = show_id;
    }

    public String getShow_img() {
        return show_img;
    }

    public void setShow_img(String show_img) {
        this.show_img = show_img;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // For id 7, image "a.png" and timestamp 100, this returns MyShow [show_id=7,
        // show_img=a.png, timestamp=100]; a null image prints as null.
        return "MyShow [show_id=" + show_id + ", show_img=" + show_img
                + ", timestamp=" + timestamp + "]";
    }
}
