/*
 * A process-wide singleton that builds the display lists for the date, time and seat pickers and
 * remembers the key lists that match the latest date and time lists. Each call replaces the stored
 * keys, so a picker row must be looked up before the next getDateList or getTimeList call.
 */
package com.sylator.android.common.view.scrollpick;

import com.sylator.android.businessplatform.mode.SeatListMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 日期/时间/座位选择器的数据转换。记下最近一次取出的日期和时间对应的键（code），
 * 选择器的第 n 行对应 code 列表的第 n 个：日期的键就是日期文字，时间的键是“日期文字+时间文字”。
 */
public class TimecodeUtil {

	private static TimecodeUtil singleton;

	private List<String> date_list_code = new ArrayList<String>();
	private List<String> time_list_code = new ArrayList<String>();

	private TimecodeUtil() {
	}

	public static synchronized TimecodeUtil getSingleton() {
		if (singleton == null) {
			singleton = new TimecodeUtil();
		}
		return singleton;
	}

	/**
	 * 日期列表，同时记下日期的键
	 */
	public ArrayList<String> getDateList(List<String> dateList) {
		date_list_code.clear();
		date_list_code.addAll(dateList);
		// Returns a separate copy, so the caller's list, the stored keys and the result are three
		// distinct lists.
		return new ArrayList<String>(dateList);
	}

	/**
	 * 某日期下的时间列表，同时记下各时间的键（日期键+时间）
	 */
	public ArrayList<String> getTimeList(HashMap<String, List<String>> timeMap, String dateKey) {
		time_list_code.clear();
		ArrayList<String> timeList = new ArrayList<String>();
		// A date with no entry in the map yields an empty list and leaves the time keys empty.
		List<String> times = timeMap.get(dateKey);
		if (times != null) {
			for (String time : times) {
				timeList.add(time);
				time_list_code.add(dateKey + time);
			}
		}
		return timeList;
	}

	/**
	 * 某时间下的座位列表：“座位名 人数  #座位id 配置id 价格”，“  #”后的部分由选择结果解析出下单参数
	 */
	public ArrayList<String> getSeatList(HashMap<String, List<SeatListMode>> seatMap, String timeKey) {
		ArrayList<String> seatList = new ArrayList<String>();
		// A missing time key yields an empty list; no seat keys are recorded.
		List<SeatListMode> seats = seatMap.get(timeKey);
		if (seats != null) {
			for (SeatListMode seat : seats) {
				seatList.add(seat.getSeat_name() + " " + seat.getMax_person() + "  #" + seat.getSeat_id() + " "
						+ seat.getSconfig_id() + " " + seat.getBook_price());
			}
		}
		return seatList;
	}

	/**
	 * Returns the live list, which the next getDateList call overwrites.
	 */
	public List<String> getDate_list_code() {
		return date_list_code;
	}

	public List<String> getTime_list_code() {
		return time_list_code;
	}
}
