/*
 * Each test works in a fresh temporary folder, which tearDown empties and removes. The round-trip
 * test saves a configuration with saveAgentServiceConfig and reads it back with
 * AgentServiceAMImpl.loadOrCreateConfig. The parse test writes an unterminated document and checks
 * that its text is unchanged after loading. The port test saves a peer configuration for one entry
 * and asks okToAddEntry about a second entry.
 */
package com.elratia.enterprise.service;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import junit.framework.TestCase;

import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.DefaultConfigPath;

/**
 * The agentService.config file: its entries survive a write and a read, a file that fails to
 * parse is left as it is, and an agent whose listen port is already used by a configured agent
 * is refused.
 */
public class AgentServiceConfigFileTest extends TestCase {

    private File dir;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("agentService").toFile();
    }

    protected void tearDown() throws Exception {
        // listFiles lists only the top level, which is enough because the tests write their files
        // directly into dir.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    private static AgentServiceEntry entry(String label, String filename, boolean autostart) {
        AgentServiceEntry e = new AgentServiceEntry();
        e.setLabel(label);
        e.setFilename(filename);
        e.setAutostart(autostart);
        return e;
    }

    /** Entry file names are resolved against the default config path; name one in the temp dir. */
    private String configName(String name) {
        File f = new File(dir, name);
        // Relativizes from the default path to the temporary file; for example, a default path of
        // /a/cfg and a file /tmp/x/one.xml give ../../tmp/x/one.xml.
        return Paths.get(DefaultConfigPath.getDefaultPath() + File.separator).toAbsolutePath()
                .relativize(f.toPath().toAbsolutePath()).toString();
    }

    public void testEntriesAndPortSurviveWriteAndRead() {
        AgentServiceConfig config = new AgentServiceConfig();
        config.setLocalListenPort(57999);
        // The two entries have opposite autostart values, so the read-back checks can tell them
        // apart.
        config.addEntry(entry("Prod", "prod.xml", true));
        config.addEntry(entry("Test", "test.xml", false));
        File file = new File(dir, AgentServiceConfig.DEFAULT_FILE_NAME);

        AgentServiceConfig.saveAgentServiceConfig(config, file.getAbsolutePath(), true);
        AgentServiceConfig read = AgentServiceAMImpl.loadOrCreateConfig(file);

        assertEquals(57999, read.getLocalListenPort());
        assertEquals(2, read.getEntries().length);
        AgentServiceEntry prod = read.findEntry("Prod");
        assertEquals("prod.xml", prod.getFilename());
        assertTrue(prod.getAutostart());
        AgentServiceEntry test = read.findEntry("Test");
        assertEquals("test.xml", test.getFilename());
        assertFalse(test.getAutostart());
    }

    public void testFileThatFailsToParseIsNotOverwritten() throws Exception {
        File file = new File(dir, AgentServiceConfig.DEFAULT_FILE_NAME);
        // Opening tags with no closing tags, so the document cannot be parsed.
        String text = "<AgentServiceConfig class=\"com.elratia.enterprise.service.AgentServiceConfig\">\n  <Entries>\n";
        Files.write(file.toPath(), text.getBytes());

        AgentServiceAMImpl.loadOrCreateConfig(file);

        // Loading must leave the unparsable text in place instead of replacing it with a newly
        // created configuration.
        assertEquals(text, new String(Files.readAllBytes(file.toPath())));
    }

    public void testListenPortOfAConfiguredAgentIsRefused() throws Exception {
        AgentPeerConfig peer = AgentPeerConfig.getDefaultAgentPeer();
        // The port is saved into one.xml with the existing entry, so that entry's stored
        // configuration holds 7481 when okToAddEntry is called.
        peer.setListenPort(7481);
        AgentServiceEntry existing = entry("One", configName("one.xml"), true);
        existing.savePeerConfig(peer, true);
        AgentServiceConfig config = new AgentServiceConfig();
        config.addEntry(existing);

        AgentServiceEntry second = entry("Two", configName("two.xml"), true);
        try {
            // Reusing the saved agent's port must throw DuplicatePortNumberException; returning
            // normally reaches fail.
            config.okToAddEntry(second, 7481, false);
            fail("A second agent on port 7481 was accepted");
        } catch (DuplicatePortNumberException expected) {
        }
        // The same second entry on the next port is accepted.
        assertTrue(config.okToAddEntry(second, 7482, false));
    }
}
