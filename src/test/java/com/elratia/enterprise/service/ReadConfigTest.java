/*
 * setUp creates a temporary folder and puts an agent service folder inside it, found through
 * ALLUSERSPROFILE. That service folder holds the agent configuration, and the temporary folder
 * itself holds agent.xml with the same XML. Each test runs ReadConfig through MainProcess in that
 * folder with the one-variable environment map. One test points -f at agent.xml and compares the
 * agent.txt it writes. The other points -f at the folder itself and expects exit code 255, a
 * message and no agent.txt.
 */
package com.elratia.enterprise.service;

import com.elratia.enterprise.core.util.MainProcess;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import junit.framework.TestCase;

/**
 * ReadConfig's main (it may end with System.exit, so it runs in a child JVM, in a temporary
 * working folder whose agent service folder is found through ALLUSERSPROFILE): it writes
 * agent.txt with the agent's ports, server and label for an installer.
 */
public class ReadConfigTest extends TestCase {

    private File dir;
    private Map<String, String> env;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("readconfig").toFile();
        // The child JVM looks up the agent service folder under this path, so it finds the
        // temporary one built here.
        env = Collections.singletonMap("ALLUSERSPROFILE", dir.getAbsolutePath());
        File agentDir = new File(dir, DefaultConfigPath.DIR_NAME_ELRATIA + File.separator + DefaultConfigPath.DIR_NAME_AGENT);
        agentDir.mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<AgentPeerConfig class=\"com.elratia.enterprise.peer.AgentPeerConfig\">\n"
                + "  <ListenPort>7471</ListenPort>\n"
                + "  <Master><Addresses><item>sched.example.com</item></Addresses><Port>7472</Port><Type>6</Type></Master>\n"
                + "  <Mode>CLIENT</Mode>\n"
                + "</AgentPeerConfig>\n";
        // The same XML is written twice: once as AGENT_CONFIG in the service folder and once as
        // the agent.xml named on the command line.
        Files.write(new File(agentDir, AgentServiceAMImpl.AGENT_CONFIG).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "agent.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    public void testWritesTheInstallerValues() throws Exception {
        MainProcess p = MainProcess.run(dir, env, ReadConfig.class, "-f", "agent.xml");
        assertEquals(p.output, 0, p.exitCode);
        // One value per line: listen port, master address, master port and the label "Default";
        // carriage returns are removed so the comparison also holds with Windows line ends.
        assertEquals("7471\nsched.example.com\n7472\nDefault\n",
                new String(Files.readAllBytes(new File(dir, "agent.txt").toPath()), StandardCharsets.UTF_8)
                        .replace("\r", ""));
    }

    public void testFolderInsteadOfConfigFileIsReported() throws Exception {
        MainProcess p = MainProcess.run(dir, env, ReadConfig.class, "-f", dir.getAbsolutePath());
        assertEquals(255, p.exitCode);
        assertTrue(p.output, p.output.contains("is a directory."));
        // The folder is rejected before any output file is written.
        assertFalse(new File(dir, "agent.txt").exists());
    }
}
