package com.elratia.enterprise.service;

import java.io.File;

import junit.framework.TestCase;

/**
 * The tray's "Display Agent Log" opens the log that the agent writes beside its working folder:
 * logs/NAME.log, with the platform's separator.
 */
public class AgentServiceEntryLogFileTest extends TestCase {

    public void testLogFileIsWhereTheAgentWritesIt() {
        AgentServiceEntry entry = new AgentServiceEntry();
        entry.setFilename("agent.xml");
        // agent.xml gives logs/agent.log; the separator comes from File.separator, so the check
        // holds on any platform.
        assertEquals("logs" + File.separator + "agent.log", entry.getLogFileName());
    }
}
