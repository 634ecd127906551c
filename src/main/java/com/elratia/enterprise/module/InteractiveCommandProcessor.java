/*
 * Reads text commands from standard input on a background thread and acts on them: shutting down
 * or restarting the local agent, taking a thread dump, changing the logging level, or ending the
 * reader loop. startProcessor starts a thread that builds an instance and runs its polling loop;
 * each line goes to processCommand, which dispatches by prefix to a process_ method, and every
 * reply goes to standard output under a timestamp tag. The static useDaemonThread flag must be set
 * before startProcessor is called, because it decides both the thread type and whether
 * System.exit(0) runs when the loop ends.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.enterprise.module.windows.GenerateConsoleCtrlEvent;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.LocalAgentAM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class InteractiveCommandProcessor {

    private static Logger logger = Logger.getLogger(InteractiveCommandProcessor.class);
    private static final String name = "Interactive Command Processor";

    public static final String CMD_SHUTDOWN = "shutdown";
    public static final String CMD_SHUTDOWN_NOW = "shutdown now";
    public static final String CMD_SHUTDOWN_RESTART = "shutdown restart";
    public static final String CMD_SHUTDOWN_RESTART_NOW = "shutdown restart now";
    public static final String SET_LOGGING = "LOGGING";		// log level must follow:  logging Level
    public static final String LOGGING_INFO = "INFO";
    public static final String LOGGING_DEBUG = "DEBUG";
    public static final String LOGGING_TRACE = "TRACE";

    public static final String CMD_JVMDUMP = "dump";

	/**
	 * Read once when the thread is created and again when it finishes; main clears it so the
	 * standalone process exits once the loop stops.
	 */
	public static boolean useDaemonThread = true;
	public static final String CMD_EXIT = "exit";

	private AgentPeer agentPeer = null;
	/**
	 * Set only by process_Exit; processor checks it after each command to leave its loop.
	 */
	private boolean endProcessor = false;

	public static void startProcessor(final AgentPeer ap) {

		Runnable icp = new Runnable() {

			@Override
			public void run() {
				try {
					new InteractiveCommandProcessor(ap).processor();
				} catch (Throwable e) {
					logger.warn(name + " Error: " + e.getLocalizedMessage(), e);
				} finally {
					// finished so, exit
					if (!useDaemonThread) {
						// Sits in the finally block, so the non-daemon thread ends the JVM even
						// when the processor stopped on an error.
						System.exit(0);
					}
				}
			}

		};

		Thread thread = new Thread(icp);
		if (useDaemonThread) {
			thread.setDaemon(true);
			thread.setName("Interactive Command Processor Daemon");
		} else {
			thread.setDaemon(false);
			thread.setName("Interactive Command Processor Thread - Does not support restart");
		}
		thread.start();
	}

	private InteractiveCommandProcessor(AgentPeer agentPeer) {

		this.agentPeer = agentPeer;
	}

	private void processor() {
		logger.trace("Starting Interactive Command Processor.");

		InputStream is = System.in;
		InputStreamReader isr = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(isr);

		String nextCommand;
		try {
			while (true) {
				// Checking for pending input before readLine lets the loop sleep 250 ms between
				// checks rather than waiting inside readLine while no input is ready.
				if (is.available() > 0 || br.ready()) {

					nextCommand = br.readLine();

					processCommand(nextCommand);

					if (endProcessor) {
						break;
					}
				} else {
					try {
						Thread.yield();
						Thread.sleep(250);
					} catch (Exception e) {
					}
				}
			}
		} catch (IOException e) {
			// An IOException ends the loop; the trace goes to standard error and the
			// end-of-processor log line still runs.
			e.printStackTrace();
		}

		logger.trace("Ending Interactive Command Processor.");
	}

	private void processCommand(String command) {
		String tag = generateTag();

		// readLine returns null at end of input; this is reported as an error reply, not as an
		// exit.
		if (command == null) {
			sendError(tag, "Null command.");
			return;
		}

		logger.trace(tag + "Processing Command: " + command);

		// Command meanings defined above.
		try {
			// Matching is by prefix on the trimmed lowercase text, so "shutdown restart now"
			// reaches process_Shutdown and "dumpall" reaches process_Dump.
			String lowerCommand = command.toLowerCase().trim();

			if (lowerCommand.length() == 0) {
				sendError(tag, "Blank command: " + command);
			} else if (lowerCommand.startsWith(CMD_SHUTDOWN)){
				process_Shutdown(tag, command);
			} else if (lowerCommand.startsWith(CMD_JVMDUMP)) {
				process_Dump(tag, command);
			} else if (lowerCommand.startsWith(CMD_EXIT)) {
				process_Exit(tag, command);
			} else if (lowerCommand.startsWith(SET_LOGGING.toLowerCase())) {
				process_set_logging(tag, command);
			} else {
				sendError(tag, "Unknown command: " + command);
			}
		} catch (Throwable e) {
			// Any Throwable from a handler is logged and answered here, so one bad command does
			// not stop the loop.
			String messageText = e.getLocalizedMessage();
			logger.error(messageText, e);
			sendError(tag, messageText);
		}
	}

	private void process_set_logging(String tag, String command) {
		if (logger.isTraceEnabled()) {
			logger.trace(tag + "Processing set logging Command: " + command);
		}

		String upperCommand = command.toUpperCase();

		int level = Level.INFO_INT;	// default to info

		// DEBUG is tested before TRACE, so "logging debug trace" sets DEBUG; text with neither
		// word sets INFO.
		if (upperCommand.contains(LOGGING_DEBUG)) {
			level = Level.DEBUG_INT;
		} else if (upperCommand.contains(LOGGING_TRACE)) {
			level = Level.TRACE_INT;
		}

		try
		{
			IPeerInfoManager pim = (IPeerInfoManager) ManagerRegistry.getManager("PEER.PeerInfoManager");
    		pim.setLoggingLevel(level);
			sendFinished(tag, command);
		}
		catch (Exception e)
		{
			logger.debug("Unable to change logging level.", e);
			// The error reply echoes the command text, while the cause is logged only at debug
			// level.
			sendError(tag, command);
		}
	}

	private void process_Exit(String tag, String command) {
		logger.trace(tag + "Processing Exit Command: " + command);

		endProcessor = true;

		sendFinished(tag, command);
	}

	private void process_Shutdown(String tag, String command) {

		logger.trace(tag + "Processing Shutdown Command: " + command);

		if (this.agentPeer != null) {

			// Both flags are substring tests anywhere in the command: "shutdown restart now" sets
			// both, and plain "shutdown" makes the first shutdown argument true and restart false.
			boolean kill = command.toLowerCase().contains(" now");

			boolean restart = command.toLowerCase().contains(" restart");

			LocalAgentAM manager = (LocalAgentAM) ManagerRegistry.getManager("ENTERPRISE.LocalAgentAM");

			try {
				manager.shutdown(!kill, restart, agentPeer.getShutdownCommand());
			} catch (Exception e) {
				String messageText = "Unable to send shutdown command";
				logger.warn(tag + messageText, e);
				sendError(tag, messageText);
			}

		} else {
			String messageText = "Shutdown failed.  Agent Peer is not set.";
			logger.error(tag + messageText);
			sendError(tag, messageText);
		}
	}

	private void process_Dump(String tag, String command) {
		logger.trace(tag + "Processing Dump: " + command);

		GenerateConsoleCtrlEvent dumpGenerator = new GenerateConsoleCtrlEvent();
		dumpGenerator.generateThreadDump(0);

		// Completion is reported straight after the call, without checking whether a dump was
		// produced.
		sendFinished(tag, command);
	}

	private void sendError(String tag, String errorMessage) {
		// This implementation will report the error back using standard out.
		System.out.println(tag + "Command error: " + errorMessage);
	}

	private void sendFinished(String tag, String successMessage) {
		// This implementation will report the result back using standard out.
		System.out.println(tag + "Command completed: " + successMessage);
	}

	private String generateTag() {
		// The millisecond timestamp tags each reply and log line so output can be matched to its
		// command; two commands in the same millisecond share a tag.
		return String.valueOf(System.currentTimeMillis()) + ": ";
	}

	/**
	 * Runs the command processor standalone, reading commands from standard input.
	 *
	 * @param args
	 */
	public static void main(String[] args) {

		// log4j is dynamically configured.
		PropertyConfigurator.configureAndWatch("log4j.properties", 5000);

		useDaemonThread = false;
		// A null peer means any shutdown command is answered with an error reply here.
		startProcessor(null);
	}
}
