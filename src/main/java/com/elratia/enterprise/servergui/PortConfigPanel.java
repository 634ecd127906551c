/*
 * Swing panel for viewing, testing and saving the scheduling server's listen port, the database
 * port held in the production JDBC URL, the web server shutdown and connector ports, and two
 * startup hold flags. The constructor builds every component and then copies the current values
 * from the AgentPeerConfig and TomcatServerXMLInfo into the fields, keeping originals for change
 * detection and Revert. Test and OK both push the field text into those config objects through
 * loadPort. Test then probes each port on a background thread and reports per-port and summary
 * results; OK saves only the groups that changed through PortConfig and then calls
 * PortConfig.performSystemExit(0). The enableOKButton flag, set during validation, is the shared
 * state that decides whether OK may be enabled.
 */
package com.elratia.enterprise.servergui;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.enterprise.peer.AgentPeerConfig;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Each row pairs an input field with a result label. The label's text and icon are rewritten by
 * validation and testing; the icon is a warning for an in-use port and a delete mark for an
 * invalid one.
 */
public class PortConfigPanel extends JPanel {

   private static final long serialVersionUID = -5320575096786714378L;

   private final static Logger logger = Logger.getLogger(PortConfigPanel.class);
   private final static Insets STANDARD_INSET = new Insets(6, 6, 6, 6);
   private final static Insets WIDE_LEFT_INSET = new Insets(6, 48, 6, 6);
   private final static int TEXT_PREF_HEIGHT = 20;
   private final static int LABEL_PREF_WIDTH = 450;
   private final static Dimension TEXTFIELD_DIMENSION = new Dimension(60, TEXT_PREF_HEIGHT);

   /**
    * Digits-only inputs; their text is parsed only when Test or OK runs, so typing alone never
    * changes a config object.
    */
   private RestrictedInputTextField txtEntServerPort = null;
   private RestrictedInputTextField txtDatabasePort = null;
   private RestrictedInputTextField txtTomcatShutdownPort = null;
   private RestrictedInputTextField txtTomcatPort = null;

   /**
    * Per-port result labels, written from the test thread and from the OK thread, and cleared
    * together by clearResultLabels.
    */
   private DataLabel lblEntServerListenPortResults = null;
   private DataLabel lblDatabasePortResults = null;
   private DataLabel lblTomcatShutdownPortResults = null;
   /**
    * Despite its name, this label reports on the connector (HTTP) port field txtTomcatPort.
    */
   private DataLabel lblTomcatSSLPortResults = null;

   private JPanel pnlEnterprisePort = null;
   private JPanel pnlButton = null;
   private JPanel pnlWebPort = null;

   private JPanel pnlInformation = null;

   private JButton btnTestPorts;
   private JButton btnRevertPorts;
   private JButton btnOK;
   private JButton btnCancel;

   /**
    * Summary area. It shows either the load error HTML, the outcome of a test run or an
    * invalid-port or save error from OK.
    */
   private DataLabel lblResultsInformation = null;

   /**
    * Values captured once at load time. Revert copies them back into the UI, and OK's change
    * checks compare against them, so they must not be overwritten after initPortsAndTextFields.
    */
   private boolean originalHoldScheduler;
   private boolean originalHoldAgents;
   private int originalEnterprisePort;
   /**
    * Live web server settings that loadPort mutates. When null, the web port fields are skipped by
    * loadPort and testPort, and OK saves nothing for the web server.
    */
   private TomcatServerXMLInfo tomcatServerInfo;
   /**
    * Separate snapshot of the web ports taken at load; it stays null if no web server info was
    * given or if the copy failed.
    */
   private TomcatServerXMLInfo originalTomcatServerXML;
   private AgentPeerConfig agentPeerConfig;

   private ImageIcon icon_notavailable;
   private ImageIcon icon_inUse;
   private ImageIcon icon_available;

   /**
    * Cleared whenever any field fails validation, and set back to true at the start of each
    * validation pass. enableButtonsAndTextFields and OK's finally block read it, so OK stays
    * disabled until a later Test or OK finds every field valid.
    */
   private boolean enableOKButton;
   /**
    * Set by runTests when at least one socket check reports a port in use; runTests then throws
    * ResourceUnavailableException after any invalid-input check.
    */
   private boolean portsInUse;
   private boolean update = false;
   private JPanel commandPanel;
   private JPanel pnlCombinedPortSettings;
   private JPanel pnlStartupOptions;
   private JCheckBox holdSchedulerCheckBox;
   private JCheckBox holdAgentsCheckBox;

   /**
    * Set by the constructor argument or by a failed snapshot copy; when true after loading, every
    * control starts disabled and the summary shows errorLoadingHTML.
    */
   private boolean errorLoading = false;
   private String errorLoadingHTML;

   /**
    * When true, a successful OK asks whether to start the server before exiting.
    */
   private boolean promptRestartOnExit;
   private int originalDatabasePort;
   private JdbcServiceDescriptor prodServerDescriptor;
   private Frame myFrame;
   /**
    * Forces databasePortChanged to report a change even when the URL port equals the original. OK
    * also sets it when the URL port differs from the configured value read from postgresql.conf.
    */
   private boolean autoDatabasePortChange;
   /**
    * Passed through testPort to the label message builder only for ports that differ from their
    * default; a successful test run resets it to false.
    */
   private boolean autoPortAssignmentOccurred;


