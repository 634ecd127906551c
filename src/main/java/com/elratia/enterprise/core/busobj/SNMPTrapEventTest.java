/*
 * JUnit 3 tests that each check one value comes back through its getter. Six tests build an event
 * with the full constructor and check one field each, and the rest check setter and getter pairs.
 * setUp gives every test a fresh default event, which the constructor tests replace with their
 * own.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class SNMPTrapEventTest extends TestCase
{
	private SNMPTrapEvent event;

	/**
	 * Runs before each test, so the setter tests start from a no-arg event with default fields.
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
		event = new SNMPTrapEvent();
	}

	protected void tearDown() throws Exception
	{
		event = null;
		super.tearDown();
	}

	public void testConstructorSetsID()
	{
		long id = 12345L;
		String ip = "1.2.3.4";
		// The int literal widens to long, so assertEquals compares two long values with
		// getTimeDetected.
		long time = 409409;
		char status = SNMPTrapEvent.STATUS_EVENT_OCCURRED;
		// Not one of the ERROR_ constants, which shows that the constructor stores any int as the
		// error code.
		int errorcode = 23456;
		String data = "event data";

		event = new SNMPTrapEvent(id, ip, time, status, errorcode, data);
		assertEquals(id, event.getID());
	}

	public void testConstructorSetsSourceIPAddress()
	{
		long id = 12345L;
		String ip = "1.2.3.4";
		long time = 409409;
		char status = SNMPTrapEvent.STATUS_EVENT_OCCURRED;
		int errorcode = 23456;
		String data = "event data";

		event = new SNMPTrapEvent(id, ip, time, status, errorcode, data);
		assertEquals(ip, event.getSourceIPAddress());
	}

	public void testConstructorSetsTimeDetected()
	{
		long id = 12345L;
		String ip = "1.2.3.4";
		long time = 409409;
		char status = SNMPTrapEvent.STATUS_EVENT_OCCURRED;
		int errorcode = 23456;
		String data = "event data";

		event = new SNMPTrapEvent(id, ip, time, status, errorcode, data);
		assertEquals(time, event.getTimeDetected());
	}

	/**
	 * Checks both status constants so that a status stuck at the initial space would fail on the
	 * first assert.
	 */
	public void testConstructorSetsStatus()
	{
		long id = 12345L;
		String ip = "1.2.3.4";
		long time = 409409;
		char status = SNMPTrapEvent.STATUS_EVENT_OCCURRED;
		int errorcode = 23456;
		String data = "event data";

		event = new SNMPTrapEvent(id, ip, time, status, errorcode, data);
		assertEquals(status, event.getReactivityStatus());

		status = SNMPTrapEvent.STATUS_EVENT_SKIPPED;

		event = new SNMPTrapEvent(id, ip, time, status, errorcode, data);
		assertEquals(status, event.getReactivityStatus());
	}

	public void testConstructorSetsErrorCode()
	{
		long id = 12345L;
		String ip = "1.2.3.4";
		long time = 409409;
		char status = SNMPTrapEvent.STATUS_EVENT_OCCURRED;
		int errorcode = 23456;
		String data = "event data";

		event = new SNMPTrapEvent(id, ip, time, status, errorcode, data);
		assertEquals(errorcode, event.getEventErrorcode());
	}

	/**
	 * The data is far shorter than MAX_DATA_LENGTH, so the scrub leaves it unchanged and equals
	 * holds.
	 */
	public void testConstructorSetsEventData()
	{
		long id = 12345L;
		String ip = "1.2.3.4";
		long time = 409409;
		char status = SNMPTrapEvent.STATUS_EVENT_OCCURRED;
		int errorcode = 23456;
		String data = "event data";

		event = new SNMPTrapEvent(id, ip, time, status, errorcode, data);
		assertEquals(data, event.getEventData());
	}
	
	public void testGetID()
	{
		long id = 12345L;
		event.setID(id);
		assertEquals(id, event.getID());
	}

	public void testGetSNMPTrapMonitorID()
	{
		long id = 2398L;
		event.setSNMPTrapMonitorID(id);
		assertEquals(id, event.getSNMPTrapMonitorID());
	}

	public void testGetSNMPTrapMonitorName()
	{
		String name = "monitor_name";
		event.setSNMPTrapMonitorName(name);
		assertEquals(name, event.getSNMPTrapMonitorName());
	}

	/**
	 * Sets true first, so a getter stuck at the default false fails the first assert.
	 */
	public void testIsSendEmail()
	{
		event.setSendEmail(true);
		assertTrue(event.isSendEmail());
		event.setSendEmail(false);
		assertFalse(event.isSendEmail());
	}

	public void testGetNotificationListID()
	{
		long id = 23456L;
		event.setNotificationListID(id);
		assertEquals(id, event.getNotificationListID());
	}

	public void testGetTimeDetected()
	{
		long time = 484848L;
		event.setTimeDetected(time);
		assertEquals(time, event.getTimeDetected());
	}

	public void testGetSourceIPAddress()
	{
		String address = "192.168.0.0";
		event.setSourceIPAddress(address);
		assertEquals(address, event.getSourceIPAddress());
	}

	/**
	 * Checks occurred and then skipped, which proves the setter overwrites an earlier value.
	 */
	public void testGetReactivityStatus()
	{
		char status = SNMPTrapEvent.STATUS_EVENT_OCCURRED;
		event.setReactivityStatus(status);
		assertEquals(status, event.getReactivityStatus());
		status = SNMPTrapEvent.STATUS_EVENT_SKIPPED;
		event.setReactivityStatus(status);
		assertEquals(status, event.getReactivityStatus());
	}

	public void testGetEventErrorcode()
	{
		int error = 2;
		event.setEventErrorcode(error);
		assertEquals(error, event.getEventErrorcode());
	}

	public void testGetEventData()
	{
		String data = "event data";
		event.setEventData(data);
		assertEquals(data, event.getEventData());
	}
}
