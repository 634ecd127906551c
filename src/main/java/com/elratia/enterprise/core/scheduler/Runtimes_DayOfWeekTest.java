/*
 * Exercises Runtimes_DayOfWeek by registering runtimes under different run codes and checking the
 * calendars it returns for dates in April 2010. setUp builds a new CalendarObject and
 * Runtimes_DayOfWeek before each test, so runtimes added in one test never reach another. A Monday
 * with an every-week runtime and a Tuesday that mixes a week-4 runtime with an every-week runtime
 * cover both the plain per-day store and the per-week store behind a day.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class Runtimes_DayOfWeekTest extends TestCase {

	private Runtimes_DayOfWeek runtimes;
	private CalendarObject calendar;
	/**
	 * Stays null in every test and is passed through untouched to each lookup.
	 */
	private JobInfo jobInfo = null;

	public Runtimes_DayOfWeekTest(String testName) {
		super(testName);
	}

	protected void setUp() throws Exception {
		super.setUp();

		this.calendar = new CalendarObject();
		this.runtimes = new Runtimes_DayOfWeek(this.calendar);
	}

	protected void tearDown() throws Exception {
		this.calendar = null;
		this.runtimes = null;

		super.tearDown();
	}

	/**
	 * Test of addRuntime method, of class com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.
	 */
	public void testAddRuntime() {
		// No assertions follow; the test only shows that the every-week branch and the
		// specific-week branch accept their input without throwing.
		runtimes.addRuntime(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, new LocalHHMM(7,  0));
		runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.WEEK1, new LocalHHMM(8, 15));
		runtimes.addRuntime(CalendarObject.DayOfWeek.WED, Runtimes_DayOfWeek.RunCode.WEEK2, new LocalHHMM(9, 30));
		runtimes.addRuntime(CalendarObject.DayOfWeek.THU, Runtimes_DayOfWeek.RunCode.WEEK3, new LocalHHMM(10, 45));
		runtimes.addRuntime(CalendarObject.DayOfWeek.FRI, Runtimes_DayOfWeek.RunCode.WEEK4, new LocalHHMM(12, 0));
	}

	/**
	 * Test of firstRuntimeOfDay method, of class com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.
	 */
	public void testFirstRuntimeOfDay() {
		runtimes.addRuntime(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK,  new LocalHHMM(7, 0));
		// Adding WEEK4 first makes TUE a Runtimes_WeekOfPeriod, so the later EVERY_WEEK runtime is
		// copied into all five weeks rather than stored as a plain list.
		runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.WEEK4,  new LocalHHMM(8, 15));
		runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.EVERY_WEEK,  new LocalHHMM(9, 30));

		// Only year, month, date, hour and minute are set, so seconds and milliseconds keep their
		// values from the moment of construction.
		Calendar consideredScheduledTime = new GregorianCalendar();

		// Look in April 2010
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, Calendar.APRIL);

		// This is a Monday; the first runtime of the day is returned even though it is before 12:34.
		consideredScheduledTime.set(Calendar.DATE, 26);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 12);
		consideredScheduledTime.set(Calendar.MINUTE, 34);
		assertEquals(Calendar.MONDAY, consideredScheduledTime.get(Calendar.DAY_OF_WEEK));

		// 07:00 is returned although the considered time is 12:34, because firstRuntimeOfDay
		// ignores the time of day and takes the earliest runtime.
		Calendar rt1 = runtimes.firstRuntimeOfDay(consideredScheduledTime, this.jobInfo);

		assertEquals(2010, rt1.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, rt1.get(Calendar.MONTH));
		assertEquals(26, rt1.get(Calendar.DATE));
		assertEquals(7, rt1.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, rt1.get(Calendar.MINUTE));

		// This is a Tuesday in week 4, so the week 4 and every week runtimes are used.
		consideredScheduledTime.set(Calendar.DATE, 27);

		assertEquals(Calendar.TUESDAY, consideredScheduledTime.get(Calendar.DAY_OF_WEEK));

		// Expects CalendarObject.weekOfMonth to place April 27 in week 4, whose runtimes are 08:15
		// and 09:30, so the earlier 08:15 wins.
		Calendar rt2 = runtimes.firstRuntimeOfDay(consideredScheduledTime, this.jobInfo);

		assertEquals(2010, rt2.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, rt2.get(Calendar.MONTH));
		assertEquals(27, rt2.get(Calendar.DATE));
		assertEquals(8, rt2.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, rt2.get(Calendar.MINUTE));

		// Here we have a Tuesday outside week 4, so just the every week runtime is used.
		consideredScheduledTime.set(Calendar.DATE, 13);

		assertEquals(Calendar.TUESDAY, consideredScheduledTime.get(Calendar.DAY_OF_WEEK));

		// April 13 falls in another week, which holds only the copied 09:30.
		Calendar rt3 = runtimes.firstRuntimeOfDay(consideredScheduledTime, this.jobInfo);

		assertEquals(2010, rt3.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, rt3.get(Calendar.MONTH));
		assertEquals(13, rt3.get(Calendar.DATE));
		assertEquals(9, rt3.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, rt3.get(Calendar.MINUTE));
	}

	/**
	 * Test of nextRuntimeSameDay method, of class com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.
	 */
	public void testNextRuntimeSameDay() {

		runtimes.addRuntime(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK,  new LocalHHMM(7, 0));
		runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.WEEK4,  new LocalHHMM(8, 15));
		runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.EVERY_WEEK,  new LocalHHMM(9, 30));

		Calendar consideredScheduledTime = new GregorianCalendar();

		// Look in April 2010
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, Calendar.APRIL);

		// This is a Monday at 06:00, before the only runtime of the day.
		consideredScheduledTime.set(Calendar.DATE, 26);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 6);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		assertEquals(Calendar.MONDAY, consideredScheduledTime.get(Calendar.DAY_OF_WEEK));

		// From 06:00 the next runtime on the same day is 07:00.
		Calendar rt1 = runtimes.nextRuntimeSameDay(consideredScheduledTime, this.jobInfo);

		assertEquals(2010, rt1.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, rt1.get(Calendar.MONTH));
		assertEquals(26, rt1.get(Calendar.DATE));
		assertEquals(7, rt1.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, rt1.get(Calendar.MINUTE));

		// Passing the returned 07:00 back gives null, so the search only finds runtimes strictly
		// after the given time and Monday has no other.
		Calendar rt2 = runtimes.nextRuntimeSameDay(rt1, this.jobInfo);

		assertNull(rt2);

		// This is a Tuesday in week 4, so the week 4 and every week runtimes are used.
		consideredScheduledTime.set(Calendar.DATE, 27);

		assertEquals(Calendar.TUESDAY, consideredScheduledTime.get(Calendar.DAY_OF_WEEK));

		// The hour is still 06:00 from before, so the search starts ahead of both Tuesday runtimes
		// and finds 08:15 first.
		Calendar rt3 = runtimes.nextRuntimeSameDay(consideredScheduledTime, this.jobInfo);

		assertEquals(2010, rt3.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, rt3.get(Calendar.MONTH));
		assertEquals(27, rt3.get(Calendar.DATE));
		assertEquals(8, rt3.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, rt3.get(Calendar.MINUTE));

		// Feeding each result back steps through the day in order: 08:15, then 09:30, then null.
		Calendar rt4 = runtimes.nextRuntimeSameDay(rt3, this.jobInfo);

		assertEquals(2010, rt4.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, rt4.get(Calendar.MONTH));
		assertEquals(27, rt4.get(Calendar.DATE));
		assertEquals(9, rt4.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, rt4.get(Calendar.MINUTE));

		Calendar rt5 = runtimes.nextRuntimeSameDay(rt4, this.jobInfo);
		assertNull(rt5);

		// Here we have a Tuesday outside week 4, so just the every week runtime is used.
		consideredScheduledTime.set(Calendar.DATE, 13);

		assertEquals(Calendar.TUESDAY, consideredScheduledTime.get(Calendar.DAY_OF_WEEK));

		// firstRuntimeOfDay is used here to restart on a new date before stepping on with
		// nextRuntimeSameDay.
		Calendar rt6 = runtimes.firstRuntimeOfDay(consideredScheduledTime, this.jobInfo);

		assertEquals(2010, rt6.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, rt6.get(Calendar.MONTH));
		assertEquals(13, rt6.get(Calendar.DATE));
		assertEquals(9, rt6.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, rt6.get(Calendar.MINUTE));

		Calendar rt7 = runtimes.nextRuntimeSameDay(rt6, this.jobInfo);
		assertNull(rt7);
	}

	/**
	 * Test of isEmpty method, of class com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.
	 */
	public void testIsEmpty() {
		// The map is empty until the first addRuntime stores an entry.
		assertTrue(runtimes.isEmpty());

		runtimes.addRuntime(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK,  new LocalHHMM(7,0));
		assertFalse(runtimes.isEmpty());
	}

	/**
	 * Test of toString method, of class com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.
	 */
	public void testToString() {

		runtimes.addRuntime(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, new LocalHHMM(7, 0));
		runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.WEEK4, new LocalHHMM(8, 15));
		runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, new LocalHHMM(9,30));

		// MON prints as a plain list and TUE as its week map; week 4 lists 08:15 and 09:30 in
		// ascending order, and no ", L=" part appears because no last-week runtime was added.
		assertEquals("{MON=[07:00], TUE={1=[09:30], 2=[09:30], 3=[09:30], 4=[08:15, 09:30], 5=[09:30]}}", runtimes.toString());
	}
}
