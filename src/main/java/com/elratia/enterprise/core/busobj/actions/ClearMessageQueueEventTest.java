/*
 * JUnit 3 tests for the clear-message-queue event. They check equality, the 99 action code, the
 * user and GUID stored by the constructor, and the action string, and setUp gives each test a
 * fresh no-argument instance.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class ClearMessageQueueEventTest extends TestCase {

    private ClearMessageQueueEvent event;
    
    protected void setUp() throws Exception {
        super.setUp();
        event = new ClearMessageQueueEvent();
    }

    protected void tearDown() throws Exception {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject() {
        
        // This test sits in the same package, which is what lets it call the package-private
        // constructor.
        ClearMessageQueueEvent event1 = new ClearMessageQueueEvent("user", "guid");
        // event2 has a different user yet is expected to equal event1, which confirms that the
        // user is not compared.
        ClearMessageQueueEvent event2 = new ClearMessageQueueEvent("some_other_user", "guid");
        ClearMessageQueueEvent event3 = new ClearMessageQueueEvent("user", "some_other_guid");
        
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
        event2.setActionRequest(34567);
        assertFalse(event1.equals(event2));
    }

    public void testSetActionCode() {

        event.setActionCode();
        assertEquals(99, event.getActionCode());
    }

    public void testConstructor() {
        ClearMessageQueueEvent event = new ClearMessageQueueEvent("user", "guid");
        assertEquals("user", event.getUser());
        // The constructor arguments read back unchanged through the inherited getters.
        assertEquals("guid", event.getGUID());
    }
    
    public void testGetActionString() {
        assertEquals("ClearMessageQueueEvent", event.getActionString());
    }
}
