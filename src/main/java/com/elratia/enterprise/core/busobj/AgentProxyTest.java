/*
 * JUnit 3 tests for AgentProxy covering the two early exits of equals, the instance identifier
 * accessors, the toString layout, and the license flag and status accessors. Each test gets a new
 * proxy from setUp, so its fields start unset.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.license.AgentLicenseVersion;

import junit.framework.TestCase;

public class AgentProxyTest extends TestCase {
    private AgentProxy proxy = null;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        proxy = new AgentProxy();
    }

    @Override
    protected void tearDown() throws Exception {
        proxy = null;
        super.tearDown();
    }

    public void testEquals() {
        // Covers the null check and the exact-class check in equals, both of which return before
        // any field is compared.
        assertFalse(proxy.equals(null));
        assertFalse(proxy.equals(new Object()));
    }

    public void testSetInstanceIdentifier() {
        String instanceIdentifier = "au9rha34u8beu";

        proxy.setInstanceIdentifier(instanceIdentifier);

        assertEquals(instanceIdentifier, proxy.getInstanceIdentifier());
    }

    public void testToString() {
        String instanceIdentifier = "au9rha34u8beu";
        String hardwareHash = "ud988ui9du";

        proxy.setInstanceIdentifier(instanceIdentifier);
        proxy.setHardwareHash(hardwareHash);

        // The expected text is built from getName() rather than a literal because no name is set
        // on this proxy.
        assertEquals("AgentProxy " + proxy.getName() + " [" + instanceIdentifier + "@" + hardwareHash + "]", proxy.toString());
    }

    public void testGetLicenseAllocated() {
        proxy.setLicenseAllocated(true);
        assertTrue(proxy.getLicenseAllocated());

        proxy.setLicenseAllocated(false);
        assertFalse(proxy.getLicenseAllocated());
    }

    public void testGetLicenseStatus() {
        AgentLicenseStatus status = new AgentLicenseStatus(AgentLicenseVersion.NONE);
        status.setLicenseState(2);

        proxy.setLicenseStatus(status);

        assertEquals(status, proxy.getLicenseStatus());
    }
}
