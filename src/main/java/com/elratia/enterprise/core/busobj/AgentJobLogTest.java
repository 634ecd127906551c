/*
 * Checks AgentJobLog's equality, its log file name format and its os.name detection. The os.name
 * system property is changed for the test and set back at the end.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class AgentJobLogTest extends TestCase {

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobLog.AgentJobLog()'
     */
    public void testConstructor() {
        // AgentJobLog does not override equals, so only the same instance compares equal and two
        // new instances differ.
        AgentJobLog afp1 = new AgentJobLog();
        AgentJobLog afp2 = new AgentJobLog();

        assertFalse(afp1.equals(null));
        assertFalse(afp1.equals(new Object()));

        assertTrue(afp1.equals(afp1));

        assertFalse(afp1.equals(afp2));
        assertFalse(afp2.equals(afp1));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobLog.getJobLogFileName(long, String, String)'
     */
    public void testGetJobLogFileName() {
        String fileName = AgentJobLog.getJobLogFileName(12345L, "agentName", "jobName");

        assertEquals("agentName_jobName_12345.log", fileName);
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobLog.isWindows()'
     */
    public void testIsWindows() {
        // The real value is saved here so it can be put back, because isWindows and any later code
        // in the same JVM read os.name.
        String os = System.getProperty("os.name");

        System.setProperty("os.name", "Linux");
        assertFalse(AgentJobLog.isWindows());

        System.setProperty("os.name", "Windows");
        assertTrue(AgentJobLog.isWindows());

        System.setProperty("os.name", os);
    }
}
