/*
 * JUnit 3 tests for AgentCommandReply. setUp creates a fresh default reply before every test
 * method and tearDown clears it, so the setter tests cannot see each other's values. The
 * constructor tests build their own replies to check the flag, exception and text that each
 * constructor sets.
 */
package com.elratia.enterprise.core.cmdlineobj;

import java.io.Serializable;

import junit.framework.TestCase;

public class AgentCommandReplyTest extends TestCase {

    AgentCommandReply acr = null;

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        acr = new AgentCommandReply();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        acr = null;
        super.tearDown();
    }

    /**
     * The single-argument constructor must copy the message "Test exception" into the reply text
     * and mark the reply as failed.
     */
    public void testConstructorWithException() {
        Exception e = new Exception("Test exception");
        
        AgentCommandReply reply = new AgentCommandReply(e);
        
        assertEquals(e, reply.getException());
        assertTrue(reply.isFailed());
        assertEquals("Test exception", reply.getReplyText());
    }
    
    /**
     * Explicit text must win over the exception's own message.
     */
    public void testConstructorWithExceptionAndText() {
        Exception e = new Exception("Test exception");
        
        AgentCommandReply reply = new AgentCommandReply(e, "Some other text");
        
        assertEquals(e, reply.getException());
        assertTrue(reply.isFailed());
        assertEquals("Some other text", reply.getReplyText());
    }

    /**
     * Covers both branches: false leaves the exception null, and true must yield a non-null
     * generated exception together with the given text.
     */
    public void testConstructorWithBooleanAndText() {
        // If true, we should get an exception...
        AgentCommandReply reply = new AgentCommandReply(false, "Some text");
        assertFalse(reply.isFailed());
        assertEquals("Some text", reply.getReplyText());
        assertNull(reply.getException());
        
        AgentCommandReply reply1 = new AgentCommandReply(true, "More text");
        assertTrue(reply1.isFailed());
        assertEquals("More text", reply1.getReplyText());
        assertNotNull(reply1.getException());
    }
    
    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentCommandReply.getFailed()'
     */
    public void testGetFailed() {
        // Sets the flag both ways, so a getter that returned a constant would fail one of the two
        // assertions.
        acr.setFailed(true);
        assertTrue(acr.getFailed());
        
        acr.setFailed(false);
        assertFalse(acr.getFailed());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentCommandReply.getException()'
     */
    public void testGetException() {
        // Throwable does not override equals, so this asserts that the very same instance comes
        // back.
        Throwable e = new Throwable();
        acr.setException(e);
        assertEquals(e, acr.getException());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentCommandReply.getReplyText()'
     */
    public void testGetReplyText() {
        String s = "This is reply text."; 
        acr.setReplyText(s);
        assertEquals(s, acr.getReplyText());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentCommandReply.getReturnObject()'
     */
    public void testGetReturnObject() {
        // ReturnObject inherits Object.equals, so the assertion checks identity of the stored
        // object.
        ReturnObject object = new ReturnObject();
        acr.setReturnObject(object);
        assertEquals(object, acr.getReturnObject());
    }

    /**
     * Minimal type that satisfies setReturnObject's Serializable parameter.
     */
    private class ReturnObject implements Serializable {
    }
}
