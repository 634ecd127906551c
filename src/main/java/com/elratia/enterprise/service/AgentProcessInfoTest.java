/*
 * JUnit 3 checks that each package-private setter of AgentProcessInfo is read back by its getter,
 * using a fresh instance for each test.
 */
package com.elratia.enterprise.service;

import junit.framework.TestCase;

public class AgentProcessInfoTest extends TestCase {

	AgentProcessInfo api;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		api = new AgentProcessInfo();
	}

	@Override
	protected void tearDown() throws Exception {
		api = null;
		super.tearDown();
	}

	public void testSetEntry() {
		AgentServiceEntry entry = new AgentServiceEntry();

		api.setEntry(entry);

		assertEquals(entry, api.getEntry());
	}

	public void testSetIsAlive() {
		api.setIsAlive(true);

		assertTrue(api.isAlive());

		api.setIsAlive(false);

		assertFalse(api.isAlive());
	}

	public void testSetProcessExitValue() {
		api.setProcessExitValue(1234);

		assertEquals(1234, api.getProcessExitValue());

		// -1 is checked as well, since AgentProcess uses it while no exit has been seen.
		api.setProcessExitValue(-1);

		assertEquals(-1, api.getProcessExitValue());
	}

}
