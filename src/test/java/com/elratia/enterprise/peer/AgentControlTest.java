/*
 * Starts a real agent in its own JVM from a generated config in a temp folder, then runs
 * AgentControl commands against it, each in another JVM, and checks exit codes and printed output.
 * setUp writes a config with a free listen port and a master on localhost at a port that was free
 * when chosen. startAgent waits until the agent has written its passphrase file and accepts
 * connections. run starts a JVM, waits up to 60 seconds, and collects its exit code and combined
 * output from a file. tearDown kills any agent and deletes the folder.
 */
package com.elratia.enterprise.peer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * The AgentControl commands against an agent started by StartAgent on a free port, each in its own JVM
 * (AgentControl and the agent end their JVM with System.exit), in a temp folder. No server runs.
 */
public class AgentControlTest extends TestCase {

    private File dir;
    private File config;
    private int port;
    /**
     * Null until startAgent runs; tearDown kills the process only when it is set.
     */
    private Process agent;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("agentcontrol").toFile();
        // The agent's listen port; startAgent also probes it to tell when the agent is up.
        port = freePort();
        config = new File(dir, "agent.xml");
        FileWriter w = new FileWriter(config);
        w.write("<AgentPeerConfig class=\"com.elratia.enterprise.peer.AgentPeerConfig\">"
                + "<ListenPort>" + port + "</ListenPort><Mode>CLIENT</Mode>"
                + "<Master><Addresses><item>localhost</item></Addresses><Port>" + freePort() + "</Port><Type>6</Type></Master>"
                + "</AgentPeerConfig>");
        w.close();
    }

    protected void tearDown() throws Exception {
        if (agent != null) {
            // destroyForcibly ends the JVM; waiting gives it time to close its files before the
            // folder is deleted.
            agent.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
        }
        delete(dir);
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because delete fails on a non-empty folder.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    public void testStopNowEndsTheAgent() throws Exception {
        startAgent();
        Result r = control("stop", "now");
        assertEquals(r.out, 0, r.code);
        assertTrue(r.out, r.out.contains("Starting shutdown."));
        // Exit code 0 from the control command only shows the request went through; this wait
        // shows the agent process really ended.
        assertTrue("the agent did not end", agent.waitFor(60, TimeUnit.SECONDS));
    }

    public void testDiagStatusAndActivity() throws Exception {
        startAgent();
        Result diag = control("diag");
        assertEquals(diag.out, 0, diag.code);
        // The diagnostics file name is taken as the last space-separated word of the output and
        // looked up in the temp folder, which is the children's working directory.
        String file = diag.out.substring(diag.out.lastIndexOf(' ') + 1).trim();
        assertTrue("no diagnostics file " + file, new File(dir, file).isFile());

        Result status = control("GETSTATUS");
        // Expects exit code 10 together with the not-connected message.
        assertEquals(status.out, 10, status.code);
        assertTrue(status.out, status.out.contains("Agent is active, but not connected"));

        Result activity = control("GETACTIVITY");
        assertEquals(activity.out, 0, activity.code);
        assertTrue(activity.out, activity.out.contains("0 active jobs"));
    }

    public void testSendMessageAndVariableNeedTheServer() throws Exception {
        startAgent();
        Result msg = control("SENDMSG", "-m", "SNDMSG", "-r", "root", "-t", "hello");
        assertEquals(msg.out, 1, msg.code);
        // Commands that need the server exit with 1, because nothing at the master port is a
        // server.
        assertTrue(msg.out, msg.out.contains("The Automate Schedule Server is not available."));

        Result missing = control("SENDMSG", "-m", "SNDMSG", "-t", "hello");
        assertEquals(missing.out, 1, missing.code);
        // Omitting the -r recipient is reported, also with exit code 1.
        assertTrue(missing.out, missing.out.contains("'-r' parameter"));

        Result rovar = control("ROVAR", "-m", "GET", "X");
        assertEquals(rovar.out, 1, rovar.code);
        assertTrue(rovar.out, rovar.out.contains("The Automate Schedule Server is not available."));
    }

    public void testMissingCommandGetsUsage() throws Exception {
        // No command follows the config path, so AgentControl prints usage and exits with 104.
        Result r = run(AgentControl.class.getName(), config.getPath());
        assertEquals(r.out, 104, r.code);
        assertTrue(r.out, r.out.contains("Please specify whether to start or stop the process."));
    }

    private void startAgent() throws Exception {
        agent = start(StartAgent.class.getName(), new File(dir, "agent.out"), config.getPath());
        File passphrase = new File(dir, "agent.xml.passphrase");
        long end = System.currentTimeMillis() + 60000;
        // Waits for both the passphrase file beside the config and an open listen port, polling
        // every 200 ms for up to 60 seconds. It fails early if the agent JVM has died.
        while (!(passphrase.isFile() && listening(port))) {
            assertTrue("the agent did not start", System.currentTimeMillis() < end && agent.isAlive());
            Thread.sleep(200);
        }
    }

    private Result control(String... command) throws Exception {
        List<String> args = new ArrayList<String>();
        // The config path always comes first, followed by the command words.
        args.add(config.getPath());
        args.addAll(Arrays.asList(command));
        return run(AgentControl.class.getName(), args.toArray(new String[0]));
    }

    private Result run(String main, String... args) throws Exception {
        // Output goes to a file in the temp folder rather than a pipe, so the child never blocks
        // on a full pipe buffer, and the file is removed with the folder.
        File out = File.createTempFile("out", ".txt", dir);
        Process p = start(main, out, args);
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            // The child is killed before fail so a hung JVM does not outlive the test.
            fail(main + " did not end");
        }
        Result r = new Result();
        r.code = p.exitValue();
        r.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        return r;
    }

    /** A JVM with this test's class path in the temp folder; output and errors go to the file. */
    private Process start(String main, File out, String... args) throws IOException {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.base/sun.util.calendar=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(Arrays.asList(args));
        // The working directory is the temp folder, so relative files written by the children land
        // there.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
    }

    private static boolean listening(int port) {
        try {
            // A successful connect means something accepts on the port; the socket is closed at
            // once.
            new Socket("localhost", port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static int freePort() throws IOException {
        // Port 0 asks the OS for a free port, and the socket is closed so the child can bind that
        // port.
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    private static class Result {
        int code;
        String out;
    }
}
