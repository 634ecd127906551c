/*
 * JUnit 3 tests of how MissedJobAction constants map to and from their stored integer codes. Code
 * 0 is MANAGE, code 8 is COMPLETE, and code 9 must be rejected with IllegalStateException.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class MissedJobActionTest extends TestCase {

	/** Every constant reads back from its stored code, so no two share one. */
	public void testEveryCodeRoundTrips() {
		for (MissedJobAction value : MissedJobAction.values()) {
			assertSame(value, MissedJobAction.persistanceCodeToEnum(value.persistanceCode()));
		}
	}

	public void testStoredCodes() {
		// Pins the lowest and highest tested codes, so changing either one fails here.
		assertEquals(MissedJobAction.MANAGE, MissedJobAction.persistanceCodeToEnum(Integer.valueOf(0)));
		assertEquals(MissedJobAction.COMPLETE, MissedJobAction.persistanceCodeToEnum(Integer.valueOf(8)));
	}

	public void testUnknownCodeThrows() {
		try {
			// The test expects 9 to have no constant; reaching fail means it was accepted.
			MissedJobAction.persistanceCodeToEnum(Integer.valueOf(9));
			fail("unknown code accepted");
		} catch (IllegalStateException e) {
			// expected
		}
	}
}
