/*
 * Bundles the JUnit 3 test cases for SystemMessage and SystemMessageQueue into one named suite for
 * runners that call suite().
 */
package com.elratia.enterprise.core.messages;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests
{

	public static Test suite()
	{
		TestSuite suite = new TestSuite("Test for com.elratia.enterprise.core.messages");
		suite.addTestSuite(SystemMessageTest.class);
		suite.addTestSuite(SystemMessageQueueTest.class);
		return suite;
	}

}
