package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * Uses the America/Chicago daylight-saving start on 2010-03-14, when local times from 02:00 to
 * 02:59 do not exist.
 */
public class MovedInvalidDateTimeTest extends TestCase {

	private MovedInvalidDateTime movedInvalidDateTime;
	private Calendar adjDateTime;
	
	public MovedInvalidDateTimeTest(String testName) {
		super(testName);
	}

	protected void setUp() throws Exception {
		super.setUp();
		adjDateTime = new GregorianCalendar(TimeZone.getTimeZone("America/Chicago"));
		// Clears the current-time fields so only the values set in each test count.
		adjDateTime.clear();  // be safe
	}

	protected void tearDown() throws Exception {
		movedInvalidDateTime = null;
		adjDateTime = null;
		super.tearDown();
	}

	
	public void test_calc_of_minutes_moved() {
		
		// Mar. 14, 2010, in the US/central timezone. On 3/14/10, a clock change occurs at 2, so the hour from 2-3 is "skipped."
		// The earliest valid time for that day is 3:00, 1-hour after.
		adjDateTime.set(2010, 2, 14, 3, 0);
				
        // If an original schedule time on 2010.03.14 was 02:10 it would be 50 minutes before 03:00.
		movedInvalidDateTime = new MovedInvalidDateTime(adjDateTime, new LocalHHMM(2,10));
		// 02:10 moved to 03:00 is 50 minutes, worked out from the two wall-clock times.
		assertEquals(50, movedInvalidDateTime.getMinutesMoved());
	}

	public void test_calc_of_original_HHMM() {
		
		// Mar. 14, 2010, in the US/central timezone. On 3/14/10, a clock change occurs at 2, so the hour from 2-3 is "skipped."
		// The earliest valid time for that day is 3:00, 1-hour after.
		adjDateTime.set(2010, 2, 14, 3, 0);
				
        // If 50 minutes moved, give us back the 1) hours and 2) minutes for the time at which the
		// job would ordinarily have run.
		movedInvalidDateTime = new MovedInvalidDateTime(adjDateTime, 50);
		// Going back 50 minutes from 03:00 must recover 02:10.
		assertEquals("02:10", movedInvalidDateTime.getOriginalTimeHHMM().toString());
	}
	
	public void test_getOriginalDateTimeYYYYMMDDHHMM() {
		
		// Mar. 14, 2010, in the US/central timezone. On 3/14/10, a clock change occurs at 2, so the hour from 2-3 is "skipped."
		// The earliest valid time for that day is 3:00, 1-hour after.
		adjDateTime.set(2010, 2, 14, 3, 0);
				
        // If an original schedule time on 2010.03.14 was 02:10 it would be 50 minutes before 03:00.
		movedInvalidDateTime = new MovedInvalidDateTime(adjDateTime, new LocalHHMM(2,10));
		// Takes the date from the moved instant and the time from the original 02:10.
		assertEquals(201003140210L, movedInvalidDateTime.getOriginalDateTimeYYYYMMDDHHMM());		
	}
	
	public void test_toCalendar() {
		
		// Mar. 14, 2010, in the US/central timezone. On 3/14/10, a clock change occurs at 2, so the hour from 2-3 is "skipped."
		// The earliest valid time for that day is 3:00, 1-hour after.
		adjDateTime.set(2010, 2, 14, 3, 0);
				
        // If an original schedule time on 2010.03.14 was 02:10 it would be 50 minutes before 03:00.
		movedInvalidDateTime = new MovedInvalidDateTime(adjDateTime, 50);
		// The calendar equals the input because it has the same instant and zone and is a plain
		// GregorianCalendar.
		assertEquals(adjDateTime, movedInvalidDateTime.toCalendar());
		
	}
	
}
