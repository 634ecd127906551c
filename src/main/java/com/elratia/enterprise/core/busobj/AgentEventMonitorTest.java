/*
 * JUnit 3 tests that set out the expected behavior of the monitor object and its proxy. Plain
 * setters must round-trip their values. Retention days must be clamped or defaulted. Name and
 * description must refuse null. equals and isDifferentThan must react to each attribute they
 * cover, and clone must give an equal but separate object. The proxy's static tables must map each
 * TYPE_ code to its category and display name. setUp builds fresh instances before every test
 * method, so no test depends on changes made by another.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class AgentEventMonitorTest extends TestCase {

	/**
	 * Recreated in setUp for each test and cleared in tearDown; prox is only used by
	 * testEqualsObject and testGetTypeDescription.
	 */
	AgentEventMonitor aem;
	AgentEventMonitorProxy prox;

	//
	// Local copies of the type names, so the expected values don't depend on the class under test.
	private static final String NAME_MANUAL = "Manual";
	private static final String NAME_FILE_ADDED = "File Added";
	private static final String NAME_FILE_CHANGED = "File Changed";
	private static final String NAME_FILE_THRESHOLD = "File Threshold";
	private static final String NAME_FILE_REMOVED = "File Removed";
	private static final String NAME_DIR_ADDED = "Directory Added";
	private static final String NAME_DIR_CHANGED = "Directory Changed";
	private static final String NAME_DIR_THRESHOLD = "Directory Threshold";
	private static final String NAME_DIR_REMOVED = "Directory Removed";
	private static final String NAME_PROCESS_STARTED = "Process Started";
	private static final String NAME_PROCESS_ENDED = "Process Ended";

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		this.aem = new AgentEventMonitor();
		this.prox = new AgentEventMonitorProxy();
	}

	@Override
	protected void tearDown() throws Exception {
		this.aem = null;
		this.prox = null;
		super.tearDown();
	}

	public void testEqualsObject() {

		// An unrelated Object must never be equal; for the proxy this hits the instanceof check,
		// which returns false before any field is read.
		assertFalse(this.aem.equals(new Object()));
		assertFalse(this.prox.equals(new Object()));

		this.aem.setTargetID(12345);
		this.aem.setName("Event1");
		this.aem.setDescription("A test event");
		this.aem.setProductIIDInt(9494);
		this.aem.setDisabled(true);
		// Retention days and the purge flag are set alike on both objects but never varied below,
		// so this test does not show whether equals reads them.
		this.aem.setDaysToRetainHistory(123);
		this.aem.setUseDefaultsForHistoryPurge(true);
		this.aem.setCycle(666);
		this.aem.setOID(58493);
		this.aem.setFromTime(1234);
		this.aem.setToTime(2468);

		// Built with exactly the same eleven values as aem, so any inequality found later comes
		// from the one attribute changed in that step.
		AgentEventMonitor equalAEM = new AgentEventMonitor();
		equalAEM.setTargetID(12345);
		equalAEM.setName("Event1");
		equalAEM.setDescription("A test event");
		equalAEM.setProductIIDInt(9494);
		equalAEM.setDisabled(true);
		equalAEM.setDaysToRetainHistory(123);
		equalAEM.setUseDefaultsForHistoryPurge(true);
		equalAEM.setCycle(666);
		equalAEM.setOID(58493);
		equalAEM.setFromTime(1234);
		equalAEM.setToTime(2468);

		// Equal to itself.
		assertTrue(this.aem.equals(this.aem));

		// Test most attributes to see they are the same.
		assertTrue(equalAEM.equals(aem));
		// Checked in both directions, so a comparison that only holds one way would be caught.
		assertTrue(this.aem.equals(equalAEM));

		// Test each attribute for its effect on the equals-ness of the two objects.
		equalAEM.setTargetID(54321);
		// Each step changes one attribute, expects inequality, then restores the value so the next
		// step starts from an equal pair; without the restore an earlier change would hide whether
		// a later attribute matters.
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setTargetID(12345);

		equalAEM.setName("Event2");
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setName("Event1");

		equalAEM.setDescription("A 2nd test event");
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setDescription("A test event");

		equalAEM.setProductIIDInt(7070);
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setProductIIDInt(9494);

		// The disabled flag is expected to count for equality here, while the proxy's own equals
		// compares only product IID, OID, type, name, description, time-zone type and target type.
		equalAEM.setDisabled(false);
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setDisabled(true);

		equalAEM.setCycle(46352);
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setCycle(666);

		equalAEM.setFromTime(432);
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setFromTime(1234);

		equalAEM.setToTime(1579);
		assertFalse(equalAEM.equals(this.aem));
		equalAEM.setToTime(2468);

		// a final test to check that everything is set correctly
		assertTrue(equalAEM.equals(this.aem));
	}

	/**
	 * Round-trips the target ID, which the proxy documents as the OID of the agent, group or
	 * template the monitor belongs to.
	 */
	public void testSetAgentOID() {
		this.aem.setTargetID(12345);
		assertEquals(12345, aem.getTargetID());
	}

	public void testSetDisabled() {
		this.aem.setDisabled(true);
		// Both getters must report the same stored flag after each set.
		assertTrue(aem.isDisabled()); // JavaBeansStyle
		assertTrue(aem.getDisabled()); // Borland Style

		this.aem.setDisabled(false);
		assertFalse(aem.isDisabled()); // JavaBeansStyle
		assertFalse(aem.getDisabled()); // Borland Style
	}

	/**
	 * Values far above the proxy's 3600-second maximum cycle, a negative value and zero are all
	 * expected back unchanged, so no clamping is expected for the cycle, unlike retention days.
	 */
	public void testSetCycle() {
		int value = 235438;
		this.aem.setCycle(value);
		assertEquals(value, aem.getCycle());

		value = -4827;
		this.aem.setCycle(value);
		assertEquals(value, aem.getCycle());

		value = 1;
		this.aem.setCycle(value);
		assertEquals(value, aem.getCycle());

		value = 0;
		this.aem.setCycle(value);
		assertEquals(value, aem.getCycle());
	}

	public void testSetFromTime() {
		int value = 583272;
		this.aem.setFromTime(value);
		assertEquals(value, aem.getFromTime());

		// Negative times must also be stored as given; no range check is expected on from time.
		value = -3272;
		this.aem.setFromTime(value);
		assertEquals(value, aem.getFromTime());

		value = 5832;
		this.aem.setFromTime(value);
		assertEquals(value, aem.getFromTime());
	}

	public void testSetToTime() {
		int value = 233242;
		this.aem.setToTime(value);
		assertEquals(value, aem.getToTime());

		// The same holds for to time: negative values are kept as they are.
		value = -13472;
		this.aem.setToTime(value);
		assertEquals(value, aem.getToTime());

		value = 53270;
		this.aem.setToTime(value);
		assertEquals(value, aem.getToTime());
	}

	public void testSetName() {
		String value = "ABCDEFGH";
		aem.setName(value);
		assertEquals(value, aem.getName());

		value = "ZZZ";
		aem.setName(value);
		assertEquals(value, aem.getName());
	}

	public void testSetNameRejectsNull() {
		try {
			aem.setName(null); // should never be allowed to set this to null.
			// fail throws an AssertionFailedError, which the NullPointerException catch does not
			// swallow, so the test fails if setName returns normally and passes only when that
			// exception is thrown.
			fail("setName(String) allowed null");
		} catch (NullPointerException npe) {
			// exception success
		}
	}

	public void testSetDescription() {
		String desc = "Some description";
		this.aem.setDescription(desc);
		assertEquals(desc, this.aem.getDescription());

		desc = "Changed description";
		this.aem.setDescription(desc);
		assertEquals(desc, this.aem.getDescription());
	}

	public void testSetDescriptionRejectsNull() {
		try {
			aem.setDescription(null); // should never be allowed to set this to null.
			// As with the name, a normal return or any other exception type fails the test.
			fail("setDescription(String) allowed null");
		} catch (NullPointerException npe) {
			// exception success
		}
	}

	public void testSetPID() {
		int pid = 1234;
		this.aem.setProductIIDInt(pid);
		assertEquals(pid, this.aem.getProductIIDInt());

		// Negative product IIDs are expected to round-trip too.
		pid = -31244;
		this.aem.setProductIIDInt(pid);
		assertEquals(pid, this.aem.getProductIIDInt());

		pid = 1;
		this.aem.setProductIIDInt(pid);
		assertEquals(pid, this.aem.getProductIIDInt());
	}

	public void testSetOID() {
		long oid = 9595;
		this.aem.setOID(oid);
		assertEquals(oid, this.aem.getOID());
	}

	/**
	 * The type is not limited in any way in this class... any value is stored and returned as is.
	 */
	public void testSetType() {
		int value = 1234;
		this.aem.setType(value);
		assertEquals(value, this.aem.getType());

		value = -848;
		this.aem.setType(value);
		assertEquals(value, this.aem.getType());

		value = 1;
		this.aem.setType(value);
		assertEquals(value, this.aem.getType());

		value = 666;
		this.aem.setType(value);
		assertEquals(value, this.aem.getType());
	}

	public void testSetDaysToRetain() {
		// not valid
		this.aem.setDaysToRetainHistory(-1);
		// Out-of-range values are replaced rather than rejected: -1 is below MIN_RETENTION (1) and
		// is expected to become DFT_RETENTION (15), while 100001 is above MAX_RETENTION (99999)
		// and is expected to be capped at that maximum.
		assertEquals(AgentEventMonitorProxy.DFT_RETENTION, this.aem.getDaysToRetainHistory());

		this.aem.setDaysToRetainHistory(100001);
		assertEquals(AgentEventMonitorProxy.MAX_RETENTION, this.aem.getDaysToRetainHistory());
	}

	public void testSetDaysToRetainZeroGivesDefault() {
		// Zero is also below MIN_RETENTION, so it is expected to take the default of 15 rather
		// than the minimum of 1.
		this.aem.setDaysToRetainHistory(0);
		assertEquals(AgentEventMonitorProxy.DFT_RETENTION, this.aem.getDaysToRetainHistory());
	}

	public void testSetUseDefaultsForHistoryPurge() {
		this.aem.setUseDefaultsForHistoryPurge(true);
		assertTrue(this.aem.isUseDefaultsForHistoryPurge()); // JavaBeansStyle
		assertTrue(this.aem.getUseDefaultsForHistoryPurge()); // Borland Style

		this.aem.setUseDefaultsForHistoryPurge(false);
		assertFalse(this.aem.isUseDefaultsForHistoryPurge()); // JavaBeansStyle
		assertFalse(this.aem.getUseDefaultsForHistoryPurge()); // Borland Style
	}

	public void testClone() {

		aem.setTargetID(12345);
		aem.setName("Event1");
		aem.setDescription("A test event");
		aem.setProductIIDInt(9494);
		aem.setDisabled(true);
		aem.setDaysToRetainHistory(123);
		aem.setUseDefaultsForHistoryPurge(true);
		aem.setCycle(666);
		aem.setOID(58493);
		aem.setFromTime(1234);
		aem.setToTime(2468);

		// Starts with defaults and is the receiver of clone, so every value it ends up with must
		// have been copied from aem.
		AgentEventMonitor equalAEM = new AgentEventMonitor();

		// Clone it to the new object
		equalAEM.clone(aem);

		// it has to equal the old one.
		assertEquals(aem, equalAEM);

		// it CANNOT be the same object.
		assertFalse(equalAEM == aem);
	}

	public void testGetTypeCategory() {
		// The expected categories are the proxy's TYPE_MANUAL (0), TYPE_FILE (1), TYPE_DIR (2) and
		// TYPE_PROCESS (3), written as literals so that changing those constants fails this test;
		// an unknown code such as -999 must give -1.
		assertEquals(0, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_MANUAL));
		assertEquals(2, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_DIR_ADDED));
		assertEquals(2, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_DIR_CHANGED));
		assertEquals(2, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_DIR_REMOVED));
		assertEquals(2, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_DIR_THRESHOLD));
		assertEquals(1, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_FILE_ADDED));
		assertEquals(1, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_FILE_CHANGED));
		assertEquals(1, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_FILE_REMOVED));
		assertEquals(1, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_FILE_THRESHOLD));
		assertEquals(3, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_PROCESS_ENDED));
		assertEquals(3, AgentEventMonitorProxy.getTypeCategory(AgentEventMonitorProxy.TYPE_PROCESS_STARTED));
		assertEquals(-1, AgentEventMonitorProxy.getTypeCategory(-999));
	}

	/**
	 * Checks both the instance and the static type descriptions.
	 */
	public void testGetTypeDescription() {
		// Each type is checked through the instance method, which passes the stored type to the
		// static one, and also directly through the static method.
		this.prox.setType(AgentEventMonitorProxy.TYPE_MANUAL);
		assertEquals(NAME_MANUAL, this.prox.getTypeDescription());
		assertEquals(NAME_MANUAL, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_MANUAL));

		this.prox.setType(AgentEventMonitorProxy.TYPE_FILE_ADDED);
		assertEquals(NAME_FILE_ADDED, this.prox.getTypeDescription());
		assertEquals(NAME_FILE_ADDED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_FILE_ADDED));

		this.prox.setType(AgentEventMonitorProxy.TYPE_FILE_CHANGED);
		assertEquals(NAME_FILE_CHANGED, this.prox.getTypeDescription());
		assertEquals(NAME_FILE_CHANGED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_FILE_CHANGED));

		this.prox.setType(AgentEventMonitorProxy.TYPE_FILE_THRESHOLD);
		assertEquals(NAME_FILE_THRESHOLD, this.prox.getTypeDescription());
		assertEquals(NAME_FILE_THRESHOLD, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_FILE_THRESHOLD));

		this.prox.setType(AgentEventMonitorProxy.TYPE_FILE_REMOVED);
		assertEquals(NAME_FILE_REMOVED, this.prox.getTypeDescription());
		assertEquals(NAME_FILE_REMOVED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_FILE_REMOVED));

		this.prox.setType(AgentEventMonitorProxy.TYPE_DIR_ADDED);
		assertEquals(NAME_DIR_ADDED, this.prox.getTypeDescription());
		assertEquals(NAME_DIR_ADDED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_DIR_ADDED));

		this.prox.setType(AgentEventMonitorProxy.TYPE_DIR_CHANGED);
		assertEquals(NAME_DIR_CHANGED, this.prox.getTypeDescription());
		assertEquals(NAME_DIR_CHANGED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_DIR_CHANGED));

		this.prox.setType(AgentEventMonitorProxy.TYPE_DIR_THRESHOLD);
		assertEquals(NAME_DIR_THRESHOLD, this.prox.getTypeDescription());
		assertEquals(NAME_DIR_THRESHOLD, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_DIR_THRESHOLD));

		this.prox.setType(AgentEventMonitorProxy.TYPE_DIR_REMOVED);
		assertEquals(NAME_DIR_REMOVED, this.prox.getTypeDescription());
		assertEquals(NAME_DIR_REMOVED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_DIR_REMOVED));

		this.prox.setType(AgentEventMonitorProxy.TYPE_PROCESS_STARTED);
		assertEquals(NAME_PROCESS_STARTED, this.prox.getTypeDescription());
		assertEquals(NAME_PROCESS_STARTED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_PROCESS_STARTED));

		this.prox.setType(AgentEventMonitorProxy.TYPE_PROCESS_ENDED);
		assertEquals(NAME_PROCESS_ENDED, this.prox.getTypeDescription());
		assertEquals(NAME_PROCESS_ENDED, AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_PROCESS_ENDED));

		this.prox.setType(-999);
		// The default branch builds the text from the code itself, so -999 yields "Unsupported
		// type: -999"; an unlisted code gives this text rather than an exception.
		assertEquals("Unsupported type: " + new Integer(-999), this.prox.getTypeDescription());
		assertEquals("Unsupported type: " + new Integer(-999), AgentEventMonitorProxy.getTypeDescription(-999));
	}

	/**
	 * Contains no assertions: it passes as long as none of these setters throws, including a to
	 * time of zero after a from time of 700.
	 */
	public void testValidateAgentTimes() {
		// Setting these times must not throw.
		this.aem.setFromTime(0);

		this.aem.setFromTime(700);

		this.aem.setToTime(0);
	}

	public void testIsDifferentThan() {

		this.aem.setTargetID(12345);
		this.aem.setName("Event1");
		this.aem.setDescription("A test event");
		// 1357 is not one of the TYPE_ codes; setType stores any value, so it still serves for
		// comparing the two objects.
		this.aem.setType(1357);
		this.aem.setProductIIDInt(9494);
		this.aem.setDisabled(true);
		this.aem.setCycle(666);
		this.aem.setOID(58493);
		this.aem.setFromTime(1234);
		this.aem.setToTime(2468);
		this.aem.setDaysToRetainHistory(123);
		this.aem.setUseDefaultsForHistoryPurge(true);
		this.aem.setSendSNMPTrap(true);
		this.aem.setSendEmail(true);
		this.aem.setNotificationListID(12345);

		// A null argument must count as different rather than throw.
		assertTrue(this.aem.isDifferentThan(null));

		// A fresh monitor with defaults is the starting point; every check before the last must
		// report a difference, because at least one attribute set on aem is still missing.
		AgentEventMonitor newAEM = new AgentEventMonitor();

		//
		// Copy the attributes over one by one; the objects stay different
		// until the last one has been set.
		//
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setOID(58493);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setName("Event1");
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setDescription("A test event");
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setTargetID(12345);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setType(1357);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setFromTime(1234);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setToTime(2468);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setCycle(666);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setDaysToRetainHistory(123);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setUseDefaultsForHistoryPurge(true);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setDisabled(true);
		assertTrue(this.aem.isDifferentThan(newAEM));

		// The notification settings (SNMP trap, email and list ID) are expected to count toward
		// the difference, although the equals test never sets them.
		newAEM.setSendSNMPTrap(true);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setSendEmail(true);
		assertTrue(this.aem.isDifferentThan(newAEM));

		newAEM.setNotificationListID(12345);
		// The product IID of 9494 set on aem is never copied to newAEM, so this final expectation
		// holds only if that attribute does not count toward the difference or a new monitor
		// already carries 9494.
		assertFalse(this.aem.isDifferentThan(newAEM));
	}
}
