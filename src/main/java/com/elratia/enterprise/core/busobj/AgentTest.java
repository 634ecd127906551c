/*
 * JUnit 3 tests for Agent, each starting from a fresh Agent built in setUp. Most tests set one
 * property and read it back, checking that values such as a blank or null operating system, a null
 * hardware key and a null or empty IP address are stored unchanged. They also check that each
 * boolean setting answers the same through its is- and get- accessors. The last tests cover
 * identity: an Agent with an oid must be found in a HashSet after being added, and equals is
 * expected to depend on operating system, name, hardware key, hardware hash, version and license
 * points.
 */
package com.elratia.enterprise.core.busobj;

import java.util.HashSet;

import junit.framework.TestCase;

public class AgentTest extends TestCase
{
    /**
     * Rebuilt before each test and nulled afterwards, so no test sees another test's changes.
     */
    private Agent agent = null;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        agent = new Agent();
    }

    @Override
    protected void tearDown() throws Exception
    {
        agent = null;
        super.tearDown();
    }

    public void testName_Valid()
    {
        agent.setName("VALID");

        assertEquals("VALID", agent.getName());
    }

    public void testDescription_Valid()
    {
        agent.setDescription("VALID DESCRIPTION");

        assertEquals("VALID DESCRIPTION", agent.getDescription());
    }

    public void testVersion_Valid()
    {
        agent.setVersion("R01M001070906");

        assertEquals("R01M001070906", agent.getVersion());
    }

    public void testCPUInfo_Valid()
    {
        agent.setCPUInfo("Valid CPU Info");

        assertEquals("Valid CPU Info", agent.getCPUInfo());
    }

    public void testJobShell_Valid()
    {
        agent.setJobShell("Valid Job Shell");

        assertEquals("Valid Job Shell", agent.getJobShell());
    }

    public void testOid()
    {
        agent.setOid(1234);
        assertEquals(1234, agent.getOid());
    }

    public void testSetTimeZone()
    {
        agent.setTimeZone("time_zone");
        assertEquals("time_zone", agent.getTimeZone());
    }

    /**
     * Both accessors must report the same flag after each setter call, for false and for true
     * alike.
     */
    public void testSetLimitActiveJobs()
    {
        agent.setLimitActiveJobs(false);
        assertFalse(agent.isLimitActiveJobs());
        assertFalse(agent.getLimitActiveJobs());

        agent.setLimitActiveJobs(true);
        assertTrue(agent.isLimitActiveJobs());
        assertTrue(agent.getLimitActiveJobs());
    }

    public void testSetNotificationListId()
    {
        agent.setNotificationListID(1234);
        assertEquals(1234, agent.getNotificationListID());
    }

    /**
     * Uses the same is/get pairing check as testSetLimitActiveJobs.
     */
    public void testSetSendSMTPEmail()
    {
        agent.setSendSMTPEmail(false);
        assertFalse(agent.isSendSMTPEmail());
        assertFalse(agent.getSendSMTPEmail());

        agent.setSendSMTPEmail(true);
        assertTrue(agent.isSendSMTPEmail());
        assertTrue(agent.getSendSMTPEmail());
    }

    public void testSetSendSNMPTrap()
    {
        agent.setSendSNMPTrap(false);
        assertFalse(agent.isSendSNMPTrap());
        assertFalse(agent.getSendSNMPTrap());

        agent.setSendSNMPTrap(true);
        assertTrue(agent.isSendSNMPTrap());
        assertTrue(agent.getSendSNMPTrap());
    }

    public void testOperatingSystem_ValidValueAccepted()
    {
        // The operating system is not validated: any text, whitespace only, or null is returned
        // exactly as set.
        agent.setOperatingSystem("Klumpf");
        assertEquals("Klumpf", agent.getOperatingSystem());
        
        agent.setOperatingSystem("   ");
        assertEquals("   ", agent.getOperatingSystem());
        
        agent.setOperatingSystem(null);
        assertEquals(null, agent.getOperatingSystem());
    }

    public void testRuntimeState_ActiveIsValid()
    {
        // Runtime states 1, 2 and 3 are each expected to be accepted and returned unchanged.
        agent.setRuntimeState(1);
        assertEquals(1, agent.getRuntimeState());
    }

    public void testRuntimeState_InactiveIsValid()
    {
        agent.setRuntimeState(2);
        assertEquals(2, agent.getRuntimeState());
    }

    public void testRuntimeState_FailedIsValid()
    {
        agent.setRuntimeState(3);
        assertEquals(3, agent.getRuntimeState());
    }

    public void testHardwareKey_NullAccepted()
    {
        agent.setHardwareKey(null);
        assertEquals(null, agent.getHardwareKey());
    }

    public void testHardwareKey_ValueAccepted()
    {
        agent.setHardwareKey("SomeHardwareKeyValue");
        assertEquals("SomeHardwareKeyValue", agent.getHardwareKey());
    }

    public void testIPAddress_ValidValueAccepted()
    {
        agent.setIPAddress("192.168.124.110");
        assertEquals("192.168.124.110", agent.getIPAddress());

        // The IP address is stored without format checks, so null and the empty string both come
        // back unchanged.
        agent.setIPAddress(null);
        assertEquals(null, agent.getIPAddress());
        agent.setIPAddress("");
        assertEquals("", agent.getIPAddress());
    }

    public void testPort_SetterGetter()
    {
        agent.setPort(23);
        assertEquals(23, agent.getPort());
    }
    
    public void testLicensePoints_SetterGetter()
    {
        agent.setLicensePoints(39283);
        assertEquals(39283, agent.getLicensePoints());
    }
    
    public void testHardwareHash_ValidValueAccepted()
    {
        agent.setHardwareHash("AT8OEC5CHT");
        assertEquals("AT8OEC5CHT", agent.getHardwareHash());
    }
    
    public void testHashcode()
    {
        // The oid is set before add so that contains can find the agent, which needs hashCode and
        // equals to give the same answers when the agent is added and when it is looked up.
        agent.setOid(12345);
        HashSet<Agent> agents = new HashSet<>();
        assertFalse(agents.contains(agent));
        agents.add(agent);
        assertTrue(agents.contains(agent));
    }
    
    public void testInstanceIdentifier()
    {
        String instanceIdentifier = "ue09euig0h";
        agent.setInstanceIdentifier(instanceIdentifier);
        assertEquals(instanceIdentifier, agent.getInstanceIdentifier());
    }
    
    public void testEquals_NonAgentObject()
    {
        assertFalse(agent.equals(new Object()));
    }

    public void testEquals_AnotherAgent()
    {
        // Both agents get the same six values except one. Each block below changes a single field
        // on anotherAgent, so each assertFalse shows that field takes part in equals. The final
        // assertTrue shows that the agents are equal once all six match, with their other fields
        // left at construction values.
        Agent anotherAgent = new Agent();
        
        agent.setOperatingSystem("Klumpf");
        agent.setName("My Name");
        agent.setHardwareKey("Some particular key");
        agent.setHardwareHash("ATE2CHN9AR");
        agent.setVersion("2.0.0");
        agent.setLicensePoints(23948378);
        
        anotherAgent.setOperatingSystem("Krumpf");
        anotherAgent.setName("My Name");
        anotherAgent.setHardwareKey("Some particular key");
        anotherAgent.setHardwareHash("ATE2CHN9AR");
        anotherAgent.setVersion("2.0.0");
        anotherAgent.setLicensePoints(23948378);
        assertFalse(agent.equals(anotherAgent));
        
        // Restores the operating system and changes the name instead, so exactly one field differs
        // at a time.
        anotherAgent.setOperatingSystem("Klumpf");
        anotherAgent.setName("Other name");
        assertFalse(agent.equals(anotherAgent));
        
        anotherAgent.setName("My Name");
        anotherAgent.setHardwareKey("Another key");
        assertFalse(agent.equals(anotherAgent));
        
        anotherAgent.setHardwareKey("Some particular key");
        anotherAgent.setHardwareHash("XXXXXXXXXX");
        assertFalse(agent.equals(anotherAgent));
        
        anotherAgent.setHardwareHash("ATE2CHN9AR");
        anotherAgent.setVersion("1.5.5");
        assertFalse(agent.equals(anotherAgent));
        
        anotherAgent.setVersion("2.0.0");
        anotherAgent.setLicensePoints(99999);
        assertFalse(agent.equals(anotherAgent));
        
        anotherAgent.setLicensePoints(23948378);
        assertTrue(agent.equals(anotherAgent));
    }
    
}
