/*
 * JUnit 3 tests for AgentEventHistory: field setters, the five-argument constructor, and the
 * equals and hashCode contracts. setUp builds a fresh instance for the setter tests. The equality
 * tests build their own pairs from one shared time stamp so the pairs match exactly.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class AgentEventHistoryTest extends TestCase {

	AgentEventHistory aeh;
	
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// Fresh instance per test. testConstructor, testHashCode and testEquals build their own
		// objects instead.
		aeh = new AgentEventHistory();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		aeh = null;
		super.tearDown();
	}

	public void testConstructor() {
		long nowTime = System.currentTimeMillis();
		// Argument order is event OID, agent OID, agent time stamp, status, event data.
		AgentEventHistory obj = new AgentEventHistory(1234, 5678, nowTime, 'M', "some event data");
		assertEquals(1234, obj.getEventOID());
		assertEquals(5678, obj.getAgentOID());
		assertEquals(nowTime, obj.getAgentTimeStamp());
		assertEquals('M', obj.getStatus());
		assertEquals("some event data", obj.getEventData());
	}

	public void testSetEventOID() {
		aeh.setEventOID(1234);
		assertEquals(1234, aeh.getEventOID());

		// Negative ids are accepted and returned as given, so the setters do no range check.
		aeh.setEventOID(-238);
		assertEquals(-238, aeh.getEventOID());
	}

	public void testSetAgentOID() {
		aeh.setAgentOID(86744);
		assertEquals(86744, aeh.getAgentOID());
		
		aeh.setAgentOID(-1192);
		assertEquals(-1192, aeh.getAgentOID());
	}

	public void testSetAgentTimeStamp() {
		// Two different values in turn show that the second set replaces the first.
		long one = 1239487;
		long two = 66879;
		aeh.setAgentTimeStamp(one);
		assertEquals(one, aeh.getAgentTimeStamp());

		aeh.setAgentTimeStamp(two);
		assertEquals(two, aeh.getAgentTimeStamp());
	}

	public void testSetStatus() {
		aeh.setStatus('A');
		assertEquals('A', aeh.getStatus());
		aeh.setStatus('C');
		assertEquals('C', aeh.getStatus());
		aeh.setStatus('I');
		assertEquals('I', aeh.getStatus());
		aeh.setStatus('D');
		assertEquals('D', aeh.getStatus());
	}

	public void testSetEventData() {
		aeh.setEventData("Event data");
		assertEquals("Event data", aeh.getEventData());
	}

	public void testHashCode() {
		long nowTime = System.currentTimeMillis();
		AgentEventHistory obj = new AgentEventHistory(1234, 5678, nowTime, 'M', "some event data");
		AgentEventHistory copy = new AgentEventHistory(1234, 5678, nowTime, 'M', "some event data");
		
		// objHash and copyHash both come from obj, so the first assert checks the hash stays the
		// same across calls. The second checks that two objects with equal fields hash alike.
		int objHash = obj.hashCode();
		int copyHash = obj.hashCode();
		int expectedHash = copy.hashCode();
		assertEquals(objHash, copyHash);
		assertEquals(objHash, expectedHash);
	}

	public void testEquals() {
		long nowTime = System.currentTimeMillis();
		AgentEventHistory left = new AgentEventHistory(1234, 5678, nowTime, 'M', "some event data");
		AgentEventHistory right = new AgentEventHistory(1234, 5678, nowTime, 'M', "some event data");

		// Null and objects of another type must compare unequal, not throw.
		assertFalse(left.equals(null));
		assertFalse(left.equals(new Object()));
		assertEquals(left, left);
		assertEquals(left, right);
		assertEquals(right, left);
		
		// Each field is changed alone and then restored, so each assertFalse shows that field
		// takes part in equals. The final assertTrue shows the restores made the pair equal again.
		right.setEventOID(2345);
		assertFalse(left.equals(right));
		right.setEventOID(left.getEventOID());

		right.setAgentOID(9595);
		assertFalse(left.equals(right));
		right.setAgentOID(left.getAgentOID());

		right.setAgentTimeStamp(29342348);
		assertFalse(left.equals(right));
		right.setAgentTimeStamp(left.getAgentTimeStamp());

		right.setStatus('*');
		assertFalse(left.equals(right));
		right.setStatus(left.getStatus());

		right.setEventData("different event data");
		assertFalse(left.equals(right));
		right.setEventData(left.getEventData());
		
		assertTrue(left.equals(right));
	}
}
