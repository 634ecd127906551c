package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.DateObject;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Tests for ReactivityDateObject accessors and isTimeAccepted() for same-day and midnight-spanning
 * ranges.
 */
public class ReactivityDateObjectTest extends TestCase {

    private ReactivityDateObject obj;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        obj = new ReactivityDateObject();
    }

    @Override
    protected void tearDown() throws Exception {
        obj = null;
        super.tearDown();
    }

    public void testSetId() {
        obj.setId(1234567L);
        assertEquals(1234567L, obj.getId());
    }

    public void testSetJobID() {
        obj.setJobID(7654321L);
        assertEquals(7654321L, obj.getJobID());
    }

    public void testSetDateObjectID() {
        DateObject simple = new DateObject();
        obj.setDateObject(simple);
        assertEquals(simple, obj.getDateObject());
    }

    public void testSetEndTime() {
        obj.setEndTime(1234);
        assertEquals(1234, obj.getEndTime());
    }

    public void testSetStartTime() {
        obj.setStartTime(4321);
        assertEquals(4321, obj.getStartTime());
    }

    public void testNotAcceptedIfNoDateObject() {

        // Only date and hour are set. The other fields keep the current clock values, which stay
        // within the tested hours.
        Calendar targetCal = new GregorianCalendar();
        targetCal.set(Calendar.YEAR, 2010);
        targetCal.set(Calendar.MONTH, Calendar.JUNE);
        targetCal.set(Calendar.DAY_OF_MONTH, 23);
        targetCal.set(Calendar.HOUR_OF_DAY, 12);

        CalendarObject calendar = new CalendarObject();
        // Guards the test's precondition that the default calendar treats this date as a workday.
        assertTrue(calendar.isWorkday(targetCal));

        // These should really not matter for this test.
        obj.setStartTime(900);
        obj.setEndTime(1800);

        // A time well inside the range must still be refused when no DateObject is set.
        assertFalse(obj.isTimeAccepted(targetCal, calendar));

    }

    /**
     * Checks acceptance of times for ranges within a day and ranges that span
     * midnight:<br/>
     * 
     * date selections: 20100623, 20100624<br/>
     * target date: 20100623<br/>
     * time range : 0900 to 1800<br/>
     * <br/>
     * 
     * 0300 : $false<br/>
     * 1200 : $true<br/>
     * 2100 : $false <br/>
     * 
     * date selections: 20100623, 20100624<br/>
     * target date: 20100623<br/>
     * time range : 1800 to 0900<br/>
     * <br/>
     * 
     * 0300 : $false (20100622 is not selected)<br/>
     * 1200 : $false<br/>
     * 2100 : $true <br />
     * <br/>
     * date selections: 20100623, 20100624<br/>
     * target date: 20100626<br/>
     * time range : 0900 to 1800<br/>
     * <br/>
     * 
     * 0300 : $false<br/>
     * 1200 : $false<br/>
     * 2100 : $false <br />
     */
    public void testTimeRangeSpansMidnight() {

        Calendar targetCal = new GregorianCalendar();
        targetCal.set(Calendar.YEAR, 2010);
        targetCal.set(Calendar.MONTH, Calendar.JUNE);
        targetCal.set(Calendar.DAY_OF_MONTH, 23);
        targetCal.set(Calendar.HOUR_OF_DAY, 12);

        CalendarObject calendar = new CalendarObject();
        assertTrue(calendar.isWorkday(targetCal));

        DateObject simple = new DateObject();
        simple.addDates(new int[] { 20100623, 20100624 });
        obj.setDateObject(simple);

        obj.setStartTime(900);
        obj.setEndTime(1800);

        // 20100623 : 0300
        targetCal.set(Calendar.HOUR_OF_DAY, 3);
        assertFalse(obj.isTimeAccepted(targetCal, calendar));

        // 20100623 : 1200
        targetCal.set(Calendar.HOUR_OF_DAY, 12);
        assertTrue(obj.isTimeAccepted(targetCal, calendar));

        // 20100623 : 2100
        targetCal.set(Calendar.HOUR_OF_DAY, 21);
        assertFalse(obj.isTimeAccepted(targetCal, calendar));

        // Start after end makes the range span midnight. Late evening and the early morning after
        // a selected date are accepted, noon is not.
        obj.setStartTime(1800);
        obj.setEndTime(900);

        // 20100623 : 0300, in the window that starts on 20100622, which is not selected
        targetCal.set(Calendar.HOUR_OF_DAY, 3);
        assertFalse(obj.isTimeAccepted(targetCal, calendar));

        // 20100623 : 1200
        targetCal.set(Calendar.HOUR_OF_DAY, 12);
        assertFalse(obj.isTimeAccepted(targetCal, calendar));

        // 20100623 : 2100
        targetCal.set(Calendar.HOUR_OF_DAY, 21);
        assertTrue(obj.isTimeAccepted(targetCal, calendar));

        // 20100624 : 0300, in the window that starts on 20100623
        targetCal.set(Calendar.DATE, 24);
        targetCal.set(Calendar.HOUR_OF_DAY, 3);
        assertTrue(obj.isTimeAccepted(targetCal, calendar));

        // A date that is not selected.
        targetCal.set(Calendar.DATE, 26);
        obj.setStartTime(900);
        obj.setEndTime(1800);

        // 20100626 : 0300
        targetCal.set(Calendar.HOUR_OF_DAY, 3);
        assertFalse(obj.isTimeAccepted(targetCal, calendar));

        // 20100626 : 1200
        targetCal.set(Calendar.HOUR_OF_DAY, 12);
        assertFalse(obj.isTimeAccepted(targetCal, calendar));

        // 20100626 : 2100
        targetCal.set(Calendar.HOUR_OF_DAY, 21);
        assertFalse(obj.isTimeAccepted(targetCal, calendar));
    }

    /**
     * Round-trips each start option, including the DO_NOTHING default.
     */
    public void testSetStartOption() {
        obj.setStartOption(WindowStartOption.CHECK_PREREQS);
        assertEquals(WindowStartOption.CHECK_PREREQS, obj.getStartOption());

        obj.setStartOption(WindowStartOption.DO_NOTHING);
        assertEquals(WindowStartOption.DO_NOTHING, obj.getStartOption());
    }

    /**
     * Round-trips every end option, including the DO_NOTHING default.
     */
    public void testSetEndOption() {
        obj.setEndOption(WindowEndOption.CANCEL_JOB);
        assertEquals(WindowEndOption.CANCEL_JOB, obj.getEndOption());

        obj.setEndOption(WindowEndOption.DO_NOTHING);
        assertEquals(WindowEndOption.DO_NOTHING, obj.getEndOption());

        obj.setEndOption(WindowEndOption.FAIL_JOB);
        assertEquals(WindowEndOption.FAIL_JOB, obj.getEndOption());

        obj.setEndOption(WindowEndOption.SUBMIT_JOB);
        assertEquals(WindowEndOption.SUBMIT_JOB, obj.getEndOption());
    }
}
