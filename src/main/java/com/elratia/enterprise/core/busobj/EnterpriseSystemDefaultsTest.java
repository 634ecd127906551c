/*
 * Unit tests for EnterpriseSystemDefaults that write each setting through its setter and read it
 * back through the getters. setUp builds a fresh instance for every test, so no value carries over
 * from one test to the next.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class EnterpriseSystemDefaultsTest extends TestCase {

	EnterpriseSystemDefaults defaults;

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		defaults = new EnterpriseSystemDefaults();
	}

	@Override
	protected void tearDown() throws Exception {
		defaults = null;

		super.tearDown();
	}

	public void testGetDefaultAgtEvtHistoryRetention() {
		defaults.setDefaultAgtEvtHistoryRetention(123);

		// 123 differs from the field's initial value of 15, so a setter that stored nothing would
		// fail this check.
		assertEquals(123, defaults.getDefaultAgtEvtHistoryRetention());
	}

	public void testIsAutoPurgeAgtEvtHistory() {
		// Both states are set and checked in turn because one of them matches the initial value
		// (true for auto-purge, false for verbose), and that state alone would pass without the
		// setter working.
		defaults.setAutoPurgeAgtEvtHistory(true);

		assertTrue(defaults.isAutoPurgeAgtEvtHistory());

		defaults.setAutoPurgeAgtEvtHistory(false);

		assertFalse(defaults.isAutoPurgeAgtEvtHistory());
	}

	/**
	 * The get-prefixed accessor delegates to isAutoPurgeAgtEvtHistory, so this test covers the
	 * same field through the second accessor.
	 */
	public void testGetAutoPurgeAgtEvtHistory() {
		defaults.setAutoPurgeAgtEvtHistory(true);

		assertTrue(defaults.getAutoPurgeAgtEvtHistory());

		defaults.setAutoPurgeAgtEvtHistory(false);

		assertFalse(defaults.getAutoPurgeAgtEvtHistory());
	}

	public void testIsVerbosePurge() {
		defaults.setVerbosePurge(true);

		assertTrue(defaults.isVerbosePurge());

		defaults.setVerbosePurge(false);

		assertFalse(defaults.isVerbosePurge());
	}

	public void testGetVerbosePurge() {
		defaults.setVerbosePurge(true);

		assertTrue(defaults.getVerbosePurge());

		defaults.setVerbosePurge(false);

		assertFalse(defaults.getVerbosePurge());
	}
}
