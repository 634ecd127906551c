/*
 * JUnit 3 tests for SpecialInstance. They check that each setter round-trips its value, that
 * toString gives the exact expected text, and how isAcceptedTimestamp behaves for DAY_OF_WEEK
 * rules backed by SpecialInstanceDays filters and a default CalendarObject. setUp creates a fresh
 * instance for every test. The moved-from tests call the method twice on the same instant, once
 * with a testTimeStamp of 0 and once with a nonzero one, and expect only the second call to be
 * accepted.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class SpecialInstanceTest extends TestCase {

	private SpecialInstance inst;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();

		inst = new SpecialInstance();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		inst = null;

		super.tearDown();
	}

	public void testSetId() {
		inst.setId(12345);
		assertEquals(12345, inst.getId());
	}

	public void testSetParentID() {
		inst.setParentID(345678);
		assertEquals(345678, inst.getParentId());
	}

	public void testSetParentType() {
		inst.setParentType(ParentType.JOBS);
		assertEquals(ParentType.JOBS, inst.getParentType());
	}

	public void testSetName() {
		inst.setName("special_instance_name");
		assertEquals("special_instance_name", inst.getName());
	}

	public void testSetDescription() {
		inst.setDescription("description");
		assertEquals("description", inst.getDescription());
	}

	public void testSetType() {
		inst.setType(SpecialInstanceType.DATE_OBJECT);
		assertEquals(SpecialInstanceType.DATE_OBJECT, inst.getType());
	}

	public void testSetSpecialInstanceDays() {

		SpecialInstanceDays instDays1 = new SpecialInstanceDays();
		instDays1.setId(135);
		instDays1.setSpecialInstanceID(246);

		SpecialInstanceDays instDays2 = new SpecialInstanceDays();
		instDays2.setId(357);
		instDays2.setSpecialInstanceID(468);

		SpecialInstanceDays instDays3 = new SpecialInstanceDays();
		instDays3.setId(579);
		instDays3.setSpecialInstanceID(680);

		SpecialInstanceDays[] days = new SpecialInstanceDays[3];
		days[0] = instDays1;
		days[1] = instDays2;
		days[2] = instDays3;

		inst.setSpecialInstanceDays(days);
		// Arrays do not override equals, so this checks that the getter returns the very array
		// passed in.
		assertEquals(days, inst.getSpecialInstanceDays());

		SpecialInstanceDays[] holdDays = inst.getSpecialInstanceDays();
		assertEquals(3, holdDays.length);
		assertEquals(instDays1, holdDays[0]);
		assertEquals(instDays2, holdDays[1]);
		assertEquals(instDays3, holdDays[2]);
	}

	public void testSetDateObjectID() {
		inst.setDateObjectID(1234789);
		assertEquals(1234789, inst.getDateObjectID());
	}

	public void testSetEndTime() {
		inst.setEndTime(1234);
		assertEquals(1234, inst.getEndTime());
	}

	public void testSetStartTime() {
		inst.setStartTime(4321);
		assertEquals(4321, inst.getStartTime());
	}

	/**
	 * The expected text puts each dot at the end of a segment, while toString puts it at the start
	 * of the next one; the joined strings still match.
	 */
	public void testToString() {
		inst.setId(12345);
		inst.setParentID(23456);
		inst.setParentType(ParentType.SNMP_TRAP_MONITORS);
		inst.setName("name");
		inst.setDescription("description");
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);
		inst.setDateObjectID(34567);
		inst.setStartTime(1234);
		inst.setEndTime(5678);

		StringBuffer sb = new StringBuffer();
		sb.append("ID(" + inst.getId() + ").");
		sb.append("PARENT_ID(" + inst.getParentId() + ").");
		sb.append("PARENT_TYPE(" + ParentType.SNMP_TRAP_MONITORS.toString() + ").");
		sb.append("NAME(" + inst.getName() + ").");
		sb.append("DESCRIPTION(" + inst.getDescription() + ").");
		sb.append("TYPE(" + SpecialInstanceType.DAY_OF_WEEK.toString() + ").");
		sb.append("DATE_OBJ_ID(" + inst.getDateObjectID() + ").");
		sb.append("START_TIME(" + inst.getStartTime() + ").");
		sb.append("END_TIME(" + inst.getEndTime() + ")");

		assertEquals(sb.toString(), inst.toString());

		SpecialInstanceDays instDays = new SpecialInstanceDays();
		instDays.setId(357);
		instDays.setSpecialInstanceID(468);

		SpecialInstanceDays[] days = new SpecialInstanceDays[1];
		days[0] = instDays;

		inst.setSpecialInstanceDays(days);

		// Once one filter is set, the expected text gains a DAYS_0 segment that wraps the filter's
		// own toString.
		String instStr = inst.toString();

		sb.append(".DAYS_0(");
		sb.append(instDays.toString());
		sb.append(")");

		assertEquals(sb.toString(), instStr);
	}

	/**
	 * The null-array path returns true before the CalendarObject or the calendar's time is ever
	 * read.
	 */
	public void testAcceptTimestampDayOfWeekNullSpecialInstanceDays() {
		GregorianCalendar testCal = new GregorianCalendar();

		CalendarObject testCalObj = new CalendarObject();

		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		assertTrue(inst.isAcceptedTimestamp(testCal, 0, testCalObj));
	}

	public void testAcceptTimestampDayOfWeekEmptySpecialInstanceDays() {
		GregorianCalendar testCal = new GregorianCalendar();

		CalendarObject testCalObj = new CalendarObject();

		SpecialInstanceDays[] days = new SpecialInstanceDays[0];
		inst.setSpecialInstanceDays(days);
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		assertTrue(inst.isAcceptedTimestamp(testCal, 0, testCalObj));
	}

	public void testAcceptTimestampDayOfWeekSpecialInstanceDays() {
		// 12:00
		Calendar testCal = new GregorianCalendar();
		// Calendar months are zero-based, so 4 is the fifth month. Only the Friday option is
		// enabled, so acceptance depends on this day falling on a Friday.
		testCal.set(2010, 4, 14, 12, 0, 0);

		CalendarObject testCalObj = new CalendarObject();

		SpecialInstanceDays day = new SpecialInstanceDays();
		day.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.EVERY);
		day.setStartTime(1100);
		day.setEndTime(1300);

		SpecialInstanceDays[] days = new SpecialInstanceDays[1];
		days[0] = day;

		inst.setSpecialInstanceDays(days);
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		// 12:00 should be in range of on Fri 1100 to 1300
		assertTrue(inst.isAcceptedTimestamp(testCal, 0, testCalObj));
	}

	public void testRejectTimestampDayOfWeekSpecialInstanceDays() {
		// 14:00
		Calendar testCal = new GregorianCalendar();
		// This is the same day as the accepting test but outside the filter's window, so the only
		// filter rejects and the method returns false.
		testCal.set(2010, 4, 14, 14, 0, 0);

		CalendarObject testCalObj = new CalendarObject();

		SpecialInstanceDays day = new SpecialInstanceDays();
		day.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.EVERY);
		day.setStartTime(1100);
		day.setEndTime(1300);

		SpecialInstanceDays[] days = new SpecialInstanceDays[1];
		days[0] = day;

		inst.setSpecialInstanceDays(days);
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		// 14:00 should NOT be in range of on Fri 1100 to 1300
		assertFalse(inst.isAcceptedTimestamp(testCal, 0, testCalObj));
	}

	public void testMovedFrom_DST() {
		// Sunday, March 14 03:00
		Calendar dstTime = new GregorianCalendar();
		// Note 0-based month
		dstTime.set(2010, 2, 14, 3, 0, 0);

		// Unlike the filter checks above, this pair of assertions shows that the second argument
		// can change the result for the same instant.
		CalendarObject testCalObj = new CalendarObject();

		SpecialInstanceDays day = new SpecialInstanceDays();
		day.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.EVERY);
		day.setStartTime(100);
		day.setEndTime(259);

		SpecialInstanceDays[] days = new SpecialInstanceDays[1];
		days[0] = day;

		inst.setSpecialInstanceDays(days);
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		assertFalse(inst.isAcceptedTimestamp(dstTime, 0, testCalObj));
		// Moved from March 14 02:30
		assertTrue(inst.isAcceptedTimestamp(dstTime, 201003140230L, testCalObj));
	}

	public void testMovedFrom_DST_MidnightRollover() {
		// Sunday, March 14 03:00
		Calendar dstTime = new GregorianCalendar();
		// Note 0-based month
		dstTime.set(2010, 2, 14, 3, 0, 0);

		CalendarObject testCalObj = new CalendarObject();

		SpecialInstanceDays day = new SpecialInstanceDays();
		day.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.EVERY);
		// The start is later than the end, so the window runs past midnight, and the Saturday
		// filter has to cover an instant on the following day.
		day.setStartTime(2200);
		day.setEndTime(259);

		SpecialInstanceDays[] days = new SpecialInstanceDays[1];
		days[0] = day;

		inst.setSpecialInstanceDays(days);
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		assertFalse(inst.isAcceptedTimestamp(dstTime, 0, testCalObj));
		// Moved from March 14 02:30
		assertTrue(inst.isAcceptedTimestamp(dstTime, 201003140230L, testCalObj));
	}

	public void testMovedFrom_Exception_Before() {
		// Wednesday, November 24 23:00
		Calendar dstTime = new GregorianCalendar();
		// Note 0-based month
		dstTime.set(2010, 10, 24, 23, 0, 0);

		// Only Thursday is enabled, and the instant falls the day before, so it can only be
		// accepted through the moved-from timestamp.
		CalendarObject testCalObj = new CalendarObject();

		SpecialInstanceDays day = new SpecialInstanceDays();
		day.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.EVERY);
		day.setStartTime(2200);
		day.setEndTime(2359);

		SpecialInstanceDays[] days = new SpecialInstanceDays[1];
		days[0] = day;

		inst.setSpecialInstanceDays(days);
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		assertFalse(inst.isAcceptedTimestamp(dstTime, 0, testCalObj));
		// Moved from Thursday, November 25 23:00
		assertTrue(inst.isAcceptedTimestamp(dstTime, 201011252300L, testCalObj));
	}

	public void testMovedFrom_Exception_After() {
		// Monday, November 29 23:00
		Calendar dstTime = new GregorianCalendar();
		// Note 0-based month
		dstTime.set(2010, 10, 29, 23, 0, 0);

		// This mirrors the previous test with the instant after the Thursday instead of before it,
		// so moved-from matching works in both directions.
		CalendarObject testCalObj = new CalendarObject();

		SpecialInstanceDays day = new SpecialInstanceDays();
		day.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.EVERY);
		day.setStartTime(2200);
		day.setEndTime(2359);

		SpecialInstanceDays[] days = new SpecialInstanceDays[1];
		days[0] = day;

		inst.setSpecialInstanceDays(days);
		inst.setType(SpecialInstanceType.DAY_OF_WEEK);

		assertFalse(inst.isAcceptedTimestamp(dstTime, 0, testCalObj));
		// Moved from Thursday, November 25 23:00
		assertTrue(inst.isAcceptedTimestamp(dstTime, 201011252300L, testCalObj));
	}
}
