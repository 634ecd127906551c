/*
 * Runs the cloud job runner's main in a child JVM against an embedded HTTP server on a loopback
 * port, then checks the runner's output and the order of REST calls it made. setUp starts the
 * server. Its one handler records each request as "METHOD path" in calls and picks a JSON reply by
 * path suffix. runMain builds the shared arguments with baseURL pointing at that server, and
 * tearDown stops it. The login reply returns a serverUrl under the same server's /saas path, so
 * every later call of the run reaches the same handler and is recorded.
 */
package com.elratia.enterprise.module.infocloud;

import com.elratia.enterprise.core.util.MainProcess;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * ICJobRunner's main (it ends with System.exit, so it runs in a child JVM) with its own login
 * (SKYBOT_IC_PRIVATE_CONN) against a stand-in of the cloud REST API on loopback.
 */
public class ICJobRunnerTest extends TestCase {

    private HttpServer server;
    /**
     * Synchronized because the server's handler thread appends while the test thread reads;
     * entries keep the order in which requests arrived.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    protected void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, so parallel runs don't collide; backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            calls.add(exchange.getRequestMethod() + " " + path);
            // Any path that matches none of the suffixes, such as the job start and logout, gets
            // an empty JSON object.
            String reply = "{}";
            if (path.endsWith("/user/login")) {
                reply = "{\"icSessionId\":\"SESSION-ABCD1234\",\"serverUrl\":\"" + base + "/saas\"}";
            } else if (path.endsWith("/serverTime")) {
                reply = "{\"time\":\"2026-01-01T10:00:00.000Z\"}";
            } else if (path.endsWith("/activityMonitor")) {
                reply = "[]";
            } else if (path.endsWith("/activityLog")) {
                // A single activity log entry for task T1 with state "1", from which the first
                // test expects the runner to report COMPLETED.
                reply = "[{\"type\":\"MTT\",\"objectName\":\"T1\",\"startTime\":\"2026-01-01T10:00:05.000Z\",\"state\":\"1\"}]";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Sending the exact body length first makes this a fixed-length response; close then
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    protected void tearDown() {
        server.stop(0);
    }

    private MainProcess runMain(String... more) throws Exception {
        List<String> args = new ArrayList<String>(java.util.Arrays.asList("-userEmail:me@example.com", "-password:pw",
                "-baseURL:http://127.0.0.1:" + server.getAddress().getPort(), "-taskName:T1", "-skybotJobName:J",
                "-runNumber:7"));
        args.addAll(java.util.Arrays.asList(more));
        // The environment variable is set only for the child process, so the runner takes its own
        // login path there.
        return MainProcess.run(null, Collections.singletonMap("SKYBOT_IC_PRIVATE_CONN", "true"), ICJobRunner.class,
                args.toArray(new String[0]));
    }

    public void testTaskRunIsFollowedToItsEnd() throws Exception {
        MainProcess p = runMain("-taskType:MTT");
        assertEquals(p.output, 0, p.exitCode);
        assertTrue(p.output, p.output.contains("Informatica Cloud Job completed with status: COMPLETED"));
        // Login goes to /ma under the base URL, while the job start and logout use the /saas path
        // taken from serverUrl in the login reply.
        assertEquals("POST /ma/api/v2/user/login", calls.get(0));
        assertTrue(calls.toString(), calls.contains("POST /saas/api/v2/job"));
        assertEquals("POST /saas/api/v2/user/logout", calls.get(calls.size() - 1));
    }

    public void testMissingTaskTypeIsReported() throws Exception {
        MainProcess p = runMain();
        assertEquals(1, p.exitCode);
        assertTrue(p.output, p.output.contains("A Task Type was not specified."));
        // The missing task type is caught before any request is sent, so the server records
        // nothing.
        assertTrue(calls.isEmpty());
    }
}
