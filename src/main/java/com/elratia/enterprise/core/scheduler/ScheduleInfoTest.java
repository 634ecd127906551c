/*
 * Shared JUnit 3 base for the per-type schedule tests: it builds fixed 09:00 calendars for 15–20
 * March 2010 in a Moscow "agent" zone and in the JVM's default "server" zone, plus a fresh
 * calendar, omit-date list and job in setUp for every test. Subclasses implement the abstract test
 * methods against these fixtures, while this class checks the factory mapping and that the fixture
 * week falls on the expected weekdays. The static calendars are shared and mutable across all
 * tests, so a subclass that changes one affects every later test in the same JVM.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

public abstract class ScheduleInfoTest extends TestCase {

	protected CalendarObject calendar;
	protected JobInfo jobInfo;
	protected DateObject omitDates;

	/**
	 * Read once when the class loads, so every server-zone fixture uses whatever default zone the
	 * JVM had at that moment.
	 */
	static TimeZone SERVER_TIME_ZONE = Calendar.getInstance().getTimeZone();
	static TimeZone AGENT_TIME_ZONE = TimeZone.getTimeZone("Europe/Moscow");

	static Calendar MAR15_AGENT_TIME_ZONE;
	static Calendar MAR16_AGENT_TIME_ZONE;
	static Calendar MAR17_AGENT_TIME_ZONE;
	static Calendar MAR18_AGENT_TIME_ZONE;
	static Calendar MAR20_AGENT_TIME_ZONE;

	static Calendar MAR15_SERVER_TIME_ZONE;
	static Calendar MAR16_SERVER_TIME_ZONE;
	static Calendar MAR17_SERVER_TIME_ZONE;
	static Calendar MAR18_SERVER_TIME_ZONE;
	static Calendar MAR20_SERVER_TIME_ZONE;

	static {
		// Each GregorianCalendar starts at the current instant in its zone; the sets below fix
		// only year, month, day and hour, so minutes, seconds and milliseconds keep the values the
		// clock had when the class loaded.
		MAR15_AGENT_TIME_ZONE = new GregorianCalendar(AGENT_TIME_ZONE);
		MAR16_AGENT_TIME_ZONE = new GregorianCalendar(AGENT_TIME_ZONE);
		MAR17_AGENT_TIME_ZONE = new GregorianCalendar(AGENT_TIME_ZONE);
		MAR18_AGENT_TIME_ZONE = new GregorianCalendar(AGENT_TIME_ZONE);
		MAR20_AGENT_TIME_ZONE = new GregorianCalendar(AGENT_TIME_ZONE);

		MAR15_SERVER_TIME_ZONE = new GregorianCalendar(SERVER_TIME_ZONE);
		MAR16_SERVER_TIME_ZONE = new GregorianCalendar(SERVER_TIME_ZONE);
		MAR17_SERVER_TIME_ZONE = new GregorianCalendar(SERVER_TIME_ZONE);
		MAR18_SERVER_TIME_ZONE = new GregorianCalendar(SERVER_TIME_ZONE);
		MAR20_SERVER_TIME_ZONE = new GregorianCalendar(SERVER_TIME_ZONE);

		// The agent fixtures are 15, 16, 17, 18 and 20 March 2010 at 09:00 Moscow wall-clock time;
		// the 19th has no fixture.
		MAR15_AGENT_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR15_AGENT_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR15_AGENT_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 15);
		MAR15_AGENT_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR16_AGENT_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR16_AGENT_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR16_AGENT_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 16);
		MAR16_AGENT_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR17_AGENT_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR17_AGENT_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR17_AGENT_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 17);
		MAR17_AGENT_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR18_AGENT_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR18_AGENT_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR18_AGENT_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 18);
		MAR18_AGENT_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR20_AGENT_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR20_AGENT_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR20_AGENT_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 20);
		MAR20_AGENT_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		// Same wall-clock fields as the agent fixtures, so MAR15_SERVER_TIME_ZONE and
		// MAR15_AGENT_TIME_ZONE are different instants whenever the default zone's offset differs
		// from Moscow's.
		MAR15_SERVER_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR15_SERVER_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR15_SERVER_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 15);
		MAR15_SERVER_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR16_SERVER_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR16_SERVER_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR16_SERVER_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 16);
		MAR16_SERVER_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR17_SERVER_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR17_SERVER_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR17_SERVER_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 17);
		MAR17_SERVER_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR18_SERVER_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR18_SERVER_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR18_SERVER_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 18);
		MAR18_SERVER_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

		MAR20_SERVER_TIME_ZONE.set(Calendar.YEAR, 2010);
		MAR20_SERVER_TIME_ZONE.set(Calendar.MONTH, Calendar.MARCH);
		MAR20_SERVER_TIME_ZONE.set(Calendar.DAY_OF_MONTH, 20);
		MAR20_SERVER_TIME_ZONE.set(Calendar.HOUR_OF_DAY, 9);

	}

	public ScheduleInfoTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// Day start is midnight and Saturday and Sunday are non-workdays, so the MAR20 fixture,
		// asserted below to be a Saturday, lands on a non-workday of this calendar.
		calendar = new CalendarObject();
		calendar.setName("MyCalendar");
		calendar.setDayStart(new LocalHHMM(0, 0));
		calendar.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));

		omitDates = new DateObject();
		omitDates.setName("OmitDates");
		// Dates are yyyymmdd integers; these two match the MAR16 and MAR18 fixtures, the Tuesday
		// and Thursday of the fixture week.
		omitDates.setDates(new int[] { 20100316, 20100318 });

		jobInfo = new JobInfo(12, "Job12", 34, "Agent34");
	}

	@Override
	protected void tearDown() throws Exception {
		// Cleared so each test starts from the objects setUp builds rather than from state a
		// previous test left behind.
		jobInfo = null;
		calendar = null;
		super.tearDown();
	}

	public void testCreateScheduleInfoOfType() {
		// Each schedule type passed to the factory must yield its matching subclass;
		// CRON_EXPRESSION is not among the types checked here.
		assertTrue(ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.DATE_LIST) instanceof ScheduleInfo_DateList);
		assertTrue(ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.DAY_COUNT) instanceof ScheduleInfo_DayCount);
		assertTrue(ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD) instanceof ScheduleInfo_DayOfPeriod);
		assertTrue(ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK) instanceof ScheduleInfo_DayOfWeek);
		assertTrue(ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.TIMED_INTERVAL) instanceof ScheduleInfo_TimedInterval);
	}

	/**
	 * Every concrete subclass must supply these tests, each run against the fixtures built in
	 * setUp.
	 */
	public abstract void testCalcNST();

	public abstract void testGetOmitDates();

	public abstract void testSetLateStartJob();

	public abstract void testSetUpdateCounter();

	public abstract void testSetNonWorkdayOption();

	public abstract void testSetTargetID();

	public abstract void testSetTargetType();

	public abstract void testSetTimeZoneToUse();

	/**
	 * Guards the fixture week itself: subclass expectations about workdays and weekends rely on 15
	 * March 2010 being a Monday in the agent zone.
	 */
	public void testMarch15IsAMonday() {
		assertEquals(2010, MAR15_AGENT_TIME_ZONE.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, MAR15_AGENT_TIME_ZONE.get(Calendar.MONTH));
		assertEquals(15, MAR15_AGENT_TIME_ZONE.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.MONDAY, MAR15_AGENT_TIME_ZONE.get(Calendar.DAY_OF_WEEK));
	}

	public void testMarch20IsASaturday() {
		assertEquals(2010, MAR20_AGENT_TIME_ZONE.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, MAR20_AGENT_TIME_ZONE.get(Calendar.MONTH));
		assertEquals(20, MAR20_AGENT_TIME_ZONE.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.SATURDAY, MAR20_AGENT_TIME_ZONE.get(Calendar.DAY_OF_WEEK));
	}
}
