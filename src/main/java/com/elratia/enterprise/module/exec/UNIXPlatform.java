package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ActionFailedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builds shell command lines, quoting and environment settings for UNIX-like hosts, with separate
 * forms for csh and Bourne-style shells.
 */
public class UNIXPlatform implements Platform {

	private static final String CMD_EXTENSION	= ".sh";

	public String getName() {
		return "UNIX Default";
	}

	public String[] getProcessShellCommand(int executionFlags, String runningAs, boolean loadEnvironment) throws com.elratia.common.core.access.ActionFailedException {
		boolean runningAsUser = false;
		List<String> completeCmdArray = new ArrayList<String>();

		// robotterm is needed in every mode, so it is looked up before the flags are checked.
		String ptyCmd = ProcessUtil.findInLibraryPath("robotterm");
		if (ptyCmd == null) {
			throw new com.elratia.common.core.access.ActionFailedException("Unable to find 'robotterm' for this platform.");
		}

		// 4: run through nopwd
		if (executionFlags == 4) {
			String nopwd = ProcessUtil.findInLibraryPath("nopwd");
			if (nopwd == null) {
				throw new com.elratia.common.core.access.ActionFailedException("Unable to find 'nopwd' for this platform");
			}
			completeCmdArray.add(nopwd);
			completeCmdArray.add(runningAs);
		}

		// Always add the pty command path
		completeCmdArray.add(ptyCmd);

		// Add command parameters
		completeCmdArray.add("-n");

		// Flags 2 and 4 both run as another user and so both need a non-empty user name; flag 4
		// has already added that name before this check.
		if (executionFlags == 2 || executionFlags == 4) {
			runningAsUser = true;
		}

		if (runningAsUser && (runningAs == null || runningAs.length() == 0)) {
			throw new com.elratia.common.core.access.ActionFailedException("The job-user is empty");
		}

		// Any flag other than 2, 3 or 4 gets no shell at all, so the result ends with robotterm
		// -n.
		if (executionFlags == 2) {
			// Invoke the users' login scripts by swapping identities.
			String[] suCmd = getSwapUserCommand(runningAs, loadEnvironment);
			if (suCmd == null || suCmd.length <= 0) {
				throw new com.elratia.common.core.access.ActionFailedException("Unable to compose 'su' command for " + runningAs);
			}

			completeCmdArray.addAll(Arrays.asList(suCmd));
		} else if (executionFlags == 4 ||
				   executionFlags == 3) {
			/**
			 * With nopwd or a script, the login script loads the
			 * environment if the user has asked for that.
			 */
			if (loadEnvironment) {
				// dologin.sh is looked for in the working directory, not on the library path.
				String dologinscript = System.getProperty("user.dir") + "/" + "dologin.sh";
				File dologinscr = new File(dologinscript);
				if (! dologinscr.exists()) {
					throw new com.elratia.common.core.access.ActionFailedException("Unable to find " + dologinscr.getAbsolutePath());
				}

				completeCmdArray.add(dologinscr.getAbsolutePath());
			} else {
				completeCmdArray.add("/bin/sh");
			}
		}

		String[] rslt = new String[completeCmdArray.size()];
		completeCmdArray.toArray(rslt);

		return rslt;
	}

	/**
	 * @see com.elratia.enterprise.module.exec.Platform#getExitCodeCommand(java.lang.String)
	 */
	public String getExitCodeCommand(String shell) {
		if (isCSHShell(shell)) {
			// csh keeps the last exit status in $status; other shells use $?. The {0} is a
			// placeholder left for a later format call.
			return "echo {0}$status";
		} else {
			return "echo {0}$?";
		}
	}

	public boolean isUsable() {
		String osName = System.getProperty("os.name");
		
		if(osName == null)
			return false;
		
		// Matches by prefix only; "Mac " with the trailing space is what is matched.
		if(osName.startsWith("Linux") || osName.startsWith("SunOS") || osName.startsWith("AIX") || osName.startsWith("HP-UX") || osName.startsWith("Mac "))
			return true;

		return false;
	}

	public String getExitCommand() {
        return "exit";
    }

	public String[] getEnvCommands(Map<String, String> values, String shell) {
		List<String> cmds = new ArrayList<String>();
		String[] names = new String[values.size()];
		values.keySet().toArray(names);

		// Set the variables in sorted order.
		Arrays.sort(names);

		for (String s : names) {
			String value = values.get(s);
			// Values over 250 characters for a non-csh shell are left unquoted when long commands
			// are divided, presumably so they can be split across lines later; csh values are
			// always quoted.
			if (value == null || ProcessMonitor.divideLongCommands == false ||
				isCSHShell(shell) ||
				value.length() <= 250) {
				value = sanitizeCmdLineArgument(value);
			}

			if (isCSHShell(shell)) {
				cmds.add("setenv " + s + " " + value);
			} else {
				// Bourne-style shells need an assignment and an export for the variable to reach
				// child processes.
				cmds.add(s + "=" + value);
				cmds.add("export " + s);
			}
		}

		String[] rslt = new String[cmds.size()];
		cmds.toArray(rslt);

		return rslt;
	}

