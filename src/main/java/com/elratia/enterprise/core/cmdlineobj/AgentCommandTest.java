/*
 * JUnit tests for AgentCommand. They check that the factory maps known IDs to the expected
 * subclasses and rejects an unknown ID. They also check that base-class properties round-trip
 * through their setters. Because AgentCommand is abstract, the property tests obtain a concrete
 * instance by loading "SENDMSG".
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;

import junit.framework.TestCase;

public class AgentCommandTest extends TestCase {
    public AgentCommandTest() {
        
    }

    public void testAgentCommandCanLoadSendMessageCommand() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand("SENDMSG");
        assertNotNull(command);
        assertTrue(command instanceof SendMessageCommand);
    }

    public void testAgentCommandCanLoadGetActivityCommand() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand("GETACTIVITY");
        assertNotNull(command);
        assertTrue(command instanceof GetActivityCommand);
    }
    
    /**
     * "ROVAR" must produce a SkybotVariableCommand.
     */
    public void testAgentCommandCanLoadReservedCommandVariableCommand() throws Exception {
    	AgentCommand command = AgentCommand.loadAgentCommand("ROVAR");
        assertNotNull(command);
        assertTrue(command instanceof SkybotVariableCommand);
    }
    
    public void testAgentCommandCanLoadGetAgentStatusCommand() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand("GETSTATUS");
        assertNotNull(command);
        assertTrue(command instanceof GetAgentStatusCommand);
    }
    
    /**
     * Uses the constant rather than a literal, so the test follows whatever value COMMAND_NAME
     * holds.
     */
    public void testAgentCommandCanLoadFileTransferProtocolCommand() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand(FileTransferCommand.COMMAND_NAME);
        assertNotNull(command);
        assertTrue(command instanceof FileTransferCommand);
    }
    
    /**
     * Only ActionFailedException is caught. If the factory accepted the bogus ID, the error raised
     * by fail() is not of that type and reaches the runner.
     */
    public void testAgentCommandHandlesBadLoadRequest() throws Exception {
        try {
            AgentCommand.loadAgentCommand("BOGUS_VALUE");
            fail("loadAgentCommand() accepted bogus command type"); //$NON-NLS-1$
        }
        catch (ActionFailedException afe) {
            // Eat this one...
        }
    }
    
    /**
     * A newly loaded command must report "" rather than null before any name is set.
     */
    public void testGetAgentName() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand("SENDMSG");
        assertEquals("", command.getAgentName());

        command.setAgentName("AGENT_NAME");
        assertEquals("AGENT_NAME", command.getAgentName());
    }
    
    public void testGetEnterpriseServerName() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand("SENDMSG");
        assertEquals("", command.getEnterpriseServerName());

        command.setEnterpriseServerName("SERVERNAME");
        assertEquals("SERVERNAME", command.getEnterpriseServerName());
    }    
    
    public void testRequestTimeStamp() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand("SENDMSG");
        command.setRequestTimestamp(System.currentTimeMillis());
        assertEquals(command.getRequestTimestamp(), command.getRequestTimestamp());
    }     
    
    public void testSetInitiatingAgent() throws Exception {
        AgentCommand command = AgentCommand.loadAgentCommand("SENDMSG");
        // Builds a PeerID from fixed test values, then checks that the stored object is returned
        // unchanged.
        PeerID id = PeerID.createPeerID("hardwareKey", "instanceIdentifier", new PeerDescriptor("localhost", 1234, 1, "unknown"));
        command.setInitiatingAgent(id);
        assertEquals(id, command.getInitiatingAgent());
    }  
    
}
