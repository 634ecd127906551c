/*
 * Reads an agent's XML configuration and writes four values from it to agent.txt in the working
 * directory: the listen port, the master's first address, the master's port and the label of the
 * agent.xml service entry. With the "an" flag it instead stores a new label on that entry in
 * agentService.config, saves the file and exits without writing agent.txt. Arguments go through
 * parseArgs into a map of flag name to values, and getSingleString takes them out. Every failure
 * goes through finished, which ends the JVM, so no statement after a failing step runs.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadConfig
{
	private static boolean verbose = false;

	private ReadConfig()
	{
	}

	public static void main(String[] args)
	{
		String entryName = "";
		String configName;
		// Kept when no entry's filename is agent.xml, so agent.txt then ends with this label.
		String agentName = "Default";
		int portNum;
		String masterName = "";
		int masterPort;
		String serviceConfigName;
		AgentPeerConfig config = null;

		if (args.length == 0)
		{
			showHelp();
			return;
		}

		// Path of the service config file.
		serviceConfigName = DefaultConfigPath.getDefaultPath() + File.separator + "agentService.config";

		// Read in the parameters specified on the command line.
		Map paramsMap = parseArgs(args);

		// Extract values which we know we wish to use.
		configName = getSingleString(paramsMap, "f");
		// Both are null when their flag is missing or has no value after it; for "-f a.xml -an
		// Main" configName is a.xml and entryName is Main.
		entryName = getSingleString(paramsMap, "an");

		// Load the agentService.config file.
		File serviceConfigFile = new File(DefaultConfigPath.getDefaultPath() + File.separator + "agentService.config");
		AgentServiceConfig serviceConfig = null;
		try
		{
			// A failure here exits with -1, so the lines below run only after a load that did not
			// throw.
			serviceConfig = AgentServiceAMImpl.loadOrCreateConfig(serviceConfigFile);
		}
		catch (Exception e)
		{
			finished("Unable to load the config file agentService.config", e, -1);
		}

		// Retrieve the entry object from the configuration file.
		AgentServiceEntry entry = serviceConfig.getEntry(0);
		int count = 0;
		count = serviceConfig.getEntries().length;
		// Stops at the first entry whose filename equals agent.xml ignoring case; when none
		// matches, entry is the last one the loop read and agentName stays Default.
		for (int i = 0; i < count; i++)
		{
			entry = serviceConfig.getEntry(i);
			if (entry.getFilename().compareToIgnoreCase("agent.xml") == 0)
			{
				agentName = entry.getLabel();
				break;
			}
		}

		// Update the Agent Label in AgentServiceConfig
		if (entryName != null && entryName.length() > 0)
		{
			// Renames the matched entry, or the last one when none matched, and exits with 0, so
			// -f is not needed and agent.txt is not written in this mode.
			entry.setLabel(entryName);
			AgentServiceConfig.saveAgentServiceConfig(serviceConfig, serviceConfigName, true);
			finished("AgentServiceConfig " + serviceConfigFile.getAbsolutePath() + " has been updated.", null, 0);
		}

		// configName is null when "-f" was not given.
		if (configName == null)
		{
			showHelp();
			finished("No config file was specified with -f.", null, -1);
		}
		File configFile = new File(configName);

		// A directory also passes exists(), so it is rejected first with its own message.
		if (configFile.isDirectory())
		{
			finished("The filename " + configFile.getAbsolutePath() + " is a directory.", null, -1);
		}

		// If the file does not exist, report it and exit.
		if (!configFile.exists())
		{
			finished("The configuration file " + configFile.getAbsolutePath() + " does not exist.", null, -1);
		}
		if (configFile.exists())
		{
			try
			{
				config = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(configFile.getAbsolutePath()));
			}
			catch (Exception e)
			{
				finished("Unable to parse the content of the configuration file " + configName, e, -1);
			}
		}

		// Extract the value of the "listen port"
		portNum = config.getListenPort();

		// Extract the master's peer descriptor.
		PeerDescriptor master = config.getMaster();
		masterPort = master.getPort();
		String[] addrs = master.getAddresses();
		// Only the first address is used; when addresses is null or its first entry is empty,
		// masterName stays empty and agent.txt gets a blank second line.
		if (addrs != null && addrs[0].length() > 0)
			masterName = addrs[0];

		// Create the .txt file.
		File txtFile = new File("agent.txt");
		try
		{
			// FileWriter replaces any existing agent.txt; the line order is port, master address,
			// master port, agent label.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(txtFile)));
			out.println(portNum);
			out.println(masterName);
			out.println(masterPort);
			out.println(agentName);
			out.close();
		}
		catch (Exception e)
		{
			finished("Unable to write installer values to " + configName, e, -1);
		}
	}

	public static void showHelp()
	{
		System.out.println("Read values from an Agent's configuration.");
		System.out.println("  -f      Specifies the name of the config file to use.\n\n");
		System.out.println("This program creates agent.txt with values needed by Nullsoft.");
	}

	static void finished(String msg, Exception e, int rc)
	{
		// Code 0 prints to standard output, any other to standard error; stack traces appear only
		// when verbose is true.
		if (rc == 0)
		{
			if (msg != null) System.out.println(msg);
		}
		else
		{
			if (msg != null) System.err.println(msg);
		}

		if (verbose && e != null)
		{
			e.printStackTrace();
		}
		System.exit(rc);
	}

	private static String getSingleString(Map<String, List<String>> paramsMap, String paramName)
	{
		// Removes the key, so a second lookup of the same name returns null; values after the
		// first are ignored, e.g. "-f a.xml b.xml" yields a.xml.
		List values = paramsMap.remove(paramName);
		if (values == null) return null;
		return values.size() > 0 ? (String) values.get(0) : null;
	}

	/**
	 * A token starting with "-" only sets the current name (a lone "-" sets the empty name); each
	 * other token is appended to that name's list, and tokens before any flag go under the empty
	 * name. A flag with no value gets no key, e.g. "-v -f x.xml" gives {f=[x.xml]}.
	 */
	public static Map<String, List<String>> parseArgs(String[] args)
	{
		Map map = new HashMap();
		String currentParamName = null;
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (arg.startsWith("-"))
			{
				if (arg.length() == 1)
					currentParamName = "";
				else
					currentParamName = arg.substring(1);
			}
			else
			{
				if (currentParamName == null) currentParamName = "";

				List values = (List) map.get(currentParamName);
				if (values == null)
				{
					values = new ArrayList();
					map.put(currentParamName, values);
				}

				values.add(arg);
			}
		}
		return map;
	}
}
