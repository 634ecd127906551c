/*
 * Tests AgentEventSNMPTrap the same way: setUp gives each test a new trap, whose constructor sets
 * severity "IN". Each getter test sets a value, reads it back through the getter and through the
 * variable binding, then passes null and expects the getter to keep the old value while the
 * binding becomes a single space. Event data is also checked against the 1024-character cap using
 * random letters and digits. The equality test sets all six event and agent fields plus matching
 * base-class fields on two traps, then mismatches one field at a time and restores it.
 */
package com.elratia.enterprise.core.busobj.traps;

import java.sql.Timestamp;
import java.util.Random;

import junit.framework.TestCase;

public class AgentEventSNMPTrapTest extends TestCase
{
    public static final String VB_ID_SKYBOT_SCHEDULER = "1.3.6.1.4.1.6872.2.1.1";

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

    protected static final String EMPTY_VALUE = " ";

    private AgentEventSNMPTrap trap;

    /**
     * Copy of the trap's private cap; the two must stay equal or testEventDataTrimmedToMaxLength
     * fails.
     */
    private static final int EVENT_DATA_MAX_LENGTH = 1024;

    /**
     * Unseeded, so the generated characters differ on each run; the assertions depend only on
     * length and prefix, not on which characters are chosen.
     */
    private static final Random R = new Random();

