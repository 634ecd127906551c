/*
 * Tests for AgentEndingCommand on a fresh instance from setUp. They check its fixed name and info
 * strings and that validate and parseParameters complete without throwing.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.TestCase;

public class AgentEndingCommandTest extends TestCase {

    private AgentEndingCommand cmd;
    
    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        cmd = new AgentEndingCommand();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        cmd = null;
        super.tearDown();
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentEndingCommand.getCommandInfo()'
     */
    public void testGetCommandInfo() {
        // getCommandInfo is protected, and the test can call it only because it shares the
        // package.
        assertEquals("Agent Ending Notification", cmd.getCommandInfo());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentEndingCommand.getCommandName()'
     */
    public void testGetCommandName() {
        assertEquals("AGENT_ENDING", cmd.getCommandName());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentEndingCommand.validate()'
     */
    public void testValidate() throws Exception {
        cmd.validate();
        // NOOP
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentEndingCommand.parseParameters(String[])'
     */
    public void testParseParameters() throws Exception {
        // Passing null shows that the method never touches its argument.
        cmd.parseParameters(null);
    }
}
