/*
 * Reads and writes app settings and a MineInfo profile in the private SharedPreferences file named
 * setting. The constructor creates one Editor that every setter reuses. Each setter puts its
 * values and calls commit, which writes them synchronously. Getters return a fixed default when a
 * key is absent.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylator.android.generalplatform.mode.MineInfo;

import java.util.Map;

public class SharePreferenceUtil {
    private String file = "setting";
    private SharedPreferences sp;
    /**
     * Single Editor shared by all setters; any values put on it are flushed by the next commit.
     */
    private SharedPreferences.Editor editor;


    public SharePreferenceUtil(Context context) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 获取本地版本号
     *
     * @return 本地版本号
     */
    public String getShareVersion() {
        return sp.getString("local_version", "0");
    }

    /**
     * 设置本地版本号
     */
    public void setShareVersion(String version) {
        editor.putString("local_version", version);
        editor.commit();
    }

    /**
     * 获取启动图片的版本号
     *
     * @return 启动图片的版本号
     */
    public String getAddVersion() {
        return sp.getString("ad_new_version", "0");
    }

    /**
     * 设置启动图片的版本号
     */
    public void setAddVersion(String version) {
        editor.putString("ad_new_version", version);
        editor.commit();
    }

    /**
     * 是否是首次启动
     */
    public boolean isFirstLaunch() {
        // Defaults to true until setIsFirstLaunch stores a value.
        return sp.getBoolean("isFirstLaunch", true);
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        editor.putBoolean("isFirstLaunch", isFirstLaunch);
        editor.commit();
    }

    public String getActivityAdress() {
        return sp.getString("activity_address", "");
    }

    public void setActivityAdress(String activity_address) {
        editor.putString("activity_address", activity_address);
        editor.commit();
    }

    /**
     * Builds a new MineInfo from eight keys. With nothing stored, userId is -1, sex is 0, strings
     * are empty and flags are false.
     */
    public MineInfo getMineInfo() {
        MineInfo info = new MineInfo();
        info.setUserId(sp.getInt("userId", -1));
        info.setUserNick(sp.getString("userNick", ""));
        info.setUserPwd(sp.getString("userPwd", ""));
        info.setUserSex(sp.getInt("userSex", 0));
        info.setUserImage(sp.getString("userImage", ""));
        info.setMobileBind(sp.getBoolean("isMobileBind", false));
        info.setStaff(sp.getBoolean("isStaff", false));
        info.setLightLogin(sp.getBoolean("isLightLogin", false));
        return info;
    }

    /**
     * Writes the same eight keys that getMineInfo reads, in one commit.
     */
    public void setMineInfo(MineInfo info) {
        editor.putInt("userId", info.getUserId());
        editor.putString("userNick", info.getUserNick());
        editor.putString("userPwd", info.getUserPwd());
        editor.putInt("userSex", info.getUserSex());
        editor.putString("userImage", info.getUserImage());
        editor.putBoolean("isMobileBind", info.isMobileBind());
        editor.putBoolean("isStaff", info.isStaff());
        editor.putBoolean("isLightLogin", info.isLightLogin());
        editor.commit();
    }

    //获取第一次订单创建名称
    public String getOrderNick() {
        return sp.getString("orderNick", "");
    }

    public int getOrderSex() {
        // Defaults to 1, unlike userSex in getMineInfo, which defaults to 0.
        return sp.getInt("orderSex", 1);
    }

    public void saveOrderNickAndSex(String orderNick,int sex) {
        editor.putString("orderNick", orderNick);
        editor.putInt("orderSex", sex);
        editor.commit();
    }

    //获取用户登录账号
    public String getUserLoginAccount() {
        return sp.getString("userLoginAccount", "");
    }

    public void saveUserLoginAccount(String account) {
        editor.putString("userLoginAccount", account);
        editor.commit();
    }
    
    public int getNotifyMsgId() {
        return sp.getInt("notifyMsgId", 0);
    }

    public void saveNotifyMsgId(int id) {
        editor.putInt("notifyMsgId", id);
        editor.commit();
    }
    
    /**
     * Map of every key and value in the setting file, as returned by SharedPreferences.getAll.
     */
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * Overwrites PHPSESSID with an empty string rather than removing the key, so readers see an
     * empty value instead of an absent one.
     */
    public void removeSession() {
        editor.putString("PHPSESSID", "");
        editor.commit();
    }


}
