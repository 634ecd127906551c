/*
 * Collects this package's test classes into one JUnit 3 suite. Runners call the static suite()
 * method, and each addTestSuite call registers every test method of the given class. A new test
 * class runs as part of this suite only after it is added here.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
    /**
     * Standard JUnit 3 test-name constructor; the class defines no test methods of its own.
     */
    public AllTests( String s ) {
        super( s );
    }

    public static Test suite() {
        // Classes run in the order in which they are added.
        TestSuite suite = new TestSuite();

        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.AgentCommandReplyTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.AgentCommandTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.AgentEndingCommandTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.AgentJobInfoTest.class );

        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.FileTransferInfoTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.FileTransferProtocolTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.FileTransferProtocolCommandTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.GetActivityCommandTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.GetActivityDataTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.GetAgentStatusCommandTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.GetAgentStatusDataTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.SkybotVariableCommandTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.SkybotVariableValueTest.class );
        suite.addTestSuite( com.elratia.enterprise.core.cmdlineobj.SendMessageCommandTest.class );

        return suite;
    }
}
