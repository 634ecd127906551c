package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class SystemSetupTest extends TestCase {

	/** The purge time is stored as hour * 100 + minute. */
	public void testPurgeTimeSplitsIntoHourAndMinutes() {
		SystemSetup setup = new SystemSetup();
		setup.setTimeToPurge(1430);
		assertEquals(14, setup.getHourToPurge());
		assertEquals(30, setup.getMinutesToPurge());

		// 5 is below 100, so the hour part is 0 and the whole value is minutes.
		setup.setTimeToPurge(5);
		assertEquals(0, setup.getHourToPurge());
		assertEquals(5, setup.getMinutesToPurge());
	}

	/** Without a setting the purge runs at midnight. */
	public void testDefaultPurgeTimeIsMidnight() {
		SystemSetup setup = new SystemSetup();
		// A fresh SystemSetup holds 0, which splits into hour 0 and minute 0.
		assertEquals(0, setup.getHourToPurge());
		assertEquals(0, setup.getMinutesToPurge());
	}
}
