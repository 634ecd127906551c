/*
 * JUnit 3 tests for the delete-job event. They cover equality by GUID and request, the empty
 * default id array, the 1002 action code, the single and array id setters and the action string,
 * with a fresh no-argument instance from setUp.
 */
package com.elratia.enterprise.core.busobj.actions;

import java.util.Arrays;

import junit.framework.TestCase;

public class DeleteJobEventTest extends TestCase {

    private DeleteJobEvent event;
    
    protected void setUp() throws Exception {
        super.setUp();
        event = new DeleteJobEvent();
    }

    protected void tearDown() throws Exception {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject() {
        
        DeleteJobEvent de1 = new DeleteJobEvent("user", "guid", 12345);
        // de2 has another user and a different id array, yet it is expected to equal de1 because
        // neither is compared.
        DeleteJobEvent de2 = new DeleteJobEvent("other_user", "guid", new long[] {234, 345, 456});
        DeleteJobEvent de3 = new DeleteJobEvent("user", "other_guid", 12345);
        
        de1.setActionRequest(44444);
        de2.setActionRequest(44444);
        de3.setActionRequest(44444);
        
        // Null test
        assertFalse(de1.equals(null));
        
        // Class test
        assertFalse(de1.equals(new Object()));
        
        // Same object reference test
        assertTrue(de1.equals(de1));
        
        // Equal object test.
        assertTrue(de1.equals(de2));
        assertTrue(de2.equals(de1));
        
        // Test GUID not equal.
        assertFalse(de1.equals(de3));
        
        //Test action request not equal.
        de3.setGUID(de1.getGUID());
        de3.setActionRequest(33333);
        assertFalse(de1.equals(de3));
    }

    public void testDefaultJobOIDIsNone() {
        // No id was ever set on the setUp instance, so the getter's empty-array fallback is
        // expected.
        assertEquals(0, event.getJobOID().length);
    }

    public void testSetActionCode() {
        event.setActionCode();
        assertEquals(1002, event.getActionCode());
    }

    public void testSetJobOIDLong() {
        event.setJobOID(234);
        long[] ops = event.getJobOID();
        assertEquals(1, ops.length);
        assertEquals(234, ops[0]);
    }

    public void testSetJobOIDLongArray() {
        long[] oids = {234, 345, 456, 567};
        event.setJobOID(oids);
        // The contents are compared with Arrays.equals, since the getter returns an array.
        assertTrue(Arrays.equals(oids, event.getJobOID()));
    }

    public void testGetActionString() {
        assertEquals("DeleteJobEvent", event.getActionString());
    }

}
