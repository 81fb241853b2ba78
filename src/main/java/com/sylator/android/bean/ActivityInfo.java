/*
 * Holds an id and two text fields, with a compact brace format for logging.
 */
package com.sylator.android.bean;

public class ActivityInfo {
    private int id;
    private String activityInfo;
    private String activityCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(String activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(String activityCount) {
        this.activityCount = activityCount;
    }

    @Override
    public String toString() {
        // Values are written unquoted: id 3, info "a" and count "5" give
        // {id:3,activityInfo:a,activityCount:5}. The output is therefore not JSON, and a null
        // field prints as null.
        return "{" + "id:" + id + ",activityInfo:" + activityInfo + ",activityCount:" + activityCount + "}";
    }

}
