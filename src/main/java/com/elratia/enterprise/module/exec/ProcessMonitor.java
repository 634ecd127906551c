package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.oracle.OracleCommandException;
import com.elratia.enterprise.core.busobj.sap.SAPCommandResults;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.JobMarkRunningAM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.dm.sap.SAPCommandHelperAM;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.logger.ScheduleLogDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.uc.UniversalConnectorCommand;
import com.elratia.enterprise.core.util.UnacodeMash;
import com.elratia.enterprise.module.oracle.OracleProcessUtility;
import com.elratia.enterprise.module.uc.UCExecutor;
import com.elratia.enterprise.module.unix.UnixActiveProcessAM;
import com.elratia.enterprise.module.windows.Kernel32Ext;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Used to manage the execution of the process.
 */
class ProcessMonitor implements Runnable {

	private static final int INITIALIZING = 0;
	private static final int WAITING_FOR_COMMAND_COMPLETION = 2;
	private static final int WAITING_FOR_PROCESS_OUTPUT = 3;
	private static final int FILEPEER_STARTING = 21;
	private static final int FILEPEER_CONNECTED = 22;
	private static final int WAITING_FOR_FILEPEER_COMPLETION = 23;
	private static final int EXITING = 113;
	private static final int WAITING_FOR_PROCESS_END = 114;
	private static final int ALL_DONE = 115;

	private static final boolean SKIP_PROCESS_WAIT = "y".equalsIgnoreCase(System.getProperty("HS_SKIP_PROCESS_WAIT"));

	private static final Logger logger = Logger.getLogger(ProcessMonitor.class);

	private static final int NO_COMPLETION = Integer.MIN_VALUE;
	private static final int UNPARSABLE_COMPLETION = Integer.MIN_VALUE + 1;

	// Exit status 126 means the command is not an executable.
	// Exit status 127 means command not found.
	private static final int COMMAND_NOT_FOUND = 127;
	private static final int COMMAND_IS_NOT_EXECUTABLE = 126;

	private static final String COMMAND_DELAY_PROPERTY = "elratia.command.delay";

	static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private static final int JOB_INIT_TIMEOUT = 4 * 60 * 1000; // 4 minutes
	private static final int FILEPEER_TIMEOUT = 60 * 1000 * 5; // 5 minutes

	private boolean cancelOnError = true;
	private boolean isEndCommandActualRetries = false;
	static final String COMMAND_COMPLETION_MARKER = "COMPLETED_CMDID_";
	/**
	 * SimpleDateFormat is not thread-safe and this formatter is static, so it is shared by every
	 * monitor thread in the agent.
	 */
	private static DateFormat CMDID_FORMATTER = new SimpleDateFormat("yyyyMMdd.HHmmss.SSS");
	private Date cmdidDate = new Date();

	static final String PROCESS_ID_MARKER = "Process ID=";
	static final String FILEREAD_PREFIX = "_@_PREFIX_@_";
	static boolean divideLongCommands = false;
	private static final int INVALID_PATH_CODE = 8;

	private HashMap<Long, String> deletedFileArray = new HashMap<Long, String>(); // For .xml files
																					// deleting

	static {
		if ("SunOS".equals(System.getProperty("os.name"))) {
			divideLongCommands = true;
		}
	}

	// Maximum length of a single command line before it is divided (only where divideLongCommands is set).
	static final int MAX_COMMAND_LENGTH = 250;
	private boolean checkingConditions;
	private int sleep_delay = 100; // 100 milliseconds

	private JobProcess jp;
	private ProcessCommand[] commandArray;
	private Process process;
	private PrintWriter stdIn;
	private InputStreamReader isr;
	private long agentOutputPosition;
	private String exitCodeMarker;
	private int state;
	private ExecutableJob ej;
	private LogFileWrapper logWrapper;
	private BufferedReader reader;
	private String lastImportantLine;
	private String importantCriteria;
	private boolean finishedJobInitialization;
	private ProcessCommand currentCommand;
	private int commandArrayCounter;
	private CharBuffer cbuf;
	private boolean needToBreakAndExit;
	private AtomicBoolean isTerminateCommand = new AtomicBoolean();
	private Object waitLock = new Object();
	private int exitCount;
	private long logCharsRead;
	private int followupDelay;
	private long logCharsThreshold;
	private long whenFilePeerStarted;
	private int conditionJobSequenceNumber = 0; // this a number of each condition in the job,
												// necessary for skipping conditions before resume
												// running the job after bypassing conditions
	private boolean conditionListCheckIsSucceed = false;
	private boolean previousConditionChecked = true; // variable to keep the previous condition
														// checks state ("AND","OR" cases)

	private JobMarkRunningAM jobMarkRunningAM = null;
	private JobHistory jobHistory = null;
	private JobConditionController jobConditionController;
	private JobCondition currentNotMetCondition;
	private SAPCommandHelperAM sapCommandHelperAM;
	private boolean runningSAPCommand;
	private SAPCommandResults sapCommandResults;
	private int universalConnectorCommandExitCode;
	private boolean runningOracleCommand;

	private StringBuffer commandOutput = null;

	private int currentCommandActualRetries = 0; // for retries
	private OracleProcessUtility oracleProcessUtility;
	private boolean isJobInRetryWait = false;
	private Thread commandRetryThread = null;

