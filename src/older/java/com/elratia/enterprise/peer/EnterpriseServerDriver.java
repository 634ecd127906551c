/*
 * Runs one Enterprise Server as a Runnable and exposes operator actions on it. The constructor
 * resolves an AgentPeerConfig, falling back to defaults. run builds and starts the AgentPeer as a
 * primary or a standby server. A primary also gets a ReportRunnerWatcher before startup, then four
 * standby backup file transfer runners and a StandbyServerListener after it. isStartupComplete
 * reports readiness from that state, and interrupt tears it down in reverse. The public service
 * methods look up managers in ManagerRegistry by name to stop, restart or replace agents, end
 * jobs, and read or set logging levels. Per-agent calls go through managers matched to the Agent
 * business object. Most lookup failures are logged and turned into null, -1 or a status code
 * rather than thrown.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.message.MessageEventListener;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.CollectedExceptions;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;
import com.elratia.enterprise.core.busobj.actions.AgentReplaceEvent;
import com.elratia.enterprise.core.busobj.actions.AgentStopEvent;
import com.elratia.enterprise.core.busobj.actions.AgentStopRestartEvent;
import com.elratia.enterprise.core.busobj.actions.SetAgentLoggingLevelEvent;
import com.elratia.enterprise.core.busobj.actions.TerminateJobEvent;
import com.elratia.enterprise.core.dm.AgentAM;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.logger.CrossAppenderLogger;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.peer.ha.StandbyServerListener;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class EnterpriseServerDriver implements Runnable, InterruptibleProcess {
   private static Logger logger = Logger.getLogger(EnterpriseServerDriver.class);
   public static final String THREAD_NAME = EnterpriseServerDriver.class.getSimpleName();
   private static final int STANDBY_BACKUP_FILE_TRANSFER_RUNNER_COUNT = 4;
   private AgentPeer serverPeer;
   private String serverPath = null;
   private AgentPeerConfig config = null;
   private ReportRunnerWatcher reportRunnerWatcher = null;
   private StandbyBackupFileTransferRunner[] standbyBackupFileTransferRunnerArray = null;
   private ThreadGroup standbyFileTransferRunnerThreadGroup = null;
   /**
    * Set only after all four runner threads have started; isStartupComplete needs it on a primary
    * server.
    */
   private boolean standbyFileRunnersReady = false;

   /**
    * Never fails on a bad file: a null path, a missing file or any read or parse error each leave
    * config holding the defaults, so the rest of the class can assume config is non-null.
    */
   public EnterpriseServerDriver(String path) {
      this.serverPath = path;
      if (this.serverPath == null) {
         logger.trace("Enterprise Server Setup was not specified...using default values!");
         this.config = AgentPeerConfig.getDefaultServerPeer();
      } else {
         logger.trace("Loading Enterprise Server Setup file: " + this.serverPath);
         File f = new File(this.serverPath);
         if (f.exists()) {
            try {
               this.config = (AgentPeerConfig)XMLReflector.readObject(XMLUtil.loadXML(f.getAbsolutePath()));
               logger.trace("Using file " + this.serverPath + "...");
            } catch (Exception e) {
               logger.trace("Error loading Enterprise Server Setup file...using default values!", e);
               this.config = AgentPeerConfig.getDefaultServerPeer();
            }
         } else {
            logger.trace("Enterprise Server Setup file does not exist...using default values!");
            this.config = AgentPeerConfig.getDefaultServerPeer();
         }

      }
   }

   public void run() {
      // Tags this thread's log lines with the server log ID, so log output from this thread is
      // marked as the server's.
      MDC.put("MDC_LOG_ID", Log4jID.SERVER.getMDCKeyValue());
      logger.info("Starting the " + Thread.currentThread().getName() + " Thread...");

      try {
         String os = System.getProperty("os.name");
         int port = AgentPeer.DEFAULT_SERVER_PORT;
         int configPort = this.config.getListenPort();
         // A configured port of 0 means unset and is replaced by the default server port; the
         // local port variable is not used afterwards.
         if (configPort == 0) {
            configPort = AgentPeer.DEFAULT_SERVER_PORT;
         }

         // The peer type tells the two server roles apart: 6 for a primary and 9 for a standby.
         // FilePeer exits when a type 6 peer disconnects.
         int type = 6;
         if (this.isStandby()) {
            type = 9;
         }

         PeerDescriptor myPeer = new PeerDescriptor("localhost", configPort, type, os);
         this.serverPeer = new AgentPeer(myPeer, this.config);
         this.serverPeer.setConfigPath(this.serverPath);
         boolean isWindows = os.toLowerCase().contains("windows");
         // The watcher is built before startup and receives the same port the peer listens on; a
         // standby server never gets one.
         if (!this.isStandby()) {
            this.createReportRunnerServiceWatcherThread(isWindows, configPort);
         }

         this.serverPeer.startup();
         if (!this.isStandby()) {
            // The runners need the started peer, so they are created only after startup succeeds
            // and only on a primary.
            this.createStandbyBackupFileTransferRunnerThreadGroup();
            this.serverPeer.addListener(new StandbyServerListener(this));
         }
      } catch (Throwable t) {
         logger.error("The Enterprise Server Driver ended in error.", t);

         try {
            if (this.reportRunnerWatcher != null) {
               this.reportRunnerWatcher.shutdown();
            }

            if (this.standbyFileTransferRunnerThreadGroup != null) {
               this.standbyFileTransferRunnerThreadGroup.interrupt();
            }

            this.serverPeer.shutdown();
         } catch (Throwable ignored) {
         }
      }

   }

   /**
    * Creates the watcher only once; a repeated call keeps the existing instance.
    */
   private void createReportRunnerServiceWatcherThread(boolean isWindows, int port) {
      if (this.reportRunnerWatcher == null) {
         this.reportRunnerWatcher = new ReportRunnerWatcher(this.serverPeer, isWindows, port);
      }

   }

   public ReportRunnerWatcher getReportRunnerWatcher() {
      return this.reportRunnerWatcher;
   }

   /**
    * Starts four runner threads sharing one ThreadGroup, each bound to serverPeer. Each thread
    * gets the SkybotStackSize stack size when it is non-zero, otherwise the JVM default. The array
    * keeps each runner so interrupt can call shutdown on it.
    */
   private void createStandbyBackupFileTransferRunnerThreadGroup() {
      this.standbyBackupFileTransferRunnerArray = new StandbyBackupFileTransferRunner[4];
      this.standbyFileTransferRunnerThreadGroup = new ThreadGroup("The StandbyBackupFileTransferRunnerThreads");
      Thread standbyBackupFileTransferRunnerThread = null;
      long stackSize = SkybotStackSize.getStackSize();

      for(int i = 0; i < 4; ++i) {
         Runnable runnable = new StandbyBackupFileTransferRunner(this.serverPeer);
         if (stackSize != 0L) {
            standbyBackupFileTransferRunnerThread = new Thread(this.standbyFileTransferRunnerThreadGroup, runnable, "Standby backup file transfer runner thread", stackSize);
         } else {
            standbyBackupFileTransferRunnerThread = new Thread(this.standbyFileTransferRunnerThreadGroup, runnable, "Standby backup file transfer runner thread");
         }

         this.standbyBackupFileTransferRunnerArray[i] = (StandbyBackupFileTransferRunner)runnable;
         standbyBackupFileTransferRunnerThread.start();
      }

      // Making the group a daemon only lets the group be destroyed once its last thread stops. It
      // does not turn the threads that already started into daemon threads.
      this.standbyFileTransferRunnerThreadGroup.setDaemon(true);
      this.standbyFileRunnersReady = true;
   }

   public ThreadGroup getStandbyBackupFileTransferRunnerThreadGroup() {
      return this.standbyFileTransferRunnerThreadGroup;
   }

   /**
    * Acts only while a peer exists and no shutdown has been requested, so a second call does
    * nothing. It stops the watcher first, then asks each runner to shut down before interrupting
    * their threads, and finally shuts the server down.
    */
   public void interrupt() {
      if (this.serverPeer != null && !this.serverPeer.isShutdownRequested()) {
         if (this.reportRunnerWatcher != null) {
            this.reportRunnerWatcher.shutdown();
         }

         if (this.standbyFileTransferRunnerThreadGroup != null && this.standbyBackupFileTransferRunnerArray != null) {
            StandbyBackupFileTransferRunner[] runners = this.standbyBackupFileTransferRunnerArray;
            int count = runners.length;

            for(int i = 0; i < count; ++i) {
               StandbyBackupFileTransferRunner runner = runners[i];
               runner.shutdown();
            }

            this.standbyFileTransferRunnerThreadGroup.interrupt();
         }

         this.serverPeer.shutdownServer();
      }

   }

   public boolean isInterruptible() {
      return true;
   }

   /**
    * Reports the peer's shutdown-requested flag, so it needs run to have created serverPeer.
    */
   public boolean wasInterrupted() {
      return this.serverPeer.isShutdownRequested();
   }

   /**
    * A standby server is ready when its peer is. A primary also needs the watcher to exist and the
    * runners to be started, so it reports false until the end of run's startup path.
    */
   public boolean isStartupComplete() {
      if (this.serverPeer != null) {
         return this.isStandby() ? this.serverPeer.isStartupComplete() : this.getReportRunnerWatcher() != null && this.standbyFileRunnersReady && this.serverPeer.isStartupComplete();
      } else {
         return false;
      }
   }

   public String getStatus() {
      // Returns the peer's "general" HTML section, or a fixed shutting-down text when there is no
      // peer.
      return this.serverPeer != null ? this.serverPeer.getHtmlSection("general") : "Shutting down...";
   }

   public AgentPeerConfig getAgentPeerConfig() {
      return this.serverPeer.getAgentConfig();
   }

   /**
    * Reads the config resolved in the constructor, not the peer's live config that
    * getAgentPeerConfig returns.
    */
   public boolean isHoldScheduler() {
      return this.config.getHoldScheduler();
   }

   public boolean isHoldAllAgents() {
      return this.config.getHoldAgents();
   }

   public void saveConfig() throws IOException {
      this.serverPeer.saveConfig();
   }

   /**
    * The order of the instanceof tests matters. Restart and replace events are both handled as
    * AgentStopEvent further down, so testing AgentStopEvent first would treat them as a plain
    * stop.
    */
   public void serviceAgentRequestDirectly(ActionEvent evt, MessageEventListener listener) throws Exception {
      if (evt instanceof AgentStopRestartEvent) {
         String status = "Restart Agent command processing.  Press Refresh to see results.";

         try {
            this.processStopRestart((AgentStopEvent)evt, true);
         } catch (Exception e) {
            status = "Unable to execute restart command.  " + e.getMessage();
            throw e;
         } finally {
            // The listener receives a status in every case: the success text, or the failure text
            // set just before the exception is rethrown.
            listener.serviceMessageEvent(evt, status);
         }
      } else if (evt instanceof AgentReplaceEvent) {
         try {
            // Unlike stop and restart, a replacement sends no status message to the listener;
            // exceptions propagate to the caller.
            this.processAgentReplacement((AgentReplaceEvent)evt);
         } catch (Exception e) {
            throw e;
         }
      } else if (evt instanceof AgentStopEvent) {
         String status = "Stop Agent command processing.";

         try {
            this.processStopRestart((AgentStopEvent)evt, false);
         } catch (Exception e) {
            status = "Unable to execute stop command.  " + e.getMessage();
            throw e;
         } finally {
            listener.serviceMessageEvent(evt, status);
         }
      } else {
         logger.debug("Unable to process command: " + evt.toString());
      }

   }

   /**
    * Uses the first OID of the event's agent list as the new agent. Failures while logging the
    * replacement or notifying EnterpriseServerAM are only logged, and the restart below runs
    * regardless.
    */
   private void processAgentReplacement(AgentReplaceEvent event) throws Exception {
      try {
         AgentDM agentDM = (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
         String[] dataArray = null;
         Agent newAgent = agentDM.get(event.getAgentOid()[0]);
         Agent oldAgent = agentDM.get(event.getOldAgentOid());
         dataArray = new String[]{oldAgent.getName(), String.valueOf(oldAgent.getPort()), newAgent.getName(), String.valueOf(newAgent.getPort()), event.getUser()};
         ScheduleLogEntry entry = RosettaMsg.AGENT_REPLACED_BY_USER.newLogEntry(dataArray);
         logger.info(entry.getMessageText());
         ScheduleLogger.write(entry);
         EnterpriseServerAM serverAM = (EnterpriseServerAM)ManagerRegistry.getManager("ENTERPRISE.EnterpriseServerAM");
         serverAM.agentInfoUpdated(oldAgent.getOid());
      } catch (Exception e) {
         logger.error("Error processing Agent replacement.", e);
      }

      this.processStopRestart(event, true);
   }

   /**
    * Returns 0 on success and 1 on ActionFailedException. It returns 2 when an EndJobException is
    * rooted in an InvalidStateException. Any other exception, including a rethrown
    * EndJobException, returns 3. The listener is told only for codes 2 and 3.
    */
   public int serviceTerminateJobRequestDirectly(TerminateJobEvent event, MessageEventListener listener) {
      logger.trace("*** inside serviceTerminateJobRequestDirectly");
      JobTrackerAM jobTrackerAM = (JobTrackerAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");

      try {
         try {
            jobTrackerAM.terminateJob(event.getJobHistoryOID(), event.getGUID(), event.getUser(), event.getJobStatusCode());
            logger.trace("serviceTerminateJobRequestDirectly is returning 0");
            return 0;
         } catch (ActionFailedException e) {
            logger.trace("serviceTerminateJobRequestDirectly is returning 1");
            return 1;
         } catch (EndJobException e) {
            if (e.getRootException() instanceof InvalidStateException) {
               logger.trace("serviceTerminateJobRequestDirectly is returning 2");
               listener.serviceMessageEvent(event, "Unable to terminate job. " + e.getLocalizedMessage());
               return 2;
            } else {
               throw e;
            }
         }
      } catch (Exception e) {
         logger.trace("serviceTerminateJobRequestDirectly is returning 3");
         listener.serviceMessageEvent(event, "Unable to terminate job. " + e.getLocalizedMessage());
         return 3;
      }
   }

   public void serviceAgentRequest(ActionEvent evt, MessageEventListener listener) {
      if (evt instanceof SetAgentLoggingLevelEvent) {
         this.processSetLoggingLevel((SetAgentLoggingLevelEvent)evt);
      } else {
         logger.debug("Unable to process command: " + evt.toString());
      }

   }

   /**
    * Returns null when the agent or its manager cannot be found; processStopRestart turns that
    * null into "Agent is not available."
    */
   private AgentAM getAgentAM(long agentOID) {
      AgentAM agentAM = null;

      try {
         AgentDM agentDM = MRHelper.getAgentDM();
         Agent agent = agentDM.get(agentOID);
         agentAM = (AgentAM)ManagerRegistry.getManagerStartsWith(agent, "ENTERPRISE.AgentAM");
         logger.debug("Getting AM for agent " + agent.getName());
         return agentAM;
      } catch (Exception e) {
         logger.debug("Unable to process find the agent action manager.", e);
         return null;
      }
   }

   /**
    * Returns null when the agent lookup fails or no RemoteFileAM is registered for that agent.
    */
   public String getAgentFileEncoding(long agentOID) {
      Agent agent = null;

      try {
         AgentDM agentDM = MRHelper.getAgentDM();
         agent = agentDM.get(agentOID);
      } catch (Exception e) {
         logger.debug("Unable to retrieve the file encoding.", e);
         return null;
      }

      RemoteFileAM rfAM = (RemoteFileAM)ManagerRegistry.getManagerStartsWith(agent, "COMMON.RemoteFileAM");
      if (rfAM != null) {
         logger.debug("Getting file encoding for Agent:  " + agent.getName());
         return rfAM.getDefaultEncoding();
      } else {
         logger.debug("Unable to retrieve the file encoding.");
         return null;
      }
   }

   /**
    * -1 signals that the agent or its PeerInfoManager could not be found.
    */
   public int getAgentLoggingLevel(long agentOID) {
      Agent agent = null;

      try {
         AgentDM agentDM = MRHelper.getAgentDM();
         agent = agentDM.get(agentOID);
      } catch (Exception e) {
         logger.debug("Unable to retrieve the logging level.", e);
         return -1;
      }

      IPeerInfoManager peerInfoMgr = (IPeerInfoManager)ManagerRegistry.getManagerStartsWith(agent, "PEER.PeerInfoManager");
      if (peerInfoMgr != null) {
         logger.debug("Getting logging level for Agent:  " + agent.getName());
         return peerInfoMgr.getLoggingLevel();
      } else {
         logger.debug("Unable to retrieve the logging level.");
         return -1;
      }
   }

   /**
    * When the manager is missing or setLoggingLevel throws IOException, control reaches the final
    * debug line and the request is dropped without telling the caller.
    */
   private void processSetLoggingLevel(SetAgentLoggingLevelEvent evt) {
      long agentOID = evt.getAgentOID();
      Agent agent = null;

      try {
         AgentDM agentDM = MRHelper.getAgentDM();
         agent = agentDM.get(agentOID);
      } catch (Exception e) {
         logger.debug("Unable to retrieve the logging level.", e);
         return;
      }

      IPeerInfoManager peerInfoMgr = (IPeerInfoManager)ManagerRegistry.getManagerStartsWith(agent, "PEER.PeerInfoManager");
      if (peerInfoMgr != null) {
         logger.debug("Setting logging level of Agent " + agent.getName() + " to level " + Level.toLevel(evt.getLevel()));

         try {
            peerInfoMgr.setLoggingLevel(evt.getLevel());
            return;
         } catch (IOException e) {
            logger.debug("Unable to process command: " + evt.toString(), e);
         }
      }

      logger.debug("Unable to process command: " + evt.toString());
   }

   /**
    * Each agent is handled on its own. Failures are collected and thrown together after the loop,
    * so one bad agent does not block the others. For example, with OIDs {1, 2, 3} where agent 2
    * has no manager, agents 1 and 3 are still stopped, then a CollectedExceptions holding one
    * exception is thrown.
    */
   private void processStopRestart(AgentStopEvent evt, boolean restart) throws Exception {
      CollectedExceptions exceptions = new CollectedExceptions();
      AgentDM agentDM = (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
      long[] agents = evt.getAgentOid();

      for(int a = 0; a < agents.length; ++a) {
         try {
            AgentAM agentAM = this.getAgentAM(agents[a]);
            logger.debug("After getAgentAM(" + agents[a] + ")");
            if (agentAM == null) {
               throw new ActionFailedException("Agent is not available.");
            }

            agentAM.stop(restart);
            // The name is read after stop succeeds, so the log entry is written only for agents
            // that accepted the command.
            String agentName = agentDM.get(agents[a]).getName();
            ScheduleLogEntry entry = null;
            String[] dataArray = new String[]{agentName, evt.getUser()};
            if (restart) {
               entry = RosettaMsg.AGENT_RESTARTED_BY_USER.newLogEntry(dataArray);
               SystemMessageQueue.write(RosettaMsg.AGENT_RESTARTED_BY_USER.newSystemMessage(dataArray));
            } else {
               entry = RosettaMsg.AGENT_STOPPED_BY_USER.newLogEntry(dataArray);
               // A stop queues two system messages, the user notice and a scheduler server notice,
               // while a restart queues only one.
               SystemMessageQueue.write(RosettaMsg.AGENT_STOPPED_BY_USER.newSystemMessage(dataArray), RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_AGENT_STOPPED_BY_USER.newSystemMessage(dataArray));
            }

            ScheduleLogger.write(entry);
         } catch (Exception e) {
            exceptions.add(e);
         }
      }

      if (!exceptions.isEmpty()) {
         throw exceptions;
      }
   }

   /**
    * Returns -1 when there is no peer or no local PeerInfoManager.
    */
   public int getLoggingLevel() {
      if (this.serverPeer != null) {
         IPeerInfoManager peerInfoMgr = (IPeerInfoManager)ManagerRegistry.getManager("PEER.PeerInfoManager");
         if (peerInfoMgr != null) {
            return peerInfoMgr.getLoggingLevel();
         }
      }

      return -1;
   }

   public void setLoggingLevel(int level, String userName) {
      if (this.serverPeer != null) {
         Level logLevel = this.getLevel(level);
         IPeerInfoManager peerInfoMgr = (IPeerInfoManager)ManagerRegistry.getManager("PEER.PeerInfoManager");
         if (peerInfoMgr != null) {
            try {
               // Skips the change and its audit messages when the level is already the requested
               // one. The message goes to both the server and the scheduler logs.
               if (peerInfoMgr.getLoggingLevel() != level) {
                  peerInfoMgr.setLoggingLevel(level);
                  String message = "The logging level was set to " + logLevel.toString() + " by User " + userName + ".";
                  CrossAppenderLogger.logMessage(Log4jID.SERVER, message);
                  CrossAppenderLogger.logMessage(Log4jID.SCHEDULER, message);
               }
            } catch (IOException e) {
               logger.info("Could not save the Logging Level change.  No configuration file is present.");
               logger.info("The logging level was set to " + logLevel.toString() + " by User " + userName + ", but level could not be saved.");
               logger.info("The logging level will revert to the default the next time it starts..");
            }
         } else {
            logger.debug("Unable to set logging level to " + logLevel.toString() + ".");
         }
      }

   }

   /**
    * Maps log4j's integer levels for message text only: 5000 gives TRACE and 10000 gives DEBUG.
    * Any other value, for example 40000, is reported as INFO.
    */
   private Level getLevel(int level) {
      switch(level) {
      case 5000:
         return Level.TRACE;
      case 10000:
         return Level.DEBUG;
      default:
         return Level.INFO;
      }
   }

   /**
    * Builds "hostname:port" from the local hostname and the peer's listen port, only when the peer
    * is running as a server.
    */
   public String getServerAddressAndPort() {
      if (this.serverPeer != null && this.serverPeer.isServer() && this.serverPeer.getPeerDescriptor() != null) {
         this.serverPeer.getPeerDescriptor();
         StringBuffer buffer = new StringBuffer(PeerDescriptor.getLocalHostname());
         buffer.append(":");
         buffer.append(this.serverPeer.getPeerDescriptor().getPort());
         return buffer.toString();
      } else {
         return "Server Info not found.";
      }
   }

   public String getReportRunnerAddressAndPort() {
      if (this.serverPeer != null && this.serverPeer.isServer() && this.serverPeer.getPeerDescriptor() != null) {
         this.serverPeer.getPeerDescriptor();
         StringBuffer buffer = new StringBuffer(PeerDescriptor.getLocalHostname());
         buffer.append(":");
         // Uses the watcher's port, and the watcher is created only on a primary server.
         buffer.append(this.reportRunnerWatcher.port);
         return buffer.toString();
      } else {
         return "Report Runner Info not found.";
      }
   }

   public AgentPeer getServerPeer() {
      return this.serverPeer;
   }

   /**
    * The standby role comes solely from the mode in the config resolved at construction.
    */
   private boolean isStandby() {
      return AgentPeerConfig.AgentMode.STANDBY.equals(this.config.getMode());
   }

   public void updateCurrentStatuses() {
      EnterpriseServerAM serverAM = (EnterpriseServerAM)ManagerRegistry.getManager("ENTERPRISE.EnterpriseServerAM");
      serverAM.updateCurrentStatuses();
   }
}
