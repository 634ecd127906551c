/*
 * JUnit 3 tests for ScheduleLogEntry, each starting from a new default-constructed entry. They
 * check the toString layout with and without a message, the three-key constructor, the id and
 * timestamp accessors, and that getMessageText matches RosettaMsg.getMsgText called with null
 * variables.
 */
package com.elratia.enterprise.core.logger;

import com.elratia.enterprise.core.RosettaMsg;

import junit.framework.TestCase;

public class ScheduleLogEntryTest extends TestCase {

    private ScheduleLogEntry entry;
    private static final RosettaMsg MSG = RosettaMsg.AGENT_CONNECTED;

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        entry = new ScheduleLogEntry();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        entry = null;
        super.tearDown();
    }

    public void testToString() {
        entry.setId(1234l);
        // The timestamp is overwritten because the default constructor sets it to the current
        // time, which a fixed expected string could not match.
        entry.setTimestampUTC(12345678l);
        assertEquals("Id->1234 TimestampUTC->12345678 Msg-><null>", entry.toString());
        entry.setMessage(RosettaMsg.AGENT_CONNECTED);
        // The message part of the output is the constant's toString, here its name
        // AGENT_CONNECTED.
        assertEquals("Id->1234 TimestampUTC->12345678 Msg->AGENT_CONNECTED", entry.toString());
    }

    public void testConstructorMessageLongLongLong() {
        entry = new ScheduleLogEntry(MSG, 1234l, 5678l, 91011l);
        assertEquals(1234l, entry.getAgentID());
        assertEquals(5678l, entry.getJobID());
        assertEquals(91011l, entry.getJobHistoryID());
    }

    public void testSetId() {
        entry.setId(1234);
        assertEquals(1234, entry.getId());
    }
    public void testSetTimestampUTC() {
        entry.setTimestampUTC(12345678l);
        assertEquals(12345678l, entry.getTimestampUTC());
    }
    
    public void testSetMessageText() {
        entry.setMessage(MSG);
        // A default entry has no variables, so null is the matching argument.
        assertEquals(RosettaMsg.getMsgText(MSG, null), entry.getMessageText());
    }    
}
