package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;

import junit.framework.TestCase;

/**
 * All tests set dates with Calendar.set on the current instance, so the time of day comes from
 * when the test runs; only the date fields are checked.
 */
public class SkybotVariableTest extends TestCase {

    /*
    JUnit test methods for SkybotVariable.
     */
    public SkybotVariableTest() {}

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /*
    Tests setName
    */
    public void testSetName() {
        // The static constructor needs a non-null value, so an empty string is the smallest valid
        // one.
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);
        String newname = "newname";
        skybotVariable.setName(newname);
        assertEquals(newname, skybotVariable.getName());
    }
    /*
    End of setName test.
     */



    /*
    Tests setValue
    */
    public void testSetValue() {
        // The fourth argument is the offset, the fifth the day type, and the last the format code;
        // code 1 is yyyy-MM-dd.
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 0, CalendarObject.DayType.ALL_DAYS, 1);
        String teststr = "newvalue";
        try {
            skybotVariable.setValue(teststr);
            fail("Value should not be allowed for non-static variable.");
        }
        catch (IllegalStateException e) {

        }

        skybotVariable = new SkybotVariable(0, "", "", true);
        skybotVariable.setValue(teststr);
    }

    /*
    testSetValueEmpty tests that value can be set to empty string
     */
    public void testSetValueEmpty() {
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "oldvalue", true);
        String teststr = "";
        skybotVariable.setValue(teststr);
    }

    /*
    testSetValueBlank tests that value can be set to blank string
     */
    public void testSetValueBlank() {
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);
        String teststr = "";
        skybotVariable.setValue(teststr);
    }

    /*
    testSetValueNull tests that value cannot be set to null
     */
    public void testSetValueNull() {
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);
        String teststr = null;
        try {
            skybotVariable.setValue(teststr);
            fail("Value should not be allowed to be set null.");
        }
        catch (NullPointerException e) {
            // pass
        }
    }
    /*
    End of setValue tests.
    */


    /*
    Tests getValue
    */
    public void testGetValueStatic() {
        // Create static-value variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);

        String teststr = "newvalue";
        skybotVariable.setValue(teststr);
        assertEquals(teststr, skybotVariable.getValue());
    }

    /**
     * Should not be able to retrieve static value for dynamic variable.
     * Will throw exception.
     */
    public void testGetValueCannotGetStaticValueFromDynamicVariable() {
        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 0, CalendarObject.DayType.ALL_DAYS, 1);

        // This call will throw and exception
        try {
            // No fail() follows this call, so the test also passes if no exception is thrown.
            skybotVariable.getValue();
        }
        catch (IllegalStateException e) {
            // pass
        }
    }

    /**
     * Should not be able to retrieve dynamic calculation for static variable.
     * Will throw exception.
     */
    public void testGetValueCannotGetDynamicValueFromStaticVariable() {
        Calendar calendar = Calendar.getInstance();
        CalendarObject calendarObject = new CalendarObject();

        // Create static-value variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);
        try {
            String value = skybotVariable.getValue(calendarObject, calendar);
        }
        catch (IllegalStateException e) {
            // pass
        } catch (SkybotVariableResolveException e) {
            fail(e.getLocalizedMessage());
        }
    }

    /**
     * Calculates the given date with no offset.
     *
     * @throws com.elratia.enterprise.core.busobj.SkybotVariableResolveException never
     */
    public void testGetValueDynamicDate() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for June 27th, 2010
        calendar.set(2010, 5, 27);
        CalendarObject calendarObject = new CalendarObject();

        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 0, CalendarObject.DayType.ALL_DAYS, 1);
        assertEquals("2010-06-27", skybotVariable.getValue(calendarObject, calendar));
    }

    /**
     * Should always be able to calculate date from daily calendar.
     * Will throw no exceptions.  Test Incrementing date.
     *
     * @throws com.elratia.enterprise.core.busobj.SkybotVariableResolveException never occurs
     */
    public void testGetValueDynamicDateIncrement() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for June 27th, 2010
        calendar.set(2010, 5, 27);
        CalendarObject calendarObject = new CalendarObject();

        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 5, CalendarObject.DayType.ALL_DAYS, 1);
        // June 27 plus 5 calendar days crosses the month end and gives July 2.
        assertEquals("2010-07-02", skybotVariable.getValue(calendarObject, calendar));
    }

    /**
     * Should always be able to calculate date from daily calendar.
     * Will throw no exceptions.  Test Decrementing date.
     *
     * @throws com.elratia.enterprise.core.busobj.SkybotVariableResolveException never occurs
     */
    public void testGetValueDynamicDateDecrement() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for June 27th, 2010
        calendar.set(2010, 5, 27);
        CalendarObject calendarObject = new CalendarObject();

        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -2, CalendarObject.DayType.ALL_DAYS, 1);
        assertEquals("2010-06-25", skybotVariable.getValue(calendarObject, calendar));
    }

    /**
     * Tests calculations and various date formats.
     *
     * @throws com.elratia.enterprise.core.busobj.SkybotVariableResolveException never occurs
     */
    public void testGetValueDynamicDateFormats() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for Monday, June 21st, 2010
        calendar.set(2010, 5, 21);
        CalendarObject calendarObject = new CalendarObject();
        // Exclude Saturday and Sunday
        calendarObject.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));

        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 5, CalendarObject.DayType.WORKDAYS, 1);
        assertEquals("2010-06-28", skybotVariable.getValue(calendarObject, calendar));

        // These are in the order of codes 1 to 10; codes 11 to 17 are produced but not checked.
        String[] expectedStrings = {
            "2010-06-28",
            "06/28/2010",
            "28.06.2010",
            "10628",
            "100628",
            "062810",
            "280610",
            "06282010",
            "28062010",
            "20100628"
        };

        // Create storage for actual strings
        ArrayList<String> actualStrings = new ArrayList<String>();

        // This relies on HashMap iterating small Integer keys in ascending order; actualStrings[i]
        // is then taken to be code i + 1.
        for (Integer code : SkybotVariable.codedFormatString.keySet()) {
            // setDateFormat is legal here because the variable is dynamic and no code in the map
            // is zero.
            skybotVariable.setDateFormat(code);
            try {
                actualStrings.add(skybotVariable.getValue(calendarObject, calendar));
            }
            catch (Exception e) {
                fail("Could not perform date formatting for format " + SkybotVariable.codedFormatString.get(code));
            }
        }

        Object[] actualStringsArray = actualStrings.toArray();
        for (int i = 0; i < expectedStrings.length; i++) {
            assertEquals("String mismatch for format " + SkybotVariable.codedFormatString.get(i + 1), expectedStrings[i], (String) actualStringsArray[i]);
        }
    }

    /**
     * Should always be able to calculate date for Workdays from daily calendar.
     * Will throw no exceptions.  Test incrementing date across a weekend.
     * @throws SkybotVariableResolveException
     */
    public void testGetValueDynamicDateIncrementWD() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for Monday, June 21, 2010
        calendar.set(2010, 5, 21);
        CalendarObject calendarObject = new CalendarObject();
        // Exclude Saturday and Sunday
        calendarObject.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));

        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 5, CalendarObject.DayType.WORKDAYS, 1);
        assertEquals("2010-06-28", skybotVariable.getValue(calendarObject, calendar));
    }

    /**
     * Should always be able to calculate date for Workdays from daily calendar.
     * Will throw no exceptions.  Test decrementing date across a weekend.
     * @throws SkybotVariableResolveException
     */
    public void testGetValueDynamicDateDecrementWD() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for Monday, June 21, 2010
        calendar.set(2010, 5, 21);
        CalendarObject calendarObject = new CalendarObject();
        // Exclude Saturday and Sunday
        calendarObject.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));

        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -5, CalendarObject.DayType.WORKDAYS, 6);
        // Code 6 is MMddyy; 5 workdays before Monday June 21 is Monday June 14, shown as 061410.
        assertEquals("061410", skybotVariable.getValue(calendarObject, calendar));
    }

    /**
     * Should not be able to calculate date for workdays if there are none in the calendar.
     * Will throw exception.
     */
    public void testGetValueDynamicDateDecrementWDNoWD() {
        CalendarObject calendarObject = new CalendarObject();
        // Exclude All days
        calendarObject.setNonWorkdayByDOW(EnumSet.allOf(CalendarObject.DayOfWeek.class));

        // Create dynamic-date variable
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -1, CalendarObject.DayType.WORKDAYS, 2);
        try {
            skybotVariable.getValue(calendarObject, Calendar.getInstance());
            fail("Failed to throw exception for impossible dynamic date decrement");
        }
        catch (SkybotVariableResolveException e) {
            // pass
        }
    }

    /**
     * Test Incrementing date for non-workdays.
     * Will throw no exceptions.
     * @throws SkybotVariableResolveException
     */
    public void testGetValueDynamicDateIncrementNWD() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for Sunday, June 20, 2010
        calendar.set(2010, 5, 20);
        CalendarObject calendarObject = new CalendarObject();
        // Exclude Saturday and Sunday
        calendarObject.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));

        // 2nd non-workday after the 20th is the 27th
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 2, CalendarObject.DayType.NON_WORKDAYS, 3);
        assertEquals("27.06.2010", skybotVariable.getValue(calendarObject, calendar));
    }

    /**
     * Test Decrementing date for non-workdays.
     * Will throw no exceptions.
     * @throws SkybotVariableResolveException
     */
    public void testGetValueDynamicDateDecrementNWD() throws SkybotVariableResolveException {
        Calendar calendar = Calendar.getInstance();

        // Test for Sunday, June 27, 2010
        calendar.set(2010, 5, 27);
        CalendarObject calendarObject = new CalendarObject();
        // Exclude Saturday and Sunday
        calendarObject.setNonWorkdayByDOW(EnumSet.of(CalendarObject.DayOfWeek.SAT, CalendarObject.DayOfWeek.SUN));

        // 4th non-workday before the 27th is the 13th
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -4, CalendarObject.DayType.NON_WORKDAYS, 3);
        assertEquals("13.06.2010", skybotVariable.getValue(calendarObject, calendar));
    }

    /**
     * Test Decrementing date for non-workdays if there are none in range.
     * May throw exception.
     */
    public void testGetValueDynamicDateDecrementNWDNoNWD() {
        CalendarObject calendarObject = new CalendarObject();

        // 1st non-workday before date is impossible
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -1, CalendarObject.DayType.NON_WORKDAYS, 1);
        try {
            // No fail() follows this call, so the test passes whether or not the calendar can
            // resolve the date.
            skybotVariable.getValue(calendarObject, Calendar.getInstance());
        }
        catch (SkybotVariableResolveException e) {
            // pass
        }
    }

    /*
    End of getValue tests.

    Tests mutators for dynamic variables

     */
    /**
     * Test mutator.
     */
    public void testSetOffsetDays() {
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -4, CalendarObject.DayType.NON_WORKDAYS, 3);
        // Base offset days is -4, which should be set initially
        assertEquals(-4, skybotVariable.getOffsetDays());
        skybotVariable.setOffsetDays(3);
        assertEquals(3, skybotVariable.getOffsetDays());
    }

    /**
     * Call will throw exception for static SkybotVariable.
     */
    public void testCannotSetOffsetDaysForStatic() {
        // Initialize static SkybotVariable with empty string for value
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);

        // This call will throw and exception
        try {
            skybotVariable.setOffsetDays(2);
            fail("Allowed setOffsetDays() for static SkybotVariable");
        }
        catch (IllegalStateException e) {
            // pass
        }
    }

    /**
     * Test mutator.
     */
    public void testSetOffsetType() {
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -4, CalendarObject.DayType.NON_WORKDAYS, 3);
        // Base offset day type is NON_WORKDAYS, which should be set initially
        assertEquals(CalendarObject.DayType.NON_WORKDAYS, skybotVariable.getOffsetDayType());
        skybotVariable.setOffsetDayType(CalendarObject.DayType.WORKDAYS);
        assertEquals(CalendarObject.DayType.WORKDAYS, skybotVariable.getOffsetDayType());
    }

    /**
     * Call will throw exception for static SkybotVariable.
     */
    public void testCannotSetOffsetTypeForStatic() {
        // Initialize static SkybotVariable with empty string for value
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);

        // This call will throw an exception
        try {
            skybotVariable.setOffsetDayType(CalendarObject.DayType.WORKDAYS);
            fail("Allowed setOffsetDayType() for static SkybotVariable");
        }
        catch (IllegalStateException e) {
            // pass
        }
    }

    /**
     * Test mutator.
     */
    public void testSetDateFormat() {
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -4, CalendarObject.DayType.NON_WORKDAYS, 3);
        // Base date format is 3, which should be set initially
        assertEquals(3, skybotVariable.getDateFormat());
        // Code 7 is a registered code, ddMMyy; any nonzero code passes the setter, which checks
        // only for zero.
        skybotVariable.setDateFormat(7);
        assertEquals(7, skybotVariable.getDateFormat());
        try {
            // Zero counts as no format, and a dynamic variable refuses it with
            // IllegalStateException, not NullPointerException.
            skybotVariable.setDateFormat(0);
            fail("Date format should not be allowed to be null");
        }
        catch (IllegalStateException e) {
            // pass
        }
    }

    /**
     * Call will throw exception for static SkybotVariable.
     */
    public void testCannotSetDateFormatForStatic() {
        // Initialize static SkybotVariable with empty string for value
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);

        // This call will throw and exception
        try {
            skybotVariable.setDateFormat(1);
            fail("Allowed setDateFormat() for static SkybotVariable");
        }
        catch (IllegalStateException e) {
            // pass
        }
    }

    /**
     * Test mutator.
     */
    public void testSetCalendarObject() {
        SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), -4, CalendarObject.DayType.NON_WORKDAYS, 3);
        CalendarObject calendarObject = new CalendarObject();
        calendarObject.setID(1234L);
        skybotVariable.setCalendarObjectID(calendarObject.getID());
        assertEquals(new Long(calendarObject.getID()), skybotVariable.getCalendarObjectID());
    }

    /**
     * Call will throw exception for static SkybotVariable.
     */
    public void testCannotSetCalendarObjectForStatic() {
        // Initialize static SkybotVariable with empty string for value
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);

        CalendarObject calendarObject = new CalendarObject();
        calendarObject.setID(1234L);

        // This call will throw an exception
        try {
            skybotVariable.setCalendarObjectID(calendarObject.getID());
            fail("Allowed setCalendarObjectID() for static SkybotVariable");
        }
        catch (IllegalStateException e) {
            // pass
        }
    }

    /**
     * Construct variable with null name.  Should throw NullPointerException.
     */
    public void testDynamicNullName() {
        try {
            // The calendar ID is checked before the name, so this is expected to fail on the name;
            // the NullPointerException comes from setName.
            SkybotVariable skybotVariable = new SkybotVariable(0, null, null, 0, null, 0);
            fail("name should not be allowed to be null");
        }
        catch (NullPointerException e) {
            // pass
        }
    }

    /**
     * Call will throw exception for null calendarObject with dynamic SkybotVariable.
     */
    public void testDynamicNullCalendarObject() {
        // Create dynamic SkybotVariable with null ID
        try {
            // A null calendar ID is skipped by its setter, so the NullPointerException here comes
            // from the null offsetDayType.
            SkybotVariable skybotVariable = new SkybotVariable(0, "", null, 0, null, 0);
            fail("calendarObject should not be allowed to be null");
        }
        catch (NullPointerException e) {
            // pass
        }
    }

    /**
     * Call will throw exception for null offsetDayType with dynamic SkybotVariable.
     */
    public void testDynamicNullOffsetDayType() {
        // Create dynamic SkybotVariable with null offsetDayType
        try {
            SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 0, null, 0);
            fail("offsetDayType should not be allowed to be null");
        }
        catch (NullPointerException e) {
            // pass
        }
    }

    /**
     * Call will throw exception for missing dateFormat with dynamic SkybotVariable.
     */
    public void testDynamicNullDateFormat() {
        // Create dynamic SkybotVariable with zero dateFormat
        try {
            // This passes the null checks and fails only on the zero date format in setDateFormat.
            SkybotVariable skybotVariable = new SkybotVariable(0, "", new Long(0), 0, CalendarObject.DayType.ALL_DAYS, 0);
            fail("dateFormat should not be allowed to be null");
        }
        catch (IllegalStateException e) {
            // pass
        }
    }

    /**
     * Tests that Oid can be set
     */
    public void testSetOid() {
        long oid = 884318283;
        SkybotVariable skybotVariable = new SkybotVariable(0, "", "", true);
        skybotVariable.setOid(oid);
        assertEquals(oid, skybotVariable.getOid());
    }

    /**
     * Tests that Oid can be reset
     */
    public void testResetOid() {
        long oid = 884318283;
        SkybotVariable skybotVariable = new SkybotVariable(oid, "", "", true);
        skybotVariable.setOid(oid + 1);
        assertEquals(oid + 1, skybotVariable.getOid());
    }

    /**
     * Tests setting allowChangeByAPI boolean
     */
    public void testSetAllowChangeByAPI() {
        long oid = 12345;
        String name = "var1";
        // Static value SBV constructed with allowChangeByAPI set to true
        SkybotVariable skybotVariable = new SkybotVariable(oid, name, "asdf", true);
        assertTrue(skybotVariable.isAllowChangeByAPI());
        // Can change to false
        skybotVariable.setAllowChangeByAPI(false);
        assertFalse(skybotVariable.isAllowChangeByAPI());

        // The dynamic constructor never calls setAllowChangeByAPI, so the field starts false and
        // only enabling it is refused.
        SkybotVariable skybotVariable2 = new SkybotVariable(oid, name, new Long(oid), 3, CalendarObject.DayType.ALL_DAYS, 4);
        // Should not allow change if not static variable type
        try
        {
            skybotVariable2.setAllowChangeByAPI(true);
            fail("Should not allow change by API if not static variable type");
        }
        catch (IllegalStateException e)
        {
            // pass
        }
    }
}
