/*
 * Tests DSTHelper against the JDK's time zone data as JUnit 3 TestCase methods. Calendars built
 * without a zone use the JVM default time zone, so those tests pass only where the default zone's
 * switches match the Chicago expectations. The other tests name their zones explicitly. Calendar
 * months are zero-based, so month 2 is March. The cases cover plain day adds, skipped times that
 * must throw with a known number of minutes moved, a repeated autumn time, the instant DST begins,
 * and both edges of the repeated window.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

public class DSTHelperTest
    extends TestCase
{

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    /**
     * Each block fails on the checked exception, because none of these adds should land in a
     * skipped time.
     */
    public void test_addDays_Normal()
    {
        try
        {
            // Month 0, day 4 plus 11 days keeps 11:23 on day 15.
            GregorianCalendar input = new GregorianCalendar(2012, 0, 4, 11, 23, 0);

            DSTHelper.addDays(input, 11);
            assertEquals(new GregorianCalendar(2012, 0, 15, 11, 23, 0), input);
        }
        catch (InvalidDateTimeException e)
        {
            fail("");
        }

        try
        {
            // Move forward across the transition.
            GregorianCalendar input = new GregorianCalendar(2012, 2, 5, 14, 53, 0);

            // 14:53 exists on both days, and addDays compares only hour and minute, so no
            // exception is expected.
            DSTHelper.addDays(input, 10);
            assertEquals(new GregorianCalendar(2012, 2, 15, 14, 53, 0), input);
        }
        catch (InvalidDateTimeException e)
        {
            fail("");
        }

        try
        {
            // A zone with no DST in this range, so 01:30 survives a 30-day add unchanged.
            Calendar input = new GregorianCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
            input.clear();
            input.set(2010, 2, 1, 1, 30, 0);
            DSTHelper.addDays(input, 30);

            Calendar expected = new GregorianCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
            expected.clear();
            expected.set(2010, 2, 31, 1, 30, 0);

            assertEquals(expected, input);
        }
        catch (InvalidDateTimeException e)
        {
            fail("");
        }
    }

    /**
     * Adding one day to 02:41 and to 02:00 lands in the default zone's skipped hour. The asserted
     * 19 and 60 match the distance from each of those times to 03:00.
     */
    public void test_addDays_InvalidDateTime()
    {
        try
        {
            Calendar input = new GregorianCalendar(2019, 2, 9, 2, 41, 0);
            DSTHelper.addDays(input, 1);

            fail("Expected an InvalidDateTimeException to be thrown.");
        }
        catch (InvalidDateTimeException e)
        {
            assertTrue(e.isCausedByTheSwitchToDaylightSavingTime());
            assertEquals(19, e.getMovedInvalidDateTime().getMinutesMoved());
        }

        try
        {
            Calendar input = new GregorianCalendar(2019, 2, 9, 2, 0, 0);
            DSTHelper.addDays(input, 1);

            fail("Expected an InvalidDateTimeException to be thrown.");
        }
        catch (InvalidDateTimeException e)
        {
            assertTrue(e.isCausedByTheSwitchToDaylightSavingTime());
            assertEquals(60, e.getMovedInvalidDateTime().getMinutesMoved());
        }
    }

    public void test_replaceTime_Normal()
    {
        try
        {
            // Month 6 is far from any switch, so replacing 09:45 with 16:30 only sets the fields.
            Calendar date = new GregorianCalendar(2012, 6, 4, 9, 45, 0);
            LocalHHMM newTime = new LocalHHMM(16, 30);

            date = DSTHelper.replaceTime(date, newTime);

            assertEquals(new GregorianCalendar(2012, 6, 4, 16, 30, 0), date);
        }
        catch (InvalidDateTimeException e)
        {
            fail("");
        }
    }

    public void test_replaceTime_InvalidDateTime()
    {
        try
        {
            // The 04:36 is discarded, because replaceTime keeps only the date. 02:36 on that date
            // is skipped, so the moved time is 03:00, 24 minutes later.
            Calendar input = new GregorianCalendar(2010, 2, 14, 4, 36, 0);
            DSTHelper.replaceTime(input, new LocalHHMM(2, 36));

            fail("Expected an InvalidDateTimeException to be thrown.");
        }
        catch (InvalidDateTimeException e)
        {
            assertTrue(e.isCausedByTheSwitchToDaylightSavingTime());
            assertEquals(24, e.getMovedInvalidDateTime().getMinutesMoved());
            assertEquals(new GregorianCalendar(2010, 2, 14, 3, 0, 0), e.getMovedInvalidDateTime());
        }

        try
        {
            // 02:00 is the first skipped minute, so the move to 03:00 is a full 60 minutes.
            Calendar input = new GregorianCalendar(2010, 2, 14, 0, 30, 0);
            DSTHelper.replaceTime(input, new LocalHHMM(2, 0));

            fail("Expected an InvalidDateTimeException to be thrown.");
        }
        catch (InvalidDateTimeException e)
        {
            assertTrue(e.isCausedByTheSwitchToDaylightSavingTime());
            assertEquals(60, e.getMovedInvalidDateTime().getMinutesMoved());
        }
    }

    public void test_replaceTime_AmbiguousDateTime()
    {
        try
        {
            // Month 10; 01:50 falls in the repeated stretch, and the asserts require the
            // daylight-time occurrence inside the window.
            Calendar input = new GregorianCalendar(2010, 10, 7, 6, 0, 0);
            Calendar output = DSTHelper.replaceTime(input, new LocalHHMM(1, 50));

            assertTrue(output.getTimeZone().inDaylightTime(output.getTime()));
            assertTrue(DSTHelper.isInDSTtoStdTimeTransitionPeriod(output));
        }
        catch (InvalidDateTimeException e)
        {
            fail("");
        }
    }

    public void test_dstBegins_Chicago()
    {
        // input1 is well inside the DST period, input2 just after its start, and input3 just
        // before it. All three must give the same first DST millisecond: backward from the first
        // two, forward from the third.
        Calendar input1 = new GregorianCalendar(2010, 4, 12, 15, 0, 0);
        Calendar input2 = new GregorianCalendar(2010, 2, 14, 3, 30, 0);
        Calendar input3 = new GregorianCalendar(2010, 2, 14, 1, 30, 0);

        Calendar output1 = DSTHelper.dstBegins(input1);
        Calendar output2 = DSTHelper.dstBegins(input2);
        Calendar output3 = DSTHelper.dstBegins(input3);

        Calendar expected = new GregorianCalendar(2010, 2, 14, 3, 0, 0);

        assertEquals(expected, output1);
        assertEquals(expected, output2);
        assertEquals(expected, output3);
    }

    public void test_dstBegins_London()
    {
        Calendar input = new GregorianCalendar(TimeZone.getTimeZone("Europe/London"));
        input.clear();
        input.set(2010, 2, 28, 1, 30, 0);

        // The expected 02:00 is the local reading of the first DST millisecond, found forward from
        // 01:30.
        Calendar output = DSTHelper.dstBegins(input);

        Calendar expected = new GregorianCalendar(TimeZone.getTimeZone("Europe/London"));
        expected.clear();
        expected.set(2010, 2, 28, 2, 0, 0);

        assertEquals(expected, output);
    }

    public void test_dstBegins_Egypt_first_transition()
    {
        Calendar input = new GregorianCalendar(TimeZone.getTimeZone("Africa/Cairo"));
        input.clear();
        input.set(2010, 3, 30, 0, 30, 0);

        // Forces the calendar fields to be computed.
        input.getTimeInMillis();

        // Expects the first DST millisecond to read 01:00 local time from an input at 00:30 on the
        // same day.
        Calendar output = DSTHelper.dstBegins(input);

        Calendar expected = new GregorianCalendar(TimeZone.getTimeZone("Africa/Cairo"));
        expected.clear();
        expected.set(2010, 3, 30, 1, 0, 0);

        assertEquals(expected, output);
    }

    public void test_dstBegins_Egypt_second_transition()
    {
        Calendar input = new GregorianCalendar(TimeZone.getTimeZone("Africa/Cairo"));
        input.clear();
        input.set(2010, 8, 10, 0, 30, 0);

        // Forces the calendar fields to be computed.
        input.getTimeInMillis();

        // Same expectation as the first Cairo test, for the later start of DST.
        Calendar output = DSTHelper.dstBegins(input);

        Calendar expected = new GregorianCalendar(TimeZone.getTimeZone("Africa/Cairo"));
        expected.clear();
        expected.set(2010, 8, 10, 1, 0, 0);

        assertEquals(expected, output);
    }

    /**
     * Pins both edges of the repeated window to the millisecond. 23:00:00.000 is in DST and inside
     * the window, and 1 ms earlier is outside. The next 00:00:00.000 is in standard time and
     * outside, and 1 ms earlier is inside.
     */
    public void test_isInDSTtoStdTimeTransitionPeriod_Egypt_first_transition()
    {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Africa/Cairo"));
        calendar.clear();
        calendar.set(2010, 7, 10, 22, 59, 59);
        calendar.add(Calendar.SECOND, 1);
        // Reading a field resolves the calendar after the add, before the zone check uses it.
        calendar.get(Calendar.YEAR);
        assertTrue(calendar.getTimeZone().inDaylightTime(calendar.getTime()));
        assertTrue(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));

        calendar.add(Calendar.MILLISECOND, -1);
        assertFalse(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));

        calendar.clear();
        calendar.set(2010, 7, 11, 0, 0, 0);
        assertFalse(calendar.getTimeZone().inDaylightTime(calendar.getTime()));
        assertFalse(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));

        calendar.add(Calendar.MILLISECOND, -1);
        assertTrue(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));
    }

    /**
     * The same four edge checks for the next end of DST in Cairo.
     */
    public void test_isInDSTtoStdTimeTransitionPeriod_Egypt_second_transition()
    {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Africa/Cairo"));
        calendar.clear();
        calendar.set(2010, 8, 30, 22, 59, 59);
        calendar.add(Calendar.SECOND, 1);
        assertTrue(calendar.getTimeZone().inDaylightTime(calendar.getTime()));
        assertTrue(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));

        calendar.add(Calendar.MILLISECOND, -1);
        assertFalse(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));

        calendar.clear();
        calendar.set(2010, 9, 1, 0, 0, 0);
        assertFalse(calendar.getTimeZone().inDaylightTime(calendar.getTime()));
        assertFalse(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));

        calendar.add(Calendar.MILLISECOND, -1);
        assertTrue(DSTHelper.isInDSTtoStdTimeTransitionPeriod(calendar));
    }

    /**
     * Shows the Calendar behaviour that addDays checks for. Adding a day onto a skipped wall time
     * yields a different hour: 01:30 instead of 02:30 in the default zone. In Sao Paulo, 00:30
     * becomes 01:30 and stays on day 17.
     */
    public void test_Prove_Calendar_CDT_problem()
    {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2010, 2, 13, 2, 30);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(1, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, cal.get(Calendar.MINUTE));

        cal = new GregorianCalendar(TimeZone.getTimeZone("America/Sao_Paulo"));
        cal.clear();
        cal.set(2010, 9, 16, 0, 30);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(1, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, cal.get(Calendar.MINUTE));
        assertEquals(17, cal.get(Calendar.DAY_OF_MONTH));
    }
}
