/*
 * JUnit 3 round-trip tests for PrereqStatus. Each test sets one property on the fresh instance
 * from setUp and asserts the getter returns it unchanged.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class PrereqStatusTest extends TestCase {

    private PrereqStatus prereqStatus;

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
        prereqStatus = new PrereqStatus();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
        prereqStatus = null;
		super.tearDown();
	}

	public void testSetId() {
		prereqStatus.setId( 12345 );
		// The int literal widens to long, so the assertEquals(long, long) overload compares it
		// with getId.
		assertEquals( 12345, prereqStatus.getId() );
	}

	public void testSetDepJobID() {
		prereqStatus.setDepJobID( 654321 );
		assertEquals( 654321, prereqStatus.getDepJobID() );
	}

	public void testSetDependencyID() {
		prereqStatus.setDependencyID( 45678 );
		assertEquals( 45678, prereqStatus.getDependencyID() );
	}

	public void testSetCurrentStatus() {
		prereqStatus.setCurrentStatus( PrereqStatusType.FAILED );
		// The enum constant is compared with equals, which for enum constants is identity.
		assertEquals( PrereqStatusType.FAILED, prereqStatus.getCurrentStatus() );
	}

	public void testSetPrereqAgentID() {
		prereqStatus.setPrereqAgentID( 234567 );
		assertEquals( 234567, prereqStatus.getPrereqAgentID() );
	}

	public void testSetHistoryID() {
		prereqStatus.setHistoryID( 56789 );
		assertEquals( 56789, prereqStatus.getHistoryID() );
	}

	public void testSetStatusTime() {
        // The current clock serves only as an arbitrary long. The setter stores it unchanged, so
        // any value would pass.
        long lnow = System.currentTimeMillis();
        prereqStatus.setStatusTime(lnow);
        assertEquals(lnow, prereqStatus.getStatusTime());
	}
}
