/*
 * Checks a calendar read back through the registered calendar manager. setUp stores a calendar
 * with weekends off, a holiday on 25 December 2030 and another non-work day on the 26th. The test
 * checks what kind of day each date from the 24th to the 28th is, and counts two workdays forward
 * from the 24th. tearDown deletes every row keyed by the calendar's id.
 */
package com.elratia.enterprise.access;

import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Calendars: a calendar read by CalendarObjectDM keeps its weekend, holiday and other non-work
 * days, and counts workdays past them.
 */
public class CalendarObjectDMTest extends TestCase {

    private String name;
    private long calendarID;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        name = ServerManagersFixture.unique("CAL");
        // insertCalendar marks all seven days as workdays, so the update on the next line is what
        // turns Saturday and Sunday into non-work days.
        calendarID = ServerManagersFixture.insertCalendar(name);
        ServerManagersFixture.update("update calendars set workday_sat = false, workday_sun = false where id = ?", calendarID);
        // The holiday and the other non-work day are stored in two different tables, so the test
        // covers both sources of non-work days.
        ServerManagersFixture.update("insert into holidays (calendar_id, holiday) values (?, ?)", calendarID, Date.valueOf("2030-12-25"));
        ServerManagersFixture.update("insert into nonworking_days (calendar_id, nonwork_date) values (?, ?)", calendarID,
                Date.valueOf("2030-12-26"));
    }

    protected void tearDown() throws Exception {
        // The rows keyed by calendar_id are removed before the calendar row itself.
        ServerManagersFixture.update("delete from holidays where calendar_id = ?", calendarID);
        ServerManagersFixture.update("delete from nonworking_days where calendar_id = ?", calendarID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testNonWorkdaysAndWorkdayCount() throws Exception {
        // manager looks the name up in ManagerRegistry and fails if no manager is registered under
        // it.
        CalendarObject cal = ((CalendarObjectDM) ServerManagersFixture.manager("ENTERPRISE.CalendarObjectDM")).get(calendarID);

        assertEquals(name, cal.getName());
        assertTrue(cal.isWorkday(day(24)));      // Tuesday
        assertTrue(cal.isNonWorkday(day(25)));   // holiday
        assertTrue(cal.isNonWorkday(day(26)));   // other non-work day
        assertTrue(cal.isWorkday(day(27)));      // Friday
        assertTrue(cal.isNonWorkday(day(28)));   // Saturday

        // Counting from Tuesday the 24th skips the holiday on the 25th, the non-work day on the
        // 26th and the weekend of the 28th and 29th.
        Calendar next = cal.addDays(2, CalendarObject.DayType.WORKDAYS, day(24));
        assertEquals(30, next.get(Calendar.DAY_OF_MONTH)); // Friday 27, then Monday 30
    }

    private static Calendar day(int dayOfMonth) {
        // Every date is built at noon of a December 2030 day, in the default time zone.
        return new GregorianCalendar(2030, Calendar.DECEMBER, dayOfMonth, 12, 0);
    }
}
