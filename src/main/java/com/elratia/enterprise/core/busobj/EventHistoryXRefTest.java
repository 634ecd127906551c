/*
 * Tests EventHistoryXRef equality and the set-then-get round trip of its three id fields. Each
 * test starts from a new instance made in setUp.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class EventHistoryXRefTest extends TestCase {

	private EventHistoryXRef xref;

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		xref = new EventHistoryXRef();
	}

	@Override
	protected void tearDown() throws Exception {
		xref = null;

		super.tearDown();
	}

	public void testEqualsObject() {
		// null and a plain Object both fail the instanceof check in equals, so equals returns
		// false.
		assertFalse(xref.equals(null));
		assertFalse(xref.equals(new Object()));
		assertTrue(xref.equals(xref));

		EventHistoryXRef one = new EventHistoryXRef();
		one.setId(12345);

		EventHistoryXRef other = new EventHistoryXRef();
		other.setId(12345);

		EventHistoryXRef similar = new EventHistoryXRef();
		similar.setId(54321);

		// Equality is checked in both directions because ids 12345 match from either side. 54321
		// differs, so similar is not equal.
		assertTrue(one.equals(other));
		assertTrue(other.equals(one));
		assertFalse(one.equals(similar));
	}

	public void testSetId() {
		xref.setId(123456);

		assertEquals(123456, xref.getId());
	}

	public void testSetJobHistoryID() {
		xref.setJobHistoryID(234567);

		assertEquals(234567, xref.getJobHistoryID());
	}

	public void testSetAgentEventHistoryInfoID() {
		xref.setEventHistoryID(13579);

		assertEquals(13579, xref.getEventHistoryID());
	}
}
