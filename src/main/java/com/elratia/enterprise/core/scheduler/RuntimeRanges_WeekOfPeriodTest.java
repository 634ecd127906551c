/*
 * Exercises RuntimeRanges_WeekOfPeriod. Tests fill its per-week map through addRuntimeRange or the
 * each-week helpers, or fill its separate last-week set, then check toString, isEmpty,
 * hasNoRuntimeRangesDefinedForDate and contains. contains looks up the date's week number and,
 * when the date is in the last week of the month, merges in the last-week set. The April 2010
 * dates are picked to land in week 1 (the 5th), week 2 (the 12th), and week 4, which is also the
 * last week (the 26th). The TimeRange constants are shared fixtures named by their start and end
 * times.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class RuntimeRanges_WeekOfPeriodTest extends TestCase {

	private RuntimeRanges_WeekOfPeriod ranges;
	private CalendarObject calendar;
	private static final TimeRange TR0800TO0930 = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(9,30));
	private static final TimeRange TR0900TO1000 = new TimeRange(new LocalHHMM(9,0), new LocalHHMM(10,0));
	private static final TimeRange TR1100TO1330 = new TimeRange(new LocalHHMM(11,0), new LocalHHMM(13,30));
	private static final TimeRange TR1400TO1530 = new TimeRange(new LocalHHMM(14,0), new LocalHHMM(15,30));
	private static final TimeRange TR1600TO1630 = new TimeRange(new LocalHHMM(16,0), new LocalHHMM(16,30));

	public RuntimeRanges_WeekOfPeriodTest(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();

		calendar = new CalendarObject();
		// ranges is built on its own new CalendarObject; this calendar field, with Saturday and
		// Sunday set as non-workdays, is used only by the instances
		// testContainsCombinesRuntimeRanges builds.
		calendar.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));
		ranges = new RuntimeRanges_WeekOfPeriod(new CalendarObject());
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		ranges = null;
		calendar = null;
		super.tearDown();
	}

	public void testAddRuntimeRange() {
		ranges.addRuntimeRange(1, TR0800TO0930);
		// With no last-week set, toString prints just the map, with no ", L=" part.
		assertEquals("{1=[08:00 - 09:30]}", ranges.toString());
	}

	public void testAddLastWeekOfPeriodRuntimeRange() {
		ranges.addLastWeekOfPeriodRuntimeRange(TR0900TO1000);
		// The map is empty, but the last-week set is printed after ", L=".
		assertEquals("{}, L=[09:00 - 10:00]", ranges.toString());
	}

	public void testAddRuntimeRangeToEachWeek() {
		ranges.addRuntimeRangeToEachWeek(TR0900TO1000);
		// addRuntimeRangeToEachWeek runs weeks 1 through maximumWeeksInPeriod, which is 5, so five
		// keys appear.
		assertEquals("{1=[09:00 - 10:00], 2=[09:00 - 10:00], 3=[09:00 - 10:00], 4=[09:00 - 10:00], 5=[09:00 - 10:00]}", ranges.toString());
	}

	public void testAddRuntimeRangesToEachWeek() {
		RuntimeRanges_Basic runtimeRanges = new RuntimeRanges_Basic();
		runtimeRanges.addRuntimeRange(TR0800TO0930);
		runtimeRanges.addRuntimeRange(TR1600TO1630);
		ranges.addRuntimeRangesToEachWeek(runtimeRanges);
		// Each week gets its own entry with both ranges copied in, in the order getRuntimeRanges
		// returns them.
		assertEquals("{1=[08:00 - 09:30, 16:00 - 16:30], 2=[08:00 - 09:30, 16:00 - 16:30], 3=[08:00 - 09:30, 16:00 - 16:30], 4=[08:00 - 09:30, 16:00 - 16:30], 5=[08:00 - 09:30, 16:00 - 16:30]}", ranges.toString());
	}

	public void testContains() {
		ranges.addRuntimeRange(2, TR0900TO1000);

		// random Monday: 2nd week
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);		// April 2010
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 12);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 30);
		// 12 April is week 2, and 09:30 lies in 09:00 - 10:00.
		assertTrue(ranges.contains(cal));

		// non-RTR time
		cal.set(Calendar.DAY_OF_MONTH, 12);
		cal.set(Calendar.HOUR_OF_DAY, 13);
		cal.set(Calendar.MINUTE, 30);
		// On the same date, 13:30 is outside the week-2 range.
		assertFalse(ranges.contains(cal));

		// wrong WOM
		cal.set(Calendar.DAY_OF_MONTH, 26);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 30);
		// 26 April is week 4 and also the last week. Week 4 has no entry and the last-week set is
		// null, so combineRuntimeRanges returns null and contains gives false.
		assertFalse(ranges.contains(cal));
	}

	public void testHasNoRuntimeRangesDefinedForDate() {
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);		// April 2010
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 30);

		// last Monday (4th week) has no RuntimeRanges at this point
		cal.set(Calendar.DAY_OF_MONTH, 26);
		// Nothing is added yet, so map.get(4) and the last-week set are both null.
		assertTrue(ranges.hasNoRuntimeRangesDefinedForDate(cal));

		// only RuntimeRanges for WeekOfPeriod 1 and the last WeekOfPeriod
		ranges.addRuntimeRange(1, TR0800TO0930);
		ranges.addLastWeekOfPeriodRuntimeRange(TR0900TO1000);

		cal.set(Calendar.DAY_OF_MONTH, 5);
		// The 5th is week 1, which has an entry.
		assertFalse(ranges.hasNoRuntimeRangesDefinedForDate(cal));

		cal.set(Calendar.DAY_OF_MONTH, 12);
		// The 12th is week 2 and not the last week, so only map.get(2) is checked, and it is null.
		assertTrue(ranges.hasNoRuntimeRangesDefinedForDate(cal));

		// no RuntimeRanges defined for this non-last WeekOfPeriod
		cal.set(Calendar.DAY_OF_MONTH, 19);
		assertTrue(ranges.hasNoRuntimeRangesDefinedForDate(cal));

		// we did add RuntimeRanges for the last WeekOfPeriod
		cal.set(Calendar.DAY_OF_MONTH, 26);
		// The 26th is in the last week, so the non-null last-week set makes the answer false even
		// though week 4 has no entry.
		assertFalse(ranges.hasNoRuntimeRangesDefinedForDate(cal));

	}

	public void testIsEmpty() {
		assertTrue(ranges.isEmpty());

		ranges.addRuntimeRange(1, TR0800TO0930);
		assertFalse(ranges.isEmpty());
	}

	public void testToString() {
		ranges.addRuntimeRange(3, TR1600TO1630);
		ranges.addRuntimeRange(1, TR0800TO0930);
		ranges.addRuntimeRange(2, TR1100TO1330);
		ranges.addRuntimeRange(1, TR1400TO1530);

		// Ranges added to week 1 accumulate in one RuntimeRanges_Basic in insertion order. Keys
		// print as 1, 2, 3 although they were added as 3, 1, 2, which relies on HashMap's
		// iteration order for these small Integer keys.
		assertEquals("{1=[08:00 - 09:30, 14:00 - 15:30], 2=[11:00 - 13:30], 3=[16:00 - 16:30]}", ranges.toString());
	}

	public void testContainsCombinesRuntimeRanges() {

		// last monday of April 2010 (4th monday)
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);		// April 2010
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.HOUR_OF_DAY, 16);
		cal.set(Calendar.MINUTE, 15);
		cal.set(Calendar.DAY_OF_MONTH, 26);

		// TimeRange only for week 1, so the date falls outside
		ranges.addRuntimeRange(1, TR1600TO1630);
		// Only week 1 has the range; the 26th is week 4, so contains finds nothing.
		assertFalse(ranges.contains(cal));
		ranges.addRuntimeRange(4, TR1600TO1630);
		// A week-4 entry now covers 16:15.
		assertTrue(ranges.contains(cal));			// now time falls inside

		// test combining: RuntimeRanges defined for the last week only - time falls outside of one, but falls in other
		ranges = new RuntimeRanges_WeekOfPeriod(calendar);	// start over
		ranges.addLastWeekOfPeriodRuntimeRange(TR0800TO0930);
		// Week 4 is empty, so combineRuntimeRanges returns the last-week set alone, and 16:15
		// misses 08:00 - 09:30.
		assertFalse(ranges.contains(cal));
		ranges.addLastWeekOfPeriodRuntimeRange(TR1600TO1630);
		// The second last-week range, 16:00 - 16:30, holds 16:15.
		assertTrue(ranges.contains(cal));

		// test combining: RuntimeRanges defined for both week 4 and the last week
		ranges = new RuntimeRanges_WeekOfPeriod(calendar);
		ranges.addRuntimeRange(4, TR1600TO1630);
		ranges.addLastWeekOfPeriodRuntimeRange(TR0800TO0930);
		// Both sets are non-null, so combineRuntimeRanges builds a new set holding week 4's 16:00
		// - 16:30 and the last week's 08:00 - 09:30. The week-4 range then matches 16:15.
		assertTrue(ranges.contains(cal));
	}

}
