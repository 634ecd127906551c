/*
 * Runs a small SMTP responder on a loopback socket in a daemon thread, points a subclassed
 * SystemSetupDMJdbc at that port, and sends one message through EnterpriseEmailAMImpl. The
 * responder records each command line and the message body, and puts the session text on received
 * once DATA ends. The test waits on that queue and then on events for the MailSentEvent the mail
 * manager fires. setupWithMailServerAt is static, so OutputDistributionAMImplTest reuses it.
 */
package com.elratia.enterprise.module;

import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.enterprise.access.ManagerLoaderJDBC;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.access.jdbc.SystemSetupDMJdbc;
import com.elratia.enterprise.core.busobj.MailSentEvent;
import com.elratia.enterprise.core.busobj.SystemSetup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * E-mail notification: a message queued on EnterpriseEmailAMImpl reaches an SMTP server on
 * loopback (a few lines of SMTP in this test) with its recipient, subject and body, using the
 * server's stored system setup with the mail server pointed at that port.
 */
public class EnterpriseEmailAMImplTest extends TestCase {

    /**
     * Filled by the server thread and read by the test thread; a blocking queue gives both the
     * hand-over and the wait with a timeout.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private final BlockingQueue<GenericEvent> events = new LinkedBlockingQueue<GenericEvent>();
    private ServerSocket server;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // Port 0 lets the system pick a free port, and binding to loopback keeps the socket local
        // to the host.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                serveOne();
            }
        });
        // A daemon thread, so a server thread stuck in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    protected void tearDown() throws Exception {
        // Closing the socket makes a pending accept throw, and serveOne swallows the exception.
        server.close();
    }

    /**
     * The stored system setup, with the mail server at the port on loopback, without authentication or SSL.
     */
    static SystemSetupDMJdbc setupWithMailServerAt(final int port) throws Exception {
        return new SystemSetupDMJdbc(ServerManagersFixture.url(), ServerManagersFixture.library(),
                new SQLManagerHelper(ManagerLoaderJDBC.XML_MAPPING_RESOURCENAME, true,
                        EnterpriseEmailAMImplTest.class.getClassLoader())) {
            // Reads the stored setup and then overrides only the mail fields, so each call returns
            // a setup aimed at the test server.
            public SystemSetup get() throws DataException, ResourceUnavailableException {
                SystemSetup ss = super.get();
                ss.setEmailServerAddress("127.0.0.1");
                ss.setEmailServerPort(port);
                ss.setEmailServerTimeout(10);
                ss.setEmailSenderAddress("scheduler@localhost");
                ss.setEmailServerRequiresAuthentication(false);
                ss.setEmailUseSSL(false);
                return ss;
            }
        };
    }

    public void testMessageReachesSmtpServer() throws Exception {
        SystemSetupDMJdbc setupDM = setupWithMailServerAt(server.getLocalPort());
        EnterpriseEmailAMImpl emailAM = new EnterpriseEmailAMImpl(setupDM);
        emailAM.addEventListener(new SimpleEventListener() {
            public void serviceEvent(GenericEvent event) {
                events.add(event);
            }
        });

        emailAM.sendMessage("operator@localhost", "Job FAILED", "Job PAYROLL ended in error");

        // Waits up to 20 seconds for the server thread; null means no DATA section finished.
        String data = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("no mail reached the SMTP server", data);
        assertTrue(data, data.contains("RCPT TO:<operator@localhost>"));
        assertTrue(data, data.contains("Subject: Job FAILED"));
        assertTrue(data, data.contains("Job PAYROLL ended in error"));
        // The event comes through the listener added above; the cast fails if an event of another
        // type arrives first.
        MailSentEvent event = (MailSentEvent) events.poll(20, TimeUnit.SECONDS);
        assertEquals(MailSentEvent.MailSentStatus.SUCCESS_SENT_STATUS, event.getSentStatus());
    }

    /** Speaks just enough SMTP for one session; hands the commands and data to the test. */
    private void serveOne() {
        try {
            // Only one connection is accepted, so one send per test.
            Socket s = server.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
            Writer out = new OutputStreamWriter(s.getOutputStream(), "US-ASCII");
            StringBuilder all = new StringBuilder();
            // The greeting is sent first because an SMTP client waits for it before its first
            // command.
            reply(out, "220 localhost SMTP");
            String line;
            while ((line = in.readLine()) != null) {
                all.append(line).append('\n');
                // Upper-cased so commands match whatever case the client uses.
                String cmd = line.toUpperCase();
                if (cmd.startsWith("DATA")) {
                    reply(out, "354 go on");
                    // The body ends at a line holding only a dot; every other line is kept as
                    // received.
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        all.append(line).append('\n');
                    }
                    reply(out, "250 queued");
                    // The whole session so far, commands and body, reaches the test only after the
                    // body has been acknowledged.
                    received.add(all.toString());
                } else if (cmd.startsWith("QUIT")) {
                    reply(out, "221 bye");
                    break;
                } else {
                    reply(out, "250 ok");
                }
            }
            s.close();
        } catch (Exception e) {
            // the test sees no mail
        }
    }

    private static void reply(Writer out, String text) throws Exception {
        // Each reply ends with CRLF and is flushed at once, since the client waits for it before
        // going on.
        out.write(text + "\r\n");
        out.flush();
    }
}
