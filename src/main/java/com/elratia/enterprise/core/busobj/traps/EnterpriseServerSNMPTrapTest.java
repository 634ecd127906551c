/*
 * JUnit tests that round-trip server date-time, severity, text and type through the inherited
 * setters and getters, using a fresh trap built in setUp for each test.
 */
package com.elratia.enterprise.core.busobj.traps;

import java.sql.Timestamp;

import junit.framework.TestCase;

public class EnterpriseServerSNMPTrapTest extends TestCase {

	EnterpriseServerSNMPTrap trap;    
	
	/*
	 * (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		this.trap = new EnterpriseServerSNMPTrap();
	}
	
	/*
	 * (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		this.trap = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseServerSNMPTrap.getServerDateTime()'
	 */
	public void testGetServerDateTime() {
		// The Timestamp is 1234567 milliseconds after the epoch; no default time zone is pinned
		// here, so only the getter round-trip is checked, not the formatted date and time
		// bindings.
		Timestamp timestamp = new Timestamp(1234567);
		this.trap.setServerDateTime(timestamp);
		assertEquals(timestamp, this.trap.getServerDateTime());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseServerSNMPTrap.getSeverity()'
	 */
	public void testGetSeverity() {
		// WR is a severity code the base class accepts; an unknown code such as BOGUS raises
		// IllegalArgumentException instead.
		this.trap.setSeverity("WR");
		assertEquals("WR", this.trap.getSeverity());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseServerSNMPTrap.getText()'
	 */
	public void testGetText() {
		this.trap.setText("text");
		assertEquals("text", this.trap.getText());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseServerSNMPTrap.getType()' @see EnterpriseSNMPTrap#setType(int)
	 */
	public void testGetType() {
		// This overwrites the type 9 set by the constructor.
		this.trap.setType(16);
		assertEquals(16, this.trap.getType());
	}
}
