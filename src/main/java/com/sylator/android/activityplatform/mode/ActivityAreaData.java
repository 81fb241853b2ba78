/*
 * Holds one selectable region entry: its id, name and count text, all kept as Strings, plus a
 * selected flag.
 */
package com.sylator.android.activityplatform.mode;

public class ActivityAreaData {

    private String regionId;
    private String regionName;
    private String regionNum;

    private boolean isSelected;
    
    public ActivityAreaData() {

    }

    /**
     * Fills the fields through the setters, so any logic added to a setter also applies here. The
     * no-argument constructor leaves the Strings null and isSelected false.
     */
    public ActivityAreaData(String regionId,String regionName,String regionNum,boolean isSelected){
        setRegionId(regionId);
        setRegionName(regionName);
        setRegionNum(regionNum);
        setSelected(isSelected);
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionNum() {
        return regionNum;
    }

    public void setRegionNum(String regionNum) {
        this.regionNum = regionNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
