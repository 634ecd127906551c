/*
 * Serves as the command-line entry point that either starts an agent in this JVM or connects to an
 * agent already running on this machine and sends it one command. main scans the arguments once,
 * picking out a command keyword, option flags, command parameters and a config file, which it
 * loads right away. The 'start' command hands the config to AgentPeer.createAgent and returns.
 * Every other command opens a SimplePeer connection to localhost on the config's listen port,
 * installs the ManagerRegistry plugin and dispatches to a do* method, which looks up remote
 * managers by name and prints through the encoded console streams. Each such path ends in
 * finished, which always calls System.exit, and the shared static verbose flag decides whether
 * stack traces are printed.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.event.PeerEventListener;
import com.elratia.common.tl.ex.PeerInitialConnectException;
import com.elratia.common.tl.ex.SocketInUseException;
import com.elratia.common.tl.ex.SocketStartupException;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.ManualEvent;
import com.elratia.enterprise.core.cmdlineobj.AgentCommand;
import com.elratia.enterprise.core.cmdlineobj.AgentCommandReply;
import com.elratia.enterprise.core.cmdlineobj.AgentJobInfo;
import com.elratia.enterprise.core.cmdlineobj.FileTransferInfo;
import com.elratia.enterprise.core.cmdlineobj.GetActivityCommand;
import com.elratia.enterprise.core.cmdlineobj.GetActivityData;
import com.elratia.enterprise.core.cmdlineobj.GetAgentStatusCommand;
import com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData;
import com.elratia.enterprise.core.cmdlineobj.ImportCronCommand;
import com.elratia.enterprise.core.cmdlineobj.SkybotVariableCommand;
import com.elratia.enterprise.core.cmdlineobj.SkybotVariableValue;
import com.elratia.enterprise.core.dm.AgentConfigAM;
import com.elratia.enterprise.core.dm.TranslationDM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.text.ChoiceFormat;
import java.text.DateFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Holds only static logic; the private constructor keeps other classes from creating instances.
 */
public class AgentControl {

    /**
     * Process exit codes passed to finished. COMMAND_OK prints to standard output and every other
     * code prints to standard error. GETSTATUS can also exit with the agent's status value or with
     * 30, so callers can see codes not listed here.
     */
    private static final int COMMAND_OK = 0;
    private static final int COMMAND_FAILED = 1;
    private static final int NO_FILENAME_SPECIFIED = 101;
    private static final int UNABLE_TO_LOAD_CONFIG = 102;
    private static final int COMMAND_NOT_SUCCESSFUL = 103;
    private static final int NEED_MORE_ARGS = 104;
    private static final int UNABLE_TO_CONNECT = 105;
    private static final int INVALID_SERVER_ARG = 106;
    private static final int PORT_IN_USE = 107;

    /**
     * Command keywords are compared with equalsIgnoreCase in main, so 'STOP' and 'stop' are the
     * same; the stored constant is only the canonical form. NOW and VERBOSE are flags rather than
     * commands.
     */
    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String RESTART = "restart";
    public static final String DIAG = "diag";
    public static final String FIREEVENT = "fireevent";
    public static final String NOW = "now";
    public static final String VERBOSE = "verbose";
    public static final String SWITCH = "switch";
    public static final String SENDMSG = "SENDMSG";
    public static final String GETACTIVITY = "GETACTIVITY";
    public static final String ROVAR = "ROVAR";
    public static final String GETAGTSTS = "GETSTATUS";
    public static final String IMPORT_CRON = "IMPORTCRON";
    public static final String REPORT = "REPORT";

    /**
     * Set by the 'verbose' or '-v' argument, and forced on by start and by a config load failure;
     * finished prints stack traces only while it is true.
     */
    static boolean verbose = false;

    /* This is the console encoding. It is only used in very specific cases. */
    static String consoleEncoding = System.getProperty("elratia.console.encoding");

    /* Used when we read from the command-line parameters, these are encoded
     * in the console encoding. So it only makes sense to print them in
     * the console encoding.
     */
    static PrintStream encodedConsoleOut;
    static PrintStream encodedConsoleErr;

    static {
        // With no encoding property both streams are the plain System streams. Otherwise both are
        // wrapped with autoflush in that encoding, falling back to the plain streams and printing
        // the cause if the JVM does not support the encoding name.
        if (consoleEncoding == null) {
            encodedConsoleOut = System.out;
            encodedConsoleErr = System.err;
        } else {
            try {
                encodedConsoleOut = new PrintStream(System.out, true, consoleEncoding);
                encodedConsoleErr = new PrintStream(System.err, true, consoleEncoding);
            } catch (UnsupportedEncodingException ex) {
                encodedConsoleOut = System.out;
                encodedConsoleErr = System.err;
                ex.printStackTrace(encodedConsoleErr);
            }
        }
    }

