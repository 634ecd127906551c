/*
 * Runs a manager that loads a list of agent entries from an XML config, starts an AgentProcess for
 * each entry marked autostart and tracks each started process in a map keyed by its entry. Every
 * AgentProcess gets the same single-thread scheduled executor and a reference back to this
 * manager, whose fire methods echo log lines to standard output and pass start, end and log events
 * to registered listeners. Entry additions and removals are saved back to the config path given at
 * construction. Cluster listeners poll the OS process list for a given pid and shut the agent down
 * once that pid disappears.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.elratia.enterprise.module.windows.ProcessSnapshot;
import com.elratia.enterprise.peer.DefaultConfigPath;
import com.elratia.enterprise.tray.SystemTrayControl;

import java.awt.SystemTray;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class AgentServiceAMImpl extends AbstractManager implements AgentServiceAM {
	public static final String LOG_FILENAME = "agentService.log";
	private static final Logger logger = Logger.getLogger(AgentServiceAMImpl.class);

	static {
		// Runs once at class load, before any instance exists: root-logger output goes to a
		// rolling file in the working directory, or to standard output if the file appender cannot
		// be created.
		PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss,SSS} %5p [%t] - %m%n");

		try {
			// The false flag truncates the log at each start; with a 5MB limit and two backups, at
			// most three log files exist.
			RollingFileAppender appender = new RollingFileAppender(layout, LOG_FILENAME, false);
			appender.setMaxFileSize("5MB");
			appender.setMaxBackupIndex(2);
			Logger.getRootLogger().addAppender(appender);

			logger.info("Service started");
		}
		catch (Exception e) {
			Logger.getRootLogger().addAppender(new ConsoleAppender(layout, ConsoleAppender.SYSTEM_OUT));
			logger.warn("Unable to write to log " + LOG_FILENAME);
		}

		// Set after both branches, so DEBUG applies whichever appender was added.
		Logger.getRootLogger().setLevel(Level.DEBUG);
	}

	public static final String AGENT_CONFIG = "agent.xml";

	/**
	 * Filled by fireProcessStartedEvent and emptied only by removeEntry; put, remove and the
	 * snapshot copies synchronize on the map itself.
	 */
	private HashMap<AgentServiceEntry, AgentProcess> processMap = new HashMap<AgentServiceEntry, AgentProcess>();
    /**
     * Holds one cluster listener per process; registering again for the same process stops and
     * replaces the old listener.
     */
    private HashMap<AgentProcess, ClusterAgentProcessListener> processMonitor = new HashMap<AgentProcess, ClusterAgentProcessListener>();

	/**
	 * Listeners are called in registration order, on whichever thread fires the event.
	 */
	private List<AgentProcessListener> listenerList = new ArrayList<AgentProcessListener>();
	private ScheduledThreadPoolExecutor executor;

	private AgentServiceConfig config;
	private String configFilePath;

	public AgentServiceAMImpl(String configPath) {
		setName("ENTERPRISE.AgentServiceAM");

		File file = new File(configPath);
		configFilePath = configPath;
		// Never null: a missing or unreadable file yields a new config, which is written to the
		// same path only when no file exists there.
		config = loadOrCreateConfig(file);

		// A single thread, so scheduled work from all agents runs one task at a time.
		executor = new ScheduledThreadPoolExecutor(1);

		AgentServiceEntry[] entries = config.getEntries();

		// With no entries nothing starts, but the manager is still built and can be registered.
		if (entries.length == 0) {
			logger.warn("There are no Agent configs defined in the file " + file.getAbsolutePath());
		}
		else {
			startAllAgents(entries);
		}
	}

	/**
	 * When the file is missing or fails to parse, the fallback holds one autostart entry labelled
	 * "Default" for agent.xml if that file exists in the default config directory, and no entries
	 * otherwise.
	 */
	static AgentServiceConfig loadOrCreateConfig(File file) {
		AgentServiceConfig config = null;

		if (file.exists()) {
			String absPath = file.getAbsolutePath();
			try {
				config = (AgentServiceConfig) XMLUtil.loadObjectFromFile(absPath);
			}
			catch (Exception e) {
				logger.fatal("Unable to load the config file " + absPath, e);
			}
		}

		// Reached when the file is absent or failed to parse; an existing file is left untouched
		// on a parse failure.
		if (config == null) {
			config = new AgentServiceConfig();

			if (new File(DefaultConfigPath.getDefaultPath() + File.separator + AGENT_CONFIG).exists()) {
				AgentServiceEntry entry = new AgentServiceEntry();
				entry.setFilename(AGENT_CONFIG);
				entry.setLabel("Default");
				entry.setAutostart(true);
				try {
					// With port 0 and duplicates allowed the port check is skipped, and the list
					// is still empty, so the label and filename checks pass as well.
					config.addEntry(entry);
				}
				catch (DuplicatePortNumberException dpne) {
				}
			}
			else {
				logger.warn("Could not find any installed agent configurations.");
			}

			if (!file.exists()) {
				try {
					String xml = XMLUtil.documentToString(XMLReflector.writeObject(config, null));
					FileWriter writer = new FileWriter(file);
					PrintWriter pw = new PrintWriter(writer);
					// The XML is written followed by a line separator.
					pw.println(xml);
					pw.close();
					writer.close();
				}
				catch (Exception e) {
					logger.warn("Unable to save new service config file " + file.getAbsolutePath(), e);
				}
			}
		}

		return config;
	}

	public AgentServiceConfig getConfig() {
		return config;
	}

	public static void main(String[] args) {
		// Defaults to agentService.config in the default config directory; the first command-line
		// argument replaces the whole path.
		String configPath = DefaultConfigPath.getDefaultPath() + File.separator + AgentServiceConfig.DEFAULT_FILE_NAME;

		if (args.length > 0) {
			configPath = args[0];
		}

		AgentServiceAMImpl am = new AgentServiceAMImpl(configPath);

		// Registration comes after construction, so autostart agents have already been launched by
		// then.
		ManagerRegistry.registerManager(am);
	}

	private void startAllAgents(AgentServiceEntry[] entries) {
		for (AgentServiceEntry entry : entries) {
			// Entries without autostart are skipped here and can be started later through
			// startAgent.
			if (entry.getAutostart()) {
				startAgent(entry);
			}
		}
	}

	/**
	 * Throws for an entry that was never started, but writes even to a dead process, unlike write,
	 * which rejects inactive processes with ActionFailedException.
	 */
	public void writeToProcess(AgentServiceEntry entry, String toWrite) {
		AgentProcess process = this.processMap.get(entry);
		if (process == null) {
			throw new RuntimeException("Process does not exist");
		}

		process.write(toWrite);
	}

	public void writeThreadDump(AgentServiceEntry entry) {
		AgentProcess process = this.processMap.get(entry);
		if (process == null) {
			throw new RuntimeException("Process does not exist");
		}

		// A process that is no longer alive is silently ignored.
		if (process.isAlive()) {
			process.runThreadDump();
		}
	}

	public void startAgent(AgentServiceEntry entry) {
		try {
			// The process is recorded in processMap and listeners are notified only if the
			// constructor returns; any exception is just logged.
			AgentProcess process = new AgentProcess(entry, executor, this);
			fireProcessStartedEvent(process);
		}
		catch (Exception e) {
			logger.warn("Unable to start agent " + entry.getLabel(), e);
		}
	}

	public void stopAgent(AgentServiceEntry entry, boolean immediate) {
		try {
			// For an entry that was never started this returns null, and the resulting
			// NullPointerException is caught and logged like any other failure.
			AgentProcess process = getRealProcess(entry);
			process.shutdown(immediate);
			// The ended event fires as soon as shutdown returns; the map entry is kept, so
			// getRealProcess still returns the stopped process.
			fireProcessEndedEvent(process);
		}
		catch (Exception e) {
			logger.warn("Unable to stop agent " + entry.getLabel(), e);
		}
	}

	public AgentServiceEntry[] getEntries() {
		return config.getEntries();
	}

	public void addEntry(AgentServiceEntry entry) {
		// A duplicate label or filename throws IllegalArgumentException here, before anything is
		// saved.
		getConfig().addEntry(entry);
		// Saves to the path given to the constructor.
		saveConfig();
	}

	public void removeEntry(AgentServiceEntry entry) {
		getConfig().removeEntry(entry);
		// Only stops tracking the process; nothing here shuts it down.
		synchronized (processMap) {
			processMap.remove(entry);
		}

		saveConfig();
	}

	public void addListener(AgentProcessListener listener) {
		this.listenerList.add(listener);
	}

	public void removeListener(AgentProcessListener listener) {
		this.listenerList.remove(listener);
	}

	/**
	 * Package-private; every line is printed to standard output before listeners receive the whole
	 * batch.
	 */
	void fireLogEvent(AgentProcess process, String[] logLines) {
		for (String s : logLines) {
			System.out.println(s);
		}

		for (AgentProcessListener listener : listenerList) {
			listener.logGrew(process.getInfo(), logLines);
		}
	}

	void fireProcessStartedEvent(AgentProcess process) {
		synchronized (processMap) {
			// Keyed by entry equality, so starting the same entry again replaces the earlier
			// mapping.
			processMap.put(process.getEntry(), process);
		}
		for (AgentProcessListener listener : listenerList) {
			listener.processStarted(process.getInfo());
		}
	}

	void fireProcessEndedEvent(AgentProcess process) {
		for (AgentProcessListener listener : listenerList) {
			listener.processEnded(process.getInfo());
		}
	}

	public AgentProcess getRealProcess(AgentServiceEntry entry) {
		// Returns null for an entry that was never started.
		return this.processMap.get(entry);
	}

	public AgentProcessInfo getProcess(AgentServiceEntry entry) {
		AgentProcess realProcess = getRealProcess(entry);
		if (realProcess == null) {
			return null;
		}
		return realProcess.getInfo();
	}

	public AgentProcess[] getRealProcesses() {
		AgentProcess[] realProcesses;
		synchronized (processMap) {
			// Sized and filled under the lock so the array length matches the values copied.
			realProcesses = new AgentProcess[this.processMap.size()];
			this.processMap.values().toArray(realProcesses);
		}
		return realProcesses;
	}

	public AgentProcessInfo[] getProcesses() {
		AgentProcess[] processes = getRealProcesses();
		AgentProcessInfo[] infos = new AgentProcessInfo[processes.length];
		// Works on the snapshot array, so processes started meanwhile are not included.
		for (int i = 0; processes.length > i; i++) {
			infos[i] = processes[i].getInfo();
		}
		return infos;
	}

	public void shutdownAndExit(boolean immediate) {
		if (immediate) {
			// When immediate, executor tasks are stopped before the agents; otherwise the executor
			// keeps running until System.exit ends the JVM.
			executor.shutdownNow();
		}

		AgentProcess[] processes = getRealProcesses();
		for (AgentProcess process : processes) {
			if (process.isAlive()) {
				process.shutdown(immediate);
			}
		}

		SystemTray tray = java.awt.SystemTray.getSystemTray();
		// The tray icon is removed before exit; System.exit(0) also ends any cluster monitor
		// threads.
		tray.remove(SystemTrayControl.getTheInstance().getTrayIcon());

		System.exit(0);
	}

	public void shutdownAgent(AgentServiceEntry entry, boolean restart, boolean immediate) {
		// Unlike getRealProcessOrFail, a dead process makes this a silent no-op rather than an
		// error.
		AgentProcess process = this.processMap.get(entry);
		if (process == null) {
			throw new RuntimeException("Process does not exist");
		}

		if (process.isAlive()) {
			if (restart) {
				process.shutdownAndRestart(immediate);
			}
			else {
				process.shutdown(immediate);
			}
		}
	}

	public void write(AgentServiceEntry entry, String toWrite) throws ActionFailedException {
		AgentProcess process = null;
		process = getRealProcessOrFail(entry);
		process.write(toWrite);
	}

	public void runThreadDump(AgentServiceEntry entry) throws ActionFailedException {
		AgentProcess process = null;
		process = getRealProcessOrFail(entry);
		process.runThreadDump();
	}

	/**
	 * Distinguishes an entry never started ("Process not found") from one whose process has ended
	 * ("Process is not active").
	 */
	private AgentProcess getRealProcessOrFail(AgentServiceEntry entry) throws ActionFailedException {
		AgentProcess process = getRealProcess(entry);
		if (process == null) {
			throw new ActionFailedException("Process not found");
		}

		if (!process.isAlive()) {
			throw new ActionFailedException("Process is not active");
		}

		return process;
	}

	/**
	 * Only requires that the entry was started once; the log of a process that has ended can still
	 * be read.
	 */
	public String[] getLog(AgentServiceEntry entry) throws ActionFailedException {
		AgentProcess process = getRealProcess(entry);

		if (process == null) {
			throw new ActionFailedException("Process not found");
		}
		return process.getLog();
	}

	/**
	 * Always the file the service was loaded from.
	 */
	private void saveConfig() {
		String configPath = configFilePath;

		AgentServiceConfig.saveAgentServiceConfig(config, configPath, true);
	}

	/**
	 * Builds the infos while holding the lock, whereas getProcesses copies first and reads the
	 * infos afterwards.
	 */
	public AgentProcessInfo[] getAllProcessInfo() {
		AgentProcessInfo[] infos;
		synchronized (processMap) {
			infos = new AgentProcessInfo[this.processMap.size()];
			int i = 0;
			for (Iterator iterator = this.processMap.values().iterator(); iterator.hasNext();){
				AgentProcess process = (AgentProcess) iterator.next();
				infos[(i++)] = process.getInfo();
			}
		}

		return infos;
	}

	/**
	 * The config's checks throw on any clash instead of returning false, so callers see true or an
	 * exception whenever a config is present.
	 */
	public boolean okToAddEntry(AgentServiceEntry entry, int listeningPort, boolean allowDupePortNum) {
		if (this.config != null) {
			return this.config.okToAddEntry(entry, listeningPort, allowDupePortNum);
		}
		return false;
	}

	public int getLocalListeningPort() {
		if (this.config == null) {
			// -1 means no config; otherwise the config's port, 57471 unless it has been changed.
			return -1;
		}
		return this.config.getLocalListenPort();
	}

	public void setLoggingLevel(AgentServiceEntry entry, int newLoggingLevel) {
		AgentProcess process = this.processMap.get(entry);

		// Throws if the entry was never started; a dead process leaves the level unchanged without
		// error.
		if (process == null)
			throw new RuntimeException("Process does not exist, logging will not be set.");

		if (process.isAlive())
			process.setLoggingLevel(newLoggingLevel);
	}

    /**
     * Registers a watcher only for an entry with a live process, otherwise does nothing; if
     * rmiRegName differs from the process's computer name, ignoring case ("NODE1" versus "node1"
     * passes), it throws IllegalStateException.
     */
    public void addProcessMonitor(int pid, AgentServiceEntry entry, String rmiRegName) {
        AgentProcess process = getRealProcess(entry);

        ClusterAgentProcessListener listener = null;
        ClusterAgentProcessListener oldListener = null;

        if (process != null && process.isAlive()) {
            String servername = process.getCurrentComputerName();
            if (!servername.equalsIgnoreCase(rmiRegName)) {
                String err = "Cannot register with Agent as " + rmiRegName + " because it is running as " + servername;
                logger.debug(err, null);
                throw new IllegalStateException(err);
            }
            synchronized (processMonitor) {
                // The old listener is stopped before being replaced, so only one polling thread
                // per process keeps running.
                if (processMonitor.containsKey(process)) {
                    oldListener = processMonitor.get(process);
                    if (oldListener != null) {
                        oldListener.stop();
                    }
                    listener = new ClusterAgentProcessListener(pid, entry);
                }
                else {
                    listener = new ClusterAgentProcessListener(pid, entry);
                }
                processMonitor.put(process, listener);
            }
        }
    }

    /**
     * Watches one external pid on its own thread; a pid of zero or less starts no thread, so
     * nothing is monitored.
     */
    public class ClusterAgentProcessListener {

        private AgentServiceEntry ent = null;
        private int pid = -1;
        private Thread watcher = null;
        /**
         * Reset to false at the start of each poll and set back to true only when the pid is
         * found.
         */
        private boolean keeprunning = true;
        private volatile boolean stopped = false;

        public ClusterAgentProcessListener(int pid, AgentServiceEntry ent) {
            this.pid = pid;
            this.ent = ent;
            logger.debug("Creating Cluster Process for (" + pid + ")...");
            if (pid > 0) {
                watcher = new Thread(onTheWall);
                watcher.setName("Skybot Scheduler Windows Cluster Agent Monitor (" + pid + ")");
                watcher.start();
            }
        }

        public void stop() {
            // Volatile, so the watcher thread sees the change; the interrupt wakes it if it is
            // sleeping.
            stopped = true;
            if(watcher != null){
                watcher.interrupt();
            }
        }

        protected BasicProcessInfo[] listProcesses() throws ResourceUnavailableException{
            return ProcessSnapshot.getList();
        }

        // Polls the process list every few seconds and shuts the agent down once the pid is gone.
        Runnable onTheWall = new Runnable() {
            public void run() {
                while(keeprunning && !stopped) {
                    // Assume the pid is gone until it is found in this snapshot.
                    keeprunning = false;
                    try {
                        BasicProcessInfo[] list = listProcesses();
                        for(int i=0;i<list.length;i++){
                            // Compared as a decimal string, so pid 4120 matches only an entry
                            // whose pid is exactly "4120".
                            if(list[i].getPid().equals(Integer.toString(pid))){
                                keeprunning = true;
                                if(logger.isTraceEnabled())
                                    logger.trace("Cluster Process is still alive ("+pid+")...");
                            }
                        }
                        if(keeprunning){
                            // Polls every 3000 ms; an interrupt from stop() lands here and the
                            // catch below leaves the agent running.
                            Thread.sleep(3000);
                        } else {
                            // keeprunning is false on this path, so the loop ends after the
                            // immediate shutdown.
                            shutdownAgent(ent, false, true);
                        }
                    } catch (Throwable t) {
                        logger.trace("Cluster Process exception on ("+pid+")...",t);
                        // Any failure other than a stop() shuts the agent down immediately
                        // and ends the loop.
                        if (!stopped) {
                            shutdownAgent(ent, false, true);
                        }
                    }
                }
            }
        };

    }

	public void startAgentAs(AgentServiceEntry entry, String domainUser) {
		try {
			AgentProcess process = null;
			// A null, empty or blank user falls back to the same constructor that startAgent uses.
			if(domainUser == null || domainUser.trim().length() <= 0) {
				process = new AgentProcess(entry, executor, this);
			} else {
				process = new AgentProcess(entry, executor, this, domainUser);
			}
			fireProcessStartedEvent(process);
		}
		catch (Exception e) {
			logger.warn("Unable to start agent " + entry.getLabel(), e);
		}
	}

}
