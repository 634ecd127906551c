/*
 * Checks that a maximum date set on a CalendarObjectRangeException reads back unchanged.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class CalendarObjectRangeExceptionTest extends TestCase {

    private CalendarObjectRangeException ex;

    public CalendarObjectRangeExceptionTest(String name) {
        super(name);
    }

    /**
     * Builds a fresh exception with the one-argument constructor before each test, so
     * maximumDateInRange starts at its default.
     */
    protected void setUp() throws Exception {
        super.setUp();

        ex = new CalendarObjectRangeException("message");
    }

    protected void tearDown() throws Exception {
        ex = null;

        super.tearDown();
    }

    public void testSetMaximumDateInRange() {
        ex.setMaximumDateInRange(20100531);
        assertEquals(20100531, ex.getMaximumDateInRange());
    }

}
