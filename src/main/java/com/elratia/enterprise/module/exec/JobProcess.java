/*
 * Launches one agent job run and tracks it until completion. The constructor first resolves the
 * environment and writes a header to a per-run log file. It then starts a shell through the
 * Windows launcher or a ProcessBuilder and builds the ordered ProcessCommand list that the
 * ProcessMonitor works through: setup commands, job-condition checks, the job's own commands (with
 * BIF commands interpreted), then fileread commands for output distributions. The monitor thread
 * starts only after the shell produces output. Later callbacks parse the log for output-file
 * markers, record the file peer, settle the completion code and send the completion, sharing
 * completionCode, subShell and the prefix and file maps.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.AgentCopyFileDefinition;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.busobj.FileTransfer;
import com.elratia.enterprise.core.busobj.FileTransferSystem;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionType;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobLogHeader;
import com.elratia.enterprise.core.busobj.OutputDistribution;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskRequestComposite;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudServer;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter;
import com.elratia.enterprise.core.busobj.oracle.OracleCommand;
import com.elratia.enterprise.core.busobj.oracle.OracleConcurrentRequest;
import com.elratia.enterprise.core.busobj.oracle.OracleExecutable;
import com.elratia.enterprise.core.busobj.oracle.OracleParameter;
import com.elratia.enterprise.core.busobj.oracle.OracleSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.cmdlineobj.InfaCloudParamMarker;
import com.elratia.enterprise.core.cmdlineobj.InfaCmdParamMarker;
import com.elratia.enterprise.core.dm.FilePeerControlAM;
import com.elratia.enterprise.core.dm.OutputDistributionDM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.util.FileHandler;
import com.elratia.enterprise.core.util.UnacodeMash;
import com.elratia.enterprise.core.webservices.WebServiceRequestComposite;
import com.elratia.enterprise.module.windows.WindowsProcessLauncher;
import com.elratia.enterprise.peer.AgentControl;
import com.elratia.enterprise.peer.DefaultConfigPath;
import com.elratia.enterprise.peer.preconditions.JobConditionsComparator;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * The transient fields hold live runtime objects (platform, manager, process, monitor, log writer,
 * prefix map), which Java serialization leaves out. Result fields such as the completion code, the
 * output file map, the file peer ID and the SAP job IDs are not transient.
 */
class JobProcess extends EnterpriseVersionedObject {
   /**
    * One-character outcomes stored in completionCode. Both constructors set a blank ' ', meaning
    * no outcome yet. filePeerConnected and parseAgentOutputLog test for that blank before changing
    * anything.
    */
   public static final char COMPLETION_CODE_FAIL = 'F';
   public static final char COMPLETION_CODE_CANCELED = 'A';
   public static final char COMPLETION_CODE_SUCCESS = 'C';
   public static final char COMPLETION_CODE_ERROR = 'E';

   public static final String SINGLE_QUOTE = "'";
   /**
    * Java literal for the two characters backslash and double quote, the same text the
    * concurrent-request builder uses as its Windows quotation.
    */
   public static final String ESCAPED_DOUBLE_QUOTE = "\\\"";

   private static final long serialVersionUID = 7675462027973247618L;

   /**
    * Key looked up in envMap by isProcessLogin. A value of "true" in any letter case turns on
    * process-login mode for the shell and swap-user commands and skips the TERM settings.
    */
   public final static String PROCESS_LOGIN_KEY = "__PROCESS_LOGIN";

   private static final Logger logger = Logger.getLogger(JobProcess.class);

   // Compared against System.getProperty("os.name")
   public final static String WIN_2003_OS = "Windows 2003";
   public final static String WIN_XP_OS = "Windows XP";
   private static final String AUTOMATE_SCRIPT_FILE = "automatetaskrunner";
   private static final String AUTOMATE_BPA_SCRIPT_FILE = "automatebpacommandrunner";

   /**
    * Return-code definition shared by the setup-style commands built here: init commands, PID
    * echoes, fileread, file peer and condition peer commands. The static block gives it the single
    * action code "0" and marks its list as a success-type list.
    */
   private static final AgentReturnCode JOB_SETUP_RETURN_CODE = new AgentReturnCode();

   static {
      JOB_SETUP_RETURN_CODE.addActionCode("0");
      JOB_SETUP_RETURN_CODE.setSuccessTypeList(true);
   }

   private File outLogFile;

   /**
    * The job being run. Every builder reads its schedule job, history, agent or conditions, so it
    * must be set before initLogFile and startProcess run.
    */
   private ExecutableJob ej;

   /**
    * Copied from ej's agent start time, not taken when the process starts. It bounds the
    * two-minute output wait, forms part of the Windows launcher ID and is passed to the file peer
    * and the condition peer AM ID.
    */
   private long whenStarted;

   private String terminationData;

   private char completionCode;
   private JobEndedReasonCode jobEndedReasonCode;
   private String terminationReason;
   /**
    * Stays -1 until setFailedAtCommandSequence records the sequence of the command that failed.
    */
   private int failedAtCommandSequence = -1;
   private boolean wasTerminatedByServer;
   /**
    * Maps an output-distribution OID to the file paths found after its prefix in the job log.
    * saveToMap fills it, and parseAgentOutputLog clears all of it when a distribution check fails.
    */
   private Map<Long, List<String>> agentOutputFileMap;
   /**
    * Set only when a file peer connects to a run that has not failed. terminate and finishJob use
    * it to disconnect from that peer or tell it the run is finished.
    */
   private PeerID filePeerID;
   private ArrayList<Long> startedSAPInterceptedJobIDs = new ArrayList<Long>();

   private transient Platform platform;
   private transient JobExecDMImpl mgr;
   private transient Process process;
   private transient ProcessMonitor processMonitor;
   private transient LogFileWrapper logFileWrapper;
   /**
    * Maps an OID to the "_@_PREFIX_@_<oid>_" marker given to that distribution's fileread command.
    * buildAgentOutputCommands writes it and parseAgentOutputLog searches the log for each value.
    */
   private transient Map<Long, String> agentOutputPrefixMap;
   /**
    * Becomes true only after mgr.sendCompletionForProcess returns without throwing, so a failed
    * send leaves it false.
    */
   private boolean sentCompletion;
   /**
    * Holds one copy definition per output distribution, added while commands are built. Each
    * definition is also attached to its own fileread ProcessCommand.
    */
   private List<AgentCopyFileDefinition> agentCopyFileDefinitions;
   private OutputDistribution[] outputDistributionArray;
   /**
    * Maps a command OID to the request XML path written for web-service and automation commands.
    * It is filled during buildCommands and then handed to the ProcessMonitor.
    */
   private HashMap<Long, String> deletedFileArray = new HashMap<Long, String>();
   /**
    * The job's shell, set in buildInitCommands once its start command is queued, and null when
    * none is configured. Environment commands, BIF interpretation, file-transfer variable
    * commands, remark commands and the csh checks all read it afterwards, so they depend on the
    * init commands being built first.
    */
   private String subShell = null;
   /**
    * The resolved job environment. Only the three-argument constructor fills it; isProcessLogin
    * and the environment commands read it.
    */
   private Map<String, String> envMap;
   @Deprecated
   public JobProcess() {
      completionCode = ' ';
      agentOutputPrefixMap = new HashMap<Long, String>();
      agentOutputFileMap = new HashMap<Long, List<String>>();
      agentCopyFileDefinitions = new ArrayList<AgentCopyFileDefinition>();
   }

   JobProcess(ExecutableJob ej, Platform platform, JobExecDMImpl mgr) throws SubmitFailedException {
      this.ej = ej;
      // The run's start time comes from the job's agent start time, so the output-wait budget in
      // startProcess counts from that moment.
      this.whenStarted = ej.getAgentStartedTime();
      this.platform = platform;
      this.mgr = mgr;

      completionCode = ' ';
      agentOutputPrefixMap = new HashMap<Long, String>();
      agentOutputFileMap = new HashMap<Long, List<String>>();
      agentCopyFileDefinitions = new ArrayList<AgentCopyFileDefinition>();
      // Resolved before the log file and the process, because isProcessLogin and the environment
      // commands built inside startProcess read envMap.
      envMap = ProcessUtil.resolveEnvironment(ej);

      // The log must exist before startProcess, since every failure path in it writes a reason to
      // the log. A SubmitFailedException from either step means the caller never gets an object.
      this.initLogFile();
      this.startProcess();
   }

   public ExecutableJob getExecutableJob() {
      return this.ej;
   }

   public long getWhenStarted() {
      return this.whenStarted;
   }

   public boolean wasTerminatedByServer() {
      return this.wasTerminatedByServer;
   }

   public String getTerminationReason() {
      return this.terminationReason;
   }

   public void setTerminationReason(String reason) {
      this.terminationReason = reason;
   }

   public char getCompletionCode() {
      return this.completionCode;
   }

   void setCompletionCode(char completionCode) {
      this.completionCode = completionCode;
   }

   public void setJobEndedReasonCode(JobEndedReasonCode jobEndedReasonCode) {
      this.jobEndedReasonCode = jobEndedReasonCode;
   }

   public JobEndedReasonCode getJobEndedReasonCode() {
      return this.jobEndedReasonCode;
   }

   public File getOutputLogFile() {
      return this.outLogFile;
   }

   public Map<Long, String> getAgentOutputPrefixMap() {
      return this.agentOutputPrefixMap;
   }

   Map<Long, List<String>> getAgentOutputFileMap() {
      return this.agentOutputFileMap;
   }

   public Process getProcess() {
      return this.process;
   }

   Platform getPlatform() {
      return this.platform;
   }

   LogFileWrapper getLogFileWrapper() {
      return this.logFileWrapper;
   }

   /**
    * Initialize the local job log file.
    * 
    * @throws SubmitFailedException
    */
   private void initLogFile() throws SubmitFailedException {
      // The log goes in joblogtmp, relative to the working directory, or under the default config
      // path on Windows. It is named agent_job_event.log, for example
      // joblogtmp/AGT1_BACKUP_1001.log.
      String agentName = this.ej.getAgent().getName();
      String logDirName = "joblogtmp";
      if (AgentControl.isWindows()) {
         logDirName = DefaultConfigPath.getDefaultPath() + File.separator + logDirName;
      }

      this.outLogFile = new File(logDirName + "/" + agentName + "_" +
                                 this.ej.getJobHistory().getJobName() + "_" + this.ej.getEventID() + ".log");

      // A file left by a run with the same agent, job name and event ID is removed first. If it
      // cannot be deleted, the launch is refused before any header is written.
      if (this.outLogFile.exists()) {
         boolean b = this.outLogFile.delete();
         if (!b) {
            throw new SubmitFailedException("Unable to delete existing log file " + this.outLogFile.getAbsolutePath());
         }
      }

      // Create and write the header to this jobs file
      JobLogHeader header = this.createJobLogHeader();

      // The header is the first content of the log. startProcess and the failure paths write their
      // lines after it through the same wrapper.
      this.logFileWrapper = new LogFileWrapper(this.outLogFile);
      this.logFileWrapper.write(header.toStringArray());
   }

   /**
    * The environment name shows as "<private>" when the job has no shared agent environment. The
    * user is the agent JVM's user.name, and the server label comes from serverName.
    */
   private JobLogHeader createJobLogHeader() {
      ValidationHelper.checkForNull("Executable Job", this.ej);

      AgentEnvironment sharedEnv = this.ej.getSharedAgentEnvironment();
      String envName = "<private>";
      if (sharedEnv != null) {
         envName = sharedEnv.getName();
      }

      JobLogHeader header = new JobLogHeader(this.ej.getAgentStartedTime(),
                                             this.ej.getJobHistory().getJobName(),
                                             this.ej.getScheduleJob().getSkybotJobNumber(),
                                             this.ej.getScheduleJob().getDescription(),
                                             this.ej.getJobHistory().getJobParameters(),
                                             this.ej.getEventID(),
                                             envName,
                                             this.ej.getAgent().getName(),
                                             System.getProperty("user.name"),
                                             this.ej.getAgent().getOperatingSystem(),
                                             this.ej.getAgent().getVersion(),
                                             serverName(this.ej.getServerPeerID()));

      return header;
   }

