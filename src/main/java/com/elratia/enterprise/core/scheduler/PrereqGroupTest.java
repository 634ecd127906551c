/*
 * JUnit 3 tests for PrereqGroup. setUp builds a fresh empty group before each test, so arrays set
 * in one test never reach another. The tests check that the setter and getter return the same
 * elements in order, and that history codes and cause text are joined in array order.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.PrereqEventType;

import junit.framework.TestCase;

public class PrereqGroupTest extends TestCase {

    PrereqGroup pg;

	protected void setUp() throws Exception {
		super.setUp();
        pg = new PrereqGroup();
	}

	protected void tearDown() throws Exception {
        pg = null;
		super.tearDown();
	}

    public void testSetPrereqs() {
        Prereq p1 = new Prereq();
        Prereq p2 = new Prereq();
        Prereq p3 = new Prereq();

        Prereq[] pa = { p1, p2, p3 };
        pg.setPrereqs(pa);
        // The getter hands back what the setter stored, so the three assertions check element
        // order as well as count.
        pa = pg.getPrereqs();
        assertEquals(3, pa.length);
        assertEquals(p1, pa[0]);
        assertEquals(p2, pa[1]);
        assertEquals(p3, pa[2]);
    }

    public void testGetHistoryCodes() {
        PrereqStatus ps1 = new PrereqStatus();
        ps1.setCurrentStatus(PrereqStatusType.OCCURRED);
        ps1.setHistoryID(135);
        ps1.setPrereqAgentID(24680);

        PrereqStatus ps2 = new PrereqStatus();
        ps2.setCurrentStatus(PrereqStatusType.COMPLETED);
        ps2.setHistoryID(531);
        ps2.setPrereqAgentID(35791);

        PrereqStatus ps3 = new PrereqStatus();
        ps3.setCurrentStatus(PrereqStatusType.COMPLETED);
        ps3.setHistoryID(753);
        ps3.setPrereqAgentID(13579);

        Prereq p1 = new Prereq();
        p1.setType(PrereqEventType.AGENT_EVENT);
        p1.setID(12345);
        p1.setPrereqObjectID(2345);
        p1.setPrereqStatus(ps1);
        p1.setReactToStatus(PrereqStatusType.OCCURRED);
        Prereq p2 = new Prereq();
        p2.setType(PrereqEventType.JOB_STATUS_CHANGE);
        p2.setID(54321);
        p2.setPrereqObjectID(5432);
        p2.setPrereqStatus(ps2);
        p2.setReactToStatus(PrereqStatusType.COMPLETED);
        Prereq p3 = new Prereq();
        p3.setType(PrereqEventType.SNMP_TRAP_EVENT);
        p3.setID(87654);
        p3.setPrereqObjectID(7654);
        p3.setPrereqStatus(ps3);
        p3.setReactToStatus(PrereqStatusType.COMPLETED);

        // Each Prereq gets its own status object. The history ID and agent ID set on each one feed
        // that prereq's segment of the joined code.
        Prereq[] pa = { p1, p2, p3 };
        pg.setPrereqs(pa);

        // Segments are joined by commas in array order. The SNMP segment carries one field fewer
        // than the others, and agent 13579 set on ps3 does not appear in it. The trailing field
        // matches the react-to status code, "*" for OCCURRED.
        String expCodes = "PR_EVTMON:12345:2345:24680:135:*,PR_JOBSTS:54321:5432:35791:531:C,PR_SNMP:87654:7654:753:C";
        String codes = pg.getHistoryCodes();
        assertEquals(expCodes, codes);
    }

    public void testGetCause() {
    	PrereqStatus jStatus1 = new PrereqStatus();
    	jStatus1.setCurrentStatus(PrereqStatusType.COMPLETED);
    	PrereqStatus jStatus2 = new PrereqStatus();
    	jStatus2.setCurrentStatus(PrereqStatusType.FAILED);
    	  
    	Prereq p1 = new Prereq();
    	p1.setID(12345);
    	p1.setPrereqObjectID(23456);
    	p1.setType(PrereqEventType.JOB_STATUS_CHANGE);
    	p1.setReactToStatus(PrereqStatusType.ENDED);
    	p1.setPrereqStatus(jStatus1);
    	Prereq p2 = new Prereq();
    	p2.setID(54321);
    	p2.setPrereqObjectID(65432);
    	p2.setType(PrereqEventType.JOB_STATUS_CHANGE);
    	p2.setReactToStatus(PrereqStatusType.FAILED);
    	p2.setPrereqStatus(jStatus2);

    	Prereq[] pa = { p1, p2 };
    	// Two prereqs are enough to exercise both the first-entry branch and the " and " branch of
    	// getCause.
    	pg.setPrereqs(pa);

    	// Each prereq text sits in parentheses, joined by " and ". History reads 0 because
    	// setHistoryID is never called and the long field defaults to zero.
    	String expectedCause = "(Prereq 12345 for Job 23456 on agent 45678 has COMPLETED status from job history 0.) and (Prereq 54321 for Job 65432 on agent 87654 has FAILED status from job history 0.)";

    	String actualCause = pg.getCause();
    	assertEquals(expectedCause, actualCause);
    }
}
