/*
 * Runs a system tray front end that shows and controls agent processes through an AgentServiceAM,
 * either one already registered in this process or one reached over a peer connection to a local
 * port. On construction it first sends a multicast query tagged with the Windows logon session id
 * and exits if another instance answers. It then installs the tray icon, popup menu, a
 * ServiceFrame window and a shutdown hook. Process state is cached in entryProcessMap, which the
 * event thread, swing workers, the one-second connection runner and service callbacks share under
 * the map's own lock; each change leads to rebuildMenu, which redraws the popup on the event
 * thread. Menu actions start, stop and restart agents, change their logging level and open logs or
 * a diagnostic page.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.lnf.HSFontTheme;
import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.util.GuiLogging;
import com.elratia.common.client.util.HSHelpBroker;
import com.elratia.common.client.util.HSSwingWorker;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.dm.RemoteEventAM;
import com.elratia.common.tl.event.PeerEventListener;
import com.elratia.enterprise.RBEHelpManager;
import com.elratia.enterprise.module.windows.Advapi32;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.MulticastHandler;
import com.elratia.enterprise.peer.MulticastMessage;
import com.elratia.enterprise.service.AgentProcessInfo;
import com.elratia.enterprise.service.AgentProcessListener;
import com.elratia.enterprise.service.AgentProcessListenerAdapter;
import com.elratia.enterprise.service.AgentServiceAM;
import com.elratia.enterprise.service.AgentServiceAMImpl;
import com.elratia.enterprise.service.AgentServiceEntry;
import com.elratia.enterprise.service.AgentServiceEntryComparator;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class SystemTrayControl {

	/**
	 * The menu lists entries until the counter check in rebuildMenu passes this value; see the
	 * worked example there.
	 */
	private static final int MAX_AGENTS_IN_MENU = 20;
	private static final Logger logger = Logger.getLogger(SystemTrayControl.class);

	/**
	 * Exit codes an agent process may return; getFailureMessage maps them to the
	 * underscore-prefixed texts below, and any other code reads "Unknown error code: n".
	 */
	public static final int COMMAND_OK = 0;
	public static final int COMMAND_FAILED = 1;
	public static final int NO_FILENAME_SPECIFIED = 101;
	public static final int UNABLE_TO_LOAD_CONFIG = 102;
	public static final int COMMAND_NOT_SUCCESSFUL = 103;
	public static final int NEED_MORE_ARGS = 104;
	public static final int UNABLE_TO_CONNECT = 105;
	public static final int INVALID_SERVER_ARG = 106;
	public static final int PORT_IN_USE = 107;

	public static final String _COMMAND_OK = "Agent ended normally";
	public static final String _COMMAND_FAILED = "Agent process was ended abnormally";
	public static final String _NO_FILENAME_SPECIFIED = "No Agent configuration file specified";
	public static final String _UNABLE_TO_LOAD_CONFIG = "Unable to find/load Agent configuration file";
	public static final String _COMMAND_NOT_SUCCESSFUL = "The command was not successful";
	public static final String _NEED_MORE_ARGS = "Too few arguments specfied";
	public static final String _UNABLE_TO_CONNECT = "Unable to connect to the Agent";
	public static final String _PORT_IN_USE = "The port is in use";

	public static final String _UPDATE_IN_PROGRESS = "The agent is installing updates and restarting.";

	/**
	 * Multicast message kinds; a message is the kind followed by fields joined with
	 * MESSAGE_SEPARATOR, for example GUI_QUERY|<random number>|true.
	 */
	private static final String GUI_QUERY = "V2_GUI_QUERY";
	private static final String GUI_RESPONSE = "V2_GUI_RESPONSE";
	private static final String MESSAGE_SEPARATOR = "|";

	/**
	 * Set once by initialize on the event thread; stays null if the constructor threw.
	 */
	private static SystemTrayControl theInstance = null;

	public static SystemTrayControl getTheInstance() {
		return theInstance;
	}

	/**
	 * Status icons, loaded from the classpath by their getters on first use and then reused.
	 */
	private static ImageIcon icon_active = null;
	private static ImageIcon icon_inactive = null;
	private static ImageIcon icon_failed = null;
	private static ImageIcon icon_unknown = null;
	private static ImageIcon icon_update = null;

	public static transient final int LNF_SYSTEM = 0;
	public static transient final int LNF_ALLOY = 1;
	public static transient final int LNF_METAL = 2;

	/**
	 * Fixed choice that makes updateComponentLNF switch to the system look for tray components and
	 * then back to the custom look.
	 */
	private static transient final int LNF_TO_USE = LNF_ALLOY;

	private static transient int LNF_CURRENT = -1;
	private static LookAndFeel lnf = null;

	public static final String INFO_ID = "Info";
	public static final String DEBUG_ID = "Debug";
	public static final String TRACE_ID = "Trace";

	private static final String TITLE = "Automate Schedule Agent Manager";

	static {
		// Runs once when the class loads, before any Swing component in this class is built.
		LookAndFeelAdjustments.makeLookAndFeelAdjustments();
	}

	/** The one and only tray icon. */
	private AgentTrayIcon trayIcon;

	/** The menu displayed when the tray icons is right-clicked. */
	private PopupPlaceholder trayMenu;

	private ServiceFrame gui;

	private HSAction showGui;
	private HSAction endNowAction;
	private HSAction showHelp;
	private HSAction showMore;

	/**
	 * True until the popup is first shown; PopupPlaceholder.show then titles its host window once
	 * and clears it.
	 */
	private boolean firstTimePopup;

	/**
	 * Port of the agent service peer that ServiceConnectionRunner connects to.
	 */
	private int localPort;

	/** The icon used for the taskbar item. */
	private ImageIcon icon;

	/**
	 * Null while disconnected; set from the registry at construction or by
	 * ServiceConnectionRunner, and cleared by LocalPeerListener on disconnect.
	 */
	private AgentServiceAM agentServiceAM;

	/**
	 * Makes a failed connect attempt log only once until the next successful connect re-arms it.
	 */
	private boolean firstTimeConnect;

	/** Our Peer connection. */
	private SimplePeer myPeer;

	// Multicast
	private MulticastHandler multicastHandler;

	/**
	 * Milliseconds at startup as text, used to tell this instance's multicast messages from those
	 * of another instance.
	 */
	private String myRandomNumber;

	/**
	 * String form of getAuthenticationID(), passed to MulticastHandler and used as the destination
	 * of GUI responses.
	 */
	private String windowsAuthID;

	/**
	 * Peer id of the connected service; null means ServiceConnectionRunner still has to connect.
	 */
	private PeerID remoteServicePeerID = null;

	/**
	 * Keyed by every known entry in comparator order; a null value means the entry has no process
	 * info yet. All access synchronizes on the map itself because the event thread, workers, the
	 * connection runner and listener callbacks all touch it.
	 */
	private TreeMap<AgentServiceEntry, AgentProcessInfo> entryProcessMap;

	public AgentTrayIcon getTrayIcon() {
		return trayIcon;
	}

	private static final String icoStr = "com/elratia/enterprise/tray/images/tray_icon_16.png";

	/**
	 * Registered as a JVM shutdown hook, so it runs on System.exit from the Exit action or from
	 * the multicast worker.
	 */
	class CleanupProcess implements Runnable {
		@Override
		public void run() {
			// The hook neither waits for the event thread (System.exit may be running on it) nor
			// calls System.exit (shutdownAndExit does), so it shuts the agents down itself. Only a
			// manager running in this process is told to shut down its agents. A remote service is
			// left running.
			if (agentServiceAM instanceof AgentServiceAMImpl) {
				for (AgentProcessInfo info : agentServiceAM.getProcesses()) {
					agentServiceAM.shutdownAgent(info.getEntry(), false, true);
				}
			}
		}
	}

	/**
	 * Creates a new instance of SystemTrayControl
	 */
	private SystemTrayControl(int localPort, boolean showOnStart) {
		// Runs first so that, if another instance answers during the one-second wait, System.exit
		// happens before any tray icon is added.
		detectExistingInstance(showOnStart);

		this.localPort = localPort;
		// The comparator decides which entries count as the same key when fetchData overlays
		// process info on the entry list.
		entryProcessMap = new TreeMap<AgentServiceEntry, AgentProcessInfo>(new AgentServiceEntryComparator());

		SystemTray systemTray = SystemTray.getSystemTray();
		if (systemTray == null) {
			throw new RuntimeException("Unable to access the System Tray.");
		}

		icon = ImageHandling.getIconFromClasspath(icoStr);
		if (icon == null) {
			throw new RuntimeException("Unable to load the necessary icon.");
		}

		// With the manager registered in this process, no peer is created and no connection runner
		// is scheduled; otherwise the tray works through a remote service.
		agentServiceAM = (AgentServiceAM) ManagerRegistry.getManager("ENTERPRISE.AgentServiceAM");
		if (agentServiceAM == null) {
			try {
				// With no in-process manager, log4j is set up here to write INFO and above to
				// standard out, and Log4jInit is marked initialized.
				Logger rootLogger = Logger.getRootLogger();
				rootLogger.addAppender(new ConsoleAppender(new PatternLayout("<%-5p %d{ISO8601} [%c] %t> %m\n"),
						ConsoleAppender.SYSTEM_OUT));

				rootLogger.setLevel(Level.INFO);
				Log4jInit.setInitialized(true);

				// The new peer is handed to the registry through TLManagerRegistryPlugin, and its
				// listener clears the service when the peer disconnects.
				myPeer = SimplePeer.createAnInstance();
				ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(myPeer));
				myPeer.addListener(new LocalPeerListener());
			} catch (Exception e) {
				logger.fatal("Unable to start a peer", e);
				// On failure the constructor stops here, leaving the tray icon, menu and window
				// unbuilt.
				return;
			}
		}

		Image image = ImageHandling.getIconFromClasspath(icoStr).getImage();
		trayIcon = new AgentTrayIcon(image);
		trayIcon.setToolTip(TITLE);
		// Actions must exist before rebuildMenu below adds them to the popup.
		buildActions();

		trayMenu = new PopupPlaceholder("Stuff");
		trayIcon.setJPopupMenu(trayMenu);

		try {
			systemTray.add(trayIcon);
		} catch (AWTException e) {
			logger.fatal("Unable to add the tray icon to the system tray.", e);
		}

		// Activating the tray icon centers and opens the window through doTrayAction.
		trayIcon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				doTrayAction(evt);
			}
		});

		trayIcon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
			}
		});

		Thread cleanup = new Thread(new CleanupProcess());
		Runtime.getRuntime().addShutdownHook(cleanup);

		// The first menu reflects whatever the cache holds at this point, which is still empty.
		this.rebuildMenu();
		this.buildGui();
		this.firstTimePopup = true;

		// Only the remote setup polls: the runner starts at once and then runs one second after
		// each run ends, on a single thread.
		if (myPeer != null) {
			firstTimeConnect = true;
			ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
			executor.scheduleWithFixedDelay(new ServiceConnectionRunner(), 0, 1, TimeUnit.SECONDS);
		}

		if (showOnStart) {
			showGUI();
		}
	}

	/**
	 * For a remote manager, remoteServicePeerID must name the peer that hosts it; failures to
	 * attach are only logged at debug.
	 */
	void addListenerToService(AgentProcessListener listener) {
		if (agentServiceAM == null) {
			return;
		}

		if (agentServiceAM instanceof AgentServiceAMImpl) {
			agentServiceAM.addListener(listener);
		} else {
			try {
				RemoteEventAM rem = (RemoteEventAM) ManagerRegistry.getManager("PEER.RemoteEventAM");
				rem.addListenerToPeer(remoteServicePeerID, new AgentProcessListenerAdapter(listener));
			} catch (Exception e) {
				logger.debug("Unable to attach event listener to " + remoteServicePeerID, e);
			}
		}
	}

	/**
	 * 
	 * @param agentAM
	 *            the service manager to use, or null when disconnected
	 */
	void setAgentServiceAM(AgentServiceAM agentAM) {
		// Called with null from LocalPeerListener and with a manager from ServiceConnectionRunner,
		// so it runs off the event thread.
		this.agentServiceAM = agentAM;

		// Clearing the cache makes the next menu build show "Service disconnected".
		if (agentServiceAM == null) {
			synchronized (entryProcessMap) {
				entryProcessMap.clear();
			}
		} else {
			// The callbacks keep the cache, the window and the menu in step with process start,
			// process end and new log lines.
			addListenerToService(new AgentProcessListener() {
				@Override
				public void logGrew(AgentProcessInfo info, String[] newLines) {
					gui.logGrew(info, newLines);
				}

				@Override
				public void processStarted(AgentProcessInfo info) {
					cacheProcessInfo(info);
					gui.processStarted(info);
					rebuildMenu();
				}

				@Override
				public void processEnded(AgentProcessInfo info) {
					cacheProcessInfo(info);
					gui.processEnded(info);
					rebuildMenu();
				}
			});
		}

		// Passing true makes rebuildMenu reload the cache on a worker before redrawing.
		gui.setAgentServiceAM(this.agentServiceAM);
		this.rebuildMenu(true);
	}

	/**
	 * Rebuilds the cache in two passes: every entry is first put with a null value, then each
	 * process info replaces its entry's value. An entry that has process info but is missing from
	 * getEntries is still added. With no manager the cache ends empty.
	 */
	private void fetchData() {
		synchronized (entryProcessMap) {
			entryProcessMap.clear();

			if (agentServiceAM == null) {
				return;
			}

			for (AgentServiceEntry entry : agentServiceAM.getEntries()) {
				entryProcessMap.put(entry, null);
			}

			for (AgentProcessInfo info : agentServiceAM.getAllProcessInfo()) {
				entryProcessMap.put(info.getEntry(), info);
			}
		}
	}

	/**
	 * Replaces the value for the info's entry, adding the entry if the map lacks it.
	 */
	private void cacheProcessInfo(AgentProcessInfo info) {
		synchronized (entryProcessMap) {
			entryProcessMap.put(info.getEntry(), info);
		}
	}

	/**
	 * Returns a snapshot in comparator order taken under the lock; an empty map gives an empty
	 * array.
	 */
	public AgentServiceEntry[] getEntries() {
		AgentServiceEntry[] entries = null;

		synchronized (entryProcessMap) {
			entries = new AgentServiceEntry[entryProcessMap.size()];
			entries = entryProcessMap.keySet().toArray(entries);
		}

		return entries;

	}

	/**
	 * Returns null both for an entry with no process info and for an entry not in the cache.
	 */
	public AgentProcessInfo getProcess(AgentServiceEntry entry) {
		AgentProcessInfo info = null;

		synchronized (entryProcessMap) {
			info = entryProcessMap.get(entry);
		}
		return info;
	}

	/**
	 * A missing 32-pixel icon is ignored, leaving the frame's default icon.
	 */
	private void buildGui() {
		gui = new ServiceFrame(this);
		ImageIcon icon = null;

		try {
			icon = ImageHandling.getIconFromClasspath("com/elratia/enterprise/tray/images/tray_icon_32.png");
			gui.setIconImage(icon.getImage());
		} catch (Exception eek) {
			// in case the icon cannot be found
		}
	}

	/**
	 * Passes -1 to showGUI, the same tab value showGUI() uses.
	 */
	private HSAction getSettingsAction() {
		HSAction showSettings = new HSAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showGUI(-1);
			}
		};

		showSettings.setName("Agent Manager...");
		showSettings.setMnemonicKey(KeyEvent.VK_E);

		return showSettings;

	}

	/**
	 * Added as the last agent item once the agent list is cut off in rebuildMenu.
	 */
	private HSAction getShowMoreAction() {

		HSAction showMoreAction = new HSAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showGUI(0);
			}

		};

		showMoreAction.setName("More...");
		showMoreAction.setMnemonicKey(KeyEvent.VK_M);

		return showMoreAction;
	}

	private HSAction getHelpAction() {
		HSAction help = new HSAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// parent stays null, so the help and error dialogs are not tied to a window.
				Window parent = null;
				try {
					// The help broker is set up with the tray icon image before the index is
					// shown.
					HSHelpBroker.getInstance(RBEHelpManager.getHelpInfo(0), icon.getImage());
					RBEHelpManager.showHelpIndex(parent, 0);
				} catch (Throwable wth) {
					ThrowableDialog.showInformation(parent, "Error", wth.getMessage(), wth);
				}
			}
		};
		help.setName("Help...");
		help.setMnemonicKey(KeyEvent.VK_H);

		return help;
	}

	private HSAction getExitAction() {

		HSAction exit = new HSAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String question = null;
				Component parent = null;
				// Counts from the cache, so the number is what the last fetch or callback
				// recorded.
				int runningAgents = countRunningAgents();

				// Example: a local manager with 3 running agents asks "There are 3 agents running,
				// which will be ended."
				if (agentServiceAM instanceof AgentServiceAMImpl) {
					if (runningAgents == 0) {
						question = "Are you sure you want to exit?";
					} else if (runningAgents == 1) {
						question = "Are you sure you want to exit?\nThere is an agent running, which will be ended.";
					} else {
						question = "Are you sure you want to exit?\nThere are " + runningAgents
								+ " agents running, which will be ended.";
					}
				} else {
					if (remoteServicePeerID != null) {
						question = "Are you sure you want to exit?\nExiting this GUI wil not end the Service.";
					} else {
						question = "Are you sure you want to exit?";
					}
				}
				if (JOptionPane.showConfirmDialog(parent, question, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// Only a local manager shuts its agents down before exit; with a remote
					// service just this GUI exits. In both cases the shutdown hook then runs.
					if (agentServiceAM instanceof AgentServiceAMImpl) {
						agentServiceAM.shutdownAndExit(true);
					}
					System.exit(0);
				}
			}

		};

		exit.setName("Exit");
		exit.setMnemonicKey(KeyEvent.VK_F9);

		return exit;
	}

	/**
	 * Must run before rebuildMenu, which adds these actions to the popup.
	 */
	private void buildActions() {
		showGui = getSettingsAction();
		showMore = getShowMoreAction();
		showHelp = getHelpAction();
		endNowAction = getExitAction();
	}

	/**
	 * Entries with null info or a process that is no longer alive are not counted.
	 */
	public int countRunningAgents() {
		int processCount = 0;
		synchronized (entryProcessMap) {
			for (AgentProcessInfo info : entryProcessMap.values()) {
				if (info != null && info.isAlive()) {
					processCount++;
				}
			}
		}

		return processCount;
	}

	public void rebuildMenu() {
		rebuildMenu(false);
	}

	/**
	 * Rebuilds the menu that appears when the taskbar item is right-clicked.
	 * This is meant to reflect the status of the various agents.
	 */
	public void rebuildMenu(boolean refreshList) {

		// Used only when refreshList is true: construct reloads the cache off the event thread,
		// and finished redraws the menu and refreshes the window.
		HSSwingWorker worker = new HSSwingWorker() {

			public Object construct() {
				fetchData();
				return null;
			}

			public void finished() {
				rebuildMenu(false);
				gui.refreshData();
			}

		};

		if (refreshList) {
			worker.start();
			return;
		}

		// Menu changes are made only on the event thread; any other thread reposts this call there
		// and returns.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					rebuildMenu(false);
				}
			});
			return;
		} else {
			// The popup is hidden before its items are removed.
			if (trayMenu.isVisible()) {
				trayMenu.setVisible(false);
			}
		}

		trayMenu.removeAll();

		AgentServiceEntry[] entries = null;
		// entries stays null with no manager, which selects the "Service disconnected" item.
		if (agentServiceAM != null) {
			entries = getEntries();
		}

		if (entries == null) {
			JMenuItem unavailable = new JMenuItem("Service disconnected");
			trayMenu.add(unavailable);
		} else if (entries.length == 0) {
			JMenuItem noAgentsMsg = new JMenuItem("No agents are defined");
			trayMenu.add(noAgentsMsg);
		} else {
			// See if there are processes associated with the entries
			int count = 0;
			for (AgentServiceEntry entry : entries) {
				if (count++ > MAX_AGENTS_IN_MENU) {
					trayMenu.add(this.showMore);
					break;
				}
				String label = entry.getLabel();
				ImageIcon entryIcon = null;
				AgentProcessInfo info = null;

				if (agentServiceAM != null) {
					info = getProcess(entry);
					entryIcon = getAgentProcessInfoIcon(info);
				} else {
					entryIcon = getUnknownIcon();
				}

				JMenu menu = new JMenu(label);
				menu.setIcon(entryIcon);

				JSeparator sep = new JSeparator();
				updateComponentLNF(sep);

				// A running agent gets stop, restart and diagnostic items, any other agent only a
				// start item; every agent gets the console and logging items.
				if (agentServiceAM != null) {
					if (info == null || !info.isAlive()) {
						menu.add(getMI(new StartAgentAction("Start Agent", entry, KeyEvent.VK_S)));
					} else {
						menu.add(getMI(new ShutdownAction("Stop Agent", entry, KeyEvent.VK_O)));
						menu.add(getMI(new ShutdownRestartAction("Stop and Restart Agent", entry, KeyEvent.VK_R)));
						menu.add(sep);
						menu.add(getMI(new DiagnosticPageAction("Diagnostic Page", entry, KeyEvent.VK_D)));
					}
					menu.add(getMI(new ShowAgentLogAction("Agent Console Output", entry, KeyEvent.VK_C)));
					menu.add(sep);

					// The wrapper gives the logging actions an entry source bound to this menu's
					// entry.
					menu.add(getLoggingLevelMenu(gui, new AgentServiceEntryWrapper(entry)));
					trayMenu.add(menu);
				}
			}
		}

		// The separator and the manager, help and exit items are added whether or not agents are
		// listed.
		JSeparator sep = null;

		// settings

		sep = new JSeparator();
		updateComponentLNF(sep);
		trayMenu.add(sep);
		trayMenu.add(getMI(showGui));
		trayMenu.add(getMI(showHelp));
		trayMenu.add(getMI(endNowAction));

		// Applies the look switch to the whole rebuilt popup.
		updateComponentLNF(trayMenu);
	}

	public JMenu getLoggingLevelMenu(HSJFrame parent, AgentServiceEntrySource s) {
		return getLoggingMenu(parent, s);
	}

	/**
	 * Copies the action's mnemonic onto the item, so the action must have one set.
	 */
	private JMenuItem getMI(HSAction action) {
		JMenuItem mgrMI = new JMenuItem(action);
		mgrMI.setMnemonic(action.getMnemonicKey().intValue());
		return mgrMI;
	}

	/**
	 * Temporarily installs the system look, refreshes the component tree under it, then reinstalls
	 * the custom look, so tray menu parts take the system look while other windows keep the custom
	 * one.
	 */
	private void updateComponentLNF(JComponent c) {
		if (LNF_TO_USE != LNF_SYSTEM) {
			updateSystemDefaultLNF();
		}

		c.updateUI();
		SwingUtilities.updateComponentTreeUI(c);

		if (LNF_TO_USE != LNF_SYSTEM) {
			updateCustomLNF();
		}
	}

	public static ImageIcon getActiveIcon() {
		if (icon_active == null) {
			icon_active = ImageHandling.getIconFromClasspath("com/elratia/enterprise/tray/images/agent_active_16.png");
			icon_active.setDescription("The status of the Agent is Active");
		}
		return icon_active;
	}

	/**
	 * Used for agent items when no manager is connected.
	 */
	public static ImageIcon getUnknownIcon() {
		if (icon_unknown == null) {
			icon_unknown = ImageHandling.getIconFromClasspath("com/elratia/enterprise/tray/images/agent_unknown_16.png");
			icon_unknown.setDescription("The status of the Agent is unknown.");
		}
		return icon_unknown;
	}

	public static ImageIcon getInactiveIcon() {
		if (icon_inactive == null) {
			icon_inactive = ImageHandling.getIconFromClasspath("com/elratia/enterprise/tray/images/agent_inactive_16.png");
			icon_inactive.setDescription("The status of the Agent is inactive.");
		}
		return icon_inactive;
	}

	public static ImageIcon getUpdateIcon() {
		if (icon_update == null) {
			icon_update = ImageHandling.getIconFromClasspath("com/elratia/enterprise/tray/images/agent_update_16.png");
			icon_update.setDescription("The Agent is updating itself.");
		}
		return icon_update;
	}

	/**
	 * A null info gives inactive; a live process gives active; a dead process with an exit value
	 * above 0 gives failed, and 0 or below stays inactive. Example: exit value 105 gives the
	 * failed icon.
	 */
	public static ImageIcon getAgentProcessInfoIcon(AgentProcessInfo api) {
		ImageIcon icon = getInactiveIcon();

		if (api == null) {
			return icon;
		}

		if (api.isAlive()) {
			icon = getActiveIcon();
		} else if (api.getProcessExitValue() > 0) {
			icon = getFailedIcon();
		}
		return icon;
	}

	/**
	 * Example: exit value 105 returns _UNABLE_TO_CONNECT, while 106 has no case and returns
	 * "Unknown error code: 106"; a null info and exit value 0 both give an empty string.
	 */
	public static String getFailureMessage(AgentProcessInfo info) {
		if (info == null) {
			return "";
		}
		switch (info.getProcessExitValue()) {
		case COMMAND_OK:
			return "";
		case COMMAND_FAILED:
			return _COMMAND_FAILED;
		case NO_FILENAME_SPECIFIED:
			return _NO_FILENAME_SPECIFIED;
		case UNABLE_TO_LOAD_CONFIG:
			return _UNABLE_TO_LOAD_CONFIG;
		case COMMAND_NOT_SUCCESSFUL:
			return _COMMAND_NOT_SUCCESSFUL;
		case NEED_MORE_ARGS:
			return _NEED_MORE_ARGS;
		case UNABLE_TO_CONNECT:
			return _UNABLE_TO_CONNECT;
		case 97:
			// the agent exits with this code when it is updating itself
			return _UPDATE_IN_PROGRESS;
		case PORT_IN_USE:
			return _PORT_IN_USE;
		default:
			return "Unknown error code: " + info.getProcessExitValue();
		}

	}

	public static ImageIcon getFailedIcon() {
		if (icon_failed == null) {
			icon_failed = ImageHandling.getIconFromClasspath("com/elratia/enterprise/tray/images/agent_failed_16.png");
			icon_failed.setDescription("The status of the Agent is failed.");
		}
		return icon_failed;
	}

	/**
	 * Shows the GUI when the tray icon is activated.
	 */
	private void doTrayAction(ActionEvent evt) {
		// Does nothing until the window exists.
		if (gui == null) {
			return;
		}

		WindowSizing.centerWindow(gui, false);
		showGUI();
		// Hides any popup left open after the activation.
		trayMenu.setVisible(false);
	}

	/**
	 * Startup point of the application. Initializes an instance of the service
	 * class.
	 * 
	 * @param listenPort
	 *            The local port of the agent service peer.
	 * @param showGUI
	 *            Whether to show the GUI at startup.
	 */
	public static SystemTrayControl initialize(final int listenPort, final boolean showGUI) {

		// Only one instance per JVM: a second call throws.
		if (theInstance != null) {
			throw new IllegalStateException("The system tray control has already been initialized.");
		}

		try {
			// The constructor runs on the event thread and this call blocks until it ends; an
			// exception in it is only logged at debug, and the method then returns null.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					theInstance = new SystemTrayControl(listenPort, showGUI);
				}
			});
		} catch (Exception e) {
			logger.debug("Problem starting/waiting for GUI", e);
		}

		return theInstance;
	}

	/**
	 * Returns -1 when not on Windows or when the process token cannot be opened; otherwise it
	 * returns the token's authentication id.
	 */
	public static long getAuthenticationID() {

		long authId = -1;

		// There is no Windows logon session elsewhere; the native Windows libraries cannot load.
		if (!com.sun.jna.Platform.isWindows()) {
			return authId;
		}

		WinNT.HANDLEByReference token_handle = new WinNT.HANDLEByReference();

		// If we succeeded in opening the process info...
		if (Advapi32.INSTANCE.OpenProcessToken(Kernel32.INSTANCE.GetCurrentProcess(), WinNT.TOKEN_QUERY, token_handle)) {

			// Make a pointer for how big the current
			// data structure is
			IntByReference tokenInformationLength = new IntByReference();

			// Get the buffer size from the first query (10 = TokenStatistics)
			Advapi32.INSTANCE.GetTokenInformation(token_handle.getValue(), 10, null, 0,
					tokenInformationLength);

			// Make an empty pointer to a stats structure
			// to hand to the API
			Advapi32.TOKEN_STATISTICS ts = new Advapi32.TOKEN_STATISTICS();

			// Now make a second query to get the data;
			Advapi32.INSTANCE.GetTokenInformation(token_handle.getValue(), 10, ts.getPointer(),
					tokenInformationLength.getValue(), tokenInformationLength);

			// Copies the native buffer into the structure's Java fields before AuthenticationId is
			// read.
			ts.read();

			authId = ts.AuthenticationId;
		} else {
			logger.debug("Unable to get session auth id, error " + Kernel32.INSTANCE.GetLastError());
		}

		return authId;
	}

	private void detectExistingInstance(boolean showOnStart) {

		try {
			// Off Windows every instance gets "-1" here.
			windowsAuthID = Long.toString(getAuthenticationID());
			// A running instance that receives the query below replies with GUI_RESPONSE, and that
			// reply makes this process exit during the one-second sleep.
			multicastHandler = new MulticastHandler("230.9.11.1", 7472, windowsAuthID);

			// The listener must be receiving before the query is sent, so waitForReady blocks
			// until its run loop has started.
			MulticastWorker mcWorker = new MulticastWorker();
			Thread mcThread = new Thread(mcWorker);
			mcThread.setName("MulticastListener listening on port 7472 as 230.9.11.1");
			mcThread.setDaemon(true);
			mcThread.start();
			mcWorker.waitForReady();

			// Come up with a random number for this instance.
			myRandomNumber = Long.toString(System.currentTimeMillis());

			// Send a GUI query, telling the otherID to show the gui if showOnStart is true
			multicastHandler.send(multicastHandler.getIdentifier(), GUI_QUERY + MESSAGE_SEPARATOR + myRandomNumber + MESSAGE_SEPARATOR + showOnStart);

			// Sleep for a moment, finding out if we're shutting down this
			// instance.
			Thread.sleep(1000);
		} catch (Exception e) {
			// Any failure here is only logged, and startup continues as if no other instance
			// exists.
			logger.debug("Unable to query for an existing instance.", e);
		}

	}

	/**
	 * Each call builds and installs a fresh look of the LNF_TO_USE kind, then makes locked text
	 * field and viewport backgrounds match labels.
	 */
	public static void updateCustomLNF() {
		if (LNF_CURRENT == LNF_ALLOY && lnf != null) {
			return;
		} else {
			try {
				switch (LNF_TO_USE) {
				case LNF_METAL:
					DefaultMetalTheme metalTheme = new DefaultMetalTheme();
					lnf = new MetalLookAndFeel();
					MetalLookAndFeel.setCurrentTheme(metalTheme);
					UIManager.setLookAndFeel(lnf);
					break;
				case LNF_ALLOY:
					HSFontTheme rbeFontTheme = new HSFontTheme();
					DefaultAlloyTheme alloyTheme = new DefaultAlloyTheme(rbeFontTheme);
					lnf = new AlloyLookAndFeel(alloyTheme);
					UIManager.setLookAndFeel(lnf);
					break;
				default:
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
			} catch (Exception e) {
				logger.warn("Error setting look and feel.", e);
			}
		}

		// Align the background for label-like components with that of labels
		UIDefaults defaults = UIManager.getDefaults();
		// Done after the look is installed so the copied values come from its defaults.
		defaults.put("TextField.lockedBackground", defaults.get("Label.background"));
		defaults.put("Viewport.background", defaults.get("Label.background"));
		defaults.put("PasswordField.inactiveBackground", defaults.get("TextField.inactiveBackground"));
	}

	/**
	 * Failures are only printed, leaving the current look in place.
	 */
	public static void updateSystemDefaultLNF() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Opens the window with -1 as the tab, posting to the event thread when called from another
	 * thread.
	 */
	public void showGUI() {
		if (SwingUtilities.isEventDispatchThread()) {
			showGUI(-1);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					showGUI(-1);
				}
			});
		}
	}

	/**
	 * Creates the gui on first request.
	 * 
	 * @param tab
	 *            The tab to display to the user.
	 */
	public void showGUI(final int tab) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Rebuilds the window if it was never made.
				if (gui == null) {
					buildGui();
				}

				int state = gui.getExtendedState();
				// Clears only the iconified bit: state 7 (ICONIFIED plus MAXIMIZED_BOTH) becomes
				// 6, so a maximized window comes back maximized.
				if ((state & Frame.ICONIFIED) > 0) {
					gui.setExtendedState(state ^ Frame.ICONIFIED);
				}
				WindowSizing.centerWindow(gui, false);

				gui.setVisible(true);
				gui.toFront();
				gui.showTab(tab);

			}
		};

		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * The checkbox value is passed as the immediate flag to stopAgent; returns true only after OK,
	 * once the stop request is sent and the status bar updated.
	 */
	public boolean stopAction(Component parent, AgentServiceEntry entry) {

		JPanel msgPanel = new JPanel();
		JLabel msgLabel = new JLabel("Do you want to stop the Agent " + entry.getLabel() + "?");
		JCheckBox immediateCB = new JCheckBox("End Agent immediately");
		immediateCB.setSelected(false);

		msgPanel.setLayout(new GridBagLayout());
		msgPanel.add(msgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		msgPanel.add(immediateCB, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));

		int opt = JOptionPane.showConfirmDialog(parent, msgPanel, "Confirmation", JOptionPane.OK_CANCEL_OPTION);
		if (opt == JOptionPane.OK_OPTION) {
			agentServiceAM.stopAgent(entry, immediateCB.isSelected());
			gui.setStatusBarText("Stopping " + entry.getLabel(), true);
			return true;
		}
		return false;
	}

	/**
	 * Works like stopAction but calls shutdownAgent with true as its second argument, where the
	 * shutdown hook passes false.
	 */
	public boolean restartAction(Component parent, AgentServiceEntry entry) {

		JPanel msgPanel = new JPanel();
		JLabel msgLabel = new JLabel("Do you want to restart the Agent " + entry.getLabel() + "?");
		JCheckBox immediateCB = new JCheckBox("End Agent immediately");
		immediateCB.setSelected(false);

		msgPanel.setLayout(new GridBagLayout());
		msgPanel.add(msgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		msgPanel.add(immediateCB, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));

		int opt = JOptionPane.showConfirmDialog(parent, msgPanel, "Confirmation", JOptionPane.OK_CANCEL_OPTION);
		if (opt == JOptionPane.OK_OPTION) {
			agentServiceAM.shutdownAgent(entry, true, immediateCB.isSelected());
			gui.setStatusBarText("Restarting " + entry.getLabel(), true);
			return true;
		}
		return false;
	}

	/**
	 * The system tray popup menu. On first display it sets the title and icon
	 * of its hosting window, and keeps that window on top.
	 */
	public class PopupPlaceholder extends JPopupMenu {

		PopupPlaceholder(String label) {
			super(label);
		}

		/**
		 * Called by the UI when the popup should be shown.
		 * 
		 * @param invoker
		 * @param x
		 * @param y
		 */
		@Override
		public void show(Component invoker, int x, int y) {
			// On the first show only, the hosting window is titled when it is a Dialog and its
			// owner frame gets the icon and title; on every show the window is kept on top.
			Window window = SwingUtilities.getWindowAncestor(invoker);
			if (firstTimePopup) {
				firstTimePopup = false;
				if (window instanceof Dialog) {
					((Dialog) window).setTitle(TITLE);
				}
				Window owner = window.getOwner();
				if (owner instanceof Frame) {
					Frame frame = (Frame) owner;
					frame.setIconImage(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/frame_icon_16.gif").getImage());
					frame.setTitle(TITLE);
				}
			}

			window.setAlwaysOnTop(true);
			super.show(invoker, x, y);
		}

		/**
		 * Hiding goes through doHide, which may ignore the request.
		 */
		@Override
		public void setVisible(boolean visible) {
			if (visible) {
				super.setVisible(visible);
			} else {
				doHide();
			}
		}

		/**
		 * Looks two frames up the current stack: when the caller of setVisible(false) is a method
		 * named windowLostFocus, the popup stays shown; any other caller hides it.
		 */
		private void doHide() {
			Exception exception = new Exception("Hiding the popup?");
			StackTraceElement[] stes = exception.getStackTrace();
			if (stes.length > 2) {
				String m = stes[2].getMethodName();
				if ("windowLostFocus".equals(m)) {
					return;
				}
			}
			super.setVisible(false);
		}
	}

	/**
	 * Listens on a Multicast socket for queries from other instances of this
	 * GUI and for responses telling this instance to shut down.
	 */
	class MulticastWorker implements Runnable {

		/**
		 * Set by run once the handler is known to exist; waitForReady polls it.
		 */
		boolean readyToReceive = false;

		/**
		 * Safely gets a parameter by index from the array.
		 * 
		 * @param params
		 * @param index
		 * @return the parameter, or null if the index is out of range
		 */
		String safelyGet(String[] params, int index) {
			// Example: for an array of length 2, index 2 returns null.
			if (index < params.length) {
				return params[index];
			}
			return null;
		}

		/**
		 * Handles only messages whose destination equals this handler's identifier.
		 */
		private void handleSpecificMessage(MulticastMessage incomingMessage) throws IOException {
			String messageText = incomingMessage.getMessage();

			// For a query from another instance, our own query (same random number) is ignored;
			// otherwise the window is shown when the third field is "true", and a response
			// carrying our number is sent back.
			if (messageText.startsWith(GUI_QUERY)) {

				String[] parts = messageText.split(Pattern.quote(MESSAGE_SEPARATOR));
				if (parts.length > 1) {
					String otherID = parts[1];
					if (myRandomNumber.equals(otherID)) {
						// We sent the message
						return;
					} else {
						if (parts.length > 2) {
							String displayGUI = parts[2];
							if ("true".equals(displayGUI)) {
								showGUI();
							}
						}
					}
				}

				// Reply with this message. If the requestor is still here, then this should cause
				// that process to exit.
				String response = GUI_RESPONSE + MESSAGE_SEPARATOR + myRandomNumber;
				multicastHandler.send(windowsAuthID, response);

			} else if (messageText.startsWith(GUI_RESPONSE)) {
				// A response carrying another instance's number means an instance already answered
				// our query, so this process exits.
				String[] parts = messageText.split(Pattern.quote(MESSAGE_SEPARATOR));
				if (parts.length > 1) {
					String otherID = parts[1];
					if (!myRandomNumber.equals(otherID)) {
						// Another instance is already running
						System.exit(0);
					}
				}
			} else {
				if (logger.isTraceEnabled()) {
					logger.trace("Unhandled specific message was: " + messageText);
				}
			}
		}

		/**
		 * Blocks until the MulticastWorker has started with the multicast
		 * socket.
		 * 
		 */
		void waitForReady() {
			// Polls every 250 ms; interrupts are ignored and the loop keeps waiting.
			while (!readyToReceive) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException ie) {
				}
			}
		}

		@Override
		public void run() {

			if (multicastHandler == null) {
				logger.debug("MulticastSocket is not available, MulticastWorker is exiting.");
				return;
			}

			// Counts I/O failures since the last good receive.
			int multicastErrors = 0;

			readyToReceive = true;

			while (true) {
				try {
					MulticastMessage incomingMessage = multicastHandler.receive();

					// A successful receive resets the error count.
					multicastErrors = 0;

					String destination = incomingMessage.getDestination();

					// If the destination is null, then this is a broadcast message.
					if (destination == null || destination.length() == 0) {
						// We don't currently do anything with broadcast
						// messages.
						if (logger.isTraceEnabled()) {
							logger.trace("Unhandled broadcast message: " + incomingMessage.toString());
						}
						continue;
					}

					// Messages addressed to another identifier are only traced.
					if (multicastHandler.getIdentifier().equals(destination)) {
						// This one belongs to this service.
						handleSpecificMessage(incomingMessage);
					} else {
						// This one doesn't belong to the service.
						if (logger.isTraceEnabled()) {
							logger.trace("Unhandled message: " + incomingMessage.toString());
						}
					}
				} catch (RuntimeException e) {
					// Cannot parse the inbound message.
					logger.debug("Error parsing request via the Multicast socket.", e);
					// Take no action here.
				} catch (IOException ioe) {
					logger.debug("Multicast socket I/O problem.", ioe);

					// Example: failures 1 and 2 keep listening; the third in a row ends the
					// thread.
					if (++multicastErrors > 2) {
						logger.debug("Due to several Multicast I/O problems,  the MulticastListener is exiting.");
						return;
					}
				}
			} // end-while

		} // end-run()

	} // end-MulticastWorker

	/**
	 * Periodically tries to connect to the agent service peer.
	 * 
	 */
	class ServiceConnectionRunner implements Runnable {

		/**
		 * Makes the desired connection requests.
		 * 
		 */
		@Override
		public void run() {
			// Each run first connects the peer if needed and then, once connected, looks up the
			// manager; both can happen in the same run.
			PeerDescriptor remoteDescriptor = null;

			// First, the remoteServicePeerID
			if (remoteServicePeerID == null) {
				// Unable to connect to the agent's core Peer yet.
				try {
					// A descriptor for a peer on this host at localPort; connecting is tried only
					// when it is valid.
					remoteDescriptor = PeerDescriptor.createLocalPeerDescriptor(localPort, 7);
					if (remoteDescriptor.isValid()) {
						PeerID pid = myPeer.connectToPeer(remoteDescriptor, "hi");
						remoteServicePeerID = pid;
						// Re-arming firstTimeConnect lets the next failure after this success be
						// logged.
						firstTimeConnect = true;
					}
				} catch (Throwable e) {
					remoteServicePeerID = null;

					if (firstTimeConnect) {
						logger.debug("Unable to connect to the server", e);
						firstTimeConnect = false;
					}
				}
			}

			if (remoteServicePeerID != null && agentServiceAM == null) {
				// Try and find a service manager on that peer.
				try {
					// The field is set here, then setAgentServiceAM attaches listeners and
					// refreshes the window and menu.
					agentServiceAM = (AgentServiceAM) ManagerRegistry.getManagerStartsWith(remoteServicePeerID, "ENTERPRISE.AgentServiceAM");
					setAgentServiceAM(agentServiceAM);
				} catch (Throwable e1) {
					logger.debug("Unable to get data from the server.", e1);
				}
			}

		}

	}

	class LocalPeerListener extends PeerEventListener {

		public void peerConnected(PeerID local, PeerID remote) {
		}

		/**
		 * Both are cleared so that the next runner pass reconnects and looks up the manager again.
		 */
		public void peerDisconnected(PeerID local, PeerID remote) {
			setAgentServiceAM(null);
			remoteServicePeerID = null;
		}

	}

	/**
	 * A null entry falls back to the ServiceFrame's selected entry; construct runs through
	 * suspendAndRun, and any throwable, including one from a still-null entry, is kept and shown
	 * in finished.
	 */
	public void displayLog(final AgentServiceEntry agentEntry, final HSJFrame window) {
		window.suspendAndRun(new SwingWorkerTarget() {

			Throwable t = null;

			public void construct() {
				try {
					AgentServiceEntry entry = agentEntry;
					if (entry == null) {
						if (window instanceof ServiceFrame) {
							entry = ((ServiceFrame) window).getSelectedEntry();
						}
					}

					GuiLogging.showLog(window, entry.getLogFileName());
				} catch (Throwable t2) {
					t = t2;
				}
			}

			public void finished() {
				if (t != null) {
					ThrowableDialog.showThrowable(window, t.getLocalizedMessage(), t);
				}
			}
		});
	}

	/**
	 * Builds three radio items in one group so at most one level is selected, then a separator and
	 * a "Display Agent Log" item; the source is read when an item fires, not when the menu is
	 * built.
	 */
	public JMenu getLoggingMenu(final HSJFrame parent, final AgentServiceEntrySource source) {
		JMenu m = new JMenu();
		m.setMnemonic('L');
		m.setText("Agent Logging");

		/* Logging Level */
		ButtonGroup agentLogGroup = new ButtonGroup();

		addActionToRadioButtonMenu(m, new LoggingInfoAction("Informational", source, KeyEvent.VK_I, parent), agentLogGroup, Level.INFO, source);
		addActionToRadioButtonMenu(m, new LoggingDebugAction("Debug", source, KeyEvent.VK_D, parent), agentLogGroup, Level.DEBUG, source);
		addActionToRadioButtonMenu(m, new LoggingTraceAction("Trace", source, KeyEvent.VK_T, parent), agentLogGroup, Level.TRACE, source);
		JMenuItem displayItem = new JMenuItem("Display Agent Log");
		JSeparator sep = new JSeparator();
		updateComponentLNF(sep);
		m.add(sep);
		m.add(displayItem);
		displayItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				displayLog(source.getEntry(), parent);
			}
		});

		return m;
	}

	/**
	 * Called from each item's paintComponent. With no entry the item is disabled and cleared; with
	 * no live process it is disabled and its selection left as it was; with a live process it is
	 * enabled and selected when its level matches the entry's. If that level cannot be read, level
	 * stays null and nothing is selected.
	 */
	public void updateLoggingMenuItem(LoggingMenuItem mi) {
		ValidationHelper.checkForNull("Menu Item", mi);
		AgentServiceEntry entry = mi.getSource().getEntry();
		if (entry == null) {
			mi.getAction().setEnabled(false);
			mi.setSelected(false);
			return;
		}

		Level level = null;

		AgentProcessInfo info = getProcess(entry);

		boolean enabled = false;

		if (info != null && info.isAlive()) {
			// Select this one if it's in place
			try {
				level = entry.getLoggingLevel();
			} catch (FileNotFoundException e) {
				logger.debug("Unable to fetch logging level", e);
			}

			if (mi.getLevel().equals(level)) {
				mi.setSelected(true);
			}

			enabled = true;
		}

		mi.getAction().setEnabled(enabled);
	}

	/**
	 * Reads the level of the window's selected entry, not of the argument; with no selection it
	 * returns INFO.
	 */
	protected Level getLoggingLevel(AgentServiceEntry entry) throws FileNotFoundException {
		AgentServiceEntry selected = gui.getSelectedEntry();

		if (selected != null) {
			return selected.getLoggingLevel();
		}

		return Level.INFO;
	}

	/**
	 * Logging actions hold an entry source, so getEntry follows the source at the time the item
	 * fires.
	 */
	class LoggingInfoAction extends EntryAction {

		LoggingInfoAction(String text, AgentServiceEntrySource source, int key, HSJFrame parent) {
			super(text, source, key);
			this.parent = parent;
			setName(INFO_ID);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			applyLoggingLevel(parent, INFO_ID, getEntry());
		}

	}

	class LoggingDebugAction extends EntryAction {

		LoggingDebugAction(String text, AgentServiceEntrySource source, int key, HSJFrame parent) {
			super(text, source, key);
			this.parent = parent;
			setName(DEBUG_ID);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			applyLoggingLevel(parent, DEBUG_ID, getEntry());
		}

	}

	class LoggingTraceAction extends EntryAction {

		LoggingTraceAction(String text, AgentServiceEntrySource source, int key, HSJFrame parent) {
			super(text, source, key);
			this.parent = parent;
			setName(TRACE_ID);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			applyLoggingLevel(parent, TRACE_ID, getEntry());
		}

	}

	/**
	 * A null entry falls back to the ServiceFrame's selection, so parent must then be a
	 * ServiceFrame; with no selection nothing happens. An unknown level string is treated as
	 * informational.
	 */
	private void applyLoggingLevel(HSJFrame parent, String levelString, AgentServiceEntry entry) {

		AgentServiceEntry targetEntry = entry;
		if (targetEntry == null) {
			targetEntry = ((ServiceFrame) parent).getSelectedEntry();
			if (targetEntry == null) {
				return;
			}
		}

		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("Agent ");
		sb.append(targetEntry.getLabel());
		sb.append(" logging level set to ");
		boolean changed = true;
		if (levelString.equals(INFO_ID)) {
			sb.append("informational.");
			changed = notifyRunningPeers(targetEntry, Level.INFO);
		} else if (levelString.equals(DEBUG_ID)) {
			sb.append("debug.");
			changed = notifyRunningPeers(targetEntry, Level.DEBUG);
		} else if (levelString.equals(TRACE_ID)) {
			sb.append("trace.");
			changed = notifyRunningPeers(targetEntry, Level.TRACE);
		} else {
			sb.append("informational.");
			changed = notifyRunningPeers(targetEntry, Level.INFO);
		}

		// changed is false when the agent has no live process, because notifyRunningPeers then
		// sent nothing.
		if (changed) {
			gui.setStatusBarText(sb.toString(), true);
		} else {
			gui.setStatusBarText("Unable to change agent's logging level.", true);
		}
	}

	/**
	 * Sends the level's int value only to an agent with a live process in the cache, and returns
	 * whether it was sent.
	 */
	private boolean notifyRunningPeers(AgentServiceEntry entry, Level level) {
		if (entry == null) {
			return false;
		}

		AgentProcessInfo api = getProcess(entry);
		if (api != null && api.isAlive()) {
			agentServiceAM.setLoggingLevel(entry, level.toInt());
			return true;
		}

		return false;
	}

	/**
	 * The item's name copies the action name, one of Info, Debug or Trace.
	 */
	private JRadioButtonMenuItem addActionToRadioButtonMenu(JMenu menu, EntryAction action, ButtonGroup group, Level level,
			AgentServiceEntrySource source) {
		LoggingMenuItem mi = new LoggingMenuItem(source, action, level);
		mi.setName(action.getName());
		group.add(mi);
		menu.add(mi);

		return mi;
	}

	class LoggingMenuItem extends JRadioButtonMenuItem {
		AgentServiceEntrySource source;
		Level myLevel;

		LoggingMenuItem(AgentServiceEntrySource source, Action a, Level level) {
			super(a);
			this.source = source;
			myLevel = level;
		}

		/**
		 * Refreshing during paint keeps enablement and selection current each time the menu is
		 * drawn.
		 */
		@Override
		public void paintComponent(Graphics g) {
			updateLoggingMenuItem(this);
			super.paintComponent(g);
		}

		public AgentServiceEntrySource getSource() {
			return source;
		}

		public Level getLevel() {
			return myLevel;
		}
	}

	/**
	 * Holds either a fixed entry or a source; getEntry prefers the source when one is set.
	 */
	abstract class EntryAction extends HSAction {
		AgentServiceEntry entry;
		AgentServiceEntrySource source;
		HSJFrame parent;

		EntryAction(String text, AgentServiceEntrySource source, int key) {
			setName(text);
			setMnemonicKey(key);
			this.source = source;
		}

		EntryAction(String text, AgentServiceEntry entry, int key) {
			setName(text);
			setMnemonicKey(key);
			this.entry = entry;
		}

		public void setAgentEntry(AgentServiceEntry entry) {
			this.entry = entry;
		}

		public AgentServiceEntry getEntry() {
			if (source != null) {
				return source.getEntry();
			}

			return this.entry;
		}
	}

	class ShutdownAction extends EntryAction {
		ShutdownAction(String text, AgentServiceEntry entry, int key) {
			super(text, entry, key);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The tray menu serves as the parent of the confirmation dialog.
			stopAction(trayMenu, this.getEntry());
		}
	}

	class ShutdownRestartAction extends EntryAction {
		ShutdownRestartAction(String text, AgentServiceEntry entry, int key) {
			super(text, entry, key);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			restartAction(trayMenu, this.getEntry());
		}
	}

	class StartAgentAction extends EntryAction {
		StartAgentAction(String text, AgentServiceEntry entry, int key) {
			super(text, entry, key);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The status text is set before the start request is sent.
			gui.setStatusBarText("Starting " + getEntry().getLabel(), true);
			agentServiceAM.startAgent(getEntry());
		}
	}

	class ShowAgentLogAction extends EntryAction {
		ShowAgentLogAction(String text, AgentServiceEntry entry, int key) {
			super(text, entry, key);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Centers the window before showing the console output.
			WindowSizing.centerWindow(gui, false);
			gui.showAgentLog(getEntry());
		}
	}

	class DiagnosticPageAction extends EntryAction {
		DiagnosticPageAction(String text, AgentServiceEntry entry, int key) {
			super(text, entry, key);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			String baseURL = null;
			int port = -1;
			AgentPeerConfig config = null;

			try {
				// The agent's own config file supplies the listen port; a load failure shows an
				// error and stops.
				config = (AgentPeerConfig) XMLUtil.loadObjectFromFile(getEntry().getFilePath());
				port = config.getListenPort();
			} catch (Exception e) {
				ThrowableDialog.showThrowable(null, "Unable to load the Agent config file " + getEntry().getFilename(), "Error", e);
				return;
			}

			baseURL = "https://localhost:" + port + "/cp/HS_diagnostics.html";

			try {
				String[] launchIE = { "cmd.exe", "/c", "start", "url" };

				URI uri = new URI("https://localhost:" + port + "/cp/HS_diagnostics.html");

				Desktop desktop = null;
				// Before more Desktop API is used, first check
				// whether the API is supported by this particular
				// virtual machine (VM) on this particular host.
				if (Desktop.isDesktopSupported()) {
					desktop = Desktop.getDesktop();
				}

				// Without Desktop support this exception leads to the error dialog that shows the
				// address.
				if (desktop == null) {
					throw new IllegalStateException("The default browser is not supported.");
				}

				desktop.browse(uri);
			} catch (Exception e) {
				ThrowableDialog.showThrowable(null, "Unable to start a web browser.\nStart a web browser and point it at the address "
						+ baseURL, "Unable to display diagnostic info", e);
				return;
			}
		}
	}
}
