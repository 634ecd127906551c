/*
 * Unit tests for ScheduledTime, run by JUnit 3, which calls setUp before and tearDown after each
 * test method, so every test starts from a new, empty instance. Most tests set one property and
 * read it back. testToString checks the pipe-separated text with unset and with set times.
 * testSetJobNumber checks that a job number, once set, may only be set again to the same value.
 * The three validate tests check that validate throws IllegalStateException unless both a system
 * and a job number have been set.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

public class ScheduledTimeTest extends TestCase {

    private ScheduledTime st;

    /**
     * JUnit 3 passes in the name of the test method to run, and the superclass stores it.
     */
    public ScheduledTimeTest(String name) {
        super(name);
    }

    /**
     *
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // A new instance for each test keeps a job number that can only be set once from carrying
        // over into the next test.
        st = new ScheduledTime();
    }

    /**
     *
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        st = null;
        super.tearDown();
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#toString()}.
     */
    public void testToString() {
        // A new instance has none of its three times set, so each of the at, cst and nst slots
        // prints as null.
        assertEquals("at: null|cst: null|nst: null", st.toString());
        // The expected text below shows each time with the same hour and minute as set here,
        // labelled GMT.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("CDT"));
        cal.set(Calendar.YEAR, 2010);
        // Calendar months count from 0, so 5 is June and prints as 06 in the expected text.
        cal.set(Calendar.MONTH, 5);
        cal.set(Calendar.DAY_OF_MONTH, 15);
        cal.set(Calendar.HOUR_OF_DAY, 13);
        cal.set(Calendar.MINUTE, 20);
        // Milliseconds keep the value of the moment the calendar was created; the expected text
        // stops at minutes, so they do not affect the assertion.
        cal.set(Calendar.SECOND, 0);

        Calendar cal1 = new GregorianCalendar(TimeZone.getTimeZone("CDT"));
        cal1.set(Calendar.YEAR, 2010);
        cal1.set(Calendar.MONTH, 5);
        cal1.set(Calendar.DAY_OF_MONTH, 15);
        cal1.set(Calendar.HOUR_OF_DAY, 14);
        cal1.set(Calendar.MINUTE, 00);
        cal1.set(Calendar.SECOND, 0);

        Calendar cal2 = new GregorianCalendar(TimeZone.getTimeZone("CDT"));
        cal2.set(Calendar.YEAR, 2010);
        cal2.set(Calendar.MONTH, 5);
        cal2.set(Calendar.DAY_OF_MONTH, 15);
        cal2.set(Calendar.HOUR_OF_DAY, 14);
        cal2.set(Calendar.MINUTE, 30);
        cal2.set(Calendar.SECOND, 0);

        // Per the expected string, at, cst and nst print the values of these three setters in this
        // order.
        st.setConsideredAtDateTime(cal);
        st.setConsideredScheduledTime(cal1);
        st.setNextScheduledTime(cal2);
        assertEquals("at: 2010-06-15 13:20 GMT|cst: 2010-06-15 14:00 GMT|nst: 2010-06-15 14:30 GMT", st.toString());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#setPersistent(boolean)}.
     */
    public void testSetPersistent() {
        st.setPersistent(false);
        assertFalse(st.isPersistent());
        st.setPersistent(true);
        assertTrue(st.isPersistent());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#setJobNumber}.
     */
    public void testSetJobNumber() {
        st.setJobNumber(12345);
        assertEquals(12345, st.getJobNumber());
        try {
            // A second, different job number must be rejected with IllegalStateException.
            st.setJobNumber(34567);
            fail("Should have thrown IllegalStateException");
        } catch (IllegalStateException ise) {
            // Expected exception
        }
        // Repeating the value already stored is accepted, so only a change of job number is
        // refused.
        st.setJobNumber(12345); // should not throw an exception
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#setUpdateCounter}.
     */
    public void testSetUpdateCounter() {
        st.setUpdateCounter(1234);
        assertEquals(1234, st.getUpdateCounter());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#setSystem}.
     */
    public void testSetSystem() {
        st.setSystem(54321);
        assertEquals(54321, st.getSystem());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#getConsideredAtDateTime()}.
     */
    public void testGetConsideredAtDateTime() {
        GregorianCalendar gc = new GregorianCalendar();
        st.setConsideredAtDateTime(gc);
        // assertEquals relies on Calendar.equals, which compares the time and the calendar
        // settings rather than object identity.
        assertEquals(gc, st.getConsideredAtDateTime());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#getConsideredScheduledTime()}.
     */
    public void testGetConsideredScheduledTime() {
        GregorianCalendar gc = new GregorianCalendar();
        st.setConsideredScheduledTime(gc);
        assertEquals(gc, st.getConsideredScheduledTime());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#getJobNumber()}.
     */
    public void testGetJobNumber() {
        st.setJobNumber(12345);
        assertEquals(12345, st.getJobNumber());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#getNextScheduledTime()}.
     */
    public void testGetNextScheduledTime() {
        GregorianCalendar gc = new GregorianCalendar();
        st.setNextScheduledTime(gc);
        assertEquals(gc, st.getNextScheduledTime());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#setMaintainedAtDateTime}.
     */
    public void testSetMaintainedAtDateTime() {
        GregorianCalendar gc = new GregorianCalendar();
        st.setMaintainedAtDateTime(gc);
        assertEquals(gc, st.getMaintainedAtDateTime());
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#validate()}.
     */
    public void testValidateRequiresJobNumber() {
        // Only the system is set, so validate must fail because the job number is missing.
        st.setSystem(12345);
        try {
            st.validate();
            fail("Should have thrown IllegalStateException");
        } catch (IllegalStateException ise) {
            // Expected exception
        }
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#validate()}.
     */
    public void testValidateRequiresSystem() {
        // Only the job number is set, so validate must fail because the system is missing.
        st.setJobNumber(12345);
        try {
            st.validate();
            fail("Should have thrown IllegalStateException");
        } catch (IllegalStateException ise) {
            // Expected exception
        }
    }

    /**
     * Test method for {@link com.elratia.enterprise.core.scheduler.ScheduledTime#validate()}.
     */
    public void testValidateShouldNotThrowException() {
        st.setSystem(12345);
        st.setJobNumber(34567);
        // With both values set, validate must return normally; any exception fails the test.
        st.validate();
    }
}