   /**
    * Order matters: initialize must create every field and checkbox before initPortsAndTextFields
    * writes into them.
    */
   public PortConfigPanel(TomcatServerXMLInfo tomcatServerInfo, AgentPeerConfig agentPeerConfig, boolean errorLoading, String errorLoadingHTML, boolean promptRestartOnExit, boolean autoDatabasePortChange, boolean autoPortAssignmentOccurred, Frame theFrame) {
      this.tomcatServerInfo = tomcatServerInfo;
      this.agentPeerConfig = agentPeerConfig;
      this.errorLoading = errorLoading;
      this.errorLoadingHTML = errorLoadingHTML;
      this.promptRestartOnExit = promptRestartOnExit;
      this.autoDatabasePortChange = autoDatabasePortChange;
      this.autoPortAssignmentOccurred = autoPortAssignmentOccurred;
      this.myFrame = theFrame;


      initialize();

      initPortsAndTextFields();
   }


   /**
    * Fills the UI from the two config objects and records the originals. Either config may be
    * null, in which case its fields stay blank and its originals keep their default values (zero,
    * false or null).
    */
   private void initPortsAndTextFields() {

      // Attaches PortConfig's appender to this class's logger and sets the root logger to DEBUG,
      // so the info and trace lines below reach that appender.
      logger.addAppender(PortConfig.getAppender());
      Logger.getRootLogger().setLevel(Level.DEBUG);

      boolean noAgentPeerConfig = (this.agentPeerConfig == null);
      boolean noTomcatInfo = (this.tomcatServerInfo == null);

      if (!noAgentPeerConfig) {
         logger.info("Loading Automate Schedule Server Port Settings..."); //$NON-NLS-1$

         // The listen port is recorded as the original before the field is filled, so an unedited
         // field later compares equal and enterprisePortChanged returns false.
         originalEnterprisePort = this.agentPeerConfig.getListenPort();
         txtEntServerPort.setText(String.valueOf(this.agentPeerConfig.getListenPort()));
         logger.info(PortConfig.Port.SKYBOT_SERVER_LISTEN.portDescription() + " = " + this.agentPeerConfig.getListenPort()); //$NON-NLS-1$

         // The database port has no config field of its own; it is parsed out of the production
         // JDBC URL. That descriptor is kept because loadPort rewrites its URL in place, and OK's
         // save calls read the URL from it.
         this.prodServerDescriptor = (JdbcServiceDescriptor) this.agentPeerConfig.getServiceDescriptor(JDBC_Descriptor_ID.PRODUCTION.toString());
         String dbURL = prodServerDescriptor.getUrl();
         logger.trace("Database URL = " + dbURL);

         originalDatabasePort = PostgresqlDB.getDatabasePortFromURL(dbURL);
         txtDatabasePort.setText(String.valueOf(originalDatabasePort));
         logger.info(PortConfig.Port.DATABASE_PORT.portDescription() + " = " + originalDatabasePort); //$NON-NLS-1$

         // Hold flags are captured before the checkboxes are set, so holdSelectionsChanged can
         // tell whether the user toggled them.
         originalHoldScheduler = this.agentPeerConfig.getHoldScheduler();
         originalHoldAgents = this.agentPeerConfig.getHoldAgents();

         logger.info("Hold Scheduler = " + this.agentPeerConfig.getHoldScheduler());
         logger.info("Hold Agents = " + this.agentPeerConfig.getHoldAgents());

         holdSchedulerCheckBox.setSelected(this.agentPeerConfig.getHoldScheduler());
         holdAgentsCheckBox.setSelected(this.agentPeerConfig.getHoldAgents());
      }

      if (!noTomcatInfo) {
         logger.info("Loading Web Server Port Settings..."); //$NON-NLS-1$

         txtTomcatShutdownPort.setText(String.valueOf(this.tomcatServerInfo.getShutdownPort()));
         txtTomcatPort.setText(String.valueOf(this.tomcatServerInfo.getHTTPPort()));
         logger.info("Tomcat Shutdown port = " + tomcatServerInfo.getShutdownPort()); //$NON-NLS-1$
         logger.info("Tomcat HTTP port = " + tomcatServerInfo.getHTTPPort()); //$NON-NLS-1$

         try {
            // The snapshot is a separate object built from the live one; the three explicit setter
            // calls put the load-time ports into it, so later edits to tomcatServerInfo do not
            // change the values compared against.
            originalTomcatServerXML = new TomcatServerXMLInfo(this.tomcatServerInfo);
            this.originalTomcatServerXML.setShutdownPort(this.tomcatServerInfo.getShutdownPort());
            this.originalTomcatServerXML.setHTTPPort(this.tomcatServerInfo.getHTTPPort());
            this.originalTomcatServerXML.setAJPPort(this.tomcatServerInfo.getAJP13ConnectorPort());
         } catch (Exception e) {
            errorLoading = true;
            errorLoadingHTML = "<html>An internal error occurred attempting to save the original server information.<ul>"; //$NON-NLS-1$
            errorLoadingHTML += "<li>Error creating TomcatServerXMLInfo object.</li>"; //$NON-NLS-1$
            errorLoadingHTML += "</ul></html>";
            logger.error("Error creating TomcatServerXMLInfo object.", e);
         }
      }

      // Runs for both a constructor-supplied error and a snapshot failure, replacing the summary
      // text and disabling Test, OK, Revert and all port fields.
      if (this.errorLoading) {
         this.lblResultsInformation.setText(errorLoadingHTML);
         enableButtonsAndTextFields(false);
      }
   }


   /**
    * Start a new thread to perform the test run
    */
   public void runTestsInThread() {
      // Runs the same runnable as the Test button. It runs off the calling thread, so a caller on
      // the event thread is not blocked while ports are probed.
      new Thread(getRunTestsRunnable()).start();
   }


