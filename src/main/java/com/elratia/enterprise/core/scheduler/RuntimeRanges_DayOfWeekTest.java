/*
 * Exercises RuntimeRanges_DayOfWeek with JUnit 3. Each test adds TimeRanges to a weekday under a
 * RunCode, then probes contains, hasNoRuntimeRangesDefinedForDate, isEmpty or toString with dates
 * in April 2010. setUp builds a new CalendarObject and a new ranges instance before every test, so
 * ranges added in one test never reach another. The dates rely on April 2010 starting on a
 * Thursday, which puts its Mondays on the 5th, 12th, 19th and 26th. The tests expect the 5th to
 * count as week 1, the 12th as week 2, and the 26th as both week 4 and the last week.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class RuntimeRanges_DayOfWeekTest extends TestCase {

	private RuntimeRanges_DayOfWeek ranges;
	private CalendarObject calendar;

	public RuntimeRanges_DayOfWeekTest(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();

		calendar = new CalendarObject();
		// Built around the calendar field's CalendarObject; a fresh pair for each test keeps added
		// ranges from carrying over between tests.
		ranges = new RuntimeRanges_DayOfWeek(calendar);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Dropping the references lets each test's objects be collected, since JUnit 3 can keep
		// the TestCase instances alive for the whole run.
		ranges = null;
		calendar = null;
		super.tearDown();
	}

	public void testToString() {
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		// An EVERY_WEEK range prints as a plain list directly under the day key.
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);
		TimeRange tr2 = new TimeRange(new LocalHHMM(9,15), new LocalHHMM(11,45));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.WEEK1, tr2);

		// The WEEK1 range nests a map keyed by week number under TUE, the same shape
		// RuntimeRanges_WeekOfPeriod.toString gives for week 1, while MON's EVERY_WEEK range stays
		// a flat list.
		assertEquals("{MON=[08:00 - 12:00], TUE={1=[09:15 - 11:45]}}", ranges.toString());
	}

	public void testAddRuntimeRangeEveryWeek() {
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);

		// MON: 2010-04-12
		Calendar cal = new GregorianCalendar();
		// new GregorianCalendar() starts at the current moment, so only year, month and day are
		// set here; MONTH is zero-based, so 3 is April.
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);

		// Minutes and seconds stay at the current clock time, so each probe uses an hour well
		// clear of the 08:00 - 12:00 edges: 07:xx is before, 10:xx inside and 13:xx after,
		// whatever the minute.
		cal.set(Calendar.HOUR_OF_DAY, 7);
		// Guards the fixture: if the date were not a Monday, the contains checks would say nothing
		// about the MON range.
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 10);
		// 10:xx on a Monday lies inside 08:00 - 12:00, and EVERY_WEEK applies to any Monday.
		assertTrue(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 13);
		assertFalse(ranges.contains(cal));
	}

	public void testAddRuntimeRangeNever() {
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		// NEVER: the range is stored, but no Monday time may match it.
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.NEVER, tr);

		// MON: 2010-04-12
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);

		cal.set(Calendar.HOUR_OF_DAY, 7);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 10);
		// Same probe times as the EVERY_WEEK test, but here the in-range hour also fails.
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 13);
		assertFalse(ranges.contains(cal));
	}

	public void testAddRuntimeRangeLastWeek() {
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.LAST_WEEK, tr);

		// MON: 2010-04-12
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);

		cal.set(Calendar.HOUR_OF_DAY, 7);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 10);
		// 12 April is not the last Monday of April, so even 10:xx is outside.
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 13);
		assertFalse(ranges.contains(cal));

		// MON: 2010-04-26
		cal.set(Calendar.DAY_OF_MONTH, 26);
		cal.set(Calendar.HOUR_OF_DAY, 7);
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 10);
		assertTrue(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 13);
		assertFalse(ranges.contains(cal));
	}

	public void testAddRuntimeRangeWeek1() {
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.WEEK1, tr);

		// MON: 2010-04-12
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);

		cal.set(Calendar.HOUR_OF_DAY, 7);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 10);
		// 12 April is the second Monday, so a WEEK1 range does not apply to it.
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 13);
		assertFalse(ranges.contains(cal));

		// MON: 2010-04-05
		cal.set(Calendar.DAY_OF_MONTH, 5);
		cal.set(Calendar.HOUR_OF_DAY, 7);
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 10);
		assertTrue(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 13);
		assertFalse(ranges.contains(cal));
	}

	public void testAddMultipleRuntimeRanges() {
		// One range is shared by all seven days; only the RunCode differs per day.
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));

		// set each DOW to a different WOP: SUN = NEVER, MON = WOP1, ...
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.SUN, Runtimes_DayOfWeek.RunCode.NEVER, tr);
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.WEEK1, tr);
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.WEEK2, tr);
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.WED, Runtimes_DayOfWeek.RunCode.WEEK3, tr);
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.THU, Runtimes_DayOfWeek.RunCode.WEEK4, tr);
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.FRI, Runtimes_DayOfWeek.RunCode.WEEK5, tr);
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.SAT, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);

		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12); // MON
		cal.set(Calendar.HOUR_OF_DAY, 10);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));

		// Each clone copies the Monday at 10:xx, so only the day of month differs between the
		// probes.
		Calendar tuesday = (GregorianCalendar) cal.clone();
		tuesday.set(Calendar.DAY_OF_MONTH, 13);
		assertEquals(Calendar.TUESDAY, tuesday.get(Calendar.DAY_OF_WEEK));

		Calendar wednesday = (GregorianCalendar) cal.clone();
		wednesday.set(Calendar.DAY_OF_MONTH, 14);
		assertEquals(Calendar.WEDNESDAY, wednesday.get(Calendar.DAY_OF_WEEK));

		Calendar thursday = (GregorianCalendar) cal.clone();
		thursday.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(Calendar.THURSDAY, thursday.get(Calendar.DAY_OF_WEEK));

		Calendar friday = (GregorianCalendar) cal.clone();
		friday.set(Calendar.DAY_OF_MONTH, 16);
		assertEquals(Calendar.FRIDAY, friday.get(Calendar.DAY_OF_WEEK));

		Calendar saturday = (GregorianCalendar) cal.clone();
		saturday.set(Calendar.DAY_OF_MONTH, 17);
		assertEquals(Calendar.SATURDAY, saturday.get(Calendar.DAY_OF_WEEK));

		// Expected results follow from each date's position among that weekday's dates in April.
		// The 12th is Monday #2 (WEEK1 misses) and the 13th is Tuesday #2 (WEEK2 hits). The 14th
		// is Wednesday #2 (WEEK3 misses), the 15th is Thursday #3 (WEEK4 misses) and the 16th is
		// Friday #3 (WEEK5 misses). The 17th is a Saturday under EVERY_WEEK (hits). SUN's NEVER
		// range is not probed.
		assertFalse(ranges.contains(cal));
		assertTrue(ranges.contains(tuesday));
		assertFalse(ranges.contains(wednesday));
		assertFalse(ranges.contains(thursday));
		assertFalse(ranges.contains(friday));
		assertTrue(ranges.contains(saturday));
	}

	public void testContains() {
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);

		TimeRange tr2 = new TimeRange(new LocalHHMM(15,0), new LocalHHMM(18,0));
		// A second EVERY_WEEK range on the same day is added alongside the first rather than
		// replacing it, so Monday is covered at 08:00 - 12:00 and at 15:00 - 18:00.
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr2);

		// MON: 2010-04-12
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);

		cal.set(Calendar.HOUR_OF_DAY, 7);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 10);
		assertTrue(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 14);
		// 14:xx sits in the gap between the two ranges.
		assertFalse(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 16);
		assertTrue(ranges.contains(cal));

		cal.set(Calendar.HOUR_OF_DAY, 19);
		// 19:xx is after the later range ends at 18:00.
		assertFalse(ranges.contains(cal));
	}

	public void testHasNoRuntimeRangesDefinedForDate() {
		// These probes keep the current time of day; the assertions below expect the answer to
		// turn on the weekday alone.
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));

		Calendar cal2 = new GregorianCalendar();
		cal2.set(Calendar.YEAR, 2010);
		cal2.set(Calendar.MONTH, 3);
		cal2.set(Calendar.DAY_OF_MONTH, 13);
		assertEquals(Calendar.TUESDAY, cal2.get(Calendar.DAY_OF_WEEK));

		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);
		assertFalse(ranges.hasNoRuntimeRangesDefinedForDate(cal));
		// Tuesday has nothing added, so it reports no ranges even though Monday does.
		assertTrue(ranges.hasNoRuntimeRangesDefinedForDate(cal2));
	}

	public void testIsEmpty() {
		// A fresh instance starts with no ranges.
		assertTrue(ranges.isEmpty());

		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);
		assertFalse(ranges.isEmpty());
	}

	/*
	 * A Monday in week 2 is not covered by a WEEK4 runtime range, but once an
	 * EVERY_WEEK runtime range is added for Monday, that range applies to it.
	 */
	public void testWeekOfPeriodToEveryWeek() {

		// add a WOP that is NOT the calendar day
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));

		// Before any add, the Monday reports no ranges.
		assertTrue(ranges.hasNoRuntimeRangesDefinedForDate(cal));

		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.WEEK4, tr);

		// the calendar date does NOT have an RTR (it's WOP 2)
		assertFalse(ranges.contains(cal));
		// The test expects the WEEK4 range to count as defined for this week-2 Monday even though
		// it cannot match it. RuntimeRanges_WeekOfPeriod.hasNoRuntimeRangesDefinedForDate, by
		// contrast, looks only at the week the date falls in.
		assertFalse(ranges.hasNoRuntimeRangesDefinedForDate(cal));

		// now add master runcode of EVERY_WEEK
		TimeRange tr2 = new TimeRange(new LocalHHMM(14,0), new LocalHHMM(16,0));
		// EVERY_WEEK 14:00 - 16:00 covers every Monday, but 10:xx is outside it and WEEK4 still
		// skips week 2, so contains stays false.
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr2);
		// now the calendar date DOES have an RTR
		assertFalse(ranges.contains(cal));
		assertFalse(ranges.hasNoRuntimeRangesDefinedForDate(cal));

		// adjust time to match the master runcode time, should now pass
		cal.set(Calendar.HOUR_OF_DAY, 15);
		// 15:xx lies inside 14:00 - 16:00 for any minute.
		assertTrue(ranges.contains(cal));
	}

	/*
	 * A LAST_WEEK runtime range added to a day that already has an EVERY_WEEK
	 * runtime range applies to that day in the last week of the month.
	 */
	public void testAddLastWeekToEveryWeek() {

		// MON: 2010-4-26 (last Monday of April)
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 26);
		// 15:xx is chosen to fall outside the EVERY_WEEK range added first and inside the range
		// added afterwards.
		cal.set(Calendar.HOUR_OF_DAY, 15);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));

		// add EVERY_WEEK RTR
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);

		// the time is outside the EVERY_WEEK RTR
		assertFalse(ranges.contains(cal));

		// now add LAST_WEEK RTR
		TimeRange tr2 = new TimeRange(new LocalHHMM(14,0), new LocalHHMM(16,0));
		// The LAST_WEEK range is added to this Monday's EVERY_WEEK range instead of replacing it;
		// since the 26th is the last Monday, 15:xx now matches.
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.LAST_WEEK, tr2);

		// now the calendar date DOES have an RTR
		assertTrue(ranges.contains(cal));
	}

	/*
	 * A runtime range for a specific week added to a day that already has an
	 * EVERY_WEEK runtime range applies to that day in the specific week of the month.
	 */
	public void testAddSpecificWeekToEveryWeek() {

		// MON: 2010-4-26 (last Monday of April)
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 26);
		cal.set(Calendar.HOUR_OF_DAY, 15);
		assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));

		// add EVERY_WEEK RTR
		TimeRange tr = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(12,0));
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, tr);

		// the time is outside the EVERY_WEEK RTR
		assertFalse(ranges.contains(cal));

		// now add WEEK4 RTR
		TimeRange tr2 = new TimeRange(new LocalHHMM(14,0), new LocalHHMM(16,0));
		// 26 April is the fourth Monday, so the WEEK4 range 14:00 - 16:00 applies alongside
		// EVERY_WEEK and 15:xx matches.
		ranges.addRuntimeRange(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.WEEK4, tr2);

		// now the calendar date DOES have an RTR
		assertTrue(ranges.contains(cal));
	}

}
