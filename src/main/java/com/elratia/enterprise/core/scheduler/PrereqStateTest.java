/*
 * Tests PrereqState. setUp builds an unsatisfied state on a fresh group with the two-argument
 * constructor, and the read tests check it. testConstructor replaces it with the three-argument
 * form.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

/**
 * Test class for PrereqState
 * 
 */
public class PrereqStateTest extends TestCase {

	private PrereqState state;
	private PrereqGroup group;

	/*
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		group = new PrereqGroup();
		state = new PrereqState( false, group );
	}

	/* 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		state = null;
		group = null;
		super.tearDown();
	}

	public void testConstructor() {
		// The three-argument constructor chains to the two-argument one and then sets groupNumber,
		// so all three values must come back.
		state = new PrereqState( true, group, 1234 );
		assertTrue( state.isSatisfied() );
		assertEquals( group, state.getSatisfiedBy() );
		assertEquals( 1234, state.getGroupNumber() );
	}
	
	public void testIsSatisfied() {
		assertFalse( state.isSatisfied() );
	}

	public void testGetSatisfiedBy() {
		assertEquals( group, state.getSatisfiedBy() );
	}

	public void testGetGroupNumber() {
		// The two-argument constructor never sets groupNumber, so the int default of zero is
		// expected.
		assertEquals( 0, state.getGroupNumber() );
	}

}
