/*
 * JUnit 3 tests for GetActivityCommand that cover its name, the flag accessors, validate, and
 * parseParameters with full, empty, single, repeated and unknown options. Each test starts from a
 * new command built in setUp. The last two tests compare getLogDescription with toString, once
 * after parsing and once without parsing.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

import junit.framework.TestCase;

public class GetActivityCommandTest extends TestCase {

	private GetActivityCommand cmd;

	protected void setUp() throws Exception {
		super.setUp();
		cmd = new GetActivityCommand();
	}

	protected void tearDown() throws Exception {
		cmd = null;
		super.tearDown();
	}

	public void testGetCommandName() {
		assertEquals( "GETACTIVITY", cmd.getCommandName() );
	}

	public void testIsJobListRequested() {
		cmd.setJobListRequested( false );
		assertFalse( cmd.isJobListRequested() );
		cmd.setJobListRequested( true );
		assertTrue( cmd.isJobListRequested() );
	}

	public void testIsEventListRequested() {
		cmd.setEventListRequested( false );
		assertFalse( cmd.isEventListRequested() );
		cmd.setEventListRequested( true );
		assertTrue( cmd.isEventListRequested() );
	}

	public void testIsFileTransfersRequested() {
		cmd.setFileTransfersRequested( false );
		assertFalse( cmd.isFileTransfersRequested() );
		cmd.setFileTransfersRequested( true );
		assertTrue( cmd.isFileTransfersRequested() );
	}

	public void testValidateAlwaysPasses() throws Exception {
		cmd.validate();
	}

	public void testParseParametersRecognizesValidParameters() throws Exception {
		String[] parms = { "-m", "-t", "-j" };
		cmd.parseParameters( parms );
		assertTrue( cmd.isEventListRequested() );
		assertTrue( cmd.isFileTransfersRequested() );
		assertTrue( cmd.isJobListRequested() );
	}

	/**
	 * An empty array must set all three flags, unlike an array that names only some of them.
	 */
	public void testParseParametersTreatsNoParmsAsGiveMeEverything() throws Exception {
		String[] parms = {};
		cmd.parseParameters( parms );
		assertTrue( cmd.isEventListRequested() );
		assertTrue( cmd.isFileTransfersRequested() );
		assertTrue( cmd.isJobListRequested() );
	}

	/**
	 * Confirms that flags not named stay false, so a partial list does not fall back to requesting
	 * everything.
	 */
	public void testParseParametersEventListOnly() throws Exception {
		String[] parms = { "-m" };
		cmd.parseParameters( parms );
		assertTrue( cmd.isEventListRequested() );
		assertFalse( cmd.isFileTransfersRequested() );
		assertFalse( cmd.isJobListRequested() );
	}

	public void testParseParametersFileTransfersOnly() throws Exception {
		String[] parms = { "-t" };
		cmd.parseParameters( parms );
		assertFalse( cmd.isEventListRequested() );
		assertTrue( cmd.isFileTransfersRequested() );
		assertFalse( cmd.isJobListRequested() );
	}

	/**
	 * Repeating -m must neither throw nor set the file transfer flag.
	 */
	public void testParseParametersOKWithRepeats() throws Exception {
		String[] parms = { "-m", "-j", "-m" };
		cmd.parseParameters( parms );
		assertTrue( cmd.isEventListRequested() );
		assertFalse( cmd.isFileTransfersRequested() );
		assertTrue( cmd.isJobListRequested() );
	}

	/**
	 * -t is valid, so any failure must come from -q; the test passes only if ActionFailedException
	 * reaches the catch.
	 */
	public void testParseParametersHandlesBogusFlag() throws Exception {
		String[] parms = { "-t", "-q" };
		try {
			cmd.parseParameters( parms );
			fail( "parseParameters didn't spot bogus flag -q" );
		} catch( ActionFailedException e ){
			// expected
		}
	}

	/**
	 * Only checks that toString and getLogDescription agree; the text itself is not inspected.
	 */
	public void testGetLogDescriptionHasTheGoods() throws Exception {
		String[] parms = { "-m", "-t", "-j" };
		cmd.parseParameters( parms );
		assertEquals( cmd.getLogDescription(), cmd.toString());
	}

	/**
	 * Runs with every flag still false, the case in which getCommandInfo reports all three lists
	 * as requested.
	 */
	public void testNothingMeansEverything() throws Exception {
		assertEquals( cmd.getLogDescription(), cmd.toString());
	}

}
