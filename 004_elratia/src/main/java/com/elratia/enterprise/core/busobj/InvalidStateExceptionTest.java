package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class InvalidStateExceptionTest extends TestCase {

	/** The message is what callers show of the refused action. */
	public void testKeepsMessage() {
		assertEquals("job is not held", new InvalidStateException("job is not held").getMessage());
	}
}
