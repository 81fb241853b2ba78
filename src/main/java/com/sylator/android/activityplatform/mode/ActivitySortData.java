/*
 * One category option: an id and a display name, both strings set once by the constructor.
 */
package com.sylator.android.activityplatform.mode;

public class ActivitySortData {

    private String sortId;
    private String sortName;

    public ActivitySortData(String sortId, String sortName) {
        this.sortId = sortId;
        this.sortName = sortName;
    }

    public String getSortId() {
        return sortId;
    }

    public String getSortName() {
        return sortName;
    }
}
