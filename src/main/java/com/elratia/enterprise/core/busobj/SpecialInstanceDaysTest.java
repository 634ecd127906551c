/*
 * JUnit 3 test for the SpecialInstanceDays id setter.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class SpecialInstanceDaysTest extends TestCase {

	private SpecialInstanceDays days;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();

		// Each test method gets a new instance, so no state carries over between tests.
		days = new SpecialInstanceDays();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		days = null;
		super.tearDown();
	}

	public void testSetSpecialInstanceID() {
		days.setSpecialInstanceID(123456);
		// The int literal widens to long, so assertEquals(long, long) is used.
		assertEquals(123456, days.getSpecialInstanceID());
	}
}
