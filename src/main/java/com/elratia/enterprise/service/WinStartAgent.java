/*
 * Starts the agent for one configuration file through the local agent service and exits with 0
 * when it is running or was started, 1 otherwise. Arguments are read by position, the service is
 * reached with a single connection attempt, and the entry whose filename matches is checked and
 * started. Every outcome ends in finished, which calls System.exit.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class WinStartAgent
{
	private static boolean verbose = false;

	private WinStartAgent()
	{
	}

	private static void printHelp()
	{
		System.out.println("Need the following args:");
		System.out.println("\tconfigFile     Optional - The Agent's configuration file name (Default is agent.xml)");
		System.out.println("\tservicePort    Optional - The port to use when connecting to the Agent Server");
	}

	public static void main(String[] args)
	{
		// Only a null array prints help; an empty one runs with agent.xml and the default port.
		if (args == null)
		{
			printHelp();
			return;
		}

		String fileName = null;
		int servicePort = -1;

		// "-v" anywhere sets verbose, the first other token is the file name, the second must be
		// the port, and any further token exits with 1. E.g. "custom.xml 9100 -v" is accepted,
		// while "custom.xml x" exits on the port.
		for (String tmp : args)
		{
			// See if we're trying to specify verbose...
			if ("-v".equals(tmp))
			{
				verbose = true;
				continue;
			}

			// See if we're looking for the config file yet...
			if (fileName == null)
			{
				fileName = tmp;
				continue;
			}

			// If we're down here, we must be after the service port number...
			if (servicePort == -1)
			{
				try
				{
					servicePort = Integer.parseInt(tmp);
					continue;
				}
				catch (Exception e)
				{
					finished("Unable to parse port number '" + tmp + "'.", null, 1);
				}
			}

			finished("Unrecognized paramater: " + tmp, null, 1);
		}

		if (fileName == null)
		{
			fileName = "agent.xml";
		}

		if (servicePort == -1)
		{
			servicePort = AgentServiceConfig.DEFAULT_LOCAL_PORT;
		}

		Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("<%-5p %d{ISO8601} [%c] %t> %m\n"), "System.out"));
		// Only WARN and above from any logger reach the console.
		Logger.getRootLogger().setLevel(Level.WARN);
		Log4jInit.setInitialized(true);

		PeerID remotePeerID = null;
		SimplePeer peer = null;

		// One attempt only; any exception here, including from installing the registry plugin,
		// exits with 1.
		try
		{
			// Create a Peer to talk to Agent Service.
			peer = SimplePeer.createAnInstance();

			// Connect the Peer to the locally running Agent Service.
			remotePeerID = peer.connectToPeer(new PeerDescriptor("localhost", servicePort, 7, "Unknown"), WinStartAgent.class.getName());

			// Register the peer with the ManagerRegistry.
			ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(peer));
		}
		catch (Exception e)
		{
			finished("Unable to connect to the local Agent Server on port " + servicePort, e, 1);
		}

		// The manager is found by name prefix on the connected service.
		AgentServiceAM agentServiceAM = (AgentServiceAM) ManagerRegistry.getManagerStartsWith(remotePeerID, "ENTERPRISE.AgentServiceAM");
		AgentServiceEntry[] entries = agentServiceAM.getEntries();
		for (AgentServiceEntry entry : entries)
		{
			// Case-insensitive match; every branch below calls finished, so the first matching
			// entry decides the exit code.
			if (entry.getFilename().equalsIgnoreCase(fileName))
			{
				// Check to see if it's already running.
				AgentProcessInfo api = agentServiceAM.getProcess(entry);
				// A running agent is not restarted and counts as success.
				if (api != null && api.isAlive())
				{
					finished("Agent is already running.", null, 0);
				}

				// Attempt to start the Agent.
				try
				{
					agentServiceAM.startAgent(entry);
				}
				catch (Exception e)
				{
					finished("Unable to start Agent", e, 1);
				}
				finished("Agent started.", null, 0);
			}
		}

		// Reached only when no entry matched.
		finished("Service does not contain an entry for a configuration file named '" + fileName + "'.", null, 1);
	}

	static void finished(String msg, Exception e, int rc)
	{
		if (rc == 0)
		{
			if (msg != null) System.out.println(msg);
		}
		else
		{
			if (msg != null) System.err.println(msg);
		}

		// Stack traces are printed only with -v.
		if (verbose && e != null)
		{
			e.printStackTrace();
		}
		System.exit(rc);
	}
}
