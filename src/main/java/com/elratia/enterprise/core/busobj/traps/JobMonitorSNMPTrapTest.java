/*
 * JUnit tests for the job monitor trap: each setter must update both its field and its variable
 * binding, a null name must set the binding to a single space while the getter keeps the last
 * non-null value, and equals must compare the agent and job fields on top of the inherited ones.
 * setUp builds a late-start trap before each test, so each test starts from type 24 with severity
 * WR.
 */
package com.elratia.enterprise.core.busobj.traps;

import java.sql.Timestamp;

import junit.framework.TestCase;

public class JobMonitorSNMPTrapTest extends TestCase {

    // Variable binding IDs used by the traps.
    public static final String VB_ID_SKYBOT_SCHEDULER = "1.3.6.1.4.1.6872.2.1.1";
    /**
     * These IDs share one prefix and differ only in the last arc; they must match, character for
     * character, the IDs the trap passes to addVariableBinding, because the tests look bindings up
     * by exact string.
     */
    protected static final String VB_ID_AGENT_ID = "1.3.6.1.4.1.6872.2.1.1.1";
    protected static final String VB_ID_AGENT_NAME = "1.3.6.1.4.1.6872.2.1.1.2";
    protected static final String VB_ID_JOB_ID = "1.3.6.1.4.1.6872.2.1.1.3";
    protected static final String VB_ID_JOB_NAME = "1.3.6.1.4.1.6872.2.1.1.4";
    protected static final String VB_ID_DATE = "1.3.6.1.4.1.6872.2.1.1.5";
    protected static final String VB_ID_TIME = "1.3.6.1.4.1.6872.2.1.1.6";
    protected static final String VB_ID_TEXT = "1.3.6.1.4.1.6872.2.1.1.7";
    protected static final String VB_ID_END_CODE = "1.3.6.1.4.1.6872.2.1.1.8";
    protected static final String VB_ID_SEVERITY = "1.3.6.1.4.1.6872.2.1.1.9";
    protected static final String VB_ID_EVENT_ID = "1.3.6.1.4.1.6872.2.1.1.10";
    protected static final String VB_ID_EVENT_NAME = "1.3.6.1.4.1.6872.2.1.1.11";
    protected static final String VB_ID_EVENT_DATA = "1.3.6.1.4.1.6872.2.1.1.12";
    protected static final String VB_ID_EVENT_TYPE = "1.3.6.1.4.1.6872.2.1.1.13";
    protected static final String VB_ID_RUN_ID = "1.3.6.1.4.1.6872.2.1.1.14";
    /**
     * A single space, which the String setters store in the binding when they are given null.
     */
    protected static final String EMPTY_VALUE = " ";

    private JobMonitorSNMPTrap trap;

