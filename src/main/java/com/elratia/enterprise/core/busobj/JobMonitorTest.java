/*
 * JUnit 3 tests that pin down JobMonitor's expected behaviour: what its two constructors copy, how
 * run duration is derived, the exact toString text, its flag and field accessors, and the two-way
 * mapping between its enums and integer persistence codes. Before each test method, setUp builds a
 * fresh default monitor, and tearDown drops it afterwards, so values set in one test never reach
 * another. The constructor and toString tests replace that fixture with their own instances.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class JobMonitorTest extends TestCase
{
	/**
	 * Shared fixture rebuilt by setUp before every test method; tests may overwrite it freely.
	 */
	private JobMonitor mon;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
		// The no-argument constructor gives each setter test a blank monitor to write into.
		mon = new JobMonitor();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		// Clearing the field lets the monitor be collected, since JUnit 3 keeps every TestCase
		// instance referenced for the whole run.
		mon = null;
		super.tearDown();
	}
	
	public void testConstructors() {
		// Argument order is job history ID, suite history ID, job ID, agent ID, monitor type,
		// scheduled time, as the following assertions match each value back.
		mon = new JobMonitor(123456L,99L, 234567L, 345678L, JobMonitor.MonitorType.OVERRUN, 456789L);
		assertEquals(123456L, mon.getJobHistoryID());
		assertEquals(99L, mon.getJobSuiteHistoryID());
		assertEquals(234567L, mon.getJobID());
		assertEquals(345678L, mon.getAgentID());
		assertEquals(JobMonitor.MonitorType.OVERRUN, mon.getMonitorType());
		assertEquals(456789L, (mon.getScheduledTime()));
		
		JobHistory jh = new JobHistory();
		jh.setId(5544332L);
		jh.setJobID(4433221L);
		jh.setAgentID(3322111L);
		jh.setScheduledTime(6655443L);
		
		// With a JobHistory, the monitor is expected to take the history's ID, job ID, agent ID
		// and scheduled time, while type, option and monitor time come from the remaining
		// arguments.
		mon = new JobMonitor(jh, JobMonitor.MonitorType.LATESTART, JobMonitor.MonitorOption.TARGET_TIME, 123456L);
		assertEquals(5544332L, mon.getJobHistoryID());
		assertEquals(4433221L, mon.getJobID());
		assertEquals(3322111L, mon.getAgentID());
		assertEquals(JobMonitor.MonitorType.LATESTART, mon.getMonitorType());
		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, mon.getMonitorOption());
		assertEquals(6655443L, mon.getScheduledTime());
		assertEquals(123456L, mon.getMonitorTime());
	}
	
	public void testGetJobRunDuration() {
		 mon.setJobStartTime(9000000L);
		 mon.setJobEndTime(9123456L);
		 // Duration is end minus start: 9123456 - 9000000 = 123456.
		 assertEquals(123456L, mon.getJobRunDuration());
	}
	
	public void testToString() {
		JobHistory jh = new JobHistory();
		jh.setId(5544332L);
		jh.setJobID(4433221L);
		jh.setJobSuiteHistoryID(99L);
		jh.setAgentID(3322111L);
		jh.setScheduledTime(6655443L);
		
		mon = new JobMonitor(jh, JobMonitor.MonitorType.LATESTART, JobMonitor.MonitorOption.TARGET_TIME, 123456L);
		// An exact string match, so any change to toString's wording, order or spacing fails here;
		// suite history ID 99 comes from the JobHistory, showing the history constructor copies it
		// too.
		assertEquals("jobHistoryOID:5544332 jobSuiteHistoryID:99 monitorType:LATESTART monitorOption:TARGET_TIME", mon.toString());
	}
	
	public void testIsJobStarted() {
		
		// Setting the flag both ways shows it is stored, not fixed at one value.
		mon.setJobStarted(true);
		assertTrue(mon.isJobStarted());
		
		mon.setJobStarted(false);
		assertFalse(mon.isJobStarted());
	}
	
	public void testIsJobCompleted() {
		mon.setJobCompleted(true);
		assertTrue(mon.isJobCompleted());
		mon.setJobCompleted(false);
		assertFalse(mon.isJobCompleted());
	}
	
	public void testSetJobHistoryID() {
		mon.setJobHistoryID(12345L);
		assertEquals(12345L, mon.getJobHistoryID());
	}
	
	public void testSetJobID() {
		mon.setJobID(54321L);
		assertEquals(54321L, mon.getJobID());
	}
	
	public void testSetAgentID() {
		mon.setAgentID(8765432L);
		assertEquals(8765432L, mon.getAgentID());
	}
	
	public void testSetMonitorType() {
		mon.setMonitorType(JobMonitor.MonitorType.LATESTART);
		assertEquals(JobMonitor.MonitorType.LATESTART, mon.getMonitorType());
		
		mon.setMonitorType(JobMonitor.MonitorType.OVERRUN);
		assertEquals(JobMonitor.MonitorType.OVERRUN, mon.getMonitorType());
		
		mon.setMonitorType(JobMonitor.MonitorType.UNDERRUN);
		assertEquals(JobMonitor.MonitorType.UNDERRUN, mon.getMonitorType());
		
		mon.setMonitorType(JobMonitor.MonitorType.NONE);
		assertEquals(JobMonitor.MonitorType.NONE, mon.getMonitorType());
	}
	
	public void testSetMonitorTypeAsInt() {
		// Integer codes map 0 to NONE, 1 to UNDERRUN, 2 to OVERRUN and 3 to LATESTART; these must
		// agree with persistanceCode, which testMonitorTypePersistanceCode checks.
		mon.setMonitorTypeAsInt(0);
		assertEquals(0, mon.getMonitorTypeAsInt());
		assertEquals(JobMonitor.MonitorType.NONE, mon.getMonitorType());
		
		mon.setMonitorTypeAsInt(1);
		assertEquals(1, mon.getMonitorTypeAsInt());
		assertEquals(JobMonitor.MonitorType.UNDERRUN, mon.getMonitorType());
		
		mon.setMonitorTypeAsInt(2);
		assertEquals(2, mon.getMonitorTypeAsInt());
		assertEquals(JobMonitor.MonitorType.OVERRUN, mon.getMonitorType());
		
		mon.setMonitorTypeAsInt(3);
		assertEquals(3, mon.getMonitorTypeAsInt());
		assertEquals(JobMonitor.MonitorType.LATESTART, mon.getMonitorType());
	}
	
	public void testSetMonitorOption() {
		mon.setMonitorOption(JobMonitor.MonitorOption.NONE);
		assertEquals(JobMonitor.MonitorOption.NONE, mon.getMonitorOption());
		
		mon.setMonitorOption(JobMonitor.MonitorOption.RUN_DURATION);
		assertEquals(JobMonitor.MonitorOption.RUN_DURATION, mon.getMonitorOption());
		
		mon.setMonitorOption(JobMonitor.MonitorOption.TARGET_TIME);
		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, mon.getMonitorOption());
		
	}
	
	public void testSetMonitorOptionAsInt() {
		// Option codes map 0 to NONE, 1 to RUN_DURATION and 2 to TARGET_TIME.
		mon.setMonitorOptionAsInt(0);
		assertEquals(0, mon.getMonitorOptionAsInt());
		assertEquals(JobMonitor.MonitorOption.NONE, mon.getMonitorOption());
		
		mon.setMonitorOptionAsInt(1);
		assertEquals(1, mon.getMonitorOptionAsInt());
		assertEquals(JobMonitor.MonitorOption.RUN_DURATION, mon.getMonitorOption());
		
		mon.setMonitorOptionAsInt(2);
		assertEquals(2, mon.getMonitorOptionAsInt());
		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, mon.getMonitorOption());
	}
	
	public void testSetScheduledTime() {
		mon.setScheduledTime(1234567L);
		assertEquals(1234567L, mon.getScheduledTime());
	}
	
	public void testSetMonitorTime() {
		mon.setMonitorTime(7654321L);
		assertEquals(7654321L, mon.getMonitorTime());
	}
	
	public void testSetJobStartTime() {
		mon.setJobStartTime(5544332L);
		assertEquals(5544332L, mon.getJobStartTime());
	}
	
	public void testSetJobEndTime() {
		mon.setJobEndTime(5443321L);
		assertEquals(5443321L, mon.getJobEndTime());
	}
	
	public void testSetOID() {
		mon.setOID(135135L);
		assertEquals(135135L, mon.getOID());
	}
	
	public void testMonitorTypePersistanceCode() {
		// persistanceCode returns a boxed Integer, hence intValue before comparing with an int.
		assertEquals(0, JobMonitor.MonitorType.NONE.persistanceCode().intValue());
		assertEquals(1, JobMonitor.MonitorType.UNDERRUN.persistanceCode().intValue());
		assertEquals(2, JobMonitor.MonitorType.OVERRUN.persistanceCode().intValue());
		assertEquals(3, JobMonitor.MonitorType.LATESTART.persistanceCode().intValue());
		
		assertEquals(JobMonitor.MonitorType.NONE, JobMonitor.MonitorType.persistanceCodeToEnum(0));
		assertEquals(JobMonitor.MonitorType.UNDERRUN, JobMonitor.MonitorType.persistanceCodeToEnum(1));
		assertEquals(JobMonitor.MonitorType.OVERRUN, JobMonitor.MonitorType.persistanceCodeToEnum(2));
		assertEquals(JobMonitor.MonitorType.LATESTART, JobMonitor.MonitorType.persistanceCodeToEnum(3));
		
		try
		{
			// 99 matches no type, so an IllegalStateException is expected; any other exception
			// type escapes the catch and errors the test.
			JobMonitor.MonitorType.persistanceCodeToEnum(99);
			// Reached only when the lookup returned normally, which means an unknown code was
			// accepted.
			fail("MonitorType.persistanceCodeToEnum accepted invalid value");
		}
		catch (IllegalStateException ise)
		{
			//do nothing, this is what we expect to happen...
		}
	}
	
	public void testMonitorOptionPersistanceCode() {
		assertEquals(0, JobMonitor.MonitorOption.NONE.persistanceCode().intValue());
		assertEquals(1, JobMonitor.MonitorOption.RUN_DURATION.persistanceCode().intValue());
		assertEquals(2, JobMonitor.MonitorOption.TARGET_TIME.persistanceCode().intValue());
		
		assertEquals(JobMonitor.MonitorOption.NONE, JobMonitor.MonitorOption.persistanceCodeToEnum(0));
		assertEquals(JobMonitor.MonitorOption.RUN_DURATION, JobMonitor.MonitorOption.persistanceCodeToEnum(1));
		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, JobMonitor.MonitorOption.persistanceCodeToEnum(2));
		
		try
		{
			// Same out-of-range check for options; only IllegalStateException counts as a pass.
			JobMonitor.MonitorOption.persistanceCodeToEnum(99);
			fail("MonitorOption.persistanceCodeToEnum accepted invalid value");
		}
		catch (IllegalStateException ise)
		{
			//do nothing, this is what we expect to happen...
		}
		
		}

}
