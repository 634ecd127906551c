/*
 * Unit tests for the counter, persistence flag and identifier check of the abstract base class,
 * each run against a fresh anonymous subclass made in setUp.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class AbstractBusinessObjectTest extends TestCase
{
	AbstractBusinessObject obj;

	public AbstractBusinessObjectTest(String name)
	{
		super(name);
	}

	protected void setUp() throws Exception
	{
		super.setUp();
		// The empty anonymous body makes the abstract class instantiable, and its constructor sets
		// the default identifier that the first validateProductIID call passes with.
		obj = new AbstractBusinessObject() {};
	}

	protected void tearDown() throws Exception
	{
		obj = null;
		super.tearDown();
	}

	public void testSetUpdateCounter()
	{
		obj.setUpdateCounter(12345);
		assertEquals(12345, obj.getUpdateCounter());
	}
	
	public void testSetPersistent()
	{
		obj.setPersistent(false);
		assertFalse(obj.isPersistent());
		
		obj.setPersistent(true);
		assertTrue(obj.isPersistent());
	}

	public void testNextUpdateCounter()
	{
		obj.setUpdateCounter(12345);
		assertEquals(12346, obj.nextUpdateCounter());
	}
	
	public void testNextUpdateCounterWraps()
	{
		obj.setUpdateCounter(Integer.MAX_VALUE);
		// At Integer.MAX_VALUE the next counter wraps to 0 rather than overflowing to a negative
		// number.
		assertEquals(0, obj.nextUpdateCounter());
	}
	
	
	public void testValidateProductIID()
	{
		obj.validateProductIID();
		
		obj.setIdentifier(null);
		try
		{
			obj.validateProductIID();
			fail("Should have thrown an IllegalStateException");
		}
		catch(java.lang.IllegalStateException appEx) 
		{ 
			// good
		}
	}
}
