/*
 * JUnit 3 tests that EndJobException returns the message it was built with and hands back the
 * exact root exception given to it.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class EndJobExceptionTest extends TestCase {
	private EndJobException ex;

	protected void setUp() throws Exception {
		super.setUp();
		ex = new EndJobException("message");
	}

	protected void tearDown() throws Exception {
	ex = null;
		super.tearDown();
	}

	public void testEndJobException() {
		assertEquals("message", ex.getMessage());
	}

	public void testEndJobExceptionWithRootException() {
		Exception e = new Exception("root message");
		// Replaces the instance from setUp, which had no root exception.
		ex = new EndJobException("message", e);
		assertEquals(e, ex.getRootException());
		assertEquals("root message", ex.getRootException().getMessage());
	}

}
