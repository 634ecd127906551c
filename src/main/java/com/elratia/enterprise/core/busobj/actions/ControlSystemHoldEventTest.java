/*
 * JUnit 3 tests for the system hold event. They cover equality, the 106 action code, how the
 * constructor's parameter string sets the held flag, the held setter and the action string. setUp
 * provides a fresh no-argument instance, which some tests replace.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class ControlSystemHoldEventTest extends TestCase {

    private ControlSystemHoldEvent event;
    
    protected void setUp() throws Exception {
        super.setUp();
        event = new ControlSystemHoldEvent();
    }

    protected void tearDown() throws Exception {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject() {
        
        // "::TRUE" splits into three parts with the first two empty, which is enough to reach the
        // TRUE check.
        ControlSystemHoldEvent event1 = new ControlSystemHoldEvent("user", "guid", "::TRUE");
        // event2 differs in user and in the held flag but is expected to equal event1, because
        // neither is compared.
        ControlSystemHoldEvent event2 = new ControlSystemHoldEvent("some_other_user", "guid", "::FALSE");
        ControlSystemHoldEvent event3 = new ControlSystemHoldEvent("user", "some_other_guid", "::TRUE");
        
        event1.setActionRequest(12345);
        event2.setActionRequest(12345);
        event3.setActionRequest(12345);
        
        // Null test
        assertFalse(event1.equals(null));
        
        // Class test
        assertFalse(event1.equals(new Object()));
        
        // Same object reference test
        assertTrue(event1.equals(event1));
        
        // Equal object test.
        assertTrue(event1.equals(event2));
        assertTrue(event2.equals(event1));
        
        // Test GUID not equal.
        assertFalse(event1.equals(event3));
        
        //Test action request not equal.
        event2.setActionRequest(23456);
        assertFalse(event1.equals(event2));
    }

    public void testSetActionCode() {

        event.setActionCode();
        assertEquals(106, event.getActionCode());
    }

    public void testConstructor() {
        event = new ControlSystemHoldEvent("user", "guid", "::TRUE");
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
        assertTrue(event.isHeld());
        
        event = new ControlSystemHoldEvent("user", "guid", "::FALSE");
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
        assertFalse(event.isHeld());
        
        // This string has four parts instead of three, so parsing falls back to not held.
        event = new ControlSystemHoldEvent("user", "guid", "WRONG:NUMBER:OF:PARMS");
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
        assertFalse(event.isHeld());
        
    }

    public void testSetHeld() {
        event.setHeld(false);
        assertFalse(event.isHeld());

        event.setHeld(true);
        assertTrue(event.isHeld());
    }
    
    public void testGetActionString() {

        assertEquals("ControlSystemHoldEvent", event.getActionString());
    }

}
