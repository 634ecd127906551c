/*
 * Collects three JUnit 3 test classes of the exec package into one named suite, which a runner
 * gets through the static suite method.
 */
package com.elratia.enterprise.core.exec;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite(
				"Test for com.elratia.enterprise.core.exec");
		suite.addTestSuite(ExecutableJobTest.class);
		suite.addTestSuite(JobCompletionInfoTest.class);
		suite.addTestSuite(JobTimerTest.class);
		return suite;
	}

}
