/*
 * Holds one attention-list entry: id and sex as ints; name, image URL, level, timestamp and
 * distance as Strings; and an online flag. It is filled either through the all-fields constructor
 * or field by field through setters, and toString lists every field for logging.
 */
package com.sylator.android.bean;

public class AttentionData {
    private int paopaoId;
    private String paopaoName;

    private String imageUrl;

    private String sdf;
    private int sex;
    private String levelName;
    private String timeStamp;
    /**
     * Distance is stored as text, so comparing or sorting by distance needs parsing first.
     */
    private String distance;

    private boolean isOnline;

    /**
     * Leaves the ints at 0, the Strings at null and isOnline false.
     */
    public AttentionData() {
    }

    /**
     * Arguments are stored by position. Several of them are adjacent Strings, so swapping two of
     * those still compiles but stores the wrong values.
     */
    public AttentionData(int paopaoId, String paopaoName, String imageUrl, String sdf, int sex, String levelName, String timeStamp, String distance, boolean isOnline) {
        this.paopaoId = paopaoId;
        this.paopaoName = paopaoName;

        this.imageUrl = imageUrl;
        this.sdf = sdf;
        this.sex = sex;
        this.levelName = levelName;
        this.timeStamp = timeStamp;
        this.distance = distance;

        this.isOnline = isOnline;
    }

    public int getPaopaoId() {
        return paopaoId;
    }

    public void setPaopaoId(int paopaoId) {
        this.paopaoId = paopaoId;
    }

    public String getPaopaoName() {
        return paopaoName;
    }

    public void setPaopaoName(String paopaoName) {
        this.paopaoName = paopaoName;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSdf() {
        return sdf;
    }

    public void setSdf(String sdf) {
        this.sdf = sdf;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The getter and setter follow the JavaBean boolean pattern, so bean tools see a property
     * named online while the field is isOnline.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    @Override
    public String toString() {
        return "AttentionData [paopaoId=" + paopaoId + ", paopaoName="
                + paopaoName + ", imageUrl=" + imageUrl
                + ", sdf=" + sdf + ", sex=" + sex + ", levelName="
                + levelName + ", timeStamp=" + timeStamp + ", distance=" + distance + ", isOnline=" + isOnline + "]";
    }

}