   /**
    * Lays out four rows in this panel: startup options, a combined port-settings box, the
    * information area and the command buttons. A single constraints object is reused, so each
    * field set here carries over to every later add until it is changed.
    */
   private void initialize() {

      GridBagLayout layout = new GridBagLayout();
      this.setLayout(layout);
      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.WEST;

      pnlStartupOptions = new JPanel();
      Border lineBorder = BorderFactory.createEtchedBorder();
      TitledBorder pnlTitleBorder = BorderFactory.createTitledBorder(lineBorder, "Startup Options");
      pnlStartupOptions.setBorder(pnlTitleBorder);
      pnlStartupOptions.setLayout(new GridBagLayout());

      this.holdSchedulerCheckBox = new JCheckBox("Hold Scheduler");
      holdSchedulerCheckBox.setToolTipText("Select to start the server with the scheduler on hold.");
      pnlStartupOptions.add(holdSchedulerCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      this.holdAgentsCheckBox = new JCheckBox("Hold Agents");
      holdAgentsCheckBox.setToolTipText("Select to start the server with Agents on hold.");
      pnlStartupOptions.add(holdAgentsCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

      pnlCombinedPortSettings = new JPanel();
      lineBorder = BorderFactory.createEtchedBorder();
      pnlTitleBorder = BorderFactory.createTitledBorder(lineBorder, "Port Settings");
      pnlCombinedPortSettings.setBorder(pnlTitleBorder);
      pnlCombinedPortSettings.setLayout(new GridBagLayout());
      // Enterprise port
      pnlEnterprisePort = buildEnterprisePortPanel();
      pnlCombinedPortSettings.add(pnlEnterprisePort, c);

      pnlWebPort = buildWebServerPortPanel();
      c.gridy++;
      pnlCombinedPortSettings.add(pnlWebPort, c);

      pnlButton = buildButtonPanel();
      c.gridy++;
      pnlCombinedPortSettings.add(pnlButton, c);

      // The row counter restarts at zero because the following adds go to this panel rather than
      // to the combined port-settings box.
      c.gridy = 0;
      c.insets = STANDARD_INSET;

      this.add(pnlStartupOptions, c);
      c.gridy++;
      this.add(pnlCombinedPortSettings, c);

      // Information panel
      pnlInformation = buildInformationPanel();
      c.gridy++;
      c.weightx = 1.0;
      // Only the information row gets vertical weight, so when the window grows in height the
      // extra space goes to it and the other rows keep their preferred height.
      c.weighty = 1.0;
      this.add(pnlInformation, c);

      c.gridy++;
      // Zero weights and horizontal fill keep the command row at its preferred height while it
      // still spans the full width.
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.HORIZONTAL;

      commandPanel = buildCommandPanel();
      this.add(commandPanel, c);
   }

   private JPanel buildInformationPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Information"));
      // The panel's minimum and the label's fixed size below are both 650 by 120, so long HTML
      // messages are clipped rather than resizing the window.
      panel.setMinimumSize(new Dimension(650, 120));

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = STANDARD_INSET;

      lblResultsInformation = new DataLabel();
      lblResultsInformation.setVerticalAlignment(SwingConstants.TOP);

      // Set the current and minimum sizes so the panel doesn't change size
      lblResultsInformation.setPreferredSize(new Dimension(650, 120));
      lblResultsInformation.setMinimumSize(new Dimension(650, 120));
      panel.add(lblResultsInformation, c);

      return panel;
   }


   /**
    * Holds OK and Cancel side by side at the right edge. OK has weightx 1 with EAST anchor, so its
    * cell takes all extra width and pushes the button right; Cancel has weight 0 and sits just
    * after it.
    */
   private JPanel buildCommandPanel() {

      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.EAST;
      c.insets = STANDARD_INSET;

      HSAction okAction = makeOKAction();
      btnOK = new JButton(okAction);
      panel.add(btnOK, c);

      HSAction cancelAction = makeCancelAction();
      btnCancel = new JButton(cancelAction);
      c.gridx++;
      c.weightx = 0.0;
      panel.add(btnCancel, c);

      return panel;
   }


   public JButton getBtnOK() {
      return btnOK;
   }


   public JButton getBtnCancel() {
      return btnCancel;
   }


   /**
    * Places Test and Revert on one row. Giving Revert weightx 1 with WEST anchor lets its cell
    * absorb the extra width, so both buttons stay packed to the left.
    */
   private JPanel buildButtonPanel() {

      JPanel p = new JPanel();
      p.setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = STANDARD_INSET;

      HSAction testAction = makeTestAction();
      btnTestPorts = new JButton(testAction);
      c.gridx = 0;
      c.weightx = 0.0;
      // The row counter is incremented before the first add, so the buttons sit in row 1; with no
      // row 0 in this panel, GridBagLayout gives the empty row no height.
      c.gridy++;
      p.add(btnTestPorts, c);

      HSAction revertAction = makeRevertAction();
      this.btnRevertPorts = new JButton(revertAction);
      c.gridx++;
      c.weightx = 1.0;
      p.add(this.btnRevertPorts, c);

      return p;
   }


   /**
    * Builds the scheduling server box with two rows, listen port and database port. Each row is a
    * two-column label, a RELATIVE-width field and a REMAINDER result label that takes the spare
    * width.
    */
   private JPanel buildEnterprisePortPanel() {

      JPanel p = new JPanel();
      p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Automate Schedule Server")); //$NON-NLS-1$
      p.setLayout(new GridBagLayout());

      // Enterprise Listen Port
      JLabel lblEntServerPort = new JLabel("Listen Port:");
      lblEntServerPort.setToolTipText("The port used to communicate with Agents.");
      // The field accepts only digits through setValidCharacters, so input such as "-1" or "80a"
      // cannot be typed; empty text and out-of-range numbers still reach parsePortOrFail.
      txtEntServerPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
      txtEntServerPort.setValidCharacters("0123456789");
      txtEntServerPort.setPreferredSize(TEXTFIELD_DIMENSION);
      txtEntServerPort.setSize(TEXTFIELD_DIMENSION);
      lblEntServerListenPortResults = new DataLabel();
      lblEntServerListenPortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

      // Database Port
      JLabel lblDatabasePort = new JLabel("Database Port: ");
      lblDatabasePort.setToolTipText("The port used to communicate with the database.");
      this.txtDatabasePort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
      this.txtDatabasePort.setValidCharacters("0123456789");
      this.txtDatabasePort.setPreferredSize(TEXTFIELD_DIMENSION);
      this.txtDatabasePort.setSize(TEXTFIELD_DIMENSION);
      this.lblDatabasePortResults = new DataLabel();
      this.lblDatabasePortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridheight = 1;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = STANDARD_INSET;

      // Enterprise Listen Port
      p.add(lblEntServerPort, c);

      c.gridx += 2;
      c.gridwidth = GridBagConstraints.RELATIVE;
      p.add(txtEntServerPort, c);

      c.gridx++;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      p.add(lblEntServerListenPortResults, c);

      // Database Port
      c.gridx = 0;
      c.weightx = 0.0;
      c.gridy++;
      c.gridwidth = 2;
      p.add(lblDatabasePort, c);

      c.gridx += 2;
      c.gridwidth = GridBagConstraints.RELATIVE;
      p.add(this.txtDatabasePort, c);

      c.gridx++;
      c.weightx = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      p.add(this.lblDatabasePortResults, c);

      return p;
   }


   /**
    * Mirrors buildEnterprisePortPanel for the web server's shutdown and connector ports, with the
    * same digits-only fields and per-row result labels.
    */
   private JPanel buildWebServerPortPanel() {

      JPanel p = new JPanel();
      p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Web Server")); //$NON-NLS-1$
      p.setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridheight = 1;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = STANDARD_INSET;

      // Tomcat Shutdown port
      JLabel lblTomcatShutdownPort = new JLabel("Shutdown Port:");
      lblTomcatShutdownPort.setToolTipText("The port used when issuing the shutdown command.");
      txtTomcatShutdownPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
      txtTomcatShutdownPort.setValidCharacters("0123456789");
      txtTomcatShutdownPort.setPreferredSize(TEXTFIELD_DIMENSION);
      txtTomcatShutdownPort.setSize(TEXTFIELD_DIMENSION);
      lblTomcatShutdownPortResults = new DataLabel();
      lblTomcatShutdownPortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

      p.add(lblTomcatShutdownPort, c);
      c.gridx += 2;
      c.gridwidth = GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      p.add(txtTomcatShutdownPort, c);

      c.gridx++;
      c.weightx = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      p.add(lblTomcatShutdownPortResults, c);

      // Tomcat http port
      JLabel lblTomcatPort = new JLabel("Connector Port:");
      lblTomcatPort.setToolTipText("The main port used when connecting a web browser to the server.");
      txtTomcatPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
      txtTomcatPort.setValidCharacters("0123456789");
      txtTomcatPort.setPreferredSize(TEXTFIELD_DIMENSION);
      txtTomcatPort.setSize(TEXTFIELD_DIMENSION);
      lblTomcatSSLPortResults = new DataLabel();
      lblTomcatSSLPortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

      // Resets column, weight and insets after the first row, because the shared constraints still
      // hold the result label's settings.
      c.gridx = 0;
      c.weightx = 0.0;
      c.insets = STANDARD_INSET;

      c.gridy++;

      c.gridwidth = 2;
      p.add(lblTomcatPort, c);
      c.gridx += 2;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.RELATIVE;
      p.add(txtTomcatPort, c);

      c.gridx++;
      c.weightx = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      p.add(lblTomcatSSLPortResults, c);

      return p;
   }


   /**
    * Runs the tests on a new thread so socket probing does not block the event thread; the
    * runnable itself disables and re-enables the controls around the run.
    */
   private HSAction makeTestAction() {

      HSAction a = new HSAction() {
         private static final long serialVersionUID = -8166236499412431545L;

         @Override
         public void actionPerformed(ActionEvent e) {
            Runnable test = getRunTestsRunnable();
            new Thread(test).start();
         }
      };
      a.setName("Test");
      a.setMnemonicKey(KeyEvent.VK_T);
      a.setLongDescription("Test the selected ports.");

      return a;
   }


   /**
    * Exits through PortConfig.performSystemExit(0) without calling loadPort or any save method, so
    * no edit to the fields is written.
    */
   private HSAction makeCancelAction() {

      HSAction a = new HSAction() {
         private static final long serialVersionUID = 1687600835094341513L;

         @Override
         public void actionPerformed(ActionEvent e) {
            PortConfig.performSystemExit(0);
         }
      };
      a.setName("Cancel");
      a.setLongDescription("Cancel and leave ports as they were.");

      return a;
   }


   /**
    * OK runs in two stages. On the event thread it compares the production URL's port with the
    * value read from postgresql.conf; then a background thread validates, saves whichever groups
    * changed, optionally offers to start the server and exits.
    */
   private HSAction makeOKAction() {

      HSAction a = new HSAction() {
         private static final long serialVersionUID = 3776324491344755116L;
         // Shown when validation fails during OK; it tells the user that OK is disabled until
         // valid ports are entered and tested.
         String invalidPortStringHTML = "<html>An invalid port was entered.<ul><li>OK is disabled.</li><li>Enter a valid port and test.</li></ul></html>";

         @Override
         public void actionPerformed(ActionEvent evt) {

            //Get Current port from postgresql.conf
            try {
               // The two values are compared as strings. For example, a URL port of 5432 against a
               // file value of "5433" sets autoDatabasePortChange, which forces
               // databasePortChanged true and makes the save path write the database port. If the
               // read throws InvalidStateException, the error is logged and the flag is left
               // unchanged.
               if (!String.valueOf(PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl())).equals(PortConfig.getPortSettingStringFromFile(PortConfig.postgresqlCONFPathAndFile))) {
                  autoDatabasePortChange = true;
               }
            } catch (InvalidStateException e) {
               logger.error("Exception checking for re-brand.");
            }

            Runnable saveAndExit = new Runnable() {

               // Starts false for each OK press, because a new runnable is created on every call.
               private boolean saveHoldSelections = false;

               @Override
               public void run() {
                  try {
                     // Pushes all field values into the config objects first; every change check
                     // below reads those updated objects. If any field is invalid this throws, and
                     // nothing is saved.
                     loadPortsFromTextFields();

                     // holdSelectionsChanged must run before the save decision, because it is also
                     // what writes the checkbox states into agentPeerConfig.
                     if (holdSelectionsChanged()) {
                        saveHoldSelections = true;
                     }

                     // The save is chosen as follows. If the listen port or hold flags changed,
                     // saveSkybotPorts is used when the database port also changed and
                     // saveEnterprisePort otherwise. If only the database port changed, or
                     // agentPeerConfig reports itself modified with nothing else changed,
                     // saveSkybotPorts is used.
                     if (skybotPortsChanged() || saveHoldSelections || agentPeerConfig.isModified()) {
                        if (enterprisePortChanged() || saveHoldSelections) {
                           if (databasePortChanged()) {
                              PortConfig.saveSkybotPorts(agentPeerConfig, prodServerDescriptor.getUrl());
                           } else {
                              PortConfig.saveEnterprisePort(agentPeerConfig);
                           }
                        } else {
                           PortConfig.saveSkybotPorts(agentPeerConfig, prodServerDescriptor.getUrl());
                        }

                     } else {
                        logger.info("Nothing saved for Automate Schedule ports due to no change.");
                     }

                     // The null check comes first because tomcatPortsChanged dereferences
                     // tomcatServerInfo and the snapshot.
                     if (tomcatServerInfo != null && tomcatPortsChanged()) {
                        PortConfig.saveTomcatPortConfig(tomcatServerInfo);
                     } else {
                        logger.info("Nothing saved for Tomcat ports due to no change.");
                     }

                  } catch (IllegalArgumentException e) {
                     if (!enableOKButton) {
                        updateInformationPanel(invalidPortStringHTML);
                     }
                     return;
                  } catch (Exception e) {
                     String s = "<html>An error occurred attempting to save the ports:<br><ul><li>" + e.getMessage() + "</li>"
                              + "</ul></html>";
                     updateInformationPanel(s);
                     logger.error("Error saving the ports. ", e);
                     return;
                  } finally {
                     // Runs on every path, including the early returns, so OK ends up disabled
                     // whenever this pass found an invalid field and enabled otherwise.
                     btnOK.setEnabled(enableOKButton);
                  }

                  logger.debug("User stopped server = " + promptRestartOnExit);
                  // Only asked when the server was stopped before this panel opened. On Yes the
                  // frame is hidden and PortConfig.startSkybotServerAndExit is called.
                  if (promptRestartOnExit) {
                     int opt = JOptionPane.showConfirmDialog(null, "The Automate Schedule Server was stopped prior to presenting the Port Configuration Manager.\n"
                              + "Do you want to start the Automate Schedule Server now?", "Start Automate Schedule Server?", JOptionPane.YES_NO_OPTION);
                     if (opt == JOptionPane.YES_OPTION) {
                        logger.debug("Start Server was selected.");
                        myFrame.setVisible(false);
                        PortConfig.startSkybotServerAndExit();
                     }
                     logger.debug("Start Server was NOT selected.");
                  }

                  PortConfig.performSystemExit(0);
               }

               // Copies both checkbox states into agentPeerConfig as a side effect, then reports
               // whether either differs from the value captured at load time.
               private boolean holdSelectionsChanged() {
                  boolean holdChanged = false;
                  agentPeerConfig.setHoldScheduler(holdSchedulerCheckBox.isSelected());
                  agentPeerConfig.setHoldAgents(holdAgentsCheckBox.isSelected());

                  if ((originalHoldScheduler != agentPeerConfig.getHoldScheduler()) || (originalHoldAgents != agentPeerConfig.getHoldAgents())) {
                     holdChanged = true;
                  }
                  return holdChanged;
               }

               private boolean enterprisePortChanged() {
                  boolean portChanged = false;
                  if (originalEnterprisePort != agentPeerConfig.getListenPort()) {
                     portChanged = true;
                  }
                  return portChanged;
               }

               private boolean skybotPortsChanged() {
                  return (enterprisePortChanged() || databasePortChanged());
               }

               // Reads the port back out of the production URL that loadPort just rewrote.
               // autoDatabasePortChange makes this true even when the port matches the original.
               private boolean databasePortChanged() {
                  boolean portChanged = false;
                  if (originalDatabasePort != PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl()) || autoDatabasePortChange) {
                     portChanged = true;
                  }
                  return portChanged;
               }

               // A config that already reports itself modified counts as changed right away; in
               // that case the AJP redirect update below is not applied.
               private boolean tomcatPortsChanged() {

                  if (tomcatServerInfo.isModified())
                     return true;

                  boolean portChanged = false;
                  if (originalTomcatServerXML.getShutdownPort() != tomcatServerInfo.getShutdownPort()) {
                     portChanged = true;
                  }

                  // Set AJPRedirect port to the same value as HTTP port.
                  if (originalTomcatServerXML.getHTTPPort() != tomcatServerInfo.getHTTPPort()) {
                     tomcatServerInfo.setAJPRedirectPort(tomcatServerInfo.getHTTPPort());
                     portChanged = true;
                  }

                  // No field in this panel edits the AJP13 connector port, so this compares values
                  // that only other code could have changed.
                  if (originalTomcatServerXML.getAJP13ConnectorPort() != tomcatServerInfo.getAJP13ConnectorPort()) {
                     portChanged = true;
                  }

                  return portChanged;
               }
            };

            new Thread(saveAndExit).start();
         }
      };
      a.setName("OK");
      a.setLongDescription("Accept and save the ports listed.");

