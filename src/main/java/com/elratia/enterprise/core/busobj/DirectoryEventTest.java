/*
 * JUnit 3 tests that clone carries over the agent event file, and that isDifferentThan flags
 * another event type or differing fields but not a field-for-field match.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class DirectoryEventTest extends TestCase {
	DirectoryEvent de;
	AgentEventFile aef;


	protected void setUp() throws Exception {
		super.setUp();
		de = new DirectoryEvent();
		aef = new AgentEventFile();
		aef.setFilePath("/some/test/dir");
	}

	protected void tearDown() throws Exception {
		de = null;
		aef = null;
		super.tearDown();
	}

	public void testCloneAgentEventMonitor() {
		de.setAgentEventFile(aef);
		de.setName("TESTNAME");
		de.setDescription("Test description");
		
		DirectoryEvent tde = new DirectoryEvent();
		// Copies from de into a fresh event; the assertion then expects the same AgentEventFile
		// back.
		tde.clone(de);
		
		assertEquals(aef, tde.getAgentEventFile());
	}

	public void testIsDifferentThan() {
		de.setTargetID(12345);
		de.setName("Event1");
		de.setDescription("A test event");
		de.setProductIIDInt(9494);
		de.setDisabled(true);
		de.setCycle(666);
		de.setOID(58493);
		de.setFromTime(1234);
		de.setToTime(2468);
		de.setAgentEventFile(aef);

		// A ManualEvent fails the instanceof check, so it differs whatever its fields hold.
		ManualEvent t1 = new ManualEvent();
		assertTrue(de.isDifferentThan(t1));
		
		DirectoryEvent t2 = new DirectoryEvent();
		assertTrue(de.isDifferentThan(t2));
		
		// Setting every field that was set on de, with the same aef, leaves nothing for the
		// superclass comparison to flag.
		t2.setTargetID(12345);
		t2.setName("Event1");
		t2.setDescription("A test event");
		t2.setProductIIDInt(9494);
		t2.setDisabled(true);
		t2.setCycle(666);
		t2.setOID(58493);
		t2.setFromTime(1234);
		t2.setToTime(2468);
		t2.setAgentEventFile(aef);
		assertFalse(de.isDifferentThan(t2));
	}

}
