/*
 * Checks the version an agent sends when it connects. A listener peer in this JVM captures the
 * credentials of the first connect request and then refuses it, while StartAgent runs in a
 * separate JVM from a generated client config that points at that listener. The test thread waits
 * on the shared credentials array until the capture arrives, the agent exits or a minute passes.
 * It then checks that the credentials are AgentCredentials holding EnterpriseServerAM.DM_VERSION.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.tl.ConnectRequest;
import com.elratia.common.tl.SimpleConfig;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import junit.framework.TestCase;

/**
 * An agent started by StartAgent from the build's classes (as the README starts it) gives its server the program's
 * version, which the server records and a standby server needs (release 3 or later) to redirect it to the master.
 */
public class AgentVersionTest extends TestCase {

    public void testAgentConnectsWithTheProgramsVersion() throws Exception {
        // One-element holder and lock shared by the server's connect handling and the test thread;
        // taking the lock for both the write and the read makes the captured value visible across
        // threads.
        final Serializable[] credentials = new Serializable[1];
        SimpleConfig serverConfig = new SimpleConfig();
        serverConfig.setListenPort(freePort());
        SimplePeer server = new SimplePeer("s", serverConfig) {
            protected void checkCredentials(ConnectRequest request) throws PeerConnectException {
                synchronized (credentials) {
                    credentials[0] = request.getCredentials();
                    credentials.notifyAll();
                }
                throw new PeerConnectException("refused by the test");
            }
        };
        server.startup();
        File dir = Files.createTempDirectory("agentversion").toFile();
        FileWriter w = new FileWriter(new File(dir, "agent.xml"));
        w.write("<AgentPeerConfig class=\"com.elratia.enterprise.peer.AgentPeerConfig\"><ListenPort>" + freePort()
                + "</ListenPort><Mode>CLIENT</Mode><Master><Addresses><item>localhost</item></Addresses><Port>"
                + serverConfig.getListenPort() + "</Port><Type>6</Type></Master></AgentPeerConfig>");
        w.close();
        // The child JVM uses this JVM's java and classpath and runs in the temp folder, so the
        // relative agent.xml resolves there; its output and errors both go to agent.out.
        Process agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
                "java.base/sun.util.calendar=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                StartAgent.class.getName(), "agent.xml").directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "agent.out")).start();
        try {
            synchronized (credentials) {
                long end = System.currentTimeMillis() + 60000;
                // notifyAll ends the wait early; the 500 ms cap lets the loop recheck the deadline
                // and whether the agent has exited.
                while (credentials[0] == null && System.currentTimeMillis() < end && agent.isAlive()) {
                    credentials.wait(500);
                }
            }
            assertTrue(String.valueOf(credentials[0]), credentials[0] instanceof AgentCredentials);
            assertEquals(EnterpriseServerAM.DM_VERSION, ((AgentCredentials) credentials[0]).getSchentRelMod());
        } finally {
            agent.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
            server.shutdown();
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                // Reverse order puts deeper paths first, so files are deleted before the folder
                // that holds them.
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
