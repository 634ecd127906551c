/*
 * Tests the conversion from stored integer codes to WindowStartOption constants: codes 0 and 1
 * give the two known options, code 2 is rejected, and every constant round-trips through its own
 * code.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class WindowStartOptionTest extends TestCase {

	public void testPersistanceCodeToEnum() {
		assertEquals(WindowStartOption.DO_NOTHING, WindowStartOption.persistanceCodeToEnum(0));
		assertEquals(WindowStartOption.CHECK_PREREQS, WindowStartOption.persistanceCodeToEnum(1));
		try {
			WindowStartOption.persistanceCodeToEnum(2);
			fail("persistanceCodeToEnum accepted invalid value");
		} catch (IllegalStateException e) {
			// expected
		}
	}

	public void testEveryCodeRoundTrips() {
		for (WindowStartOption option : WindowStartOption.values()) {
			// assertSame requires the identical constant, not merely an equal one.
			assertSame(option, WindowStartOption.persistanceCodeToEnum(option.persistanceCode().intValue()));
		}
	}
}
