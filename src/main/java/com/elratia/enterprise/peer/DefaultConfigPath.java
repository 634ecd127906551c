/*
 * Computes the filesystem locations the agent uses: a shared config directory under
 * ALLUSERSPROFILE, job log directories relative to the working directory (entlogs/JobLogs,
 * optionally split into year/month/day), a temporary job log directory (tmp/JobLogs), and the
 * user's .ssh/known_hosts. The config and display paths are computed lazily by configDefaultPath
 * on first request and cached in two static fields. The log lookups getServerDirectoryName and
 * getLogFile prefer the dated directory for a positive request id and fall back to the undated
 * one. main only prints the environment and these paths for diagnosis.
 */
package com.elratia.enterprise.peer;

import com.elratia.enterprise.core.busobj.AgentJobLog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

public class DefaultConfigPath
{
	// State variables
	private static String DEFAULT_COMMON_PATH = null;
	/**
	 * Both cached paths start as null to mean "not yet computed"; after any attempt, they hold
	 * either a real path or an empty string.
	 */
	private static String AGENT_MANAGER_DISPLAY_PATH = null;

	private static final String DEFAULT_FORMAT_YEAR = "%04d";
	private static final String DEFAULT_FORMAT = "%02d";

	public static final String DIR_NAME_ELRATIA = "Help Systems";
	public static final String DIR_NAME_AGENT = "Automate Schedule Agent";
	
	public static final String DIR_KNOWN_HOSTS = ".ssh";
	
	public static final String KNOWN_HOSTS = "known_hosts";

	public static final String TMP_DIRECTORY = "tmp";
	public static final String JOBLOGS_DIRECTORY = "JobLogs";

	public static void main(String[] args)
	{

		Iterator<Map.Entry<String, String>> it = System.getenv().entrySet().iterator();
		Map.Entry<String, String> entry = null;

		while (it.hasNext())
		{
			entry = it.next();
			System.out.println(entry.getKey() + " --> " + entry.getValue());
		}

		System.out.println("Default Config Path: " + getDefaultPath());
		System.out.println("Default Config Path using default: " + getJobLogDirectory());
		System.out.println("Default Config Path using current time: "
				+ getJobLogDirectoryDated(System.currentTimeMillis(), true));
		System.out.println("Default Config Path using 0: " + getJobLogDirectoryDated(0, true));

		GregorianCalendar gc = new GregorianCalendar();
		// Only year, month and day are set, so the current time of day is kept; the dated path
		// printed is .../2011/01/01.
		gc.set(Calendar.YEAR, 2011);
		gc.set(Calendar.MONTH, 0);
		gc.set(Calendar.DATE, 1);
		long now = gc.getTimeInMillis();
		System.out.println("Default Config Path using 1/1/2011: " + getJobLogDirectoryDated(now, true));

		System.out.println("Default Config known_hosts file location: " + getKnownHostsFile());

		// Only the first character of os.version is parsed here, so 10.0 prints 1.
		int operatingSystemVersion = Integer.parseInt(System.getProperty("os.version").substring(0, 1));
		System.out.println("operatingSystemVersion " + String.valueOf(operatingSystemVersion));
	}

	public static String getTempJobLogDirectory()
	{

		// Relative to the process working directory, like every job log path here.
		return TMP_DIRECTORY + File.separator + JOBLOGS_DIRECTORY;
	}

	public static String getJobLogDirectory()
	{
		return "entlogs" + File.separator + JOBLOGS_DIRECTORY;
	}

	public static String getKnownHostsDirectory()
	{
		return System.getProperty("user.home") + File.separator + DIR_KNOWN_HOSTS;
	}
	
	public static String getKnownHostsFile()
	{
		return getKnownHostsDirectory() + File.separator + KNOWN_HOSTS;
	}	


	public static String getJobLogDirectoryDated(long runTime, boolean create)
	{
		// A run time of zero or less has no date, so the undated job log directory is used.
		if (runTime > 0)
		{
			String yearDir = null;
			String monthDir = null;
			String dayDir = null;

			GregorianCalendar gc = null;
			try
			{
				Date runDate = new Date(runTime);
				gc = new GregorianCalendar();
				gc.setTime(runDate);
			}
			catch (Exception e)
			{
				return getJobLogDirectory();
			}
			
			// The run time is read as epoch milliseconds in the default time zone; for example, 1
			// Jan 2011 gives entlogs/JobLogs/2011/01/01 with the platform separator.
			return getDateDirectory(gc, create);
		}

		return getJobLogDirectory();
	}

