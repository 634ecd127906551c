/*
 * JUnit 3 tests for JobHistoryProxy, each starting from a fresh instance made in setUp. They check
 * that hashCode is stable and that equals turns on id, jobID and agentID. They also check that
 * each setter round-trips through its getter, including the string and int code conversions.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class JobHistoryProxyTest extends TestCase {

	private JobHistoryProxy prox;
	
	protected void setUp() throws Exception {
		super.setUp();
		// A new proxy per test keeps values set in one test from reaching the next.
		prox = new JobHistoryProxy();
	}

	protected void tearDown() throws Exception {
		prox = null;
		super.tearDown();
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.hashCode()'
	 */
	public void testHashCode() {
		prox.setId(13579);
		// With id 13579 the hash must come back the same on each of the repeated calls.
		int myHash = prox.hashCode();
		for (int i = 0; i < 10; i++){
			assertEquals(myHash, prox.hashCode());
		}
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.equals(Object)'
	 */
	public void testEqualsObject() {
		prox.setId(12345);
		prox.setJobID(23456);
		prox.setAgentID(45678);
		// Null and an unrelated class must both be rejected before any field is compared.
		assertFalse(prox.equals(null));
		assertFalse(prox.equals(new Object()));
		JobHistoryProxy prox2 = new JobHistoryProxy();
		prox2.setId(12345);
		prox2.setJobID(23456);
		prox2.setAgentID(45678);		
		// Matching id, jobID and agentID are enough for equality, even though the names and codes
		// are left at their defaults.
		assertTrue(prox.equals(prox2));	
		// Reflexive case: an instance equals itself.
		assertTrue(prox2.equals(prox2));
		// Should be different now:
		prox2.setId(54321);
		// Each of the three ids is changed on its own and then restored, which shows that any one
		// of them alone breaks equality.
		assertFalse(prox.equals(prox2));	
		// Put it back:
		prox2.setId(prox.getId());
		// now the jobIDs:
		prox2.setJobID(65432);
		assertFalse(prox.equals(prox2));
		// put it back and check the agentIDs
		prox2.setJobID(prox.getJobID());
		prox2.setAgentID(87654);
		assertFalse(prox.equals(prox2));
		// Put it back:
		prox2.setAgentID(prox.getAgentID());

		long now = System.currentTimeMillis();
		prox.setServerEndedTime(now);
		prox2.setServerEndedTime(now);
		// Both end times are set to the same value, so this shows only that equality holds
		// alongside matching end times, not that differing ones are ignored.
		assertTrue(prox.equals(prox2));
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.setId(long)'
	 */
	public void testSetId() {
		prox.setId(12345);
		// The int literal widens to long, so the assertEquals(long, long) overload is the one
		// used.
		assertEquals(12345, prox.getId());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.setJobID(long)'
	 */
	public void testSetJobID() {
		prox.setJobID(45678);
		assertEquals(45678L, prox.getJobID());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.setJobName(String)'
	 */
	public void testSetJobName() {
		prox.setJobName("jobName");
		assertEquals("jobName", prox.getJobName());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.setAgentID(long)'
	 */
	public void testSetAgentID() {
		prox.setAgentID(56789);
		assertEquals(56789, prox.getAgentID());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.setAgentName(String)'
	 */
	public void testSetAgentName() {
		prox.setAgentName("agentName");
		assertEquals("agentName", prox.getAgentName());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.setStatusCode(JobStatusCode)'
	 */
	public void testSetStatusCode() {
		prox.setStatusCode(JobStatusCode.CANCELED);
		assertEquals(JobStatusCode.CANCELED, prox.getStatusCode());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.getStatusCode_asStr()'
	 */
	public void testGetStatusCode_asStr() {
		prox.setStatusCode_asStr("A");
		// Sets a stored status code and expects the same string back, a round trip through
		// JobStatusCode in both directions.
		assertEquals("A",prox.getStatusCode_asStr());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.getStatusCode_asText()'
	 */
	public void testGetStatusCode_asText() {
		prox.setStatusCode(JobStatusCode.CANCELED);
		// Pins the toString text of CANCELED to "CANCELED".
		assertEquals("CANCELED", prox.getStatusCode_asText());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.getMissedCode()'
	 */
	public void testGetMissedCode() {
		prox.setMissedCode(JobMissedCode.MISSED);
		assertEquals(JobMissedCode.MISSED, prox.getMissedCode());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.getMissedCode_asInt()'
	 */
	public void testGetMissedCode_asInt() {
		prox.setMissedCode_asInt(1);
		// Code 1 is JobMissedCode.MISSED, so this goes through persistanceCodeToEnum and back out
		// as 1.
		assertEquals(1, prox.getMissedCode_asInt());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistoryProxy.getServerEndedTime()'
	 */
	public void testGetServerEndedTime() {
		prox.setServerEndedTime(0);
		// 0 is the field's initial value; the test then checks that a real timestamp is stored
		// unchanged.
		assertEquals(0, prox.getServerEndedTime());
		long now = System.currentTimeMillis();
		prox.setServerEndedTime(now);
		assertEquals(now, prox.getServerEndedTime());
	}

}
