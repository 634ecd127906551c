/*
 * Groups the trap test classes into one JUnit 3 suite, so a runner that calls the static suite()
 * method runs all eleven classes in the order listed.
 */
package com.elratia.enterprise.core.busobj.traps;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase
{

    /**
     * @param name
     */
    public AllTests(String name)
    {
        // Only passes the name on to TestCase; the tests themselves are collected by suite(), not
        // by instances of this class.
        super(name);
    }

    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        suite.addTestSuite(AgentConnectionSNMPTrapTest.class);
        suite.addTestSuite(AgentEventSNMPTrapTest.class);
        suite.addTestSuite(DirectoryAgentEventSNMPTrapTest.class);
        suite.addTestSuite(EnterpriseAgentSNMPTrapTest.class);
        suite.addTestSuite(EnterpriseServerSNMPTrapTest.class);
        suite.addTestSuite(EnterpriseSNMPTrapTest.class);
        suite.addTestSuite(FileAgentEventSNMPTrapTest.class);
        suite.addTestSuite(JobMonitorSNMPTrapTest.class);
        suite.addTestSuite(JobStatusSNMPTrapTest.class);
        suite.addTestSuite(ManualAgentEventSNMPTrapTest.class);
        suite.addTestSuite(ProcessAgentEventSNMPTrapTest.class);
        return suite;
    }
}
