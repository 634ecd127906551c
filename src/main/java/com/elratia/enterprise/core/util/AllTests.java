/*
 * Builds one JUnit 3 suite that runs eight test classes of this package together.
 */
package com.elratia.enterprise.core.util;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
	public AllTests(String name) {
		super(name);
	}

	/**
	 * JUnit 3 runners call this static suite() by reflection, so a new test class runs here only
	 * once it is added to this list.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();

		suite.addTestSuite(ArrayTokenizerTest.class);
		suite.addTestSuite(HSSnmpPduPacketTest.class);
		suite.addTestSuite(HSSnmpPduTrapTest.class);
		suite.addTestSuite(LongConverterTest.class);
		suite.addTestSuite(SNMPMibCriteriaTest.class);
		suite.addTestSuite(UnacodeMashTest.class);
		suite.addTestSuite(UnicodeGeneratorTest.class);
		suite.addTestSuite(UserHomeTest.class);

		return suite;
	}
}
