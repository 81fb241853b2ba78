/*
 * Carries the data for starting an activity publish: an organizer flag, minimum and maximum join
 * counts, a join_num_diff value and a list of activity types. It can be passed between Android
 * components as a Parcelable. writeToParcel and the CREATOR must write and read the same fields in
 * the same order: four ints, then the list.
 */
package com.sylator.android.activityplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActivityPublishIndexData implements Parcelable {

//    is_organizer 用户是否是举办方
//    join_num_min 参加活动的人数最小值
//    join_num_max 参加活动的人数最大值
//    type_list 活动类型


    private int is_organizer;
    private int join_num_min;
    private int join_num_max;
    private int join_num_diff;

    private List<ActivityPublishTypeData> type_list ;
    
    /**
     * The write order here is the read order in createFromParcel. A new field must be added at the
     * same position in both, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(is_organizer);
        dest.writeInt(join_num_min);
        dest.writeInt(join_num_max);
        dest.writeInt(join_num_diff);
        dest.writeList(type_list);
    }

    public static final Parcelable.Creator<ActivityPublishIndexData> CREATOR = new Creator<ActivityPublishIndexData>() {
        public ActivityPublishIndexData[] newArray(int size) {
            return new ActivityPublishIndexData[size];
        }

        public ActivityPublishIndexData createFromParcel(Parcel in) {
            ActivityPublishIndexData bean = new ActivityPublishIndexData();
            bean.is_organizer = in.readInt();
            bean.join_num_min = in.readInt();
            bean.join_num_max = in.readInt();
            bean.join_num_diff = in.readInt();
            
            // A new ArrayList is always made before reading, so a rebuilt object never has a null
            // type_list; readList fills it with ActivityPublishTypeData items using this class
            // loader.
            bean.type_list = new ArrayList<ActivityPublishTypeData>(); 
            in.readList(bean.type_list, getClass().getClassLoader());
            return bean;
        }
    };  
    
    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    } 

    public int getIs_organizer() {
        return is_organizer;
    }

    public void setIs_organizer(int is_organizer) {
        this.is_organizer = is_organizer;
    }

    public int getJoin_num_min() {
        return join_num_min;
    }

    public void setJoin_num_min(int join_num_min) {
        this.join_num_min = join_num_min;
    }

    public int getJoin_num_max() {
        return join_num_max;
    }

    public void setJoin_num_max(int join_num_max) {
        this.join_num_max = join_num_max;
    }

    public int getJoin_num_diff() {
        return join_num_diff;
    }

    public void setJoin_num_diff(int join_num_diff) {
        this.join_num_diff = join_num_diff;
    }

    public List<ActivityPublishTypeData> getType_list() {
        return type_list;
    }

    public void setType_list(List<ActivityPublishTypeData> type_list) {
        this.type_list = type_list;
    }

  


}
