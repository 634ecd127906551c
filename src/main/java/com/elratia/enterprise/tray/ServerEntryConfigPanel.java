/*
 * Builds the Swing form for one agent service entry: an alias with a live preview of the agent
 * name, the agent configuration file name, and a yes/no autostart choice. The constructor lays out
 * the form with initialize, whose lazy getters create the fields, and then attaches the button
 * listeners. loadConfig fills the form from an AgentServiceEntry, and getConfig reads it back into
 * a new entry, rejecting file names that contain path separators. The finder and help buttons run
 * their work through the owning dialog's suspendAndRun, and the finder passes a chosen path back
 * through loadNewPath.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.enterprise.peer.DefaultConfigPath;
import com.elratia.enterprise.service.AgentServiceEntry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ServerEntryConfigPanel {

  private JPanel main = new JPanel();
  private ServerEntryConfigDialog parentWindow = null;

  private JPanel pnlAlias = null;
  private DataLabel lblAlias = null;
  private DataLabel lblAliasDemo = null;
  private RestrictedInputTextField fldAlias = null;

  private DataLabel lblAgentConfigPath = null;
  private RestrictedInputTextField fldAgentConfigPath = null;
  private FinderButton btnAgentConfigPathFinder = new FinderButton();
  private JButton btnFileHelp = null;

  private DataLabel lblAutoStart = null;
  private JPanel pnlAutoStart = null;
  private JRadioButton btnNo = null;
  private JRadioButton btnYes = null;
  private ButtonGroup btnGrp = new ButtonGroup();
  /**
   * Holds the local host name, read once during initialize, or null when the lookup fails; it sets
   * the alias field width and prefixes the agent name preview.
   */
  private String SYSTEM_NAME = "";

  public ServerEntryConfigPanel(ServerEntryConfigDialog parentWindow) {
    this.parentWindow = parentWindow;
    // initialize must run first because btnFileHelp is only created by getFileHelpButton during
    // layout; attaching listeners earlier would call addActionListener on null.
    initialize();
    setupListeners();
  }

  private void setupListeners() {
    btnAgentConfigPathFinder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SwingWorkerTarget swt = new SwingWorkerTarget() {
          String selectedFilePath = null;
          AgentFileFinder aff = new AgentFileFinder(parentWindow);

          public void construct() {
            // construct asks the file finder for a path, and finished then applies the result to
            // the form; a null result leaves every field unchanged.
            selectedFilePath = aff.showFileFinder(fldAgentConfigPath.getName(), false);
          }

          public void finished() {
            if (selectedFilePath != null) {
              // Only the bare file name goes into the field, the alias is filled from the file
              // name only when it is blank, and the full path is passed to the dialog through
              // loadNewPath.
              String name = new File(selectedFilePath).getName();
              fldAgentConfigPath.setText(name);
              if (fldAlias.getText().trim().length() < 1) {
                fldAlias.setText(AgentFileFinder.getFileName(selectedFilePath));
              }
              parentWindow.loadNewPath(selectedFilePath);
            }
          }
        };
        swt.setForceFinishedCall(true);
        parentWindow.suspendAndRun(swt);
      }
    });
    btnFileHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SwingWorkerTarget swt = new SwingWorkerTarget() {
          public void construct() {
            // The message lists the directory that DefaultConfigPath reports for agent
            // configuration files.
            String msg = "The agent configuration files are stored in:\n" + DefaultConfigPath.getDisplayPath();
            JOptionPane.showMessageDialog(parentWindow, msg);
          }

          public void finished() {}
        };
        swt.setForceFinishedCall(true);
        parentWindow.suspendAndRun(swt);
      }
    });
  }

  public Component getMainPanel() {
    return main;
  }

  private void initialize() {
    // Auto Start controls
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 2;
    gridBagConstraints8.gridwidth = 4;
    gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints8.fill = GridBagConstraints.NONE;
    gridBagConstraints8.weightx = 1.0;
    gridBagConstraints8.weighty = 1.0;
    // help button control
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 2;
    gridBagConstraints6.insets = new java.awt.Insets(6, 6, 6, 6);
    gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints6.gridy = 1;
    // Agent file path control
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.fill = GridBagConstraints.BOTH;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints3.insets = new java.awt.Insets(6, 6, 6, 6);
    gridBagConstraints3.gridx = 1;
    // Agent file path label.
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints2.insets = new java.awt.Insets(6, 6, 6, 6);
    gridBagConstraints2.gridy = 1;
    // The alias panel
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 0);
    gridBagConstraints1.gridwidth = 4;
    gridBagConstraints1.gridx = 0;

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.weightx = 0.0;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints4.insets = new java.awt.Insets(6, 6, 6, 6);
    gridBagConstraints4.gridwidth = 1;
    gridBagConstraints4.gridx = 2;

    GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
    gridBagConstraints0.gridx = 0;
    gridBagConstraints0.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints0.insets = new java.awt.Insets(6, 6, 6, 6);
    gridBagConstraints0.gridy = 0;

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints5.insets = new java.awt.Insets(6, 6, 6, 6);
    gridBagConstraints5.gridy = 0;
    lblAlias = new DataLabel();

    lblAliasDemo = new DataLabel();
    lblAgentConfigPath = new DataLabel();
    lblAlias.setText("Alias:");
    lblAgentConfigPath.setText("Agent Configuration File:");

    main.setLayout(new GridBagLayout());
    main.setSize(new java.awt.Dimension(444, 184));
    main.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        "Server Entry Configuration"));
    // This must come before getPnlAlias, because getFldAlias sizes the alias field from
    // SYSTEM_NAME at the moment it creates it.
    getSystemName();
    // getPnlAlias creates fldAlias and the preview label, and the next calls create the file field
    // and help button, so all of them exist once initialize returns.
    main.add(getPnlAlias(), gridBagConstraints1);
    main.add(lblAgentConfigPath, gridBagConstraints2);
    main.add(getFldAgentConfigPath(), gridBagConstraints3);
    main.add(getFileHelpButton(), gridBagConstraints6);
    main.add(getPnlAutoStart(), gridBagConstraints8);
    // the finder button is not added to the panel and stays hidden
    btnAgentConfigPathFinder.setVisible(false);
  }

  private void getSystemName() {
    InetAddress addr = null;
    try {
      addr = InetAddress.getLocalHost();
      SYSTEM_NAME = addr.getHostName();
    } catch (UnknownHostException e) {
      // On failure SYSTEM_NAME is set to null, and getFldAlias then falls back to the default
      // width of 12 columns.
      SYSTEM_NAME = null;
    }
  }

  private RestrictedInputTextField getFldAlias() {
    int areaWidth = 12;
    if (SYSTEM_NAME != null) {
      // subtract the system name length and the _ from the 50 chars we get to work with
      // if there is still more than 12 spare characters, use that to fill the fld size.
      int calc = 50 - (SYSTEM_NAME.length() + 1);
      // For example, a 12-character host leaves 50 - 13 = 37 columns, so the field width becomes
      // 37; a 40-character host leaves only 9, so the width stays at 12.
      if (calc > 12) {
        areaWidth = calc;
      }
    }
    if (fldAlias == null) {
      fldAlias = new RestrictedInputTextField(areaWidth, true,
          RestrictedInputTextField.FORCE_NEITHER);
      fldAlias.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {}

        // On losing focus, the preview is refreshed, and a blank file name defaults to the alias
        // plus ".xml"; for example, alias "east" fills the file field with "east.xml".
        public void focusLost(FocusEvent e) {
          String aliasText = fldAlias.getText();
          setAliasDemo();
          if (fldAgentConfigPath.getText().trim().length() < 1
              && aliasText.trim().length() > 0) fldAgentConfigPath.setText(aliasText + ".xml");
        }
      });
    }
    return fldAlias;
  }

  private void setAliasDemo() {
    String aliasText = fldAlias.getText();
    StringBuffer demo = new StringBuffer();
    demo.append(SYSTEM_NAME);
    demo.append("_");
    demo.append(aliasText);
    // The length is taken from the trimmed text but the substring is cut from the untrimmed
    // buffer, so trailing spaces in the alias are dropped. For example, host "host1" with alias
    // "agent" shows "HOST1_AGENT", and a 60-character result is cut to its first 50 characters.
    int len = demo.toString().trim().length();
    if (len >= 50) len = 50;
    String msg = demo.substring(0, len);
    lblAliasDemo.setText(msg.toUpperCase());
  }

  private RestrictedInputTextField getFldAgentConfigPath() {
    if (fldAgentConfigPath == null) fldAgentConfigPath = new RestrictedInputTextField(255, false,
        RestrictedInputTextField.FORCE_NEITHER);
    return fldAgentConfigPath;
  }

  private JPanel getPnlAlias() {
    if (pnlAlias == null) {
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints2.insets = new java.awt.Insets(6, 6, 6, 6);
      gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints2.gridy = 1;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints4.insets = new java.awt.Insets(6, 6, 6, 6);
      gridBagConstraints4.fill = java.awt.GridBagConstraints.NONE;
      gridBagConstraints4.gridy = 1;
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints1.insets = new java.awt.Insets(6, 6, 6, 6);
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.gridy = 0;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
      gridBagConstraints.gridy = 0;

      pnlAlias = new JPanel();
      pnlAlias.setLayout(new GridBagLayout());
      pnlAlias.add(lblAlias, gridBagConstraints);
      pnlAlias.add(getFldAlias(), gridBagConstraints1);
      pnlAlias.add(new DataLabel("Agent Name:"), gridBagConstraints4);
      pnlAlias.add(lblAliasDemo, gridBagConstraints2);
    }
    return pnlAlias;
  }

  private JPanel getPnlAutoStart() {
    if (pnlAutoStart == null) {
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridx = 1;
      gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints11.insets = new java.awt.Insets(6, 6, 6, 6);
      gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints11.gridy = 1;
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridx = 1;
      gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints10.insets = new java.awt.Insets(6, 6, 6, 6);
      gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints10.gridy = 0;
      lblAutoStart = new DataLabel();
      lblAutoStart.setText("Start the agent when the service starts?");
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints9.insets = new java.awt.Insets(6, 6, 6, 6);
      gridBagConstraints9.gridy = 0;
      pnlAutoStart = new JPanel();
      pnlAutoStart.setLayout(new GridBagLayout());
      pnlAutoStart.add(lblAutoStart, gridBagConstraints9);
      pnlAutoStart.add(getBtnYes(), gridBagConstraints10);
      pnlAutoStart.add(getBtnNo(), gridBagConstraints11);
      // The group makes Yes and No mutually exclusive; neither is selected until loadConfig runs,
      // and in that state getConfig records autostart as false.
      btnGrp.add(btnYes);
      btnGrp.add(btnNo);
    }
    return pnlAutoStart;
  }

  /**
   * This method initializes btnNo
   * 
   * @return javax.swing.JRadioButton
   */
  private JRadioButton getBtnNo() {
    if (btnNo == null) {
      btnNo = new JRadioButton();
      btnNo.setText("No, I'll manually start it when needed.");
    }
    return btnNo;
  }

  /**
   * This method initializes btnYes
   * 
   * @return javax.swing.JRadioButton
   */
  private JRadioButton getBtnYes() {
    if (btnYes == null) {
      btnYes = new JRadioButton();
      btnYes.setText("Yes, start when the Service starts.");
    }
    return btnYes;
  }

  private JButton getFileHelpButton() {
    if (btnFileHelp == null) {
      // The help icon is loaded through HSImages from a resource path, and the button is then
      // fixed at 20 by 20 pixels.
      ImageIcon hotspotImage = HSImages.getImage("com/elratia/common/client/images/help_16.png");
      int width = 20;
      int height = 20;
      btnFileHelp = new JButton(hotspotImage);
      btnFileHelp.setMaximumSize(new Dimension(width, height));
      btnFileHelp.setMinimumSize(new Dimension(width, height));
      btnFileHelp.setPreferredSize(new Dimension(width, height));
    }
    return btnFileHelp;
  }

  public void loadConfig(AgentServiceEntry se) {
    // This relies on the constructor having created every field. The preview is refreshed here
    // because setText does not fire the alias field's focus listener.
    fldAlias.setText(se.getLabel());
    setAliasDemo();
    fldAgentConfigPath.setText(se.getFilename());
    // Both buttons are set explicitly so that the group always reflects the entry's autostart
    // flag.
    btnYes.setSelected(se.getAutostart());
    btnNo.setSelected(!se.getAutostart());
  }

  public AgentServiceEntry getConfig() {
    AgentServiceEntry se = new AgentServiceEntry();
    try {
      se.setLabel(fldAlias.getText());
      String fileName = fldAgentConfigPath.getText();
      // Either separator is rejected; for example, "conf/agent.xml" or "conf\agent.xml" throws,
      // while "agent.xml" is accepted.
      if (fileName.indexOf("\\") > -1 || fileName.indexOf("/") > -1) throw new IllegalArgumentException(
          "The File Name cannot contain path separator characters (/ or \\).");
      else se.setFilename(fldAgentConfigPath.getText());
      se.setAutostart(btnYes.isSelected());
    } catch (IllegalArgumentException e) {
      // A separator error is rethrown unchanged so its message reaches the caller, and any other
      // exception from building the entry is wrapped so callers only need to handle
      // IllegalArgumentException.
      throw e;
    } catch (Exception e1) {
      throw new IllegalArgumentException(e1.getMessage(), e1);

    }
    return se;
  }

  public void setFileNameEnabled(boolean val) {
    // This only enables or disables the file field; its text stays as it is.
    fldAgentConfigPath.setEnabled(val);
  }

  public String getNewFileName() {
    // The raw field text is returned without the path separator check that getConfig applies.
    return fldAgentConfigPath.getText();
  }
}