	// Get the temporary Job Log directory. Optionally create it if it does not exist.
	public static String getTempLogDirectory(boolean create)
	{
		if (create)
		{
			// Create the directory if it does not exist
			File f = new File(getTempJobLogDirectory());
			if (!f.exists())
			{
				// Creates missing parent directories too; the path is returned whether or not
				// creation worked.
				f.mkdirs();
			}
		}

		return getTempJobLogDirectory();
	}

	// Get the temporary Job Log file path, under the given directory or the Job Log directory.
	public static String getTempLogFile(String dir, long suffix, String uniqueJobOnHost,
			String subSystem, String jobNumber)
	{
		String outputFile = dir;
		String path = null;

		String logFile = AgentJobLog.getTempJobLogFileName(suffix, uniqueJobOnHost, subSystem,
				jobNumber);
		// With no directory given, the temp file name is placed under the main job log directory,
		// not under tmp/JobLogs.
		if (outputFile == null)
		{
			outputFile = DefaultConfigPath.getJobLogDirectory();
		}

		path = outputFile + File.separator + logFile;
		return path;
	}

	// Get the dated Job Log path (year/month/day).
	private static String getDateDirectory(GregorianCalendar gc, boolean create)
	{
		// Build the path.
		StringBuffer sb = new StringBuffer();
		String yearDir = getYearDirectory(gc);
		String monthDir = getMonthDirectory(gc);
		String dayDir = getDayDirectory(gc);

		sb.append(getJobLogDirectory()).append(File.separator);
		sb.append(yearDir).append(File.separator);
		sb.append(monthDir).append(File.separator);
		sb.append(dayDir);

		// Create the directory.
		if (create)
		{
			// With create set, the whole year/month/day chain is created in one call.
			File f = new File(sb.toString());
			if (!f.exists())
			{
				f.mkdirs();
			}
		}

		return sb.toString();
	}

	// Get the year directory for this date.
	private static String getYearDirectory(GregorianCalendar gc)
	{
		return String.format(DEFAULT_FORMAT_YEAR, Integer.valueOf(gc.get(Calendar.YEAR)));
	}

	// Get the month directory for this date.
	private static String getMonthDirectory(GregorianCalendar gc)
	{
		// Calendar.MONTH counts from 0, so January becomes 1 and is padded to 01.
		return String.format(DEFAULT_FORMAT, Integer.valueOf(gc.get(Calendar.MONTH) + 1));
	}

	// Get the day directory for this date.
	private static String getDayDirectory(GregorianCalendar gc)
	{
		return String.format(DEFAULT_FORMAT, Integer.valueOf(gc.get(Calendar.DATE)));
	}

	public static String getDefaultPath()
	{
		// configDefaultPath sets both fields to an empty string first, so a failed setup is cached
		// as empty and not retried.
		if (DEFAULT_COMMON_PATH == null) configDefaultPath();
		return DEFAULT_COMMON_PATH;
	}

	public static String getDisplayPath()
	{
		if (AGENT_MANAGER_DISPLAY_PATH == null) configDefaultPath();
		return AGENT_MANAGER_DISPLAY_PATH;
	}

	public static String getServerDirectoryName(long requestId, boolean isWriting)
	{
		String targetDir = null;

		// The request id is used as a millisecond timestamp to choose the dated directory. When
		// isWriting is true that directory is created, so the existence check then normally
		// succeeds.
		if (requestId > 0)
		{
			targetDir = getJobLogDirectoryDated(requestId, isWriting);
			if (directoryExists(targetDir)) return targetDir;
		}

		targetDir = getJobLogDirectory();
		if (directoryExists(targetDir)) return targetDir;

		// Null means neither the dated nor the undated job log directory exists.
		return null;
	}

