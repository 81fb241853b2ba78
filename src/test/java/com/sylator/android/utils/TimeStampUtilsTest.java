/*
 * Pins the TimeStampUtils labels, which mostly take epoch seconds as strings. getTime names today
 * with a time and older days with a date, and getDistanceTime describes the first stamp as seen
 * from the second. isFixedFiveMinutesDistance compares two stamps, and the countdowns take
 * milliseconds.
 */
package com.sylator.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Time stamps (seconds) shown as relative days, distances and countdowns. */
@RunWith(RobolectricTestRunner.class)
public class TimeStampUtilsTest {

	/**
	 * Turns epoch seconds into milliseconds for Date and formats them in the default time zone.
	 */
	static String fmt(String pattern, long sec) {
		return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
	}

	@Test
	public void getTimeNamesTodayAndGivesTheDateForOlderDays() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("今天 " + fmt("HH:mm", now), TimeStampUtils.getTime(String.valueOf(now)));
		long old = now - 370L * 24 * 3600;
		assertEquals(fmt("yyyy-MM-dd", old), TimeStampUtils.getTime((int) old));
		// An empty stamp gives an empty label rather than throwing.
		assertEquals("", TimeStampUtils.getTime(""));
	}

	@Test
	public void getTimeGivesTheDateForTheSameDayLastMonth() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		long old = cal.getTimeInMillis() / 1000;
		assertEquals(fmt("yyyy-MM-dd", old), TimeStampUtils.getTime((int) old));
	}

	@Test
	public void distanceTimeBySameDayNextDayAndLater() {
		Calendar cal = Calendar.getInstance();
		// A fixed local 01:00 start: one day later it reads as yesterday at 01:00, and five days
		// later as the start's own full date and time.
		cal.set(2024, Calendar.MARCH, 10, 1, 0, 0);
		long start = cal.getTimeInMillis() / 1000;
		String s = String.valueOf(start);
		assertEquals("30秒钟前", TimeStampUtils.getDistanceTime(s, String.valueOf(start + 30)));
		assertEquals("5分钟前", TimeStampUtils.getDistanceTime(s, String.valueOf(start + 300)));
		assertEquals("2小时前", TimeStampUtils.getDistanceTime(s, String.valueOf(start + 7200)));
		assertEquals("昨天 01:00", TimeStampUtils.getDistanceTime(s, String.valueOf(start + 86400)));
		assertEquals("2024-03-10 01:00:00", TimeStampUtils.getDistanceTime(s, String.valueOf(start + 5 * 86400)));
	}

	@Test
	public void fiveMinutesMeansMoreThan300SecondsEitherWay() {
		assertFalse(TimeStampUtils.isFixedFiveMinutesDistance("1000", "1300"));
		// Order does not matter, and exactly 300 seconds is not enough; 301 is.
		assertTrue(TimeStampUtils.isFixedFiveMinutesDistance("1301", "1000"));
	}

	@Test
	public void countdowns() {
		// 90061000 ms is 1 day, 1 h, 1 min and 1 s; once there are days the seconds are left out,
		// while 65 s below gives minutes and seconds.
		assertEquals("01天01时01分", TimeStampUtils.getCountTime3(90061000L));
		assertEquals("01分05秒", TimeStampUtils.getCountTime3(65000L));
		// The hours:minutes:seconds form does not roll into days, so 90061 s shows 25 hours.
		assertEquals("25:01:01", TimeStampUtils.getCountTime(90061000L));
	}
}
