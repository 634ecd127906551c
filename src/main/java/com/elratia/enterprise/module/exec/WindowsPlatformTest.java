/*
 * JUnit 3 tests for WindowsPlatform, obtained from PlatformFactory. The cast in setUp fails unless
 * the factory returns a WindowsPlatform.
 */
package com.elratia.enterprise.module.exec;

import junit.framework.TestCase;

public class WindowsPlatformTest extends TestCase {

	WindowsPlatform plat;
	
	protected void setUp() throws Exception {
		super.setUp();
		plat = (WindowsPlatform) PlatformFactory.getPlatform();		
	}

	protected void tearDown() throws Exception {
		plat = null;
		super.tearDown();
	}

	public void testGetName() {
		assertEquals("Windows Default",plat.getName());		
	}

	public void testGetProcessShellCommand() {		
		assertTrue(plat.getProcessShellCommand(0, "", false)[0].startsWith(System.getenv("ComSpec")));
	}

	public void testGetExitCodeCommand() {		
		// This uses the Java assert keyword rather than a JUnit assertion, so it is checked only
		// when the JVM runs with assertions enabled.
		assert( plat.getExitCodeCommand(null).endsWith("echo %Errorlevel%")	);
	}

	public void testIsUsable() {
		assertTrue(plat.isUsable());
	}

	public void testGetExitCommand() {
		assertEquals("exit",plat.getExitCommand());
	}


	public void testSanitizeCmdLineArgument() {
						// first row: inputs, second row: expected sanitized values.
		String list[][] = { 
							{	"a","^&|()%", 	"^^^&^|^(^)^%" , "",  null},
							{	"a","^^^&^|^(^)^%", 	"^^^^^^^&^^^|^^^(^^^)^^^%" , "",  null}
							};
		
		// Each column pairs an input with its expected output. The second column shows that
		// escaping applies again to already-escaped input, while empty stays empty and null stays
		// null.
		for (int i = 0; i < list[0].length; i++) {
		String input = list[0][i];
		String expected = list[1][i];

		String result = plat.sanitizeCmdLineArgument(input);		
			assertEquals(expected, result);			
		}
	}
	

}
