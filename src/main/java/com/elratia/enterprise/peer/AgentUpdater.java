package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.util.ProgressListener;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.server.file.FileHandleOutputStream;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.busobj.UpdateAgentProcess;
import com.elratia.enterprise.core.dm.AgentAM;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentStatusAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * The async update process starts here.
 *
 */
public class AgentUpdater {

    private static final Logger LOGGER = Logger.getLogger(AgentUpdater.class);

    public static String downloadsDir = "webapps/automate-schedule/download";
    public static final String UPDATE_LOG_FILE = "update.log";

    private static final int MAX_SIMULTANEOUS_AGENT_UPDATES = 5;

    private double progress;
    private Agent agent;

    private RemoteFileAM remoteFileAM;
    private String installer;

    private Throwable updateFailure;

    private ProgressListener progressListener;

    private Properties agentProps = null;
    private Map<String, String> agentEnv;
    private String userName;

    private static Thread updateProcessControllerThread;
    private static BlockingQueue<UpdateAgentProcess> updateProcessQueue = null;
    private static BlockingQueue<String> limitingQueue = null;
    private static boolean stopRequested = false;
    private static boolean processorControllerActive;

    /**
     * Private constructor ensures that the {@link #update(long, String)} method is always used to get
     * things started.
     *
     * @param agent
     * @param props
     * @param agentEnv
     * @param userName
     */
    private AgentUpdater(Agent agent, Properties props, Map<String, String> agentEnv, String userName) {
        this.agent = agent;
        this.agentProps = props;
        this.agentEnv = agentEnv;
        this.userName = userName;
    }

    /**
     * The name of the agent being updated
     */
    public String getAgentName() {
        return this.agent.getName();
    }

    /**
     * The OID of the agent being updated
     */
    public long getAgentOID() {
        return this.agent.getOid();
    }

    /**
     * Throws ActionFailedException when the manager is unavailable, the lookup fails, or the agent
     * no longer exists.
     */
    private static Agent fetchAgent(long agentOid) throws ActionFailedException {
        // First get the Agent from the oid
        AgentDM agentDM = null;
        try {
            agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
        } catch (Exception e) {
            logAndThrow("Unable to retrieve the AgentDM.", e);
        }

        Agent agent = null;
        try {
            agent = agentDM.get(agentOid);

        } catch (Exception e) {
            logAndThrow("Unable to fetch agent info from the database.", e);
        }

        if (agent == null) {
            throw new ActionFailedException("Agent ID " + agentOid + " no longer exists.");
        }
        return agent;
    }

    /**
     * Starts the update.
     *
     * @param agentOid
     * @param userLoginName
     * @return the updater that was started
     */
    public static AgentUpdater update(long agentOid, String userLoginName) throws ActionFailedException {

        Agent agent = fetchAgent(agentOid);

        // Next get the properties
        Properties props = null;
        Map<String, String> agentEnv = null;
        try {
            IPeerInfoManager peerInfoMgr = (IPeerInfoManager) ManagerRegistry.getManagerStartsWith(agent,
                    "PEER.PeerInfoManager");
            props = peerInfoMgr.getSystemProperties();

            try {
                // This is because the Agent may be so old that it doesn't
                // support querying the system environment.
                agentEnv = peerInfoMgr.getSystemEnvironment();
            } catch (Throwable t) {
            }
        } catch (Exception e) {
            throw new ActionFailedException("Unable to retrieve the system properties from agent " + agent.getName(), e);
        }

        AgentUpdater instance = new AgentUpdater(agent, props, agentEnv, userLoginName);
        instance.startUpdate();
        return instance;
    }

    /**
     * Resolves the temp directory where the auto-update will be found on the local Enterprise
     * Server. The local AUTO_UPDATE_DIR environment variable will be consulted first. If not found,
     * then the java.io.tmpdir will be used.
     *
     * @throws ActionFailedException
     */
    public static String resolveTempDir() throws ActionFailedException {
        return resolveTempDir(System.getProperties(), System.getenv());
    }

    /**
     * Resolves the temp directory where the auto-update will be found on the Agent. The
     * AUTO_UPDATE_DIR environment variable will be consulted first. If not found, then the
     * java.io.tmpdir will be used.
     *
     * @param agentOid
     * @throws ActionFailedException
     */
    public static String resolveTempDir(long agentOid) throws ActionFailedException {
        return resolveTempDir(fetchAgent(agentOid));
    }

