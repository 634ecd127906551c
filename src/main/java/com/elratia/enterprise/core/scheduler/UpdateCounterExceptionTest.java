/*
 * Tests UpdateCounterException: message and cause passing through both constructors, and the two
 * counter setter/getter pairs. setUp makes a fresh message-only instance before each test, and
 * tearDown drops it.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class UpdateCounterExceptionTest extends TestCase
{

	UpdateCounterException uce;

	/**
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
		uce = new UpdateCounterException("message");
	}

	/**
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		uce = null;
		super.tearDown();
	}

	/*
	 * Test for void UpdateCounterException(String)
	 */
	public void testUpdateCounterExceptionString()
	{
		assertEquals("message", uce.getMessage());
	}

	/*
	 * Test for void UpdateCounterException(String, Throwable)
	 */
	public void testUpdateCounterExceptionStringThrowable()
	{
		Throwable t = new Throwable();
		// The fixture is replaced here because only the two-argument constructor records a cause.
		uce = new UpdateCounterException("message", t);
		assertEquals("message", uce.getMessage());
		assertEquals(t, uce.getCause());
	}

	/*
	 * Test for void setUpdateCounterExpected(int)
	 */
	public void testSetUpdateCounterExpected()
	{
		// Neither constructor sets the counters, so they start at the int default of zero and take
		// values only through these setters.
		uce.setUpdateCounterExpected(1234);
		assertEquals(1234, uce.getUpdateCounterExpected());
	}

	/*
	 * Test for void setUpdateCounterFound(int)
	 */
	public void testSetUpdateCounterFound()
	{
		uce.setUpdateCounterFound(2345);
		assertEquals(2345, uce.getUpdateCounterFound());
	}

}
