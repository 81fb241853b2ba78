/*
 * Mutable holder for a group's creator id, group id, name, logo, member count and level, with a
 * getter and setter for each. The six-argument constructor fills all of them. The empty one leaves
 * the ints at 0 and the strings null.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 群组信息
 */
public class GroupInfo implements Serializable {

	private int createId;
	private int groupId;
	private String groupName;
	private String groupLogo;
	/**
	 * The member count is a plain int set by callers; nothing here derives it from a member list,
	 * so it stays whatever was last written.
	 */
	private int groupMemberSum;
	private int groupLevel;

	/**
	 * The parameters start with the creator id and then the group id; both are ints, so swapping
	 * them compiles without error.
	 */
	public GroupInfo(int createId, int groupId, String groupName, String groupLogo, int groupMemberSum, int groupLevel) {
		this.createId = createId;
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupLogo = groupLogo;
		this.groupMemberSum = groupMemberSum;
		this.groupLevel = groupLevel;
	}

	public GroupInfo() {
	}

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public int getGroupMemberSum() {
		return groupMemberSum;
	}

	public void setGroupMemberSum(int groupMemberSum) {
		this.groupMemberSum = groupMemberSum;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}
}
