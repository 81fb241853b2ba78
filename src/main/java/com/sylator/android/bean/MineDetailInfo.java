/*
 * Holds the current user's full profile as a plain bean: ids, counters and sex as ints, names,
 * level and image fields as strings. Every value is stored exactly as passed; no setter checks
 * ranges or keeps related fields in step, and toString prints every field.
 */
package com.sylator.android.bean;

/**  
 * @Description: 我的详细信息
 */
public class MineDetailInfo {
	
	private int userId;
	private String userName;
	private String userAlias;  
	private String userPassword;
	/**
	 * The boolean getter and setter are isMobileBind and setMobileBind, so bean-style tools see a
	 * property named mobileBind.
	 */
	private boolean isMobileBind;
	private String userMobile;
	/**
	 * userAge is stored, not derived from the birth fields; setting one leaves the others
	 * unchanged.
	 */
	private int userAge;
	/**
	 * userBirthDay and userBirthMonth are ints alongside the text userBirth; nothing keeps the
	 * three in agreement or checks day and month ranges.
	 */
	private int userBirthDay;
	private int userBirthMonth;
	private String userBirth;
	/**
	 * userSex is an int code and any int is accepted.
	 */
	private int userSex;
	/**
	 * userLevel and userLevelNext are text, so a caller comparing levels has to parse them.
	 */
	private String userLevel;
	private String userLevelNext;
	private String userHead;
	private String userFigure;
	private String userSdf;
	private String userInterest;
	/**
	 * userExperCurr and userExperEnd are independent ints; nothing here keeps the current value at
	 * or below the end value.
	 */
	private int userExperCurr;
	private int userExperEnd;
	/**
	 * userCoin accepts any int, negatives included.
	 */
	private int userCoin;
	/**
	 * userSignin is an int, not a boolean, and no range is enforced.
	 */
	private int userSignin;
	
	
	
	
	
	/**
	 * Numeric fields start at 0, isMobileBind at false and strings at null.
	 */
	public MineDetailInfo() {
		super();
	}

	/**
	 * Twenty-one positional arguments, many sharing the type int or String; a swapped pair such as
	 * userBirthDay and userBirthMonth compiles and stores each value in the other's field.
	 */
	public MineDetailInfo(int userId, String userName, String userAlias,
			String userPassword, boolean isMobileBind, String userMobile,
			int userAge, int userBirthDay, int userBirthMonth,
			String userBirth, int userSex,
			String userLevel, String userLevelNext,
			String userHead, String userFigure, String userSdf,
			String userInterest, int userExperCurr, int userExperEnd,
			int userCoin, int userSignin) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.userAlias = userAlias;
		this.userPassword = userPassword;
		this.isMobileBind = isMobileBind;
		this.userMobile = userMobile;
		this.userAge = userAge;
		this.userBirthDay = userBirthDay;
		this.userBirthMonth = userBirthMonth;
		this.userBirth = userBirth;
		this.userSex = userSex;
		this.userLevel = userLevel;
		this.userLevelNext = userLevelNext;
		this.userHead = userHead;
		this.userFigure = userFigure;
		this.userSdf = userSdf;
		this.userInterest = userInterest;
		this.userExperCurr = userExperCurr;
		this.userExperEnd = userExperEnd;
		this.userCoin = userCoin;
		this.userSignin = userSignin;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public boolean isMobileBind() {
		return isMobileBind;
	}

	public void setMobileBind(boolean isMobileBind) {
		this.isMobileBind = isMobileBind;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public int getUserAge() {
		return userAge;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public int getUserBirthDay() {
		return userBirthDay;
	}

	public void setUserBirthDay(int userBirthDay) {
		this.userBirthDay = userBirthDay;
	}

	public int getUserBirthMonth() {
		return userBirthMonth;
	}

	public void setUserBirthMonth(int userBirthMonth) {
		this.userBirthMonth = userBirthMonth;
	}

	public String getUserBirth() {
		return userBirth;
	}

	public void setUserBirth(String userBirth) {
		this.userBirth = userBirth;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserLevelNext() {
		return userLevelNext;
	}

	public void setUserLevelNext(String userLevelNext) {
		this.userLevelNext = userLevelNext;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserFigure() {
		return userFigure;
	}

	public void setUserFigure(String userFigure) {
		this.userFigure = userFigure;
	}

	public String getUserSdf() {
		return userSdf;
	}

	public void setUserSdf(String userSdf) {
		this.userSdf = userSdf;
	}

	public String getUserInterest() {
		return userInterest;
	}

	public void setUserInterest(String userInterest) {
		this.userInterest = userInterest;
	}

	public int getUserExperCurr() {
		return userExperCurr;
	}

	public void setUserExperCurr(int userExperCurr) {
		this.userExperCurr = userExperCurr;
	}

	public int getUserExperEnd() {
		return userExperEnd;
	}

	public void setUserExperEnd(int userExperEnd) {
		this.userExperEnd = userExperEnd;
	}

	public int getUserCoin() {
		return userCoin;
	}

	public void setUserCoin(int userCoin) {
		this.userCoin = userCoin;
	}

	public int getUserSignin() {
		return userSignin;
	}

	public void setUserSignin(int userSignin) {
		this.userSignin = userSignin;
	}

	@Override
	public String toString() {
		// The output lists every field in declaration order, userPassword and userMobile included.
		return "MineDetailInfo [userId=" + userId + ", userName=" + userName
				+ ", userAlias=" + userAlias + ", userPassword=" + userPassword
				+ ", isMobileBind=" + isMobileBind + ", userMobile="
				+ userMobile + ", userAge=" + userAge + ", userBirthDay="
				+ userBirthDay + ", userBirthMonth=" + userBirthMonth
				+ ", userBirth=" + userBirth + ", userSex=" + userSex
				+ ", userLevel=" + userLevel + ", userLevelNext="
				+ userLevelNext + ", userHead=" + userHead + ", userFigure="
				+ userFigure + ", userSdf=" + userSdf + ", userInterest="
				+ userInterest + ", userExperCurr=" + userExperCurr
				+ ", userExperEnd=" + userExperEnd + ", userCoin=" + userCoin
				+ ", userSignin=" + userSignin + "]";
	} 
	
	

}
