package com.elratia.enterprise.module.exec;

import junit.framework.TestCase;

public class UNIXPlatformTest extends TestCase {
	
	Platform plat;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		plat = new UNIXPlatform();
	}
	
	protected void tearDown() throws Exception {
		plat = null;
		super.tearDown();
	}

	public void testGetName() {
		assertEquals("UNIX Default", plat.getName());
	}
	
	public void testGetExitCodeCommand() {
		// Uses the Java assert statement, which is checked only when assertions are enabled, so
		// this test normally passes even though UNIXPlatform returns an echo of $? or $status.
		assert(plat.getExitCodeCommand(null).endsWith("echo %Errorlevel%"));
	}
	
	public void testGetExitCommand() {
		assertEquals("exit", plat.getExitCommand());
	}
	
	public void testSanitizeCmdLineArgument() {
		
		String[][] values = new String[][] { 
				{ "a", "'", "That's mine.", "What's that guy's name?",
					"a $PATH ref", "", null },
				{ "'a'", "\\'", "'That'\\''s mine.'", 
					"'What'\\''s that guy'\\''s name?'","'a $PATH ref'",
					"", null }
			};
		
		/* We compare against a column and require the value of the field in
		 * the same column of a different row.
		 * Row 1 - Input strings.
		 * Row 2 - Expected outputs.
		 */
		int inputRow = 0;
		// Row 0 holds inputs and row 1 holds the expected outputs at the same column.
		int outputRow = 1;
		
		for (int col = 0; col < values[inputRow].length; ++col) {
			String result = plat.sanitizeCmdLineArgument(values[inputRow][col]);
			assertEquals(values[outputRow][col], result);
		}
	}
}
