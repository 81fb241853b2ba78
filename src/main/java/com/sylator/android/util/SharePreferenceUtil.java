/*
 * Stores login, profile and app-state values in the private "setting" SharedPreferences file. The
 * constructor opens the file and creates one Editor that every setter reuses, and each setter
 * calls commit, which writes synchronously before returning. Getters fall back to defaults when a
 * key is absent. getMineInfo and setMineInfo map the same thirteen keys to MineInfo fields.
 * removeSession overwrites those keys, both session ids and the message count with default values.
 * The "name" key is shared by setMineInfo, setUserPHPSESSID, removeSession and getUserName.
 */
package com.sylator.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylator.android.bean.MineInfo;

import java.util.Map;

/**
 * 
 * SharePreferenceUtil SharePreference存储工具
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;
	/**
	 * Created once in the constructor; each setter stages its puts on it and commits, so no edits
	 * stay pending between calls.
	 */
	private SharedPreferences.Editor editor;
	private String file = "setting";

	/**
	 * 初始化
	 * 
	 * @param context
	 *            全局context
	 */
	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 获取文件版本
	 * 
	 * @return String
	 */
	public String getShareVersion() {
		// Returns "0" until setShareVersion has written a value.
		return sp.getString("local_version", "0");
	}

	/**
	 * 设置文件版本
	 * 
	 * @param version
	 *            版本
	 */
	public void setShareVersion(String version) {
		editor.putString("local_version", version);
		editor.commit();
	}

	/**
	 * 是否第一次启动应用
	 *
	 * @return
	 */
    public boolean isFirstLaunch() {
        // An absent key reads as true, so the app counts as being on its first launch until
        // setIsFirstLaunch(false) is committed.
        return sp.getBoolean("isFirstLaunch",true);
    }

    /**
     * 设置是否第一次启动应用
     * @param isFirst
     */
    public void setIsFirstLaunch(boolean isFirst) {
        editor.putBoolean("isFirstLaunch",isFirst);
        editor.commit();
    }



    /**
	 * 获取MINE信息
	 * 
	 * @return
	 */
	public MineInfo getMineInfo() {

		// Builds a new MineInfo on each call; after removeSession, numbers read back as 0,
		// booleans as false and strings as "".
		MineInfo mineInfo = new MineInfo();
		mineInfo.setId(sp.getInt("userId", 0));
		mineInfo.setPwd(sp.getString("userPwd", ""));
		mineInfo.setHead(sp.getString("head", ""));
		mineInfo.setName(sp.getString("name", ""));
		mineInfo.setCoin(sp.getInt("coin", 0));
		mineInfo.setLevel(sp.getString("level", ""));
		mineInfo.setExistMobile(sp.getString("existMobile", ""));
		mineInfo.setMobile(sp.getString("mobile", ""));
		mineInfo.setStaff(sp.getBoolean("isStaff", false));
		mineInfo.setSubscribe(sp.getBoolean("isSubscribe", false));
        mineInfo.setAccountType(sp.getInt("accountType", 0));
        mineInfo.setSalt(sp.getString("salt", ""));
        mineInfo.setOpenId(sp.getString("openId", ""));
		return mineInfo;
	}

	/**
	 * 设置mineInfo信息
	 * 
	 * @param info
	 */
	public void setMineInfo(MineInfo info) {
		// On Android, putString with a null value removes that key, so a null MineInfo string
		// reads back as "".
		editor.putInt("userId", info.getId());
		editor.putString("userPwd", info.getPwd());
		editor.putString("head", info.getHead());
		editor.putString("name", info.getName());
		editor.putInt("coin", info.getCoin());
		editor.putString("level", info.getLevel());
		editor.putString("existMobile", info.getExistMobile());
		editor.putString("mobile", info.getMobile());
		editor.putBoolean("isStaff", info.isStaff());
		editor.putBoolean("isSubscribe", info.isSubscribe());
        editor.putInt("accountType", info.getAccountType());
        editor.putString("salt", info.getSalt());
        editor.putString("openId", info.getOpenId());

		editor.commit();
	}

	/**
	 * 保存登录信息
	 * 
	 * @param sessID
	 * @param username
	 */
	public void setUserPHPSESSID(String sessID, String username) {
		// Shares the "name" key with setMineInfo, so whichever of the two commits last decides
		// what getUserName returns.
		editor.putString("USERPHPSESSID", sessID);
		editor.putString("name", username);
		editor.commit();
	}

	/**
	 * 获取登录信息
	 * 
	 * @return
	 */
	public String getUserPHPSESSID() {
		return sp.getString("USERPHPSESSID", "");
	}
    //获取UserName
    public String getUserName() {
        return sp.getString("name", "");
    }


    /**
	 * 获取session
	 * 
	 * @return
	 */
	public String getPHPSESSID() {
		return sp.getString("PHPSESSID", "");
	}

	/**
	 * 设置session
	 * 
	 * @param sessID
	 */
	public void setPHPSESSID(String sessID) {
		editor.putString("PHPSESSID", sessID);
		editor.commit();
	}
    /**
     * 获取新的消息
     *
     * @return
     */
    public int getMsgNewNum() {
        return sp.getInt("msgNewNumber", 0);
    }

    /**
     * 设置新的消息
     *
     * @param msgNewNumber
     */
    public void setMsgNewNum(int msgNewNumber) {
        editor.putInt("msgNewNumber", msgNewNumber);
        editor.commit();
    }


	/**
	 * Returns every stored key, including those that removeSession reset to defaults.
	 */
	public Map<String,?> getAll(){
		return sp.getAll();
	}

	/**
	 * 清除session
	 */
	public void removeSession() {
		// Writes defaults instead of removing keys, and leaves local_version and isFirstLaunch
		// untouched, so both survive a session reset.
		editor.putString("PHPSESSID", "");
        editor.putString("USERPHPSESSID", "");
		editor.putInt("userId", 0);
		editor.putString("userPwd", "");
		editor.putString("head", "");
		editor.putString("name", "");
		editor.putInt("coin", 0);
		editor.putString("level", "");
		editor.putString("existMobile", "");
		editor.putString("mobile", "");
		editor.putBoolean("isStaff", false);
		editor.putBoolean("isSubscribe", false);
        editor.putInt("accountType", 0);
        editor.putString("salt", "");
        editor.putString("openId", "");
        editor.putInt("msgNewNumber", 0);

		editor.commit();
	}

}
