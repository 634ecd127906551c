/*
 * Builds one JUnit 3 suite for the core package. The two test classes here are added directly, and
 * each subpackage's own AllTests.suite() is nested in, so running this class runs the whole core
 * test tree.
 */
package com.elratia.enterprise.core;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests
  extends TestCase
{
  public AllTests(final String testName)
  {
    super(testName);
  }

  /**
   * Build a suite of all tests in this package.
   * 
   * @return the Test suite of all tests in this package.
   */
  public static Test suite()
  {
    final TestSuite suite = new TestSuite();
    suite.addTestSuite(EnterpriseSettingsTest.class);
    suite.addTestSuite(RosettaMsgTest.class);
    // Subpackage suites go in through addTest, not addTestSuite, because each is already a built
    // Test rather than a TestCase class.
    suite.addTest(com.elratia.enterprise.core.busobj.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.cmdlineobj.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.db.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.dm.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.exec.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.logger.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.messages.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.scheduler.AllTests.suite());
    suite.addTest(com.elratia.enterprise.core.util.AllTests.suite());
    return suite;
  }
}
