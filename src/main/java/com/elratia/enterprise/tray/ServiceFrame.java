/*
 * Swing window for managing the agent entries held by an agent service. It has a list of entries
 * with add, edit, copy, remove, start, stop and restart actions, a details panel, a properties tab
 * built from jar manifests and system properties, and a console-output tab. The agent list is not
 * stored here: the list model, console box and state checks read control.getEntries() and
 * control.getProcess(), while additions, edits and removals go through agentServiceAM, which
 * setAgentServiceAM sets or clears. Process events arrive through logGrew, processStarted and
 * processEnded and become console updates, saved status-bar messages and menu rebuilds.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.client.components.AboutInfoPanel;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.RBEHelpManager;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.service.AgentProcessInfo;
import com.elratia.enterprise.service.AgentServiceAM;
import com.elratia.enterprise.service.AgentServiceEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class ServiceFrame extends HSJFrame {
    public static File PROPERTIES_FILE = null;

    //Logging Setup
    private static final Logger logger = Logger.getLogger(ServiceFrame.class);

    /**
     * Tab indices in the order buildGui adds the tabs: Agents, Properties, Console Output. The tab
     * change listener, the log box listener and showTab compare tabs.getSelectedIndex() against
     * these values, so reordering the tabs.add calls means changing these constants too.
     */
    public static final int TAB_CURRENT = -1;
    public static final int TAB_AGENTS = 0;
    public static final int TAB_PROPERTIES = 1;
    public static final int TAB_CONSOLE_OUTPUT = 2;

    //Constant String References
    public static final String SERVICE_DISCONNECTED = "Service disconnected";
    /**
     * Texts the list renderer shows for the single null placeholder row that EntryListModel
     * reports when there are no entries. Which one is shown depends on whether agentServiceAM is
     * set; NO_CONSOLE_DEFINED is what displayLog shows when an agent has no output.
     */
    public static final String NO_AGENTS_DEFINED = "No agents are defined";
    public static final String NO_CONSOLE_DEFINED = "Agent has no console data";
    /**
     * Status words that getStateDescription builds into agent descriptions; for a live agent,
     * pending shutdown text from shutdownMap replaces STATUS_ACTIVE.
     */
    public static final String STATUS_ACTIVE = "Active";
    public static final String STATUS_INACTIVE = "Inactive";
    public static final String STATUS_FAILED = "Failed";

    /**
     * Value column of the header rows that separate sections in the properties list built by
     * buildPropsPanel.
     */
    private static final String DIVIDER = "==================================================================";

    /**
     * STANDARD_INSETS is shared by most grid cells in the frame; PANEL_INSETS lets the button
     * column sit flush against its neighbours.
     */
    private static final Insets STANDARD_INSETS = new Insets(6, 6, 6, 6);
    private static final Insets PANEL_INSETS = new Insets(0, 0, 0, 0);

    /**
     * Lower bound enforced by the component listener from setupMinimumSizeListener, which snaps
     * the frame back whenever a resize goes below either dimension.
     */
    private static final Dimension MINIMUM_FRAME_SIZE = new Dimension(600, 400);

    //Component References
    private JTabbedPane tabs;
    /**
     * Single-selection list whose model re-reads the entries from control on every call; each
     * completed selection change drives the details panel through updateSelectedListItem.
     */
    private JList agentList;
    private JButton b_addAgent, b_delAgent, b_EditSettings, b_CopySettings, b_StartAgent, b_StopAgent, b_RestartAgent,
            b_showAgentLog, b_showServiceDiaog;
    /**
     * Detail labels of the Agents tab, created in buildAgentPanel, filled by updateAgentStateInfo
     * and the two update...Information methods, and blanked by clearAgentInfo.
     */
    private com.elratia.common.client.components.DataLabel l_agentState;
    private com.elratia.common.client.components.DataLabel l_agentLabel;
    private com.elratia.common.client.components.DataLabel l_agentConfig;
    private com.elratia.common.client.components.DataLabel l_autoStart;
    private com.elratia.common.client.components.DataLabel l_entserver_addr;
    private com.elratia.common.client.components.DataLabel l_entserver_port;
    private com.elratia.common.client.components.DataLabel l_agt_listen_port;
    private com.elratia.common.client.components.DataLabel l_agt_log_file;

    /**
     * Created in buildGui before buildAgentPanel runs, because buildAgentPanel adds the actions
     * and the logging-level menu to it.
     */
    private javax.swing.JPopupMenu agentPopupMenu = null;

    //Actions
    protected HSAction deleteAction = makeDeleteAction();
    /**
     * Actions are created by field initializers, so they exist before the constructor body runs
     * and before buildAgentPanel wraps them in buttons and popup items. An action's enabled state
     * is the one switch for its button and its menu item together.
     */
    protected HSAction addAction = makeAddAction();
    protected HSAction editAction = makeEditAction();
    protected HSAction copyAction = makeCopyAction();
    protected HSAction startAction = makeStartAction();
    protected HSAction stopAction = makeStopAction();
    protected HSAction restartAction = makeRestartAction();
    /**
     * Holds the restart action until buildLogPanel assigns makeThreadDumpAction() and builds the
     * thread-dump button from it; anything reading this field before buildLogPanel sees the
     * restart action.
     */
    protected HSAction threadDumpAction = makeRestartAction();
    protected HSAction showLogFileAction = makeShowLogAction();
    protected HSAction showDiagnositicPageAction = makeShowDiagnosticPageAction();
    protected HSAction showServerDiagnositicPageAction = makeShowServerDiagnosticPageAction();
    protected HSAction showConsoleOutputAction = makeShowConsoleOutputAction();

    //Own Properties
    private com.elratia.common.client.components.HSAction defaultAction = null;
    /**
     * defaultAction is what a double-click in the agent list runs, and defaultButton is made the
     * root pane default on the Agents tab. clearAgentInfo sets both to add; updateAgentStateInfo
     * sets them to stop for a running agent and to edit otherwise.
     */
    private JButton defaultButton = null;
    private javax.swing.JTextArea ta_log;
    private javax.swing.JScrollPane logScrollPane;
    private AgentServiceAM agentServiceAM;
    private EntryListModel agentListModel;
    private javax.swing.JComboBox logBox = null;
    private java.awt.event.ActionListener logListener = null;
    /**
     * Console entry last chosen in logBox. loadLogBox saves it before clearing the box,
     * refreshData selects it again, and agentLogChanged redraws the text area only for this entry.
     */
    private ProcessConsoleOutput lastSelectedLog = null;
    /**
     * Console entries keyed by agent alias (the entry label). The add, remove and line-append
     * paths lock the map while using it, and a later entry with the same alias replaces the
     * earlier one.
     */
    private java.util.HashMap<String, ProcessConsoleOutput> consoleOutputMap = new java.util.HashMap<String, ProcessConsoleOutput>();

    /**
     * Source of the entry array and process records for every list, state and console lookup; also
     * performs stop, restart, log display and tray menu rebuilds.
     */
    private SystemTrayControl control = null;
    private javax.swing.JButton threadDumpButton;

    /**
     * statusBarText and statusBarIcon hold the saved message. Transient messages (save false)
     * change only the shown label, and mouse exit or release puts the saved pair back.
     */
    private javax.swing.JLabel statusBarLabel = new JLabel();
    private String statusBarText = "";
    private Icon statusBarIcon = null;
    private javax.swing.JPanel statusPanel = null;
    private javax.swing.border.Border statusBorder = javax.swing.BorderFactory.createBevelBorder(1);
    private MouseListener statusMouseListener = null;

    /**
     * One-shot once setupStatusBar calls setRepeats(false): 20000 ms after its last restart it
     * clears both the saved and the shown status message and icon.
     */
    private javax.swing.Timer timer = new javax.swing.Timer(20000, new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            statusBarText = "";
            statusBarIcon = null;
            statusBarLabel.setText(statusBarText);
            statusBarLabel.setIcon(statusBarIcon);
        }
    });

    /**
     * Pending-shutdown text per agent entry, taken from console lines that start with 'Shutdown
     * Request: '. getStateDescription shows it in place of Active, agentEnded removes the entry,
     * and clearAgentInfo empties the map.
     */
    private Map<AgentServiceEntry, String> shutdownMap;

    /**
     * Values for logToPosition: after displayLog redraws the text area it moves the caret to the
     * first line, to the last line, or leaves it.
     */
    public static final int LOG_TOP = 0;
    public static final int LOG_BOTTOM = 1;
    public static final int LOG_NO_CHANGE = -1;

    private static final String INTERNAL_PRODUCT_NAME = "Automate Schedule Agent";
    private static final String INTERNAL_SHORT_NAME = "agentService";

    /**
     * Key passed to CommonMRHelper by getConfigurationManager to look up the configuration
     * manager.
     */
    public static final String CONFIG_PRODUCT_NAME = "ROBOT_AGENT_SERVICE_2"; //ROBOT_AGENT_SERVICE_2

    private void loadPropertiesFile() {
    }

    /**
     * Guarded so setupMinimumSizeListener installs the resize listener at most once.
     */
    private ComponentListener minSizeListener = null;

    /**
     * Kept so showAgentLog can switch straight to the console tab with setSelectedComponent.
     */
    private Component tab_log = null;
    /**
     * Starts at LOG_BOTTOM, so after each redraw the caret sits on the last console line and the
     * newest output is in view.
     */
    private int logToPosition = LOG_BOTTOM;
    private final int LOG_FONT_SIZE = 12;

    /**
     * Creates new form ServiceFrame
     */
    public ServiceFrame(SystemTrayControl control) {
        loadPropertiesFile();
        this.control = control;
        setTitle("Automate Schedule Agent Manager");
        // buildGui has to run before clearAgentInfo, because clearAgentInfo disables actions and
        // writes to the detail labels that buildGui creates.
        buildGui();
        //Adjust Frame
        WindowSizing.centerWindow(this, true);
        setSize(760, 400);
        // shutdownMap must exist before clearAgentInfo, which clears it. With agentServiceAM still
        // null at this point, clearAgentInfo also leaves the add action disabled.
        shutdownMap = new HashMap<AgentServiceEntry, String>();
        clearAgentInfo();
    }

    /**
     * New method to manage being connected to the ServiceAM.
     *
     * @param newAgentServiceAM
     */
    void setAgentServiceAM(AgentServiceAM newAgentServiceAM) {
        // Every connect or disconnect passes through clearAgentInfo. It enables add only for a
        // non-null service and disables every per-agent action, so the agent must be selected
        // again after each change.
        this.agentServiceAM = newAgentServiceAM;
        clearAgentInfo();
        showServerDiagnositicPageAction.setEnabled(this.agentServiceAM != null);

        if (agentServiceAM == null) {
            JLabel l = new JLabel("Automate Schedule Agent Server is NOT connected.");
            l.setIcon(HSImages.getImage("com/elratia/common/client/images/warning_16.png"));
            // Both the connected and disconnected messages are saved (save true), so hover hints
            // fall back to them until the timer clears them after 20 seconds.
            setStatusBarText(l, true);
        } else
            setStatusBarText("Automate Schedule Agent Server is connected.", true);
    }

    /**
     * The log file for a specific agent has grown.
     *
     * @param ap    The process for which the log file has changed.
     * @param lines The new lines.
     */
    void logGrew(final AgentProcessInfo ap, final String[] lines) {
        // Callers may be on any thread. The work is posted to the event dispatch thread because
        // agentLogChanged touches Swing components and the console map.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                agentLogChanged(ap.getEntry(), lines);
            }
        });
    }

    /**
     * An agent has successfully started.
     *
     * @param ap
     */
    void processStarted(AgentProcessInfo ap) {
        agentStarted(ap.getEntry());
    }

    /**
     * An agent has ended.
     *
     * @param ap
     */
    void processEnded(AgentProcessInfo ap) {
        // Unlike logGrew, processStarted and processEnded call straight through on the caller's
        // thread without posting to the event thread.
        agentEnded(ap);
    }

    /**
     * The Configuration information has changed, re-read the data.
     */
    void refreshData() {
        // The selection is read before the refresh because clearing it below fires
        // updateSelectedListItem. It is only remembered while connected, since a disconnected list
        // holds only the placeholder row.
        AgentServiceEntry oldAgentServiceEntry = null;

        // If we aren't disconnected get the entry now, so we can
        // restore selection onthe way back.
        if (agentServiceAM != null) {
            oldAgentServiceEntry = (AgentServiceEntry) agentList.getSelectedValue();
        }

        final AgentServiceEntry finalOldAgentServiceEntry = oldAgentServiceEntry;

        // Fallback for when the old entry can no longer be found by value after the refresh.
        final int oldIndex = agentList.getSelectedIndex();

        Runnable r = new Runnable() {
            public void run() {
                //If the Agent Service is not available we need to handle this here.
                if (agentServiceAM == null) {
                    // Disconnected: the list collapses to the placeholder row, and addToLogBox
                    // skips every entry, leaving the console box empty. No reselection is
                    // attempted.
                    agentListModel.refresh();
                    agentList.clearSelection();
                    loadLogBox();
                    return;
                }

                agentListModel.refresh();
                agentList.clearSelection();
                loadLogBox();

                // The console choice is made in a later event-loop turn, after loadLogBox has
                // reattached logListener, so the selection fires the listener and redraws the text
                // area. The last choice is preferred; otherwise the first item is used.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (lastSelectedLog != null) {
                            logBox.setSelectedItem(lastSelectedLog);
                        } else {
                            if (logBox.getItemCount() > 0) {
                                logBox.setSelectedIndex(0);
                            }
                        }
                    }
                });

                int listSize = agentList.getModel().getSize();

                if (finalOldAgentServiceEntry != null && listSize > 0) {
                    // Reselects by value first. setSelectedValue clears the selection when the
                    // value is absent, and the old index is then used if it is still inside the
                    // list. Example: if the old entry at index 2 vanished and the list now holds 4
                    // rows, row 2 is selected.
                    agentList.setSelectedValue(finalOldAgentServiceEntry, true);
                    if (agentList.getSelectedValue() == null && oldIndex < listSize) {
                        agentList.setSelectedIndex(oldIndex);
                    }
                }
                agentList.repaint();
                updateSelectedListItem();
            }
        };

        // Runs at once when already on the event thread; otherwise it is queued there, so callers
        // on other threads return before the list is rebuilt.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Check the alias of the provided entry to see if it is already in use.
     *
     * @param asentry
     * @return true if the alias is not in use.
     */
    public boolean validateAlias(AgentServiceEntry asentry) {
        // Label comparison is case-insensitive, so 'Agent1' and 'agent1' clash. A clash throws
        // IllegalArgumentException naming the existing alias; otherwise the method returns true,
        // and it never returns false.
        AgentServiceEntry[] entries = control.getEntries();
        for (AgentServiceEntry nextAs : entries) {
            if (com.elratia.common.core.util.Equal.isEqual(asentry.getLabel().toLowerCase(), nextAs.getLabel()
                    .toLowerCase())) {
                throw new IllegalArgumentException("The Service already contains an entry " + "with the alias '"
                        + nextAs.getLabel() + "'");
            }
        }
        return true;
    }

    /**
     * Build the ServiceFrame GUI.
     */
    private void buildGui() {
        //Set Custom LNF (FONT)
        SystemTrayControl.updateCustomLNF();

        //Set up the Help Manager
        setDefaultHelp(RBEHelpManager.SKYSCH_SERVICE_WINDOW);

        //Setup Minimum Size Listener
        setupMinimumSizeListener();

        //Create The Content Pane
        agentPopupMenu = new javax.swing.JPopupMenu();

        // Tabs are added in the order the TAB_ constants expect. buildAgentPanel must run before
        // buildPropsPanel, which places the b_showServiceDiaog button that buildAgentPanel
        // creates.
        tabs = new javax.swing.JTabbedPane();

        //Add Tabs to JTabbedPane
        tabs.add("Agents", buildAgentPanel());
        tabs.add("Properties", buildPropsPanel());
        tab_log = buildLogPanel();
        tabs.add("Console Output", tab_log);
        // Gives each tab its own Enter-key target. The console tab uses the thread-dump button
        // only while it is enabled, the Agents tab uses the current defaultButton, and the
        // Properties tab uses the server diagnostic button.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                switch (tabs.getSelectedIndex()) {
                    case TAB_CONSOLE_OUTPUT:
                        if (threadDumpButton.isEnabled())
                            getRootPane().setDefaultButton(threadDumpButton);
                        else
                            getRootPane().setDefaultButton(null);
                        break;
                    case TAB_AGENTS:
                        getRootPane().setDefaultButton(defaultButton);
                        break;
                    case TAB_PROPERTIES:
                        getRootPane().setDefaultButton(b_showServiceDiaog);
                        break;
                    default:
                        //Do Nothing
                }
            }
        });

        //LogBox ActionListener.
        logListener = new java.awt.event.ActionListener() {
            // Selecting a console entry records it as lastSelectedLog, enables thread dump only
            // for a running agent, redraws the text area, and updates the Enter target if the
            // console tab is showing. An empty box yields a null item, which the two helpers
            // ignore.
            public void actionPerformed(java.awt.event.ActionEvent ie) {
                JComboBox cb = (JComboBox) ie.getSource();
                //Set the Thread Dump Action State
                Object selectedItem = cb.getSelectedItem();
                lastSelectedLog = (ProcessConsoleOutput) selectedItem;
                setThreadDumpActionState(lastSelectedLog);
                displayLog(lastSelectedLog);
                if (tabs.getSelectedIndex() == TAB_CONSOLE_OUTPUT) {
                    if (threadDumpButton.isEnabled()) {
                        getRootPane().setDefaultButton(threadDumpButton);
                    } else {
                        getRootPane().setDefaultButton(null);
                    }
                }
            }

            // A thread dump needs a live process. The action therefore follows isEntryAlive for
            // the item's entry and is disabled when the item carries no entry.
            private void setThreadDumpActionState(Object item) {
                if (item instanceof ProcessConsoleOutput) {
                    ProcessConsoleOutput pco = (ProcessConsoleOutput) item;
                    AgentServiceEntry ase = pco.ase;
                    if (ase != null) {
                        threadDumpAction.setEnabled(isEntryAlive(ase));
                    } else {
                        threadDumpAction.setEnabled(false);
                    }
                    if (tabs.getSelectedIndex() == TAB_CONSOLE_OUTPUT) {
                        if (threadDumpButton.isEnabled()) {
                            getRootPane().setDefaultButton(threadDumpButton);
                        } else {
                            getRootPane().setDefaultButton(null);
                        }
                    }
                }
            }
        };
        //END: ACTION LISTENER

        //Set the Content Pane for the JFrame
        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());
        // The tabs take row 0 and all spare space; setupStatusBar adds the status bar as row 1
        // below them.
        cp.add(tabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        setupStatusBar(cp);
    }

    /**
     * Chooses between two tasks. With nothing selected, it selects row 0 and shows that agent's
     * console, which fires the selection listener again and reaches the other branch. With a
     * selection, it refreshes the details panel. A selected placeholder row leaves selectedInt
     * null, and updateAgentInformation then clears the panel.
     */
    private void updateSelectedListItem() {
        //Skip updating if the ServiceAM is gone...nothing to update, right?
        if (agentServiceAM == null)
            return;
        AgentServiceEntry selectedInt = null;
        Runnable errorRunner = null;

        if (!agentList.getSelectionModel().isSelectionEmpty()) {
            if (control.getEntries().length != 0) {
                selectedInt = ((AgentServiceEntry) agentList.getSelectedValue());
            }
        } else {
            errorRunner = new Runnable() {
                public void run() {
                    agentList.setSelectedIndex(0);
                    AgentServiceEntry ase = (AgentServiceEntry) agentList.getSelectedValue();
                    if (ase == null) {
                        return;
                    }
                    ProcessConsoleOutput pco = consoleOutputMap.get(ase.getLabel());
                    logBox.setSelectedItem(pco);
                    displayLog(pco);
                }
            };
        }

        final AgentServiceEntry selectedEntry = selectedInt;

        if (errorRunner == null) {
            errorRunner = new Runnable() {
                public void run() {
                    updateAgentInformation(selectedEntry);
                }
            };
        }

        // Runs now on the event thread, otherwise queued there, matching the threading of
        // refreshData.
        if (SwingUtilities.isEventDispatchThread()) {
            errorRunner.run();
        } else {
            SwingUtilities.invokeLater(errorRunner);
        }
    }

    /**
     * Puts the Agents tab into its no-selection state. Only add can be enabled, and only while
     * connected, in which case it also becomes the double-click action and the default button.
     * Every per-agent action is disabled, the detail labels are blanked, and pending shutdown text
     * is discarded.
     */
    private void clearAgentInfo() {
        if (agentServiceAM == null) {
            addAction.setEnabled(false);
        } else {
            addAction.setEnabled(true);
            defaultAction = addAction;
            defaultButton = b_addAgent;
            setDefaultButton(b_addAgent);
        }

        deleteAction.setEnabled(false);
        editAction.setEnabled(false);
        copyAction.setEnabled(false);
        startAction.setEnabled(false);
        stopAction.setEnabled(false);
        restartAction.setEnabled(false);
        showLogFileAction.setEnabled(false);
        showDiagnositicPageAction.setEnabled(false);
        showConsoleOutputAction.setEnabled(false);

        l_agentState.setText("");
        l_agentState.setIcon(null);
        l_agentLabel.setText("");
        l_agentConfig.setText("");
        l_autoStart.setText("");
        l_entserver_addr.setText("");
        l_entserver_port.setText("");
        l_agt_listen_port.setText("");
        l_agt_log_file.setText("");

        shutdownMap.clear();

        return;
    }

    /**
     * With a null argument the current selection is used, and nothing changes when that is not an
     * entry (nothing selected or the placeholder row). A running agent can be stopped, restarted
     * or diagnosed but not deleted or edited; a stopped one the reverse. Copy, console output and
     * log stay enabled either way.
     */
    private void updateAgentStateInfo(AgentServiceEntry ase) {
        AgentServiceEntry entry = ase;

        if (ase == null) {
            Object obj = agentList.getSelectedValue();
            if (!(obj instanceof AgentServiceEntry))
                return;
            entry = (AgentServiceEntry) obj;
        }

        addAction.setEnabled(true);
        boolean isAlive = isEntryAlive(entry);
        deleteAction.setEnabled(!isAlive);
        editAction.setEnabled(!isAlive);
        copyAction.setEnabled(true);
        startAction.setEnabled(!isAlive);
        stopAction.setEnabled(isAlive);
        restartAction.setEnabled(isAlive);
        showDiagnositicPageAction.setEnabled(isAlive);
        showConsoleOutputAction.setEnabled(true);

        // The status line includes the failure cause but no alias prefix; only its text and icon
        // are copied into the detail label.
        JLabel stateInfoLabel = getStateDescription(entry, false, true, false);
        l_agentState.setText(stateInfoLabel.getText());
        l_agentState.setIcon(stateInfoLabel.getIcon());

        l_agentLabel.setText(entry.getLabel());
        l_agentConfig.setText(entry.getFilename());
        l_autoStart.setText(com.elratia.common.core.util.Convert.booleanToYesNo(entry.getAutostart()));
        showLogFileAction.setEnabled(true);

        // The double-click action and default button follow the agent's state: stop for a running
        // agent, edit for a stopped one.
        if (isAlive) {
            defaultAction = stopAction;
            defaultButton = b_StopAgent;
            setDefaultButton(b_StopAgent);
        } else {
            defaultAction = editAction;
            defaultButton = b_EditSettings;
            setDefaultButton(b_EditSettings);
        }
    }

    /**
     * Focus moves to the new default button unless the agent list owns focus, so keyboard browsing
     * of the list is not interrupted by the selection changes that call this method.
     */
    public void setDefaultButton(javax.swing.JButton b) {
        if (!agentList.hasFocus()) {
            b.requestFocusInWindow();
        }
        super.setDefaultButton(b);
    }

    /**
     * Shows the first address that is non-null and not blank; if every address is blank, the
     * address label keeps whatever text it already had. A null peer shows N/A for both address and
     * port.
     */
    private void updateEntServerInformation(PeerDescriptor peer) {
        if (peer != null) {
            String[] addresses = peer.getAddresses();
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] != null && addresses[i].trim().length() > 0) {
                    l_entserver_addr.setText(addresses[i]);
                    break;
                }
            }
            l_entserver_port.setText(String.valueOf(peer.getPort()));
        } else {
            l_entserver_addr.setText("N/A");
            l_entserver_port.setText("N/A");

        }
    }

    /**
     * @param pc
     */
    private void updatePeerConfigInformation(AgentPeerConfig pc) {
        // The log file is the log4j property 'log4j.appender.R.File' from the agent's peer
        // configuration, shown as 'Not specified' when absent; a null configuration shows N/A for
        // port and log file.
        if (pc != null) {
            l_agt_listen_port.setText(String.valueOf(pc.getListenPort()));
            String logFile = (String) pc.getLog4jProperties().get("log4j.appender.R.File");
            if (logFile != null) {
                l_agt_log_file.setText(logFile);
            } else {
                l_agt_log_file.setText("Not specified");
            }
        } else {
            l_agt_listen_port.setText("N/A");
            l_agt_log_file.setText("N/A");
        }
    }

    /**
     * @param selectedEntry
     */
    private void updateAgentInformation(AgentServiceEntry selectedEntry) {
        // Any exception while loading the configuration or its master is swallowed, leaving pc or
        // peer null so the helpers show N/A. A configuration that loads but whose getMaster fails
        // still shows its port and log file.
        if (selectedEntry == null) {
            clearAgentInfo();
        } else {

            updateAgentStateInfo(selectedEntry);
            AgentPeerConfig pc = null;
            PeerDescriptor peer = null;
            try {
                pc = selectedEntry.loadPeerConfig();
                peer = pc.getMaster();
            } catch (Exception e) {
                // Ignored; missing configuration is shown as N/A.
            }
            updateEntServerInformation(peer);
            updatePeerConfigInformation(pc);
        }
    }

    /**
     * Returns null both when nothing is selected and when the selected row is the null
     * placeholder.
     */
    public AgentServiceEntry getSelectedEntry() {
        Object selectedObject = agentList.getSelectedValue();
        if (selectedObject instanceof AgentServiceEntry) {
            return (AgentServiceEntry) selectedObject;
        } else {
            return null;
        }
    }

    /**
     * Build and Setup the Agent Panel
     *
     * @return the panel
     */
    private JPanel buildAgentPanel() {
        JPanel agentPanel = new JPanel(new GridBagLayout());

        // The model keeps no copy of the entries; every size and element query goes to
        // control.getEntries().
        agentListModel = new EntryListModel();
        agentList = new JList(agentListModel);
        DefaultListCellRenderer f = new DefaultListCellRenderer() {

            // Renders the null placeholder row as the disconnected or no-agents text. A real entry
            // shows its label with an icon that SystemTrayControl chooses from the entry's process
            // record, which may be null when no process exists.
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                AgentServiceEntry selectedEntry = (AgentServiceEntry) value;
                AgentProcessInfo api = null;

                String newValue = null;
                if (selectedEntry == null) {
                    if (agentServiceAM == null)
                        newValue = SERVICE_DISCONNECTED;
                    else
                        newValue = NO_AGENTS_DEFINED;
                } else {
                    newValue = selectedEntry.getLabel();
                }

                super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);

                if (value == null) {
                    setIcon(null);
                } else {
                    api = null;

                    api = control.getProcess(selectedEntry);

                    ImageIcon icon = SystemTrayControl.getAgentProcessInfoIcon(api);
                    setIcon(icon);

                    if (statusMouseListener != null)
                        addMouseListener(statusMouseListener);
                }
                return this;
            }
        };
        agentList.setCellRenderer(f);
        agentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only the final event of a selection gesture is acted on, so dragging across rows does
        // not reload the details for every row passed.
        agentList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    updateSelectedListItem();
                }
            }
        });

        agentList.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // The Delete key presses the remove button later on the event thread, and only
                // while deleteAction is enabled. It is disabled for running agents and when
                // nothing is selected.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (deleteAction.isEnabled()) {
                                b_delAgent.doClick();
                            }
                        }
                    });
                }
            }

            public void keyReleased(KeyEvent e) {

            }

            public void keyTyped(KeyEvent e) {

            }
        });

        //Build the PopupMenu
        agentPopupMenu.add(addAction);
        agentPopupMenu.add(deleteAction);
        agentPopupMenu.add(editAction);
        agentPopupMenu.add(copyAction);
        agentPopupMenu.addSeparator();
        agentPopupMenu.add(startAction);
        agentPopupMenu.add(stopAction);
        agentPopupMenu.add(restartAction);
        agentPopupMenu.addSeparator();
        agentPopupMenu.add(showConsoleOutputAction);
        agentPopupMenu.add(showDiagnositicPageAction);

        agentPopupMenu.addSeparator();
        // The logging-level menu is given a source that reads the selection each time it is asked,
        // not the entry selected when the menu was built.
        AgentServiceEntrySource source = new AgentServiceEntrySource() {
            public AgentServiceEntry getEntry() {
                return getSelectedEntry();
            }
        };
        JMenu loggingLevelMenu = control.getLoggingLevelMenu(this, source);
        agentPopupMenu.add(loggingLevelMenu);

        // Hovering over a row shows 'alias - status' as a transient status message.
        // locationToIndex returns -1 when there is no row to hit, and the placeholder row holds
        // null, so the instanceof check skips it.
        MouseMotionAdapter ama = new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent me) {
                if (me.getSource() instanceof JList) {
                    java.awt.Point p = new java.awt.Point(me.getX(), me.getY());
                    int intPoint = agentList.locationToIndex(p);
                    if (intPoint > agentList.getModel().getSize() || intPoint == -1) {
                        return;
                    }
                    Object obj = agentList.getModel().getElementAt(intPoint);
                    if (obj instanceof AgentServiceEntry) {
                        setStatusBarText(getQuickText((AgentServiceEntry) obj), false);
                    }
                }
            }
        };
        agentList.addMouseMotionListener(ama);

        // Clicks are ignored while disconnected. A right click first selects the row under the
        // pointer so the popup acts on it. A double left click runs defaultAction (add, edit or
        // stop) if it is enabled.
        agentList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (agentServiceAM == null)
                    return;

                if (SwingUtilities.isRightMouseButton(e)) {
                    int index = agentList.locationToIndex(e.getPoint());
                    agentList.setSelectedIndex(index);
                    agentPopupMenu.show(agentList, e.getX(), e.getY());
                } else {

                    if (e.getClickCount() > 1) {
                        if (defaultAction != null && defaultAction.isEnabled()) {
                            defaultAction.actionPerformed(new ActionEvent(e.getSource(), 0, "double-click"));
                        }
                    }

                }
            }
        });

        //Build Buttons
        b_addAgent = new javax.swing.JButton(addAction);
        // Actions start disabled before their buttons are built; clearAgentInfo and
        // updateAgentStateInfo enable them once a connection and a selection exist.
        showLogFileAction.setEnabled(false);
        b_showAgentLog = new javax.swing.JButton(showLogFileAction);
        deleteAction.setEnabled(false);
        b_delAgent = new javax.swing.JButton(deleteAction);
        editAction.setEnabled(false);
        b_EditSettings = new javax.swing.JButton(editAction);
        copyAction.setEnabled(false);
        b_CopySettings = new javax.swing.JButton(copyAction);
        startAction.setEnabled(false);
        b_StartAgent = new javax.swing.JButton(startAction);
        stopAction.setEnabled(false);
        b_StopAgent = new javax.swing.JButton(stopAction);
        restartAction.setEnabled(false);
        b_RestartAgent = new javax.swing.JButton(restartAction);
        showServerDiagnositicPageAction.setEnabled(false);
        b_showServiceDiaog = new javax.swing.JButton(showServerDiagnositicPageAction);

        // Must come after the buttons above are created, because the panel places those button
        // fields directly.
        JPanel buttonPanel = makeListButtonPanel();

        JPanel agentAddressPanel = new javax.swing.JPanel(new GridBagLayout());
        agentAddressPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory
                .createEtchedBorder(), "Agent Information"));

        l_agentState = new com.elratia.common.client.components.DataLabel();
        l_agentLabel = new com.elratia.common.client.components.DataLabel();
        l_agentConfig = new com.elratia.common.client.components.DataLabel();
        l_autoStart = new com.elratia.common.client.components.DataLabel();
        l_entserver_addr = new com.elratia.common.client.components.DataLabel();
        l_entserver_port = new com.elratia.common.client.components.DataLabel();
        l_agt_listen_port = new com.elratia.common.client.components.DataLabel();
        l_agt_log_file = new com.elratia.common.client.components.DataLabel();

        // Label and value pairs fill rows 0 to 7 of the details grid; only the value column takes
        // spare width.
        agentAddressPanel.add(new JLabel("Status:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_agentState, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(new JLabel("Alias:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_agentLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(new JLabel("Configuration File:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_agentConfig, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(new JLabel("Auto Start:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_autoStart, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(new JLabel("Server Address:"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_entserver_addr, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(new JLabel("Server Listen Port:"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_entserver_port, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));

        agentAddressPanel.add(new JLabel("Agent Listen Port:"), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_agt_listen_port, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));

        agentAddressPanel.add(new JLabel("Log File:"), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        agentAddressPanel.add(l_agt_log_file, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));

        JPanel buttonPanel_bottom = new JPanel(new GridBagLayout());

        // The bottom button panel spans both columns in row 8 with weighty 1.0, which pushes the
        // log button to the lower right of the details box.
        agentAddressPanel.add(buttonPanel_bottom, new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, STANDARD_INSETS, 0, 0));

        buttonPanel_bottom.add(b_showAgentLog, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, STANDARD_INSETS, 0, 0));

        agentPanel.setPreferredSize(new Dimension(700, 400));
        // The list pane keeps a 150x200 minimum so it does not collapse. The details panel, with
        // weight 1.0 in both directions, takes all extra space in the Agents tab.
        JScrollPane agentListPane = new JScrollPane(agentList);
        agentListPane.setPreferredSize(new Dimension(150, 200));
        agentListPane.setMinimumSize(new Dimension(150, 200));

        agentPanel.add(agentListPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, STANDARD_INSETS, 0, 0));
        agentPanel.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, PANEL_INSETS, 0, 0));
        agentPanel.add(agentAddressPanel, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, STANDARD_INSETS, 0, 0));

        return agentPanel;
    }

    /**
     * Return the panel with the buttons for the Agent list.
     *
     * @return JPanel with buttons
     */
    private JPanel makeListButtonPanel() {
        // Stacks the buttons in one column, one per row. An empty panel the size of the copy
        // button separates the editing buttons from start, stop and restart. The last button gets
        // weighty 1.0 so spare height gathers below it and the stack stays at the top.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        // The same constraints object is reused for every button; GridBagLayout stores a copy on
        // each add, so raising gridy afterwards does not move earlier buttons.
        c.insets = STANDARD_INSETS;

        buttonPanel.add(b_addAgent, c);

        c.gridy++;
        buttonPanel.add(b_delAgent, c);

        c.gridy++;
        buttonPanel.add(b_EditSettings, c);
        c.gridy++;
        buttonPanel.add(b_CopySettings, c);
        JPanel spacer = new JPanel();
        spacer.setMinimumSize(b_CopySettings.getPreferredSize());
        spacer.setPreferredSize(b_CopySettings.getPreferredSize());
        c.gridy++;
        buttonPanel.add(spacer, c);
        c.gridy++;
        buttonPanel.add(b_StartAgent, c);
        c.gridy++;
        buttonPanel.add(b_StopAgent, c);
        c.gridy++;
        c.weighty = 1.0;
        buttonPanel.add(b_RestartAgent, c);

        return buttonPanel;
    }

    /**
     * Adds the status bar as row 1 of the content pane, holding its text label inside a bevelled
     * panel 22 pixels high; addStatusPanel can append further panels to its right.
     */
    private void setupStatusBar(Container cp) {

        statusPanel = new JPanel();
        statusPanel.setLayout(new GridBagLayout());

        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(22, 22));
        panel.setMinimumSize(new Dimension(22, 22));
        panel.setLayout(new GridBagLayout());
        panel.setBorder(statusBorder);
        JPanel statusPanelMID = panel;

        statusPanelMID.add(statusBarLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));

        statusPanel.add(statusPanelMID, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(1, 0, 2, 0), 0, 0));
        cp.add(statusPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // A single run with coalesced events turns the timer into a delayed clear that each
        // restart pushes back by the full 20 seconds.
        timer.setRepeats(false);
        timer.setCoalesce(true);

        // Hover hints: entering a button with an action shows that action's long description, and
        // entering a label with an ImageIcon shows the icon's description. Both are shown without
        // saving, so exit or release restores the saved message.
        statusMouseListener = new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                Object obj = e.getSource();
                if (obj instanceof AbstractButton) {
                    javax.swing.AbstractButton b = (javax.swing.AbstractButton) e.getSource();
                    if (b.getAction() != null) {
                        setStatusBarText((String) b.getAction().getValue(Action.LONG_DESCRIPTION), false);
                    }
                } else if (obj instanceof JLabel) {
                    JLabel label = (JLabel) obj;
                    if (label.getIcon() instanceof ImageIcon) {
                        ImageIcon ii = (ImageIcon) label.getIcon();
                        setStatusBarText(ii.getDescription(), false);
                    }
                }
            }

            // Release and exit both put back the saved text and icon, undoing any hover hint.
            public void mouseReleased(MouseEvent e) {
                JLabel l = new JLabel(statusBarText);
                l.setIcon(statusBarIcon);
                setStatusBarText(l, false);
            }

            public void mouseExited(MouseEvent e) {
                JLabel l = new JLabel(statusBarText);
                l.setIcon(statusBarIcon);
                setStatusBarText(l, false);
            }
        };

        // Registered after the tabs are built, so every button already in the content tree gets
        // the hint listener, and the agent list gets it directly as well.
        setMouseListenerOnContainer(cp, statusMouseListener);
        agentList.addMouseListener(statusMouseListener);
    }

    /**
     * Returns the alias-prefixed status with failure cause, for example 'a1 - Active', used for
     * hover text over list rows.
     */
    protected JLabel getQuickText(AgentServiceEntry ase) {
        return this.getStateDescription(ase, false, true, true);
    }

    /**
     * Walks the component tree depth first. Buttons get the listener and their own children are
     * not visited; any other container is descended into.
     */
    private void setMouseListenerOnContainer(Container cp, MouseListener ml) {
        Component[] comps = cp.getComponents();
        for (int x = 0; x < comps.length; x++) {
            Component comp = comps[x];
            if (comp instanceof AbstractButton) {
                comp.addMouseListener(ml);
            } else if (comp instanceof Container) {
                setMouseListenerOnContainer((Container) comp, ml);
            }
        }
    }

    /**
     * Runs on the event thread. The clear timer restarts when either the saved text or the new
     * text is non-blank, and stops otherwise. With save true the text becomes what hover exits
     * restore; with save false it lasts only until the next restore. The icon is always cleared.
     */
    public void setStatusBarText(final String str, final boolean save) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (statusBarText.length() > 0)
                    timer.restart();
                else if (str.trim().length() > 0)
                    timer.restart();
                else
                    timer.stop();
                if (save) {
                    statusBarText = str;
                    statusBarIcon = null;
                }
                statusBarLabel.setText(str);
                statusBarLabel.setIcon(null);
            }
        });
    }

    /**
     * Same timer and save rules as the String form, but takes both text and icon from the given
     * label, so a saved message can carry a state icon.
     */
    public void setStatusBarText(final JLabel l, final boolean save) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String str = l.getText();
                if (statusBarText.length() > 0)
                    timer.restart();
                else if (str.trim().length() > 0)
                    timer.restart();
                else
                    timer.stop();
                if (save) {
                    statusBarText = str;
                    statusBarIcon = l.getIcon();
                }
                statusBarLabel.setText(str);
                statusBarLabel.setIcon(l.getIcon());
            }
        });
    }

    /**
     * A gridx of -1 is GridBagConstraints.RELATIVE, which places each new panel after the last one
     * in row 0 at a fixed width of 150 and height of 22.
     */
    public void addStatusPanel(JPanel p) {
        p.setBorder(statusBorder);
        p.setPreferredSize(new Dimension(150, 22));
        p.setMinimumSize(new Dimension(150, 22));
        statusPanel.add(p, new GridBagConstraints(-1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.BOTH, new Insets(1, 0, 2, 0), 0, 0));
    }

    /**
     * Build the Properties panel for the GUI.
     *
     * @return the panel
     */
    private Component buildPropsPanel() {
        JarAttributes moduleAttrs = null;
        JarAttributes transportAttrs = null;
        JarAttributes entMPAttrs = null;

        // Module jars are looked up in the directory named by the elratia.module.dir system
        // property, or in the relative directory 'lib' when that property is unset or empty.
        String module_path = System.getProperty("elratia.module.dir");

        if (module_path == null || module_path.length() == 0) {
            module_path = "lib";
        }

        // getJarInfo never returns null, so a missing or unreadable jar yields empty values or
        // '{unknown build date}-{unknown build time}' instead of failing the panel.
        transportAttrs = getJarInfo(module_path + "/transport-module.jar");
        entMPAttrs = getJarInfo(module_path + "/schent-mp-module.jar");
        moduleAttrs = getJarInfo(module_path + "/schent-mp-tray.jar");

        com.elratia.common.client.util.AboutInfoList aboutInfo = new com.elratia.common.client.util.AboutInfoList();

        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("Version", moduleAttrs.getRelMod()));
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("Copyright", "Example Vendor Inc."));
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("Phone", "(555) 010-0100"));
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("Fax", "(555) 010-0199"));
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("Website", "www.vendor.example/products"));

        // Each section header is a row whose value is the DIVIDER line, visually separating the
        // vendor, module, Java and environment rows.
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("=== Application Information ===", DIVIDER));
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("Transport Module", transportAttrs
                .getBuildTimeStamp()));
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("Schedule Enterprise Module", entMPAttrs
                .getBuildTimeStamp()));

        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("=== Java Properties ===", DIVIDER));
        aboutInfo.addVirtualMachineProperties();
        aboutInfo.add(new com.elratia.common.client.util.AboutInfo("=== System Environment ===", DIVIDER));
        aboutInfo.addSystemProperties();

        AboutInfoPanel aboutPanel = new AboutInfoPanel(aboutInfo);
        // Fixes the name and value column widths at 190 and 535 pixels.
        aboutPanel.resetColumnWidths(190, 535);
        aboutPanel.setHonorKeyboardFocus(true);

        JPanel props = new JPanel(new GridBagLayout());
        props.add(new JLabel("Java Properties and System Environment"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));

        // b_showServiceDiaog was created in buildAgentPanel, which is why buildGui builds the
        // Agents tab first.
        props.add(b_showServiceDiaog, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, STANDARD_INSETS, 0, 0));
        props.add(aboutPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, STANDARD_INSETS, 0, 0));
        return props;
    }

    /**
     * Get the information for a jar file.
     *
     * @param jarFileName
     * @return the Jar Attributes
     */
    private JarAttributes getJarInfo(String jarFileName) {
        // The defaults are empty strings and survive any failure, which is logged together with
        // the jar name. Values read from the manifest may be null when an attribute is absent, and
        // the JarAttributes getters handle that case.
        JarAttributes attrs = new JarAttributes();

        try {
            JarFile jarFile = new JarFile(jarFileName);
            Manifest manifest = jarFile.getManifest();
            // The jar is closed as soon as the manifest object is obtained; afterwards only that
            // object is read.
            jarFile.close();
            if (manifest == null) {
                throw new IOException("The manifest in " + jarFileName + " is missing.");
            }
            Attributes mainAttrs = manifest.getMainAttributes();
            Attributes elraTiaAttrs = manifest.getAttributes("Help/Systems");

            if (mainAttrs == null) {
                throw new IOException("The manifest in " + jarFileName + " is missing the main section.");
            }
            if (elraTiaAttrs == null) {
                throw new IOException("The manifest in " + jarFileName + " is missing the 'Help/Systems' section.");
            }

            // Specification-Version from the main section feeds the Version row, while the build
            // date and time come from the named section.
            attrs.specificationVersion = mainAttrs.getValue("Specification-Version");
            attrs.jarModuleName = elraTiaAttrs.getValue("Module-Name");
            attrs.moduleVersion = elraTiaAttrs.getValue("Module-Version");
            attrs.buildDate = elraTiaAttrs.getValue("Build-Date");
            attrs.buildTime = elraTiaAttrs.getValue("Build-Time");
            attrs.initClass = elraTiaAttrs.getValue("Module-Init-Class");

        } catch (Throwable t) {
            logger.error("Error getting jar attributes: " + jarFileName, t);
        }

        return attrs;
    }

    /**
     * Private Class to hold Jar Attributes.
     */
    private class JarAttributes {
        /**
         * Plain value holder filled by getJarInfo; every field starts as an empty string, but may
         * be set to null from a missing manifest attribute.
         */
        String specificationVersion = "";
        String jarModuleName = "";
        String moduleVersion = "";
        String buildDate = "";
        String buildTime = "";
        String initClass = "";

        /**
         * Joins date and time with '-', substituting marker text for null or blank parts. For
         * example, buildDate 'D' with a blank time gives 'D-{unknown build time}'.
         */
        public String getBuildTimeStamp() {
            String date = null;
            String time = null;
            if (buildDate == null || buildDate.trim().length() == 0) {
                date = "{unknown build date}";
            } else {
                date = buildDate;
            }
            if (buildTime == null || buildTime.trim().length() == 0) {
                time = "{unknown build time}";
            } else {
                time = buildTime;
            }
            return date + "-" + time;
        }

        /**
         * Maps a null version to an empty string so the Version row never shows 'null'.
         */
        public String getRelMod() {
            if (specificationVersion == null) {
                return "";
            } else {
                return specificationVersion;
            }
        }
    }

    /**
     * Build and Setup the Log Panel
     *
     * @return the panel
     */
    private Component buildLogPanel() {
        // Replaces threadDumpAction with the real thread-dump action before building its button,
        // and keeps it disabled until a running agent's console is selected.
        JPanel logPanel = new JPanel();
        threadDumpAction = makeThreadDumpAction();
        threadDumpButton = new JButton(threadDumpAction);
        threadDumpAction.setEnabled(false);
        threadDumpButton.setToolTipText("Press the Thread Dump button to perform a thread dump.");

        //Setup the text area to display the agent log.
        ta_log = new javax.swing.JTextArea(80, 25);

        //Add the Listener for Popups
        MouseAdapter popupListener = new MouseAdapter() {
            // The copy, select-all and save popup is built lazily on the first mouse press or
            // release over the text area, then reused.
            JPopupMenu popup = null;
            JMenuItem miCopy = null;
            JMenuItem miSelectAll = null;
            JMenuItem miSave = null;

            // Both press and release are checked because platforms differ in which event is the
            // popup trigger.
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void setPopupMenuStates() {
                if (popup == null) {
                    popup = new JPopupMenu();
                    miCopy = new JMenuItem(setupCopyAction(ta_log));
                    miCopy.setIcon(HSImages.getImage("com/elratia/common/client/images/copy_16.png"));
                    popup.add(miCopy);
                    miSelectAll = new JMenuItem(setupSelectAllAction(ta_log));
                    miSelectAll.setIcon(HSImages.getImage("com/elratia/common/client/images/transparent_16.png"));
                    popup.add(miSelectAll);
                    miSave = new JMenuItem(setupSaveAction(ta_log));
                    miSave.setIcon(HSImages.getImage("com/elratia/common/client/images/disk_blue_16.png"));
                    popup.add(miSave);
                }

                // Copy and save need selected text; select all stays enabled so a selection can
                // always be made first.
                boolean enable = (ta_log.getSelectedText() != null);

                miCopy.setEnabled(enable);
                miSave.setEnabled(enable);
            }

            private void maybeShowPopup(MouseEvent e) {
                setPopupMenuStates();

                if (e.isPopupTrigger()) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };

        ta_log.addMouseListener(popupListener);

        // A monospaced font keeps columns in console output aligned.
        ta_log.setFont(new Font("monospaced", Font.PLAIN, LOG_FONT_SIZE));
        ta_log.setEditable(false);

        logPanel.setLayout(new GridBagLayout());
        logScrollPane = new javax.swing.JScrollPane(ta_log);
        logScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        setupLogBox();

        //Add Items
        logPanel.add(new JLabel("Select Agent Console to view:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, STANDARD_INSETS, 0, 0));
        logPanel.add(logBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, STANDARD_INSETS, 0, 0));
        logPanel.add(threadDumpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, STANDARD_INSETS, 0, 0));
        // The text area spans all three columns of row 1 and takes all spare space below the
        // selector row.
        logPanel.add(logScrollPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, STANDARD_INSETS, 0, 0));

        return logPanel;
    }

    /**
     * Setup the log combo box.
     */
    private void setupLogBox() {
        // The sorted model keeps console entries ordered by name whatever order the agents are
        // added in.
        logBox = new javax.swing.JComboBox();
        logBox.setModel(new SortedPCOComboBoxModel());

        logBox.addActionListener(logListener);
        logBox.setEditable(false);
        logBox.setPreferredSize(new Dimension(120, 20));
        logBox.setMinimumSize(new Dimension(120, 20));
        // Applies the current look and feel to the new combo box.
        javax.swing.SwingUtilities.updateComponentTreeUI(logBox);
        logBox.invalidate();
    }

    /**
     * Rebuilds the console box from control's entries. The current choice is saved first, and
     * logListener is detached while items are removed and re-added, so the intermediate selection
     * changes neither redraw the text area nor overwrite lastSelectedLog.
     */
    private void loadLogBox() {
        if (logBox != null) {
            lastSelectedLog = (ProcessConsoleOutput) logBox.getSelectedItem();
            logBox.removeActionListener(logListener);
            logBox.removeAllItems();
        }

        AgentServiceEntry[] entries = control.getEntries();

        // With no entries, the text area and thread-dump action are reset here, because no
        // selection event will arrive to do it.
        if (entries.length < 1) {
            ta_log.setText("");
            threadDumpAction.setEnabled(false);
        }

        for (int x = 0; x < entries.length; x++) {
            //Add the Entry to the Log Box.
            addToLogBox(entries[x]);
        }
        logBox.invalidate();
        // Reattached only after all items are in, so the next explicit selection, such as the one
        // queued by refreshData, triggers a redraw.
        logBox.addActionListener(logListener);
        logBox.updateUI();
    }

    /**
     * Creates a fresh console entry for the agent, adds it in sorted position and registers it
     * under its alias. If a process record exists, a worker fetches the agent's output from the
     * service and appends it when done. A failed fetch is logged at debug level, and the lines
     * stay null.
     */
    private void addToLogBox(AgentServiceEntry agentEntry) {
        if (agentEntry == null || logBox == null || agentServiceAM == null) {
            return;
        }
        final ProcessConsoleOutput pco = new ProcessConsoleOutput(agentEntry);

        AgentProcessInfo api = control.getProcess(agentEntry);

        if (api != null && agentServiceAM != null) {
            final AgentServiceEntry entry = api.getEntry();
            new com.elratia.common.client.util.HSSwingWorker() {
                public String[] lines;

                public Object construct() {
                    try {
                        lines = agentServiceAM.getLog(entry);
                    } catch (ActionFailedException e) {
                        logger.debug("Unable to access console/process log for agent " + entry.getLabel(), e);
                    }

                    return null;
                }

                public void finished() {
                    pco.addLines(lines);
                }
            }.start();
        }

        // Any item equal to the new one is removed first, so re-adding an agent does not list it
        // twice.
        logBox.removeItem(pco);
        logBox.addItem(pco);
        synchronized (consoleOutputMap) {
            consoleOutputMap.put(pco.alias, pco);
        }
    }

    /**
     * Finds the console entry by the agent's alias, so it works even when given a different entry
     * object with the same label. Afterwards the first remaining item is selected, which redraws
     * the text area for it while logListener is attached.
     */
    private void removeFromLogBox(AgentServiceEntry agentEntry) {
        ProcessConsoleOutput pco = null;

        if (agentEntry == null || logBox == null) {
            return;
        }

        synchronized (consoleOutputMap) {
            pco = consoleOutputMap.get(agentEntry.getLabel());
            if (pco != null) {
                logBox.removeItem(pco);
                consoleOutputMap.remove(pco.alias);
            }
        }

        if (logBox.getModel().getSize() > 0) {
            logBox.setSelectedIndex(0);
        }
        logBox.invalidate();
        logBox.repaint();
    }

    /**
     * Re-add the entry to the Log Box, keeping it selected if it was.
     *
     * @param agentEntry
     */
    private void updateLogBox(final AgentServiceEntry agentEntry) {
        // Used after start and edit to replace the agent's console entry with a fresh one that
        // reloads output. If that agent's entry was selected, the selection is set again later on
        // the event thread.
        Object selectedObj = logBox.getSelectedItem();

        removeFromLogBox(agentEntry);

        addToLogBox(agentEntry);

        if (selectedObj instanceof ProcessConsoleOutput) {
            final ProcessConsoleOutput pco = (ProcessConsoleOutput) selectedObj;
            if (pco.getAgentServiceEntry().equals(agentEntry)) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        logBox.setSelectedItem(pco);
                    }
                });
            }
        }
    }

    /**
     * Used when an edit changes the alias: removes the console entry under the old label and
     * creates one under the new label.
     */
    private void updateLogBox(AgentServiceEntry oldEntry, AgentServiceEntry newEntry) {
        removeFromLogBox(oldEntry);
        addToLogBox(newEntry);
    }

    /**
     * Anything that is not a console entry is ignored. Text is built in construct and written in
     * finished. A null or empty output, or one whose first line is null, shows NO_CONSOLE_DEFINED;
     * null lines elsewhere are skipped, and the result is trimmed.
     */
    private void displayLog(Object item) {
        if (item instanceof ProcessConsoleOutput) {
            final ProcessConsoleOutput console = (ProcessConsoleOutput) item;
            SwingWorkerTarget swp = new SwingWorkerTarget() {
                StringBuffer buffer = new StringBuffer();

                public void construct() {
                    String[] lines = console.getOutPut();
                    if (lines == null || lines.length < 1 || lines[0] == null) {
                        buffer.append(NO_CONSOLE_DEFINED);
                        buffer.append("\n");
                        return;
                    }
                    for (int x = 0; x < lines.length; x++) {
                        if (lines[x] != null) {
                            buffer.append(lines[x].toString());
                            buffer.append("\n");
                        }
                    }
                }

                public void finished() {
                    ta_log.setText(buffer.toString().trim());
                    // Example: with LOG_BOTTOM and three lines of text, scrollToLogLine(3) moves
                    // the caret to the start of the third line.
                    switch (logToPosition) {
                        case LOG_TOP:
                            scrollToLogLine(1);
                            break;
                        case LOG_BOTTOM:
                            scrollToLogLine(ta_log.getLineCount());
                            break;
                        default:
                        case LOG_NO_CHANGE:
                            break;
                    }
                }
            };
            // Ensures finished runs, so the text area is always updated once construct returns.
            swp.setForceFinishedCall(true);
            suspendAndRun(swp);
        }
    }

    /**
     * Scroll to the specified line in the log window. javax.swing.text.Element indexes start at zero so the 'line' one
     * is subtracted when fetching the element.
     *
     * @param line the line to scroll too
     */
    public void scrollToLogLine(int line) {
        // Takes a one-based line; an IllegalArgumentException from setting the caret is swallowed
        // and leaves the caret where it was.
        try {
            javax.swing.text.Element ele = ta_log.getDocument().getDefaultRootElement().getElement(line - 1);
            ta_log.setCaretPosition(ele.getStartOffset());
        } catch (IllegalArgumentException e) {
            //Ignore
        }
    }

    /**
     * Perform necessary updates for a new agent log message Called when a new line is added to any of the agent logs
     *
     * @param entry AgentServiceEntry for the agent
     * @param lines Lines that have just been appended
     */
    private void agentLogChanged(final AgentServiceEntry entry, final String[] lines) {
        // Reached on the event thread through logGrew. Appends the lines to the agent's console
        // entry under the map lock, and redraws the text area only when that entry is the one
        // being viewed.
        ProcessConsoleOutput pco = null;

        // Does nothing at all until the console tab's combo box exists.
        if (logBox != null) {
            synchronized (consoleOutputMap) {
                pco = consoleOutputMap.get(entry.getLabel());
                if (pco != null) {
                    pco.addLines(lines);
                }
            }
            if (pco != null) {
                if (pco.equals(lastSelectedLog)) {
                    displayLog(pco);
                }
            }

            // Example: the line 'Shutdown Request: pending' stores 'pending' for the entry, which
            // getStateDescription then shows in place of Active. The details panel is refreshed at
            // once only if that agent is currently selected.
            for (String line : lines) {
                if (line.startsWith("Shutdown Request: ")) {
                    shutdownMap.put(entry, line.substring("Shutdown Request: ".length()));
                    if (entry.equals(getSelectedEntry())) {
                        updateAgentInformation(entry);
                    }
                }
            }
        }
    }

    /**
     * Saves a 'started' status message with the active icon, then rebuilds the tray menu and
     * replaces the agent's console entry so its output is reloaded.
     */
    public void agentStarted(final AgentServiceEntry entry) {
        StringBuffer sb = new StringBuffer();

        sb.append("Agent ");
        sb.append(entry.getLabel());
        sb.append(" started.");

        JLabel l = new JLabel(sb.toString());
        l.setIcon(SystemTrayControl.getActiveIcon());
        setStatusBarText(l, true);

        updateGUI(entry);
    }

    /**
     * Prepare the frame when an agent has ended.
     *
     * @param api The Process Info that represents the agent's exit status.
     */
    public void agentEnded(AgentProcessInfo api) {
        // An exit value of -1 returns before any change, leaving shutdown text and status
        // untouched. Otherwise the pending shutdown text is dropped, and a saved status message is
        // built from the exit value.
        final AgentServiceEntry entry = api.getEntry();

        if (api.getProcessExitValue() == -1) {
            return;
        }

        shutdownMap.remove(entry);

        StringBuffer sb = new StringBuffer();
        JLabel l = new JLabel();

        sb.append("Agent ");
        sb.append(entry.getLabel());
        // 0 and 99 read as a normal end, and 97 as the agent updating itself, all with the
        // inactive icon. Any other value, for example 1, reads 'failed. Cause: ' followed by the
        // failure message, with the failed icon.
        switch (api.getProcessExitValue()) {
            case 0:
                sb.append(" ended.");
                l.setIcon(SystemTrayControl.getInactiveIcon());
                break;
            case 99: // also treated as a normal end
                sb.append(" ended.");
                l.setIcon(SystemTrayControl.getInactiveIcon());
                break;
            case 97: // the agent is updating itself
                sb.append(" is updating itself.");
                l.setIcon(SystemTrayControl.getInactiveIcon());
                break;
            default:
                sb.append(" failed. Cause: ");
                sb.append(SystemTrayControl.getFailureMessage(api));
                sb.append("...");
                l.setIcon(SystemTrayControl.getFailedIcon());
                break;
        }
        l.setText(sb.toString());
        setStatusBarText(l, true);

        // Rebuilds the tray menu so it reflects the ended agent.
        control.rebuildMenu(true);
    }

    /**
     * Rebuild the menu and refresh the log box for an agent
     *
     * @param ase the AgentServiceEntry for the agent
     */
    private void updateGUI(final AgentServiceEntry ase) {
        //Update Tray Icons
        control.rebuildMenu(true);
        //Update the LogBox
        updateLogBox(ase);
    }

    /**
     * Returns false while disconnected or when no process record exists; otherwise returns the
     * record's isAlive.
     */
    private boolean isEntryAlive(AgentServiceEntry entry) {

        if (agentServiceAM == null) {
            return false;
        }

        AgentProcessInfo api = control.getProcess(entry);

        if (api != null && api.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds text and icon for one agent. aliasOnly gives just the label. Otherwise an optional
     * 'label - ' prefix is followed by: Inactive with no process record; shutdown text or Active
     * while alive; Failed, plus ' - ' and the failure message when includeFailureCause, for a
     * positive exit value; Inactive for 0 or below. Example: live 'a1', prefix flag set, no
     * shutdown text gives 'a1 - Active'.
     */
    private JLabel getStateDescription(AgentServiceEntry ase, boolean aliasOnly, boolean includeFailureCause,
                                       boolean aliasNeededForStatus) {
        JLabel l = new JLabel();

        AgentProcessInfo api = null;

        api = control.getProcess(ase);

        ImageIcon icon = SystemTrayControl.getAgentProcessInfoIcon(api);
        StringBuffer sb = new StringBuffer();


        if (aliasOnly) {
            sb.append(ase.getLabel());
        } else {
            if (aliasNeededForStatus) {
                sb.append(ase.getLabel());
                sb.append(" - ");
            }
            if (api == null) {
                sb.append(STATUS_INACTIVE);
            } else if (api.isAlive()) {
                //Check for an agent with a shutdown scheduled...
                if (shutdownMap.get(ase) != null) {
                    sb.append(shutdownMap.get(ase));
                } else {
                    sb.append(STATUS_ACTIVE);
                }
            } else if (api.getProcessExitValue() > 0) {
                sb.append(STATUS_FAILED);
                if (includeFailureCause) {
                    sb.append(" - ");
                    sb.append(SystemTrayControl.getFailureMessage(api));
                }
            } else {
                sb.append(STATUS_INACTIVE);
            }
        }
        l.setText(sb.toString());
        l.setIcon(icon);

        // The returned label carries the hover listener, so an icon description can appear as a
        // status hint.
        if (statusMouseListener != null) {
            l.addMouseListener(statusMouseListener);
        }

        return l;
    }

    /**
     * Create the Add Agent Action.
     *
     * @return the action
     */
    private HSAction makeAddAction() {
        // The dialog returns the new entry, or null on cancel. EntryListModel.addEntry stores it
        // with the service, fires the list event and rebuilds the menu; finished then gives it a
        // console entry and repaints.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                SwingWorkerTarget swp = new SwingWorkerTarget() {
                    AgentServiceEntry agentEntry = null;
                    Throwable t = null;

                    public void construct() {
                        agentEntry = AddAgentDialog.showAndGetServiceEntry(ServiceFrame.this, agentServiceAM);
                        if (agentEntry != null) {
                            agentListModel.addEntry(agentEntry);
                        }
                    }

                    public void finished() {
                        if (t != null) {
                            com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                                    ServiceFrame.this, t.getLocalizedMessage(), t);
                            return;
                        }

                        if (agentEntry != null) {
                            agentList.invalidate();
                            addToLogBox(agentEntry);
                            repaint();
                        }
                    }
                };
                swp.setForceFinishedCall(true);
                suspendAndRun(swp);
            }
        };
        action.setName("Add");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_A);
        action.setLongDescription("Add an agent.");
        return action;
    }

    /**
     * Create the Edit Agent Action
     *
     * @return the action
     */
    private HSAction makeEditAction() {
        // Edits each selected value in turn; under single selection that is at most one. Any
        // failure, including an empty selection, is shown in a throwable dialog.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                AgentServiceEntry agentEntry = null;

                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        agentEntry = (AgentServiceEntry) selectedValues[i];
                        editAnEntry(agentEntry);
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Edit");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_E);
        action.setLongDescription("Edit the selected agent.");
        return action;
    }

    /**
     * Dumps the agent whose console is chosen in logBox, not the list selection. A missing
     * connection, item or entry ends the action silently. An agent that is no longer alive makes
     * construct throw a RuntimeException naming it.
     */
    private HSAction makeThreadDumpAction() {
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    //Check for a the agent server connection.
                    if (agentServiceAM == null) {
                        return;
                    }

                    //Get the IPCO from the active list in the combo box.
                    Object item = logBox.getSelectedItem();
                    if (!(item instanceof ProcessConsoleOutput)) {
                        return;
                    }

                    ProcessConsoleOutput pco = (ProcessConsoleOutput) item;
                    final AgentServiceEntry agentServiceEntry = pco.getAgentServiceEntry();
                    //Validate the AgentServiceEntry before we try to use it.
                    if (agentServiceEntry == null) {
                        return;
                    }

                    SwingWorkerTarget swp = new SwingWorkerTarget() {
                        public void construct() {
                            AgentProcessInfo api = control.getProcess(agentServiceEntry);
                            if (api == null || api.isAlive() == false) {
                                throw new RuntimeException(agentServiceEntry.getLabel() + " is not active.");
                            }
                            agentServiceAM.writeThreadDump(agentServiceEntry);
                        }
                    };
                    suspendAndRun(swp);
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Thread Dump");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_H);
        action.setLongDescription("Perform a Thread Dump of the agent process.");
        return action;
    }

    /**
     * Opens the configuration dialog in mode 1 with the service as validator. A non-null result
     * replaces the original entry in the service by remove then add; if the label changed, the
     * console entry is first moved to the new alias. If the dialog fails early, agentEntry still
     * holds the original, which finished refreshes.
     */
    private void editAnEntry(final AgentServiceEntry agentEntryIn) throws FileNotFoundException {
        SwingWorkerTarget swp = new SwingWorkerTarget() {
            AgentServiceEntry agentEntry = agentEntryIn;
            ServerEntryConfigDialog secd = null;

            public void construct() {
                try {
                    secd = new ServerEntryConfigDialog(ServiceFrame.this, agentEntry, 1);
                    if (agentServiceAM == null) {
                        throw new IllegalStateException("Edit cannot happen the Agent Server is disconnected.");
                    }
                    secd.setValidator(agentServiceAM);
                    secd.setVisible(true);
                    agentEntry = secd.getAgentServiceEntry();
                    if (agentEntry != null) {
                        if (!agentEntryIn.getLabel().equals(agentEntry.getLabel())) {
                            updateLogBox(agentEntryIn, agentEntry);
                        }
                        agentServiceAM.removeEntry(agentEntryIn);
                        agentServiceAM.addEntry(agentEntry);
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }

            public void finished() {
                if (agentEntry != null) {
                    updateGUI(agentEntry);
                }
            }
        };
        swp.setForceFinishedCall(true);
        suspendAndRun(swp);
    }

    /**
     * Create the Display Agent Log Action
     *
     * @return the action
     */
    private HSAction makeShowLogAction() {
        // Opens each selected agent's log through control.displayLog. An empty selection throws
        // IllegalStateException out of actionPerformed instead of showing a dialog.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                Object[] selectedValues = agentList.getSelectedValues();

                if (selectedValues.length == 0) {
                    throw new IllegalStateException("An agent configuration entry must be selected to display the agent log.");
                }

                for (int i = 0; i < selectedValues.length; i++) {
                    AgentServiceEntry entry = (AgentServiceEntry) selectedValues[i];
                    control.displayLog(entry, ServiceFrame.this);
                }
            }
        };
        action.setName("Display Agent Log");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_L);
        action.setLongDescription("Display the agent Log.");
        return action;
    }

    /**
     * Create the Event Action to show the console output for the selected agent.
     *
     * @return the action
     */
    private HSAction makeShowConsoleOutputAction() {
        // Switches to the console tab and selects each chosen agent's console in turn; errors,
        // including an empty selection, are shown in a throwable dialog.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                AgentServiceEntry agentEntry = null;

                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        agentEntry = (AgentServiceEntry) selectedValues[i];
                        showAgentLog(agentEntry);
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Show Console Output");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_N);
        action.setLongDescription("Open the Console Output for the selected agent.");
        return action;
    }

    /**
     * Create the Diagnostic page Action
     *
     * @return the action
     */
    private HSAction makeShowDiagnosticPageAction() {
        // Opens each selected agent's diagnostics page in the default browser, at localhost on the
        // listen port from its peer configuration. A browser failure, or a desktop without Desktop
        // support, shows a dialog with the address to open by hand. A configuration failure ends
        // the loop and shows the general error dialog.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                AgentPeerConfig pc = null;

                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        pc = ((AgentServiceEntry) selectedValues[i]).loadPeerConfig();
                        final int listenPort = pc.getListenPort();
                        String url = "https://localhost" + ":" + listenPort + "/cp/HS_diagnostics.html";

                        try {
                            String commandCall[] = {"cmd.exe", "/c", "start", url + ""};
                            //Use the Desktop Class
                            URI uri = new URI(url);
                            Desktop deskTop = null;
                            if (Desktop.isDesktopSupported()) {
                                deskTop = Desktop.getDesktop();
                            }
                            if (deskTop == null) {
                                throw new IllegalStateException("The default browser is not supported.");
                            }
                            deskTop.browse(uri);
                        } catch (Exception ex) {
                            //Display the className, message and StackTrace!
                            com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(null,
                                    "Unable to start a web browser.\n" + "Start a web browser and point it at the address " + url,
                                    "Unable to display diagnostic info", ex);
                        }

                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setLongDescription("Show the Diagnostic Page for the selected agent.");
        action.setName("Show Diagnostic Page");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_W);
        return action;
    }

    /**
     * Create the Server Diagnostic page Action
     *
     * @return the action
     */
    private HSAction makeShowServerDiagnosticPageAction() {
        // Opens the same page on the agent server's local listening port. A missing connection or
        // a port of -1 throws IllegalStateException, which is caught with the browser errors, so
        // the dialog shows the partly built address, which is empty in those two cases.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                SwingWorkerTarget swp = new SwingWorkerTarget() {
                    public void construct() {
                        StringBuilder uriBuilder = new StringBuilder();

                        try {
                            //Check the ServiceAM.
                            if (agentServiceAM == null)
                                throw new IllegalStateException("The agent server is not connected.");

                            int port = agentServiceAM.getLocalListeningPort();

                            if (port == -1) {
                                throw new IllegalStateException("The agent server port is unavailable.");
                            }

                            uriBuilder.append("https://localhost");
                            uriBuilder.append(":");
                            uriBuilder.append(port);
                            uriBuilder.append("/cp/HS_diagnostics.html");

                            final String url = uriBuilder.toString();

                            String commandCall[] = {"cmd.exe", "/c", "start", url + ""};
                            //Use the Desktop Class to pop-open a desktop window when possible.
                            URI uri = new URI(url);
                            Desktop deskTop = null;
                            if (Desktop.isDesktopSupported()) {
                                deskTop = Desktop.getDesktop();
                            }
                            if (deskTop == null) {
                                throw new IllegalStateException("The default browser is not supported.");
                            }
                            deskTop.browse(uri);
                        } catch (Exception ex) {
                            //Display the className, message and StackTrace!
                            com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                                    null, "Unable to start a web browser.\n" + "Start a web browser and point it at "
                                    + "the address " + uriBuilder.toString(), "Unable to display diagnostic info", ex);
                        }
                    }
                };
                suspendAndRun(swp);
            }
        };
        action.setLongDescription("Show the Agent Server Diagnostic page.");
        action.setName("Show Service Diagnostic Page");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_W);
        return action;
    }

    /**
     * Create the Delete AGent Action.
     *
     * @return the action
     */
    private HSAction makeDeleteAction() {
        // Asks for confirmation per entry and leaves the configuration file on disk. On yes, the
        // model stops a running agent and removes the entry from the service, removeFromLogBox
        // drops its console, and finished reselects near the old position.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                AgentServiceEntry agentEntry = null;

                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected for the remove action.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        agentEntry = (AgentServiceEntry) selectedValues[i];
                        final AgentServiceEntry ae = agentEntry;
                        // The index is captured before removal so reselect can keep the selection
                        // in place.
                        int selectedIndex = agentList.getSelectedIndex();
                        String questionString = "Are you sure you want to remove '" + agentEntry.getLabel() + "'?";
                        questionString += "\n\nNote: The associated xml configuration file will not be deleted.";
                        String title = "Remove";
                        int answer = JOptionPane.showConfirmDialog(ServiceFrame.this, questionString, title,
                                JOptionPane.YES_NO_OPTION);
                        if (answer == JOptionPane.YES_OPTION) {
                            SwingWorkerTarget swp = new SwingWorkerTarget() {
                                public void construct() {
                                    agentListModel.removeEntry(ae);
                                    removeFromLogBox(ae);
                                }

                                public void finished() {
                                    reselect(selectedIndex);
                                    agentList.invalidate();
                                    repaint();
                                }
                            };
                            swp.setForceFinishedCall(true);
                            suspendAndRun(swp);
                        }
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Remove");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_R);
        action.setLongDescription("Remove the selected agent.");
        return action;
    }

    /**
     * Keeps the selection at the same position, stepping back one when the old index is now past
     * the end. Example: removing the last of four entries (index 3) leaves size 3 and selects
     * index 2. Index 0 stays 0, which after removing the only entry selects the placeholder row.
     */
    private void reselect(int oldIndex) {
        int temp = oldIndex;
        if (oldIndex > 0 && oldIndex >= agentListModel.getSize()) {
            temp = oldIndex - 1;
        }
        final int index = temp;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                agentList.setSelectedIndex(index);
            }
        });
    }

    /**
     * The copy dialog returns a new entry or null. A new entry is added to the service through the
     * model and gets a console entry in finished. Errors inside construct are shown there, so
     * finished still runs with a null entry and does nothing.
     */
    private HSAction makeCopyAction() {
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected for the copy action.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        final AgentServiceEntry oldAgentEntry = (AgentServiceEntry) selectedValues[i];
                        SwingWorkerTarget swp = new SwingWorkerTarget() {
                            AgentServiceEntry newAgentEntry = null;
                            boolean wasSaved = true;

                            public void construct() {
                                try {
                                    newAgentEntry = ServerEntryConfigDialog.copyServiceEntry(ServiceFrame.this,
                                            oldAgentEntry, agentServiceAM);
                                    if (newAgentEntry != null) {
                                        agentListModel.addEntry(newAgentEntry);
                                    }
                                } catch (Throwable t) {
                                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                                            ServiceFrame.this, t.getLocalizedMessage(), t);
                                }
                            }

                            public void finished() {
                                if (!wasSaved) {
                                    return;
                                }

                                if (newAgentEntry != null) {
                                    agentList.invalidate();
                                    addToLogBox(newAgentEntry);
                                    repaint();
                                }
                            }
                        };
                        swp.setForceFinishedCall(true);
                        suspendAndRun(swp);
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Copy");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_C);
        action.setLongDescription("Copy the selected agent.");
        return action;
    }

    /**
     * Create the Start Agent Action.
     *
     * @return the action
     */
    private HSAction makeStartAction() {
        // Refuses an agent that is already alive by throwing a RuntimeException in construct;
        // otherwise it asks the service to start the agent.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                AgentServiceEntry agentEntry = null;

                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected for the start action.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        agentEntry = (AgentServiceEntry) selectedValues[i];
                        final AgentServiceEntry ase = agentEntry;

                        SwingWorkerTarget swp = new SwingWorkerTarget() {
                            public void construct() {
                                AgentProcessInfo api = control.getProcess(ase);
                                if (api != null && api.isAlive()) {
                                    throw new RuntimeException(ase.getLabel() + " is already active.");
                                }
                                agentServiceAM.startAgent(ase);
                            }
                        };
                        swp.setForceFinishedCall(true);
                        suspendAndRun(swp);
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Start");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_S);
        action.setLongDescription("Start the selected agent...");
        return action;
    }

    /**
     * Create the Stop Agent Action.
     *
     * @return the action
     */
    private HSAction makeStopAction() {
        // Refuses an agent with no live process by throwing in construct; otherwise
        // control.stopAction performs the stop with this frame as the parent window.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected for the stop action.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        final AgentServiceEntry ase = (AgentServiceEntry) selectedValues[i];
                        SwingWorkerTarget swp = new SwingWorkerTarget() {
                            public void construct() {
                                AgentProcessInfo api = control.getProcess(ase);
                                if (api == null || api.isAlive() == false) {
                                    throw new RuntimeException(ase.getLabel() + " is not active.");
                                }
                                control.stopAction(ServiceFrame.this, ase);
                            }
                        };
                        swp.setForceFinishedCall(true);
                        suspendAndRun(swp);
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Stop");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_O);
        action.setLongDescription("Stop the selected agent...");
        return action;
    }

    /**
     * Create the Restart Agent Action.
     *
     * @return the action
     */
    private HSAction makeRestartAction() {
        // The connection is checked inside the loop, ending the action quietly when disconnected.
        // Unlike start and stop, the worker runs without forcing the finished call.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Object[] selectedValues = agentList.getSelectedValues();

                    if (selectedValues.length == 0) {
                        throw new IllegalStateException("An agent configuration entry must be selected for the restart action.");
                    }

                    for (int i = 0; i < selectedValues.length; i++) {
                        if (agentServiceAM == null)
                            return;

                        final AgentServiceEntry ase = (AgentServiceEntry) selectedValues[i];
                        SwingWorkerTarget swp = new SwingWorkerTarget() {
                            public void construct() {
                                AgentProcessInfo api = control.getProcess(ase);
                                if (api == null || api.isAlive() == false) {
                                    throw new RuntimeException(ase.getLabel() + " is not active.");
                                }
                                control.restartAction(ServiceFrame.this, ase);
                            }
                        };
                        suspendAndRun(swp);
                    }
                } catch (Throwable t) {
                    com.elratia.common.client.components.throwabledialog.ThrowableDialog.showThrowable(
                            ServiceFrame.this, t.getLocalizedMessage(), t);
                }
            }
        };
        action.setName("Restart");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_T);
        action.setLongDescription("Stop and Restart the selected agent...");
        return action;
    }

    /**
     * Show the Log Tab and go to the specific agent
     *
     * @param entry
     */
    public void showAgentLog(AgentServiceEntry entry) {

        // Shows the window if hidden, switches to the console tab and selects the agent's console
        // entry by alias; an alias with no entry passes null to setSelectedItem.
        if (entry == null) {
            return;
        }

        //Make sure the service window is open
        if (isVisible() == false) {
            setVisible(true);
        }
        //Move to the Log Tab
        tabs.setSelectedComponent(tab_log);
        //Set the Agent on the Log Tab
        logBox.setSelectedItem(consoleOutputMap.get(entry.getLabel()));

    }

    /**
     * Looks up the application configuration manager under CONFIG_PRODUCT_NAME.
     */
    public static IApplicationConfigManager getConfigurationManager() {
        return CommonMRHelper.getApplicationConfigManager(CONFIG_PRODUCT_NAME);
    }


    /**
     * Setup the Frame Minimum Size.
     */
    private void setupMinimumSizeListener() {

        // Installs the listener only once; a second call just logs a warning. Example: resizing to
        // 500x450 snaps the frame to 600x450, and 700x300 becomes 700x400.
        if (minSizeListener == null) {

            minSizeListener = new java.awt.event.ComponentListener() {
                public void componentResized(ComponentEvent arg0) {
                    boolean sizeChanged = false;
                    int width = ServiceFrame.this.getWidth();
                    int height = ServiceFrame.this.getHeight();

                    if (width < MINIMUM_FRAME_SIZE.width) {
                        sizeChanged = true;
                        width = MINIMUM_FRAME_SIZE.width;
                    }

                    if (height < MINIMUM_FRAME_SIZE.height) {
                        sizeChanged = true;
                        height = MINIMUM_FRAME_SIZE.height;
                    }

                    if (sizeChanged)
                        ServiceFrame.this.setSize(width, height);
                }

                public void componentMoved(ComponentEvent arg0) {//Ignore
                }

                public void componentShown(ComponentEvent arg0) {//Ignore
                }

                public void componentHidden(ComponentEvent arg0) {//Igonre
                }
            };//End Component Listener

            addComponentListener(minSizeListener);

        } else {
            logger.warn("Minimum size lister was already set.");
        }

        return;
    }

    /**
     * Show a specific tab on the ServiceFrame. Only TAB_AGENTS and TAB_PROPERTIES are selected; other values just
     * update the button state.
     *
     * @param index
     */
    public void showTab(int index) {
        // Only indices 0 and 1 are selected. Any other value, including TAB_CONSOLE_OUTPUT, only
        // refreshes button states from the current list selection.
        if (index >= 0 && index < 2) {
            tabs.setSelectedIndex(index);
        }
        updateButtonState();
    }

    private void updateButtonState() {
        // Re-derives every action's enabled state from the currently selected entry, doing nothing
        // when no entry is selected.
        updateAgentStateInfo(null);
    }

    /**
     * EntryListModel
     */
    class EntryListModel extends javax.swing.AbstractListModel {

        /**
         * Constructor.
         */
        EntryListModel() {
        }

        /**
         * Reports the whole range as changed, so the list re-reads the entries and their state
         * icons from control.
         */
        public void refresh() {
            fireContentsChanged(this, 0, getSize());
        }

        /**
         * Add item to the list model and notify the listener.
         */
        public void addEntry(AgentServiceEntry agentEntry) {
            //Check to make sure the serviceAM is still alive!
            checkServiceConnection();
            // newIndex is the size before adding. For example, with two entries the event covers
            // indices 2 to 3. When the list was empty, the placeholder row counted as size 1, so
            // newIndex is 1.
            int newIndex = getSize();
            agentServiceAM.addEntry(agentEntry);
            fireIntervalAdded(agentEntry, newIndex, getSize());
            //Update the Agent Count in the Tool Tip
            updateGUI(agentEntry);
        }

        /**
         * Remove an entry from the list model and notify the listener.
         */
        public void removeEntry(AgentServiceEntry e) {
            //Check to make sure the serviceAM is still alive!
            checkServiceConnection();
            // A running agent is shut down first. The entry's index in control's array is found
            // with equals; if it is not found, nothing is removed and no event fires. The
            // connection is checked again before removal.
            int oldIndex = -1; //Default invalid index.
            AgentServiceEntry[] entries = null;

            AgentProcessInfo procInfo = control.getProcess(e);

            if (procInfo != null && procInfo.isAlive()) {
                agentServiceAM.shutdownAgent(procInfo.getEntry(), false, true);
            }

            entries = control.getEntries();
            for (int x = 0; x < entries.length; x++) {
                if (entries[x].equals(e)) {
                    oldIndex = x;
                    break;
                }
            }

            if (oldIndex >= 0) {
                //Check to make sure the serviceAM is still alive!
                checkServiceConnection();

                agentServiceAM.removeEntry(e);
                fireIntervalRemoved(e, oldIndex, oldIndex);
                //Update the Agent Count in the Tool Tip
                updateGUI(e);
            }
        }


        // Implementations of ListModel methods

        public int getSize() {
            // An empty entry array still reports one row, the null placeholder, so the list shows
            // a message instead of being blank.
            int size = control.getEntries().length;

            //Display a HOLDER for 'No Agents defined'
            if (size == 0)
                return 1;
            else
                return size;

        }

        public AgentServiceEntry getElementAt(int index) {
            // Index 0 of an empty array yields the placeholder null without checking the
            // connection; any other lookup throws IllegalStateException while disconnected.
            if (control.getEntries().length == 0) {
                if (index == 0)
                    return null;
            }

            //Check to make sure the serviceAM is still alive!
            checkServiceConnection();
            return control.getEntries()[index];
        }

    }//end class

    /**
     * Check to make sure the serviceAM is still alive!
     */
    private void checkServiceConnection() {
        // Throws IllegalStateException while disconnected; the list model calls it before any
        // service call or entry lookup.
        if (agentServiceAM == null) {
            throw new IllegalStateException("Not connected to the Agent Server.");
        }
    }

    /**
     * Method to setup the HSAction for the Copy Button
     *
     * @param item
     * @return
     */
    public HSAction setupCopyAction(final javax.swing.JTextArea item) {
        // Copies the text area's selected text to the system clipboard.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                item.copy();
            }
        };
        action.setName("Copy to Clipboard");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_C);

        return action;
    }

    /**
     * Method to setup the HSAction for the Select All Button
     *
     * @param item
     * @return
     */
    public HSAction setupSelectAllAction(final javax.swing.JTextArea item) {
        // Selects all text and requests focus so the selection is visible and ready to copy.
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                item.selectAll();
                item.requestFocus();
            }
        };
        action.setName("Select All");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_A);
        return action;
    }

    /**
     * Method to setup the HSAction for the Save Selected Button
     *
     * @param item
     * @return
     */
    public HSAction setupSaveAction(final JTextArea item) {
        // Saving is done by SaveSelectionAction with this frame as its parent.
        HSAction action = new SaveSelectionAction(this, item);

        action.setName("Save Selected...");
        action.setMnemonicKey(java.awt.event.KeyEvent.VK_S);

        return action;
    }

    /**
     * Combo box model that keeps ProcessConsoleOutput items sorted by name.
     */
    class SortedPCOComboBoxModel extends javax.swing.DefaultComboBoxModel {

        /**
         * Add through insertElementAt so the sort order is kept.
         */
        public void addElement(Object anObject) {
            // Routing through insertElementAt keeps the order sorted. It also means the model
            // never auto-selects the first item the way DefaultComboBoxModel.addElement does, so
            // callers choose the selection themselves.
            insertElementAt(anObject, 0);
        }

        /**
         * Insert in name order; the index is ignored and other objects are not added.
         */
        public void insertElementAt(Object anObject, int index) {
            // Finds the first existing item that NAME_COMPARATOR orders after the new one and
            // inserts before it, so equal names keep insertion order. Example: with items a and c,
            // inserting b stops at c and goes to position 1. Objects other than console entries
            // are dropped, and the index argument is ignored.
            if (anObject instanceof ProcessConsoleOutput) {
                //Cast the Entry
                ProcessConsoleOutput pco = (ProcessConsoleOutput) anObject;

                int pos = 0;
                int max = getSize();
                ProcessConsoleOutput tempPco = null;

                for (pos = 0; pos < max; pos++) {
                    tempPco = (ProcessConsoleOutput) getElementAt(pos);
                    if (ProcessConsoleOutput.NAME_COMPARATOR.compare(tempPco, pco) > 0) {
                        break;
                    }
                }

                super.insertElementAt(anObject, pos);

            }
        }

    }//end class

}
