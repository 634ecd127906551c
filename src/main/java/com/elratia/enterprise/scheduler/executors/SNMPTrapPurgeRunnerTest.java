/*
 * JUnit 3 tests for the SNMP trap purge runner, each starting from a fresh default setup and
 * runner built in setUp.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.enterprise.core.busobj.SystemSetup;

import junit.framework.TestCase;

public class SNMPTrapPurgeRunnerTest extends TestCase {

	private SNMPTrapPurgeRunner runner;
	private SystemSetup ss;
	
    protected void setUp() throws Exception {
        super.setUp();
        ss = new SystemSetup();
        runner = new SNMPTrapPurgeRunner();
    }

    protected void tearDown() throws Exception {
    	ss = null;
        super.tearDown();
    }

    /**
     * Test method for {@link com.elratia.enterprise.scheduler.executors.SNMPTrapPurgeRunner#getName()}.
     */
    public void testGetName() {
        // Pins the resolved message text, so changing that message's text breaks this test.
        assertEquals("SNMP Trap Event History", runner.getName());
    }

    public void testIsOkToRunPurge() {
    	// The flag is set both ways on the same setup, so the result must follow the flag rather
    	// than a default.
    	ss.setSnmpTrapAutoPurge(false);
    	assertFalse(runner.isOkToRunPurge(ss));
    	
    	ss.setSnmpTrapAutoPurge(true);
    	assertTrue(runner.isOkToRunPurge(ss));
    }
}
