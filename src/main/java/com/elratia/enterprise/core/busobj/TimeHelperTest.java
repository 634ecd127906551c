package com.elratia.enterprise.core.busobj;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * A JUnit test for the static TimeHelper methods.
 *
 */
	
public class TimeHelperTest extends TestCase {

	private Date date;
	private TimeZone savedTimeZone;
	/**
	 * Constructor for TimeHelperTest.
	 */
	public TimeHelperTest() {
		super();
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		savedTimeZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		// Epoch zero is a fixed baseline; each test that needs a real instant replaces this value
		// with its own.
		date = new Date();
		date.setTime(0);
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		date = null;
		TimeZone.setDefault(savedTimeZone);
		super.tearDown();
	}

	/**
	 * Test the isWithinRange(Calendar, currentDate, startTime, endTime) method of TimeHelper.
	 */
	public void testIsWithinRange() {
		// Uses the default zone, so the expected results hold only when the test runs in the zone
		// the dates were built for.
		Calendar dateAndTime = Calendar.getInstance(TimeZone.getDefault());
		dateAndTime.clear();
		// Calendar months are zero-based: 6 is July, so this is 26 July 2010 at noon, matching
		// currentDate 20100726.
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		date = dateAndTime.getTime();
		// Dates are packed as yyyyMMdd and times as HHmm, so 1000 to 1500 means 10:00 to 15:00.
		int currentDate = 20100726;
		int startTime = 1000;
		int endTime = 1500;

		// Test time within range
		assertTrue(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));
		// Calendar.HOUR is the 12-hour field, so setting 16 rolls past noon to 4 pm, which falls
		// outside 10:00 to 15:00.
		dateAndTime.set(Calendar.HOUR, 16);
		assertFalse(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));

		// Test date outside of range
		currentDate += 2;
		// With the date moved two days ahead, 1 pm no longer matches, even though the time is
		// inside the window.
		dateAndTime.set(Calendar.HOUR, 13);
		assertFalse(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));

	}

	/**
	 * Test handling of times during the last minute before the start of the next hour.
	 */
	public void testIsWithinRange_EndOfHour() {
		Calendar dateAndTime = Calendar.getInstance(TimeZone.getDefault());
		dateAndTime.clear();

		final int YEAR = 2015;
		final int MONTH = Calendar.JULY;
		final int DAY = 24;
		date = dateAndTime.getTime();
		final int currentDate = 20150724;
		final int startTime = 2300;
		// An end of 2359 must take in every second of 23:59, up to 23:59:59.999.
		final int endTime =   2359;	// covers the last minute before start of next hr.

		// Test time just prior to window time starting, this should NOT start yet

		dateAndTime.clear();
		// This is one millisecond before the 2300 start, so the window must not be open yet.
		dateAndTime.set(YEAR, MONTH, DAY, 22, 59, 59); // = 10:59 pm
		dateAndTime.set(Calendar.MILLISECOND, 999);
		assertFalse(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));

		// TEST START time, should start
		dateAndTime.clear();
		dateAndTime.set(YEAR, MONTH, DAY, 23, 0, 0); // = 11:00pm
		assertTrue(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));

		// TEST shortly after START of window, still active
		dateAndTime.clear();
		dateAndTime.set(YEAR, MONTH, DAY, 23, 0, 1); // = 11:00:01pm
		assertTrue(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));

		// test close to the end of this hour, to near the next one
		dateAndTime.clear();
		dateAndTime.set(YEAR, MONTH, DAY, 23, 59, 59); // 11:59:59.999 pm
		dateAndTime.set(Calendar.MILLISECOND, 999);
		assertTrue(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));

		// test slightly OUTSIDE the end of the END
		dateAndTime.clear();
		// DAY+1 puts this at midnight on the next day, the first instant after the 2359 end.
		dateAndTime.set(YEAR, MONTH, DAY+1, 0, 0, 0); // = 12:00am
		assertFalse(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime, endTime));

		/*************************
		 * OK, now try the SAME test with a time range of 2359-0159
		 * to make sure that this works correctly
		 */
		final int startTime2 = 2359; // make sure 59th minute is included
		// The start is later than the end, so the window runs past midnight: from 23:59 on the
		// given day to 01:59 on the next.
		final int endTime2 =    159;

		dateAndTime.clear();
		dateAndTime.set(YEAR, MONTH, DAY, 22, 59, 59); // 10:59pm
		dateAndTime.set(Calendar.MILLISECOND, 999);
		assertFalse(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime2, endTime2));

		// TEST START time, should start
		dateAndTime.clear();
		dateAndTime.set(YEAR, MONTH, DAY, 23, 59, 0);
		assertTrue(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime2, endTime2));
		// Setting the milliseconds after the first call checks that 23:59:00.001 also counts as
		// inside the start minute.
		dateAndTime.set(Calendar.MILLISECOND, 1);
		assertTrue(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime2, endTime2));

		// TEST just before END OF WINDOW, still active
		dateAndTime.clear();
		// The date here is the day after currentDate, yet the time must still count as inside the
		// window that wrapped past midnight.
		dateAndTime.set(YEAR, MONTH, DAY+1, 1, 59, 59); // 1:59:59.999 am
		dateAndTime.set(Calendar.MILLISECOND, 999);
		assertTrue(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime2, endTime2));

		// TEST OUTSIDE OF WINDOW, no longer active
		dateAndTime.clear();
		dateAndTime.set(YEAR, MONTH, DAY+1, 2, 0, 0); // 2:00 am
		assertFalse(TimeHelper.isWithinRange(dateAndTime, currentDate, startTime2, endTime2));
	}

	/**
	 * Test the isWithinRange(Calendar null, currentDate, startTime, endTime)
	 * method of TimeHelper.
	 */
	public void testIsWithinRangeNullCalendar() {
		// A null calendar yields false rather than an exception.
		assertFalse(TimeHelper.isWithinRange(null, 20100726, 1000, 1500));
	}

	/**
	 * Test the isWithinRange(Calendar, movedFromDateTime, currentDate, startTime,
	 * endTime) method of TimeHelper.
	 */
	public void testIsWithinRangeWithMovedFromDateTime() {
		Calendar dateAndTime = Calendar.getInstance(TimeZone.getDefault());
		dateAndTime.clear();
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		// Zero means no moved-from time is set, so only the window applies.
		long movedFromDateTime = 0;
		int currentDate = 20100726;
		int startTime = 1000;
		int endTime = 1500;
		// Test time within range
		assertTrue(TimeHelper.isWithinRange(dateAndTime, movedFromDateTime, currentDate, startTime, endTime));
		dateAndTime.set(Calendar.HOUR, 16);
		assertFalse(TimeHelper.isWithinRange(dateAndTime, movedFromDateTime, currentDate, startTime, endTime));
		// With the moved-from time set to 4 pm, a check at 1 pm is earlier than that instant and
		// must fail even though it is inside the window.
		movedFromDateTime = dateAndTime.getTimeInMillis();
		dateAndTime.set(Calendar.HOUR, 13);
		// Test moved date time being ahead of current time.
		assertFalse(TimeHelper.isWithinRange(dateAndTime, movedFromDateTime, currentDate, startTime, endTime));
	}

	/**
	 * Test the formatDate(Date) method of TimeHelper.
	 */
	public void testFormatDateDate() {
		Calendar dateAndTime = Calendar.getInstance(TimeZone.getDefault());
		dateAndTime.clear();
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		date = dateAndTime.getTime();
		// The expected text includes the zone abbreviation, so this passes only when the default
		// zone shows daylight time in July.
		assertEquals("7/26/10 12:00:00 PM CDT", TimeHelper.formatDate(date));
	}

	/**
	 * Test the formatDate(long) method of TimeHelper.
	 */
	public void testFormatDateLong() {
		Calendar dateAndTime = Calendar.getInstance(TimeZone.getDefault());
		dateAndTime.clear();
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		assertEquals("7/26/10 12:00:00 PM CDT", TimeHelper.formatDate(dateAndTime.getTimeInMillis()));
	}

	/**
	 * Test the formatDate(Calendar) method of TimeHelper.
	 */
	public void testFormatDateCalendar() {
		Calendar dateAndTime = Calendar.getInstance(TimeZone.getDefault());
		dateAndTime.clear();
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		assertEquals("7/26/10 12:00:00 PM CDT", TimeHelper.formatDate(dateAndTime));
	}

	/**
	 * Test the formatDate(Calendar, TimeZone) method of TimeHelper.
	 */
	public void testFormatDateCalendarTimeZone() {
		TimeZone timeZone = TimeZone.getDefault();
		Calendar dateAndTime = Calendar.getInstance(timeZone);
		dateAndTime.clear();
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		assertEquals("7/26/10 12:00:00 PM CDT", TimeHelper.formatDate(dateAndTime, timeZone));
	}

	/**
	 * Test the formatDate(long, TimeZone) method of TimeHelper.
	 */
	public void testFormatDateLongTimeZone() {
		TimeZone timeZone = TimeZone.getDefault();
		Calendar dateAndTime = Calendar.getInstance(timeZone);
		dateAndTime.clear();
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		assertEquals("7/26/10 12:00:00 PM CDT", TimeHelper.formatDate(dateAndTime.getTimeInMillis(), timeZone));
		// Epoch zero is formatted as a marker string rather than as a date.
		assertEquals("** Zero Time **", TimeHelper.formatDate(0L, timeZone));
	}

	/**
	 * Test the formatDate(Date, TimeZone) method of TimeHelper.
	 */
	public void testFormatDateDateTimeZone() {
		TimeZone timeZone = TimeZone.getDefault();
		Calendar dateAndTime = Calendar.getInstance(timeZone);
		dateAndTime.clear();
		dateAndTime.set(2010, 6, 26, 12, 0, 0);
		date = dateAndTime.getTime();
		assertEquals("7/26/10 12:00:00 PM CDT", TimeHelper.formatDate(date, timeZone));
	}

}
