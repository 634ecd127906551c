/*
 * Tests CollectedExceptions, with setUp building a fresh empty collection before each test so that
 * entries added in one test never carry into another. The cases check that adding an exception
 * makes isEmpty false, that setExceptions keeps the order of the given list, and how toString
 * joins the entries.
 */
package com.elratia.enterprise.core.busobj;

import java.util.ArrayList;

import junit.framework.TestCase;

public class CollectedExceptionsTest extends TestCase {

    private CollectedExceptions coll;
    
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		coll = new CollectedExceptions();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		coll = null;
		super.tearDown();
	}

	public void testAdd(){
	    assertTrue(coll.isEmpty());
	    Exception e = new Exception("something");
	    coll.add(e);
	    assertFalse(coll.isEmpty());
	}
	
	public void testSetExceptions(){
	    Exception e1 = new Exception("1");
        Exception e2 = new Exception("2");
        Exception e3 = new Exception("3");
        
        ArrayList<Exception> exceptions = new ArrayList<Exception>();
        exceptions.add(e1);
        exceptions.add(e2);
        exceptions.add(e3);
        
        coll.setExceptions(exceptions);
        
        ArrayList<Exception> result = coll.getExceptions();
        assertEquals(3, result.size());
        assertEquals(e1, result.get(0));
        assertEquals(e2, result.get(1));
        assertEquals(e3, result.get(2));
        
	}
	
	public void testToString(){
	    Exception e1 = new Exception("1");
        Exception e2 = new Exception("2");
        coll.add(e1);
        coll.add(e2);
        
	    // Each entry is preceded by a newline, so the text starts with one and has none at the
	    // end; Exception.toString gives the class name, a colon and the message.
	    String expected = "\njava.lang.Exception: 1\njava.lang.Exception: 2";
	    assertEquals(expected, coll.toString());
	}

}