    /**
     * Resolves the temp directory where the auto-update will be found on the Agent. The
     * AUTO_UPDATE_DIR environment variable will be consulted first. If not found, then the
     * java.io.tmpdir will be used.
     *
     * @param agent
     * @throws ActionFailedException
     */
    public static String resolveTempDir(Agent agent) throws ActionFailedException {
        return resolveTempDir(fetchSystemProps(agent), fetchSystemEnv(agent));
    }

    /**
     * Resolves the temp directory where the auto-update will be found. The AUTO_UPDATE_DIR
     * environment variable will be consulted first. If not found, then the java.io.tmpdir will be
     * used.
     *
     * @param props
     * @param agentEnv
     */
    private static String resolveTempDir(Properties props, Map<String, String> agentEnv) throws ActionFailedException {
        String dir = null;

        // A null environment comes from agents too old to report one, and then only the
        // temp-directory property is used.
        if (agentEnv != null) {
            dir = agentEnv.get("AUTO_UPDATE_DIR");
        }
        if (dir == null) {
            // fixPath adds the trailing slash, so "/tmp" becomes "/tmp/Skybot-auto-update". props
            // must hold java.io.tmpdir or fixPath fails on null.
            dir = fixPath(props.getProperty("java.io.tmpdir"));
            dir = dir + "Skybot-auto-update";
        }

        return dir;
    }

    /**
     * Resolves the file name of the script that will run the installer. The local AUTO_UPDATE_SCRIPT
     * environment variable will be consulted first. If not found, then the name of the file will be
     * 'auto-update.bat/.sh' depending upon the operating system of target machine.
     *
     * @throws ActionFailedException
     */
    public static String resolveScriptName() throws ActionFailedException {
        return resolveScriptName(System.getProperties(), System.getenv());
    }

    /**
     * Resolves the file name of the script that will run the installer. The AUTO_UPDATE_SCRIPT
     * environment variable will be consulted first. If not found, then the name of the file will be
     * 'auto-update.bat/.sh' depending upon the operating system of target machine.
     *
     * @param props
     * @param agentEnv
     * @throws ActionFailedException
     */
    private static String resolveScriptName(Properties props, Map<String, String> agentEnv) throws ActionFailedException {
        String file = null;

        if (agentEnv != null) {
            file = agentEnv.get("AUTO_UPDATE_SCRIPT");
        }

        if (file != null) {
            return file;
        }

        file = "auto-update";
        String osName = props.getProperty("os.name");
        // os.name must be present; a null value fails on toLowerCase.
        boolean isWindows = ((osName.toLowerCase().indexOf("windows") > -1) ? true : false);

        file = (isWindows) ? file + ".bat" : file + ".sh";

        return file;
    }

    public static Properties fetchSystemProps(Agent agent) throws ActionFailedException {
        // Next get the properties
        Properties props = null;

        try {
            IPeerInfoManager peerInfoMgr = (IPeerInfoManager) ManagerRegistry.getManagerStartsWith(agent,
                    "PEER.PeerInfoManager");
            props = peerInfoMgr.getSystemProperties();

        } catch (Exception e) {
            throw new ActionFailedException("Unable to retrieve the system properties from agent " + agent.getName(), e);
        }

        return props;
    }

    public static Map<String, String> fetchSystemEnv(Agent agent) throws ActionFailedException {

        // Next get the system environment
        Map<String, String> agentEnv = null;
        try {
            IPeerInfoManager peerInfoMgr = (IPeerInfoManager) ManagerRegistry.getManagerStartsWith(agent,
                    "PEER.PeerInfoManager");
            try {
                // This is because the Agent may be so old that it doesn't
                // support querying the system environment.
                agentEnv = peerInfoMgr.getSystemEnvironment();
            } catch (Throwable t) {
            }
        } catch (Exception e) {
            throw new ActionFailedException("Unable to retrieve the system environment from agent " + agent.getName(), e);
        }

        return agentEnv;
    }

