/*
 * Unit tests for ExecutableJob. They check that setters round-trip through getters, that the job
 * user is trimmed and defaults to an empty string, and that event history turns into per-monitor
 * environment variables. Each test gets a fresh job from setUp, so no state carries over between
 * tests.
 */
package com.elratia.enterprise.core.exec;

import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

import java.util.Map;

import junit.framework.TestCase;

public class ExecutableJobTest extends TestCase {

	private ExecutableJob job;
	
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		job = new ExecutableJob();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		job = null;
		super.tearDown();
	}

	public void testSetEventID() {
		job.setEventID("eventID");
		assertEquals("eventID", job.getEventID());
	}
	
	public void testSetScheduleJob() {
		ScheduleJob sj = new ScheduleJob();
		job.setScheduleJob(sj);
		assertEquals(sj, job.getScheduleJob());
	}
	
	public void testSetPrivateAgentEnvironment() {
		AgentEnvironment ae = new AgentEnvironment();
		job.setPrivateAgentEnvironment(ae);
		assertEquals(ae, job.getPrivateAgentEnvironment());
	}
	
	public void testSetSharedAgentEnvironment() {
		AgentEnvironment ae = new AgentEnvironment();
		job.setSharedAgentEnvironment(ae);
		assertEquals(ae, job.getSharedAgentEnvironment());
	}
	
	public void testSetServerPeerID() {
		byte os = 4;
		// The descriptor's contents do not matter here; the test only checks that the same PeerID
		// object comes back.
		PeerDescriptor pd = new PeerDescriptor("address", 4321, os, "WINDOZE");
		PeerID peerID = PeerID.createPeerID("hardwareKey", "instanceIdentifier", pd);
		job.setServerPeerID(peerID);
		assertEquals(peerID, job.getServerPeerID());
	}
	
	/**
	 * Sets false and then true, so both getters are seen to follow the flag in both directions.
	 */
	public void testSetCopyJobLogToServer() {
		job.setCopyJobLogToServer(false);
		assertFalse(job.getCopyJobLogToServer());
		assertFalse(job.isCopyJobLogToServer());
		
		job.setCopyJobLogToServer(true);
		assertTrue(job.getCopyJobLogToServer());
		assertTrue(job.isCopyJobLogToServer());
	}

	public void testSetJobUser() {
		job.setJobUser("jobUser");
		assertEquals("jobUser", job.getJobUser());
		
		// The setter trims leading and trailing blanks, so this reads back as "jobUser".
		job.setJobUser(" jobUser  ");
		assertEquals("jobUser", job.getJobUser());
		
		// Null is stored as null, but the getter turns it into an empty string.
		job.setJobUser(null);
		assertEquals("", job.getJobUser());
	}
	
	public void testSetAgent() {
		Agent agent = new Agent();
		job.setAgent(agent);
		assertEquals(agent, job.getAgent());
	}
	
	public void testSetEventHistory() {
		AgentEventHistoryInfo [] infos = new AgentEventHistoryInfo[3];
		
		infos[0] = new AgentEventHistoryInfo();
		infos[1] = new AgentEventHistoryInfo();
		infos[2] = new AgentEventHistoryInfo();
		
		job.setEventHistory(infos);
	}
	
	public void testGetEventEnvVars() {
		AgentEventHistoryInfo [] infos = new AgentEventHistoryInfo[1];
		
		AgentEventHistoryInfo info = new AgentEventHistoryInfo();
		info.setEventMonitorName("mon1");
		info.setEventType(301);
		// Three tab-separated fields. With monitor name mon1, they come back as the values of
		// SKYBOT_mon1_PID, SKYBOT_mon1_USER and SKYBOT_mon1_COMMAND, in that order, as asserted
		// below.
		info.setEventData("12345\tusername\tcommand");
		
		infos[0] = info;
				
		job.setEventHistory(infos);
		
		Map<String, String> results = job.getEventEnvVars();
		
		assertTrue(results.containsKey("SKYBOT_mon1_PID"));
		assertTrue(results.containsKey("SKYBOT_mon1_USER"));
		assertTrue(results.containsKey("SKYBOT_mon1_COMMAND"));
		
		// A key the event never produced must be absent.
		assertFalse(results.containsKey("SOME_BOGUS_KEY"));
		
		assertEquals("12345", results.get("SKYBOT_mon1_PID"));
		assertEquals("username", results.get("SKYBOT_mon1_USER"));
		assertEquals("command", results.get("SKYBOT_mon1_COMMAND"));
	}
}
