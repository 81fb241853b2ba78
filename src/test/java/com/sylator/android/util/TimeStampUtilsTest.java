/*
 * Pins the older TimeStampUtils: getTime takes epoch seconds as an int and gives a yyyy-MM-dd
 * date, and the countdowns take milliseconds.
 */
package com.sylator.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The older day labels, and countdowns: hours:minutes:seconds, and minutes:seconds. */
@RunWith(RobolectricTestRunner.class)
public class TimeStampUtilsTest {

	@Test
	public void getTimeGivesTheDateForTheSameDayLastMonth() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()),
				TimeStampUtils.getTime((int) (cal.getTimeInMillis() / 1000)));
	}

	@Test
	public void countdowns() {
		// 3723000 ms is 3723 s, which is 1 hour, 2 minutes and 3 seconds.
		assertEquals("01:02:03", TimeStampUtils.getCountTime(3723000L));
		// The minutes:seconds form does not roll over into hours, so 3723 s reads as 62 minutes
		// and 3 seconds.
		assertEquals("62:03", TimeStampUtils.getCountTime2(3723000L));
		assertEquals("00:05", TimeStampUtils.getCountTime2(5000L));
	}
}
