/*
 * JUnit 3 tests that set each property of a fresh SkybotVariableValue and read it back, check each
 * status predicate against a non-matching status, and check the log text and name validation.
 * setUp builds a new instance for every test, so defaults such as the empty name and the pending
 * status hold at the start of each one.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.TestCase;

public class SkybotVariableValueTest extends TestCase {

	private SkybotVariableValue val;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		val = new SkybotVariableValue();
	}

	@Override
	protected void tearDown() throws Exception {
		val = null;
		super.tearDown();
	}

	public void testGetAction() {
		// Sets GET explicitly even though it is the default, then SET, so both enum values are
		// read back.
		val.setAction(SkybotVariableValue.SKYVAR_ACTION.ACTION_GET);
		assertEquals(SkybotVariableValue.SKYVAR_ACTION.ACTION_GET, val.getAction());
		
		val.setAction(SkybotVariableValue.SKYVAR_ACTION.ACTION_SET);
		assertEquals(SkybotVariableValue.SKYVAR_ACTION.ACTION_SET, val.getAction());
	}

	public void testGetName() {
		val.setName("@@NAME");
		assertEquals("@@NAME", val.getName());
	}

	public void testGetValue() {
		val.setValue("1234ABC");
		assertEquals("1234ABC", val.getValue());
	}

	public void testGetStatus() {
		// Each of the three status constants round-trips through setStatus and getStatus.
		val.setStatus(SkybotVariableValue.STATUS_FAILURE);
		assertEquals(SkybotVariableValue.STATUS_FAILURE, val.getStatus());
		
		val.setStatus(SkybotVariableValue.STATUS_SUCCESS);
		assertEquals(SkybotVariableValue.STATUS_SUCCESS, val.getStatus());
		
		val.setStatus(SkybotVariableValue.STATUS_PENDING);
		assertEquals(SkybotVariableValue.STATUS_PENDING, val.getStatus());
	}

	public void testIsStatusFailed() {
		// Each predicate test sets a non-matching status first, so a predicate that always
		// returned true would fail.
		val.setStatus(SkybotVariableValue.STATUS_PENDING);
		assertFalse(val.isStatusFailed());
		val.setStatus(SkybotVariableValue.STATUS_FAILURE);
		assertTrue(val.isStatusFailed());
	}

	public void testIsStatusPending() {
		val.setStatus(SkybotVariableValue.STATUS_SUCCESS);
		assertFalse(val.isStatusPending());
		val.setStatus(SkybotVariableValue.STATUS_PENDING);
		assertTrue(val.isStatusPending());
	}

	public void testIsStatusSuccessful() {
		val.setStatus(SkybotVariableValue.STATUS_FAILURE);
		assertFalse(val.isStatusSuccessful());
		val.setStatus(SkybotVariableValue.STATUS_SUCCESS);
		assertTrue(val.isStatusSuccessful());
	}

	public void testGetReplyMessage() {
		val.setReplyMessage("SOME MESSAGE");
		assertEquals("SOME MESSAGE", val.getReplyMessage());
	}

	public void testGetLogDescription() {
		val.setAction(SkybotVariableValue.SKYVAR_ACTION.ACTION_GET);
		val.setName("@@NAME");
		assertTrue(val.getLogDescription().contains("@@NAME"));
		
		// The name set above carries over, so after switching to SET the log text is @@NAME=AEIOU.
		val.setAction(SkybotVariableValue.SKYVAR_ACTION.ACTION_SET);
		val.setValue("AEIOU");
		assertTrue(val.getLogDescription().contains("@@NAME"));
		assertTrue(val.getLogDescription().contains("="));
		assertTrue(val.getLogDescription().contains("AEIOU"));
	}
	
	public void testValidateRequiresName() {
		try {
			// Relies on the empty default name of the fresh instance; validate throws
			// IllegalArgumentException here, not ActionFailedException.
			val.validate(); // Name is empty
			fail("validate() allowed no variable name");
		} catch (IllegalArgumentException e) {
			// Do nothing; this exception is expected.
		}
	}

}
