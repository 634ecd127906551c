package com.elratia.enterprise.peer;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DurableQueue;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;
import com.elratia.enterprise.core.dm.OutputDistributionHistoryDM;
import com.elratia.enterprise.core.util.OutputDistributionSetup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Background loop that launches the external report runner script whenever the report data queue
 * holds entries and no service peer is connected to the server peer. Reports left RUNNING from an
 * earlier session are marked failed once, before the loop starts.
 */
public class ReportRunnerWatcher implements Runnable, InterruptibleProcess {
	private static Logger logger = Logger.getLogger(ReportRunnerWatcher.class);
	public static final String SERVICE_NAME = "Report Runner Service Peer";
	public static final String THREAD_NAME = "Report Runner Watcher Thread";

	private static final int NORMAL_CHECK_TIME = 10000;	// Normally watch for reports every 10 seconds.
	private static final int STARTUP_TIME = 30000;		// On start-up wait 30 seconds before the first check.

	private OutputDistributionHistoryDM histDM = null;

	AgentPeer serverPeer = null;

	boolean isShutdown = false;

	boolean isWindows = false;
	int serverport = 0;
	/**
	 * Passed as the last argument to the report runner script, after the server port.
	 */
	int port = -1235;	// Start the ReportRunner at port -1235

	// Canonical path of the report data queue that signals the Report Runner to start.
	private String dqName;

	private Process process;

	public ReportRunnerWatcher(AgentPeer serverPeer, boolean isWindows,
			int serverport) {
		this.serverPeer = serverPeer;
		this.isWindows = isWindows;
		this.serverport = serverport;
	}

	public void shutdown() {
		isShutdown = true;
		endProcess();
	}

	/**
	 * Looked up once and cached; a null result from the registry is not cached, so the lookup is
	 * repeated on the next call.
	 */
	private OutputDistributionHistoryDM getHistDM() {
		if (histDM == null) {
			histDM = (OutputDistributionHistoryDM) ManagerRegistry.getManager("ENTERPRISE.OutputDistributionHistoryDM");
		}
		return histDM;
	}

	private void updateFile(File f) {
		FileWriter fw = null;
		BufferedWriter bw = null;

		if (f == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("The file was missing.  Unable to update the log.");
			}
			return;
		}

