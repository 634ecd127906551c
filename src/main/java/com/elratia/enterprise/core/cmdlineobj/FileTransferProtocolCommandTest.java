/*
 * Checks that FileTransferCommand reports the FTP command name defined in FileTransferDetails and
 * exposes a non-null details object. setUp builds a new command for each test and keeps the
 * details it returns in the ftp field.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.TestCase;

public class FileTransferProtocolCommandTest extends TestCase {

	FileTransferCommand cmd;
	FileTransferDetails ftp;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		cmd = new FileTransferCommand();
		ftp = cmd.getFileTransferDetails();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		ftp = null;
		cmd = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.FileTransferCommand#getCommandName()}.
	 */
	public void testGetCommandName() {
		assertEquals(FileTransferDetails.COMMAND_NAME, cmd.getCommandName());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.FileTransferCommand#getFileTransferDetails()}.
	 */
	public void testGetFileTransferProtocol() {
		assertNotNull(cmd.getFileTransferDetails());
	}
}
