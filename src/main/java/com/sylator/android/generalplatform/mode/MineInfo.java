/*
 * Serializable record of the logged-in user: id, nickname, stored password value, sex, age,
 * avatar, mobile and its binding flag, staff, light-login and own-account flags, token, a display
 * count and a second avatar. It is filled through the full constructor, as LoginPresenter does
 * from the server reply, or through setters. The fixed serialVersionUID keeps saved copies
 * readable after compatible changes to the class.
 */
package com.sylator.android.generalplatform.mode;

import java.io.Serializable;

/**
 * 当前登录用户信息，经 StoreTask 序列化保存在 user_account_info 中。
 */
public class MineInfo implements Serializable {

    /**
     * Changing this makes copies serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int userId;
    private String userNick;
    /**
     * LoginPresenter stores the MD5 of the typed password here for user-name logins and null for
     * open (third-party) logins.
     */
    private String userPwd;
    /**
     * Integer code copied from the server's "sex" field.
     */
    private int userSex;
    private int userAge;
    private String userImage;
    private String mobile;
    /**
     * true when the server's is_bind_mobile was exactly 1.
     */
    private boolean mobileBind;
    /**
     * true when the server's is_staff was exactly 1.
     */
    private boolean staff;
    /**
     * true when the server's is_light was exactly 1.
     */
    private boolean lightLogin;
    /**
     * true for user-name and password login, false for open login, as LoginPresenter sets it.
     */
    private boolean egAccount;
    private String token;
    /**
     * Read with optInt("show_num"), so 0 when the server omits it.
     */
    private int showNum;
    /**
     * Read with optString("paopao_avatar"), so not null even when the server omits it.
     */
    private String ppAvatar;

    public MineInfo() {
    }

    public MineInfo(int userId, String userNick, String userPwd, int userSex, int userAge, String userImage, String mobile, boolean mobileBind, boolean staff, boolean lightLogin, boolean egAccount, String token, int showNum, String ppAvatar) {
        this.userId = userId;
        this.userNick = userNick;
        this.userPwd = userPwd;
        this.userSex = userSex;
        this.userAge = userAge;
        this.userImage = userImage;
        this.mobile = mobile;
        this.mobileBind = mobileBind;
        this.staff = staff;
        this.lightLogin = lightLogin;
        this.egAccount = egAccount;
        this.token = token;
        this.showNum = showNum;
        this.ppAvatar = ppAvatar;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isMobileBind() {
        return mobileBind;
    }

    public void setMobileBind(boolean mobileBind) {
        this.mobileBind = mobileBind;
    }

    public boolean isStaff() {
        return staff;
    }

    public void setStaff(boolean staff) {
        this.staff = staff;
    }

    public boolean isLightLogin() {
        return lightLogin;
    }

    public void setLightLogin(boolean lightLogin) {
        this.lightLogin = lightLogin;
    }

    public boolean isEgAccount() {
        return egAccount;
    }

    public String getToken() {
        return token;
    }

    public String getPpAvatar() {
        return ppAvatar;
    }

    public void setPpAvatar(String ppAvatar) {
        this.ppAvatar = ppAvatar;
    }
}
