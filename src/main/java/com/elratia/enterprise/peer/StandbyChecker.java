/*
 * Runs a one-shot standby setup step as an enterprise service and then ends the JVM with an exit
 * code. startService() launches StandbyProcessor on a daemon thread. If adminPwd is "FINALIZE",
 * the thread finalizes standby setup through EnterpriseServerAM and polls until that ends. Any
 * other non-null value leads to a verification of the standby connection, after which the database
 * port, user and decrypted password are written to tmp/checker_output.ini under SERVER_PATH.
 * Failures go to tmp/checker_output.err and give exit code 10 for an IllegalArgumentException,
 * such as a version mismatch, or 11 for any other exception. The setters must run before
 * startService() because the thread reads adminPwd, relmod, servicePeer and localServerPort
 * directly.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.EnterpriseService;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import org.apache.commons.net.util.Base64;
import org.apache.log4j.Logger;

class StandbyChecker implements InterruptibleProcess, EnterpriseService {

    private static Logger logger = Logger.getLogger(StandbyChecker.class);
    private static final String SERVICE_NAME = "Standby Checker";
    public static final String THREAD_NAME = "Standby Checker thread";

    private boolean isShutdown = false;
    private PeerID serverPeerID = null;
    private ServicePeer servicePeer = null;
    /**
     * Holds one of three things: the marker FINALIZE, the name of a file under SERVER_PATH holding
     * the Base64 password, or the password itself. The verify branch overwrites it with the
     * resolved password.
     */
    private String adminPwd = null;
    private String relmod = null;
    private int localServerPort = 0;

    public StandbyChecker() {
    }

    @Override
    public String getServiceStatistics() {
            return "No information available";
    }

    @Override
    public void setServicePort(int port) {
    }

    @Override
    public int getServicePort() {
            return -1235;
    }

    @Override
    public void registerServiceToServerPeer(PeerID serverID) {
            serverPeerID = serverID;
    }

    @Override
    public String getServiceName() {
            return SERVICE_NAME;
    }

    @Override
    public String getServiceLogFileName() {
            return StandbyChecker.getLogFileName();
    }

    @Override
    public String getServiceInfo() {
            return "Service Info Not Available";
    }

    @Override
    public void startService() {
            startThread();
    }

    /**
     * Start standby processor in its own thread.
     * @return the standby processor thread
     */
    private Thread startThread() {
            Thread standbyProcessorThread = new Thread(new StandbyProcessor());
            standbyProcessorThread.setName("StandbyChecker Thread");
            // As a daemon thread it does not by itself keep the JVM alive, and its run ends the
            // JVM through System.exit when it finishes.
            standbyProcessorThread.setDaemon(true);
            System.out.println("Starting thread: " + standbyProcessorThread.getName());
            standbyProcessorThread.start();

            return standbyProcessorThread;
    }

    @Override
    public void interrupt() {
            this.isShutdown = true;

            try {
                    // Try to interrupt the thread
                    Thread.currentThread().interrupt();
            } catch (Exception e) { }
    }

    @Override
    public boolean isInterruptible() {
            return true;
    }

    @Override
    public boolean wasInterrupted() {
            return this.isShutdown;
    }

    @Override
    public boolean getLocalService() {
            return false;
    }

    public void setAdminPwd(String pwd) {
            this.adminPwd = pwd;
    }

    public void setRelMod(String relmod) {
            this.relmod = relmod;
    }

    public void setServicePeer(final ServicePeer peer) {
            this.servicePeer = peer;
    }

    public void setLocalServerPort(int port) {
            this.localServerPort = port;
    }

    private static String getLogFileName() {
            // When SERVER_PATH is unset, getenv returns null and new File(null, child) resolves
            // the path against the working directory. With SERVER_PATH set to some directory D,
            // the result is D/entlogs/Enterprise/standby_checker.log, using the platform
            // separator.
            String serverPath = System.getenv("SERVER_PATH");

            StringBuffer buf = new StringBuffer("entlogs");
            buf.append(File.separator);
            buf.append("Enterprise");
            buf.append(File.separator);
            buf.append("standby_checker.log");
            return new File(serverPath, buf.toString()).getAbsolutePath();
    }

    private void writeOutputFile(JdbcServiceDescriptor sd) throws IOException {
            // The port is parsed from the JDBC URL and the password is decrypted with the
            // data-manager codec. A decryption failure is rethrown as a plain RuntimeException,
            // which StandbyProcessor turns into exit code 11.
            int port = PostgresqlDB.getDatabasePortFromURL(sd.getUrl());
            String user = sd.getUsername();
            String password = null;
            try {
                    EncryptUtil mash = UnacodeMash.getForDataManagers();
                    password = mash.decode(sd.getEncryptedPassword());
            }
            catch (Exception e) {
                    throw new RuntimeException("Unable to decrypt the JDBC password.", e);
            }

            String serverPath = System.getenv("SERVER_PATH");

            StringBuffer buf = new StringBuffer("tmp");
            buf.append(File.separator);
            buf.append("checker_output.ini");
            File f = new File(serverPath, buf.toString());
            // FileWriter replaces any earlier file. If the tmp directory does not exist, the
            // constructor throws IOException, which also leads to exit code 11.
            Writer out = new BufferedWriter(new FileWriter(f));
            out.write("[dbsettings]" + "\n");
            out.write("port=" + port + "\n");
            out.write("user=" + user + "\n");
            out.write("password=" + password + "\n");
            out.close();
    }

    /**
     * Writes the exception message in double quotes under an [errors] section. If this write
     * itself fails, only the original exception is logged, not the I/O error.
     */
    private void writeErrorFile(Exception e) {
            try {
                    String serverPath = System.getenv("SERVER_PATH");
                    StringBuffer buf = new StringBuffer("tmp");
                    buf.append(File.separator);
                    buf.append("checker_output.err");
                    File f = new File(serverPath, buf.toString());
                    Writer out = new BufferedWriter(new FileWriter(f));
                    out.write("[errors]" + "\n");
                    out.write("error=\"" + e.getMessage() + "\"" + "\n");
                    out.close();
            }
            catch (IOException ioException) {
                    logger.error(e);
            }
    }

    class StandbyProcessor implements Runnable {

            @Override
            public void run() {

                    int exitCode = 0; // assume success
                    try {
                            // With no admin password set, both branches are skipped and the JVM
                            // exits with code 0.
                            if (adminPwd != null) {
                                    EnterpriseServerAM sam = (EnterpriseServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseServerAM");

                                    // Check that the server build matches:
                                    String thisBuild = EnterpriseServerAM.DM_VERSION.toString();
                                    String remoteBuild = sam.getManagerVersion().toString();
                                    // The versions are compared through their toString() text, so
                                    // the two servers must report exactly the same string. A
                                    // mismatch throws IllegalArgumentException, which maps to exit
                                    // code 10.
                                    if (!thisBuild.equals(remoteBuild)) {
                                            throw new IllegalArgumentException("The Master server is not the same Automate Schedule version as this server.");
                                    }

                                    // "FINALIZE" requests finishing the standby setup.
                                    if ("FINALIZE".equals(adminPwd)) {
                                            logger.info("About to finish Standby Setup ...");

                                            // The remote peer ID comes from the service peer given
                                            // to setServicePeer. The loop below sleeps 20 seconds
                                            // before its first check, so this branch takes at
                                            // least 20 seconds even if setup ends at once, and
                                            // each later check comes 20 seconds after the last.
                                            sam.finishStandbySetup(servicePeer.getRemotePeerID(), localServerPort);

                                            // poll until the finish setup thread is no longer active
                                            do { Thread.sleep(20 * 1000); } while (sam.isFinishStandbySetupThreadActive());
                                            logger.info("Standby Setup has finished.");
                                    }
                                    else {
                                            logger.info("About to verify Standby Connection ...");
                                            // From here on adminPwd holds the resolved password
                                            // rather than the file name.
                                            adminPwd = getAdminPwdViaFile(adminPwd);

                                            String arch = getArchForPostgresqlReplication();
                                            String platform = System.getProperty("os.name");
                                            sam.verifyStandbyConnection(adminPwd, relmod, arch, platform);

                                            logger.info("About to write to output file ...");
                                            // The cast expects JDBC connection info from the
                                            // master. Any other type throws ClassCastException and
                                            // gives exit code 11.
                                            writeOutputFile((JdbcServiceDescriptor) sam.retrieveDBConnInfo());
                                    }
                            }
                    } catch (IllegalArgumentException e) {
                            // IllegalArgumentException must be caught before the general Exception
                            // handler, because otherwise it would fall into that handler and get
                            // code 11 instead of 10.
                            logger.info(e);
                            writeErrorFile(e);
                            exitCode = 10;
                    } catch (Exception e) {
                            logger.info(e);
                            writeErrorFile(e);
                            exitCode = 11;
                    }

                    // Once the check ends normally or with an Exception, the whole JVM exits with
                    // the chosen code.
                    System.exit(exitCode);
            }
    }

    /**
     * Reads the admin password from a file under SERVER_PATH whose name is passed in,
     * decoding its Base64 contents, and deletes the file afterwards. If no such file
     * exists, the passed value itself is returned.
     */
    private String getAdminPwdViaFile(String filename) {
            // Default
            String password = filename;
            final String serverPath = System.getenv("SERVER_PATH");
            final File file = new File(serverPath, filename);
            if (file.exists()) {
                    FileInputStream fis = null;
                    BufferedReader bufReader = null;
                    try {
                            StringBuilder sb = new StringBuilder();
                            fis = new FileInputStream(file);
                            bufReader = new BufferedReader(new InputStreamReader(fis, "utf8"));
                            // Lines are joined without separators, so Base64 split over several
                            // lines decodes as one block. For example, lines A and B become AB.
                            String line = bufReader.readLine();

                            // Loop over contents
                            while (line != null) {
                                    sb.append(line);
                                    line = bufReader.readLine();
                            }

                            // Decode the Base64 into a String
                            byte [] passBytes = Base64.decodeBase64(sb.toString());
                            password = new String(passBytes, "UTF-8");
                    } catch (Exception e) {
                            // If reading or decoding fails, the error is logged and password keeps
                            // the file name as its value.
                            logger.error(e);
                            e.printStackTrace();
                    } finally {
                            try {
                                    bufReader.close();
                                    fis.close();
                            } catch (IOException e) {
                                    e.printStackTrace();
                            }
                    }

                    // Always delete sensitive file contents!
                    final boolean deleted = file.delete();
                    // The delete runs whether or not the read succeeded, and a failed delete is
                    // only logged as a warning.
                    if (!deleted) {
                            logger.warn("The file " + file.getAbsolutePath() + " was NOT deleted.");
                    }

            }
            return password;
    }

    /**
     * On Windows, returns WIN64 or WIN32 depending on whether the OS is 64-bit;
     * on other systems, returns the os.arch value.
     */
    public static String getArchForPostgresqlReplication() {
            // Any os.name containing "win", in any letter case, counts as Windows.
            final boolean isWindows = (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0);
            if (isWindows) {
                    // Get whether this is a 32 or 64-bit Windows OS
                    final WindowsAgentAM agentMgr = (WindowsAgentAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.WindowsAgentAM");
                    // On Windows the bitness comes from the registered WindowsAgentAM rather than
                    // from os.arch, which reports the JVM's own architecture.
                    final boolean is64BitOS = agentMgr.is64BitWindowsOS();

                    return (is64BitOS ? "WIN64" : "WIN32");
            }
            else {
                    // Elsewhere the JVM's os.arch value is returned as it is, for example amd64
                    // for a 64-bit JVM on Linux.
                    return System.getProperty("os.arch");
            }
    }
}
