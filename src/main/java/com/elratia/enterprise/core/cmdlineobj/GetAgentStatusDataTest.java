/*
 * JUnit 3 tests for GetAgentStatusData, where setUp gives each test a fresh object so no state
 * carries between tests. They check that the status setter accepts the four codes and rejects
 * others, that the server name and address round-trip, and that getConnectionText picks the
 * wording for each status. They also check the server description for distinct, equal,
 * address-only and missing name and address.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.TestCase;

public class GetAgentStatusDataTest extends TestCase {
	private GetAgentStatusData getAgentStatusData;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A new instance for each test, starting at INACTIVE_RETCODE with empty name and address.
		this.getAgentStatusData = new GetAgentStatusData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void tearDown() throws Exception {
		this.getAgentStatusData = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData#getAgentStatus()}.
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData#setAgentStatus(int)}.
	 */
	public void testGetAgentStatus() {
		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.ACTIVE_CON_RETCODE);
		assertEquals(GetAgentStatusData.ACTIVE_CON_RETCODE, this.getAgentStatusData.getAgentStatus());

		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.ACTIVE_NO_CON_RETCODE);
		assertEquals(GetAgentStatusData.ACTIVE_NO_CON_RETCODE, this.getAgentStatusData.getAgentStatus());

		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.ENDING_RETCODE);
		assertEquals(GetAgentStatusData.ENDING_RETCODE, this.getAgentStatusData.getAgentStatus());

		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.INACTIVE_RETCODE);
		assertEquals(GetAgentStatusData.INACTIVE_RETCODE, this.getAgentStatusData.getAgentStatus());

		// -999 is not one of the four codes, so the setter must throw; reaching fail means it
		// stored the value.
		try {
			this.getAgentStatusData.setAgentStatus(-999);
			fail("setAgentStatus allowed invalid status.");
		} catch (final IllegalArgumentException iae) {
			// good
		}
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData#getEnterpriseServerName()}.
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData#setEnterpriseServerName(java.lang.String)}.
	 */
	public void testGetEnterpriseServerName() {
		this.getAgentStatusData.setEnterpriseServerName("somename");
		assertEquals("somename", this.getAgentStatusData.getEnterpriseServerName());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData#getEnterpriseServerAddress()}.
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData#setEnterpriseServerAddress(java.lang.String)}.
	 */
	public void testGetEnterpriseServerAddress() {
		this.getAgentStatusData.setEnterpriseServerAddress("https://enterpriseserver");
		assertEquals("https://enterpriseserver", this.getAgentStatusData.getEnterpriseServerAddress());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData#getConnectionText()}.
	 */
	public void testGetConnectionText() {
		// setup name and address tests
		this.getAgentStatusData.setEnterpriseServerName("somename");
		this.getAgentStatusData.setEnterpriseServerAddress("https://enterpriseserver");

		// inactive tests
		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.INACTIVE_RETCODE);
		assertTrue(this.getAgentStatusData.getConnectionText().contains("inactive"));
		assertTrue(this.getAgentStatusData.getConnectionText().contains("somename (https://enterpriseserver)"));

		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.ACTIVE_NO_CON_RETCODE);
		assertTrue(this.getAgentStatusData.getConnectionText().contains("active, but not connected"));
		assertTrue(this.getAgentStatusData.getConnectionText().contains("somename (https://enterpriseserver)"));

		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.ACTIVE_CON_RETCODE);
		assertTrue(this.getAgentStatusData.getConnectionText().contains("active and connected"));
		assertTrue(this.getAgentStatusData.getConnectionText().contains("somename (https://enterpriseserver)"));

		this.getAgentStatusData.setAgentStatus(GetAgentStatusData.ENDING_RETCODE);
		// ENDING_RETCODE shares the "active and connected" wording with ACTIVE_CON_RETCODE, so
		// only the shutdown suffix tells them apart.
		assertTrue(this.getAgentStatusData.getConnectionText().contains("active and connected"));
		assertTrue(this.getAgentStatusData.getConnectionText().contains("but preparing to shut down"));
		assertTrue(this.getAgentStatusData.getConnectionText().contains("somename (https://enterpriseserver)"));

		// name tests
		this.getAgentStatusData.setEnterpriseServerName("somename");
		// Equal name and address make the description drop the address, giving just "somename"
		// with no parentheses.
		this.getAgentStatusData.setEnterpriseServerAddress("somename");
		assertTrue(this.getAgentStatusData.getConnectionText().contains("somename"));

		this.getAgentStatusData.setEnterpriseServerName(null);
		// With a null name, the address alone becomes the description.
		this.getAgentStatusData.setEnterpriseServerAddress("someaddress");
		assertTrue(this.getAgentStatusData.getConnectionText().contains("someaddress"));

		this.getAgentStatusData.setEnterpriseServerName(null);
		this.getAgentStatusData.setEnterpriseServerAddress(null);
		// Both null leave no description, so the placeholder text is used.
		assertTrue(this.getAgentStatusData.getConnectionText().contains("<- Enterprise Server Name is N/A ->"));

		// invalid status
		try {
			// The setter throws here before getConnectionText runs; the catch also accepts
			// IllegalStateException, so either point of failure passes.
			this.getAgentStatusData.setAgentStatus(-999);
			this.getAgentStatusData.getConnectionText();
			fail("getConnectionText should have caught invalid agentstatus.");
		} catch (IllegalArgumentException | IllegalStateException iae) {
			// good
		}
	}

}
