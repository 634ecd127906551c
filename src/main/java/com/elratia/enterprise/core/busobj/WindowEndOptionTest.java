/*
 * JUnit test checking that each of the four persistence codes 0 to 3 maps to its WindowEndOption
 * constant and that an unknown code is rejected.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class WindowEndOptionTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPersistanceCodeToEnum() {
		assertEquals(WindowEndOption.DO_NOTHING, WindowEndOption.persistanceCodeToEnum(0));
		assertEquals(WindowEndOption.SUBMIT_JOB, WindowEndOption.persistanceCodeToEnum(1));
		assertEquals(WindowEndOption.FAIL_JOB, WindowEndOption.persistanceCodeToEnum(2));
		assertEquals(WindowEndOption.CANCEL_JOB, WindowEndOption.persistanceCodeToEnum(3));
		// Code 35 matches no constant, so persistanceCodeToEnum must throw IllegalStateException;
		// the fail call is reached only if it returns normally.
		try {
			WindowEndOption.persistanceCodeToEnum(35);
			fail("persistanceCodeToEnum accepted invalid value");
		} catch(IllegalStateException e) {
			// expected
		}
	}

}
