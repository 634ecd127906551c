/*
 * Checks the comparator's two behaviours: equals is false for any argument, and compare gives 0
 * for non-entry arguments and a case-insensitive label order for entries.
 */
package com.elratia.enterprise.service;

import junit.framework.TestCase;

public class AgentServiceEntryComparatorTest extends TestCase {

	AgentServiceEntryComparator asec;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		asec = new AgentServiceEntryComparator();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		asec = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntryComparator.equals(Object)'
	 */
	public void testEqualsObjectAlwaysReturnsFalse() {
		
		assertFalse(asec.equals(new Object()));
		assertFalse(asec.equals(new AgentServiceEntryComparator()));
		assertFalse(asec.equals(asec));
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntryComparator.compare(Object, Object)'
	 */
	public void testCompare() {
		
		AgentServiceEntry ase = new AgentServiceEntry();
		ase.setLabel("mmmmmm");
		
		// Strings and plain Objects are not entries, so each pair compares as 0 whatever their
		// contents or order.
		assertEquals(0, asec.compare(new String("something"), new String("some other thing")));
		assertEquals(0, asec.compare(ase, new Object()));
		assertEquals(0, asec.compare(new Object(), ase));

		AgentServiceEntry ase2 = new AgentServiceEntry();
		ase2.setLabel("MMMMMM");
		assertEquals(0, asec.compare(ase, ase2));
		
		// Ignoring case, "mmmmmm" sorts after "Abcde" and before "nOPqR", so swapping the
		// arguments flips the sign of the result.
		ase2.setLabel("Abcde");
		assertTrue(asec.compare(ase, ase2) > 0);
		assertTrue(asec.compare(ase2, ase) < 0);
		
		ase2.setLabel("nOPqR");
		assertTrue(asec.compare(ase, ase2) < 0);
		assertTrue(asec.compare(ase2, ase) > 0);
	}
}
