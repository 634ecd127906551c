/*
 * Checks the factory defaults of agent and server configurations, the string form of the mode, the
 * modified flag, and how log4j settings are stored by key. Each test builds its own config, so no
 * test depends on another.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.xml.ObjectPair;

import junit.framework.TestCase;

/**
 * Defaults and modes of the agent and server configuration.
 */
public class AgentPeerConfigTest extends TestCase {

    public void testDefaultAgentListensOn7471AndReportsToLocalServer() {
        AgentPeerConfig config = AgentPeerConfig.getDefaultAgentPeer();
        assertEquals(AgentPeerConfig.AgentMode.CLIENT, config.getMode());
        assertEquals(7471, config.getListenPort());
        assertEquals(7472, config.getMaster().getPort());
        // A freshly built default counts as unmodified; only a later setter call marks it, as the
        // hold-agents test shows.
        assertFalse(config.isModified());
    }

    public void testDefaultServerListensOn7472WithoutMaster() {
        AgentPeerConfig config = AgentPeerConfig.getDefaultServerPeer();
        assertEquals(AgentPeerConfig.AgentMode.SERVER, config.getMode());
        assertEquals(7472, config.getListenPort());
        // A server config has no master entry at all, rather than an empty one.
        assertNull(config.getMaster());
        assertFalse(config.getHoldAgents());
        assertFalse(config.getHoldScheduler());
    }

    public void testModeFromStringAcceptsOnlyKnownModes() {
        AgentPeerConfig config = new AgentPeerConfig();
        // Lowercase "standby" maps to STANDBY, so case is ignored; a name outside the enum throws
        // IllegalArgumentException.
        config.setModeAsString("standby");
        assertEquals(AgentPeerConfig.AgentMode.STANDBY, config.getMode());
        try {
            config.setModeAsString("MASTER");
            fail("Unknown mode accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testChangingASettingMarksTheConfigModified() {
        AgentPeerConfig config = AgentPeerConfig.getDefaultServerPeer();
        config.setHoldAgents(true);
        assertTrue(config.isModified());
    }

    public void testLog4jSettingWithSameKeyIsReplacedAndGivesLevel() {
        AgentPeerConfig config = new AgentPeerConfig();
        config.addLog4jSetting(new ObjectPair("log4j.rootLogger", "INFO,R"));
        // The second setting with the same key replaces the first, which leaves one entry.
        config.addLog4jSetting(new ObjectPair("log4j.rootLogger", "debug,R"));
        assertEquals(1, config.getLog4jSettings().length);
        // The level comes from the part of the rootLogger value before the comma, upper-cased:
        // "debug,R" gives "DEBUG".
        assertEquals("DEBUG", config.findLoggingLevel());
        config.removeLog4jSetting("log4j.rootLogger");
        // With no rootLogger setting left there is no level, so the result is null.
        assertNull(config.findLoggingLevel());
    }
}