    /**
     * Pool of 62 letters and digits that getAGarbageCharacter samples from.
     */
    private static final String GARBAGE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /*
     * @see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        trap = new AgentEventSNMPTrap();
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

    public void testGetEventName()
    {
        trap.setEventName("event_name");

        assertEquals("event_name", trap.getEventName());
        assertEquals("event_name", trap.getVariableBinding(VB_ID_EVENT_NAME));

        trap.setEventName(null);

        assertEquals("event_name", trap.getEventName());
        assertEquals(EMPTY_VALUE, trap.getVariableBinding(VB_ID_EVENT_NAME));
    }

    public void testGetEventType()
    {
        trap.setEventType("event_type");

        assertEquals("event_type", trap.getEventType());
        assertEquals("event_type", trap.getVariableBinding(VB_ID_EVENT_TYPE));

        // Null keeps the eventType field, and only the binding is blanked.
        trap.setEventType(null);

        assertEquals("event_type", trap.getEventType());
        assertEquals(EMPTY_VALUE, trap.getVariableBinding(VB_ID_EVENT_TYPE));
    }

    public void testGetEventID()
    {
        trap.setEventID(239823);

        assertEquals(239823, trap.getEventID());
        assertEquals("239823", trap.getVariableBinding(VB_ID_EVENT_ID));

        trap.setEventID(0);

        assertEquals(0, trap.getEventID());
        assertEquals("0", trap.getVariableBinding(VB_ID_EVENT_ID));
    }

    public void testGetAgentName()
    {
        trap.setAgentName("agent_name");

        assertEquals("agent_name", trap.getAgentName());
        assertEquals("agent_name", trap.getVariableBinding(VB_ID_AGENT_NAME));

        trap.setAgentName(null);

        assertEquals("agent_name", trap.getAgentName());
        assertEquals(EMPTY_VALUE, trap.getVariableBinding(VB_ID_AGENT_NAME));
    }

    public void testGetAgentID()
    {
        trap.setAgentID(23456);

        assertEquals(23456, trap.getAgentID());
        assertEquals("23456", trap.getVariableBinding(VB_ID_AGENT_ID));

        trap.setAgentID(0);

        assertEquals(0, trap.getAgentID());
        assertEquals("0", trap.getVariableBinding(VB_ID_AGENT_ID));
    }

    public void testGetEventData()
    {
        trap.setEventData("event_data");

        assertEquals("event_data", trap.getEventData());
        assertEquals("event_data", trap.getVariableBinding(VB_ID_EVENT_DATA));

        trap.setEventData(null);

        assertEquals("event_data", trap.getEventData());
        assertEquals(EMPTY_VALUE, trap.getVariableBinding(VB_ID_EVENT_DATA));
    }

    public void testEventDataTrimmedToMaxLength()
    {
        // One character over the cap: setEventData keeps substring(0, 1024), so exactly the last
        // of the 1025 characters is dropped.
        String tooLong = getGarbageStringOfSpecifiedLength(EVENT_DATA_MAX_LENGTH + 1);

        trap.setEventData(tooLong);

        assertEquals(EVENT_DATA_MAX_LENGTH, trap.getEventData().length());
        assertEquals(tooLong.substring(0, EVENT_DATA_MAX_LENGTH), trap.getEventData());

        // Twice the cap (2048) shows the trim cuts from the end and keeps the first 1024
        // characters rather than rejecting the input.
        tooLong = getGarbageStringOfSpecifiedLength(2 * EVENT_DATA_MAX_LENGTH);

        trap.setEventData(tooLong);

        assertEquals(EVENT_DATA_MAX_LENGTH, trap.getEventData().length());
        assertEquals(tooLong.substring(0, EVENT_DATA_MAX_LENGTH), trap.getEventData());
    }

    public void testEqualsObject()
    {
        trap.setAgentID(1234567);
        trap.setAgentName("agent_name");
        trap.setEventID(234567);
        trap.setEventType("event_type");
        trap.setEventName("event_name");
        trap.setEventData("event_data");

        assertTrue(trap.equals(trap));

        assertFalse(trap.equals(null));

        assertFalse(trap.equals(new Object()));

        AgentEventSNMPTrap otherTrap = new AgentEventSNMPTrap();
        otherTrap.setAgentID(1234567);
        otherTrap.setAgentName("agent_name");
        otherTrap.setEventID(234567);
        otherTrap.setEventType("event_type");
        otherTrap.setEventName("event_name");
        otherTrap.setEventData("event_data");

        Timestamp jts = Timestamp.valueOf("2009-01-02 03:04:05.123456789");

        // Base-class fields are set identically on both traps, so the mismatches below come only
        // from the event and agent fields.
        trap.setType(10);
        trap.setServerDateTime(jts);
        trap.setSeverity("IN");
        trap.setText("text");

        otherTrap.setType(10);
        otherTrap.setServerDateTime(jts);
        otherTrap.setSeverity("IN");
        otherTrap.setText("text");

        assertTrue(trap.equals(otherTrap));
        assertTrue(otherTrap.equals(trap));

        // Different agent ID
        otherTrap.setAgentID(54321);
        assertFalse(trap.equals(otherTrap));
        otherTrap.setAgentID(1234567);

        // Different agent name
        otherTrap.setAgentName("other_agent");
        assertFalse(trap.equals(otherTrap));
        otherTrap.setAgentName("agent_name");

        // Different event ID
        otherTrap.setEventID(765432);
        assertFalse(trap.equals(otherTrap));
        otherTrap.setEventID(234567);

        // Different event type
        otherTrap.setEventType("other_type");
        assertFalse(trap.equals(otherTrap));
        otherTrap.setEventType("event_type");

        // Different event name
        otherTrap.setEventName("other_name");
        assertFalse(trap.equals(otherTrap));
        otherTrap.setEventName("event_name");

        // Different event data
        otherTrap.setEventData("other_data");
        assertFalse(trap.equals(otherTrap));
        otherTrap.setEventData("event_data");

        // With event data restored, all six fields match again, showing that each earlier failure
        // came from the single changed field and not from leftover state.
        assertTrue(trap.equals(otherTrap));

    }

    /**
     * Builds a string of exactly specifiedLength random characters; zero or a negative length
     * gives an empty string because the loop never runs.
     */
    private static String getGarbageStringOfSpecifiedLength(int specifiedLength)
    {
        StringBuffer garbage = new StringBuffer();

        for(int i = 0; i < specifiedLength; ++i)
        {
            garbage.append(getAGarbageCharacter());
        }

        return garbage.toString();
    }

    private static char getAGarbageCharacter()
    {
        // nextInt(62) yields 0 to 61, which is always a valid index into GARBAGE.
        return GARBAGE.charAt(R.nextInt(GARBAGE.length()));
    }
}
