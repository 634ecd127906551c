package com.elratia.common.tl;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.ex.SocketStartupException;
import com.elratia.common.tl.module.GenericJarModule;
import com.elratia.common.tl.module.Module;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.common.tl.module.ModuleLifecycle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * A peer that also loads modules (by product name), configures log4j, has a config file, registers
 * PEER.PeerInfoManager and answers http and https requests on its port with diagnostic pages.
 */
public class HeavyweightPeer extends SimplePeer {
    private static final Logger logger = Logger.getLogger(HeavyweightPeer.class);

    /** The entry class of each module, by product name. */
    private static final Map<String, String> MODULE_CLASSES = new HashMap<String, String>();
    static {
        // Only product names listed here load a module; any other is logged and skipped.
        MODULE_CLASSES.put("schent-mp", "com.elratia.enterprise.module.AgentModuleImpl");
    }

    protected HeavyweightPeerConfig config;
    /**
     * listModules copies under this list's lock, so callers can iterate while modules are added or
     * cleared.
     */
    private final List<Module> modules = Collections.synchronizedList(new ArrayList<Module>());
    /**
     * Per thread, so concurrent requests each see their own socket.
     */
    private final ThreadLocal<Socket> httpSocket = new ThreadLocal<Socket>();
    private final TargetVersionInfo versionInfo = new TargetVersionInfo();
    private final Date whenStarted = new Date();
    private String configPath;
    private boolean allowDiagnosticRequests = true;
    private EncryptUtil encryptUtil;

    public HeavyweightPeer(PeerDescriptor descriptor, String instanceIdentifier, SimpleConfig config) throws PeerStartupException {
        // A plain SimpleConfig keeps only its listen port. Log4j settings, modules and services
        // then start empty.
        super(descriptor, instanceIdentifier, asHeavyweightConfig(config), 0);
        this.config = (HeavyweightPeerConfig) getSimpleConfig();
    }

    private static HeavyweightPeerConfig asHeavyweightConfig(SimpleConfig config) {
        if (config instanceof HeavyweightPeerConfig) {
            return (HeavyweightPeerConfig) config;
        }
        HeavyweightPeerConfig hc = new HeavyweightPeerConfig();
        hc.setListenPort(config.getListenPort());
        return hc;
    }

    /** Starts the services (log4j, listening socket, peer managers), loads the modules. */
    @Override
    public void startup() throws PeerStartupException {
        try {
            // Services come before modules, so modules start with log4j configured, the peer
            // listening and the managers registered.
            startServices();
        } catch (ServiceException e) {
            throw new PeerStartupException("Unable to start the services.", e);
        }
        loadAllDefinedModules();
    }

    /** Configures log4j, opens the listening socket and registers PEER.RemoteEventAM and PEER.PeerInfoManager. */
    protected void startServices() throws ServiceException, PeerStartupException {
        // Before super.startup, so the startup's own logging already uses these settings.
        initLog4j();
        super.startup();
        ManagerRegistry.registerManager(new PeerInfoManagerImpl(this));
    }

    /** Configures log4j from the config's log4j settings, if there are any. */
    protected void initLog4j() {
        // Empty or absent settings leave the current log4j configuration as it is.
        if (config.getLog4jProperties() != null && config.getLog4jProperties().size() > 0) {
            PropertyConfigurator.configure(config.getLog4jProperties());
        }
    }

    /** Starts the module of each module descriptor of the config; one that fails is logged and left out. */
    protected void loadAllDefinedModules() {
        for (ModuleDescriptor md : config.getModuleDescriptors()) {
            String className = MODULE_CLASSES.get(md.getProductName());
            if (className == null) {
                logger.error("No module is known for the product " + md.getProductName());
                continue;
            }
            try {
                // Loaded by name. The module class needs an accessible no-argument constructor and
                // must implement ModuleLifecycle.
                ModuleLifecycle lifecycle = (ModuleLifecycle) Class.forName(className).getDeclaredConstructor().newInstance();
                lifecycle.startup(this, md);
                // Added only after its startup returned, so shutdown never reaches a module that
                // failed to start.
                modules.add(new GenericJarModule(md, lifecycle));
                logger.info("Module " + md.getProductName() + " started.");
            } catch (Throwable t) {
                logger.error("The module " + md.getProductName() + " failed to start.", t);
            }
        }
    }

    public List<Module> listModules() {
        synchronized (modules) {
            return new ArrayList<Module>(modules);
        }
    }

