/*
 * Checks that SpecificInstance.matchesSpecificInstanceCriteria returns true for the current date
 * and time. setUp builds a fresh instance before the test and tearDown drops it afterwards, so no
 * state carries over between tests.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class SpecificInstanceTest extends TestCase {
    private SpecificInstance inst;

    /**
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        inst = new SpecificInstance();
    }

    /**
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        inst = null;
        super.tearDown();
    }

    public void testMatchesSpecificInstanceCriteria() {
        GregorianCalendar gc = new GregorianCalendar();
        assertTrue(inst.matchesSpecificInstanceCriteria(gc));
    }
}
