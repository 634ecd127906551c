/*
 * Builds and runs the enterprise server peer from an XML setup file or from defaults, then offers
 * control and query operations over it. The constructor only loads configuration. run() creates
 * the AgentPeer and starts it. On a non-standby server, run() also creates the report runner
 * watcher, starts the backup file transfer runner threads, registers a standby listener and starts
 * the remote server monitors. Agent stop, restart, replace, terminate-job and logging requests are
 * dispatched by event type to private helpers, which look up managers by name through
 * ManagerRegistry. Status, address and startup queries read serverPeer, which stays null until
 * run() creates it, so several of them check it first.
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
import com.elratia.enterprise.core.remoteserver.RemoteServerAM;
import com.elratia.enterprise.peer.ha.StandbyServerListener;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class EnterpriseServerDriver implements Runnable, InterruptibleProcess {

	private static Logger logger = Logger.getLogger(EnterpriseServerDriver.class);

	public static final String THREAD_NAME = EnterpriseServerDriver.class.getSimpleName();
	/**
	 * Number of backup file transfer runner threads started on a master server; both the runner
	 * array and the start loop are sized from it.
	 */
	private static final int STANDBY_BACKUP_FILE_TRANSFER_RUNNER_COUNT = 4;

	private AgentPeer serverPeer;
	private String serverPath = null;
	private AgentPeerConfig config = null;
	private ReportRunnerWatcher reportRunnerWatcher = null;
	private StandbyBackupFileTransferRunner[] standbyBackupFileTransferRunnerArray = null;
	private ThreadGroup standbyFileTransferRunnerThreadGroup = null;
	/**
	 * Set only after every runner thread has been started; on a master server isStartupComplete()
	 * stays false until then.
	 */
	private boolean standbyFileRunnersReady = false;

	/**
	 * Each branch assigns config: a null path, a missing file, or any exception while loading or
	 * parsing the file all fall back to AgentPeerConfig.getDefaultServerPeer().
	 */
	public EnterpriseServerDriver(final String serverPath) {

		this.serverPath = serverPath;

		// Load the server config from file.
		if (this.serverPath == null) {

			logger.trace("Enterprise Server Setup was not specified...using default values!");

			this.config = AgentPeerConfig.getDefaultServerPeer();
		} else {

			logger.trace("Loading Enterprise Server Setup file: " + serverPath);

			final File file = new File(serverPath);

			if (file.exists()) {

				try {
					// The XML is loaded from the absolute path and reflected into an object. If
					// the result is not an AgentPeerConfig, the cast throws, and the catch below
					// substitutes the defaults.
					this.config = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(file.getAbsolutePath()));
					logger.trace("Using file " + serverPath + "...");
				} catch (final Exception e) {
					logger.trace("Error loading Enterprise Server Setup file...using default values!", e);
					this.config = AgentPeerConfig.getDefaultServerPeer();
				}
			} else {

				logger.trace("Enterprise Server Setup file does not exist...using default values!");

				this.config = AgentPeerConfig.getDefaultServerPeer();
			}
		}
	}

	@Override
	public void run() {
		// Puts the server log id into this thread's log4j mapped diagnostic context, so every
		// entry logged by this thread carries it.
		MDC.put("MDC_LOG_ID", Log4jID.SERVER.getMDCKeyValue());
		logger.info("Starting the " + Thread.currentThread().getName() + " Thread...");

		try {
			final String osName = System.getProperty("os.name");
			int port = AgentPeer.DEFAULT_SERVER_PORT;

			// A configured port of 0 means none was set, so the default server port is used; a
			// configured 7000, for example, is used as is.
			if (this.config.getListenPort() == 0) {
				port = AgentPeer.DEFAULT_SERVER_PORT;
			} else {
				port = this.config.getListenPort();
			}
			// Peer type of the server; the standby server uses its own type
			int serverType = 6;
			if (this.isStandby()) {
				serverType = 9;
			}

			final PeerDescriptor desc = new PeerDescriptor("localhost", port, serverType, osName);

			// The setup path is handed to the peer as given; it is null when defaults were used
			// because no path was supplied.
			this.serverPeer = new AgentPeer(desc, this.config);
			this.serverPeer.setConfigPath(this.serverPath);

			if (!this.isStandby()) {
				// Only on the master server
				createReportRunnerServiceWatcherThread(osName.toLowerCase().contains("windows"), port);
			}
			this.serverPeer.startup();

			if (!this.isStandby()) {
				// Runner threads are created only after startup() returns, and only on a master
				// server; their readiness gates isStartupComplete().
				createStandbyBackupFileTransferRunnerThreadGroup();
				// Only have listener on active server
				this.serverPeer.addListener(new StandbyServerListener(this));
				// The remote servers that jobs depend on and those this server connects to.
				RemoteServerAM remoteServerAM = (RemoteServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServerAM");
				// The remote server notification monitors start before the connector process, and
				// both start after the standby listener is registered.
				remoteServerAM.startRemoteServerNotificationMonitors();
				remoteServerAM.startRemoteSkybotServerConnectorProcess();
			}
		} catch (final Throwable e) {
			logger.error("The Enterprise Server Driver ended in error.", e);
			try {
				// Cleanup
				if (this.reportRunnerWatcher != null) {
					this.reportRunnerWatcher.shutdown();
				}
				if (this.standbyFileTransferRunnerThreadGroup != null) {
					this.standbyFileTransferRunnerThreadGroup.interrupt();
				}
				this.serverPeer.shutdown();
			} catch (final Throwable th) {
				// Ignore
			}
		}
	}

	/**
	 * Creates the watcher at most once; a later call keeps the existing instance.
	 */
	private void createReportRunnerServiceWatcherThread(final boolean isWindowsOS, final int listeningPort) {
		if (this.reportRunnerWatcher == null) {
			this.reportRunnerWatcher = new ReportRunnerWatcher(this.serverPeer, isWindowsOS, listeningPort);
		}
	}

	public ReportRunnerWatcher getReportRunnerWatcher() {
		return this.reportRunnerWatcher;
	}

	/**
	 * Each runner shares serverPeer and gets its own started thread in one ThreadGroup, so
	 * interrupt() can stop all of them together.
	 */
	private void createStandbyBackupFileTransferRunnerThreadGroup() {

		this.standbyBackupFileTransferRunnerArray = new StandbyBackupFileTransferRunner[STANDBY_BACKUP_FILE_TRANSFER_RUNNER_COUNT];
		this.standbyFileTransferRunnerThreadGroup = new ThreadGroup("The StandbyBackupFileTransferRunnerThreads");

		Thread t = null;
		StandbyBackupFileTransferRunner runner = null;
		final long stackSize = SkybotStackSize.getStackSize();

		for (int i = 0; i < STANDBY_BACKUP_FILE_TRANSFER_RUNNER_COUNT; i++) {

			runner = new StandbyBackupFileTransferRunner(this.serverPeer);

			// A stack size of 0 selects the Thread constructor without a stack size, which leaves
			// the JVM default.
			if (stackSize != 0) {

				t = new Thread(this.standbyFileTransferRunnerThreadGroup, runner, "Standby backup file transfer runner thread", stackSize);
			} else {

				t = new Thread(this.standbyFileTransferRunnerThreadGroup, runner, "Standby backup file transfer runner thread");
			}

			// Runners are kept so that interrupt() can call shutdown() on each one before
			// interrupting their threads.
			this.standbyBackupFileTransferRunnerArray[i] = runner;

			t.start();
		}

		// Marking the ThreadGroup as a daemon makes the group destroy itself once its last thread
		// ends; it does not turn its threads into daemon threads.
		this.standbyFileTransferRunnerThreadGroup.setDaemon(true);

		// Set last, after all threads have started.
		standbyFileRunnersReady = true;
	}

	public ThreadGroup getStandbyBackupFileTransferRunnerThreadGroup() {
		return this.standbyFileTransferRunnerThreadGroup;
	}

	@Override
	public void interrupt() {
		if (this.serverPeer != null) {
			if (!this.serverPeer.isShutdownRequested()) {
				if (this.reportRunnerWatcher != null) {
					this.reportRunnerWatcher.shutdown();
				}
				if (this.standbyFileTransferRunnerThreadGroup != null && this.standbyBackupFileTransferRunnerArray != null) {
					for (StandbyBackupFileTransferRunner runner : standbyBackupFileTransferRunnerArray) {
						runner.shutdown();
					}
					this.standbyFileTransferRunnerThreadGroup.interrupt();
				}

				this.serverPeer.shutdownServer();
			}
		}
	}

	@Override
	public boolean isInterruptible() {
		return true;
	}

	@Override
	public boolean wasInterrupted() {
		// Reads serverPeer without a null check, so this is meant to be called only after run()
		// has created the peer.
		return this.serverPeer.isShutdownRequested();
	}

	/**
	 * A standby needs only the peer's startup to be complete. A master also needs the watcher to
	 * exist and standbyFileRunnersReady to be set; for example, a peer that has started but whose
	 * runners are not yet launched gives false.
	 */
	public boolean isStartupComplete() {
		if (this.serverPeer != null) {

			if (isStandby()) {
				return this.serverPeer.isStartupComplete();
			} else {
				return (getReportRunnerWatcher() != null && standbyFileRunnersReady && this.serverPeer.isStartupComplete());
			}
		}

		return false;
	}

	public String getStatus() {
		String status = "Shutting down...";

		if (this.serverPeer != null) {
			// The peer's "general" HTML section is returned; the "Shutting down..." text is
			// returned whenever serverPeer is null, including before run() creates it.
			status = this.serverPeer.getHtmlSection("general");
		}

		return status;
	}

	public AgentPeerConfig getAgentPeerConfig() {
		return this.serverPeer.getAgentConfig();
	}

	public boolean isHoldScheduler() {
		// The hold flags come from the config loaded by the constructor, whereas
		// getAgentPeerConfig() asks the running peer.
		return this.config.getHoldScheduler();
	}

	public boolean isHoldAllAgents() {
		return this.config.getHoldAgents();
	}

	public void saveConfig() throws IOException {
		this.serverPeer.saveConfig();
	}

	/**
	 * AgentStopRestartEvent and AgentReplaceEvent are checked before AgentStopEvent.
	 * AgentReplaceEvent is passed on as an AgentStopEvent, so testing the stop branch first would
	 * capture it. Any other event type is only logged.
	 */
	public void serviceAgentRequestDirectly(ActionEvent evt, MessageEventListener listener) throws Exception {

		if (evt instanceof AgentStopRestartEvent) {
			String msg = "Restart Agent command processing.  Press Refresh to see results.";

			try {
				processStopRestart((AgentStopEvent)evt, true);
			} catch (Exception e) {
				msg = "Unable to execute restart command.  " + e.getMessage();
				throw e;
			} finally {
				// The listener is notified in finally, so it receives the success text or the
				// error text whether or not the exception propagates.
				listener.serviceMessageEvent(evt, msg);
			}
		} else if (evt instanceof AgentReplaceEvent) {
			try {
				// Unlike the stop and restart branches, replacement sends no message to the
				// listener.
				processAgentReplacement((AgentReplaceEvent)evt);
			} catch (Exception e) {
				throw e;
			}
		} else if (evt instanceof AgentStopEvent) {
			String msg = "Stop Agent command processing.";

			try {
				processStopRestart((AgentStopEvent)evt, false);
			} catch (Exception e) {
				msg = "Unable to execute stop command.  " + e.getMessage();
				throw e;
			} finally {
				listener.serviceMessageEvent(evt, msg);
			}
		} else {
			logger.debug("Unable to process command: " + evt.toString());
		}
	}

	/**
	 * Failures while logging the replacement or notifying the server AM are only logged. The
	 * restart of the event's agents always runs afterwards, and its exceptions do propagate.
	 */
	private void processAgentReplacement(final AgentReplaceEvent evt) throws Exception {

		try {
			final AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");

			// The first oid in the event is treated as the new agent and getOldAgentOid() as the
			// one being replaced. An empty oid array throws here and is caught and logged below.
			final Agent newAgent = agentDM.get(evt.getAgentOid()[0]);
			final Agent oldAgent = agentDM.get(evt.getOldAgentOid());

			final String[] messageArgs = {oldAgent.getName(),
			String.valueOf(oldAgent.getPort()),
			newAgent.getName(),
			String.valueOf(newAgent.getPort()),
			evt.getUser()
			};
			final ScheduleLogEntry slog = RosettaMsg.AGENT_REPLACED_BY_USER.newLogEntry(messageArgs);
			logger.info(slog.getMessageText());
			ScheduleLogger.write(slog);

			final EnterpriseServerAM eServerAM = (EnterpriseServerAM) ManagerRegistry.getManager("ENTERPRISE.EnterpriseServerAM");
			eServerAM.agentInfoUpdated(oldAgent.getOid());

		} catch (final Exception e) {
			logger.error("Error processing Agent replacement.", e);
		}

		// Restarts every agent listed in getAgentOid(), not the old agent.
		processStopRestart(evt, true);
	}

	/**
	 * Returns 0 on success and 1 for ActionFailedException. It returns 2 for an EndJobException
	 * whose root is InvalidStateException, and 3 for any other exception. The listener is told
	 * only for codes 2 and 3.
	 */
	public int serviceTerminateJobRequestDirectly(final TerminateJobEvent evt, final MessageEventListener listener) {

		int errorCode = -1;

		logger.trace("*** inside serviceTerminateJobRequestDirectly");
		final JobTrackerAM jtAM = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
		try {
			try {
				jtAM.terminateJob(evt.getJobHistoryOID(), evt.getGUID(), evt.getUser(), evt.getJobStatusCode());
				logger.trace("serviceTerminateJobRequestDirectly is returning 0");
				errorCode = 0;
			} catch (final ActionFailedException e) {
				logger.trace("serviceTerminateJobRequestDirectly is returning 1");
				errorCode = 1;
			} catch (final EndJobException e) {
				if (e.getRootException() instanceof InvalidStateException) {
					logger.trace("serviceTerminateJobRequestDirectly is returning 2");
					errorCode = 2;
					listener.serviceMessageEvent(evt, "Unable to terminate job. " + e.getLocalizedMessage());
				} else {
					// Rethrown to the outer catch, so an EndJobException with any other root
					// yields code 3 and a listener message.
					throw e;
				}
			}
		} catch (final Exception e) {
			logger.trace("serviceTerminateJobRequestDirectly is returning 3");
			listener.serviceMessageEvent(evt, "Unable to terminate job. " + e.getLocalizedMessage());
			errorCode = 3;
		}

		return(errorCode);
	}

	public void serviceAgentRequest(final ActionEvent evt, final MessageEventListener listener) {

		// Only SetAgentLoggingLevelEvent is handled here; any other event is logged at debug
		// level.
		if (evt instanceof SetAgentLoggingLevelEvent) {
			processSetLoggingLevel((SetAgentLoggingLevelEvent) evt);
		} else {
			logger.debug("Unable to process command: " + evt.toString());
		}
	}

	/**
	 * Returns null when the agent cannot be read or its manager lookup fails; the manager is
	 * looked up by the agent's identity.
	 */
	private AgentAM getAgentAM(final long agentOid) {

		AgentAM agentAM = null;

		try {
			final Agent agent = MRHelper.getAgentDM().get(agentOid);

			agentAM = (AgentAM) ManagerRegistry.getManagerStartsWith(agent, "ENTERPRISE.AgentAM");
			logger.debug("Getting AM for agent " + agent.getName());
		} catch (final Exception e) {
			agentAM = null;
			logger.debug("Unable to process find the agent action manager.", e);
		}

		return agentAM;
	}

	/**
	 * Returns null when the agent cannot be read or no RemoteFileAM is registered for it.
	 */
	public String getAgentFileEncoding(final long agentOid) {
		String encoding;
		Agent agent;

		try {
			agent = MRHelper.getAgentDM().get(agentOid);
		} catch (final Exception e) {
			logger.debug("Unable to retrieve the file encoding.", e);
			return null;
		}

		final RemoteFileAM fileAM = (RemoteFileAM) ManagerRegistry.getManagerStartsWith(agent, "COMMON.RemoteFileAM");
		if (fileAM != null) {
			logger.debug("Getting file encoding for Agent:  " + agent.getName());
			encoding = fileAM.getDefaultEncoding();
		} else {
			logger.debug("Unable to retrieve the file encoding.");
			return null;
		}

		return encoding;
	}

	/**
	 * Returns -1 when the agent cannot be read or no PeerInfoManager is registered for it.
	 */
	public int getAgentLoggingLevel(final long agentOid) {
		final int logLevel;
		Agent agent;

		try {
			agent = MRHelper.getAgentDM().get(agentOid);
		} catch (final Exception e) {
			logger.debug("Unable to retrieve the logging level.", e);
			return -1;
		}

		final IPeerInfoManager piAM = (IPeerInfoManager) ManagerRegistry.getManagerStartsWith(agent, "PEER.PeerInfoManager");
		if (piAM != null) {
			logger.debug("Getting logging level for Agent:  " + agent.getName());
			logLevel = piAM.getLoggingLevel();
		} else {
			logger.debug("Unable to retrieve the logging level.");
			return -1;
		}

		return logLevel;
	}

	/**
	 * Returns early on success. A missing PeerInfoManager, or an IOException from setLoggingLevel,
	 * falls through to the final debug line.
	 */
	private void processSetLoggingLevel(final SetAgentLoggingLevelEvent evt) {
		final long agentOID = evt.getAgentOID();
		Agent agent;

		try {
			agent = MRHelper.getAgentDM().get(agentOID);
		} catch (final Exception e) {
			logger.debug("Unable to retrieve the logging level.", e);
			return;
		}

		final IPeerInfoManager piAM = (IPeerInfoManager) ManagerRegistry.getManagerStartsWith(agent, "PEER.PeerInfoManager");
		if (piAM != null) {
			logger.debug("Setting logging level of Agent " + agent.getName() + " to level " + Level.toLevel(evt.getLevel()));
			try {
				piAM.setLoggingLevel(evt.getLevel());
				return;
			} catch (final IOException e) {
				logger.debug("Unable to process command: " + evt.toString(), e);
			}
		}
		logger.debug("Unable to process command: " + evt.toString());
	}

	/**
	 * Every oid is processed even after a failure. An agent with no AM counts as an
	 * ActionFailedException, and all failures are thrown together at the end. For example, with
	 * three oids where the second has no AM, the first and third are stopped and logged, then one
	 * CollectedExceptions holding one entry is thrown.
	 */
	private void processStopRestart(final AgentStopEvent evt, final boolean restart) throws Exception {

		final CollectedExceptions exceptions = new CollectedExceptions();
		AgentAM agentAM = null;
		final AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		final long[] agentOid = evt.getAgentOid();
		for (int i = 0; i < agentOid.length; i++) {
			try {
				agentAM = getAgentAM(agentOid[i]);
				logger.debug("After getAgentAM(" + agentOid[i] + ")");

				if (agentAM != null) {
					// stop() runs before any logging, so log and system messages are written only
					// when it returns normally.
					agentAM.stop(restart);

					final String name = agentDM.get(agentOid[i]).getName();
					final String[] args = {name, evt.getUser()};
					ScheduleLogEntry log = null;

					if (restart) {
						log = RosettaMsg.AGENT_RESTARTED_BY_USER.newLogEntry(args);
						SystemMessageQueue.write(RosettaMsg.AGENT_RESTARTED_BY_USER.newSystemMessage(args));
					} else {
						log = RosettaMsg.AGENT_STOPPED_BY_USER.newLogEntry(args);
						// A stop writes two system messages, while a restart writes one.
						SystemMessageQueue.write(RosettaMsg.AGENT_STOPPED_BY_USER.newSystemMessage(args),
						RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_AGENT_STOPPED_BY_USER.newSystemMessage(args));
					}
					ScheduleLogger.write(log);
				} else {
					throw new ActionFailedException("Agent is not available.");
				}
			} catch (final Exception e) {
				exceptions.add(e);
			}
		}

		if (!exceptions.isEmpty()) {
			throw exceptions;
		}
	}

	public int getLoggingLevel() {
		if (this.serverPeer != null) {
			// This looks up the server's own PeerInfoManager by name, unlike the agent lookups,
			// which are keyed by an agent.
			final IPeerInfoManager piAM = (IPeerInfoManager) ManagerRegistry.getManager("PEER.PeerInfoManager");
			if (piAM != null) {
				return piAM.getLoggingLevel();
			}
		}
		return -1;
	}

	/**
	 * Applies the level only when it differs from the current one; the change is then announced in
	 * both the server and the scheduler logs. An IOException is logged as a level that could not
	 * be saved.
	 */
	public void setLoggingLevel(final int loggingLevel, final String user) {
		if (this.serverPeer != null) {
			// Used only to build the message text.
			final Level level = getLevel(loggingLevel);
			final IPeerInfoManager piAM = (IPeerInfoManager) ManagerRegistry.getManager("PEER.PeerInfoManager");
			if (piAM != null) {
				try {
					if (piAM.getLoggingLevel() != loggingLevel) {
						piAM.setLoggingLevel(loggingLevel);

						final String message = "The logging level was set to " + level.toString() + " by User " + user + ".";
						CrossAppenderLogger.logMessage(Log4jID.SERVER, message);
						CrossAppenderLogger.logMessage(Log4jID.SCHEDULER, message);
					}
				} catch (final IOException e) {
					logger.info("Could not save the Logging Level change.  No configuration file is present.");
					logger.info("The logging level was set to " + level.toString() + " by User " + user + ", but level could not be saved.");
					logger.info("The logging level will revert to the default the next time it starts..");
				}
			} else {
				logger.debug("Unable to set logging level to " + level.toString() + ".");
			}
		}
	}

	/**
	 * Only the TRACE and DEBUG values map to their own levels; any other value, WARN or ERROR for
	 * example, is shown as INFO.
	 */
	private Level getLevel(final int loggingLevel) {
		switch (loggingLevel) {
			case Level.TRACE_INT:
				return Level.TRACE;
			case Level.DEBUG_INT:
				return Level.DEBUG;
			case Level.INFO_INT:
			default:
				return Level.INFO;
		}
	}

	/**
	 * The hostname comes from PeerDescriptor.getLocalHostname() rather than from the descriptor's
	 * "localhost"; the port comes from the descriptor. For example, port 7000 gives
	 * "hostname:7000".
	 */
	public String getServerAddressAndPort() {

		String address = "Server Info not found.";

		if (this.serverPeer != null) {
			if (this.serverPeer.isServer()) {
				if (this.serverPeer.getPeerDescriptor() != null) {
					String hostname = null;
					int port = 0;
					StringBuffer buffer = null;

					this.serverPeer.getPeerDescriptor();
					hostname = PeerDescriptor.getLocalHostname();
					port = this.serverPeer.getPeerDescriptor().getPort();
					buffer = new StringBuffer(hostname);

					buffer.append(":");
					buffer.append(port);

					address = buffer.toString();
				}
			}
		}

		return address;
	}

	public String getReportRunnerAddressAndPort() {

		String address = "Report Runner Info not found.";

		if (this.serverPeer != null) {
			if (this.serverPeer.isServer()) {
				// Requires the watcher, which exists only on a master server, so a standby gets
				// the "not found" text.
				if (this.serverPeer.getPeerDescriptor() != null && this.reportRunnerWatcher != null) {
					String hostname = null;
					int port = 0;
					StringBuffer buffer = null;

					this.serverPeer.getPeerDescriptor();
					hostname = PeerDescriptor.getLocalHostname();
					// On a standby the watcher is never created, so this point is not reached
					// there.
					port = this.reportRunnerWatcher.port;
					buffer = new StringBuffer(hostname);

					buffer.append(":");
					buffer.append(port);

					address = buffer.toString();
				}
			}
		}

		return address;
	}

	public AgentPeer getServerPeer() {
		return this.serverPeer;
	}

	private boolean isStandby() {
		// Standby status depends only on the mode in the config loaded by the constructor.
		return AgentPeerConfig.AgentMode.STANDBY.equals(this.config.getMode());
	}

	public void updateCurrentStatuses() {
		((EnterpriseServerAM) ManagerRegistry.getManager("ENTERPRISE.EnterpriseServerAM")).updateCurrentStatuses();
	}
}
