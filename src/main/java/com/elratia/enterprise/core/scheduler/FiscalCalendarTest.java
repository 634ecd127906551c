/*
 * Tests FiscalCalendar with JUnit 3: setUp builds a calendar that has a name and an ID, and most
 * tests then load one 2010 fiscal year of twelve months through loadFiscalCalendar. Each test then
 * checks a result, or an expected exception, from the week, workday, period and day-adding
 * queries. Dates are passed either as Calendar objects or as integers such as 20100404. Tests that
 * never call a loader run against a calendar with no years. Each loader hands a new one-year array
 * to setYears, so a test can switch from back-to-back months to months with gaps partway through.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class FiscalCalendarTest extends TestCase {

   /**
    * Rebuilt by setUp before every test and set to null in tearDown, so no years, holidays or
    * non-workdates carry from one test to the next.
    */
   private FiscalCalendar fiscalCalendar;

   /**
    * Takes the test name that JUnit 3 uses to pick which test method to run.
    */
   public FiscalCalendarTest(String x) {
      super(x);
   }

   /*
    * (non-Javadoc)
    * 
    * @see junit.framework.TestCase#setUp()
    */
   @Override
   protected void setUp() throws Exception {
      super.setUp();
      // The calendar starts with a name and an ID but no years, holidays or other non-workdates;
      // testValidate and the first half of testAddDays_NotEnoughWorkdaysDefined run against
      // exactly this state.
      this.fiscalCalendar = new FiscalCalendar();
      this.fiscalCalendar.setName("Fiscal");
      this.fiscalCalendar.setID(123456);

   }

   @Override
   protected void tearDown() throws Exception {
      this.fiscalCalendar = null;
      super.tearDown();
   }

   /*
    * Test method for 'com.elratia.enterprise.core.scheduler.FiscalCalendar.
    * weekOfMonth(Calendar)'
    */
   public void testWeekOfMonth() {
      loadFiscalCalendar();
      Calendar myDate = new GregorianCalendar(2010, Calendar.NOVEMBER, 12);
      // The expected 2 matches counting seven-day blocks from the first day of the fiscal
      // November, 20101031: 31 Oct to 6 Nov is week 1 and 7 to 13 Nov is week 2, so the 12th falls
      // in week 2.
      assertEquals(2, this.fiscalCalendar.weekOfMonth(myDate));
   }

   public void testWeekOfMonth_OutsideRange() {
      loadFiscalCalendar();

      // 2011-05-31 is after the loaded year's last day, 20110101, so no fiscal month contains it.
      Calendar myDate = new GregorianCalendar(2011, Calendar.MAY, 31);

      try {
         this.fiscalCalendar.weekOfMonth(myDate);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // This is expected.
      }
   }

   /*
    * Test method for 'com.elratia.enterprise.core.scheduler.FiscalCalendar.
    * isLastWeekOfMonth(Calendar)'
    */
   public void testIsLastWeekOfMonth() {
      loadFiscalCalendar();
      Calendar myDate = new GregorianCalendar(2010, Calendar.NOVEMBER, 21);
      // The fiscal November runs from 20101031 to 20101127, so its final seven days are 21 to 27
      // Nov and the 21st opens that last week.
      assertEquals(true, this.fiscalCalendar.isLastWeekOfMonth(myDate));

      // clear() resets every field, time included, so the following set() gives a plain date with
      // nothing left over from the earlier value.
      myDate.clear();
      myDate.set(2010, Calendar.DECEMBER, 25);
      // The fiscal December runs from 20101128 to 20110101, so its last seven days are 26 Dec to 1
      // Jan; the 25th is one day before that week.
      assertEquals(false, this.fiscalCalendar.isLastWeekOfMonth(myDate));
   }

   public void testIsLastWeekOfMonth_OutsideRange() {
      loadFiscalCalendar();

      Calendar myDate = new GregorianCalendar(2011, Calendar.MAY, 31);

      try {
         this.fiscalCalendar.isLastWeekOfMonth(myDate);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // This is expected.
      }
   }

   /*
    * Test method for 'com.elratia.enterprise.core.scheduler.FiscalCalendar.
    * isNonWorkday(Calendar)'
    */
   public void testIsNonWorkday() {
      int[] holidays = { 20101225 };
      // No fiscal years are loaded here, yet the test expects the int overload to answer from the
      // holiday list alone.
      this.fiscalCalendar.setHolidays(holidays);
      assertTrue(this.fiscalCalendar.isNonWorkday(20101225));
      // The day after the holiday is not in the list, and the test expects it to count as a
      // workday.
      assertFalse(this.fiscalCalendar.isNonWorkday(20101226));
   }

   public void testIsNonWorkday_OutsideRange() {
      loadFiscalCalendar();
      Calendar myDate = new GregorianCalendar(2011, Calendar.MAY, 31);

      try {
         // The Calendar overload is expected to throw CalendarObjectRangeException for an
         // out-of-range date, while weekOfMonth and isLastWeekOfMonth are expected to throw
         // IllegalStateException.
         this.fiscalCalendar.isNonWorkday(myDate);
         fail("Should throw a CalendarObjectRangeException.");
      } catch (CalendarObjectRangeException corex) {
         // This is expected.
      }
   }

   /*
    * Test method for 'com.elratia.enterprise.core.scheduler.FiscalCalendar.
    * periodContaining(int, PeriodType)'
    */
   public void testPeriodContaining_Normal() {
      loadFiscalCalendar();
      // 20100404 is the first day of the fiscal April, so the test expects that a range's begin
      // date counts as inside it.
      DateRange period = this.fiscalCalendar.periodContaining(20100404, CalendarObject.PeriodType.MONTH);
      assertEquals(20100404, period.getBegin());
      assertEquals(20100501, period.getEnd());

      // 20101002 is the last day of the fiscal September, so it closes the third quarter, which
      // starts when the fiscal July begins.
      period = this.fiscalCalendar.periodContaining(20101002, CalendarObject.PeriodType.QUARTER);
      assertEquals(20100704, period.getBegin());
      assertEquals(20101002, period.getEnd());

      // The second half year runs from the start of the fiscal July, 20100704, to the end of the
      // fiscal December, 20110101.
      period = this.fiscalCalendar.periodContaining(20100828, CalendarObject.PeriodType.HALF_YEAR);
      assertEquals(20100704, period.getBegin());
      assertEquals(20110101, period.getEnd());

      period = this.fiscalCalendar.periodContaining(20100112, CalendarObject.PeriodType.YEAR);
      assertEquals(20100103, period.getBegin());
      assertEquals(20110101, period.getEnd());

      // This call replaces the back-to-back months with a layout that has one-day gaps between
      // months.
      loadFiscalCalendarWithHoles();
      try {
         // In the gapped layout the fiscal March ends on 20100402 and the fiscal April begins on
         // 20100404, so 20100403 lies in no quarter.
         period = this.fiscalCalendar.periodContaining(20100403, CalendarObject.PeriodType.QUARTER);
         fail("Should throw an IllegalStateException");
      } catch (IllegalStateException isex) {
         // We should end up here.
      }

   }

   /*
    * Test method for 'com.elratia.enterprise.core.scheduler.FiscalCalendar.
    * addDays(int, DayType, Calendar)'
    */
   public void testAddDays_NotEnoughNonWorkdaysDefined() throws InvalidDateTimeException {
      loadFiscalCalendar();

      // Start a few days ago
      Calendar startDate = Calendar.getInstance();
      // Each offset date is worked out on a clone, so the add() calls leave startDate at the
      // moment the test began.
      Calendar startToAdd = (Calendar) startDate.clone();
      startToAdd.add(Calendar.DAY_OF_MONTH, -3);

      int start = this.fiscalCalendar.yyyymmdd_AdjustedForVirtualDay(startToAdd);

      int[] holidays = { start };
      // The only holiday is three days before the start, behind the direction in which days are
      // added.
      this.fiscalCalendar.setHolidays(holidays);

      // Define a few days in the future as non-workdays.
      Calendar holidayToAdd = (Calendar) startDate.clone();
      holidayToAdd.add(Calendar.DAY_OF_MONTH, 4);

      int holiday = this.fiscalCalendar.yyyymmdd_AdjustedForVirtualDay(holidayToAdd);

      Calendar holidayCal = (Calendar) startDate.clone();
      holidayCal.add(Calendar.DAY_OF_MONTH, 7);

      int otherHoliday = this.fiscalCalendar.yyyymmdd_AdjustedForVirtualDay(holidayCal);

      int[] otherNonWorkdates = { holiday, otherHoliday };
      // Only two non-workdays lie after the start, four and seven days ahead, so asking for three
      // further non-workdays should run past the defined data.
      this.fiscalCalendar.setOtherNonWorkdates(otherNonWorkdates);

      try {
         this.fiscalCalendar.addDays(3, CalendarObject.DayType.NON_WORKDAYS, startDate);
         fail("Should throw a CalendarObjectRangeException.");
      } catch (CalendarObjectRangeException corex) {
         // This is expected.
      }
   }

   public void testAddDays_NotEnoughWorkdaysDefined() throws InvalidDateTimeException {
      Calendar startDate = Calendar.getInstance();

      // This will be out of the range.
      try {
         // With no fiscal years loaded, the test expects any workday count to be out of range.
         this.fiscalCalendar.addDays(400, CalendarObject.DayType.WORKDAYS, startDate);
         fail("Should throw a CalendarObjectRangeException.");
      } catch (CalendarObjectRangeException corex) {
         // This is expected.
      }

      loadFiscalCalendar();
      try {
         // The one loaded year runs from 20100103 to 20110101, which is 364 days, fewer than the
         // 400 requested even if every day were a workday.
         this.fiscalCalendar.addDays(400, CalendarObject.DayType.WORKDAYS, startDate);
         fail("Should throw a CalendarObjectRangeException.");
      } catch (CalendarObjectRangeException corex) {
         // This is expected.
      }
   }

   /*
    * Test method for 'com.elratia.enterprise.core.scheduler.FiscalCalendar.
    * validate()'
    */
   public void testValidate() throws Exception {
      // Passes as long as validate() throws nothing on a calendar that has only a name and an ID.
      this.fiscalCalendar.validate();
   }

   /**
    * Loads the same 2010 year, but several months stop a day or more short of the next month's
    * start.
    */
   private void loadFiscalCalendarWithHoles() {
      FiscalYear fy2010 = new FiscalYear(20100103, 20110101);
      fy2010.setYear(2010);

      DateRange fjan = new DateRange(20100103, 20100130);
      // The fiscal January ends on 20100130 and the fiscal February begins on 20100201, so
      // 20100131 belongs to no month.
      DateRange ffeb = new DateRange(20100201, 20100227);
      DateRange fmar = new DateRange(20100301, 20100402);
      DateRange fapr = new DateRange(20100404, 20100430);
      DateRange fmay = new DateRange(20100502, 20100528);
      DateRange fjun = new DateRange(20100530, 20100702);
      DateRange fjul = new DateRange(20100704, 20100730);
      DateRange faug = new DateRange(20100801, 20100827);
      DateRange fsep = new DateRange(20100829, 20101001);
      DateRange foct = new DateRange(20101003, 20101029);
      DateRange fnov = new DateRange(20101031, 20101126);
      DateRange fdec = new DateRange(20101128, 20110101);

      DateRange[] months = { fjan, ffeb, fmar, fapr, fmay, fjun, fjul, faug, fsep, foct, fnov, fdec };
      fy2010.setMonths(months);

      FiscalYear[] fiscalYears = { fy2010 };
      this.fiscalCalendar.setYears(fiscalYears);

   }

   /**
    * Loads fiscal 2010 with twelve months, each starting the day after the previous one ends, so
    * every date from 20100103 to 20110101 falls in exactly one month.
    */
   private void loadFiscalCalendar() {
      FiscalYear fy2010 = new FiscalYear(20100103, 20110101);
      fy2010.setYear(2010);

      DateRange fjan = new DateRange(20100103, 20100130);
      DateRange ffeb = new DateRange(20100131, 20100227);
      // This month ends on 20100403, so the first quarter also ends there.
      DateRange fmar = new DateRange(20100228, 20100403);
      DateRange fapr = new DateRange(20100404, 20100501);
      DateRange fmay = new DateRange(20100502, 20100529);
      DateRange fjun = new DateRange(20100530, 20100703);
      DateRange fjul = new DateRange(20100704, 20100731);
      DateRange faug = new DateRange(20100801, 20100828);
      DateRange fsep = new DateRange(20100829, 20101002);
      DateRange foct = new DateRange(20101003, 20101030);
      DateRange fnov = new DateRange(20101031, 20101127);
      DateRange fdec = new DateRange(20101128, 20110101);

      DateRange[] months = { fjan, ffeb, fmar, fapr, fmay, fjun, fjul, faug, fsep, foct, fnov, fdec };
      fy2010.setMonths(months);

      FiscalYear[] fiscalYears = { fy2010 };
      this.fiscalCalendar.setYears(fiscalYears);
   }

}