	ProcessMonitor(JobProcess aJP, ProcessCommand[] someCommands) throws IOException, ResourceUnavailableException, ActionFailedException {
		this.jp = aJP;
		this.commandArray = someCommands;
		this.ej = aJP.getExecutableJob();
		this.logWrapper = aJP.getLogFileWrapper();
		this.process = aJP.getProcess();

		String fileEncoding = System.getProperty("file.encoding");
		// On Windows commands are written in UTF-16BE; elsewhere the JVM's file.encoding is used.
		// Output is read with the default charset.
		if (aJP.getPlatform() instanceof WindowsPlatform) {
			fileEncoding = "UTF-16BE";
		}

		this.stdIn = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), fileEncoding));
		this.isr = new InputStreamReader(process.getInputStream());
		this.reader = new BufferedReader(isr);
		this.cbuf = CharBuffer.allocate(64000);
		this.jobConditionController = new JobConditionController(ej.getServerPeerID());

		// System or agent startup properties can be used to configure a delay time for follow-up
		// lines. Just set the proper system property when starting the agent.
		String followupDelay = System.getProperty(COMMAND_DELAY_PROPERTY);
		if (followupDelay != null) {
			try {
				// A bad value is logged and the delay stays 0, which turns off the extra wait.
				this.followupDelay = Integer.parseInt(followupDelay.trim());
			}
			catch (Exception e) {
				logger.debug("Unable to parse system property '" + COMMAND_DELAY_PROPERTY + "': " + followupDelay);
			}
		}
		this.jobHistory = ej.getJobHistory();

	}

	void setFollowupDelay(int followupDelay) {
		this.followupDelay = followupDelay;
	}

	public long getAgentOutputPosition() {
		return agentOutputPosition;
	}

	public void terminate(String aMessage) {
		if (logWrapper != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("The process has been asked to terminate");
			if (aMessage != null) {
				sb.append(" " + aMessage);
			}
			sb.append(".");
			logWrapper.write(sb.toString());
		}
		this.needToBreakAndExit = true;

		synchronized (waitLock) {
			isTerminateCommand.set(true);
			waitLock.notifyAll();
		}

		if (runningSAPCommand) {
			// There has been a request to terminate this executable so kill the appropriate
			// JCO/RFC call
			sapCommandHelperAM.terminateCommand(jobHistory.getId());
		}

		jobConditionController.wakeUpRetryWaitJobs();
		if (isJobInRetryWait) {
			if (commandRetryThread != null) {
				commandRetryThread.interrupt();
			}
		}
	}

	void finish() {
		this.state = WAITING_FOR_FILEPEER_COMPLETION;
	}

	private void updateThreadName() {
		ScheduleJob schedJob = ej.getScheduleJob();
		StringBuffer sb = new StringBuffer();
		sb.append("Running job ");
		sb.append(schedJob.getSkybotJobNumber());
		sb.append(" eventID ");
		sb.append(ej.getEventID());

		sb.append("  State ");
		sb.append(state);

		if (state == WAITING_FOR_PROCESS_OUTPUT) {
			sb.append(" (");
			sb.append(logCharsThreshold);
			sb.append(")");
		}

		Thread.currentThread().setName(sb.toString());
	}

	public boolean isAlive() {
		// Try to get the exit value of the process. If this fails,
		// then the process is still executing.

		int theExitValue = -9999;
		if (process == null)
			return false;
		try {
			theExitValue = process.exitValue();
		}
		catch (IllegalThreadStateException ite) {
			return true;
		}

		// If we got here, then the process has terminated.
		logger.debug("returning false - theExitValue = " + theExitValue);
		return false;
	}

	public void run() {
		this.state = INITIALIZING;
		updateThreadName();

		try {
			if (logger.isDebugEnabled()) {
				String jobName = ej.getScheduleJob().getSkybotJobName();
				String eventID = ej.getEventID();
				String logMessage = "ProcessMonitor is starting job named " + jobName + " with event id " + eventID + ".";
				logger.debug(logMessage);
			}
		}
		catch (Throwable t) {
			// Do not abort because of a logging exception
			logger.debug("Error logging ProcessMonitor started.", t);
		}

		try {
			// Each pass reads output, checks the init timeout, advances the state machine and then
			// sleeps 100 ms.
			while (this.isAlive() && state != ALL_DONE) {
				this.readOutput();

				if (jobInitTimeout()) {
					jp.setCompletionCode('F');
					jp.setTerminationReason("Job initialization stalled.");
					jp.setFailedAtCommandSequence(1);
					break;
				}
				else {
					doSomething();
				}
				updateThreadName();

				try {
					Thread.sleep(sleep_delay);
				}
				catch (InterruptedException ignored) {}
			}

			try {
				// Just one final call to pick up any unwritten stdout from the process.
				readOutput();
			}
			catch (Exception ign) {}

			// No completion code has been set yet: decide from the state whether the process ended normally.
			if (jp.getCompletionCode() == ' ') {
				if (state != ALL_DONE && state != EXITING && state != WAITING_FOR_PROCESS_END) {
					jp.setCompletionCode('F');
					jp.setTerminationReason("The process ended unexpectedly.");
					if (jobHistory.getStatusCode().equals(JobStatusCode.RUNNING))
						jp.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_FAILURE);
				}
				else {
					jp.setCompletionCode('C');
					state = ALL_DONE;
				}
			}
		}
		catch (Throwable t) {
			// Only failures at or before EXITING set a completion code; from
			// WAITING_FOR_PROCESS_END on, the job is treated as done.
			if (state <= EXITING) {
				// An InvalidClassException here means a SAP command result could not be
				// deserialized because the agent's classes do not match the result.

				if (t.getCause() != null && t.getCause() instanceof InvalidClassException) {
					String badClass = ((InvalidClassException) t.getCause()).classname;
					logger.debug("Problem class is " + badClass);
					try {
						// The result is only reported as a class mismatch when the class exists
						// here; if it is not found, no completion code is set here.
						Class.forName(badClass);

						String errMsg = "Unable to return results from executing SAP command " + this.currentCommand.getCommand().getCommandString();
						logger.debug(errMsg, t);
						jp.setCompletionCode('F');
						jp.setJobEndedReasonCode(JobEndedReasonCode.AGENT_UPDATE_REQUIRED);
						jp.setTerminationReason(errMsg);
					}
					catch (ClassNotFoundException cnf) {
					}
				}
				else {
					// This catches any RunTimeExceptions
					String errMsg = "Unable to monitor process for job " + ej.getScheduleJob().getName() + "\n" + Convert.dumpStackToString(t);
					logger.debug(errMsg, t);

					jp.setCompletionCode('F');
					jp.setTerminationReason(errMsg);
				}
			}
			else {
				// Don't set the termination reason.
				state = ALL_DONE;
			}
		}
		finally {
			try {
				// Another final call to pick up any unwritten stdout from the process.
				readOutput();
			}
			catch (Exception ign) {}
			try {
				process.exitValue();
			}
			catch (IllegalThreadStateException e) {
				// The exit value of the process cannot be determined. Just try to destroy it.
				logger.debug("Unable to get exit value from process " + ej.getScheduleJob().getName(), e);
				try {
					process.destroy();
					process.exitValue();
				}
				catch (Exception ign) {}
			}

			// Final call to pick up any unwritten stdout from the process.
			try {
				readOutput();
			}
			catch (Exception ign) {}

			// The log is written and closed before processFinished so the final output is in the
			// log when the job is reported done.
			logWrapper.write("Job ended at " + DateTranslator.formatDateTimeWithTZ(new Date()));

			logWrapper.close();

			this.jp.processFinished();

			// The pipes go to PipeCleaner first, before closeAllIO closes the streams.
			PipeCleaner.addPipes(process);

			closeAllIO();
		}
		try {
			if (logger.isDebugEnabled()) {
				String jobName = ej.getScheduleJob().getSkybotJobName();
				String eventID = ej.getEventID();
				String logMessage = "ProcessMonitor has finished job named " + jobName + " with event id " + eventID + ".";
				logger.debug(logMessage);
			}
		}
		catch (Throwable t) {
			// Do not abort because of a logging exception
			logger.debug("Error logging ProcessMonitor ended.", t);
		}
	}

	private void closeAllIO() {
		try {
			cbuf.clear();
			cbuf = null;
		}
		catch (Exception ign) {}

		try {
			isr.close();
		}
		catch (Exception ign) {}

		try {
			stdIn.close();
		}
		catch (Exception ign) {}

		try {
			synchronized (reader) {
				reader.close();
			}
		}
		catch (Exception ign) {}
	}

	public boolean isWindows() {
		return (jp.getPlatform() instanceof WindowsPlatform);
	}

	private boolean jobInitTimeout() {
		if (finishedJobInitialization) {
			// After the job init has completed, timeouts will be handled by the field on the job.
			return false;
		}

		long now = System.currentTimeMillis();
		long startTime = jp.getWhenStarted();

		// Only the four minutes before the marker command count here; after that the job's own
		// timeout applies.
		if (now - startTime >= JOB_INIT_TIMEOUT) {
			return true;
		}
		else {
			return false;
		}
	}

	void readOutput() throws IOException {

		String temp[];
		ArrayList<String> list = new ArrayList<String>();

		boolean needToFollowupWithLF = false;
		int offset;
		// readOutput runs from the monitor loop and from sendNextCommand; the lock keeps both from
		// reading into the shared cbuf at once, and closeAllIO takes the same lock.
		synchronized (reader) {
			// Reading stops when the stream has nothing ready or a read returns 0 chars, so this
			// never blocks waiting on the process.
			while (reader.ready()) {
				offset = 0;
				int cbufStart = cbuf.position();
				int bytesRead;
				try {
					bytesRead = reader.read(cbuf);
				}
				catch (CharConversionException e) {
					// The current character set cannot convert what the job is writing
					// to output, so the job is failed and terminated.
					if (jp.getCompletionCode() == ' ') {
						jp.setCompletionCode('F');
						// Get the system default from which Java got the known encoding name
						String systemDefaultCharset = Charset.defaultCharset().name();
						String reason = "The job terminated because the output from the process contained bytes that are incompatible with the character encoding " + systemDefaultCharset + ". " +
								UnixActiveProcessAM.getCharConversionExceptionMessage();
						jp.setTerminationReason(reason);
					}
					terminate("by Automate Schedule Server");
					break;
				}

				if (bytesRead != 0) {
					logCharsRead += bytesRead;
					cbuf.flip();
					String cbufString = cbuf.toString();

					if (currentCommand != null && currentCommand.getCommand() != null) {
						AgentReturnCode returnCode = currentCommand.getCommand().getReturnCode();

						if (returnCode != null) {
							//this command has return code retrieving criterias specified
							if (!returnCode.isTextMatchEmpty()) { //audit text must be saved
								if (this.commandOutput == null)
									this.commandOutput = new StringBuffer();

								this.commandOutput.append(cbufString);
							}
						}
					}

					String bufString;
					// A read that does not end on a line separator leaves a partial last line.
					// Only its last 200 chars are put back into cbuf, so the next read re-splits
					// them with the new data; cbufStart then marks how much of that line was
					// already written.
					boolean endedInCompletePartialString = !(cbufString.endsWith(LINE_SEPARATOR));
					temp = cbufString.split(LINE_SEPARATOR);
					int limit = temp.length;
					cbuf.clear();

					// Need to save the partial string at the end.
					if (endedInCompletePartialString) {
						limit--; // This will need to be written out separately

						bufString = temp[temp.length - 1];
						// Example: a 500-char partial line keeps chars 300 to 499 and has 200
						// chars carried over; a 50-char partial line keeps all 50 and the offset
						// is 0.
						offset = Math.max(0, bufString.length() - 200);
						bufString = bufString.substring(offset, bufString.length());
						cbuf.put(bufString);
					}

					for (int x = 0; x < limit; x++) {
						if (runningOracleCommand) {
							try {
								oracleProcessUtility.processStringForOracleOutputChecks(temp[x], ej);
								if (temp[x].contains(oracleProcessUtility.getRegexString())) {
									// any String containing the output 'Concurrent Request ID =
									// 135425005'
									temp[x] =
											this.oracleProcessUtility.getStringWithOraclePasswordHidden(this.currentCommand.getCommand().getCommandString());
									// The whole line was replaced with the masked command string,
									// so none of it counts as already written.
									cbufStart = 0; // The whole line now needs to be written
									if (!isWindows()) {
										needToFollowupWithLF = true;
									}
								}
							}
							catch (OracleCommandException oce) {
								// Takes action specified in regards to an Oracle specific exception.
								logger.error("Error in Oracle command.  Check job log for more information.", oce);
								if (this.currentCommand.getCommand().isCancelOnError()) {
									this.jp.setCompletionCode('F');
									this.jp.setFailedAtCommandSequence(currentCommand.getCommandNumber());
									this.jp.setTerminationReason(temp[x]);
									this.jp.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_FAILURE);
								}
								else {
									logger.warn("Oracle Concurrent Request Command Fail Action is set to continue.");
								}
							}
							catch (ResourceUnavailableException rue) {
								logger.error("Error processing Oracle command.", rue);
							}
						}
						this.checkIfImportant(temp[x]);

						// The first line of this read starts with the carried-over chars, which
						// writeNoEOL already logged, so only the text after them is written.
						if (cbufStart > 0 && x == 0) {
							// This means we have already written some partial buffer contents
							if (temp[x].length() >= cbufStart) {
								bufString = temp[x].substring(cbufStart);
							}
							else {
								bufString = "";
							}
						}
						else {
							bufString = temp[x];
						}
						list.add(bufString);

						if (needToFollowupWithLF) {
							list.add("\r\n");
							needToFollowupWithLF = false;
						}
					}

					logList(list);

					if (endedInCompletePartialString) {
						bufString = temp[temp.length - 1];

						// No full line was completed: the whole buffer is still the same partial
						// line, so only the part past the chars logged before is written.
						if (limit == 0 && cbufStart > 0) {
							if (bufString.length() == cbufStart) {
								bufString = "";
							}
							else if (bufString.length() > cbufStart) {
								bufString = bufString.substring(cbufStart);
							}
						}

						// On Windows a split on the line separator can leave a lone CR or LF at
						// the end of the partial line; one char is trimmed so it is not written
						// twice.
						if (isWindows() && (bufString.endsWith("\n") || bufString.endsWith("\r"))) {
							if (bufString.length() == 1) {
								bufString = "";
							}
							else {
								bufString = bufString.substring(0, bufString.length() - 1);
							}
						}

						logWrapper.writeNoEOL(bufString);
					}
				}
				else {
					break;
				}
			}
		} // synchronized (reader)
	}

	private void logList(ArrayList<String> list) {
		String[] temp = new String[list.size()];
		list.toArray(temp);
		logWrapper.write(temp);
		list.clear();
	}

	private void checkIfImportant(String aString) {
		String importantCriteria = this.importantCriteria;

		if (importantCriteria == null || importantCriteria.length() == 0) {
			return;
		}
		else {
			if (aString.indexOf(importantCriteria) > -1) {
				if (aString.length() > 0) {
					// Strip trailing carriage returns and line feeds
					int last = aString.length();
					char c = aString.charAt(last - 1);
					while (c == '\r' || c == '\n') {
						last--;
						if (last != 0) {
							c = aString.charAt(last - 1);
						}
						else {
							c = ' ';
						}
					}
					this.lastImportantLine = aString.substring(0, last);
				}
				else {
					this.lastImportantLine = aString;
				}
			}
		}
	}

	private void doSomething() {
		if (this.needToBreakAndExit) {
			performExitOperations();
		}

		// Once a completion code is set, the job goes to EXITING unless the file peer stage has
		// already begun.
		if (jp.getCompletionCode() != ' ' && state < FILEPEER_STARTING && whenFilePeerStarted == 0L) {
			state = EXITING;
		}

		if (state == INITIALIZING) {
			sendNextCommand();
		}
		else if (state == EXITING) {
			if ((JobStatusCode.PRE_RUNNING_STATES.contains(jobHistory.getStatusCode()) && !jp.wasTerminatedByServer())) {
				updateToRunning();
			}

			conditionCheckCompleted();

			// The exit command is sent at most five times, one per loop pass; after that the
			// process is destroyed.
			exitCount++;
			if (exitCount > 5) {
				state = WAITING_FOR_PROCESS_END;
			}
			else {
				deleteAllWebServiceFiles(); // delete left over .xml files

				Platform platform = jp.getPlatform();
				logStandardIn(platform.getExitCommand());
				stdIn.println(platform.getExitCommand());
				stdIn.flush();
			}
		}
		else if (state == WAITING_FOR_PROCESS_END) {
			// Destroy the process, then keep reading its output until it has really ended
			// (unless the wait is skipped by system property).
			process.destroy();
			if (!SKIP_PROCESS_WAIT) {
				// This loop spins with no sleep until the destroyed process reports an exit value;
				// HS_SKIP_PROCESS_WAIT=y skips it.
				while (true) {
					try {
						readOutput();
					}
					catch (Exception ign) {
						// Ignored
					}
					try {
						process.exitValue();
						break;
					}
					catch (Exception ign) {
					}
				}
			}
			state = ALL_DONE;
		}
		else if (currentCommand == ProcessCommand.MARKER_INSTANCE) {
			finishedJobInitialization = true;
			sendNextCommand();
		}
		else {
			int command = currentCommand.getCommandNumber();

			if (state == FILEPEER_STARTING) {
				if (jp.getFilePeerID() != null) {
					state = FILEPEER_CONNECTED;
				}
				else {
					long now = System.currentTimeMillis();
					// Waits up to five minutes for the file peer to connect, then exits the job.
					if (now - whenFilePeerStarted >= FILEPEER_TIMEOUT) {
						// Give up after FILEPEER_TIMEOUT milliseconds
						needToBreakAndExit = true;
					}
				}
			}

			if (state == WAITING_FOR_COMMAND_COMPLETION || state == WAITING_FOR_FILEPEER_COMPLETION) {
				int returnCode = parseLastCompletion();

				//it can be for SAP platform command, so we shall parse SAP command result.
				if (currentCommand.getCommand().isSAPCommand()) {
					returnCode = this.sapCommandResults.getExitCode().getReturnCode();
				}

				// Universal Connector command
				if (currentCommand.getCommand().getCommandType() == CommandSetCommand.COMMAND_TYPE_UNIVERSAL_CONNECTOR) {
					returnCode = this.universalConnectorCommandExitCode;
				}

				if (returnCode == NO_COMPLETION) {
					// Must still be waiting for the command to complete. Keep on polling.
					return;
				} // else

				// An unreadable exit code fails the job only with action 1; other actions retry
				// and then carry on with the next command.
				if (returnCode == UNPARSABLE_COMPLETION) {
					if (currentCommand.getCommand().getCommandAction() != 1) {
						cancelOnError = false;
					}

					if (!cancelOnError) {
						// If return code is not parsable, then retry or send
						if (currentCommandActualRetries < currentCommand.getCommand().getRetriesCount()) {
							retryCommandSend(currentCommand.getCommand().getRetriesCount(), currentCommand.getCommand().getWaitCount());
							if (currentCommand.getCommand().getCommandAction() == 3) {
								isEndCommandActualRetries = true;
							}
						}
						else {
							// Web services command
							if (currentCommand.getCommand().getCommandType() == CommandSetCommand.COMMAND_TYPE_WEB_SERVICE) {
								deleteWebServiceFiles(currentCommand.getCommand().getOid());
							}

							sendNextCommand();
						}
						return;
					}
					else {
						jp.setCompletionCode('F');
						String errorMessage = "Unable to parse command completion exit value.";

						jp.setTerminationReason(errorMessage);
						state = EXITING;
					}
				}
				// -3 is the command number of condition check commands
				if (returnCode == INVALID_PATH_CODE && currentCommand.getCommandNumber() == ProcessCommand.AGENT_CONDITIONS) {
					// conditionJobSequenceNumber has already been counted up in sendNextCommand,
					// so minus 1 is the condition just checked.
					invalidPathHandler(ej.getJobConditions()[conditionJobSequenceNumber - 1].getConditionData());
					state = EXITING;
					return;
				}

				if (command == ProcessCommand.AGENT_CONDITIONS && (returnCode == COMMAND_NOT_FOUND || returnCode == COMMAND_IS_NOT_EXECUTABLE)) {
					setProcessErrorStatus(returnCode);
					state = EXITING;
					return;
				}

				boolean returnCodeNotMatch = false;

				StringBuffer returnCodeCheckingTerminationReasonAppend = new StringBuffer();
				AgentReturnCode returnCodeObject = this.currentCommand.getCommand().getReturnCode();

				if (returnCodeObject != null) {
					String stringToSearch = null;

					if (commandOutput != null && !returnCodeObject.isTextMatchEmpty()) { //should we even process return code or not
						stringToSearch = getCommandPureOutput(commandOutput.toString());

						String showStringToBeSearched = System.getenv("SKYBOT_LOG_TEXT_RTNCODE");
						if (showStringToBeSearched != null && "true".equalsIgnoreCase(showStringToBeSearched.trim())) {

							if (logger.isDebugEnabled()) {
								String newLine = System.getProperty("line.separator");

								logger.debug("================= Start Of Pure Command Output ==================" + newLine + stringToSearch + newLine
										+ "================= End Of Pure Command Output ==================");
							}
						}

					}

					int retCodeResult = returnCodeObject.getRetunCodeAndTextMatch(returnCode, stringToSearch, returnCodeCheckingTerminationReasonAppend);

					if (retCodeResult == -1)
						returnCodeNotMatch = false;
					else if (retCodeResult == 1)
						returnCodeNotMatch = true;
					else
						returnCodeNotMatch = false;
				}

				if (this.commandOutput != null) {
					if (this.commandOutput.length() != 0) {
						this.commandOutput.delete(0, this.commandOutput.length());
					}
				}

				if (currentCommand.getCommand().getCommandAction() != 1) {
					cancelOnError = false;
				}

				// A failed command ends the job when cancel-on-error is kept (action 1), when an
				// action-3 command has used its retries, or always for a condition check (-3),
				// which goes to conditionFailed instead.
				if ((returnCodeNotMatch == false && cancelOnError) || (returnCodeNotMatch == false && isEndCommandActualRetries) || (returnCodeNotMatch == false && command == ProcessCommand.AGENT_CONDITIONS)) {
					String failedCommand = currentCommand.getCommand().getCommandString();

					// No command string means some kind of check failure.
					if (failedCommand.length() == 0) {
						int previous = commandArrayCounter - 1;
						if (previous > -1) {
							failedCommand = commandArray[previous].getCommand().getCommandString();
						}
					}

					String reason = null;
					if (command == ProcessCommand.JOB_INIT) {
						reason = "Job terminated due to failure of job setup command: " + failedCommand;
					}
					else if (command == ProcessCommand.AGENT_OUTPUT) {
						reason = "Job terminated due to failure of Agent Output command: " + failedCommand;
					}
					else {
						//check if it was a oracle command that was run..
						if (currentCommand.getCommand().isOracleCommand()) {
							try {
								failedCommand = this.oracleProcessUtility.getStringWithOraclePasswordHidden(failedCommand);
							}
							catch (ResourceUnavailableException rue) {
								logger.error("Error setting terminationReason for Oracle command.", rue);
							}
						}
						reason = "Job terminated due to failure of command " + command + ": " + failedCommand + returnCodeCheckingTerminationReasonAppend.toString();
					}
					if (currentCommand.getCommand().getCommandType() == CommandSetCommand.COMMAND_TYPE_WEB_SERVICE) {
						deleteWebServiceFiles(currentCommand.getCommand().getOid());
					}

					if (command == ProcessCommand.AGENT_CONDITIONS) {
						this.currentNotMetCondition = ej.getJobConditions()[conditionJobSequenceNumber - 1];

						conditionFailed();
					}
					else {
						jp.setCompletionCode('F');
						jp.setFailedAtCommandSequence(command);
						jp.setTerminationReason(reason);
						jp.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_FAILURE);
						state = EXITING;
					}
				}
				else {
					if (command == ProcessCommand.AGENT_CONDITIONS) {
						if (conditionJobSequenceNumber == ej.getJobConditions().length) {
							conditionListCheckIsSucceed = true;
						}
						else {
							// The index without minus 1 is the condition that comes next; one with
							// OR means the set has already passed.
							if ("OR".equals(ej.getJobConditions()[conditionJobSequenceNumber].getConjunction())) {
								// if the next condition has status - OR - this means that
								// the whole condition check set is passed
								conditionListCheckIsSucceed = true;
							}

							if ("OR".equals(ej.getJobConditions()[conditionJobSequenceNumber - 1].getConjunction())) {
								// if the current condition has status - OR - this means that if
								// everything
								// will be OK, we can consider the whole condition check set is
								// passed and
								// no need to check other conditions in the set
								previousConditionChecked = true;
							}
						}
					}

					// Retries happen only on a failed match, while retries remain, and when the
					// command action is not 2.
					int commandRetriestCount = this.currentCommand.getCommand().getRetriesCount();

					//if return code not match, and retries set to > 0 then resend the command.
					if ((returnCodeNotMatch == false) && (this.currentCommandActualRetries < commandRetriestCount) && (this.currentCommand.getCommand().getCommandAction() != 2)) {
						//return code did not match.
						retryCommandSend(commandRetriestCount, this.currentCommand.getCommand().getWaitCount());
						if (currentCommand.getCommand().getCommandAction() == 3 && this.currentCommandActualRetries == commandRetriestCount) {
							isEndCommandActualRetries = true;
						}
					}
					else {
						//return code matched or retries did not happen.
						if (currentCommand != null && currentCommand.getCommand() != null) {
							if (currentCommand.getCommand().getCommandAction() == 3) {
								isEndCommandActualRetries = true;
							}
						}

						if (currentCommand.getCommand().getCommandType() == CommandSetCommand.COMMAND_TYPE_WEB_SERVICE) {
							deleteWebServiceFiles(currentCommand.getCommand().getOid());
						}

						sendNextCommand();
						this.currentCommandActualRetries = 0; // reset value.
					}
				}
				return;
			}

			if (state == WAITING_FOR_PROCESS_OUTPUT) {
				// Follow-up types 10 and 14 finish when the output passes the threshold, not on an
				// exit-code marker.
				if (logCharsRead > logCharsThreshold) {
					sendNextCommand();
				}
			}
		}
	}

	private boolean commandRunsOutsideOfTheProcess(CommandSetCommand command) {
		// SAP and Universal Connector commands
		return command.isSAPCommand() || command.getCommandType() == CommandSetCommand.COMMAND_TYPE_UNIVERSAL_CONNECTOR;
	}

	private void conditionCheckStarting() {
		if (!checkingConditions) {
			checkingConditions = true;
			ConditionCheckLocker.startConditionCheckForJob(ProcessUtil.resolveUser(ej), Long.parseLong(ej.getEventID()));
			logger.debug("Run ID " + ej.getEventID() + " will now check conditions.");
		}
	}

	private void conditionCheckCompleted() {
		if (checkingConditions) {
			checkingConditions = false;
			logger.debug("Completed condition checks for run ID " + ej.getEventID());
			ConditionCheckLocker.endConditionCheckForJob(ProcessUtil.resolveUser(ej), Long.parseLong(ej.getEventID()));
		}
	}

	private void setProcessErrorStatus(int errorStatus) {
		String statusMessage;

		if (errorStatus == COMMAND_NOT_FOUND) {
			jp.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_NOT_FOUND);
			statusMessage = "Command not found.";
		}
		else {
			jp.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_NOT_EXECUTABLE);
			statusMessage = "Command is not an executable.";
		}
		jp.setTerminationReason(statusMessage);
		jp.setCompletionCode('E');
		jp.setFailedAtCommandSequence(currentCommand.getCommandNumber());
	}

	private void conditionFailed() {

		conditionCheckCompleted();

		if (conditionJobSequenceNumber == ej.getJobConditions().length) { //last condition has failed.
			boolean retry = true; // the default behavior for the job is to keep retrying

			JobCondition currentCondition = this.currentNotMetCondition;

			try {
				// Handle the condition failure
				retry = jobConditionController.controlNotMetJobCondition(currentCondition, ej, jobHistory, jp);

				// Check to see if controlNotMetJobCondition triggered a termination (break and exit)
				// request
				if (needToBreakAndExit) {
					state = EXITING;
					return;
				}

				// If the job has been cancelled then it should end
				JobHistory currentHistory = null;
				try {
					// A fresh read from the server shows whether the job was ended by hand or by a
					// monitor action while it waited.
					currentHistory = getJobMarkRunningAM().getJobHistory(jobHistory.getId());
				}
				catch (Exception e) {
					logger.warn("Error getting JobHistory " + ej.getEventID(), e);
				}
				// Only ENDED_MANUALLY and JOB_MONITOR_ACTION stop the job here; other reason codes
				// let the retry logic run.
				if (currentHistory != null && currentHistory.getJobEndedReasonCode() != null) {
					if (currentHistory.getJobEndedReasonCode().equals(JobEndedReasonCode.ENDED_MANUALLY) || currentHistory.getJobEndedReasonCode().equals(
							JobEndedReasonCode.JOB_MONITOR_ACTION)) {
						state = EXITING;
						return;
					}
				}
			}
			catch (SubmitFailedException e) {
				logger.error(e);
			}
			catch (ActionFailedException e) {
				logger.error(e);
			}

			int length = commandArray.length;

			// Check if job has "Until conditions are met retry" option set on
			if (ej.isCondRetry() && retry) {
				// Find the first condition command in the command array
				for (int i = 0; i < length; i++) {
					ProcessCommand command = commandArray[i];

					// The retry restarts at the first condition command, resetting the condition
					// counters and the AND/OR state.
					if (command.getCommandNumber() == ProcessCommand.AGENT_CONDITIONS) {
						conditionJobSequenceNumber = 0;
						currentNotMetCondition = null;
						previousConditionChecked = true;
						currentCommand = command;

						// Send nextCommand already sets current command.
						// If commandArrayCounter isn't set correctly, then the first conditional
						// command will not be retried.
						commandArrayCounter = i;
						sendNextCommand();
						break;
					}
				}
			}

			// "run anyway" option selected. Set status to success and continue with next command.
			if ((ej.getConditionFailStatus() == JobConditionController.RUN_ANYWAY) && (!ej.isCondRetry() || !retry)) {
				conditionListCheckIsSucceed = true;
				sendNextCommand();
			}
			else {
				if (!retry) {
					state = EXITING;
				}
			}
		}
		else {
			// Not the last condition: the failure is kept so a later AND condition fails at once,
			// and the next condition is sent.
			previousConditionChecked = false; // mark that the condition failed in the set and it
												// should be used
			// further in next conditions checks to determine result for both "AND" and "OR" cases
			// we'll continue the condition set check and can use this "general failure state" after
			// all
			sendNextCommand();
		}
	}

	public void bypassConditions() {
		// Mark condition for bypass
		ej.setIgnoreConditions(true);
		// Set state to RUN_ANYWAY
		ej.setConditionFailStatus(JobConditionController.RUN_ANYWAY);

		// set state of success and wake up (if necessary) job
		// that are sleeping because of condition retry
		conditionListCheckIsSucceed = true;
		jobConditionController.wakeUpRetryWaitJobs();
	}

	private void performExitOperations() {
		notifyCancelables();
		// On Windows the Ctrl-C pair is not sent while the job is in a condition or command retry
		// wait; on other platforms it is always sent.
		if ((!jobHistory.getStatusCode().equals(JobStatusCode.CONDITION_RETRY_WAIT) && !isJobInRetryWait)|| !isWindows()) { // can use for UNIX
			stdIn.println((char) 3); // ASCII 3 is a control+c
			stdIn.flush();
			try {
				Thread.sleep(250L);
			}
			catch (InterruptedException ign)
			{}

			stdIn.println((char) 3); // ASCII 3 is a control+c
			stdIn.flush();
			try {
				Thread.sleep(250L);
			}
			catch (InterruptedException ign)
			{}
		}

		state = EXITING;
		needToBreakAndExit = false;
	}

	private void notifyCancelables() {
		List<WinNT.HANDLE> mutexList = new ArrayList<>();

		for (ProcessCommand processCommand : commandArray) {
			CommandSetCommand cc = processCommand.getCommand();
			if (cc != null && cc.getCancelableCommand() != null) {
				String cancelName = cc.getCancelableCommand().getUniqueCommandIndentifier();

				// Creating a named mutex for each cancelable command signals it to cancel; the
				// handles are closed after the wait.
				WinNT.HANDLE phMutex = Kernel32Ext.INSTANCE.CreateMutexW(null, false, cancelName);
				mutexList.add(phMutex);
			}
		}

		// grant CMD processes a chance to process the mutex creation and wait check complete
		// do not wait longer than 4 seconds, no less than 1 second
		int waitMillis = mutexList.size() * 500;
		if (waitMillis < 1000) {
			waitMillis = 1000;
		}
		if (waitMillis > 4000) {
			waitMillis = 4000;
		}

		try {
			Thread.sleep(waitMillis);
		}
		catch (InterruptedException ie) {
			String msg = ie.getMessage();
		}

		// close the mutex, ready for the next check
		for (WinNT.HANDLE phMutex : mutexList) {
			Kernel32.INSTANCE.CloseHandle(phMutex);
		}
	}

	private void retryCommandSend(int commandRetriestCount, int waitInterval) {
		if (this.currentCommandActualRetries < commandRetriestCount) {
			// Marks the retry wait so terminate() can interrupt this sleep and
			// performExitOperations leaves out the Ctrl-C on Windows.
			isJobInRetryWait = true;
			commandRetryThread = Thread.currentThread();
			//wait after command is completed
			try {
				Thread.sleep(50);
			}
			catch (Exception e) {
			}

			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Starting command retry (" + this.currentCommandActualRetries + " of " + commandRetriestCount + ") for command:" + currentCommand.getCommand().getCommandString());
				}

				//wait before command is sent again
				Thread.sleep(waitInterval * 1000);
				this.currentCommandActualRetries++; // increase retries counter.
				// The counter is stepped back one so that sendNextCommand resends the same
				// command.
				this.commandArrayCounter = this.commandArrayCounter - 1; //set the previous command to be current one.
				sendNextCommand(); // resend command

				if (this.currentCommand.getCommand().getCommandAction() != 1 || this.currentCommand.getCommand().getCommandAction() != 2) {
					String newLine = System.getProperty("line.separator");
					this.logWrapper.write("" + newLine + "===================================================" + newLine + "== Starting retry " + this.currentCommandActualRetries + " of " + commandRetriestCount + newLine + "===================================================" + newLine);
				}

			}
			catch (InterruptedException ignr) {
				if (!needToBreakAndExit) {
					this.logWrapper.write("Command Interrupted Exception...");
					logger.error("Error on command retry.", ignr);
				}
			}
		}
	}

	private void sendNextCommand() {
		isJobInRetryWait = false;

		// finish() sets this state, so the next sendNextCommand moves the job to EXITING.
		if (state == WAITING_FOR_FILEPEER_COMPLETION) {
			state = EXITING;
		}

		// Once the command array is used up there are three ways on: a file peer already started
		// (wait on it), no file peer needed (exit), or start one now.
		if (commandArrayCounter >= commandArray.length) {
			if (state >= FILEPEER_STARTING) {
				// Send no more commands.
				return;
			}

			if (whenFilePeerStarted > 0L) {
				if (jp.getFilePeerID() == null) {
					state = FILEPEER_STARTING;
				}
				else {
					state = FILEPEER_CONNECTED;
				}
				return;
			}

			else {
				// All commands have been sent: parse the agent output log and start
				// the file peer if one is needed.

				jp.parseAgentOutputLog(agentOutputPosition);

				if (!filePeerRequired()) {
					state = EXITING;
					return;
				}
				else {
					currentCommand = jp.buildFilePeerCommand();
					whenFilePeerStarted = System.currentTimeMillis();
					state = FILEPEER_STARTING;
				}
			}
		}
		else {
			currentCommand = commandArray[commandArrayCounter];
			commandArrayCounter++;
		}

		if (currentCommand == ProcessCommand.MARKER_INSTANCE) {
			this.finishedJobInitialization = true;
			return;
		}

		// -3 is the command number of condition check commands
		if (currentCommand.getCommandNumber() == ProcessCommand.AGENT_CONDITIONS) {
			conditionJobSequenceNumber++;
			JobCondition condition = ej.getJobConditions()[conditionJobSequenceNumber - 1];

			// For job with condition for which the Ignore conditions has selected, sending first
			// condition command will cause this condition to pass.
			if (ej.isIgnoreConditions() || !ej.isConditional()) {
				// If not conditional, go immediately to the next command.
				return;
			}

			if (conditionListCheckIsSucceed) {
				// there is no need to check other conditions, if result of the conditions list has
				// got (for OR conjunctions)
				return;
			}

			// Based on the conjunction result (for AND), there is no need to check other conditions
			if ("AND".equals(condition.getConjunction())) {
				// With AND after a failed condition the set cannot pass, so the condition is
				// failed without running its command.
				if (!previousConditionChecked) {
					conditionFailed();
					return;
				}
			}

			// Check if job state is not CONDITION_CHECK and change job to this state
			if (!jobHistory.getStatusCode().equals(JobStatusCode.CONDITION_CHECK)) {
				jobHistory.setStatusCode(JobStatusCode.CONDITION_CHECK);
				getJobMarkRunningAM().updateJobStatus(jobHistory.getId(), JobStatusCode.CONDITION_CHECK);
			}
			conditionCheckStarting();
		}

		CommandSetCommand cmd = currentCommand.getCommand();
		String commandString = cmd.getCommandString();
		String newlineToken = "{cshnewline}";
		if (jp.getPlatform().isCSHShell(jp.getSubShell())) {
			// For csh the token becomes a backslash plus newline, and such commands are never
			// split by length.
			String commandStringToDisplay = commandString.replaceAll("\\Q" + newlineToken + "\\E", "\\\\\n");
			commandString = commandStringToDisplay;
		}
		else {
			// Divide command if too long and we must divide...
			if (divideLongCommands && commandString.length() >= MAX_COMMAND_LENGTH) {
				commandString = divideLongCommand(commandString);
			}
		}

		String followup = null;
		int followupType = currentCommand.getFollowupAction();

		//don't mark job if conditions is successful and the job is waiting for the retry
		if (conditionListCheckIsSucceed && (jobHistory.getStatusCode().equals(JobStatusCode.CONDITION_CHECK) || jobHistory.getStatusCode().equals(
				JobStatusCode.CONDITION_RETRY_WAIT))) {
			conditionCheckCompleted();

			updateToRunning();

		}

		// If Status Code is not CONDITION_CHECK or CONDITION_RETRY_WAIT for normal commands in the job,
		// change status code
		if (!(jobHistory.getStatusCode().equals(JobStatusCode.CONDITION_CHECK)) && !(jobHistory.getStatusCode().equals(
				JobStatusCode.CONDITION_RETRY_WAIT)) && currentCommand.getCommandNumber() != ProcessCommand.JOB_INIT && !(jobHistory.getStatusCode().equals(
						JobStatusCode.RUNNING))) {
			updateToRunning();
		}

		//Create a 'follow-up' string for the singular forms some of the commands can take.
		if (followupType == ProcessCommand.ECHO_COMPLETION) {
			cmdidDate.setTime(System.currentTimeMillis());
			// Each command gets its own marker stamped to the millisecond, so a completion line
			// left over from an earlier command never matches the split in parseLastCompletion.
			this.exitCodeMarker = COMMAND_COMPLETION_MARKER + CMDID_FORMATTER.format(cmdidDate) + ": ";
			followup = jp.getPlatform().getExitCodeCommand(jp.getSubShell()).replace("{0}", exitCodeMarker);
			this.importantCriteria = COMMAND_COMPLETION_MARKER;
			state = WAITING_FOR_COMMAND_COMPLETION;
		}
		else if (followupType == ProcessCommand.WAIT_FOR_LOG_FILE_GROWTH) {
			state = WAITING_FOR_PROCESS_OUTPUT;
		}

		// Write out any pending process output.
		try {
			readOutput();
		}
		catch (Exception ex) {}

		// The threshold is how many chars must be read before the command counts as sent and
		// echoed. Example: a 10-char command with a 2-char separator gives read + 12 + 1;
		// follow-up type 14 adds 4 more.
		this.logCharsThreshold = this.logCharsRead;
		if (followupType == ProcessCommand.WAIT_FOR_LOG_FILE_GROWTH_PLUS_4) {
			state = WAITING_FOR_PROCESS_OUTPUT;
			this.logCharsThreshold += 4;
		}

		if (!currentCommand.isInputHidden()) {
			int lineLen = commandString.length() + LINE_SEPARATOR.length();
			logCharsThreshold += lineLen;
		}
		else {
			int lineLen = LINE_SEPARATOR.length();
			logCharsThreshold += lineLen;
			// On Mac OS, sleep for two seconds to give the operating system a chance
			// to process the data sent into stdin.
			if (System.getProperty("os.name").startsWith("Mac OS")) {
				try {
					Thread.sleep(2000L);
				}
				catch (InterruptedException e) {}
			}
		}

		// One extra char, so the threshold is only passed once something beyond the echoed command
		// itself has arrived.
		logCharsThreshold += 1;

		// Only use the standard input the command does not run outside of the process. Otherwise
		// just send an empty line.
		if (!commandRunsOutsideOfTheProcess(cmd)) {
			logStandardIn(commandString);
			stdIn.println(commandString);
		}
		else {
			stdIn.println("");
		}
		
		if (cmd.isOracleCommand()) {
			this.runningOracleCommand = true;
			this.oracleProcessUtility = new OracleProcessUtility(this.currentCommand.getCommand());
		}
		else {
			this.runningOracleCommand = false;
		}

		if (currentCommand.getFlushBeforeFollowup()) {
			stdIn.flush();
			try {
				readOutput();
			}
			catch (Exception ign) {}
		}

		if (followup != null) {
			// Optionally wait the configured delay before sending the follow-up line.
			if (followupDelay > 0 && this.finishedJobInitialization) {
				try {
					stdIn.flush();
					Thread.sleep(followupDelay * 1000);
					readOutput();
				}
				catch (Exception ign) {}
			}

			logStandardIn(followup);
			stdIn.println(followup);

		}

		stdIn.flush();

		// Run SAP Command Here instead of standardInput
		if (cmd.isSAPCommand()) {
			runningSAPCommand = true;
			boolean isWindows = System.getProperty("os.name").startsWith("Windows");
			runSAPCommand(cmd, isWindows);
			runningSAPCommand = false;
			state = WAITING_FOR_COMMAND_COMPLETION;
		}

		// Run Universal Connector command.
		if (cmd.getCommandType() == CommandSetCommand.COMMAND_TYPE_UNIVERSAL_CONNECTOR) {
			runUniversalConnectorCommand(cmd.getUniversalConnectorCommand());

			// note: No follow up for universal connector commands, so run and wait for completion.
			state = WAITING_FOR_COMMAND_COMPLETION;
		}

		// These flags hold only for the command just sent; doSomething clears cancelOnError when
		// the command action is not 1.
		this.cancelOnError = true; //reset flag.
		this.isEndCommandActualRetries = false; // reset flag.
	}

	private String divideLongCommand(String comm) {
		StringBuilder savedCommand = new StringBuilder(comm);
		int currentPlace = MAX_COMMAND_LENGTH;

		// A "\" plus newline goes in about every 250 chars. The break is moved in front of a run
		// of at most 5 backslashes so an escape is not split; with more than 5 it goes at the
		// limit.
		while (currentPlace < savedCommand.length()) {
			String fullSubStr;
			fullSubStr = savedCommand.substring(currentPlace - 1, currentPlace);
			if (fullSubStr.equals("\\")) {
				// Going to put the newline in front of the last few actual backslashes.
				int backIndent = 0;
				int maxBackIndent = 5;
				boolean needToAdvCurrentPlace = true;
				for (backIndent = 0; backIndent < maxBackIndent; backIndent++) {
					int position = currentPlace - (backIndent + 1);
					fullSubStr = savedCommand.substring(position, position + 1);
					if (!fullSubStr.equals("\\")) {
						savedCommand.insert(position + 1, "\\\n");
						// 2 for length of escape and newline.
						currentPlace = position + 2 + MAX_COMMAND_LENGTH;
						needToAdvCurrentPlace = false;
						break;
					}
				}
				if (needToAdvCurrentPlace) {
					// Too many back-slashes, so just put the newline at currentPlace.
					savedCommand.insert(currentPlace, "\\\n");
					// 2 for length of escape and newline.
					currentPlace = currentPlace + MAX_COMMAND_LENGTH + 2;
				}
			}
			else {
				savedCommand.insert(currentPlace, "\\\n");
				// 2 for length of escape and newline.
				currentPlace = currentPlace + MAX_COMMAND_LENGTH + 2;
			}
		} // while

		return savedCommand.toString();
	}

	private void logStandardIn(String command) {
	}

	private void runSAPCommand(CommandSetCommand command, boolean isWindows) {
		sapCommandHelperAM = (SAPCommandHelperAM) ManagerRegistry.getManagerStartsWith(
				ProductIID.DIRECT_CONNECT, "ENTERPRISE.SAPCommandHelperAM");

		SAPExecutable sapExecutable = command.getSAPExecutable();
		sapExecutable.setSkybotEventID(jobHistory.getId());
		sapExecutable.setAgentNameAndPort(ej.getAgent().getName() + ":" + ej.getAgent().getPort());

		String commandString = "SAP Command: " + sapExecutable.getCommandString();
		logWrapper.write(commandString);

		if (!isWindows)
			logWrapper.write("\r\n");
		this.getCommandOutput().append(commandString);
		this.getCommandOutput().append("\r\n");

		// Generate a marker to get the SAP exit value...
		cmdidDate.setTime(System.currentTimeMillis());
		this.exitCodeMarker = COMMAND_COMPLETION_MARKER + CMDID_FORMATTER.format(cmdidDate) + ": ";
		// Create the follow-up string for getting the SAP exit value...
		Platform platform = jp.getPlatform();
		String followup = platform.getExitCodeCommand(jp.getSubShell()).replace("{0}", exitCodeMarker);

		logWrapper.write(followup);

		if (!isWindows)
			logWrapper.write("\r\n");
		this.getCommandOutput().append(followup);
		this.getCommandOutput().append("\r\n");

		if (!(jobHistory.getStatusCode().equals(JobStatusCode.RUNNING))) {
			updateToRunning();
		}

		// Run SAP Command
		sapCommandResults = sapCommandHelperAM.runSAPCommand(sapExecutable, this.logWrapper.getPw());

		if (sapCommandResults.isSuccessful()) {
			if (sapCommandResults.isReleasingInterceptedJobs()) {
				if (sapCommandResults.isMultipleInterceptedJobs()) {
					jp.addStartedSAPInterceptedJobIDs(sapCommandResults.getStartedInterceptedJobIDs());
				}
				else {
					logger.debug("Command: " + command.getOid() + " started SAP Job " + sapExecutable.getSapCommand().getSAPCommandName() + " on the SAP system.");
					jp.addStartedSAPInterceptedJobID(sapCommandResults.getStartedInterceptedJobIDs().get(0));
				}
			}
		}

		for (String resultString : sapCommandResults.getLineByLineAccount()) {
			logWrapper.write(resultString);

			if (!isWindows)
				logWrapper.write("\r\n");
			this.getCommandOutput().append(resultString);
			this.getCommandOutput().append("\r\n");
		}

		String exitCodeCommand = platform.getExitCodeCommand(jp.getSubShell()).replace("{0}", exitCodeMarker);
		String sapExitCode = String.valueOf(sapCommandResults.getExitCode().getReturnCode());

		// The exit-code command was never run in a shell, so the SAP code is put in its place to
		// mimic what a shell would print.
		if (isWindows()) {
			String resolvedExitCodeCommand = exitCodeCommand.replace("%Errorlevel%", sapExitCode);
			logWrapper.write(resolvedExitCodeCommand);
			this.getCommandOutput().append(resolvedExitCodeCommand);
			this.getCommandOutput().append("\r\n");
		}
		else {
			String resolvedExitCodeCommand = exitCodeCommand.replace("$?", sapExitCode);
			logWrapper.write(resolvedExitCodeCommand);
			logWrapper.write("\r\n");

			this.getCommandOutput().append(resolvedExitCodeCommand);
			this.getCommandOutput().append("\r\n");
		}

	}

	private void runUniversalConnectorCommand(UniversalConnectorCommand ucc) {

		try {
			ValidationHelper.checkForNull("Universal Connector Command", ucc);

			Map<String, String> parms = ucc.getAgentParms();
			Map<String, Object> ucParms = ucc.getUcParms();

			String qualifiedUrl = parms.get("server-url");
			String uniqueId = parms.get("interface-id");
			String interfaceName = parms.get("interface-name");
			String templateUuid = parms.get("template-uuid");
			String templateName = parms.get("template-name");
			long connectorID = Long.parseLong(uniqueId);
			String user = parms.get("username");
			String password = parms.get("encrypted-password");
			String salt = parms.get("password-salt");
			boolean retrieveLog = Boolean.valueOf(parms.get("retrieve_log"));

			String clearPassword = clear(password, salt);

			// isTerminateCommand and waitLock let terminate() wake up and stop this call while it
			// waits.
			universalConnectorCommandExitCode = UCExecutor.execute(qualifiedUrl, connectorID, interfaceName, templateUuid, templateName, ucParms, requestorInfo(),
					logWrapper, LINE_SEPARATOR, isTerminateCommand, waitLock, user, clearPassword, retrieveLog);
		}
		catch (Exception e) {
			// Any failure, a missing or non-numeric interface-id among them, counts as exit code
			// 1.
			universalConnectorCommandExitCode = 1;
			logWrapper.write(MessageUtil.formatMsg("Command failure: {0}", new Object[] { e.getMessage() }));
		}
	}

	private Map<String, String> requestorInfo() {
		Map<String, String> info = new HashMap<String, String>();

		info.put("agent-name", ej.getJobHistory().getAgentName());
		info.put("job-name", ej.getJobHistory().getJobName());
		info.put("job-run-id", Long.toString(ej.getJobHistory().getId()));

		return info;
	}

	private String clear(String password, String salt) {
		try {
			// All matches of the salt, read as a regex, are removed from the result; on any error
			// the stored value is returned as is.
			return UnacodeMash.unMash(password).replaceAll(salt, "");
		}
		catch (Exception e) {
			return password;
		}
	}

	private StringBuffer getCommandOutput() {
		if (this.commandOutput == null) {
			this.commandOutput = new StringBuffer();
		}
		return this.commandOutput;
	}

	private int parseLastCompletion() {
		String line = this.lastImportantLine;
		int exitCode = NO_COMPLETION;

		if (line == null || line.indexOf(COMMAND_COMPLETION_MARKER) == -1) {
			// Still waiting for the completion number...
			return NO_COMPLETION;
		}

		// Any "echo" in the line, in any case, is taken as the shell echoing the follow-up command
		// rather than its result, so the line is ignored even if it holds the marker.
		if (line.toLowerCase().indexOf("echo") > -1) {
			// Unix and OS/400 echo the command, in which case we do not want to parse for the echoed
			// command.
			// Instead of parsing, just turn around and wait for the next important line.
			return NO_COMPLETION;
		}

		// The marker is a regex pattern here, but it holds only letters, digits, dots, underscore,
		// colon and a space, so it splits literally. Exactly two parts are needed; anything after
		// the marker that is not an integer becomes UNPARSABLE_COMPLETION, and no split leaves
		// NO_COMPLETION.
		String[] codeRead = line.split(exitCodeMarker);

		if (codeRead.length == 2) {
			exitCode = NO_COMPLETION;
			try {
				exitCode = Integer.parseInt(codeRead[1]);
			}
			catch (NumberFormatException nfe) {
				exitCode = UNPARSABLE_COMPLETION;
			}
		}

		return exitCode;
	}

	/**
	 * Determines if a file peer is needed.
	 */
	private boolean filePeerRequired() {
		Map agentOutputFileMap = jp.getAgentOutputFileMap();
		if (agentOutputFileMap.size() == 0) {
			return false;
		}
		if (!jp.isConnectedToServer()) {
			return false;
		}

		List fullPaths = new ArrayList();
		for (Iterator iter = agentOutputFileMap.values().iterator(); iter.hasNext();) {
			List l = (List) iter.next();
			// Once more than 100 paths are gathered, a file peer is used without checking whether
			// each file can be read.
			if (fullPaths.size() > 100) {
				return true;
			}
			fullPaths.addAll(l);
		}

		String authPath;
		for (Iterator iter2 = fullPaths.iterator(); iter2.hasNext();) {
			authPath = (String) iter2.next();
			File f = new File(authPath);
			// One unreadable output file is enough to need the file peer.
			if (!f.canRead()) {
				return true;
			}
		}
		return false;
	}

	private void updateToRunning() {
		jobHistory.setStatusCode(JobStatusCode.RUNNING);

		try {
			getJobMarkRunningAM().markJobAsRunning(ej);
		}
		catch (Exception e) {
			String errorMessage = "Error While marking job as Running with ID " + ej.getEventID();
			logger.info(errorMessage, e);
		}
	}

	private JobMarkRunningAM getJobMarkRunningAM() {
		if (jobMarkRunningAM == null)
			jobMarkRunningAM = (JobMarkRunningAM) ManagerRegistry.getManagerStartsWith(ej.getServerPeerID(), "ENTERPRISE.JobMarkRunningAM");

		return jobMarkRunningAM;
	}

	private void invalidPathHandler(String condData) {
		String errMsg = "Invalid path '" + condData + "' specified for the condition.";
		logWrapper.write(errMsg);
		jp.setCompletionCode('E');
		jp.setFailedAtCommandSequence(currentCommand.getCommandNumber());
		jp.setTerminationReason(errMsg);
		jp.setJobEndedReasonCode(JobEndedReasonCode.AGENT_INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION);

		// write Schedule Log
		writeScheduleLog(condData);
	}

	private void writeScheduleLog(String condData) {
		// recording schedule log
		ScheduleLogDM slDM = (ScheduleLogDM) ManagerRegistry.getManagerStartsWith(ej.getServerPeerID(), "ENTERPRISE.ScheduleLogDM");
		String[] msgArray = new String[] { jobHistory.getJobName(), condData };
		ScheduleLogEntry sle = RosettaMsg.INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION_1.newLogEntry(msgArray);
		sle.setAgentID(jobHistory.getAgentID());
		sle.setJobID(jobHistory.getJobID());
		sle.setJobHistoryID(jobHistory.getId());

		try {
			slDM.save(sle);
		}
		catch (Throwable t) {
			logger.error("Error writing schedule log entry: " + sle.toString(), t);
		}
		// A second entry with the job, run ID, agent and time stamp
		String formattedDate = ScheduleLogger.formatTimeStamp(System.currentTimeMillis());
		msgArray = new String[] { jobHistory.getJobName(), jobHistory.getId() + "", jobHistory.getAgentName(), formattedDate };
		sle = RosettaMsg.INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION_2.newLogEntry(msgArray);
		sle.setAgentID(jobHistory.getAgentID());
		sle.setJobID(jobHistory.getJobID());
		sle.setJobHistoryID(jobHistory.getId());
		try {
			slDM.save(sle);
		}
		catch (Throwable t) {
			logger.error("Error writing schedule log entry: " + sle.toString(), t);
		}
	}

	public void updateSAPXMIAuditLevel(long skyEventID, SAPXMIAuditLevel xmiAuditLevel) {
		if (runningSAPCommand) {
			// User has requested to change the XMI log level for THIS command only
			sapCommandHelperAM.xmiAuditLevelChange(skyEventID, xmiAuditLevel);
		}
	}

	private String getCommandPureOutput(String commandOutputAllLines) {
		//remove first line out.
		String commandOutputLessFirstLine = commandOutputAllLines.substring(commandOutputAllLines.indexOf("\n") + 1);

		if (this.exitCodeMarker == null || this.exitCodeMarker.equals(""))
			return commandOutputLessFirstLine;

		StringBuffer resultsBuffer = new StringBuffer();
		String[] commandOutputLines = commandOutputLessFirstLine.split("\n"); //regex expression is ok here.
		boolean commandOutputLine = false;

		if (this.isWindows()) {
			for (int i = 0; i < commandOutputLines.length; i++) {
				// On Windows the output is the text between the first and second lines that hold
				// the marker.
				if (commandOutputLines[i].contains(this.exitCodeMarker)) { //look for the echo'ed COMMAND_COMPLETED_MARKER
					if (commandOutputLine == true)
						break; // this is the end of command output. break out the loop

					commandOutputLine = true;
					continue; // ignore this pure command completion log
				}

				if (commandOutputLine) {
					resultsBuffer.append(commandOutputLines[i]);
					resultsBuffer.append("\n");
				}
			}
		}
		else { // Unix
			for (int i = 0; i < commandOutputLines.length; i++) {
				if (commandOutputLines[i].contains(this.exitCodeMarker)) { //look for the echo'ed COMMAND_COMPLETED_MARKER
					// On Unix a marker line holding "$" is the echoed exit command and is skipped;
					// a marker line without "$" ends the output.
					if (!commandOutputLines[i].contains("$")) //if it has $ in the output, then it is not what we are looking for.
						break;
				}
				else {
					resultsBuffer.append(commandOutputLines[i]);
					resultsBuffer.append("\n");
				}
			}
		}

		return resultsBuffer.toString();
	}

	public HashMap<Long, String> getDeletedFileArray() {
		return deletedFileArray;
	}

	public void setDeletedFileArray(HashMap<Long, String> deletedFileArray) {
		this.deletedFileArray = deletedFileArray;
	}

	private void deleteAllWebServiceFiles() {
		if (deletedFileArray.size() == 0)
			return;

		for (String filePath : deletedFileArray.values()) {
			File fileToDelete = new File(filePath);

			if (fileToDelete.delete()) {
				String outMessage = "Serialized Web Service Request file was deleted: " + fileToDelete.getAbsolutePath();
				logWrapper.write(outMessage);
				this.getCommandOutput().append(outMessage);
			}
		}

	}

	private void deleteWebServiceFiles(Long oid) {

		if (this.deletedFileArray.size() == 0)
			return;

		logWrapper.write("");
		// If the OID has no entry, the File constructor throws on the null path.
		String xmlFilePath = deletedFileArray.get(oid);
		File fileToDelete = new File(xmlFilePath);

		if (fileToDelete.delete()) {
			String outMessage = "Serialized Web Service Request file was deleted: " + fileToDelete.getAbsolutePath();
			deletedFileArray.remove(oid);

			logWrapper.write(outMessage);
			this.getCommandOutput().append(outMessage);
		}
		else {
			String outMessage = "WARNING: Serialized Web Service Request file was NOT deleted: " + fileToDelete.getAbsolutePath();

			logWrapper.write(outMessage);
			this.getCommandOutput().append(outMessage);
		}

		logWrapper.write("");
	}

}
