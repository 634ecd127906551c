/*
 * Tests GetAgentStatusCommand: its name, that validate and parseParameters accept an empty array
 * without throwing, and that the log description contains "Command(GETSTATUS)" and an empty
 * "Info()" section. The empty section matches getCommandInfo returning an empty string.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.TestCase;

public class GetAgentStatusCommandTest extends TestCase {

	private GetAgentStatusCommand cmd;

	protected void setUp() throws Exception {
		cmd = new GetAgentStatusCommand();
		super.setUp();
	}

	protected void tearDown() throws Exception {
		cmd = null;
		super.tearDown();
	}

	public void testGetCommandName() {
		assertEquals( "GETSTATUS", cmd.getCommandName() );	}

	public void testValidate() throws Exception {
		cmd.validate();
	}

	public void testParseParameters() throws Exception {
		String[] parms = {};
		cmd.parseParameters( parms );
	}

	public void testGetLogDescriptionHasTheGoods() throws Exception {
		String[] parms = {};
		cmd.parseParameters( parms );
		String logDescription = cmd.getLogDescription();

		assertTrue( logDescription.contains( "Command(GETSTATUS)" ));
		assertTrue( logDescription.contains( "Info()" ));
	}

}