    /** Shuts the modules down (last loaded first), then stops listening and disconnects. */
    @Override
    public void shutdown() {
        // A copy in load order, reversed, so modules that started later are shut down first.
        List<Module> list = listModules();
        Collections.reverse(list);
        for (Module m : list) {
            try {
                ((GenericJarModule) m).getLifecycle().shutdown();
            } catch (Throwable t) {
                // Logged and ignored, so every module is asked to shut down and super.shutdown
                // still runs.
                logger.debug("The module " + m.getDescriptor().getProductName() + " failed to shut down.", t);
            }
        }
        modules.clear();
        super.shutdown();
    }

    public HeavyweightPeerConfig getConfig() {
        return config;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    /** Writes the config to the config path as XML. */
    public void saveConfig() throws IOException {
        try {
            XMLUtil.writeXML(XMLReflector.writeObject(config), configPath);
        } catch (IOException e) {
            // IOExceptions pass unchanged; any other failure is wrapped in one.
            throw e;
        } catch (Exception e) {
            throw new IOException("Unable to save the configuration to " + configPath, e);
        }
    }

    /** Listens on another port from now on. */
    public void switchListenPort(int port) throws SocketStartupException {
        openListener(port);
    }

    public void useEncryption(EncryptUtil encryptUtil) {
        this.encryptUtil = encryptUtil;
    }

    public EncryptUtil getEncryption() {
        return encryptUtil;
    }

    public TargetVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public Date getWhenStarted() {
        return whenStarted;
    }

    public void setAllowDiagnosticRequests(boolean allow) {
        this.allowDiagnosticRequests = allow;
    }

    /** The socket of the HTTP request this thread answers; null outside of one. */
    protected Socket getCurrentHttpSocket() {
        return httpSocket.get();
    }

    /** The first byte of a TLS handshake record: an https request. */
    private static final int TLS_HANDSHAKE = 0x16;

    /** The address of the page of all sections, as the diagnostic links name it. */
    private static final String DIAGNOSTICS_PAGE = "/cp/HS_diagnostics.html";

    /** Answers https (TLS with the working folder's self-signed certificate) and plain http on the listen port. */
    @Override
    void serveHttp(Socket s, InputStream in) throws IOException {
        // Peeks at one byte without consuming it, so the TLS handshake or the HTTP parser still
        // reads the whole stream. The stream must support mark. A plain request starts with a
        // letter; at end of stream first is -1 and takes the plain path.
        in.mark(1);
        int first = in.read();
        in.reset();
        if (first == TLS_HANDSHAKE) {
            SSLSocketFactory factory;
            try {
                factory = DiagnosticsCertificate.getSocketFactory();
            } catch (Exception e) {
                // Without a certificate the https connection is closed unanswered. The factory
                // stays null, so the next request tries again.
                logger.error("Unable to answer https without a certificate: " + e.getMessage(), e);
                s.close();
                return;
            }
            // The socket is created in server mode and reads the bytes already buffered in "in"
            // first. true means closing tls also closes s.
            SSLSocket tls = (SSLSocket) factory.createSocket(s, in, true);
            answerHttp(tls, tls.getInputStream());
        } else {
            answerHttp(s, in);
        }
    }

    /** Reads a request, answers it with a diagnostic page and closes the socket. */
    private void answerHttp(Socket s, InputStream in) throws IOException {
        try {
            String requestLine = readLine(in);
            // Skips the headers up to the empty line; a request body is never read.
            for (String header = requestLine; header != null && header.length() > 0; ) {
                header = readLine(in);
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            // For example, "GET /x/general HTTP/1.1" gives "/x/general". No request line gives
            // "/".
            String path = parts.length > 1 ? parts[1] : "/";
            String body;
            if (!allowDiagnosticRequests) {
                body = "Diagnostic requests are not allowed.";
            } else {
                // Set only around getHtmlPage, so that sections can reach the socket. It is
                // removed afterwards so a reused thread does not keep it.
                httpSocket.set(s);
                try {
                    body = getHtmlPage(path);
                } finally {
                    httpSocket.remove();
                }
            }
            StringBuilder nav = new StringBuilder();
            for (String section : ALL_SECTIONS) {
                // For example, "general" and "log" give the links "General | Log", each to its
                // anchor on DIAGNOSTICS_PAGE.
                nav.append(nav.length() == 0 ? "" : " | ").append("<a href=\"").append(DIAGNOSTICS_PAGE).append('#').append(section)
                        .append("\">").append(Character.toUpperCase(section.charAt(0))).append(section.substring(1)).append("</a>");
            }
            byte[] page = ("<html><head><title>" + getPeerDescriptor() + "</title></head><body>" + nav + "<br>\n" + body
                    + "</body></html>").getBytes("UTF-8");
            OutputStream out = s.getOutputStream();
            // HTTP/1.0 and closing after one reply: no keep-alive. Content-Length counts the UTF-8
            // bytes of the page, not its characters.
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: " + page.length + "\r\n\r\n").getBytes("UTF-8"));
            out.write(page);
            out.flush();
        } finally {
            // The socket is closed even when writing fails.
            s.close();
        }
    }

    /** A line of the request without its line end; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // End of stream before any byte gives null; an empty line gives "".
        int c = in.read();
        if (c == -1) {
            return null;
        }
        for (; c != -1 && c != '\n'; c = in.read()) {
            // Each byte becomes one char, so only ASCII comes through unchanged. The trim takes
            // off the '\r' of "\r\n".
            line.append((char) c);
        }
        return line.toString().trim();
    }

    /**
     * The body of the page at a path: at DIAGNOSTICS_PAGE all sections, each under its anchor in the order of
     * ALL_SECTIONS; at /x/SECTION or /SECTION that section; at / the general section.
     */
    private String getHtmlPage(String path) {
        if (DIAGNOSTICS_PAGE.equals(path)) {
            StringBuilder sb = new StringBuilder();
            for (String section : ALL_SECTIONS) {
                sb.append("<a name=\"").append(section).append("\"></a>\n").append(getHtmlSection(section)).append('\n');
            }
            return sb.toString();
        }
        // For example, "/x/log" and "/log" both give "log"; "/" and "" give "" and so the general
        // section.
        String section = path.startsWith("/x/") ? path.substring(3) : path.substring(Math.min(1, path.length()));
        return getHtmlSection(section.length() == 0 ? "general" : section);
    }

    /** The sections of the diagnostic pages, in the order a saved diagnosis holds them. */
    protected static final String[] ALL_SECTIONS = { "general", "log" };

    /** The HTML of a diagnostic page section ("general", "log" ...). */
    protected String getHtmlSection(String section) {
        if ("general".equals(section)) {
            StringBuilder sb = new StringBuilder();
            sb.append("<h2>").append(getPeerDescriptor()).append("</h2>\n<table>");
            sb.append("<tr><td><b>Peer ID:</b></td><td>").append(getRemotePeerID()).append("</td></tr>");
            sb.append("<tr><td><b>Started:</b></td><td>").append(whenStarted).append("</td></tr>");
            sb.append("<tr><td><b>Modules:</b></td><td>");
            for (Module m : listModules()) {
                sb.append(m.getDescriptor().getProductName()).append(' ');
            }
            sb.append("</td></tr></table>\n<h2>Connected peers:</h2>\n");
            for (PeerID id : getPeersFromRoutingTable()) {
                sb.append(makeLink(id.getPeerDescriptor())).append("<br>\n");
            }
            return sb.toString();
        }
        // Escaped because the section name comes from the request path.
        return "Unknown section: " + section.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The last characters (at most maxChars) of a text file, as HTML. */
    protected String getLogTail(String fileName, int maxChars) {
        if (fileName == null) {
            return "No log file.";
        }
        try {
            RandomAccessFile f = new RandomAccessFile(fileName, "r");
            try {
                // maxChars counts bytes. A file of 10,000 bytes with maxChars 4000 gives bytes
                // 6000 to 9999.
                long start = Math.max(0, f.length() - maxChars);
                byte[] data = new byte[(int) (f.length() - start)];
                f.seek(start);
                f.readFully(data);
                // Escaped so that log text cannot add markup to the page.
                String text = new String(data, "UTF-8").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                return "<pre>" + text + "</pre>";
            } finally {
                f.close();
            }
        } catch (IOException e) {
            return "Unable to read " + fileName + ": " + e.getMessage();
        }
    }

    /** A link to the diagnostic pages of a peer. */
    protected String makeLink(PeerDescriptor pd) {
        return makeLink(pd.findPrintableAddress(), pd.getPort(), pd.toString());
    }

    protected String makeLink(String host, int port, String text) {
        // Always https on the peer's listen port, opening at the general section.
        return "<a href=\"https://" + host + ":" + port + DIAGNOSTICS_PAGE + "#general\">" + text + "</a>";
    }

    /** A link to a peer named by its address and port only. */
    protected String makeBasicLink(PeerDescriptor pd) {
        String hostPort = pd.findPrintableAddress() + ":" + pd.getPort();
        return makeLink(pd.findPrintableAddress(), pd.getPort(), hostPort);
    }
}
