/*
 * Exercises ReactivityDayOfPeriod under JUnit 3, first with setter and getter round trips on a
 * shared instance, then with isTimeAccepted against a plain CalendarObject and against a
 * FiscalCalendar whose months run from the 16th to the 15th. Each acceptance test builds a
 * ScheduleJobProxy tied to the calendar ID and sets up one or more rules, each with a day number,
 * a period type and HHMM-style start and end times. It then moves one Calendar through boundary
 * instants with updateCalendar and asserts which rules accept each instant. Positive day numbers
 * count from the first day of the period and negative ones from the last, so 18 and -14 name the
 * same day in a 31-day month. The expectations fix both bounds as inclusive to the millisecond,
 * let windows run past midnight into the next period, and show which period ends a given day falls
 * on.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayType;
import com.elratia.enterprise.core.scheduler.CalendarObject.PeriodType;
import com.elratia.enterprise.core.scheduler.DateRange;
import com.elratia.enterprise.core.scheduler.FiscalCalendar;
import com.elratia.enterprise.core.scheduler.FiscalYear;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;

import java.util.Calendar;
import java.util.EnumSet;

import junit.framework.TestCase;

/**
 * Extends junit.framework.TestCase, so every public void method whose name starts with test runs
 * as its own case, with setUp called before each one.
 */
public class ReactivityDayOfPeriodTest extends TestCase {

    /**
     * Only the setter tests and the null and zero-day-number tests use this instance; the other
     * acceptance tests build their own rules so that several configurations can be checked against
     * the same instant.
     */
    private ReactivityDayOfPeriod obj;

    /**
     * Takes the test method name, which is how JUnit 3 runners create one instance per test
     * method.
     */
    public ReactivityDayOfPeriodTest(String tst) {
        super(tst);
    }

    /**
     * Runs before every test method, so each test starts with a fresh, unconfigured obj and no
     * setter value carries over from an earlier test.
     */
    protected void setUp() throws Exception {
        super.setUp();
        obj = new ReactivityDayOfPeriod();
    }

    /**
     * 1234 is far beyond any real period length, yet the test expects it back unchanged, so the
     * setter is expected to store it without clamping.
     */
    public void testSetDayNumber() {
        obj.setDayNumber(1234);
        assertEquals(1234, obj.getDayNumber());
    }

    /**
     * All four end options are set in turn on the same object, and each assert follows its own
     * set, so a setter that ignored later calls or always stored one value would fail on one of
     * them.
     */
    public void testSetEndOption() {
        obj.setEndOption(WindowEndOption.CANCEL_JOB);
        assertEquals(WindowEndOption.CANCEL_JOB, obj.getEndOption());
        obj.setEndOption(WindowEndOption.DO_NOTHING);
        assertEquals(WindowEndOption.DO_NOTHING, obj.getEndOption());
        obj.setEndOption(WindowEndOption.FAIL_JOB);
        assertEquals(WindowEndOption.FAIL_JOB, obj.getEndOption());
        obj.setEndOption(WindowEndOption.SUBMIT_JOB);
        assertEquals(WindowEndOption.SUBMIT_JOB, obj.getEndOption());
    }

    /**
     * Same pattern as the end options, over both start options.
     */
    public void testSetStartOption() {
        obj.setStartOption(WindowStartOption.DO_NOTHING);
        assertEquals(WindowStartOption.DO_NOTHING, obj.getStartOption());
        obj.setStartOption(WindowStartOption.CHECK_PREREQS);
        assertEquals(WindowStartOption.CHECK_PREREQS, obj.getStartOption());
    }

    /**
     * The acceptance tests set jobID to the job's number; here only the round trip of the long
     * value is checked.
     */
    public void testSetJobID() {
        obj.setJobID(1234567L);
        assertEquals(1234567L, obj.getJobID());
    }

    /**
     * id is separate from jobID, and a different value is used so that crossed-over accessors
     * would be caught.
     */
    public void testSetId() {
        obj.setId(7654321L);
        assertEquals(7654321L, obj.getId());
    }

