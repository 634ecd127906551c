/*
 * Unit tests for FileTransferInfo that set each of four text properties and check that the getter
 * returns the same value. Each test starts from a new instance created in setUp and released in
 * tearDown, so no values carry over between tests.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.TestCase;

public class FileTransferInfoTest extends TestCase {

	private FileTransferInfo info;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		info = new FileTransferInfo();
	}

	@Override
	protected void tearDown() throws Exception {
		info = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.FileTransferInfo#getFileName()}.
	 */
	public void testGetFileName() {
		info.setFileName("someFileName");
		assertEquals("someFileName", info.getFileName());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.FileTransferInfo#getFileSize()}.
	 */
	public void testGetFileSize() {
		// Size and percent complete are stored and compared as strings such as "12345MB" and
		// "98.6", so no numeric parsing is exercised here.
		info.setFileSize("12345MB");
		assertEquals("12345MB", info.getFileSize());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.FileTransferInfo#getPercentComplete()}.
	 */
	public void testGetPercentComplete() {
		info.setPercentComplete("98.6");
		assertEquals("98.6",info.getPercentComplete());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.FileTransferInfo#getRemotePeerName()}.
	 */
	public void testGetRemotePeerName() {
		info.setRemotePeerName("peerName");
		assertEquals("peerName", info.getRemotePeerName());
	}

}
