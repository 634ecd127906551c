/*
 * Tests JobQueueControlEvent despite the file's name. It covers equality by GUID and action
 * request, the ControlAgentQueueEvent action string, single versus array queue ids, the hold flag,
 * and the parsing of a colon-separated parameter string given to the four-argument constructor.
 * setUp supplies a fresh no-argument instance, which testParseParms replaces.
 */
package com.elratia.enterprise.core.busobj.actions;

import java.util.Arrays;

import junit.framework.TestCase;

public class ControlAgentQueueEventTest extends TestCase {

    private JobQueueControlEvent event;
    
    protected void setUp() throws Exception {
        super.setUp();
        
        event = new JobQueueControlEvent();
    }

    protected void tearDown() throws Exception {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject() {
        
        JobQueueControlEvent cae = new JobQueueControlEvent();
        // The no-argument instance gets its GUID and request through setters instead of a
        // constructor.
        cae.setGUID("guid");
        cae.setActionRequest(1234567);

        JobQueueControlEvent same = new JobQueueControlEvent();
        same.setGUID("guid");
        same.setActionRequest(1234567);
        
        JobQueueControlEvent different = new JobQueueControlEvent();
        different.setGUID("different_guid");
        different.setActionRequest(7654321);

        assertFalse(cae.equals(null));
        assertFalse(cae.equals(new Object()));
        
        assertTrue(cae.equals(same));
        assertTrue(same.equals(cae));
        
        // At first both fields of different differ from cae. The next two steps make one field
        // match at a time, which shows that each field is required.
        assertFalse(cae.equals(different));
        
        different.setGUID(cae.getGUID());
        assertFalse(cae.equals(different));

        different.setActionRequest(cae.getActionRequest());
        different.setGUID("different_guid");
        assertFalse(cae.equals(different));
    }

    public void testGetActionString() {
        
        assertEquals("ControlAgentQueueEvent", event.getActionString());
    }

    public void testGetJobQueueIDs() {
        // A single queue id is expected to read back as a one-element array.
        event.setJobQueueID(123456);
        
        long[] actual = event.getJobQueueIDs();
        assertEquals(1, actual.length);
        assertEquals(123456, actual[0]);

        long[] expected = {234, 567, 890};
        event.setJobQueueIDs(expected);
        actual = event.getJobQueueIDs();
        assertEquals(3, actual.length);
        // Arrays.equals compares contents, because a long[] has no value-based equals.
        assertTrue(Arrays.equals(actual, expected));
    }

    public void testIsHold() {
        event.setHold(false);
        assertFalse(event.isHold());

        event.setHold(true);
        assertTrue(event.isHold());
    }

    public void testParseParms() {
        
        // A three-part string ending in TRUE is expected to set hold.
        event = new JobQueueControlEvent("user", "guid", new long[]{123}, "PARMS:HOLD:TRUE");
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
        assertTrue(Arrays.equals(new long[]{123}, event.getJobQueueIDs()));
        assertTrue(event.isHold());
        
        event = new JobQueueControlEvent("userx", "guidx", new long[]{123, 456, 789}, "PARMS:HOLD:FALSE");
        assertEquals("userx", event.getUser());
        assertEquals("guidx", event.getGUID());
        assertTrue(Arrays.equals(new long[]{123, 456, 789}, event.getJobQueueIDs()));
        assertFalse(event.isHold());
        
        // A two-part string is expected to leave hold false.
        event = new JobQueueControlEvent("user", "guid", new long[]{456, 789}, "BAD:PARMS");
        assertFalse(event.isHold());
    }

    
}
