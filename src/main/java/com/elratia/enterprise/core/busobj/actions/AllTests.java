/*
 * Gathers the JUnit 3 test classes of the actions package into one suite, which a runner reaches
 * through the static suite() method. Each addTestSuite call adds the test methods of that class. A
 * test class left out of this list is not run by this suite.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
    /**
     * JUnit 3 builds TestCase subclasses by test method name, which is why this constructor takes
     * a name, although this class defines no test methods itself.
     */
    public AllTests(String name) {
        super(name);
    }

    public static Test suite() {

        TestSuite suite = new TestSuite();
        
        suite.addTestSuite(ActionControlTest.class);
        suite.addTestSuite(ActionEventTest.class);
        suite.addTestSuite(AgentEventMonitorRefreshEventTest.class);
        suite.addTestSuite(AgentStopEventTest.class);
        suite.addTestSuite(AgentStopRestartEventTest.class);
        suite.addTestSuite(AgentUpdatedEventTest.class);
        suite.addTestSuite(ClearMessageQueueEventTest.class);
        // ControlAgentQueueEventTest exercises JobQueueControlEvent, so its name does not match
        // the class under test.
        suite.addTestSuite(ControlAgentQueueEventTest.class);
        suite.addTestSuite(ControlSystemHoldEventTest.class);
        suite.addTestSuite(DeleteJobEventTest.class);
        suite.addTestSuite(DoJobNowEventTest.class);
        suite.addTestSuite(PurgeJobHistoryEventTest.class);
        suite.addTestSuite(RefreshAgentsEventTest.class);
        suite.addTestSuite(RefreshServerEventTest.class);
        suite.addTestSuite(RestartJobEventTest.class);
        suite.addTestSuite(SetAgentLoggingLevelEventTest.class);
        suite.addTestSuite(SNMPTrapMonitorRefreshEventTest.class);
        suite.addTestSuite(StartManagedJobEventTest.class);
        suite.addTestSuite(StartSchedulerEventTest.class);
        suite.addTestSuite(StopSchedulerEventTest.class);
        suite.addTestSuite(TerminateJobEventTest.class);
        suite.addTestSuite(UpdateCalendarEventTest.class);
        suite.addTestSuite(UpdateDateObjectEventTest.class);
        suite.addTestSuite(UpdateJobEventTest.class);
        suite.addTestSuite(UpdateSystemSetupEventTest.class);
        suite.addTestSuite(UserDisabledEventTest.class);
        
        return suite;
    }
}
