/*
 * JUnit 3 tests for SkybotVariableCommand, each starting from a fresh command built in setUp with
 * no mode and no variable. Most tests feed a token array through parseParameters and then call
 * validate or read the log text, so parsing and validation are exercised together; others drive
 * setMode and the accessors directly. The exception type in each catch matters: mode and variable
 * errors from validate surface as ActionFailedException, while setMode and parse-order errors
 * surface as NullPointerException, IllegalArgumentException or IllegalStateException.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

import junit.framework.TestCase;

public class SkybotVariableCommandTest extends TestCase {

	private SkybotVariableCommand cmd;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		cmd = new SkybotVariableCommand();
	}

	@Override
	protected void tearDown() throws Exception {
		cmd = null;
		super.tearDown();
	}

	public void testConstructorWithParameter() {
		// The timestamp constructor must pass the value to the superclass unchanged, so
		// getRequestTimestamp returns 12345.
		assertEquals(12345L, new SkybotVariableCommand(12345L).getRequestTimestamp());
	}

	public void testGetLogDescriptionHasTheGoods() throws Exception {
		String[] params = { "-m", SkybotVariableCommand.MODE_GET, "@@VAR2" };
		cmd.parseParameters(params);
		// getLogDescription is inherited; the assertions look for the text that getCommandInfo
		// builds, Mode: GET Variables: "@@VAR2".
		String desc = cmd.getLogDescription();

		assertTrue(desc.contains("Mode: " + SkybotVariableCommand.MODE_GET));
		assertTrue(desc.contains("Variables: " + "\"@@VAR2\""));
	}

	public void testGetCommandName() {
		assertEquals(SkybotVariableCommand.COMMAND_NAME, cmd.getCommandName());
	}

	public void testValidateRequiresMode() {
		try {
			cmd.validate(); // Mode is null
			fail("validate() didn't require mode");
		} catch (ActionFailedException e) {
			// Do nothing; this exception is expected
		}
	}

	public void testValidateRequiresAtLeastOneVariable() {
		// With a valid mode the first check in validate passes, so the expected failure comes from
		// the missing variable.
		cmd.setMode(SkybotVariableCommand.MODE_SET);

		try {
			cmd.validate(); // No variable set
			fail("validate() didn't require any variables");
		} catch (ActionFailedException e) {
			// Do nothing; this exception is expected
		}
	}

	public void testValidatePassesValidData() throws Exception {
		String[] params = { "-m", SkybotVariableCommand.MODE_GET, "@@VAR1" };
		cmd.parseParameters(params);

		// A freshly parsed variable is pending, so validate also runs its name check, which @@VAR1
		// passes.
		cmd.validate();
	}

	public void testValidatePassesValidDataForSet() throws Exception {
		String[] params = { "-m", SkybotVariableCommand.MODE_SET, "@@VAR1=VALUE1" };
		cmd.parseParameters(params);

		// In SET mode the token is split at '=', giving name @@VAR1 and value VALUE1 before
		// validation.
		cmd.validate();
	}

	public void testValidateRequiresValidMode() throws Exception {
		try {
			cmd.validate();
			fail("validate() allowed invalid mode");
		} catch (ActionFailedException e) {
			// Do nothing; this exception is expected
		}
	}

	public void testParseParametersRequiresModeBeforeVariable() throws Exception {
		// A non-flag token reaches the variable branch while mode is still null, which throws
		// IllegalStateException.
		String[] params = { "@@BOGUS" };
		try {
			cmd.parseParameters(params);
			fail("parseParameters() accepted a variable with no mode set");
		} catch (IllegalStateException e) {
			// Do nothing; this exception is expected
		}
	}

	public void testSetModeDisallowsNull() {
		try {
			cmd.setMode(null);
			fail("setMode() allowed null value");
		} catch (NullPointerException e) {
			// Do nothing; this exception is expected.
		}
	}

	public void testSetModeDisallowsBadValue() {
		try {
			cmd.setMode("BOGUS");
			fail("setMode() allowed bogus value");
		} catch (IllegalArgumentException e) {
			// Do nothing; this exception is expected.
		}
	}

	public void testGetMode() {
		// Switching the mode back and forth shows that isGetMode and isSetMode follow the current
		// value and are never true together.
		cmd.setMode(SkybotVariableCommand.MODE_GET);
		assertEquals(SkybotVariableCommand.MODE_GET, cmd.getMode());
		assertTrue(cmd.isGetMode());
		assertFalse(cmd.isSetMode());
		
		cmd.setMode(SkybotVariableCommand.MODE_SET);
		assertEquals(SkybotVariableCommand.MODE_SET, cmd.getMode());
		assertFalse(cmd.isGetMode());
		assertTrue(cmd.isSetMode());
	}
	
	public void testGetReservedCmdVars() {
		SkybotVariableValue val = new SkybotVariableValue();
		cmd.setSkybotVariableValue(val);
		assertEquals(val, cmd.getSkybotVariableValue());
	}

	public void testParseHandlesSetWithMissingVariableName() throws Exception {
		String[] params = { "-m", SkybotVariableCommand.MODE_SET, "=23" };
		try {
			cmd.parseParameters(params);
		} catch (IllegalArgumentException e) {
			// Do nothing; this exception is expected
		}
	}

	public void testParseHandlesZeroLengthStringParameter() {
		// The empty third token fails the length check in parseParameters and falls into its
		// Invalid parameter branch.
		String[] params = { "-m", SkybotVariableCommand.MODE_SET, "" };
		try {
			cmd.parseParameters(params);
		} catch (ActionFailedException e) {
			// Do nothing; this exception is expected
		}
	}

	public void testParseHandlesMissingModeParameter() throws Exception {
		// With no token after -m, the parser throws IllegalArgumentException before setMode is
		// ever called.
		String[] params = { "-m" };
		try {
			cmd.parseParameters(params);
		} catch (IllegalArgumentException e) {
			// Do nothing; this exception is expected
		}
	}

}
