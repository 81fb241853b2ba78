/*
 * Holds the signed-in user's account data: state, id, pwd, name, head image, two mobile fields,
 * coin balance, level, sex, staff and subscribe flags, account type, salt and openId. Every field
 * is public, and every field except state also has a getter and setter. Direct field writes and
 * setter calls change the same field.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 当前登录用户的信息
 */
public class MineInfo implements Serializable {

	/**
	 * state has no getter or setter, so it is read and written only through the public field.
	 */
	public int state;
	public int id;
	public String pwd;
	public String name;
	public String head;
	public String existMobile;
	public String mobile;
	/**
	 * coin is an int, so the balance has no fractional part and defaults to 0.
	 */
	public int coin;
	public String level;
	/**
	 * sex is an int here but a String on beans such as FriendUser, so moving the value between
	 * them needs a conversion.
	 */
	public int sex;
	/**
	 * Because the accessors are isStaff()/setStaff and isSubscribe()/setSubscribe, JavaBeans-style
	 * tools see properties named staff and subscribe. Tools that read fields directly see isStaff
	 * and isSubscribe.
	 */
	public boolean isStaff;
	public boolean isSubscribe;
	public int accountType;
	public String salt;
	public String openId;

	public MineInfo() {
	}

	/**
	 * Takes fifteen positional parameters, including the adjacent Strings pwd, name, head,
	 * existMobile and mobile. The argument order must match exactly, because a swap compiles
	 * silently.
	 */
	public MineInfo(int state, int id, String pwd, String name, String head, String existMobile, String mobile, int coin, String level, int sex, boolean isStaff, boolean isSubscribe, int accountType, String salt, String openId) {
		this.state = state;
		this.id = id;
		this.pwd = pwd;
		this.name = name;
		this.head = head;
		this.existMobile = existMobile;
		this.mobile = mobile;
		this.coin = coin;
		this.level = level;
		this.sex = sex;
		this.isStaff = isStaff;
		this.isSubscribe = isSubscribe;
		this.accountType = accountType;
		this.salt = salt;
		this.openId = openId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getExistMobile() {
		return existMobile;
	}

	public void setExistMobile(String existMobile) {
		this.existMobile = existMobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public boolean isStaff() {
		return isStaff;
	}

	public void setStaff(boolean isStaff) {
		this.isStaff = isStaff;
	}

	public boolean isSubscribe() {
		return isSubscribe;
	}

	public void setSubscribe(boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
