/*
 * Checks that each JobEndedReasonCode constant has its own stored code that reads back to the same
 * constant, that some known codes map as expected, and that an unknown code throws
 * IllegalStateException.
 */
package com.elratia.enterprise.core.busobj;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class JobEndedReasonCodeTest extends TestCase {

	/** Every constant has its own code and reads back from it. */
	public void testEveryCodeRoundTrips() {
		Set<String> codes = new HashSet<String>();
		for (JobEndedReasonCode code : JobEndedReasonCode.values()) {
			// Set.add returns false on a repeat, which catches two constants sharing a code.
			assertTrue("duplicate code " + code.persistanceCode(), codes.add(code.persistanceCode()));
			assertSame(code, JobEndedReasonCode.persistanceCodeToEnum(code.persistanceCode()));
		}
	}

	public void testStoredCodes() {
		// An empty stored string maps to NO_REASON_CODE, not to an error.
		assertEquals(JobEndedReasonCode.NO_REASON_CODE, JobEndedReasonCode.persistanceCodeToEnum(""));
		assertEquals(JobEndedReasonCode.ENDED_MANUALLY, JobEndedReasonCode.persistanceCodeToEnum("E"));
		assertEquals(JobEndedReasonCode.COMMAND_NOT_FOUND, JobEndedReasonCode.persistanceCodeToEnum("Y"));
	}

	public void testUnknownCodeThrows() {
		try {
			JobEndedReasonCode.persistanceCodeToEnum("F");
			fail("unknown code accepted");
		} catch (IllegalStateException e) {
			// expected
		}
	}
}
