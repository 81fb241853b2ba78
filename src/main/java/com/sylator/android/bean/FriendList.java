/*
 * Holds one friend-list entry as eleven string fields and lets Android pass it between components
 * through a Parcel. writeToParcel writes the fields in a fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR is what the platform calls to rebuild single instances
 * and arrays. Besides the plain accessors, getDescription(false) can shorten the stored
 * description in place, and that change is seen by every later read.
 */
package com.sylator.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FriendList implements Parcelable{

	private String friendId;
	private String hostusersId;
	private String frienduserId;
	private String createDate;
	private String paopao_name;
	private String remark_name;
	private String sex;
	private String headImageUrl;
	private String description;
	private String isOnline;
    private String distance;

	public FriendList(){
		
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
	 * reordering a field on one side but not the other shifts every later value into the wrong
	 * field.
	 */
	public FriendList(Parcel source) {
		friendId = source.readString();
		hostusersId = source.readString();
		frienduserId = source.readString();
		createDate = source.readString();
		paopao_name = source.readString();
		remark_name = source.readString();
		sex = source.readString();
		headImageUrl = source.readString();
		description = source.readString();
		isOnline =  source.readString();
		distance =  source.readString();
	}
	
	/**
	 * Android looks up this public static field by the name CREATOR when unparceling, so it must
	 * keep that name and stay static; newArray only allocates an array of nulls of the requested
	 * size.
	 */
	public static final Creator<FriendList> CREATOR = new Creator<FriendList>() {

		@Override
		public FriendList createFromParcel(Parcel parcel) {
			return new FriendList(parcel);
		}

		@Override
		public FriendList[] newArray(int size) {
			return new FriendList[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means writeToParcel writes no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and read back as null, so an unset field stays
		// unset after a round trip.
		dest.writeString(friendId);
		dest.writeString(hostusersId);
		dest.writeString(frienduserId);
		dest.writeString(createDate);
		dest.writeString(paopao_name);
		dest.writeString(remark_name);
		dest.writeString(sex);
		dest.writeString(headImageUrl);
		dest.writeString(description);
		dest.writeString(isOnline);
		dest.writeString(distance);
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getHostusersId() {
		return hostusersId;
	}

	public void setHostusersId(String hostusersId) {
		this.hostusersId = hostusersId;
	}

	public String getFrienduserId() {
		return frienduserId;
	}

	public void setFrienduserId(String frienduserId) {
		this.frienduserId = frienduserId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPaopao_name() {
		return paopao_name;
	}

	public void setPaopao_name(String paopao_name) {
		this.paopao_name = paopao_name;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	/**
	 * 非完整模式下将描述截断为前 9 个字符加 "..."（会修改字段本身）
	 */
	public String getDescription(boolean full) {
		// With full false, a 12-character description such as "abcdefghijkl" is stored and
		// returned as "abcdefghi...". Repeating the call leaves it unchanged, because the result
		// keeps the same first nine characters.
		if(!full) {
			if(!TextUtils.isEmpty(description) && description.length() > 9) {
				description = description.substring(0,9)+"...";
			}
		}
		return description;
	}
	/**
	 * Returns the stored value as it is, which is already the nine-characters-plus-ellipsis form
	 * once getDescription(false) has cut it.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}
	
	
	  public String getDistance()
	    {
	        return distance;
	    }

	    public void setDistance(String distance)
	    {
	        this.distance = distance;
	    }

	@Override
	public String toString() {
		return "FriendList [friendId=" + friendId + ", hostusersId="
				+ hostusersId + ", frienduserId=" + frienduserId
				+ ", createDate=" + createDate + ", paopao_name=" + paopao_name
				+ ", remark_name=" + remark_name + ", sex=" + sex
				+ ", headImageUrl=" + headImageUrl + ", description="
				+ description + ", isOnline=" + isOnline + ", distance="
				+ distance + "]";
	}

}
