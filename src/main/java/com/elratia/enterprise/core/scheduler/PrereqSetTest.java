/*
 * JUnit 3 test that a PrereqSet returns the groups it was given, in order, compared element by
 * element through a local helper.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

/**
 * Test class for PrereqSet
 *
 */
public class PrereqSetTest extends TestCase {

   private PrereqSet ps;

   /**
    * The name constructor lets JUnit 3 build the case for a single test method by name.
    */
   public PrereqSetTest(String name) {
      super(name);
   }

   /*
    * @see TestCase#setUp()
    */
   @Override
protected void setUp() throws Exception {
      super.setUp();
      ps= new PrereqSet();
   }

   /*
    * @see TestCase#tearDown()
    */
   @Override
protected void tearDown() throws Exception {
      ps = null;
      super.tearDown();
   }

   public void testSetPrereqGroups() {
      PrereqGroup pg1 = new PrereqGroup();
      PrereqGroup pg2 = new PrereqGroup();
      PrereqGroup pg3 = new PrereqGroup();

      PrereqGroup[] pga = { pg1, pg2, pg3 };
      ps.setPrereqGroups(pga);
      // A new array holding the same groups is compared, so the check covers element order and
      // identity, not the array reference. PrereqGroup defines no equals of its own.
      assertTrue(matches(ps.getPrereqGroups(), new PrereqGroup[] { pg1, pg2, pg3 }));
   }

   /**
    * Two nulls match, while one null or a length difference is a mismatch. Otherwise elements are
    * compared pairwise with equals, and the first unequal pair returns false.
    */
   private boolean matches(PrereqGroup[] expectedPAra, PrereqGroup[] actualPAra) {
      if (expectedPAra == null && actualPAra == null) {
         return true;
      }
      if (expectedPAra != null && actualPAra != null) {
         if (expectedPAra.length == actualPAra.length) {
            for (int i = 0; i < expectedPAra.length; i++) {
               if (!expectedPAra[i].equals(actualPAra[i])) {
                  return false;
               }
            }
            return true;
         }
      }
      return false;
   }

}
