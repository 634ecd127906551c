/*
 * JUnit 3 tests of how JobDateObjectsType constants map to and from their stored integer codes.
 * Codes 0 and 1 are pinned to fixed constants, and an unmapped code must be rejected with
 * IllegalStateException.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class JobDateObjectsTypeTest extends TestCase {

	/** Every constant reads back from its stored code, so no two share one. */
	public void testEveryCodeRoundTrips() {
		for (JobDateObjectsType value : JobDateObjectsType.values()) {
			assertSame(value, JobDateObjectsType.persistanceCodeToEnum(value.persistanceCode()));
		}
	}

	public void testStoredCodes() {
		// Pins the stored values, so changing the code of either constant fails here.
		assertEquals(JobDateObjectsType.RUN_DATE_OBJECTS, JobDateObjectsType.persistanceCodeToEnum(Integer.valueOf(0)));
		assertEquals(JobDateObjectsType.OMIT_DATE_OBJECTS, JobDateObjectsType.persistanceCodeToEnum(Integer.valueOf(1)));
	}

	public void testUnknownCodeThrows() {
		try {
			// The test expects 2 to have no constant; reaching fail means it was accepted.
			JobDateObjectsType.persistanceCodeToEnum(Integer.valueOf(2));
			fail("unknown code accepted");
		} catch (IllegalStateException e) {
			// expected
		}
	}
}
