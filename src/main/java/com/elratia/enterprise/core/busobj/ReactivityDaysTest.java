/*
 * Unit tests for ReactivityDays, a day-of-week filter on timestamps, running alongside the cases
 * inherited from DayOfWeekTimestampFilterTest. setUp builds a fresh filter that accepts no day, a
 * New York time zone and a calendar with holidays and Sunday as a non-workday. Each acceptance
 * test then enables only the days and HHMM window it needs and checks instants through the private
 * testDate helper. testDate builds a wall-clock Calendar in that zone and asserts what
 * isTimeAccepted returns. The remaining tests cover setter and getter round trips, the DayOption
 * persistence-code mapping and the toString layout.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter.DayOption;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayOfWeek;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.TimeZone;

/**
 * The overridden testSet methods below replace the inherited versions and run them against a
 * ReactivityDays instance.
 */
public class ReactivityDaysTest extends DayOfWeekTimestampFilterTest {

	/**
	 * Filter under test; setUp replaces it before each test, so changes one test makes do not
	 * carry into the next.
	 */
	private ReactivityDays rds;
	/**
	 * Passed to every isTimeAccepted call; testDSTTransition expects Sunday times to be accepted
	 * even though this calendar marks Sunday as a non-workday.
	 */
	private CalendarObject stdCal;
	/**
	 * Zone in which testDate reads every wall-clock time, so this zone's daylight saving rules
	 * drive testDSTTransition.
	 */
	TimeZone tz;

    /**
     * Constructor.
     * @param test Test name
     */
    public ReactivityDaysTest(String test) {
        super(test);
    }

    /**
     * Builds the test calendar and a reactivity days filter that accepts no day.
     * @throws java.lang.Exception when the setup fails
     */
    @Override
	protected void setUp() throws Exception {
        // Runs the parent setup first so the inherited fixture exists before this class adds its
        // own.
        super.setUp();

        stdCal = new CalendarObject();
        stdCal.setID(1234567890);
        stdCal.setName("TESTCAL");
        stdCal.setDescription("Test Calendar");

        // Holidays are given as plain ints and handed to the calendar unchanged.
        int[] holidays = { 20100704, 20101225 };
        stdCal.setHolidays(holidays);
        // Only Sunday is marked as a non-workday.
        EnumSet<DayOfWeek> weekends = EnumSet.of(DayOfWeek.SUN);
        stdCal.setNonWorkdayByDOW(weekends);

        // testDSTTransition needs a zone with daylight saving time, because its spring-forward
        // cases depend on it.
        tz = TimeZone.getTimeZone("America/New_York");

        // These ID and job ID values are the ones testToString expects to see as ID[4321] and
        // JOBID[1234].
        rds = new ReactivityDays();
		rds.setId(4321);
		rds.setJobID(1234);

        // All seven days start at NEVER, so each test turns on only the days it checks and any
        // untouched day rejects every time.
        rds.setDayOption_Sun(DayOption.NEVER);
        rds.setDayOption_Mon(DayOption.NEVER);
        rds.setDayOption_Tue(DayOption.NEVER);
        rds.setDayOption_Wed(DayOption.NEVER);
        rds.setDayOption_Thu(DayOption.NEVER);
        rds.setDayOption_Fri(DayOption.NEVER);
        rds.setDayOption_Sat(DayOption.NEVER);

        // Both bounds start at zero; each test that checks acceptance sets its own HHMM bounds.
        rds.setStartTime(0);
        rds.setEndTime(0);
	}

