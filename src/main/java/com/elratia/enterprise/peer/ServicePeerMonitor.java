/*
 * Runs a background polling loop that launches an external child process whenever the owning agent
 * peer has finished starting up, is ready for connections and reports no connected service peers.
 * The first check comes after 30 seconds and later checks every 10 seconds. shutdown() and
 * interrupt() both set the volatile isShutdown flag, which the loop reads before and after each
 * sleep, and both destroy the last child kept in the process field. Two ReadInputThread instances
 * drain the child's standard output and error into the log.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.util.InterruptibleProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServicePeerMonitor implements Runnable, InterruptibleProcess {
	private static Logger logger = Logger.getLogger(ServicePeerMonitor.class);

	public final static String SERVICE_NAME = "Service Peer Monitor";
	public final static String THREAD_NAME = "Service Peer Monitor Thread";

	public final static String EXECUTABLE_WINDOWS_NAME = "Automate Schedule Server Process.exe";
	public final static String EXECUTABLE_NON_WINDOWS_NAME = "start_service.sh";

	private static final int NORMAL_CHECK_TIME = 10000;
	private static final int STARTUP_TIME = 30000;

	AgentPeer serverPeer = null;
	/**
	 * Volatile because shutdown() or interrupt() write it from another thread while the polling
	 * loop in run() reads it.
	 */
	volatile boolean isShutdown = false;
	boolean isWindows = false;
	int serverport = 0;
	int port = -1234;

	/**
	 * Only the most recently started child is held here, since each call of startServicePeer()
	 * replaces it, so endProcess() can reach only that one.
	 */
	private Process process;

	public ServicePeerMonitor(AgentPeer serverPeer, boolean isWindows, int serverport) {
		this.serverPeer = serverPeer;
		this.isWindows = isWindows;
		this.serverport = serverport;
	}

	public void shutdown() {
		isShutdown = true;
		endProcess();
	}

	/**
	 * Check to see if the Service Peer is running.  If it is not running start
	 * the process.
	 */
	public void run() {
		int sleepTime = STARTUP_TIME;

		// Cleared on entry, so a shutdown() that came before run() started does not stop the loop.
		isShutdown = false;

		logger.debug("About to initialize Service Peers...");

		while (!isShutdown) {
			try {
				try {
					// An interrupt only cuts the sleep short, and the flag check below then
					// decides whether to stop.
					Thread.sleep(sleepTime);
					// Reached only when the sleep was not interrupted, so an interrupted first
					// wait is repeated at the full 30-second length.
					sleepTime = NORMAL_CHECK_TIME;
				} catch (InterruptedException e) {
				}
				if (isShutdown) {
					break;
				}

				if (serverPeer != null && !serverPeer.isShutdownRequested() && serverPeer.isStartupComplete() && serverPeer.isReadyForConnections()) {
					try {
						// A child is started only when no service peer is connected. While at
						// least one is connected, the round does nothing.
						if (serverPeer.getConnectedServicePeers().length == 0) {
							startServicePeer();
						}
					} catch (Throwable t) {
						logger.error("Unable to start theService Peer Monitor.", t);
					}
				}
			} catch (Throwable t) {
				logger.debug("Service Peer Monitor logged the following error.", t);
			}
		}
	}

	/**
	 * Create the process to start the Monitor process that runs the Service Peer
	 */
	private void startServicePeer() {
		StringBuffer commandLine = new StringBuffer();
		String[] empty = {};
		List<String> commandLineList = new ArrayList<String>();

		String commandLineString = "";
		String ticLineString = "";

		// On Windows the command runs through cmd.exe /c with the executable name in double
		// quotes. commandLine is built only for the trace log, and the process is launched from
		// commandLineList.
		if (isWindows) {
			commandLine.append("cmd.exe /c \"" );

			commandLineList.add("cmd.exe");
			commandLineList.add("/c");
			ticLineString += "\"";
		}

		commandLine.append(System.getProperty("user.dir") + File.separatorChar);

		if (isWindows) {
			commandLine.append(EXECUTABLE_WINDOWS_NAME);
			commandLine.append("\"");

			ticLineString += EXECUTABLE_WINDOWS_NAME;
			ticLineString += "\"";

			commandLineList.add(ticLineString);
		} else {
			commandLine.append(EXECUTABLE_NON_WINDOWS_NAME);

			// On other systems the script is addressed by its full path under the working
			// directory (user.dir). commandLineString is empty, so it adds nothing.
			commandLineList.add(commandLineString + System.getProperty("user.dir") + File.separatorChar + EXECUTABLE_NON_WINDOWS_NAME);
		}
		commandLine.append(" ");

		// The argument takes the form serverport:port:class, for example
		// "7471:-1234:com.elratia.enterprise.peer.SAPEventMonitorProcess" when serverport is
		// 7471.
		StringBuilder sb = new StringBuilder();
		sb.append(serverport);
		sb.append(":");
		sb.append(port);
		sb.append(":");
		sb.append("com.elratia.enterprise.peer.SAPEventMonitorProcess");

		commandLine.append(sb.toString());
		commandLineList.add(sb.toString());

		try {
			if (logger.isTraceEnabled()) {
				logger.trace("About to start Service Peer Monitor...");
				logger.trace(commandLine);
			}

			// The returned Process is kept in the process field so endProcess() can reach this
			// child.
			Process p = Runtime.getRuntime().exec(commandLineList.toArray(empty));
			process = p;

			// The ReadInputThreads log stdout and stderr of the child process.
			Thread rt = new ReadInputThread(p.getInputStream(), Level.DEBUG, "Console message from service peer: ", p);
			rt.setName("ReadInputThread_ConsoleLog");
			rt.start();

			rt = new ReadInputThread(p.getErrorStream(), Level.ERROR, "Console error from service peer: ", p);
			rt.setName("ReadInputThread_ErrorLog");
			rt.start();
		} catch (Throwable t) {
			logger.error("The Enterprise Server Driver " + "could not start the Service Peer Monitor.", t);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elratia.common.core.util.InterruptibleProcess#interrupt()
	 */
	public void interrupt() {
		isShutdown = true;
		endProcess();
	}

	/**
	 * Destroys the child process, if one is held.
	 */
	private void endProcess() {
		if (process != null) {
			try {
				logger.debug("Ending service peer monitor processor...");
				// The process field is not cleared afterwards, so a second shutdown() or
				// interrupt() calls destroy() again on the same Process.
				process.destroy();
			} catch (Throwable t) {
				logger.debug("Error occured ending service peer monitor processor.", t);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elratia.common.core.util.InterruptibleProcess#isInterruptible()
	 */
	public boolean isInterruptible() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elratia.common.core.util.InterruptibleProcess#wasInterrupted()
	 */
	public boolean wasInterrupted() {
		// Reports the flag that shutdown() and interrupt() set and that run() clears when it
		// starts.
		return isShutdown;
	}
}
