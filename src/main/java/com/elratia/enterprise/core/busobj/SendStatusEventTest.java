/*
 * Unit tests for SendStatusEvent. setUp builds a fresh object event whose timestamp comes from the
 * clock and copies that time into the action request. Each test then checks one part of the event
 * on that instance: equality, action code, a setter and getter pair, toString output, or the
 * action string. Because equality compares only the GUID and the action request, the equality test
 * builds its other events with the same GUID and the same action request value.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import junit.framework.TestCase;

public class SendStatusEventTest extends TestCase {

    private SendStatusEvent event;

    private static final String user = "UserName";
    private static final String guid = "guid";
    private static final long prereqObjectID = 12345;
    private static final long dependencyID = 3456789;
    private static final PrereqEventType prereqEventType = PrereqEventType.AGENT_EVENT;
    private static final PrereqStatusType prereqStatusType = PrereqStatusType.OCCURRED;

    public SendStatusEventTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Passing 0L as the timestamp makes sendObjectEvent stamp the event with
        // System.currentTimeMillis(); the prereq agent id is 0.
        event = SendStatusEvent.sendObjectEvent(user, guid, prereqEventType, prereqObjectID, 0L, PrereqStatusType.OCCURRED, 0L);
        long timeStamp = event.getTimeStamp();
        event.setActionRequest(timeStamp); // needs to be set to make sure the objects that are compared are identical
    }

    @Override
    protected void tearDown() throws Exception {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject() {
        long timeStamp = event.getTimeStamp();

        // equals tests with instanceof first, so both null and a plain Object return false rather
        // than throwing.
        assertFalse(event.equals(null));
        assertFalse(event.equals(new Object()));
        assertTrue(event.equals(event));

        long prereqAgentID = 0L;

        SendStatusEvent sameEvent = SendStatusEvent.sendObjectEvent(user, guid, PrereqEventType.AGENT_EVENT, prereqObjectID, prereqAgentID,
                                                                    PrereqStatusType.OCCURRED, timeStamp);
        sameEvent.setActionRequest(timeStamp);

        // diffEvent differs in user, event type, object id, status and timestamp (+3), but keeps
        // guid and the same action request.
        SendStatusEvent diffEvent = SendStatusEvent.sendObjectEvent("different_user", guid, PrereqEventType.JOB_STATUS_CHANGE, 654321L, prereqAgentID,
                                                                    PrereqStatusType.COMPLETED, timeStamp + 3);
        diffEvent.setActionRequest(timeStamp);

        assertTrue(event.equals(sameEvent));
        assertTrue(sameEvent.equals(event));
        // Still equal: the user, type, object id, status and timestamp that differ are not
        // compared by equals.
        assertTrue(event.equals(diffEvent));

        // Changing guid would make them not equal
        sameEvent.setGUID("differentGUID");
        assertFalse(event.equals(sameEvent));

        // Now set back and change timestamp
        sameEvent.setGUID(event.getGUID());
        sameEvent.setActionRequest(timeStamp + 2);
        assertFalse(event.equals(sameEvent));
    }

    public void testSetActionCode() {
        event.setActionCode();
        // setActionCode stores ActionControl.SEND_STATUS_ACTION; this test pins that constant to
        // 2006.
        assertEquals(2006, event.getActionCode());
    }

    public void testSetSendStatusEventType() {
        // No factory method creates NOT_APPLICABLE, so the setter is the only way to reach it
        // here.
        event.setSendStatusEventType(SendStatusEventType.NOT_APPLICABLE);
        assertEquals(SendStatusEventType.NOT_APPLICABLE, event.getSendStatusEventType());
    }

    public void testSetPrereqEventType() {
        event.setPrereqEventType(PrereqEventType.AGENT_EVENT);
        assertEquals(PrereqEventType.AGENT_EVENT, event.getPrereqEventType());
    }

    public void testSetPrereqStatusType() {
        event.setPrereqStatusType(PrereqStatusType.BLANK);
        assertEquals(PrereqStatusType.BLANK, event.getPrereqStatusType());
    }

    public void testSetTimeStamp() {
        // The setter replaces the time stamped by the factory and accepts any long value.
        event.setTimeStamp(1239042134L);
        assertEquals(1239042134L, event.getTimeStamp());
    }

    public void testSetDependencyID() {
        event.setDependencyID(1234789L);
        assertEquals(1234789L, event.getDependencyID());
    }

    public void testSetPrereqObjectID() {
        event.setPrereqObjectID(345789L);
        assertEquals(345789L, event.getPrereqObjectID());
    }

    public void testToString() {
        // toString ends with the dep and prereq agent ids, 0 here as neither event names an agent.
        assertEquals("Object status OCCURRED for event type AGENT_EVENT was sent by UserName for object id 12345 for dep agent id 0 for prereq agent id 0",
                     event.toString());
        // Rebuilds the event as a prereq event with timestamp 0 and both agent ids 0; the factory
        // sets prereqObjectID to 0, and that value is not printed in this branch of toString.
        event = SendStatusEvent.sendPrereqEvent(user, guid, prereqEventType, prereqStatusType, dependencyID, 0L, 0L, 0L);
        // eventData is null, so toString adds no " event data:" suffix and the text ends at the
        // prereq agent id.
        assertEquals("Prerequisite status OCCURRED for event type AGENT_EVENT was sent by UserName for dependency id 3456789 for dep agent id 0 for prereq agent id 0",
                     event.toString());
    }

    public void testGetActionString() {
        assertEquals("SendStatusEvent", event.getActionString());
    }

    public void testGetEventData() {
        // The setter stores the string unchanged, so any value read back should be identical.
        String eventData = "kljqwerjlkaojihasdlnkjnlqwerlkasdfljkqwrelkjasdf";
        event.setEventData(eventData);
        assertEquals(eventData, event.getEventData());
    }

    public void testGetDepJobID() {
        event.setDepJobID(293824984L);
        assertEquals(293824984L, event.getDepJobID());
    }
}
