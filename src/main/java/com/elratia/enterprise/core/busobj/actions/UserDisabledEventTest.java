/*
 * Unit tests for UserDisabledEvent covering equality, the action code, the constructor fields, the
 * user OID setter and the action string. Each test starts from a fresh default-constructed event
 * made in setUp.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class UserDisabledEventTest extends TestCase {

	private UserDisabledEvent event;

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// A new instance per test keeps a setter called in one test from leaking into another.
		event = new UserDisabledEvent();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		event = null;
		super.tearDown();
	}

	public void testEqualsObject() {
		UserDisabledEvent e1 = new UserDisabledEvent("user", "guid", 12345L);
		UserDisabledEvent e2 = new UserDisabledEvent("other_user", "guid", 54321L);
		UserDisabledEvent e3 = new UserDisabledEvent("user", "other_guid", 12345L);

		// All three events get the same action request, so the equality checks below differ only
		// in user, GUID and OID.
		e1.setActionRequest(44444L);
		e2.setActionRequest(44444L);
		e3.setActionRequest(44444L);

		assertFalse(e1.equals(null));
		assertFalse(e1.equals(new Object()));
		assertTrue(e1.equals(e1));
		// e1 and e2 differ in user and OID but share GUID and action request, and still compare
		// equal both ways.
		assertTrue(e1.equals(e2));
		assertTrue(e2.equals(e1));
		// e3 differs from e1 only in GUID, and that alone makes them unequal.
		assertFalse(e1.equals(e3));

		// Changing only the action request breaks equality, so the action request takes part in
		// equals.
		e2.setActionRequest(33333L);
		assertFalse(e1.equals(e2));
	}

	public void testSetActionCode() {
		event.setActionCode();
		assertEquals(2001, event.getActionCode());
	}

	public void testConstructor() {
		event = new UserDisabledEvent("user", "guid", 12345L);
		assertEquals("user", event.getUser());
		assertEquals("guid", event.getGUID());
		assertEquals(12345L, event.getUserOid());
	}

	public void testSetUserOID() {
		event.setUserOID(343434L);
		assertEquals(343434L, event.getUserOid());
	}

	public void testGetActionString() {
		assertEquals("UserDisabledEvent", event.getActionString());
	}

}
