/*
 * Checks that a system's host servers accept TCP connections by connecting to five ports in turn
 * and stopping at the first one that fails. The first connect also resolves the name, and that
 * address is reused for the other four. Each failure becomes a ResourceUnavailableException
 * holding the IOException as its cause plus the shared recovery options. The address is returned
 * only when all five connections succeed.
 */
package com.elratia.common.as400.util;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.NetworkUtils;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class OS400HostServers {
	private static Logger logger = Logger.getLogger(OS400HostServers.class);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400HostServers.class.getName());

	/**
	 * Loaded once in the static block below, and the same array is passed to every exception this
	 * class throws.
	 */
	private static String[] recoveryOptions = new String[4];

	static {
		recoveryOptions[0] = rbh.getMsg("recover1");
		recoveryOptions[1] = rbh.getMsg("recover2");
		recoveryOptions[2] = rbh.getMsg("recover3");
		recoveryOptions[3] = rbh.getMsg("recover4");
	}

	/**
	 * Class only contains static helper methods. Make constructor private.
	 */
	private OS400HostServers() {
	};

	/**
	 * Checks that the host server ports on the system accept connections
	 * 
	 * @param systemName
	 *            as400 hostname
	 * 
	 * @return InetAddress of the system with all the host servers
	 */
	public static InetAddress checkDCHostServers(String systemName) throws ResourceUnavailableException {
		logger.debug("Testing port 8476 on system " + systemName);
		InetAddress inetAddress = null;
		try {
			// Resolves and connects in one step, so a failure here is reported as the system being
			// unreachable rather than as one server not being started.
			inetAddress = NetworkUtils.resolveAndConnect(systemName, 8476);
		} catch (IOException ioe) {
			ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("unable_to_connect", systemName), ioe);
			rue.setRecoveryOptions(recoveryOptions);
			throw rue;
		}
		logger.debug("Testing port 8471 on system " + systemName);
		try {
			// The remaining ports are tried against the resolved address in a fixed order, and
			// each failure message names the server tied to that port, here *DATABASE.
			NetworkUtils.connect(inetAddress, 8471);
		} catch (IOException ioe) {
			ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*DATABASE", systemName), ioe);
			rue.setRecoveryOptions(recoveryOptions);
			throw rue;
		}

		logger.debug("Testing port 8473 on system " + systemName);
		try {
			NetworkUtils.connect(inetAddress, 8473);
		} catch (IOException ioe) {
			ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*FILE", systemName), ioe);
			rue.setRecoveryOptions(recoveryOptions);
			throw rue;
		}

		logger.debug("Testing port 8474 on system " + systemName);
		try {
			NetworkUtils.connect(inetAddress, 8474);
		} catch (IOException ioe) {
			ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*NETPRT", systemName), ioe);
			rue.setRecoveryOptions(recoveryOptions);
			throw rue;
		}

		logger.debug("Testing port 8475 on system " + systemName);
		try {
			NetworkUtils.connect(inetAddress, 8475);
		} catch (IOException ioe) {
			ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*RMTCMD", systemName), ioe);
			rue.setRecoveryOptions(recoveryOptions);
			throw rue;
		}
		return inetAddress;
	}
}
