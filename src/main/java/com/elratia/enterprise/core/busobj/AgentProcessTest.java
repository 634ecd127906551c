/*
 * JUnit 3 tests for AgentEventProcess that pin down its accessors and what its compare codes mean.
 * For process names the tests expect code 0 to mean starts-with, 1 contains and 2 ends-with. For
 * user names they expect 0 starts-with, 1 contains, 2 equals and 3 not-equals. setUp builds a
 * fresh object before each test and tearDown drops it, so no state carries between tests.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class AgentProcessTest extends TestCase {
    /**
     * Recreated in setUp for every test method, so each test starts from default field values.
     */
    AgentEventProcess ap;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        ap = new AgentEventProcess();
    }

    @Override
    protected void tearDown() throws Exception {
        ap = null;
        super.tearDown();
    }

    public void testSetOID() {
        ap.setOID(38283L);
        assertEquals(38283L, ap.getOID());
    }

    public void testSetProcessName() {
        ap.setProcessName("/some/cool/name");
        assertEquals("/some/cool/name", ap.getProcessName());
    }

    public void testSetProcessCompareValue() {
        ap.setProcessCompareValue(0);
        assertEquals(0, ap.getProcessCompareValue());

        ap.setProcessCompareValue(2);
        assertEquals(2, ap.getProcessCompareValue());

        ap.setProcessCompareValue(1);
        assertEquals(1, ap.getProcessCompareValue());
    }

    public void testProcessCompareMatchesEndsWith() {
        ap.setProcessName("waitexit.sh");
        ap.setProcessCompareValue(2);

        assertTrue(ap.processCompareMatches("waitexit.sh"));
        assertTrue(ap.processCompareMatches("/opt/elratia/waitexit.sh"));
        assertTrue(ap.processCompareMatches("/opt/other/waitexit.sh"));
        assertFalse(ap.processCompareMatches("/opt/other/wait.sh"));
        // The suffix must sit at the very end of the name: one extra trailing character is enough
        // to fail.
        assertFalse(ap.processCompareMatches("/opt/waitexit.shx"));
    }

    public void testProcessCompareMatchesStartsWith() {
        ap.setProcessName("/opt");
        ap.setProcessCompareValue(0);

        assertTrue(ap.processCompareMatches("/opt/some.sh"));
        assertTrue(ap.processCompareMatches("/opt/elratia/work.sh"));
        assertTrue(ap.processCompareMatches("/opt"));
        // Starts-with is anchored at position 0, so "/opt" appearing later in the path does not
        // count.
        assertFalse(ap.processCompareMatches("/other/opt/waitexit.sh"));
    }

    public void testProcessCompareMatchesContains() {
        ap.setProcessName("wait");
        ap.setProcessCompareValue(1);

        assertTrue(ap.processCompareMatches("/opt/elratia/waitexit.sh"));
        assertTrue(ap.processCompareMatches("/opt/other/wait.sh"));
        assertTrue(ap.processCompareMatches("wait"));
        // Near-misses such as "want" and "waist" share letters with "wait" but never the whole
        // substring, so no match is expected.
        assertFalse(ap.processCompareMatches("/opt/want/waist/waif/lait.sh"));
    }

    public void testProcessCompareMatchesInvalidCompareValue() {
        ap.setProcessName("somename");

        // The compare value has not been set yet, so this checks the default value; the next
        // assert checks an out-of-range code. Both are expected to match nothing.
        assertFalse(ap.processCompareMatches("anyValue"));

        ap.setProcessCompareValue(-999);

        assertFalse(ap.processCompareMatches("anyValue"));
    }

    public void testSetUserName() {
        ap.setUserName("USERNAME");
        assertEquals("USERNAME", ap.getUserName());
    }

    public void testSetUserCompareValue() {
        ap.setUserCompareValue(2);
        assertEquals(2, ap.getUserCompareValue());

        ap.setUserCompareValue(3);
        assertEquals(3, ap.getUserCompareValue());

        ap.setUserCompareValue(1);
        assertEquals(1, ap.getUserCompareValue());

        ap.setUserCompareValue(0);
        assertEquals(0, ap.getUserCompareValue());
    }

    public void testUserCompareMatchesContains() {
        ap.setUserName("987");
        ap.setUserCompareValue(1);

        assertTrue(ap.userCompareMatches("USER9872"));
        assertFalse(ap.userCompareMatches("USER5372"));
    }

    public void testUserCompareMatchesIs() {
        ap.setUserName("USER987");
        ap.setUserCompareValue(2);

        assertTrue(ap.userCompareMatches("USER987"));
        // Code 2 is an exact comparison, so a longer name with the same prefix must fail.
        assertFalse(ap.userCompareMatches("USER9872"));
    }

    public void testUserCompareMatchesIsNot() {
        ap.setUserName("USER987");
        ap.setUserCompareValue(3);

        // Code 3 inverts the exact comparison, so any name other than "USER987" matches.
        assertTrue(ap.userCompareMatches("USER9872"));
        assertFalse(ap.userCompareMatches("USER987"));
    }

    public void testUserCompareMatchesStartsWith() {
        ap.setUserName("USR");
        ap.setUserCompareValue(0);

        assertTrue(ap.userCompareMatches("USR9872"));
        // "USER437" fails because "USR" is not its prefix, even though those letters appear in it
        // in order.
        assertFalse(ap.userCompareMatches("USER437"));
    }

    public void testSetProcessTime() {
        ap.setProcessTime(1234);
        assertEquals(1234, ap.getProcessTime());
    }

    public void testMeetsFireCriteria() {
        // First check with empty criteria
        assertTrue(ap.meetsFireCriteria("processName", "userName", 5));

        // Only the names and a time threshold are set here; the compare values stay at their
        // defaults. The asserts below expect a time equal to or above 5 to pass and 4 to fail.
        ap.setProcessTime(5);
        ap.setProcessName("processName");
        ap.setUserName("userName");

        // Exactly equal
        assertTrue(ap.meetsFireCriteria("processName", "userName", 5));
        // Greater
        assertTrue(ap.meetsFireCriteria("processName", "userName", 6));
        // try separate values
        assertFalse(ap.meetsFireCriteria("wrongProcessName", "userName", 5));
        // Each failing case changes exactly one input, which shows that each criterion is required
        // on its own.
        assertFalse(ap.meetsFireCriteria("processName", "wrongUserName", 5));
        assertFalse(ap.meetsFireCriteria("processName", "userName", 4));
    }
}
