/*
 * Starts a real agent in a separate JVM inside a temporary folder and fetches its diagnostic page
 * over TLS and over plain HTTP on the same listen port. The test writes agent.xml with a free
 * listen port and a master on another free port, launches StartAgent with the test's own class
 * path, and polls until the port accepts connections. tearDown kills the agent process and waits
 * up to 20 seconds for it to exit before it deletes the folder tree.
 */
package com.elratia.common.tl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import junit.framework.TestCase;

import com.elratia.enterprise.peer.StartAgent;

/**
 * The diagnostic page of an agent started by StartAgent in a temp folder (its own JVM), over https and plain http
 * on the agent's listen port.
 */
public class DiagnosticPageTest extends TestCase {

    private File dir;
    private Process agent;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("diagpage").toFile();
    }

    protected void tearDown() throws Exception {
        if (agent != null) {
            agent.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
        }
        delete(dir);
    }

    /**
     * Deletes depth first, since File.delete does not remove a directory that still has entries.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    public void testPageOverHttpsAndHttp() throws Exception {
        int port = freePort();
        FileWriter w = new FileWriter(new File(dir, "agent.xml"));
        w.write("<AgentPeerConfig class=\"com.elratia.enterprise.peer.AgentPeerConfig\">"
                + "<ListenPort>" + port + "</ListenPort><Mode>CLIENT</Mode>"
                + "<Master><Addresses><item>localhost</item></Addresses><Port>" + freePort() + "</Port><Type>6</Type></Master>"
                + "</AgentPeerConfig>");
        w.close();
        // The --add-exports flag opens sun.util.calendar to the unnamed module; standard error is
        // merged into standard output, which goes to agent.out in the working folder.
        agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
                "java.base/sun.util.calendar=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                StartAgent.class.getName(), "agent.xml").directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "agent.out")).start();
        // Waits up to 60 seconds, rechecking every 200 ms, and fails at once if the agent process
        // has died.
        long end = System.currentTimeMillis() + 60000;
        while (!listening(port)) {
            assertTrue("the agent did not start", System.currentTimeMillis() < end && agent.isAlive());
            Thread.sleep(200);
        }

        SSLContext tls = SSLContext.getInstance("TLS");
        // This trust manager accepts any certificate chain, so the handshake succeeds whatever
        // certificate the agent presents.
        tls.init(null, new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } }, null);
        String https = get(tls.getSocketFactory().createSocket("localhost", port));
        assertTrue(https, https.startsWith("HTTP/1.0 200 OK"));
        // The general anchor must come before the log anchor, the server line must fall inside the
        // general section, and a Log heading must follow the log anchor.
        int general = https.indexOf("<a name=\"general\"></a>");
        int log = https.indexOf("<a name=\"log\"></a>");
        assertTrue(https, general > 0 && log > general);
        assertTrue(https, https.indexOf("Automate Schedule Server:", general) < log);
        assertTrue(https, https.indexOf("<h2>Log:</h2>", log) > 0);
        assertTrue("no certificate in the working folder", new File(dir, DiagnosticsCertificate.FILE_NAME).isFile());

        // A plain socket to the same port also gets the page, so that one port serves both TLS and
        // plain HTTP.
        String http = get(new Socket("localhost", port));
        assertTrue(http, http.startsWith("HTTP/1.0 200 OK") && http.contains("<a name=\"log\"></a>"));
    }

    private static String get(Socket s) throws IOException {
        try {
            s.setSoTimeout(60000);
            OutputStream out = s.getOutputStream();
            // Under HTTP/1.0 the server closes the connection after its reply, so readAllBytes
            // ends with the end of the response.
            out.write("GET /cp/HS_diagnostics.html HTTP/1.0\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            s.close();
        }
    }

    /**
     * A successful connect is the only readiness signal; the probe socket is closed at once.
     */
    private static boolean listening(int port) {
        try {
            new Socket("localhost", port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Port 0 lets the system choose a free port, and the socket is closed so that the agent can
     * bind it.
     */
    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }
}
