/*
 * Tests the defaults of AgentLicenseStatus, its state and points setters, and copy(). Each test
 * uses a new instance with version NONE.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.license.AgentLicenseVersion;

import junit.framework.TestCase;

public class AgentLicenseStatusTest extends TestCase {
    private AgentLicenseStatus als;

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        als = new AgentLicenseStatus(AgentLicenseVersion.NONE);
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        als = null;
        super.tearDown();
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentLicenseStatus.getLicenseState()'
     */
    public void testGetLicenseState() {
        // No setter has run yet, so the state reads as the int default 0, which equals UNKNOWN.
        assertEquals(AgentLicenseStatus.UNKNOWN, als.getLicenseState());

        als.setLicenseState(AgentLicenseStatus.INVALID);

        assertEquals(AgentLicenseStatus.INVALID, als.getLicenseState());

        als.setLicenseState(AgentLicenseStatus.TEMPORARY);

        assertEquals(AgentLicenseStatus.TEMPORARY, als.getLicenseState());

        als.setLicenseState(AgentLicenseStatus.PERMANENT);

        assertEquals(AgentLicenseStatus.PERMANENT, als.getLicenseState());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentLicenseStatus.getPointsInUse()'
     */
    public void testGetPointsInUse() {
        // Points also start at the int default 0. Each set replaces the value instead of adding to
        // it, so setting 10 and then 33 reads back 33.
        assertEquals(0, als.getPointsInUse());

        als.setPointsInUse(10);

        assertEquals(10, als.getPointsInUse());

        als.setPointsInUse(33);

        assertEquals(33, als.getPointsInUse());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentLicenseStatus.copy()'
     */
    public void testCopy() {
        // Only the state and the points are changed, so the tier stays UNDEFINED on both objects.
        als.setLicenseState(AgentLicenseStatus.TEMPORARY);
        als.setPointsInUse(10);

        AgentLicenseStatus copy = als.copy();

        assertEquals(als.getLicenseState(), copy.getLicenseState());
        assertEquals(als.getPointsInUse(), copy.getPointsInUse());

        // The equals method inherited from the parent class must accept the copy, while == shows
        // that the copy is a different object.
        assertTrue(copy.equals(als));
        assertFalse(copy == als);
    }
}
