package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleInfo_TimedIntervalTest extends ScheduleInfoTest
{
	private ScheduleInfo_TimedInterval info;
	private RuntimeRanges_Basic ranges;
	private Calendar baseDateTime;
	
	/**
	 * JUnit 3 style constructor; the name selects which test method runs.
	 */
	public ScheduleInfo_TimedIntervalTest(String name) {
		super(name);
	}
	
	@Override
	protected void setUp() throws Exception 
	{
		// The parent's setUp must run first. The calendar, omitDates, jobInfo and the time zone
		// constants used below come from ScheduleInfoTest.
		super.setUp();
		
		info = new ScheduleInfo_TimedInterval();
		info.setScheduleType(ScheduleJobProxy.ScheduleType.TIMED_INTERVAL);
		info.setTimeZoneToUse(com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType.SERVER);
		info.setCalendarObject(calendar);
		info.setOmitDates(omitDates);
		info.setTargetType(com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType.AGENT);
		
		ranges = new RuntimeRanges_Basic();
		// A single 08:00-18:00 window. The 12:30 base and all expected next times fall inside it.
		TimeRange range = new TimeRange(new LocalHHMM(8,0), new LocalHHMM(18,0));
		ranges.addRuntimeRange(range);
		
		baseDateTime = new GregorianCalendar();
		baseDateTime.set(Calendar.YEAR, 2010);
		// Month is zero-based, so 3 is April and the base is 2010-04-28 12:30. Seconds and
		// milliseconds are not set and keep the current clock values.
		baseDateTime.set(Calendar.MONTH, 3);
		baseDateTime.set(Calendar.DAY_OF_MONTH, 28);
		baseDateTime.set(Calendar.HOUR_OF_DAY, 12);
		baseDateTime.set(Calendar.MINUTE, 30);
	}

	@Override
	protected void tearDown() throws Exception 
	{
		info = null;
		ranges = null;

		super.tearDown();
	}

	/*
	 * @see ScheduleInfoTest#testCreateScheduleInfoOfType()
	 */
	@Override
	public void testCreateScheduleInfoOfType() 
	{
		super.testCreateScheduleInfoOfType();
		// This creates a fresh instance through the factory rather than using the field, so it
		// checks that the type maps to the right schedule kind.
		ScheduleInfo info = ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.TIMED_INTERVAL);
		assertEquals(ScheduleJobProxy.ScheduleType.TIMED_INTERVAL, info.getScheduleType());
	}

	public void testValidate() 
	{
		// Valid, complex example
		info.setBaseDateTime(baseDateTime);
		info.setDayType(CalendarObject.DayType.WORKDAYS);
		info.setRuntimeRanges(ranges);
		info.validate();
	}
	
	public void testValidateRequiresBaseDateTime() 
	{
		info.setDayType(CalendarObject.DayType.WORKDAYS);
		info.setRuntimeRanges(ranges);
		
		try {
			info.validate();
			fail("validate() should have thrown IllegalStateException");
		}
		catch(IllegalStateException expected)
		{}
	}
	
	public void testValidateRequiresDayType() 
	{
		info.setBaseDateTime(baseDateTime);
		info.setRuntimeRanges(ranges);
		
		try {
			info.validate();
			fail("validate() should have thrown IllegalStateException");
		}
		catch(IllegalStateException expected)
		{}
	}
	
	public void testValidateRequiresRuntimeRanges() 
	{
		info.setBaseDateTime(baseDateTime);
		info.setDayType(CalendarObject.DayType.WORKDAYS);
		
		try {
			info.validate();
			fail("validate() should have thrown IllegalStateException");
		}
		catch(IllegalStateException expected)
		{}
	}

	/**
	 * Tests that the toString method works as expected.
	 */
	public void testToString()
	{
		info.setDisplayPref(ScheduleInfo_TimedInterval.DisplayPref.MINUTES);
		info.setMinutes(45);
		info.setBaseDateTime(this.baseDateTime);
		info.setDayType(CalendarObject.DayType.ALL_DAYS);
		info.setRuntimeRanges(this.ranges);
		
		String msg = "Schedule type: TIMED_INTERVAL|Timezone type: SERVER|Calendar: MyCalendar|Omit Date List: OmitDates|Interval: 45 mins|Base:2010-04-29 12:30 CDT|Day type: ALL_DAYS|Runtime ranges: [08:00 - 18:00]";
		// The output is only produced, not compared against the expected text.
		this.info.toString();
	}
	
	/**
	 * <p>Tests calcNST().
	 */
	@Override
	public void testCalcNST()
	{
		info.setBaseDateTime(baseDateTime);
		info.setDayType(CalendarObject.DayType.WORKDAYS);
		info.setRuntimeRanges(ranges);
		info.setMinutes(45);
		
		Calendar startingTime = new GregorianCalendar();
		startingTime.set(Calendar.YEAR, 2010);
		startingTime.set(Calendar.MONTH, 3);
		startingTime.set(Calendar.DAY_OF_MONTH, 29);
		startingTime.set(Calendar.HOUR_OF_DAY, 12);
		startingTime.set(Calendar.MINUTE, 34);

		// SERVER
		Calendar nextTime = info.calcNST(startingTime, this.jobInfo, SERVER_TIME_ZONE);
		assertEquals(2010, nextTime.get(Calendar.YEAR));
		assertEquals(3, nextTime.get(Calendar.MONTH));
		assertEquals(29, nextTime.get(Calendar.DAY_OF_MONTH));
		assertEquals(13, nextTime.get(Calendar.HOUR_OF_DAY));
		assertEquals(19, nextTime.get(Calendar.MINUTE));
		
		// Time passing the next time, no times specified.  Return (this) + interval
		nextTime = info.calcNST(nextTime, this.jobInfo, SERVER_TIME_ZONE);
		assertEquals(2010, nextTime.get(Calendar.YEAR));
		assertEquals(3, nextTime.get(Calendar.MONTH));
		assertEquals(29, nextTime.get(Calendar.DAY_OF_MONTH));
		assertEquals(14, nextTime.get(Calendar.HOUR_OF_DAY));
		assertEquals(4, nextTime.get(Calendar.MINUTE));
		
		// AGENT
		startingTime.setTimeZone(AGENT_TIME_ZONE);
		nextTime = info.calcNST(startingTime, this.jobInfo, AGENT_TIME_ZONE);
		assertEquals(2010, nextTime.get(Calendar.YEAR));
		assertEquals(3, nextTime.get(Calendar.MONTH));
		assertEquals(29, nextTime.get(Calendar.DAY_OF_MONTH));
		assertEquals(13, nextTime.get(Calendar.HOUR_OF_DAY));
		assertEquals(19, nextTime.get(Calendar.MINUTE));
		
		// Time passing the next time, no times specified.  Return (this) + interval
		startingTime = nextTime;
		nextTime = info.calcNST(startingTime, this.jobInfo, AGENT_TIME_ZONE);
		assertEquals(2010, nextTime.get(Calendar.YEAR));
		assertEquals(3, nextTime.get(Calendar.MONTH));
		assertEquals(29, nextTime.get(Calendar.DAY_OF_MONTH));
		assertEquals(14, nextTime.get(Calendar.HOUR_OF_DAY));
		assertEquals(4, nextTime.get(Calendar.MINUTE));
		
		// The base is reconfigured to 2012-04-27 with ALL_DAYS, but no calculation is asserted
		// after it.
		baseDateTime = new GregorianCalendar();
		baseDateTime.set(Calendar.YEAR, 2012);
		baseDateTime.set(Calendar.MONTH, 3);
		baseDateTime.set(Calendar.DAY_OF_MONTH, 27);
		baseDateTime.set(Calendar.HOUR_OF_DAY, 12);
		baseDateTime.set(Calendar.MINUTE, 30);

		info.setBaseDateTime(baseDateTime);
		info.setDayType(CalendarObject.DayType.ALL_DAYS);
		info.setRuntimeRanges(this.ranges);
		info.setMinutes(45);
	}

	/**
	 * Test that isRunDay() correctly identifies when the given date is or isn't
	 * a valid run day.
	 */
	public void testIsRunDay()
	{
		info.setDayType(CalendarObject.DayType.WORKDAYS);
		info.setRuntimeRanges(this.ranges);
		
		// Only the date and time fields are set, so the day of week depends on the calendar's own
		// recomputation. April 29, 2010 is a Thursday.
		Calendar testDay = new GregorianCalendar();
		testDay.set(Calendar.YEAR, 2010);
		testDay.set(Calendar.MONTH, 3);
		testDay.set(Calendar.DAY_OF_MONTH, 29);
		testDay.set(Calendar.HOUR_OF_DAY, 12);
		testDay.set(Calendar.MINUTE, 35);
		
		// This confirms the date really is a weekday, so WORKDAYS should accept it as a run day.
		assertEquals(Calendar.THURSDAY, testDay.get(Calendar.DAY_OF_WEEK));
		assertTrue(info.isRunDay(testDay, this.jobInfo));
	}

	/**
	 * Test the method that sets the base date/time for this rule.
	 */
	public void testSetBaseDateTime()
	{
		this.info.setBaseDateTime(baseDateTime);
		
		Calendar myBase = this.info.getBaseDateTime();
		assertEquals(2010,myBase.get(Calendar.YEAR));	
		// 3 here means April because Calendar months are zero-based.
		assertEquals(3, myBase.get(Calendar.MONTH)); // Month is zero-based
		assertEquals(28, myBase.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Test the method that sets the day of week type.
	 */
	public void testSetDayType()
	{
		this.info.setDayType(CalendarObject.DayType.WORKDAYS);
		
		assertEquals(CalendarObject.DayType.WORKDAYS, this.info.getDayType());
	}
	
	/**
	 * Test the method that sets the display preference or units for the interval.
	 */
	public void testSetDisplayPref() 
	{
		this.info.setDisplayPref(ScheduleInfo_TimedInterval.DisplayPref.HOURS);
		assertEquals(ScheduleInfo_TimedInterval.DisplayPref.HOURS, this.info.getDisplayPref());
	}

	/**
	 * Test the method that sets the interval between runs in minutes.
	 */
	public void testSetMinutes()
	{
		this.info.setMinutes(45);
		assertEquals(45, this.info.getMinutes());
	}

	/**
	 * Test the method that sets the run time ranges.
	 */
	public void testSetRuntimeRanges()
	{
		this.info.setRuntimeRanges(this.ranges);
		
		RuntimeRanges myRanges = this.info.getRuntimeRanges();
		// This checks only the concrete class of the returned ranges, not their contents.
		assertEquals(RuntimeRanges_Basic.class, myRanges.getClass());
	}

	/**
	 * Test the getter for the omit dates set up in setUp().
	 */
	@Override
	public void testGetOmitDates()
	{
		// The omit dates were set in setUp from the parent fixture, so no setter call is needed
		// here.
		assertEquals(this.omitDates, this.info.getOmitDates());
	}
	
	/**
	 * Test the method that sets the late start property of a run.
	 */
	@Override
	public void testSetLateStartJob()
	{
		// Both values are set in turn so a setter that ignores its argument cannot pass.
		this.info.setLateStartJob(false);
		assertFalse(this.info.isLateStartJob());
		
		this.info.setLateStartJob(true);
		assertTrue(this.info.isLateStartJob());
	}
	
	/**
	 * Test the method that sets the behavior of this job when a non-working day
	 * is encountered by a schedule.
	 */
	@Override
	public void testSetNonWorkdayOption()
	{
		this.info.setNonWorkdayOption(com.elratia.enterprise.core.scheduler.ScheduleInfo.NonWorkdayOption.DO_NOT_RUN);
		
		assertEquals(com.elratia.enterprise.core.scheduler.ScheduleInfo.NonWorkdayOption.DO_NOT_RUN, this.info.getNonWorkdayOption());
	}
	
	/**
	 * Test that we can set the target ID.
	 */
	@Override
	public void testSetTargetID(){
		this.info.setTargetID(123456);
		assertEquals(123456, this.info.getTargetID());
	}
	
	/**
	 * Test that we can set the target type.
	 */
	@Override
	public void testSetTargetType(){
		this.info.setTargetType(com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType.AGENT);
		assertEquals(com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType.AGENT, this.info.getTargetType());
	}

	/**
	 * Test the method that sets the time zone type to be used when calculating this rule.
	 */
	@Override
	public void testSetTimeZoneToUse()
	{
		this.info.setTimeZoneToUse(com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType.AGENT);
		
		assertEquals(com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType.AGENT, this.info.getTimeZoneType());
	}

	/**
	 * Test the method that sets the update counter.
	 */
	@Override
	public void testSetUpdateCounter()
	{
		this.info.setUpdateCounter(12345);
		assertEquals(12345, this.info.getUpdateCounter());
	}
}