    /**
     * Checks the mapping from stored single-character codes to DayOption values.
     */
    public void testPersistanceCodeToEnum() {

        // Null, empty and whitespace-only codes all map to NEVER instead of raising an error.
        assertEquals(DayOption.NEVER, DayOption.persistanceCodeToEnum(null));
        assertEquals(DayOption.NEVER, DayOption.persistanceCodeToEnum(""));
        assertEquals(DayOption.NEVER, DayOption.persistanceCodeToEnum("   "));

        assertEquals(DayOption.EVERY, DayOption.persistanceCodeToEnum("Y"));

        // The digits 1 to 5 select the nth-occurrence options.
        assertEquals(DayOption.FIRST, DayOption.persistanceCodeToEnum("1"));
        assertEquals(DayOption.SECOND, DayOption.persistanceCodeToEnum("2"));
        assertEquals(DayOption.THIRD, DayOption.persistanceCodeToEnum("3"));
        assertEquals(DayOption.FOURTH, DayOption.persistanceCodeToEnum("4"));
        assertEquals(DayOption.FIFTH, DayOption.persistanceCodeToEnum("5"));

        assertEquals(DayOption.LAST, DayOption.persistanceCodeToEnum("L"));

        // An unrecognized code must raise IllegalStateException; reaching fail means no exception
        // was thrown, and the catch treats the exception as the expected outcome.
        try {
            // The result is assigned only to make the call; the annotation silences the
            // unused-variable warning.
            @SuppressWarnings("unused")
			DayOption option = DayOption.persistanceCodeToEnum("XYZ");
            fail("Should have thrown IllegalStateException");
        } catch (IllegalStateException ise) {
            // do nothing
        }
    }

	public void testSetId() {
        rds.setId(4321);
        assertEquals(4321, rds.getId());
    }

    public void testSetJobId() {
        // The long literals make the call and the comparison use long values.
        rds.setJobID(1234l);
        assertEquals(1234l, rds.getJobID());
    }

    /**
     * Gives each day a different option, so every label in the output can be matched to its own
     * day.
     */
    public void testToString() {

        rds.setDayOption_Sun(DayOption.EVERY);
        rds.setDayOption_Mon(DayOption.FIRST);
        rds.setDayOption_Tue(DayOption.SECOND);
        rds.setDayOption_Wed(DayOption.THIRD);
        rds.setDayOption_Thu(DayOption.FOURTH);
        rds.setDayOption_Fri(DayOption.FIFTH);
        rds.setDayOption_Sat(DayOption.NEVER);

        rds.setStartTime(1023);
        rds.setEndTime(2345);

        // Days appear Monday through Sunday even though Sunday was set first, so toString fixes
        // the order, not the call order; times print as the raw ints passed in.
        String expectedToString =  ("Reactivity Days: " +
                                    "ID[4321]." +
                                    "JOBID[1234]." +
                                    "MON[FIRST]." +
                                    "TUE[SECOND]." +
                                    "WED[THIRD]." +
                                    "THU[FOURTH]." +
                                    "FRI[FIFTH]." +
                                    "SAT[NEVER]." +
                                    "SUN[EVERY]." +
                                    "START_TIME[1023]." +
                                    "END_TIME[2345]");

        assertEquals(expectedToString, rds.toString());
    }


