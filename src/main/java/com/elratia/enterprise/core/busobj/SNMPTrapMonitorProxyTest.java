/*
 * JUnit 3 tests of the proxy's retention clamping and its history-purge flag, each run against a
 * fresh proxy built in setUp.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class SNMPTrapMonitorProxyTest extends TestCase
{
	private SNMPTrapMonitorProxy proxy;

	protected void setUp() throws Exception
	{
		super.setUp();
		proxy = new SNMPTrapMonitorProxy();
	}

	protected void tearDown() throws Exception
	{
		proxy = null;
		super.tearDown();
	}

	/**
	 * 123 lies inside the allowed range, so it must come back unchanged.
	 */
	public void testSetDaysToRetainHistory()
	{
		int days = 123;

		proxy.setDaysToRetainHistory(days);
		assertEquals(days, proxy.getDaysToRetainHistory());
	}

	/**
	 * -1 takes the negative branch and expects the default of 15, while 100000 exceeds 99999 and
	 * expects the cap.
	 */
	public void testSetDaysToRetainHistoryHandlesLimits()
	{
		int days = -1;

		proxy.setDaysToRetainHistory(days);
		assertEquals(SNMPTrapMonitorProxy.DFT_RETENTION, proxy.getDaysToRetainHistory());

		days = 100000;

		proxy.setDaysToRetainHistory(days);
		assertEquals(SNMPTrapMonitorProxy.MAX_RETENTION, proxy.getDaysToRetainHistory());
	}

	/**
	 * Checks both getter forms after each set, false and then true, so the two forms must agree.
	 */
	public void testSetUseDefaultsForHistoryPurge()
	{
		boolean usedefaults = false;

		proxy.setUseDefaultsForHistoryPurge(usedefaults);
		assertEquals(usedefaults, proxy.getUseDefaultsForHistoryPurge());
		assertEquals(usedefaults, proxy.isUseDefaultsForHistoryPurge());

		usedefaults = true;

		proxy.setUseDefaultsForHistoryPurge(usedefaults);
		assertEquals(usedefaults, proxy.getUseDefaultsForHistoryPurge());
		assertEquals(usedefaults, proxy.isUseDefaultsForHistoryPurge());
	}
}
