/*
 * Shows and edits an agent's connection settings: the master server's address and listen port, and
 * the local agent's listen port. loadAgentConfig copies an AgentPeerConfig into the text fields,
 * and captureAgentConfig validates the fields and writes them back, creating the master descriptor
 * if needed. The field components are created by the build methods that initialize calls from the
 * constructor, so load and capture work as soon as the panel exists. parsePortOrFail is the shared
 * check for the 1 to 65535 range, used by capture, getNotifyPort and the Test button. The Test
 * button connects to localhost on the agent port to see whether the port is taken. When the panel
 * sits in a ServerEntryConfigDialog, it also checks for a clash with another agent's port.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.service.DuplicatePortNumberException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.Socket;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class AgentConfigPanel extends JPanel {

    private static final Insets STANDARD_INSET = new Insets(6, 6, 6, 6);
    private static final int TEXT_PREF_HEIGHT = 20;

    /**
     * Parent for message dialogs. If it is a ServerEntryConfigDialog, the Test button also runs
     * the duplicate-port check.
     */
    private Window parentWindow = null;
    private JPanel pnlEntServer = null;
    private RestrictedInputTextField txtServerAddress = null;
    private RestrictedInputTextField txtServerPort = null;
    private DataLabel lblWarning = new DataLabel();

    private JPanel pnlPort = null;
    private RestrictedInputTextField txtAgentPort = null;

    public AgentConfigPanel(Window parentWindow) {
        super();

        this.parentWindow = parentWindow;
        initialize();
    }

    public void loadAgentConfig(final AgentPeerConfig agentPeerConfig) {
        if (agentPeerConfig == null) {
            throw new NullPointerException("Cannot load from a null AgentPeerConfig.");
        }

        // When the config has no master, the two server fields keep whatever text they already
        // held.
        PeerDescriptor master = agentPeerConfig.getMaster();
        if (master != null) {
            String[] addresses = master.getAddresses();
            // Uses the first non-blank address, trimmed. For example, {null, " ", " host "} fills
            // in "host". If every address is blank, the field is left unchanged.
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] != null && addresses[i].trim().length() > 0) {
                    txtServerAddress.setText(addresses[i].trim());
                    break;
                }
            }

            txtServerPort.setText(String.valueOf(master.getPort()));
        }

        txtAgentPort.setText(String.valueOf(agentPeerConfig.getListenPort()));
    }

    public void captureAgentConfig(AgentPeerConfig agentPeerConfig) {
        if (agentPeerConfig == null) {
            throw new NullPointerException("Cannot capture to a null AgentPeerConfig.");
        }

        PeerDescriptor master = agentPeerConfig.getMaster();
        // A missing master is created with type 6 and attached to the config before any field is
        // validated.
        if (master == null) {
            master = new PeerDescriptor();
            master.setType(6);
            agentPeerConfig.setMaster(master);
        }
        // The address list is replaced rather than appended to, so only the trimmed field text is
        // stored.
        master.clearAddresses();

        String input = txtServerAddress.getText().trim();
        if (input.length() == 0) {
            throw new IllegalArgumentException("A value is required for the Server Address.");
        }

        master.addAddress(input);
        // Values are written as each one passes its check. A failure partway through leaves the
        // earlier values already applied to agentPeerConfig.
        int port = parsePortOrFail(txtServerPort.getText().trim(), "Server Listen Port");
        master.setPort(port);

        port = parsePortOrFail(txtAgentPort.getText().trim(), "Agent Listen Port");
        agentPeerConfig.setListenPort(port);
    }

    /**
     * Returns the port, or throws IllegalArgumentException for blank, non-numeric or out-of-range
     * text. For example, "8080" gives 8080, while "0" and "70000" fail. The five-digit,
     * digits-only fields still allow 70000, so the range check matters.
     */
    private int parsePortOrFail(String portValue, String fieldName) {
        if (fieldName == null) {
            throw new NullPointerException("The field name for port parsing is null.");
        }

        if (portValue == null) {
            throw new NullPointerException(fieldName + " is null.");
        }

        if (portValue.trim().length() == 0) {
            throw new IllegalArgumentException("A value is required for the " + fieldName + ".");
        }

        final int LOW_PORT_NUM = 1;
        final int HIGH_PORT_NUM = 65535;
        String message = "Invalid " + fieldName + ": '" + portValue + "'. The value must be a number from " + LOW_PORT_NUM + " to " + HIGH_PORT_NUM + ".";

        int port = -1;
        try {
            // parseInt does not trim, so the callers trim first. A leading sign or other non-digit
            // text becomes the same range message.
            port = Integer.parseInt(portValue);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(message);
        }

        if (port < LOW_PORT_NUM || port > HIGH_PORT_NUM) {
            throw new IllegalArgumentException(message);
        }

        return port;
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        setLayout(new GridBagLayout());

        // Both sub-panels use fill BOTH with no weight, so they stretch to a shared width but take
        // no spare space.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = (double) 0;
        constraints.weighty = (double) 0;
        constraints.anchor = GridBagConstraints.WEST;

        pnlEntServer = buildEntServerPanel();
        add(pnlEntServer, constraints);

        pnlPort = buildPortPanel();
        constraints.gridy++;
        add(pnlPort, constraints);

        // push the other panels to the top of the screen
        constraints.gridy++;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        // This empty last cell takes all spare space, which keeps the two settings panels at the
        // top-left.
        add(new JPanel(), constraints);
    }

    private JPanel buildEntServerPanel() {
        JPanel panel = new JPanel();
        Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Automate Schedule Server Settings");
        panel.setBorder(border);

        panel.setLayout(new GridBagLayout());
        JLabel lblAddress = new JLabel("Address:");
        // The address field accepts up to 256 characters. The port field accepts up to 5
        // characters and only digits.
        txtServerAddress = new RestrictedInputTextField(256, false, RestrictedInputTextField.FORCE_NEITHER);
        txtServerAddress.setPreferredSize(new Dimension(200, TEXT_PREF_HEIGHT));

        JLabel lblListenPort = new JLabel("Listen Port:");
        txtServerPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
        txtServerPort.setValidCharacters("0123456789");
        txtServerPort.setPreferredSize(new Dimension(160, TEXT_PREF_HEIGHT));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = (double) 0;
        constraints.weighty = (double) 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = STANDARD_INSET;

        panel.add(lblAddress, constraints);
        constraints.gridx++;
        // Weight 1 with fill NONE gives the second column the spare width while each field keeps
        // its preferred size against the left edge.
        constraints.weightx = 1.0;
        panel.add(txtServerAddress, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = (double) 0;
        panel.add(lblListenPort, constraints);
        constraints.gridx++;
        constraints.weightx = 1.0D;
        panel.add(txtServerPort, constraints);
        return panel;
    }

    private JPanel buildPortPanel() {
        JPanel pnlPort = new JPanel();
        Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Local Agent Settings");
        pnlPort.setBorder(border);

        pnlPort.setLayout(new GridBagLayout());
        JLabel lblPort = new JLabel("Listen Port:");
        txtAgentPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
        txtAgentPort.setValidCharacters("0123456789");
        txtAgentPort.setPreferredSize(new Dimension(80, TEXT_PREF_HEIGHT));

        Action action = makeTestAction();
        JButton btnTest = new JButton(action);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = (double) 0;
        constraints.weighty = (double) 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = STANDARD_INSET;

        pnlPort.add(lblPort, constraints);
        constraints.gridx++;
        constraints.weightx = 0D;
        pnlPort.add(txtAgentPort, constraints);
        constraints.gridx++;
        // The Test button's weight takes the row's spare width, which keeps the port field and
        // button next to each other on the left.
        constraints.weightx = 1D;
        pnlPort.add(btnTest, constraints);

        lblWarning.setText("<html>If you are using firewall software on this PC, it must allow" +
                           "<br>incoming connections to the Local Agent Settings Listen Port number." +
                           "<br>(Press F1 for Help on this topic.)</html>");
        // The warning spans all three columns on the next row, using the west anchor and insets
        // already set.
        constraints.gridwidth = 3;
        constraints.gridx = 0;
        constraints.gridy++;
        pnlPort.add(lblWarning, constraints);

        return pnlPort;
    }

    private Action makeTestAction() {

        return new AbstractAction("Test") {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // An invalid port throws here, and the catch below shows that message in place
                    // of a test result.
                    int port = parsePortOrFail(txtAgentPort.getText().trim(), "Agent Listen Port");

                    String failureMsg = testSocket("localhost", port);

                    String title = "Test Local Port: " + port;
                    int msgStyle = JOptionPane.WARNING_MESSAGE;
                    String message = "<html>Port " + port + " is currently in use.  Recovery options:<br>" +
                                     "<ul><li>Select a different port.</li>" +
                                     "<li>Reconfigure the process currently using that port.</li></ul></html>";

                    // The defaults describe a port in use. testSocket returns a non-null message
                    // only when the connection fails, so that case is reported as available.
                    if (failureMsg != null) {
                        msgStyle = JOptionPane.INFORMATION_MESSAGE;
                        message = "Port " + port + " is currently available.";

                        // If this panel is used in the ServerEntryConfigDialog,
                        // then check whether there are other Agent configurations that are
                        // already configured to use this port number.  (That would be
                        // considered a duplicate-port-number conflict.)
                        if (parentWindow instanceof ServerEntryConfigDialog) {
                            ServerEntryConfigDialog dlg = (ServerEntryConfigDialog) parentWindow;
                            try {
                                // Runs only for a free port. A DuplicatePortNumberException from
                                // the owning dialog turns the result back into a warning that
                                // another agent configuration uses this port.
                                dlg.okToAddEntry();
                            } catch (DuplicatePortNumberException ex) {
                                msgStyle = JOptionPane.WARNING_MESSAGE;
                                message = "Port " + port + " is not currently" +
                                          " in use but is defined in another Agent configuration.";
                            }
                        }
                    }

                    JOptionPane.showMessageDialog(parentWindow, message, title, msgStyle);

                } catch (Throwable t) {
                    ThrowableDialog.showThrowable(parentWindow, t.getLocalizedMessage(), t);
                }
            }

            // returns null if a connection could be made (the port is in use),
            // otherwise the connection failure message (the port is available)
            public String testSocket(String host, int port) {
                Socket sock = null;
                try {
                    // Connecting proves that something is listening. Any failure, such as a
                    // refused connection, returns its message, and the finally block still runs
                    // first, closing a socket that was opened.
                    sock = new Socket(host, port);
                } catch (Exception ex) {
                    return ex.getLocalizedMessage();
                } finally {
                    try {
                        if (sock != null && (!sock.isClosed())) {
                            sock.close();
                        }
                    } catch (Exception ex) {
                        // nothing to do
                    }
                }

                return null;
            }
        };
    }

    /**
     * Reads the agent port field as it stands now, not from a loaded config, and throws for blank
     * or out-of-range text.
     */
    public int getNotifyPort() {
        return parsePortOrFail(txtAgentPort.getText().trim(), "Agent Listen Port");
    }
}
