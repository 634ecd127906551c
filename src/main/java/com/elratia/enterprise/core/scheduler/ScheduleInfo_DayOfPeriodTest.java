/*
 * Unit tests for ScheduleInfo_DayOfPeriod, a schedule whose runtimes are tied to particular days
 * of a calendar period. setUp builds one schedule with target and zone set to AGENT, the inherited
 * calendar and omit dates, and month-day runtimes on day 15 at 09:00, day 17 at 11:15 and day 18
 * at 13:30. The calcNST test chains results through days 17 and 18 of one month and on to day 15
 * of the next, once for each compare zone. Most other tests are setter and getter round trips on
 * the same instance.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.scheduler.CalendarObject.DayType;
import com.elratia.enterprise.core.scheduler.CalendarObject.PeriodType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.NonWorkdayOption;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType;

import java.util.Calendar;

public class ScheduleInfo_DayOfPeriodTest extends ScheduleInfoTest {

	/**
	 * Rebuilt in setUp for every test. Its day type is left unset there, so tests that need one
	 * must set it.
	 */
	private ScheduleInfo_DayOfPeriod info;
	/**
	 * Kept as a field so testValidate can attach the same runtimes to its own fresh schedule.
	 */
	private Runtimes_DayOfPeriod runtimes;
	
	/**
	 * Create a new ScheduleInfo_DayOfPeriodTest object.
	 * 
	 * @param name
	 */
	public ScheduleInfo_DayOfPeriodTest(String name) {
		super(name);
	}

	/**
	 * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		this.info = new ScheduleInfo_DayOfPeriod();
		this.info.setTargetType(TargetType.AGENT);
		this.info.setTimeZoneToUse(TimeZoneType.AGENT);
		this.info.setCalendarObject(this.calendar);
		this.info.setOmitDates(this.omitDates);

		// ALL_DAYS is passed to the runtimes themselves. The schedule's own day type is a separate
		// field that this setup does not set.
		this.runtimes = new Runtimes_DayOfPeriod(this.calendar, DayType.ALL_DAYS);
		this.runtimes.addRuntime(PeriodType.MONTH, 15, new LocalHHMM(9, 0));
		this.runtimes.addRuntime(PeriodType.MONTH, 17, new LocalHHMM(11, 15));
		this.runtimes.addRuntime(PeriodType.MONTH, 18, new LocalHHMM(13, 30));
		
		this.info.setRuntimes(this.runtimes);
	}

	/**
	 * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
        this.info = null;
        this.runtimes = null;
		super.tearDown();
	}

	public void testGetScheduleType() {
		assertEquals(ScheduleType.DAY_OF_PERIOD, this.info.getScheduleType());
	}

	public void testValidate() {
        // A fresh instance is needed because the setUp one already has runtimes, which would stop
        // the runtimes check from failing.
        this.info = new ScheduleInfo_DayOfPeriod();
		this.info.setTargetType(TargetType.AGENT);
		this.info.setTimeZoneToUse(TimeZoneType.AGENT);
		this.info.setCalendarObject(this.calendar);
		this.info.setOmitDates(this.omitDates);

		// The base fields are all set, so this fails on the missing day type, which validate
		// checks before runtimes.
		try {
			this.info.validate();
			fail("Should have thrown IllegalStateException");
		} catch (IllegalStateException e) {
		}

		this.info.setDayType(DayType.WORKDAYS);

		try {
			this.info.validate();
			fail("Should have thrown IllegalStateException");
		} catch (IllegalStateException e) {
		}

		// Day type and runtimes are now both present, so validate must complete without throwing.
		this.info.setRuntimes(this.runtimes);

		// Test to make sure there are no exceptions thrown
		this.info.validate();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo#createScheduleInfoOfType(com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType)}.
	 */
	@Override
	public void testCreateScheduleInfoOfType() {
		super.testCreateScheduleInfoOfType();
		
        ScheduleInfo newInfo = ScheduleInfo.createScheduleInfoOfType(ScheduleType.DAY_OF_PERIOD);
        assertEquals(ScheduleType.DAY_OF_PERIOD, newInfo.getScheduleType());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayOfPeriod#toString()}.
	 */
	public void testToString() {
	    // Uses contains checks rather than one exact string, so the order of entries in the
	    // runtimes text is not pinned down.
	    this.info.setDayType(DayType.WORKDAYS);
	    String desc = this.info.toString();

	    assertTrue(desc.contains("Schedule type: DAY_OF_PERIOD|"));	    	
	    assertTrue(desc.contains("Timezone type: AGENT|"));
	    assertTrue(desc.contains("Omit Date List: OmitDates|"));
	    assertTrue(desc.contains("Day type: WORKDAYS|"));
	    // The runtimes print as a map keyed by period type, holding a map from day number to a
	    // list of HH:MM times.
	    assertTrue(desc.contains("Runtimes: {MONTH={"));
	    assertTrue(desc.contains("15=[09:00]"));
	    assertTrue(desc.contains("17=[11:15]"));
	    assertTrue(desc.contains("18=[13:30]"));
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayOfPeriod#isRunDay(java.util.Calendar, com.elratia.enterprise.core.scheduler.JobInfo)}.
	 */
	public void testIsRunDay() {
		// isRunDay is true only when the runtimes yield a first runtime on that day. Day 15 has
		// one; day 20 has none.
		assertTrue(this.info.isRunDay(MAR15_SERVER_TIME_ZONE, this.jobInfo));
		assertFalse(this.info.isRunDay(MAR20_SERVER_TIME_ZONE, this.jobInfo));
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayOfPeriod#setDayType(com.elratia.enterprise.core.scheduler.CalendarObject.DayType)}.
	 */
	public void testSetDayType() {
		this.info.setDayType(DayType.ALL_DAYS);
		assertEquals(DayType.ALL_DAYS, this.info.getDayType());

		this.info.setDayType(DayType.WORKDAYS);
		assertEquals(DayType.WORKDAYS, this.info.getDayType());

		this.info.setDayType(DayType.NON_WORKDAYS);
		assertEquals(DayType.NON_WORKDAYS, this.info.getDayType());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayOfPeriod#setRuntimes(com.elratia.enterprise.core.scheduler.Runtimes)}.
	 */
	public void testSetRuntimes() {
	}
	
	///////////////////////////////////////////////////////////
	// Test methods of super-classes that must be overriden
	///////////////////////////////////////////////////////////

	@Override
	public void testCalcNST() {
		// Make sure the omit dates are null so that they
		// do not take effect below in calcNST invocations.
		this.info.setOmitDates(null);
		
		// Omit dates are cleared because the fixture holds 20100316 and 20100318, and day 18 is a
		// run day that would otherwise be skipped. From the day-15 start no later same-day runtime
		// is found, so calcNST steps forward a day at a time: day 16 has no runtime, and day 17
		// yields 11:15.
		Calendar nextRuntime = this.info.calcNST(MAR15_SERVER_TIME_ZONE, this.jobInfo, SERVER_TIME_ZONE);

		assertEquals(2010, nextRuntime.get(Calendar.YEAR));
		assertEquals(2, nextRuntime.get(Calendar.MONTH));
		assertEquals(17, nextRuntime.get(Calendar.DAY_OF_MONTH));
		assertEquals(11, nextRuntime.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, nextRuntime.get(Calendar.MINUTE));

		// Starting from day 17 at 11:15, that day has no later runtime, so the next day, 18, gives
		// 13:30.
		nextRuntime = this.info.calcNST(nextRuntime, this.jobInfo, SERVER_TIME_ZONE);

		assertEquals(2010, nextRuntime.get(Calendar.YEAR));
		assertEquals(2, nextRuntime.get(Calendar.MONTH));
		assertEquals(18, nextRuntime.get(Calendar.DAY_OF_MONTH));
		assertEquals(13, nextRuntime.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, nextRuntime.get(Calendar.MINUTE));

		// Moving to 18:00 on day 18 puts the start after that day's last runtime. calcNST then
		// advances day by day, past the rest of the month, to day 15 of April (MONTH 3) at 09:00.
		// The time horizon must not be exceeded along the way.
		nextRuntime.set(Calendar.HOUR_OF_DAY, 18);
		nextRuntime = this.info.calcNST(nextRuntime, this.jobInfo, SERVER_TIME_ZONE);

		assertEquals(2010, nextRuntime.get(Calendar.YEAR));
		assertEquals(3, nextRuntime.get(Calendar.MONTH));
		assertEquals(15, nextRuntime.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, nextRuntime.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, nextRuntime.get(Calendar.MINUTE));

		
		// The same chain repeated with the agent-zone start and AGENT_TIME_ZONE, expecting the
		// same wall-clock results.
		nextRuntime = this.info.calcNST(MAR15_AGENT_TIME_ZONE, this.jobInfo, AGENT_TIME_ZONE);

		assertEquals(2010, nextRuntime.get(Calendar.YEAR));
		assertEquals(2, nextRuntime.get(Calendar.MONTH));
		assertEquals(17, nextRuntime.get(Calendar.DAY_OF_MONTH));
		assertEquals(11, nextRuntime.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, nextRuntime.get(Calendar.MINUTE));

		nextRuntime = this.info.calcNST(nextRuntime, this.jobInfo, AGENT_TIME_ZONE);

		assertEquals(2010, nextRuntime.get(Calendar.YEAR));
		assertEquals(2, nextRuntime.get(Calendar.MONTH));
		assertEquals(18, nextRuntime.get(Calendar.DAY_OF_MONTH));
		assertEquals(13, nextRuntime.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, nextRuntime.get(Calendar.MINUTE));

		nextRuntime.set(Calendar.HOUR_OF_DAY, 18);
		nextRuntime = this.info.calcNST(nextRuntime, this.jobInfo, AGENT_TIME_ZONE);

		assertEquals(2010, nextRuntime.get(Calendar.YEAR));
		assertEquals(3, nextRuntime.get(Calendar.MONTH));
		assertEquals(15, nextRuntime.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, nextRuntime.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, nextRuntime.get(Calendar.MINUTE));
	}

	@Override
	public void testGetOmitDates() {
		// Reads the fixture attached in setUp: two dates, in the order 20100316 then 20100318.
		int[] dates = this.info.getOmitDates().getDates();
		
		assertEquals(2, dates.length);

		assertEquals(20100316, dates[0]);
		assertEquals(20100318, dates[1]);
	}

	@Override
	public void testSetLateStartJob() {
		this.info.setLateStartJob(false);
		assertFalse(this.info.isLateStartJob());

		this.info.setLateStartJob(true);
		assertTrue(this.info.isLateStartJob());
	}

	@Override
	public void testSetNonWorkdayOption() {
		// Only DO_NOT_RUN is round-tripped here.
		this.info.setNonWorkdayOption(NonWorkdayOption.DO_NOT_RUN);
		assertEquals(NonWorkdayOption.DO_NOT_RUN, this.info.getNonWorkdayOption());
	}

	@Override
	public void testSetTargetID() {
		this.info.setTargetID(12345);
		assertEquals(12345, this.info.getTargetID());
	}

	@Override
	public void testSetTargetType() {
		this.info.setTargetType(TargetType.AGENT);
		assertEquals(TargetType.AGENT, this.info.getTargetType());

		this.info.setTargetType(TargetType.AGENT_GROUP);
		assertEquals(TargetType.AGENT_GROUP, this.info.getTargetType());
	}

	@Override
	public void testSetTimeZoneToUse() {
		this.info.setTimeZoneToUse(TimeZoneType.SERVER);
		assertEquals(TimeZoneType.SERVER, this.info.getTimeZoneType());

		this.info.setTimeZoneToUse(TimeZoneType.AGENT);
		assertEquals(TimeZoneType.AGENT, this.info.getTimeZoneType());
	}

	@Override
	public void testSetUpdateCounter() {
		this.info.setUpdateCounter(33333);
		assertEquals(33333, this.info.getUpdateCounter());
	}

}
