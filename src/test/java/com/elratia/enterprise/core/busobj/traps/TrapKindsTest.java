/*
 * Builds SNMP trap objects of each kind and checks the type number, the severity code and a
 * variable binding that each derives, and that a type past MAX_TYPE is refused.
 */
package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.scheduler.JobSuiteStatus;

import junit.framework.TestCase;

/**
 * Contents of the trap kinds: each kind's trap type, severity and variable bindings.
 */
public class TrapKindsTest extends TestCase {

    public void testSuiteStatusGivesTypeAndSeverity() {
        JobSuitesStatusSNMPTrap failed = new JobSuitesStatusSNMPTrap(JobSuiteStatus.FAILED);
        // The suite status type is 30 plus the status ordinal.
        assertEquals(30 + JobSuiteStatus.FAILED.ordinal(), failed.getType());
        assertEquals("AT", failed.getSeverity());
        assertEquals("WR", new JobSuitesStatusSNMPTrap(JobSuiteStatus.MEMBER_CANCELED).getSeverity());
        assertEquals("IN", new JobSuitesStatusSNMPTrap(JobSuiteStatus.COMPLETED).getSeverity());
    }

    public void testSuiteMonitorTypesAndSeverity() {
        // The monitor kind sets the type: underrun gives 27 and late start gives 29.
        assertEquals(27, new JobSuiteMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_UNDERRUN).getType());
        assertEquals(29, new JobSuiteMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_LATE_START).getType());
        assertEquals("WR", new JobSuiteMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_OVERRUN).getSeverity());
    }

    /** An SAP event with no server name still sends a value (a space) for it. */
    public void testSAPEventWithoutServerNameBindsSpace() {
        SAPEventSNMPTrap trap = new SAPEventSNMPTrap();
        trap.setServerName(null);
        assertEquals(26, trap.getType());
        // A null server name is bound as a single space.
        assertEquals(" ", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.16"));
    }

    public void testTypeOutsideKnownKindsIsRefused() {
        try {
            // One past MAX_TYPE throws IllegalArgumentException.
            new EnterpriseSNMPTrap().setType(EnterpriseSNMPTrap.MAX_TYPE + 1);
            fail("Unknown trap type accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