	public static String getLogFile(String directory, long serverId, String uniqueJobOnHost,
			String subSystem, long requestId, boolean isWriting)
	{
		String outputFile = directory;
		String path = null;

		String logFile = AgentJobLog.getJobLogFileName(serverId, uniqueJobOnHost, subSystem);
		if (requestId > 0)
		{
			// Use the path and build a directory using the request id
			if (outputFile == null)
			{
				outputFile = getJobLogDirectoryDated(requestId, isWriting);
			}

			path = outputFile + File.separator + logFile;
			// When reading, a missing dated file falls through. For example, a request whose dated
			// directory lacks the log resolves to entlogs/JobLogs/<name> instead. When a directory
			// was passed in, the fallback returns that same directory.
			if (directoryExists(outputFile) && (isWriting || fileExists(path))) return path;
		}

		// Otherwise fall back to the main directory
		if (outputFile == null)
		{
			outputFile = getJobLogDirectory();
		}

		return outputFile + File.separator + logFile;
	}

	public static boolean directoryExists(String directory)
	{
		File outputFile = new File(directory);
		if (outputFile.exists() && outputFile.isDirectory())
		{
			return true;
		}

		return false;
	}

	public static boolean fileExists(String filePath)
	{
		File file = new File(filePath);
		return file.exists();
	}

	// ********** private methods **********
	private static void configDefaultPath()
	{

		try
		{

			DEFAULT_COMMON_PATH = "";
			AGENT_MANAGER_DISPLAY_PATH = "";

			// The Windows all-users profile is the base; when it is unset or blank, both paths
			// stay empty.
			String baseDirectory = System.getenv("ALLUSERSPROFILE");

			// Try to verify the directory paths.
			if (baseDirectory == null || baseDirectory.length() == 0)
			{
				sendDebugMsg("Environment variable 'ALLUSERSPROFILE' is null or blank.");
				return;
			}

			File f = new File(baseDirectory);
			if (!f.exists())
			{
				sendDebugMsg("Base path does not exist: " + f.getAbsolutePath());
				return;
			}
			else if (!f.isDirectory())
			{
				sendDebugMsg("Base path is not a directory: " + f.getAbsolutePath());
				return;
			}

			String allUsersAppPath = baseDirectory + File.separator + "Application Data";
			f = new File(allUsersAppPath);
			// An Application Data subfolder is preferred when present; otherwise the profile
			// directory itself holds the vendor folders.
			if (!f.exists() || !f.isDirectory())
			{
				// Use the base directory
				f = new File(baseDirectory);
			}

			// Create a directory if it does not exist
			if (!f.exists())
			{
				f.mkdir();
			}

			String commonAppPath = f.getAbsolutePath() + File.separator + DIR_NAME_ELRATIA
					+ File.separator + DIR_NAME_AGENT;
			f = new File(commonAppPath);
			if (f.exists() && !f.isDirectory())
			{
				sendDebugMsg("Common application path is not a directory: " + f.getAbsolutePath());
				return;
			}
			else if (!f.exists())
			{
				// Attempt to create common application path
				if (!f.mkdirs())
				{
					sendDebugMsg("Unable to create common application path: " + f.getAbsolutePath());
					return;
				}
			}

			// Everything was successful, so set the paths.
			DEFAULT_COMMON_PATH = commonAppPath;

			// Major version number is everything before the first '.'
			String osVersion = System.getProperty("os.version");
			int dot = osVersion.indexOf('.');
			int operatingSystemVersion = Integer.parseInt(dot > 0 ? osVersion.substring(0, dot) : osVersion);
			// Example: os.version 6.1 gives major version 6, so the display path is built under
			// the profile directory directly, skipping Application Data. Versions 5 and below
			// display the config path itself.
			if (operatingSystemVersion > 5)
			{
				AGENT_MANAGER_DISPLAY_PATH = baseDirectory + File.separator + DIR_NAME_ELRATIA
						+ File.separator + DIR_NAME_AGENT;
			}
			else
			{
				AGENT_MANAGER_DISPLAY_PATH = DEFAULT_COMMON_PATH;
			}
		}
		catch (Throwable t)
		{
			sendDebugMsg("Error configuring application path.", t);
		}
	}

	// Debug output is currently disabled.
	private static void sendDebugMsg(String msg)
	{
	}

	// Debug output is currently disabled.
	private static void sendDebugMsg(String msg, Throwable t)
	{

	}
}
