/*
 * Checks a full server start and stop in a child JVM. The test writes a configuration with a free
 * port into a temporary directory, then starts this class's main with SERVER_CONFIG_DIR set and
 * output sent to a file. It polls the file for marked lines, connects to the port, sends "stop" on
 * standard input, and checks that the child exits, no driver thread is left and the port is
 * closed. main, in the child, starts the server, prints the scheduler status and then the start
 * mark, waits for a line, stops the server and prints the driver threads that remain.
 */
package com.elratia.enterprise.boot;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.module.JobQueueScheduleDriver;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.scheduler.DriverStatus;
import com.elratia.enterprise.scheduler.ReactivityDriver;
import com.elratia.enterprise.scheduler.SchedulerDriver;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import junit.framework.TestCase;

/**
 * Starts the server against the local database in a JVM of its own (SERVER_CONFIG_DIR is read from
 * the environment; the server's managers and pool are process-wide), with a copy of
 * config/entServer.xml on a free port, then stops it.
 */
public class EnterpriseServerTest extends TestCase {

    /**
     * Prefix on every line main prints; the test searches out.txt for it.
     */
    private static final String MARK = "EnterpriseServerTest: ";

    public void testStartRunsSchedulerAndStopClosesPort() throws Exception {
        File dir = Files.createTempDirectory("entserver").toFile();
        int port;
        // Binding port 0 gives a free loopback port. The socket closes when the block ends, so the
        // server can bind that port.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        AgentPeerConfig config = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML("config/entServer.xml"));
        config.setListenPort(port);
        // The configuration copy, now holding the free port, is written under the file name
        // ServerConfig reads.
        XMLUtil.writeXML(XMLReflector.writeObject(config), new File(dir, ServerConfig.AgentPeerConfigFile).getPath());

        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // The child gets the same JVM options and class path as this JVM.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(EnterpriseServerTest.class.getName());
        // The child runs in the temporary directory with standard error merged into out.txt.
        ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "out.txt"));
        pb.environment().put("SERVER_CONFIG_DIR", dir.getAbsolutePath());
        Process server = pb.start();
        try {
            // Polls every 100 ms, up to 600 times (60 s), and stops early once the child has
            // exited or printed the start mark.
            for (int i = 0; i < 600 && server.isAlive() && !output(dir).contains(MARK + "started"); i++) {
                Thread.sleep(100);
            }
            String out = output(dir);
            assertTrue(out, out.contains(MARK + "scheduler " + DriverStatus.RUNNING));
            // Throws unless the server is listening, which fails the test.
            new Socket(InetAddress.getLoopbackAddress(), port).close();

            OutputStream in = server.getOutputStream();
            // main's readLine returns on this line. Closing the stream would also end it.
            in.write("stop\n".getBytes(StandardCharsets.UTF_8));
            in.close();
            assertTrue("the server did not stop", server.waitFor(60, TimeUnit.SECONDS));
            out = output(dir);
            assertTrue(out, out.contains(MARK + "driver threads left []"));
            try {
                new Socket(InetAddress.getLoopbackAddress(), port).close();
                fail("the server port is still open after stop");
            } catch (ConnectException expected) {
            }
        } finally {
            // Kills the child if it is still running and waits, so its files are released before
            // they are deleted.
            server.destroyForcibly().waitFor();
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                // Reverse order deletes files before the directories that hold them.
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    private static String output(File dir) throws Exception {
        return new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), StandardCharsets.UTF_8);
    }

    /** The server side: starts, reports the scheduler driver's status, stops on a line from the test. */
    public static void main(String[] args) throws Exception {
        EnterpriseServer server = new EnterpriseServer();
        server.start();
        // Waits up to 300 × 100 ms (30 s) for the scheduler driver to reach RUNNING.
        for (int i = 0; i < 300 && SchedulerStatusAMImpl.scheduleDriver.getStatus() != DriverStatus.RUNNING; i++) {
            Thread.sleep(100);
        }
        System.out.println(MARK + "scheduler " + SchedulerStatusAMImpl.scheduleDriver.getStatus());
        // Printed after the status line, so when the test sees this mark the status is already in
        // the file.
        System.out.println(MARK + "started");
        new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).readLine();
        server.stop();
        List<String> left = new ArrayList<String>();
        // Collects any of the three driver threads still alive after stop; the test expects none.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if (name.equals(SchedulerDriver.THREAD_NAME) || name.equals(ReactivityDriver.THREAD_NAME)
                    || name.equals(JobQueueScheduleDriver.THREAD_NAME)) {
                left.add(name);
            }
        }
        System.out.println(MARK + "driver threads left " + left);
        // The peer's module threads are not stopped by stop(): the server ends by leaving the JVM.
        System.exit(0);
    }
}
