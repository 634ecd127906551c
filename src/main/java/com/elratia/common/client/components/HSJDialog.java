package com.elratia.common.client.components;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import com.elratia.common.client.util.SwingWorkerTarget;

/**
 * A modal dialog: setVisible(true) blocks until it closes. Escape and the close box act as its
 * cancel button.
 */
public class HSJDialog extends JDialog implements HSWindow {

    private static final long serialVersionUID = 1L;

    private static final String CANCEL_KEY = "HSJDialog.cancel";

    private JButton cancelButton = null;

    public HSJDialog() {
        // The cast picks the Frame constructor. The true argument makes every HSJDialog modal.
        super((Frame) null, true);
        init();
    }

    public HSJDialog(Frame owner) {
        super(owner, true);
        init();
    }

    public HSJDialog(Dialog owner) {
        super(owner, true);
        init();
    }

    private void init() {
        // The close box does not hide the dialog by itself. windowClosing routes through cancel(),
        // so the close box acts like Escape.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has the focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                CANCEL_KEY);
        getRootPane().getActionMap().put(CANCEL_KEY, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
    }

    /** Presses the cancel button if there is one, so its own listeners run; else closes. */
    private void cancel() {
        if (cancelButton != null) {
            // While a cancel button is set but disabled, Escape and the close box do nothing and
            // the dialog stays open.
            if (cancelButton.isEnabled()) {
                cancelButton.doClick();
            }
        } else {
            // With no cancel button set, the dialog closes directly.
            cancelButtonAction();
        }
    }

    public void suspendAndRun(SwingWorkerTarget target) {
        WindowSupport.suspendAndRun(this, target);
    }

    /** F1 opens help at this topic. */
    public void setDefaultHelp(AbstractHelpMapID mapID) {
        WindowSupport.setDefaultHelp(this, mapID);
    }

    /** The button pressed by Enter. */
    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    /** The button pressed by Escape and by the close box. */
    public void setCancelButton(JButton button) {
        this.cancelButton = button;
    }

    /** Closes the dialog. */
    public void cancelButtonAction() {
        // Hiding the dialog releases the blocked showCentered call. dispose then frees the native
        // window.
        setVisible(false);
        dispose();
    }

    /** Shows the dialog centered on its owner (or the screen); blocks until it closes. */
    public void showCentered() {
        // With no owner, the dialog is centered on the screen.
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
