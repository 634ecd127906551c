/*
 * Unit tests for Runtimes_WeekOfPeriod, which keeps run times per week number plus a separate
 * last-week list. Each test gets a fresh instance over a calendar whose weekends are non-workdays.
 * Each one then checks either the toString form after adds, or the Calendar that firstRuntimeOfDay
 * and nextRuntimeSameDay return for a fixed current time.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class Runtimes_WeekOfPeriodTest extends TestCase {
    private Runtimes_WeekOfPeriod runtimes;
    private CalendarObject calendar;

    private JobInfo jobInfo = null; // Need this for most tested methods, but not used

    public Runtimes_WeekOfPeriodTest(String name) {
        super(name);
    }

    /**
     * Runs before every test, so each test starts with an empty runtimes object; only Saturday and
     * Sunday are marked as non-workdays.
     */
    protected void setUp() throws Exception {
        super.setUp();
        calendar = new CalendarObject();
        calendar.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));
        runtimes = new Runtimes_WeekOfPeriod(calendar);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Times are added out of order on purpose: toString is expected to list weeks in ascending
     * order with each week's times sorted, and two adds to week 3 merge into one list.
     */
    public void testAddRuntime() {
        runtimes.addRuntime(3, new LocalHHMM(8, 30));
        runtimes.addRuntime(3, new LocalHHMM(8, 45));
        runtimes.addRuntime(1, new LocalHHMM(9, 0));
        runtimes.addRuntime(2, new LocalHHMM(9, 30));
        assertEquals("{1=[09:00], 2=[09:30], 3=[08:30, 08:45]}", runtimes.toString());
    }

    /**
     * Last-week times are kept apart from the numbered weeks, which stay empty as {}, and they
     * print after L= in sorted order even though 07:45 was added first.
     */
    public void testAddLastWeekOfPeriodRuntime() {
        runtimes.addLastWeekOfPeriodRuntime(new LocalHHMM(7, 45));
        runtimes.addLastWeekOfPeriodRuntime(new LocalHHMM(5, 45));
        runtimes.addLastWeekOfPeriodRuntime(new LocalHHMM(9, 45));
        assertEquals("{}, L=[05:45, 07:45, 09:45]", runtimes.toString());
    }

    /**
     * One call is expected to fill weeks 1 through 5 with the same time, so five weeks is what
     * this test assumes.
     */
    public void testAddRuntimeToEachWeek() {
        runtimes.addRuntimeToEachWeek(new LocalHHMM(9, 0));
        assertEquals("{1=[09:00], 2=[09:00], 3=[09:00], 4=[09:00], 5=[09:00]}", runtimes.toString());
    }

    /**
     * The Runtimes_Basic is built with a 00:00 argument, but only its two added times are expected
     * to show up in every week.
     */
    public void testAddRuntimesToEachWeek() {
        Runtimes_Basic runtimes2 = new Runtimes_Basic(new LocalHHMM(0, 0));
        runtimes2.addRuntime(new LocalHHMM(8, 15));
        runtimes2.addRuntime(new LocalHHMM(9, 45));
        runtimes.addRuntimesToEachWeek(runtimes2);
        assertEquals("{1=[08:15, 09:45], 2=[08:15, 09:45], 3=[08:15, 09:45], 4=[08:15, 09:45], 5=[08:15, 09:45]}",
                runtimes.toString());
    }

    public void testFirstRuntimeOfDay() {
        // Only a couple of the possible permutations are tested here

        Calendar todayAsCurrentTime = new GregorianCalendar();
        // Only the fields set here change; seconds and milliseconds keep their values from
        // construction, which is why the asserts below compare day, hour and minute rather than
        // whole Calendars.
        todayAsCurrentTime.set(Calendar.YEAR, 2010);
        todayAsCurrentTime.set(Calendar.MONTH, Calendar.APRIL);
        todayAsCurrentTime.set(Calendar.DAY_OF_MONTH, 16);
        todayAsCurrentTime.set(Calendar.HOUR_OF_DAY, 12);
        todayAsCurrentTime.set(Calendar.MINUTE, 14);
        // Guards the test's premise that the chosen day is a Friday.
        assertEquals(Calendar.FRIDAY, todayAsCurrentTime.get(Calendar.DAY_OF_WEEK));

        // With no runtimes at all there is no first runtime, so null is expected.
        assertNull(runtimes.firstRuntimeOfDay(todayAsCurrentTime, jobInfo));

        runtimes.addRuntime(2, new LocalHHMM(9, 0)); // We will search for the 3rd week, so no runtimes qualify, yet. . .
        assertNull(runtimes.firstRuntimeOfDay(todayAsCurrentTime, jobInfo));

        // The chosen day is expected to count as week 3, so this 10:00 time is returned on the
        // same day.
        runtimes.addRuntime(3, new LocalHHMM(10, 0));
        Calendar actualNST = runtimes.firstRuntimeOfDay(todayAsCurrentTime, jobInfo);
        // The expected value is built on a clone so the input Calendar keeps its own time of day
        // for later calls.
        Calendar expectedNST = (Calendar) todayAsCurrentTime.clone();
        expectedNST.set(Calendar.HOUR_OF_DAY, 10);
        expectedNST.set(Calendar.MINUTE, 0);
        assertEquals(expectedNST.get(Calendar.DAY_OF_MONTH), actualNST.get(Calendar.DAY_OF_MONTH));
        assertEquals(expectedNST.get(Calendar.HOUR_OF_DAY), actualNST.get(Calendar.HOUR_OF_DAY));
        assertEquals(expectedNST.get(Calendar.MINUTE), actualNST.get(Calendar.MINUTE));

        runtimes.addRuntimeToEachWeek(new LocalHHMM(10, 15)); // The 3rd week now has 10:00 and 10:15, so the first runtime is still 10:00
        Calendar actualNST2 = runtimes.firstRuntimeOfDay(todayAsCurrentTime, jobInfo);
        assertEquals(expectedNST.get(Calendar.DAY_OF_MONTH), actualNST2.get(Calendar.DAY_OF_MONTH));
        assertEquals(expectedNST.get(Calendar.HOUR_OF_DAY), actualNST2.get(Calendar.HOUR_OF_DAY));
        assertEquals(expectedNST.get(Calendar.MINUTE), actualNST2.get(Calendar.MINUTE));

        // Moving to another day of the same month changes which week the day falls in, so a
        // different runtime is expected.
        todayAsCurrentTime.set(Calendar.DAY_OF_MONTH, 7);
        assertEquals(Calendar.WEDNESDAY, todayAsCurrentTime.get(Calendar.DAY_OF_WEEK));
        // Because it's Wednesday, only the "each week" times should qualify
        expectedNST.set(Calendar.DAY_OF_MONTH, 7);
        expectedNST.set(Calendar.HOUR_OF_DAY, 10);
        expectedNST.set(Calendar.MINUTE, 15);

        Calendar actualNST3 = runtimes.firstRuntimeOfDay(todayAsCurrentTime, jobInfo);
        assertEquals(expectedNST.get(Calendar.DAY_OF_MONTH), actualNST3.get(Calendar.DAY_OF_MONTH));
        assertEquals(expectedNST.get(Calendar.HOUR_OF_DAY), actualNST3.get(Calendar.HOUR_OF_DAY));
        assertEquals(expectedNST.get(Calendar.MINUTE), actualNST3.get(Calendar.MINUTE));

    }

    public void testNextRuntimeSameDay() {
        // No runtimes are added here, so the null result does not depend on any stored times.
        Calendar todayAsCurrentTime = new GregorianCalendar();
        todayAsCurrentTime.set(Calendar.YEAR, 2010);
        todayAsCurrentTime.set(Calendar.MONTH, Calendar.APRIL);
        todayAsCurrentTime.set(Calendar.DAY_OF_MONTH, 16);
        todayAsCurrentTime.set(Calendar.HOUR_OF_DAY, 12);
        assertNull(runtimes.nextRuntimeSameDay(todayAsCurrentTime, jobInfo)); // WeekOfPeriod returns null here
    }

    /**
     * One week runtime is enough to make the object non-empty.
     */
    public void testIsEmpty() {
        assertTrue(runtimes.isEmpty());
        runtimes.addRuntime(1, new LocalHHMM(9, 0));
        assertFalse(runtimes.isEmpty());
    }

}