	// quoteIfNeeded is a private method so that quoteString can alias it.
	private String quoteIfNeeded(String s) {
		if (s == null) {
			return s;
		}

		// If the string does not need quoting, just return it
		if (s.indexOf(" ") == -1) {
			return s;
		} else {
			// Only strings holding a space reach here, so the string is never empty and charAt(0)
			// is safe.
			char firstChar = s.charAt(0);
			// If the string is quoted -- well -- leave it alone
			if (firstChar == s.charAt(s.length() - 1) &&
				(firstChar == '\'' || firstChar == '\"' || firstChar == '`')) {
				return s;
			} else {
				return '\"' + s + '\"';
			}
		}
	}

	public String quoteString(String s) {
		return quoteIfNeeded(s);
	}

	public String[] getSwapUserCommand(String swapTo, boolean loadEnvironment) {
		String[] rslt = null;

		if (loadEnvironment) {
			rslt = new String[] { "su", "-", swapTo };
		} else {
			rslt = new String[] { "su", swapTo };
		}

		return rslt;
	}

	/**
	 * fixPath
	 * <br>Modifies a path so that it is valid for the platform's shell.
	 * @param path the original path, raw.
	 * @return a correct path for use with the system shell.
	 */
	public String fixPath(String path) {
		if (path == null || path.length() == 0) {
			return path;
		}

		String newPath = path;
		if (path.indexOf(" ") > -1) {
			// Escape spaces for the shell.
			newPath = path.replaceAll(" ", "\\\\ ");
		}

		return newPath;
	}

	/**
	 * echoesCommands
	 * Indicates whether commands are echoed.
	 */
	public boolean echoesCommands() {
		return true;
	}

	/**
	 * makeRemarkCommand
	 * Returns a string which is the remark command in the shell.
	 */
	public String makeRemarkCommand(String remark, String shell) {
		if (isCSHShell(shell)) {
			// The csh branch marks remarks with ":" rather than "#".
			return ": " + remark;
		} else {
			return "# " + remark;
		}
	}

	public boolean sendUserPassword() {
		// Only the root account skips sending the password.
		if ("root".equals(System.getProperty("user.name"))) {
			return false;
		}
		return true;
	}

