package com.elratia.common.as400.busobj;

import junit.framework.TestCase;

/**
 * Tests parsing, construction and setter validation of OS400JobDescriptor.
 */
public class TestOS400JobDescriptor
		extends TestCase {
	private OS400JobDescriptor oS400JobDescriptor = null;

	/**
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// Each test starts from a descriptor parsed from number/user/name order.
		oS400JobDescriptor = new OS400JobDescriptor("123456/TSTUSR/QTSTJOB123");
	}

	/**
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		oS400JobDescriptor = null;
		super.tearDown();
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.OS400JobDescriptor(String)'
	 */
	public void testOS400JobDescriptor() {
		// Legal Qualified Job Name
		// Valid Job User
		// Valid Job Name
		// Valid Job Number
		oS400JobDescriptor = new OS400JobDescriptor("123456/TSTUSR/QTSTJOB123");
		assertEquals("job number", "123456", oS400JobDescriptor.getJobNumber());
		assertEquals("job user", "TSTUSR", oS400JobDescriptor.getJobUser());
		assertEquals("job name", "QTSTJOB123", oS400JobDescriptor.getJobName());
	}

	public void testOS400JobDescriptor1() {
		// Legal Qualified Job Name
		// Valid Job User
		// Valid Job Name
		// Valid Job Number
		oS400JobDescriptor = new OS400JobDescriptor("QTSTJOB123", "TSTUSR", "123456");
		assertEquals("job number", "123456", oS400JobDescriptor.getJobNumber());
		assertEquals("job user", "TSTUSR", oS400JobDescriptor.getJobUser());
		assertEquals("job name", "QTSTJOB123", oS400JobDescriptor.getJobName());
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.getJobName()'
	 */
	public void testGetJobName() {
		assertEquals("return value", "QTSTJOB123", oS400JobDescriptor.getJobName());
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.getJobNumber()'
	 */
	public void testGetJobNumber() {
		assertEquals("return value", "123456", oS400JobDescriptor.getJobNumber());
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.getJobUser()'
	 */
	public void testGetJobUser() {
		assertEquals("return value", "TSTUSR", oS400JobDescriptor.getJobUser());
	}

	/**
	 * Passes as long as no exception is thrown; nothing is asserted afterwards.
	 */
	public void testSetAll() {
		// Legal jobname
		oS400JobDescriptor.setAll("123456/TSTUSR/QTSTJOB123");
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.setJobName(String)'
	 */
	public void testSetJobName() {
		// Legal jobname
		oS400JobDescriptor.setJobName("QTSTJOB123");
	}

	/**
	 * test long job name
	 */
	public void testSetJobName1() {
		// This is 14 characters, and a name this long must be rejected with
		// IllegalArgumentException.
		String tempJobName = "JOBNAMETOOLONG";

		try {
			oS400JobDescriptor.setJobName(tempJobName);
			fail();
		} catch (IllegalArgumentException ex) {}
	}

	/**
	 * test empty job name
	 */
	public void testSetJobName2() {

		// An empty job name must be rejected as well, not stored.
		String tempJobName = "";

		try {
			oS400JobDescriptor.setJobName(tempJobName);
			fail();
		} catch (IllegalArgumentException ex) {}
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.setJobNumber(String)'
	 */
	public void testSetJobNumber() {
		oS400JobDescriptor.setJobNumber("123456");
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.setJobUser(String)'
	 */
	public void testSetJobUser() {
		oS400JobDescriptor.setJobUser("TSTUSR");
	}

	/**
	 * test long job User
	 */
	public void testSetJobUser1() {

		// A 14-character user is expected to be refused just as an over-long job name is.
		String tempJobUser = "JOBUSERTOOLONG";

		try {
			oS400JobDescriptor.setJobUser(tempJobUser);
			fail();
		} catch (IllegalArgumentException ex) {}
	}

	/**
	 * test empty job User
	 */
	public void testSetJobUser2() {

		String tempJobUser = "";

		try {
			oS400JobDescriptor.setJobUser(tempJobUser);
			fail();
		} catch (IllegalArgumentException ex) {

		}
	}

	/**
	 * Test method for 'com.elratia.common.as400.busobj.OS400JobDescriptor.createQualifiedJobName(String,
	 * String, String)'
	 */
	public void testCreateQualifiedJobName() {
		String JOB_USER_TEST = "TSTUSR";
		String JOB_NAME_TEST = "QTSTJOB123";
		String JOB_NUM_123456 = "123456";
		String JOB_DESC = "123456/TSTUSR/QTSTJOB123";

		// The arguments are given in number, user, name order and must come back joined with "/"
		// in that same order.
		String jobDesc = OS400JobDescriptor.createQualifiedJobName(JOB_NUM_123456, JOB_USER_TEST, JOB_NAME_TEST);

		assertEquals("Job name", JOB_DESC, jobDesc);

		System.out.println("Job name . :  " + jobDesc);
	}

}
