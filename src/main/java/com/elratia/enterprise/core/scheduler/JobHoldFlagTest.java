/*
 * JUnit 3 tests of how JobHoldFlag constants map to and from their stored integer codes. Code 0 is
 * NOT_HELD, code 3 is HELD_UNTIL, and code 4 must be rejected with IllegalStateException.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class JobHoldFlagTest extends TestCase {

	/** Every constant reads back from its stored code, so no two share one. */
	public void testEveryCodeRoundTrips() {
		for (JobHoldFlag value : JobHoldFlag.values()) {
			assertSame(value, JobHoldFlag.persistanceCodeToEnum(value.persistanceCode()));
		}
	}

	public void testStoredCodes() {
		// Pins both stored values, so changing the code of either constant fails here.
		assertEquals(JobHoldFlag.NOT_HELD, JobHoldFlag.persistanceCodeToEnum(Integer.valueOf(0)));
		assertEquals(JobHoldFlag.HELD_UNTIL, JobHoldFlag.persistanceCodeToEnum(Integer.valueOf(3)));
	}

	public void testUnknownCodeThrows() {
		try {
			// The test expects 4 to have no constant; reaching fail means it was accepted.
			JobHoldFlag.persistanceCodeToEnum(Integer.valueOf(4));
			fail("unknown code accepted");
		} catch (IllegalStateException e) {
			// expected
		}
	}
}
