/*
 * Runs one peer of the scheduling network in the mode its config names (server, standby server,
 * client agent or service) on top of HeavyweightPeer. createAgent builds the descriptor and
 * encryption, then calls startup. startup schedules an AgentConnector run every 60 seconds to keep
 * clients and standbys attached to a master. In server and service modes other than standby it
 * also installs listeners that turn agent connects and disconnects into database state and
 * notifications. checkCredentials screens every inbound connection, registers agents and records
 * each one's license status in licensedAgentMap; pollAgents later recomputes that map for all
 * active agents and the status pages read it. In non-server modes a monitor thread waits until
 * checkIfShutdownReady allows the shutdown, then finishShutdown stops the peer and exits with a
 * code that asks for a restart or an update.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.MultipleMatchesException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.license.AgentLicenseTierV1;
import com.elratia.common.core.license.AgentLicenseVersion;
import com.elratia.common.core.license.InvalidLicenseVersionException;
import com.elratia.common.core.util.DaemonThreadFactory;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.server.access.basic.BasicEncryptUtilAM;
import com.elratia.common.tl.ConnectRequest;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.event.PeerEventListener;
import com.elratia.common.tl.event.ServerSocketClosedEvent;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.common.tl.ex.PeerRedirectException;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.module.GenericJarModule;
import com.elratia.common.tl.module.Module;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.AgentLicenseStatus;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo_Validated;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.ManualEvent;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.busobj.traps.AgentConnectionSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.EnterpriseServerSNMPTrap;
import com.elratia.enterprise.core.cmdlineobj.AgentCommand;
import com.elratia.enterprise.core.cmdlineobj.AgentCommandReply;
import com.elratia.enterprise.core.cmdlineobj.AgentEndingCommand;
import com.elratia.enterprise.core.cmdlineobj.FileTransferInfo;
import com.elratia.enterprise.core.dm.AgentCommandAM;
import com.elratia.enterprise.core.dm.AgentConfigAM;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentEventMonitorAM;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentStatusAM;
import com.elratia.enterprise.core.dm.AgentWorkManagerAM;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.EnterpriseServerStatusAM;
import com.elratia.enterprise.core.dm.IBMiJobExecDM;
import com.elratia.enterprise.core.dm.JobCompletionDM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.SchedulerAM;
import com.elratia.enterprise.core.dm.SkybotCommandDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobTimer;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class AgentPeer extends HeavyweightPeer {

    /**
     * Used by createAgent when the configured listen port is 0; the chosen value is written back
     * into the config, so buildInstanceIdentifier and the descriptor both see it. The field is not
     * final, so other code can change the default before createAgent runs.
     */
    public static int DEFAULT_SERVER_PORT = 7472;
    /**
     * Key in the log4j properties for appender R's file. initLog4j writes the default or the
     * system-property override under it, and the client branch of the "log" HTML section reads the
     * file path back from it.
     */
    private static final String AGENT_LOG4J_FILENAME_KEY = "log4j.appender.R.File";
    /**
     * System property naming the agent log file. createAgent sets it in client mode when the host
     * left it empty, and initLog4j copies any non-empty value over the file configured under
     * AGENT_LOG4J_FILENAME_KEY.
     */
    private static final String logFilePropertyKey = "agentLog";
    private static final Logger logger = Logger.getLogger(AgentPeer.class);
    /**
     * Product name matched against module descriptors. startup adds a descriptor with it when none
     * exists and fails unless a loaded module carries it; getRelMod reads that module's version
     * for agent credentials.
     */
    public static final String PRODUCT_NAME = "schent-mp";

    /**
     * Offline reason codes for doAgentDisconnectNotification and prepAgentOfflineMsg. They pick
     * the log text and the trap severity (ENDED is a warning, the others an alert), and ENDED
     * never sends email. The code is also sent as the trap's end code string, for example "2" for
     * a failed agent.
     */
    private static final int REASON_AGENT_UNAVAILABLE = 1;
    private static final int REASON_AGENT_FAILED = 2;
    private static final int REASON_AGENT_ENDED = 3;

    /**
     * Prefix of the line LocalAgentAMImpl.shutdown prints to standard output on Windows, followed
     * by the reply text, for example "Shutdown Request: Starting shutdown.".
     */
    public static final String SHUTDOWN_STD_OUT = "Shutdown Request: ";
    /**
     * Process exit codes used by finishShutdown outside server modes: restart option 1 exits with
     * 99, option 2 with 97, and any other value with 0.
     */
    public static final int RESTART_EXIT_VALUE = 99;
    public static final int UPDATE_EXIT_VALUE = 97;

    /**
     * Multicast query text. getClientInfo broadcasts it, and every MulticastWorker that receives
     * it clears its local agent list and answers with a "SCHENT:port:hash:name" line.
     */
    static final String QUERY = "V2_QUERY";

    /**
     * Prefixes of HTML section names handled by getHtmlSection; for a job log the digits after the
     * prefix are the run ID, so "joblog42" asks for run 42.
     */
    private static final String JOB_LOG_URL = "joblog";
    private static final String UPDATE_LOG_URL = "update_log";
    public static final String CMD_JVMDUMP = "dump";

    /**
     * True until a failure has been logged. AgentConnector logs only the first failure of a streak
     * and clears the flag; a successful doConnect or master switch sets it back to true, so the
     * next streak is logged again.
     */
    private boolean firstMasterConnectFailure;
    private boolean firstStandbyConnectFailure;

    /**
     * Two views of agents that announced they are ending. The list may hold nulls and duplicates
     * and is consumed by AgentStateListener.peerDisconnected, which treats the disconnect of a
     * listed peer as an ordinary end rather than a failure. The set holds only non-null IDs,
     * answers isAgentEnding, and loses an ID on that peer's next connect or disconnect.
     */
    private ArrayList<PeerID> endingAgentsList = new ArrayList<PeerID>(); // tracks Agents that are ending
    private Set<PeerID> agentsThatAreEnding = new HashSet<PeerID>(); // tracks Agents that are ending
    /**
     * Raised only around super.startup() and the start of the shutdown monitor thread, and left
     * raised by shutdownServer. While it is true, AgentStateListener marks a disconnecting ACTIVE
     * agent INACTIVE without a log entry or notification.
     */
    private boolean ignoreAgentDisconnect = false;
    /**
     * Time of the last license error sent by sendLicenseError, 0 meaning none yet. Errors within
     * one hour of it are suppressed; pollAgents resets it to 0 so the next error after a poll goes
     * out at once.
     */
    private long lastErrorTime = 0;
    private MulticastHandler multicastHandler;
    /**
     * Client mode only: maps a listen port, as text, to the computer name of an agent on this same
     * hardware. MulticastWorker clears it on every QUERY and fills it from SCHENT replies;
     * getClientInfo reads it about one second after sending the query.
     */
    private TreeMap<String, String> localAgentClientMap;
    private InitialAgentNotifier initialAgentNotifier;
    /**
     * Set as the last step of startup. Until then checkCredentials refuses every inbound
     * connection, and the status page notes that startup is still running.
     */
    private boolean readyForConnections;
    /**
     * Shutdown monitor thread for non-server modes. It is created once by prepareShutdownThread
     * and never cleared, so once it is non-null isShutdownRequested stays true for the rest of the
     * process.
     */
    private Thread shutdownThread;
    /**
     * Whether the monitor thread waits for running jobs. Once the thread exists, a later request
     * can only turn this from true to false, never back.
     */
    private boolean gracefulShutdown;
    private String shutdownCommand;
    /**
     * 0 to shut down and stay down, 1 to restart, 2 to update and restart. The latest call to
     * prepareShutdownThread wins, and finishShutdown maps the value to an exit code.
     */
    private int restartAfterShutdown;
    private boolean startupComplete;
    private AgentConnector connector;
    /**
     * License status per connected agent. startup creates it only in server and service modes, so
     * it stays null on clients and standby servers. Its monitor also guards peerConnectList and
     * the poll loops, which rebuild statuses while holding it.
     */
    private HashMap<PeerID, AgentLicenseStatus> licensedAgentMap;
    /**
     * Agents that passed checkCredentials but whose connect event has not yet arrived.
     * peerConnected removes them, and peerDisconnected ignores the disconnect of a peer still
     * listed here.
     */
    private ArrayList<PeerID> peerConnectList;
    /**
     * Server-mode shutdown flag read by isShutdownRequested; only shutdownServer sets it.
     */
    private boolean serverShutdownStarted = false;

    /**
     * Processor families keyed by a code, each with a weight per license key version. valueOf(int)
     * overloads the enum's valueOf(String) and returns the constant for a code, or null for an
     * unknown code. evaluateAgentTier multiplies this weight by an OSType weight.
     */
    private enum ArchType {
        ARCH_UNKNOWN(-325, 0, 0),
        ARCH_86(-727, 1, 1),
        ARCH_PPC(-816, 1, 1),
        ARCH_SPARC(-429, 1, 1),
        ARCH_ITANIUM(-862, 1, 1),
        ARCH_PA_RISC(-1063, 1, 1),
        ARCH_S390(-1701, 1, 1);

        private int value;
        private int versionOneWeight;
        private int versionTwoWeight;
        private static HashMap<Integer, ArchType> map;

        static {
            // Runs after every constant has been constructed, so the lookup map holds all seven
            // codes before valueOf(int) can be called.
            map = new HashMap<Integer, ArchType>();
            ArchType[] types = values();
            for (int i = 0; i < types.length; i++) {
                map.put(types[i].value, types[i]);
            }
        }

        ArchType(int value, int versionOneWeight, int versionTwoWeight) {
            this.value = value;
            this.versionOneWeight = versionOneWeight;
            this.versionTwoWeight = versionTwoWeight;
        }

        public static ArchType valueOf(int value) {
            return map.get(value);
        }

        /**
         * Returns the version-one weight for version ONE. For any other version it returns
         * ARCH_UNKNOWN's version-one weight, which is 0. Example: ONE with ARCH_PPC gives 1, while
         * TWO with ARCH_PPC gives 0.
         */
        public static int getWeightForVersion(AgentLicenseVersion version, ArchType type) {
            switch (version) {
                case ONE:
                    return type.versionOneWeight;
                default:
                    return ARCH_UNKNOWN.versionOneWeight;
            }
        }
    }

    /**
     * Operating system families with a code and per-version weights: Windows and Mac 1, Linux 2,
     * Unix-like systems 3, OS_400 4, unknown 0. Several codes are borrowed from ArchType, and
     * OS_WIN shares its code with OS_MAC, so the lookup map keeps OS_MAC for that code.
     * evaluateAgent assigns OS_WIN directly rather than through valueOf.
     */
    private enum OSType {
        OS_UNKNOWN(ArchType.ARCH_UNKNOWN.value, 0, 0),
        OS_WIN(ArchType.ARCH_86.value, 1, 1),
        OS_MAC(ArchType.ARCH_86.value, 1, 1),
        OS_LINUX(-2735, 2, 2),
        OS_SOLARIS(ArchType.ARCH_SPARC.value, 3, 3),
        OS_UNIX(-314, 3, 3),
        OS_AIX(ArchType.ARCH_PPC.value, 3, 3),
        OS_HP_UX(ArchType.ARCH_ITANIUM.value, 3, 3),
        OS_400(-1225, 4, 4);

        private int value;
        private int versionOneWeight;
        private int versionTwoWeight;
        private static HashMap<Integer, OSType> map;

        static {
            // Built in declaration order, so when two constants share a code the later one owns it
            // in the map.
            map = new HashMap<Integer, OSType>();
            OSType[] types = values();
            for (int i = 0; i < types.length; i++) {
                map.put(types[i].value, types[i]);
            }
        }

        OSType(int value, int versionOneWeight, int versionTwoWeight) {
            this.value = value;
            this.versionOneWeight = versionOneWeight;
            this.versionTwoWeight = versionTwoWeight;
        }

        public static OSType valueOf(int value) {
            return map.get(value);
        }

        /**
         * Same rule as in ArchType: the version-one weight for ONE, otherwise OS_UNKNOWN's weight
         * of 0. Example: ONE with OS_LINUX gives 2.
         */
        public static int getWeightForVersion(AgentLicenseVersion version, OSType type) {
            switch (version) {
                case ONE:
                    return type.versionOneWeight;
                default:
                    return OS_UNKNOWN.versionOneWeight;
            }
        }
    }

    /**
     * Passes the mode-based instance identifier to the superclass. Installs a
     * TLManagerRegistryPlugin bound to this peer in the static ManagerRegistry before createAgent
     * registers any manager. Nothing connects or listens until startup runs, and licensedAgentMap
     * is also created there.
     */
    public AgentPeer(PeerDescriptor descriptor, AgentPeerConfig config) throws PeerStartupException {
        super(descriptor, buildInstanceIdentifier(config), config);
        startupComplete = false;

        ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(this));

        peerConnectList = new ArrayList<PeerID>();
    }

    /**
     * Builds a per-mode identifier from the listen port: "s" for server or standby, "a" for
     * client, "v" for service. Example: a client on port 7472 gets "a7472". A port of 0 or less
     * falls back to "c" plus the current time in milliseconds. createAgent replaces 0 with the
     * default port first, so on that path this only happens for a negative port.
     */
    private static String buildInstanceIdentifier(AgentPeerConfig config) throws PeerStartupException {
        String result;

        int port = config.getListenPort();
        if (port > 0) {
            if(config.getMode() == AgentPeerConfig.AgentMode.SERVER || config.getMode() == AgentPeerConfig.AgentMode.STANDBY){
                result = "s" + port;
            }
            else if(config.getMode() == AgentPeerConfig.AgentMode.CLIENT){
                result = "a" + port;
            }
            else if(config.getMode() == AgentPeerConfig.AgentMode.SERVICE){
                result = "v" + port;
            }
            else{
                // should never happen
                result = "c" + System.currentTimeMillis();
            }
        } else {
            result = "c" + System.currentTimeMillis();
        }

        return result;
    }

    /**
     * Screens each inbound connection in this order. Before startup finishes, everything is
     * refused. Client mode accepts notification credentials or agent-type peers (type 4). Server
     * modes accept a type 8 peer with notification credentials and, unless standby, a type 6 peer
     * whose credentials are a PeerID. A standby refuses agents, type 3 passes, any other type than
     * 4 or 9 is refused, and the rest need AgentCredentials. Synchronized on the peer, so
     * connections are screened one at a time.
     */
    protected synchronized void checkCredentials(ConnectRequest connectRequest) throws PeerConnectException,
            InvalidCredentialsException {
        if (!readyForConnections) {
            throw new PeerConnectException("The server is starting up, and is not yet capable of accepting connections.");
        }

        PeerID remotePeerIdentifier = connectRequest.getPeerID();
        PeerDescriptor remoteDescriptor = remotePeerIdentifier.getPeerDescriptor();

        Serializable credentials = connectRequest.getCredentials();

        // Every path in this block returns or throws, so client mode never reaches the checks
        // below.
        if (isClient()) {
            // Allow notification manager
            if (credentials instanceof NotificationCredentials) {
                return;
            }

            // Allow agent-type peers to connect
            if (remoteDescriptor.getType() == 4) {
                return;
            }

            throw new PeerConnectException("Connection initiated by " + remoteDescriptor + " has been refused.");
        }

        // isServer is also true for a standby server, so this block applies to both; only the
        // remote-server case inside it excludes the standby.
        if (isServer()) {

            // Allow notification manager
            if (credentials instanceof NotificationCredentials) {
                if (remoteDescriptor.getType() == 8) {
                    return;
                }
            }

            // Allow remote servers, whose connector sends its PeerID as credentials
            if (!isStandby() && remoteDescriptor.getType() == 6 && credentials instanceof PeerID) {
                return;
            }

        }

        if (isStandby()) {
            // Agents may not attach to a standby. An agent whose credentials report release 3 or
            // later gets a PeerRedirectException carrying the configured master, which its
            // AgentConnector follows with switchServer. Release 2, a missing release or other
            // credential types get a plain refusal.
            if (remoteDescriptor.getType() == 4) {
                String msg = "Connection initiated by " + remoteDescriptor + " has been refused - agents may not connect to Standby Server.";
                //If RelMod for connection is 3.0 or later use PeerRedirectException
                if (credentials != null && credentials instanceof AgentCredentials && ((AgentCredentials)credentials).getSchentRelMod() != null && ((AgentCredentials)credentials).getSchentRelMod().getRelease() >= 3) {
                    throw new PeerRedirectException(msg, getAgentConfig().getMaster());
                } else {
                    throw new PeerConnectException(msg);
                }
            }
        }

        // Do a few last checks here before delegating to the superclass.
        if (remoteDescriptor.getType() == 3) {
            // Type 3 peers are accepted here with no credential checks.
            return;
        }

        // A peer of this type needs to have an AgentIdentifier and get some
        // further credential checks
        if (remoteDescriptor.getType() != 4
                && remoteDescriptor.getType() != 9) { // connection type is Agent or Standby agent
            throw new PeerConnectException("Connection initiated by " + remoteDescriptor + " has been refused.");
        }

        // From here on the remote type is 4 (agent) or 9 (standby).
        if (credentials == null) {
            throw new InvalidCredentialsException("Credentials are missing.");
        }

        if (!(credentials instanceof AgentCredentials)) {
            throw new InvalidCredentialsException("Invalid credentials: " + credentials.getClass().getName());
        }

        if (remoteDescriptor.getType() == 4) { // connection is Agent
            Agent existingAgent = null;
            Agent agent = null;
            String oldTz = null;

            try {
                // Finds an existing record by hardware hash, then by hardware key, then by name;
                // null means registerAgent will create a new agent.
                existingAgent = getAgent(remotePeerIdentifier, (AgentCredentials)credentials, remoteDescriptor);

                // Check if agent is already connected. The key is the computer's Hardware ID.
                // If reinstalled on same machine with new Step 2 key check for hardware ID. If restored copied agent.ser, check for same instance ID.
                if (existingAgent != null) {
                    // Duplicate check: the stored record's hardware hash and hardware key, each
                    // joined with its instance ID, are compared with every connected agent, and a
                    // match on either form refuses the connection. Example: record hash H1 with
                    // instance I1 gives "H1-I1", which matches a connected peer with the same
                    // pair.
                    String HwIDInstID = existingAgent.getHardwareHash() + "-" + existingAgent.getInstanceIdentifier();
                    String HwKeyInstID = existingAgent.getHardwareKey() + "-" + existingAgent.getInstanceIdentifier();

                    PeerID[] connectedAgents = getConnectedAgents();
                    for (int i = 0; i < connectedAgents.length; i++) {
                        PeerID peerCheck = connectedAgents[i];

                        String peerHwIDInstID = peerCheck.getHardwareHash() + "-" + peerCheck.getInstanceIdentifier();
                        String peerHwKeyInstID = peerCheck.getHardwareKey() + "-" + peerCheck.getInstanceIdentifier();

                        if (peerHwIDInstID.equals(HwIDInstID)) {
                            String msg = "Agent connection error. Agent " + existingAgent.getName() + " is already connected with hardware Hash-ID: " + peerHwIDInstID;

                            logger.info(msg);
                            throw new PeerConnectException(msg);
                        }
                        else if (peerHwKeyInstID.equals(HwKeyInstID)) {
                            String msg = "Agent connection error. Agent " + existingAgent.getName() + " is already connected with hardware Key-ID: " + peerHwKeyInstID;

                            logger.info(msg);
                            throw new PeerConnectException(msg);
                        }
                    }
                }

                // Captured before registerAgent overwrites the time zone with the one from the
                // credentials.
                if (existingAgent != null) {
                    oldTz = existingAgent.getTimeZone();
                }

                // Every exception raised in this try is caught below, including the
                // duplicate-connection refusal above. It is rethrown as a PeerConnectException
                // with the generic registration message, keeping the original as its cause.
                agent = registerAgent(remotePeerIdentifier, (AgentCredentials)credentials, connectRequest.getOriginInetAddress(), existingAgent);
            }
            catch (Exception e1) {
                String message = "Unable to register agent " + remoteDescriptor + " into the database.";
                logger.debug(message, e1);
                throw new PeerConnectException(message, e1);
            }

            // Was the time zone changed? If changed, log and alert via messages and email.
            if (oldTz != null && agent.getTimeZone() != null && !agent.getTimeZone().equals(oldTz)) {
                // Reached only when the old and new zones are both known and differ. The scheduler
                // is told about the change, and a log entry records the agent name, old zone and
                // new zone.
                SchedulerAM schedulerAM = (SchedulerAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.SchedulerAM");
                schedulerAM.agentTimeZoneChange(agent.getOid(), oldTz, agent.getTimeZone());
                if (agent.getTimeZone() != null) {
                    ScheduleLogEntry log = null;
                    String msgText[] = new String[3];
                    msgText[0] = agent.getName();
                    msgText[1] = oldTz;
                    msgText[2] = agent.getTimeZone();
                    log = RosettaMsg.AGENT_TIME_ZONE_CHANGED.newLogEntry(msgText, agent.getOid());
                    log.setAgentID(agent.getOid());
                    ScheduleLogger.write(log);
                }
            }

            try {
                // Check license to be sure it isn't disabled. If disabled state, refuse connection.
                AgentLicenseInfo licenseInfo = getAgentLicenseInfo(System.currentTimeMillis());
                AgentCredentials agentCredentials = (AgentCredentials)credentials;

                // Holding the map's lock makes the status write and the peerConnectList entry a
                // single step relative to the poll loops and the disconnect handler, which take
                // the same lock.
                synchronized (licensedAgentMap) {
                    checkAgentLicensing(agent, agentCredentials, remotePeerIdentifier, licenseInfo);
                    peerConnectList.add(remotePeerIdentifier);
                }
            }
            catch (PeerConnectException e1) {
                // A licensing refusal keeps its own message; any other failure is wrapped below
                // with a generic one.
                logger.warn(e1.getMessage(), e1);
                throw e1;
            }
            catch (Exception e1) {
                String message = "Unable to determine if agent " + agent.getName() + " is licensed.";
                logger.debug(message, e1);
                throw new PeerConnectException(message, e1);
            }
        }
        // connection is Standby Agent
        else if (remoteDescriptor.getType() == 9) {
            // Standby peers are not registered as agents; their hardware key is only checked
            // against the license, and a warning is written when it is not covered.
            sendLicenseWarning(remotePeerIdentifier);
            logger.debug(remoteDescriptor.toString() + " has connected.");
        }
    }

    /**
     * Looks up routed peers by the agent record's hardware hash and instance ID. Returns the first
     * one of agent type 4, or null when the agent is not connected.
     */
    public PeerID searchForAgent(AgentProxy agent) {
        PeerID[] result = searchRoutingTableFor(agent.getHardwareHash(), agent.getInstanceIdentifier());

        if (result.length == 0) {
            return null;
        }

        // Return the first one found of agent type
        for (PeerID id : result) {
            if (id.getPeerDescriptor().getType() == 4) {
                return id;
            }
        }

        // If no agent-type found
        return null;
    }

    public boolean isStartupComplete(){
        return startupComplete;
    }

    public boolean isAgentEnding(PeerID peerID) {
        return agentsThatAreEnding.contains(peerID);
    }

    /**
     * An agent that is not in the routing table counts as neither licensed nor online.
     */
    public boolean isLicensedAndOnline(AgentProxy agent) {
        PeerID id = searchForAgent(agent);

        if (id == null) {
            return false;
        }

        return isLicensedAndOnline(id);
    }

    /**
     * Only states 2 and 3 count, which the status page labels Trial and Perm. State 1, state 0 or
     * no entry at all gives false.
     */
    public boolean isLicensedAndOnline(PeerID peerID) {
        synchronized (licensedAgentMap) {
            AgentLicenseStatus status = licensedAgentMap.get(peerID);

            if (status == null) {
                return false;
            }

            if (status.getLicenseState() == 3 || status.getLicenseState() == 2) {
                return true;
            }

            return false;
        }
    }

    /**
     * This method returns a copy of the data in the AgentLicenseStatus, otherwise it might become stale.
     */
    public AgentLicenseStatus getAgentLicenseStatus(PeerID peerID) {
        // Returns null when the peer has no status entry.
        synchronized (licensedAgentMap) {
            AgentLicenseStatus status = licensedAgentMap.get(peerID);

            if (status != null) {
                status = status.copy();
            }

            return status;
        }
    }

    /**
     * Returns the default license state derived from the current license information.
     * @param useCache whether previously calculated license information may be used
     * @return licenseState the default state
     */
    public int getDefaultLicenseState(boolean useCache) {
        // Result: 0 when license information cannot be computed, 1 by default, and 3 for version
        // NONE with the 999999-point value that the points path treats as perpetual. Otherwise it
        // is 2 when a temporary license is available. Example: a NONE key with 500 points and a
        // valid trial gives 2; the same key without a trial gives 1.
        int licenseState = 0;

        try {
            AgentLicenseInfo agentLicenseInfo = getAgentLicenseInfo(System.currentTimeMillis(), useCache);
            licenseState = 1;

            if (agentLicenseInfo.version.equals(AgentLicenseVersion.NONE) && agentLicenseInfo.getLicensePoints() == 999999) {
                licenseState = 3;
            } else {
                if (agentLicenseInfo.isTempAvailable()) {
                    licenseState = 2;
                }
            }

        } catch (Exception e) {
            logger.debug("Unable to retrieve default license information.", e);
            // Ignore.
        }
        return licenseState;
    }

    /**
     * Three-step lookup of an existing agent record: by hardware hash and instance ID, then by
     * hardware key and instance ID, then by name. A name match counts only when that record allows
     * name matching, and several records with the same name leave the result null. A null result
     * makes registerAgent create a new record.
     */
    private Agent getAgent(PeerID agentIdentifier, AgentCredentials credentials, PeerDescriptor remoteDescriptor) throws DataException, ResourceUnavailableException {
        AgentDM agentDM = getAgentDM();

        Agent agent = agentDM.getByHardwareHashAndInstanceIdentifier(agentIdentifier.getHardwareHash(), agentIdentifier
                .getInstanceIdentifier().toString());

        if (agent == null) {
            agent = agentDM.getByHardwareKeyAndInstanceIdentifier(agentIdentifier.getHardwareKey(), agentIdentifier
                    .getInstanceIdentifier().toString());
        }

        // Computed even when a hardware lookup succeeded; only the name lookup below uses it.
        String agentName = constructAgentName(credentials, remoteDescriptor);

        // if still not found, try by Agent name
        if (agent == null && (agentName != null) && agentName.trim().length() > 0) {

            try {
                agent = agentDM.getByAgentName(agentName);
            } catch (MultipleMatchesException me) {
                /**
                 * There is more than one Agent definition with the same name;
                 * probably a mistake, but log a warning.  We're going to create a new Agent if
                 * a Name match occurs anyway, so it won't matter.
                 */
                logger.warn("Multiple Agent definitions were found for matching name: " + agentName);
            }

            if (agent != null) {
                /**
                 * For match by Agent name to qualify, the matched Agent must
                 * support name matching.
                 */
                if (agent.getConnectionMatchType() != AgentProxy.MATCH_NAME) {
                    /**
                     *  The Agent name does not support name matching, so we're going to create a new Agent definition.
                     */
                    logger.info("Agent matching name '" + agentName + "' does not support name matching agent connections.");
                    agent = null;
                }
                else {
                    /**
                     * The Agent name matches, and the Agent record supports
                     * name matching agent connections.
                     */
                    logger.info("Connecting agent matched existing agent definition with name: " + agentName);
                }
            }
            else {
                logger.info("No agent match for agent connecting with name: " + agentName);
            }
        }

        return agent;
    }

    /**
     * Creates a record when none was found, then refreshes the connection data on every connect:
     * OS, port, hardware IDs, instance ID, time zone, name, IP address, version and CPU. New
     * records start unallocated for licensing, with their registration time as description. The
     * record is saved before the default job queue is created, so a queue failure is only logged
     * and leaves a saved agent without a default queue.
     */
    private Agent registerAgent(PeerID agentIdentifier, AgentCredentials credentials, InetAddress originAddress, Agent agent) throws ResourceUnavailableException,
            DataException {
        boolean isNewAgent = false;
        if (agent == null) {
            agent = new Agent();
            String description = "Registered " + new SimpleDateFormat("yyyy-MM-dd HH:mm z").format(new Date());
            agent.setDescription(description);
            agent.setLicenseAllocated(false);
            isNewAgent = true;
        }

        PeerDescriptor remoteDescriptor = agentIdentifier.getPeerDescriptor();
        agent.setOperatingSystem(remoteDescriptor.getOSName());
        agent.setPort(remoteDescriptor.getPort());
        agent.setHardwareHash(agentIdentifier.getHardwareHash());
        agent.setHardwareKey(agentIdentifier.getHardwareKey());
        agent.setInstanceIdentifier(agentIdentifier.getInstanceIdentifier().toString());
        agent.setTimeZone(credentials.getAgentTZ());

        String name = constructAgentName(credentials, remoteDescriptor);
        agent.setName(name);

        // The address the connection came from is preferred; the descriptor's address is the
        // fallback when the transport gives none.
        if(originAddress != null){
            agent.setIPAddress(originAddress.getHostAddress());
        }
        else{
            agent.setIPAddress(remoteDescriptor.findIPAddress());
        }
        // The credentials' release becomes the stored version text, which sendEventMonitors later
        // parses with RelMod.parse; "unknown" is stored when the agent sent none.
        RelMod version = credentials.getSchentRelMod();
        if (version == null) {
            agent.setVersion("unknown");
        } else {
            agent.setVersion(version.toString());
        }

        // Normalize AMD architecture names to x86
        String cpuInformation = credentials.getProperty("os.arch");
        // Results of the three branches: "amd" becomes "x86", "bullamd" becomes "bullx86", and
        // "amd64" or "bullamd64" become "x86_64" and "bullx86_64".
        if (cpuInformation != null && cpuInformation.contains("amd")) {
            // For example, the value of agent.CPUInformation is "amd64", "amd", "bullamd64"
            if (cpuInformation.equals("amd")) {
                cpuInformation = cpuInformation.replace("amd", "x86");
            } else if (cpuInformation.endsWith("amd")) {
                // Example: "bullamd"
                cpuInformation = cpuInformation.replaceAll("amd", "x86");
            } else {
                cpuInformation = cpuInformation.replaceAll("amd", "x86_");
            }
        }
        agent.setCPUInfo(cpuInformation);

        /**
         * Insert/Update Agent into Database
         */
        getAgentDM().save(agent);

        // Only a newly created agent gets a default job queue. The queue is created with the
        // agent's OID read after the save, and the queue ID is then written back onto the agent
        // record.
        if (isNewAgent) {
            long oid = 0;
            logger.trace("Creating default job queue for Agent: " + agent.getName());
            try {
                oid = getJobQueuesDM().createDefault(agent.getOid(), agent.getName());
                logger.trace("Created default job queue for Agent: " + agent.getName() + " with ID: " + oid);
                getAgentDM().updateDefaultJobQueueID(oid, agent.getOid());
                logger.trace("Updated Agent: " + agent.getName() + " with default job queue ID: " + oid);
            }
            catch (Exception e) {
                logger.error("Error creating or setting default job queue for Agent: " + agent.getName(), e);
            }
        }

        return agent;
    }

    /**
     * Cached on first use without synchronization, so concurrent first calls may each look the
     * manager up. A failure from getManagerOrFail propagates to the caller.
     */
    private JobQueuesDM jobQueuesDM;
    private JobQueuesDM getJobQueuesDM() {
        if (jobQueuesDM == null) {
            jobQueuesDM = (JobQueuesDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");
        }
        return jobQueuesDM;
    }

    /**
     * Takes the agent-specified name, else the descriptor's computer name, else its printable
     * address. It then keeps the text before the first dot, uppercases it and cuts it to 50
     * characters. Example: "build01.dept" becomes "BUILD01".
     */
    private String constructAgentName(AgentCredentials credentials, PeerDescriptor remoteDescriptor) {
        String name = credentials.getAgentSpecifiedName();

        if (name == null || name.trim().length() == 0) {
            name = remoteDescriptor.getComputerName();
        }

        if (name == null || name.trim().length() == 0) {
            name = remoteDescriptor.findPrintableAddress();
        }

        // Strip off the domain from the name
        name = name.split("\\.")[0].toUpperCase();
        if (name != null && name.length() > 50) {
            name = name.substring(0, 50);
        }

        return name;
    }

    /**
     * Returns the version of the first module with this product name that is a GenericJarModule. A
     * matching module of another type is skipped, and null is returned when none matches, which
     * the credentials then carry as a missing release.
     */
    public RelMod getRelMod() {
        for (Module module : listModules()) {
            if (PRODUCT_NAME.equals(module.getDescriptor().getProductName())) {
                GenericJarModule genericJarModule = null;
                if (module instanceof GenericJarModule) {
                    genericJarModule = (GenericJarModule)module;
                    return RelMod.parse(genericJarModule.getInfo().getVersion());
                }
            }
        }
        return null;
    }

    /**
     * Static factory that turns a config into a running peer. It fills in the default port and
     * picks the descriptor type from the mode: server 6, service 8, standby 9, otherwise 4. It
     * then prepares log paths, builds the peer, installs encryption and calls startup before
     * returning. An encryption failure aborts with PeerStartupException before startup runs.
     */
    static AgentPeer createAgent(AgentPeerConfig config, String configPath) throws PeerStartupException {
        int port = config.getListenPort();

        if (port == 0) {
            // assign default port.
            port = DEFAULT_SERVER_PORT;
            // Written back so the instance identifier and later config saves see the chosen port.
            config.setListenPort(port);
        }

        int type = 4;

        // If we are a Server or Standby Server, use special PeerDescriptor objects for our Servers
        if (AgentPeerConfig.AgentMode.SERVER.equals(config.getMode())) {
            type = 6;

            try {
                // startup creates this directory again for every non-client mode; errors here are
                // only logged.
                initLogDir();
            }
            catch (Exception e) {
                logger.debug("Unable to create JobLog directory.", e);
                // Ignore.
            }
        } else if (AgentPeerConfig.AgentMode.SERVICE.equals(config.getMode())) {
            type = 8;
        }
        else if (AgentPeerConfig.AgentMode.STANDBY.equals(config.getMode())) {
            type = 9;
        }

        // In client mode, when the host set no log file, the name is derived from the config file
        // name. Example: configPath "/opt/agent/agent1.xml" keeps the text after the last
        // separator and drops ".xml", so the property becomes "logs/agent1.log" using the platform
        // separator. If anything throws, such as a null configPath, the finally block falls back
        // to port plus "_agent.log", e.g. "logs/7472_agent.log".
        if (AgentPeerConfig.AgentMode.CLIENT.equals(config.getMode())) {
            String logFilePath = System.getProperty(logFilePropertyKey);
            String fs = File.separator;
            String os = System.getProperty("os.name");

            // Correct the slash for OS400
            if (os != null && os.toLowerCase().indexOf("os/400") > -1) {
                // When os.name contains os/400 the separator is forced to "/" for both the
                // lastIndexOf search and the resulting property.
                fs = "/";
            }

            // If log file path not already set in the property provided by
            // the host, set one.
            if (logFilePath == null || logFilePath.trim().length() == 0) {
                try {

                    // set default file path to be in the config
                    // path location with the same name.
                    String path = configPath.trim();
                    String xml = ".xml";
                    int startIdx = path.lastIndexOf(fs);
                    startIdx = (startIdx < 0) ? 0 : startIdx + 1;
                    int endIdx = (path.length());

                    // The test ignores case, so "AGENT1.XML" loses its extension too; any other
                    // name keeps it, e.g. "agent1.cfg" becomes "agent1.cfg.log".
                    if (path.toLowerCase().endsWith(xml)) {
                        endIdx = endIdx - xml.length();
                    }

                    // Always append the additional ".log" extension to
                    // any file name used.
                    path = path.substring(startIdx, endIdx);
                    path += ".log";

                    logFilePath = path;
                } catch (Throwable t) {
                    logger.warn("Error re-configuring log file name.", t);
                } finally {
                    if (logFilePath == null || logFilePath.trim().length() == 0) {
                        logFilePath = port + "_agent.log";
                    }

                    // Set in the finally block, so the property is set even when the derivation
                    // threw.
                    System.setProperty(logFilePropertyKey, "logs" + fs + logFilePath);
                }
            }

        }

        PeerDescriptor descriptor = PeerDescriptor.createLocalPeerDescriptor(port, type);

        AgentPeer agent = new AgentPeer(descriptor, config);

        agent.setConfigPath(configPath);

        try {
            // The same EncryptUtil is given to the peer and also registered, wrapped in a
            // BasicEncryptUtilAM, in the manager registry.
            EncryptUtil encryptUtil = UnacodeMash.getForDataManagers();
            agent.useEncryption(encryptUtil);
            // Register our managers in the TL Manager Registry
            ManagerRegistry.registerManager(new BasicEncryptUtilAM(encryptUtil));
        } catch (Exception e) {
            throw new PeerStartupException("Unable to start up encryption.", e);
        }

        // startup runs before the peer is returned; a startup failure propagates as
        // PeerStartupException and no peer is handed back.
        agent.startup();

        return agent;
    }

    /**
     * Called when an agent announces that it is ending. A null ID is still appended to the list
     * but kept out of the set.
     */
    public void updateEndingAgents(PeerID agentPeerID) {
        endingAgentsList.add(agentPeerID);

        if (agentPeerID != null) {
            agentsThatAreEnding.add(agentPeerID);
        }
    }

    /**
     * Creates the job log directory and any missing parents. The boolean result of mkdirs is
     * ignored, so an existing directory and a failure both pass silently.
     */
    private static void initLogDir() {
        String dirPath = DefaultConfigPath.getJobLogDirectory();
        File dir = new File(dirPath);
        dir.mkdirs();
    }

    /**
     * Finds peers of type 8 by searching the routing table with a descriptor that sets only the
     * type. It drops this peer's own ID and any duplicates through a HashSet, so the order is
     * undefined. With no routes it returns an empty array.
     */
    public PeerID[] getConnectedServicePeers() {
        PeerDescriptor pd = new PeerDescriptor();
        pd.setType(8);
        PeerID[] routes = searchRoutingTableFor(pd);
        if (routes.length == 0)
            return new PeerID[] {};

        Set<PeerID> s = new HashSet<PeerID>();

        for (PeerID id : routes) {
            // Make sure the self is not included in the result array.
            if (!id.equals(getRemotePeerID())) {
                s.add(id);
            }
        }

        PeerID[] result = new PeerID[s.size()];
        s.toArray(result);

        return result;
    }

    /**
     * Same search as getConnectedServicePeers, for type 9, the type createAgent gives a standby
     * server.
     */
    public PeerID[] getConnectedStandbyServer() {
        PeerDescriptor pd = new PeerDescriptor();
        pd.setType(9);
        PeerID[] routes = searchRoutingTableFor(pd);
        if (routes.length == 0)
            return new PeerID[] {};

        Set<PeerID> s = new HashSet<PeerID>();

        for (PeerID id : routes) {
            // Make sure the self is not included in the result array.
            if (!id.equals(getRemotePeerID())) {
                s.add(id);
            }
        }

        PeerID[] result = new PeerID[s.size()];
        s.toArray(result);

        return result;
    }


    /**
     * Same search for type 4. checkCredentials uses the result for its duplicate-connection check,
     * and getServerInfo uses it for the agent table.
     */
    public PeerID[] getConnectedAgents() {
        PeerDescriptor pd = new PeerDescriptor();
        pd.setType(4);
        PeerID[] routes = searchRoutingTableFor(pd);
        if (routes.length == 0)
            return new PeerID[] {};

        Set<PeerID> s = new HashSet<PeerID>();

        for (PeerID id : routes) {
            // Make sure the self is not included in the result array.
            if (!id.equals(getRemotePeerID())) {
                s.add(id);
            }
        }

        PeerID[] result = new PeerID[s.size()];
        s.toArray(result);

        return result;
    }

    /**
     * Turns a millisecond span into whole days for the license-expiry warnings. Negative input
     * throws. Under one minute it returns -1, from a minute to under a day it returns 0, and from
     * a day up it adds 0.99 before truncating. Example: exactly 5 days gives 5.99, so 5; 5 days
     * and 1 hour gives 5.04 + 0.99 = 6.03, so 6.
     */
    public int getNumberOfDays(long diff) {
        // diff is in miliseconds

        long eightySixK = (24 * 60 * 60);
        long oneHour = 60 * 60;
        long oneMinute = 60;
        long oneSecond = 1000;

        int days = -1;

        if (diff < oneSecond) {
            if (diff < 0) {
                throw new IllegalArgumentException("Time in milliSeconds must be a positive number or 0.");
            }

            if (diff == 0 || diff < oneSecond) {
                // days = -1 due to less than one second left
                return days;
            }
        }

        // From here the span is in whole seconds, and the thresholds below are in seconds too.
        long lDiff = diff / 1000;

        if (lDiff >= eightySixK) {
            // we have a day + left to the expiration
            days = (int)((lDiff / ((eightySixK * 1.0))) + 0.99);
            if (days < Integer.MAX_VALUE) {
                return days;
            }
            return Integer.MAX_VALUE;
        }
        else if (lDiff >= oneMinute) {
            return 0;
        }

        return days;
    }

    /**
     * Serves the diagnostic pages by section name: "general" status, the process "log", "joblog"
     * plus a run ID, "update_log", and anything else through the superclass. saveDiagnostics
     * writes every section in ALL_SECTIONS through this method.
     */
    @Override
    protected String getHtmlSection(String section) {
        if ("general".equals(section)) {
            StringBuffer sb = new StringBuffer();

            sb.append(super.getHtmlSection(section));

            // Service mode is neither server nor client, so only server, standby and client peers
            // show the not-ready line.
            if (isServer() || isClient()) {
                if (!readyForConnections) {
                    sb.append("<table><tr><td><b>Not yet ready for connections</b></td><td> - This server is still starting up.</td></tr></table>\n");
                }
            }

            if (isShutdownRequested()) {
                sb.append("<table><tr><td><font color=\"red\"><b>Shutdown in progress</b></font></td><td> - No new jobs will start.</td></tr></table>\n");
            }

            sb.append("<table><tr><td><b>Local Time:</b></td><td>" + new Date() + "</td></tr></table>\n");

            if (isServer()) {
                sb.append("<br>" + getServerInfo());
            } // Client-only information below.
            else if (isClient()) {
                sb.append(getClientInfo());
            }

            return sb.toString();
        } else if ("log".equals(section)) {
            StringBuffer html = new StringBuffer();

            html.append("<h2>Log:</h2>\n");

            String filePath = null;

            // If server, we need the log4j configuration
            if (isServer()) {
                // Server modes take the path from the root log identifier; other modes read the
                // appender file from the config's log4j properties, as set up by initLog4j.
                filePath = Log4jID.ROOT.getLogFilePath();
            } // If client mode, we need the root log config
            else {
                Properties logProps = config.getLog4jProperties();
                filePath = logProps.getProperty(AGENT_LOG4J_FILENAME_KEY);
            }

            // The value 5000 is passed to getLogTail here and for the job and update logs below.
            html.append(getLogTail(filePath, 5000));

            return html.toString();
        } // If the request contains the job log identifier
        else if (section.startsWith(JOB_LOG_URL)) {
            if (section.length() == JOB_LOG_URL.length()) {
                return "Missing Job Run-ID";
            }

            // Everything after the prefix must parse as a long. Otherwise NumberFormatException
            // lands in the catch below and the page shows the escaped error text.
            String jrid = section.substring(JOB_LOG_URL.length());

            try {
                long jrunid = Long.parseLong(jrid);
                JobExecDM jobExecDM = (JobExecDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobExecDM");

                String filePath = jobExecDM.getJobLogFilename(jrunid);
                File logFile = null;

                if (filePath != null) {
                    logFile = new File(filePath);
                }

                // An unknown run, a missing file and an empty file all give the same not-available
                // text.
                if (logFile == null || !logFile.exists() || logFile.length() == 0) {
                    return "Job Log " + jrid + " not found or is no longer available.";
                }

                return getLogTail(filePath, 5000);

            } catch (Exception e) {
                String msg = "Unable to retrieve job log: " + jrid;
                logger.debug(msg, e);
                return escapeHtml(msg);
            }

        }
        else if(section.startsWith(UPDATE_LOG_URL)) {
            try {
                String logName = "update.log";
                // The update log is update.log inside the updater's temporary directory.
                String instDir = AgentUpdater.resolveTempDir();

                File logFile = null;

                logFile = new File(instDir, logName);

                if (logFile == null || !logFile.exists() || logFile.length() == 0) {
                    return "Update Log " + logFile.getAbsolutePath() + " not found or is no longer available.";
                }

                String logTail = getLogTail(logFile.getAbsolutePath(), 5000);

                // When the tail contains exit code 22, the reason is appended and that text is
                // returned; otherwise the tail is read a second time and returned.
                if(logTail.contains("exited with code: 22")) {
                    logTail = logTail.replace("exited with code: 22", "exited with code: 22 - A file or folder is locked by a running application");
                    return logTail;
                }

                return getLogTail(logFile.getAbsolutePath(), 5000);


            } catch (Exception e) {
                String msg = "Unable to retrieve update log.";
                logger.debug(msg, e);
                return msg;
            }
        }
        else {
            return super.getHtmlSection(section);
        }
    }

    /**
     * Replaces &, <, >, double quotes and single quotes with HTML entities, and returns null for
     * null. Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Builds the server status HTML: connected service peers, then connected agents with their
     * license state, running jobs and queued jobs. Both lists are sorted ignoring case by computer
     * name, or by printable address when the name is null.
     */
    private String getServerInfo() {
        Comparator<PeerID> idComparator = new Comparator<PeerID>(){
            public int compare(PeerID id1, PeerID id2) {

                String n1 = id1.getPeerDescriptor().getComputerName();
                if (n1 == null) {
                    n1 = id1.getPeerDescriptor().findPrintableAddress();
                }
                String n2 = id2.getPeerDescriptor().getComputerName();
                if (n2 == null) {
                    n2 = id2.getPeerDescriptor().findPrintableAddress();
                }
                return n1.toUpperCase().compareTo(n2.toUpperCase());
            }};

        StringBuilder sb = new StringBuilder();

        PeerID[] result = getConnectedServicePeers();
        sb.append("<h2>Connected Automate Schedule Services:</h2>\n");
        Arrays.sort(result, idComparator);

        if (result.length == 0) {
            sb.append("None connected.\n");
        } else {
            sb.append("<table>");
            for (PeerID id : result) {
                if (!id.equals(getRemotePeerID())) {
                    sb.append("<tr><td>");
                    sb.append(makeLink(id.getPeerDescriptor()));
                    sb.append("</td></tr>");
                }
            }
        }

        sb.append("<h2>Connected Automate Schedule Agents:</h2>\n");
        JobCompletionDM jobCompletion = (JobCompletionDM)ManagerRegistry.getManager("ENTERPRISE.JobCompletionDM");

        result = getConnectedAgents();
        Arrays.sort(result, idComparator);

        if (result.length == 0) {
            sb.append("None connected.\n");
        } else {
            sb.append("<table border=\"1\">");
            sb.append("<th>Agent</th>");
            sb.append("<th>License</th>");
            sb.append("<th>Jobs Running</th>");
            sb.append("<th>Jobs on the Queue</th>");

            for (PeerID id : result) {
                // Make sure the self is not included in the result array.
                if (!id.equals(getRemotePeerID())) {
                    sb.append("<tr><td valign=\"top\">");
                    sb.append(makeLink(id.getPeerDescriptor()));

                    sb.append("</td><td valign=\"top\">");
                    String licstatus = null;
                    // A copy taken from the status map. License states are labelled 1
                    // None/Disabled, 2 Trial and 3 Perm, and an agent without an entry shows that
                    // its license info is missing.
                    AgentLicenseStatus als = getAgentLicenseStatus(id);

                    if (als == null) {
                        licstatus = "License info missing";
                    } else {
                        switch (als.getLicenseState()) {
                            case 1:
                                licstatus = "None/Disabled";
                                break;
                            case 2:
                                licstatus = "Trial";
                                break;
                            case 3:
                                String p = String.valueOf(als.getPointsInUse());
                                // For tier-key licenses the permanent label shows the tier name in
                                // use instead of the points.
                                if ((EnterpriseProductLicense.isTierKeyVersion(als.getAgentLicenseVersion()))) {
                                    p = EnterpriseProductLicense.skybotNameForTier(als.getTierInUse());
                                }
                                licstatus = "Perm (" + p + ")";
                                break;
                            default:
                                licstatus = "Unknown";
                                break;
                        }
                    }

                    sb.append(licstatus);

                    sb.append("</td><td valign=\"top\">");

                    // The Jobs Running column counts the job completion manager's waiting sockets
                    // for this agent's hardware hash and instance ID. With one job its name and
                    // event ID are shown inline; with more, each goes on its own line.
                    ExecutableJob[] jobs = jobCompletion.getWaitingSockets(id.getHardwareHash(), id.getInstanceIdentifier()
                            .toString());

                    int numberWaitingSockets = jobs.length;
                    int jobsRunning = numberWaitingSockets;
                    if (jobsRunning == 0) {
                        sb.append("None");
                    } else if (jobsRunning == 1) {
                        sb.append("One");
                        sb.append(": ");
                        sb.append(escapeHtml(jobs[0].getScheduleJob().getName()));
                        sb.append("(" + jobs[0].getEventID() + ")");
                    } else {
                        sb.append(jobsRunning);
                        sb.append(": ");
                        sb.append("<br>");
                        for (ExecutableJob eject : jobs) {
                            sb.append("-&nbsp;");
                            sb.append(escapeHtml(eject.getScheduleJob().getName()));
                            sb.append("(" + eject.getEventID() + ")");
                            sb.append("<br>");
                        }
                    }
                    sb.append("</td><td valign=\"top\">");
                    // Each row's queue count has its own try, so a failure for one agent only
                    // replaces that cell with an error text.
                    try {
                        EnterpriseServerAM jobQAm = (EnterpriseServerAM)ManagerRegistry.getManager("ENTERPRISE.EnterpriseServerAM");
                        // A count of -1 shows as Unknown, 0 as None, 1 as One, and anything else
                        // as the number.
                        int JQCount = jobQAm.getAgentJobQueueCount(id);
                        String CountText = "";
                        if (JQCount == 0) {
                            CountText = "None";
                        }
                        else if (JQCount == 1) {
                            CountText = "One";
                        }
                        else if (JQCount == -1) {
                            CountText = "Unknown";
                        }
                        else {
                            CountText = String.valueOf(JQCount);
                        }
                        sb.append(CountText);
                    }
                    catch (Exception e) {
                        logger.error("Error getting Agent Job Queue Count for PeerID(" + id + "). ", e);
                        sb.append("Error obtaining job queue count.");
                    }
                    sb.append("</td></tr>");
                }
            }
            sb.append("</table>");
        }
        return sb.toString();
    }

    /**
     * Builds the client status HTML. The multicast QUERY is sent first, so replies can arrive
     * while the server, job, monitor and file-transfer sections are built. After a one-second
     * pause the local agent list is read. The parts are joined as server info, local agents, jobs,
     * monitors, then transfers.
     */
    private String getClientInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("<h2>Automate Schedule Agents currently running on this system:</h2>");

        try {
            // If multicast setup failed in startup the handler is null; the resulting exception is
            // caught here and the page notes that discovery is not working.
            multicastHandler.send(null, QUERY);
        }
        catch (Exception e) {
            logger.debug("Unable to send multicast query.", e);
            sb.append("Automate Schedule Agent discovery is not working.<br>");
        }

        FileTransferInfoFetcher fetcher = new FileTransferInfoFetcher(this);
        StringBuilder serverInfo = new StringBuilder();
        serverInfo.append("<table><tr><td><b>Automate Schedule Server:</b></td><td>\n");
        PeerDescriptor server = getAgentConfig().getMaster();
        if (server == null) {
            serverInfo.append("Not defined.");
        } else {
            serverInfo.append(makeLink(server));
            serverInfo.append(" - ");
            // Connected means a type 6 peer is in the routing table, which is what
            // getConnectedAgentServer looks for.
            if (getConnectedAgentServer() == null) {
                serverInfo.append("Not connected");
            } else {
                serverInfo.append("Connected");
            }
        }
        serverInfo.append("</td></tr></table><br>\n");

        StringBuilder jobsBuilder = new StringBuilder();
        jobsBuilder.append("<h2>Jobs currently running:</h2>\n");
        JobExecDM jobExecDM = (JobExecDM)ManagerRegistry.getManager("ENTERPRISE.JobExecDM");

        Map<JobTimer, ExecutableJob> ejobs = null;
        if (jobExecDM != null) {
            ejobs = jobExecDM.listJobs();
        }
        if (ejobs == null || ejobs.size() == 0) {
            jobsBuilder.append("None.\n");
        } else {
            jobsBuilder.append("<table border=\"1\"><tr><td>Job Duration</td><td>Job Name</td></tr>");

            // The timers are sorted by JobTimer's natural ordering and walked from the end.
            JobTimer[] timers = new JobTimer[ejobs.size()];
            ejobs.keySet().toArray(timers);
            Arrays.sort(timers);

            long now = System.currentTimeMillis();

            // sorted in reverse, so that the longest-running jobs are at the top.
            for (int i = timers.length - 1; i > -1; i--) {
                JobTimer jt = timers[i];
                long started = jt.getWhenStarted();
                ExecutableJob eject = ejobs.get(jt);
                jobsBuilder.append("<tr><td>");
                // show elapsed time
                String elapsed = DateTranslator.formatElapsedTime(now - started);
                jobsBuilder.append(elapsed);

                if (jt.isTerminating()) {
                    jobsBuilder.append(" - Terminating");
                }

                jobsBuilder.append("</td><td>");
                // The link's run ID is the job's start time, appended after the joblog prefix.
                jobsBuilder.append("<a href=\"/x/");
                jobsBuilder.append(JOB_LOG_URL);
                jobsBuilder.append(started);
                jobsBuilder.append("\">");
                String name = eject.getScheduleJob().getName() + " - " + eject.getEventID();
                jobsBuilder.append(escapeHtml(name));
                jobsBuilder.append("</a>");
                jobsBuilder.append("</td></tr>");
            }

            jobsBuilder.append("</table>");

        }

        jobsBuilder.append("<br><h2>Agent Event Monitors:</h2>\n");
        AgentEventMonitorAM eventManager = (AgentEventMonitorAM)ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorAM");
        if (eventManager == null) {
            jobsBuilder.append("Unable to retrieve this information.\n");
        } else {
            AgentEventMonitor[] monitors = eventManager.getMonitors();
            if (monitors.length == 0) {
                jobsBuilder.append("None present.\n");
            } else {
                // Shown only while a shutdown is waiting on an event monitor data transfer.
                if (isShutdownRequested() && eventManager.isTransferringData()) {
                    jobsBuilder.append("<b>Shutdown is waiting:</b> This agent is transferring Agent Event Monitor history data to the Enterprise Server.<br>");
                }
                GenericSortField sortField = new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING);
                // The first monitor's comparator sorts all of them by name; the array is known to
                // be non-empty here.
                Arrays.sort(monitors, monitors[0].getComparator(sortField));
                jobsBuilder.append("<table border=\"1\"><tr><th>Name</th><th>Description</th><th>Type</th><th>Poll interval</th></tr>");
                for (AgentEventMonitor monitor : monitors) {
                    jobsBuilder.append("<tr><td>");
                    jobsBuilder.append(escapeHtml(monitor.getName()));
                    jobsBuilder.append("</td><td>");
                    jobsBuilder.append(escapeHtml(monitor.getDescription()));
                    jobsBuilder.append("</td><td>");
                    jobsBuilder.append(escapeHtml(monitor.getTypeDescription()));
                    jobsBuilder.append("</td><td>");
                    String poll = null;
                    // Manual events show no interval, and a disabled monitor shows Disabled
                    // whatever its type.
                    if (monitor instanceof ManualEvent) {
                        poll = "Manually fired";
                    } else {
                        poll = monitor.getCycle() + " seconds";
                    }
                    if (monitor.getDisabled()) {
                        poll = "Disabled";
                    }
                    jobsBuilder.append(poll);
                    jobsBuilder.append("</td></tr>");
                }
                jobsBuilder.append("</table>");
            }
        }



        FileTransferInfo[] infos = fetcher.get(this);
        StringBuilder fileDownloadsBuilder = new StringBuilder();
        fileDownloadsBuilder.append("<h2>Agent Output File Transfers:</h2>\n");

        if (infos.length == 0) {
            fileDownloadsBuilder.append("None.\n");
        } else {
            fileDownloadsBuilder.append("<table border=\"1\"><tr><td>Remote Peer</td><td>File Name</td><td>Size</td><td>% copied</td></tr>");
            for (FileTransferInfo ft : infos) {
                fileDownloadsBuilder.append("<tr><td>");
                fileDownloadsBuilder.append("&nbsp;");
                fileDownloadsBuilder.append(escapeHtml(ft.getRemotePeerName()));
                fileDownloadsBuilder.append("</td><td>");
                fileDownloadsBuilder.append("&nbsp;");
                fileDownloadsBuilder.append(escapeHtml(ft.getFileName()));
                fileDownloadsBuilder.append("&nbsp;");
                fileDownloadsBuilder.append("</td><td>");
                fileDownloadsBuilder.append("&nbsp;");
                fileDownloadsBuilder.append(ft.getFileSize());
                fileDownloadsBuilder.append("&nbsp;");
                fileDownloadsBuilder.append("</td><td>");
                fileDownloadsBuilder.append("&nbsp;");
                fileDownloadsBuilder.append(ft.getPercentComplete());
                fileDownloadsBuilder.append("&nbsp;");
                fileDownloadsBuilder.append("</td></tr>");
            }
            fileDownloadsBuilder.append("</table>");
        }
        fileDownloadsBuilder.append("<br>");

        // Allow a 1-second break so the IP stack can process the multicast
        // traffic.
        try {
            // The pause gives multicast replies time to reach MulticastWorker and fill
            // localAgentClientMap.
            Thread.sleep(1000);
            // A clone, because the loop below overwrites its port and computer name for each local
            // agent.
            final PeerDescriptor descriptor = (PeerDescriptor)getRemotePeerID().getPeerDescriptor().clone();
            final int fixedPort = descriptor.getPort();

            InetAddress addr = descriptor.getPreferredInetAddress();
            // When the page is served over HTTP, that socket's local address becomes the link
            // host, so the links use the address the viewer reached. Without such a socket the
            // descriptor's preferred address, or failing that its computer name, is used.
            Socket httpSocket = getCurrentHttpSocket();
            if (httpSocket != null) {
                addr = httpSocket.getLocalAddress();
            }

            String host = null;

            if (addr == null) {
                host = descriptor.getComputerName();
            } else {
                host = addr.getHostAddress();
            }

            final String fixedHost = host;

            if (localAgentClientMap.isEmpty()) {
                sb.append("Unable to process Automate Schedule Agent responses.");
                sb.append("<br>A firewall may be blocking Multicast UPD packets.");
            } else {

                // Keys are port numbers as text, and a key that does not parse is skipped. The
                // entry whose port equals this peer's own port is marked as this agent.
                for (String key : localAgentClientMap.keySet()) {
                    String name = localAgentClientMap.get(key);
                    int port = 0;
                    try {
                        port = Integer.parseInt(key.trim());
                    } catch (NumberFormatException ignored) {
                        // simply skip the offending entry
                        continue;
                    }

                    int p = port;
                    descriptor.setPort(p);
                    descriptor.setComputerName(escapeHtml(name));

                    sb.append(makeLink(fixedHost, descriptor.getPort(), descriptor.toString()));
                    if (fixedPort == descriptor.getPort()) {
                        sb.append(" - This Automate Schedule Agent");
                    }
                    sb.append("<br>");
                }
            }

        } catch (InterruptedException e) {
            sb.append("Unable to wait for Automate Schedule Agent responses.");
        }

        return serverInfo.toString() + sb.toString() + jobsBuilder.toString() + fileDownloadsBuilder.toString();
    }

    /**
     * The passphrase generated at startup in client mode; null in other modes.
     */
    public String getShutdownCommand() {
        return shutdownCommand;
    }

    /**
     * Determines whether a shutdown has been requested, and thus if new
     * connections must be rejected.
     */
    public boolean isShutdownRequested() {
        // Server modes read the flag set by shutdownServer. Other modes count any created monitor
        // thread as a request, even one not yet started.
        if (isServer()) {
            return serverShutdownStarted;
        }
        else {
            return shutdownThread != null;
        }
    }

    public boolean isReadyForConnections() {
        return readyForConnections;
    }

    /**
     * Creates the shutdown monitor thread without starting it. Every call records the restart
     * option, and a repeat call can only switch a graceful shutdown to an immediate one. The
     * thread polls checkIfShutdownReady once a second, ignores interrupts, and ends when it
     * returns true. It is a daemon, so on its own it does not keep the JVM alive.
     */
    private synchronized void prepareShutdownThread(final boolean gracefully, int restart) {
        restartAfterShutdown = restart;

        if (shutdownThread != null) {
            if (gracefulShutdown && !gracefully) {
                gracefulShutdown = false;
            }
            return;
        }

        gracefulShutdown = gracefully;

        shutdownThread = new Thread(new Runnable() {
            public void run() {
                while (!checkIfShutdownReady()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });

        shutdownThread.setName("Shutdown Monitor");
        shutdownThread.setDaemon(true);
    }

    /**
     * Shuts down the agent and BLOCKS calling thread until the shutdown process
     * is complete. Do not call this from the shutdown thread itself, that would
     * be a self-lock thread
     * @param gracefully
     * @param restart Values: 0=shutdown & don't restart, 1=shutdown & restart, 2=shutdown & update
     */
    public void startShutdown(final boolean gracefully, int restart) {
        // Blocking form: starts the monitor thread, waits for it to end, then finishes the
        // shutdown. Outside server modes finishShutdown calls System.exit, so this call does not
        // return there.
        startShutdown(gracefully, restart, false);
        try {
            shutdownThread.join();
        } catch (InterruptedException e) {
            // do nothing
        }
        finishShutdown(false);
    }

    /**
     * Starts the monitor thread. An existing thread is started only when it is not alive, which
     * covers a thread prepared by LocalAgentAMImpl.shutdown; a thread that already ran throws
     * IllegalThreadStateException, which is logged and ignored. The first request logs a warning.
     * In server modes it also writes the shutdown log entry and sends a warning trap synchronously
     * before the thread starts.
     */
    public synchronized void startShutdown(final boolean gracefully, int restart, boolean ignoreDisconnect) {
        if (shutdownThread != null) {
            if (!shutdownThread.isAlive()) {
                // Raised only while start() is called, so disconnects that AgentStateListener
                // handles in that window are recorded quietly.
                ignoreAgentDisconnect = true;
                try {
                    shutdownThread.start();
                } catch (IllegalThreadStateException e) {
                    /* on rare occasions, a race condition causes shutdownThread to not be alive
                     * even though it has started, so just continue
                     */
                    logger.debug("Failed to start shutdownThread.  Continue anyway. ", e);
                }
                ignoreAgentDisconnect = false;
            }
            return;
        }
        logger.warn("A request has been made to Shutdown. No new jobs will start.");
        if (isServer()) {
            // Write shutting down message
            ScheduleLogEntry schedLogEntry = RosettaMsg.ENTERPRISE_SERVER_SHUTDOWN.newLogEntry();
            ScheduleLogger.write(schedLogEntry);
            EnterpriseServerSNMPTrap trap = new EnterpriseServerSNMPTrap();
            trap.setText(schedLogEntry.getMessageText());
            trap.setSeverity("WR");// Warning

            sendSNMPTrap(trap, true);
        }

        prepareShutdownThread(gracefully, restart);

        ignoreAgentDisconnect = true;
        shutdownThread.start();
        ignoreAgentDisconnect = false;
    }

    /**
     * Final shutdown steps. A non-standby server first marks every ACTIVE agent FAILED in the
     * database, then the superclass shuts the peer down. Client and service modes then release
     * manager connections and exit: restart option 1 gives exit code 99, option 2 gives 97,
     * anything else 0.
     */
    private void finishShutdown(boolean forServer) {
        if (isServer() && !isStandby()) {
            try {
                updateAgentsOffline();
            } catch (Exception e) {
                logger.debug("Error updating active Agents states to off-line.", e);
            }
        }

        super.shutdown();

        if (isServer()) {
            logger.debug("Enterprise Server shutdown completed.");
        } else if (isStandby()) {
            logger.debug("Enterprise Standby Server shutdown completed.");
        }
        else {
            shutdownAgentManagers();
            logger.fatal("Agent Shutdown completed.");
            if (restartAfterShutdown == 1) {
                logger.fatal("Attempting to restart.");
                System.exit(RESTART_EXIT_VALUE);
            }
            else if (restartAfterShutdown == 2) {
                logger.fatal("Attempting to update and restart.");
                System.exit(UPDATE_EXIT_VALUE);
            }
            System.exit(0);
        }
    }

    /**
     * Releases the command manager's shared connections before exit. Every Throwable is caught, so
     * the exit still happens.
     */
    private void shutdownAgentManagers() {
        try {
            logger.debug("Closing shared Informatica Cloud web server connections.");
            SkybotCommandDM skybotCommandDM = (SkybotCommandDM)ManagerRegistry.getManager("ENTERPRISE.SkybotCommandDM");
            if (skybotCommandDM != null) {
                skybotCommandDM.releaseConnections();
            }
        }
        catch (Throwable e) {
            logger.warn("Error closing shared Informatica Cloud web server connections.", e);
        }
    }

    /**
     * Answers whether the shutdown may finish. With no request it is false, and servers answer
     * true at once. Otherwise, unless jobExecDM is the subclass excluded below, running jobs block
     * a graceful shutdown and are ended in an immediate one, which then answers true. A graceful
     * shutdown that is still connected also waits for event monitor transfers and for jobs the
     * server still holds for this agent. If the server cannot be asked, the answer is true.
     */
    public boolean checkIfShutdownReady() {
        if (!isShutdownRequested()) {
            return false;
        }
        if (!isServer()) {
            JobExecDM jobExecDM = (JobExecDM)ManagerRegistry.getManager("ENTERPRISE.JobExecDM");
            // running jobs are not checked on IBM i
            if (!(jobExecDM instanceof IBMiJobExecDM)) {
                int jobCount = jobExecDM.listJobs().size();
                logger.debug("AgentPeer.checkIfShutdownReady: jobExecDM shows " +  jobCount + " job(s) still running.");
                if (jobCount > 0) {
                    if (gracefulShutdown) {
                        return false;
                    }
                    // if we're not gracefully shutting down, kill the jobs
                    for (ExecutableJob job : jobExecDM.listJobs().values()) {
                        // Ends each job by event ID without waiting for it to stop; the method
                        // then goes on to answer true.
                        jobExecDM.endJob(job.getEventID());
                    }
                }
            }
            if (!gracefulShutdown) {
                return true;
            }

            // For a graceful shutdown, check for jobs that have been
            // ended, but still waiting for delivery to Enterprise Server
            PeerID serverID = getConnectedAgentServer();

            // if gracefulShutdown, but we are NOT connected, then shutdown!
            if (serverID != null) {
                // An event monitor history transfer in progress keeps a graceful shutdown waiting.
                AgentEventMonitorAM agentEventMonitorAM = (AgentEventMonitorAM)ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorAM");
                if (agentEventMonitorAM.isTransferringData()) {
                    return false;
                }

                if (jobExecDM instanceof IBMiJobExecDM) {
                    return true;
                }
                else {
                    try {
                        JobCompletionDM jobCompletion = (JobCompletionDM)ManagerRegistry.getManagerStartsWith(serverID,
                                "ENTERPRISE.JobCompletionDM");

                        PeerID self = getRemotePeerID();

                        // Counts this agent's jobs that the server still holds, keyed by its
                        // hardware hash and instance ID. Example: 2 waiting gives false and a
                        // debug line about 2 jobs; 0 gives true.
                        int waiting = jobCompletion.countWaitingSockets(self.getHardwareHash(), self.getInstanceIdentifier().toString());
                        if (waiting > 0) {
                            if (logger.isDebugEnabled()) {
                                String fewMany = "jobs";
                                if (waiting == 1) {
                                    fewMany = "job";
                                }
                                logger.debug("Job Completion is still processing " + waiting + " " + fewMany + ".");
                            }
                            return false;
                        }
                    } catch (Exception e) {
                        // Unable to get to job completion, so shut down anyway.
                        logger.debug("Unable to contact Enterprise Server to determine if there are jobs waiting on this agent.", e);
                        return true;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds a descriptor from the single host address and port and switches to it; for clients
     * the private overload sets its type.
     */
    public void switchServer(String host, int port, boolean shouldRestore) throws PeerConnectException {
        PeerDescriptor master = new PeerDescriptor();
        master.addAddress(host);
        master.setPort(port);
        switchServer(master, shouldRestore);
    }

    /**
     * Switch the master server to the one specified in the newMaster parameter.
     * If the shouldRestoreOnFailure flag is set and the connection to the new
     * master fails, the original master is restored. Otherwise, the new master
     * is kept and saved even if the connection fails.
     * @param newMaster
     * @param shouldRestoreOnFailure
     * @throws PeerConnectException
     */
    private void switchServer(PeerDescriptor newMaster, boolean shouldRestoreOnFailure) throws PeerConnectException {
        AgentPeerConfig config = getAgentConfig();

        PeerDescriptor originalMaster = config.getMaster();
        // Switching to the current master does nothing, not even a config save.
        if (newMaster.equals(originalMaster)) {
            return;
        }

        // Clients mark the new master as server type 6, which getConnectedAgentServer looks for.
        if (isClient()) {
            newMaster.setType(6);
        }

        boolean success = false;

        // shut down current master server if connected, this is likely because
        // we originally connected to the slave.
        PeerID serverID = getConnectedAgentServer();
        // Before the current server is dropped it is sent an AgentEndingCommand. A failure to
        // notify it is only logged, and the disconnect happens anyway.
        if (serverID != null) {
            try {
                PeerID me = getRemotePeerID();
                AgentEndingCommand endingCommand = new AgentEndingCommand();
                AgentCommandAM agenCommandAM = (AgentCommandAM)ManagerRegistry.getManagerStartsWith(serverID,
                        "ENTERPRISE.AgentCommandAM");
                AgentCommandReply reply = agenCommandAM.executeCommand(endingCommand, me);
                logger.trace("Agent switching reply: " + reply.getReplyText());
            }
            catch (Throwable t) {
                logger.debug("Error notifying enterprise server of pending disconnection.", t);
            }

            disconnectFromPeer(serverID);
        }

        config.setMaster(newMaster);

        try {
            // doConnect returns quietly when the master is invalid or a server is still routed, so
            // success here means no exception, not necessarily a new connection.
            connector.doConnect();
            // Reset so the next connection failure is logged again.
            firstMasterConnectFailure = true;
            success = true;
        } finally {
            if (!success && shouldRestoreOnFailure) {
                config.setMaster(originalMaster);
            }
            // The config is saved on success, and also on failure when no restore was asked for.
            // After a restored failure nothing is saved, so the file stays as it was.
            if (success || !shouldRestoreOnFailure) {
                // For non-restore case, save the master even if connection
                // fails. This saves the config that was requested.
                try {
                    saveConfig();
                } catch (IOException ioe) {
                    logger.debug("Switched the master to " + newMaster.findPrintableAddress() + ":" + newMaster.getPort()
                            + ", but unable to save the config file.", ioe);
                }
            }
        }
    }

    public AgentPeerConfig getAgentConfig() {
        return (AgentPeerConfig)getConfig();
    }

    /**
     * True for SERVER and STANDBY alike; code that must leave out the standby pairs this with
     * !isStandby().
     */
    public boolean isServer() {
        return AgentPeerConfig.AgentMode.SERVER.equals(getAgentConfig().getMode())
                || AgentPeerConfig.AgentMode.STANDBY.equals(getAgentConfig().getMode());
    }

    public boolean isStandby() {
        return AgentPeerConfig.AgentMode.STANDBY.equals(getAgentConfig().getMode());
    }

    public boolean isClient() {
        return AgentPeerConfig.AgentMode.CLIENT.equals(getAgentConfig().getMode());
    }

    /**
     * Only client and standby peers look for a server; other modes get null. Returns the first
     * routed peer of type 6, or null when none is routed.
     */
    public PeerID getConnectedAgentServer() {
        if (!(isClient() || isStandby())) {
            return null;
        }

        PeerID[] routingTable = getPeersFromRoutingTable();

        for (PeerID id : routingTable) {
            PeerDescriptor descriptor = id.getPeerDescriptor();

            if (descriptor.getType() == 6) {
                return id;
            }
        }
        return null;
    }

    /**
     * Logging setup for non-server modes only; server and standby skip this override entirely,
     * including the superclass call. Empty log4j properties get defaults: a rolling file at INFO,
     * 4096KB per file, five backups, "logs/agent.log". A non-empty agentLog system property
     * replaces the file. After configuration every rolling file appender on the root logger is
     * rolled over, so each start begins with a new file.
     */
    @Override
    protected void initLog4j() {

        if (!isServer()) {

            Properties logProps = config.getLog4jProperties();

            if (logProps.size() == 0) {
                logProps.setProperty("log4j.rootLogger", "INFO,R");
                logProps.setProperty("log4j.appender.R.Append", "true");
                logProps.setProperty("log4j.appender.R", "org.apache.log4j.RollingFileAppender");
                logProps.setProperty("log4j.appender.R.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss,SSS} %5p [%t] - %m%n");

                logProps.setProperty("log4j.appender.R.MaxBackupIndex", "5");

                String logfileName = "agent";
                if (isServer()) {
                    logfileName = "server";
                }
                logProps.setProperty(AGENT_LOG4J_FILENAME_KEY, "logs/" + logfileName + ".log");

                logProps.setProperty("log4j.appender.R.MaxFileSize", "4096KB");

                logProps.setProperty("log4j.appender.R.layout", "org.apache.log4j.PatternLayout");
            }

            /*
             * if a logging property is defined, we overwrite what is set in the
             * config file.
             */
            String appFile = System.getProperty(logFilePropertyKey);
            if (appFile != null && appFile.length() > 0) {
                logProps.setProperty(AGENT_LOG4J_FILENAME_KEY, appFile);
            }

            super.initLog4j();

            Logger l = Logger.getRootLogger();

            Enumeration appenders = l.getAllAppenders();

            while (appenders.hasMoreElements()) {
                Object a = appenders.nextElement();

                if (a instanceof RollingFileAppender) {
                    RollingFileAppender ra = (RollingFileAppender)a;
                    ra.rollOver();
                }
            }
        }
    }

    /**
     * Starts the peer in order. It ensures the product module descriptor, creates the license map
     * in server and service modes, and starts the superclass with agent disconnects muted. It then
     * requires the module to be loaded, registers client managers and signal handlers, and
     * schedules the connector. Next come client multicast or the server listeners and notifier
     * threads. The last step marks the peer ready, so checkCredentials refuses all connections
     * until the whole sequence is done.
     */
    @Override
    public void startup() throws PeerStartupException {
        AgentPeerConfig config = getAgentConfig();
        EnterpriseServerStatusAM serverStatus = null;

        super.setAllowDiagnosticRequests(config.getAllowDiagnosticRequests());

        ModuleDescriptor skyDesc;
        ModuleDescriptor[] skybotDescriptors = config.getModuleDescriptorsForProduct(PRODUCT_NAME);

        // Reuses the first configured descriptor for the product; otherwise a blank one holding
        // only the product name is added to the config, so later saves keep it.
        if (skybotDescriptors.length > 0) {
            skyDesc = skybotDescriptors[0];
        } else {
            skyDesc = new ModuleDescriptor();
            skyDesc.setProductName(PRODUCT_NAME);
            config.addModuleDescriptor(skyDesc);
        }

        if (!isClient() && !isStandby()) {
            // Created before super.startup, so the map exists before any connection is screened or
            // any listener runs.
            licensedAgentMap = new HashMap<PeerID, AgentLicenseStatus>();
        }

        ignoreAgentDisconnect = true;
        // Disconnect events raised while the superclass starts are recorded quietly by
        // AgentStateListener.
        super.startup();
        ignoreAgentDisconnect = false;

        // Check to be sure the module was really loaded, log if not.
        boolean agentLoaded = false;
        // Scans the loaded modules for the product name; finding none ends startup with
        // PeerStartupException.
        for (Module m : listModules()) {
            if (PRODUCT_NAME.equals(m.getDescriptor().getProductName())) {
                agentLoaded = true;
                break;
            }
        }

        if (!agentLoaded) {
            throw new PeerStartupException("The 'schent-mp' module failed to start. Please check the log for details.");
        }

        if (isClient()) {
            // Client mode registers the local agent manager and the file transfer info manager in
            // the registry; the SIGHUP handler below also calls the local agent manager.
            final LocalAgentAMImpl lam = new LocalAgentAMImpl();
            lam.setName("ENTERPRISE.LocalAgentAM");
            ManagerRegistry.registerManager(lam);
            FileTransferInfoAMImpl am = new FileTransferInfoAMImpl(this);
            ManagerRegistry.registerManager(am);
            // Platform considerations for signal handling.
            if (!System.getProperty("os.name").startsWith("Windows")) {
                // Outside Windows, SIGHUP writes a diagnostics file through saveDiagnostics and
                // the process keeps running; a registration failure is only logged.
                try {
                    Signal.handle(new Signal("HUP"), // SIGHUP, catchable
                            new SignalHandler () {
                                public void handle(Signal sig) {
                                    try {
                                        lam.saveDiagnostics();
                                    } catch (ActionFailedException e) {
                                        logger.debug("Unable to save diagnostic info", e);
                                    }
                                }
                            });
                } catch (Exception e) {
                    logger.debug("Unable to register diagnostic signal handler", e);
                }
            } else {
                // On Windows, INT, TERM and ABRT log a fatal line, print it, and exit with 0 at
                // once, without the shutdown monitor or finishShutdown.
                SignalHandler handler = new SignalHandler() {
                    public void handle(Signal sig) {
                        String msg = sig.getName() + " caught, exiting.";
                        logger.fatal(msg);
                        System.out.println(msg);
                        System.out.flush();

                        System.exit(0);
                    }
                };

                // we kill windows agents.
                Signal.handle(new Signal("INT"), handler);
                Signal.handle(new Signal("TERM"), handler);
                Signal.handle(new Signal("ABRT"), handler);
            }
        }

        // Set before the first connector run, so its first failure is logged.
        firstMasterConnectFailure = true;

        // One daemon thread runs the connector at once, then again 60 seconds after each run ends.
        // The connector catches every Throwable, because a scheduled task that throws is not run
        // again.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new DaemonThreadFactory("AgentConnectorThread"));

        connector = new AgentConnector();
        scheduler.scheduleWithFixedDelay(connector, 0, 60, TimeUnit.SECONDS);

        if (isClient()) {
            // Created before the multicast worker starts, since the worker fills it.
            localAgentClientMap = new TreeMap<String, String>();

            try {

                // build multicast identity
                String multicastIdentity = getRemotePeerID().getHardwareHash() + ":" + Math.random();

                // The multicast identity is the hardware hash plus a random fraction, e.g.
                // "H1:0.4183...", so two runs on one machine differ.
                getAgentConfig().setMulticastIdentifier(multicastIdentity);

                // A random fraction as text becomes the shutdown passphrase. It is written to
                // <config path>.passphrase and compared by LocalAgentAMImpl.shutdown.
                shutdownCommand = Double.toString(new SecureRandom().nextDouble());
                writeShutdownCommand();

                multicastHandler = new MulticastHandler(getAgentConfig());

                // Saves the config, including the new multicast identifier.
                saveConfig();

                // start MulticastWorker
                Thread worker = new Thread(new MulticastWorker());
                // The thread name carries the multicast port and address.
                worker.setName("MulticastListener listening on port " + getAgentConfig().getMulticastPort() + " as "
                        + getAgentConfig().getMulticastAddress());
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // An IOException in any step skips the rest of this block, so later steps such as
                // starting the worker do not happen. If the handler was never created,
                // getClientInfo's multicast send fails into its own catch.
                logger.debug("Unable to start the multicast broadcast port.", e);
            }
        } else if (!isStandby()) {
            try {
                // ACTIVE rows left by the previous run become FAILED before agents reconnect.
                // Reconnecting agents go back to ACTIVE, and InitialAgentNotifier later reports
                // the ones still FAILED.
                updateAgentsOffline();
            } catch (Exception e) {
                logger.debug("Error updating active Agents states to off-line.", e);
            }

            // Set up listener to insert/update database following peer
            // connect/disconnect
            addListener(new AgentStateListener());

            // Notify about agents that have not reconnected after startup
            initialAgentNotifier = new InitialAgentNotifier();

            // Daemon thread that reports agents still FAILED five minutes after start.
            Thread initialAgentNotifierThread = new Thread(initialAgentNotifier);
            initialAgentNotifierThread.setDaemon(true);
            initialAgentNotifierThread.setName("InitialAgentNotifier");
            initialAgentNotifierThread.start();

            // Remote servers marked ACTIVE are set to FAILED the same way, and
            // OfflineRemoteServerNotifier reports the ones still failed three minutes later.
            toggleAllSkybotTypeRemoteServersFromActiveToFailed();

            // Set up listener for remote servers
            addListener(new RemoteServerStateListener());

            Thread orsn = new Thread(new OfflineRemoteServerNotifier());
            orsn.setDaemon(true);
            orsn.setName("OfflineRemoteServerNotifier");
            orsn.start();
        }

        // Every mode listens for its own server socket closing, which halts the peer.
        addListener(new ServerSocketListener());

        try {
            if (serverStatus != null) {
                serverStatus.setServerAcceptingTraffic(true);
            }
        } catch (Exception e) {
            logger.debug("Unable to update the status data area with Server running data.", e);
        }

        // Peers other than clients create the JobLog directory here.
        if (!isClient()) {
            // Every non-client mode creates the job log directory here; createAgent already did so
            // for servers, and errors are only logged.
            try {
                initLogDir();
            } catch (Exception e) {
                logger.debug("Unable to create JobLog directory.", e);
                // Ignore.
            }
        }

        readyForConnections = true;
    }

    public void setStartupComplete(boolean startupComplete) {
        this.startupComplete = startupComplete;
    }

    /**
     * Graceful shutdown with restart option 1; in client mode it blocks until the process exits.
     */
    public void shutdownAndRestart() {
        startShutdown(true, 1);
    }

    /**
     * Immediate shutdown with restart option 1: running jobs are ended rather than waited for.
     */
    public void shutdownAndRestartNow() {
        startShutdown(false, 1);
    }

    /**
     * Server modes use shutdownServer; other modes get a graceful shutdown without restart.
     */
    public void shutdownAndHalt() {
        if (isServer()) {
            shutdownServer();
        } else {
            startShutdown(true, 0);
        }
    }

    /**
     * Synchronous server shutdown without a monitor thread. It sets the flag and, unless standby,
     * writes the shutdown log entry and sends a warning trap synchronously. It then raises
     * ignoreAgentDisconnect for good and finishes. checkIfShutdownReady answers true for servers
     * once the flag is set, so finishShutdown follows directly. Outside server modes it throws
     * IllegalStateException.
     */
    public void shutdownServer() {
        if (!isServer()) {
            throw new IllegalStateException("shutdownServer can only be used for a Server.");
        }

        serverShutdownStarted = true;

        if(!isStandby()) {
            // Write shutting down message
            ScheduleLogEntry schedLogEntry = RosettaMsg.ENTERPRISE_SERVER_SHUTDOWN.newLogEntry();
            ScheduleLogger.write(schedLogEntry);
            EnterpriseServerSNMPTrap trap = new EnterpriseServerSNMPTrap();
            trap.setText(schedLogEntry.getMessageText());
            trap.setSeverity("WR");// Warning
            sendSNMPTrap(trap, true);
        }

        ignoreAgentDisconnect = true;

        checkIfShutdownReady();

        finishShutdown(true);
    }

    /**
     * Looks the agent manager up on every call.
     */
    private AgentDM getAgentDM() {
        return (AgentDM)ManagerRegistry.getManagerStartsWith("ENTERPRISE.AgentDM");
    }

    /**
     * Marks every ACTIVE agent FAILED in the database, one update per agent; the first failing
     * update stops the loop and propagates.
     */
    private void updateAgentsOffline() throws ResourceUnavailableException, DataException {
        AgentDM dm = getAgentDM();

        // mark active agents as failed
        Agent[] agents = dm.getByState(AgentProxy.ACTIVE);
        for (Agent agent : agents) {
            logger.debug("Updating the agent status to failed for agent " + agent.getName() + ".");
            dm.updateRuntimeState(agent.getOid(), AgentProxy.FAILED);
        }
    }

    /**
     * Queues an informational connect trap, only when the agent record asks for traps.
     */
    private void doAgentConnectNotification(Agent agent) {
        if (agent.isSendSNMPTrap()) {
            AgentConnectionSNMPTrap trap = new AgentConnectionSNMPTrap(false);
            trap.setAgentID(agent.getOid());
            trap.setAgentName(agent.getName());
            trap.setText(agent.getName() + " has connected.");
            trap.setSeverity("IN");// Informational

            sendSNMPTrap(trap, false);
        }
    }

    /**
     * Reports an agent going offline. While InitialAgentNotifier is still waiting, the agent joins
     * its set so the later sweep does not report it again. The message is logged, email goes to
     * the agent's notification list when enabled and the reason is not ENDED, and a trap is queued
     * when enabled.
     */
    private void doAgentDisconnectNotification(Agent agent, int offlineCode) {

        if (initialAgentNotifier != null && initialAgentNotifier.isRunning) {
            initialAgentNotifier.agentSet.add(agent);
        }
        String logText = prepAgentOfflineMsg(agent, offlineCode);
        logger.warn(logText);

        if (agent.isSendSMTPEmail() && agent.getNotificationListID() > 0 && offlineCode != REASON_AGENT_ENDED) {
            NotificationListDM notifDM = (NotificationListDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
            String[] recipients = null;
            try {
                // A failed lookup leaves recipients null, and no email is sent.
                recipients = notifDM.get(agent.getNotificationListID()).getListOfUniqueEmails();
            } catch (Exception e) {
                logger.error("Error retrieving Agent Notification Options.", e);
                // Ignore.
            }
            if (recipients != null && recipients.length > 0) {
                String msgText;
                // Unavailable agents get the log text as the email body; failed agents get the
                // disconnect notice text. In both cases the log text is the subject.
                if (offlineCode == REASON_AGENT_UNAVAILABLE) {
                    msgText = logText;
                } else {
                    msgText = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_AGENT_DISCONNECT_NOTICE, new String[] { agent
                            .getName() });
                }
                sendEmail(recipients, msgText, logText);
            }
        }

        if (agent.isSendSNMPTrap()) {
            AgentConnectionSNMPTrap trap = new AgentConnectionSNMPTrap(true);
            trap.setAgentID(agent.getOid());
            trap.setAgentName(agent.getName());
            trap.setText(logText);
            trap.setEndCode(Integer.toString(offlineCode));
            // Ended agents give a warning trap; unavailable and failed agents give an alert.
            if (offlineCode == REASON_AGENT_ENDED) {
                trap.setSeverity("WR");// Warning
            } else {
                trap.setSeverity("AT"); // Alert
            }

            sendSNMPTrap(trap, false);
        }
    }

    /**
     * Maps reason codes 1 to 3 to their message; any other code throws IllegalStateException.
     */
    private String prepAgentOfflineMsg(Agent agent, int offlineCode) {
        String logText;
        switch (offlineCode) {
            case REASON_AGENT_UNAVAILABLE:
                logText = "The Automate Schedule Server was unable to connect to Agent " + agent.getName() + ".";
                break;
            case REASON_AGENT_FAILED:
                logText = "The Automate Schedule Server has lost the connection to Agent " + agent.getName() + ".";
                break;
            case REASON_AGENT_ENDED:
                logText = "The Automate Schedule Agent " + agent.getName() + " was ended.";
                break;
            default:
                throw new IllegalStateException("Invalid offline code: " + offlineCode);
        }

        return logText;
    }

    /**
     * Runs in the connecting process. On Windows, when the Windows agent manager reports a 64-bit
     * OS, the credentials' data model property becomes "64", which the server's evaluateAgent
     * reads as the 64-bit marker. Elsewhere the credentials are left as they are.
     */
    private void fixWindowsBitDepth(AgentCredentials creds) {
        if (!System.getProperty("os.name").toLowerCase().contains("win")) {
            return;
        }

        WindowsAgentAM agentAM = (WindowsAgentAM)ManagerRegistry.getManager("ENTERPRISE.WindowsAgentAM");
        if (agentAM.is64BitWindowsOS()) {
            creds.setProperty("sun.arch.data.model", "64");
        }
    }

    /**
     * Classifies the agent for licensing. The CPU text picks an ArchType by the first matching
     * test in order: "x86_64" and "amd64" give ARCH_86, "ppc64" gives ARCH_PPC, "ia64" gives
     * ARCH_ITANIUM, and no match or null leaves ARCH_UNKNOWN. The OS name picks an OSType the same
     * way. Version ONE sets only the tier; version NONE sets the points from getPoints and the
     * tier using the latest key version; other versions change nothing.
     */
    private void evaluateAgent(String sunBitModel, String cpuInfo, AgentProxy agent, AgentLicenseVersion version) {
        boolean foundBitModel = false;
        ArchType at = ArchType.ARCH_UNKNOWN;

        // Look for a 64-bit data model
        if (sunBitModel != null && sunBitModel.contains("64")) {
            foundBitModel = true;
        }

        // A "64" in either the data model or the CPU text marks a 64-bit machine, and the flag is
        // passed on to evaluateAgentTier.
        if (cpuInfo != null) {
            String lcInfo = cpuInfo.toLowerCase();

            if (lcInfo.contains("64")) {
                foundBitModel = true;
            }

            if (lcInfo.contains("86") || lcInfo.contains("amd")) {
                at = ArchType.valueOf(ArchType.ARCH_86.value);
            } else if (lcInfo.contains("ppc") || lcInfo.contains("powerpc")) {
                at = ArchType.valueOf(ArchType.ARCH_PPC.value);
            } else if (lcInfo.contains("sparc")) {
                at = ArchType.valueOf(ArchType.ARCH_SPARC.value);
            } else if (lcInfo.startsWith("ia")) {
                at = ArchType.valueOf(ArchType.ARCH_ITANIUM.value);
            } else if (lcInfo.contains("pa_risc")) {
                at = ArchType.valueOf(ArchType.ARCH_PA_RISC.value);
            } else if (lcInfo.contains("s390")) {
                at = ArchType.valueOf(ArchType.ARCH_S390.value);
            }
        }

        String osName = agent.getOperatingSystem();
        OSType os = OSType.OS_UNKNOWN;

        if (osName != null) {
            String lcOsName = osName.toLowerCase();

            // An OS name that matches none of these tests stays OS_UNKNOWN, whose weight is 0.
            if (lcOsName.contains("win")) {
                os = OSType.OS_WIN;
            } else if (lcOsName.contains("mac os x")) {
                os = OSType.valueOf(OSType.OS_MAC.value);
            } else if (lcOsName.contains("linux")) {
                os = OSType.valueOf(OSType.OS_LINUX.value);
            } else if (lcOsName.contains("bsd") || lcOsName.contains("sco")) {
                os = OSType.valueOf(OSType.OS_UNIX.value);
            } else if (lcOsName.contains("aix")) {
                os = OSType.valueOf(OSType.OS_AIX.value);
            } else if (lcOsName.contains("hp-ux")) {
                os = OSType.valueOf(OSType.OS_HP_UX.value);
            } else if (lcOsName.contains("solaris") || lcOsName.contains("sunos")) {
                os = OSType.valueOf(OSType.OS_SOLARIS.value);
            } else if (lcOsName.contains("400")) {
                os = OSType.valueOf(OSType.OS_400.value);
            }
        }

        switch (version) {
            case ONE:
                evaluateAgentTier(agent, at, os, foundBitModel, version);
                break;
            case NONE:
                agent.setLicensePoints(getPoints(at, os));
                evaluateAgentTier(agent, at, os, foundBitModel, AgentLicenseVersion.getLatest());
                break;
            default:
                break;
        }
    }

    /**
     * Points charged per agent under a points key. ARCH_86 costs 20. ARCH_PPC costs 700 on OS_400
     * and 400 elsewhere. ARCH_SPARC, ARCH_PA_RISC and ARCH_S390 cost 400. ARCH_ITANIUM costs 20 on
     * OS_WIN and 400 elsewhere, and ARCH_UNKNOWN costs 1000. Example: an unknown CPU on Linux
     * costs 1000.
     */
    private int getPoints(ArchType at, OSType os) {
        int licensePoints = 0;
        switch (at) {
            case ARCH_86:
                licensePoints = 20;
                break;
            case ARCH_PPC:
                switch (os) {
                    case OS_400:
                        licensePoints = 700;
                        break;
                    default:
                        licensePoints = 400;
                        break;
                }
                break;
            case ARCH_SPARC:
                licensePoints = 400;
                break;
            case ARCH_ITANIUM:
                switch (os) {
                    case OS_WIN:
                        licensePoints = 20;
                        break;
                    default:
                        licensePoints = 400;
                        break;
                }
                break;
            case ARCH_PA_RISC:
                licensePoints = 400;
                break;
            case ARCH_S390:
                licensePoints = 400;
                break;
            case ARCH_UNKNOWN:
                licensePoints = 1000;
                break;
            default:
                break;
        }
        return licensePoints;
    }

    /**
     * The tier comes from the product of the two weights for the given version. Example: version
     * ONE with ARCH_86 on OS_LINUX gives 1 × 2 = 2. An unknown CPU gives 0 on any OS, and any
     * version other than ONE gives 0 × 0.
     */
    private void evaluateAgentTier(AgentProxy agent, ArchType at, OSType os, boolean bit64, AgentLicenseVersion version) {
        AgentLicenseTierV1 tier = AgentLicenseTierV1.UNDEFINED;
        int weight = ArchType.getWeightForVersion(version, at) * OSType.getWeightForVersion(version, os);
        tier = AgentLicenseTierV1.getTier(weight);

        agent.setLicenseTier(tier.integerCode());
    }

    /**
     * Determine if the agent can be allocated a license.
     */
    private void checkAgentLicensing(Agent agent, AgentCredentials credentials, PeerID peerIdentifier, AgentLicenseInfo info)
            throws PeerConnectException, ResourceUnavailableException, DataException, ActionFailedException {
        // In case the agent connects multiple times
        int points = agent.getLicensePoints();
        // In case the tier is bad
        AgentLicenseTierV1 tier = AgentLicenseTierV1.getTier(agent.getLicenseTier());
        // Clamping a negative stored value to 0 makes getPointsLicenseStatus see a difference
        // after evaluation and write the new points back.
        if (points < 0) {
            points = 0;
        }

        AgentLicenseVersion agentLicenseVersion = info.version;
        // The tier stored before evaluateAgent changes it; the NONE branch writes the tier back
        // only when it changed.
        int orgTier = agent.getLicenseTier();

        // Re-evaluates points and tier from the credentials' data model and CPU properties under
        // the current key version.
        evaluateAgent(credentials.getProperty("sun.arch.data.model"), credentials.getProperty("os.arch"), agent, agentLicenseVersion);
        AgentDM agentDM = (AgentDM)ManagerRegistry.getManagerStartsWith("ENTERPRISE.AgentDM");
        AgentLicenseStatus agentStatus = new AgentLicenseStatus(agentLicenseVersion);

        switch (agentLicenseVersion) {
            case ONE:
                // tier is the pre-evaluation tier, so getTierLicenseStatus can detect a change and
                // store the new one.
                agentStatus = getTierLicenseStatus(agent, agentDM, tier, info);
                break;
            case NONE:
                agentStatus = getPointsLicenseStatus(agent, agentDM, points, info);

                if (orgTier != agent.getLicenseTier()) {
                    agentDM.updateTier(agent.getOid(), agent.getLicenseTier());
                }

                break;
            case TWO:
                // Version two keys are not evaluated on connect: the agent stays connected but
                // unlicensed, as pollAgents leaves it (disableAgents).
                agentStatus.setLicenseState(1);
                break;
            default:
                logger.error("Unknown license version of " + agentLicenseVersion.name());
                throw new PeerConnectException("The server was unable to determine the licensing needs for agent " + agent.getName());
        }


        // Callers hold the map's lock. The status is stored under the connecting peer's ID before
        // its connect event fires.
        licensedAgentMap.put(peerIdentifier, agentStatus);
    }

    /**
     * Tier-key licensing for one agent. A tier count of 99999 licenses the agent without counting.
     * Otherwise an agent already flagged as allocated stays permanent while the allocated agents
     * in its tier, itself included, do not exceed the count; when they do, it loses its
     * allocation. Example: count 5 with 5 allocated gives state 3, with 6 the flag is cleared. An
     * agent not flagged never becomes permanent here, and unlicensed agents get 2 with a temporary
     * license, else 1.
     */
    private AgentLicenseStatus getTierLicenseStatus(Agent agent, AgentDM agentDM, AgentLicenseTierV1 tier, AgentLicenseInfo info) throws ResourceUnavailableException {
        Map<AgentLicenseTierV1, Integer> tierValues = info.getTierValues();
        AgentLicenseTierV1 agentTier = AgentLicenseTierV1.getTier(agent.getLicenseTier());

        //for cases when the agent does not agree with the evaluation
        if (!tier.equals(agentTier)) {
            // Stores the newly evaluated tier when it differs from the one held before evaluation.
            agentDM.updateTier(agent.getOid(), agentTier.integerCode());
        }

        AgentLicenseStatus agentStatus = new AgentLicenseStatus(info.version);

        agentStatus.setTierInUse(agentTier);

        Integer tierLicenseCount = tierValues.get(agentTier);

        if (tierLicenseCount.intValue() == 99999) {
            agent.setLicenseAllocated(true);
            agentDM.updateLicenseAllocation(agent.getOid(), true);
            agentStatus.setLicenseState(3);

        } else {

            if (tierLicenseCount >= 0 && agent.getLicenseAllocated()) {
                int tierCount = fetchTierValueInUse(agent);

                String message = agent.getName() + " requires " + agentTier.name();

                // The used and total figures are added only when no temporary license is
                // available.
                if (!info.isTempAvailable()) {
                    message += " with " + tierCount + " of " + tierLicenseCount + " total licenses used.";
                }

                logger.debug(message);

                if (tierCount > tierLicenseCount.intValue()) {
                    agent.setLicenseAllocated(false);
                    agentDM.updateLicenseAllocation(agent.getOid(), false);
                } else {
                    agentStatus.setLicenseState(3);
                }
            }

            if (agentStatus.getLicenseState() == 0) {
                if (info.isTempAvailable()) {
                    agentStatus.setLicenseState(2);
                } else {
                    agentStatus.setLicenseState(1);
                }
            }
        }
        return agentStatus;
    }

    /**
     * Points-key licensing for one agent. Points at or below zero after evaluation refuse the
     * connection, and the 999999 value licenses every agent. Otherwise an allocated agent sums the
     * points of all allocated agents, its own current points included, and stays permanent while
     * the sum fits. Example: license 100, this agent 20, others 70: 90 fits, so state 3; others
     * 90: 110 does not, so the flag is cleared. Unlicensed agents get 2 with a temporary license,
     * else 1.
     */
    private AgentLicenseStatus getPointsLicenseStatus(Agent agent, AgentDM agentDM, int points, AgentLicenseInfo info) throws PeerConnectException, ResourceUnavailableException, DataException {
        // The points on the agent may have changed with the evaluation
        int agentPoints = agent.getLicensePoints();
        if (agentPoints <= 0) {
            // unable to obtain the license points on the Agent
            throw new PeerConnectException("The server was unable to determine the licensing needs for agent " + agent.getName());
        }
        // Writes the points back only when evaluation changed them.
        if (points != agentPoints) {
            agentDM.updatePoints(agent.getOid(), agentPoints);
        }

        int licensedPoints = info.getLicensePoints();

        AgentLicenseStatus agentStatus = new AgentLicenseStatus(info.version);

        agentStatus.setPointsInUse(agentPoints);

        if (licensedPoints == 999999) {
            // Perpetual license
            agent.setLicenseAllocated(true);
            agentDM.updateLicenseAllocation(agent.getOid(), true);
            agentStatus.setLicenseState(3);
        } else {

            if (licensedPoints > 0) {
                // if allocated last time, check and see
                // if there is still room
                if (agent.getLicenseAllocated()) {
                    int pointsRequired = fetchPointsInUse(agent);
                    if (pointsRequired > licensedPoints) {
                        /*
                         * This Agent(machine) doesn't have a license
                         * any more.
                         */
                        agent.setLicenseAllocated(false);
                        agentDM.updateLicenseAllocation(agent.getOid(), false);
                    } else {
                        agentStatus.setLicenseState(3);
                    }
                }
            }

            if (agentStatus.getLicenseState() == 0) {
                if (info.isTempAvailable()) {
                    // no licenses available, evaluate if there are
                    // temporary points, if so, the agent connects
                    // and is managed under the temporary license
                    agentStatus.setLicenseState(2);
                } else {
                    agentStatus.setLicenseState(1);
                }
            }
        }
        return agentStatus;
    }

    private AgentLicenseInfo getAgentLicenseInfo(long ts) throws ResourceUnavailableException, ActionFailedException {
        // Always recomputes and refreshes the cache; only getDefaultLicenseState(true) reads the
        // cached value.
        return getAgentLicenseInfo(ts, false);
    }

    // use the cached version if requested and available, otherwise recompute it
    private AgentLicenseInfo getAgentLicenseInfo(long ts, boolean useCache) throws ResourceUnavailableException, ActionFailedException {
        // The cache field is read and written without locking, so concurrent calls may each
        // recompute.
        if (useCache && cachedAgentLicenseInfo != null) {
            return cachedAgentLicenseInfo;
        }
        cachedAgentLicenseInfo = fetchAllLicenses(ts);
        return cachedAgentLicenseInfo;
    }

    // save a copy of calculated info for later re-use
    private AgentLicenseInfo cachedAgentLicenseInfo = null;

    /**
     * Validates the primary and trial licenses, chooses the key version, tier counts and points,
     * and sends any due license message. It then packs the points and temporary-license
     * availability into an int array among seeded random values. The array length is 7477 plus the
     * timestamp modulo 13, and every slot follows from that length. Example: a remainder of 3
     * gives length 7480, pslot 296, pslotAdd 297, tslot 389 + 1 + 296 = 686, and filler between
     * -4231 and 4231.
     */
    private AgentLicenseInfo fetchAllLicenses(long ts) throws ResourceUnavailableException, ActionFailedException {
        AgentLicenseVersion agentLicenseVersion = AgentLicenseVersion.getLatest();

        // Starting values, replaced below by the tier counts of a usable license.
        Map<AgentLicenseTierV1, Integer> licenseTierValues = AgentLicenseTierV1.getDefaultTierValues();

        EnterpriseLicenseInfoAM lica = (EnterpriseLicenseInfoAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");

        int[] sa = new int[7477 + (int)(ts % 13)];
        // Seeded with the timestamp, so the same ts yields the same filler values and the same
        // final random number.
        Random random = new Random(ts);

        int licensed = 0;

        // The license data is hidden among random values in this array.
        // The slots can be derived from the array length.

        int pslot = sa.length % 449;                                // primary license slot
        int pslotAdd = pslot + 1;
        // this is where we stuff the random number (pslot + 1)
        // subtract this slot from the pslot to get the point count
        int tslot = (sa.length % 1013) + 1 + pslot;                // temp license slot
        // a negative value in this slot means no temp license is available

        int rnd = sa.length % 104729 + 1 + pslot + tslot;                    // random bound
        // With rnd 8463 from the example above, halfrnd is 4231.
        int halfrnd = rnd / 2;

        // stuff some random garbage into the array
        for (int i = 0; i < sa.length; i++) {
            // Each slot gets a value from -halfrnd to rnd - 1 - halfrnd, which is -4231 to 4231 in
            // the example.
            sa[i] = random.nextInt(rnd) - halfrnd;
        }

        EnterpriseProductLicense primaryLicense = null;
        EnterpriseProductLicense tempLicense = null;

        // Validated license data for this timestamp; the checks below test it against this peer's
        // hardware key.
        EnterpriseLicenseInfo_Validated elivProxy = lica.getValidatedLicenseInfo(ts);

        boolean primaryValid = false;                    // start with the assumption that they're not valid

        if (elivProxy.isPrimaryLicenseKeyValid(ts)) {
            EnterpriseProductLicense epl = elivProxy.getPrimaryLicense();
            // A primary license with a non-empty code is kept even when it is not valid, so its
            // key version can still be used below.
            if (epl.getLicenseCode().length() > 0) {
                primaryLicense = epl;
            }

            // Only a valid permanent license for this hardware key makes the primary valid; a
            // temporary or otherwise invalid code is just logged.
            if (epl.isValidPermanent(getRemotePeerID().getHardwareKey())) {
                licensed = 1;
                primaryValid = true;
            } else {
                if (epl.getLicenseCode().trim().length() == 0) {
                    // no info logged on 0 len line
                } else if (epl.getLicenseType() == 2) {
                    logger.debug("The Enterprise Server Primary License contains a temporary license.");
                } else {
                    logger.debug("The Enterprise Server Primary License contains an invalid license.");
                }
                primaryValid = false;
            }
        } else {
            logger.debug("The Enterprise Server Primary License contains an invalid key.");
            primaryValid = false;
        }

        boolean tempValid = false;

        if (elivProxy.isTrialLicenseKeyValid(ts)) {
            EnterpriseProductLicense epl = elivProxy.getTrialLicense();
            if (epl.getLicenseCode().length() > 0) {
                tempLicense = epl;
            }

            // A trial license counts only when it validates as temporary for this hardware key.
            if (epl.isValidTemporary(getRemotePeerID().getHardwareKey())) {
                tempValid = true;
                licensed = 1;
            } else {
                if (epl.getLicenseCode().trim().length() == 0) {
                    // no info logged on 0 len line
                } else if (epl.getLicenseType() == 1) {
                    logger.debug("The Enterprise Server Temporary License contains a non-temporary license.");
                } else {
                    logger.debug("The Enterprise Server Temporary License contains an invalid license.");
                }
                tempValid = false;
            }
        } else {
            // The invalid-key message is logged only when the primary did not license this peer.
            if (licensed == 0) {
                logger.debug("The Enterprise Server Temporary License contains an invalid key.");
            }
            tempValid = false;
        }

        if (licensed == 0) {
            logger.error("There is no valid license. All Agents will be disabled until this problem is corrected.");
        }

        SAPServerHelperAM sapHelperAM = (SAPServerHelperAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPServerHelperAM");

        // The feature helper is told true only when some license is valid and the feature is
        // licensed for this hardware; otherwise it is told false.
        if (licensed != 0 && elivProxy.isLicensedForFeature(EnterpriseProductLicense.FEATURE.SAP, getRemotePeerID().getHardwareKey())) {
            if (elivProxy.isLicensedForFeature(EnterpriseProductLicense.FEATURE.SAP , getRemotePeerID().getHardwareKey())) {
                sapHelperAM.notifyOfLicenseChange(true);
            }
        } else {
            sapHelperAM.notifyOfLicenseChange(false);
        }

        // Sends at most one license error or expiry warning for this evaluation.
        sendLicenseMessages(elivProxy, primaryValid, tempValid, lica);

        int licensePoints = 0;

        // A valid primary supplies the tier counts and points. With a trial license present, the
        // version comes from the primary when the trial is invalid and a primary exists, otherwise
        // from the trial. The trial's tier counts apply only when the primary is invalid. Without
        // a trial, any kept primary supplies the version. An unknown key version is logged and
        // leaves the values chosen so far.
        try {
            if (primaryValid) {
                licenseTierValues = getTierValues(primaryLicense);

                licensePoints = primaryLicense.getPoints();
            }
            if (tempLicense != null) {
                if (!(tempValid) && primaryLicense != null) {
                    agentLicenseVersion = AgentLicenseVersion.getVersion(primaryLicense.getLicenseKeyVersion());
                } else {
                    agentLicenseVersion = AgentLicenseVersion.getVersion(tempLicense.getLicenseKeyVersion());
                    if (!primaryValid) {
                        licenseTierValues = getTierValues(tempLicense);
                    }

                }
            } else {
                if (primaryLicense != null) {
                    agentLicenseVersion = AgentLicenseVersion.getVersion(primaryLicense.getLicenseKeyVersion());
                }
            }

        } catch (InvalidLicenseVersionException e) {
            logger.error(e.getMessage());
        }

        // Points outside 0 to 999999 are treated as 0.
        if (licensePoints < 0 || licensePoints > 999999) {
            logger.warn("The Enterprise Server Primary License contains an invalid value, some Agents will be disabled until this problem is corrected.");
            licensePoints = 0;
        }

        int rn = Math.abs(random.nextInt());

        // A valid trial stores a positive value at tslot, otherwise a value of zero or below;
        // isTempAvailable tests only the sign.
        if (tempValid) {
            sa[tslot] = rn + 1;
        } else {
            // mark the temporary license as unavailable
            sa[tslot] = -1 * rn;
        }

        // if we go overflow here, cap the value at max
        if (licensePoints + sa[pslotAdd] > Integer.MAX_VALUE) {
            sa[pslotAdd] = Integer.MAX_VALUE - licensePoints - pslot;
        }
        // pslot holds the points plus the random value at pslotAdd, so AgentLicenseInfo recovers
        // the points by subtraction. Example: 500 points with 1200 at pslotAdd stores 1700 at
        // pslot.
        sa[pslot] = licensePoints + sa[pslotAdd];

        return new AgentLicenseInfo(agentLicenseVersion, sa, licenseTierValues, primaryValid);
    }

    /**
     * Reads the license's count for every tier, replacing any count below 0 or above 99999 with 0.
     */
    private Map<AgentLicenseTierV1, Integer> getTierValues(EnterpriseProductLicense epl) {
        Map<AgentLicenseTierV1, Integer> licTierValues = new HashMap<AgentLicenseTierV1, Integer>();

        for (AgentLicenseTierV1 tier : AgentLicenseTierV1.values()) {
            Integer count = epl.getTierPoints(tier.integerCode());

            if (count < 0 || count > 99999) {
                logger.warn("The Enterprise Server Primary License contains an invalid value, some Agents will be disabled until this problem is corrected.");
                count = 0;
            }

            licTierValues.put(tier, count);
        }
        return licTierValues;
    }

    /**
     * Result of a license evaluation. The points and temporary-license availability live in the
     * array at slots recomputed from its length, so fetchAllLicenses stores no slot index. The
     * tier maps come from the chosen license or the defaults.
     */
    private class AgentLicenseInfo {
        private AgentLicenseVersion version;
        private int[] array;
        private Map<AgentLicenseTierV1, Integer> tierValues;
        /**
         * Holds only tiers with a positive integer code, with the same counts as tierValues;
         * pollTierKeyAgents decrements these counts as it licenses agents.
         */
        private Map<AgentLicenseTierV1, Integer> tierValueMap;
        private int pslot;
        private int tslot;
        private int pslotAdd;
        private boolean validPrimaryLicense;

        /**
         * A positive value means a temporary license is available.
         */
        public boolean isTempAvailable() {
            return array[tslot] > 0;
        }

        public Map<AgentLicenseTierV1, Integer> getTierValueMap() {
            return tierValueMap;
        }

        /**
         * Example: 1700 at pslot and 1200 at pslotAdd give 500 points.
         */
        public int getLicensePoints() {
            return array[pslot] - array[pslotAdd];
        }

        AgentLicenseInfo(AgentLicenseVersion version, int[] sa, Map<AgentLicenseTierV1, Integer> tierValues, boolean validPrimaryLicense) {
            this.version = version;
            array = sa;
            this.tierValues = tierValues;
            this.validPrimaryLicense = validPrimaryLicense;
            // The slots must be computed before any accessor is used; the tier map is then built
            // from tierValues.
            init();
            initTierValueMap();
        }

        // This has to be kept in sync with fetchAllLicenses
        private void init() {
            pslot = array.length % 449;
            pslotAdd = pslot + 1;
            tslot = (array.length % 1013) + 1 + pslot;
        }

        private void initTierValueMap() {
            tierValueMap = new HashMap<AgentLicenseTierV1, Integer>();
            AgentLicenseTierV1[] tiers = AgentLicenseTierV1.values();
            for (int i = 0; i < tiers.length; i++) {
                if (tiers[i].integerCode() > 0) {
                    tierValueMap.put(tiers[i], getTierValues().get(tiers[i]));
                }
            }
        }

        public Map<AgentLicenseTierV1, Integer> getTierValues() {
            return tierValues;
        }

    }

    /**
     * Sends at most one license notification, checking in order. Missing license data, no valid
     * license, or no license objects each send a throttled error. A valid temporary license
     * expiring within 10 days while the primary is invalid sends a daily warning. A permanent
     * primary with points outside 0 to 999999 sends an error, and a system-specific temporary
     * primary expiring within 10 days sends a daily warning. Example: a trial ending in 7.5 days
     * gives 8 days, so the warning goes out.
     */
    private void sendLicenseMessages(EnterpriseLicenseInfo_Validated eliv, boolean primaryValid, boolean tempValid,
            EnterpriseLicenseInfoAM am) {

        if (eliv == null) {
            SystemMessage msg = RosettaMsg.COULDNT_FIND_VALID_LICENSE.newSystemMessage();
            ScheduleLogEntry entry = RosettaMsg.COULDNT_FIND_VALID_LICENSE.newLogEntry();

            sendLicenseError(msg, entry);
            return;
        }

        if (!(primaryValid || tempValid)) {
            // No valid licenses (can't even find one).
            SystemMessage msg = RosettaMsg.COULDNT_FIND_VALID_PRIMARY_OR_TEMPORARY_LICENSE.newSystemMessage();
            ScheduleLogEntry entry = RosettaMsg.COULDNT_FIND_VALID_PRIMARY_OR_TEMPORARY_LICENSE.newLogEntry();
            sendLicenseError(msg, entry);
            return;
        }

        EnterpriseProductLicense tempLicense = eliv.getTrialLicense();
        EnterpriseProductLicense primaryLicense = eliv.getPrimaryLicense();

        if (tempLicense == null && primaryLicense == null) {
            SystemMessage msg = RosettaMsg.COULDNT_FIND_VALID_LICENSE.newSystemMessage();
            ScheduleLogEntry entry = RosettaMsg.COULDNT_FIND_VALID_LICENSE.newLogEntry();

            sendLicenseError(msg, entry);
            return;
        }

        if (tempValid && tempLicense.getLicenseType() == 2) {
            long expiration = tempLicense.getExpirationDate().getTime();

            int days = getNumberOfDays(expiration - System.currentTimeMillis());

            if (days <= 10 && (!primaryValid)) {
                String msgText[] = new String[1];
                msgText[0] = ScheduleLogger.formatTimeStamp(expiration);
                SystemMessage msg = RosettaMsg.TEMPORARY_LICENSE_EXPIRING_DAYS.newSystemMessage(msgText);
                ScheduleLogEntry entry = RosettaMsg.TEMPORARY_LICENSE_EXPIRING_DAYS.newLogEntry(msgText);

                sendLicenseWarning(2, am, msg, entry);
                return;
            }
        }

        // if a permanent primary license exists, check it
        if (primaryLicense != null && primaryLicense.getLicenseType() == 1) {

            int points = primaryLicense.getPoints();

            // A permanent primary ends the checks here whether or not its points are in range.
            if (points >= 0 && points <= 999999) {
                // Cannot think of anything to do here
            } else {
                SystemMessage msg = RosettaMsg.INVALID_PRIMARY_LICENSE.newSystemMessage();
                ScheduleLogEntry entry = RosettaMsg.INVALID_PRIMARY_LICENSE.newLogEntry();

                sendLicenseError(msg, entry);
            }

            return;
        }

        if (primaryLicense != null && primaryLicense.getLicenseType() == 2
                && primaryLicense.isSystemSpecificTempCode() &&
                        primaryLicense.getExpirationDate() != null) {
            long expiration = primaryLicense.getExpirationDate().getTime();
            int days = getNumberOfDays(expiration - System.currentTimeMillis());

            if (days <= 10) {
                String msgText[] = new String[1];
                msgText[0] = ScheduleLogger.formatTimeStamp(expiration);
                SystemMessage msg = RosettaMsg.PRIMARY_LICENSE_EXPIRING_DAYS.newSystemMessage(msgText);
                ScheduleLogEntry entry = RosettaMsg.PRIMARY_LICENSE_EXPIRING_DAYS.newLogEntry(msgText);

                sendLicenseWarning(1, am, msg, entry);
            }
            return;
        }
    }

    /**
     * Failures are logged, not thrown; the third argument is the subject.
     */
    private void sendEmail(String[] recipients, String msgText, String subject) {
        EnterpriseEmailAM emailAM = (EnterpriseEmailAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");
        try {
            emailAM.sendMessage(recipients, msgText, subject);
        } catch (Exception e) {
            logger.error("Error sending an email.", e);
        }
    }

    /**
     * Shutdown paths pass true so the trap is sent at once, while other callers queue it. Errors
     * are logged, not thrown.
     */
    private void sendSNMPTrap(EnterpriseSNMPTrap trap, boolean syncMode) {
        EnterpriseSNMPTrapAM trapAM = (EnterpriseSNMPTrapAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseSNMPTrapAM");
        try {
            if (syncMode) {
                trapAM.sendSNMPTrapNow(trap);
            } else {
                trapAM.sendSNMPTrap(trap);
            }
        } catch (Exception e) {
            logger.error("Error sending an SNMP Trap.", e);
        }
    }

    /**
     * Throttles license errors to one per hour, in memory only. Example: an error 20 minutes 5
     * seconds after the last one is skipped with that age in the trace line; one 61 minutes after
     * is sent and becomes the new reference. The system message goes out with severity AT along
     * with a fixed no-license message, followed by the log entry.
     */
    private void sendLicenseError(SystemMessage msg, ScheduleLogEntry entry) {
        logger.trace("License error: " + msg);
        long deltaTime = 60 * 60 * 1000;
        long now = System.currentTimeMillis();

        // send at most one license error per hour
        if (lastErrorTime != 0 && (lastErrorTime + deltaTime) > now) {

            long delta = now - lastErrorTime;
            long min = (delta / 1000) / 60;
            long sec = (delta / 1000) % 60;

            logger.trace("Skipping license error notification. The last license error was sent " + min + " minutes " + sec
                    + " seconds ago.");
            return;
        }
        lastErrorTime = now;
        SystemMessageQueue.write(msg, "AT",
                RosettaMsg.SKYBOT_SCHEDULER_DOES_NOT_HAVE_A_VALID_LICENSE.newSystemMessage());
        ScheduleLogger.write(entry);
    }

    /**
     * Sends an expiry warning at most once per calendar day per license type, using the date
     * stored through the license manager. The date is stored before the message is written, so a
     * failure while writing is only logged and that day still counts as warned.
     */
    private void sendLicenseWarning(int licenseType, EnterpriseLicenseInfoAM am, SystemMessage msg, ScheduleLogEntry entry) {
        String logText = getWarningTypeText(licenseType);

        if (alreadySentWarning(licenseType, am, logText)) {
            logger.trace("Warning for expiring " + logText + " license has already occurred.");
            return;
        }

        try {
            updateLastWarnedDate(licenseType, am, logText);

            SystemMessageQueue.write(msg);
            ScheduleLogger.write(entry);
        } catch (Exception e) {
            logger.error("Unable to perform " + logText + " license warning notification.", e);
            return;
        }

        return;
    }

    /**
     * Types 1 and 2 read the stored date; any other type throws inside the try and yields false. A
     * stored value that is null or not exactly 10 characters also yields false, and so does any
     * error, so doubt leads to sending. Example: a stored yyyy-MM-dd value equal to today's
     * formatted date gives true.
     */
    private boolean alreadySentWarning(int warningType, EnterpriseLicenseInfoAM am, String logText) {
        String lastDate = null;
        boolean alreadySentToday = false;

        try {
            switch (warningType) {
                case 1:
                case 2:
                    lastDate = am.getLastNotifiedDate(warningType);
                    break;
                default:
                    throw new IllegalArgumentException("License warning type is not valid: " + warningType);
            }

            if (lastDate == null || lastDate.trim().length() != 10 /*only looking for a date*/) {
                // hasn't been notified yet,
                return alreadySentToday;
            }

            logger.trace("Last " + logText + " license warning date: " + lastDate);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(new Date(System.currentTimeMillis()));

            alreadySentToday = today.equals(lastDate);

        } catch (Throwable t) {
            logger.debug("Error checking last " + logText + " license warning date.", t);
        }

        return alreadySentToday;
    }

    /**
     * Text for log lines: 1 is primary, 2 is temporary, and anything else becomes a placeholder
     * holding the number.
     */
    private String getWarningTypeText(int warningType) {
        String logText;
        switch (warningType) {
            case 1:
                logText = "primary";
                break;
            case 2:
                logText = "temporary";
                break;
            default:
                logText = "<undefined:" + warningType + ">";
        }
        return logText;
    }

    /**
     * Stores the current time for types 1 and 2; other types and any errors are only logged.
     */
    private void updateLastWarnedDate(int warningType, EnterpriseLicenseInfoAM am, String logText) {
        Date now = new Date(System.currentTimeMillis());

        try {
            switch (warningType) {
                case 1:
                case 2:
                    am.saveLastNotifiedDate(warningType, now);
                    break;
                default:
                    logger.debug("License warning type is not valid: " + warningType);
            }

        } catch (Throwable t) {
            logger.debug("Error updating last " + logText + " license warning date.", t);
        }
    }

    /**
     * Counts allocated agents in the same tier as the given agent by walking every agent record.
     * The given agent counts once by OID whatever its tier. Any other allocated agent counts when
     * its stored tier equals the given agent's, whether or not it is connected. Example: the given
     * agent plus two other allocated agents in its tier give 3. Callers hold the license map's
     * lock for the map reads, and the data set is closed in the finally block.
     */
    private int fetchTierValueInUse(Agent agent) throws ResourceUnavailableException {
        DataSet agents = null;
        int ps = 0;

        try {
            // Use DataManager directly
            AgentDM dm = (AgentDM)ManagerRegistry.getManager("ENTERPRISE.AgentDM");
            agents = dm.getDataSet(null, null, null);

            /*
             * insure we have a decently complete picture of the set of agents
             * in the time block required
             */
            CachingDataSet caching = new CachingDataSet(agents);
            for (Iterator iterator = caching.iterator(); iterator.hasNext();) {
                AgentProxy proxy = (AgentProxy)iterator.next();

                if (!(proxy.getLicenseAllocated())) {
                    continue;
                }

                // The original Agent always counts.
                if (agent.getOid() == proxy.getOid()) {
                    ps += 1;
                } // If we already have the Agent PeerID then
                else {
                    AgentLicenseTierV1 proxyTier = AgentLicenseTierV1.getTier(proxy.getLicenseTier());
                    AgentLicenseTierV1 agentTier = AgentLicenseTierV1.getTier(agent.getLicenseTier());

                    PeerID id = searchForAgent(proxy);
                    AgentLicenseStatus status = null;
                    if (id != null) {
                        status = licensedAgentMap.get(id);
                    }

                    if (id != null && status != null) {
                        if (proxyTier.equals(agentTier)) {
                            ps += 1;
                        }
                    }
                    else {
                        if (proxyTier.equals(agentTier)) {
                            ps += 1;
                        }
                    }
                }
            }

        } catch (DataSetException e) {
            throw new ResourceUnavailableException("Unable to obtain a list of Agent records from the database.", e);
        }
        finally {
            try {
                agents.close();
            }
            catch (Exception e) {
                // Ignore.
            }
            agents = null;
        }

        return ps;
    }

    /**
     * Sums the license points of all allocated agents. The given agent contributes its freshly
     * evaluated points, a connected agent with a status contributes the points in that status, and
     * any other contributes the points on its record. Example: given agent 20, a connected agent
     * with status 30 and an offline agent with record 50 give 100.
     */
    private int fetchPointsInUse(Agent agent) throws ResourceUnavailableException, DataException {
        DataSet agents = null;
        int ps = 0;

        try {
            // Use DataManager directly
            AgentDM dm = (AgentDM)ManagerRegistry.getManager("ENTERPRISE.AgentDM");
            agents = dm.getDataSet(null, null, null);

            /*
             * insure we have a decently complete picture of the set of agents
             * in the time block required
             */
            CachingDataSet caching = new CachingDataSet(agents);
            for (Iterator iterator = caching.iterator(); iterator.hasNext();) {
                AgentProxy proxy = (AgentProxy)iterator.next();

                if (!(proxy.getLicenseAllocated())) {
                    continue;
                }

                // If the agent is the same as the orignal Agent, just add the
                // points as the original Agent may have a new points value.
                if (agent.getOid() == proxy.getOid()) {
                    ps += agent.getLicensePoints();
                } // If we already have the Agent PeerID then
                else {
                    PeerID id = searchForAgent(proxy);
                    AgentLicenseStatus status = null;
                    if (id != null) {
                        status = licensedAgentMap.get(id);
                    }

                    if (id != null && status != null) {
                        // count the points in use for this agent
                        ps += status.getPointsInUse();
                    } else {
                        // No status yet for this agent, so use the points
                        // stored on the agent record.
                        ps += proxy.getLicensePoints();
                    }
                }
            }

        } catch (DataSetException e) {
            throw new ResourceUnavailableException("Unable to obtain a list of Agent records from the database.", e);
        }
        finally {
            try {
                agents.close();
            }
            catch (Exception e) {
                // Ignore.
            }
            agents = null;
        }

        return ps;
    }

    /**
     * Loads the agent record for the peer, fetches its event monitors and pushes them to the
     * agent's monitor manager. Agents that are not licensed and online get every monitor disabled
     * first. A failed lookup or missing record is logged and ends the method, and push errors are
     * logged as warnings.
     */
    private void sendEventMonitors(PeerID agentPeerID) {
        Agent agent = null;
        try {
            AgentDM agentDM = (AgentDM)ManagerRegistry.getManager("ENTERPRISE.AgentDM");
            agent = agentDM.getByHardwareHashAndInstanceIdentifier(agentPeerID.getHardwareHash(), agentPeerID.getInstanceIdentifier());
        } catch (Exception e) {
            logger.debug("Unable to look up agent " + agentPeerID, e);
            return;
        }

        if (agent == null) {
            logger.debug("Unable to send Event Monitors to agent " + agentPeerID);
            return;
        }

        logger.debug("Checking for Event Monitors for agent " + agent.getName());
        try {
            AgentEventMonitorDM eventDM = (AgentEventMonitorDM)ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorDM");
            AgentEventMonitor[] monitors = eventDM.getEventsForAgent(agent.getOid());

            if (monitors != null) {
                logger.debug("Found " + monitors.length + " Event Monitors for agent " + agent.getName());
            }

            AgentEventMonitorAM eventAM = (AgentEventMonitorAM)ManagerRegistry.getManagerStartsWith(agent, "ENTERPRISE.AgentEventMonitorAM");

            // if you're not allowed to be online, the monitors are sent disabled
            if (!isLicensedAndOnline(agent)) {
                for (AgentEventMonitor monitor : monitors) {
                    monitor.setDisabled(true);
                }
            }

            RelMod agentRelMod = RelMod.parse(agent.getVersion());

            logger.debug("Sending Event Monitors to agent " + agent.getName() + " at RelMod " + agentRelMod);

            // Agents whose version compares above RELMOD0202 get the agent OID set on each monitor
            // and the one-argument call; others get the OID as a separate argument.
            if (AgentEventMonitorAM.RELMOD0202.compareTo(agentRelMod) < 0) {
                for (int i = 0; i < monitors.length; i++) {
                    monitors[i].setAgentOID(agent.getOid());
                }
                eventAM.setMonitors(monitors);
            } else {
                eventAM.setMonitors(monitors, agent.getOid());
            }
        }

        catch (Exception cause) {
            logger.warn("Unable to send Event Monitors to agent " + agent.getName(), cause);
        }
    }

    /**
     * Polls the connected and non-connected agents to perform license checking
     * and to send the updated event monitors.
     * @param inBackground send the event monitors on a separate thread, and skip
     *        polling when there is neither a valid primary nor a temporary license
     * @throws ResourceUnavailableException
     * @throws ActionFailedException
     */
    public void pollAgents(boolean inBackground) throws ActionFailedException, ResourceUnavailableException {
        // Reset so if we lose connection after a long period of time, another
        // error would be sent immediately.
        lastErrorTime = 0;

        // The same timestamp drives the license evaluation below.
        long now = System.currentTimeMillis();

        // Always recomputes license information, which also sends any license message that is due.
        AgentLicenseInfo agentLicenseInfo = getAgentLicenseInfo(now);

        // Foreground polls always run; background polls run only with a valid primary or an
        // available temporary license.
        if (!inBackground || agentLicenseInfo.validPrimaryLicense || agentLicenseInfo.isTempAvailable()) {
            // Collects peers whose state moved into or out of 1, for the event monitor push after
            // the poll.
            final ArrayList<PeerID> agentsToRefreshAEMs = new ArrayList<PeerID>();
            switch (agentLicenseInfo.version){
            case ONE:
                pollTierKeyAgents(agentLicenseInfo, agentsToRefreshAEMs);
                break;
            case NONE:
                pollPointKeyAgents(agentLicenseInfo, agentsToRefreshAEMs);
                break;
            default:
                // should NEVER happen
                logger.error("Unknown license version of " + agentLicenseInfo.version);
                // Any key version other than ONE or NONE disables every agent.
                disableAgents();
            }

            Runnable sendAEMsRunnable = new Runnable() {
                public void run() {
                    for (PeerID peerID : agentsToRefreshAEMs) {
                        sendEventMonitors(peerID);
                    }
                }
            };

            // In the background the push runs on a new non-daemon thread and pollAgents returns at
            // once; in the foreground it runs before returning.
            if (inBackground) {
                Thread sendAEMsThread = new Thread(sendAEMsRunnable);
                sendAEMsThread.setName("Sending Updated Event Monitors");
                sendAEMsThread.start();
            } else {
                sendAEMsRunnable.run();
            }
        }
    }

    /**
     * Marks every agent unlicensed. It clears the allocation flag, stores one shared state-1
     * status under each agent's routed ID, and saves the flag per agent. An agent that is not
     * routed is stored under a null key, which HashMap accepts. A save failure for one agent is
     * logged and the loop continues.
     */
    private void disableAgents() {
        AgentDM dm = (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
        AgentStatusAM am = (AgentStatusAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentStatusAM");

        synchronized (licensedAgentMap) {
            DataSet agents = null;

            try {
                agents = am.getDataSet(true); // cache
                CachingDataSet caching = new CachingDataSet(agents);
                AgentLicenseStatus lstatus = new AgentLicenseStatus();
                lstatus.setLicenseState(1);

                for (Iterator iterator = caching.iterator(); iterator.hasNext();) {
                    AgentProxy proxy = (AgentProxy)iterator.next();
                    proxy.setLicenseAllocated(false);
                    PeerID id = searchForAgent(proxy);
                    licensedAgentMap.put(id, lstatus);

                    try {
                        Agent a = null;
                        // The manager needs an Agent, so a proxy of another type is copied into a
                        // minimal Agent holding only the OID and allocation flag.
                        if (proxy instanceof Agent) {
                            a = (Agent)proxy;
                        } else {
                            a = new Agent();
                            a.setOid(proxy.getOid());
                            a.setLicenseAllocated(proxy.getLicenseAllocated());
                        }

                        dm.saveLicenseInfo(a);
                    } catch (Exception e) {
                        logger.debug("Unable to update license state for agent " + proxy.getName(), e);
                    }
                }
            } catch (Exception e) {
                logger.warn("Unable to verify agent runtime connectivity.", e);
            }
        }
    }

    /**
     * Re-licenses every agent in runtime state 1 under a tier key, highest tier code first, then
     * by name. An agent with an undefined tier or a changed key version is re-evaluated and its
     * tier saved. With no temporary license, an allocated agent takes one count from its tier
     * unless the count is 99999; a count pushed below 0 is restored and the agent deallocated with
     * a log entry. Example: tier count 2 with three allocated agents goes 1, 0, then -1, so the
     * third is deallocated.
     */
    private void pollTierKeyAgents(AgentLicenseInfo agentLicenseInfo, final ArrayList<PeerID> agentsToRefreshAEMs) {
        Map<AgentLicenseTierV1, Integer> licenseTierValueMap = agentLicenseInfo.getTierValueMap();

        Comparator<AgentProxy> tierComparator = new Comparator<AgentProxy>(){
            public int compare(AgentProxy o1, AgentProxy o2) {
                AgentLicenseStatus status1 = o1.getLicenseStatus();
                AgentLicenseStatus status2 = o2.getLicenseStatus();
                int value1 = -1;
                int value2 = -1;

                if (status1 != null) {
                    value1 = status1.getTierInUse().integerCode();
                }

                if (status2 != null) {
                    value2 = status2.getTierInUse().integerCode();
                }

                // Higher tier codes sort first; a missing status counts as -1, so such agents come
                // last. Equal tiers fall back to name order.
                int result = value2 - value1;

                if (result == 0) {
                    return o1.getName().compareTo(o2.getName());
                }

                return result;
            }
        };


        TreeSet<AgentProxy> sortedAgentProxys = new TreeSet<AgentProxy>(tierComparator);

        AgentDM dm = (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
        AgentStatusAM am = (AgentStatusAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentStatusAM");

        synchronized (licensedAgentMap) {
            DataSet agents = null;

            try {
                agents = am.getDataSet(true); // cache
                CachingDataSet caching = new CachingDataSet(agents);
                for (Iterator iterator = caching.iterator(); iterator.hasNext();) {
                    AgentProxy proxy = (AgentProxy)iterator.next();
                    if (proxy.getRuntimeState() == 1) {
                        sortedAgentProxys.add(proxy);
                    }
                }

                Iterator<AgentProxy> orderedAgents = sortedAgentProxys.iterator();

                while (orderedAgents.hasNext()) {
                    AgentProxy proxy = orderedAgents.next();

                    AgentLicenseStatus actualStatus = proxy.getLicenseStatus();
                    // A fresh status in state 0; the branches below raise it to 3, 2 or 1.
                    AgentLicenseStatus intendedStatus = new AgentLicenseStatus(agentLicenseInfo.version);

                    boolean versionChange = !(actualStatus.getAgentLicenseVersion().equals(intendedStatus.getAgentLicenseVersion()));
                    boolean tierUndefined = AgentLicenseTierV1.getTier(proxy.getLicenseTier()).equals(AgentLicenseTierV1.UNDEFINED);

                    if (tierUndefined || versionChange) {
                        if (tierUndefined) {
                            logger.warn("Agent " + proxy.getName() + " has an undefined tier.");
                        }

                        if (versionChange) {
                            logger.debug("The license version changed.  Evaluating License Tier for Agent " + proxy.getName());
                        }

                        // Re-derives the tier from the stored CPU info and OS name, then saves it.
                        evaluateAgent(proxy.getCPUInfo(), proxy.getCPUInfo(), proxy, agentLicenseInfo.version);
                        dm.updateTier(proxy.getOid(), proxy.getLicenseTier());
                    }

                    // Counting happens only without a temporary license; while one is available,
                    // allocated agents are not charged.
                    if (proxy.getLicenseAllocated() && !agentLicenseInfo.isTempAvailable()) {
                        AgentLicenseTierV1 tier = AgentLicenseTierV1.getTier(proxy.getLicenseTier());
                        int tierValue = licenseTierValueMap.get(tier);

                        if (tierValue != 99999) {
                            logger.debug(tier.name() + " has " + licenseTierValueMap.get(tier) + " available license(s).");
                            logger.debug("Attempting to license Agent(" + proxy.getName() + ")" + " for " + tier.name());
                            tierValue -= 1;
                        }
                        if (tierValue >= 0) {
                            intendedStatus.setLicenseState(3);

                            logger.debug("Successfully licensed Agent(" + proxy.getName() + ")" + " for " + tier.name());
                        } else {
                            tierValue += 1;

                            logger.debug("Not enough licenses.  Deallocating " + proxy.getName());
                            proxy.setLicenseAllocated(false);
                            try {
                                Agent a = null;
                                if (proxy instanceof Agent) {
                                    a = (Agent)proxy;
                                } else {
                                    a = new Agent();
                                    a.setOid(proxy.getOid());
                                    a.setLicenseAllocated(proxy.getLicenseAllocated());
                                }

                                dm.saveLicenseInfo(a);
                                String[] msgText = { proxy.getName() };
                                ScheduleLogEntry entry = RosettaMsg.AGENT_LICENSE_DEALLOCATED.newLogEntry(msgText);
                                entry.setAgentID(a.getOid());

                                ScheduleLogger.write(entry);
                                logger.warn(entry.getMessageText());
                            } catch (Exception e) {
                                logger.error("Unable to update license state for agent " + proxy.getName(), e);
                            }
                        }
                        // The decremented or restored count is written back, so the next agent
                        // sees what is left.
                        licenseTierValueMap.put(tier, tierValue);
                    }

                    // Agents not licensed by count get 2 when a temporary license is available,
                    // otherwise 1.
                    if (intendedStatus.getLicenseState() == 0 && agentLicenseInfo.isTempAvailable()) {
                        intendedStatus.setLicenseState(2);
                    }
                    if (intendedStatus.getLicenseState() == 0) {
                        intendedStatus.setLicenseState(1);
                    }
                    int beforePoll = actualStatus.getLicenseState();
                    int afterPoll = intendedStatus.getLicenseState();

                    // The same state and key version means nothing is stored and no push is
                    // queued.
                    if (beforePoll == afterPoll && actualStatus.getAgentLicenseVersion().equals(intendedStatus.getAgentLicenseVersion())) {
                        continue;
                    }

                    PeerID agentID = searchForAgent(proxy);
                    // The points in use carry over from the previous status.
                    intendedStatus.setPointsInUse(actualStatus.getPointsInUse());
                    licensedAgentMap.put(agentID, intendedStatus);
                    // Only moves into or out of state 1 need the monitors re-sent, since
                    // sendEventMonitors disables them for agents that are not licensed.
                    if (beforePoll == 1 || afterPoll == 1) {
                        // We found a state change that requires
                        // 'refreshing/re-pushing' the relevant AEs
                        agentsToRefreshAEMs.add(agentID);
                    }
                } // end of agent polling loop
            } catch (Exception e) {
                logger.warn("Unable to verify agent runtime connectivity.", e);
            }
        }
    }

    /**
     * Re-licenses every agent in runtime state 1 under a points key, largest points in use first,
     * then by name. While no temporary license is available, each allocated agent's points are
     * subtracted from the licensed total. An agent that would push the total below 0 is restored,
     * deallocated and logged. Example: a total of 100 with agents using 60, 30 and 20 leaves 40,
     * then 10, then -10, so the 20-point agent is deallocated. Storing statuses and queuing pushes
     * work as in the tier poll.
     */
    private void pollPointKeyAgents(AgentLicenseInfo info, final ArrayList<PeerID> agentsToRefreshAEMs) {
        int licensePoints = info.getLicensePoints();

        // Order Agents by points in use (highest first), then by Agent name
        Comparator<AgentProxy> counter = new Comparator<AgentProxy>() {
            public int compare(AgentProxy o1, AgentProxy o2) {
                AgentLicenseStatus status1 = o1.getLicenseStatus();
                AgentLicenseStatus status2 = o2.getLicenseStatus();
                int value1 = -1;
                int value2 = -1;

                if (status1 != null) {
                    value1 = status1.getPointsInUse();
                }

                if (status2 != null) {
                    value2 = status2.getPointsInUse();
                }

                int result = value2 - value1;

                if (result == 0) {
                    return o1.getName().compareTo(o2.getName());
                }

                return result;
            }
        };

        TreeSet<AgentProxy> sortedAgentProxys = new TreeSet<AgentProxy>(counter);

        AgentDM dm = (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
        AgentStatusAM am = (AgentStatusAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentStatusAM");
        synchronized (licensedAgentMap) {
            DataSet agents = null;
            try {
                agents = am.getDataSet(true); // cache

                CachingDataSet caching = new CachingDataSet(agents);
                for (Iterator iterator = caching.iterator(); iterator.hasNext();) {
                    AgentProxy proxy = (AgentProxy)iterator.next();

                    if (proxy.getRuntimeState() == 1) {
                        sortedAgentProxys.add(proxy);
                    }

                }

                Iterator<AgentProxy> orderedAgents = sortedAgentProxys.iterator();
                while (orderedAgents.hasNext()) {
                    // Always try to license Agents
                    AgentProxy proxy = orderedAgents.next();

                    // Must attempt to reset the licensing points.
                    if (proxy.getLicenseStatus().getPointsInUse() <= 0) {
                        // A status with no points in use is reset from the record's points; when
                        // the record has none either, the points are re-evaluated and saved first.
                        logger.debug("Found Agent " + proxy.getName() + " with points in use = " + proxy.getLicenseStatus().getPointsInUse());
                        if (proxy.getLicensePoints() <= 0) {
                            evaluateAgent(proxy.getCPUInfo(), proxy.getCPUInfo(), proxy, info.version);
                            dm.updatePoints(proxy.getOid(), proxy.getLicensePoints());
                        }

                        // Written into the proxy's own status object, which also becomes
                        // beforeAgentLicenseStatus below.
                        proxy.getLicenseStatus().setPointsInUse(proxy.getLicensePoints());
                        logger.debug("Points set to " + proxy.getLicenseStatus().getPointsInUse());
                    }

                    AgentLicenseStatus beforeAgentLicenseStatus = proxy.getLicenseStatus();
                    AgentLicenseStatus afterAgentLicenseStatus = new AgentLicenseStatus(info.version);

                    if (proxy.getLicenseAllocated() && !info.isTempAvailable()) {
                        int pointsInUse = beforeAgentLicenseStatus.getPointsInUse();
                        logger.debug("License has " + licensePoints + " available license points.");
                        logger.debug("Attempting to license Agent(" + proxy.getName() + ")" + " for " + pointsInUse + " points.");
                        licensePoints -= pointsInUse;

                        if (licensePoints >= 0) {
                            afterAgentLicenseStatus.setLicenseState(3);
                            logger.debug("Successfully licensed Agent(" + proxy.getName() + ")" + " for " + pointsInUse + " points.");
                        } else {
                            licensePoints += pointsInUse;
                            logger.debug("*** Not enough license points.  Deallocating " + proxy.getName());
                            proxy.setLicenseAllocated(false);
                            try {
                                Agent a = null;
                                if (proxy instanceof Agent) {
                                    a = (Agent)proxy;
                                } else {
                                    a = new Agent();
                                    a.setOid(proxy.getOid());
                                    a.setLicenseAllocated(proxy.getLicenseAllocated());
                                }

                                dm.saveLicenseInfo(a);
                                String[] msgText = { proxy.getName() };
                                ScheduleLogEntry entry = RosettaMsg.AGENT_LICENSE_DEALLOCATED.newLogEntry(msgText);
                                entry.setAgentID(a.getOid());

                                ScheduleLogger.write(entry);
                                logger.warn(entry.getMessageText());
                            } catch (Exception e) {
                                logger.debug("Unable to update license state for agent " + proxy.getName(), e);
                            }
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            String reason = "Skipping active Agent " + proxy.getName() + ", ";
                            if (info.isTempAvailable()) {
                                reason += "Trial License in use.";

                            } else {
                                reason += "not flagged for licensing.";
                            }
                            logger.debug(reason);
                        }
                    }

                    if (afterAgentLicenseStatus.getLicenseState() == 0 && info.isTempAvailable()) {
                        afterAgentLicenseStatus.setLicenseState(2);
                    }

                    if (afterAgentLicenseStatus.getLicenseState() == 0) {
                        afterAgentLicenseStatus.setLicenseState(1);
                    }

                    int beforePoll = beforeAgentLicenseStatus.getLicenseState();
                    int afterPoll = afterAgentLicenseStatus.getLicenseState();

                    if (beforePoll == afterPoll && beforeAgentLicenseStatus.getAgentLicenseVersion().equals(afterAgentLicenseStatus.getAgentLicenseVersion())) {
                        continue;
                    }

                    // we found a state change, update the licenseStatus
                    PeerID agentID = searchForAgent(proxy);
                    afterAgentLicenseStatus.setPointsInUse(beforeAgentLicenseStatus.getPointsInUse());
                    licensedAgentMap.put(agentID, afterAgentLicenseStatus);

                    if (beforePoll == 1 || afterPoll == 1) {
                        // We found a state change that requires
                        // 'refreshing/re-pushing' the relevant AEs
                        agentsToRefreshAEMs.add(agentID);
                    }
                } // end of agent polling loop
            } catch (Exception e) {
                logger.warn("Unable to verify agent runtime connectivity.", e);
            }
        }
    }

    /**
     * Startup step in server and service modes: every remote server in ACTIVE state becomes
     * FAILED; errors are logged.
     */
    private void toggleAllSkybotTypeRemoteServersFromActiveToFailed() {
        try {
            RemoteServersDM remoteServersDM = (RemoteServersDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServersDM");
            remoteServersDM.toggleAllActiveToFailed();
        } catch (Exception e) {
            logger.error("Unable to set the status of all Automate Schedule type Remote Servers in ACTIVE status to FAILED", e);
        }
    }

    // Writes the shutdown passphrase next to the config file.
    private void writeShutdownCommand() throws IOException {
        // The passphrase file sits beside the config, e.g. "agent1.xml.passphrase", and is
        // overwritten with a single line.
        String fileName = getConfigPath() + ".passphrase";
        FileWriter fw = null;
        try {
            fw = new FileWriter(fileName);
            PrintWriter pw = new PrintWriter(fw);
            pw.println(shutdownCommand);
            pw.close();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    // Ignore.
                }
            }
        }
    }

    // --------------------------------------------------------------------------
    // LocalAgentTranslationDMImpl
    // --------------------------------------------------------------------------

    public class LocalAgentTranslationDMImpl extends AbstractManager implements TranslationDM {

        /**
         * The connected server's translation manager, or null when no server is tracked; the
         * listener below keeps it up to date.
         */
        private TranslationDM serverDM;

        public LocalAgentTranslationDMImpl() {
            setName("ENTERPRISE.TranslationDM");
            // Track the server's translation manager as the server connects and disconnects.
            AgentPeer.this.addListener(new PeerEventListener() {
                // On every connect event the current server is looked up again, so the field
                // follows the latest routed server.
                protected void peerConnected(PeerID connectedPeer, PeerID localPeer) {
                    PeerID serverID = AgentPeer.this.getConnectedAgentServer();
                    serverDM = (TranslationDM)ManagerRegistry.getManagerStartsWith(serverID, "ENTERPRISE.TranslationDM");
                }

                protected void peerDisconnected(PeerID disconnectedPeer, PeerID localPeer) {
                    // Each disconnect event this listener receives clears the field until the next
                    // connect.
                    serverDM = null;
                }
            });
        }

        @Override
        public String getAuditFileTranslation(String key) {
            // Without a tracked server both lookups throw ManagerNotFoundException instead of
            // translating.
            if (serverDM == null) {
                throw new ManagerNotFoundException("Agent is not connected to server.");
            }
            return serverDM.getAuditFileTranslation(key);
        }

        @Override
        public String getTranslation(String key) {
            if (serverDM == null) {
                throw new ManagerNotFoundException("Agent is not connected to server.");
            }
            return serverDM.getTranslation(key);
        }
    }

    // --------------------------------------------------------------------------
    // LocalAgentAMImpl
    // --------------------------------------------------------------------------

    public class LocalAgentAMImpl extends AbstractManager implements LocalAgentAM {

        /**
         * true maps to restart option 1 and false to 0, so this form cannot request an update.
         */
        public String shutdown(boolean gracefully, boolean restart, String shutdownPassphrase) throws ActionFailedException {
            int restartOption = 0;
            if (restart) {
                restartOption = 1;
            }
            return shutdown(gracefully, restartOption, shutdownPassphrase);
        }

        @Override
        public void loadManagers() throws ActionFailedException {
        }

        /**
         * Handles a local shutdown request. A wrong or missing passphrase is refused, and a
         * mismatch rewrites the passphrase file. A valid request prepares the monitor thread,
         * tells the server the agent is ending, and builds a reply describing what the shutdown
         * waits for or ends. It then starts a thread that waits three seconds and runs the
         * blocking startShutdown, while the reply is returned right away.
         */
        public String shutdown(final boolean gracefully, final int restartOption, String shutdownPassphrase) throws ActionFailedException {
            if (shutdownPassphrase == null) {
                throw new ActionFailedException("Missing shutdown passphrase");
            }
            if (!shutdownPassphrase.equals(shutdownCommand)) {
                try {
                    // Rewrites the current passphrase to the file.
                    writeShutdownCommand();
                } catch (IOException e) {
                    logger.debug("Unable to save passphrase file.", e);
                }
                throw new ActionFailedException("Invalid shutdown passphrase (" + shutdownPassphrase + ")");
            }

            // Only prepares the monitor thread; the delayed thread below starts it through
            // startShutdown.
            prepareShutdownThread(gracefully, restartOption);

            try {
                // Failures while notifying the server, including having no server connected, are
                // logged and ignored.
                PeerID serverID = getConnectedAgentServer();
                PeerID me = getRemotePeerID();
                AgentEndingCommand endingCommand = new AgentEndingCommand();
                AgentCommandAM agentCommandAM = (AgentCommandAM)ManagerRegistry.getManagerStartsWith(serverID,
                        "ENTERPRISE.AgentCommandAM");
                AgentCommandReply reply = agentCommandAM.executeCommand(endingCommand, me);
                logger.trace("Agent disconnecting reply: " + reply.getReplyText());
            }
            catch (Throwable t) {
                logger.debug("Error notifying enterprise server of pending disconnection.", t);
            }

            String resultString = null;

            JobExecDM jobExecDM = (JobExecDM)ManagerRegistry.getManager("ENTERPRISE.JobExecDM");
            // Reply priority: local running jobs first, then jobs the server still holds for this
            // agent, then, for a graceful request, an event monitor transfer; otherwise "Starting
            // shutdown.".
            int jobCount = jobExecDM.listJobs().size();
            if (jobCount > 0) {
                resultString = getJobCountMessage(jobCount, gracefully);
            }
            else {
                PeerID serverID = getConnectedAgentServer();

                // if gracefully, but we are NOT connected, then shutdown!
                if (serverID != null) {
                    try {
                        JobCompletionDM jobCompletion = (JobCompletionDM)ManagerRegistry.getManagerStartsWith(serverID,
                                "ENTERPRISE.JobCompletionDM");
                        PeerID self = getRemotePeerID();
                        int waiting = jobCompletion.countWaitingSockets(self.getHardwareHash(), self.getInstanceIdentifier().toString());
                        if (waiting > 0) {
                            resultString = getJobCountMessage(waiting, gracefully);
                        }
                    } catch (Exception e) {
                        // Ignore and continue.
                    }
                }
            }

            if (resultString == null && gracefully) {
                AgentEventMonitorAM agentEventMonitorAM = (AgentEventMonitorAM)ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorAM");
                if (agentEventMonitorAM.isTransferringData()) {
                    resultString = "Shutting down, waiting for Event Monitor data transfer to finish.";
                }
            }

            if (resultString == null) {
                resultString = "Starting shutdown.";
            }

            if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                // On Windows, report the shutdown request on standard output.
                System.out.println(SHUTDOWN_STD_OUT + resultString);
                System.out.flush();
            }

            // execute the shutdown request on a new thread, this allows us to
            // send forth the shutdown message before we shutdown - which can
            // take a little bit of time. We sleep a few seconds to ensure that
            // the message makes it out before the doors close.
            Thread shutdownThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // Do nothing.
                    }
                    // Runs the blocking form, which outside server modes ends in System.exit.
                    AgentPeer.this.startShutdown(gracefully, restartOption);
                }
            });

            shutdownThread.start();

            return resultString;
        }

        /**
         * Example: 1 job with a graceful request gives "waiting for one active job to finish"; 3
         * jobs with an immediate one gives "3 active jobs will be terminated".
         */
        private String getJobCountMessage(int jobCount, boolean gracefully) {
            String resultString = null;
            if (!gracefully) {
                if (jobCount == 1) {
                    resultString = "Shutting down, one active job will be terminated.";
                } else {
                    resultString = "Shutting down, " + jobCount + " active jobs will be terminated.";
                }
            } else {
                if (jobCount == 1) {
                    resultString = "Shutting down, waiting for one active job to finish.";
                } else {
                    resultString = "Shutting down, waiting for " + jobCount + " active jobs to finish.";
                }
            }
            return resultString;
        }

        /**
         * Parses "[fireevent] name payload...": the literal fireevent is skipped only as the first
         * word, the next word is the event name, and the rest is joined with single spaces.
         * Example: "fireevent Nightly a b" fires Nightly with payload "a b". The name must match a
         * monitor exactly, case included, and that monitor must be manual and enabled.
         */
        public String fireManualEvent(String request) throws ActionFailedException {
            String[] parts = request.split(" ");
            String eventName = null;
            StringBuilder eventPayload = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                String tmp = parts[i];

                if ((i == 0) && "fireevent".equals(tmp)) {
                    continue;
                }

                if (eventName == null) {
                    eventName = tmp;
                } else {
                    if (eventPayload.length() != 0) {
                        eventPayload.append(' ');
                    }
                    eventPayload.append(tmp);
                }
            }

            AgentEventMonitorAM am = (AgentEventMonitorAM)ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorAM");
            if (am == null) {
                throw new ActionFailedException("Unable to access event information.");
            }

            AgentEventMonitor[] monitors = am.getMonitors();
            if (monitors.length == 0) {
                throw new ActionFailedException("No event monitors present.");
            }

            // The name is checked only after the manager and monitors are found, so an empty
            // request on an agent with no monitors reports the missing monitors instead.
            if (eventName == null || eventName.length() == 0) {
                throw new ActionFailedException("Event Name missing from request.");
            }

            for (AgentEventMonitor monitor : monitors) {
                if (eventName.equals(monitor.getName())) {
                    // type 0 is a manual event
                    if (monitor.getType() != AgentEventMonitorProxy.TYPE_MANUAL) {
                        throw new ActionFailedException(eventName + " is not a manual event.");
                    }
                    if (monitor.getDisabled()) {
                        throw new ActionFailedException(eventName + " is currently disabled.");
                    }
                    // The reply says enqueued when no server is connected and sent when one is;
                    // the fire call itself is the same either way.
                    am.fireEvent(monitor, '*', eventPayload.toString());
                    if (getConnectedAgentServer() == null) {
                        return "Event " + eventName + " enqueued.";
                    } else {
                        return "Event " + eventName + " sent.";
                    }
                }
            }

            throw new ActionFailedException("Event Monitor '" + eventName + "' not present.  Verify spelling.  Names are case-sensitive.");
        }

        /**
         * Writes every section in ALL_SECTIONS to an HTML file named from the instance ID, the
         * current milliseconds and "_log.html", with colons turned into dashes. On Windows the
         * file goes into the default config directory; elsewhere the relative name resolves
         * against the working directory. Failures throw ActionFailedException.
         */
        public String saveDiagnostics() throws ActionFailedException {
            FileWriter fw = null;
            String fileName = (getRemotePeerID().getInstanceIdentifier() + "_" + System.currentTimeMillis() + "_log.html");
            fileName = fileName.replaceAll(":", "-");

            if (AgentControl.isWindows()) {
                fileName = DefaultConfigPath.getDefaultPath() + File.separator + fileName;
            }
            try {
                fw = new FileWriter(fileName);
                PrintWriter pw = new PrintWriter(fw);
                for (int i = 0; i < ALL_SECTIONS.length; i++) {
                    pw.println(getHtmlSection(ALL_SECTIONS[i]));
                }
                pw.close();
            } catch (Exception e) {
                String msg = "Unable to write diagnostic info to the file " + fileName;
                logger.debug(msg, e);
                throw new ActionFailedException(msg, e);
            } finally {
                try {
                    fw.close();
                } catch (Exception e) {
                    // Ignore.
                }
            }

            return "Writing diagnostic info to file " + fileName;
        }

        /**
         * A new processor handles each command.
         */
        public AgentCommandReply executeAgentCommand(AgentCommand aCommand) throws ActionFailedException {
            AgentCommandProcessor processor = new AgentCommandProcessor();

            return processor.execute(AgentPeer.this, aCommand);

        }
    }

    /**
     * Scheduled every 60 seconds from startup to keep a client or standby connected to its master.
     * A redirect from a standby makes a client switch to the master it names. Other failures make
     * a standby email the HA recipients once, and make any non-standby try its configured standby
     * server.
     */
    private class AgentConnector implements Runnable {

        private static final String SKYBOT_SERVER = "Automate Schedule Server";
        /**
         * Set on the first run, so only that run gives the thread the connection name.
         */
        public boolean NAMED = false;

        public AgentConnector() {
        }

        /**
         * Connects to the configured master unless none is set, its descriptor is invalid, or a
         * server is already routed. A master of type 0 becomes type 6 for clients and standbys.
         * Clients and standbys send AgentCredentials with release, name and bit depth, while other
         * modes send null credentials. Any connect failure propagates to the caller.
         */
        public void doConnect() throws PeerConnectException {

            PeerDescriptor master = getAgentConfig().getMaster();

            if (master == null) {
                return;
            }

            // use this to prevent 'null' types.
            if (master.getType() == 0 && (isStandby() || isClient())) {
                master.setType(6);
            }

            if (!master.isValid()) {
                return;
            }

            PeerID serverID = getConnectedAgentServer();
            if (serverID != null) {
                return;
            }

            AgentCredentials credentials = null;

            String peerName = null;
            if(isClient() || isStandby()){
                credentials = new AgentCredentials();
                credentials.setSchentRelMod(getRelMod());
                credentials.loadDefaultAgentSpecifiedName();
                // A configured agent name replaces the default name loaded into the credentials.
                String specifiedName = getAgentConfig().getSpecifiedAgentName();
                if(specifiedName != null && specifiedName.trim().length() > 0){
                	credentials.setAgentSpecifiedName(specifiedName);
                }
                fixWindowsBitDepth(credentials);
                peerName = SKYBOT_SERVER;
            }
            connectToPeer(master, credentials);
            logger.info("Connected to " + peerName + " " + master);
            // A successful connect resets both failure flags, so the next failure streak is
            // logged.
            firstMasterConnectFailure = true;
            firstStandbyConnectFailure = true;
        }

        /**
         * Synchronized, so two runs cannot overlap. The first run names the thread, and later runs
         * rename it to Unnamed Connection Thread. Every Throwable is caught at the end, because a
         * scheduled task that throws is not run again.
         */
        public synchronized void run() {

            try {
                // set one-time thread name
                if(!NAMED){
                    NAMED = true;

                    String threadName = SKYBOT_SERVER;

                    Thread.currentThread().setName(threadName + " Connection Thread");
                }
                else{
                    Thread.currentThread().setName("Unnamed Connection Thread");
                }

                try {
                    doConnect();
                }

                catch (PeerRedirectException pre) {
                    // Only clients follow redirects. The first failure is logged, and a failed
                    // switch is logged once and restores the previous master.
                    if(isClient()){
                        if (firstMasterConnectFailure) {
                            logger.info("Unable to connect to server " + getAgentConfig().getMaster(), pre);
                        }
                        try {
                            switchServer(pre.getMaster(), true);
                            logger.info("Redirected to master server " + pre.getMaster().findPrintableAddress());
                        } catch (Throwable x) {
                            if (firstMasterConnectFailure) {
                                String serverIdentifier = pre.getMaster().findPrintableAddress();
                                logger.warn("Unable to redirect to master Server " + serverIdentifier, x);

                                // We need to know if master is incorrectly defined or only connector to standby fails.
                                // So when peer connection to standby fail then we log the fist attempt.
                                firstMasterConnectFailure = false;
                            }
                        }
                    }
                }

                catch (Exception cause) {
                    PeerDescriptor master = getAgentConfig().getMaster();
					String peerName = null;

					if (isClient() || isStandby()) {
						peerName = SKYBOT_SERVER;
                    }

                    if (firstMasterConnectFailure) {
                        logger.info("Unable to connect to " + peerName + " " + master, cause);
                        firstMasterConnectFailure = false;
						// On the first failure a standby emails the HA recipients that the master
						// looks offline.
						if (isStandby()) {
							PeerID standbyPeerID = getRemotePeerID();
							PeerDescriptor standby = standbyPeerID.getPeerDescriptor();
							sendEmailMasterIsUnavailable(standby, master);
						}
					}

                    // The standby descriptor comes from this peer's own config manager and is
                    // tried with restore on failure; with none configured, nothing happens.
                    if (!isStandby()) {
                        // only connect to the standby server if we
                        // are not the standby.

                        AgentConfigAM dm = (AgentConfigAM)ManagerRegistry.getManagerStartsWith(getRemotePeerID(),
                                "ENTERPRISE.AgentConfigAM");

                        PeerDescriptor standby = dm.getStandby();
                        try {
                            if (standby != null) {
                                switchServer(standby, true);
                            }
                        } catch (Throwable t) {
                            if (firstStandbyConnectFailure) {
                                String serverIdentifier = standby.toString();
                                logger.warn("Unable to connect to Standby Server " + serverIdentifier, t);
                                firstStandbyConnectFailure = false;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                logger.warn("AgentPeer.AgentConnector Connection failed.", t);
            }
        }
    }

    /**
     * Listener that turns agent connects and disconnects into database state, log entries,
     * notifications and work manager calls; startup installs it in server and service modes other
     * than standby.
     */
    class AgentStateListener extends PeerEventListener {

        /**
         * On connect, the peer leaves the ending set and the pending-connect list. For agents, the
         * record is set ACTIVE and the connect is logged and trapped. The standby server to use is
         * pushed to the agent and leftover web service files are removed on it. Finally the work
         * manager is told and the event monitors are sent.
         */
        protected void peerConnected(PeerID connectedPeer, PeerID localPeer) {

            if (connectedPeer.getPeerDescriptor().getType() == 4) {
                agentsThatAreEnding.remove(connectedPeer);
            }

            synchronized (licensedAgentMap) {
                peerConnectList.remove(connectedPeer);
            }

            if (connectedPeer.getPeerDescriptor().getType() != 4) {
                return;
            }

            AgentDM dm = getAgentDM();

            Agent agent = null;
            try {
                agent = dm.getByHardwareHashAndInstanceIdentifier(connectedPeer.getHardwareHash(), connectedPeer
                        .getInstanceIdentifier().toString());
            } catch (Exception e) {
                logger.debug("Unable to retrieve an agent from the database.", e);
            }


            SystemSetupDM systemSetupDM = MRHelper.getSystemSetupDM();
            PeerDescriptor standbyServer = null;
            AgentConfigAM agentConfigAM = (AgentConfigAM)ManagerRegistry.getManagerStartsWith(connectedPeer,
                    "ENTERPRISE.AgentConfigAM");

            try {
                SystemSetup settings = systemSetupDM.get();
                String persistingHost = "";
                int persistingPort = 0;

                // The standby starts from the system setting, and an agent override with a
                // positive port and non-empty host wins. Example: system standby hostA:7472 with
                // override hostB:7473 gives hostB:7473 as type 9. With no setting and no override,
                // null is pushed.
                if (settings.getStandbyServer() != null && settings.getStandbyServer().trim().length() > 0) {
                    persistingHost = settings.getStandbyServer();
                    persistingPort = settings.getStandbyPort();
                }

                // An agent-specific standby override takes precedence.
                if (agent != null && agent.getStandbyPortOverride() > 0 && agent.getStandbyServerOverride() != null
                        && agent.getStandbyServerOverride().length() > 0) {
                    persistingHost = agent.getStandbyServerOverride();
                    persistingPort = agent.getStandbyPortOverride();
                }

                if (persistingPort > 0 && persistingHost != null) {
                    standbyServer = new PeerDescriptor(persistingHost, persistingPort, 9, null);
                }
            } catch (DataException de) {
                logger.error("Unable to retrieve system settings.", de);
            } catch (ResourceUnavailableException rue) {
                logger.error("Unable to retrieve system settings.", rue);
                // Ignore and do what we do.
            }

            try {
                agentConfigAM.setStandby(standbyServer);
            } catch (Throwable t) {
                logger.debug("Unable to set standby on agent.", t);
            }

            if (agent != null) {
                agent.setRuntimeState(AgentProxy.ACTIVE);

                try {
                    dm.updateRuntimeState(agent.getOid(), AgentProxy.ACTIVE);
                } catch (Exception e) {
                    logger.debug("Unable to update agent state in the database.", e);
                }

                String msgText[] = new String[1];
                msgText[0] = connectedPeer.toString();

                ScheduleLogEntry entry = RosettaMsg.AGENT_CONNECTED.newLogEntry(msgText);
                entry.setAgentID(agent.getOid());
                ScheduleLogger.write(entry);
                logger.info("The Automate Schedule Agent " + agent.getName() + " has connected.");
                doAgentConnectNotification(agent);
                try {
                    String response = agentConfigAM.deleteWebServiceFiles(agent);
                    logger.info(response);
                } catch (Exception e) {
                    logger.info("Error deleting web service files on agent '" + agent.getName() + "'. "
                            +  " The installed agent may not support this function.", e);
                }
                AgentWorkManagerAM agentWorkAM = (AgentWorkManagerAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentWorkManagerAM");
                agentWorkAM.agentConnected(agent);
            }
            // Runs even when the record lookup failed; sendEventMonitors looks the agent up again
            // and logs if it is missing.
            sendEventMonitors(connectedPeer);
        }

        /**
         * On disconnect, the peer leaves the ending set; nothing more happens while it is still
         * pending or still routed. Otherwise its license status is dropped and, unless shutdown
         * has started, an ACTIVE agent becomes INACTIVE (muted window or announced end) or FAILED
         * (unannounced). Log and notification follow except in the muted window. For any agent
         * found, the state is saved and the work manager told.
         */
        protected void peerDisconnected(PeerID disconnectedPeer, PeerID localPeer) {
            AgentDM dm;
            Agent agent = null;

            if (disconnectedPeer.getPeerDescriptor().getType() == 4) {
                agentsThatAreEnding.remove(disconnectedPeer);
            }

            synchronized (licensedAgentMap) {
                // if Agent is waiting to connect, don't do anything on
                // disconnect
                if (peerConnectList.contains(disconnectedPeer)) {
                    // A peer between checkCredentials and its connect event keeps its entry and
                    // its status.
                    return;
                }

                // Wasn't on the list and we check the routing table to see if
                // it contains this peer
                if (getPeerFromRoutingTable(disconnectedPeer) != null) {
                    // The peer is still routed, for example through a newer connection, so its
                    // status stays.
                    return;
                }

                // if we got here, delete the runtime record of the agent.
                licensedAgentMap.remove(disconnectedPeer);
            }

            // if we're shutting down, DO NOT set the agent to failed !
            if (isShutdownStarted()) {
                return;
            }

            if (disconnectedPeer.getPeerDescriptor().getType() != 4) {
                return;
            }

            dm = getAgentDM();

            try {
                agent = dm.getByHardwareHashAndInstanceIdentifier(disconnectedPeer.getHardwareHash(), disconnectedPeer
                        .getInstanceIdentifier().toString());
            } catch (Exception e) {
                logger.debug("Unable to retrieve an agent from the database.", e);
                return;
            }

            if (agent == null) {
                return;
            }

            if (agent.getRuntimeState() == AgentProxy.ACTIVE) {
            
                // In the muted window the agent becomes INACTIVE without a log entry or notice,
                // and joins the InitialAgentNotifier set while that notifier is waiting.
                if (ignoreAgentDisconnect) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Ignoring the disconnect of the Agent " + agent.getName());
                    }
                    agent.setRuntimeState(AgentProxy.INACTIVE);

                    if (initialAgentNotifier != null && initialAgentNotifier.isRunning) {
                        initialAgentNotifier.agentSet.add(agent);
                    }
                    // Avoid logging the disconnect because it is being ignored.
                } else {
                    String msgText[] = new String[1];
                    msgText[0] = disconnectedPeer.toString();

                    ScheduleLogEntry entry = null;

                    // An agent that announced its end is taken off the list once and reported as
                    // ended; any other disconnect is reported as a failure.
                    if (endingAgentsList.contains(disconnectedPeer)) {
                        agent.setRuntimeState(AgentProxy.INACTIVE);

                        endingAgentsList.remove(disconnectedPeer);

                        entry = RosettaMsg.AGENT_DISCONNECTED.newLogEntry(msgText);
                        doAgentDisconnectNotification(agent, REASON_AGENT_ENDED);
                    } else {
                        agent.setRuntimeState(AgentProxy.FAILED);

                        entry = RosettaMsg.AGENT_DISCONNECTED_WITHOUT_WARNING.newLogEntry(msgText);
                        doAgentDisconnectNotification(agent, REASON_AGENT_FAILED);
                    }

                    entry.setAgentID(agent.getOid());
                    ScheduleLogger.write(entry);
                }
            }

            try {
                // Saved for every agent found, including ones that were not ACTIVE, whose state is
                // written back unchanged.
                getAgentDM().updateRuntimeState(agent.getOid(), agent.getRuntimeState());
            } catch (Exception e) {
                logger.debug("Unable to update agent state: " + agent.getName(), e);
            }

            AgentWorkManagerAM agentWorkAM = (AgentWorkManagerAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentWorkManagerAM");
            agentWorkAM.agentDisconnected(agent);
        }
    }

    /**
     * Halts the peer when its own server socket closes; other peers' socket closes and all other
     * events go to the default handling.
     */
    class ServerSocketListener extends PeerEventListener {

        @Override
        public void serviceEvent(GenericEvent evt) {
            if ((Object)evt instanceof ServerSocketClosedEvent) {
                PeerID peerID = ((ServerSocketClosedEvent)(Object)evt).getPeerID();
                if (getRemotePeerID().equals(peerID)) {
                    logger.fatal("The network socket required for this application has been closed.");
                    // Server modes shut down synchronously; other modes start a graceful shutdown
                    // without restart.
                    shutdownAndHalt();
                }
            } else {
                super.serviceEvent(evt);
            }
        }

        protected void peerConnected(PeerID connectedPeer, PeerID localPeer) {
        }

        protected void peerDisconnected(PeerID disconnectedPeer, PeerID localPeer) {
        }
    }

    /**
     * Client-mode multicast loop. It answers queries with this agent's port, hardware hash and
     * name, and records replies from agents on the same hardware in localAgentClientMap.
     */
    class MulticastWorker implements Runnable {

        boolean NAMED = false;

        public MulticastWorker() {
        }

        /**
         * Returns null for an index past the end, so short messages leave fields null.
         */
        String safelyGet(String[] tokens, int idx) {
            if (idx < tokens.length) {
                return tokens[idx];
            } else {
                return null;
            }
        }

        private void handleBroadcast(MulticastMessage msg) throws IOException {
            String text = msg.getMessage();

            if (QUERY.equals(text)) {
                // Each query clears the list, so the querying page only shows replies to its own
                // latest query.
                localAgentClientMap.clear();

                String name = getRemotePeerID().getPeerDescriptor().getComputerName();

                if (name == null) {
                    name = getRemotePeerID().getPeerDescriptor().findPrintableAddress();
                }

                // Reply format SCHENT:port:hash:name, e.g. "SCHENT:7472:H1:HOSTA".
                String response = "SCHENT:" + getConfig().getListenPort() + ":" + getRemotePeerID().getHardwareHash() + ":" + name;

                logger.debug("handleBroadcast response: " + response);

                // build answer
                multicastHandler.send(null, response);
            } // Only process SCHENT messages.
            else if (text.startsWith("SCHENT:")) {
                // The text is split on colons, so a name containing a colon keeps only its first
                // part. A reply is kept only when its hash equals this peer's:
                // "SCHENT:7473:H1:HOSTB" on a peer with hash H1 maps "7473" to "HOSTB".
                String myID = getRemotePeerID().getHardwareHash();
                String[] parts = text.split(":");
                String id1 = safelyGet(parts, 1);
                String id2 = safelyGet(parts, 2);
                String name = safelyGet(parts, 3);

                logger.debug("Message was " + text);

                // Only keep agents running on this same machine
                if (id1 != null && myID.equals(id2)) {
                    localAgentClientMap.put(id1, name);
                }
            } else {
                logger.debug("Unhandled message was: " + text);
            }

        }

        /**
         * Receives forever. Messages with a destination are logged and ignored, and parse errors
         * are logged and skipped. I/O errors are counted, a successful receive resets the count,
         * and a third consecutive I/O error ends the loop.
         */
        public void run() {

            if (!NAMED) {
                NAMED = true;
                Thread.currentThread().setName("MulticastWorker Thread");
            }

            if (multicastHandler == null) {
                logger.debug("MulticastSocket is not available, MulticastWorker is exiting.");
                return;
            }

            int exceptionCount = 0;

            for (;;) {
                try {
                    MulticastMessage msg = multicastHandler.receive();
                    exceptionCount = 0;

                    String dest = msg.getDestination();

                    if (dest == null || dest.length() == 0) {
                        handleBroadcast(msg);
                    } else {
                        // not for us, but log it
                        logger.debug("Unhandled message: " + msg.toString());
                    }
                } catch (RuntimeException e) {
                    logger.warn("Error parsing request via the Multicast socket.", e);
                } catch (IOException e) {
                    logger.warn("Multicast socket I/O problem.", e);
                    exceptionCount++;
                    if (exceptionCount > 2) {
                        logger.error("Due to several Multicast I/O problems,  the MulticastListener is exiting.");
                        break;
                    }
                }
            }
        }
    };

    /**
     * Three minutes after startup, logs a warning for each remote server that connects to this one
     * and is still FAILED. An error for one server skips only that server, and a failed query ends
     * the check.
     */
    class OfflineRemoteServerNotifier implements Runnable {

        @Override
        public void run() {

            try {
                // just give remote servers 3 minutes to connect to us
                Thread.sleep(180000); // 3 minutes
            } catch (InterruptedException ie) {
                // ignore ...
            }

            List<RemoteServer> rsList = null;

            try {
                RemoteServersDM remoteServersDM = (RemoteServersDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServersDM");
                rsList = remoteServersDM.getRemoteServersThatConnectToUs_AndAreInFailedStatus();
            } catch (Exception e) {
                logger.info("Unable to retrieve the list of remote servers that have not connected to us within x minutes of startup.");
                return; // lost
            }

            for (RemoteServer rs : rsList) {
                try {
                    RosettaMsg rMsg = RosettaMsg.REMOTE_SERVER_HAS_NOT_YET_CONNECTED;
                    ScheduleLogEntry schedLogEntry = new ScheduleLogEntry(rMsg, rs.getName());
                    ScheduleLogger.write(schedLogEntry);
                    logger.warn(schedLogEntry.getMessageText());
                }
                catch (Exception e) {
                    // Ignore. We will try the next server
                }
            }
        }
    }

    /**
     * Five minutes after startup, reports every agent still FAILED as unavailable, skipping agents
     * already reported through a disconnect in the meantime. Afterwards it stops collecting and
     * clears the set.
     */
    class InitialAgentNotifier implements Runnable {

        // Agents that disconnect while this notifier is waiting are added to
        // the set, so they are not notified twice.
        Set<Agent> agentSet = new HashSet<Agent>();
        /**
         * Set false only after the sweep; until then the disconnect paths keep adding agents to
         * agentSet.
         */
        boolean isRunning = true;

        public void run() {
            try {
                // Just give agents 5 minutes to connect to us
                Thread.sleep(300000); // 5 minutes
            } catch (InterruptedException e) {
                // Ignore.
            }
            Agent[] sweeper = null;
            try {
                // The agents still in FAILED state at the end of the wait.
                sweeper = getAgentDM().getByState(AgentProxy.FAILED);
            } catch (Exception e) {
                logger.debug("Unable to retrieve the failed Agents from the database.", e);
                return;
            }

            for (Agent sweep : sweeper) {
                if (!agentSet.contains(sweep)) {
                    doAgentDisconnectNotification(sweep, REASON_AGENT_UNAVAILABLE);
                }
            }
            isRunning = false;
            agentSet.clear();
        }
    }

    /**
     * Logs connects and disconnects of type 6 peers matched to stored remote server records by
     * hardware hash and instance ID; a disconnect also sets each matched record to failed. Errors
     * are logged with the peer's name.
     */
    class RemoteServerStateListener extends PeerEventListener {

        protected void peerConnected(PeerID connectedPeer, PeerID localPeer) {
            try{
                if (connectedPeer.getPeerDescriptor().getType() == 6) {
                    String hwHash = connectedPeer.getHardwareHash();
                    String instID = connectedPeer.getInstanceIdentifier().toString();

                    long[] oids = remoteServersDM().getByHardwareHashAndInstanceIdentifier(hwHash, instID);

                    if (oids.length > 0) {

                        RosettaMsg rMsg = RosettaMsg.REMOTE_SERVER_CONNECT;
                        for (long oid : oids) {
                            String name = remoteServersDM().getServerName(oid);
                            ScheduleLogEntry schedLogEntry = new ScheduleLogEntry(rMsg, name);
                            ScheduleLogger.write(schedLogEntry);
                            logger.info(schedLogEntry.getMessageText());
                        }
                    }
                }
            }
            catch (Exception e) {
                logger.error(MessageUtil.formatMsg("Error while processing the peer connected event for {0}.", new Object[] { peerName(connectedPeer) }), e);
            }
        }

        protected void peerDisconnected(PeerID disconnectedPeer, PeerID localPeer) {
            try{
                if (disconnectedPeer.getPeerDescriptor().getType() == 6) {
                    String hwHash = disconnectedPeer.getHardwareHash();
                    String instID = disconnectedPeer.getInstanceIdentifier().toString();
                    long[] oids = remoteServersDM().getByHardwareHashAndInstanceIdentifier(hwHash, instID);
                    if (oids.length > 0) {
                        RosettaMsg rMsg = RosettaMsg.REMOTE_SERVER_DISCONNECT;
                        for (long oid : oids) {
                            remoteServersDM().setConnectedStateToFailed(oid);
                            String name = remoteServersDM().getServerName(oid);
                            ScheduleLogEntry schedLogEntry = new ScheduleLogEntry(rMsg, name);
                            ScheduleLogger.write(schedLogEntry);
                            logger.info(schedLogEntry.getMessageText());
                        }
                    }
                }
            }
            catch (Exception e) {
                logger.error(MessageUtil.formatMsg("Error while processing the peer disconnected event for {0}.", new Object[] { peerName(disconnectedPeer) }), e);
            }
        }
        /**
         * Returns the peer ID's text, or an empty string if that throws; the descriptor name read
         * first is replaced by it.
         */
        private String peerName(PeerID peerID) {
            String name = "";

            try {
                PeerDescriptor descriptor = peerID.getPeerDescriptor();
                if (descriptor != null) {
                    name = descriptor.getPeerName();
                }
                name = peerID.toString();
            }
            catch (Exception e2) {
                // Ignore. We are returning the empty string in this case.
            }

            return name;
        }

        /**
         * Looked up on every call. A missing manager throws IllegalStateException, which the
         * listener methods catch and log.
         */
        private RemoteServersDM remoteServersDM() {
            RemoteServersDM dataManager = (RemoteServersDM)ManagerRegistry.getManager("ENTERPRISE.RemoteServersDM");
            if (dataManager == null) {
                throw new IllegalStateException("The remote servers data manager was not found.");
            }
            return dataManager;
        }
    }

    private JobHistoryDM getJobHistoryDM() {
        return (JobHistoryDM)ManagerRegistry.getManagerStartsWith("ENTERPRISE.JobHistoryDM");
    }

    /**
     * Marks each conditional job history record FAILED with reason AGENT_ENDED and saves it;
     * lookup and save errors are logged per record.
     */
    private void cancelConditionalJobs() {
        // Get conditional jobs
        JobHistoryDM historyDM = getJobHistoryDM();
        ArrayList<Long> cjids = null;

        if (historyDM != null) {
            try {
                cjids = historyDM.getConditionalJobs();
            } catch (ResourceUnavailableException re) {
                logger.error("Error while getting Job History records for conditional statuses.", re);
            }

            if (cjids != null && cjids.size() > 0) {
                JobHistory record = null;

                for (Long jobID : cjids) {
                    try {
                        record = historyDM.get(jobID.longValue());
                    } catch (Exception e) {
                        logger.error("Error while getting Job History record for ID " + jobID, e);
                    }

                    if (record != null) {
                        record.setStatusCode(JobStatusCode.FAILED);
                        record.setJobEndedReasonCode(JobEndedReasonCode.AGENT_ENDED);
                    }

                    try {
                        historyDM.save(record);
                    } catch (Exception e) {
                        logger.error("Error while saving Job History record for ID  " + jobID, e);
                    }
                }
            }
        }
    }

    /**
     * Checks a connecting standby's hardware key against the license manager. An invalid result
     * writes a warning, a log entry and a system message. NoDataException is logged as a missing
     * license, and other errors at debug level.
     */
    private void sendLicenseWarning(PeerID peerID) {
        String hardwareKey = peerID.getHardwareKey();
        EnterpriseLicenseInfoAM am = (EnterpriseLicenseInfoAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");
        try {

            boolean valid = am.hasValidLicenseForHardware(hardwareKey);
            if (!valid) {
                String name = peerID.getPeerDescriptor().getPeerName();
                logger.warn("There is no valid license for connected standby server " + name);
                ScheduleLogEntry noLic = RosettaMsg.SKYBOT_SCHEDULER_STANBY_SERVER_NO_LICENSE.newLogEntry(name);
                ScheduleLogger.write(noLic);
                SystemMessageQueue.write(RosettaMsg.SKYBOT_SCHEDULER_STANBY_SERVER_NO_LICENSE.newSystemMessage(name));
            }
        }
        catch (NoDataException nde) {
            logger.warn("There is no valid license for connected standby server.", nde);
            nde.printStackTrace();
            // Ignore and assume there is no valid license. A warning has already been logged.
        }
        catch (Exception e) {
            logger.debug("Error retrieving license information", e);
        }

    }

    /**
     * Emails the HA recipients that the master looks offline, naming both servers and the current
     * time.
     */
    private void sendEmailMasterIsUnavailable(PeerDescriptor standby, PeerDescriptor master) {
        String subject = "Automate Schedule Server Offline Notification";
        StringBuffer txt = new StringBuffer();

        txt.append("The Automate Schedule Server ");
        txt.append(master.getPeerName());
        txt.append(" appears to be offline.  The Automate Schedule Standby Server ");
        txt.append(standby.getPeerName());
        txt.append(" was unable to contact it at ");
        txt.append(ScheduleLogger.formatTimeStamp(System.currentTimeMillis()));
        txt.append(".");

        sendStandbyEmail(subject, txt.toString());
    }

    /**
     * Sends to the HA email address from system setup. A blank address logs a warning and sends
     * nothing, and any error is logged.
     */
    public void sendStandbyEmail(String subject, String msg) {
        try {
            logger.info("Sending standby email message: " + subject);
            SystemSetupDM systemSetupDM = MRHelper.getSystemSetupDM();
            SystemSetup settings = systemSetupDM.get();
            String haEmailRecipients = settings.getHaEmailAddress();
            if (haEmailRecipients == null || haEmailRecipients.equals("")) {
                logger.warn("Email notification was not set.  HA Email Address is null or blank.");
                // Return here since notification was detected as not on or
                // recipients blank.
                return;
            }
            EnterpriseEmailAM emailAM = (EnterpriseEmailAM)ManagerRegistry.getManager("ENTERPRISE.EnterpriseEmailAM");
            emailAM.sendMessage(haEmailRecipients, subject, msg);
        } catch (Throwable t) {
            logger.error("Error sending standby email notification.", t);
        }
    }
}
