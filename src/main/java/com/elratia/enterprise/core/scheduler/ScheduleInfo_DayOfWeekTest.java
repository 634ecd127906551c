/*
 * JUnit 3-style tests for ScheduleInfo_DayOfWeek that inherit the calendar, omit dates, jobInfo
 * and time-zone fixtures from ScheduleInfoTest. setUp builds a fresh agent-targeted instance with
 * six weekday runtimes before each test, so every test starts from the same schedule. Most
 * overrides check plain getters and setters, while testCalcNST and testIsRunDay check how runtimes
 * are chosen by day of week.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleInfo_DayOfWeekTest extends ScheduleInfoTest {

    private ScheduleInfo_DayOfWeek info;
    private Runtimes_DayOfWeek runtimes;

    public ScheduleInfo_DayOfWeekTest(String name) {
	super(name);
    }

    @Override
    protected void setUp() throws Exception {
	// The base setUp runs first; calendar and omitDates used below are inherited from
	// ScheduleInfoTest.
	super.setUp();

	info = new ScheduleInfo_DayOfWeek();

	info.setTargetType(ScheduleInfo.TargetType.AGENT);
	info.setTimeZoneToUse(ScheduleInfo.TimeZoneType.AGENT);
	info.setCalendarObject(calendar);
	info.setOmitDates(omitDates);

	// Monday gets a WEEK1 09:00 and an EVERY_WEEK 16:35 runtime, and Tuesday to Friday get one
	// runtime each under WEEK2, WEEK3, WEEK4 and LAST_WEEK; the calcNST, isRunDay and toString
	// expectations depend on these exact times.
	runtimes = new Runtimes_DayOfWeek(calendar);
	runtimes.addRuntime(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.WEEK1, new LocalHHMM(9, 0));
	runtimes.addRuntime(CalendarObject.DayOfWeek.MON, Runtimes_DayOfWeek.RunCode.EVERY_WEEK, new LocalHHMM(16, 35));
	runtimes.addRuntime(CalendarObject.DayOfWeek.TUE, Runtimes_DayOfWeek.RunCode.WEEK2, new LocalHHMM(11, 15));
	runtimes.addRuntime(CalendarObject.DayOfWeek.WED, Runtimes_DayOfWeek.RunCode.WEEK3, new LocalHHMM(13, 30));
	runtimes.addRuntime(CalendarObject.DayOfWeek.THU, Runtimes_DayOfWeek.RunCode.WEEK4, new LocalHHMM(15, 45));
	runtimes.addRuntime(CalendarObject.DayOfWeek.FRI, Runtimes_DayOfWeek.RunCode.LAST_WEEK, new LocalHHMM(16, 25));

	info.setRuntimes(runtimes);
    }

    @Override
    protected void tearDown() throws Exception {
	super.tearDown();
    }

    @Override
    public void testCreateScheduleInfoOfType() {
	super.testCreateScheduleInfoOfType();
	// On top of the base checks, the factory must return an instance that reports the DAY_OF_WEEK
	// type.
	ScheduleInfo info = ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK);
	assertEquals(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK, info.getScheduleType());
    }

    public void testValidate() {
	info.validate();
    }

    public void testValidateRequiresRuntimes() {
	// Builds the instance the same way setUp does but never calls setRuntimes, so validate must
	// throw an IllegalStateException for the missing runtimes.
	info = new ScheduleInfo_DayOfWeek();
	info.setTargetType(ScheduleInfo.TargetType.AGENT);
	info.setTimeZoneToUse(ScheduleInfo.TimeZoneType.AGENT);
	info.setCalendarObject(calendar);
	info.setOmitDates(omitDates);
	try {
	    info.validate();
	    fail("validate() should have thrown an IllegalStateException");
	} catch (IllegalStateException ex) {
	    // Expected behavior
	}
    }

    /**
     * The expected text shows how the fixture is rendered: the EVERY_WEEK 16:35 entry repeats
     * under each of Monday's keys 1 to 5, and the Friday LAST_WEEK time sits under a separate L
     * key while FRI stays empty.
     */
    public void testToString() {
	// Schedule type: DAY_OF_WEEK|Timezone type: AGENT|Calendar: MyCalendar|Omit Date List: OmitDates|Runtimes: {...}
	assertEquals(
		"Schedule type: DAY_OF_WEEK|Timezone type: AGENT|Calendar: MyCalendar|Omit Date List: OmitDates|Runtimes: {MON={1=[09:00, 16:35], 2=[16:35], 3=[16:35], 4=[16:35], 5=[16:35]}, TUE={2=[11:15]}, WED={3=[13:30]}, THU={4=[15:45]}, FRI={}, L=[16:25]}",
		info.toString());
    }

    public void testGetRuntimes() {
	assertEquals(runtimes, info.getRuntimes());
    }

    @Override
    public void testCalcNST() {
	// At 07:15 on this Monday the WEEK1 09:00 runtime is expected, and at 12:00 the EVERY_WEEK
	// 16:35 one. At 18:00 a week later, after Monday's last runtime, the result moves to the next
	// day's TUE WEEK2 11:15 runtime.
	Calendar cst = new GregorianCalendar();
	cst.set(java.util.Calendar.YEAR, 2010);
	cst.set(java.util.Calendar.MONTH, java.util.Calendar.APRIL);
	cst.set(java.util.Calendar.DAY_OF_MONTH, 5);
	cst.set(java.util.Calendar.HOUR_OF_DAY, 7);
	cst.set(java.util.Calendar.MINUTE, 15);
	// Guards the fixture itself, since every expected result below assumes this date is a Monday.
	assertEquals(java.util.Calendar.MONDAY, cst.get(java.util.Calendar.DAY_OF_WEEK));
	Calendar nst = info.calcNST(cst, jobInfo, ScheduleInfoTest.SERVER_TIME_ZONE);
	assertEquals(9, nst.get(java.util.Calendar.HOUR_OF_DAY));
	assertEquals(0, nst.get(java.util.Calendar.MINUTE));

	cst.set(java.util.Calendar.HOUR_OF_DAY, 12);
	nst = info.calcNST(cst, jobInfo, ScheduleInfoTest.SERVER_TIME_ZONE);
	assertEquals(16, nst.get(java.util.Calendar.HOUR_OF_DAY));
	assertEquals(35, nst.get(java.util.Calendar.MINUTE));

	cst.set(java.util.Calendar.DAY_OF_MONTH, 12);
	cst.set(java.util.Calendar.HOUR_OF_DAY, 18);
	nst = info.calcNST(cst, jobInfo, ScheduleInfoTest.SERVER_TIME_ZONE);
	assertEquals(13, nst.get(java.util.Calendar.DAY_OF_MONTH));
	assertEquals(11, nst.get(java.util.Calendar.HOUR_OF_DAY));
	assertEquals(15, nst.get(java.util.Calendar.MINUTE));

	// Test against a calendar that is using a time zone other than the
	// application server's default.
	cst.set(java.util.Calendar.YEAR, 2010);
	// Resets cst to the same Monday at 07:15 and expects the same three wall-clock results as
	// above; the agent zone is set on cst only after its fields are set.
	cst.set(java.util.Calendar.MONTH, java.util.Calendar.APRIL);
	cst.set(java.util.Calendar.DAY_OF_MONTH, 5);
	cst.set(java.util.Calendar.HOUR_OF_DAY, 7);
	cst.set(java.util.Calendar.MINUTE, 15);
	assertEquals(java.util.Calendar.MONDAY, cst.get(java.util.Calendar.DAY_OF_WEEK));
	cst.setTimeZone(ScheduleInfoTest.AGENT_TIME_ZONE);
	nst = info.calcNST(cst, jobInfo, ScheduleInfoTest.AGENT_TIME_ZONE);
	assertEquals(9, nst.get(java.util.Calendar.HOUR_OF_DAY));
	assertEquals(0, nst.get(java.util.Calendar.MINUTE));

	cst.set(java.util.Calendar.HOUR_OF_DAY, 12);
	nst = info.calcNST(cst, jobInfo, ScheduleInfoTest.AGENT_TIME_ZONE);
	assertEquals(16, nst.get(java.util.Calendar.HOUR_OF_DAY));
	assertEquals(35, nst.get(java.util.Calendar.MINUTE));

	cst.set(java.util.Calendar.DAY_OF_MONTH, 12);
	cst.set(java.util.Calendar.HOUR_OF_DAY, 18);
	nst = info.calcNST(cst, jobInfo, ScheduleInfoTest.AGENT_TIME_ZONE);
	assertEquals(13, nst.get(java.util.Calendar.DAY_OF_MONTH));
	assertEquals(11, nst.get(java.util.Calendar.HOUR_OF_DAY));
	assertEquals(15, nst.get(java.util.Calendar.MINUTE));
    }

    /**
     * Monday counts as a run day because it has runtimes. The Tuesday checked here is expected not
     * to, since Tuesday's only runtime is under WEEK2, and Saturday has no runtime at all.
     */
    public void testIsRunDay() {
	assertEquals(Calendar.MONDAY, MAR15_SERVER_TIME_ZONE.get(Calendar.DAY_OF_WEEK));
	System.out.println();
	assertTrue(info.isRunDay(MAR15_SERVER_TIME_ZONE, jobInfo));
	assertEquals(Calendar.TUESDAY, MAR16_SERVER_TIME_ZONE.get(Calendar.DAY_OF_WEEK));
	assertFalse(info.isRunDay(MAR16_SERVER_TIME_ZONE, jobInfo));
	assertEquals(Calendar.SATURDAY, MAR20_SERVER_TIME_ZONE.get(Calendar.DAY_OF_WEEK));
	assertFalse(info.isRunDay(MAR20_SERVER_TIME_ZONE, jobInfo));
    }

    @Override
    public void testGetOmitDates() {
	assertEquals(omitDates, info.getOmitDates());
    }

    @Override
    public void testSetLateStartJob() {
	// Both values are set in turn, which shows the getter follows the setter rather than returning
	// a default.
	info.setLateStartJob(false);
	assertFalse(info.isLateStartJob());

	info.setLateStartJob(true);
	assertTrue(info.isLateStartJob());
    }

    @Override
    public void testSetNonWorkdayOption() {
	info.setNonWorkdayOption(ScheduleInfo.NonWorkdayOption.RUN_ON_NEAREST_PRIOR_WORKDAY);
	assertEquals(ScheduleInfo.NonWorkdayOption.RUN_ON_NEAREST_PRIOR_WORKDAY, info.getNonWorkdayOption());
    }

    @Override
    public void testSetTargetID() {
	info.setTargetID(12345);
	assertEquals(12345, info.getTargetID());
    }

    @Override
    public void testSetTargetType() {
	info.setTargetType(ScheduleInfo.TargetType.AGENT);
	assertEquals(ScheduleInfo.TargetType.AGENT, info.getTargetType());
    }

    @Override
    public void testSetTimeZoneToUse() {
	info.setTimeZoneToUse(ScheduleInfo.TimeZoneType.SERVER);
	assertEquals(ScheduleInfo.TimeZoneType.SERVER, info.getTimeZoneType());
    }

    @Override
    public void testSetUpdateCounter() {
	info.setUpdateCounter(34567);
	assertEquals(34567, info.getUpdateCounter());
    }

}