		try {
			if (logger.isTraceEnabled()) {
				logger.trace("Updating the Report log: " + f.getName());
			}

			// Open file in 'append' mode.
			fw = new FileWriter(f, true);
			bw = new BufferedWriter(fw);

			bw.newLine();
			bw.write("The report was marked failed by the Report Runner at start-up.");
			bw.newLine();
			bw.write("Recovery: Use the above parameters to re-run the report to obtain the report.");
			bw.newLine();
			bw.write("*** REPORT END ***");
			bw.flush();
		} catch (IOException e) {
			logger.debug("Unable to append to the Report log. File: " + f.getName(), e);
		} finally {
			// The FileWriter is closed before the BufferedWriter wrapping it. This is harmless
			// only because the buffer was already flushed. A write that fails before the flush
			// loses the buffered text.
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Runs once per run(). Every history record with status 4 gets status 6 and a closing note
	 * appended to its report log. A save failure skips that record's log update but not the
	 * remaining records.
	 */
	private void markRunningReportsFailed() {
		OutputDistributionHistory hist[] = new OutputDistributionHistory[0];
		File updateFile = null;

		// Get Report History records with a status of RUNNING.
		try {
			hist = getHistDM().getByStatus(OutputDistributionHistory.RUNNING);
			if (hist.length > 0) {
				for (int i = 0; i < hist.length; i++) {
					OutputDistributionHistory rhist = hist[i];
					logger.debug("Marking running report " + rhist.getFileName() + " failed.");
					// Set the record's status to FAILED.
					rhist.setStatus(OutputDistributionHistory.FAILED);
					// Save the updates to the record.
					try {
						getHistDM().save(rhist);
						// The log is built from the record's location and file name and is only
						// touched after the status save succeeds.
						updateFile = new File(rhist.getLocation(), rhist.getFileName());

						// Update the report file.
						try {
							updateFile(updateFile);
						} catch (Exception e) {
							logger.debug("Unable to find the Report Log file to update for the report.  File: " + rhist.getFileName(), e);
						}
					} catch (Exception e) {
						logger.debug("Unable to update Report status.", e);
					}
				}
			}
			else {
				logger.debug("No Reports were running when the Report Runner thread ended.");
			}
		} catch (DataException e) {
			logger.debug("No Reports were running when the Report Runner thread ended.");
		} catch (ResourceUnavailableException e) {
			logger.debug("Unable to cleanup the list of Running reports.", e);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Finished resolving running reports.");
		}
	}

	public void run() {
		// A longer sleep time on startup.  Only on startup.
		int sleepTime = STARTUP_TIME;
		// Cleared here so that a watcher stopped earlier can be run again.
		isShutdown = false;

		// Resolve any reports that were left running before the last shutdown.
		try {
			markRunningReportsFailed();
		} catch (Throwable t) {
			logger.debug("Unable to mark Running Reports failed.", t);
		}

		while (!isShutdown) {
			try {
				Thread.sleep(sleepTime);
				// After the startup time the sleep time is reduced.
				sleepTime = NORMAL_CHECK_TIME;
			}
			catch (InterruptedException ignore) {
			}

			try {
				// Check Report Data Queue.
				// Check to see if we have data waiting.
				if (serverPeer != null && !serverPeer.isShutdownRequested() && serverPeer.isStartupComplete() && serverPeer.isReadyForConnections()) {
					boolean hasData = dataQueueHasData();
					if (hasData) {
						try {
							// A connected report runner (a service peer on this port) blocks a new
							// launch; other service peers, such as the SAP event monitor, do not.
							PeerDescriptor runner = new PeerDescriptor();
							runner.setType(8);
							runner.setPort(port);
							if (serverPeer.searchRoutingTableFor(runner).length == 0) {
								startReportRunnerServicePeer();
							}
						} catch (Throwable e) {
							logger.error("Unable to start theReport Runner Service Peer.", e);
						}
					}
				}
			} catch (Throwable t) {
				logger.debug("Report runner logged the following error.", t);
			}
		} // End while Not Shutdown
	}

	/**
	 * Builds the script path from the working directory: reportrunner.bat through "cmd.exe /c" on
	 * Windows, reportrunner.sh elsewhere. Arguments are serverport, then port. The StringBuffer is
	 * only the single-line form written to the trace log.
	 */
	private void startReportRunnerServicePeer() {
		final String[] emptyStringArray = new String[0];

		List cmd = new ArrayList();
		StringBuffer sb = new StringBuffer();
		String fullCmdFile = "";
		String cmdFile = "";

		if (isWindows) {
			sb.append("cmd.exe /c \"");
			cmd.add("cmd.exe");
			cmd.add("/c");
			// On Windows the script path is wrapped in quotes, and the closing quote is appended
			// with ".bat".
			fullCmdFile += "\"";
		}

		cmdFile = System.getProperty("user.dir") + File.separatorChar + "reportrunner";

		sb.append(cmdFile);
		fullCmdFile += cmdFile;
		if (isWindows) {
			sb.append(".bat\"");
			cmd.add(fullCmdFile + ".bat\"");
		}
		else {
			sb.append(".sh");
			cmd.add(fullCmdFile + ".sh");
		}
		sb.append(" ");
		sb.append(serverport);
		sb.append(" ");
		sb.append(port);

		cmd.add(String.valueOf(serverport));
		cmd.add(String.valueOf(port));

		try {

			if (logger.isTraceEnabled()) {
				logger.trace("About to start Report Runner Service Peer...");
				logger.trace(sb);
			}

			try {
				String[] c = (String[]) cmd.toArray(new String[0]);
				for (int i = 0; i < c.length; i++) {
					logger.debug("ReportRunner Command Part #" + (i + 1) + ": " + c[i]);
				}
			} catch (Exception ignore) { /* ignored */ }

			// Only the most recent process is kept, so endProcess() can destroy only the last one
			// launched.
			process = Runtime.getRuntime().exec((String[]) cmd.toArray(emptyStringArray));

            // Create a thread to run inputReader and return
            Thread readInputThread = new ReadInputThread(process.getInputStream(), Level.DEBUG, "Console message from report: ", process);
            readInputThread.setName("ReadInputThread_ConsoleLog");
            readInputThread.start();

            // Create a thread to run errorReader and return
            Thread readErrorThread = new ReadInputThread(process.getErrorStream(), Level.ERROR, "Console error from report: ", process);
            readErrorThread.setName("ReadInputThread_ErrorLog");
            readErrorThread.start();

		} catch (Throwable t) {
			logger.error("The Enterprise Server Driver could not start the Report Runner Service Peer.", t);
			return;
		}
	}

	/**
	 * Interface method: InterruptibleProcess. Called by ServicePeer to request this RUNNING thread to stop.
	 */
	public void interrupt() {
		// Once the run method is exited it should just die.
		isShutdown = true;
		endProcess();
	}

	/**
	 * Safe to call more than once or before any launch; it does nothing when no process was
	 * started.
	 */
	private void endProcess() {
		if (process != null) {
			try {
				logger.debug("Ending report processor...");
				process.destroy();
			} catch (Throwable t) {
				logger.debug("Error occured ending report processor.", t);
			}
		}
	}

	/**
	 * Interface method: InterruptibleProcess. Called by ServicePeer to determine whether the process is interruptible.
	 *
	 * @return <code>boolean</code> indicating if the process is interruptible.
	 */
	public boolean isInterruptible() {
		return true;
	}

	/**
	 * Interface method: InterruptibleProcess. Called by ServicePeer to determine if the process was interrupted.
	 *
	 * @return <code>boolean</code> indicating if process has been explicitly asked for shutdown (<code>true</code>) or just died (<code>false</code>).
	 */
	public boolean wasInterrupted() {
		return isShutdown;
	}

	/**
	 * The canonical path is cached after the first success. If resolving it fails, dqName stays
	 * null and the next call tries again.
	 */
	private String getDataQueueFileName() {
		if (this.dqName == null) {
			File dataQ = new File(OutputDistributionSetup.getReportQueueName());
			try {
				this.dqName = dataQ.getCanonicalPath();
			} catch (IOException e) {
				logger.debug("Unable to get the actual path to the report data queue.", e);
			}
		}

		return this.dqName;
	}

	/**
	 * A new DurableQueue is opened on every check. Returns null when it cannot be opened.
	 */
	private DurableQueue getDQ() {
		DurableQueue dq = null;
		try {
			dq = new DurableQueue(getDataQueueFileName());
		} catch (IOException e) {
			logger.error("Unable connect to the Report Queue.", e);
			return null;
		}
		return dq;
	}

	private boolean dataQueueHasData() {
		DurableQueue dq = getDQ();
		boolean empty = false;
		boolean hasData = false;

		if (dq == null) {
			logger.debug("Unable to check if ReportQueue has reports.");
			return false;
		}

		// The lock is on a queue instance local to this call, so it does not coordinate with other
		// users of the queue file.
		synchronized (dq) {
			try {
				// If isEmpty or close throws, empty stays false, so the check reports data and may
				// trigger a launch.
				empty = dq.isEmpty();
				dq.close();
			} catch (IOException e) {
				logger.debug("Unable to close DataQueue.", e);
			}
		}

		hasData = !empty;
		return hasData;
	}

}