    /*
     * (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // The constructor sets severity WR for every type, and late start maps to trap type 24.
        this.trap = new JobMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_LATE_START);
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
     * Test method for 'com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap.JobMonitorSNMPTrap(int)'
     */
    public void testConstructorHandlesAllValidTypes() {
        Object dontComplain = null;
        // Types 1, 2 and 3 map to 22, 23 and 24 through three separate if checks; an int matching
        // none of them leaves the type as the base constructor set it.
        assertEquals(24, new JobMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_LATE_START).getType());
        assertEquals(22, new JobMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_UNDERRUN).getType());
        assertEquals(23, new JobMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_OVERRUN).getType());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap.getAgentName()'
     */
    public void testGetAgentName() {
        this.trap.setAgentName("agent_name");
        assertEquals("agent_name", this.trap.getAgentName());
        assertEquals("agent_name", this.trap.getVariableBinding(VB_ID_AGENT_NAME));

        // A null name keeps the field at agent_name but overwrites the binding with EMPTY_VALUE,
        // so from here on the getter and the binding hold different values.
        this.trap.setAgentName(null);
        assertEquals("agent_name", this.trap.getAgentName());
        assertEquals(EMPTY_VALUE, this.trap.getVariableBinding(VB_ID_AGENT_NAME));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap.getAgentID()'
     */
    public void testGetAgentID() {
        this.trap.setAgentID(23456);
        assertEquals(23456, this.trap.getAgentID());
        assertEquals("23456", this.trap.getVariableBinding(VB_ID_AGENT_ID));

        // Zero is stored and rendered as "0" rather than blanked; only the String setters have a
        // null fallback.
        this.trap.setAgentID(0);
        assertEquals(0, this.trap.getAgentID());
        assertEquals("0", this.trap.getVariableBinding(VB_ID_AGENT_ID));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap.getJobName()'
     */
    public void testGetJobName() {
        this.trap.setJobName("job_name");
        assertEquals("job_name", this.trap.getJobName());
        assertEquals("job_name", this.trap.getVariableBinding(VB_ID_JOB_NAME));

        // This is the same null rule as for the agent name: the field keeps job_name and only the
        // binding is blanked.
        this.trap.setJobName(null);
        assertEquals("job_name", this.trap.getJobName());
        assertEquals(EMPTY_VALUE, this.trap.getVariableBinding(VB_ID_JOB_NAME));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap.getJobID()'
     */
    public void testGetJobID() {
        this.trap.setJobID(56789);
        assertEquals(56789, this.trap.getJobID());
        assertEquals("56789", this.trap.getVariableBinding(VB_ID_JOB_ID));

        this.trap.setJobID(0);
        assertEquals(0, this.trap.getJobID());
        assertEquals("0", this.trap.getVariableBinding(VB_ID_JOB_ID));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap.getRunID()'
     */
    public void testGetRunID() {
        // The run ID binding uses arc 14, not the next arc after the job ID.
        this.trap.setRunID(2345);
        assertEquals(2345, this.trap.getRunID());
        assertEquals("2345", this.trap.getVariableBinding(VB_ID_RUN_ID));

        this.trap.setRunID(0);
        assertEquals(0, this.trap.getRunID());
        assertEquals("0", this.trap.getVariableBinding(VB_ID_RUN_ID));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap.equals(Object)'
     */
    public void testEqualsObject() {
        // Set up a trap that we can copy for comparisons.
        this.trap.setAgentName("agent_name");
        this.trap.setAgentID(23456);
        this.trap.setJobName("job_name");
        this.trap.setJobID(56789);
        this.trap.setRunID(2345);

        // equals returns false for null or for any object that is not a JobMonitorSNMPTrap before
        // super.equals is reached.
        assertTrue(this.trap.equals(this.trap));

        assertFalse(this.trap.equals(null));
        assertFalse(this.trap.equals(new Object()));

        // Set up an equivalent trap to the main one above.
        JobMonitorSNMPTrap trapClone = new JobMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_LATE_START);
        trapClone.setAgentName("agent_name");
        trapClone.setAgentID(23456);
        trapClone.setJobName("job_name");
        trapClone.setJobID(56789);
        trapClone.setRunID(2345);

        // Give both traps the same values inherited from the superclass.
        Timestamp timestamp = Timestamp.valueOf("2009-01-02 03:04:05.123456789");
        // Type 10 replaces the 24 from construction on both traps; the inherited fields must match
        // because equals starts from super.equals and ANDs each job and agent field onto that
        // result.
        this.trap.setType(10);
        this.trap.setServerDateTime(timestamp);
        this.trap.setSeverity("IN");
        this.trap.setText("text");
        trapClone.setType(10);
        // Both traps receive the same Timestamp instance, which rules out any difference in the
        // server date-time.
        trapClone.setServerDateTime(timestamp);
        trapClone.setSeverity("IN");
        trapClone.setText("text");

        // Ensure the clone is an exact match with the original, then change a few things and that it becomes inexact.
        assertTrue(this.trap.equals(trapClone));
        // This checks symmetry: the comparison must hold in both directions.
        assertTrue(trapClone.equals(this.trap));

        // Each block changes exactly one compared field, asserts inequality and then restores that
        // field, so a failure points to a single field; restoring all of them must bring equality
        // back.
        trapClone.setAgentName("different_name");
        assertFalse(this.trap.equals(trapClone));

        trapClone.setAgentName("agent_name");
        trapClone.setAgentID(65432);
        assertFalse(this.trap.equals(trapClone));

        trapClone.setAgentID(23456);
        trapClone.setJobName("different_job_name");
        assertFalse(this.trap.equals(trapClone));

        trapClone.setJobName("job_name");
        trapClone.setJobID(98765);
        assertFalse(this.trap.equals(trapClone));

        trapClone.setJobID(56789);
        // A different run ID alone is enough to break equality.
        trapClone.setRunID(5432);
        assertFalse(this.trap.equals(trapClone));

        trapClone.setRunID(2345);
        // With every field restored, the traps must be equal again.
        assertTrue(this.trap.equals(trapClone));
    }

}
