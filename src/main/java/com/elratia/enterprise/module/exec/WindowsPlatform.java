/*
 * Supplies the Windows cmd specifics used to build and run command scripts: the shell comes from
 * the ComSpec environment variable, environment lines use "set", remarks use "rem", scripts take a
 * .bat extension, and the exit code is echoed through eecho under the working directory's
 * bin\Win32. Values are made literal for cmd by putting a caret before each metacharacter, and
 * strings or paths are wrapped in double quotes unless they already are. isUsable accepts it only
 * when os.name starts with "Windows ".
 */
package com.elratia.enterprise.module.exec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WindowsPlatform implements Platform {
	private static final String CMD_EXTENSION = ".bat";

	public String getName() {
		return "Windows Default";
	}

	/*
	 * Returns the shell command to launch are child process.
	 */
	public String[] getProcessShellCommand(int jobFunctionType, String cmds, boolean asUser) {
		// All three arguments are ignored; the result is a one-element array, whose element is
		// null when ComSpec is not set.
		return new String[] { System.getenv("ComSpec") };
	}

	/**
	 * The separator argument is not used; the returned text keeps a {0} placeholder directly
	 * before %Errorlevel%.
	 */
	public String getExitCodeCommand(String separator) {
		/*
		 * NOTE This branches out to eecho in the Win32 sub-directory of the
		 * bin directory.
		 */
		return "\"" + System.getProperty("user.dir") + "\\bin\\Win32\\eecho\" {0}%Errorlevel%";
	}

	public boolean isUsable() {
		String os_name = System.getProperty("os.name");
		if (os_name != null && os_name.startsWith("Windows ")) {
			return true;
		} else {
			return false;
		}
	}

	public String getExitCommand() {
		return "exit";
	}

	public String[] getEnvCommands(Map<String,String> envVars, String envDelim) {
		List<String> envList = new ArrayList<String>();
		for (String envKey : envVars.keySet()) {
			String envVal = envVars.get(envKey);
			// Only the value is caret-escaped, not the key, so key K with value a&b becomes set
			// K=a^&b.
			String normalStatement = "set "+envKey + "=" + sanitizeCmdLineArgument(envVal);

			envList.add(normalStatement);
		}
		String[] envCommands = new String[envList.size()];
		envList.toArray(envCommands);
		return envCommands;
	}

	public String[] getSwapUserCommand(String swapToUser, boolean emulateGlobals) {
		return null;
	}

	private String quoteIfNeeded(String c) {
		// Returning null and empty input unchanged also keeps charAt(0) below from failing on an
		// empty string.
		if ((c == null) || (c.length() == 0)) {
			return c;
		}

		String trimmed = c.trim();

		// The quote check looks at the trimmed text, but the unquoted branch wraps the original c,
		// so surrounding spaces end up inside the quotes.
		if ((trimmed.charAt(0) == '"') && (trimmed.charAt(trimmed.length() - 1) == '"')) {
			/* Already quoted. */
			return trimmed;
		} else {
			return '"' + c + '"';
		}
	}

	public String quoteString(String cmd) {
		return (quoteIfNeeded(cmd));
	}

	public String fixPath(String token) {
		return (quoteIfNeeded(token));
	}

	public boolean echoesCommands() {
		return (true);
	}

	public String makeRemarkCommand(String line, String lineDelimiter) {
		return ("rem " + line);
	}

	public boolean sendUserPassword() {
		return true; // On Windows, the user and the password must be sent to
		// the agent
	}

	public void interpretBIFS(ArrayList<ProcessCommand> bifList, String bifsFileName, String peerCLASSPATH) {
		ProcessUtil.convertBIFS(this, bifList, bifsFileName, peerCLASSPATH);
	}

	@Override
	public String getCommandExtension() {
		return CMD_EXTENSION;
	}

	@Override
	public boolean isCommentCommand(String command) {
		// The match ignores case but needs a space after REM, so a bare "rem" with nothing after
		// it is not treated as a comment.
		if ((command != null) && command.toUpperCase().trim().startsWith("REM ")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getSetEnvironment(String varName, String varValue, String delim) {
		// A null or blank name yields null; a null value yields "SET name" with no '='.
		if ((varName == null) || (varName.trim().length() <= 0)) {
			return null;
		}

		StringBuffer sbuf = new StringBuffer("SET ");
		sbuf.append(varName);
		if (varValue != null) {
			sbuf.append("=");
			sbuf.append(varValue);
		}

		return sbuf.toString();
	}

	/**
	 * Cmd line tests results found in WindowsPlatformTest testSanitizeCmdLineArgument
	 */
	public String sanitizeCmdLineArgument(String arg) {
		String s = arg;

		if (s != null) {

			String hatChar = "^";
			String amp = "&";
			String lt = "<";
			String gt = ">";
			String pipe = "|";
			String openParen = "(";
			String closeParen = ")";
			String percentChar = "%";

			// Carets must be doubled first, so the carets added by the later replacements are not
			// doubled again; for example "^&" becomes "^^" and then "^^^&".
			s = s.replace(hatChar, hatChar +hatChar);
			s = s.replace(amp, hatChar +amp);
			s = s.replace(pipe, hatChar+pipe);
			s = s.replace(openParen, hatChar+openParen);
			s = s.replace(closeParen, hatChar+closeParen);
			s = s.replace(percentChar, hatChar + percentChar);
			s = s.replace(lt, hatChar+lt);
			s = s.replace(gt, hatChar+gt);
		}
		return s;
	}

	@Override
	public String quoteEnvVarValue(String envKeyValue, String key) {

		return envKeyValue;
	}

	@Override
	public boolean isCSHShell(String shellPath) {
		return false;
	}
}
