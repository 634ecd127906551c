/*
 * Launches and supervises one agent child process for an AgentServiceEntry. The constructor builds
 * the command and environment, starts the process, and schedules ProcessOutputRunner on the shared
 * executor so that copyOutput runs every second. Each run drains whatever output is ready into a
 * bounded in-memory log and reports it through agentService.fireLogEvent. Once exitValue() stops
 * throwing, the poll records the exit code, cancels itself and fires the ended event. It then
 * either asks the service to restart the entry or launches the auto-update script on a separate
 * thread. Callers send commands to the child's stdin through write, which works only while isAlive
 * is true.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.util.Convert;
import com.elratia.enterprise.peer.AgentPeer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AgentProcess {
	/**
	 * Maximum number of lines kept in logList; the oldest lines are dropped first when a new batch
	 * would push the list past it.
	 */
	private static final int LOG_LIMIT = 1000;
	private static final Logger logger = Logger.getLogger(AgentProcess.class);

	// Process-related members ====
	private Process process;
	private BufferedReader stdOut;
	private PrintWriter stdIn;
	/**
	 * Handle of the one-second output poll; copyOutput cancels it once the process has exited.
	 */
	private ScheduledFuture placeholder;
	/**
	 * Stays -1 until copyOutput sees the process exit, and is set back to -1 after a restart or
	 * update is triggered.
	 */
	private int exitValue = -1;
	private boolean isAlive;
	private AgentServiceEntry entry;
	private AgentServiceAMImpl agentService;
	private String computerNameOverride = null;
	private List<String> logList;
	/**
	 * Working directory for the auto-update script; it is null when the static block could not
	 * create it, and startAutoUpdate then gives up.
	 */
	private static File UPDATE_TEMP_DIR;

	static {
		// The directory has a fixed name under java.io.tmpdir; mkdir is tried once and existence
		// is checked again, so a failed create leaves the field null.
		String path = System.getProperty("java.io.tmpdir") + '/'
				+ "Skybot-auto-update";

		File tmp = new File(path);

		if (!tmp.exists()) {
			tmp.mkdir();
		}

		if (tmp.exists()) {
			UPDATE_TEMP_DIR = tmp;
		} else {
			UPDATE_TEMP_DIR = null;
		}
	}

	class ProcessOutputRunner implements Runnable {
		@Override
		public void run() {
			copyOutput();
		}
	}

	AgentProcess(AgentServiceEntry entry,
			ScheduledThreadPoolExecutor execSvc, AgentServiceAMImpl agentService)
			throws IOException {
		this(entry, execSvc, agentService, null);
	}

	/**
	 * Starts the agent process. If a computer name override is given, the
	 * agent is started with COMPUTERNAME set to it. The entry label is
	 * injected into the environment as HS_AGENT_ALIAS unless it matches the
	 * computer name override.
	 * 
	 * @param entry
	 * @param execSvc
	 * @param agentService
	 * @param agentAlias
	 *            the computer name override, or null
	 * @throws IOException
	 */
	AgentProcess(AgentServiceEntry entry,
			ScheduledThreadPoolExecutor execSvc, AgentServiceAMImpl agentService, String agentAlias)
			throws IOException {

		this.entry = entry;
		this.agentService = agentService;
		computerNameOverride = agentAlias;
		logList = new ArrayList<String>();

		// The entry's file path is made absolute and passed as the only argument to an executable
		// expected in user.dir.
		File testExists = new File(entry.getFilePath());
		ProcessBuilder pb = new ProcessBuilder();
		String exe = System.getProperty("user.dir") + "\\Automate Schedule Agent Process.exe";

		String[] cmd = new String[] { exe, testExists.getAbsolutePath() };

		// Arrays.deepToString displays a starting [ and an ending ]
		log("Starting agent with command: " + Arrays.deepToString(cmd));
		pb.command(Arrays.asList(cmd));

		// pb.environment() starts as a copy of this JVM's environment, so keys set here affect
		// only the child.
		Map<String, String> env = pb.environment();
		String label = entry.getLabel();

		boolean haveComputerOverride = computerNameOverride != null;
		boolean haveLabel = label != null && label.length() > 0;
		if (haveComputerOverride) {
			env.put("COMPUTERNAME", computerNameOverride);
			log("Setting COMPUTERNAME to " + computerNameOverride);
		}

		// HS_AGENT_ALIAS is skipped when the label equals the override ignoring case, so override
		// HOST1 with label host1 sets only COMPUTERNAME; an alias already in the inherited
		// environment is never replaced.
		if (haveLabel) {
			// Set the alias, but only if it's different from the computer name
			if ((haveComputerOverride == false)
					|| (label.equalsIgnoreCase(computerNameOverride) == false)) {
				// If the alias is already set don't mess with it.
				if (!env.containsKey("HS_AGENT_ALIAS")) {
					env.put("HS_AGENT_ALIAS", label);
					log("Setting HS_AGENT_ALIAS to " + label);
				}
			} else {
				log("Agent name: " + label + " matches computer name: "
						+ computerNameOverride
						+ ".  Using computer name only.");
			}
		}
		// Stderr is merged into stdout so the single stdOut reader sees every line the child
		// prints.
		pb.redirectErrorStream(true);
		File file = new File(System.getProperty("user.dir"));
		pb.directory(file);
		process = pb.start();
		stdOut = new BufferedReader(new InputStreamReader(process
				.getInputStream()));
		stdIn = new PrintWriter(new OutputStreamWriter(process
				.getOutputStream()));
		isAlive = true;
		// The poll starts at once (delay 0) and runs again one second after each run ends.
		synchronized (execSvc) {
			placeholder = execSvc.scheduleWithFixedDelay(
					new ProcessOutputRunner(), 0L, 1L, TimeUnit.SECONDS);
		}
	}

	public String getCurrentComputerName() {
		// If computerNameOverride is empty, use the machine computer name
		if ((this.computerNameOverride != null)
				&& (this.computerNameOverride.trim().length() > 0)) {
			return this.computerNameOverride;
		}

		// Grab the system name.
		String name = System.getenv().get("COMPUTERNAME");
		// Falls back to this JVM's COMPUTERNAME variable, and to an empty string when that is
		// missing or blank.
		if ((name != null) && (name.trim().length() >= 1))
			return name;
		else
			System.out.println("Computer name is missing.");
		return "";
	}

	public void runThreadDump() {
		// Sends the dump command only while the process is alive; unlike write, it does nothing
		// instead of throwing.
		if (!isAlive())
			return;

		write("dump");
	}

	public boolean isAlive() {
		return isAlive;
	}

	public void write(String str) {
		// Throws once copyOutput has marked the process dead; the lock on stdIn keeps lines from
		// concurrent callers whole, and flush delivers each command at once.
		if (!isAlive())
			throw new RuntimeException("Process is not active");

		synchronized (stdIn) {
			stdIn.println(str);
			stdIn.flush();
		}
	}

	private void log(String str) {
		if ((str == null) || (str.length() == 0)) {
			return;
		}
		log(new String[] { str });
	}

	/**
	 * Empty batches return before any listener is notified, so polls that read nothing fire no log
	 * event.
	 */
	private void log(String[] lines) {
		if ((lines == null) || (lines.length == 0)) {
			return;
		}

		synchronized (logList) {
			// Trims the oldest lines until the batch fits: 995 stored lines plus 10 new ones
			// removes 5. A batch longer than LOG_LIMIT empties the list and is kept whole.
			while (!logList.isEmpty() && logList.size() + lines.length > LOG_LIMIT) {
				logList.remove(0);
			}
			for (String line : lines) {
				logList.add(line);
			}
		}

		// The event is fired outside the lock, with the same array that was added.
		agentService.fireLogEvent(this, lines);
	}

	public String[] getLog() {
		// Copies under the lock, so the caller gets a snapshot that later logging cannot change.
		String[] logRtvl;
		synchronized (logList) {
			logRtvl = new String[logList.size()];
			logList.toArray(logRtvl);
		}
		return logRtvl;
	}

	private void copyOutput() {
		try {

			List<String> lines = new ArrayList<String>();

			// Read available lines
			while (stdOut.ready()) {
				// ready() keeps the read from blocking, so each poll takes only what the child has
				// already written and then returns.
				String line = stdOut.readLine();
				if (line == null) {
					break;
				}
				lines.add(line);
			}

			// We have available lines so log (publish) them
			String[] tmp = new String[lines.size()];
			lines.toArray(tmp);
			log(tmp);

		} catch (IOException e) {

			logger.debug("Unable to copy output data from the process", e);
		}

		try {

			// exitValue() throws IllegalThreadStateException while the child is still running, so
			// the empty catch below is the normal still-running path and the next poll tries
			// again.
			exitValue = process.exitValue();
			isAlive = false;

			if (placeholder != null) {

				// cancel(false) lets the current run finish rather than interrupting it.
				placeholder.cancel(false);
			}
			agentService.fireProcessEndedEvent(this);

			// Exit code 99: start the agent again
			if (exitValue == AgentPeer.RESTART_EXIT_VALUE) {

				// The restart of the same entry is handed to the service.
				agentService.startAgent(entry);

				// getProcessExitValue and getInfo then report -1 for a restarted agent.
				exitValue = -1;
			}

			// Exit code 97: start the agent auto-update
			if (exitValue == AgentPeer.UPDATE_EXIT_VALUE) {

				exitValue = -1;

				// Runs after isAlive is already false and the poll has been cancelled.
				startAutoUpdate();
			}

			// Only log when the exit code was not reset to -1 above
			if (exitValue > -1) {
				log("Process exited with code: " + exitValue);
			}
		} catch (IllegalThreadStateException e) {
		}
	}

	private void startAutoUpdate() {
		// Without the temp directory, the update is only logged as impossible.
		if (UPDATE_TEMP_DIR == null) {
			log("Unable to perform automatic update, auto-update temp dir is missing.");
			return;
		}

		// The script is launched on its own thread, named after the entry label, so the polling
		// thread returns without waiting for the launch.
		Thread updater = new Thread() {
			@Override
			public void run() {
				runAutoUpdate();
			}
		};
		updater.setName("Updating agent " + entry.getLabel());
		updater.start();
	}

	private void runAutoUpdate() {
		try {

			log("Attempting to start Agent auto-update");

			// Runs the script through the shell named by ComSpec; /C runs the command and exits,
			// and start /B starts the batch file without a new window.
			String cmdExe = System.getenv().get("ComSpec");
			String[] cmd = new String[] { cmdExe, "/C", "start /B auto-update.bat" };

			log("Starting installer in directory "
					+ UPDATE_TEMP_DIR.getAbsolutePath() + " with command: "
					+ Arrays.deepToString(cmd));
			ProcessBuilder pb = new ProcessBuilder(cmd);
			pb.directory(UPDATE_TEMP_DIR);
			pb.redirectErrorStream(true);
			// The script's process and reader replace the fields that held the finished agent
			// process.
			process = pb.start();
			stdOut = new BufferedReader(new InputStreamReader(process
					.getInputStream()));

		} catch (Throwable th) {

			// Any failure, errors included, is caught here; isAlive is forced false and the stack
			// trace goes to the log list.
			isAlive = false;

			log("Unable to start auto-update: " + Convert.dumpStackToString(th));
		}
	}

	public AgentServiceEntry getEntry() {
		return entry;
	}

	public int getProcessExitValue() {
		return exitValue;
	}

	/**
	 * Sends "shutdown now" or "shutdown" to the child, and is silently ignored once the process is
	 * dead.
	 */
	public void shutdown(boolean immediate) {
		if (!isAlive())
			return;

		if (immediate) {
			write("shutdown now");
		} else {
			write("shutdown");
		}
	}

	/**
	 * Like shutdown but with restart in the command; immediate gives "shutdown restart now".
	 */
	public void shutdownAndRestart(boolean immediate) {
		if (!isAlive())
			return;

		String cmd = "shutdown restart";
		if (immediate) {
			cmd = "shutdown restart now";
		}
		write(cmd);
	}

	/**
	 * Builds a separate snapshot of exit value, liveness and entry that later changes to this
	 * object do not touch.
	 */
	public AgentProcessInfo getInfo() {
		AgentProcessInfo rtvl = new AgentProcessInfo();
		rtvl.setProcessExitValue(exitValue);
		rtvl.setIsAlive(isAlive);
		rtvl.setEntry(entry);

		return rtvl;
	}

	public void setLoggingLevel(int level) {

		Level setLevel = Level.INFO;

		// 5000 maps to TRACE and 10000 to DEBUG, and any other value keeps INFO; the child then
		// receives a command such as "LOGGING TRACE".
		switch (level) {

		case 5000: {
			setLevel = Level.TRACE;
			break;
		}
		case 10000: {
			setLevel = Level.DEBUG;
			break;
		}
		}
		StringBuffer rtvl = new StringBuffer();
		rtvl.append("LOGGING");

		rtvl.append(" ");
		rtvl.append(setLevel.toString());
		write(rtvl.toString());
	}
}
