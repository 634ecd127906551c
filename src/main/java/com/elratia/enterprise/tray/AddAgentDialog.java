/*
 * Runs a dialog that produces an AgentServiceEntry, either from a blank agent setup or from an
 * agent configuration file in the default configuration directory. The two radio buttons switch
 * modes: updateSelected enables the file controls and the OK button to match, and OK runs
 * addAction. In new mode addAction opens a ServerEntryConfigDialog directly. In file mode a
 * SwingWorkerTarget checks and loads the named file in construct, then shows the config dialog or
 * the error in finished. The result sits in agentServiceEntry, which the Cancel handler clears and
 * the showAndGetServiceEntry methods return once the dialog is no longer shown.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.enterprise.RBEHelpManager;
import com.elratia.enterprise.peer.DefaultConfigPath;
import com.elratia.enterprise.service.AgentServiceAM;
import com.elratia.enterprise.service.AgentServiceEntry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AddAgentDialog extends HSJDialog {

    /**
     * The dialog's result: set from the ServerEntryConfigDialog, cleared to null by Cancel, and a
     * non-null value makes addAction close this dialog.
     */
    private AgentServiceEntry agentServiceEntry = null;
    private JPanel mainPanel = null;
    private JLabel jLabel = null;
    private JRadioButton rbAddNew = null;
    private JRadioButton rbAddExisting = null;
    private ButtonGroup btnGroup = new ButtonGroup();
    private JLabel lblAgentFile = null;
    private RestrictedInputTextField fldFileName = null;
    private FinderButton btnFileFinder = null;
    private JButton btnFileHelp = null;
    private JPanel pnlButton = null;
    private JButton btnOK = new JButton("OK");
    private JButton bntCancel = new JButton("Cancel");
    private ActionListener buttonListener = null;
    /**
     * Left null by the no-argument constructor, where agentServiceAM is null as well.
     */
    private ServiceFrame parent = null;
    private AgentServiceAM agentServiceAM = null;

    public AddAgentDialog() {
        super();
        initialize();
    }

    public AddAgentDialog(ServiceFrame parent, AgentServiceAM agentServiceAM) {
        super(parent);
        this.parent = parent;
        this.agentServiceAM = agentServiceAM;
        initialize();
    }

    private void initialize() {
        setDefaultHelp(RBEHelpManager.SKYSCH_ADD_AGENT);
        // Assigned before getMainPanel runs, because the radio button getters attach this listener
        // when they first create the buttons.
        buttonListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateSelected();
            }
        };

        // The content pane asks for a preferred size of 500 by 165, but this explicit size is what
        // the dialog gets.
        this.setSize(new Dimension(322, 187));
        this.setTitle("Add Agent");
        this.setContentPane(getMainPanel());
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The specific catches must come before the general Exception catch. The
                // IllegalArgumentException case covers the blank file name that addAction rejects
                // before any worker starts.
                try {
                    addAction();
                } catch (FileNotFoundException fne) {
                    ThrowableDialog.showThrowable(parent, "The filename was not found.", fne);
                } catch (IllegalArgumentException iae) {
                    ThrowableDialog.showThrowable(parent, "A valid XML file is required for adding a new Agent.", iae);
                } catch (ClassCastException cce) {
                    ThrowableDialog.showThrowable(parent, "The selected file is not an Agent configuration file.", cce);
                } catch (Exception ex) {
                    ThrowableDialog.showThrowable(parent, "A valid XML file is required for adding a new Agent.", ex);
                }
            }
        });
        bntCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cleared so that a cancelled dialog returns null to the showAndGetServiceEntry
                // callers, even after an earlier entry was produced.
                agentServiceEntry = null;
                cancelButtonAction();
            }
        });
        setCancelButton(bntCancel);
        setDefaultButton(btnOK);
        // Must run after the content pane is built, because it reads the radio buttons, file
        // field, finder and label that getMainPanel creates.
        updateSelected();
    }

    private void addAction() throws FileNotFoundException {

        // New-agent mode passes null to load, so no existing entry is given to the config dialog.
        // File mode instead loads an entry built from the file name.
        if (rbAddNew.isSelected()) {
            ServerEntryConfigDialog secd = new ServerEntryConfigDialog(this, 0);
            secd.setValidator(agentServiceAM);
            secd.load(null);
            secd.setVisible(true);
            // Whatever the config dialog holds when setVisible returns becomes the result. A null
            // result leaves this dialog open so the user can choose again.
            agentServiceEntry = secd.getAgentServiceEntry();

        } else {
            final String fileName = this.fldFileName.getText();
            // Whitespace-only names count as blank. For example, "  " trims to length 0 and is
            // rejected before the worker starts.
            if (fileName == null || fileName.trim().length() <= 0) {
                throw new IllegalArgumentException("A valid XML file is required for adding a new Agent.");
            } else {
                // construct does not throw. It records each failure in th, and finished either
                // shows the loaded config dialog or reports th to the user, so file errors never
                // reach the OK button's catch blocks.
                SwingWorkerTarget swt = new SwingWorkerTarget() {
                    Throwable th = null;
                    AgentServiceEntry ase = new AgentServiceEntry();
                    ServerEntryConfigDialog secd = null;

                    @Override
                    public void construct() {
                        // The name must be a bare file name, because it is always resolved inside
                        // the default configuration directory.
                        if (fileName.indexOf("\\") > -1 || fileName.indexOf("/") > -1) {
                            th = new IllegalArgumentException("The File Name cannot contain path separator characters (/ or \\).");
                        } else {
                            // For a name of "agent.xml" this becomes the default path, then
                            // File.separator, then "agent.xml". A directory with that name fails
                            // the isFile test below.
                            String pathToFile = DefaultConfigPath.getDefaultPath() + File.separator + fileName;
                            File f = new File(pathToFile);
                            if (f.exists() == false || f.isFile() == false) {
                                th = new IllegalArgumentException("File " + fileName + " does not exist in '" + DefaultConfigPath.getDefaultPath() + "'.");
                            } else {
                                // The entry stores only the bare name; its label is derived from
                                // that name by AgentFileFinder.getFileName, and autostart is
                                // turned on.
                                ase.setFilename(fileName);
                                ase.setLabel(AgentFileFinder.getFileName(fileName));
                                ase.setAutostart(true);

                                secd = new ServerEntryConfigDialog(AddAgentDialog.this, 0);
                                secd.setValidator(agentServiceAM);
                                try {
                                    // A ClassCastException or FileNotFoundException from loading
                                    // is kept in th for finished to report. Any other exception is
                                    // not caught here.
                                    secd.load(ase);
                                    secd.pack();
                                } catch (ClassCastException cce) {
                                    th = cce;
                                } catch (FileNotFoundException fnfe) {
                                    th = fnfe;
                                }
                            }
                        }
                    }

                    @Override
                    public void finished() {
                        if (th == null) {
                            // secd is non-null whenever th is null, because it is created on the
                            // only path that can leave th unset.
                            secd.setVisible(true);
                            agentServiceEntry = secd.getAgentServiceEntry();
                            if (agentServiceEntry != null) {
                                cancelButtonAction();
                            }
                        } else {
                            // some exception happened in processing
                            ThrowableDialog.showThrowable(AddAgentDialog.this, th.getLocalizedMessage(), "Error", th);
                        }
                    }
                };
                swt.setForceFinishedCall(true);
                suspendAndRun(swt);
            }
        }
        // This closes the dialog once the new-agent branch has produced an entry. It also closes
        // it in file mode if agentServiceEntry is already set when suspendAndRun returns.
        if (agentServiceEntry != null) {
            cancelButtonAction();
        }
    }

    private JPanel getMainPanel() {
        // Builds the grid once. Rows 0 and 2 hold the two radio buttons. Row 4 holds the file
        // label, field, finder and help button. Row 5 holds the button panel across seven columns,
        // and its weights take up spare space.
        if (mainPanel == null) {
            GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
            gridBagConstraints121.gridx = 0;
            gridBagConstraints121.gridy = 5;
            gridBagConstraints121.gridwidth = 7;
            gridBagConstraints121.anchor = GridBagConstraints.SOUTHEAST;
            gridBagConstraints121.fill = GridBagConstraints.BOTH;
            gridBagConstraints121.weightx = 1.0D;
            gridBagConstraints121.weighty = 1.0D;
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 2;
            gridBagConstraints12.gridy = 5;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 5;
            gridBagConstraints8.gridy = 4;
            gridBagConstraints8.insets = new Insets(0, 6, 6, 6);
            gridBagConstraints8.anchor = GridBagConstraints.WEST;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 6;
            gridBagConstraints7.gridy = 4;
            gridBagConstraints7.insets = new Insets(0, 6, 6, 6);
            gridBagConstraints7.anchor = GridBagConstraints.WEST;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 3;
            gridBagConstraints6.gridy = 4;
            gridBagConstraints6.weightx = 1.0D;
            gridBagConstraints6.fill = GridBagConstraints.BOTH;
            gridBagConstraints6.anchor = GridBagConstraints.WEST;
            gridBagConstraints6.insets = new Insets(0, 6, 6, 6);
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 2;
            gridBagConstraints5.gridy = 4;
            // The 26-pixel left inset indents the file row under the "configuration file" radio
            // button.
            gridBagConstraints5.insets = new Insets(0, 26, 6, 6);
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            lblAgentFile = new JLabel();
            lblAgentFile.setText("File Name:");
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 2;
            gridBagConstraints4.insets = new Insets(6, 6, 6, 6);
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.gridwidth = 6;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 2;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.insets = new Insets(6, 6, 6, 6);
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.gridwidth = 6;
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.gridy = 1;
            // An empty label placed at column 1, row 1, so that grid cell is occupied.
            jLabel = new JLabel();
            jLabel.setText("");
            mainPanel = new JPanel();
            mainPanel.setPreferredSize(new Dimension(500, 165));
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(jLabel, gridBagConstraints11);
            mainPanel.add(getRbAddNew(), gridBagConstraints3);
            mainPanel.add(getRbAddExisting(), gridBagConstraints4);
            mainPanel.add(lblAgentFile, gridBagConstraints5);
            mainPanel.add(getFldFileName(), gridBagConstraints6);
            mainPanel.add(getBtnFileFinder(), gridBagConstraints8);
            mainPanel.add(getBtnFileHelp(), gridBagConstraints7);
            mainPanel.add(getPnlButton(), gridBagConstraints121);
        }
        return mainPanel;
    }

    private JRadioButton getRbAddNew() {
        if (rbAddNew == null) {
            rbAddNew = new JRadioButton();
            rbAddNew.setText("Create a new Agent");
            btnGroup.add(rbAddNew);
            rbAddNew.addActionListener(buttonListener);
            // Selected by default, so the dialog opens in new-agent mode with the file controls
            // disabled.
            rbAddNew.setSelected(true);
        }
        return rbAddNew;
    }

    private JRadioButton getRbAddExisting() {
        if (rbAddExisting == null) {
            rbAddExisting = new JRadioButton();
            rbAddExisting.setText("Create an Agent from a configuration file");
            rbAddExisting.addActionListener(buttonListener);
            btnGroup.add(rbAddExisting);
        }
        return rbAddExisting;
    }

    private void updateSelected() {
        // The help button is not touched here, so it stays usable in both modes.
        boolean isRBSelected = rbAddExisting.isSelected();
        fldFileName.setEnabled(isRBSelected);
        btnFileFinder.setEnabled(isRBSelected);
        lblAgentFile.setEnabled(isRBSelected);

        // OK is always enabled in new mode. In file mode it needs non-blank text, so "" or "   "
        // disables it.
        boolean okEnabled = rbAddNew.isSelected();

        if (rbAddExisting.isSelected()) {
            okEnabled = fldFileName.getText().trim().length() > 0;
        }
        btnOK.setEnabled(okEnabled);
    }

    private JTextField getFldFileName() {
        if (fldFileName == null) {
            fldFileName = new RestrictedInputTextField();
        }
        // Keeps OK in step with typing by checking the trimmed text on every caret move.
        fldFileName.addCaretListener(new javax.swing.event.CaretListener() {

            public void caretUpdate(CaretEvent e) {
                btnOK.setEnabled(fldFileName.getText().trim().length() > 0);
            }
        });
        return fldFileName;
    }

    private JButton getBtnFileFinder() {
        if (btnFileFinder == null) {
            btnFileFinder = new FinderButton();
            btnFileFinder.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // construct opens the finder at the default path with "agent.xml" suggested.
                    // finished keeps only the chosen file's name, for example "x.xml" from a full
                    // path, which matches the no-separator rule in addAction.
                    SwingWorkerTarget swt = new SwingWorkerTarget() {
                        String selectedFilePath = null;
                        AgentFileFinder aff = new AgentFileFinder(AddAgentDialog.this);

                        @Override
                        public void construct() {
                            // Set default path/filename
                            String defaultPathAndFile = DefaultConfigPath.getDefaultPath() + File.separator + "agent.xml";
                            selectedFilePath = aff.showFileFinder(defaultPathAndFile, false);
                        }

                        @Override
                        public void finished() {
                            if (selectedFilePath != null) {
                                File f = new File(selectedFilePath);
                                fldFileName.setText(f.getName());
                            }
                        }
                    };
                    swt.setForceFinishedCall(true);
                    suspendAndRun(swt);
                }
            });
        }
        return btnFileFinder;
    }

    private JButton getBtnFileHelp() {

        if (btnFileHelp == null) {
            // The icon button is fixed at 20 by 20 pixels so it lines up with the finder in the
            // file row.
            ImageIcon ii = HSImages.getImage("com/elratia/common/client/images/help_16.png");
            int size = 20;
            btnFileHelp = new JButton(ii);
            btnFileHelp.setMaximumSize(new Dimension(size, size));
            btnFileHelp.setMinimumSize(new Dimension(size, size));
            btnFileHelp.setPreferredSize(new Dimension(size, size));
            btnFileHelp.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    SwingWorkerTarget swt = new SwingWorkerTarget() {

                        @Override
                        public void construct() {
                            // The message shows DefaultConfigPath.getDisplayPath, which is not
                            // necessarily the same string as the getDefaultPath used to resolve
                            // files.
                            String message = "The agent configuration file must exist in:\n" + DefaultConfigPath.getDisplayPath();

                            JOptionPane.showMessageDialog(AddAgentDialog.this, message);
                        }

                        @Override
                        public void finished() {
                        }
                    };
                    swt.setForceFinishedCall(true);
                    suspendAndRun(swt);
                }
            });
        }
        return btnFileHelp;
    }

    private JPanel getPnlButton() {
        if (pnlButton == null) {

            // With weight 1 on both axes, the filler takes all spare width, which pushes OK and
            // Cancel to the right edge.
            JPanel fillerPanel = new JPanel();
            GridBagConstraints gbc_spacer = new GridBagConstraints();
            gbc_spacer.gridx = 0;
            gbc_spacer.insets = new Insets(6, 6, 6, 6);
            gbc_spacer.fill = GridBagConstraints.BOTH;
            gbc_spacer.anchor = GridBagConstraints.NORTHWEST;
            gbc_spacer.weightx = 1.0;
            gbc_spacer.weighty = 1.0;
            gbc_spacer.gridy = 0;

            GridBagConstraints gbc_btnOK = new GridBagConstraints();
            gbc_btnOK.gridx = 1;
            gbc_btnOK.insets = new Insets(6, 6, 6, 6);
            gbc_btnOK.fill = GridBagConstraints.NONE;
            gbc_btnOK.anchor = GridBagConstraints.SOUTHEAST;
            gbc_btnOK.weightx = 0;
            gbc_btnOK.gridy = 0;

            GridBagConstraints gbc_btnCancel = new GridBagConstraints();
            gbc_btnCancel.gridx = 2;
            gbc_btnCancel.insets = new Insets(6, 6, 6, 6);
            gbc_btnCancel.anchor = GridBagConstraints.SOUTHEAST;
            gbc_btnCancel.gridy = 0;

            // Layout: [filler] [OK] [Cancel]
            pnlButton = new JPanel();
            pnlButton.setLayout(new GridBagLayout());
            pnlButton.add(fillerPanel, gbc_spacer);
            pnlButton.add(btnOK, gbc_btnOK);
            pnlButton.add(bntCancel, gbc_btnCancel);
        }
        return pnlButton;
    }

    public AgentServiceEntry showAndGetServiceEntry() {
        // Returns agentServiceEntry as it stands once showCentered returns: null after Cancel, or
        // when no entry was produced.
        showCentered();
        return agentServiceEntry;
    }

    public static AgentServiceEntry showAndGetServiceEntry(ServiceFrame parent, AgentServiceAM agentServiceAM) {
        // Builds the dialog with a parent and validator and shows it with setVisible instead of
        // showCentered, then reads the result field directly.
        AddAgentDialog aad = new AddAgentDialog(parent, agentServiceAM);
        aad.setVisible(true);
        return aad.agentServiceEntry;
    }
}
