/*
 * Checks that the job status trap's constructor picks trap type and severity from the status code,
 * and that the job setters store their values as string variable bindings.
 */
package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.busobj.JobStatusCode;

import junit.framework.TestCase;

/**
 * Tests the job status trap: status code to trap type and severity, and the job bindings.
 */
public class JobStatusSNMPTrapTest extends TestCase {

    public void testStatusCodeGivesTypeAndSeverity() {
        JobStatusSNMPTrap trap = new JobStatusSNMPTrap(JobStatusCode.COMPLETED);
        assertEquals(5, trap.getType());
        assertEquals("IN", trap.getSeverity());

        trap = new JobStatusSNMPTrap(JobStatusCode.FAILED);
        assertEquals(6, trap.getType());
        assertEquals("AT", trap.getSeverity());

        trap = new JobStatusSNMPTrap(JobStatusCode.CANCELED);
        assertEquals(7, trap.getType());
        assertEquals("WR", trap.getSeverity());

        // SKIPPED is checked only for its type, 25, which lies outside the 3 to 8 range used by
        // the codes above.
        assertEquals(25, new JobStatusSNMPTrap(JobStatusCode.SKIPPED).getType());
    }

    public void testJobBindings() {
        JobStatusSNMPTrap trap = new JobStatusSNMPTrap(JobStatusCode.RUNNING);
        trap.setJobID(42);
        // A null name must give a single-space binding rather than no binding.
        trap.setJobName(null);
        trap.setRunID(7);
        assertEquals("42", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.3"));
        assertEquals(" ", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.4"));
        assertEquals("7", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.14"));
    }
}
