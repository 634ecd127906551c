package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.scheduler.JobSuiteStatus;

import java.text.SimpleDateFormat;

import junit.framework.TestCase;

/**
 * Contents of the trap kinds: each kind's trap type, severity and variable bindings.
 */
public class TrapKindsTest extends TestCase {

    public void testSuiteStatusGivesTypeAndSeverity() {
        JobSuitesStatusSNMPTrap failed = new JobSuitesStatusSNMPTrap(JobSuiteStatus.FAILED);
        assertEquals(30 + JobSuiteStatus.FAILED.ordinal(), failed.getType());
        assertEquals("AT", failed.getSeverity());
        assertEquals("WR", new JobSuitesStatusSNMPTrap(JobSuiteStatus.MEMBER_CANCELED).getSeverity());
        assertEquals("IN", new JobSuitesStatusSNMPTrap(JobSuiteStatus.COMPLETED).getSeverity());
    }

    /** A member's trap carries the suite's run and the member's run apart. */
    public void testSuiteRunAndMemberRunBindingsApart() {
        JobSuitesStatusSNMPTrap trap = new JobSuitesStatusSNMPTrap(JobSuiteStatus.MEMBER_FAILED);
        trap.setSuiteRunID(99);
        trap.setRunID(7);
        assertEquals("99", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.15"));
        assertEquals("7", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.14"));
    }

    public void testSuiteMonitorTypesAndSeverity() {
        assertEquals(27, new JobSuiteMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_UNDERRUN).getType());
        assertEquals(29, new JobSuiteMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_LATE_START).getType());
        assertEquals("WR", new JobSuiteMonitorSNMPTrap(JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_OVERRUN).getSeverity());
    }

    /** An SAP event with no server name still sends a value (a space) for it. */
    public void testSAPEventWithoutServerNameBindsSpace() {
        SAPEventSNMPTrap trap = new SAPEventSNMPTrap();
        trap.setServerName(null);
        assertEquals(26, trap.getType());
        assertEquals(" ", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.16"));
    }

    /** Callers that set no time send a trap stamped with the time it was made. */
    public void testNewTrapIsStampedWithNow() {
        long before = System.currentTimeMillis();
        EnterpriseSNMPTrap trap = new EnterpriseSNMPTrap();
        long stamp = trap.getServerDateTime().getTime();
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        assertEquals(new SimpleDateFormat("HH:mm z").format(trap.getServerDateTime()),
                trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.6"));
    }

    public void testTypeOutsideKnownKindsIsRefused() {
        try {
            new EnterpriseSNMPTrap().setType(EnterpriseSNMPTrap.MAX_TYPE + 1);
            fail("Unknown trap type accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
