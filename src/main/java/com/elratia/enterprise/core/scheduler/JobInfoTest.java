/*
 * Unit tests for JobInfo in the JUnit 3 style: each test method runs against a fresh default
 * JobInfo built in setUp, or replaces it with one from a constructor, then checks getters after
 * setters or constructors. Several tests change fields step by step on the same object, so each
 * later assertion depends on the values left by the earlier calls.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class JobInfoTest extends TestCase {

	private JobInfo info;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// A new JobInfo per test keeps setter changes from one test out of the next; its IDs start
		// at 0 and its names at null.
		info = new JobInfo();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Drops the fixture reference before the superclass teardown, the reverse of the order in
		// setUp.
		info = null;

		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#JobInfo(int, java.lang.String)}.
	 */
	public void testJobInfoIntString() {
		// Replaces the default fixture, so this test checks only what the two-argument constructor
		// stores.
		info = new JobInfo(12345, "jobName");

		assertEquals(12345, info.getJobID());
		assertEquals("jobName", info.getJobName());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#JobInfo(int, java.lang.String, int, java.lang.String)}.
	 */
	public void testJobInfoIntStringIntString() {
		info = new JobInfo(12345, "jobName", 34567, "agentName");

		assertEquals(12345, info.getJobID());
		assertEquals("jobName", info.getJobName());

		assertEquals(34567, info.getAgentID());
		assertEquals("agentName", info.getAgentName());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#setAgentID(int)}.
	 */
	public void testSetAgentID() {
		info.setAgentID(23456);
		assertEquals(23456, info.getAgentID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#setAgentName(java.lang.String)}.
	 */
	public void testSetAgentName() {
		info.setAgentName("agentName");
		assertEquals("agentName", info.getAgentName());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#setAgentInfo(int, java.lang.String)}.
	 */
	public void testSetAgentInfo() {
		info.setAgentInfo(45678, "the_agent_name");

		assertEquals(45678, info.getAgentID());
		assertEquals("the_agent_name", info.getAgentName());

	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#setJobID(int)}.
	 */
	public void testSetJobID() {
		info.setJobID(34567);
		assertEquals(34567, info.getJobID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#setJobName(java.lang.String)}.
	 */
	public void testSetJobName() {
		info.setJobName("jobName");
		assertEquals("jobName", info.getJobName());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#getAgentIDAsString()}.
	 */
	public void testGetAgentIDAsString() {
		info.setAgentID(23456);
		assertEquals("23456", info.getAgentIDAsString());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#getAgentNameOrID()}.
	 */
	public void testGetAgentNameOrID() {
		// Null name first: the getter falls back to the ID text "12345"; setting a name afterwards
		// switches the result to the name while the ID stays set.
		info.setAgentName(null);
		info.setAgentID(12345);
		assertEquals("12345", info.getAgentNameOrID());

		info.setAgentName("agent_name");
		assertEquals("agent_name", info.getAgentNameOrID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#getAgentNameWithID()}.
	 */
	public void testGetAgentNameWithID() {
		// Walks all three branches on one object: ID 0 returns the bare name, ID 12345 adds the
		// bracketed ID, and a null name then leaves only "12345".
		info.setAgentName("agent_name");
		info.setAgentID(0);
		assertEquals("agent_name", info.getAgentNameWithID());

		info.setAgentID(12345);
		assertEquals("agent_name (12345)", info.getAgentNameWithID());

		info.setAgentName(null);
		assertEquals("12345", info.getAgentNameWithID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#getJobIDAsString()}.
	 */
	public void testGetJobIDAsString() {
		info.setJobID(123456);
		assertEquals("123456", info.getJobIDAsString());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#getJobNameOrID()}.
	 */
	public void testGetJobNameOrID() {
		info.setJobName(null);
		info.setJobID(34567);
		assertEquals("34567", info.getJobNameOrID());

		info.setJobName("job_name");
		assertEquals("job_name", info.getJobNameOrID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.scheduler.JobInfo#getJobNameWithID()}.
	 */
	public void testGetJobNameWithID() {
		// Unlike the agent variant, ID 0 is still formatted, so the expected text is "job_name
		// (0)".
		info.setJobName("job_name");
		info.setJobID(0);
		assertEquals("job_name (0)", info.getJobNameWithID());

		info.setJobID(45678);
		assertEquals("job_name (45678)", info.getJobNameWithID());
	}

}
