/*
 * JUnit 3 tests for ActionEvent's constructors, user and action-code accessors, message wrapping
 * and toString. They run against a private subclass whose setActionCode() always sets 333. setUp
 * builds a fresh no-argument instance before each test, so the code is already 333 before any test
 * touches it.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.common.core.message.MessageEvent;

import junit.framework.TestCase;

/**
 * Unit Test ActionEvent
 */
public class ActionEventTest extends TestCase {

	private ActionEvent evt;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		evt = new MyActionEvent();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		evt = null;
	}

	public void testConstructor() {
		evt = new MyActionEvent("user", "guid");
		assertEquals("user", evt.getUser());
		assertEquals("guid", evt.getGUID());
		// 333 comes from MyActionEvent.setActionCode(), which the ActionEvent constructor calls.
		assertEquals(333, evt.getActionCode());
	}

	public void testGetMessageEvent() {
		evt.setGUID("guid");
		MessageEvent msgEvt = evt.getMessageEvent("message");
		assertEquals("guid", msgEvt.getGUID());
		assertEquals("message", msgEvt.getMessage());
	}

	public void testSetUser() {
		evt.setUser("user");
		assertEquals("user", evt.getUser());
	}

	public void testSetActionCodeInt() {
		evt.setActionCode(222);
		assertEquals(222, evt.getActionCode());
	}

	public void testSetActionCode() {
		// setUp's constructor already set 333, so this only shows the override gives the same
		// value when called again.
		evt.setActionCode();
		assertEquals(333, evt.getActionCode());
	}

	public void testGetToString() {
		evt.setUser("TestUser");
		System.out.println(evt.toString());
		assertEquals("User " + evt.getUser() + " has requested action " + evt.getActionString(), evt.toString());
	}

	/**
	 * Class used for testing
	 */
	private class MyActionEvent extends ActionEvent {

		public MyActionEvent(String user, String guid) {
			super(user, guid);
		}

		public MyActionEvent() {
			super();
		}

		@Override
		public void setActionCode() {
			setActionCode(333);
		}

		@Override
		public boolean equals(Object obj) {
			return false;
		}

		@Override
		public String getActionString() {
			return "MyActionEvent";

		}

	}

}
