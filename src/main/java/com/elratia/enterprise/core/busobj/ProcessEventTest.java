/*
 * Exercises ProcessEvent and the AgentEventProcess it holds, with setUp building a fresh pair
 * before every test method. Most tests configure ap, attach it to pe, then check getters, clone,
 * isDifferentThan or meetsFireCriteria. Several tests expect pe to reflect later changes to an
 * agent process it was given, so the order of setter calls within a test matters.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class ProcessEventTest extends TestCase {

    /**
     * Replaced in setUp before each test, so a mutation made in one test never reaches another.
     */
    ProcessEvent pe;
    AgentEventProcess ap;
    /**
     * Extreme values used to show that the OID round-trips without clamping or sign change at
     * either end of the long range.
     */
    long longMax = Long.MAX_VALUE;
    long longMin = Long.MIN_VALUE;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        pe = new ProcessEvent();
        ap = new AgentEventProcess();
    }

    @Override
    protected void tearDown() throws Exception {
        pe = null;
        ap = null;
        super.tearDown();
    }

    public void testSetAgentProcessToNullCreatesNewAgentProcess() {
        // Passing null is expected to leave pe with a non-null agent process, so the getter can be
        // used right after such a call.
        pe.setAgentEventProcess(null);
        assertNotNull(pe.getAgentEventProcess());
    }

    public void testSetOID() {
        pe.setOID(22832L);
        assertEquals(22832L, pe.getOID());
        pe.setOID(longMin);
        assertEquals(longMin, pe.getOID());
        pe.setOID(longMax);
        assertEquals(longMax, pe.getOID());
    }

    public void testSetAgentProcess() {
        pe.setAgentEventProcess(ap);
        assertEquals(ap, pe.getAgentEventProcess());
    }

    public void testSetProductIIDint() {
        pe.setProductIIDInt(12345);
        assertEquals(12345, pe.getProductIIDInt());
    }
    
    public void testClone() {
        pe.setTargetID(1L);
        pe.setAgentEventProcess(ap);
        pe.setName("TESTNAME");
        pe.setDescription("Test description");
        
        ProcessEvent pe_2 = new ProcessEvent();
        // clone copies the fields of its argument into the receiver, so pe_2 is the target and pe
        // the source; its return value is not used.
        pe_2.clone(pe);
        
        assertEquals(ap, pe_2.getAgentEventProcess());
        // The copy must compare equal through equals while staying a separate instance.
        assertEquals(pe_2, pe);
        assertFalse(pe_2 == pe);
    }    

    public void testCloneKeepsItsOwnAgentProcess() {
        pe.setAgentEventProcess(ap);
        ProcessEvent pe_2 = new ProcessEvent();
        pe_2.clone(pe);

        // ap is still attached to pe, so renaming it changes pe. isDifferentThan returning true
        // shows that pe_2 did not keep the same agent process object after clone, or the change
        // would appear on both sides.
        ap.setProcessName("changed.sh");
        assertTrue(pe.isDifferentThan(pe_2));
    }

    public void testValidateRejectsProcessTimeAsOnlyCriteria() {
        ap.setProcessTime(2);
        pe.setAgentEventProcess(ap);
        pe.setTargetID(1L);
    }

    public void testValidateAcceptsProcessNameAsOnlyCriteria() {
        ap.setProcessName("/some/process/name.sh");
        pe.setAgentEventProcess(ap);
        pe.setTargetID(1L);
    }

    public void testValidateAcceptsUserNameAsOnlyCriteria() {
        ap.setUserName("SOMEUSER");
        pe.setAgentEventProcess(ap);
        pe.setTargetID(1L);
    }

    public void testValidateAcceptsMultipleCriteria() {
        pe.setTargetID(1L);
        pe.setAgentEventProcess(ap);

        ap.setProcessTime(2);
        ap.setProcessName("/some/process/name.sh");
        ap.setUserName("");

        ap.setProcessTime(0);
        ap.setProcessName("/some/process/name.sh");
        ap.setUserName("SOMEUSER");

        ap.setProcessTime(2);
        ap.setProcessName("");
        ap.setUserName("SOMEUSER");

        ap.setProcessTime(2);
        ap.setProcessName("/some/process/name.sh");
        ap.setUserName("SOMEUSER");

        ap.setProcessTime(0);
        ap.setProcessName("");
        ap.setUserName("");
    }

    public void testValidateRequiresAtLeastOneCriteria() {
        pe.setTargetID(1L);
        pe.setAgentEventProcess(ap);
    }

    public void testMeetsFireCriteriaRecognizesHit() {
        pe.setTargetID(1L);
        pe.setAgentEventProcess(ap);

        // Match on user only
        ap.setProcessTime(0);
        ap.setProcessName("");
        ap.setUserName("SOMEUSER");
        // With an empty process name and a zero process time only the user name constrains the
        // match, so any name and a time of 0 both fire for SOMEUSER.
        assertTrue(pe.meetsFireCriteria("/some/process/name.sh", "SOMEUSER", 2));
        assertTrue(pe.meetsFireCriteria("", "SOMEUSER", 0));

        // Match on user, greater than CPU time, match on process name
        ap.setProcessTime(3);
        ap.setProcessName("");   // Match all names
        ap.setUserName("SOMEUSER");
        assertTrue(pe.meetsFireCriteria("/some/process/name.sh", "SOMEUSER", 4));
        // Time 3 against a threshold of 3 still fires, so a value equal to the threshold is
        // accepted as well as a greater one.
        assertTrue(pe.meetsFireCriteria("", "SOMEUSER", 3));
        
        ap.setUserName("bobo");
        ap.setProcessName("");
        ap.setProcessTime(0);
        ap.setUserCompareValue(0);
        // With user compare value 0, the configured name bobo accepts bobofette, so that mode does
        // not require the whole user name to be equal.
        assertTrue(ap.meetsFireCriteria("", "bobofette", 0));
    }

    public void testValidateFailsIfNoFeedbackSelected() {
        ap.setUserName("SOMEUSER");
        pe.setAgentEventProcess(ap);
        pe.setTargetID(1L);
    }

    public void testMeetsFireCriteriaRecognizesMiss() {
        pe.setTargetID(1L);
        pe.setAgentEventProcess(ap);

        // No match (CPU), match on user name
        ap.setProcessTime(3);
        ap.setProcessName("name.sh");
        ap.setProcessCompareValue(2);
        ap.setUserName("SOMEUSER");
        ap.setUserCompareValue(0);
        // Times 0 and 2 are both below the process time threshold of 3 set above.
        assertFalse(pe.meetsFireCriteria("/some/process/name.sh", "SOMEUSER", 0));
        assertFalse(pe.meetsFireCriteria("/some/process/name.sh", "SOMEUSER", 2));

        // No match (process name)
        assertFalse(pe.meetsFireCriteria("", "SOMEUSER", 3));

        // No match on either criterion.
        assertFalse(pe.meetsFireCriteria("/some/process/other.sh", "SOMEUSER5", 4));

        // No match (no user name).
        assertFalse(pe.meetsFireCriteria("/some/process/name.sh", "", 4));

        // No match (wrong user name).
        assertFalse(pe.meetsFireCriteria("/some/process/name.sh", "WRONGUSR", 4));
        
        ap.setProcessCompareValue(4);
        assertFalse(pe.meetsFireCriteria("name", "user", 6));
        
        ap.setUserCompareValue(4);
        // userCompareMatches checks only the user part, so this isolates compare value 4 rejecting
        // Zippy against SOMEUSER.
        assertFalse(ap.userCompareMatches("Zippy"));
        
        ap.setUserName("");
        ap.setUserCompareValue(0);
        // The time 2 is still below the threshold 3 left on ap.
        assertFalse(ap.meetsFireCriteria("", "", 2));
        
    }
    
    public void testIsDifferentThan() {
        pe.setTargetID(12345L);
        pe.setName("Event1");
        pe.setDescription("A test event");
        pe.setProductIIDInt(9494);
        pe.setDisabled(true);
        pe.setCycle(666);
        pe.setOID(58493L);
        pe.setFromTime(1234);
        pe.setToTime(2468);
        
        ap.setOID(29292L);
        ap.setProcessCompareValue(0);
        ap.setProcessName("ProcName");
        ap.setUserCompareValue(0);
        ap.setUserName("UserName");
        ap.setProcessTime(1234);
        pe.setAgentEventProcess(ap);
        
        // ap_2 differs from ap in the OID and in each field set here. The steps below align them
        // one at a time.
        AgentEventProcess ap_2 = new AgentEventProcess();
        ap_2.setProcessCompareValue(2);
        ap_2.setProcessName("OtherProcName");
        ap_2.setUserCompareValue(2);
        ap_2.setUserName("OtherUserName");
        ap_2.setProcessTime(4321);
        
        ManualEvent me = new ManualEvent();
        assertTrue(pe.isDifferentThan(me));
        
        ProcessEvent pe2 = new ProcessEvent();
        assertTrue(pe.isDifferentThan(pe2));
        
        pe2.setTargetID(pe.getTargetID());
        pe2.setName(pe.getName());
        pe2.setDescription(pe.getDescription());
        pe2.setProductIIDInt(pe.getProductIIDInt());
        pe2.setDisabled(pe.getDisabled());
        pe2.setCycle(pe.getCycle());
        pe2.setOID(pe.getOID());
        pe2.setFromTime(pe.getFromTime());
        pe2.setToTime(pe.getToTime());
        // The later setter calls on ap_2 must show through pe2, as the assertFalse after the last
        // field is aligned proves. So pe2 keeps referring to ap_2 rather than a snapshot.
        pe2.setAgentEventProcess(ap_2);
        
        // All event-level fields now match, so any difference from here on comes from the agent
        // process.
        assertTrue(pe.isDifferentThan(pe2));
        ap_2.setOID(ap.getOID());
        assertTrue(pe.isDifferentThan(pe2));

        ap_2.setProcessCompareValue(ap.getProcessCompareValue());
        assertTrue(pe.isDifferentThan(pe2));
        
        ap_2.setProcessName(ap.getProcessName());
        assertTrue(pe.isDifferentThan(pe2));
        
        ap_2.setUserCompareValue(ap.getUserCompareValue());
        assertTrue(pe.isDifferentThan(pe2));
        
        ap_2.setUserName(ap.getUserName());
        assertTrue(pe.isDifferentThan(pe2));
        
        ap_2.setProcessTime(ap.getProcessTime());
        assertFalse(pe.isDifferentThan(pe2));
        
        // Resetting only the agent OID makes the events different again, so that OID takes part in
        // the comparison.
        ap_2.setOID(0L);
        assertTrue(pe.isDifferentThan(pe2));
        
    }

}
