/*
 * Keeps one agent running through the local agent service and lives as long as that agent does,
 * for use under a Windows cluster. main checks the arguments, the constructor sets up a per-config
 * log file and parses options, and startUp then connects to the service, starts or adopts the
 * agent for the configured file, registers this process's PID with the service and polls the
 * agent. The process ends through finished, which calls System.exit, when the agent stops being
 * reported alive, when the listener sees an adopted agent end, or on a failure. INT and TERM
 * signals ask the service to stop the agent, which the polling then notices.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.dm.RemoteEventAM;
import com.elratia.common.tl.ex.PeerStartupException;
import com.sun.jna.platform.win32.Kernel32;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class WinClusterStartAgent
{
	private static final Logger logger = Logger.getLogger(WinClusterStartAgent.class);
	private static final String PROCESS_NAME = "Skybot Scheduler Cluster Agent Process";
	/**
	 * Shared by all instances; getAppender builds it once, so the first call fixes the log file
	 * name.
	 */
	private static FileAppender appender;

	private boolean verbose = false;

	/**
	 * Set here only when the agent was already running; otherwise registerHeartbeat fills it from
	 * the service on its first pass.
	 */
	private AgentProcessInfo startedInfo = null;
	private AgentServiceEntry startedEntry = null;
	private AgentProcessListener listener = null;
	private int servicePort = -1;
	private String fileName = null;
	private PeerID remotePeerID = null;
	private SimplePeer peer = null;
	private AgentServiceAM agentServiceAM = null;
	/**
	 * Holds this launcher's own PID, not the agent's, once startAgentIfConnected reads it through
	 * JNA's Kernel32.
	 */
	private int pid = -1;
	/**
	 * Read from the COMPUTERNAME environment variable and passed to startAgentAs and
	 * addProcessMonitor; null if the variable is not set.
	 */
	private String currentComputerName;

	public WinClusterStartAgent(String[] args)
	{
		// The appender is built from args[0] before init parses anything, which is why main
		// requires at least five characters there.
		logger.addAppender(getAppender(args[0]));
		logger.setLevel(Level.DEBUG);
		Log4jInit.setInitialized(true);
		logInfo(PROCESS_NAME + " started.");
		init(args);
	}

	private void init(String[] args)
	{
		if (args != null)
		{
			if (args.length == 1)
			{
				// A single argument is split on whitespace, so "agent.xml 9100 -v" passed as one
				// string works like three separate arguments.
				parseParms(args[0].split("\\s+"));
			}
			else
			{
				parseParms(args);
			}
		}
		if (fileName == null)
		{
			fileName = "agent.xml";
		}

		if (servicePort == -1)
		{
			servicePort = AgentServiceConfig.DEFAULT_LOCAL_PORT;
		}

		currentComputerName = System.getenv().get("COMPUTERNAME");
		logInfo("Starting Cluster service using computer name: " + currentComputerName);
	}

	public static FileAppender getAppender(String args)
	{
		// Drops the last four characters, normally the .xml extension: agent.xml gives
		// WinClusterStartAgent_agent.log. An IOException leaves appender null and only prints a
		// message.
		args = args.substring(0, args.length() - 4);
		if (appender == null)
		{
			try
			{
				appender = new RollingFileAppender(
						new PatternLayout("<%-5p %d{ISO8601} %t> %m\n"),
						"WinClusterStartAgent_" + args + ".log");
			}
			catch (IOException e)
			{
				System.out.println("Error adding RollingFileAppender for log4j. " + e.getMessage());
			}
		}
		return appender;
	}

	public static void main(String[] args)
	{
		boolean ready = true;
		// Requires a first argument of at least five characters after trimming, such as a.xml,
		// since getAppender cuts four characters from it.
		if (args == null || args.length == 0 || args[0] == null || args[0].trim().length() < 5)
		{
			ready = false;
		}
		if (ready)
		{
			WinClusterStartAgent startAgent = new WinClusterStartAgent(args);
			startAgent.startUp();
		}
		else
		{
			printHelp();
		}
	}
	
	public void startUp()
	{
		attemptToConnect();

		// Any exception escaping either step ends the process with exit code 1.
		try
		{
			startAgentIfConnected();
			registerHeartbeat();
		}
		catch (Exception e)
		{
			finished("Unable to start and register Agent", e, 1);
		}
	}

	private void attemptToConnect()
	{

		int count = -1;
		try
		{
			// Create a Peer to talk to Agent Service.
			peer = SimplePeer.createAnInstance();
		}
		catch (PeerStartupException e)
		{
			// Exit codes name the failing step: 1 peer creation, 2 interrupted sleep, 3 connect
			// exception, 4 no AgentServiceAM on the remote peer.
			finished("Unable to connect to the local Agent Service on port " + servicePort + ". (1)", e, 1);
		}

		PeerDescriptor pd = new PeerDescriptor("localhost", servicePort, 7, "Unknown");
		String message = "Unable to connect to the local Agent Service on port " + servicePort + ".";

		// count starts at -1 and is tested before its increment against 180, so there are at most
		// 181 attempts with a one-second sleep after each null result, about three minutes in all.
		while (remotePeerID == null && count++ < 180)
		{
			try
			{
				logDebug("Attempting to connect to " + pd);
				logDebug("If no message after this, Agent Server may be inactive.");
				// An exception here exits at once with code 3; only a null result is retried.
				remotePeerID = peer.connectToPeer(pd, WinClusterStartAgent.class.getName());
				if (remotePeerID == null)
				{
					try
					{
						logDebug("About to sleep 1000 ...");
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						finished(message + " (2)", e, 2);
					}
				}
			}
			catch (Exception ex)
			{
				finished(message + " (3)", ex, 3);
			}
		}

		// The registry plugin must be installed on this peer before the manager lookup, which
		// finds the service's AgentServiceAM by name prefix.
		ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(peer));
		agentServiceAM = (AgentServiceAM) ManagerRegistry.getManagerStartsWith(remotePeerID, "ENTERPRISE.AgentServiceAM");
		if (agentServiceAM == null)
		{
			finished(message + " (4)", null, 4);
		}
		logInfo("Connected to Agent Service on port number " + servicePort);

	}

	private void startAgentIfConnected() throws Exception
	{
		// getOurAgentEntry throws when no entry matches fileName, and startUp turns that into exit
		// code 1.
		AgentServiceEntry entry = getOurAgentEntry();
		AgentProcessInfo pi = null;

		if (entry != null)
		{
			if (verbose)
			{
				logger.setLevel(Level.DEBUG);
			}
			else
			{
				// Without -v the entry's own logging level replaces the DEBUG level set in the
				// constructor.
				logger.setLevel(entry.getLoggingLevel());
			}
			
			logDebug("Logging level set to " + logger.getLevel());

			logDebug("Checking Agent " + entry.getFilename() + "...");
			pi = null;
			pi = agentServiceAM.getProcess(entry);
			startedEntry = entry;
			try
			{
				if (pi != null && pi.isAlive())
				{
					logInfo("Agent " + startedEntry.getFilename() + " is already started.");
					startedInfo = pi;
				}
				else
				{
					logInfo("Starting Agent " + startedEntry.getFilename());
					// startedInfo is left null on this path, so the listener built in
					// registerWithService holds null.
					agentServiceAM.startAgentAs(startedEntry, currentComputerName);
				}
				pid = Kernel32.INSTANCE.GetCurrentProcessId();
				logDebug("Register PID " + pid + " with Agent " + startedEntry.getFilename() + " ...");
				registerWithService();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				finished("Unable to start Agent", e, 1);
			}
		}
		else
		{
			logError("Unable to Start Agent. Entry for " + fileName + " is missing.");
		}
	}

	private void registerHeartbeat()
	{
		boolean done = false;
		logDebug("Registering Shutdown Hook...");
		// Handlers are installed before polling, so an INT or TERM during the loop stops the agent
		// and the loop then sees it gone and exits.
		registerShutdownHook();

		int count = -1;
		boolean writeIt = true;
		try
		{
			// Only a live pass sleeps (six seconds) and leaves count at 0. A pass with no process
			// info raises count by two, a pass with a dead process by one, and the launcher exits
			// with 0 once the check sees more than 3: after a live pass, the third info-less pass
			// or the fifth dead pass ends it.
			while (!done)
			{
				startedInfo = agentServiceAM.getProcess(startedEntry);
				if (startedInfo == null)
				{
					count++;
				}
				else if (startedInfo.isAlive())
				{
					if (writeIt)
					{
						logInfo("Agent " + startedEntry.getFilename() + " is alive.  Shutdown Hook established.");
						writeIt = false;
					}
					count = -1;
					try
					{
						Thread.sleep(6000);
					}
					catch (InterruptedException e)
					{
						// An interrupted sleep stops the agent and keeps polling, so the loop then
						// ends through the counter.
						try
						{
							logDebug("Attempting to stop Agent...");
							agentServiceAM.stopAgent(startedEntry, true);
						}
						catch (Exception ex)
						{
							finished("Unable to stop Agent", ex, 40);
						}
					}
				}
				if (count++ > 3)
				{
					finished("Agent was stopped, so we are ending.", null, 0);
				}
			}
			if (startedEntry == null)
			{
				finished("Service does not contain an entry for a configuration file named '" + fileName + "'.", null, 1);
			}
		}
		finally
		{
			// System.exit in the loop does not return, so this runs only when an exception leaves
			// the loop, for example from getProcess; the agent is stopped before startUp exits
			// with 1.
			if (startedEntry == null)
			{
				logInfo("Ending Cluster service; no Agent to end.");
			}
			else
			{
				logDebug("Ending Cluster service; attempting to end Agent.");
				try
				{
					agentServiceAM.stopAgent(startedEntry, true);
				}
				catch (Exception e)
				{
					finished("Unable to stop Agent", e, 40);
				}
			}
		}
	}

	private AgentServiceEntry getOurAgentEntry() throws Exception
	{
		AgentServiceEntry[] entries = agentServiceAM.getEntries();
		for (AgentServiceEntry e : entries)
		{
			// Filenames are compared ignoring case and the first match wins.
			if (e.getFilename().equalsIgnoreCase(fileName))
			{
				return e;
			}
		}
		throw new Exception("Unable to find Service Entry for " + fileName + ".");
	}

	/**
	 * An in-process AgentServiceAMImpl gets the listener directly; a remote one gets it through
	 * RemoteEventAM wrapped in AgentProcessListenerAdapter, where a failure is only logged. The
	 * process monitor is added in both cases.
	 */
	private void registerWithService()
	{
		//Register event listener
		if (agentServiceAM instanceof AgentServiceAMImpl)
		{
			logDebug("Adding listener for PID (" + pid + ") ...");
			listener = new ClusterAgentProcessListener(startedInfo);
			agentServiceAM.addListener(listener);
		}
		else
		{
			try
			{
				RemoteEventAM remoteEventAM = null;
				listener = new ClusterAgentProcessListener(startedInfo);
				logDebug("Adding remote listener for PID (" + pid + ") via TL ...");
				remoteEventAM = (RemoteEventAM) ManagerRegistry.getManager("PEER.RemoteEventAM");
				remoteEventAM.addListenerToPeer(remotePeerID, new AgentProcessListenerAdapter(listener));
			}
			catch (Exception e)
			{
				logError("Unable to attach event listener to ServicePeer.");
				e.printStackTrace();
			}
		}
		logDebug("Adding remote Process Monitor for PID (" + pid + ") ...");
		agentServiceAM.addProcessMonitor(pid, startedEntry, currentComputerName);
	}

	private void parseParms(String[] args)
	{
		String tmp;
		if (args == null || args.length < 1)
		{
			return;
		}
		// Reset so only a numeric token in this call sets the port; init falls back to the default
		// when none appears.
		servicePort = -1;
		for (int j = 0; j < args.length; j++)
		{
			tmp = args[j];

			if ("-v".equalsIgnoreCase(tmp))
			{
				verbose = true;
				logInfo("verbose is selected");
			}
			else if (tmp != null && tmp.toUpperCase().endsWith(".XML"))
			{
				// Only the first token ending in .xml, in any case, is kept; later ones are
				// skipped without a message.
				if (fileName == null)
				{
					fileName = tmp;
				}
			}
			else
			{
				if (!tmp.startsWith("-"))
				{
					try
					{
						// A later number replaces an earlier one; a token that fails to parse
						// falls through to the ignore message.
						servicePort = Integer.parseInt(tmp);
						continue;
					}
					catch (Exception e)
					{
					}
				}
				logInfo("Ignoring unrecognized parameter: " + tmp);
			}
		}
	}

	private class ClusterAgentProcessListener implements AgentProcessListener
	{
		private AgentProcessInfo ours;

		public ClusterAgentProcessListener(AgentProcessInfo ours)
		{
			this.ours = ours;
		}

		public void logGrew(AgentProcessInfo process, String[] newLogText)
		{
		}

		public void processStarted(AgentProcessInfo process)
		{
		}

		public void processEnded(AgentProcessInfo process)
		{
			// ours is null when this process started the agent itself; the heartbeat then ends the
			// launcher.
			if (ours != null && ours.equals(process))
			{
				finished("The agent has ended.", null, 0);
			}
		}
	}

	private static void printHelp()
	{
		System.out.println("Need the following args:");
		System.out.println("\tconfigFile.xml Required - The Agent's configuration file name.");
		System.out.println("                          (The Agent should be manually managed).");
		System.out.println("\tservicePort    Optional - The port to connect to the Agent Service.");
		System.out.println("                          (Only required if you changed default.).");
		System.out.println("\t-v             Optional - Run in verbose mode.");
	}

	private void registerPOSIXHook(String signal, SignalHandler handler)
	{
		try
		{
			// Throwable is caught so a signal the platform cannot handle only prints a message.
			Signal.handle(new Signal(signal), handler);
		}
		catch (Throwable e)
		{
			System.out.println("Unable to register signal " + signal);
		}
	}

	private void registerShutdownHook()
	{
		SignalHandler handler = new SignalHandler()
		{
			// A failed stop exits with 40; a successful one leaves the exit to the heartbeat loop.
			public void handle(Signal signal)
			{
				try
				{
					logDebug("Sending signal to stop Agent (" + startedEntry.getFilename() + ")...");
					agentServiceAM.stopAgent(startedEntry, true);
				}
				catch (Exception e)
				{
					finished("Unable to stop Agent", e, 40);
				}
			}
		};

		registerPOSIXHook("INT", handler);
		registerPOSIXHook("TERM", handler);
	}

	/**
	 * Each log helper writes to log4j and to the console, with the error helpers using standard
	 * error.
	 */
	private void logInfo(String string)
	{
		logger.info(string);
		System.out.println(string);
	}

	private void logDebug(String string)
	{
		logger.debug(string);
		System.out.println(string);
	}

	private void logError(String string)
	{
		logger.error(string);
		System.err.println(string);

	}

	private void logError(String string, Exception e)
	{
		logger.error(string, e);
		System.err.println(string);
	}

	/**
	 * Code 0 logs at info, other codes at error with the exception when given; the ended line is
	 * always logged before System.exit.
	 */
	private void finished(String msg, Exception e, int rc)
	{
		if (rc == 0)
		{
			if (msg != null)
			{
				logInfo(msg);
			}
		}
		else
		{
			if (msg != null)
			{
				if (e != null)
				{
					logError(msg, e);
				}
				else
				{
					logError(msg);
				}
			}
		}
		logInfo(PROCESS_NAME + " ended.");
		System.exit(rc);
	}

}
