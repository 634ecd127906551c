/*
 * JUnit 3 tests for PersistedJobQueueEntry. Each test starts from a fresh entry built by the
 * no-argument constructor. The tests check hashCode and equals over jobHistoryOID, action and
 * groupID, the toString output, setter round trips including the enum code mapping, and the
 * failure for an unknown action code.
 */
package com.elratia.enterprise.core.busobj;

import java.sql.Timestamp;

import junit.framework.TestCase;

/**
 * @see com.elratia.enterprise.core.busobj.PersistedJobQueueEntry
 */
public class PersistedJobQueueEntryTest extends TestCase
{

    private PersistedJobQueueEntry entry;

    @Override
    protected void setUp() throws Exception {
	super.setUp();
	// The no-argument constructor sets createdAt to the current time.
	entry = new PersistedJobQueueEntry();
    }

    @Override
    protected void tearDown() throws Exception {
	entry = null;
	super.tearDown();
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.hashCode()'
     */
    public void testHashCode() {
	// The int literal 789 selects the (long, Action, int) constructor, so 789 becomes groupID
	// rather than queueEndedTime; hashCode is then (int)(123 + 2 + 789) = 914.
	PersistedJobQueueEntry stream = new PersistedJobQueueEntry(123L, PersistedJobQueueEntry.Action.MOVED_TO_TOP_OF_QUEUE, 789);

	final int code = stream.hashCode();
	// hashCode reads only fields that do not change here, so repeated calls must return the same
	// value.
	for (int x = 0; x < 20; x++) {
	    assertEquals(code, stream.hashCode());
	}
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.equals(Object)'
     */
    public void testEqualsObject() {
	PersistedJobQueueEntry stream = new PersistedJobQueueEntry(123L, PersistedJobQueueEntry.Action.MOVED_TO_TOP_OF_QUEUE, 789);
	PersistedJobQueueEntry compareTo = new PersistedJobQueueEntry(123L, PersistedJobQueueEntry.Action.MOVED_TO_TOP_OF_QUEUE, 789);

	// Boilerplate code
	assertFalse(stream.equals(null));
	// equals begins with an instanceof check, which is false for null and for unrelated types, so
	// neither case needs its own branch.
	assertFalse(stream.equals(new Object()));
	assertTrue(stream.equals(stream));

	// Real tests
	assertTrue(stream.equals(compareTo));
	assertTrue(compareTo.equals(stream)); // from both directions

	// Each block below changes one of the three compared fields and then restores it, showing that
	// every one of them takes part in equality.
	compareTo.setJobHistoryOID(321L);
	assertFalse(stream.equals(compareTo));

	compareTo.setJobHistoryOID(123L);
	compareTo.setAction(PersistedJobQueueEntry.Action.REMOVED_FROM_QUEUE);
	assertFalse(stream.equals(compareTo));

	compareTo.setAction(PersistedJobQueueEntry.Action.MOVED_TO_TOP_OF_QUEUE);
	compareTo.setGroupID(987);
	assertFalse(stream.equals(compareTo));

	// Restoring groupID makes the objects equal again; oid and createdAt are not compared, so
	// differing creation timestamps do not matter.
	compareTo.setGroupID(789);
	assertTrue(stream.equals(compareTo));
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.toString()'
     */
    public void testToString() {
	final long jobHistoryOID = 1234567;
	final PersistedJobQueueEntry.Action action = PersistedJobQueueEntry.Action.MOVED_TO_TOP_OF_QUEUE;
	final int groupID = 3456789;

	entry = new PersistedJobQueueEntry(jobHistoryOID, action, groupID);

	// toString appends each field after a newline and prints the action by its enum name.
	String dump = entry.toString();

	// Job history OID
	assertTrue(dump.contains("jobHistoryOID: 1234567"));

	// Action
	assertTrue(dump.contains("action: MOVED_TO_TOP_OF_QUEUE"));

	// Group ID
	assertTrue(dump.contains("groupID: 3456789"));
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.setJobHistoryOID(long)'
     */
    public void testSetJobHistoryOID() {
	entry.setJobHistoryOID(1234567);
	assertEquals(1234567, entry.getJobHistoryOID());
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.setCreatedAt(Timestamp)'
     */
    public void testSetCreatedAt() {
	final Timestamp create = new Timestamp(System.currentTimeMillis());
	entry.setCreatedAt(create);
	assertEquals(create, entry.getCreatedAt());
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.setAction(com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.Action)'.
     * Exercising enum
     */
    public void testSetAction() {
	for (PersistedJobQueueEntry.Action status : PersistedJobQueueEntry.Action.values()) {
	    entry.setAction(status);

	    assertEquals(status, entry.getAction());
	}
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.setAction_asInt(int)'.
     * Also exercising enum
     */
    public void testSetAction_asInt() {
	for (PersistedJobQueueEntry.Action status : PersistedJobQueueEntry.Action.values()) {
	    // persistanceCode returns an Integer that is unboxed for setAction_asInt, which maps it
	    // back to a constant; intValue below makes both assertEquals arguments int.
	    entry.setAction_asInt(status.persistanceCode());
	    assertEquals(status, entry.getAction());
	    assertEquals(status.persistanceCode().intValue(), entry.getAction_asInt());
	}
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.setGroupID(int)'
     */
    public void testSetGroupID() {
	entry.setGroupID(47474747);
	assertEquals(47474747, entry.getGroupID());
    }

    /**
     * Test method for
     * 'com.elratia.enterprise.core.busobj.PersistedJobQueueEntry.setOID(long)'
     */
    public void testSetOID() {
	// setOID stores any value, unlike NotificationList.setOid, so no exception is expected on a
	// reset.
	entry.setOID(345789);
	assertEquals(345789, entry.getOID());
    }

    // Exercise persistance code mappings to bad data
    public void testPersistanceCodeToEnumUnknownValue() {
	try {
	    // 1234 is not among the action codes 0 to 4, so the lookup finds no constant and
	    // persistanceCodeToEnum throws IllegalStateException.
	    PersistedJobQueueEntry.Action.persistanceCodeToEnum(1234);
	    fail("Should have thrown IllegalStateException");
	} catch (IllegalStateException iex) {
	    // Super, this is expected
	}
    }

}
