/*
 * Checks with JUnit 3 that four SubmitFailedException constructors keep the message, cause and
 * reason they are given, and that the reason is OTHER when none is passed. setUp builds a fresh
 * Throwable before each test method, and tearDown clears it and the exception, so no test sees
 * objects left by another.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.enterprise.core.dm.SubmitFailedException.Reason;

import junit.framework.TestCase;

public class SubmitFailedExceptionTest extends TestCase {

    SubmitFailedException sfe;

    Throwable t;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        t = new Throwable();
    }

    @Override
    protected void tearDown() throws Exception {
        t = null;
        sfe = null;
        super.tearDown();
    }

    /**
     * Test method for
     * {@link com.elratia.enterprise.core.dm.SubmitFailedException#SubmitFailedException(java.lang.String)}.
     */
    public void testSubmitFailedExceptionString() {
        // No reason is passed here, so the field keeps its initial value OTHER, which the next
        // assertion checks.
        sfe = new SubmitFailedException("message");
        assertEquals("message", sfe.getMessage());
        assertEquals(Reason.OTHER, sfe.getReason());
    }

    /**
     * Test method for
     * {@link com.elratia.enterprise.core.dm.SubmitFailedException#SubmitFailedException(java.lang.String, java.lang.Throwable)}.
     */
    public void testSubmitFailedExceptionStringThrowable() {
        sfe = new SubmitFailedException("message", t);
        assertEquals("message", sfe.getMessage());
        // The cause matches because the two-argument constructor hands it to initCause after
        // setting the message.
        assertEquals(t, sfe.getCause());
        assertEquals(Reason.OTHER, sfe.getReason());
    }

    /**
     * Test method for
     * {@link com.elratia.enterprise.core.dm.SubmitFailedException#SubmitFailedException(java.lang.String, Reason)}.
     */
    public void testSubmitFailedExceptionStringReason() {
        sfe = new SubmitFailedException("message", Reason.AGENT_BUSY);
        assertEquals("message", sfe.getMessage());
        assertEquals(Reason.AGENT_BUSY, sfe.getReason());
    }

    /**
     * Test method for
     * {@link com.elratia.enterprise.core.dm.SubmitFailedException#SubmitFailedException(java.lang.String, java.lang.Throwable, Reason)}.
     */
    public void testSubmitFailedExceptionStringThrowableReason() {
        // This constructor first delegates to the message-and-cause constructor and then
        // overwrites the reason. That is why both the cause and AGENT_OFFLINE are asserted.
        sfe = new SubmitFailedException("message", t, Reason.AGENT_OFFLINE);
        assertEquals("message", sfe.getMessage());
        assertEquals(t, sfe.getCause());
        assertEquals(Reason.AGENT_OFFLINE, sfe.getReason());
    }

}