   /**
    * Starts the shell, builds and validates its commands, waits for the first output, and only
    * then starts the monitor thread. Each failure before the monitor starts ends in a
    * SubmitFailedException, and most of them first write the reason to the job log and close it.
    */
   private void startProcess() throws SubmitFailedException {

      try {
         // The catch-all means a problem reading job details for this debug line cannot stop the
         // launch.
         if (logger.isDebugEnabled()) {
            String jobName = this.ej.getScheduleJob().getSkybotJobName();
            String eventID = this.ej.getEventID();
            logger.debug("JobProcess is starting a process for job named " + jobName + " with event id " + eventID +
                         ".");
         }
      } catch (Throwable t) {
         logger.debug("Error logging JobProcess started message.", t);
      }

      int runType = ProcessUtil.resolveRunType(ej);

      // User: Specified user ID
      // OR
      // Current Agent user ID
      String user = ProcessUtil.resolveUser(ej);
      // Run types 2 and 4 need a named user and fail with a logged message when it is missing or
      // empty. Any other run type replaces the user with the fixed marker "-=-" before the shell
      // command is built.
      if (runType == 2 || runType == 4) {
         if (user == null || user.length() == 0) {
            String msg = "No user specified in job setup.";
            writeFailureAndClose(msg);
            throw new SubmitFailedException(msg);
         }

         // If we've been started as root and we're trying to run as root, we
         // want to make
         // sure we also have a password so we don't just swap to root when
         // this is unintended.
         if (this.platform instanceof UNIXPlatform && "root".equals(System.getProperty("user.name")) &&
             "root".equals(user) && runType == 2) {
            // Refused only when all four conditions hold: UNIX platform, the agent JVM runs as
            // root, the job user is root, and the run type is 2.
            String msg = new StringBuilder().append("Unable to authenticate password for job user '").append(user)
                                            .append("'.  ").append("You may not run a agent job as 'root' ")
                                            .append("when the agent itself has been started as 'root'.").toString();
            writeFailureAndClose(msg);
            throw new SubmitFailedException(msg);
         }
      } else {
         user = "-=-";
      }

      String[] command = null;

      try {
         // The shell command depends on run type, user and process-login mode. Any exception is
         // wrapped, and no message is written to the job log on this path.
         command = this.platform.getProcessShellCommand(runType, user, this.isProcessLogin());
      } catch (Exception e) {
         throw new SubmitFailedException("Unable to build the command to start the agent-job", e);
      }

      String commandStr = ProcessUtil.toString(command);

      if (this.platform instanceof WindowsPlatform) { // Windows
         String userName = user;
         String domain = "";
         // split takes a regex, so the literal matches one backslash. "DOM\batch" gives domain DOM
         // and user batch; a user without a backslash keeps the empty domain and the whole name.
         String[] needDomain = user.split("\\\\");

         // We have a domain and a user name ... remember who will be
         // running the program
         if (needDomain.length > 1) {
            domain = needDomain[0];
            userName = needDomain[1];
         }

         // Quote the user name for the launcher
         String userNameWithQuotes = this.platform.quoteString(userName);
         String startedAtStr = Long.toString(this.whenStarted);

         this.logFileWrapper.write("Starting process with command: " + WindowsProcessLauncher.getExecutable() + " " +
                                   userNameWithQuotes + " " + domain + " " + startedAtStr +
                                   " " + commandStr);

         logger.debug("About to start a Process for eventID: " + this.ej.getEventID());
         try {
            // The launcher gets the quoted user, the domain, an ID made of the start time and
            // event ID joined by ':' (such as 123456:77), and the flattened command string.
            this.process = this.mgr.getWindowsProcessLauncher().start(userNameWithQuotes,
                                                                      domain,
                                                                      startedAtStr + ':' + this.ej.getEventID(),
                                                                      commandStr);
         } catch (Exception e) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Unable to start Windows process ").append(commandStr).append(" for user ")
                        .append(user).append(" and eventID ").append(this.ej.getEventID());

            // The cause is added only when the exception has a localized message, so the text
            // never ends in "Cause: null".
            if (e.getLocalizedMessage() != null) {
               errorMessage.append(" Cause: ").append(e.getLocalizedMessage());
            }

            logger.error(errorMessage.toString(), e);
            this.writeFailureAndClose(errorMessage.toString());
            throw new SubmitFailedException(errorMessage.toString(), e,
                                            SubmitFailedException.Reason.CREATE_PROCESS_FAILED);
         }

      } else {

         this.logFileWrapper.write("Starting process with command: " + commandStr);

         // ProcessBuilder gets the command array as is; the flattened commandStr is used only in
         // the log line above and in error messages.
         ProcessBuilder pb = new ProcessBuilder(command);

         // Without process login, the child gets TERM=robotterm and TERMINFO set to the agent's
         // working directory.
         if (!this.isProcessLogin()) {
            pb.environment().put("TERM", "robotterm");
            pb.environment().put("TERMINFO", System.getProperty("user.dir"));
         }

         // Merging stderr into stdout means the single input stream checked below carries error
         // output as well.
         pb.redirectErrorStream(true);

         try {
            this.process = pb.start();
         } catch (IOException e) {
            SubmitFailedException sfe = new SubmitFailedException("Unable to start the process: " + commandStr, e,
                                                                  SubmitFailedException.Reason.CREATE_PROCESS_FAILED);
            logger.debug("", sfe);
            this.writeFailureAndClose(sfe.getMessage());
            throw sfe;
         }

      } // Windows vs. Non-Windows

      // A null process from either launch path ends the launch with the same message as a start
      // failure.
      if (this.process == null) {
         String msg = "Unable to start the process: " + commandStr;
         this.writeFailureAndClose(msg);
         throw new SubmitFailedException(msg);
      }

      // Built only after the shell is running. Building also sets subShell, agentOutputPrefixMap,
      // deletedFileArray and outputDistributionArray, which the monitor and later callbacks rely
      // on.
      ProcessCommand[] processCommands = buildCommands();

      // Note: The BIF has already been interpreted at this point
      try {
         BifPlatformValidator.validateBifCommandsAgainstTargetPlatform(this.platform, processCommands);
      } catch (SubmitFailedException sfe) {
         logger.debug(sfe.getStackTrace(), sfe);
         // A command that does not fit the platform marks the run PLATFORM_COMMAND_MISMATCH and
         // destroys the process before rethrowing. The job log is not written or closed on this
         // path.
         this.setJobEndedReasonCode(JobEndedReasonCode.PLATFORM_COMMAND_MISMATCH);
         this.process.destroy();
         throw sfe;
      }

      try {
         // The monitor gets this JobProcess and the full command array. The deleted-file map is
         // passed after buildCommands has filled it with request file paths.
         this.processMonitor = new ProcessMonitor(this, processCommands);
         this.processMonitor.setDeletedFileArray(this.deletedFileArray);
      } catch (Exception e) {
         String msg = "Unable to monitor the process";

         writeFailureAndClose(msg);
         this.process.destroy();

         throw new SubmitFailedException(msg, e);
      }

      // Check for immediate failure
      try {
         InputStream in = this.process.getInputStream();
         try {
            // Polls once a second while no bytes are available and less than 120000 ms (two
            // minutes) have passed since whenStarted. Because whenStarted comes from ej, time
            // spent before this loop counts against the two minutes. A normal return from
            // exitValue means the process has already ended.
            while ((in.available() < 1 && (System.currentTimeMillis() - this.whenStarted < 120000))) {
               // check for immediate failure
               Process p = this.process;
               if (null != p) {
                  try {
                     p.exitValue();
                     try {
                        p.destroy();
                     } catch (Exception ignore) {
                     }
                     String msg = "Process exited before job could run.";
                     writeFailureAndClose(msg);
                     // This exception is not caught by the IllegalThreadStateException handler, so
                     // it leaves both the loop and the method.
                     throw new SubmitFailedException(msg);
                  } catch (IllegalThreadStateException il) {
                     // Thrown while the process is still running; keep waiting for output
                  }
               }
               Thread.sleep(1000);
            }
         } catch (InterruptedException ee) {
            // Nothing to do if this occurs
         }
         // Reached after output appears, after the wait runs out, or after an interrupt ends the
         // wait early. Only the case where the stream is still empty fails the launch.
         if (in.available() < 1) {
            try {
               this.process.destroy();
            } catch (Exception ignore) {
            }
            String msg = "Process has not produced any output.";
            writeFailureAndClose(msg);
            throw new SubmitFailedException(msg);
         }
      } catch (IOException e) {
         String msg = "Unable to read output from the process.";

         this.writeFailureAndClose(msg);

         throw new SubmitFailedException(msg, e);
      }

