/*
 * Builds the command line that launches a native SQL Server job runner. The job's settings become
 * a block of flag/value lines, and that block is Base64-encoded and passed as one argument after
 * the quoted executable path. buildSqlCommandLine drives this, calling addCommandFlag for each
 * flag, encodeStringToBase64 for the block and createExePath for the program.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.SqlServerJob;
import com.elratia.enterprise.core.busobj.SqlServerSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import java.util.Base64;

public class SqlServerJobUtil {
	/**
	 * Flags go in a fixed order: the optional instance, then the job name, then either the t flag
	 * alone or user, encrypted password and an empty e flag, then optional verbose, then the
	 * unique identifier and the security token. A null job name stops the build with an exception.
	 */
	public static String buildSqlCommandLine(final CommandSetCommand command, final SqlServerJob job) throws Throwable {
		String exe = createExePath();

		StringBuilder commandParamBuilder = new StringBuilder();
		SqlServerSystem sqlServerSystem = job.get_sqlServerSystem();
		String serverInstanceName = sqlServerSystem.get_serverInstanceName();
		// A blank or whitespace-only instance name adds no s flag.
		if ((serverInstanceName != null) && (serverInstanceName.trim().length() > 0)) {
			addCommandFlag(job, commandParamBuilder, "s", serverInstanceName);
		}

		if (job.get_jobName() == null) {
			throw new Exception("Job name cannot be null!");
		}
		addCommandFlag(job, commandParamBuilder, "j", job.get_jobName());

		if (sqlServerSystem.is_useTrustedConnection()) {
			addCommandFlag(job, commandParamBuilder, "t", "");
		} else {
			addCommandFlag(job, commandParamBuilder, "u", sqlServerSystem.get_userId());
			addCommandFlag(job, commandParamBuilder, "p", sqlServerSystem.get_encrypted_password());
			addCommandFlag(job, commandParamBuilder, "e", "");
		}

		if (job.is_verboseOutput()) {
			addCommandFlag(job, commandParamBuilder, "v", "");
		}

		addCommandFlag(job, commandParamBuilder, "x", job.getUniqueCommandIndentifier());

		addCommandFlag(job, commandParamBuilder, "z", job.getSecurityToken());

		// Encoding lets the block's newlines and separators travel as a single argument with no
		// quoting.
		String base64EncodedCommand = SqlServerJobUtil.encodeStringToBase64(commandParamBuilder.toString());

		StringBuilder commandLineBuilder = new StringBuilder();
		commandLineBuilder.append(exe + " " + base64EncodedCommand);

		return commandLineBuilder.toString();
	}

	public static String encodeStringToBase64(String commandLine) throws IllegalBlockSizeException, BadPaddingException {

		byte[] b1 = commandLine.getBytes(Charset.forName("UTF-8"));
		String base64EncodedCommandLine = Base64.getEncoder().encodeToString(b1);

		// NOTE: if this string encounters line breaks (cr or lf), remove them!
		String re = "[\r\n]";
		base64EncodedCommandLine = base64EncodedCommandLine.replaceAll(re, "");

		return (base64EncodedCommandLine);
	}

	private static String createExePath() throws IOException {
		StringBuilder exe = new StringBuilder();

		// The canonical path of an empty name is the process's working directory, so the
		// executable is looked up beneath it.
		String basePath = new File("").getCanonicalPath();

		String fullPath = basePath + "\\bin\\win32\\MsSqlJobExec.exe";

		fullPath = "\"" + (fullPath.replace("/", "\\")) + "\"";

		exe.append(fullPath + " ");

		return exe.toString();
	}

	/**
	 * Each flag becomes one line of separator, switch, letter, separator, value and newline: with
	 * separator ";" and switch "/", flag j and value Nightly give ";/j;Nightly\n". An empty value
	 * still writes the trailing separator.
	 */
	private static void addCommandFlag(final SqlServerJob job, StringBuilder commandParamBuilder, String flag, String value) {
		commandParamBuilder.append(job.getValueSeparator()).append(job.getCommandlineSwitch()).append(flag).append(job.getValueSeparator())
				.append(value).append("\n");
	}
}
