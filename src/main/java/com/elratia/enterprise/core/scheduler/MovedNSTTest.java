package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

public class MovedNSTTest extends TestCase {

	private MovedNST movedNST;
	private Calendar origNST;
	private Calendar adjNST;

	public MovedNSTTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		movedNST = null;
		super.tearDown();
	}

	public void testForward_Normal() {
		// This will result in 3 days forward.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 9, 8, 0);
		adjNST.set(2010, Calendar.MARCH, 12, 8, 0);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(3, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());

		// This will result in no days and no minutes forward.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 9, 8, 0);
		adjNST.set(2010, Calendar.MARCH, 9, 8, 0);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(0, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());
	}

	/**
	 * In America/Chicago, 2010-03-14 is the spring-forward day. The calendars are 23 real hours
	 * apart, but the move counts as exactly 1 day.
	 */
	public void testForward_CST_to_CDT() {
		// This will result in 1 day and 0 minutes forward. The
		// 1 day counterbalances the 1 hour difference in the days.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 14, 0, 3);
		adjNST.set(2010, Calendar.MARCH, 15, 0, 3);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(1, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());
	}

	public void testForward_CDT_to_CST() {
		// This will result in 3 days forward.
		this.createCalendars();
		origNST.set(2010, Calendar.NOVEMBER, 5, 8, 0);
		adjNST.set(2010, Calendar.NOVEMBER, 8, 8, 0);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(3, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());
	}

	public void testForward_Normal_GMT() {
		// This will result in 3 days forward.
		origNST = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		origNST.clear();
		adjNST = (Calendar) origNST.clone();
		origNST.set(2010, Calendar.MARCH, 9, 8, 0);
		adjNST.set(2010, Calendar.MARCH, 12, 8, 0);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(3, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());
	}

	/**
	 * 02:10 on March 14, 2010 does not exist in Chicago. Adding a day from March 13 therefore
	 * raises an exception that carries the moved invalid time instead of returning normally.
	 */
	public void testForward_CST_to_CDT_Invalid_Date() {
		// This will result in 1 day and 50 minutes forward.
		// The Invalid Date differs in that its time is in the
		// adjustedTime. It must be rolled back to the origNST.
		// Following that, then the MovedNST from the orig to
		// the adjusted NST is created. Same as the valid date to
		// valid date test.
		MovedInvalidDateTime movedInvalidDT;
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 13, 2, 10);
		adjNST = (Calendar) origNST.clone();
		movedInvalidDT = null;
		try {
			DSTHelper.addDays(adjNST, 1);
			fail("Should throw an InvalidDateTimeException.");
		} catch (InvalidDateTimeException e) {
			movedInvalidDT = e.getMovedInvalidDateTime();
		}
		movedNST = new MovedNST(movedInvalidDT, origNST);
		assertEquals(1, movedNST.getDaysMoved());
		assertEquals(50, movedNST.getMinutesMoved());
	}

	/**
	 * With an invalid original, the move to March 15 02:10 is expressed as 1 day and -50 minutes
	 * rather than 0 days and 1390 minutes.
	 */
	public void testForward_from_Invalid_date() {
		MovedInvalidDateTime movedInvalidDT;
		// This will result in 1 and -50. The original in MovedNST
		// is set to an invalid date.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 13, 2, 10);
		movedInvalidDT = null;
		try {
			DSTHelper.addDays(origNST, 1);
			fail("Should throw an InvalidDateTimeException.");
		} catch (InvalidDateTimeException e) {
			movedInvalidDT = e.getMovedInvalidDateTime();
		}
		adjNST.set(2010, Calendar.MARCH, 15, 2, 10);
		movedNST = new MovedNST(adjNST, movedInvalidDT);
		assertEquals(1, movedNST.getDaysMoved());
		assertEquals(-50, movedNST.getMinutesMoved());
	}

	/**
	 * The adjusted time has 14 seconds, which leaves a remainder that is not a whole number of
	 * minutes, so construction must fail.
	 */
	public void testForward_Bogus_Date() {
		createCalendars();
		// This will result in adjusted NST that doesn't divide evenly.
		// It should result in an IllegalStateException.
		origNST.set(2010, Calendar.MARCH, 9, 12, 0, 0);
		adjNST.set(2010, Calendar.MARCH, 11, 8, 0, 14);
		try {
			movedNST = new MovedNST(adjNST, origNST);
			fail("Should throw an IllegalStateException.");
		} catch (IllegalStateException e) {
			// Carry on...
		}
	}

	public void testBackward_Normal() {
		// This will result in 4 days backward.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 12, 8, 0);
		adjNST.set(2010, Calendar.MARCH, 8, 8, 0);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(-4, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());
	}

	/**
	 * November 7, 2010 is the fall-back day in Chicago, so a 25-hour span still counts as -1 day
	 * and 0 minutes.
	 */
	public void testBackward_CST_to_CDT() {
		// This will result in 1 day and 0 minutes backward. The
		// 1 day counterbalances the 1 hour difference in the days.
		this.createCalendars();
		origNST.set(2010, Calendar.NOVEMBER, 8, 0, 3);
		adjNST.set(2010, Calendar.NOVEMBER, 7, 0, 3);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(-1, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());
	}

	public void testBackward_CDT_to_CST() {
		// This will result in 1 day backward.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 14, 8, 0);
		adjNST.set(2010, Calendar.MARCH, 13, 8, 0);
		movedNST = new MovedNST(adjNST, origNST);
		assertEquals(-1, movedNST.getDaysMoved());
		assertEquals(0, movedNST.getMinutesMoved());
	}

	public void testBackward_CDT_to_CST_Invalid_Date() {
		MovedInvalidDateTime movedInvalidDT;
		// This will result in -1 day and -50 minutes backward.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 15, 2, 10);
		movedInvalidDT = null;
		try {
			DSTHelper.addDays(origNST, -1);
			fail("Should throw an InvalidDateTimeException.");
		} catch (InvalidDateTimeException e) {
			movedInvalidDT = e.getMovedInvalidDateTime();
		}
		adjNST.set(2010, Calendar.MARCH, 13, 2, 10);
		movedNST = new MovedNST(adjNST, movedInvalidDT);
		assertEquals(-1, movedNST.getDaysMoved());
		assertEquals(-50, movedNST.getMinutesMoved());
	}

	/**
	 * Here the invalid time is the adjusted side, so the sign of the minutes is the reverse of
	 * testBackward_CDT_to_CST_Invalid_Date.
	 */
	public void testBackward_to_Invalid_date() {
		Calendar tmpCal;
		MovedInvalidDateTime movedInvalidDT;
		// This will result in -1 day backward and 50 minute forward.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 15, 2, 10);
		tmpCal = (Calendar) origNST.clone();
		movedInvalidDT = null;
		try {
			DSTHelper.addDays(tmpCal, -1);
			fail("Should throw an InvalidDateTimeException.");
		} catch (InvalidDateTimeException e) {
			movedInvalidDT = e.getMovedInvalidDateTime();
		}
		movedNST = new MovedNST(movedInvalidDT, origNST);
		assertEquals(-1, movedNST.getDaysMoved());
		assertEquals(50, movedNST.getMinutesMoved());
	}

	public void testForward_Moved_Normal() {
		// This will result in 3 days forward.
		this.createCalendars();
		origNST.set(2010, Calendar.APRIL, 1, 8, 0);
		adjNST.set(2010, Calendar.APRIL, 4, 8, 0);
		movedNST = new MovedNST(adjNST, 3, 0);

		// These should be the same
		assertEquals(adjNST.getTimeInMillis(), movedNST.getTimeInMillis());
		assertEquals(origNST.getTimeInMillis(), movedNST.getOriginalNST().getTimeInMillis());
	}

	/**
	 * This rebuilds the original from the counts alone and checks that the rebuild lands on the
	 * exact instant across the DST change.
	 */
	public void testForward_Moved_CST_to_CDT() {
		// This will result in 1 day and 0 minutes forward. The
		// 1 day counterbalances the 1 hour difference in the days.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 14, 0, 3);
		adjNST.set(2010, Calendar.MARCH, 15, 0, 3);
		movedNST = new MovedNST(adjNST, 1, 0);

		// These should be the same
		assertEquals(adjNST.getTimeInMillis(), movedNST.getTimeInMillis());
		assertEquals(origNST.getTimeInMillis(), movedNST.getOriginalNST().getTimeInMillis());
	}

	public void test_getOriginalDateTimeYYYYMMDDHHMM() {
		this.createCalendars();
		adjNST.set(2010, Calendar.APRIL, 4, 9, 15);
		movedNST = new MovedNST(adjNST, 3, 0);
		assertEquals(201004010915L, movedNST.getOriginalDateTimeYYYYMMDDHHMM());
	}

	public void test_getOriginalDateTimeYYYYMMDDHHMM_acrossMidnight() {
		// 23:30 moved 60 minutes forward to 00:30 of the next day: 0 days and 60 minutes.
		this.createCalendars();
		adjNST.set(2010, Calendar.APRIL, 4, 0, 30);
		movedNST = new MovedNST(adjNST, 0, 60);
		movedNST.setTimeZone(adjNST.getTimeZone());
		assertEquals(201004032330L, movedNST.getOriginalDateTimeYYYYMMDDHHMM());
	}

	public void test_getOriginalDateTimeYYYYMMDDHHMM_invalid() {
		MovedInvalidDateTime movedInvalidDT;
		// This will result in -1 day and -50 minutes backward.
		this.createCalendars();
		origNST.set(2010, Calendar.MARCH, 15, 2, 10);
		movedInvalidDT = null;
		try {
			DSTHelper.addDays(origNST, -1);
			fail("Should throw an InvalidDateTimeException.");
		} catch (InvalidDateTimeException e) {
			movedInvalidDT = e.getMovedInvalidDateTime();
		}
		adjNST.set(2010, Calendar.MARCH, 13, 2, 10);
		movedNST = new MovedNST(adjNST, movedInvalidDT);
		// The invalid original is formatted as the nonexistent wall time 02:10, which a real
		// instant could not produce.
		assertEquals(201003140210L, movedNST.getOriginalDateTimeYYYYMMDDHHMM());
	}

	public void test_getOriginalDateTimeYYYYMMDDHHMM_forwardToEarlierTime() {
		// Moved 1 day forward to a time 10 minutes earlier, so the original is March 10 12:10.
		this.createCalendars();
		adjNST.set(2010, Calendar.MARCH, 11, 12, 0);
		movedNST = new MovedNST(adjNST, 1, -10);
		movedNST.setTimeZone(adjNST.getTimeZone());
		assertEquals(201003101210L, movedNST.getOriginalDateTimeYYYYMMDDHHMM());
	}

	/**
	 * Phoenix has no DST while Denver does, so their rules differ and the constructor must refuse
	 * the move.
	 */
	public void test_dstBoundaryCrossedWithDifferentRules() {
		TimeZone tzPhoenix = TimeZone.getTimeZone("America/Phoenix");
		TimeZone tzDenver = TimeZone.getTimeZone("America/Denver");
		assertFalse(tzPhoenix.hasSameRules(tzDenver));

		// Moving between TimeZones with different rules must be rejected.
		createCalendars();
		origNST.setTimeZone(tzDenver);
		origNST.set(2010, Calendar.MARCH, 15, 2, 10);
		adjNST = (Calendar) origNST.clone();
		adjNST.setTimeZone(tzPhoenix);
		adjNST.add(Calendar.DATE, -1);
		try {
			movedNST = new MovedNST(adjNST, origNST);
			fail("Should throw a IllegalStateException.");
		} catch (IllegalStateException e) {
			// Carry on...
		}

	}

	/**
	 * A move of zero days and zero minutes is accepted at construction and is only rejected when
	 * the original is requested.
	 */
	public void test_Days_And_Minutes_Moved_Zero() {
		this.createCalendars();
		movedNST = new MovedNST(adjNST, 0, 0);

		try {
			movedNST.getOriginalNST();
			fail("Should throw a IllegalStateException.");
		} catch (IllegalStateException e) {
			// Carry on...
		}
	}

	/**
	 * Create the Calendars.
	 */
	private void createCalendars() {
		// All the default cases use America/Chicago so that the 2010 DST transitions on March 14
		// and November 7 apply.
		origNST = new GregorianCalendar(TimeZone.getTimeZone("America/Chicago"));
		origNST.clear();
		// Cloning after clear() gives both calendars the same zone and zeroed seconds and
		// milliseconds, which the minute-only rule requires.
		adjNST = (Calendar) origNST.clone();
	}

}
