package com.sylator.android.msgplatform.mode;

/**
 * 群组信息
 */
public class GroupInfo {

	private int createId;// 创建者id
	private int groupId;// 群组id
	private String groupName;// 群组名
	private String groupLogo;// 群组头像
	private int groupMemberSum;// 成员数
	private int groupLevel;// 群组等级

	public GroupInfo(int createId, int groupId, String groupName, String groupLogo, int groupMemberSum, int groupLevel) {
		this.createId = createId;
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupLogo = groupLogo;
		this.groupMemberSum = groupMemberSum;
		this.groupLevel = groupLevel;
	}
}
