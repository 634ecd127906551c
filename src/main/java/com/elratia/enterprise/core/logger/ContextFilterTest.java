/*
 * JUnit 3 tests that give each test a new ContextFilter and check that the values passed to
 * setContextKey and setValue come back unchanged from the matching getters.
 */
package com.elratia.enterprise.core.logger;

import junit.framework.TestCase;

public class ContextFilterTest extends TestCase {

    private ContextFilter filter;

    public ContextFilterTest(String name) {
        super(name);
    }

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // Each test gets its own instance, so a value set in one test cannot carry over into
        // another.
        filter = new ContextFilter();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        filter = null;
        super.tearDown();
    }

    public void testSetContextKey() {
        filter.setContextKey("context_key");
        assertEquals("context_key", filter.getContextKey());
    }

    public void testSetValue() {
        filter.setValue("value");
        assertEquals("value", filter.getValue());
    }

}
