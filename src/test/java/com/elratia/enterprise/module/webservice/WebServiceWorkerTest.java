/*
 * Runs the web service worker's main in a child JVM against an embedded HTTP server. The server
 * records the last request line and Authorization header and always answers with one XML success
 * message. One test checks that the worker prints that message, calls the path built from type,
 * name and action, and sends Basic authentication. The other checks that a missing name is
 * rejected before any request.
 */
package com.elratia.enterprise.module.webservice;

import com.elratia.enterprise.core.util.MainProcess;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

/**
 * WebServiceWorker's main (it ends with System.exit, so it runs in a child JVM) against a stand-in
 * of the scheduler's web service on loopback.
 */
public class WebServiceWorkerTest extends TestCase {

    private HttpServer server;
    /**
     * Written by the server thread and read after the child process has ended; stays null when no
     * request arrives.
     */
    private String requested;
    private String authorization;

    protected void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getRequestURI keeps the query part, so an empty query shows as a trailing "?".
            requested = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = ("<response><result>succeed</result><message><type>info</type>"
                    + "<text>Job NIGHTLY was started.</text></message></response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    protected void tearDown() {
        server.stop(0);
    }

    private MainProcess runMain(String... args) throws Exception {
        // No working folder or extra environment is passed to the child.
        return MainProcess.run(null, null, WebServiceWorker.class, args);
    }

    public void testRunActionReportsTheServersMessage() throws Exception {
        MainProcess p = runMain("-serverurl=http://127.0.0.1:" + server.getAddress().getPort(), "-type=jobs",
                "-action=run", "-name=NIGHTLY", "-username=admin", "-password=pw", "-devmode=true");
        assertEquals(p.output, 0, p.exitCode);
        assertTrue(p.output, p.output.contains("Info: Job NIGHTLY was started."));
        // The path has the form /ws/{type}/{name}/{action} with an empty query string.
        assertEquals("GET /ws/jobs/NIGHTLY/run?", requested);
        // The exact Basic header value the worker must send for the -username and -password given
        // above.
        assertEquals("Basic YWRtaW46cHc=", authorization);
    }

    public void testMissingNameIsReported() throws Exception {
        MainProcess p = runMain("-serverurl=http://127.0.0.1:" + server.getAddress().getPort(), "-type=jobs",
                "-action=run", "-username=admin", "-password=pw");
        assertEquals(1, p.exitCode);
        assertTrue(p.output, p.output.contains("Command is not valid - No name parameter was passed."));
        // No request was made, so the handler never set the field.
        assertNull(requested);
    }
}
