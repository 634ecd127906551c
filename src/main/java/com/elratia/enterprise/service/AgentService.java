/*
 * Entry point of the agent service manager. main reads the first argument and loads or creates the
 * config. It then either starts GUI logging and the tray control or, in service mode, registers an
 * AgentServiceAMImpl and opens a ServicePeer on the configured local port.
 */
package com.elratia.enterprise.service;

import com.elratia.common.client.util.GuiLogging;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.peer.DefaultConfigPath;
import com.elratia.enterprise.tray.SystemTrayControl;

import java.io.File;

import org.apache.log4j.Logger;

public class AgentService {

	private static final Logger logger = Logger.getLogger(AgentService.class);
	public static final String INTERNAL_PRODUCT_NAME = "Automate Schedule"; // For
																			// logging,
																			// etc.
	public static final String INTERNAL_SHORT_NAME = "Automate service_manager";

	public AgentService() {

	}

	public static void main(String[] args) {
		// 1 = start as console (tray), 0 = start as service
		int start = 1;
		boolean showTray = true;
		String path = DefaultConfigPath.getDefaultPath() + File.separator
				+ "agentService.config";
		// Only args[0] is read: -s runs as a service with no tray, -n runs as console without a
		// tray, and anything else is taken as the config file path.
		if (args.length > 0) {
			if ("-s".equals(args[0])) // Run as service if specified.
			{
				start = 0;
				showTray = false;
			} else if ("-n".equals(args[0])) {
				start = 1;
				showTray = false;
			} else {
				path = args[0];
			}
		}

		AgentServiceConfig config = AgentServiceAMImpl
				.loadOrCreateConfig(new File(path));
		if (start != 0) {
			GuiLogging.startLogging("Automate service_manager.log",
					AgentService.INTERNAL_PRODUCT_NAME);
			GuiLogging.setLoggingLevel("logging-trace");
			SystemTrayControl.initialize(config.getLocalListenPort(), showTray);
		} else {
			try {
				// Service mode waits two seconds before creating the manager; an interrupt only
				// cuts the wait short.
				Thread.sleep(2000L);
			} catch (Exception e) {
			}

			AgentServiceAMImpl impl = new AgentServiceAMImpl(path);
			ManagerRegistry.registerManager(impl);
			try {
				new ServicePeer(impl, config.getLocalListenPort());
			} catch (Exception ex) {
				logger.fatal("Unable to start the ServicePeer", ex);
			}
		}
	}

	/**
	 * Only logs that the service is stopping, then each argument at debug level, numbered from 1.
	 */
	public static void stopAgentService(String[] args) {
		logger.info("Stopping the agent service...");
		if ((args != null)) {
			for (int i = 0; i < args.length; i++) {
				String msg = "Ending parameter " + (i + 1) + ": "
						+ args[i];
				logger.debug("\t" + msg);
			}
		}
	}
}
