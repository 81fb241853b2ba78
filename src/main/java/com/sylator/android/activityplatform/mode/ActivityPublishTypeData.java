/*
 * Holds one activity type, an int id and a String name, and implements Parcelable so it can be
 * carried in the type list that ActivityPublishIndexData writes with writeList.
 */
package com.sylator.android.activityplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityPublishTypeData implements Parcelable{

    private int type_id;
    private String type_name;
    
    
    public int getType_id() {
        return type_id;
    }
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
    public String getType_name() {
        return type_name;
    }
    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
    
    
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Written as an int and then a String; createFromParcel reads them back in that same
        // order, so the two must always change together.
        dest.writeInt(type_id);
        dest.writeString(type_name);
    }

    public static final Parcelable.Creator<ActivityPublishTypeData> CREATOR = new Creator<ActivityPublishTypeData>() {
        public ActivityPublishTypeData[] newArray(int size) {
            return new ActivityPublishTypeData[size];
        }

        public ActivityPublishTypeData createFromParcel(Parcel in) {
            ActivityPublishTypeData bean = new ActivityPublishTypeData();
            bean.type_id = in.readInt();
            bean.type_name = in.readString();
            return bean;
        }
    };  
    
    /**
     * 0 means no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    } 
}
