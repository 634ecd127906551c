package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ActionFailedException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Abstraction over the operating system shell that runs job commands; PlatformFactory picks the
 * first implementation whose isUsable returns true.
 */
public interface Platform
{
    /**
     * Name of the platform implementation.
     */
    public String getName();

    /**
     * Builds the command array used to start the process shell for a job; sanitize controls
     * whether the command file name is cleaned before use.
     */
    public String[] getProcessShellCommand(int pid, String commandFileName, boolean sanitize)
        throws ActionFailedException;

    /**
     * Returns the shell command that writes the last exit code into the given file.
     */
    public String getExitCodeCommand(String exitCodeFile);

    /**
     * Used by PlatformFactory to select this platform, so it must be true only on the operating
     * system it supports.
     */
    public boolean isUsable();

    /**
     * Get the command used by a shell to cause it to exit.
     *
     * @return the command to cause an operating system shell to exit.
     */
    public String getExitCommand();

    /**
     * Get the string that can be used to set the environment variables in the
     * shell.
     *
     * @param envMap
     *            A map containing the new environment variable definitions.
     * @param exitCodeFileName
     *            The name of the file to which the exit code should be exported
     *            if this environment will be used more than once.
     * @return The string that can be inserted into the command file to set the
     *         environment.
     */
    public String[] getEnvCommands(Map<String, String> envMap, String exitCodeFileName);

    /**
     * Get the strings that can be inserted into the command pipe to swap to the
     * user that this job will run as.
     *
     * @param user
     *            The name of the user, as provided in the job's definition.
     * @param canFtu
     *            Whether FTU should be attempted to run the job under another
     *            user.
     * @return The strings that can be injected into the command pipe.
     */
    public String[] getSwapUserCommand(String user, boolean canFtu);

    /**
     * Check whether or not the password for the user should be sent to the
     * command pipe.
     *
     * @return A boolean indicating whether or not the password for the user
     *         should be sent to the command pipe.
     */
    public boolean sendUserPassword();

    /**
     * Surround all characters in a string that have special meaning to the
     * shell with a quoting mechanism appropriate to that shell.
     *
     * @param in
     *            The string to be processed.
     * @return A string identical to the input but surrounded with quotes and
     *         anti-glob characters. Leading and trailing white-space are removed
     *         also.
     */
    public String quoteString(String in);

    /**
     * Surround all characters in a string that have special meaning to the
     * shell with a quoting mechanism appropriate to that shell.
     *
     * @param name
     *            The name of the environment variable who's value has not been
     *            quoted before.
     * @param value
     *            The environment variable value to be quoted.
     * @return A string identical to the input but surrounded with quotes and
     *         anti-glob characters. Leading and trailing white-space are removed
     *         also.
     */
    public String quoteEnvVarValue(String name, String value);

    /**
     * Change the format of the path to something the shell will understand.
     *
     * @param in
     *            The path to be fixed.
     * @return A string containing the path.
     */
    public String fixPath(String in);

    /**
     * Make the correct command to remark a line based on the platform.
     *
     * @param remark
     *            The text which will be converted to a remark.
     * @param shell
     *            The shell that will read the job. This will be used to
     *            determine if a trailing line-break should be added to the
     *            remark.
     * @return A string that can be inserted into a command to comment out the
     *         provided remark.
     */
    public String makeRemarkCommand(String remark, String shell);

    /**
     * This method returns a flag indicating whether or not commands echo as
     * they are run.
     *
     * @return If the command echoes as it is run this method will return true,
     *         otherwise it will return false.
     */
    public boolean echoesCommands();

    /**
     * This method will turn .B_I_F commands into a command that can be run.
     *
     * @param inc
     *            The ArrayList containing the commands to interpret.
     * @param configFile
     *            If the .B_I_F command doesn't have a -f switch then the config
     *            file is added to the command line param.
     * @param workingDir
     *            The working directory specified in agent environment vars.
     */
    public void interpretBIFS(ArrayList<ProcessCommand> inc, String configFile, String workingDir);

    /**
     * This method will determine what an executable extension is for the a
     * specific OS.
     *
     * @return executable file extension
     */
    public String getCommandExtension();

    /**
     * This method will determine if the command is a comment line.
     *
     * @param commandString
     *            - the long string that represents the command
     * @return boolean true if the command is a comment line, false otherwise
     */
    public boolean isCommentCommand(String commandString);

    /**
     * This method will get the command to set an environment variable to a
     * specific value.
     *
     * @param variable
     *            - name of the variable
     * @param value
     *            - value
     * @param shellName
     *            - the name of the shell program.
     * @return String - command to execute
     */
    public String getSetEnvironment(String variable, String value, String shellName);

    /**
     * Clean up the argument string so it does not cause unintended problems
     * when passed to the shell.
     *
     * @param argument
     *            The unaltered string.
     * @return This string must still be 'quoted' before sending it to the
     *         command pipe.
     */
    public String sanitizeCmdLineArgument(String argument);

    /**
     * Flag to signify if the user's shell is a C SHell.
     *
     * @param shellName
     *            - the shell used.
     * @return boolean true/false
     */
    public boolean isCSHShell(String shellName);
}
