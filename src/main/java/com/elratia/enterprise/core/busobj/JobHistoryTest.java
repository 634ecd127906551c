/*
 * JUnit 3 tests for JobHistory that build a fresh instance in setUp and check each setter against
 * its getter. Enum-typed properties are looped over every constant, so new constants are covered
 * without edits. The int and string code setters are checked with fixed codes that must
 * round-trip. equals is checked only against null and an unrelated type, and hashCode only for
 * stability.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class JobHistoryTest extends TestCase {
	private JobHistory hist;

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// A new JobHistory per test keeps state set by one test out of the next.
		hist = new JobHistory();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		// Clears the reference so the finished instance is not held by the test object.
		hist = null;
		super.tearDown();
	}

	/*
	 * @see JobHistory#equals(Object)
	 */
	public void testEquals() {
		// Only the rejection cases are covered; no test here shows when two JobHistory objects are
		// equal.
		assertFalse(hist.equals(null));
		assertFalse(hist.equals(new Object()));
	}

	/*
	 * @see JobHistory#hashCode()
	 */
	public void testHashCode() {
		hist.setId(12345);
		// With id 12345 the hash must stay the same across all 20 calls.
		int histCode = hist.hashCode();
		for (int i = 0; i < 20; i++){
			assertEquals(histCode, hist.hashCode());
		}
	}
	
	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setId(long)'
	 */
	public void testSetId() {
		hist.setId(123456);
		assertEquals(123456, hist.getId());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setJobID(long)'
	 */
	public void testSetJobID() {
		hist.setJobID(234567);
		assertEquals(234567, hist.getJobID());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setJobName(String)'
	 */
	public void testSetJobName() {
		hist.setJobName("jobName");
		assertEquals("jobName", hist.getJobName());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setAgentID(long)'
	 */
	public void testSetAgentID() {
		hist.setAgentID(23456789);
		assertEquals(23456789, hist.getAgentID());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setAgentName(String)'
	 */
	public void testSetAgentName() {
		hist.setAgentName("agentName");
		assertEquals("agentName", hist.getAgentName());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setStatusCode(JobStatusCode)'
	 */
	public void testSetStatusCode() {
		// Looping over values() covers every constant, so a newly added JobStatusCode is tested
		// without changing this method.
		for (JobStatusCode code : JobStatusCode.values()){
			hist.setStatusCode(code);
			assertEquals(code, hist.getStatusCode());
		}
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setStatusCode_asStr(String)'
	 */
	public void testSetStatusCode_asStr() {
		JobStatusCode[] codes = JobStatusCode.values();
		for (JobStatusCode code : codes){
			// Takes each constant's own stored code, so the test needs no table of literal codes.
			String statusCode = code.persistanceCode();
			hist.setStatusCode_asStr(statusCode);
			// Passes only if the string-to-enum lookup and the enum's stored code agree for every
			// constant.
			assertEquals(statusCode, hist.getStatusCode_asStr());
		}
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setScheduledTime(long)'
	 */
	public void testSetScheduledTime() {
		hist.setScheduledTime(567789);
		// The numbers in these time tests are arbitrary; only the round trip is checked, never any
		// ordering between the times.
		assertEquals(567789, hist.getScheduledTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setServerInitiatedTime(long)'
	 */
	public void testSetServerInitiatedTime() {
		// Initiated, submitted and running times are set in separate tests, so no relation among
		// them is checked.
		hist.setServerInitiatedTime(246135);
		assertEquals(246135, hist.getServerInitiatedTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setServerSubmittedTime(long)'
	 */
	public void testSetServerSubmittedTime() {
		hist.setServerSubmittedTime(135468);
		assertEquals(135468, hist.getServerSubmittedTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setServerRunningTime(long)'
	 */
	public void testSetServerRunningTime() {
		hist.setServerRunningTime(135680);
		assertEquals(135680, hist.getServerRunningTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setServerEndedTime(long)'
	 */
	public void testSetServerEndedTime() {
		hist.setServerEndedTime(6541132);
		assertEquals(6541132, hist.getServerEndedTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setAgentStartedTime(long)'
	 */
	public void testSetAgentStartedTime() {
		hist.setAgentStartedTime(246246);
		assertEquals(246246, hist.getAgentStartedTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setAgentEndedTime(long)'
	 */
	public void testSetAgentEndedTime() {
		hist.setAgentEndedTime(357357);
		assertEquals(357357, hist.getAgentEndedTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setStartAtCommandSequence(int)'
	 */
	public void testSetStartAtCommandSequence() {
		// Any int round-trips here; no valid range for the sequence is checked.
		hist.setStartAtCommandSequence(123);
		assertEquals(123, hist.getStartAtCommandSequence());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setInitiationData(String)'
	 */
	public void testSetInitiationData() {
		hist.setInitiationData("initiationData");
		// Only a plain string is tried; null and empty input are not exercised.
		assertEquals("initiationData", hist.getInitiationData());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setRestartParentHistoryID(long)'
	 */
	public void testSetRestartParentHistoryID() {
		hist.setRestartParentHistoryID(135870);
		// Parent and child restart ids are set in separate tests; no link between them is checked.
		assertEquals(135870, hist.getRestartParentHistoryID());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setRestartChildHistoryID(long)'
	 */
	public void testSetRestartChildHistoryID() {
		hist.setRestartChildHistoryID(7567346);
		assertEquals(7567346, hist.getRestartChildHistoryID());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setReactCode(JobReactCode)'
	 */
	public void testSetReactCode() {
		for (JobReactCode code : JobReactCode.values()){
			// Every JobReactCode constant is tried, as with the status codes.
			hist.setReactCode(code);
			assertEquals(code, hist.getReactCode());
		}
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setReactCode_asInt(int)'
	 */
	public void testSetReactCode_asInt() {
		hist.setReactCode_asInt(0);
		// Only codes 0 and 1 are tried, so any other JobReactCode codes are not covered by this
		// int path.
		assertEquals(0, hist.getReactCode_asInt());

		hist.setReactCode_asInt(1);
		assertEquals(1, hist.getReactCode_asInt());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setInitiationCode(JobInitCode)'
	 */
	public void testSetInitiationCode() {
		for (JobInitCode code : JobInitCode.values()){
			hist.setInitiationCode(code);
			// Each JobInitCode constant passes through the enum setter, including SUITE_MEMBER,
			// which comes after the gap at code 5.
			assertEquals(code, hist.getInitiationCode());
		}
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setInitiationCode_asInt(int)'
	 */
	public void testSetInitiationCode_asInt() {
		hist.setInitiationCode_asInt(0);
		// In JobInitCode, codes 0 to 3 are SCHEDULE, REACTIVE, USER_DO and RESTART. Code 4
		// (SCHEDULED_WITH_PREREQS) and code 6 (SUITE_MEMBER) are not tried here, and 5 has no
		// constant.
		assertEquals(0, hist.getInitiationCode_asInt());

		hist.setInitiationCode_asInt(1);
		assertEquals(1, hist.getInitiationCode_asInt());

		hist.setInitiationCode_asInt(2);
		assertEquals(2, hist.getInitiationCode_asInt());

		hist.setInitiationCode_asInt(3);
		assertEquals(3, hist.getInitiationCode_asInt());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setFailedAtCommandSequence(int)'
	 */
	public void testSetFailedAtCommandSequence() {
		hist.setFailedAtCommandSequence(321);
		assertEquals(321, hist.getFailedAtCommandSequence());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setMissedCode(JobMissedCode)'
	 */
	public void testSetMissedCode() {
		for (JobMissedCode code : JobMissedCode.values()){
			hist.setMissedCode(code);
			// All five JobMissedCode constants pass through the enum setter, while the int test
			// below uses only two codes.
			assertEquals(code, hist.getMissedCode());
		}
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setMissedCode_asInt(int)'
	 */
	public void testSetMissedCode_asInt() {
		hist.setMissedCode_asInt(0);
		// Codes 0 and 1 are NOT_MISSED and MISSED; codes 2 to 4 go untried here.
		assertEquals(0, hist.getMissedCode_asInt());

		hist.setMissedCode_asInt(1);
		assertEquals(1, hist.getMissedCode_asInt());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setCopiedJobLogToServer(boolean)'
	 */
	public void testSetCopiedJobLogToServer() {
		hist.setCopiedJobLogToServer(false);
		// Both the is- and get-style accessors are checked in each state, so they must read the
		// same flag.
		assertFalse(hist.isCopiedJobLogToServer());
		assertFalse(hist.getCopiedJobLogToServer());

		hist.setCopiedJobLogToServer(true);
		assertTrue(hist.isCopiedJobLogToServer());
		assertTrue(hist.getCopiedJobLogToServer());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setManuallyStarted(boolean)'
	 */
	public void testSetManuallyStarted() {
		hist.setManuallyStarted(false);
		// Both states are set explicitly, so the test does not depend on the initial value.
		assertFalse(hist.isManuallyStarted());

		hist.setManuallyStarted(true);
		assertTrue(hist.isManuallyStarted());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setClearPrereqStatus(boolean)'
	 */
	public void testSetClearPrereqStatus() {
		hist.setClearPrereqStatus(false);
		// Same pattern as the manual-start flag: each state is set and read back.
		assertFalse(hist.isClearPrereqStatus());

		hist.setClearPrereqStatus(true);
		assertTrue(hist.isClearPrereqStatus());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setMovedFromScheduledDateTime(long)'
	 */
	public void testSetMovedFromScheduledDateTime() {
		hist.setMovedFromScheduledDateTime(213456789);
		assertEquals(213456789, hist.getMovedFromScheduledDateTime());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setJobEndedReasonCode(JobEndedReasonCode)'
	 */
	public void testSetJobEndedReasonCode() {
		hist.setJobEndedReasonCode(JobEndedReasonCode.AGENT_ENDED);
		assertEquals(JobEndedReasonCode.AGENT_ENDED, hist.getJobEndedReasonCode());
		// The enum and its string form are checked together: AGENT_ENDED must report the stored
		// code "G".
		assertEquals("G", hist.getJobEndedReasonCode_asString());
	}

	/**
	 * Test method for 'com.elratia.enterprise.core.busobj.JobHistory.setJobEndedReasonCode_asString(String)'
	 */
	public void testSetJobEndedReasonCodeAsString() {
		hist.setJobEndedReasonCode_asString("I");
		// This is the reverse direction: the string "I" must resolve to INITIALIZATION_FAILURE and
		// report "I" back.
		assertEquals("I", hist.getJobEndedReasonCode_asString());
		assertEquals(JobEndedReasonCode.INITIALIZATION_FAILURE, hist.getJobEndedReasonCode());
	}
}