    /**
     * Starts the update.
     *
     * @throws ActionFailedException
     */
    private void startUpdate() throws ActionFailedException {

        AgentProxy[] statuses = null;

        // Check for the active state of the agent first.
        try {
            AgentStatusAM agentStatusAM = (AgentStatusAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentStatusAM");
            statuses = agentStatusAM.getStatus(new AgentProxy[] { this.agent });
        } catch (Exception e) {
            logAndThrow("Unable to access the agent status information", e);
        }

        // A runtime state of 1 is required; a missing or empty status result is treated as
        // inactive.
        if ((statuses == null) || (statuses.length == 0) || (statuses[0] == null) || //
                (statuses[0].getRuntimeState() != AgentProxy.ACTIVE)) {
            throw new ActionFailedException("The agent '" + this.agent.getName() + "' is not active.");
        }

        AgentProxy agentProxy = statuses[0];

        // Agents at version 2.1 or later are rejected. Only the release and modification
        // numbers are compared.
        RelMod agentVersion = RelMod.parse(this.agent.getVersion());
        RelMod twoPointOne = new RelMod(2, 1);
        // Build times and other fields are dropped so that, for example, 2.0.5 compares as 2.0 and
        // is accepted, while 2.1.0 and 3.0 are rejected.
        if (new RelMod(agentVersion.getRelease(), agentVersion.getModification()).compareTo(twoPointOne) >= 0) {
            throw new ActionFailedException("The agent '" + agentProxy.getName() + "' is at version " //
                    + this.agent.getVersion() //
                    + " and does not support auto-update.");
        }

        String scriptFileName = null;
        String scriptContel = null;

        String agentOS = agentProxy.getOperatingSystem().toLowerCase();

        if (agentOS.indexOf("windows") > -1) {
            this.installer = "setupAutomateScheduleAgent.exe";
            scriptFileName = resolveScriptName(agentProps, agentEnv);

            // Create the auto-update.bat if our Agent is Windows
            StringBuilder sb = new StringBuilder();
            // The Windows script runs the installer silently, then writes its exit code and the
            // date and time to update.log in the working directory; CRLF line endings are used
            // throughout.
            sb.append(this.installer).append(" /S\r\n");
            sb.append("echo Automatic update installer for agent version ");
            sb.append(this.agent.getVersion().toString());
            sb.append(" exited with code: %ERRORLEVEL% > ");
            sb.append(UPDATE_LOG_FILE);
            sb.append("\r\ndate /t >> ");
            sb.append(UPDATE_LOG_FILE);
            sb.append("\r\ntime /t >> ");
            sb.append(UPDATE_LOG_FILE);
            sb.append("\r\nexit\r\n");
            scriptContel = sb.toString();

        } else if (    (agentOS.indexOf("linux") > -1) //
                    || (agentOS.indexOf("hp-ux") > -1) //
                    || (agentOS.indexOf("sunos") > -1) //
                    || (agentOS.indexOf("mac") > -1) //
                    || (agentOS.indexOf("aix") > -1)) {
            this.installer = "setupAutomateScheduleAgent.tar";
            scriptFileName = resolveScriptName(agentProps, agentEnv);

            // Create the auto-update.sh if our Agent is UNIX based
            StringBuilder sb = new StringBuilder();
            sb.append("#!/bin/sh\n");
            sb.append("tar xf ").append(this.installer).append("\n");
            // JAVA_HOME points the installer at the agent's own Java runtime, and -d passes the
            // agent's working directory as the install location.
            sb.append("JAVA_HOME=").append(agentProps.get("java.home")).append("\n");
            sb.append("export JAVA_HOME\n");
            String useropt = " -q -useexec";
            // exec replaces the shell with the installer, so the script's exit status is the
            // installer's.
            sb.append("exec ./automatescheduleinstall/agentInstall -d \"").append(agentProps.getProperty("user.dir")).append("\"" + useropt + "\n");
            scriptContel = sb.toString();

        } else {
            throw new ActionFailedException("Cannot update the agent '" + agentProxy.getName() + "' running on " + agentOS);
        }

        String tempDir = resolveTempDir(agentProps, agentEnv);

        RemoteFile remoteFile = null;
        try {
            this.remoteFileAM = (RemoteFileAM) ManagerRegistry.getManagerStartsWith(this.agent, "COMMON.RemoteFileAM");
            // The returned RemoteFile is a snapshot, so it is fetched again after mkdir to see
            // whether the directory now exists.
            remoteFile = this.remoteFileAM.get(null, tempDir);
        } catch (Exception e) {
            logAndThrow("Unable to access the file system on the agent " + this.agent.getName(), e);
        }

        if (!remoteFile.exists()) {
            // The directory doesn't exist, so create it now
            try {
                this.remoteFileAM.mkdir(null, tempDir);
                remoteFile = this.remoteFileAM.get(UserIdentity.NO_USER_SPECIFIED, tempDir);
            } catch (Exception e) {
                throw new ActionFailedException("Unable to update agent '" + agentProxy.getName() + "', the directory '" + tempDir
                        + "' could not be created.", e);
            }
        }
        // A plain file with the same name as the temp directory also fails here.
        if (!remoteFile.exists() || (remoteFile.isDirectory() == false)) {
            throw new ActionFailedException("Unable to update agent '" + agentProxy.getName() + "', the directory '" + tempDir
                    + "' does not exist.");
        }

        // Create the updater script
        //
        ByteArrayInputStream uis = new ByteArrayInputStream(scriptContel.getBytes());
        try {
            // A size of -1 skips progress reporting, since the script is small and its length is
            // not tracked.
            sendFile(scriptFileName, uis, -1);
        } catch (Exception e) {
            logAndThrow("Unable to transfer files to the agent " + this.agent.getName(), e);
        }

        // The thread is only built here; the controller starts it once a limiting-queue slot is
        // free, so this method returns before the installer is transferred.
        Thread aut = new Thread() {
            @Override
            public void run() {
                try {
                    AgentUpdater.this.doAsynchUpdate();
                } catch (Exception e) {
                    LOGGER.error("Error running Agent update.", e);
                } finally {
                    // Releasing the slot here in finally lets the controller start the next queued
                    // update even when doAsynchUpdate fails or throws.
                    if (!AgentUpdater.getLimitingQueue().remove(agent.getHardwareHash())) {
                        LOGGER.warn("Failed to remove Update Process for Agent " + agent.getName() + " with HardwareHash " + agent.getHardwareHash()
                                + " from the limiting queue.");
                    } else {
                        LOGGER.debug("Update Process for Agent " + agent.getName() + " with HardwareHash " + agent.getHardwareHash()
                                + " removed from the limiting queue.");
                    }
                    LOGGER.debug("The limiting queue size = " + AgentUpdater.getLimitingQueue().size());
                }
            }
        };

        // Queue the update; the controller starts its thread
        UpdateAgentProcess updateAgentProcess = new UpdateAgentProcess(this.agent.getName(), this.agent.getHardwareHash(), aut);

        try {
            // The script is already on the agent when a duplicate update is refused here; a later
            // update overwrites it.
            addUpdateToQueue(updateAgentProcess);
        } catch (IllegalStateException e) {
            throw new ActionFailedException("The update for Agent " + this.agent.getName() + " with HardwareHash " + this.agent.getHardwareHash()
                    + " will not be run.", e);
        }
    }

    private void dumpAgentProps() {
        for (Object key : agentProps.keySet()) {
            LOGGER.debug("AgentProps -> " + key + ":" + agentProps.getProperty((String) key));
        }
    }

    private void addUpdateToQueue(UpdateAgentProcess updateAgentProcess) throws IllegalStateException {

        // Only hashes already taken by the controller sit in the limiting queue, so a second
        // request for the same hardware hash is refused only once the first has started; two
        // requests still waiting in the update queue are both accepted.
        if (getLimitingQueue().contains(updateAgentProcess.getHardwareHash())) {
            String msg = "An update for Hardware Hash " + updateAgentProcess.getHardwareHash() + " is already in progress.";
            LOGGER.warn(msg);
            throw new IllegalStateException(msg);
        } else {
            getUpdateProcessQueue().add(updateAgentProcess);
            LOGGER.debug("UpdateAgentProcess for Agent " + updateAgentProcess.getAgentName() + " with Hardware Hash "
                    + updateAgentProcess.getHardwareHash() + " added to the UpdateProcess queue.");
        }

    }

    public static void startAgentUpdateController() {
        // Start the processor thread only if it is not already running
        if ((updateProcessControllerThread == null) || !updateProcessControllerThread.isAlive()) {
            updateProcessControllerThread = new Thread(new UpdateProcessController());
            updateProcessControllerThread.setName("AgentUpdateController");
            updateProcessControllerThread.start();
            processorControllerActive = true;
        }
    }

    /**
     * Lazily created without synchronization; callers from different threads could each see null
     * and build separate queues.
     */
    private static BlockingQueue<String> getLimitingQueue() {
        if (limitingQueue == null) {
            limitingQueue = new LinkedBlockingQueue<String>(MAX_SIMULTANEOUS_AGENT_UPDATES);
        }
        return limitingQueue;
    }

    private static BlockingQueue<UpdateAgentProcess> getUpdateProcessQueue() {
        if (updateProcessQueue == null) {
            updateProcessQueue = new LinkedBlockingQueue<UpdateAgentProcess>();
        }
        return updateProcessQueue;
    }

    private static String fixPath(String dir) {
        String result = dir;
        if (!dir.endsWith("/")) {
            result = dir + "/";
        }

        return result;
    }

    /**
     * The path is resolved from the agent's own properties and environment, not the server's.
     */
    private String getRemotePath(String fileName) throws ActionFailedException {
        String tempDir = resolveTempDir(agentProps, agentEnv);
        String remPath = tempDir;
        remPath = fixPath(remPath);
        remPath += fileName;

        return remPath;
    }

    /**
     * Sends a local file to the remote agent.
     *
     * @param fileName
     * @param sis
     *            input stream of file to send
     * @param fileSize
     * @throws Exception
     */
    private void sendFile(String fileName, InputStream sis, double fileSize) throws Exception {

        // Local constants
        final int buffSize = 20000;

        // Determine the path. We can't assume the environment on the
        // local machine is the same as on the remote.
        String remPath = getRemotePath(fileName);

        RemoteFile remoteFile = this.remoteFileAM.get(null, remPath);
        // Any existing file is deleted first so that the new content fully replaces it rather than
        // being written over the start of a longer file.
        if (remoteFile.exists()) {
            try {
                this.remoteFileAM.delete(UserIdentity.NO_USER_SPECIFIED, remPath);
            } catch (Exception e) {
                throw new ActionFailedException("Unable to delete the existing file " + remPath + " on agent " + this.agent.getName(), e);
            }
        }

        FileHandle remFH = null;
        FileHandleOutputStream remoteOS = null;

        try {
            LOGGER.debug("Start of sending file " + remPath);
            remFH = this.remoteFileAM.getHandle(UserIdentity.NO_USER_SPECIFIED, remPath, "rw");
            remoteOS = new FileHandleOutputStream(remFH);

            byte[] fileBuf = new byte[buffSize];
            int bytesRead;
            double progressValue = 0;

            // read() returns -1 at end of stream, and 0 only for an empty buffer, so the loop
            // stops at end of stream.
            while ((bytesRead = sis.read(fileBuf)) > 0) {
                remoteOS.write(fileBuf, 0, bytesRead);

                progressValue += bytesRead;
                // Progress is the fraction sent; for a 40000 byte file the first 20000-byte block
                // reports 0.5.
                if (fileSize > 0) {
                    this.progress = progressValue / fileSize;
                    if (this.progressListener != null) {
                        this.progressListener.progressUpdated(progress);
                    }
                }
            }
            LOGGER.debug("End of sending file " + remPath);

        } catch (Exception e) {
            throw new ActionFailedException("Unable to transfer " + fileName + " to " + this.agent.getName(), e);
        } finally {
            // Each close runs separately and ignores errors, so a null handle or stream after an
            // early failure does not hide the original exception.
            try {
                sis.close();
            } catch (Exception e) {
            }

            try {
                remoteOS.close();
            } catch (Exception e) {
            }

            try {
                remFH.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false after logging through doErrorProcess; true once the agent has been told to
     * shut down and update.
     */
    private boolean doAsynchUpdate() {

        FileInputStream localFileInputStream = null;

        try {
            Thread.currentThread().setName("Transferring " + this.installer + " to agent " + this.agent.getName());

            String localFile = downloadsDir + '/' + this.installer;
            String remPath = getRemotePath(this.installer);
            boolean xfer = true;

            // Compare the hash of the "local" file with the one on the remote agent to see if
            // this needs to be transferred.
            RemoteFile remoteFile = this.remoteFileAM.get(null, remPath);
            // If the remote installer's MD5 matches the local one, the transfer is skipped and
            // only the restart is requested.
            if (remoteFile.exists()) {
                String localHash = MD5.hashFile(localFile);
                String remoteHash = this.remoteFileAM.md5sum(UserIdentity.NO_USER_SPECIFIED, remPath);
                if (localHash.equalsIgnoreCase(remoteHash)) {
                    xfer = false;
                }
            }

            if (xfer) {
                File f = new File(localFile);
                localFileInputStream = new FileInputStream(f);
                this.sendFile(this.installer, localFileInputStream, f.length());
            }

        } catch (Throwable t) {
            doErrorProcess("Unable to transfer " + this.installer + " to the Agent " + this.agent.getName(), t);
            return false;

        } finally {
            try {
                // The stream is null when the transfer was skipped; the resulting exception is
                // swallowed.
                localFileInputStream.close();
            } catch (Exception e) {
            }
        }

        try {
            AgentAM agentAM = (AgentAM) ManagerRegistry.getManagerStartsWith(this.agent, "ENTERPRISE.AgentAM");
            // Called only after the installer is on the agent, since the agent stops and runs the
            // update script on its own.
            agentAM.shutdownAndUpdate();

        } catch (Throwable t) {
            doErrorProcess("Unable to update and restart the agent " + this.agent.getName(), t);
            return false;
        }

        String successMsg = "Agent " + this.agent.getName() + " is updating itself and will restart when completed.";
        if (this.progressListener != null) {
            // Code 0 reports success to the listener; doErrorProcess reports -1.
            this.progressListener.progressCompleted(0, successMsg, null);
        }

        String[] replacementValues = new String[] { String.valueOf(getAgentName()) };
        ScheduleLogEntry sle = RosettaMsg.AGENT_UPDATE_STARTED.newLogEntry(replacementValues);
        sle.setAgentID(this.getAgentOID());
        ScheduleLogger.write(sle);
        LOGGER.info(sle.getMessageText());

        return true;
    }

    private void doErrorProcess(String msg, Throwable t) {

        // Write log entry
        String[] replacementValues = new String[] { String.valueOf(getAgentName()), this.userName };
        ScheduleLogEntry sle = RosettaMsg.AGENT_UPDATE_FAILED.newLogEntry(replacementValues);
        sle.setAgentID(this.getAgentOID());
        ScheduleLogger.write(sle);
        LOGGER.error(sle);
        LOGGER.error(msg, t);

        // The failure is recorded for the listener and the log; the update is not retried.
        this.updateFailure = t;

        if (this.progressListener != null) {
            this.progressListener.progressCompleted(-1, msg, t);
        }
    }

    /**
     * Logs at debug level only; the caller is expected to report the thrown exception.
     */
    static void logAndThrow(String msg, Throwable cause) throws ActionFailedException {
        LOGGER.debug(msg, cause);
        throw new ActionFailedException(msg, cause);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /*---------------------------------------------------------------------------------
     * UpdateProcessController
     *---------------------------------------------------------------------------------*/
    private static class UpdateProcessController implements Runnable {

        private boolean readyToShutDown = false;

        @Override
        public void run() {
            try {
                LOGGER.debug("The UpdateProcessController has started.");

                while (!readyToShutDown) {
                    dequeue();
                }

            } catch (Throwable t) {
                // Once this thread dies, queued updates are no longer started until
                // startAgentUpdateController creates a new controller thread.
                LOGGER.warn("The UpdateProcessController has encountered a severe error. "
                        + "No more Agent Update Events will be processed until the server is restarted.", t);
            } finally {
                LOGGER.debug("The UpdateProcessController has ended.");
                processorControllerActive = false;
            }
        }

        private void dequeue() {

            UpdateAgentProcess updateAgentProcess = null;

            try {
                LOGGER.debug("Waiting on an UpdateAgentProcess...");
                // Wait for an UpdateAgentProcess
                updateAgentProcess = getUpdateProcessQueue().take();

                // put the Agent Hardware Hash into the limiting queue
                getLimitingQueue().put(updateAgentProcess.getHardwareHash());
                LOGGER.debug("Update Process for Agent " + updateAgentProcess.getAgentName() + " with HardwareHash " + updateAgentProcess.getHardwareHash()
                        + " added to the limiting queue.");
                LOGGER.debug("The limiting queue size = " + AgentUpdater.getLimitingQueue().size());

                Thread theThread = updateAgentProcess.getTheThread();
                theThread.start();

            } catch (InterruptedException e) {
                LOGGER.error("UpdateProcessController was interrupted.", e);

                // An interrupt ends the controller only when nothing is waiting; otherwise the
                // loop keeps taking queued updates.
                if (AgentUpdater.getUpdateProcessQueue().isEmpty()) {
                    readyToShutDown = true;
                }
            }

        }
    }

    /**
     * Only sets the flag; the controller loop does not read it and keeps running.
     */
    public static void stop() {
        stopRequested = true;
    }
}
