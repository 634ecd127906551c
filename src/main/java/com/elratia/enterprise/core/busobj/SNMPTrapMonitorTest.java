/*
 * JUnit 3 tests for SNMPTrapMonitor's accessors, including the id it inherits, each run against a
 * fresh monitor built in setUp.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.filter.DataFilter;

import junit.framework.TestCase;

public class SNMPTrapMonitorTest extends TestCase
{
	private SNMPTrapMonitor mon;

	protected void setUp() throws Exception
	{
		super.setUp();
		mon = new SNMPTrapMonitor();
	}

	protected void tearDown() throws Exception
	{
		mon = null;
		super.tearDown();
	}

	public void testIsSendEmail()
	{
		mon.setSendEmail(true);
		assertTrue(mon.isSendEmail());

		mon.setSendEmail(false);
		assertFalse(mon.isSendEmail());
	}

	/**
	 * The same instance is set and read back, so equals holds through identity.
	 */
	public void testGetDataFilter()
	{
		DataFilter filter = new DataFilter();
		mon.setDataFilter(filter);
		assertEquals(filter, mon.getDataFilter());
	}

	/**
	 * setID and getID come from SNMPTrapMonitorProxy, so this test reaches the inherited field
	 * through the subclass.
	 */
	public void testGetID()
	{
		long id = 12345L;
		mon.setID(id);
		assertEquals(id, mon.getID());
	}

	public void testGetNotificationListID()
	{
		long id = 54321L;
		mon.setNotificationListID(id);
		assertEquals(id, mon.getNotificationListID());
	}

	/**
	 * Sets false and then true and checks isDisabled and getDisabled each time, so both must
	 * return the stored flag.
	 */
	public void testSetDisabled()
	{
		mon.setDisabled(false);
		assertFalse(mon.isDisabled());
		assertFalse(mon.getDisabled());
		mon.setDisabled(true);
		assertTrue(mon.isDisabled());
		assertTrue(mon.getDisabled());
	}

	public void testSetFromTime()
	{
		int from = 12345;
		mon.setFromTime(from);
		assertEquals(from, mon.getFromTime());
	}

	public void testSetToTime()
	{
		int to = 23456;
		mon.setToTime(to);
		assertEquals(to, mon.getToTime());
	}
}
