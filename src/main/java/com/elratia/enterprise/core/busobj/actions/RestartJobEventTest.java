/*
 * JUnit 3 tests for RestartJobEvent. Each test starts from a fresh no-argument event built in
 * setUp. The tests cover equality, action code 1003, the full constructor's fields, the plain
 * setters and the action string.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import junit.framework.TestCase;

public class RestartJobEventTest extends TestCase
{
    private RestartJobEvent event;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        event = new RestartJobEvent();
    }

    @Override
    protected void tearDown() throws Exception
    {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject()
    {
        long _targetID = 23456;
        ScheduleInfo.TargetType _targetType = ScheduleInfo.TargetType.AGENT;
        RestartJobEvent eq1 = new RestartJobEvent("user", "guid", 12345, _targetID, _targetType, 345, false, false, false, 50, "");
        // eq2 differs from eq1 in user, job history OID, target ID and start sequence, yet must
        // still equal eq1, since equals reads GUID and action request alone.
        RestartJobEvent eq2 = new RestartJobEvent("different_user", "guid", 54321, 65432, _targetType, 543, false, false, false, 50, "");
        RestartJobEvent notEq1 = new RestartJobEvent("user", "different_guid", 12345, _targetID, _targetType, 345, false, false, false, 50, "");

        // All three get the same action request, so the GUID is the only thing that separates eq1
        // from notEq1.
        eq1.setActionRequest(44444);
        eq2.setActionRequest(44444);
        notEq1.setActionRequest(44444);

        assertFalse(eq1.equals(null));
        assertFalse(eq1.equals(new Object()));
        assertTrue(eq1.equals(eq1));
        assertTrue(eq1.equals(eq2));
        assertTrue(eq2.equals(eq1));
        assertFalse(eq1.equals(notEq1));

        // With the GUIDs still matching, changing only the action request from 44444 to 33333
        // breaks equality.
        eq2.setActionRequest(33333);
        assertFalse(eq1.equals(eq2));
    }

    public void testSetActionCode()
    {
        // The code is stored by calling setActionCode(), and the assert reads it back through the
        // inherited getActionCode.
        event.setActionCode();
        assertEquals(1003, event.getActionCode());
    }

    public void testConstructor()
    {
        long _targetID = 23456;
        ScheduleInfo.TargetType _targetType = ScheduleInfo.TargetType.AGENT_GROUP;
        // The flags here are doReactive true, ignoreJobMonitors true and ignoreJobConditions
        // false, and the asserts below read each one back before flipping it.
        event = new RestartJobEvent("user", "guid", 12345, _targetID, _targetType, 345, true, true, false, 50, "");
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
        assertEquals(12345, event.getJobHistoryOID());
        assertEquals(_targetID, event.getTargetID());
        assertEquals(_targetType, event.getTargetType());
        assertEquals(345, event.getStartAtCommandSequence());
        assertTrue(event.isDoReactive());
        event.setDoReactive(false);
        assertFalse(event.isDoReactive());

        assertTrue(event.isIgnoreJobMonitors());
        event.setIgnoreJobMonitors(false);
        assertFalse(event.isIgnoreJobMonitors());
        // ignoreJobConditions was already false from the constructor, so this assert only confirms
        // that the setter keeps it false.
        event.setIgnoreJobConditions(false);
        assertFalse(event.isIgnoreJobConditions());
    }

    public void testSetJobHistoryOID()
    {
        event.setJobHistoryOID(123456);
        assertEquals(123456, event.getJobHistoryOID());
    }

    public void testSetTargetID()
    {
        event.setTargetID(3456);
        assertEquals(3456, event.getTargetID());
    }

    public void testSetStartAtCommandSequence()
    {
        event.setStartAtCommandSequence(456);
        assertEquals(456, event.getStartAtCommandSequence());
    }

    public void testGetActionString()
    {
        assertEquals("RestartJobEvent", event.getActionString());
    }
}
