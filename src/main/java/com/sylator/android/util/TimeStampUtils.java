/*
 * Turns Unix timestamps in seconds, passed as an int or a numeric string, into display text using
 * SimpleDateFormat in the default time zone. IntToLong converts seconds to milliseconds. getTime
 * formats "yyyy-MM-dd HH:mm:ss", cuts out substrings and asks getDate(month, day) for a 今天/昨天/前天
 * label. getDistanceTime builds relative text between two timestamps. The countdown helpers take
 * milliseconds. Most methods catch every exception and return null, or "" in the case of
 * getCountTime2.
 */
package com.sylator.android.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampUtils {
	private static final String TAG="TimeStampUtils";

	/**
	 * 时间戳转换
	 * 
	 * @param timeStamp
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(String timeStamp) {
		String time;
		// Only the exact empty string returns ""; null goes through StrToInt as 0 and formats as
		// the epoch.
		if("".equals(timeStamp)){
			time="";
		}else{

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = null;
			try {
				int timeInt= NumFormatConvert.StrToInt(timeStamp);
				String simpleDate = sdf.format(new Timestamp(IntToLong(timeInt)));
				
				// In "yyyy-MM-dd HH:mm:ss", indices 11–16 hold HH:mm, indices 5–7 the month and
				// indices 8–10 the day.
				time = simpleDate.substring(11, 16);
				
				String month = simpleDate.substring(5, 7);
				String day = simpleDate.substring(8, 10);
				
				String date = getDate(month, day);
				// With a label the result reads like "昨天 HH:mm"; without one it is only the
				// yyyy-MM-dd date, with no time.
				if(date!=null){
					time = getDate(month, day)+" "+time ;
				}else{
					time = simpleDate.substring(0, 10) ;
					
				}
			} catch (Exception e) {
				
			}
		}
		return time;
	}
	
	/**
	 * 时间戳转换
	 * 
	 * @param timeStamp
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(int timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			String simpleDate = sdf.format(new Timestamp(IntToLong(timeStamp)));
			
			time = simpleDate.substring(11, 16);
			
			String month = simpleDate.substring(5, 7);
			String day = simpleDate.substring(8, 10);
			
			String date = getDate(month, day);
			if(date!=null){
				time = getDate(month, day)+" "+time ;
			}else{
				time = simpleDate.substring(0, 10) ;
				
			}
		} catch (Exception e) {
			
		}
		return time;
	}

	
	
	/**
	 * 根据日期获取今天、昨天、前天的显示
	 * 
	 * @param month
	 * @param day
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(String month,String day){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		
		String nowday = sdf.format(d).substring(8, 10);
		
		String result=null;
		// Only the day of month is subtracted, and a different month forces -1, so only same-month
		// dates 0 to 2 days back get a label. If today is the 15th, day "13" gives 2 and returns
		// 前天; a later day gives a negative value and returns null.
		int temp = Integer.parseInt(nowday) - Integer.parseInt(day);
		if(!sdf.format(d).substring(5, 7).equals(month)) temp = -1;
		switch (temp) {
		case 0:
			result="今天";
			break;
		case 1:
			result="昨天";
			break;
		case 2:
			result="前天";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 获取两个时间戳之间的差值显示
	 * 
	 * @param start
	 * @param stop
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDistanceTime(String start, String stop) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			long timeStart = IntToLong(NumFormatConvert.StrToInt(start));
			long timeStop = IntToLong(NumFormatConvert.StrToInt(stop));
			
			long diff = timeStop - timeStart;
			// hour counts total hours, and minute and second are true remainders only when day is
			// 0, which is the only case where they are read. For example, 125000 ms gives 0 h, 2
			// min and 5 s, and returns "2分钟前".
			long day = diff / (24 * 60 * 60 * 1000);
			long hour = diff / (60 * 60 * 1000);
			long minute = diff / (60 * 1000) - hour * 60 - day * 24 * 60;
			long second = diff / 1000 - hour * 60 * 60 - day * 60 * 24 * 60
					- minute * 60;
			
			
			String strStart = sdf.format(new Timestamp(timeStart));
			String strStop = sdf.format(new Timestamp(timeStop));
			
			String dayStart = strStart.substring(8, 10);
			String dayStop = strStop.substring(8, 10);
			
			int temp=Integer.parseInt(dayStop) - Integer.parseInt(dayStart);
			// On the same calendar date the result is seconds, minutes or hours ago; time stays
			// null if none of those branches match.
			if(strStart.substring(0, 10).equals(strStop.substring(0, 10))){
				if(day == 0 && hour == 0 && minute == 0){
					time = second + "秒钟前";
				}else if(day == 0 && hour == 0 ){
					time = minute + "分钟前";
				}else if(day == 0 && hour < 24){
					time = hour + "小时前";
				}
			}else if(temp==1){
				// A day-of-month difference of one gives 昨天 plus the start's HH:mm; any other case
				// returns the full start timestamp.
				time = "昨天 " + strStart.substring(11, 16);
			}else{
				time = strStart;
			}
			
			
		} catch (Exception e) {
			
		}
		return time;
	}
	
	
	/**
	 * 倒计时显示（时:分:秒）
	 * 
	 * @param diff
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getCountTime(long diff) {
		String hor,min,sec;
		String time = null;
		try {
			
			
			long day = diff / (24 * 60 * 60 * 1000);
			// Hours are not wrapped at 24: 3,725,000 ms gives 1 h, 2 min and 5 s, so "01:02:05". A
			// count of 100 hours or more prints three digits.
			long hour = diff / (60 * 60 * 1000);
			long minute = diff / (60 * 1000) - hour * 60;
			long second = diff / 1000 - hour * 60 * 60
					- minute * 60;
			
			if(hour<10){
				hor="0"+hour;
				time=hor;
			}else{
				time=hour+"";
			}
			if(minute<10){
				min="0"+minute;
				time=time+":"+min;
			}else{
				time=time+":"+minute;
			}
			if(second<10){
				sec="0"+second;
				time=time+":"+sec;
			}else{
				time=time+":"+second;
			}
			
		} catch (Exception e) {
			
		}
		
	
		return time;
	}
	
	/**
	 * 倒计时显示（分:秒）
	 * 
	 * @param diff
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getCountTime2(long diff) {
		String time="";
		try {
			
			// Minutes are not wrapped at 60: 3,725,000 ms gives 62 min and 5 s, so "62:05".
			long minute = diff / (60 * 1000) ;
			long second = diff / 1000 - minute * 60;
			if(minute<10){
				time=time+"0"+minute+"";
			}else{
				time=time+minute+"";
			}
			if(second<10){
				time=time+":0"+second;
			}else{
				time=time+":"+second;
			}
		} catch (Exception e) {
			
		}
		return time;
	}

	
	/**
	 * 时间戳转换
	 * 
	 * @param timeStamp
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = null;
		try {
			int timeInt= NumFormatConvert.StrToInt(timeStamp);
			// Keeps only the yyyy-MM-dd part; a failed parse leaves null.
			date = sdf.format(new Timestamp(IntToLong(timeInt))).substring(0,10);
			Log.i(TAG,"date = "+date);
		} catch (Exception e) {
			
		}
		return date;
	}
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getNowDate(){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return format1.format(date);
	}

    /**
     * 两个时间戳之间相差是否超过5分钟
     * @param start
     * @param stop
     * @return
     */
	public static boolean isFixedFiveMinutesDistance(String start, String stop){
        boolean flag=true;

        // 300000 ms is five minutes. The absolute difference makes argument order irrelevant, and
        // timestamps exactly 300 seconds apart return false because the test is strictly greater.
        long fiveMin=300000;

        long timeStart = IntToLong(NumFormatConvert.StrToInt(start));
        long timeStop = IntToLong(NumFormatConvert.StrToInt(stop));
        long diff =  Math.abs(timeStop- timeStart);
        if(diff>fiveMin){
            flag=true;
        }else{
            flag=false;
        }
        return flag;
    }
	
	public static long IntToLong(int mIntTime){
		// Widening to long before multiplying keeps seconds × 1000 in range; in int arithmetic,
		// 2,000,000,000 × 1000 would overflow.
		return (long)mIntTime*1000;
		
	}
}