    /**
     * Cycles through the four period types whose period ends the last-day-of-period tests compare.
     */
    public void testSetPeriodType() {
        obj.setPeriodType(PeriodType.MONTH);
        assertEquals(PeriodType.MONTH, obj.getPeriodType());
        obj.setPeriodType(PeriodType.QUARTER);
        assertEquals(PeriodType.QUARTER, obj.getPeriodType());
        obj.setPeriodType(PeriodType.HALF_YEAR);
        assertEquals(PeriodType.HALF_YEAR, obj.getPeriodType());
        obj.setPeriodType(PeriodType.YEAR);
        assertEquals(PeriodType.YEAR, obj.getPeriodType());
    }

    /**
     * With no calendar, no calendar object and no job, the rule is expected to accept the time
     * rather than reject it.
     */
    public void testIsTimeAcceptedWithNullCalendarObject() {
        // The cast gives the null a static type so the call resolves against the signature that
        // takes a ScheduleJobProxy.
        assertTrue(obj.isTimeAccepted(null, null, (com.elratia.enterprise.core.scheduler.ScheduleJobProxy) null));
    }

    /**
     * Day 0 matches no day, because counting starts at 1 from the front and -1 from the back; cal
     * stays at the current time, so the rejection has to hold on whatever day the test runs.
     */
    public void testIsTimeAcceptedWithDayNumberZero() {
        final long JOB_NUMBER = 123456;
        final long CAL_ID = 5678;

        Calendar cal = Calendar.getInstance();
        CalendarObject calObj = this.buildTestCalObject(CAL_ID);

        ScheduleJobProxy job = new ScheduleJobProxy();
        job.setSkybotJobNumber(JOB_NUMBER);
        job.setName("JOBPROXY");
        job.setDescription("Sample Proxy Job");
        job.setCalendarID(CAL_ID);
        job.setDayType(CalendarObject.DayType.ALL_DAYS);

        obj.setDayNumber(0);

        assertFalse(obj.isTimeAccepted(cal, calObj, job));
    }

