/*
 * JUnit 3 tests for PrerequisiteEntry's accessors, its instance-only flag and its toString format.
 * Each test runs on a fresh default entry built in setUp and dropped in tearDown.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class PrerequisiteEntryTest extends TestCase {

    private PrerequisiteEntry entry;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        entry = new PrerequisiteEntry();
    }

    @Override
    protected void tearDown() throws Exception {
        entry = null;

        super.tearDown();
    }

    public void testSetOid() {
        entry.setOid(12345);
        assertEquals(12345, entry.getOid());
    }

    public void testSetDepJobID() {
        entry.setDepJobID(55443);
        assertEquals(55443, entry.getDepJobID());
    }

    public void testSetDepAgentID() {
        entry.setDepAgentID(58476);
        assertEquals(58476, entry.getDepAgentID());
    }

    public void testSetSpecificInstance() {
        SpecificInstance si = new SpecificInstance();
        entry.setSpecificInstance(si);
        // The setter stores the given object, so the same instance comes back.
        assertEquals(si, entry.getSpecificInstance());
    }

    /**
     * Covers both sides of the nonzero check: 0 yields false and 12345 yields true.
     */
    public void testIsReactToSpecificInstanceOnly() {
        entry.setSpecialInstanceID(0);
        assertFalse(entry.isReactToSpecificInstanceOnly());

        entry.setSpecialInstanceID(12345);
        assertTrue(entry.isReactToSpecificInstanceOnly());
    }

    public void testSetReactToStatus() {
        entry.setReactToStatus(PrereqStatusType.FAILED);
        assertEquals(PrereqStatusType.FAILED, entry.getReactToStatus());
    }

    public void testSetSpecialInstanceID() {
        entry.setSpecialInstanceID(1234567);

        // The int literal widens to long, so this resolves to assertEquals(long, long) against the
        // long getter.
        assertEquals(1234567, entry.getSpecialInstanceID());
    }

    public void testIsLatchStatus() {
        entry.setLatchStatus(false);
        assertFalse(entry.isLatchStatus());

        entry.setLatchStatus(true);
        assertTrue(entry.isLatchStatus());
    }

    public void testToString() {
        entry.setOid(1234);
        entry.setDepJobID(3456);
        entry.setDepAgentID(5678);
        entry.setSpecialInstanceID(7890);
        entry.setReactToStatus(PrereqStatusType.FAILED);
        entry.setLatchStatus(true);

        // The expected text mirrors toString's append order exactly. FAILED appears as the status
        // value's string form.
        assertEquals("PrerequisiteEntry.ID(1234).DEP_JOB_ID(3456).DEP_AGT_ID(5678).SPC_INST_ID(7890).REACT_TO_STS(FAILED).LATCH(true)", entry.toString());
    }

    public void testValidate() {
        // Only checks that validate() throws nothing on a default entry.
        entry.validate();
    }

}
