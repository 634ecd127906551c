/*
 * Exercises AgentConnectionSNMPTrap with JUnit 3: each test works on a fresh trap from setUp,
 * calls a setter and then checks both the getter and the variable binding that the setter
 * recorded. The null cases show the trap's split behaviour: the binding is overwritten with a
 * single space while the getter keeps the last non-null value. The equality test builds two traps
 * with matching fields, confirms equality in both directions, then changes one field at a time and
 * restores it, so each assertion is about a single field.
 */
package com.elratia.enterprise.core.busobj.traps;

import java.sql.Timestamp;

import junit.framework.TestCase;

public class AgentConnectionSNMPTrapTest extends TestCase
{

    /**
     * These binding IDs must match the literal strings used in the trap's setters, or the
     * getVariableBinding assertions below will not see the values the setters bound.
     */
    protected static final String VB_ID_AGENT_ID = "1.3.6.1.4.1.6872.2.1.1.1";

    protected static final String VB_ID_AGENT_NAME = "1.3.6.1.4.1.6872.2.1.1.2";

    protected static final String VB_ID_JOB_ID = "1.3.6.1.4.1.6872.2.1.1.3";

    protected static final String VB_ID_JOB_NAME = "1.3.6.1.4.1.6872.2.1.1.4";

    protected static final String VB_ID_DATE = "1.3.6.1.4.1.6872.2.1.1.5";

    protected static final String VB_ID_TIME = "1.3.6.1.4.1.6872.2.1.1.6";

    protected static final String VB_ID_TEXT = "1.3.6.1.4.1.6872.2.1.1.7";

    protected static final String VB_ID_END_CODE = "1.3.6.1.4.1.6872.2.1.1.8";

    protected static final String VB_ID_SEVERITY = "1.3.6.1.4.1.6872.2.1.1.9";

    protected static final String VB_ID_EVENT_ID = "1.3.6.1.4.1.6872.2.1.1.10";

    protected static final String VB_ID_EVENT_NAME = "1.3.6.1.4.1.6872.2.1.1.11";

    protected static final String VB_ID_EVENT_DATA = "1.3.6.1.4.1.6872.2.1.1.12";

    protected static final String VB_ID_EVENT_TYPE = "1.3.6.1.4.1.6872.2.1.1.13";

    protected static final String VB_ID_RUN_ID = "1.3.6.1.4.1.6872.2.1.1.14";

    /**
     * The trap's setters bind this when given null: a single space, not an empty string.
     */
    protected static final String EMPTY_VALUE = " ";

    private AgentConnectionSNMPTrap trap;

    /*
     * @see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // Passing true selects trap type 1; testConstructorHandlesBothBooleanValues covers the
        // false branch, which gives type 2.
        trap = new AgentConnectionSNMPTrap(true);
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

    public void testConstructorHandlesBothBooleanValues()
    {
        AgentConnectionSNMPTrap trap = null;

        trap = new AgentConnectionSNMPTrap(true);
        assertEquals(1, trap.getType());

        trap = new AgentConnectionSNMPTrap(false);
        assertEquals(2, trap.getType());
    }

    public void testGetAgentName()
    {
        trap.setAgentName("agent_name");

        assertEquals("agent_name", trap.getAgentName());
        assertEquals("agent_name", trap.getVariableBinding(VB_ID_AGENT_NAME));

        // Null leaves the agentName field untouched, so the getter still reports "agent_name"
        // while the binding is blanked.
        trap.setAgentName(null);

        assertEquals("agent_name", trap.getAgentName());
        assertEquals(EMPTY_VALUE, trap.getVariableBinding(VB_ID_AGENT_NAME));
    }

    public void testGetAgentID()
    {
        trap.setAgentID(12345);

        assertEquals(12345, trap.getAgentID());
        assertEquals("12345", trap.getVariableBinding(VB_ID_AGENT_ID));

        // Zero is treated as an ordinary ID: the field becomes 0 and Long.toString binds "0".
        trap.setAgentID(0);

        assertEquals(0, trap.getAgentID());
        assertEquals("0", trap.getVariableBinding(VB_ID_AGENT_ID));
    }

    public void testGetEndCode()
    {
        trap.setEndCode("end_code");

        assertEquals("end_code", trap.getEndCode());
        assertEquals("end_code", trap.getVariableBinding(VB_ID_END_CODE));

        trap.setEndCode(null);

        assertEquals("end_code", trap.getEndCode());
        assertEquals(EMPTY_VALUE, trap.getVariableBinding(VB_ID_END_CODE));
    }

    public void testEqualsObject()
    {
        trap.setAgentID(12345);
        trap.setAgentName("agent_name");
        trap.setEndCode("end_code");

        assertTrue(trap.equals(trap));

        assertFalse(trap.equals(null));

        assertFalse(trap.equals(new Object()));

        AgentConnectionSNMPTrap otherTrap = new AgentConnectionSNMPTrap(true);
        otherTrap.setAgentID(12345);
        otherTrap.setAgentName("agent_name");
        otherTrap.setEndCode("end_code");

        Timestamp jts = Timestamp.valueOf("2009-01-02 03:04:05.123456789");

        // Both traps get the same type, time, severity and text, replacing the type 1 set by the
        // constructor, so any later mismatch comes only from the agent fields changed below.
        trap.setType(10);
        trap.setServerDateTime(jts);
        trap.setSeverity("IN");
        trap.setText("text");

        otherTrap.setType(10);
        otherTrap.setServerDateTime(jts);
        otherTrap.setSeverity("IN");
        otherTrap.setText("text");

        assertTrue(trap.equals(otherTrap));
        // Checks symmetry, since each side's equals tests instanceof and compares its own fields
        // against the other's.
        assertTrue(otherTrap.equals(trap));

        // Different agent ID
        otherTrap.setAgentID(54321);
        assertFalse(trap.equals(otherTrap));
        // Restoring the original value after each mismatch keeps the next check about one field
        // only.
        otherTrap.setAgentID(12345);

        // Different agent name
        otherTrap.setAgentName("other_agent");
        assertFalse(trap.equals(otherTrap));
        otherTrap.setAgentName("agent_name");

        // Different end code
        otherTrap.setEndCode("other_code");
        assertFalse(trap.equals(otherTrap));
    }
}