      return a;
   }


   /**
    * Restores only the UI fields and checkboxes; the config objects keep whatever the last Test or
    * OK wrote into them until the next one runs.
    */
   private HSAction makeRevertAction() {

      HSAction a = new HSAction() {
         private static final long serialVersionUID = 4048698971573093209L;

         @Override
         public void actionPerformed(ActionEvent e) {
            loadOriginalPorts();
         }
      };
      a.setName("Revert");
      a.setMnemonicKey(KeyEvent.VK_R);
      a.setLongDescription("Revert the ports to their original values.");

      return a;
   }


   /**
    * Restores only the UI fields and checkboxes from the saved originals. The config objects are
    * updated on the next Test or OK. Without the Tomcat snapshot the web fields stay as they are.
    */
   protected void loadOriginalPorts() {
      holdSchedulerCheckBox.setSelected(originalHoldScheduler);
      holdAgentsCheckBox.setSelected(originalHoldAgents);
      txtEntServerPort.setText(String.valueOf(originalEnterprisePort));

      txtDatabasePort.setText(String.valueOf(originalDatabasePort));
      if (originalTomcatServerXML != null) {
         txtTomcatShutdownPort.setText(String.valueOf(originalTomcatServerXML.getShutdownPort()));
         txtTomcatPort.setText(String.valueOf(originalTomcatServerXML.getHTTPPort()));
      }
   }


   /**
    * Tries all four ports even after one fails, so each invalid field gets its own message and
    * icon. It then throws a bare IllegalArgumentException with no message if any failed; the
    * per-field text is already on the labels.
    */
   protected void loadPortsFromTextFields() throws IllegalArgumentException {

      // Set before any parsing; the first failure clears it, and later fields cannot set it back.
      this.enableOKButton = true;

      try {
         loadPort(PortConfig.Port.SKYBOT_SERVER_LISTEN);
      } catch (IllegalArgumentException e) {
         lblEntServerListenPortResults.setText(e.getMessage());
         lblEntServerListenPortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      }

      try {
         loadPort(PortConfig.Port.DATABASE_PORT);
      } catch (IllegalArgumentException e) {
         lblDatabasePortResults.setText(e.getMessage());
         lblDatabasePortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      }

      try {
         loadPort(PortConfig.Port.WEB_SHUTDOWN);
      } catch (IllegalArgumentException e) {
         lblTomcatShutdownPortResults.setText(e.getMessage());
         lblTomcatShutdownPortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      }

      try {
         loadPort(PortConfig.Port.HTTP_PORT);
      } catch (IllegalArgumentException e) {
         lblTomcatSSLPortResults.setText(e.getMessage());
         lblTomcatSSLPortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      }

      // If anything was wrong, throw the exception
      if (enableOKButton != true) {
         throw new IllegalArgumentException();
      }
   }


   /**
    * Builds the Test task. It disables the controls, clears every label, runs all checks and then
    * writes one HTML summary. The finally block always closes the list, re-enables the controls
    * and shows the message, including after the early returns in the catch blocks.
    */
   private Runnable getRunTestsRunnable() {

      Runnable r = new Runnable() {

         @Override
         public void run() {

            String infoMsgHTML = "";

            try {
               enableButtonsAndTextFields(false);

               clearResultLabels();
               runTests();

               // Cleared only after a run with no invalid and no in-use ports; testPort passes it
               // to the label message for non-default ports.
               autoPortAssignmentOccurred = false;

               infoMsgHTML = "<html>All selected Ports are available:<br><ul>" //
                        + "<li>Press OK to save and use these ports.</li>"
                        + "<li>Select different port numbers and test.</li>";
            } catch (IllegalArgumentException iae) {
               infoMsgHTML = "<html>One or more invalid ports were entered.<ul>" //
                        + "<li>Correct the invalid port(s) and test.</li>"
                        + "<li>OK will be enabled once the invalid port(s) are corrected.</li>";
               return;
            } catch (ResourceUnavailableException ue) {
               infoMsgHTML = "<html>One or more ports are currently in use.<ul>" //
                        + "<li>Change the port(s) in use and test.</li>" //
                        + "<li>Accept these ports and change the processes using the ports.</li>";
               return;
            } finally {
               // This note is added after both a successful run and an in-use result, but not when
               // a port was invalid. For example, a listen port of one above
               // AgentPeerConfig.DEFAULT_SERVER_PORT adds two lines reminding that this number is
               // needed when configuring remote agents.
               int listenPort = agentPeerConfig.getListenPort();
               boolean nonStandardListenPort = listenPort != AgentPeerConfig.DEFAULT_SERVER_PORT;
               if (nonStandardListenPort && enableOKButton) {
                  infoMsgHTML += "<li>Note: The Server Listen Port of " + listenPort + " differs from the default "
                           + AgentPeerConfig.DEFAULT_SERVER_PORT + ".</li>" //
                           + "<li>" + listenPort + " will be needed when remote agents are installed and configured.</li>";
               }

               infoMsgHTML += "</ul></html>";
               // Passing true still leaves OK disabled if the run found an invalid port, because
               // enableButtonsAndTextFields checks enableOKButton.
               enableButtonsAndTextFields(true);
               updateInformationPanel(infoMsgHTML);
            }
         }
      };

      return r;
   }


   protected void clearResultLabels() {
      lblResultsInformation.setText("");
      lblEntServerListenPortResults.setText("");
      lblEntServerListenPortResults.setIcon(null);
      lblDatabasePortResults.setText("");
      lblDatabasePortResults.setIcon(null);
      lblTomcatShutdownPortResults.setText("");
      lblTomcatShutdownPortResults.setIcon(null);
      lblTomcatSSLPortResults.setText("");
      lblTomcatSSLPortResults.setIcon(null);
   }


   /**
    * Switches Test, OK, Revert and all four port fields together. Fields use setEditable rather
    * than setEnabled, so their text stays readable while a test is running.
    */
   protected void enableButtonsAndTextFields(boolean enable) {
      this.btnTestPorts.setEnabled(enable);
      // Keep OK disabled while any entered port is invalid.
      if (enable && !enableOKButton) {
         btnOK.setEnabled(false);
      } else {
         btnOK.setEnabled(enable);
      }

      btnRevertPorts.setEnabled(enable);
      txtEntServerPort.setEditable(enable);
      txtDatabasePort.setEditable(enable);
      txtTomcatShutdownPort.setEditable(enable);
      txtTomcatPort.setEditable(enable);
   }


   /**
    * Validates and probes each port in a fixed order: listen, database, web shutdown, web
    * connector. A port that fails validation is not probed, because loadPort throws before
    * testPort in the same try. Invalid input takes precedence: if both kinds of failure occur,
    * only IllegalArgumentException is thrown.
    */
   private void runTests() throws IllegalArgumentException, ResourceUnavailableException {

      this.enableOKButton = true;
      this.portsInUse = false;

      try {
         loadPort(PortConfig.Port.SKYBOT_SERVER_LISTEN);
         testPort(PortConfig.Port.SKYBOT_SERVER_LISTEN);
      } catch (IllegalArgumentException e) {
         lblEntServerListenPortResults.setText(e.getMessage());
         lblEntServerListenPortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      } catch (ResourceUnavailableException e) {
         lblEntServerListenPortResults.setText(e.getMessage());
         lblEntServerListenPortResults.setIcon(getInUseIcon());
         portsInUse = true;
      }

      try {
         loadPort(PortConfig.Port.DATABASE_PORT);
         testPort(PortConfig.Port.DATABASE_PORT);
      } catch (IllegalArgumentException e) {
         lblDatabasePortResults.setText(e.getMessage());
         lblDatabasePortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      } catch (ResourceUnavailableException e) {
         lblDatabasePortResults.setText(e.getMessage());
         lblDatabasePortResults.setIcon(getInUseIcon());
         portsInUse = true;
      }

      try {
         loadPort(PortConfig.Port.WEB_SHUTDOWN);
         testPort(PortConfig.Port.WEB_SHUTDOWN);
      } catch (IllegalArgumentException e) {
         lblTomcatShutdownPortResults.setText(e.getMessage());
         lblTomcatShutdownPortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      } catch (ResourceUnavailableException e) {
         lblTomcatShutdownPortResults.setText(e.getMessage());
         lblTomcatShutdownPortResults.setIcon(getInUseIcon());
         portsInUse = true;
      }

      try {
         loadPort(PortConfig.Port.HTTP_PORT);
         testPort(PortConfig.Port.HTTP_PORT);
      } catch (IllegalArgumentException e) {
         lblTomcatSSLPortResults.setText(e.getMessage());
         lblTomcatSSLPortResults.setIcon(getNotAvailableIcon());
         enableOKButton = false;
      } catch (ResourceUnavailableException e) {
         lblTomcatSSLPortResults.setText(e.getMessage());
         lblTomcatSSLPortResults.setIcon(getInUseIcon());
         portsInUse = true;
      }

      // Throw this or resource unavailable
      if (enableOKButton != true) {
         throw new IllegalArgumentException();
      }

      if (portsInUse) {
         throw new ResourceUnavailableException("Port or ports in use.");
      }
   }


   /**
    * Validates and loads the new port into the appropriate property
    *
    * @param port
    * @throws IllegalArgumentException
    */
   private void loadPort(PortConfig.Port port) throws IllegalArgumentException {

      if (isWebPortWithoutServerXML(port)) {
         return;
      }
      int newPort;

      switch (port) {
         case SKYBOT_SERVER_LISTEN:
            newPort = getPortFromTextField(port);
            agentPeerConfig.setListenPort(newPort);
            break;
         case DATABASE_PORT:
            int oldPort = PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl());
            newPort = getPortFromTextField(port);
            String oldURL = prodServerDescriptor.getUrl();
            String newURL = oldURL.replaceFirst(String.valueOf(oldPort), String.valueOf(newPort));
            prodServerDescriptor.setUrl(newURL);
            agentPeerConfig.addServiceDescriptor(prodServerDescriptor);
            break;
         case WEB_SHUTDOWN:
            newPort = getPortFromTextField(port);
            tomcatServerInfo.setShutdownPort(newPort);
            break;
         case HTTP_PORT:
            newPort = getPortFromTextField(port);
            tomcatServerInfo.setHTTPPort(newPort);
            break;
      }
   }


   /**
    * Reads the port back from the config object that loadPort just updated, not from the text
    * field, so it has to be called after a successful loadPort for the same port.
    */
   private void testPort(PortConfig.Port port) throws ResourceUnavailableException {

      if (isWebPortWithoutServerXML(port)) {
         return;
      }
      int portNumber = 0;
      int defaultPort = port.defaultPortNumber();

      switch (port) {

         case SKYBOT_SERVER_LISTEN:
            portNumber = agentPeerConfig.getListenPort();
            // A port equal to its default is always passed as not changed; any other port is
            // passed the current autoPortAssignmentOccurred value.
            testAndUpdateLabel(defaultPort, portNumber == defaultPort ? false : autoPortAssignmentOccurred, portNumber, lblEntServerListenPortResults);
            break;

         case DATABASE_PORT:
            portNumber = PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl());
            testAndUpdateLabel(defaultPort, portNumber == defaultPort ? false : autoPortAssignmentOccurred, portNumber, lblDatabasePortResults);
            break;

         case WEB_SHUTDOWN:
            portNumber = tomcatServerInfo.getShutdownPort();
            testAndUpdateLabel(defaultPort, portNumber == defaultPort ? false : autoPortAssignmentOccurred, portNumber, lblTomcatShutdownPortResults);
            break;

         case HTTP_PORT:
            portNumber = tomcatServerInfo.getHTTPPort();
            testAndUpdateLabel(defaultPort, portNumber == defaultPort ? false : autoPortAssignmentOccurred, portNumber, lblTomcatSSLPortResults);
            break;
      }
   }


   /** Without the web server's server.xml its blank port fields are neither loaded nor tested. */
   private boolean isWebPortWithoutServerXML(PortConfig.Port port) {
      return tomcatServerInfo == null && (port == PortConfig.Port.WEB_SHUTDOWN || port == PortConfig.Port.HTTP_PORT);
   }


   private void updateInformationPanel(String msg) {
      lblResultsInformation.setText(msg);
   }


   /**
    * Gets the port/integer value from the associated text box for the port
    *
    * @param port
    * @return
    * @throws IllegalArgumentException
    */
   private int getPortFromTextField(PortConfig.Port port) throws IllegalArgumentException {
      // Each port constant maps to its own text field; a constant not listed here falls through
      // and yields 0 without parsing anything.
      switch (port) {
         case SKYBOT_SERVER_LISTEN:
            return parsePortOrFail(txtEntServerPort.getText().trim());
         case DATABASE_PORT:
            return parsePortOrFail(txtDatabasePort.getText().trim());
         case WEB_SHUTDOWN:
            return parsePortOrFail(txtTomcatShutdownPort.getText().trim());
         case HTTP_PORT:
            return parsePortOrFail(txtTomcatPort.getText().trim());
      }
      return 0;
   }


   /**
    * Checks happen in three steps. Empty text gives "A value is required."; text that
    * Integer.parseInt rejects, such as "9999999999" which overflows an int, gives the range
    * message; a parsed number is passed to PortConfig.validatePortNumber, which does the range
    * check.
    */
   private int parsePortOrFail(String portStr) {
      if (portStr.trim().length() == 0) {
         throw new IllegalArgumentException("A value is required.");
      }

      String errMsg = "Invalid port number: '" + portStr + "'. The value must be a number from " + 1 + " to " + 65535 + ".";
      int portNum = -1;
      try {
         portNum = Integer.parseInt(portStr);
      } catch (NumberFormatException nfe) {
         throw new IllegalArgumentException(errMsg);
      }

      PortConfig.validatePortNumber(portNum);
      return portNum;
   }


   /**
    * A non-null reply from PortConfig.testSocket on localhost means the port is free. A null reply
    * marks the label not available and throws, which runTests turns into an in-use result.
    */
   private void testAndUpdateLabel(int defaultPort, boolean wasChanged, int portNumber, DataLabel lbl) throws ResourceUnavailableException {

      // The label shows "Testing..." while the socket check runs, because this method runs on the
      // test thread.
      lbl.setText("Testing...");
      String response = PortConfig.testSocket("localhost", portNumber);

      lbl.setText(getMessageForResponse(response, portNumber, wasChanged, defaultPort));
      if (response != null) {
         lbl.setIcon(getAvailableIcon());
      } else {
         lbl.setIcon(getNotAvailableIcon());
         throw new ResourceUnavailableException("Port " + portNumber + " is currently in use.");
      }
   }


   /**
    * Icons are loaded from the classpath on first use and cached in their fields, so later calls
    * reuse the same ImageIcon.
    */
   public ImageIcon getAvailableIcon() {
      if (icon_available == null) {
         icon_available = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/properties_16.png"); //$NON-NLS-1$
         icon_available.setDescription("The port is available.");
      }
      return icon_available;
   }


   public ImageIcon getNotAvailableIcon() {
      if (icon_notavailable == null) {
         icon_notavailable = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/delete_16.png"); //$NON-NLS-1$
         icon_notavailable.setDescription("The port is not available.");
      }
      return icon_notavailable;
   }


   /**
    * This icon carries the same description as the not-available icon, so only the image tells
    * in-use and invalid apart.
    */
   public ImageIcon getInUseIcon() {
      if (icon_inUse == null) {
         icon_inUse = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/warning_16.png");
         icon_inUse.setDescription("The port is not available.");
      }
      return icon_inUse;
   }


   /**
    * The text depends only on whether the response is null and on the port number; the other two
    * arguments do not change it.
    */
   private String getMessageForResponse(String response, int port, boolean autoGenerated, int defaultPort) {

      String msg;

      if (response != null) {
         msg = "Port " + port + " is available.";
      } else {
         msg = "Port " + port + " is currently in use.";
      }
      return msg;
   }


   /**
    * Set the Error Loading flag
    * @param errorLoading - boolean - flag to indicate if error loading or not
    */

   public void setErrorLoading(boolean errorLoading) {
      // Updates only the flag; the summary text and control states set during construction are not
      // refreshed here.
      this.errorLoading = errorLoading;
   }


   /**
    * Returns the value of the error loading flag
    * @return boolean
    */

   public boolean isErrorLoading() {
      return errorLoading;
   }


   public void setUpdate(boolean update) {
      // Stores the flag for callers that read it back through isUpdate.
      this.update = update;
   }


   public boolean isUpdate() {
      return update;
   }
}
