/*
 * Unit tests for SimpleProxy, each run on a fresh instance from setUp. They check the ID, name and
 * description round trips, that a second setID throws IllegalStateException, that clone returns a
 * distinct object of the same class, and the toString format.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class SimpleProxyTest extends TestCase {

    SimpleProxy prox;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        prox = new SimpleProxy();
    }

    @Override
    protected void tearDown() throws Exception {
        prox = null;
        super.tearDown();
    }

    public void testGetID() {
        prox.setID(12345L);
        assertEquals(12345L, prox.getID());
    }

    public void testCannotChangeIDOnceSet() {
        prox.setID(12345L);
        try {
            // A second setID with a different value must throw; reaching fail() means the change
            // was allowed.
            prox.setID(54321L);
            fail("Allowed change to ID");
        } catch (IllegalStateException expected) {}
    }

    public void testGetName() {
        prox.setName("some_name");
        assertEquals("some_name", prox.getName());
    }

    public void testGetDescription() {
        prox.setDescription("Some Description");
        assertEquals("Some Description", prox.getDescription());
    }

    public void testClone() {
        prox.setName("aName");
        prox.setDescription("aDescription");
        prox.setID(12345L);
        SimpleProxy clone = (SimpleProxy) prox.clone();

        assertTrue(clone.getClass().equals(prox.getClass()));
        // Only the class and identity are checked; the clone's name, description and ID are not
        // compared.
        assertFalse(clone == prox);
    }

    public void testToString() {
        prox.setName("aName");
        prox.setDescription("aDescription");
        prox.setID(12345L);

        assertEquals("name=aName, desc=aDescription, id=12345", prox.toString());
    }
}
