/*
 * Parses cron expressions (seconds first, one day field "?") and checks, in UTC, the next run
 * after a given time, including steps, ranges, L, #, a year that has passed and the parse errors
 * for bad day fields.
 */
package com.elratia.enterprise.core.scheduler;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * The next-run rule of cron expressions (seconds field first, one day field "?").
 */
public class CronExpressionTest extends TestCase {

    /**
     * Every date is built and evaluated in UTC so results do not depend on the machine's zone.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static Date utc(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance(UTC);
        // Zeroes every field, milliseconds included, so the dates compare exactly.
        cal.clear();
        // The month is taken as 1-based and converted to Calendar's 0-based form.
        cal.set(year, month - 1, day, hour, minute, second);
        return cal.getTime();
    }

    private static Date next(String expression, Date after) throws ParseException {
        CronExpression ce = new CronExpression(expression);
        // The zone is set on each parsed expression so its fields are matched in UTC.
        ce.setTimeZone(UTC);
        return ce.getNextValidTimeAfter(after);
    }

    public void testNextRunIsStrictlyAfterTheGivenTime() throws Exception {
        // 14:30:00 every day: asked at exactly 14:30:00 the next run is the following day.
        assertEquals(utc(2021, 3, 11, 14, 30, 0), next("0 30 14 * * ?", utc(2021, 3, 10, 14, 30, 0)));
        // One second before 14:30 the run falls on the same day.
        assertEquals(utc(2021, 3, 10, 14, 30, 0), next("0 30 14 * * ?", utc(2021, 3, 10, 14, 29, 59)));
    }

    public void testStepsAndRanges() throws Exception {
        // Every 15 minutes from 9 to 17 on weekdays: Friday 17:45 goes to Monday 09:00.
        assertEquals(utc(2021, 3, 15, 9, 0, 0), next("0 0/15 9-17 ? * MON-FRI", utc(2021, 3, 12, 17, 45, 0)));
    }

    public void testLastDayOfMonthAndNthWeekday() throws Exception {
        // L gives the last day of the month, which is the 29th in a leap-year February.
        assertEquals(utc(2020, 2, 29, 0, 0, 0), next("0 0 0 L * ?", utc(2020, 2, 1, 0, 0, 0)));
        // Second Tuesday (3 = Tuesday) of March 2021 is the 9th.
        assertEquals(utc(2021, 3, 9, 8, 0, 0), next("0 0 8 ? * 3#2", utc(2021, 3, 1, 0, 0, 0)));
    }

    public void testYearFieldWithNoFutureRun() throws Exception {
        // The only allowed year has passed, so there is no next run and null is returned.
        assertNull(next("0 0 0 1 1 ? 2000", utc(2021, 1, 1, 0, 0, 0)));
    }

    public void testBothDayFieldsAreRefused() {
        try {
            // Sets day of month 1 and MON together.
            new CronExpression("0 0 0 1 * MON");
            fail("Both day fields were accepted");
        } catch (ParseException expected) {
            assertEquals("Support for specifying both a day-of-week AND a day-of-month parameter is not implemented.", expected.getMessage());
        }
    }

    public void testWeekdayOutOfRangeIsRefused() {
        try {
            // Weekday 8 is outside 1 to 7.
            new CronExpression("0 0 0 ? * 8");
            fail("Weekday 8 was accepted");
        } catch (ParseException expected) {
            assertEquals("Day-of-Week values must be between 1 and 7", expected.getMessage());
        }
    }
}
