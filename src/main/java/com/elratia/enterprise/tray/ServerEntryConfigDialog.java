/*
 * A Swing dialog that adds, edits or copies one agent service entry together with its agent peer
 * configuration. The entry fields sit in the upper panel and the peer settings in the lower one.
 * On OK, both panels are read and validated, except in edit mode. When copying, the settings are
 * reloaded from the source entry. The log4j file appender is then set to the entry's log file name
 * and the panel values are captured before saving. The fields serviceEntry, config, mode and
 * isReplace are shared by the load methods and the OK worker. init must run before setMode or
 * load, because both use the panels it builds.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.RBEHelpManager;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.service.AgentServiceAM;
import com.elratia.enterprise.service.AgentServiceConfig;
import com.elratia.enterprise.service.AgentServiceEntry;
import com.elratia.enterprise.service.DuplicatePortNumberException;
import com.elratia.enterprise.service.FileExistsException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ServerEntryConfigDialog extends HSJDialog {
  /**
   * setMode rejects any other value. MODE_EDIT locks the file name field and skips the validator
   * check on OK.
   */
  public static final int MODE_ADD = 0;
  public static final int MODE_EDIT = 1;
  public static final int MODE_COPY = 2;

  private static final Insets STANDARD_INSET = new Insets(6, 6, 6, 6);

  /**
   * Passed to savePeerConfig. It is set true by load of an existing entry and by loadNewPath, and
   * false by loadCopy.
   */
  private boolean isReplace = false;

  /**
   * main reads the service configuration XML from this path, which is the JVM working directory.
   */
  public static final String DEFAULT_PATH_ENTRY = System.getProperty("user.dir");

  /**
   * Only loadCopy sets this. When it is non-null, the OK worker rereads the configuration from
   * this entry's file before saving.
   */
  private AgentServiceEntry originalServiceEntry;
  /**
   * The dialog's result. It is set to null by cancel, by a rejected validation, or by a declined
   * duplicate-port warning.
   */
  private AgentServiceEntry serviceEntry;
  private AgentConfigPanel extendedConfigPanel = null;
  /**
   * Row 1 constraints, kept so setMode can add the extended panel again in the same grid cell.
   */
  private GridBagConstraints gbcExt = null;
  private AgentPeerConfig config;
  private AgentServiceAM validator = null;
  private int mode = MODE_EDIT;

  ServerEntryConfigPanel configPanel = null;
  JPanel commandPanel = null;

  /**
   * The save work runs inside a SwingWorkerTarget handed to suspendAndRun. Any exception thrown
   * while building or starting it is shown with a fallback message.
   */
  Action okAction = new AbstractAction("OK") {
    public void actionPerformed(ActionEvent ev) {
      try {
        SwingWorkerTarget swt = new SwingWorkerTarget() {

          // Read by finished to decide whether the dialog closes.
          boolean wasSaved = false;

          public void construct() {

            int portNumber = -1;
            try {
              serviceEntry = configPanel.getConfig();
              portNumber = extendedConfigPanel.getNotifyPort();

              // Only add and copy modes are checked, and only when a validator was set. A false
              // result abandons the save, and the dialog stays open.
              if (mode != MODE_EDIT && validator != null) {
                if (!validator.okToAddEntry(serviceEntry, portNumber, false)) {
                  serviceEntry = null;
                  wasSaved = false;
                  return;
                }
              }
            } catch (DuplicatePortNumberException dpNumber) {
              // The duplicate port is only a warning. Answering YES falls through and saves
              // anyway, while any other answer clears the entry.
              if (JOptionPane.showConfirmDialog(ServerEntryConfigDialog.this,
                  "The Local Agent Port " + portNumber
                      + " is already defined" + " in another "
                      + "Agent configuration.  Continue " + "anyway?", "Warning",
                  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                serviceEntry = null;
                wasSaved = false;
                return;
              }
            } catch (Exception e) {
              String extraInfo = e.getLocalizedMessage();
              if (extraInfo == null || extraInfo.trim().length() == 0) {
                extraInfo = "Could not create the Agent Configuration.";
              }

              ThrowableDialog.showThrowable(ServerEntryConfigDialog.this, extraInfo, e);
              serviceEntry = null;
              wasSaved = false;
              return;
            }

            // In copy mode, config is replaced by the source entry's file. A missing source file
            // is rethrown unchecked rather than shown here.
            if (originalServiceEntry != null) {
              try {
                config = originalServiceEntry.loadPeerConfig();
              } catch (FileNotFoundException fnf) {
                throw new RuntimeException("The configuration file to copy does not exist.", fnf);
              }
            }

            // The setting under this key is removed and then added again, so it carries the
            // entry's log file name.
            String currentLog4jName = "log4j.appender.R.File";

            config.removeLog4jSetting(currentLog4jName);
            ObjectPair opa = new ObjectPair();
            opa.setKey(currentLog4jName);
            opa.setValue(serviceEntry.getLogFileName());
            config.addLog4jSetting(opa);

            try {
              // This runs after the log4j setting is written, and copies the lower panel's values
              // into config before saving.
              extendedConfigPanel.captureAgentConfig(config);
            } catch (Exception e) {
              String extraInfo = e.getLocalizedMessage();
              if (extraInfo == null || extraInfo.trim().length() == 0) {
                extraInfo = "Could not create the Agent Configuration.";
              }

              ThrowableDialog.showThrowable(ServerEntryConfigDialog.this, extraInfo, e);
              // serviceEntry is not cleared here, unlike the validation failures above.
              wasSaved = false;
              // After a capture failure the dialog keeps its mode and stays open for correction.
              return;
            }

            if (1 != 0) {
              try {
                // With isReplace false, a name clash is reported as FileExistsException and shown
                // with a fallback message if the exception has none.
                serviceEntry.savePeerConfig(config, isReplace);
                wasSaved = true;
              } catch (FileExistsException fee) {
                String extraInfo = fee.getLocalizedMessage();
                if (extraInfo == null || extraInfo.trim().length() == 0) {
                  extraInfo = "Duplicate file name while saving agent configuration.";
                }

                ThrowableDialog.showThrowable(ServerEntryConfigDialog.this, extraInfo, fee);
                wasSaved = false;
                ServerEntryConfigDialog.this.pack();
                return;
              } catch (Throwable t) {
                ThrowableDialog.showThrowable(ServerEntryConfigDialog.this,
                    t.getLocalizedMessage(), t);
                wasSaved = false;
                ServerEntryConfigDialog.this.pack();
                return;
              }
            }
          }

          // Because setForceFinishedCall is true, this also runs after the early returns above. It
          // closes only on a successful save, and goes through the parent's cancel so serviceEntry
          // is kept for the caller.
          public void finished() {
            if (wasSaved) {
              defaultCancelButtonAction();
            }
          }
        };
        swt.setForceFinishedCall(true);
        suspendAndRun(swt);
      } catch (Exception e) {
        String extraInfo = e.getLocalizedMessage();
        if (extraInfo == null || extraInfo.trim().length() == 0) {
          extraInfo = "Error saving agent configuration.";
        }

        ThrowableDialog.showThrowable(ServerEntryConfigDialog.this, extraInfo, e);
      }

    }
  };
  JButton btnOK = new JButton(okAction);

  Action cancelAction = new AbstractAction("Cancel") {
    public void actionPerformed(ActionEvent ev) {
      cancelButtonAction();
    }
  };
  JButton btnCancel = new JButton(cancelAction);

  public ServerEntryConfigDialog() {
    super();
    init();
  }

  /**
   * init builds the panels first, so that setMode can toggle the file name field.
   */
  public ServerEntryConfigDialog(HSJDialog parent, int mode) {
    super(parent);
    init();
    setMode(mode);
  }

  public ServerEntryConfigDialog(HSJFrame parent, int mode) {
    super(parent);
    init();
    setMode(mode);
  }

  public ServerEntryConfigDialog(HSJFrame parent, AgentServiceEntry ase, int mode)
          throws FileNotFoundException {
    super(parent);
    init();
    setMode(mode);
    load(ase);
  }

  /**
   * Each call adds the extended panel again at gbcExt and repacks. The file name field is enabled
   * for add and copy modes and disabled for edit.
   */
  public void setMode(int mode) {
    if (mode != MODE_ADD && mode != MODE_EDIT && mode != MODE_COPY) {
      throw new IllegalArgumentException("Mode is not a supported mode. " + " MODE=" + mode);
    }

    this.mode = mode;
    if (extendedConfigPanel == null) {
      extendedConfigPanel = new AgentConfigPanel(this);
    }

    add(extendedConfigPanel, gbcExt);
    extendedConfigPanel.invalidate();
    if (mode == MODE_EDIT) {
      configPanel.setFileNameEnabled(false);
    } else {
      configPanel.setFileNameEnabled(true);
    }

    pack();
  }

  /**
   * A null entry switches to add mode with a blank file name, autostart on, and a default peer
   * that has a master address added. An existing entry sets isReplace and loads its file. If the
   * file is missing, the defaults plus DEFAULT_AGENT_PORT are used and the mode becomes edit.
   * loadExtended then loads config again.
   */
  public void load(AgentServiceEntry serviceEntry) throws FileNotFoundException {

    this.serviceEntry = serviceEntry;

    if (this.serviceEntry == null) {
      setMode(MODE_ADD);
      this.serviceEntry = new AgentServiceEntry();
      this.serviceEntry.setFilename("");
      this.serviceEntry.setAutostart(true);

      config = AgentPeerConfig.getDefaultAgentPeer();
      PeerDescriptor pd = config.getMaster();
      pd.addAddress("master-host.example");
      config.setMaster(pd);

    } else {
      isReplace = true;

      try {
        config = this.serviceEntry.loadPeerConfig();
      } catch (FileNotFoundException fnf) {
        config = AgentPeerConfig.getDefaultAgentPeer();
        config.setListenPort(AgentPeerConfig.DEFAULT_AGENT_PORT);
        PeerDescriptor pd = config.getMaster();
        pd.addAddress("");
        config.setMaster(pd);
        setMode(MODE_EDIT);
      }

    }

    configPanel.loadConfig(this.serviceEntry);

    loadExtended(this.serviceEntry);
  }

  /**
   * Reloads the entry's file and overwrites config. A missing file or an IllegalStateException
   * falls back to the default peer, with DEFAULT_AGENT_PORT and an empty master address, before
   * filling the lower panel.
   */
  void loadExtended(AgentServiceEntry ase) {
    try {
      config = ase.loadPeerConfig();
    } catch (java.io.FileNotFoundException fnf) {
      config = AgentPeerConfig.getDefaultAgentPeer();
      config.setListenPort(AgentPeerConfig.DEFAULT_AGENT_PORT);
      PeerDescriptor pd = config.getMaster();
      pd.addAddress("");
      config.setMaster(pd);
    } catch (IllegalStateException ise) {
      config = AgentPeerConfig.getDefaultAgentPeer();
      config.setListenPort(AgentPeerConfig.DEFAULT_AGENT_PORT);
      PeerDescriptor pd = config.getMaster();
      pd.addAddress("");
      config.setMaster(pd);
    }

    extendedConfigPanel.loadAgentConfig(config);

    pack();
  }

  /**
   * Sets the mode field directly without calling setMode, so the file name field keeps whatever
   * state the constructor gave it. The new entry copies only autostart from the source, and
   * isReplace is false so saving creates a new file.
   */
  public void loadCopy(AgentServiceEntry serviceEntryToCopy) throws FileNotFoundException {
    this.mode = MODE_COPY;
    if (serviceEntryToCopy == null) {
      throw new NullPointerException("The AgentServiceEntry to copy is null.");
    }

    this.originalServiceEntry = serviceEntryToCopy;
    this.serviceEntry = new AgentServiceEntry();
    this.serviceEntry.setAutostart(originalServiceEntry.getAutostart());
    this.isReplace = false;
    // Fails early if the configuration to copy does not exist.
    originalServiceEntry.loadPeerConfig();

    configPanel.loadConfig(this.serviceEntry);

    // The lower panel shows the source's peer settings. The OK worker rereads that same file
    // before saving.
    extendedConfigPanel.loadAgentConfig(originalServiceEntry.loadPeerConfig());
  }

  public ServerEntryConfigDialog(JDialog parent, AgentServiceEntry serviceEntry)
          throws FileNotFoundException {
    super(parent);
    init();
    load(serviceEntry);
  }

  /**
   * The grid has row 0 for the entry panel and row 1 for the peer panel, which share extra space
   * equally, and row 3 for the buttons, which only stretch horizontally.
   */
  private void init() {
    setTitle("Agent Configuration");
    setDefaultHelp(RBEHelpManager.SKYSCH_AGENT_CONFIG);

    setDefaultButton(btnOK);
    setCancelButton(btnCancel);
    getContentPane().setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;

    configPanel = new ServerEntryConfigPanel(this);
    add(configPanel.getMainPanel(), gbc);

    extendedConfigPanel = new AgentConfigPanel(this);
    gbcExt = new GridBagConstraints();
    gbcExt.gridx = 0;
    gbcExt.gridy = 1;
    gbcExt.gridheight = 1;
    gbcExt.gridwidth = 1;
    gbcExt.fill = GridBagConstraints.BOTH;
    gbcExt.weightx = 1.0;
    gbcExt.weighty = 1.0;
    gbcExt.anchor = GridBagConstraints.WEST;
    add(extendedConfigPanel, gbcExt);

    gbc.gridy = 3;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    commandPanel = buildCommandPanel();
    add(commandPanel, gbc);

  }

  /**
   * OK takes all the horizontal weight and is anchored east, which pushes both buttons to the
   * right edge with Cancel last.
   */
  private JPanel buildCommandPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = STANDARD_INSET;

    panel.add(btnOK, gbc);

    gbc.gridx++;
    gbc.weightx = 0.0;
    panel.add(btnCancel, gbc);

    return panel;
  }

  /**
   * Opens in copy mode and returns getAgentServiceEntry once setVisible returns. That value is
   * null after a cancel or a rejected entry.
   */
  public static AgentServiceEntry copyServiceEntry(HSJFrame frame, AgentServiceEntry entry,
                                                   AgentServiceAM validator)
          throws FileNotFoundException {
    ServerEntryConfigDialog config = new ServerEntryConfigDialog(frame, MODE_COPY);
    config.setValidator(validator);
    config.loadCopy(entry);
    config.setVisible(true);
    return config.getAgentServiceEntry();
  }

  /**
   * Loads the first entry of the service configuration at DEFAULT_PATH_ENTRY. If reading fails or
   * there are no entries, entry stays null and load opens the dialog in add mode.
   */
  public static void main(String[] args) {
    ServerEntryConfigDialog config = new ServerEntryConfigDialog();

    AgentServiceConfig serviceConfig = null;
    AgentServiceEntry entry = null;
    try {
      Object object = XMLReflector.readObject(XMLUtil.loadXML(DEFAULT_PATH_ENTRY));
      if (object instanceof AgentServiceConfig) {
        serviceConfig = (AgentServiceConfig) object;
        if (serviceConfig.getEntries().length > 0) {
          entry = serviceConfig.getEntry(0);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      config.load(entry);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    config.setVisible(true);
  }

  public AgentServiceEntry getAgentServiceEntry() {
    return serviceEntry;
  }

  /**
   * Points the current entry at another file in edit mode. It loads that file, or the default peer
   * if the file is missing, into the lower panel, and marks the save as a replace.
   */
  public void loadNewPath(String newPath) {
    setMode(MODE_EDIT);
    serviceEntry.setFilename(newPath);

    try {
      config = serviceEntry.loadPeerConfig();
    } catch (FileNotFoundException fne) {
      config = AgentPeerConfig.getDefaultAgentPeer();
      config.setListenPort(AgentPeerConfig.DEFAULT_AGENT_PORT);
      PeerDescriptor pd = config.getMaster();
      pd.addAddress("");
      config.setMaster(pd);

      setMode(MODE_EDIT);
    }

    extendedConfigPanel.loadAgentConfig(config);

    this.isReplace = true;
    pack();
  }

  public void setValidator(AgentServiceAM validator) {
    this.validator = validator;
  }

  /**
   * Refreshes serviceEntry from the upper panel and lets the validator's
   * DuplicatePortNumberException propagate. Edit mode, or having no validator, skips the check.
   */
  public void okToAddEntry() throws DuplicatePortNumberException {
    serviceEntry = configPanel.getConfig();

    int portNumber = extendedConfigPanel.getNotifyPort();
    if (mode != MODE_EDIT && validator != null) {
      validator.okToAddEntry(serviceEntry, portNumber, false);
    }
  }

  /**
   * Clearing serviceEntry before closing is what makes callers see null after a cancel.
   */
  public void cancelButtonAction() {
    serviceEntry = null;
    super.cancelButtonAction();
  }

  /**
   * Closes without clearing serviceEntry. The OK worker uses it after a successful save.
   */
  private void defaultCancelButtonAction() {
    super.cancelButtonAction();
  }
}
