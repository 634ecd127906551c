/*
 * Unit tests for PrereqEvent's accessors: each test stores one known value through a setter and
 * asserts that the matching getter returns it, so they check storage only. Written in JUnit 3
 * style, with setUp giving every test a fresh event.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import junit.framework.TestCase;

public class PrereqEventTest extends TestCase {

    private PrereqEvent event;

    /**
     * Takes the test name that JUnit 3 uses to pick the test method to run.
     */
    public PrereqEventTest(String name) {
        super(name);
    }


    /**
     * Runs before each test method, so a value set in one test never leaks into another.
     */
    protected void setUp() throws Exception {
        super.setUp();

        event = new PrereqEvent();


    }


    /**
     * Drops the reference after each test so the fixture does not outlive it.
     */
    protected void tearDown() throws Exception {

        event = null;

        super.tearDown();
    }

    public void testSetId() {

        // Uses a nonzero value, so a getter that still returned the default 0 would fail.
        long id = 24245;
        event.setId(id);
        assertEquals(id, event.getId());

    }


    public void testSetType() {

        // Any non-null constant works; a null expected value would match the unset default and
        // prove nothing.
        PrereqEventType type = PrereqEventType.AGENT_EVENT;
        event.setType(type);
        assertEquals(type, event.getType());

    }

    public void testSetTimestamp() {


        // The current time serves only as a realistic long; the assertion compares the exact
        // value.
        long timestamp = System.currentTimeMillis();
        event.setTimestamp(timestamp);
        assertEquals(timestamp, event.getTimestamp());

    }

    public void testSetHistoryOID() {

        long historyOID = 239482349;
        event.setHistoryOID(historyOID);
        assertEquals(historyOID, event.getHistoryOID());

    }

    public void testSetPrereqStatus() {

        PrereqStatusType prereqStatus = PrereqStatusType.COMPLETED;
        event.setPrereqStatus(prereqStatus);
        assertEquals(prereqStatus, event.getPrereqStatus());
    }

    public void testSetEventSource() {

        // SYSTEM is non-null, so this confirms the setter replaced the initial null.
        PrereqEventSource eventSource = PrereqEventSource.SYSTEM;
        event.setEventSource(eventSource);
        assertEquals(eventSource, event.getEventSource());
    }


    public void testSetSendStatusEventType() {

        // Uses a value other than the constructor's NOT_APPLICABLE default, so the check proves
        // the setter changed it.
        SendStatusEventType statusEventType = SendStatusEventType.SEND_OBJECT_EVENT;
        event.setSendStatusEventType(statusEventType);
        assertEquals(statusEventType, event.getSendStatusEventType());

    }

    public void testSetUserEventDepID() {

        long userEventDepID = 293482958;
        event.setUserEventDepID(userEventDepID);
        assertEquals(userEventDepID, event.getUserEventDepID());
    }

    public void testSetUserEventObjectID() {

        long userEventObjectID = 57378582;
        event.setUserEventObjectID(userEventObjectID);
        assertEquals(userEventObjectID, event.getUserEventObjectID());
    }

    public void testSetUserEventAttr() {

        // assertEquals on Strings compares with equals, so an equal String held in a different
        // instance would also pass.
        String userEventAttr = "user_event_attr";
        event.setUserEventAttr(userEventAttr);
        assertEquals(userEventAttr, event.getUserEventAttr());

    }

    public void testSetHistoryAgentID() {

        long historyAgentID = 473829;
        event.setHistoryAgentID(historyAgentID);
        assertEquals(historyAgentID, event.getHistoryAgentID());

    }

    public void testSetHistoryAgentName() {

        String historyAgentName = "historyAgentName";
        event.setHistoryAgentName(historyAgentName);
        assertEquals(historyAgentName, event.getHistoryAgentName());
    }

    public void testSetHistoryJobID() {

        long historyJobID = 2244668;
        event.setHistoryJobID(historyJobID);
        assertEquals(historyJobID, event.getHistoryJobID());
    }

    public void testSetHistoryJobName() {

        String historyJobName = "history_job_name";
        event.setHistoryJobName(historyJobName);
        assertEquals(historyJobName, event.getHistoryJobName());
    }

    public void testSetHistoryMovedFromScheduledDateTime() {

        long historyMovedFromScheduledDateTime = System.currentTimeMillis();
        event.setHistoryMovedFromScheduledDateTime(historyMovedFromScheduledDateTime);
        assertEquals(historyMovedFromScheduledDateTime, event.getHistoryMovedFromScheduledDateTime());
    }

    public void testSetHistoryScheduledTimeUTC() {

        // Subtracts 3600 from the millisecond clock; the offset does not matter because only the
        // round trip is asserted.
        long historyScheduledTimeUTC = (System.currentTimeMillis() - 3600);
        event.setHistoryScheduledTimeUTC(historyScheduledTimeUTC);
        assertEquals(historyScheduledTimeUTC, event.getHistoryScheduledTimeUTC());

    }

}
