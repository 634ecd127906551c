/*
 * Exercises CalendarObject through JUnit 3 test methods: day arithmetic over all days, workdays or
 * non-workdays, the holiday, other-non-workdate and weekday settings, weekday lookup with a day
 * start, equality by name, enum persistence codes, and counting days within a month. setUp builds
 * a fresh object named "Test" before every test, so holidays or weekday rules set in one test
 * never reach another. Non-workdates are given as yyyymmdd ints produced by
 * yyyymmdd_AdjustedForVirtualDay, so the keys the test stores match the keys the object itself
 * derives for a date.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;

import com.elratia.enterprise.core.scheduler.CalendarObject.DayOfWeek;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayType;

import junit.framework.TestCase;

public class CalendarObjectTest extends TestCase {
    /**
     * Replaced in setUp before each test and cleared in tearDown; tests that need several
     * instances, such as testEquals, build their own.
     */
    private CalendarObject calendar;

    public CalendarObjectTest(String testName) {
        super(testName);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        calendar = new CalendarObject();
        calendar.setName("Test");
    }

    @Override
    protected void tearDown() throws Exception {
        calendar = null;
        super.tearDown();
    }

    public void testAddDays() throws InvalidDateTimeException {
        Calendar today = Calendar.getInstance();

        Calendar compareTo = (Calendar) today.clone();

        // Add three days.
        compareTo.add(Calendar.DATE, 3);

        // On a fresh object with no non-workdays configured, moving three ALL_DAYS steps must give
        // exactly the instant that Calendar.add gives, time of day included.
        Calendar after = calendar.addDays(3, DayType.ALL_DAYS, today);

        assertEquals(compareTo.getTimeInMillis(), after.getTimeInMillis());

        // Derives the key for the day three days ahead, which then becomes the only non-workday.
        int nonWorkday = calendar.yyyymmdd_AdjustedForVirtualDay(compareTo);
        int[] nonWorkDates = new int[]{nonWorkday};

        calendar.setHolidays(nonWorkDates);

        Calendar compareToWorkdays = (Calendar) today.clone();

        // Add four days since the third day is a holiday.
        compareToWorkdays.add(Calendar.DATE, 4);

        // Day +1 and day +2 count as workdays, day +3 is the holiday and is skipped, and day +4 is
        // the third workday, so the result is today plus four.
        after = calendar.addDays(3, DayType.WORKDAYS, today);
        assertEquals(compareToWorkdays.getTimeInMillis(), after.getTimeInMillis());

        // The only non-workday is day +3, so one NON_WORKDAYS step lands on it, the same instant
        // as compareTo.
        after = calendar.addDays(1, DayType.NON_WORKDAYS, today);
        assertEquals(compareTo.getTimeInMillis(), after.getTimeInMillis());
    }

    public void testAddDays_Subtract() throws InvalidDateTimeException {
        Calendar today = Calendar.getInstance();

        Calendar compareTo = (Calendar) today.clone();

        // Subtract three days.
        compareTo.add(Calendar.DATE, -3);

        Calendar after = calendar.addDays(-3, DayType.ALL_DAYS, today);
        assertEquals(compareTo.getTimeInMillis(), after.getTimeInMillis());

        // Going backwards, the holiday is three days behind today, so three workdays back must
        // skip it and land on day -4.
        int nonWorkday = calendar.yyyymmdd_AdjustedForVirtualDay(compareTo);
        int[] nonWorkDates = new int[]{nonWorkday};
        calendar.setHolidays(nonWorkDates);

        Calendar compareToWorkdays = (Calendar) today.clone();
        compareToWorkdays.add(Calendar.DATE, -4);

        after = calendar.addDays(-3, DayType.WORKDAYS, today);
        assertEquals(compareToWorkdays.getTimeInMillis(), after.getTimeInMillis());

        // One non-workday step backwards reaches the holiday at day -3.
        after = calendar.addDays(-1, DayType.NON_WORKDAYS, today);
        assertEquals(compareTo.getTimeInMillis(), after.getTimeInMillis());

    }

    public void testAddDays_Subtract_9999() throws InvalidDateTimeException {
        Calendar today = Calendar.getInstance();

        Calendar compareTo = (Calendar) today.clone();

        // Add negative 9,999 days.
        compareTo.add(Calendar.DATE, -9999);

        // ALL_DAYS accepts a large negative count and still matches plain Calendar arithmetic.
        Calendar after = calendar.addDays(-9999, DayType.ALL_DAYS, today);
        assertEquals(compareTo.getTimeInMillis(), after.getTimeInMillis());

        try {
            // With no holidays, other dates or weekday rules set, 9,999 non-workdays cannot be
            // found, so the call must end with CalendarObjectRangeException rather than return.
            calendar.addDays(-9999, DayType.NON_WORKDAYS, today);
            fail("Should throw a CalendarObjectRangeException.");
        } catch (CalendarObjectRangeException cre) {
            // This should throw an CalendarObjectRangeException.
        }

        EnumSet<DayOfWeek> defined = EnumSet.of(DayOfWeek.SAT, DayOfWeek.SUN);

        // With Saturday and Sunday as non-workdays, roughly two non-workdays occur each week, so
        // 9,999 of them reach back about 35,000 days.
        calendar.setNonWorkdayByDOW(defined);

        compareTo = (Calendar) today.clone();

        // Subtract five days.
        compareTo.add(Calendar.DATE, -5);

        // Only passes if no exception escapes; the result is not compared with compareTo.
        calendar.addDays(-9999, DayType.NON_WORKDAYS, today);
    }

    public void testAddDays_NotEnoughWorkdaysDefined() throws InvalidDateTimeException {
        Calendar today = Calendar.getInstance();

        EnumSet<DayOfWeek> defined = EnumSet.allOf(DayOfWeek.class);

        // Every weekday is a non-workday, so no workday exists and even a single step cannot be
        // satisfied.
        calendar.setNonWorkdayByDOW(defined);

        try {
            calendar.addDays(1, DayType.WORKDAYS, today);
            fail("Should throw a CalendarObjectRangeException.");
        } catch (CalendarObjectRangeException cre) {
            // This should throw an CalendarObjectRangeException.
        }
    }

    public void testAddDays_NotEnoughNonWorkdaysDefined() throws InvalidDateTimeException {
        Calendar today = Calendar.getInstance();

        try {
            // The fresh object has no non-workdays at all, so three cannot be found ahead of
            // today.
            calendar.addDays(3, DayType.NON_WORKDAYS, today);
            fail("Should throw a CalendarObjectRangeException.");
        } catch (CalendarObjectRangeException cre) {
            // This should throw an CalendarObjectRangeException.
        }

        Calendar tmpDate;
        int[] nonWorkdays;
        int lastDays = 3;

        // This holiday lies three days behind today, so a forward search never reaches it.
        tmpDate = (Calendar) today.clone();
        tmpDate.add(Calendar.DATE, -lastDays);
        int tmpInt = calendar.yyyymmdd_AdjustedForVirtualDay(tmpDate);
        nonWorkdays = new int[]{tmpInt};
        calendar.setHolidays(nonWorkdays);

        // Only two of the non-workdays lie ahead, which is still not enough.
        tmpDate = (Calendar) today.clone();
        tmpDate.add(Calendar.DATE, lastDays + 1);
        int tmpInt1 = calendar.yyyymmdd_AdjustedForVirtualDay(tmpDate);
        tmpDate = (Calendar) today.clone();
        tmpDate.add(Calendar.DATE, lastDays + 4);
        int tmpInt2 = calendar.yyyymmdd_AdjustedForVirtualDay(tmpDate);
        nonWorkdays = new int[]{tmpInt1, tmpInt2};
        calendar.setOtherNonWorkdates(nonWorkdays);

        try {
            // The forward search finds only day +4 and day +7, two of the three requested, so the
            // range exception is still expected.
            calendar.addDays(lastDays, DayType.NON_WORKDAYS, today);
            fail("Should throw a CalendarObjectRangeException.");
        } catch (CalendarObjectRangeException cre) {
            // This should throw an CalendarObjectRangeException.
        }
    }

    public void testAddDays_Land_On_Invalid() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the start instant is fully fixed
        // by the sets below rather than by the current time.
        today.clear();
        today.set(java.util.Calendar.YEAR, 2010);
        today.set(java.util.Calendar.MONTH, 2); // March
        today.set(java.util.Calendar.DAY_OF_MONTH, 12);
        today.set(java.util.Calendar.HOUR_OF_DAY, 2);
        today.set(java.util.Calendar.MINUTE, 30);
        today.set(java.util.Calendar.SECOND, 0);

        try {
            // With no non-workdays set, 366 workdays span 366 calendar days, carrying the 02:30
            // time of day onto a date the test expects addDays to reject as an invalid date-time.
            calendar.addDays(366, DayType.WORKDAYS, today);
            fail("Should throw an InvalidDateTimeException.");
        } catch (InvalidDateTimeException idte) {
            // This should throw an InvalidDateTimeException.
        }
    }

    public void testDayOfWeek() {
        // An 08:00 day start makes the weekday depend on the hour as well as the date.
        calendar.setDayStart(new LocalHHMM(8, 0));

        Calendar today = Calendar.getInstance();
        today.set(Calendar.YEAR, 2010);

        today.set(Calendar.MONTH, Calendar.APRIL);
        today.set(Calendar.DAY_OF_MONTH, 7);

        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // At noon, after the 08:00 start, the day counts as its own calendar weekday.
        assertEquals(DayOfWeek.WED, calendar.dayOfWeek(today));

        today.set(Calendar.HOUR_OF_DAY, 7);
        // At 07:00, before the 08:00 day start, the same date is reported as the previous weekday.
        assertEquals(DayOfWeek.TUE, calendar.dayOfWeek(today));


    }

    public void testSetHolidays() {
        int[] holidays = new int[]{20100101, 20100704, 20101124, 20101125};
        calendar.setHolidays(holidays);
        // Compares contents, so the getter may return either the same array or a copy.
        assertTrue(Arrays.equals(holidays, calendar.getHolidays()));
    }

    public void testSetOtherNonWorkdates() {
        int[] ond = new int[]{20100214, 20100527, 20101214};
        calendar.setOtherNonWorkdates(ond);
        assertTrue(Arrays.equals(ond, calendar.getOtherNonWorkdates()));
    }

    public void testSetNonWorkdayByDOW() {
        EnumSet<DayOfWeek> defined = EnumSet.of(DayOfWeek.SAT, DayOfWeek.SUN);
        calendar.setNonWorkdayByDOW(defined);

        EnumSet<DayOfWeek> allNWD = calendar.getNonWorkdayByDOW();
        assertEquals(2, allNWD.size());
        assertTrue(allNWD.contains(DayOfWeek.SAT));
        assertTrue(allNWD.contains(DayOfWeek.SUN));
    }

    public void testEquals() {
        CalendarObject c0 = new CalendarObject();
        CalendarObject c1 = new CalendarObject();
        CalendarObject c2 = new CalendarObject();

        c0.setName("Test");
        c1.setName("Test");
        c2.setName("different_name");

        // Among these cases, equality follows the name: the same name is equal in both directions,
        // a different name is not, and null or another type gives false.
        assertFalse(c0.equals(null));
        assertFalse(c0.equals(new Object()));
        assertTrue(c0.equals(c0));
        assertTrue(c0.equals(c1));
        assertTrue(c1.equals(c0));
        assertFalse(c0.equals(c2));
    }

    public void testHashCode() {
        CalendarObject c0 = new CalendarObject();
        c0.setName("Test");
        int firstTestValueHashCode = c0.hashCode();

        // Repeated calls on an unchanged object must return the same hash.
        for (int i = 0; i < 100; i++) {
            assertEquals(firstTestValueHashCode, c0.hashCode());
        }

        CalendarObject c1 = new CalendarObject();
        c1.setName("Test");
        assertEquals(c0, c1);
        // Equal objects must share a hash code, as the equals and hashCode contract requires.
        assertEquals(c0.hashCode(), c1.hashCode());
    }

    public void testAssignStartDayToNextDay() {
        // Both directions are set so the getter is shown to follow the setter rather than
        // returning a constant.
        calendar.setAssignDayStartToNextDay(false);
        assertFalse(calendar.isAssignDayStartToNextDay());

        calendar.setAssignDayStartToNextDay(true);
        assertTrue(calendar.isAssignDayStartToNextDay());
    }

    public void testNotifyBeforeExpiration() {
        calendar.setNotifyBeforeExpiration(false);
        assertFalse(calendar.isNotifyBeforeExpiration());

        calendar.setNotifyBeforeExpiration(true);
        assertTrue(calendar.isNotifyBeforeExpiration());
    }

    public void testIsWorkday() {
        java.util.Calendar date0 = java.util.Calendar.getInstance();

        EnumSet<DayOfWeek> defined = EnumSet.of(DayOfWeek.SAT, DayOfWeek.SUN);

        calendar.setNonWorkdayByDOW(defined);

        date0.set(Calendar.YEAR, 2010);
        date0.set(Calendar.MONTH, Calendar.APRIL);

        // Noon keeps the hour after an early-morning day start, the case seen in testDayOfWeek.
        date0.set(Calendar.HOUR_OF_DAY, 12);
        date0.set(Calendar.MINUTE, 0);
        date0.set(Calendar.SECOND, 0);

        date0.set(Calendar.DATE, 7);
        assertEquals(DayOfWeek.WED, calendar.dayOfWeek(date0));
        assertTrue(calendar.isWorkday(date0));

        date0.set(Calendar.DATE, 10);
        assertEquals(DayOfWeek.SAT, calendar.dayOfWeek(date0));
        assertFalse(calendar.isWorkday(date0));

        date0.set(Calendar.DATE, 12);
        assertEquals(DayOfWeek.MON, calendar.dayOfWeek(date0));
        assertTrue(calendar.isWorkday(date0));

        // A holiday turns a Monday into a non-workday, even though Monday is not in the weekday
        // rule.
        int[] holidays = new int[]{20100412};
        calendar.setHolidays(holidays);
        assertFalse(calendar.isWorkday(date0));

        date0.set(Calendar.DATE, 19);
        assertEquals(DayOfWeek.MON, calendar.dayOfWeek(date0));
        assertTrue(calendar.isWorkday(date0));

        // Other non-workdates take a workday out just as holidays do, here for the following
        // Monday.
        int[] ond = new int[]{20100419};
        calendar.setOtherNonWorkdates(ond);
        assertFalse(calendar.isWorkday(date0));
    }

    public void testDayTypePersistenceCodeToEnum() {
        CalendarObject.DayType dt;

        // "N" decodes to NON_WORKDAYS, and an unknown code throws IllegalStateException instead of
        // returning null.
        dt = CalendarObject.DayType.persistanceCodeToEnum("N");
        assertEquals(CalendarObject.DayType.NON_WORKDAYS, dt);

        try {
            dt = CalendarObject.DayType.persistanceCodeToEnum("bogus");
            fail("Should have thrown IllegalStateException");
        } catch (IllegalStateException expected) {
        }
    }

    public void testPeriodTypePersistenceCodeToEnum() {
        CalendarObject.PeriodType pt;

        // "Q" decodes to QUARTER, and unknown codes throw IllegalStateException, as with DayType.
        pt = CalendarObject.PeriodType.persistanceCodeToEnum("Q");
        assertEquals(CalendarObject.PeriodType.QUARTER, pt);

        try {
            pt = CalendarObject.PeriodType.persistanceCodeToEnum("bogus");
            fail("Should have thrown IllegalStateException");
        } catch (IllegalStateException expected) {
        }
    }

    public void testRelativeDayFromBeginOfPeriod() {
        EnumSet<DayOfWeek> defined = EnumSet.of(DayOfWeek.SAT, DayOfWeek.SUN);
        calendar.setNonWorkdayByDOW(defined);

        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.YEAR, 2010);
        today.set(java.util.Calendar.MONTH, java.util.Calendar.APRIL);
        today.set(java.util.Calendar.DAY_OF_MONTH, 12);
        today.set(java.util.Calendar.HOUR_OF_DAY, 12);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);

        int result;
        assertEquals(DayOfWeek.MON, calendar.dayOfWeek(today));
        // The count includes the given day: ALL_DAYS on the 12th gives 12.
        result = calendar.relativeDayFromBeginOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.ALL_DAYS);
        assertEquals(12, result);
        result = calendar.relativeDayFromBeginOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.WORKDAYS);
        // Workdays up to the 12th are Thursday 1, Friday 2, the 5th to the 9th and Monday the
        // 12th, so 2 + 5 + 1 = 8.
        assertEquals(8, result);
        result = calendar.relativeDayFromBeginOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.NON_WORKDAYS);
        // The 12th is a workday, so asking for its position among non-workdays gives 0.
        assertEquals(0, result);

        today.set(java.util.Calendar.DAY_OF_MONTH, 17);
        result = calendar.relativeDayFromBeginOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.ALL_DAYS);
        assertEquals(17, result);
        result = calendar.relativeDayFromBeginOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.WORKDAYS);
        // The 17th is a Saturday, so its WORKDAYS position is 0.
        assertEquals(0, result);
        result = calendar.relativeDayFromBeginOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.NON_WORKDAYS);
        // Non-workdays up to the 17th are the 3rd, 4th, 10th, 11th and 17th, giving 5.
        assertEquals(5, result);
    }

    public void testRelativeDayFromEndOfPeriod() {
        EnumSet<DayOfWeek> defined = EnumSet.of(DayOfWeek.SAT, DayOfWeek.SUN);
        calendar.setNonWorkdayByDOW(defined);

        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.YEAR, 2010);
        today.set(java.util.Calendar.MONTH, java.util.Calendar.APRIL);
        today.set(java.util.Calendar.DAY_OF_MONTH, 12);
        today.set(java.util.Calendar.HOUR_OF_DAY, 12);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);

        int result;
        assertEquals(DayOfWeek.MON, calendar.dayOfWeek(today));
        result = calendar.relativeDayFromEndOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.ALL_DAYS);
        // Counted inclusively to the month end: April has 30 days, so 30 - 12 + 1 = 19.
        assertEquals(19, result);
        result = calendar.relativeDayFromEndOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.WORKDAYS);
        // Workdays from the 12th to the 30th are three full Monday-to-Friday weeks, 5 + 5 + 5 =
        // 15.
        assertEquals(15, result);
        result = calendar.relativeDayFromEndOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.NON_WORKDAYS);
        assertEquals(0, result);

        today.set(java.util.Calendar.DAY_OF_MONTH, 17);
        result = calendar.relativeDayFromEndOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.ALL_DAYS);
        // From the 17th, 30 - 17 + 1 = 14 days remain, counting the 17th itself.
        assertEquals(14, result);
        result = calendar.relativeDayFromEndOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.WORKDAYS);
        assertEquals(0, result);
        result = calendar.relativeDayFromEndOfPeriod(today, CalendarObject.PeriodType.MONTH, CalendarObject.DayType.NON_WORKDAYS);
        // Weekend days from the 17th to the month end are the 17th, 18th, 24th and 25th, giving 4.
        assertEquals(4, result);
    }

}
