/*
 * Tests that GetActivityData returns the arrays given to its setters, checking the length and each
 * element with assertEquals. The lists hold new default objects: two jobs, three transfers and one
 * monitor. Each test gets a fresh data object from setUp.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.enterprise.core.busobj.AgentEventMonitor;

import junit.framework.TestCase;

public class GetActivityDataTest extends TestCase {

	GetActivityData data;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		data = new GetActivityData();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		data = null;
		super.tearDown();
	}

	public void testGetJobs() {
		AgentJobInfo jobInfo1 = new AgentJobInfo();
		AgentJobInfo jobInfo2 = new AgentJobInfo();
		AgentJobInfo[] list = {jobInfo1, jobInfo2};
		data.setJobs(list);
		AgentJobInfo[] actualList = data.getJobs();
		assertEquals(2, actualList.length);
		assertEquals(jobInfo1, actualList[0]);
		assertEquals(jobInfo2, actualList[1]);
	}

	public void testGetFiles() {
        FileTransferInfo ftp1 = new FileTransferInfo();
        FileTransferInfo ftp2 = new FileTransferInfo();
        FileTransferInfo ftp3 = new FileTransferInfo();
		FileTransferInfo[] list = {ftp1, ftp2, ftp3};
		data.setFiles(list);
		FileTransferInfo[] actualList = data.getFiles();
		// Checking three distinct entries by position also confirms that the array order is kept.
		assertEquals(3, actualList.length);
		assertEquals(ftp1, actualList[0]);
		assertEquals(ftp2, actualList[1]);
		assertEquals(ftp3, actualList[2]);
	}

	public void testGetMonitors() {
		AgentEventMonitor monitor1 = new AgentEventMonitor();
		AgentEventMonitor[] list = {monitor1};
		data.setMonitors(list);
		AgentEventMonitor[] actualList = data.getMonitors();
		assertEquals(1, actualList.length);
		assertEquals(monitor1, actualList[0]);
	}

}
