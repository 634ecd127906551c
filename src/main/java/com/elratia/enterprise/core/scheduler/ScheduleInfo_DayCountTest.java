/*
 * Unit tests for ScheduleInfo_DayCount, a schedule that runs on every Nth day counted from a base
 * date. setUp gives each test a fresh, empty instance, and the tests drive it only through setters
 * before checking validate, toString and calcNST. The calcNST test feeds each result back in as
 * the next start time, so the expected times form one chain: April 1 08:15, then April 1 15:05,
 * then April 4 08:15. It then repeats the chain with the agent time zone. The calendar, jobInfo,
 * omitDates and zone constants are inherited from ScheduleInfoTest.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.scheduler.CalendarObject.DayType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.NonWorkdayOption;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Overrides the ScheduleInfoTest cases listed in the section near the end, so each of them runs
 * against this subclass's instance.
 */
public class ScheduleInfo_DayCountTest extends ScheduleInfoTest {
	/**
	 * Replaced in setUp before every test, so values set by one test never leak into another.
	 */
	private ScheduleInfo_DayCount si;

	/**
	 * Create a new ScheduleInfo_DayCountTest object.
	 */
	public ScheduleInfo_DayCountTest(String name) {
		super(name);
	}

	/**
	 * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// No fields are set here, which lets testValidate start from a completely unconfigured
		// object.
		this.si = new ScheduleInfo_DayCount();
	}

	/**
	 * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		this.si = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo#createScheduleInfoOfType(com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType)}.
	 */
	@Override
	public void testCreateScheduleInfoOfType() {
		super.testCreateScheduleInfoOfType();
		// Asks the factory for DATE_LIST rather than DAY_COUNT, and checks only that the returned
		// object reports the type it was asked for.
		ScheduleInfo newsi = ScheduleInfo.createScheduleInfoOfType(ScheduleType.DATE_LIST);
		assertEquals(ScheduleType.DATE_LIST, newsi.getScheduleType());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount#validate()}.
	 */
	public void testValidate() {
		// Each try block sets one more field, then expects validate to fail on the next missing
		// one, in this order: calendar, schedule type, target type, time zone, base date, day
		// type, runtimes. The catch checks only the exception type, so the fail messages document
		// which field is expected missing but do not verify it.
		try {
			this.si.validate();
			fail("validate() should require Calendar");
		} catch(IllegalStateException e) {}
		
		CalendarObject co = new CalendarObject();
		co.setName("SomeCalendar");
		this.si.setCalendarObject(co);

		try {
			this.si.validate();
			fail("validate() should require Schedule Type");
		} catch(IllegalStateException e) {}

		// The test expects a new ScheduleInfo_DayCount to have no schedule type until one is set
		// here.
		this.si.setScheduleType(ScheduleType.DAY_COUNT);

		try {
			this.si.validate();
			fail("validate() should require Target Type");
		} catch(IllegalStateException e) {}

		this.si.setTargetType(TargetType.AGENT);
		
		try {
			this.si.validate();
			fail("validate() should require TimeZone Type");
		} catch(IllegalStateException e) {}
	
		this.si.setTimeZoneToUse(TimeZoneType.SERVER);

		try {
			this.si.validate();
			fail("validate() should require Base Date");
		} catch(IllegalStateException e) {}
	
		// The base date is a yyyymmdd int; 20100401 is 1 April 2010.
		this.si.setBaseDate(20100401);

		try {
			this.si.validate();
			fail("validate() should require Day Type");
		} catch(IllegalStateException e) {}
	

		this.si.setDayType(DayType.WORKDAYS);
		
		try {
			this.si.validate();
			fail("validate() should require Run Times");
		} catch(IllegalStateException e) {}
	
		// Three runtimes are added after the one passed to the constructor. Only those three must
		// be present for the final validate to pass.
		Runtimes_Basic rt = new Runtimes_Basic(new LocalHHMM(0, 0));
		rt.addRuntime(new LocalHHMM(8, 15));
		rt.addRuntime(new LocalHHMM(11, 45));
		rt.addRuntime(new LocalHHMM(15, 5));

		this.si.setRuntimes(rt);

		// Test to make sure there are no exceptions thrown
		this.si.validate();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount#toString()}.
	 */
	public void testToString() {
		// toString is compared as an exact string, so any change to field order, separators or
		// time formatting will break this test.
		this.calendar.setName("SomeCalendar");
		this.si.setScheduleType(ScheduleType.DAY_COUNT);
		this.si.setTimeZoneToUse(TimeZoneType.SERVER);
		this.si.setCalendarObject(this.calendar);
		this.si.setBaseDate(20100401);
		this.si.setDayCountInterval(3);
		this.si.setDayType(DayType.WORKDAYS);
	
		Runtimes_Basic rt = new Runtimes_Basic(new LocalHHMM(0, 0));
		rt.addRuntime(new LocalHHMM(8, 15));
		rt.addRuntime(new LocalHHMM(11, 45));
		rt.addRuntime(new LocalHHMM(15, 5));
		this.si.setRuntimes(rt);
		
		// Target type and the LocalHHMM(0, 0) given to the constructor do not appear in the
		// expected text. Minutes are zero-padded, so 15:05 rather than 15:5.
		assertEquals("Schedule type: DAY_COUNT|Timezone type: SERVER|Calendar: SomeCalendar|Interval: 3|Day type: WORKDAYS|Runtimes: [08:15, 11:45, 15:05]", 
					this.si.toString());
	}

	@Override
	public void testCalcNST() {
		this.calendar.setName("SomeCalendar");
		this.si.setScheduleType(ScheduleType.DAY_COUNT);
		this.si.setTimeZoneToUse(TimeZoneType.SERVER);
		this.si.setCalendarObject(this.calendar);
		this.si.setBaseDate(20100401);
		this.si.setDayCountInterval(3);
		// With ALL_DAYS every calendar day counts toward the 3-day interval, so weekends are not
		// skipped when counting from the base date.
		this.si.setDayType(DayType.ALL_DAYS);
	
		Runtimes_Basic rt = new Runtimes_Basic(new LocalHHMM(0, 0));
		rt.addRuntime(new LocalHHMM(8, 15));
		rt.addRuntime(new LocalHHMM(15, 5));

		this.si.setRuntimes(rt);
		
		// A new GregorianCalendar starts at the current instant. Only year through minute are
		// overwritten, so seconds and milliseconds carry over. MONTH is zero-based, so 3 means
		// April, which matches the base date 20100401.
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 7);
		cal.set(Calendar.MINUTE, 43);

		// 07:43 on the base date is before the first runtime, so the result is 08:15 on the same
		// day.
		Calendar rd1 = this.si.calcNST(cal, this.jobInfo, SERVER_TIME_ZONE);
		assertEquals(1, rd1.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, rd1.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, rd1.get(Calendar.MINUTE));
	
		// The previous result is fed back in. The next runtime after 08:15 on April 1 is 15:05.
		Calendar rd2 = this.si.calcNST(rd1, this.jobInfo, SERVER_TIME_ZONE);
		assertEquals(1, rd2.get(Calendar.DAY_OF_MONTH));
		assertEquals(15, rd2.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, rd2.get(Calendar.MINUTE));

		// rd3 only starts as a reference to rd2 and is then reassigned to the new result. After
		// 15:05 nothing is left that day, and base date plus interval gives April 1 + 3 = April 4
		// at the first runtime, 08:15.
		Calendar rd3 = rd2;
		rd3 = this.si.calcNST(rd3, this.jobInfo, SERVER_TIME_ZONE);
		assertEquals(4, rd3.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, rd3.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, rd3.get(Calendar.MINUTE));
		
		// The same chain is repeated with TimeZoneType.AGENT and AGENT_TIME_ZONE as the compare
		// zone, expecting identical wall-clock results.
		this.si.setTimeZoneToUse(TimeZoneType.AGENT);
		
		// rd2 still refers to the April 1 15:05 result. It is reset in place to April 1 07:43 to
		// act as the new starting time.
		rd2.set(Calendar.YEAR, 2010);
		rd2.set(Calendar.MONTH, 3);
		rd2.set(Calendar.DAY_OF_MONTH, 1);
		rd2.set(Calendar.HOUR_OF_DAY, 7);
		rd2.set(Calendar.MINUTE, 43);

		rd1 = this.si.calcNST(rd2, this.jobInfo, AGENT_TIME_ZONE);
		assertEquals(1, rd1.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, rd1.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, rd1.get(Calendar.MINUTE));
	
		rd2 = this.si.calcNST(rd1, this.jobInfo, AGENT_TIME_ZONE);
		assertEquals(1, rd2.get(Calendar.DAY_OF_MONTH));
		assertEquals(15, rd2.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, rd2.get(Calendar.MINUTE));

		rd3 = rd2;
		rd3 = this.si.calcNST(rd3, this.jobInfo, AGENT_TIME_ZONE);
		assertEquals(4, rd3.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, rd3.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, rd3.get(Calendar.MINUTE));
	}
	
	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount#isRunDay(java.util.Calendar, com.elratia.enterprise.core.scheduler.JobInfo)}.
	 * 
	 * This should throw an IllegalStateException since a run day by itself cannot be determined.
	 */
	public void testIsRunDay() {
		// The schedule is fully configured, so the expected exception comes from asking isRunDay
		// of a day-count schedule, not from missing fields.
		this.calendar.setName("SomeCalendar");
		this.si.setScheduleType(ScheduleType.DAY_COUNT);
		this.si.setTimeZoneToUse(TimeZoneType.SERVER);
		this.si.setCalendarObject(this.calendar);
		this.si.setBaseDate(20100401);
		this.si.setDayCountInterval(3);
		this.si.setDayType(DayType.WORKDAYS);
	
		Runtimes_Basic rt = new Runtimes_Basic(new LocalHHMM(0, 0));
		rt.addRuntime(new LocalHHMM(8, 15));
		rt.addRuntime(new LocalHHMM(11, 45));
		rt.addRuntime(new LocalHHMM(15, 5));
		this.si.setRuntimes(rt);
		
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 7);
		cal.set(Calendar.MINUTE, 43);
		
		// The test expects isRunDay to throw IllegalStateException for this schedule type whatever
		// the date.
		try {
			this.si.isRunDay(cal, this.jobInfo);
			fail("isRunDay() should throw IllegalStateException for ScheduleInfo_DayCount");
		} catch(IllegalStateException e) {}
	}


	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount#setBaseDate(int)}.
	 */
	public void testSetBaseDate() {
		// Plain setter and getter round trips follow; each checks that the value read back equals
		// the value set.
		this.si.setBaseDate(20100401);
		assertEquals(20100401, this.si.getBaseDate());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount#setDayCountInterval(int)}.
	 */
	public void testSetDayCountInterval() {
		this.si.setDayCountInterval(3);
		assertEquals(3, this.si.getDayCountInterval());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount#setDayType(com.elratia.enterprise.core.scheduler.CalendarObject.DayType)}.
	 */
	public void testSetDayType() {
		this.si.setDayType(DayType.NON_WORKDAYS);
		assertEquals(DayType.NON_WORKDAYS, this.si.getDayType());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount#setRuntimes(com.elratia.enterprise.core.scheduler.Runtimes_Basic)}.
	 */
	public void testSetRuntimes() {
		Runtimes_Basic rt = new Runtimes_Basic(new LocalHHMM(0, 0));
		this.si.setRuntimes(rt);
		assertEquals(rt, this.si.getRuntimes());
	}

	///////////////////////////////////////////////////////////
	// Test methods of super-class that must be overriden
	///////////////////////////////////////////////////////////

	@Override
	public void testGetOmitDates() {
		// omitDates is the inherited fixture; only identity or equality with what was set is
		// checked.
		si.setOmitDates(omitDates);
		assertEquals(omitDates, si.getOmitDates());
	}

	@Override
	public void testSetLateStartJob() {
		// Both boolean values are set in turn, so a getter that returned a constant would fail one
		// of the two assertions.
		si.setLateStartJob(false);
		assertFalse(si.isLateStartJob());
		
		si.setLateStartJob(true);
		assertTrue(si.isLateStartJob());
	}

	@Override	
	public void testSetNonWorkdayOption() {
		// Cycles through the four NonWorkdayOption values used here, reading each back right after
		// setting it.
		si.setNonWorkdayOption(NonWorkdayOption.DO_NOT_RUN);
		assertEquals(NonWorkdayOption.DO_NOT_RUN, si.getNonWorkdayOption());

		si.setNonWorkdayOption(NonWorkdayOption.RUN);
		assertEquals(NonWorkdayOption.RUN, si.getNonWorkdayOption());
		
		si.setNonWorkdayOption(NonWorkdayOption.RUN_ON_NEAREST_PRIOR_WORKDAY);
		assertEquals(NonWorkdayOption.RUN_ON_NEAREST_PRIOR_WORKDAY, si.getNonWorkdayOption());
		
		si.setNonWorkdayOption(NonWorkdayOption.RUN_ON_NEAREST_SUBSEQUENT_WORKDAY);
		assertEquals(NonWorkdayOption.RUN_ON_NEAREST_SUBSEQUENT_WORKDAY, si.getNonWorkdayOption());
		
	}
	
	@Override
	public void testSetTargetID() {
		si.setTargetID(12345);
		assertEquals(12345, si.getTargetID());
	}

	@Override
	public void testSetTargetType() {
		// Sets AGENT then AGENT_GROUP, so the second assertion shows the setter overwrites the
		// earlier value.
		si.setTargetType(ScheduleInfo.TargetType.AGENT);
		assertEquals(ScheduleInfo.TargetType.AGENT, si.getTargetType());
		
		si.setTargetType(ScheduleInfo.TargetType.AGENT_GROUP);
		assertEquals(ScheduleInfo.TargetType.AGENT_GROUP, si.getTargetType());
	}
	
	@Override
	public void testSetTimeZoneToUse() {
		// The setter is setTimeZoneToUse but the getter is getTimeZoneType; the two names are used
		// as they stand.
		si.setTimeZoneToUse(TimeZoneType.AGENT);
		assertEquals(TimeZoneType.AGENT, si.getTimeZoneType());

		si.setTimeZoneToUse(TimeZoneType.SERVER);
		assertEquals(TimeZoneType.SERVER, si.getTimeZoneType());
	}
	
	@Override
	public void testSetUpdateCounter() {
		si.setUpdateCounter(54321);
		assertEquals(54321, si.getUpdateCounter());
	}

}
