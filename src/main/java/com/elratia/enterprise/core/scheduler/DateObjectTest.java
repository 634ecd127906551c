/*
 * JUnit 3 tests for DateObject, using integer dates in yyyymmdd form. setUp builds a fresh
 * DateObject before each test, so no state is shared between tests. The tests require that
 * setDates replaces the whole date set while addDates merges into it, and that duplicates collapse
 * to one entry. They also require that getDates reports the distinct count, and that nextDate
 * returns the earliest stored date strictly after its argument, or 0 when there is none.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class DateObjectTest extends TestCase {

   private DateObject dateObj;

   private final static int    JAN_01 = 20100101;
   private final static int    FEB_01 = 20100201;
   private final static int    MAR_01 = 20100301;
   private final static int[] FIRST_OF_MONTH = new int[] { JAN_01, FEB_01, MAR_01 };

   private final static int    JAN_15 = 20100115;
   private final static int    FEB_15 = 20100215;
   private final static int    MAR_15 = 20100315;
   private final static int[] FIFTEENTH_OF_MONTH = new int[] { JAN_15, FEB_15, MAR_15 };

   private static final int    FEB_10 = 20100210;
   /**
    * FEB_DATES repeats FEB_01 from FIRST_OF_MONTH and FEB_15 from FIFTEENTH_OF_MONTH, so only
    * FEB_10 is new when it is added after both sets; testAddDates relies on this to expect 7 dates
    * rather than 9.
    */
   private static final int[] FEB_DATES = new int[] { FEB_01, FEB_10, FEB_15 };


   public DateObjectTest(String name) {
      super(name);
   }


   protected void setUp() throws Exception {
      super.setUp();
      dateObj = new DateObject();
   }

   protected void tearDown() throws Exception {
      dateObj = null;
      super.tearDown();
   }


   public void testSetDates() {
      dateObj.addDates(FIFTEENTH_OF_MONTH);
      assertEquals(3, dateObj.getDates().length);
      assertFalse(dateObj.contains(JAN_01));
      assertFalse(dateObj.contains(FEB_01));
      assertFalse(dateObj.contains(FEB_10));
      assertFalse(dateObj.contains(MAR_01));
      assertTrue(dateObj.contains(JAN_15));
      assertTrue(dateObj.contains(FEB_15));
      assertTrue(dateObj.contains(MAR_15));
      // setDates after addDates must drop all three fifteenth-of-month dates rather than merge
      // with them, leaving exactly the three first-of-month dates.
      dateObj.setDates(FIRST_OF_MONTH);
      assertEquals(3, dateObj.getDates().length);
      assertFalse(dateObj.contains(JAN_15));
      assertFalse(dateObj.contains(FEB_10));
      assertFalse(dateObj.contains(FEB_15));
      assertFalse(dateObj.contains(MAR_15));
      assertTrue(dateObj.contains(JAN_01));
      assertTrue(dateObj.contains(FEB_01));
      assertTrue(dateObj.contains(MAR_01));
   }


   public void testSetDatesRemovesDuplicates() {
      // Six entries in which JAN_15 and FEB_01 each appear twice, so four distinct dates must
      // remain.
      int[] dates = new int[] { JAN_15, JAN_15, 20100120, FEB_01, FEB_01, FEB_15 };
      dateObj.setDates(dates);
      assertEquals(4, dateObj.getDates().length);
      assertTrue(dateObj.contains(JAN_15));
      assertTrue(dateObj.contains(20100120));
      assertTrue(dateObj.contains(FEB_01));
      assertTrue(dateObj.contains(FEB_15));
   }


   public void testSetNotifyBeforeExpiration() {
      dateObj.setNotifyBeforeExpiration(false);
      assertFalse(dateObj.isNotifyBeforeExpiration());
      dateObj.setNotifyBeforeExpiration(true);
      assertTrue(dateObj.isNotifyBeforeExpiration());
   }


   public void testNextDate() {
      dateObj.addDates(FIRST_OF_MONTH);
      // nextDate is strictly later: asking from FEB_01, which is itself stored, must yield MAR_01
      // and not FEB_01.
      assertEquals(FEB_01, dateObj.nextDate(JAN_15));
      assertEquals(MAR_01, dateObj.nextDate(FEB_01));
      // Both at the last stored date and past it, 0 signals that no later date exists.
      assertEquals(0, dateObj.nextDate(MAR_01));
      assertEquals(0, dateObj.nextDate(MAR_15));
   }


   public void testAddDates() {
      dateObj.setName("DATEOBJ");
      dateObj.setDescription("Test Date Object");
      dateObj.addDates(FIRST_OF_MONTH);
      assertEquals(3, dateObj.getDates().length);
      assertTrue(dateObj.contains(JAN_01));
      assertFalse(dateObj.contains(JAN_15));
      assertTrue(dateObj.contains(FEB_01));
      assertFalse(dateObj.contains(FEB_10));
      assertFalse(dateObj.contains(FEB_15));
      assertTrue(dateObj.contains(MAR_01));
      assertFalse(dateObj.contains(MAR_15));
      dateObj.addDates(FIFTEENTH_OF_MONTH);
      // FIFTEENTH_OF_MONTH shares no date with FIRST_OF_MONTH, so the count grows from 3 to 6.
      assertEquals(6, dateObj.getDates().length);
      assertTrue(dateObj.contains(JAN_01));
      assertTrue(dateObj.contains(JAN_15));
      assertTrue(dateObj.contains(FEB_01));
      assertFalse(dateObj.contains(FEB_10));
      assertTrue(dateObj.contains(FEB_15));
      assertTrue(dateObj.contains(MAR_01));
      assertTrue(dateObj.contains(MAR_15));
      dateObj.addDates(FEB_DATES);
      assertEquals(7, dateObj.getDates().length);
      assertTrue(dateObj.contains(JAN_01));
      assertTrue(dateObj.contains(JAN_15));
      assertTrue(dateObj.contains(FEB_01));
      assertTrue(dateObj.contains(FEB_10));
      assertTrue(dateObj.contains(FEB_15));
      assertTrue(dateObj.contains(MAR_01));
      assertTrue(dateObj.contains(MAR_15));
      // The walk starts before every stored date and steps through each one, checking that
      // nextDate follows sorted date order across all three merged sets even though they were
      // added out of that order.
      assertEquals(JAN_01, dateObj.nextDate(20091231));
      assertEquals(JAN_15, dateObj.nextDate(JAN_01));
      assertEquals(FEB_01, dateObj.nextDate(JAN_15));
      assertEquals(FEB_10, dateObj.nextDate(FEB_01));
      assertEquals(FEB_15, dateObj.nextDate(FEB_10));
      assertEquals(MAR_01, dateObj.nextDate(FEB_15));
      assertEquals(MAR_15, dateObj.nextDate(MAR_01));
      assertEquals(0, dateObj.nextDate(MAR_15));
   }

}
