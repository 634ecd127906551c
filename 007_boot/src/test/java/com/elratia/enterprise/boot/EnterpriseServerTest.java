package com.elratia.enterprise.boot;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.module.JobQueueScheduleDriver;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.scheduler.DriverStatus;
import com.elratia.enterprise.scheduler.ReactivityDriver;
import com.elratia.enterprise.scheduler.SchedulerDriver;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

/**
 * Starts the server against the local database with a copy of config/entServer.xml on a free port
 * (in ${SERVER_CONFIG_DIR}, which the build sets to a directory of its own), then stops it.
 */
public class EnterpriseServerTest extends TestCase {

    public void testStartRunsSchedulerAndStopClosesPort() throws Exception {
        String dir = System.getenv("SERVER_CONFIG_DIR");
        assertNotNull("SERVER_CONFIG_DIR must name a scratch directory for the test", dir);
        File configDir = new File(dir);
        assertFalse("SERVER_CONFIG_DIR must not be the shipped config directory",
                configDir.getCanonicalFile().equals(new File("config").getCanonicalFile()));
        configDir.mkdirs();

        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        AgentPeerConfig config = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML("config/entServer.xml"));
        config.setListenPort(port);
        // Without log4j settings the server leaves the test run's logging (and working directory) alone.
        config.getLog4jProperties().clear();
        XMLUtil.writeXML(XMLReflector.writeObject(config), new File(configDir, ServerConfig.AgentPeerConfigFile).getPath());

        long since = System.currentTimeMillis();
        EnterpriseServer server = new EnterpriseServer();
        try {
            server.start();
            for (int i = 0; i < 300 && SchedulerStatusAMImpl.scheduleDriver.getStatus() != DriverStatus.RUNNING; i++) {
                Thread.sleep(100);
            }
            assertEquals(DriverStatus.RUNNING, SchedulerStatusAMImpl.scheduleDriver.getStatus());
            assertTrue("the scheduler's start pass logged no completion", countLogEntries("MISSED_JOB_PROCESS_COMPLETED", since) > 0);
            new Socket(InetAddress.getLoopbackAddress(), port).close();
        } finally {
            server.stop();
        }

        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            assertFalse(name + " still runs", t.isAlive() && (name.equals(SchedulerDriver.THREAD_NAME)
                    || name.equals(ReactivityDriver.THREAD_NAME) || name.equals(JobQueueScheduleDriver.THREAD_NAME)));
        }
        try {
            new Socket(InetAddress.getLoopbackAddress(), port).close();
            fail("the server port is still open after stop");
        } catch (ConnectException expected) {
        }
    }

    /** Reads through the server's pool, which is open until stop. */
    private int countLogEntries(String messageId, long since) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:apache:commons:dbcp:" + JDBC_Descriptor_ID.DEVELOPMENT);
                PreparedStatement ps = c.prepareStatement("select count(*) from schedule_logs where message_id = ? and timestamp_utc >= ?")) {
            ps.setString(1, messageId);
            ps.setLong(2, since);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