    /**
     * April 2010 has five Thursdays (1, 8, 15, 22, 29), so FOURTH picks the 22nd and differs from
     * LAST.
     */
    public void testFourthThursday() {
        // Month: April 2010
        // Question: On the fourth Thursday from 1200 to 1500?
        // Expected: April 22 from 12:00 PM to 3:00 PM
        rds.setDayOption_Sun(DayOption.NEVER);
        rds.setDayOption_Mon(DayOption.NEVER);
        rds.setDayOption_Tue(DayOption.NEVER);
        rds.setDayOption_Wed(DayOption.NEVER);
        rds.setDayOption_Thu(DayOption.FOURTH);
        rds.setDayOption_Fri(DayOption.NEVER);
        rds.setDayOption_Sat(DayOption.NEVER);

        rds.setStartTime(1200);
        rds.setEndTime(1500);

        // The first three Thursdays are rejected at noon, a time inside the window on the matching
        // day.
        testDate(rds, tz, 2010, Calendar.APRIL,  1, 12,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 12,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 15, 12,  0,  0,   0, stdCal, false);
        // 11:59:59.999 is rejected, while 12:00:00.000 and 15:00:00.000 are both accepted and
        // 15:00:00.001 is not, so the window is inclusive at both ends to the millisecond.
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 11, 59, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 12,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 15,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 15,  0,  0,   1, stdCal, false);
        // The fifth Thursday is rejected, which shows FOURTH does not also match later
        // occurrences.
        testDate(rds, tz, 2010, Calendar.APRIL, 29, 12,  0,  0,   0, stdCal, false);

    }


    public void testEveryThursday() {
        // Month: April 2010
        // Question: Every Thursday from 1200 to 1500?
        // Expected: April 1, 8, 15, 22, 29 from 12:00 PM to 3:00 PM
        rds.setDayOption_Sun(DayOption.NEVER);
        rds.setDayOption_Mon(DayOption.NEVER);
        rds.setDayOption_Tue(DayOption.NEVER);
        rds.setDayOption_Wed(DayOption.NEVER);
        rds.setDayOption_Thu(DayOption.EVERY);
        rds.setDayOption_Fri(DayOption.NEVER);
        rds.setDayOption_Sat(DayOption.NEVER);

        rds.setStartTime(1200);
        rds.setEndTime(1500);

        // Checks both sides of the start bound on April 8 first, then every Thursday at the start
        // and at the end of the window.
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 12,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 11, 59, 59, 999, stdCal, false);

        testDate(rds, tz, 2010, Calendar.APRIL,  1, 12,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 12,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 15, 12,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 12,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 29, 12,  0,  0,   0, stdCal, true);

        testDate(rds, tz, 2010, Calendar.APRIL,  1, 15,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 15,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 15, 15,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 15,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 29, 15,  0,  0,   0, stdCal, true);

        // One millisecond past the end bound is rejected even with EVERY.
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 15,  0,  0,   1, stdCal, false);
    }


    /**
     * With five Thursdays in April 2010, LAST must select the 29th and reject the 22nd, which is
     * the fourth.
     */
    public void testLastThursday() {
        // Month: April 2010
        // Question: On the last Thursday from 1200 to 1500?
        // Expected: April 29 from 12:00 PM to 3:00 PM
        rds.setDayOption_Sun(DayOption.NEVER);
        rds.setDayOption_Mon(DayOption.NEVER);
        rds.setDayOption_Tue(DayOption.NEVER);
        rds.setDayOption_Wed(DayOption.NEVER);
        rds.setDayOption_Thu(DayOption.LAST);
        rds.setDayOption_Fri(DayOption.NEVER);
        rds.setDayOption_Sat(DayOption.NEVER);

        rds.setStartTime(1200);
        rds.setEndTime(1500);

        // With LAST set, the 8th is rejected both at the start bound and one millisecond before
        // it.
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 12,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 11, 59, 59, 999, stdCal, false);

        testDate(rds, tz, 2010, Calendar.APRIL,  1, 12,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 12,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 15, 12,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 12,  0,  0,   0, stdCal, false);

        testDate(rds, tz, 2010, Calendar.APRIL,  1, 15,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL,  8, 15,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 15, 15,  0,  0,   0, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 22, 15,  0,  0,   0, stdCal, false);

        // The same inclusive boundary pattern as the fourth-Thursday test, applied to the 29th.
        testDate(rds, tz, 2010, Calendar.APRIL, 29, 11, 59, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 29, 12,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 29, 15,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 29, 15,  0,  0,   1, stdCal, false);
    }


    /**
     * An end time lower than the start time makes the window run past midnight into the next
     * calendar day.
     */
    public void testMidnightRollover() {
        // Month: April 2010
        // Question: On Tuesdays from 2300 to 0100?
        // Expected: April 6 and 27 from 11:00 PM to 1:00 AM the next day
        rds.setDayOption_Sun(DayOption.NEVER);
        rds.setDayOption_Mon(DayOption.NEVER);
        rds.setDayOption_Tue(DayOption.EVERY);
        rds.setDayOption_Wed(DayOption.NEVER);
        rds.setDayOption_Thu(DayOption.NEVER);
        rds.setDayOption_Fri(DayOption.NEVER);
        rds.setDayOption_Sat(DayOption.NEVER);

        rds.setStartTime(2300);
        rds.setEndTime(100);

        // Times on the Wednesday up to 01:00:00.000 are accepted even though Wednesday is NEVER,
        // because they belong to the window that opened Tuesday at 23:00.
        testDate(rds, tz, 2010, Calendar.APRIL,  6, 22, 59, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL,  6, 23,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL,  7,  1,  0,  0,   0, stdCal, true);
        // The overnight end bound is inclusive as well, so 01:00:00.001 is rejected.
        testDate(rds, tz, 2010, Calendar.APRIL,  7,  1,  0,  0,   1, stdCal, false);

        testDate(rds, tz, 2010, Calendar.APRIL, 27, 22, 59, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 27, 23,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 28,  1,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.APRIL, 28,  1,  0,  0,   1, stdCal, false);

    }


    /**
     * April 30, 2010 is the last Friday of the month, and its overnight window crosses into May 1.
     */
    public void testMonthEnd() {
        // Month: April 2010
        // Question: On the last Friday from 2300 to 0100?
        // Expected: April 30 at 11:00 PM to May 1 at 1:00 AM
        rds.setDayOption_Sun(DayOption.NEVER);
        rds.setDayOption_Mon(DayOption.NEVER);
        rds.setDayOption_Tue(DayOption.NEVER);
        rds.setDayOption_Wed(DayOption.NEVER);
        rds.setDayOption_Thu(DayOption.NEVER);
        rds.setDayOption_Fri(DayOption.LAST);
        rds.setDayOption_Sat(DayOption.NEVER);

        rds.setStartTime(2300);
        rds.setEndTime(100);

        testDate(rds, tz, 2010, Calendar.APRIL, 30, 22, 59, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.APRIL, 30, 23,  0,  0,   0, stdCal, true);
        // The last millisecond before midnight is still inside the window.
        testDate(rds, tz, 2010, Calendar.APRIL, 30, 23, 59, 59, 999, stdCal, true);
        // May 1 is accepted even though Saturday is NEVER and it falls in a new month, so LAST is
        // judged for the day the window opened, not for the tested instant.
        testDate(rds, tz, 2010, Calendar.MAY,    1,  0,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.MAY,    1,  1,  0,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.MAY,    1,  1,  0,  0,   1, stdCal, false);
    }


    /**
     * No tested time falls between 2:00 and 2:59 on March 14, because those wall times do not
     * occur in this zone that night.
     */
    public void testDSTTransition() {
        // Month: March 2010
        // The clocks for this year spring forward on March 14 at 2:00 AM
        // Local (non-DST) time goes from 1:59 AM directly to 3:00 AM
        // Question: On Sundays from 230 to 330?

        rds.setDayOption_Sun(DayOption.EVERY);
        rds.setDayOption_Mon(DayOption.NEVER);
        rds.setDayOption_Tue(DayOption.NEVER);
        rds.setDayOption_Wed(DayOption.NEVER);
        rds.setDayOption_Thu(DayOption.NEVER);
        rds.setDayOption_Fri(DayOption.NEVER);
        rds.setDayOption_Sat(DayOption.NEVER);

        rds.setStartTime(230);
        rds.setEndTime(330);

        // Time range is specified as local time.  That means that the part of the range
        // from 230 to 300 does not exist on March 14, 2010.  This is the effect of the
        // clocks "skipping" from 1:59 AM direct to 3:00 AM.
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 59, 59, 999, stdCal, false);
        // Wall-clock 3:00 lies between 2:30 and 3:30 and is accepted; the window still ends at
        // 3:30:00.000 local time.
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3,  0,  0,   0, stdCal, true);  // In DST mode
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3, 30,  0,   0, stdCal, true);  // In DST mode
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3, 30,  0,   1, stdCal, false); // In DST mode

        // The end bound 2:30 does not occur that night, so in these cases the window stops being
        // hit after 1:59:59.999, and wall-clock 3:00 is past 2:30 and rejected.
        rds.setStartTime(130);
        rds.setEndTime(230);

        // Time range is specified as local time.  That means that time specified here is for
        // the time of day according to wall clocks in the time zone at the time that the
        // specification is made. It does not change when clocks change to DST from ST or back.
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 29, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 30,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 59, 59, 999, stdCal, true);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3,  0,  0,   0, stdCal, false);  // In DST mode

        // 201 to 259 lies wholly inside the skipped hour, so neither the last instant before the
        // jump nor the first one after it is accepted.
        rds.setStartTime(201);
        rds.setEndTime(259);

        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 59, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3,  0,  0,   0, stdCal, false);  // In DST mode

        // With bounds exactly at the jump, 1:59:59.999 is before the start, 3:00:00.000 is
        // accepted at the end bound and the next millisecond is rejected.
        rds.setStartTime(200);
        rds.setEndTime(300);

        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 59, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3,  0,  0,   0, stdCal, true);  // In DST mode
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3,  0,  0,   1, stdCal, false); // In DST mode

        // A window that straddles the gap accepts times on both sides of it, from 1:59 before the
        // jump to 3:01 after it, inclusive.
        rds.setStartTime(159);
        rds.setEndTime(301);

        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 58, 59, 999, stdCal, false);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  1, 59,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3,  1,  0,   0, stdCal, true);
        testDate(rds, tz, 2010, Calendar.MARCH, 14,  3,  1,  0,   1, stdCal, false);

    }

    // Assumes that the day being tested falls on the same day in the
    // reference time-zone (tz)
    private static void testDate(ReactivityDays rds, TimeZone tz,
                                 int year, int month, int dayOfMonth,
                                 int hour, int minute, int second, int ms,
                                 CalendarObject cal, boolean expectedAccepted) {

        // The Calendar uses the given zone, so the fields set below are read as wall-clock time in
        // that zone.
        Calendar testDate = Calendar.getInstance(tz);

        // clear() drops the current-time fields that getInstance filled in, so only the fields set
        // below decide the instant.
        testDate.clear();
        testDate.set(year, month, dayOfMonth, hour, minute, second);
        // The six-argument set has no millisecond parameter, so milliseconds are set separately;
        // the boundary checks depend on them.
        testDate.set(Calendar.MILLISECOND, ms);

        // Every call in this file passes 0 as the middle argument.
        boolean isAccepted = rds.isTimeAccepted(testDate, 0, cal);

        assertEquals(expectedAccepted, isAccepted);
    }

	/**
	 * Cycles the Friday setter and getter through the eight DayOption values used in this file,
	 * including NEVER and LAST.
	 */
	@Override
	public void testSetDayOption_Fri() {
		rds.setDayOption_Fri(DayOption.NEVER);
		assertEquals(DayOption.NEVER, rds.getDayOption_Fri());
        rds.setDayOption_Fri(DayOption.EVERY);
        assertEquals(DayOption.EVERY, rds.getDayOption_Fri());
        rds.setDayOption_Fri(DayOption.FIRST);
        assertEquals(DayOption.FIRST, rds.getDayOption_Fri());
        rds.setDayOption_Fri(DayOption.SECOND);
        assertEquals(DayOption.SECOND, rds.getDayOption_Fri());
        rds.setDayOption_Fri(DayOption.THIRD);
        assertEquals(DayOption.THIRD, rds.getDayOption_Fri());
        rds.setDayOption_Fri(DayOption.FOURTH);
        assertEquals(DayOption.FOURTH, rds.getDayOption_Fri());
        rds.setDayOption_Fri(DayOption.FIFTH);
        assertEquals(DayOption.FIFTH, rds.getDayOption_Fri());
        rds.setDayOption_Fri(DayOption.LAST);
        assertEquals(DayOption.LAST, rds.getDayOption_Fri());
	}

	/**
	 * Same eight-value round trip for Monday.
	 */
	@Override
	public void testSetDayOption_Mon() {
		rds.setDayOption_Mon(DayOption.NEVER);
		assertEquals(DayOption.NEVER, rds.getDayOption_Mon());
        rds.setDayOption_Mon(DayOption.EVERY);
        assertEquals(DayOption.EVERY, rds.getDayOption_Mon());
        rds.setDayOption_Mon(DayOption.FIRST);
        assertEquals(DayOption.FIRST, rds.getDayOption_Mon());
        rds.setDayOption_Mon(DayOption.SECOND);
        assertEquals(DayOption.SECOND, rds.getDayOption_Mon());
        rds.setDayOption_Mon(DayOption.THIRD);
        assertEquals(DayOption.THIRD, rds.getDayOption_Mon());
        rds.setDayOption_Mon(DayOption.FOURTH);
        assertEquals(DayOption.FOURTH, rds.getDayOption_Mon());
        rds.setDayOption_Mon(DayOption.FIFTH);
        assertEquals(DayOption.FIFTH, rds.getDayOption_Mon());
        rds.setDayOption_Mon(DayOption.LAST);
        assertEquals(DayOption.LAST, rds.getDayOption_Mon());
	}

	/**
	 * Same eight-value round trip for Saturday.
	 */
	@Override
	public void testSetDayOption_Sat() {
		rds.setDayOption_Sat(DayOption.NEVER);
		assertEquals(DayOption.NEVER, rds.getDayOption_Sat());
        rds.setDayOption_Sat(DayOption.EVERY);
        assertEquals(DayOption.EVERY, rds.getDayOption_Sat());
        rds.setDayOption_Sat(DayOption.FIRST);
        assertEquals(DayOption.FIRST, rds.getDayOption_Sat());
        rds.setDayOption_Sat(DayOption.SECOND);
        assertEquals(DayOption.SECOND, rds.getDayOption_Sat());
        rds.setDayOption_Sat(DayOption.THIRD);
        assertEquals(DayOption.THIRD, rds.getDayOption_Sat());
        rds.setDayOption_Sat(DayOption.FOURTH);
        assertEquals(DayOption.FOURTH, rds.getDayOption_Sat());
        rds.setDayOption_Sat(DayOption.FIFTH);
        assertEquals(DayOption.FIFTH, rds.getDayOption_Sat());
        rds.setDayOption_Sat(DayOption.LAST);
        assertEquals(DayOption.LAST, rds.getDayOption_Sat());
	}

	/**
	 * Same eight-value round trip for Sunday.
	 */
	@Override
	public void testSetDayOption_Sun() {
		rds.setDayOption_Sun(DayOption.NEVER);
		assertEquals(DayOption.NEVER, rds.getDayOption_Sun());
        rds.setDayOption_Sun(DayOption.EVERY);
        assertEquals(DayOption.EVERY, rds.getDayOption_Sun());
        rds.setDayOption_Sun(DayOption.FIRST);
        assertEquals(DayOption.FIRST, rds.getDayOption_Sun());
        rds.setDayOption_Sun(DayOption.SECOND);
        assertEquals(DayOption.SECOND, rds.getDayOption_Sun());
        rds.setDayOption_Sun(DayOption.THIRD);
        assertEquals(DayOption.THIRD, rds.getDayOption_Sun());
        rds.setDayOption_Sun(DayOption.FOURTH);
        assertEquals(DayOption.FOURTH, rds.getDayOption_Sun());
        rds.setDayOption_Sun(DayOption.FIFTH);
        assertEquals(DayOption.FIFTH, rds.getDayOption_Sun());
        rds.setDayOption_Sun(DayOption.LAST);
        assertEquals(DayOption.LAST, rds.getDayOption_Sun());
	}

	/**
	 * Same eight-value round trip for Thursday.
	 */
	@Override
	public void testSetDayOption_Thu() {
		rds.setDayOption_Thu(DayOption.NEVER);
		assertEquals(DayOption.NEVER, rds.getDayOption_Thu());
        rds.setDayOption_Thu(DayOption.EVERY);
        assertEquals(DayOption.EVERY, rds.getDayOption_Thu());
        rds.setDayOption_Thu(DayOption.FIRST);
        assertEquals(DayOption.FIRST, rds.getDayOption_Thu());
        rds.setDayOption_Thu(DayOption.SECOND);
        assertEquals(DayOption.SECOND, rds.getDayOption_Thu());
        rds.setDayOption_Thu(DayOption.THIRD);
        assertEquals(DayOption.THIRD, rds.getDayOption_Thu());
        rds.setDayOption_Thu(DayOption.FOURTH);
        assertEquals(DayOption.FOURTH, rds.getDayOption_Thu());
        rds.setDayOption_Thu(DayOption.FIFTH);
        assertEquals(DayOption.FIFTH, rds.getDayOption_Thu());
        rds.setDayOption_Thu(DayOption.LAST);
        assertEquals(DayOption.LAST, rds.getDayOption_Thu());
	}

	/**
	 * Same eight-value round trip for Tuesday.
	 */
	@Override
	public void testSetDayOption_Tue() {
		rds.setDayOption_Tue(DayOption.NEVER);
		assertEquals(DayOption.NEVER, rds.getDayOption_Tue());
        rds.setDayOption_Tue(DayOption.EVERY);
        assertEquals(DayOption.EVERY, rds.getDayOption_Tue());
        rds.setDayOption_Tue(DayOption.FIRST);
        assertEquals(DayOption.FIRST, rds.getDayOption_Tue());
        rds.setDayOption_Tue(DayOption.SECOND);
        assertEquals(DayOption.SECOND, rds.getDayOption_Tue());
        rds.setDayOption_Tue(DayOption.THIRD);
        assertEquals(DayOption.THIRD, rds.getDayOption_Tue());
        rds.setDayOption_Tue(DayOption.FOURTH);
        assertEquals(DayOption.FOURTH, rds.getDayOption_Tue());
        rds.setDayOption_Tue(DayOption.FIFTH);
        assertEquals(DayOption.FIFTH, rds.getDayOption_Tue());
        rds.setDayOption_Tue(DayOption.LAST);
        assertEquals(DayOption.LAST, rds.getDayOption_Tue());
	}

	/**
	 * Same eight-value round trip for Wednesday.
	 */
	@Override
	public void testSetDayOption_Wed() {
		rds.setDayOption_Wed(DayOption.NEVER);
		assertEquals(DayOption.NEVER, rds.getDayOption_Wed());
        rds.setDayOption_Wed(DayOption.EVERY);
        assertEquals(DayOption.EVERY, rds.getDayOption_Wed());
        rds.setDayOption_Wed(DayOption.FIRST);
        assertEquals(DayOption.FIRST, rds.getDayOption_Wed());
        rds.setDayOption_Wed(DayOption.SECOND);
        assertEquals(DayOption.SECOND, rds.getDayOption_Wed());
        rds.setDayOption_Wed(DayOption.THIRD);
        assertEquals(DayOption.THIRD, rds.getDayOption_Wed());
        rds.setDayOption_Wed(DayOption.FOURTH);
        assertEquals(DayOption.FOURTH, rds.getDayOption_Wed());
        rds.setDayOption_Wed(DayOption.FIFTH);
        assertEquals(DayOption.FIFTH, rds.getDayOption_Wed());
        rds.setDayOption_Wed(DayOption.LAST);
        assertEquals(DayOption.LAST, rds.getDayOption_Wed());
	}

	@Override
	public void testSetEndTime() {
		// 12345 is not an HHMM clock time; the test only expects the getter to return the value
		// that was set.
		rds.setEndTime(12345);
		assertEquals(12345, rds.getEndTime());
	}

	@Override
	public void testSetStartTime() {
		// As with the end time, 54321 is only checked for a plain round trip through setter and
		// getter.
		rds.setStartTime(54321);
		assertEquals(54321, rds.getStartTime());
	}

    @Override
	public void testSetStartOption() {
            // Checks the start option round trip with one WindowStartOption value.
            rds.setStartOption(WindowStartOption.CHECK_PREREQS);
            assertEquals(WindowStartOption.CHECK_PREREQS, rds.getStartOption());
    }

    @Override
	public void testSetEndOption() {
            // Checks the end option round trip with one WindowEndOption value.
            rds.setEndOption(WindowEndOption.CANCEL_JOB);
            assertEquals(WindowEndOption.CANCEL_JOB, rds.getEndOption());
    }
}