    /**
     * Two rules name the same Gregorian day from opposite ends of May 2010, so they must agree at
     * every instant inside and outside the 01:00 to 23:00 window.
     */
    public void testIsTimeAccepted() {
        final long JOB_NUMBER = 123456;
        final long CAL_ID = 5678;

        // The job points at the same calendar ID as the calendar object and uses ALL_DAYS; the
        // scenarios vary only the day number and the time window.
        ScheduleJobProxy job = new ScheduleJobProxy();
        job.setSkybotJobNumber(JOB_NUMBER);
        job.setName("JOBPROXY");
        job.setDescription("Sample Proxy Job");
        job.setCalendarID(CAL_ID);
        job.setDayType(CalendarObject.DayType.ALL_DAYS);

        ReactivityDayOfPeriod rdop1 = new ReactivityDayOfPeriod();
        rdop1.setId(54321);
        rdop1.setJobID(JOB_NUMBER);
        rdop1.setDayNumber(18); // May 18th
        rdop1.setPeriodType(PeriodType.MONTH);
        // Start 100 and end 2300 stand for 01:00 and 23:00, as the boundary asserts below show.
        rdop1.setStartTime(100);
        rdop1.setEndTime(2300);

        ReactivityDayOfPeriod rdop2 = new ReactivityDayOfPeriod();
        rdop2.setId(98765);
        rdop2.setJobID(JOB_NUMBER);
        rdop2.setDayNumber(-14); /* 2 weeks before end of month.
                                  * Fourteen days before end of May is May 18th.*/
        rdop2.setPeriodType(PeriodType.MONTH);
        rdop2.setStartTime(100);
        rdop2.setEndTime(2300);

        Calendar cal = Calendar.getInstance();
        CalendarObject calObj = this.buildTestCalObject(CAL_ID);

        // Calendar months are zero-based, so 4 is May; 01:00:00.000 is exactly the start bound and
        // is accepted.
        this.updateCalendar(cal, 2010, 4, 18, 1, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 4, 18, 12, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        // One millisecond before the end bound.
        this.updateCalendar(cal, 2010, 4, 18, 22, 59, 59, 999);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        /* The end time of 23:00 itself is still accepted.
         */
        this.updateCalendar(cal, 2010, 4, 18, 23, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        // One millisecond before 01:00 is rejected, so the start bound is inclusive and nothing
        // earlier on the day counts.
        this.updateCalendar(cal, 2010, 4, 18, 0, 59, 59, 999);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        // One millisecond past 23:00 is rejected, so the end is checked to the millisecond and not
        // just to the minute.
        this.updateCalendar(cal, 2010, 4, 18, 23, 0, 0, 1);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        // Midday on the days either side falls inside the window hours but on the wrong day, so
        // the day match alone rejects it.
        this.updateCalendar(cal, 2010, 4, 17, 12, 0, 0, 0);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 4, 19, 12, 0, 0, 0);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
    }

    /**
     * Same window and day numbers as testIsTimeAccepted, counted inside the first fiscal month, 16
     * July to 15 August 2010: day 1 is 16 July, so day 18 is 2 August, and -1 is 15 August, so -14
     * is also 2 August.
     */
    public void testIsTimeAccepted_FiscalCalendar() {
        final long JOB_NUMBER = 123456;
        final long CAL_ID = 5678;

        ScheduleJobProxy job = new ScheduleJobProxy();
        job.setSkybotJobNumber(JOB_NUMBER);
        job.setName("JOBPROXY");
        job.setDescription("Sample Proxy Job");
        job.setCalendarID(CAL_ID);
        job.setDayType(CalendarObject.DayType.ALL_DAYS);

        ReactivityDayOfPeriod rdop1 = new ReactivityDayOfPeriod();
        rdop1.setId(54321);
        rdop1.setJobID(JOB_NUMBER);
        rdop1.setDayNumber(18); // 18th day of the fiscal month, August 2nd
        rdop1.setPeriodType(PeriodType.MONTH);
        rdop1.setStartTime(100);
        rdop1.setEndTime(2300);

        ReactivityDayOfPeriod rdop2 = new ReactivityDayOfPeriod();
        rdop2.setId(98765);
        rdop2.setJobID(JOB_NUMBER);
        rdop2.setDayNumber(-14); /* 2 weeks before end of month.
                                  * Fourteen days before end of the fiscal month ending August 15th is August 2nd.*/
        rdop2.setPeriodType(PeriodType.MONTH);
        rdop2.setStartTime(100);
        rdop2.setEndTime(2300);

        Calendar cal = Calendar.getInstance();
        // The FiscalCalendar is passed as the CalendarObject, and the rules are expected to count
        // days within its months rather than within Gregorian months.
        CalendarObject calObj = this.buildTestFiscalCalendar(CAL_ID);

        // Month 7 is August; the asserts mirror the Gregorian test, moved to 2 August, with 1 and
        // 3 August as the wrong days.
        this.updateCalendar(cal, 2010, 7, 2, 1, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 2, 12, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 2, 22, 59, 59, 999);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        /* The end time of 23:00 itself is still accepted.
         */
        this.updateCalendar(cal, 2010, 7, 2, 23, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 2, 0, 59, 59, 999);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 2, 23, 0, 0, 1);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 1, 12, 0, 0, 0);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 3, 12, 0, 0, 0);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
    }

    /**
     * Start 1300 with end 1200 is a window whose end comes before its start; the expectations
     * treat it as running from 13:00 on the chosen day to 12:00 the next day, even when that next
     * day begins a new month.
     */
    public void testIsTimeAccepted_month_end_midnight_rollover() {
        final long JOB_NUMBER = 12345;
        final long CAL_ID = 5678;

        ScheduleJobProxy job = new ScheduleJobProxy();
        job.setSkybotJobNumber(JOB_NUMBER);
        job.setName("JOBPROXY");
        job.setDescription("Sample Proxy Job");
        job.setCalendarID(CAL_ID);
        job.setDayType(DayType.ALL_DAYS);

        ReactivityDayOfPeriod rdop1 = new ReactivityDayOfPeriod();
        rdop1.setId(2);
        rdop1.setJobID(JOB_NUMBER);
        // May 2010 has 31 days, so day 31 from the front and -1 from the back both pick 31 May.
        rdop1.setDayNumber(31);
        rdop1.setPeriodType(PeriodType.MONTH);
        rdop1.setStartTime(1300);
        rdop1.setEndTime(1200);

        ReactivityDayOfPeriod rdop2 = new ReactivityDayOfPeriod();
        rdop2.setId(3);
        rdop2.setJobID(JOB_NUMBER);
        rdop2.setDayNumber(-1);
        rdop2.setPeriodType(PeriodType.MONTH);
        rdop2.setStartTime(1300);
        rdop2.setEndTime(1200);

        Calendar cal = Calendar.getInstance();
        CalendarObject calObj = this.buildTestCalObject(CAL_ID);

        // rdop1 and rdop2 valid at 1:00pm on the 31st of May
        this.updateCalendar(cal, 2010, 4, 31, 13, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 valid at 11:59:59:999pm on the 31st of May
        this.updateCalendar(cal, 2010, 4, 31, 23, 59, 59, 999);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 valid at 12:00am on the 1st of June
        this.updateCalendar(cal, 2010, 5, 1, 0, 0, 0, 0);
        // Neither day 31 nor -1 of June matches 1 June, so acceptance here comes only from the
        // window carried over from 31 May.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 valid at 11:59:59:999am on the 1st of June
        this.updateCalendar(cal, 2010, 5, 1, 11, 59, 59, 999);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 valid at 12:00pm on the 1st of June
        this.updateCalendar(cal, 2010, 5, 1, 12, 0, 0, 0);
        // 12:00:00.000 is the end bound and is inclusive, as in the same-day window.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 invalid at 12:59:59:999 on the 31st of May
        this.updateCalendar(cal, 2010, 4, 31, 12, 59, 59, 999);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 invalid at 12:00:00:001pm on the 1st of June
        this.updateCalendar(cal, 2010, 5, 1, 12, 0, 0, 1);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 invalid at 10:00pm on the 30th of May
        // Day of week doesn't matter.  May 30th is a Sunday
        this.updateCalendar(cal, 2010, 4, 30, 22, 0, 0, 0);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        // rdop1 and rdop2 invalid at 2:00am on the 2nd of June
        this.updateCalendar(cal, 2010, 5, 2, 2, 0, 0, 0);
        // The day after the carry-over day gets nothing, so the window reaches at most into the
        // following day.
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
    }

    /**
     * Day 29 counted from 16 July is 13 August, and -3 counted back from 15 August is also 13
     * August; the overnight window then runs into 14 August, which is still inside the same fiscal
     * month.
     */
    public void testIsTimeAccepted_month_end_midnight_rollover_fiscal_calendar() {
        final long JOB_NUMBER = 12345;
        final long CAL_ID = 5678;

        ScheduleJobProxy job = new ScheduleJobProxy();
        job.setSkybotJobNumber(JOB_NUMBER);
        job.setName("JOBPROXY");
        job.setDescription("Sample Proxy Job");
        job.setCalendarID(CAL_ID);
        job.setDayType(DayType.ALL_DAYS);

        ReactivityDayOfPeriod rdop1 = new ReactivityDayOfPeriod();
        rdop1.setId(2);
        rdop1.setJobID(JOB_NUMBER);
        rdop1.setDayNumber(29);
        rdop1.setPeriodType(PeriodType.MONTH);
        rdop1.setStartTime(1300);
        rdop1.setEndTime(1200);

        ReactivityDayOfPeriod rdop2 = new ReactivityDayOfPeriod();
        rdop2.setId(3);
        rdop2.setJobID(JOB_NUMBER);
        rdop2.setDayNumber(-3);
        rdop2.setPeriodType(PeriodType.MONTH);
        rdop2.setStartTime(1300);
        rdop2.setEndTime(1200);

        Calendar cal = Calendar.getInstance();
        CalendarObject calObj = this.buildTestFiscalCalendar(CAL_ID);

        /* In the fiscal month ending August 15, 2010, both rdop1 and rdop2 fall on August 13, 2010 */
        this.updateCalendar(cal, 2010, 7, 13, 13, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 13, 23, 59, 59, 999);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 14, 0, 0, 0, 0);
        // Midnight on 14 August is accepted through the window carried over from the 13th.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 14, 11, 59, 59, 999);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 14, 12, 0, 0, 0);
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 13, 12, 59, 59, 999);
        // 12:59:59.999 on the 13th falls just before the 13:00 start bound.
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 14, 12, 0, 0, 1);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 12, 22, 0, 0, 0);
        // 12 August at 22:00 is within the window hours but is the day before the target.
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));

        this.updateCalendar(cal, 2010, 7, 15, 2, 0, 0, 0);
        // 15 August is the last day of the fiscal month and two days after the target, and 02:00
        // there is outside any carried-over window.
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
    }

    /**
     * The full-day window from 0 to 2400 is used for all six rules, so each assert depends only on
     * whether the date is the chosen day of the chosen period.
     */
    public void testIsTimeAccepted_last_day_of_period() {
        final long JOB_NUMBER = 12345;
        final long CAL_ID = 5678;

        ScheduleJobProxy job = new ScheduleJobProxy();
        job.setSkybotJobNumber(JOB_NUMBER);
        job.setName("JOBPROXY");
        job.setDescription("Sample Proxy Job");
        job.setCalendarID(CAL_ID);
        job.setDayType(DayType.ALL_DAYS);

        ReactivityDayOfPeriod rdop1 = new ReactivityDayOfPeriod();
        rdop1.setId(4);
        rdop1.setJobID(JOB_NUMBER);
        rdop1.setDayNumber(30);
        rdop1.setPeriodType(PeriodType.MONTH);
        rdop1.setStartTime(0);
        rdop1.setEndTime(2400);

        ReactivityDayOfPeriod rdop2 = new ReactivityDayOfPeriod();
        rdop2.setId(5);
        rdop2.setJobID(JOB_NUMBER);
        rdop2.setDayNumber(31);
        rdop2.setPeriodType(PeriodType.MONTH);
        rdop2.setStartTime(0);
        rdop2.setEndTime(2400);

        ReactivityDayOfPeriod rdop3 = new ReactivityDayOfPeriod();
        rdop3.setId(6);
        rdop3.setJobID(JOB_NUMBER);
        rdop3.setDayNumber(-1);
        rdop3.setPeriodType(PeriodType.MONTH);
        rdop3.setStartTime(0);
        rdop3.setEndTime(2400);

        // rdop3 to rdop6 all use -1, each over a longer period, so each accepts only the last day
        // of its month, quarter, half year or year.
        ReactivityDayOfPeriod rdop4 = new ReactivityDayOfPeriod();
        rdop4.setId(7);
        rdop4.setJobID(JOB_NUMBER);
        rdop4.setDayNumber(-1);
        rdop4.setPeriodType(PeriodType.QUARTER);
        rdop4.setStartTime(0);
        rdop4.setEndTime(2400);

        ReactivityDayOfPeriod rdop5 = new ReactivityDayOfPeriod();
        rdop5.setId(8);
        rdop5.setJobID(JOB_NUMBER);
        rdop5.setDayNumber(-1);
        rdop5.setPeriodType(PeriodType.HALF_YEAR);
        rdop5.setStartTime(0);
        rdop5.setEndTime(2400);

        ReactivityDayOfPeriod rdop6 = new ReactivityDayOfPeriod();
        rdop6.setId(9);
        rdop6.setJobID(JOB_NUMBER);
        rdop6.setDayNumber(-1);
        rdop6.setPeriodType(PeriodType.YEAR);
        rdop6.setStartTime(0);
        rdop6.setEndTime(2400);

        Calendar cal = Calendar.getInstance();
        CalendarObject calObj = this.buildTestCalObject(CAL_ID);

        // The 30th of May will activate Day Of Period 1
        // Should NOT effect Day Of Period 2-6
        this.updateCalendar(cal, 2010, 4, 30, 12, 0, 0, 0);
        // May has 31 days, so the 30th is day 30 but not -1.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop3.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop4.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop5.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop6.isTimeAccepted(cal, calObj, job));

        // Last day of May will activate periods 2 and 3
        // Should NOT effect Day Of Period 1 or 4-6
        this.updateCalendar(cal, 2010, 4, 31, 12, 0, 0, 0);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop3.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop4.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop5.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop6.isTimeAccepted(cal, calObj, job));

        // Last day of the quarter will activate periods 1,3,4,5
        // Should NOT effect Day Of Period 2 or 6
        this.updateCalendar(cal, 2010, 5, 30, 12, 0, 0, 0);
        // June has 30 days, so day 30 and -1 coincide there while day 31 has no June date; 30 June
        // also ends the second calendar quarter and the first half year, but not the year.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop3.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop4.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop5.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop6.isTimeAccepted(cal, calObj, job));

        // Last day of the year will activate periods 2-6
        // Should NOT effect Day Of Period 1
        this.updateCalendar(cal, 2010, 11, 31, 12, 0, 0, 0);
        // 31 December is day 31 and the last day of every period type, but it is not day 30.
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop3.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop4.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop5.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop6.isTimeAccepted(cal, calObj, job));
    }

    /**
     * Periods come from the single FiscalYear built by buildTestFiscalCalendar, so the quarter,
     * half-year and year ends are expected on the 15th that closes the third, sixth and twelfth
     * fiscal months.
     */
    public void testIsTimeAccepted_last_day_of_period_Fiscal_calendar() {
        final long JOB_NUMBER = 12345;
        final long CAL_ID = 5678;

        ScheduleJobProxy job = new ScheduleJobProxy();
        job.setSkybotJobNumber(JOB_NUMBER);
        job.setName("JOBPROXY");
        job.setDescription("Sample Proxy Job");
        job.setCalendarID(CAL_ID);
        job.setDayType(CalendarObject.DayType.ALL_DAYS);

        ReactivityDayOfPeriod rdop1 = new ReactivityDayOfPeriod();
        rdop1.setId(4);
        rdop1.setJobID(JOB_NUMBER);
        rdop1.setDayNumber(30);
        rdop1.setPeriodType(PeriodType.MONTH);
        rdop1.setStartTime(0);
        rdop1.setEndTime(2400);

        ReactivityDayOfPeriod rdop2 = new ReactivityDayOfPeriod();
        rdop2.setId(5);
        rdop2.setJobID(JOB_NUMBER);
        rdop2.setDayNumber(31);
        rdop2.setPeriodType(PeriodType.MONTH);
        rdop2.setStartTime(0);
        rdop2.setEndTime(2400);

        ReactivityDayOfPeriod rdop3 = new ReactivityDayOfPeriod();
        rdop3.setId(6);
        rdop3.setJobID(JOB_NUMBER);
        rdop3.setDayNumber(-1);
        rdop3.setPeriodType(PeriodType.MONTH);
        rdop3.setStartTime(0);
        rdop3.setEndTime(2400);

        ReactivityDayOfPeriod rdop4 = new ReactivityDayOfPeriod();
        rdop4.setId(7);
        rdop4.setJobID(JOB_NUMBER);
        rdop4.setDayNumber(-1);
        rdop4.setPeriodType(PeriodType.QUARTER);
        rdop4.setStartTime(0);
        rdop4.setEndTime(2400);

        ReactivityDayOfPeriod rdop5 = new ReactivityDayOfPeriod();
        rdop5.setId(8);
        rdop5.setJobID(JOB_NUMBER);
        rdop5.setDayNumber(-1);
        rdop5.setPeriodType(PeriodType.HALF_YEAR);
        rdop5.setStartTime(0);
        rdop5.setEndTime(2400);

        ReactivityDayOfPeriod rdop6 = new ReactivityDayOfPeriod();
        rdop6.setId(9);
        rdop6.setJobID(JOB_NUMBER);
        rdop6.setDayNumber(-1);
        rdop6.setPeriodType(PeriodType.YEAR);
        rdop6.setStartTime(0);
        rdop6.setEndTime(2400);

        Calendar cal = Calendar.getInstance();
        CalendarObject calObj = this.buildTestFiscalCalendar(CAL_ID);

        // Second to last day of the period will activate period 1
        // Should NOT effect Day Of Period 2-6
        this.updateCalendar(cal, 2010, 7, 14, 12, 0, 0, 0);
        // The first fiscal month, 16 July to 15 August, has 31 days, so 14 August is day 30, while
        // 15 August is both day 31 and -1.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop3.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop4.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop5.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop6.isTimeAccepted(cal, calObj, job));

        // Next day, the last day of the period, will activate periods 2 and 3
        // Should NOT effect Day Of Period 1 or 4-6
        this.updateCalendar(cal, 2010, 7, 15, 12, 0, 0, 0);
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop3.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop4.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop5.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop6.isTimeAccepted(cal, calObj, job));

        // Last day of the quarter will activate periods 1, 3 and 4
        // Should NOT effect Day Of Period 2, 5 or 6
        this.updateCalendar(cal, 2010, 9, 15, 12, 0, 0, 0);
        // The third fiscal month, 16 September to 15 October, has 30 days, so day 30 and -1 meet
        // on 15 October and day 31 matches nothing; that date also closes the first fiscal
        // quarter.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop3.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop4.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop5.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop6.isTimeAccepted(cal, calObj, job));

        // Last day of the half year will activate periods 2-5
        // Should NOT effect Day Of Period 1 or 6
        this.updateCalendar(cal, 2011, 0, 15, 12, 0, 0, 0);
        // Month 0 of 2011 is January; the sixth fiscal month, 16 December to 15 January, has 31
        // days, so day 31 fires rather than day 30, and that date ends the half year too.
        assertFalse(rdop1.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop2.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop3.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop4.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop5.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop6.isTimeAccepted(cal, calObj, job));

        // Last day of the year will activate periods 1 and 3-6
        // Should NOT effect Day Of Period 2
        this.updateCalendar(cal, 2011, 6, 15, 12, 0, 0, 0);
        // The twelfth fiscal month, 16 June to 15 July 2011, has 30 days; 15 July also closes the
        // fiscal quarter, half year and year, so only day 31 stays false.
        assertTrue(rdop1.isTimeAccepted(cal, calObj, job));
        assertFalse(rdop2.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop3.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop4.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop5.isTimeAccepted(cal, calObj, job));
        assertTrue(rdop6.isTimeAccepted(cal, calObj, job));
    }

    /**
     * Resets cal to an exact local instant. clear() first drops every field left over from the
     * previous instant, so nothing from an earlier assert can shift the result. The six-argument
     * set takes a 24-hour hour and a zero-based month, and milliseconds need their own set because
     * that overload has no millisecond argument. For example, (2010, 4, 31, 23, 59, 59, 999) gives
     * 31 May 2010 at 23:59:59.999 in the default time zone.
     */
    private void updateCalendar(Calendar cal, int year, int month, int day, int hour, int min, int sec, int ms) {
        cal.clear();
        cal.set(year, month, day, hour, min, sec);
        cal.set(Calendar.MILLISECOND, ms);
    }

    /**
     * Builds a FiscalCalendar with one fiscal year, 16 July 2010 to 15 July 2011, whose twelve
     * DateRange months each run from the 16th to the 15th of the next month, with dates as
     * yyyymmdd ints. The months follow one another with no gap and cover the year exactly, and the
     * fiscal tests depend on their lengths, for example 31 days in the first month and 30 in the
     * third.
     */
    private CalendarObject buildTestFiscalCalendar(long id) {
        FiscalCalendar fc = new FiscalCalendar();
        fc.setID(id);
        fc.setName("TEST_CAL");
        fc.setDescription("This is a test calendar");

        FiscalYear year = new FiscalYear(20100716, 20110715);

        DateRange[] months = {
                new DateRange(20100716, 20100815),
                new DateRange(20100816, 20100915),
                new DateRange(20100916, 20101015),
                new DateRange(20101016, 20101115),
                new DateRange(20101116, 20101215),
                new DateRange(20101216, 20110115),
                new DateRange(20110116, 20110215),
                new DateRange(20110216, 20110315),
                new DateRange(20110316, 20110415),
                new DateRange(20110416, 20110515),
                new DateRange(20110516, 20110615),
                new DateRange(20110616, 20110715) };

        year.setMonths(months);
        // The year is numbered 2011, the calendar year in which its last day falls.
        year.setYear(2011);
        FiscalYear[] years = { year };

        fc.setYears(years);
        // The holidays and the Sunday non-workday are the same as in buildTestCalObject, so the
        // fiscal calendar adds only its year and month ranges.
        fc.setHolidays(new int[] { 20100704, 20101225  });
        fc.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SUN));
        
        return fc;
    }

    /**
     * Builds a plain CalendarObject with no fiscal years, so the non-fiscal tests expect its
     * periods to follow Gregorian months, quarters, half years and years.
     */
    private CalendarObject buildTestCalObject(long id) {
        CalendarObject cobj = new CalendarObject();
        cobj.setID(id);
        cobj.setName("TEST_CAL");
        cobj.setDescription("This is a test calendar");
        cobj.setHolidays(new int[] { 20100704, 20101225 });
        cobj.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SUN));

        return cobj;
    }

}
