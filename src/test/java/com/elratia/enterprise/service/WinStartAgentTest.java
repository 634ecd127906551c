package com.elratia.enterprise.service;

import com.elratia.enterprise.core.util.MainProcess;

import java.net.InetAddress;
import java.net.ServerSocket;

import junit.framework.TestCase;

/**
 * WinStartAgent's main (it ends with System.exit, so it runs in a child JVM): it asks the agent
 * service manager on the given port to start the agent; its argument and connection messages.
 */
public class WinStartAgentTest extends TestCase {

    public void testPortThatIsNoNumberIsReported() throws Exception {
        // The second argument is the port; abc is no number, so the run ends with exit code 1.
        MainProcess p = MainProcess.run(null, null, WinStartAgent.class, "agent.xml", "abc");
        assertEquals(1, p.exitCode);
        assertTrue(p.output, p.output.contains("Unable to parse port number 'abc'."));
    }

    public void testNoServiceManagerOnThePortIsReported() throws Exception {
        int port;
        // Port 0 takes a free loopback port; the socket is closed at once, so nothing listens
        // there and the connection fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        MainProcess p = MainProcess.run(null, null, WinStartAgent.class, "agent.xml", String.valueOf(port));
        assertEquals(1, p.exitCode);
        assertTrue(p.output, p.output.contains("Unable to connect to the local Agent Server on port " + port));
    }
}
