/*
 * Unit tests for JobCompletionInfo, run under JUnit 3 so each test method gets a fresh fixture
 * from setUp and tearDown. The fixture puts ten echo commands into a command set, that set into a
 * ScheduleJob, that job into an ExecutableJob, and the ExecutableJob into the JobCompletionInfo
 * under test. Most tests set one property and read it back. The failed-command sequence and the
 * no-argument constructor also have a default and a lower bound checked.
 */
package com.elratia.enterprise.core.exec;

import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

import java.util.ArrayList;

import junit.framework.TestCase;

public class JobCompletionInfoTest extends TestCase {

	/**
	 * Kept only so tearDown can release it; no test reads a command directly.
	 */
	private ArrayList<CommandSetCommand> commands;
	private CommandSet commandSet;
	private ScheduleJob scheduleJob;
	private ExecutableJob job;
	private JobCompletionInfo info;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();

		commandSet = new CommandSet();
		commands = new ArrayList<CommandSetCommand>();
		// Builds "echo 1" through "echo 10", so the job holds ten commands in insertion order.
		for (int i = 1; i <= 10; i++) {
			commands.add(new CommandSetCommand("echo " + i));
		}
		for (CommandSetCommand cmd : commands) {
			commandSet.addCommand(cmd);
		}
		
		scheduleJob = new ScheduleJob();
		scheduleJob.setCommandSet(commandSet);
		
		job = new ExecutableJob();
		job.setScheduleJob(scheduleJob);
		
		// Built last so the completion info wraps a job whose schedule job already has its command
		// set.
		info = new JobCompletionInfo(job); 
	}

	@Override
	protected void tearDown() throws Exception {
		// Clearing every field after each test lets the fixture objects be collected before the
		// next setUp builds new ones.
		info = null;
		job = null;
		scheduleJob = null;
		commandSet = null;
		commands = null;
		super.tearDown();
	}

	public void testGetExecutableJob() {
		// The getter must return the job passed to the constructor, compared with equals.
		assertEquals(job, info.getExecutableJob());
	}

	public void testSetJobLogFilename() {
		String jobLogFile = "joblogFilename";
		info.setJobLogFilename(jobLogFile);
		assertEquals(jobLogFile, info.getJobLogFilename());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.exec.JobCompletionInfo.setCompletionCode(char)'
	 */
	public void testSetCompletionCode() {
		// Walks all 26 upper-case letters, and each one must read back unchanged, so no letter is
		// rejected or mapped to another.
		char code = 'A';
		while (code <= 'Z') {
			info.setCompletionCode(code);
			assertEquals(code, info.getCompletionCode());
			code++;
		}
	}

	public void testSetFailedAtCommandSequence() {
		// Any value below -1 reads back as -1: -3 becomes -1, while -1 itself is kept.
		info.setFailedAtCommandSequence(-3);
		assertEquals(-1, info.getFailedAtCommandSequence());
		
		info.setFailedAtCommandSequence(-1);
		assertEquals(-1, info.getFailedAtCommandSequence());
		
		info.setFailedAtCommandSequence(1);
		assertEquals(1, info.getFailedAtCommandSequence());
		
		info.setFailedAtCommandSequence(5);
		assertEquals(5, info.getFailedAtCommandSequence());
		
		// 23 is more than the ten commands in the fixture, yet it reads back as 23, so the setter
		// does not bound the value by the command count.
		info.setFailedAtCommandSequence(23);
		assertEquals(23, info.getFailedAtCommandSequence());
	}

	public void testSetCause() {
		Throwable e = new Throwable();
		info.setCause(e);
		assertEquals(e, info.getCause());
	}

	public void testSetPeerID() {
		PeerID peerID = PeerID.createPeerID(
				"hardwareKey", 
				"instanceIdentifier", 
				new PeerDescriptor("address", 2012, 4, "WINDOZE"));
		info.setPeerID(peerID);
		assertEquals(peerID, info.getPeerID());
	}

	public void testSetTerminationReason() {
		String reason = "terminationReason";
		info.setTerminationReason(reason);
		assertEquals(reason, info.getTerminationReason());
	}

	public void testSetWhenEnded() {
		long when = 123948217438L;
		info.setWhenEnded(when);
		assertEquals(when, info.getWhenEnded());
	}

	public void testSetWhenStarted() {
		long when = 12395534438L;
		info.setWhenStarted(when);
		assertEquals(when, info.getWhenStarted());
	}

	public void testSetJobLogProcessingFinished() {
		// Both values are set in turn, so the test fails if the flag is stuck at either one.
		info.setJobLogProcessingFinished(false);
		assertFalse(info.isJobLogProcessFinished());
		info.setJobLogProcessingFinished(true);
		assertTrue(info.isJobLogProcessFinished());
	}

	public void testSetJobExecLogTransferred() {
		info.setJobExecLogTransferred(false);
		assertFalse(info.isJobExecLogTransferred());
		info.setJobExecLogTransferred(true);
		assertTrue(info.isJobExecLogTransferred());
	}
	
	public void testSetJobEndedReasonCode() {
		// Four reason codes are set in turn, each replacing the last, and each must read back
		// exactly.
		info.setJobEndedReasonCode(JobEndedReasonCode.AGENT_ENDED);
		assertEquals(JobEndedReasonCode.AGENT_ENDED, info.getJobEndedReasonCode());
		
		info.setJobEndedReasonCode(JobEndedReasonCode.AGENT_MISSING);
		assertEquals(JobEndedReasonCode.AGENT_MISSING, info.getJobEndedReasonCode());
		
		info.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_FAILURE);
		assertEquals(JobEndedReasonCode.COMMAND_FAILURE, info.getJobEndedReasonCode());
		
		info.setJobEndedReasonCode(JobEndedReasonCode.ENDED_MANUALLY);
		assertEquals(JobEndedReasonCode.ENDED_MANUALLY, info.getJobEndedReasonCode());
	}
	
	/**
	 * Exercises the deprecated constructor.
	 */
	public void testDeprecatedConstructor() {
		// Replaces the fixture's info with one built without a job; its failed-command sequence
		// must still start at -1.
		info = new JobCompletionInfo();
		assertEquals(-1, info.getFailedAtCommandSequence());
	}

}
