/*
 * Stores one recorded user click: its event code, a formatted time and free-text remarks.
 */
package com.sylator.android.common.mode;

public class UserClickMode {
	
	/**
	 * Defaults mean an unset field is sent as 00000 or empty text rather than null.
	 */
	private String mClickID = "00000";
	private String mClickTime = "";
	private String mRemarks = "";
  	
	public void setClickID(String clickID){
		mClickID = clickID;
	}
	
	public void setClickTime(String time){
		mClickTime = time;
	}
	
	public void setClickRemarks(String remarks){
		mRemarks = remarks;
	}
	
	public String getClickID(){
		return mClickID;
	}
	
	public String getClickTime(){
		return mClickTime;
	}
	
	public String getClickRemarks(){
		return mRemarks;
	}

}