      // The monitor runs on its own new thread, started only once the shell has produced output.
      new Thread(this.processMonitor).start();

   }

   /**
    * True only when envMap maps the process-login key to "true" in any case. A missing key gives
    * null, which equalsIgnoreCase treats as not equal.
    */
   private boolean isProcessLogin() {
      if ("true".equalsIgnoreCase(this.envMap.get(JobProcess.PROCESS_LOGIN_KEY))) {
         return true;
      }
      return false;
   }

   /**
    * Does nothing before the log wrapper exists or when msg is null. Otherwise it writes the
    * message and closes the wrapper right away.
    */
   private void writeFailureAndClose(String msg) {
      if (this.logFileWrapper == null) {
         return;
      }

      if (msg != null) {
         this.logFileWrapper.write(msg);
         this.logFileWrapper.close();
      }
   }

   /**
    * Assembles the full ordered command list. Init commands come first because they set subShell,
    * which later builders and interpretBIFS read. Agent-output commands are appended after
    * interpretBIFS, so BIF interpretation never sees them.
    */
   private ProcessCommand[] buildCommands() throws SubmitFailedException {
      ArrayList<ProcessCommand> processCommands = new ArrayList<ProcessCommand>();

      buildInitCommands(processCommands);

      // sort them & build 'em
      int len = this.ej.getJobConditions() == null ? 0 : this.ej.getJobConditions().length;
      if (!this.ej.isIgnoreConditions() && this.ej.isConditional() && len > 0) {
         JobCondition[] conds = this.ej.getJobConditions();
         Arrays.sort(conds, new JobConditionsComparator());

         for (int ii = 0; ii < len; ii++) {
            buildJobConditionPeerCommand(processCommands, conds[ii]);
         }
      }

      buildActualJobCommands(processCommands);

      // Get the agent peer config path
      String myConfigPath = null;

      // A missing config path is only logged, and interpretBIFS then receives null.
      try {
         myConfigPath = this.mgr.getPeer().getConfigPath();
      } catch (Exception ignored) {
         logger.debug("Could not retrieve the agent peer configuration path.", ignored);
      }

      this.platform.interpretBIFS(processCommands, myConfigPath, subShell);

      long jobId = this.ej.getScheduleJob().getSkybotJobNumber();

      try {
         // The output-distribution manager is found on the server peer by name prefix. Any failure
         // is only logged and leaves outputDistributionArray null, so no fileread commands are
         // built and parseAgentOutputLog returns at once.
         OutputDistributionDM oddm = (OutputDistributionDM)ManagerRegistry.getManagerStartsWith(this.ej
            .getServerPeerID(), "ENTERPRISE.OutputDistributiontDM");
         this.outputDistributionArray = oddm.getByJobId(jobId);
      } catch (Exception e) {
         String errMsg = "Error while retrieving the output distribution for jobId = " + jobId;
         logger.debug(errMsg, e);
      }

      if (this.outputDistributionArray != null) {
         buildAgentOutputCommands(processCommands, this.outputDistributionArray, this.ej.getEventID());
      }

      ProcessCommand[] commands = new ProcessCommand[processCommands.size()];
      processCommands.toArray(commands);

      return commands;
   }

   /**
    * Adds setup commands in a fixed order: optional user swap, hidden password, subshell with PID
    * echoes, terminal width, working directory, environment, and the closing marker. Commands from
    * makeInitCommand cancel on error unless a caller changes that afterwards, as the stty command
    * does.
    */
   private void buildInitCommands(List<ProcessCommand> initCommands) {
      String password = ProcessUtil.resolvePassword(this.ej);

      // The password is sent only for run type 2, and only when the platform asks for it.
      boolean sendPassword = this.platform.sendUserPassword();
      int runType = ProcessUtil.resolveRunType(this.ej);
      if (runType != 2) {
         sendPassword = false; // Not sudo'ing, no password necessary.
      }

      // Unix list commands
      if (this.platform instanceof UNIXPlatform && sendPassword == false) {
         if (runType == 2) {
            String ju = ProcessUtil.resolveUser(this.ej);
            String[] sudoc = this.platform.getSwapUserCommand(ju, this.isProcessLogin());
            if (sudoc != null && sudoc.length > 0) {
               initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand("set -e"), ProcessCommand.ECHO_COMPLETION));

               initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand(ProcessUtil.toString(sudoc)), ProcessCommand.WAIT_FOR_LOG_FILE_GROWTH_PLUS_4));

               sendPassword = true; // Set this to keep it from echoing again
                                    // below.
            }
         }
      }

      if (sendPassword && password != null) {
         if (this.platform instanceof WindowsPlatform) {
            // Windows: append a NUL character to the password
            password = password + (char)0;
         }

         // Marked input-hidden, and completed by waiting for log growth rather than an echoed
         // completion.
         ProcessCommand pc = new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand(password), ProcessCommand.WAIT_FOR_LOG_FILE_GROWTH);
         pc.setInputHidden(true);
         initCommands.add(pc);
      }

      // subshell
      String shell = ProcessUtil.resolveShell(this.ej);

      // With a configured shell, UNIX first echoes the outer PID (failure ignored), then starts
      // the shell, then echoes again with PARSE_PROCESS_ID so the PID taken is the subshell's.
      // This second echo cancels the job on error.
      if (shell != null && shell.length() > 0) {

         // Echo the process ID of the current shell before starting the subshell
         if (platform instanceof UNIXPlatform) {
            CommandSetCommand csc = new CommandSetCommand("echo Process ID=$$");
            csc.setCancelOnError(false);
            csc.setReturnCode(JOB_SETUP_RETURN_CODE);
            ProcessCommand cmdToSend = new ProcessCommand(ProcessCommand.JOB_INIT, csc, ProcessCommand.NOTHING);
            initCommands.add(cmdToSend);
         }

         initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand(shell), ProcessCommand.NOTHING));
         // Set right after the shell command is queued, so the environment commands below are
         // built for the subshell.
         this.subShell = shell;

         // Echo the process ID of the subshell
         if (platform instanceof UNIXPlatform) {
            CommandSetCommand csc = new CommandSetCommand("echo Process ID=$$");
            csc.setCancelOnError(true);
            csc.setReturnCode(JOB_SETUP_RETURN_CODE);
            ProcessCommand cmdToSend = new ProcessCommand(ProcessCommand.JOB_INIT, csc, ProcessCommand.PARSE_PROCESS_ID);
            initCommands.add(cmdToSend);
         }
      }

      if (this.platform instanceof UNIXPlatform) {

         // This will set the width of the lines being output after commands
         // are run in this shell
         // so we do not end up with lines being broken and CRLF added.
         CommandSetCommand cmd = makeInitCommand("stty cols 10000");
         // The only makeInitCommand result here whose failure does not cancel the job.
         cmd.setCancelOnError(false);
         initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, cmd, ProcessCommand.ECHO_COMPLETION));
      }

      // directory
      String path = ProcessUtil.resolveWorkingDir(this.ej);

      // Skipped for an empty path or "."; UNIX quotes the path through the platform, Windows does
      // not.
      if (path != null && path.length() > 0 && !path.equals(".")) {
         if (this.platform instanceof UNIXPlatform) {
            initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT,
                                                makeInitCommand("cd " + this.platform.quoteString(path)),
                                                ProcessCommand.ECHO_COMPLETION));

         } else if (this.platform instanceof WindowsPlatform) {

            // If this is a drive letter with a colon following we will
            // take action to
            // switch to this drive before changing directories
            if (path.indexOf(":") == 1) {
               // Examples: "D:\work" gives "D:" then "cd \work"; "D:work" gives "D:" then "cd
               // \work"; a bare "D:" only switches drive.
               String drivePath = path.substring(0, 2);

               // For windows switching to a drive before cding to directory =>
               // ex. D:{enter} cd dir{enter}
               initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand(drivePath), ProcessCommand.ECHO_COMPLETION));

               if (path.length() > 2) { // Over two characters ...
                  String nextPath = path.substring(2);
                  if (!nextPath.startsWith("\\") && !nextPath.startsWith("/")) {
                     nextPath = "\\" + nextPath;
                  }
                  initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand("cd " + nextPath), ProcessCommand.ECHO_COMPLETION));
               }
            } else { // Don't need a drive letter and colon
               initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand("cd " + path), ProcessCommand.ECHO_COMPLETION));
            }

         } // Windows
      }

      // environment
      for (String command : this.platform.getEnvCommands(this.envMap, this.subShell)) {
         // One ECHO_COMPLETION command per environment entry, built with the subShell chosen
         // above.
         initCommands.add(new ProcessCommand(ProcessCommand.JOB_INIT, makeInitCommand(command), ProcessCommand.ECHO_COMPLETION));
      }

      // The marker ends the setup section. Condition and job commands are appended after it by
      // buildCommands.
      initCommands.add(ProcessCommand.MARKER_INSTANCE);
   }

   /**
    * Turns each command-set entry into one or more ProcessCommands keyed by the entry's line
    * number. Builders for transfer, Windows, concurrent-request, web-service, workflow and
    * automation types rewrite the entry's command string in place. An unknown type aborts with
    * UNSUPPORTED_COMMAND_TYPE and carries the entry.
    */
   private void buildActualJobCommands(List<ProcessCommand> pcv) throws SubmitFailedException {
      CommandSetCommand[] commands = this.ej.getScheduleJob().getCommandSet().getCommands();

      for (CommandSetCommand csc : commands) {
         switch (csc.getCommandType()) {
         case CommandSetCommand.COMMAND_TYPE_REGULAR:
            // fall through
         case CommandSetCommand.COMMAND_TYPE_SQL_JOB:
            pcv.add(new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION));
            break;
         case CommandSetCommand.COMMAND_TYPE_TRANSFER:
            addFileTransferCommand(csc, pcv);
            break;
         case CommandSetCommand.COMMAND_TYPE_WINDOWS_TRANSPONDER:
            addWindowsTransponderCommand(csc, pcv);
            break;
         case CommandSetCommand.COMMAND_TYPE_SAP_JOB:
         case CommandSetCommand.COMMAND_TYPE_SAP_EVENT:
         case CommandSetCommand.COMMAND_TYPE_SAP_RUN_INTERCEPT:
         case CommandSetCommand.COMMAND_TYPE_SAP_VARIANT_ACTION:
         case CommandSetCommand.COMMAND_TYPE_SAP_PROCESS_CHAIN:
         case CommandSetCommand.COMMAND_TYPE_UNIVERSAL_CONNECTOR:
            // These types are queued unchanged, with NOTHING as the completion mode.
            pcv.add(new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.NOTHING));
            break;
         case CommandSetCommand.COMMAND_TYPE_INFORMATICA:
            pcv.add(this.buildInformaticaCommandString(csc));
            break;
         case CommandSetCommand.COMMAND_TYPE_ORACLE_CONCURRENT_REQUEST:
            try {
               addOracleCommands(csc, pcv);
            } catch (ResourceUnavailableException rue) {
               throw new SubmitFailedException("Error adding Oracle Command to the job.", rue);
            }
            break;
         case CommandSetCommand.COMMAND_TYPE_WEB_SERVICE:
            try {
               pcv.add(this.buildWebServiceCommandString(csc));
            } catch (Exception ex) {
               throw new SubmitFailedException("Error adding Web Service Command to the job.", ex);
            }
            break;
         case CommandSetCommand.COMMAND_TYPE_INFORMATICA_CLOUD:
            // The cloud builder gets the event ID, the agent port as text and the job name as
            // extra arguments.
            pcv.add(this.buildInformaticaCloudCommandString(csc, ej.getEventID(), 
              String.valueOf(ej.getAgent().getPort()), ej.getScheduleJob().getSkybotJobName()));
            break;
         case CommandSetCommand.COMMAND_TYPE_AUTOMATE_TASK:
            try {
               pcv.add(this.buildAutoMateTaskCommandString(csc));
            } catch (IOException ex) {
               throw new SubmitFailedException("Error adding AutoMate Task Command to the job.", ex);
            }
            break;
         case CommandSetCommand.COMMAND_TYPE_AUTOMATE_BPA:
            try {
               pcv.add(this.buildAutoMateBPACommandString(csc));
            } catch (IOException ex) {
               throw new SubmitFailedException("Error adding AutoMate BPA Command to the job.", ex);
            }
            break;
         default:
            throw new SubmitFailedException("Command Type " + csc.getCommandType() + " is not supported.",
                                            SubmitFailedException.Reason.UNSUPPORTED_COMMAND_TYPE,
                                            csc);
         }
      }
   }

   /**
    * Write the AutoMate BPA request XML to disk, then construct the AutoMate
    * command runner command string to be run by the Agent.
    * 
    * @param csc
    * @return
    * @throws IOException
    */
   private ProcessCommand buildAutoMateBPACommandString(CommandSetCommand csc) throws IOException {
      // The result is "<absolute runner path>" followed by the -xml argument; the runner path
      // resolves against the JVM working directory. A failed request save becomes an IOException,
      // which buildActualJobCommands wraps in SubmitFailedException.
      String autoCmdRunner = AUTOMATE_BPA_SCRIPT_FILE + platform.getCommandExtension();

      StringBuilder command = new StringBuilder();

      // Quote script path to account for spaces
      command.append('"');
      command.append(new File(autoCmdRunner).getAbsolutePath());
      command.append("\" ");

      String autoMateRequest = buildAutoMateCommandFile(csc);

      if (autoMateRequest == null) {
         throw new IOException("Could not find AutoMate BPA Command file");
      }

      // false for a .sh runner script
      boolean windows = true;
      // The runner's extension, not the platform class, decides whether the '$' escaping applies.
      if (autoCmdRunner.toLowerCase().endsWith(".sh")) {
         windows = false;
      }

      boolean cshShell = this.platform.isCSHShell(this.getSubShell());

      if (!windows && !cshShell) { // Escape '$' for non-csh shells
         // Each '$' becomes '\$', so "$HOME" turns into "\$HOME". Non-csh shells running a .sh
         // runner therefore pass it through literally; csh subshells are left unchanged.
         autoMateRequest = autoMateRequest.replaceAll("\\$", "\\\\\\$");
      }

      command.append(autoMateRequest);

      csc.setCommandString(command.toString());

      return new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION);
   }

   /**
    * Adds two commands carrying the entry's line number: one that loads the system's environment
    * file, then the entry itself rewritten into the submit command line. On a platform that is
    * neither UNIX nor Windows, only the environment-file command is added.
    */
   private void addOracleCommands(CommandSetCommand csc, List<ProcessCommand> pcv)
         throws ResourceUnavailableException {
      OracleExecutable oracleExecutable = csc.getOracleExecutable();
      OracleSystemDefinition oracleSystem = oracleExecutable.getOracleSystemDefinition();

      // ----- 1 -------------------------------------------------------------
      // Create command for environment file.
      String envEntry = ". ";
      // UNIX sources the file with ". " so its variables stay in the job shell; elsewhere the path
      // is run as a command.
      if (!(this.platform instanceof UNIXPlatform)) {
         envEntry = "";
      }
      envEntry += oracleSystem.getEnvironmentFilePath();
      CommandSetCommand envCmd = new CommandSetCommand(envEntry);
      envCmd.setLineNumber(csc.getLineNumber());
      envCmd.setCancelOnError(csc.isCancelOnError());
      // The environment command copies the entry's cancel-on-error setting but uses the standard
      // return code, not the entry's.
      envCmd.setReturnCode(AgentReturnCode.getInstanceStandard());

      pcv.add(new ProcessCommand(envCmd.getLineNumber(), envCmd, ProcessCommand.ECHO_COMPLETION));
      // ----- 1 -------------------------------------------------------------

      String concSubEntry = "";
      if ((this.platform instanceof UNIXPlatform)) {
         concSubEntry += "$FND_TOP/bin/CONCSUB";
      } else if ((this.platform instanceof WindowsPlatform)) {
         concSubEntry += "%FND_TOP%\\bin\\CONCSUB";
      } else {
         logger.error("Unsupported platform(" + this.platform.getName() + ") for Oracle commands.");
         return;
      }
      // Argument order: user/password, responsibility application short name, quoted
      // responsibility name, application user name, then the request options.
      concSubEntry += " " + oracleSystem.getOracleUserName() + "/" + oracleSystem.getDecryptedPassword();
      concSubEntry += " " + oracleSystem.getResponsibilityAppShortname();
      String quotation = "'";
      if (this.platform instanceof WindowsPlatform) {
         quotation = "\\\""; // Double quote in Windows.
      }
      concSubEntry += " " + quotation + oracleSystem.getResponsibilityName() + quotation;
      concSubEntry += " " + oracleSystem.getApplicationUsername();

      OracleCommand command = oracleExecutable.getOracleCommand();
      if (command instanceof OracleConcurrentRequest) {
         OracleConcurrentRequest request = (OracleConcurrentRequest)command;
         concSubEntry += " WAIT=" + request.getWaitOption().name();
         concSubEntry += " CONCURRENT " + request.getProgramApplicationShortname();
         concSubEntry += " " + request.getConcurrentProgram();

         // An empty program name is replaced by job name and event ID. Job DAILY with event 55
         // gives DAILY\(55\) on UNIX, where the backslashes keep the shell from reading the
         // parentheses, and DAILY(55) elsewhere. The result is wrapped in backslash-quote pairs.
         String programName = "PROGRAM_NAME=" + "\\\"";
         if (request.getProgramName().length() > 0) {
            programName += request.getProgramName();
         } else {
            String scheduledJobName = ej.getJobHistory().getJobName();
            if (this.platform instanceof UNIXPlatform) {
               programName += scheduledJobName + "\\(" + ej.getEventID() + "\\)";
            } else {
               programName += scheduledJobName + "(" + ej.getEventID() + ")";
            }
         }
         programName += "\\\"";
         concSubEntry += " " + programName;

         // Parameter values are appended in list order, each quoted only when it contains a space.
         for (OracleParameter param : request.getParameterList()) {
            concSubEntry += " " + getOracleFormattedParameter(param.getValue());
         }

         // Add printer information if printerName not empty.
         String printerName = request.getPrinterName();
         // The copy count is always added once a printer is named, even if it is zero. Style and
         // language are added only when they are non-empty.
         if (printerName != null && printerName.length() > 0) {
            concSubEntry += " PRINTER=" + printerName;
            int numberOfCopies = request.getNumberOfCopies();
            concSubEntry += " NUMBER_OF_COPIES=" + numberOfCopies;
            String printStyle = request.getPrintStyle();
            if (printStyle != null && printStyle.length() > 0) {
               concSubEntry += " PRINT_STYLE=" + printStyle;
            }

            String language = request.getLanguage();
            if (language != null && language.length() > 0) {
               concSubEntry += " LANGUAGE=" + language;
            }
         }
      }

      csc.setCommandString(concSubEntry);
      pcv.add(new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION));
   }

   /**
    * Wraps a value that contains a space in backslash-quote pairs, so a b becomes \"a b\"; other
    * values, including empty ones, are returned unchanged.
    */
   private String getOracleFormattedParameter(String parameter) {
      String formattedParam = parameter;
      if (parameter.contains(" ")) {
         formattedParam = "";
         String quotation = "\\\"";
         formattedParam += quotation;
         formattedParam += parameter;
         formattedParam += quotation;
      }
      return formattedParam;
   }

   /**
    * Rewrites the command as "<abs>\bin\Win32\vlaunch.exe" ["/w"] "<command>". The path resolves
    * against the working directory, and "/w" is added only when the entry waits on its GUI.
    */
   private void addWindowsTransponderCommand(CommandSetCommand csc, List<ProcessCommand> pcv) {
      final StringBuilder sb = new StringBuilder(255);
      String vlaunch = "bin\\Win32\\vlaunch.exe";
      sb.append('"').append(new File(vlaunch).getAbsolutePath()).append('"');
      sb.append(' ');
      if (csc.isWaitOnGui()) {
         sb.append('"').append('/').append('w').append('"').append(' ');
      }
      sb.append('"').append(getDoubleQuotedCommandString(csc.getCommandString())).append('"');

      csc.setCommandString(sb.toString());

      pcv.add(new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION));

   }

   /**
    * Doubles every double quote, so echo "x" becomes echo ""x"" and the whole command can sit
    * inside one quoted argument.
    */
   private String getDoubleQuotedCommandString(String commandString) {
      String doubleQuotedString = commandString;
      logger.debug("*** commandString = " + commandString);
      if (commandString.contains("\"")) {
         logger.debug("*** Found double quotes in the commandString");
         doubleQuotedString = commandString.replaceAll("\"", "\"\"");
      }

      logger.debug("*** doubleQuotedCommandString = " + doubleQuotedString);

      return doubleQuotedString;
   }

   /**
    * Queues up to six commands in order: set the password and salt variables, run the transfer,
    * clear both variables, then the optional error-level reset. The command string tested here is
    * the one buildFileTransferCommandString has just rewritten, not the entry's original text.
    */
   private void addFileTransferCommand(CommandSetCommand fileTransferCommand, List<ProcessCommand> pcv) {
      String encryptedEnvPassword = null;
      ProcessCommand[] cmds = buildFileTransferCommandString(fileTransferCommand);
      String fileName = fileTransferCommand.getCommandString();
      if (fileName.trim().length() > 0) {
         // 1 - Set env
         if (cmds.length > 0) {
            pcv.add(cmds[0]);
            pcv.add(cmds[1]);
         }
         // 2 - File transfer commands
         pcv.add(new ProcessCommand(fileTransferCommand.getLineNumber(), fileTransferCommand, ProcessCommand.ECHO_COMPLETION));
         // 3 - Reset env
         if (cmds.length > 0) {
            pcv.add(cmds[2]);
            pcv.add(cmds[3]);
            if (cmds[4] != null) {
               pcv.add(cmds[4]);
            }
         }
      }
   }

   /**
    * Unmashes the stored value, puts envPrefix (the transfer's command hash) in front of it, and
    * mashes the result again. On any exception the stored value is returned unchanged.
    */
   private String encode(String encryptedPassword, String envPrefix) {
      String result = encryptedPassword;
      try {
         String clear = UnacodeMash.unMash(encryptedPassword);
         StringBuffer sb = new StringBuffer(envPrefix);
         sb.append(clear);
         result = UnacodeMash.mash(sb.toString());
      } catch (Exception e) {
         // Fall back to the original value
      }
      return result;
   }

   /**
    * Builds the commands that set and reset the file transfer password and
    * salt environment variables.
    * 
    * @param fileTransferSystem
    * @param commandHash
    * @return
    */
   private ProcessCommand[] getEnvAdds(FileTransferSystem fileTransferSystem, String commandHash) {
      // Slots 0 and 1 set AGT_ENV_PWD and AGT_ENV_SALT, slots 2 and 3 clear them, and slot 4 stays
      // null unless the agent runs on one of the two listed Windows versions.
      String envPrefix = commandHash;
      ProcessCommand[] listAdd = new ProcessCommand[5];
      String password = fileTransferSystem.getEncryptedPassword();
      // A missing password or salt becomes an empty value instead of being skipped, so both set
      // commands are always built.
      if (password == null) {
         password = "";
      } else {
         password = encode(password, envPrefix);
      }

      String salt = fileTransferSystem.getPasswordSalt();
      if (salt == null) {
         salt = "";
      }

      listAdd[0] = ProcessUtil.getCommandSetEnvVariable(this.platform,
                                                        "AGT_ENV_PWD",
                                                        this.platform.quoteEnvVarValue(password, this.subShell),
                                                        this.subShell);
      listAdd[1] = ProcessUtil.getCommandSetEnvVariable(this.platform,
                                                        "AGT_ENV_SALT",
                                                        this.platform.quoteEnvVarValue(salt, this.subShell),
                                                        this.subShell);
      // And here we do the reset on the same command
      listAdd[2] = ProcessUtil.getCommandSetEnvVariable(this.platform, "AGT_ENV_PWD", "", this.subShell);
      listAdd[3] = ProcessUtil.getCommandSetEnvVariable(this.platform, "AGT_ENV_SALT", "", this.subShell);

      // Reset error level on Windows 2003 and Windows XP
      String os = System.getProperty("os.name").trim();
      // os.name is trimmed and compared ignoring case, so "windows xp" also matches.
      if (os.equalsIgnoreCase(JobProcess.WIN_2003_OS.trim()) || os.equalsIgnoreCase(JobProcess.WIN_XP_OS.trim())) {
         listAdd[4] = ProcessUtil.getCommandResetErrorLevel();
      }

      return listAdd;
   }

   private ProcessCommand[] buildFileTransferCommandString(CommandSetCommand fileTransferCommand) {
      // A null or non-transfer entry gets an empty array, which addFileTransferCommand treats as
      // no environment commands.
      if (fileTransferCommand == null) {
         return new ProcessCommand[0];
      }

      if (fileTransferCommand.getCommandType() != CommandSetCommand.COMMAND_TYPE_TRANSFER) {
         return new ProcessCommand[0];
      }

      // Rewrites the entry as the quoted absolute path of filetransfer<ext> followed by the flag
      // list. It then returns the environment commands built from the entry's transfer system and
      // command hash.
      String cmd = "filetransfer" + this.platform.getCommandExtension();

      StringBuilder command = new StringBuilder();

      command.append('"').append(new File(cmd).getAbsolutePath()).append("\" ");

      String keyValuePairs = buildFlagsAndValuesArgs(fileTransferCommand.getFileTransfer());
      command.append(keyValuePairs);

      fileTransferCommand.setCommandString(command.toString());
      FileTransferSystem fts = fileTransferCommand.getFileTransfer().getFileTransferSystem();
      String hash = fileTransferCommand.getFileTransfer().getCommandHash();
      return getEnvAdds(fts, hash);
   }

   private String buildFlagsAndValuesArgs(FileTransfer ft) {
      // Flags come in a fixed order, each as a quoted "-x:value". Direction, remote name, agent
      // name, user and site command end with a UNIX line continuation, and g appears only for a
      // non-empty site command. Unsupported direction, type, mode or authentication values throw
      // InvalidParameterException, which is unchecked and not wrapped on its way out of
      // buildCommands.
      FileTransferSystem fts = ft.getFileTransferSystem();
      StringBuilder keyValuePairs = new StringBuilder();

      addFlagAndValue(keyValuePairs, createTransferDirectionString(ft), "d", true);
      addFlagAndValue(keyValuePairs, ft.getRemoteFileName(), "r", true);
      addFlagAndValue(keyValuePairs, ft.getAgentFileName(), "a", true);

      addFlagAndValue(keyValuePairs, ft.isReplaceExistingTargetFile() ? "yes" : "no", "e");

      addFlagAndValue(keyValuePairs, createTransferTypeString(ft), "t");
      addFlagAndValue(keyValuePairs, createTransferModeString(fts), "m");
      addFlagAndValue(keyValuePairs, fts.getSystemName(), "y");
      addFlagAndValue(keyValuePairs, fts.getUser(), "u", true);
      addFlagAndValue(keyValuePairs, fts.getPort() + "", "p");
      addFlagAndValue(keyValuePairs, createAythenticationTypeString(fts), "b");
      addFlagAndValue(keyValuePairs, fts.getPrivateKeyPath(), "k");
      if (ft.getSiteCommand() != null && !ft.getSiteCommand().equals("")) {
         addFlagAndValue(keyValuePairs, ft.getSiteCommand(), "g", true);
      }
      addFlagAndValue(keyValuePairs, fts.isUnknownHostChallenge() ? "yes" : "no", "c");
      addFlagAndValue(keyValuePairs, fts.isUseImplicitFtps() ? "yes" : "no", "i");
      addFlagAndValue(keyValuePairs, ft.isDeleteAfterTransfer() ? "yes" : "no", "l");

      return keyValuePairs.toString();
   }

   /**
    * Maps transfer type 1 to "binary" and 0 to "text"; any other value throws.
    */
   private String createTransferTypeString(FileTransfer ft) {

      String binary = "binary";
      String ascii = "text";
      String result = null;
      if (ft.getTransferType() == 1) {
         result = binary;
      } else if (ft.getTransferType() == 0) {
         result = ascii;
      } else {
         throw new InvalidParameterException("No such Transfer Type supported!");
      }
      return result;
   }

   /**
    * Maps the two known authentication types to "username" and "key"; any other value throws.
    */
   private String createAythenticationTypeString(FileTransferSystem fileTransferSystem) {

      String username = "username";
      String key = "key";
      String result = null;
      if (fileTransferSystem.getAuthenticationType() == FileTransferSystem.USERNAME_PASSWORD) {
         result = username;
      } else if (fileTransferSystem.getAuthenticationType() == FileTransferSystem.PRIVATE_PUBLIC_KEY) {
         result = key;
      } else {
         throw new InvalidParameterException("No such Authentication Type supported!");
      }
      return result;
   }

   /**
    * Maps direction 1 to "put" and 0 to "get"; any other value throws.
    */
   private String createTransferDirectionString(FileTransfer ft) {
      String put = "put";
      String get = "get";

      String result = null;
      if (ft.getDirection() == 1) {
         result = put;
      } else if (ft.getDirection() == 0) {
         result = get;
      } else {
         throw new InvalidParameterException("No such Transfer Direction supported!");
      }
      return result;
   }

   /**
    * Maps the system's FTP, SFTP and FTPS constants to their lowercase names; any other value
    * throws.
    */
   private String createTransferModeString(FileTransferSystem fileTransferSystem) {
      String ftp = "ftp";
      String sftp = "sftp";
      String ftps = "ftps";

      String result = null;

      switch (fileTransferSystem.getTransferType()) {
      case FileTransferSystem.TRANSFER_TYPE_FTP:
         result = ftp;
         break;

      case FileTransferSystem.TRANSFER_TYPE_SFTP:
         result = sftp;
         break;

      case FileTransferSystem.TRANSFER_TYPE_FTPS:
         result = ftps;
         break;

      default:
         throw new InvalidParameterException("No such Transfer Mode supported!");
      }
      return result;
   }

   /**
    * Appends "-flag:value" in double quotes plus a space. A run of trailing backslashes becomes
    * exactly two: C:\dir\ becomes C:\dir\\ and a\\\ becomes a\\. A null value is appended as the
    * text "null".
    */
   private void addFlagAndValue(StringBuilder keyValues, String value, String flag) {
      keyValues.append('"').append("-" + flag + ":");
      if (value != null && value.endsWith("\\")) {
         keyValues.append(value.replaceAll("\\\\+$", "\\\\\\\\"));
      } else {
         keyValues.append(value);
      }
      keyValues.append('"').append(' ');
   }

   /**
    * On UNIX it also adds backslash-newline so the shell reads the next flag as part of the same
    * command; other platforms keep everything on one line.
    */
   private void addFlagAndValue(StringBuilder keyValues, String value, String flag, boolean lineContinuation) {
      addFlagAndValue(keyValues, value, flag);
      if (lineContinuation && this.platform instanceof UNIXPlatform) {
         keyValues.append("\\\n");
      }
   }


   /**
    * @param orderedPCVector
    * @param distributions
    * @param debugID
    */
   private void buildAgentOutputCommands(List<ProcessCommand> orderedPCVector,
         OutputDistribution[] distributions,
         String debugID) {

      // A null or empty distribution array adds nothing.
      if (distributions == null || distributions.length < 1) {
         logger.debug("No output distributions to build for event ID " + debugID + ".");
         return;
      }

      logger.debug("Output distributions to build for event ID " + debugID + ": " + distributions.length);

      StringBuffer beginCmdBuff = new StringBuffer();

      // Full file path to the fileread utility
      String frCmdPath = ProcessUtil.findInLibraryPath("fileread");
      if (frCmdPath == null) {
         frCmdPath = ProcessUtil.findInLibraryPath("fileread.exe");
      }

      if (frCmdPath == null) {
         String errmsg = "Unable to process Agent Output because the 'fileread' utility could not be found.";
         CommandSetCommand errorCSC = new CommandSetCommand(this.platform.makeRemarkCommand(errmsg, this.subShell));
         errorCSC.setCancelOnError(false);
         errorCSC.setErrorHandlingRetry(false);

         errorCSC.setReturnCode(JOB_SETUP_RETURN_CODE);

         orderedPCVector.add(new ProcessCommand(ProcessCommand.AGENT_OUTPUT, errorCSC, ProcessCommand.ECHO_COMPLETION));

         logger.debug(errmsg);

         return;
      }

      // One copy definition per distribution, holding its file filter as the agent path and its
      // OID.
      for (int i = 0; i < distributions.length; i++) {
         AgentCopyFileDefinition copyFileDef = new AgentCopyFileDefinition();
         copyFileDef.setAgentFilePath(distributions[i].getFileFilter());
         copyFileDef.setOid(distributions[i].getOid());
         this.agentCopyFileDefinitions.add(copyFileDef);
      }

      // The shared start of each command is the quoted fileread path, a UNIX line continuation,
      // and -v when debug or trace logging is on.
      if (!this.agentCopyFileDefinitions.isEmpty()) {
         // Add 'fileread'
         beginCmdBuff.append("\"");
         beginCmdBuff.append(frCmdPath);
         beginCmdBuff.append("\"");
         // Add line continuer for Unix-like platforms
         if (this.platform instanceof UNIXPlatform) {
            beginCmdBuff.append("\\\n");
         }
         // Indicate verbose mode if debugging.
         if (logger.isTraceEnabled() || logger.isDebugEnabled()) {
            beginCmdBuff.append(" -v");
         }
      }

      // Set up for file reads for each output distribution.
      StringBuffer sb = new StringBuffer();
      Iterator i = this.agentCopyFileDefinitions.iterator();
      while (i.hasNext()) {
         AgentCopyFileDefinition copyFileDefiniton = (AgentCopyFileDefinition)i.next();

         // Create & add a prefix for the command. Ex: _@_PREFIX_@_666486_
         StringBuffer prefix = new StringBuffer("_@_PREFIX_@_");
         long oid = copyFileDefiniton.getOid();
         prefix.append(oid);
         prefix.append("_");

         // Set up the arguments to the file read command
         sb.setLength(0);
         sb.append(" -r");
         sb.append(" -p ");
         sb.append(prefix.toString());
         sb.append(" -- ");
         // Arguments are -r -p <prefix> -- <quoted filter>. OID 42 gives prefix _@_PREFIX_@_42_,
         // and the same text is stored in agentOutputPrefixMap for parseAgentOutputLog to find in
         // the log.
         sb.append(this.platform.quoteString(copyFileDefiniton.getAgentFilePath()));

         this.agentOutputPrefixMap.put(oid, prefix.toString());

         CommandSetCommand frCmd = new CommandSetCommand(beginCmdBuff.toString() + sb.toString());
         frCmd.setCancelOnError(false);
         frCmd.setErrorHandlingRetry(false);
         frCmd.setReturnCode(JOB_SETUP_RETURN_CODE);

         // Each fileread command neither cancels the job nor retries on error, and carries its
         // copy definition.
         ProcessCommand pc = new ProcessCommand(ProcessCommand.AGENT_OUTPUT, frCmd, ProcessCommand.ECHO_COMPLETION);

         pc.setAgentCopyFileDefinition(copyFileDefiniton);

         orderedPCVector.add(pc);
      }
   }

   public String getSubShell() {
      return subShell;
   }

   public void setSubShell(String subShell) {
      this.subShell = subShell;
   }

   /**
    * Setup commands cancel the job on error and share JOB_SETUP_RETURN_CODE. Callers may change
    * cancel-on-error afterwards.
    */
   private CommandSetCommand makeInitCommand(String command) {
      CommandSetCommand c = new CommandSetCommand(command);
      c.setCancelOnError(true);
      c.setReturnCode(JOB_SETUP_RETURN_CODE);

      return c;
   }

   /**
    * Marks the run canceled by the server, builds the reason suffix and forwards it to the
    * monitor. A request containing "Job Monitor" becomes "by the <request>", one containing "by
    * user" is kept as it is, and any other becomes "by user <request>" (ops gives "by user ops").
    * A null request gives an empty suffix.
    */
   public void terminate(String agentRequest) {
      this.completionCode = COMPLETION_CODE_CANCELED;
      this.wasTerminatedByServer = true;
      String agent = "";
      if (null != agentRequest) {
         if (agentRequest.contains("by user") || agentRequest.contains("Job Monitor")) {
            if (agentRequest.contains("Job Monitor")) {
               agent += "by the " + agentRequest;
            } else {
               agent += agentRequest;
            }
         } else {
            agent += "by user " + agentRequest;
         }
      }

      String msg = "Job termination requested for Job " + this.ej.getScheduleJob().getName() + " event ID " +
                   this.ej.getEventID() + " " + agent;
      logger.debug(msg);

      // A connected file peer is dropped before the monitor is told to stop.
      if (this.filePeerID != null) {
         this.mgr.getPeer().disconnectFromPeer(this.filePeerID);
      }
      if (null != this.processMonitor) {
         this.processMonitor.terminate(agent);
      }
   }

   public PeerID getFilePeerID() {
      return this.filePeerID;
   }

   /**
    * Called when the file peer comes up. A failed run drops the new peer and sends nothing.
    * Otherwise a still-blank code becomes success, the peer ID is kept, remaining output is read
    * with errors ignored, and the completion is sent.
    */
   void filePeerConnected(PeerID filePeerID) {
      logger.debug("*** Inside JobProcess.filePeerConnected");
      // A failed job does not need the file peer
      if (this.completionCode == COMPLETION_CODE_FAIL) {
         // Disconnect from unneeded peer
         logger.trace("Disconnecting from unneeded File Peer " + filePeerID);
         this.mgr.getPeer().disconnectFromPeer(filePeerID);
         return;
      } else if (this.completionCode == ' ') {
         this.completionCode = COMPLETION_CODE_SUCCESS;
      }

      this.filePeerID = filePeerID;
      try {
         this.processMonitor.readOutput();
      } catch (Exception ignore) {
      }
      sendCompletion();
   }

   /**
    * Stops the monitor, then tells the file peer the agent is finished, dropping the connection if
    * that call fails. It then waits in 250 ms steps until the monitor thread ends; an interrupt
    * ends the wait early.
    */
   void finishJob() {

      this.processMonitor.finish();
      if (null != this.filePeerID) {
         try {
            FilePeerControlAM fpAM = (FilePeerControlAM)ManagerRegistry
               .getManagerStartsWith(this.filePeerID,
                                     "ENTERPRISE.FilePeerControlAM");
            fpAM.finished();
         } catch (Exception ex) {
            logger.debug("Unable to tell the FilePeer " + this.filePeerID + " that this agent is finished with it.", ex);
            this.mgr.getPeer().disconnectFromPeer(filePeerID);
         }
      }

      // Wait for the monitor thread to end
      while (this.processMonitor.isAlive()) {
         try {
            Thread.sleep(250);
         } catch (InterruptedException ignore) {
            break;
         }
      }
   }

   /**
    * 3 things: 1) Start reading at file pointer. 2) Look for occurrences of:
    * _@_PREFIX_@_&lt;OID&gt;_ 3) If found, save the rest of the line as the
    * path of the file.
    * 
    * @param fp
    */
   void parseAgentOutputLog(long fp) {

      // Runs only while the outcome is still blank; a code set earlier, such as a cancel, skips
      // the parse.
      if (this.completionCode != ' ') {
         return;
      }

      if (this.outputDistributionArray == null || this.outputDistributionArray.length == 0) {
         // NO DISTRIBUTIONS
         return;
      }

      Map<Long, String> prefixData = getAgentOutputPrefixMap();
      FileInputStream logInStream = null;
      BufferedReader brd = null;

      try {
         logInStream = new FileInputStream(getOutputLogFile());

         // Reading starts at byte offset fp. skip may move fewer bytes than asked, and a negative
         // result is reported as a truncated log.
         long virtualMove = fp;

         // skip() may skip fewer bytes than requested, so loop until done
         while (virtualMove > 0) {
            long needToSkip = logInStream.skip(virtualMove);
            if (needToSkip < 0) {
               throw new EOFException("Unable to parse Agent Output, log file truncated.");
            }
            virtualMove -= needToSkip;
         } // End WhileForVirualMove

         // Lines are decoded as UTF-8 from that offset on.
         brd = new BufferedReader(new InputStreamReader(logInStream, "utf8"));

         Set<Long> keys = prefixData.keySet();
         Long key;

         String line = brd.readLine();
         boolean found;

         int index = -1;

         while (null != line) {
            found = false;
            // HashMap
            Iterator<Long> i = keys.iterator();
            // Every prefix is tested against each line. When a prefix is found, the rest of the
            // line after it is stored as a file path under that OID.
            while (i.hasNext() && !found) {
               key = i.next();
               index = searchForFilereadPrefix(line, prefixData.get(key));
               if (index > -1) {
                  String suffix = line.substring(index);
                  saveToMap(key, suffix);
               }
            } // End Prefix While With Lines
            line = brd.readLine();
         } // Prefix WhileForLine
         // Check for files matching required distributions
         int oodLen = this.outputDistributionArray.length;
         boolean check = false;
         for (int i = 0; i < oodLen && !check; i++) {
            List<String> ret = this.agentOutputFileMap.get(this.outputDistributionArray[i].getOid());
            if (CollectionUtils.isEmpty(ret)) {
               String msg = "No files match the output distribution's file filter: " +
                            this.outputDistributionArray[i].getFileFilter();
               if (this.outputDistributionArray[i].isFailOnMissingFiles()) {
                  this.logFileWrapper.write(msg);
                  check = true;
                  this.setCompletionCode(JobProcess.COMPLETION_CODE_FAIL);
                  this.setJobEndedReasonCode(JobEndedReasonCode.OUTPUT_DISTRIBUTION);
               } else if (logFileWrapper != null) {
                  this.logFileWrapper.write(msg);
               }
            } else if (this.outputDistributionArray[i].getCopyDuplicate() == 2 &&
                       FileHandler.containsDublicateNames(ret)) {
               StringBuilder sb = new StringBuilder();
               sb.append("List of files matching to filefilter:");
               sb.append(this.outputDistributionArray[i].getFileFilter());
               sb.append(" has duplications");

               this.writeFailureAndClose(sb.toString());

               this.setCompletionCode(JobProcess.COMPLETION_CODE_FAIL);
               this.setJobEndedReasonCode(JobEndedReasonCode.OUTPUT_DISTRIBUTION);
               check = true;
            }
         } // End for

         // A failure empties the whole file map, so no distribution gets files from this run.
         if (check) { // Clear agents that will not be copied.
            this.agentOutputFileMap.clear();
         }

      } catch (Exception e) {
         String msg = "Unable to parse the Agent Output from the job log.";

         logger.debug(msg, e);
         // Any error during the parse, such as a missing log file, fails the run with this message
         // as the termination reason.
         this.completionCode = COMPLETION_CODE_FAIL;
         this.terminationReason = msg;
      } finally {
         // Close streams if necessary
         if (null != logInStream) {
            try {
               logInStream.close();
               logInStream = null;
            } catch (Exception ignore) {
            }
         }
         if (null != brd) {
            try {
               brd.close();
               brd = null;
            } catch (IOException ignore) {
            }
         }
      }
      System.gc(); // help the garbage collector ...
   }

   /**
    * Returns the index where the file path starts, or -1. With key K=_@_PREFIX_@_7_ (14
    * characters): "K/a.txt" gives 14 and "x K/a.txt" gives 16. "x K" followed by a space, or K at
    * the end of a line after other text, gives -1. A key at index 0 is accepted without the space
    * test.
    */
   private int searchForFilereadPrefix(String haystack, String key) {
      if (haystack == null || haystack.length() == 0) {
         // There is nothing there
         return -1;
      }

      int index = haystack.indexOf(key);
      if (index < 0) {
         // Nothing there
         return index;
      } else if (index == 0) {
         // At the very beginning of the line - still good
         return key.length();
      } else {
         // Have I found the beginning of another word?
         int j = key.length() + index;
         if (j < haystack.length()) {
            if (haystack.charAt(j) == ' ') {
               // Nope, beginning of another word
               return -1;
            } else {
               // Good boundary
               return j;
            }
         } else {
            // Key appears at the end of the line
            return -1;
         }
      }
   }

   /**
    * Creates the list on first use. A path seen twice in the log is kept twice, which the
    * duplicate-name check relies on.
    */
   private void saveToMap(Long key, String data) {
      List<String> v = this.agentOutputFileMap.get(key);
      if (v == null) {
         v = new ArrayList<String>();
         this.agentOutputFileMap.put(key, v);
      }

      v.add(data);
   }

   /**
    * A successful send happens at most once. The flag is set only after the call returns, so a
    * failed send, logged at info, can be retried by a later call.
    */
   void sendCompletion() {
      if (!this.sentCompletion) {
         try {
            this.mgr.sendCompletionForProcess(this);
            sentCompletion = true;
         } catch (Throwable ignore) {
            logger.info("Job completion was not sent.", ignore);
         }
      }
   }

   public boolean isJobCompletionSent() {
      return this.sentCompletion;
   }

   /**
    * The completion is sent, if it has not been already, before the manager is told the process
    * ended.
    */
   void processFinished() {
      sendCompletion();
      this.mgr.processEnded(this);
   }

   /**
    * On UNIX the command points at filepeer.sh in the working directory; elsewhere it points at
    * the quoted path with no extension. Both are followed by the remote peer's port and
    * whenStarted. The command never cancels the job and is tagged AGENT_OUTPUT.
    */
   ProcessCommand buildFilePeerCommand() {
      String filePeer = System.getProperty("user.dir") + File.separatorChar + "filepeer";
      if (this.platform instanceof UNIXPlatform) {
         filePeer += ".sh";
      } else {
         // i.e. Platform is Windows
         filePeer = this.platform.quoteString(filePeer);
      }

      // Build command - e.g. /usr/local/hsa/agent/filepeer.sh 18000 123456654
      // "c:\Program Files\HSA\agent/filepeer.cmd 18000 123456654"

      CommandSetCommand command = new CommandSetCommand(filePeer + " " +
                                                        this.mgr.getPeer().getRemotePeerID().getPeerDescriptor()
                                                                .getPort() +
                                                ' ' + this.whenStarted);
      command.setCancelOnError(false);
      command.setReturnCode(JOB_SETUP_RETURN_CODE);

      return new ProcessCommand(ProcessCommand.AGENT_OUTPUT, command, ProcessCommand.ECHO_COMPLETION);
   }

   /**
    * Queues one jcpeer call per condition. The AM ID is "ENTERPRISE.AgentConditionsAM" followed by
    * whenStarted, so all conditions of a run share it, and the port is the remote peer's.
    */
   private void buildJobConditionPeerCommand(List<ProcessCommand> orderedPCVector, JobCondition jc) {
      // Construct the condition peer command ....
      final String fullJobConditionPeer = System.getProperty("user.dir") + File.separatorChar +
                                          "jcpeer";

      String myJobConditionPeer = null;
      if (this.platform instanceof UNIXPlatform) {
         myJobConditionPeer = fullJobConditionPeer + ".sh";
      } else { // Otherwise assumed to be Windows
         myJobConditionPeer = this.platform.quoteString(fullJobConditionPeer);
      }

      // Construct the AM ID
      String amID = "ENTERPRISE.AgentConditionsAM" + this.whenStarted;
      String port = String.valueOf(this.mgr.getPeer().getRemotePeerID()
         .getPeerDescriptor()
         .getPort());

      myJobConditionPeer += ' ';// + /usr/local/hsa/agent/jcpeer <port>
                                // <amID>
                                // <agentPort>

      myJobConditionPeer += buildConditionCheckCommandString(port, amID, jc);

      final CommandSetCommand command = new CommandSetCommand(myJobConditionPeer);
      command.setReturnCode(JOB_SETUP_RETURN_CODE);

      orderedPCVector.add(new ProcessCommand(ProcessCommand.AGENT_CONDITIONS, command, ProcessCommand.ECHO_COMPLETION));
   }

   boolean isConnectedToServer() {
      return this.mgr.getPeer().getConnectedAgentServer() != null;
   }

   public void setFailedAtCommandSequence(int failedAtCommandSequence) {
      this.failedAtCommandSequence = failedAtCommandSequence;
   }

   public int getFailedAtCommandSequence() {
      return this.failedAtCommandSequence;
   }

   public void jobConditionsPeerConnected(PeerID id) {
   }

   /**
    * Returns null when ej has no conditions; buildCommands calls this only when some exist.
    * Otherwise it builds quoted flags u, q, i, j, s, t, d, n, m, c and o, plus y for process
    * conditions with extra data; y alone has no line continuation.
    */
   private String buildConditionCheckCommandString(String agentPort, String amID, JobCondition jc) {
      String result = null;

      JobCondition[] jobConditions = this.ej.getJobConditions();

      if (jobConditions != null && jobConditions.length > 0) {

         StringBuilder keyValuePairs = new StringBuilder(255);

         addFlagAndValue(keyValuePairs, agentPort, "u", true);
         addFlagAndValue(keyValuePairs, amID, "q", true);

         // Individual Job Condition information we need

         addFlagAndValue(keyValuePairs, String.valueOf(jc.getOid()), "i", true);
         addFlagAndValue(keyValuePairs, String.valueOf(jc.getJobId()), "j", true);
         addFlagAndValue(keyValuePairs, String.valueOf(jc.getSequenceNumber()), "s", true);
         addFlagAndValue(keyValuePairs, String.valueOf(jc.getConditionType().persistanceCode()), "t", true);

         String data = jc.getConditionData();
         // Non-empty process-condition data is Base64-encoded from its default-charset bytes, so
         // it reaches jcpeer as one token without quotes or spaces. Other data ending in a
         // backslash gets one more backslash, and drive-space data ending in ':' gets two. C:
         // becomes C:\\, which addFlagAndValue then keeps as two trailing backslashes.
         if ((JobConditionType.PROCESS == jc.getConditionType()) && data != null && !"".equals(data)) {
            data = Base64.getEncoder().encodeToString(data.getBytes());
         }
         else if (data != null && data.endsWith("\\")) { // This is a File System Job Condition
                                          // and we
            // need to escape a trailing "\" with another "\"
            data += "\\";
         }
         else if ((JobConditionType.DRIVE_SPACE == jc.getConditionType()) && data != null && data.endsWith(":")) {
            // A drive letter such as "C:" gets an escaped trailing backslash
            data += "\\\\";
         }

         addFlagAndValue(keyValuePairs, data, "d", true);
         addFlagAndValue(keyValuePairs, String.valueOf(jc.getConditionVar1()), "n", true);
         addFlagAndValue(keyValuePairs, String.valueOf(jc.getConditionVar2()), "m", true);
         String yesNo = null;
         if (jc.isConditionChoice()) {
            yesNo = "yes";
         } else {
            yesNo = "no";
         }
         addFlagAndValue(keyValuePairs, yesNo, "c", true);
         addFlagAndValue(keyValuePairs, jc.getConjunction(), "o", true);

         if (JobConditionType.PROCESS == jc.getConditionType()) {
            data = jc.getConditionData1();
            if (data != null && !"".equals(data)) {
               addFlagAndValue(keyValuePairs, data, "y", false);
            }
         }

         // Construct the command's argument(s)
         result = keyValuePairs.toString();
      }

      return result;
   }

   public void bypassConditions() {
      logger.debug("Received notice to bypass conditions for this job.");
      // Forwards to the monitor, which exists only after startProcess has built and validated the
      // commands.
      this.processMonitor.bypassConditions();
   }

   public String getTerminationData() {
      return terminationData;
   }

   public void setTerminationData(String terminationData) {
      this.terminationData = terminationData;
   }

   public ArrayList<Long> getStartedSAPInterceptedJobIDs() {
      return startedSAPInterceptedJobIDs;
   }

   public void addStartedSAPInterceptedJobID(long startedSAPInterceptedJobID) {
      this.startedSAPInterceptedJobIDs.add(startedSAPInterceptedJobID);
   }

   public void addStartedSAPInterceptedJobIDs(ArrayList<Long> startedSAPInterceptedJobIDs) {
      this.startedSAPInterceptedJobIDs.addAll(startedSAPInterceptedJobIDs);
   }

   public void notifySAPXMIAuditLevelChange(long sapJobID, SAPXMIAuditLevel xmiAuditLevel) {
      // Ignored until the monitor exists.
      if (processMonitor != null) {
         processMonitor.updateSAPXMIAuditLevel(sapJobID, xmiAuditLevel);
      }

   }

   /**
    * Write the AutoMate task request XML to disk, then construct the AutoMate
    * command runner command string to be run by the Agent.
    * 
    * @param csc
    * @return
    * @throws IOException
    */
   private ProcessCommand buildAutoMateTaskCommandString(CommandSetCommand csc) throws IOException {
      // Same layout as the BPA builder: the quoted absolute runner path, then the -xml argument
      // naming the saved request, with '$' escaped for .sh runners outside csh.
      String autoCmdRunner = AUTOMATE_SCRIPT_FILE + platform.getCommandExtension();

      StringBuilder command = new StringBuilder();

      // Quote script path to account for spaces
      command.append('"');
      command.append(new File(autoCmdRunner).getAbsolutePath());
      command.append("\" ");

      String autoMateRequest = buildAutoMateCommandFile(csc);

      if (autoMateRequest == null) {
         throw new IOException("Could not find AutoMate Task Command file");
      }

      // false for a .sh runner script
      boolean windows = true;
      if (autoCmdRunner.toLowerCase().endsWith(".sh")) {
         windows = false;
      }

      boolean cshShell = this.platform.isCSHShell(this.getSubShell());

      if (!windows && !cshShell) { // Escape '$' for non-csh shells
         autoMateRequest = autoMateRequest.replaceAll("\\$", "\\\\\\$");
      }

      command.append(autoMateRequest);

      csc.setCommandString(command.toString());

      return new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION);
   }

   /**
    * Save the AutoMate request of the command to an XML file and build the
    * argument that points to it.
    * 
    * @param csc
    * @return the argument string, or null if the file could not be saved
    */
   private String buildAutoMateCommandFile(CommandSetCommand csc) {
      // Writes the request XML and returns its -xml flag, or null when saving fails.
      StringBuilder keyValuePairs = new StringBuilder();

      boolean lineContinuation = true;
      // On Mac the flag gets no line continuation.
      if (com.sun.jna.Platform.isMac()) {
         lineContinuation = false;
      }

      String skybotJobName = ej.getScheduleJob().getSkybotJobName();
      long hist = ej.getJobHistory().getId();
      StringBuilder sb = new StringBuilder();

      // Requests go to <config path>/webservice on Windows and to <working
      // dir>/webservice/requests elsewhere. mkdir creates only the last directory level.
      if (AgentControl.isWindows()) {
         sb.append(DefaultConfigPath.getDefaultPath());
         sb.append(File.separator);
         sb.append("webservice");
      } else {
         sb.append(System.getProperty("user.dir"));
         sb.append(File.separator);
         sb.append("webservice");
         sb.append(File.separator);
         sb.append("requests");
      }

      File requestDir = new File(sb.toString());
      if (!requestDir.exists()) {
         requestDir.mkdir();
         if (!AgentControl.isWindows()) {
            try {
               // Mode 711 gives the owner full access and everyone else only traversal. The chmod
               // process is started but not waited for, and a failure to start it is only logged.
               String permcmd = "chmod 711 " + sb.toString();
               Runtime.getRuntime().exec(permcmd);
            } catch (IOException ioe) {
               logger.error("Error setting permission on: " + sb.toString(), ioe);
            }
         }
      }
      // The file name is agentOid_historyId_commandOid_jobName.xml, such as 5_900_31_BACKUP.xml.
      // The path is recorded in deletedFileArray before the save is attempted.
      sb.append(File.separator);
      sb.append(this.ej.getAgent().getOid());
      sb.append("_");
      sb.append(hist);
      sb.append("_");
      sb.append(csc.getOid());
      sb.append("_");
      sb.append(skybotJobName);
      sb.append(".xml");
      // Remember the request file so it can be deleted later
      deletedFileArray.put(csc.getOid(), sb.toString());

      String autoMateJobXMLFile = sb.toString();
      try {
         // Only the two automation types write a file, and each gets the job name and history ID
         // before saving. Any other type writes nothing but still returns the flag.
         switch (csc.getCommandType()) {
         case CommandSetCommand.COMMAND_TYPE_AUTOMATE_TASK:
            AutoMateTaskRequestComposite requestComposite = csc.getAutoMateTaskRequest();
            requestComposite.setSkybotJobName(skybotJobName);
            requestComposite.setSkybotJobHistoryID(hist);
            AutoMateTaskRequestComposite.saveToDisk(requestComposite, autoMateJobXMLFile);
            break;
         case CommandSetCommand.COMMAND_TYPE_AUTOMATE_BPA:
            AutoMateBPARequestComposite autoMateBPARequestComposite = csc.getAutoMateBPARequest();
            autoMateBPARequestComposite.setSkybotJobName(skybotJobName);
            autoMateBPARequestComposite.setSkybotJobHistoryID(hist);
            AutoMateBPARequestComposite.saveToDisk(autoMateBPARequestComposite, autoMateJobXMLFile);
            break;
         default:
            break;
         }

         addFlagAndValue(keyValuePairs, autoMateJobXMLFile, "xml", lineContinuation);
      } catch (IOException ioe) {
         logger.error("Error saving AutoMateTask file: " + autoMateJobXMLFile, ioe);
         return null;
      }
      return keyValuePairs.toString();

   }

   /**
    * Rewrites the entry as the quoted absolute path of its workflow script plus the key/value
    * flags from its workflow command. windows is false only for a .sh script.
    */
   private ProcessCommand buildInformaticaCommandString(CommandSetCommand csc) {

      String cmd = "informatica" + this.platform.getCommandExtension();

      // false for a .sh script
      boolean windows = true;
      if (cmd.toLowerCase().endsWith(".sh")) {
         windows = false;
      }

      StringBuilder command = new StringBuilder();

      // Quote script path to account for spaces
      command.append('"').append(new File(cmd).getAbsolutePath()).append("\" ");

      String keyValuePairs = buildInformaticaKeyValuesPairs(csc.getInfaWorkflowCmd(), windows);
      command.append(keyValuePairs);

      csc.setCommandString(command.toString());
      return new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION);
   }

   /**
    * 
    * @param cmd
    * @param windows false when the script is a .sh script
    * @return
    */
   private String buildInformaticaKeyValuesPairs(InformaticaWorkflowCommand cmd, boolean windows) {
      // Emits repository fields, workflow fields and yes/no switches, then one group per
      // parameter, and finally the job number and name. Each field is written as <code>:"value",
      // using the marker's persistance code.
      StringBuilder keyValuePairs = new StringBuilder();
      InformaticaRepository infaRepo = cmd.getInfaRepo();

      boolean lineContinuation = true;
      if (com.sun.jna.Platform.isMac()) {
         lineContinuation = false;
      }

      // Repository information we need
      addInformaticaFlagAndValue(keyValuePairs, infaRepo.getDomain(), InfaCmdParamMarker.DOMAIN, lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs, infaRepo.getRepoName(), InfaCmdParamMarker.REPO_NAME, lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 infaRepo.getInfaUserName(),
                                 InfaCmdParamMarker.USERNAME,
                                 lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 infaRepo.getEncryptedPassword(),
                                 InfaCmdParamMarker.PASSWORD,
                                 lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs, infaRepo.getPasswordSalt(), InfaCmdParamMarker.PASSWORD_SALT, lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 Integer.toString(infaRepo.getPort()),
                                 InfaCmdParamMarker.PORT,
                                 lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 infaRepo.getSystemName(),
                                 InfaCmdParamMarker.SYSTEM_NAME,
                                 lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 infaRepo.getSecurityDomain(),
                                 InfaCmdParamMarker.SECURITY_DOMAIN,
                                 lineContinuation);
      if (infaRepo.isUseHTTPS()) {
         addInformaticaFlagAndValue(keyValuePairs, "yes", InfaCmdParamMarker.USE_HTTPS, lineContinuation);
      } else {
         addInformaticaFlagAndValue(keyValuePairs, "no", InfaCmdParamMarker.USE_HTTPS, lineContinuation);
      }

      // Workflow command information we need

      addInformaticaFlagAndValue(keyValuePairs, cmd.getFolderName(), InfaCmdParamMarker.FOLDER_NAME, lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs, cmd.getWorkflowName(), InfaCmdParamMarker.WF_NAME, lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 cmd.getRunInstanceName(),
                                 InfaCmdParamMarker.RUN_INSTANCE_NAME,
                                 lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 cmd.getIntegrationSvcName(),
                                 InfaCmdParamMarker.INT_SVC_NAME,
                                 lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 cmd.getTaskInstancePath(),
                                 InfaCmdParamMarker.TASK_INSTANCE_PATH,
                                 lineContinuation);
      if (cmd.isRunTask()) {
         addInformaticaFlagAndValue(keyValuePairs, "yes", InfaCmdParamMarker.RUN_ONLY, lineContinuation);
      } else {
         addInformaticaFlagAndValue(keyValuePairs, "no", InfaCmdParamMarker.RUN_ONLY, lineContinuation);
      }

      addInformaticaFlagAndValue(keyValuePairs, cmd.getOsUser(), InfaCmdParamMarker.OS_USER, lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs, cmd.getParameterFile(), InfaCmdParamMarker.PARAM_FILE, lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs,
                                 cmd.getRequestMode().toString(),
                                 InfaCmdParamMarker.REQUEST_MODE,
                                 lineContinuation);

      if (cmd.isAbort()) {
         addInformaticaFlagAndValue(keyValuePairs, "yes", InfaCmdParamMarker.ABORT, lineContinuation);
      } else {
         addInformaticaFlagAndValue(keyValuePairs, "no", InfaCmdParamMarker.ABORT, lineContinuation);
      }

      if (cmd.isRetrieveLog()) {
         addInformaticaFlagAndValue(keyValuePairs, "yes", InfaCmdParamMarker.RETRIEVE_LOG, lineContinuation);
      } else {
         addInformaticaFlagAndValue(keyValuePairs, "no", InfaCmdParamMarker.RETRIEVE_LOG, lineContinuation);
      }

      // Multiple parameter list
      List paramLst = cmd.getParameterList();

      // Values and scopes use double quotes. Names use single quotes in a csh subshell, and with a
      // .sh script in other shells any '$' in a name is escaped to '\$'.
      String quotation = "\"";

      String quotation2 = quotation; // Parameter names are single-quoted in a csh subshell
      boolean cshShell = this.platform.isCSHShell(this.getSubShell());
      if (cshShell) { //cshShell
         quotation2 = "'";
      }

      Iterator iter = paramLst.iterator();
      while (iter.hasNext()) {
         Parameter param = (Parameter)iter.next();
         String name = param.getName();
         String value = param.getValue();
         String scope = param.getScope();

         if (!windows && !cshShell) { // Escape '$' for non-csh shells
            name = name.replaceAll("\\$", "\\\\\\$");
         }

         // Each parameter is written as the PARAM code followed by three quoted tokens: name,
         // value and scope.
         keyValuePairs.append(InfaCmdParamMarker.PARAM.persistanceCode()).append(" ");
         addInfaParameterFlagAndValue(keyValuePairs, name, lineContinuation, quotation2);
         addInfaParameterFlagAndValue(keyValuePairs, value, lineContinuation, quotation);
         addInfaParameterFlagAndValue(keyValuePairs, scope, lineContinuation, quotation);
      }

      // HSA job info to aid in rerun
      ScheduleJob sj = ej.getScheduleJob();
      addInformaticaFlagAndValue(keyValuePairs,
                                 Long.toString(sj.getSkybotJobNumber()),
                                 InfaCmdParamMarker.JOB_NUMBER,
                                 lineContinuation);
      addInformaticaFlagAndValue(keyValuePairs, sj.getName(), InfaCmdParamMarker.JOB_NAME, lineContinuation);

      return keyValuePairs.toString();
   }

   /**
    * 
    * @param keyValuePairs
    * @param marker
    * @param value
    */
   private void addInformaticaFlagAndValue(StringBuilder keyValuePairs, InfaCmdParamMarker marker, String value) {
      // Writes code:"value" and a space, with trailing backslashes cut to two as in
      // addFlagAndValue. The argument order differs from the four-argument overload.
      keyValuePairs.append(marker.persistanceCode());
      keyValuePairs.append(":");
      keyValuePairs.append('"');
      if (value != null && value.endsWith("\\")) {
         keyValuePairs.append(value.replaceAll("\\\\+$", "\\\\\\\\"));
      } else {
         keyValuePairs.append(value);
      }
      keyValuePairs.append('"').append(' ');
   }

   /**
    * 
    * @param keyValuePairs
    * @param value
    * @param marker
    * @param lineContinuation
    */
   private void addInformaticaFlagAndValue(StringBuilder keyValuePairs,
         String value,
         InfaCmdParamMarker marker,
         boolean lineContinuation) {
      // Adds the UNIX line continuation after the flag when it is requested.
      addInformaticaFlagAndValue(keyValuePairs, marker, value);
      if (lineContinuation && this.platform instanceof UNIXPlatform) {
         keyValuePairs.append("\\\n");
      }
   }

   /**
    * 
    * @param keyValuePairs
    * @param value
    * @param lineContinuation
    * @param quotation
    */
   private void addInfaParameterFlagAndValue(StringBuilder keyValuePairs,
         String value,
         boolean lineContinuation,
         String quotation) {
      // No marker code is written here, and the caller chooses the quote character; trailing
      // backslashes are cut to two.
      keyValuePairs.append(quotation);
      if (value != null && value.endsWith("\\")) {
         keyValuePairs.append(value.replaceAll("\\\\+$", "\\\\\\\\"));
      } else {
         keyValuePairs.append(value);
      }
      keyValuePairs.append(quotation).append(' ');
      if (lineContinuation && this.platform instanceof UNIXPlatform) {
         keyValuePairs.append("\\\n");
      }
   }

   /**
    * Write the web service request XML to disk, then construct the web service
    * runner command string to be run by the Agent.
    * 
    * @param csc
    * @return
    * @throws IOException
    */
   private ProcessCommand buildWebServiceCommandString(CommandSetCommand csc) throws IOException {
      // The command is the quoted absolute path of runwebservicereq<ext>, then the -xml flag. A
      // failed save returns null, which becomes an IOException here.
      String autoCmdRunner = "runwebservicereq" + platform.getCommandExtension();

      StringBuilder command = new StringBuilder();

      // Quote script path to account for spaces
      command.append('"');
      command.append(new File(autoCmdRunner).getAbsolutePath());
      command.append("\" ");

      String keyValuePairs = buildWebServiceKeyValuesPairs(csc);

      if (keyValuePairs == null) {
         throw new IOException("Could not find Web Service Command file");
      }

      command.append(keyValuePairs);

      csc.setCommandString(command.toString());

      return new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION);
   }

   /**
    * Save the web service request of the command to an XML file and build the
    * argument that points to it.
    * 
    * @param csc
    * @return the argument string, or null if the file could not be saved
    */
   private String buildWebServiceKeyValuesPairs(CommandSetCommand csc) {
      // Uses the same request directory and file-name scheme as the automation builder. The path
      // is recorded in deletedFileArray before the web-service command is saved.
      StringBuilder keyValuePairs = new StringBuilder();

      boolean lineContinuation = true;
      if (com.sun.jna.Platform.isMac()) {
         lineContinuation = false;
      }

      ScheduleJob sj = ej.getScheduleJob();

      StringBuilder sb = new StringBuilder();

      if (AgentControl.isWindows()) {
         sb.append(DefaultConfigPath.getDefaultPath());
         sb.append(File.separator);
         sb.append("webservice");
      } else {
         sb.append(System.getProperty("user.dir"));
         sb.append(File.separator);
         sb.append("webservice");
         sb.append(File.separator);
         sb.append("requests");
      }

      File requestDir = new File(sb.toString());
      if (!requestDir.exists()) {
         requestDir.mkdir();
         if (!AgentControl.isWindows()) {
            try {
               String permcmd = "chmod 711 " + sb.toString();
               Runtime.getRuntime().exec(permcmd);
            } catch (IOException ioe) {
               logger.error("Error setting permission on: " + sb.toString(), ioe);
            }
         }
      }

      sb.append(File.separator);
      sb.append(ej.getAgent().getOid());
      sb.append("_");
      sb.append(ej.getJobHistory().getId());
      sb.append("_");
      sb.append(csc.getOid());
      sb.append("_");
      sb.append(sj.getSkybotJobName());
      sb.append(".xml");
      // Remember the request file so it can be deleted later
      deletedFileArray.put(csc.getOid(), sb.toString());

      String requestXMLFile = sb.toString();

      try {

         WebServiceRequestComposite.saveToDisk(csc.getWebServiceCommand(), requestXMLFile);

         addFlagAndValue(keyValuePairs, requestXMLFile, "xml", lineContinuation);

      } catch (IOException ioe) {
         logger.error("Error saving Web Service file: " + requestXMLFile, ioe);
         return null;
      }
      return keyValuePairs.toString();

   }

   /**
    * Rewrites the entry as the quoted absolute path of icjobrunner<ext> plus the cloud flags,
    * which include the run's event ID, agent port and job name.
    */
   private ProcessCommand buildInformaticaCloudCommandString(CommandSetCommand csc, String eventId, String agentPort, String skybotJobName) {

      String cmd = "icjobrunner" + this.platform.getCommandExtension();

      StringBuilder command = new StringBuilder();

      // Quote script path to account for spaces
      command.append('"').append(new File(cmd).getAbsolutePath()).append("\" ");

      String keyValuePairs = buildInformaticaCloudKeyValuesPairs(csc.getInfaCloudCommand(), eventId, agentPort, skybotJobName);
      command.append(keyValuePairs);

      csc.setCommandString(command.toString());
      return new ProcessCommand(csc.getLineNumber(), csc, ProcessCommand.ECHO_COMPLETION);
   }

   /**
    *
    * @param cmd
    * @param eventId
    * @param agentPort
    * @param skybotJobName
    * @return
    */
   private String buildInformaticaCloudKeyValuesPairs(InformaticaCloudCommand cmd, String eventId, String agentPort, String skybotJobName) {
      // Order: login and logging settings, base URL, polling interval, attempts and status
      // interval, server name and OID, task name and type, the continue switch, then job name,
      // event ID and agent port.
      StringBuilder keyValuePairs = new StringBuilder();
      InformaticaCloudServer infaCloudserver = cmd.getInfaCloudserver();

      boolean lineContinuation = true;
      if (com.sun.jna.Platform.isMac()) {
         lineContinuation = false;
      }

      // Server information we need
      addInformaticaCloudFlagAndValue(keyValuePairs, infaCloudserver.getUserEmail(), InfaCloudParamMarker.USER_EMAIL, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, infaCloudserver.getEncryptedPassword(), InfaCloudParamMarker.PASSWORD, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, infaCloudserver.getPasswordSalt(), InfaCloudParamMarker.PASSWORD_SALT, lineContinuation);
      if (infaCloudserver.isVerboseLogging()) {
         addInformaticaCloudFlagAndValue(keyValuePairs, "yes", InfaCloudParamMarker.VERBOSE, lineContinuation);
      } else {
         addInformaticaCloudFlagAndValue(keyValuePairs, "no", InfaCloudParamMarker.VERBOSE, lineContinuation);
      }

      addInformaticaCloudFlagAndValue(keyValuePairs, infaCloudserver.getBaseURL(), InfaCloudParamMarker.BASE_URL, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, String.valueOf(infaCloudserver.getInitialPollingInterval()),
            InfaCloudParamMarker.FIND_JOB_INTERVAL, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, String.valueOf(infaCloudserver.getInitialPollingAttempts()),
            InfaCloudParamMarker.FIND_JOB_MAX_TRIES, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, String.valueOf(infaCloudserver.getStatusPollingInterval()),
            InfaCloudParamMarker.STATUS_INTERVAL, lineContinuation);

      // Task command information we need
      addInformaticaCloudFlagAndValue(keyValuePairs, infaCloudserver.getName(), InfaCloudParamMarker.SERVER_NAME, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, String.valueOf(infaCloudserver.getOID()), InfaCloudParamMarker.SERVER_OID,
                  lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, cmd.getTaskName(), InfaCloudParamMarker.TASK_NAME, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, cmd.getTaskType(), InfaCloudParamMarker.TASK_TYPE, lineContinuation);
      if (cmd.isContinueImmediately()) {
         addInformaticaCloudFlagAndValue(keyValuePairs, "yes", InfaCloudParamMarker.CONTINUE_IMMIDEATELY, lineContinuation);
      } else {
         addInformaticaCloudFlagAndValue(keyValuePairs, "no", InfaCloudParamMarker.CONTINUE_IMMIDEATELY, lineContinuation);
      }
      addInformaticaCloudFlagAndValue(keyValuePairs, skybotJobName, InfaCloudParamMarker.SKYBOT_JOB_NAME, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, eventId, InfaCloudParamMarker.RUN_NUMBER, lineContinuation);
      addInformaticaCloudFlagAndValue(keyValuePairs, agentPort, InfaCloudParamMarker.AGENT_PORT_NUMBER, lineContinuation);

      return keyValuePairs.toString();
   }

   /**
    *
    * @param keyValuePairs
    * @param marker
    * @param value
    */
   private void addInformaticaCloudFlagAndValue(StringBuilder keyValuePairs, InfaCloudParamMarker marker, String value) {
      // Writes code:"value" and a space, with trailing backslashes cut to two, like the other flag
      // writers.
      keyValuePairs.append(marker.persistanceCode());
      keyValuePairs.append(":");
      keyValuePairs.append('"');
      if (value != null && value.endsWith("\\")) {
         keyValuePairs.append(value.replaceAll("\\\\+$", "\\\\\\\\"));
      } else {
         keyValuePairs.append(value);
      }
      keyValuePairs.append('"').append(' ');
   }

   /**
    *
    * @param keyValuePairs
    * @param value
    * @param marker
    * @param lineContinuation
    */
   private void addInformaticaCloudFlagAndValue(StringBuilder keyValuePairs, String value, InfaCloudParamMarker marker,
         boolean lineContinuation) {
      addInformaticaCloudFlagAndValue(keyValuePairs, marker, value);
      if (lineContinuation && this.platform instanceof UNIXPlatform) {
         keyValuePairs.append("\\\n");
      }
   }

   /**
    * Uses the peer name when the server ID carries a descriptor, and the ID's own string form
    * otherwise.
    */
   private String serverName(PeerID serverPeerID) {
      PeerDescriptor pd = serverPeerID.getPeerDescriptor();
      if (pd != null) {
         return pd.getPeerName();
      }
      else {
         return serverPeerID.toString();
      }
   }
}
