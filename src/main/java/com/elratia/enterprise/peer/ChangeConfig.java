/*
 * Builds or edits an agent XML config file from command-line options and writes it back to the
 * same path. main resolves one config file (agent.xml by default), loads it, or starts a fresh
 * CLIENT-mode config when it does not exist. It then applies the listen port, master address,
 * master port and mode options, and on an IBM i host derives the agent name. Each option is
 * removed from the parsed map as it is read, so any keys left over are reported as ignored before
 * the config is saved. updateRubyEnvironment is a separate helper that rewrites one setting in an
 * environment.rb file.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.core.ibmi.IBMiAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChangeConfig
{

	private ChangeConfig()
	{
	}

	public static void main(String[] args)
	{
		// With no arguments, or with a single help flag, only the usage text is printed and
		// nothing is read or written.
		if (args.length == 0)
		{
			showHelp();
			return;
		}

		if (args.length == 1)
		{
			String a = args[0];
			if ("--help".equals(a) || "-help".equals(a) || "-h".equals(a) || "/h".equals(a))
			{
				showHelp();
				return;
			}
		}

		AgentPeerConfig config = null;

		Map<String, List<String>> args2 = AgentControl.parseArgs(args);

		// Taking the -f entry out of the map keeps it from being reported as an unknown setting
		// later.
		List<String> files = args2.remove("f");
		if (files == null || files.size() == 0)
		{
			files = new ArrayList<String>();
			files.add("agent.xml"); // default
		}
		if (files.size() > 1)
		{
			AgentControl.finished("This utility can only use one config file.", null, -1);
		}
		String file = files.get(0);
		File f = new File(file);

		if (AgentControl.isWindows())
		{
			// On Windows a bare name such as agent.xml that does not exist in the working
			// directory is looked up under the shared config directory instead; a name with any
			// slash is used as given.
			if (!f.exists() && file.indexOf("/") == -1 && file.indexOf("\\") == -1)
			{
				// Automatically put a bare config file name under the default config path
				file = DefaultConfigPath.getDefaultPath() + File.separator + file;
				f = new File(file);
			}
		}

		if (f.isDirectory()) AgentControl.finished("The filename " + f.getAbsolutePath() + " is a directory.",
				null, -1);

		if (f.exists())
		{
			try
			{
				config = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(f.getAbsolutePath()));
			}
			catch (Exception ex)
			{
				AgentControl.finished("Unable to parse the content of the configuration file " + file, ex, -1);
			}
		}
		else
		{
			// A missing file is not an error: a new CLIENT-mode config is built here and will be
			// created at this path by the final write.
			config = new AgentPeerConfig();
			config.setMode(AgentPeerConfig.AgentMode.CLIENT);
		}

		String listenPort = getSingleString(args2, "lp");
		if (listenPort != null)
		{
			config.setListenPort(parsePortOrFail(listenPort));
		}

		String serverAddress = getSingleString(args2, "sa");
		if (serverAddress != null)
		{
			// The master descriptor is reused when present, and all of its old addresses are
			// replaced by the single given one.
			PeerDescriptor descrip = config.getMaster();
			if (descrip == null) descrip = new PeerDescriptor();
			descrip.clearAddresses();
			descrip.addAddress(serverAddress);
			config.setMaster(descrip);
		}

		String serverPort = getSingleString(args2, "sp");
		if (serverPort != null)
		{
			PeerDescriptor descrip = config.getMaster();
			if (descrip == null) descrip = new PeerDescriptor();
			// Only the port changes here, so -sa and -sp can be combined in either order on one
			// descriptor.
			descrip.setPort(parsePortOrFail(serverPort));
			config.setMaster(descrip);
		}

		String type = getSingleString(args2, "xm");
		if (type != null)
		{
			// The mode name is upper-cased, so -xm client and -xm CLIENT are treated alike.
			config.setModeAsString(type.toUpperCase());
		}
		
		// If we are on an IBM i host, set the Agent name to be <host>[_<ASP group>]_<LIB>.
		try
		{
			// Example: host ibm1.corp, ASP group grp1 and library mylib give IBM1_GRP1_MYLIB. An
			// ASP group starting with *SYSBAS gives IBM1_MYLIB, and a blank ASP group gives
			// IBM1_UNKNOWN_MYLIB. Any exception before setSpecifiedAgentName leaves the configured
			// name unchanged.
			String prodLib = IBMiAgent.getPropertyValue(IBMiAgent.AgentProperty.PRODLIB);
			String aspGroup = IBMiAgent.getPropertyValue(IBMiAgent.AgentProperty.ASPGRP);
			if (prodLib != null && prodLib.trim().length() > 0)
			{
				prodLib = prodLib.trim().toUpperCase();
				String hostName = InetAddress.getLocalHost().getHostName();
				if (hostName != null && hostName.trim().length() > 0)
				{
					hostName = hostName.trim().toUpperCase();
				}
				else
				{
					hostName = "UNKNOWN";
				}
				
				if (aspGroup != null && aspGroup.trim().length() > 0)
				{
					aspGroup = aspGroup.trim().toUpperCase();
				}
				else
				{
					aspGroup = "UNKNOWN";
				}
				
				// Only the first dot-separated label of the host name is kept.
				String hostClean = hostName.split("\\.")[0];
				
				if (!aspGroup.startsWith("*SYSBAS"))
				{
					hostClean = hostClean + "_" + aspGroup;
				}
				config.setSpecifiedAgentName(hostClean + "_" + prodLib);
			}
		}
		catch (Exception e)
		{ 
			
		} 

		// Keys still in the map were not consumed by any option above.
		for (String k : args2.keySet())
		{
			System.out.println("Ignoring unknown setting: " + k);
		}

		try
		{
			// The whole config is serialized and overwrites the file at the path resolved earlier.
			XMLUtil.writeXML(XMLReflector.writeObject(config), f.getAbsolutePath());
		}
		catch (Exception e)
		{
			AgentControl.finished("Unable to write the configuration file " + file, e, -1);
		}
	}

	/**
	 * Accepts only a whole number from 1 to 65535; for example, 70000 or abc is rejected through
	 * AgentControl.finished with code -1.
	 */
	static int parsePortOrFail(String portString)
	{
		if (portString == null || portString.trim().length() == 0)
		{
			AgentControl.finished("Please specify a port number.", null, -1);
		}

		int portNumber = -1;
		try
		{
			portNumber = Integer.parseInt(portString);
		}
		catch (NumberFormatException nfe)
		{
			AgentControl.finished("Invalid port number: " + portString, null, -1);
		}

		if (portNumber < 1 || portNumber > 65535)
		{
			AgentControl.finished("Invalid port number: " + portString
					+ ". The number must be between 1 and 65535.", null, -1);
		}

		return portNumber;

	}

	private static String getSingleString(Map<String, List<String>> map, String key)
	{
		// Removing the key marks the option as consumed. When an option is repeated, only its
		// first value is used, and an empty value list counts as absent.
		List<String> tmp = map.remove(key);
		if (tmp == null) return null;
		else if (tmp.size() > 0) return tmp.get(0);
		return null;
	}

	public static void showHelp()
	{
		System.out.println("Changes an Agent's configuration.");
		System.out.println("  -f      Specifies the name of the config file, like agent.xml.");
		System.out.println("  -lp     Sets the number for the listen port.");
		System.out.println("  -sa     Sets the server address to which this Agent should connect.");
		System.out.println("  -sp     Sets the server port to which this Agent should connect.");
	}

	/**
	 * Rewrites environment.rb in the startup file's directory, replacing every line whose trimmed
	 * text starts with SKYBOT_STANDBY with SKYBOT_STANDBY = true or false. All other lines are
	 * kept verbatim. A missing file surfaces as an IOException from the reader.
	 */
	public static void updateRubyEnvironment(File startupFile, boolean a2a)
			throws IOException
	{
		File rubyEnvFile = new File(startupFile.getParentFile(), "environment.rb");

		// Read in the file and write it out every line, so we can attempt to preserve the comments & such in the environment file
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new FileReader(rubyEnvFile));

		try
		{
			String s = null;
			while ((s = in.readLine()) != null)
			{
				if (s.trim().startsWith("SKYBOT_STANDBY"))
				{
					s = "SKYBOT_STANDBY = " + a2a;
				}
				lines.add(s);
			}
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception e)
			{
			}
		}

		// The file is read completely before this writer opens it, because opening a PrintWriter
		// on the file truncates it.
		PrintWriter out = new PrintWriter(rubyEnvFile);
		try
		{
			for (String s : lines)
			{
				out.println(s);
			}
		}
		finally
		{
			try
			{
				out.close();
			}
			catch (Exception e)
			{
			}
		}
	}

}
