/*
 * Exercises Runtimes_Basic through JUnit 3 TestCase methods. Most of them build a runtime list and
 * a considered time on 15 April 2010, then check what firstRuntimeOfDay or nextRuntimeSameDay
 * returns; the rest cover isEmpty, toString and getRuntimes. setUp creates a fresh instance with a
 * 00:00 day start before each test. Several tests replace that instance with a later day start to
 * reach the branches where a time before the day start belongs to the previous scheduling day.
 * Results are checked field by field from year down to second, so the milliseconds that new
 * GregorianCalendar() takes from the current clock never enter the comparison.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class Runtimes_BasicTest extends TestCase {

	private Runtimes_Basic runtimes;
	/**
	 * Left null. Runtimes_Basic reads jobInfo only inside the InvalidDateTimeException handler of
	 * replaceTime, so these tests depend on DSTHelper not throwing for the times they use.
	 */
	private JobInfo jobInfo = null;

	/**
	 * JUnit 3 uses this name to choose which test method the instance runs.
	 */
	public Runtimes_BasicTest(String arg) {
		super(arg);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A 00:00 day start puts every HHMM value at or after the day start, so the previous-day
		// and next-day branches of Runtimes_Basic are only reached by tests that swap in their own
		// instance.
		this.runtimes = new Runtimes_Basic(new LocalHHMM(0, 0));
	}

	@Override
	protected void tearDown() throws Exception {
		this.runtimes = null;

		super.tearDown();
	}

	public void testFirstRuntimeOfDayWithNoRuntimes() {
		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 8);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		// With no runtimes added, isEmpty is true and firstRuntimeOfDay returns null before it
		// reads the time or sorts.
		Calendar actual = this.runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);

		assertNull(actual);
	}

	public void testFirstRuntimeOfDay() {
		this.runtimes.addRuntime(new LocalHHMM(9, 30));
		this.runtimes.addRuntime(new LocalHHMM(11, 15));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 8);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		Calendar expected = (Calendar) consideredScheduledTime.clone();
		expected.set(Calendar.HOUR_OF_DAY, 9);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);

		// Trace: timeInt is 800, and the first sorted runtime, 930, is not below day start 0.
		// Because 800 is not below 0 either, replaceTime sets 09:30 on the 15th with no day shift.
		Calendar actual = this.runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));

		// Now try again but from a later time. Should return same result.
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 12);

		// At 12:00 the answer is still 09:30 on the 15th. firstRuntimeOfDay picks the first
		// runtime of the scheduling day however late the considered time is, and only the
		// comparison with the day start moves the date.
		actual = this.runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));

		// Now try again but from an even later time. Should still return same
		// result.
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 18);

		// 18:00 takes the same path, which shows the result is not the next runtime after the
		// considered time.
		actual = this.runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));
	}

	public void testFirstRuntimeIsYesterday() {
		// Day start 07:00 with runtimes from 07:30 onward. A considered time of 06:30 falls before
		// the day start, so it belongs to the scheduling day that began at 07:00 on the 14th.
		this.runtimes = new Runtimes_Basic(new LocalHHMM(7, 0));
		this.runtimes.addRuntime(new LocalHHMM(7, 30));
		this.runtimes.addRuntime(new LocalHHMM(8, 30));
		this.runtimes.addRuntime(new LocalHHMM(9, 30));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 6);
		consideredScheduledTime.set(Calendar.MINUTE, 30);

		Calendar expected = (Calendar) consideredScheduledTime.clone();
		expected.set(Calendar.DAY_OF_MONTH, 14);
		expected.set(Calendar.HOUR_OF_DAY, 7);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);

		// Trace: timeInt is 630. The first sorted runtime, 730, is at or after 700, but 630 is
		// below 700, so replaceTimeAndSubtractADay steps a clone of the time back to the 14th and
		// sets 07:30.
		Calendar actual = this.runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));
	}

	public void testFirstRuntimeBeforeDayStart() {
		// Same test as "testFirstRuntimeOfDay" but now all of the runtimes are
		// before the start of the day.

		this.runtimes = new Runtimes_Basic(new LocalHHMM(7, 0));
		// Both runtimes, 05:00 and 06:00, lie before the 07:00 day start, so within a scheduling
		// day they fall on the following calendar date.
		this.runtimes.addRuntime(new LocalHHMM(5, 0));
		this.runtimes.addRuntime(new LocalHHMM(6, 0));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 8);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		Calendar expected = (Calendar) consideredScheduledTime.clone();
		expected.set(Calendar.DAY_OF_MONTH, 16);
		expected.set(Calendar.HOUR_OF_DAY, 5);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);

		// Trace: no sorted runtime reaches 700, so the loop falls through. timeInt 800 is at or
		// after 700, so replaceTimeAndAddADay applies runtimes[0], which is 500, on the 16th.
		Calendar actual = this.runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));
	}

	public void testFirstRuntimeBeforeDayStartAndLastRuntimeBeforeDayStart() {
		// Same runtimes as above, "testFirstRuntimeBeforeDayStart" but now the
		// considered time is also before the start of the day.

		this.runtimes = new Runtimes_Basic(new LocalHHMM(7, 0));
		this.runtimes.addRuntime(new LocalHHMM(5, 0));
		this.runtimes.addRuntime(new LocalHHMM(6, 0));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 6);
		consideredScheduledTime.set(Calendar.MINUTE, 30);

		Calendar expected = (Calendar) consideredScheduledTime.clone();
		// The considered time (6:30am) is before the 7am day start, so the
		// first runtime is at 5am of the *SAME* day as the considered time.
		expected.set(Calendar.DAY_OF_MONTH, 15);
		expected.set(Calendar.HOUR_OF_DAY, 5);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);

		// Trace: the loop again finds nothing at or after 700. This time timeInt 630 is below 700,
		// so replaceTime applies runtimes[0], which is 500, to the 15th with no day shift.
		Calendar actual = this.runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));
	}

	public void testNextRuntimeSameDayWithNoRuntimes() {
		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 8);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		// nextRuntimeSameDay returns null on an empty list before any other work, the same way
		// firstRuntimeOfDay does.
		Calendar actual = this.runtimes.nextRuntimeSameDay(consideredScheduledTime, jobInfo);

		assertNull(actual);
	}

	public void testNextRuntimeSameDay() {
		this.runtimes.addRuntime(new LocalHHMM(9, 30));
		this.runtimes.addRuntime(new LocalHHMM(11, 15));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 8);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		Calendar expected = (Calendar) consideredScheduledTime.clone();
		expected.set(Calendar.HOUR_OF_DAY, 9);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);

		// Trace: timeInt 800 is not below day start 0, so the first sorted runtime above 800,
		// which is 930, is returned on the same date.
		Calendar actual = this.runtimes.nextRuntimeSameDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));

		// And now an example of asking for the next runtime again from the
		// returned time -- i.e. the next runtime after 09:30...

		expected.set(Calendar.HOUR_OF_DAY, 11);
		expected.set(Calendar.MINUTE, 15);
		expected.set(Calendar.SECOND, 0);

		Calendar started = (Calendar) actual.clone();
		// Feeding the previous result back in looks for the first runtime strictly greater than
		// 930. The strict comparison is what stops 09:30 from being returned again and looping.
		actual = this.runtimes.nextRuntimeSameDay(started, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));

		// ...and now a third attempt at asking for the next runtime, this time
		// with no next runtime.

		started = (Calendar) actual.clone();
		// From 11:15 no runtime is greater than 1115. With a 00:00 day start no runtime can be
		// below the day start, so the next-day loop also finds nothing and null is returned.
		actual = this.runtimes.nextRuntimeSameDay(started, jobInfo);

		assertNull(actual);
	}

	public void testNextRuntimeBetweenNowAndDayStart() {
		// Day start 06:00 with a considered time of 04:00. Because the time lies before the day
		// start, only runtimes after 04:00 and before 06:00 count as the same scheduling day.
		this.runtimes = new Runtimes_Basic(new LocalHHMM(6, 0));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 4);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		// Add runtimes - one between now and the day start
		this.runtimes.addRuntime(new LocalHHMM(5, 0));
		// Runtimes are added after the calendar is built. The order does not matter, because
		// addRuntime clears the sorted flag and nextRuntimeSameDay sorts before it searches.
		this.runtimes.addRuntime(new LocalHHMM(7, 0));

		Calendar expected = (Calendar) consideredScheduledTime.clone();
		expected.set(Calendar.HOUR_OF_DAY, 5);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);

		// Trace: timeInt 400 is below 600, and 500 is the first sorted runtime with 400 < 500 <
		// 600, so 05:00 on the 15th is returned.
		Calendar actual = this.runtimes.nextRuntimeSameDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));
	}

	public void testNextRuntimeNoneBetweenNowAndDayStart() {
		this.runtimes = new Runtimes_Basic(new LocalHHMM(6, 0));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 4);
		consideredScheduledTime.set(Calendar.MINUTE, 0);

		// Add runtimes - none between now and the day start
		this.runtimes.addRuntime(new LocalHHMM(7, 0));
		this.runtimes.addRuntime(new LocalHHMM(9, 0));

		// Trace: timeInt 400 is below 600, and neither 700 nor 900 lies between 400 and 600. In
		// this branch the method returns null without looking past the day start, because 07:00
		// belongs to the next scheduling day.
		Calendar actual = this.runtimes.nextRuntimeSameDay(consideredScheduledTime, jobInfo);

		// There is no next runtime, so we should get null
		assertNull(actual);
	}

	public void testNextRuntimeBeforeDayStart() {
		// Same test as "testNextRuntimeSameDay" but now the runtime is before
		// the start of the day.

		this.runtimes = new Runtimes_Basic(new LocalHHMM(6, 0));

		Calendar consideredScheduledTime = new GregorianCalendar();
		consideredScheduledTime.set(Calendar.YEAR, 2010);
		consideredScheduledTime.set(Calendar.MONTH, 3); // April
		consideredScheduledTime.set(Calendar.DAY_OF_MONTH, 15);
		consideredScheduledTime.set(Calendar.HOUR_OF_DAY, 6);
		// 06:01 is one minute past the 06:00 day start, so timeInt 601 takes the branch for times
		// at or after the day start.
		consideredScheduledTime.set(Calendar.MINUTE, 1);

		// With a day start of 06:00, the next runtime after the considered
		// time actually occurs at 5:30 tomorrow:
		this.runtimes.addRuntime(new LocalHHMM(5, 30));

		Calendar expected = (Calendar) consideredScheduledTime.clone();
		expected.set(Calendar.DAY_OF_MONTH, 16);
		expected.set(Calendar.HOUR_OF_DAY, 5);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);

		// Trace: no runtime exceeds 601, so the method scans the first size entries for one below
		// 600. It finds 530 and places it on the 16th through replaceTimeAndAddADay.
		Calendar actual = this.runtimes.nextRuntimeSameDay(consideredScheduledTime, jobInfo);

		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), actual.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), actual.get(Calendar.MINUTE));
		assertEquals(expected.get(Calendar.SECOND), actual.get(Calendar.SECOND));
	}

	public void testIsEmpty() {
		// A new instance has size 0, and a single addRuntime call makes it non-empty.
		assertTrue(this.runtimes.isEmpty());

		this.runtimes.addRuntime(new LocalHHMM(9, 0));

		assertFalse(this.runtimes.isEmpty());
	}

	public void testToString() {
		// These are added out of order. toString goes through getRuntimes, which sorts the entries
		// in use before formatting them.
		this.runtimes.addRuntime(new LocalHHMM(8, 45));
		this.runtimes.addRuntime(new LocalHHMM(11, 15));
		this.runtimes.addRuntime(new LocalHHMM(9, 30));

		String expected = "[08:45, 09:30, 11:15]";
		String actual = this.runtimes.toString();

		assertEquals(expected, actual);

		// A non-zero day start appends the suffix. With the 00:00 day start from setUp the suffix
		// is left out.
		this.runtimes = new Runtimes_Basic(new LocalHHMM(7, 0));
		this.runtimes.addRuntime(new LocalHHMM(8, 45));
		this.runtimes.addRuntime(new LocalHHMM(11, 15));
		this.runtimes.addRuntime(new LocalHHMM(9, 30));

		expected = "[08:45, 09:30, 11:15] (Day start: 07:00)";
		actual = this.runtimes.toString();

		assertEquals(expected, actual);
	}

	/**
	 * Eight hours from 09:00 to 16:50 at six runtimes an hour gives 48. That forces the array past
	 * its initial 10 slots, growing by size * 3 / 2 + 1 to 16, 25, 38 and then 58. getRuntimes
	 * returns exactly size entries, not the array length.
	 */
	public void testCanAddLotsOfRuntimes() {
		// Add runtimes every 10 minutes between 9am and 5pm.
		for (int hour = 9; hour < 17; hour++) {
			for (int minute = 0; minute < 60; minute += 10) {
				this.runtimes.addRuntime(new LocalHHMM(hour, minute));
			}
		}

		assertEquals(48, this.runtimes.getRuntimes().length);
	}
}
