/*
 * Builds one JUnit 3 suite for this package, so a single runner call executes all of it. suite()
 * collects the test classes for the business objects here, one command-line object test imported
 * from another package, and the nested suites of the actions and traps packages.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.cmdlineobj.SkybotVariableCommandTest;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase
{

    /**
     * JUnit 3 named constructor; the name is passed straight to TestCase.
     */
    public AllTests(String name)
    {
        super(name);
    }

    /**
     * Static suite() is the method JUnit 3 runners look up, and the tests run in the order they
     * are added below.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        // addTestSuite turns each class into a suite with one test per public test method.
        suite.addTestSuite(AgentTest.class);
        suite.addTestSuite(AgentJobLogTest.class);
        suite.addTestSuite(AgentJobQueueTest.class);
        suite.addTestSuite(AgentProcessTest.class);
        suite.addTestSuite(AgentProxyTest.class);
        suite.addTestSuite(AgentEnvironmentTest.class);
        suite.addTestSuite(AgentEnvironmentVariableTest.class);
        suite.addTestSuite(AgentLicenseStatusTest.class);
        suite.addTestSuite(AgentReturnCodeTest.class);
        suite.addTestSuite(AgentEventMonitorTest.class);
        suite.addTestSuite(AgentEventHistoryTest.class);
        suite.addTestSuite(AgentEventHistoryInfoTest.class);
        suite.addTestSuite(AgentEventFileTest.class);
        suite.addTestSuite(CollectedExceptionsTest.class);
        suite.addTestSuite(CommandSetCommandTest.class);
        suite.addTestSuite(CommandSetTest.class);
        suite.addTestSuite(DirectoryEventTest.class);
        suite.addTestSuite(EndJobExceptionTest.class);
        suite.addTestSuite(EnterpriseLicenseInfoTest.class);
        suite.addTestSuite(EnterpriseLicenseInfo_ValidatedTest.class);
        suite.addTestSuite(EnterpriseSystemDefaultsTest.class);
        suite.addTestSuite(EnterpriseSNMPTrapManagerTest.class);
        suite.addTestSuite(EnterpriseVersionedObjectTest.class);
        suite.addTestSuite(EventHistoryXRefTest.class);
        suite.addTestSuite(FileEventTest.class);
        suite.addTestSuite(InvalidStateExceptionTest.class);
        suite.addTestSuite(JobEndedReasonCodeTest.class);
        suite.addTestSuite(JobHistoryTest.class);
        suite.addTestSuite(JobHistoryProxyTest.class);
        suite.addTestSuite(JobMonitorTest.class);
        suite.addTestSuite(JobMonitorEventTest.class);
        suite.addTestSuite(ManualEventTest.class);
        suite.addTestSuite(MissedAgentJobTest.class);
        suite.addTestSuite(NotificationListTest.class);
        suite.addTestSuite(PersistedJobQueueEntryTest.class);
        suite.addTestSuite(PrereqEventTest.class);
        suite.addTestSuite(PrereqEventSourceTest.class);
        suite.addTestSuite(ProcessEventTest.class);
        suite.addTestSuite(RBECONFIGDataTest.class);
        suite.addTestSuite(ReactivityDateObjectTest.class);
        suite.addTestSuite(ReactivityDayOfPeriodTest.class);
        suite.addTestSuite(ReactivityDaysTest.class);
        suite.addTestSuite(SkybotVariableTest.class);
        // This class comes from the cmdlineobj package through the import above, not from this
        // package.
        suite.addTestSuite(SkybotVariableCommandTest.class);
        suite.addTestSuite(SendStatusEventTest.class);
        suite.addTestSuite(SimpleProxyTest.class);
        suite.addTestSuite(SNMPTrapMonitorTest.class);
        suite.addTestSuite(SNMPTrapMonitorProxyTest.class);
        suite.addTestSuite(SNMPTrapEventTest.class);
        suite.addTestSuite(SpecialInstanceTest.class);
        suite.addTestSuite(SpecialInstanceDaysTest.class);
        suite.addTestSuite(SystemSetupTest.class);
        suite.addTestSuite(TimeHelperTest.class);
        suite.addTestSuite(WindowEndOptionTest.class);
        suite.addTestSuite(WindowStartOptionTest.class);
        suite.addTestSuite(UserTest.class);

        // addTest nests the actions and traps AllTests suites whole, so their lists are kept in
        // those classes and any test added there is picked up here.
        suite.addTest(com.elratia.enterprise.core.busobj.actions.AllTests.suite());
        suite.addTest(com.elratia.enterprise.core.busobj.traps.AllTests.suite());
        return suite;
    }
}
