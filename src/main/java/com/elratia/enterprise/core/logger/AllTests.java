/*
 * Builds a JUnit 3 suite named after the package that runs the ContextFilter and ScheduleLogEntry
 * test classes, in that order.
 */
package com.elratia.enterprise.core.logger;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Suite of the tests in this package.
 */
public class AllTests {

    public static Test suite() {
        TestSuite suite = new TestSuite("Test for com.elratia.enterprise.core.logger");
        suite.addTestSuite(ContextFilterTest.class);
        suite.addTestSuite(ScheduleLogEntryTest.class);
        return suite;
    }
}
