/*
 * JUnit 3 checks for AgentProcessEvent: setUp builds a PROCESS_STARTED event around a fresh info
 * object, and each test confirms that a getter returns what the constructor stored.
 */
package com.elratia.enterprise.service;

import java.util.Arrays;

import junit.framework.TestCase;

public class AgentProcessEventTest extends TestCase {

	AgentProcessEvent ape;
	AgentProcessInfo api;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		api = new AgentProcessInfo();
		ape = new AgentProcessEvent(AgentProcessEvent.PROCESS_STARTED, api);
	}

	@Override
	protected void tearDown() throws Exception {
		ape = null;
		api = null;
		super.tearDown();
	}

	public void testDefaultConstructorExists() {
		AgentProcessEvent tstApe = new AgentProcessEvent();

		assertEquals(0, tstApe.getType());
		assertNull(tstApe.getAgentProcess());
		assertNull(tstApe.getLines());
	}

	public void testGetType() {
		assertEquals(AgentProcessEvent.PROCESS_STARTED, ape.getType());
	}

	public void testGetAgentProcess() {
		assertEquals(api, ape.getAgentProcess());
	}

	public void testGetLines() {
		String[] lines = new String[] { "line one", "line two", "lines three" };
		AgentProcessEvent tstApe = new AgentProcessEvent(api, lines);

		assertEquals(AgentProcessEvent.LOG_GREW, tstApe.getType());
		// Arrays.equals compares contents, so this passes whether the event keeps the array itself
		// or a copy of it.
		assertTrue(Arrays.equals(lines, tstApe.getLines()));

	}

}
