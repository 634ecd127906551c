package com.elratia.enterprise.tray;

import com.elratia.enterprise.service.AgentServiceEntry;

import java.net.InetAddress;

import junit.framework.TestCase;

/**
 * The server entry form: the alias takes what is left of the agent name's 50 characters after the
 * host name and the "_".
 */
public class ServerEntryConfigPanelTest extends TestCase {

    public void testAliasLeavesRoomForTheHostName() throws Exception {
        ServerEntryConfigPanel panel = new ServerEntryConfigPanel(null);
        AgentServiceEntry entry = new AgentServiceEntry();
        entry.setLabel("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz");
        entry.setFilename("prod.xml");
        panel.loadConfig(entry);
        int room = Math.max(12, 50 - (InetAddress.getLocalHost().getHostName().length() + 1));
        assertEquals(room, panel.getConfig().getLabel().length());
    }
}