	public void interpretBIFS(ArrayList<ProcessCommand> commands, String nameOfArgHolderVariable, String userNameVariableName) {
		ProcessUtil.convertBIFS(this, commands, nameOfArgHolderVariable, userNameVariableName);
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.module.exec.Platform#getCommandExtension()
	 */
	public String getCommandExtension() {
		return CMD_EXTENSION;
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.module.exec.Platform#isCommentCommand(java.lang.String)
	 */
	public boolean isCommentCommand(String cmd) {
		if (cmd != null) {
			// Leading blanks are ignored, so "  # note" counts as a comment.
			if (cmd.toUpperCase().trim().startsWith("#")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * getSetEnvironment routine
	 */
	public String getSetEnvironment(String option, String value, String shell) {
		if (isCSHShell(shell)) {
			if (option == null || option.trim().length() <= 0) {
				return null;
			}

			if (value == null) {
				return "setenv " + option + " ";
			}

			String retVal = "";
			String realVal = value;
			// A one-character value "'" also matches and becomes empty here.
			if (realVal.startsWith("'") && realVal.endsWith("'")) {
				// Remove the outer single-quotes
				realVal = realVal.substring(1, realVal.length() - 1);
			}
			// Splits into chunks of 100 characters appended one at a time, e.g. 250 characters
			// make three setenv lines of 100, 100 and 50 characters, each adding to ${option}.
			String[] chunks = splitFixedLenString(100, realVal);
			// An empty value gives one empty chunk, so this branch runs only when chunks is null,
			// which cannot happen for a non-null value.
			if (chunks == null || chunks.length == 0) {
				retVal = "setenv " + option + " " + value;
			} else {
				for (int i = 0; i < chunks.length; i++) {
					if (i == 0) {
						retVal = "setenv " + option + " \"" + chunks[i] + "\"";
					} else {
						retVal += "\n" + "setenv " + option
								+ " \"${" + option + "}" + chunks[i] + "\"";
					}
				}
			}
			return retVal;
		} else {
			if (option != null && option.trim().length() > 0) {
				StringBuffer envVal = new StringBuffer(option);
				envVal.append("=");
				if (value != null) {
					// Long values get a backslash and carriage return every 100 characters, so 250
					// characters become three pieces joined by two continuations.
					envVal.append(sliceIntoChunks(value, 100));
					envVal.append(";");
					envVal.append(" export ");
					envVal.append(option);
					envVal.append(";");
				}

				// A null value gives "option=" with no export.
				return envVal.toString();
			}
		}
		return null;
	}


	/**
	 * splitFixedLenString
	 * <br>Split an input string into a series of chunks fixed by length.
	 *
	 * @param len The maximum length per chunk.
	 * @param s The string to examine.
	 */
	private String[] splitFixedLenString(int len, String s)
	{
		if(len < 1) {
			throw new IllegalArgumentException("Invalid length: " + len);
		}

		String str = s;
		ArrayList<String> rtn = new ArrayList<String>();
		if(str == null) {
			return null;
		}

		if(str.length() == 0) {
			rtn.add("");
		} else {
			while(str.length() > 0)	{
				if(str.length() > len) {
					// Get the chunk
					rtn.add(str.substring(0, len));

					// Cut the string
					str = str.substring(len);

					// Run
					continue;
				}
				// The length of this chunk is less than chunk size
				rtn.add(str);
				// Trigger return
				str = "";
			}
		}

		// Every chunk has at most len characters, and only the last may be shorter.
		return rtn.toArray(new String[0]);
	}

	public static String sliceIntoChunks(String input, int chunkSize){
		if (input == null) {
			return input;
		}
		StringBuilder rslt = new StringBuilder();
		
		// A chunkSize of zero or less would keep this loop running forever, since the input never
		// gets shorter.
		while (input.length() > chunkSize) {
			rslt.append(input.substring(0, chunkSize));
			rslt.append("\\\r");
			input = input.substring(chunkSize);
		}
		rslt.append(input);
		
		return rslt.toString();
	}

	/**
	 * Handles proper quoting and escaping of an argument to a command line.
	 * Strategy is to grab any single quotes and wrap everything that's not
	 * a single quote in single quotes.
	 *
	 * The placement of the single quotes requires us to "break" the
	 * single quoting to work: from don't we go to 'don'\''t' (we
	 * close the single quote and escape the single quote with a
	 *  backslash).
	 *
	 * <br>That's mine. becomes 'That'\''s mine.'
	 * <br>' becomes \'
	 * <br>a becomes 'a'
	 * <br>"" is left empty
	 * <br>null is left alone
	 *
	 */
	public String sanitizeCmdLineArgument(String arg) {
		String rslt = arg;

		if (rslt != null) {
			char[] parameters = arg.toCharArray();
			StringBuilder newArg = new StringBuilder();
			boolean openQuote = false;

			String openQuoteStr = "'";
			String singleQuoteStr = "\\";

			for (int i = 0; i < parameters.length; i++) {
				// Each quote closes any open quoted run and is emitted as \' outside the quotes.
				if (parameters[i] == openQuoteStr.charAt(0)) {
					if (openQuote) {
						newArg.append(openQuoteStr);
						openQuote = false;
					}

					newArg.append(singleQuoteStr + openQuoteStr);
					continue;
				}

				if (!openQuote) {
					newArg.append(openQuoteStr);
					openQuote = true;
				}
				newArg.append(parameters[i]);
			}

			// Closes the final run; an empty input never opens one, so it stays empty.
			if (openQuote) {
				newArg.append(openQuoteStr);
				openQuote = false;
			}
			rslt = newArg.toString();
		}

		return rslt;
	}

	/*
	 * (non-Javadoc)
	 * @see com.elratia.enterprise.module.exec.Platform#quoteEnvVarValue(java.lang.String, java.lang.String)
	 */
	public String quoteEnvVarValue(String value, String shell) {
		if (value == null) {
			return value;
		}

		if (isCSHShell(shell)) {
			if (value.startsWith("'") && value.endsWith("'")) {
				return value;
			}
			// Only csh values are wrapped in single quotes; other shells get the value back as it
			// is.
			return "'" + value + "'";
		} else {
			return value;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.elratia.enterprise.module.exec.Platform#isCSHShell()
	 */
	public boolean isCSHShell(String shell) {
		if (shell == null) {
			return false;
		}

		// Matches any shell whose name contains csh in any case, so tcsh counts as well.
		return (shell.toLowerCase().indexOf("csh") > -1);
	}
}
