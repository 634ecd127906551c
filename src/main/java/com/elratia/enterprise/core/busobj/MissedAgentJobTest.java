/*
 * Checks MissedAgentJob's value semantics under JUnit: equality and hash code depend only on the
 * agent and job IDs given to the constructor, not on the count, while the count can be set
 * directly or raised one step at a time.
 */
package com.elratia.enterprise.core.busobj;

import java.util.Random;

import junit.framework.TestCase;

public class MissedAgentJobTest extends TestCase {

	private static final int AGENT_ID = 123456;
	private static final int JOB_ID = 345678;
	
	private MissedAgentJob maj;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		maj = new MissedAgentJob(AGENT_ID, JOB_ID);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		maj = null;
		super.tearDown();
	}

	public void testHashCode() {
		Random rand = new Random();
		int origHashCode = maj.hashCode();
		
		// changing the count must not change the hash code
		for (int i = 0; i < 50; i++) {
			// Random counts from 0 to 12344 vary the count widely; any change in the hash would
			// fail the check.
			int count = rand.nextInt(12345);
			maj.setCount(count);
			assertEquals(origHashCode, maj.hashCode());
		}
		
		// create a duplicate missed agent job
		MissedAgentJob maj2 = new MissedAgentJob(AGENT_ID, JOB_ID);
		assertEquals(maj.hashCode(), maj2.hashCode());
	}

	public void testIncrementCount() {
		int origCount = 123;
		maj.setCount(origCount);
		maj.incrementCount();
		assertEquals(origCount + 1, maj.getCount());
		
		for (int i = 0; i < 20; i++) {
			maj.incrementCount();
		}
		// One increment before the loop plus twenty inside it gives 123 + 21 = 144.
		assertEquals(origCount + 21, maj.getCount());
	}

	public void testSetCount() {
		int count = 1234;
		maj.setCount(count);
		assertEquals(count, maj.getCount());
	}

	public void testEqualsObject() {
		// equals must return false for null and for an unrelated type rather than throw.
		assertFalse(maj.equals(null));
		assertFalse(maj.equals(new Object()));
		assertTrue(maj.equals(maj));
		
		MissedAgentJob dupeAgentJob = new MissedAgentJob(AGENT_ID, JOB_ID);
		assertEquals(maj, dupeAgentJob);
		assertEquals(dupeAgentJob, maj);
		
		// Changing either ID alone must break equality.
		MissedAgentJob dupeAgent = new MissedAgentJob(654321, JOB_ID);
		assertFalse(maj.equals(dupeAgent));
		
		MissedAgentJob dupeJob = new MissedAgentJob(AGENT_ID, 876543);
		assertFalse(maj.equals(dupeJob));
	}

}
