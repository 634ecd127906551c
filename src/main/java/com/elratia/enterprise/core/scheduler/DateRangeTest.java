/*
 * JUnit 3 tests for DateRange covering the construction rule, inclusive containment, the two
 * accessors, equals, agreement of hashCode with equals, and the toString format. Each test builds
 * its own range; setUp only calls the superclass and tearDown clears the field.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class DateRangeTest extends TestCase {

   private DateRange dateRange;


   public DateRangeTest(String name) {
      super(name);
   }


   protected void setUp() throws Exception {
      super.setUp();
   }


   protected void tearDown() throws Exception {
      dateRange = null;
      super.tearDown();
   }


   public void testValidCreate() {
      dateRange = new DateRange(20100101, 20100131);
      dateRange = new DateRange(20100115, 20100115);
      // The constructor only compares the two ints, so values that are not real calendar days are
      // accepted as long as begin does not exceed end.
      dateRange = new DateRange(20100798, 20105615);
      dateRange = new DateRange(22222222, 99999999);
   }


   public void testInvalidCreate() {
      try {
         // Begin is later than end here, so the constructor must throw; reaching fail means the
         // ordering check is gone.
         dateRange = new DateRange(20100131, 20100101);
         fail("Should throw an IllegalArgumentException.");
      } catch (IllegalArgumentException e) {
         // expected
      }
   }


   public void testContains() {
      dateRange = new DateRange(20100415, 20100430);
      // Both bounds are checked on purpose, because contains is inclusive at each end.
      assertTrue(dateRange.contains(20100415));
      assertTrue(dateRange.contains(20100420));
      assertTrue(dateRange.contains(20100430));
      // 20100431 is rejected by numeric comparison against the end, not by any calendar validity
      // check.
      assertFalse(dateRange.contains(20100404));
      assertFalse(dateRange.contains(20100431));
   }


   public void testGetBegin() {
      dateRange = new DateRange(20100101, 20100131);
      assertEquals(20100101, dateRange.getBegin());
   }


   public void testGetEnd() {
      dateRange = new DateRange(20100101, 20100131);
      assertEquals(20100131, dateRange.getEnd());
   }


   public void testEquals() {
      dateRange = new DateRange(20100101, 20100131); // Jan 1 to Jan 31, 2010
      DateRange range = new DateRange(20100101, 20100131);
      DateRange range1 = new DateRange(20100115, 20100131); // Jan 15 to Jan 31, 2010
      DateRange range2 = new DateRange(20100101, 20100120); // Jan 1 to Jan 20, 2010

      assertFalse(dateRange.equals(null));
      // equals compares runtime classes, so a plain Object is unequal before any bounds are read.
      assertFalse(dateRange.equals(new Object()));
      assertTrue(dateRange.equals(dateRange));
      assertTrue(dateRange.equals(range));
      assertTrue(range.equals(dateRange));
      // Ranges that share only the end, or only the begin, must differ; the first pair is checked
      // in both directions for symmetry.
      assertFalse(range.equals(range1));
      assertFalse(range1.equals(range));
      assertFalse(range.equals(range2));
   }


   public void testEqualValuesHaveEqualHashCodes() {
      dateRange = new DateRange(20100101, 20100131); // Jan 1 to Jan 31, 2010
      DateRange range = new DateRange(20100101, 20100131);

      // Equal ranges must hash alike so they behave correctly as keys in hash-based collections.
      assertEquals(dateRange.hashCode(), range.hashCode());
   }


   public void testToString() {
      dateRange = new DateRange(20100101, 20100131); // Jan 1 to Jan 31, 2010
      assertEquals("20100101 - 20100131", dateRange.toString());
   }

}
