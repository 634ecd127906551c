package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class PrereqEventSourceTest extends TestCase {

	/** A zero code is read as SYSTEM, so SYSTEM must keep code 0. */
	public void testPersistanceCodes() {
		assertEquals(Integer.valueOf(0), PrereqEventSource.SYSTEM.persistanceCode());
		assertEquals(PrereqEventSource.SYSTEM, PrereqEventSource.persistanceCodeToEnum(0));
		assertEquals(PrereqEventSource.USER, PrereqEventSource.persistanceCodeToEnum(1));
	}

	public void testUnknownCodeThrows() {
		try {
			// 2 is taken to be unassigned; a third constant with code 2 needs another value here.
			PrereqEventSource.persistanceCodeToEnum(2);
			fail("unknown code accepted");
		} catch (IllegalStateException e) {
			// expected
		}
	}
}
