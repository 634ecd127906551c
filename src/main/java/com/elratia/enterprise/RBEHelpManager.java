package com.elratia.enterprise;

import com.elratia.common.client.util.HSHelpBroker;
import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * Static entry point for the help viewer; every help request resolves to the single cached main
 * help info.
 */
public class RBEHelpManager {
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(com.elratia.enterprise.RBEHelpManager.class);

	// Cached main help information.
	private static HelpInfo mainHelpInfo = null;

	// Constants for help files.
	public static final int MAIN_HELP_FILE = 0;

	/**
	 * Map ID passed to every showHelp* navigator call as the topic to open.
	 */
	public static final RBEHelpMapID SKYSCH_DEFAULT = new RBEHelpMapID(
			"skysch_general");

	public static final RBEHelpMapID SKYSCH_SERVICE_WINDOW = new RBEHelpMapID(
			"skysch_service_window");

	public static final RBEHelpMapID SKYSCH_ADD_AGENT = new RBEHelpMapID(
			"skysch_add_agent");

	public static final RBEHelpMapID SKYSCH_AGENT_CONFIG = new RBEHelpMapID(
			"skysch_agent_config");

	/**
	 * Get the corresponding help information for the given constant help file
	 * index.
	 * 
	 * @param helpFile
	 *            an int representing the help file about which information is
	 *            desired.
	 * 
	 * @return helpInfo object which has all basic information required for
	 *         invoking the Java Help API.
	 * 
	 */
	public static HelpInfo getHelpInfo(int helpFile) {
		// Only MAIN_HELP_FILE is recognised; any other index throws rather than falling back to
		// the main help.
		switch (helpFile) {
		case MAIN_HELP_FILE:
			return getMainHelpInfo();
		default:
			throw new RuntimeException(rbh.getText("InvalidHelpFile"));
		}
	}

	/**
	 * Specifies the main help file information to the Java Help viewer
	 */

	public static HelpInfo getMainHelpInfo() {
		/*
		 * The hs file name to be viewed.
		 */
		String dsnm = "sbsam_v1_help.hs";
		/*
		 * The hs resources jar file name.
		 */
		String rdsnm = "file:sbsam_v1_help.jar";
		// The title is read on every call, but it is only used the first time, when the cached
		// info is still null.
		String dtnm = rbh.getMsg("HelpTitle");
		String nm = "RBE";

		// Lazily built once and then reused; the first caller's title sticks, and the
		// unsynchronized check may build it twice under concurrent first calls.
		if (mainHelpInfo == null) {
			mainHelpInfo = new HelpInfo(nm, dsnm, rdsnm, dtnm);
		}
		return mainHelpInfo;
	}

	/**
	 * Invokes the Help Broker - Search from the Main Help for the command
	 * invoked by the user.
	 * 
	 * @param topLevel
	 *            The calling window or null.
	 * 
	 * @param helpFile
	 *            an int representing the help file about which information is
	 *            desired.
	 * 
	 */
	public static void showHelpSearch(java.awt.Window topLevel, int helpFile) {
		// navigator mode 2 = search
		HSHelpBroker.showHelpNavigator(topLevel, RBEHelpManager
				.getHelpInfo(helpFile),
				2, SKYSCH_DEFAULT
						.getMapID());

	}

	/**
	 * Invokes the Help Broker - Index from the Main Help for the command
	 * invoked by the user.
	 * 
	 * @param topLevel
	 *            The calling window or null.
	 * 
	 * @param helpFile
	 *            an int representing the help file about which information is
	 *            desired.
	 * 
	 */

	public static void showHelpIndex(java.awt.Window topLevel, int helpFile) {
		// navigator mode 1 = index
		HSHelpBroker.showHelpNavigator(topLevel, RBEHelpManager
				.getHelpInfo(helpFile),
				1, SKYSCH_DEFAULT
						.getMapID());

	}

	/**
	 * Invokes the Help Broker - TOC from the Main Help for the command invoked
	 * by the user.
	 * 
	 * @param topLevel
	 *            The calling window or null.
	 * 
	 * @param helpFile
	 *            an int representing the help file about which information is
	 *            desired.
	 * 
	 */
	public static void showHelpTOC(java.awt.Window topLevel, int helpFile) {
		// navigator mode 0 = table of contents
		HSHelpBroker.showHelpNavigator(topLevel, RBEHelpManager
				.getHelpInfo(helpFile),
				0, SKYSCH_DEFAULT
						.getMapID());

	}

}
