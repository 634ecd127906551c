/*
 * Round-trips the base-class server time, severity, text and type through their setters and
 * getters on an EnterpriseAgentSNMPTrap built fresh for each test.
 */
package com.elratia.enterprise.core.busobj.traps;

import java.sql.Timestamp;

import junit.framework.TestCase;

public class EnterpriseAgentSNMPTrapTest extends TestCase
{

    private EnterpriseAgentSNMPTrap trap;

    /*
     * @see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        trap = new EnterpriseAgentSNMPTrap();
    }

    /*
     * @see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception
    {
        trap = null;
        super.tearDown();
    }

    public void testGetServerDateTime()
    {
        // Timestamp 1234567 milliseconds after the epoch; assertEquals compares it using
        // Timestamp.equals.
        Timestamp jdt = new Timestamp(1234567L);
        trap.setServerDateTime(jdt);
        assertEquals(jdt, trap.getServerDateTime());
    }

    public void testGetSeverity()
    {
        trap.setSeverity("WR");
        assertEquals("WR", trap.getSeverity());
    }

    public void testGetText()
    {
        trap.setText("text");
        assertEquals("text", trap.getText());
    }

    public void testGetType()
    {
        // Replaces the type 10 set by the constructor, showing that setType can still change the
        // type after construction.
        trap.setType(16);
        assertEquals(16, trap.getType());
    }

}
