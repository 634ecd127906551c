/*
 * JUnit 3 tests for TerminateJobEvent. setUp builds an event with the no-argument constructor,
 * which starts with status CANCELED and both end flags false, and tearDown clears it. The tests
 * check equality by GUID and action request only, the action code 1004, how the five-argument
 * constructor maps its integer status, and that each setter's value is read back by its getter.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.busobj.JobStatusCode;

import junit.framework.TestCase;

public class TerminateJobEventTest extends TestCase {

	private TerminateJobEvent event;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		this.event = new TerminateJobEvent();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		this.event = null;
		super.tearDown();
	}
	
	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		// The constructor maps status 1 to FAILED and status 2 to COMPLETED. trueEvent and
		// falseEvent therefore differ in status, job history, user and endRunningJobs, yet they
		// are expected to be equal because GUID and action request match.
		TerminateJobEvent trueEvent = new TerminateJobEvent("user", "guid", 12345L, 1, true);
		TerminateJobEvent falseEvent = new TerminateJobEvent("other_user", "guid", 54321L, 2, false);
		TerminateJobEvent falseEvent2 = new TerminateJobEvent("user", "other_guid", 12345L, 1, true);
		
		trueEvent.setActionRequest(44332L);
		falseEvent.setActionRequest(44332L);
		falseEvent2.setActionRequest(44332L);
		
		assertFalse(trueEvent.equals(null));
		assertFalse(trueEvent.equals(new Object()));

		assertTrue(trueEvent.equals(trueEvent));
		
		assertTrue(trueEvent.equals(falseEvent));
		assertTrue(falseEvent.equals(trueEvent));
		
		assertFalse(trueEvent.equals(falseEvent2));
		// Changing only the action request, from 44332 to 22334, makes the pair unequal.
		falseEvent.setActionRequest(22334L);
		assertFalse(trueEvent.equals(falseEvent));
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#setActionCode()}.
	 */
	public void testSetActionCode() {
		this.event.setActionCode();
		assertEquals(1004, this.event.getActionCode());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#TerminateJobEvent(java.lang.String, java.lang.String, long, int, boolean)}.
	 */
	public void testConstructor() {
		// Status 5 matches neither case 1 nor case 2, so the constructor's default branch sets
		// CANCELED.
		this.event = new TerminateJobEvent("user", "guid", 12345L, 5, true);
		
		assertEquals("user", this.event.getUser());
		assertEquals("guid", this.event.getGUID());
		assertEquals(12345L, this.event.getJobHistoryOID());
		// default value
		assertEquals(JobStatusCode.CANCELED, this.event.getJobStatusCode());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#setJobHistoryOID(long)}.
	 */
	public void testSetJobHistoryOID() {
		this.event.setJobHistoryOID(23456L);
		assertEquals(23456L, this.event.getJobHistoryOID());
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#setJobStatusCode(com.elratia.enterprise.core.busobj.JobStatusCode)}.
	 */
	public void testSetJobStatusCode() {
		// INITIATED differs from the CANCELED default, so the assertion shows that the setter
		// replaced the value.
		this.event.setJobStatusCode(JobStatusCode.INITIATED);
		assertEquals(JobStatusCode.INITIATED, this.event.getJobStatusCode()); 
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#setEndRunningJobs(boolean)}.
	 */
	public void testSetEndRunningJobs() {
		// endRunningJobs starts false from setUp; the true step is what proves that the setter and
		// both getters follow the field.
		this.event.setEndRunningJobs(false);
		assertFalse(this.event.getEndRunningJobs());
		assertFalse(this.event.isEndRunningJobs());
		
		this.event.setEndRunningJobs(true);
		assertTrue(this.event.getEndRunningJobs());
		assertTrue(this.event.isEndRunningJobs());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#setEndManagedJob(boolean)}.
	 */
	public void testSetEndManagedJob() {
		this.event.setEndManagedJob(false);
		assertFalse(this.event.isEndManagedJob());
		
		this.event.setEndManagedJob(true);
		assertTrue(this.event.isEndManagedJob());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.TerminateJobEvent#getActionString()}.
	 */
	public void testGetActionString() {
		assertEquals("TerminateJobEvent", this.event.getActionString());
	}

}