    private AgentControl() {
    }

    /**
     * Argument order matters: once a parameter-taking command (fireevent, switch, SENDMSG,
     * GETACTIVITY, ROVAR, GETSTATUS, IMPORTCRON, report) is seen, every later argument except -v
     * becomes a parameter. So 'agent.xml fireevent MyEvent' passes 'MyEvent', while 'fireevent
     * MyEvent agent.xml' passes both words as parameters and then exits with
     * NO_FILENAME_SPECIFIED.
     */
    public static void main(String[] args) {

        String filename = null;
        AgentPeerConfig config = null;
        String command = null;
        boolean now = false;
        // Exit code used when a command fails after connecting; it stays 103 unless SENDMSG,
        // GETACTIVITY or ROVAR lowers it to 1.
        int exitStatus = COMMAND_NOT_SUCCESSFUL;

        StringBuilder commandParmsBuilder = new StringBuilder();
        List<String> commandParmArray = new ArrayList<String>();

        // With no arguments the method only prints a hint and returns, without calling finished.
        if (args == null || args.length == 0) {
            encodedConsoleOut.println("Please specify the command and config file");
            return;
        }

        for (String arg : args) {
            // 'verbose' counts only before a command is chosen, because afterwards it would be
            // taken as a parameter. '-v' is recognised in any position and is never added to the
            // parameters.
            if ((command == null && arg.equalsIgnoreCase(VERBOSE)) || arg.equalsIgnoreCase("-v")) {
                verbose = true;
            } else if (FIREEVENT.equalsIgnoreCase(command) || SWITCH.equalsIgnoreCase(command)
                       || SENDMSG.equalsIgnoreCase(command) || GETACTIVITY.equalsIgnoreCase(command)
                       || ROVAR.equalsIgnoreCase(command) || GETAGTSTS.equalsIgnoreCase(command)
                       || IMPORT_CRON.equalsIgnoreCase(command) || isReport(command)) {
                // Parameters are kept in two forms: joined with single spaces for fireevent and
                // switch, and as a list for the commands run through doAgentCommand.
                if (commandParmsBuilder.length() != 0) {
                    commandParmsBuilder.append(" ");
                }
                commandParmsBuilder.append(arg);
                commandParmArray.add(arg);
            } else if (START.equalsIgnoreCase(arg)) {
                command = START;
            } else if (STOP.equalsIgnoreCase(arg)) {
                command = STOP;
            } else if (RESTART.equalsIgnoreCase(arg)) {
                command = RESTART;
            } else if (DIAG.equalsIgnoreCase(arg)) {
                command = DIAG;
            } else if (FIREEVENT.equalsIgnoreCase(arg)) {
                command = FIREEVENT;
            } else if (NOW.equalsIgnoreCase(arg)) {
                // 'now' is a flag and leaves the command unchanged, so 'stop now' and 'now stop'
                // are equivalent.
                now = true;
            } else if (SWITCH.equalsIgnoreCase(arg)) {
                command = SWITCH;
            } else if (SENDMSG.equalsIgnoreCase(arg)) {
                command = SENDMSG;
                exitStatus = COMMAND_FAILED;
            } else if (GETACTIVITY.equalsIgnoreCase(arg)) {
                command = GETACTIVITY;
                exitStatus = COMMAND_FAILED;
            } else if (GETAGTSTS.equalsIgnoreCase(arg)) {
                command = GETAGTSTS;
            } else if (ROVAR.equalsIgnoreCase(arg)) {
                command = ROVAR;
                exitStatus = COMMAND_FAILED;
            } else if (IMPORT_CRON.equalsIgnoreCase(arg)) {
                command = IMPORT_CRON;
            } else if (isReport(arg)) {
                command = REPORT;
            } else {
                // Any unrecognised word is taken as the config file. If several appear, each is
                // loaded in turn and the last one wins, and filename keeps that last path for the
                // passphrase lookup.
                filename = arg;

                File file = new File(filename);
                // On Windows a name that does not exist as given is retried relative to
                // DefaultConfigPath.getDefaultPath(); other systems use the path exactly as given.
                if (isWindows() && !file.exists()) {
                    // Prepend default path.
                    filename = DefaultConfigPath.getDefaultPath() + File.separator + filename;
                    file = new File(filename);
                }

                if (!file.exists()) {
                    // finished exits the JVM, so a missing file or a directory stops the scan here
                    // instead of falling through to the load.
                    finished("The file " + file.getAbsolutePath() + " does not exist.", null, UNABLE_TO_LOAD_CONFIG);
                }

                if (file.isDirectory()) {
                    finished("The filename " + file.getAbsolutePath() + " is a directory.", null, UNABLE_TO_LOAD_CONFIG);
                }

                try {
                    // The XML is read reflectively and cast. A file that describes another type
                    // fails the cast and is reported like any other load error.
                    config = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(file.getAbsolutePath()));
                } catch (Exception ex) {
                    verbose = true;
                    finished("Unable to load the configuration file: " + filename, ex, UNABLE_TO_LOAD_CONFIG);
                }
            }
        }

