/*
 * JUnit 3 tests for RefreshNotificationException. They check that each constructor stores its
 * message, cause or OID, that the setters round-trip, and that getFriendlyMessage names the
 * expected agents. setUp builds a no-argument exception, a bare Throwable and two agent proxies
 * with fixed OIDs and names before every test.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentProxy;

import junit.framework.TestCase;

public class RefreshNotificationExceptionTest extends TestCase {

	RefreshNotificationException rne;
	Throwable t;
	AgentProxy proxy1;
	AgentProxy proxy2;

	/**
	 * Runs before each test method, so a test that replaces rne or changes a setter does not
	 * affect the other tests.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		rne = new RefreshNotificationException();
		t = new Throwable();
		proxy1 = new AgentProxy();
		proxy1.setOid(55443);
		proxy1.setName("AgentName1");
		proxy2 = new AgentProxy();
		proxy2.setOid(66554);
		proxy2.setName("AgentName2");
	}

	@Override
	protected void tearDown() throws Exception {
		proxy1 = null;
		proxy2 = null;
		t = null;
		rne = null;
		super.tearDown();
	}
	
	/**
	 * No test covers the no-argument constructor on its own; setUp uses it, and
	 * testGetFriendlyMessage checks its generic message.
	 */
	public void testRefreshNotificationExceptionString() {
		rne = new RefreshNotificationException("message");
		assertEquals("message", rne.getMessage());
	}

	public void testRefreshNotificationExceptionThrowable() {
		rne = new RefreshNotificationException(t);
		assertEquals(t, rne.getCause());
	}

	public void testRefreshNotificationExceptionStringThrowable() {
		rne = new RefreshNotificationException("message", t);
		assertEquals("message", rne.getMessage());
		assertEquals(t, rne.getCause());
		
	}

	/**
	 * Checks only the OID; the message built from the OID is not asserted.
	 */
	public void testRefreshNotificationExceptionLong() {
		rne = new RefreshNotificationException(12345L);
		assertEquals(12345L, rne.getAgentOID());
		
	}

	public void testRefreshNotificationExceptionLongThrowable() {
		rne = new RefreshNotificationException(12345L, t);
		assertEquals(12345L, rne.getAgentOID());
		assertEquals(t, rne.getCause());
		
	}

	/**
	 * The assertion looks for the upper-cased form of the proxy's name in the friendly message,
	 * not the mixed-case string passed to setName.
	 */
	public void testRefreshNotificationExceptionAgentProxyThrowable() {
		rne = new RefreshNotificationException(proxy1, t);
		assertTrue(rne.getFriendlyMessage().contains("AgentName1".toUpperCase()));
		assertEquals(t, rne.getCause());
	}

	public void testRefreshNotificationExceptionAgentProxyAgentProxyThrowable() {
		rne = new RefreshNotificationException(proxy1, proxy2, t);
		assertEquals(t, rne.getCause());
		String msg = rne.getFriendlyMessage();
		assertTrue(msg.contains("AgentName1".toUpperCase()));
		assertTrue(msg.contains("AgentName2".toUpperCase()));
	}

	/**
	 * Uses the rne from setUp, so this also shows that the no-argument constructor leaves the
	 * event monitor settable.
	 */
	public void testSetEventMonitor() {
		AgentEventMonitor eventMonitor = new AgentEventMonitor();
		rne.setEventMonitor(eventMonitor);
		assertEquals(eventMonitor, rne.getEventMonitor());
	}

	public void testSetSwitchedEventCount() {
		rne.setSwitchedEventCount(135);
		assertEquals(135, rne.getSwitchedEventCount());
	}

	public void testSetAgentOID() {
		rne.setAgentOID(54321L);
		assertEquals(54321L, rne.getAgentOID());
	}

	/**
	 * Walks all three branches of getFriendlyMessage in turn: no names gives text with neither
	 * name, one proxy gives only the first name, and two proxies give both names, each checked in
	 * upper case.
	 */
	public void testGetFriendlyMessage() {
		String msg = rne.getFriendlyMessage();
		assertFalse(msg.contains("AgentName1".toUpperCase()));
		assertFalse(msg.contains("AgentName2".toUpperCase()));
		rne = new RefreshNotificationException(proxy1, t);
		msg = rne.getFriendlyMessage();
		assertTrue(msg.contains("AgentName1".toUpperCase()));
		assertFalse(msg.contains("AgentName2".toUpperCase()));
		rne = new RefreshNotificationException(proxy1, proxy2, t);
		msg = rne.getFriendlyMessage();
		assertTrue(msg.contains("AgentName1".toUpperCase()));
		assertTrue(msg.contains("AgentName2".toUpperCase()));
	}

}
