package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class InvalidStateExceptionTest extends TestCase {

	/** Callers must declare or handle it, and it carries only its message. */
	public void testCheckedWithMessageOnly() {
		assertFalse(RuntimeException.class.isAssignableFrom(InvalidStateException.class));
		InvalidStateException e = new InvalidStateException("job is not held");
		assertEquals("job is not held", e.getMessage());
		assertNull(e.getCause());
	}
}