        // Reached with a null config only when no non-keyword argument was seen, since a failed
        // load has already exited.
        if (config == null) {
            finished("Please specify the config filename.", null, NO_FILENAME_SPECIFIED);
        }

        if (command == null) {
            finished("Please specify whether to start or stop the process.", null, NEED_MORE_ARGS);
        }

        // On success start returns the agent and main returns without exiting; a startup failure
        // exits inside start.
        if (START.equals(command)) {
            start(config, filename);

            // The agent keeps running in this JVM, so return without exiting.
            return;
        } else {
            // We're going to send a command to the server.
            // If it's a shutdown command, we need to read the passphrase
            // from disk.

            String passphrase = null;

            // Only stop and restart need the passphrase, read from a file named after the config
            // path plus '.passphrase', e.g. 'agent.xml.passphrase'. An unreadable file ends the
            // run before any connection is attempted.
            if (STOP.equals(command) || RESTART.equals(command)) {
                String passphraseFilename = filename + ".passphrase";
                try {
                    passphrase = loadPassphrase(passphraseFilename);
                } catch (Exception ex) {
                    finished("Unable to read the shutdown passphrase from " + passphraseFilename, ex, UNABLE_TO_LOAD_CONFIG);
                }
            }

            // First, let's set log4j up to output on the screen.

            Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("<%-5p %d{ISO8601} [%c] %t> %m\n"), "System.out"));
            // Client-side log output goes to standard output and is limited to WARN and above.
            Logger.getRootLogger().setLevel(Level.WARN);
            Log4jInit.setInitialized(true);

            // Now do the command.

            PeerID peerID = null;
            SimplePeer simplePeer = null;
            try {
                // The connection and the registry plugin must both be in place before any do*
                // method runs, since each of those looks up its managers through ManagerRegistry
                // with the returned peer ID.
                simplePeer = SimplePeer.createAnInstance();

                peerID = simplePeer.connectToPeer(new PeerDescriptor("localhost", config.getListenPort(),
                        4, "Unknown"), new NotificationCredentials());

                ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(simplePeer));
            } catch (Exception ex) {
                // Is this a "GETSTATUS" listener that's not connecting to master.
                if (GETAGTSTS.equalsIgnoreCase(command)) {
                    // For GETSTATUS, a PeerInitialConnectException is reported as an inactive
                    // agent naming the configured master, with exit code 30 instead of
                    // UNABLE_TO_CONNECT. Any other exception falls through to the generic message
                    // below.
                    if (ex instanceof PeerInitialConnectException) {
                        String masterName = config.getMaster().findName();
                        String masterAddress = config.getMaster().findIPAddress();
                        finished("Local agent listening on port " + config.getListenPort() + " connecting to " + masterName
                                 + " (" + masterAddress + ") is inactive.", null, 30);
                    }
                }
                // The local Agent hasn't been started.

                finished("Unable to connect to the local Agent on port " + config.getListenPort(), ex,
                        UNABLE_TO_CONNECT);
            }

            // Each handler ends the process itself through finished on success. Failures surface
            // here as exceptions and exit with exitStatus.
            try {
                if (STOP.equals(command) || RESTART.equals(command)) {
                    doStopOrRestart(simplePeer, peerID, command, now, passphrase);
                } else if (DIAG.equals(command)) {
                    doDiag(peerID);
                } else if (FIREEVENT.equals(command)) {
                    doFireEvent(peerID, commandParmsBuilder.toString());
                } else if (SWITCH.equals(command)) {
                    doSwitch(peerID, commandParmsBuilder.toString());
                } else if (SENDMSG.equals(command) || GETACTIVITY.equals(command) || GETAGTSTS.equals(command)
                           || ROVAR.equals(command) || IMPORT_CRON.equals(command) || REPORT.equals(command)) {
                    doAgentCommand(command, peerID, commandParmArray.toArray(new String[0]));
                }
            } catch (ActionFailedException afe) {
                finished("Command not successful: " + afe.getMessage(), afe, exitStatus);
            } catch (Exception ex) {
                // Unexpected exceptions get a stack trace even when verbose is off; finished
                // prints it a second time if verbose is on.
                ex.printStackTrace();
                finished("Unable to send command to agent.", ex, exitStatus);
            }

            // Explicitly end the JVM.
            System.exit(COMMAND_OK);
        }
    }

    /**
     * Matches when the upper-cased argument is a suffix of 'REPORT', so 'report' and 'Report'
     * match, and so do 'port' and 't'. A null argument never matches.
     */
    private static boolean isReport(String arg) {
        if (arg == null) {
            return false;
        } else {
            return REPORT.toUpperCase().endsWith(arg.toUpperCase());
        }
    }

    private static AgentPeer start(AgentPeerConfig config, String filename) {
        AgentPeer result = null;

        // We have to output logging in verbose mode.
        verbose = true;

        try {
            result = AgentPeer.createAgent(config, filename);
        } catch (Exception ex) {
            int exitCode = COMMAND_NOT_SUCCESSFUL;
            String startupType = "Agent";
            if (config.getMode() == AgentPeerConfig.AgentMode.SERVER) {
                startupType = "Enterprise Server";
            }
            if (config.getMode() == AgentPeerConfig.AgentMode.STANDBY) {
                startupType = "Enterprise Standby Server";
            }

            // A SocketStartupException caused by a BindException, or a SocketInUseException, maps
            // to PORT_IN_USE (107); every other failure exits with COMMAND_NOT_SUCCESSFUL (103).
            if (ex instanceof SocketStartupException && ex.getCause() instanceof BindException) {
                exitCode = PORT_IN_USE;
            } else if (ex instanceof SocketInUseException) {
                exitCode = PORT_IN_USE;
            }

            finished("Unable to start the " + startupType + ".", ex, exitCode);
        }

        return result;

    }

    /**
     * Registers the disconnect listener before asking for shutdown. A disconnect of the target
     * peer then exits with 'The Agent has shutdown.' and code 0, while if shutdown returns first
     * its own message is printed, also with code 0; whichever comes first ends the process.
     * Disconnects of other peers are ignored.
     */
    private static void doStopOrRestart(SimplePeer simplePeer, final PeerID remotePeerID, String command, boolean now,
            String passphrase) throws Exception {

        PeerEventListener peerEventListener = new PeerEventListener() {

            protected void peerConnected(PeerID peerID, PeerID senderID) {
                // Ignore this.
            }

            protected void peerDisconnected(PeerID peerID, PeerID senderID) {
                if (peerID.equals(remotePeerID)) {
                    finished("The Agent has shutdown.", null, COMMAND_OK);
                }
            }
        };

        // The manager is found on the remote peer by name prefix and then cast; doDiag,
        // doFireEvent and doAgentCommand use the same lookup.
        LocalAgentAM localAgentAM = (LocalAgentAM) ManagerRegistry.getManagerStartsWith(remotePeerID, "ENTERPRISE.LocalAgentAM");

        boolean restart = RESTART.equalsIgnoreCase(command);

        // If the command was not "now", we assume it was "in a min" -- this is the default.

        boolean inAMin = !now;

        simplePeer.addListener(peerEventListener);

        String message = localAgentAM.shutdown(inAMin, restart, passphrase);

        finished(message, null, COMMAND_OK);
    }

    private static void doDiag(PeerID remotePeerID) throws Exception {

        LocalAgentAM localAgentAM;

        localAgentAM = (LocalAgentAM) ManagerRegistry.getManagerStartsWith(remotePeerID, "ENTERPRISE.LocalAgentAM");

        // The agent returns the location of the saved diagnostics, which is printed after 'OK:'.
        String diagLocation = localAgentAM.saveDiagnostics();

        finished("OK:" + diagLocation, null, COMMAND_OK);
    }

    private static void doFireEvent(PeerID remotePeerID, String command) throws Exception {
        LocalAgentAM localAgentAM;
        localAgentAM = (LocalAgentAM) ManagerRegistry.getManagerStartsWith(remotePeerID, "ENTERPRISE.LocalAgentAM");
        // The whole space-joined parameter string is passed as the event specification, and the
        // agent's reply text is printed after 'OK:'.
        String result = localAgentAM.fireManualEvent(command);
        finished("OK:" + result, null, COMMAND_OK);
    }

    /**
     * Builds the command object from its keyword, then follows a fixed order: register the agent's
     * TranslationDM, parse the parameters, fill in environment values for variable commands, run
     * the cron import processor, validate, and only then execute on the agent. After execution,
     * variable commands always go to processSV; other commands print results only on success. A
     * failed reply becomes an ActionFailedException for main to report.
     */
    private static void doAgentCommand(String command, PeerID remotePeerID, String[] parms) throws ResourceUnavailableException,
            ActionFailedException, IOException {
        AgentCommand agentCommand = AgentCommand.loadAgentCommand(command);

        AgentCommandReply reply;
        agentCommand.setInitiatingAgent(remotePeerID);

        // The agent name comes from the remote peer descriptor, trimmed, and is left unset when
        // the descriptor or its computer name is null.
        if (remotePeerID.getPeerDescriptor() != null) {
            String remoteAgentName = remotePeerID.getPeerDescriptor().getComputerName();
            if (remoteAgentName != null) {
                agentCommand.setAgentName(remoteAgentName.trim());
            }
        }

        LocalAgentAM localAgentAM = (LocalAgentAM) ManagerRegistry.getManagerStartsWith(remotePeerID, "ENTERPRISE.LocalAgentAM");

        // Get the TranslationDM implementation configured in the agent
        // and register it before parsing the parameters so that things
        // will get loaded in the expected language.
        ManagerRegistry.registerManager((TranslationDM) ManagerRegistry.getManagerStartsWith(remotePeerID,
                "ENTERPRISE.TranslationDM"));

        agentCommand.parseParameters(parms);
        if (agentCommand instanceof SkybotVariableCommand) {
            checkAndFillInParms((SkybotVariableCommand) agentCommand);
        }

        if (agentCommand instanceof ImportCronCommand) {
            ImportCronCommandProcessor icp = new ImportCronCommandProcessor();
            icp.process((ImportCronCommand) agentCommand);
        }

        // Validation runs after the environment fill-in and the cron processing, so it sees the
        // final values.
        agentCommand.validate();

        reply = localAgentAM.executeAgentCommand(agentCommand);

        // processSV runs before the failure check below and exits by itself on a failed reply, so
        // variable commands never reach the ActionFailedException path.
        if (agentCommand instanceof SkybotVariableCommand) {
            processSV((SkybotVariableCommand) agentCommand, reply);
        }

        if (!reply.isFailed()) {
            if (agentCommand instanceof GetActivityCommand) {
                printActivityInfo((GetActivityCommand) agentCommand, reply);
            }

            if (agentCommand instanceof GetAgentStatusCommand) {
                printAgentStatusInfo(reply);
            }

            if (agentCommand instanceof ImportCronCommand) {
                printImportCronInfo(reply);
            }

            // In get mode processSV has already printed the value, so the process exits with code
            // 0 without an 'OK:' line.
            if (agentCommand instanceof SkybotVariableCommand && ((SkybotVariableCommand) agentCommand).isGetMode()) {
                finished(null, null, COMMAND_OK);
            } else {
                finished("OK:" + reply.getReplyText(), null, COMMAND_OK);
            }
        } else {
            // An ActionFailedException from the agent is rethrown as it is. Any other cause is
            // wrapped together with the reply text, and with no cause only the text is used.
            if (reply.getException() != null && reply.getException() instanceof ActionFailedException) {
                throw (ActionFailedException) reply.getException();
            } else if (reply.getException() != null) {
                throw new ActionFailedException(reply.getReplyText(), reply.getException());
            } else {
                throw new ActionFailedException(reply.getReplyText());
            }
        }
    }

    /**
     * The status value returned by the agent becomes the process exit code, after its connection
     * text is printed. A missing return object throws, and main reports that as 'Unable to send
     * command to agent.' with exitStatus 103.
     */
    private static void printAgentStatusInfo(AgentCommandReply reply) {
        GetAgentStatusData agentData = (GetAgentStatusData) reply.getReturnObject();

        if (agentData == null) {
            throw new IllegalArgumentException("Agent status return data is null.");
        }

        encodedConsoleOut.println(agentData.getConnectionText());

        finished("OK:" + reply.getReplyText(), null, agentData.getAgentStatus());
    }

    /**
     * Only set mode is changed. An empty value means the value is taken from the environment
     * variable of the same name, e.g. setting PATH to '' copies System.getenv("PATH"). A missing
     * variable marks the value failed with a message instead of throwing, and values that have
     * already failed are left alone.
     */
    private static void checkAndFillInParms(SkybotVariableCommand command) {

        if (command.isGetMode()) {
            return;
        }

        SkybotVariableValue value = command.getSkybotVariableValue();

        if (value != null && !value.isStatusFailed()) {

            if ("".equals(value.getValue())) {
                String envValue = System.getenv(value.getName());
                if (envValue == null) {
                    value.setStatus(SkybotVariableValue.STATUS_FAILURE);
                    value.setReplyMessage("Environment variable " + value.getName() + " not found.");
                } else {
                    value.setValue(envValue);
                }
            }
        }
    }

    /**
     * A failed reply prints the value's message, if there is one, and exits with 103; a reply
     * without a value also exits with 103. Otherwise failed or pending values are reported on
     * standard error without exiting, set mode prints the reply message only in verbose mode, and
     * get mode prints the bare value on standard output.
     */
    private static void processSV(SkybotVariableCommand command, AgentCommandReply reply) {

        SkybotVariableValue value = (SkybotVariableValue) reply.getReturnObject();

        if (reply.isFailed()) {
            if (value != null) {
                encodedConsoleOut.println(value.getReplyMessage());
            }
            finished("Command failed", (Exception) reply.getException(), COMMAND_NOT_SUCCESSFUL);
        }

        if (value == null) {
            finished("No values returned from agent server.", null, COMMAND_NOT_SUCCESSFUL);
        }

        if (value.isStatusFailed()) {
            encodedConsoleErr.println(value.getReplyMessage());
        } else if (value.isStatusPending()) {
            encodedConsoleErr.println(value.getName() + " was not processed.");
        } else {

            if (command.isSetMode()) {
                if (verbose) {
                    encodedConsoleOut.println(value.getReplyMessage());
                }
            } else if (command.isGetMode()) {
                encodedConsoleOut.println(value.getValue());
            }
        }

    }

    /**
     * Detects Windows by the substring 'Win' in os.name, e.g. 'Windows ...'; the check is
     * case-sensitive.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").indexOf("Win") > -1;
    }

    /**
     * Sections appear in the fixed order jobs, file transfers, event monitors, each only if
     * requested. A blank line separates sections that are present, and the built text is printed
     * in one call.
     */
    private static void printActivityInfo(GetActivityCommand agentCommand, AgentCommandReply reply) {

        StringBuffer output = new StringBuffer();

        GetActivityData activity = (GetActivityData) reply.getReturnObject();

        if (agentCommand.isJobListRequested()) {
            buildJobInfoOutput(output, activity.getJobs());
        }

        if (agentCommand.isFileTransfersRequested()) {
            if (agentCommand.isJobListRequested()) {
                output.append("\n");
            }
            buildFileTransferOutput(output, activity.getFiles());
        }

        if (agentCommand.isEventListRequested()) {
            if (agentCommand.isJobListRequested() || agentCommand.isFileTransfersRequested()) {
                output.append("\n");
            }
            buildEventMonitorOutput(output, activity.getMonitors());
        }

        encodedConsoleOut.println(output.toString());

    }

    /**
     * The columns are 20, 20 and 20 characters wide, plus a 15-dash rule for the poll interval.
     * Only the description is clipped, so a longer name or type pushes the later columns right,
     * because padTo never truncates.
     */
    private static void buildEventMonitorOutput(StringBuffer output, AgentEventMonitor[] eventMonitors) {

        output.append("Agent Event Monitors:\n");

        int eventCount = 0;
        if (eventMonitors != null) {
            eventCount = eventMonitors.length;
        }

        int col1Width = 20;
        int col2Width = 20;
        int col3Width = 20;
        int col4Width = 15;

        // We have at least one event monitor.

        if (eventCount > 0) {

            // Write the column headers.

            output.append(padTo("Name", col1Width) + " ");
            output.append(padTo("Description", col2Width) + " ");
            output.append(padTo("Type", col3Width) + " ");
            output.append("Poll Interval\n");
            output.append(padTo("", col1Width, "-") + " ");
            output.append(padTo("", col2Width, "-") + " ");
            output.append(padTo("", col3Width, "-") + " ");
            output.append(padTo("", col4Width, "-") + "\n");

            // Write the rows of data.

            for (int r = 0; r < eventMonitors.length; r++) {
                String description = "";

                if (eventMonitors[r].getDescription() != null) {
                    // Clip the last part of the description if it's too long.

                    if (eventMonitors[r].getDescription().length() > col2Width) {
                        description = eventMonitors[r].getDescription().substring(0, col2Width);
                    } else {
                        description = eventMonitors[r].getDescription();
                    }
                }

                output.append(padTo(eventMonitors[r].getName(), col1Width) + " ");
                output.append(padTo(description, col2Width) + " ");
                output.append(padTo(eventMonitors[r].getTypeDescription(), col3Width) + " ");

                String pollIntervalString = null;

                // Manual events show 'Manually fired' and other monitors show their cycle in
                // seconds, but a disabled monitor shows 'Disabled' whichever kind it is.
                if (eventMonitors[r] instanceof ManualEvent) {
                    pollIntervalString = "Manually fired";
                } else {
                    pollIntervalString = eventMonitors[r].getCycle() + " seconds";
                }

                if (eventMonitors[r].getDisabled()) {
                    pollIntervalString = "Disabled";
                }

                output.append(pollIntervalString);

                output.append("\n");

            }
        }

        // The count line is printed even when there are no rows, e.g. '0 event monitors'.
        output.append(formatCountMessage(eventCount, "event monitor\n", "event monitors\n"));
    }

    /**
     * Uses the same table layout as the event monitors, with widths 20, 12 and 10 and a 30-dash
     * rule for the unpadded file name. Values are printed as returned by the transfer info,
     * without clipping.
     */
    private static void buildFileTransferOutput(StringBuffer output, FileTransferInfo[] files) {

        output.append("Agent Output File Transfers:\n");

        int fileCount = 0;
        if (files != null) {
            fileCount = files.length;
        }

        int col1Width = 20;
        int col2Width = 12;
        int col3Width = 10;
        int col4Width = 30;

        // We have at least one file transfer.

        if (fileCount > 0) {

            // Write the column headers.

            output.append(padTo("Remote Peer", col1Width) + " ");
            output.append(padTo("File Size", col2Width) + " ");
            output.append(padTo("% Complete", col3Width) + " ");
            output.append("File Name\n");
            output.append(padTo("", col1Width, "-") + " ");
            output.append(padTo("", col2Width, "-") + " ");
            output.append(padTo("", col3Width, "-") + " ");
            output.append(padTo("", col4Width, "-") + "\n");

            // Write the rows of data.

            for (int r = 0; r < files.length; r++) {

                output.append(padTo(files[r].getRemotePeerName(), col1Width) + " ");
                output.append(padTo(files[r].getFileSize(), col2Width) + " ");
                output.append(padTo(files[r].getPercentComplete(), col3Width) + " ");
                output.append(files[r].getFileName());
                output.append("\n");
            }
        }

        output.append(formatCountMessage(fileCount, "active file transfer\n", "active file transfers\n"));
    }

    /**
     * Rows are written from the last array element to the first. Each row shows the time elapsed
     * since the job's start, measured against one clock reading taken before the loop, and gets '
     * - Terminating' appended when isTerminating is true.
     */
    private static void buildJobInfoOutput(StringBuffer output, AgentJobInfo[] jobs) {

        output.append("Jobs currently running:\n");

        int jobCount = 0;
        if (jobs != null) {
            jobCount = jobs.length;
        }

        int col1Width = 20;
        int col2Width = 20;

        // We have at least one job.

        if (jobCount > 0) {

            // Write the column headers.

            output.append(padTo("Job Name", col1Width) + " ");
            // The header uses the locale's time separator, e.g. 'Duration (mm:ss)' where short
            // times use ':'.
            output.append("Duration (mm" + getTimeSeparator() + "ss)\n");

            output.append(padTo("", col1Width, "-") + " ");
            output.append(padTo("", col2Width, "-") + "\n");

            // Write the rows of data.
            long now = System.currentTimeMillis();

            for (int r = jobs.length - 1; r > -1; r--) {
                String jobName = jobs[r].getScheduleJobName();
                output.append(padTo(jobName, col1Width) + " ");
                output.append(DateTranslator.formatElapsedTime(now - jobs[r].getStartTime()));
                if (jobs[r].isTerminating()) {
                    output.append(" - Terminating");
                }
                output.append("\n");
            }
        }

        output.append(formatCountMessage(jobCount, "active job\n", "active jobs\n"));
    }

    /**
     * The ChoiceFormat picks a pattern by count: 0 gives '0 event monitors', exactly 1 gives '1
     * event monitor', and 2 or more selects '{0,number} ...'. MessageFormat formats that pattern
     * again with the same argument, so 5 gives '5 event monitors' and 1234 is grouped by the
     * default locale, e.g. '1,234 active jobs'.
     */
    private static String formatCountMessage(int itemCount, String singularPart, String pluralPart) {

        double[] limits = { 0, 1, 2 };
        String[] formats = { "0 " + pluralPart, "1 " + singularPart, "{0,number} " + pluralPart };

        ChoiceFormat choiceFormat = new ChoiceFormat(limits, formats);

        MessageFormat parameterizedFormat = new MessageFormat("{0}");
        parameterizedFormat.setFormats(new Format[] { choiceFormat });

        return parameterizedFormat.format(new Object[] { new Integer(itemCount) });
    }

    private static String padTo(String str, int width) {
        return padTo(str, width, " ");
    }

    /**
     * Appends copies of padString until the result is width characters long, e.g. padTo("Name",
     * 20) adds 16 spaces; a string already at or past width is returned unchanged. Only a
     * single-character pad is used; anything else, including null, falls back to a space.
     */
    private static String padTo(String str, int width, String padString) {

        String padString2 = null;

        if (padString != null && padString.length() == 1) {
            padString2 = padString;
        } else {
            padString2 = " ";
        }

        StringBuffer buf = new StringBuffer(str);

        for (int r = str.length(); r < width; r++) {
            buf.append(padString2);
        }

        return buf.toString();
    }

    /**
     * Takes the first character of the default locale's short time pattern that is neither a
     * letter nor a digit, e.g. ':' from 'h:mm a' or '.' from 'HH.mm'. If locale data is missing or
     * the pattern has no such character, ':' is used.
     */
    private static String getTimeSeparator() {
        String pattern = "M/DY";

        try {
            pattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT)).toPattern();
        } catch (MissingResourceException ex) {
            pattern = "";
        }

        String separator = ":";

        for (int r = 0; r < pattern.length(); r++) {
            char ch = pattern.charAt(r);
            if (!Character.isLetterOrDigit(ch)) {
                separator = Character.toString(ch);
                break;
            }
        }

        return separator;
    }

    /**
     * Accepts 'host:port' as one argument or 'host port' as two, since main joins parameters with
     * spaces; e.g. 'server1:8080' splits into host 'server1' and port 8080. Input that does not
     * split into exactly two parts, such as 'a:b:c', or a non-numeric port, or a port outside 1 to
     * 65535, exits with INVALID_SERVER_ARG (106) before the agent is contacted.
     */
    private static void doSwitch(PeerID remotePeerID, String command) throws Exception {

        String hostname = null;
        int port = 0;
        String splitter = null;

        if (command.indexOf(":") > -1) {
            splitter = ":";
        } else {
            splitter = " ";
        }

        String[] hostParts = command.split(splitter);

        if (hostParts.length != 2) {
            finished("Invalid address:port - " + command, null, INVALID_SERVER_ARG);
        }

        hostname = hostParts[0];

        try {
            port = Integer.parseInt(hostParts[1]);
        } catch (NumberFormatException ex) {
            finished("Invalid port number: " + hostParts[1], ex, INVALID_SERVER_ARG);
        }

        if (port < 1 || port > 65535) {
            finished("Invalid port number: " + hostParts[1], null, INVALID_SERVER_ARG);
        }

        AgentConfigAM agentConfigAM = (AgentConfigAM) ManagerRegistry.getManagerStartsWith(remotePeerID,
                "ENTERPRISE.AgentConfigAM");

        agentConfigAM.switchServer(hostname, port);

        String result = "Switched server to " + command;

        finished("OK:" + result, null, COMMAND_OK);
    }

    /**
     * Exit code 0 sends the message to standard output and any other code to standard error; a
     * null message prints nothing. The stack trace is printed only in verbose mode. The method
     * never returns, because it always ends the JVM, which is why callers need no return after it.
     */
    static void finished(String msg, Exception ex, int exitCode) {

        if (exitCode == COMMAND_OK) {
            if (msg != null) {
                encodedConsoleOut.println(msg);
            }
        } else {
            if (msg != null) {
                encodedConsoleErr.println(msg);
            }
        }

        if (verbose && ex != null) {
            ex.printStackTrace();
        }

        System.exit(exitCode);
    }

    /**
     * Returns only the first line of the file, or null if the file is empty. The reader is closed
     * on both the normal and the exception path, and an error while closing in the finally block
     * is ignored.
     */
    private static String loadPassphrase(String filename) throws IOException {

        FileReader fr = null;

        try {
            fr = new FileReader(filename);
            BufferedReader br = new BufferedReader(fr);

            String line = br.readLine();

            br.close();

            return line;

        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Groups the arguments by the preceding "-keyword" argument.
     * Arguments that come before any keyword are stored under the empty key.
     */
    static Map<String, List<String>> parseArgs(String[] args) {

        // Example: {'a', '-x', 'b', 'c', '-', 'd'} gives '' -> [a, d] and 'x' -> [b, c]. A keyword
        // with no values gets no entry, and a keyword that appears again later appends to its
        // existing list.
        Map<String, List<String>> parms = new HashMap<String, List<String>>();

        String keyword = null;

        for (int r = 0; r < args.length; r++) {
            String arg = args[r];

            if (arg.startsWith("-")) {
                if (arg.length() == 1) {
                    keyword = "";
                } else {
                    keyword = arg.substring(1);
                }
            } else {
                if (keyword == null) {
                    keyword = "";
                }

                List<String> parmList = parms.get(keyword);
                if (parmList == null) {
                    parmList = new ArrayList<String>();
                    parms.put(keyword, parmList);
                }

                parmList.add(arg);
            }

        }

        return parms;
    }

    /**
     * Prints the reply text on its own line; doAgentCommand then exits with an 'OK:' line that
     * carries the same reply text.
     */
    private static void printImportCronInfo(AgentCommandReply reply) {
        encodedConsoleOut.println(reply.getReplyText());
    }

}
