/*
 * JUnit test that round-trips values through User setters and getters for id, the notification
 * flag and email address.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class UserTest extends TestCase {

	private User user;

	/**
	 * A fresh User is built before every test, so values set in one test never leak into another.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		user = new User();
	}

	protected void tearDown() throws Exception {
		user = null;
		super.tearDown();
	}

	public void testGetID() {
		user.setID(12345L);
		assertEquals(12345L, user.getID());
	}

	public void testGetNotifyOfSystemEvents() {
		user.setNotifyOfSystemEvents(true);
		assertTrue(user.getNotifyOfSystemEvents());
		// Setting false after true checks that the setter overwrites the field, not merely that
		// the default happens to match.
		user.setNotifyOfSystemEvents(false);
		assertFalse(user.getNotifyOfSystemEvents());
	}

	public void testGetEmailAddress() {
		user.setEmailAddress("someone@somewhere.com");
		assertEquals("someone@somewhere.com", user.getEmailAddress());
	}

}
