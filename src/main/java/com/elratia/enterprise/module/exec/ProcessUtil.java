package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.exec.ExecutableJob;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class provides the utility classes that are universally required in
 * process call chains.
 *
 */
public class ProcessUtil
{
    /**
     * Command names containing this marker, in any case, are rewritten into a call to the platform
     * executable with a config switch.
     */
    public static final String BIF_MARKER = ".B_I_F";
    /**
     * Commands starting with this prefix are replaced by the FTU program path, on Windows only.
     */
    public static final String FTU_MARKER = "AgentPCTFR"; // will convert AgentPCTFR to Automate Schedule Agent FTU.exe
    public static final String FTU_PROGRAM = "Automate Schedule Agent FTU.exe";
    /**
     * Command number given to generated helper commands such as environment setting and errorlevel
     * reset.
     */
    private static final int SET_PWD_COMMAND = -10;
    private static final Logger logger = Logger.getLogger(ProcessUtil.class);

    private ProcessUtil()
    {
    }

    /**
     * Returns the absolute path of the first library path entry holding the named file, or null if
     * none does.
     */
    static String findInLibraryPath(String whichAgent)
    {
        String path = System.getProperty("java.library.path");
        // Assumes java.library.path is set; a null property would make split throw.
        String[] paths = path.split(System.getProperty("path.separator"));
        File testFile = null;

        for (String thePath : paths)
        {
            testFile = new File(thePath + "/" + whichAgent);

            if (testFile.exists())
            {
                return testFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Combine the shared and private sets of environment variables using the
     * logic that the private set take precedence to the shared set.
     *
     * @param ej
     *            The ExecutableJob containing both lists of variables.
     * @return A Map with name-value pairs of the of the environment
     *         variables.
     */
    static Map<String, String> resolveEnvironment(ExecutableJob ej)
    {
        // The event map is modified in place and returned, so later puts overwrite event values.
        Map<String, String> map = ej.getEventEnvVars();

        //Check  if the customer wants to load extra information about the job configuration.
        String isJobInfo = System.getenv("SKYBOT_CONFIG_JOBINFO");
        // Job info variables are added only when SKYBOT_CONFIG_JOBINFO is "true", ignoring case
        // and surrounding spaces.
        if (isJobInfo != null && isJobInfo.trim().equalsIgnoreCase("true"))
        {
            loadJobConfigInfo(ej, map);
        }

        AgentEnvironment privateAgentEnvironment = ej.getPrivateAgentEnvironment();
        AgentEnvironment sharedAgentEnvironment = ej.getSharedAgentEnvironment();

        if (sharedAgentEnvironment != null)
        {
            Map<String, String> tempMap = sharedAgentEnvironment.getMap();

            if (tempMap != null)
            {
                // Shared values go in first so the private set applied next takes precedence for
                // duplicate names.
                map.putAll(tempMap);
            }
        }

        if (privateAgentEnvironment != null)
        {
            Map<String, String> tempMap = privateAgentEnvironment.getMap();

            if (tempMap != null)
            {
                map.putAll(tempMap);
            }
        }

        return map;
    }

    /**
     * This method adds/updates the env vars.
     *
     * @param map
     * @param ej
     */
    public static void loadJobConfigInfo(ExecutableJob ej, Map<String, String> map)
    {
        try
        {
            //Add some other dynamic info.
            long jobRunId = ej.getJobHistory().getId();
            // Each value is added only when present: zero ids, zero time and blank names are
            // skipped.
            if (jobRunId != 0)
            {
                map.put("SKYBOT_JOB_RUN_ID", String.valueOf(jobRunId));
            }

            long suiteRunId = ej.getJobHistory().getJobSuiteHistoryID();
            if (suiteRunId != 0)
            {
                map.put("SKYBOT_SUITE_RUN_ID", String.valueOf(suiteRunId));
            }

            String jobName = ej.getJobHistory().getJobName();
            if (jobName != null && jobName.trim().length() > 0)
            {
                map.put("SKYBOT_JOB_NAME", String.valueOf(jobName));
            }
            String suiteName = ej.getJobHistory().getJobSuiteName();
            if (suiteName != null && suiteName.trim().length() > 0)
            {
                map.put("SKYBOT_SUITE_NAME", String.valueOf(suiteName));
            }
            String agentName = ej.getJobHistory().getAgentName();
            if (agentName != null && agentName.trim().length() > 0)
            {
                map.put("SKYBOT_AGENT_NAME", String.valueOf(agentName));
            }
            long realmTime = ej.getJobHistory().getScheduledTime();
            if (realmTime != 0l)
            {
                // Formats use the JVM default time zone; for example 2024-03-05 14:07:09.123 gives
                // 20240305, 140709 and 123.
                DateFormat df = new SimpleDateFormat("yyyyMMdd"); //YYYYMMDD format.
                DateFormat tf = new SimpleDateFormat("HHmmss");  //HHMMSS formated
                DateFormat msf = new SimpleDateFormat("SSS");  //Milliseconds.
                Date d = new Date(realmTime);
                map.put("SKYBOT_SCHEDULED_DATE", df.format(d));
                map.put("SKYBOT_SCHEDULED_TIME", tf.format(d));
                map.put("SKYBOT_SCHEDULED_MILLIS", msf.format(d));
            }

        }
        catch (Exception e)
        {
            logger.error("Error configuring Automate Schedule Job environment variables.", e);
        }
    }

    /**
     * Determine which of the specified working directories will be used.
     *
     * @param ej
     *            The ExecutableJob containing both lists of variables.
     * @return The namd of the directory that should be used for working on
     *         behalf of the ExecutableJob.
     */
    static String resolveWorkingDir(ExecutableJob ej)
    {
        AgentEnvironment privateAgentEnvironment = ej.getPrivateAgentEnvironment();
        AgentEnvironment sharedAgentEnvironment = ej.getSharedAgentEnvironment();

        String workingDir = null;

        if (sharedAgentEnvironment != null)
        {
            workingDir = sharedAgentEnvironment.getWorkingPath();
        }

        // A private path wins unless it is null or the literal "*SHARED", which defers to the
        // shared setting.
        if (privateAgentEnvironment != null && (privateAgentEnvironment.getWorkingPath() != null)
                && (!privateAgentEnvironment.getWorkingPath().equals("*SHARED")))
        {
            workingDir = privateAgentEnvironment.getWorkingPath();
        }

        return workingDir;
    }

    /**
     * Unlike the other resolvers, the shared environment wins here; if it is null the private
     * environment must be non-null.
     */
    public static int resolveRunType(ExecutableJob ej)
    {
        AgentEnvironment privateAgentEnvironment = ej.getPrivateAgentEnvironment();
        AgentEnvironment sharedAgentEnvironment = ej.getSharedAgentEnvironment();

        if (sharedAgentEnvironment != null)
        {
            return sharedAgentEnvironment.getRunType();
        }

        return privateAgentEnvironment.getRunType();
    }

    /**
     * Determine which of the specified user profiles will be used.
     *
     * @param ej
     *            The ExecutableJob containing both lists of variables.
     * @return The name of the user profile that should be used for running the
     *         job contained in the ExecutableJob.
     */
    static String resolveUser(ExecutableJob ej)
    {
        AgentEnvironment privateAgentEnvironment = ej.getPrivateAgentEnvironment();
        AgentEnvironment sharedAgentEnvironment = ej.getSharedAgentEnvironment();

        String user = null;

        if (sharedAgentEnvironment != null)
        {
            user = sharedAgentEnvironment.getUserProfile();
        }

        if (privateAgentEnvironment != null)
        {
            String s = privateAgentEnvironment.getUserProfile();

            // "*SHARED" in the private profile means use the shared user.
            if ((s != null) && (!s.equals("*SHARED")))
            {
                user = s;
            }
        }

        return user;
    }

    /**
     * Get the password for the user that the job should be run as. The
     * password of the private environment is used when that environment names
     * its own user profile; otherwise the shared environment's password is
     * used. If no password is found an empty string will be returned.
     *
     * @param ej
     *            The ExecutableJob containing both environments.
     * @return The password for the user the job runs as, or an empty string.
     */
    static String resolvePassword(ExecutableJob ej)
    {
        AgentEnvironment privateAgentEnvironment = ej.getPrivateAgentEnvironment();
        AgentEnvironment sharedAgentEnvironment = ej.getSharedAgentEnvironment();

        String password = null;

        if (sharedAgentEnvironment != null)
        {
            password = sharedAgentEnvironment.getPassword();
        }

        if (privateAgentEnvironment != null)
        {
            String s = privateAgentEnvironment.getUserProfile();

            // The private password is used only with a private user, so user and password always
            // come from the same environment.
            if ((s != null) && (!s.equals("*SHARED")))
            {
                password = privateAgentEnvironment.getPassword();
            }
        }

        // Never returns null; a missing password becomes an empty string.
        if (password == null)
        {
            password = "";
        }

        return password;
    }

    /**
     * Determine which of the three possible sources of shell programs to be
     * used for running the job contained in the specified ExecutableJob.
     *
     * @param ej
     *            The ExecutableJob whose job will be run.
     * @return The name of the shell program that should be used to run the
     *         job, or null if none is specified.
     */
    static String resolveShell(ExecutableJob ej)
    {
        Agent a = ej.getAgent();
        // Precedence is private PROCESS_SHELL, then shared PROCESS_SHELL, then the agent job
        // shell; null or empty entries are skipped.
        String[] checkOrder = { getShellVar(ej.getPrivateAgentEnvironment()), getShellVar(ej.getSharedAgentEnvironment()),
                a.getJobShell() };
        String shell = null;

        for (int i = 0; i < checkOrder.length; i++)
        {
            if ((checkOrder[i] != null) && (checkOrder[i].length() > 0))
            {
                shell = checkOrder[i];

                break;
            }
        }

        return shell;
    }

    static String getShellVar(AgentEnvironment ae)
    {
        if (ae == null)
        {
            return null;
        }

        // Assumes the environment map is non-null.
        return ae.getMap().get("PROCESS_SHELL");
    }

    /**
     * Joins elements with single spaces without quoting, so elements containing spaces cannot be
     * told apart afterwards.
     */
    public static String toString(String[] commandArray)
    {
        StringBuilder sb = new StringBuilder();

        for (String element : commandArray)
        {
            if (sb.length() > 0)
            {
                sb.append(' ');
            }

            sb.append(element);
        }

        return sb.toString();
    }

    /**
     * Intercept commands that contained binary interface file (BIF) clauses and
     * replace such commands with command that will be recognized by the
     * specified platform.
     *
     * @param cp
     *            The platform to be used for the processing.
     * @param acmds
     *            The list of commands to be processed.
     * @param configFile
     *            This is used for the ProcessCommand.
     * @param workingDir
     *            The working directory. from agent environment aka CHDIR
     */
    public static void convertBIFS(Platform cp, ArrayList<ProcessCommand> acmds, String configFile, String workingDir)
    {
        // The list grows during the loop; jj is advanced past inserted commands so each original
        // command is converted once.
        for (int jj = 0; jj < acmds.size(); jj++)
        {

            // Get the current ProcessCommand from the list.
            ProcessCommand pc = acmds.get(jj);
            if (pc == null)
            {
                // A null entry ends processing of the whole remaining list.
                break;
            }

            // Now check to make sure that there is a real command
            if (pc.getCommand() != null && pc.getCommand().get_sqlServerJob() != null)
            {
                try
                {
                    // Build the command line string.
                    String commandLine = SqlServerJobUtil.buildSqlCommandLine(pc.getCommand(),
                            pc.getCommand().get_sqlServerJob());

                    // Set this as for the ProcessCommand.
                    pc.getCommand().setCommandString(commandLine);
                }
                catch (Throwable e)
                {
                    // Always catch here. If this fails, we'll just continue on, trying
                    // to execute the sql job as a normal job, hopefully.
                    System.out.println("Error building SQL Job Commandline: " + e.getMessage());
                }
            }
            else
            {
                if (pc.getCommand() != null && pc.getCommand().getCommandString() != null)
                {

                    String interpretedCmd = null;
                    StringBuffer agentDir = new StringBuffer(System.getProperty("user.dir"));
                    String fileSep = System.getProperty("file.separator");
                    String cmdString = pc.getCommand().getCommandString();
                    String ext = cp.getCommandExtension();
                    String addedCfgSwitch = null;

                    // Get the command name.
                    String cmdName = cmdString.trim().split(" ")[0];
                    String[] myCmds = cmdString.trim().split(" ");

                    boolean passwordSpecified = false;

                    // FTU prefix is checked on the untrimmed string, so leading spaces skip this
                    // branch.
                    if (cmdString.startsWith(FTU_MARKER))
                    {
                        // Platform supported?
                        if (cp instanceof WindowsPlatform)
                        {
                            agentDir.append(fileSep).append(cmdString);

                            interpretedCmd = "\"" + agentDir.toString();
                            interpretedCmd = interpretedCmd.replace(FTU_MARKER, FTU_PROGRAM + "\"");
                        }
                        else
                        {
                            throw new IllegalArgumentException("FTU is not supported on non-Windows Operating Systems.");
                        }
                    }
                    else if (cmdName.toUpperCase().contains(BIF_MARKER) && !cp.isCommentCommand(cmdString))
                    {

                        // Check for the user supplied password parm (aka -p:)
                        String pwdParmVal = getPwdParm(myCmds);

                        if (pwdParmVal != null)
                        {
                            // A PWD parm was specified - extract the value.
                            String[] pwdParmSplit = pwdParmVal.split(":");

                            // The value of the PWD parm is expected at index 1
                            // of the split array.
                            if (pwdParmSplit.length < 2)
                            {
                                // This is not formatted correctly!
                                throw new IllegalArgumentException("The password parameter is not formatted properly.");
                            }
                            else
                            {
                                // The working directory is passed as the shell name argument of
                                // getCommandSetEnvironment.
                                ProcessCommand pcmd = getCommandSetEnvVariable(cp, "AGT_ENV_PWD", pwdParmSplit[1],
                                        workingDir);
                                if (pcmd != null)
                                {
                                    // Inserts the set-password command before the current one and
                                    // advances jj so it still points at the current command.
                                    acmds.add(jj++, pcmd);
                                    // Removes the -p: word so the password is not on the command
                                    // line; it is passed through AGT_ENV_PWD instead.
                                    cmdString = cmdString.replace(pwdParmVal, "");
                                    passwordSpecified = true;
                                }
                            }
                        }

                        cmdString = cmdString.replaceAll("FTP(?i)" + Pattern.quote(BIF_MARKER), "ftp" + BIF_MARKER);

                        // If the agent directory is not already in the command, it is prefixed and
                        // the program part quoted; for example "x.B_I_F a" becomes
                        // "<agentdir>/x<ext>" -f "<cfg>" a.
                        if (!cmdString.toUpperCase().contains(agentDir.toString().toUpperCase()))
                        {
                            agentDir.append(fileSep).append(cmdString);

                            interpretedCmd = "\"" + agentDir.toString();
                            interpretedCmd = interpretedCmd.replaceAll("(?i)" + Pattern.quote(BIF_MARKER),
                                    Matcher.quoteReplacement(ext + "\" C_F_G"));
                        }
                        else
                        {
                            interpretedCmd = cmdString.replaceAll("(?i)" + Pattern.quote(BIF_MARKER),
                                    Matcher.quoteReplacement(ext + " C_F_G"));
                        }

                        StringBuffer t = new StringBuffer("");
                        // -f with the config file is added only when no -F switch is present,
                        // checked case-insensitively, and a config file exists.
                        if (!interpretedCmd.toUpperCase().contains(" -F ") && configFile != null)
                        {
                            t.append(" -f ");

                            t.append("\"").append(configFile).append("\"");
                        }

                        // C_F_G is a placeholder replaced by the config switch or removed.
                        addedCfgSwitch = interpretedCmd.replace("C_F_G", t.toString());
                        interpretedCmd = addedCfgSwitch;

                    }

                    if (interpretedCmd != null)
                    {
                        acmds.get(jj).getCommand().setCommandString(interpretedCmd);

                        // Did we set the password?
                        if (passwordSpecified)
                        {
                            // Reset the password for the next command that might possibly
                            // execute.
                            ProcessCommand pcmd = getCommandSetEnvVariable(cp, "AGT_ENV_PWD", "", workingDir);
                            if (pcmd != null)
                            {
                                // Clears AGT_ENV_PWD right after the command so the password does
                                // not carry over to later commands.
                                acmds.add(++jj, pcmd);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method will set the proper ProcessCommand to set the environment
     * variable.
     *
     * @param cp
     *            the platform to be used.
     * @param varName
     *            name of variable to set
     * @param varValue
     *            value to set
     * @param shellName
     *            - (i.e. cmd.exe for Windows)
     * @return ProcessCommand to execute
     */
    public static ProcessCommand getCommandSetEnvVariable(Platform cp, String varName, String varValue, String shellName)
    {
        // Now check to see if we need to set the environment variable.
        String setPwdCmd = cp.getSetEnvironment(varName, varValue, shellName);

        if (setPwdCmd != null)
        {
            // Create the command set command to store the command.
            CommandSetCommand csc = new CommandSetCommand();
            csc.setReturnCode(AgentReturnCode.getInstanceStandard());
            // Helper commands never cancel the job on error and use the standard return code.
            csc.setCancelOnError(false);
            csc.setCommandString(setPwdCmd);

            // Create a new process command with the PWD command.
            ProcessCommand pcmd = new ProcessCommand(SET_PWD_COMMAND, csc, ProcessCommand.NOTHING);

            return pcmd;
        }

        return null;
    }

    /**
     * This method will create the ProcessCommand that will reset the
     * errorlevel. (Build the command "ver > nul" and return a ProcessCommand object)
     *
     * @return ProcessCommand
     */
    public static ProcessCommand getCommandResetErrorLevel()
    {
        // Create the command set command to store the command.
        CommandSetCommand csc = new CommandSetCommand();
        csc.setReturnCode(AgentReturnCode.getInstanceStandard());
        csc.setCancelOnError(false);

        // Windows command that resets errorlevel to zero.
        String command = "ver > nul";

        csc.setCommandString(command);

        // Create a new process command with the command.
        ProcessCommand pcmd = new ProcessCommand(SET_PWD_COMMAND, csc, ProcessCommand.NOTHING);

        return pcmd;
    }

    /**
     * This method will search the list of command strings for the -p: param.
     *
     * @param commands
     *            - array of commands (words from the full command
     *            string/line)
     * @return String - the command string (-p: parameter) - null if notfound.
     */
    private static String getPwdParm(String[] commands)
    {

        for (int i = 0; i < commands.length; i++)
        {
            // Matches -p: in any case; only the first match is returned.
            if (commands[i].toUpperCase().trim().startsWith("-P:"))
            {
                return commands[i];
            }
        }

        return null;
    }

    /**
     * This method will print the environment variables and their respective
     * values to the log file. Debugging only.
     *
     * @param map
     *            containing the var name and values.
     */
    public static void testDisplayEnvMap(Map<String, String> map)
    {
        // Logs values in plain text, passwords included.
        logger.debug("envMap size = " + map.size());

        String s = null;
        Iterator<String> iterator = map.keySet().iterator();

        while (iterator.hasNext())
        {
            String key = iterator.next();
            s = map.get(key);
            logger.debug("Key(" + key + ") String(" + s + ")");
        }
    }
}
