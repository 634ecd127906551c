/*
 * Tests FiscalYear with JUnit 3: each test builds its own year through one of the loaders or a
 * direct constructor call. The loaders cover three layouts: twelve back-to-back fiscal months,
 * twelve months with gaps, and thirteen periods. The tests check the quarters and half years that
 * setMonths builds, check the lookups in periodContaining for each period type including the
 * exception cases, and check that equals and hashCode agree. Expected ranges are compared with
 * assertEquals against freshly built DateRange objects, so those checks also depend on DateRange
 * equality.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class FiscalYearTest extends TestCase {

   /**
    * Stays null after setUp; each test assigns it either through a loader or directly.
    */
   private FiscalYear fiscalYear;

   public FiscalYearTest(String x) {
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
   }

   /*
    * (non-Javadoc)
    * 
    * @see junit.framework.TestCase#tearDown()
    */
   @Override
   protected void tearDown() throws Exception {
      this.fiscalYear = null;
      super.tearDown();
   }

   /*
    * Test method for
    * 'com.elratia.enterprise.core.scheduler.FiscalYear.constructQuarters()'
    */
   public void testConstructQuarters() {
      loadFiscalYear();
      DateRange[] quarters = this.fiscalYear.getQuarters();
      // The first quarter starts with the fiscal January, 20100103, and ends with the fiscal
      // March, 20100403.
      assertEquals(20100103, quarters[0].getBegin());
      assertEquals(20100403, quarters[0].getEnd());

      assertEquals(20100404, quarters[1].getBegin());
      assertEquals(20100703, quarters[1].getEnd());

      assertEquals(20100704, quarters[2].getBegin());
      assertEquals(20101002, quarters[2].getEnd());

      assertEquals(20101003, quarters[3].getBegin());
      // With twelve months the last quarter is months 9 to 11, ending on the year's last day,
      // 20110101.
      assertEquals(20110101, quarters[3].getEnd());
   }

   /*
    * Test method for
    * 'com.elratia.enterprise.core.scheduler.FiscalYear.constructHalfYears()'
    */
   public void testConstructHalfYears() {
      loadFiscalYear();
      DateRange[] halfYears = this.fiscalYear.getHalfYears();
      assertEquals(20100103, halfYears[0].getBegin());
      // The first half ends where the fiscal June ends, 20100703, which is also where the second
      // quarter ends.
      assertEquals(20100703, halfYears[0].getEnd());

      assertEquals(20100704, halfYears[1].getBegin());
      assertEquals(20110101, halfYears[1].getEnd());
   }

   /*
    * Test method for
    * 'com.elratia.enterprise.core.scheduler.FiscalYear.setYear(int)'
    */
   public void testSetYear() {
      this.fiscalYear = new FiscalYear(20100101, 20101231);
      this.fiscalYear.setYear(2010);
      assertEquals(2010, this.fiscalYear.getYear());
   }

   /*
    * Test method for
    * 'com.elratia.enterprise.core.scheduler.FiscalYear.setMonths(DateRange[])'
    */
   public void testSetMonths() {
      // Uses calendar-month dates, with no year-to-month alignment required; only the array
      // contents are checked below.
      this.fiscalYear = new FiscalYear(20100101, 20101231);
      this.fiscalYear.setYear(2010);

      // The "range" for this fiscal year will be:
      DateRange jan = new DateRange(20100101, 20100130);
      DateRange feb = new DateRange(20100201, 20100228);
      DateRange march = new DateRange(20100301, 20100331);
      DateRange april = new DateRange(20100401, 20100430);
      DateRange may = new DateRange(20100501, 20100531);
      DateRange june = new DateRange(20100601, 20100630);
      DateRange july = new DateRange(20100701, 20100731);
      DateRange august = new DateRange(20100801, 20100831);
      DateRange september = new DateRange(20100901, 20100930);
      DateRange october = new DateRange(20101001, 20101031);
      DateRange november = new DateRange(20101101, 20101130);
      DateRange december = new DateRange(20101201, 20101231);

      DateRange[] months = { jan, feb, march, april, may, june, july, august, september, october, november, december };
      this.fiscalYear.setMonths(months);

      // getMonths returns the same array that was passed in, so this checks the stored reference
      // and its length.
      months = this.fiscalYear.getMonths();
      assertEquals(12, months.length);

      // We know have 12 months defined for the 2010 fiscal year.
      assertTrue(arrayContains(jan, months));
      // arrayContains compares with DateRange.equals, so each check finds the very object that was
      // put in.
      assertTrue(arrayContains(feb, months));
      assertTrue(arrayContains(march, months));
      assertTrue(arrayContains(april, months));
      assertTrue(arrayContains(may, months));
      assertTrue(arrayContains(june, months));
      assertTrue(arrayContains(july, months));
      assertTrue(arrayContains(august, months));
      assertTrue(arrayContains(september, months));
      assertTrue(arrayContains(october, months));
      assertTrue(arrayContains(november, months));
      assertTrue(arrayContains(december, months));
   }

   /*
    * Test method for
    * 'com.elratia.enterprise.core.scheduler.FiscalYear.periodContaining(
    * int, PeriodType)'
    */
   public void testPeriodContaining_Normal() {
      loadFiscalYear();
      DateRange period = this.fiscalYear.periodContaining(20100404, CalendarObject.PeriodType.MONTH);
      assertEquals(20100404, period.getBegin());
      // The fiscal April, 20100404 to 20100501, is expected back, so a range's first day counts as
      // inside it.
      assertEquals(20100501, period.getEnd());

      period = this.fiscalYear.periodContaining(20101002, CalendarObject.PeriodType.QUARTER);
      assertEquals(20100704, period.getBegin());
      // 20101002 is the last day of the third quarter, so a range's end day also counts as inside.
      assertEquals(20101002, period.getEnd());

      period = this.fiscalYear.periodContaining(20100828, CalendarObject.PeriodType.HALF_YEAR);
      assertEquals(20100704, period.getBegin());
      assertEquals(20110101, period.getEnd());

      period = this.fiscalYear.periodContaining(20100112, CalendarObject.PeriodType.YEAR);
      assertEquals(20100103, period.getBegin());
      assertEquals(20110101, period.getEnd());
   }

   public void testPeriodContaining_OutsideRange() {
      loadFiscalYear();

      try {
         // 20090101 is before the year's begin, 20100103, so no month matches and the final
         // IllegalStateException is thrown.
         this.fiscalYear.periodContaining(20090101, CalendarObject.PeriodType.MONTH);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // Expected
      }
      try {
         this.fiscalYear.periodContaining(20090101, CalendarObject.PeriodType.QUARTER);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // Expected
      }
      try {
         this.fiscalYear.periodContaining(20090101, CalendarObject.PeriodType.HALF_YEAR);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // Expected
      }
      try {
         // For YEAR the exception comes from the year's own bounds check, not from any array scan.
         this.fiscalYear.periodContaining(20090101, CalendarObject.PeriodType.YEAR);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // Expected
      }
   }

   public void testPeriodContaining_Date_Last_Period() {
      loadFiscalYear();
      DateRange dec = new DateRange(20101128, 20110101);
      // Despite its name, this expects the fourth quarter, from 20101003 to 20110101.
      DateRange nov = new DateRange(20101003, 20110101);
      // Despite its name, this expects the second half year, from 20100704 to 20110101.
      DateRange feb = new DateRange(20100704, 20110101);

      assertEquals(dec, this.fiscalYear.periodContaining(20101215, CalendarObject.PeriodType.MONTH));
      assertEquals(nov, this.fiscalYear.periodContaining(20101111, CalendarObject.PeriodType.QUARTER));
      assertEquals(feb, this.fiscalYear.periodContaining(20100811, CalendarObject.PeriodType.HALF_YEAR));
      // For YEAR, the lookup returns the FiscalYear object itself.
      assertEquals(this.fiscalYear, this.fiscalYear.periodContaining(20100527, CalendarObject.PeriodType.YEAR));
   }

   public void testPeriodContaining_Date_Not_Included_In_Either_Range() {
      loadFiscalYearWithHoles();
      try {
         // In the gapped layout, the fiscal March ends on 20100402 and the fiscal April starts on
         // 20100404, so no quarter holds 20100403.
         this.fiscalYear.periodContaining(20100403, CalendarObject.PeriodType.QUARTER);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // Expected
      }
   }

   public void testPeriodContaining_No_Data() {
      // setMonths is never called, so months stays null and the MONTH scan is skipped.
      this.fiscalYear = new FiscalYear(20100103, 20110101);
      try {
         this.fiscalYear.periodContaining(20100103, CalendarObject.PeriodType.MONTH);
         fail("Should throw an IllegalStateException.");
      } catch (IllegalStateException isex) {
         // Expected.
      }
   }

   public void testPeriodContaining_Thirteen_Periods() {
      loadFiscalYearWith13Periods();

      // With thirteen periods, the fourth quarter runs from period 10's begin, 20100910, to period
      // 13's end, 20101231.
      DateRange nov = new DateRange(20100910, 20101231);
      // The second half year runs from period 7's begin, 20100618, to period 13's end.
      DateRange feb = new DateRange(20100618, 20101231);

      // 20101101 falls in period 11, 20101008 to 20101104, which belongs to the four-period fourth
      // quarter.
      assertEquals(nov, this.fiscalYear.periodContaining(20101101, CalendarObject.PeriodType.QUARTER));
      assertEquals(feb, this.fiscalYear.periodContaining(20101101, CalendarObject.PeriodType.HALF_YEAR));
   }
   
   public void testEquals() {
      // The year label is never set in these objects, so it is 0 in all of them and only the
      // bounds differ.
      FiscalYear fy2010 = new FiscalYear(20100101, 20101231);
      FiscalYear fy2010b = new FiscalYear(20100101, 20101231);
      FiscalYear fy2010c = new FiscalYear(20100102, 20101231);
      FiscalYear fy2010d = new FiscalYear(20100101, 20101230);

      assertFalse(fy2010.equals(null));
      assertFalse(fy2010.equals(new Object()));
      assertTrue(fy2010.equals(fy2010));

      assertTrue(fy2010.equals(fy2010b));
      assertTrue(fy2010b.equals(fy2010));

      // fy2010c differs only in its begin date and fy2010d only in its end date, so each bound on
      // its own affects equality.
      assertFalse(fy2010.equals(fy2010c));
      assertFalse(fy2010.equals(fy2010d));
   }
   
   public void testHashCode() {
      FiscalYear fy2010 = new FiscalYear(20100101, 20101231);
      FiscalYear fy2010b = new FiscalYear(20100101, 20101231);

      // Equal objects must produce equal hash codes.
      assertEquals(fy2010.hashCode(), fy2010b.hashCode());

      int testHash = fy2010.hashCode();
      // Repeated calls on the same unchanged object must return the same hash code.
      for (int i = 0; i < 20; i++) {
         assertEquals(testHash, fy2010.hashCode());
      }
   }
   
   /**
    * Builds thirteen back-to-back periods, 28 days each except the last, which runs 29 days from
    * 20101203 to 20101231. The 13-period branch of setMonths needs this layout.
    */
   private void loadFiscalYearWith13Periods() {
      this.fiscalYear = new FiscalYear(20100101, 20101231);
      this.fiscalYear.setYear(2010);

      // The "range" for this fiscal year will be:
      DateRange period1 = new DateRange(20100101, 20100128);
      DateRange period2 = new DateRange(20100129, 20100225);
      DateRange period3 = new DateRange(20100226, 20100325);
      DateRange period4 = new DateRange(20100326, 20100422);
      DateRange period5 = new DateRange(20100423, 20100520);
      DateRange period6 = new DateRange(20100521, 20100617);
      DateRange period7 = new DateRange(20100618, 20100715);
      DateRange period8 = new DateRange(20100716, 20100812);
      DateRange period9 = new DateRange(20100813, 20100909);
      DateRange period10 = new DateRange(20100910, 20101007);
      DateRange period11 = new DateRange(20101008, 20101104);
      DateRange period12 = new DateRange(20101105, 20101202);
      DateRange period13 = new DateRange(20101203, 20101231);

      DateRange[] months = { period1, period2, period3, period4, period5, period6, period7, period8, period9, period10,
               period11, period12, period13 };
      this.fiscalYear.setMonths(months);
   }

   /**
    * The gapped layout leaves 20100130 and 20100403 uncovered, among other dates. Its December
    * ends on 20101231, one day before the year's end, 20110101.
    */
   private void loadFiscalYearWithHoles() {
      this.fiscalYear = new FiscalYear(20100103, 20110101);
      this.fiscalYear.setYear(2010);

      DateRange fjan = new DateRange(20100103, 20100129);
      DateRange ffeb = new DateRange(20100131, 20100226);
      DateRange fmar = new DateRange(20100228, 20100402);
      DateRange fapr = new DateRange(20100404, 20100430);
      DateRange fmay = new DateRange(20100502, 20100528);
      DateRange fjun = new DateRange(20100530, 20100702);
      DateRange fjul = new DateRange(20100704, 20100730);
      DateRange faug = new DateRange(20100801, 20100827);
      DateRange fsep = new DateRange(20100829, 20101001);
      DateRange foct = new DateRange(20101003, 20101029);
      DateRange fnov = new DateRange(20101031, 20101126);
      DateRange fdec = new DateRange(20101128, 20101231);

      DateRange[] months = { fjan, ffeb, fmar, fapr, fmay, fjun, fjul, faug, fsep, foct, fnov, fdec };
      this.fiscalYear.setMonths(months);
   }

   /**
    * The standard layout: twelve back-to-back fiscal months that cover exactly 20100103 to
    * 20110101, matching FiscalCalendarTest.loadFiscalCalendar.
    */
   private void loadFiscalYear() {
      this.fiscalYear = new FiscalYear(20100103, 20110101);
      this.fiscalYear.setYear(2010);

      DateRange fjan = new DateRange(20100103, 20100130);
      DateRange ffeb = new DateRange(20100131, 20100227);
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
      this.fiscalYear.setMonths(months);
   }

   /**
    * Does a linear scan using DateRange.equals; it returns false for an empty array, and a null
    * element would throw NullPointerException.
    */
   private boolean arrayContains(DateRange dateRange, DateRange[] dateRanges) {
      for (DateRange aRange : dateRanges) {
         if (aRange.equals(dateRange)) {
            return true;
         }
      }
      return false;
   }
}
