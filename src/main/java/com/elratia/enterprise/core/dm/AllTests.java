package com.elratia.enterprise.core.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Suite of the tests in this package. AgentReturnCodeDMTest and DMTestCase are abstract bases
 * that need a database, so they are not listed.
 */
public class AllTests {

    public static Test suite() {
        TestSuite suite = new TestSuite("Test for com.elratia.enterprise.core.dm");
        suite.addTestSuite(RefreshNotificationExceptionTest.class);
        suite.addTestSuite(SubmitFailedExceptionTest.class);
        return suite;
    }
}
