/*
 * Runs the TL peer that the agent service listens on, turning the service's agent process events
 * into AgentProcessEvent objects passed to addEvent and serving HTML status sections. The
 * constructor starts the peer, installs it in the ManagerRegistry and subscribes to the service's
 * process events, and only then opens it to connections through the readyForConnections flag that
 * checkCredentials reads.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.ConnectRequest;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.SimpleConfig;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.common.tl.ex.PeerStartupException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServicePeer extends HeavyweightPeer
{
	private static final Logger logger;
	private AgentServiceAMImpl agentService;
	/**
	 * Stays false until the constructor's last step; checkCredentials refuses every request while
	 * it is false.
	 */
	private boolean readyForConnections;

	ServicePeer(AgentServiceAMImpl agentService, int listenPort) throws PeerStartupException
	{
		super(createPeerDescriptor(listenPort), "AgentService", createConfig(listenPort));

		// startup() runs before agentService and the listener are set, so requests that arrive
		// this early are refused.
		startup();
		ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(this));

		this.agentService = agentService;
		agentService.addListener(new AgentProcessListener()
		{

			public void logGrew(AgentProcessInfo process, String[] newLogText)
			{
				addEvent(new AgentProcessEvent(process, newLogText));
			}

			public void processStarted(AgentProcessInfo process)
			{
				// Start and end events are built with the codes 2 and 3; log growth uses the
				// constructor that takes the new lines.
				addEvent(new AgentProcessEvent(2, process));
			}

			public void processEnded(AgentProcessInfo process)
			{
				addEvent(new AgentProcessEvent(3, process));
			}
		});

		readyForConnections = true;
	}

	/**
	 * Static so it can be called inside the super(...) arguments, before the object exists; the
	 * same holds for createConfig.
	 */
	private static PeerDescriptor createPeerDescriptor(int port)
	{
		return com.elratia.common.tl.PeerDescriptor.createLocalPeerDescriptor(port, 7);
	}

	private static SimpleConfig createConfig(int listenPort)
	{
		SimpleConfig rval = new SimpleConfig();
		rval.setListenPort(listenPort);
		return rval;
	}

	protected void checkCredentials(ConnectRequest request) throws PeerConnectException
	{
		logger.debug("Connection request came in: " + request);

		if (!readyForConnections)
		{
			throw new PeerConnectException("The service is starting up, and is not yet capable of accepting connections.");
		}
	}

	protected String getHtmlSection(String section)
	{
		if ("log".equals(section))
		{
			// The log section is the tail of agentService.log, limited by the 5000 passed to
			// getLogTail.
			return getLogTail("agentService.log", 5000);
		}
		else if ("general".equals(section))
		{
			StringBuilder sb = new StringBuilder();
			sb.append(super.getHtmlSection(section));
			sb.append("<br>");
			sb.append("<h2>Agent Entries</h2>");
			AgentServiceEntry[] entries = agentService.getEntries();
			if (entries.length == 0)
			{
				sb.append("None defined.");
			}
			else
			{
				sb.append("<table border=\"0\" cellspacing=\"3\">");
				sb.append("<tr><td><b>State</b></td><td><b>Agent</b></td></tr>");
				for (AgentServiceEntry entry : entries)
				{
					sb.append("<tr><td>");
					AgentProcessInfo process = agentService.getProcess(entry);
					// State column: a live process shows Running, no process or exit value 0 shows
					// Stopped, any other exit value Failed.
					if (process != null)
					{
						if (process.isAlive())
						{
							sb.append("Running");
						}
						else if (process.getProcessExitValue() == 0)
						{
							sb.append("Stopped");
						}
						else
						{
							sb.append("Failed");
						}
					}
					else
					{
						sb.append("Stopped");
					}

					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");

					sb.append("</td><td>");
					sb.append(makeLink(entry, process));
					sb.append("</td></tr>");
				}
				sb.append("</table>");
			}

			return sb.toString();
		}

		return super.getHtmlSection(section);
	}

	/**
	 * A null process counts as not running.
	 */
	private String makeLink(AgentServiceEntry entry, AgentProcessInfo pi)
	{
		boolean running = false;
		if (pi != null) running = pi.isAlive();
		return entry.makeLink(entry.getLabel(), running);
	}

	static
	{
		logger = Logger.getLogger(ServicePeer.class);
		// Sets this class's logger to TRACE, so the debug line in checkCredentials is not filtered
		// by the logger's level.
		logger.setLevel(Level.TRACE);
	}
}
