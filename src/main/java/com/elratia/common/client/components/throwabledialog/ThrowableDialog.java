/*
 * Builds a message dialog from a text and an optional exception, logging each call at debug level,
 * and shows it modally on the event dispatch thread.
 */
package com.elratia.common.client.components.throwabledialog;

import java.awt.Component;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Shows a message together with the details of an exception. May be called off the event
 * dispatch thread; it then waits until the dialog is closed.
 */
public class ThrowableDialog {

    private static final Logger logger = Logger.getLogger(ThrowableDialog.class);

    private ThrowableDialog() {
    }

    public static void showThrowable(Component parent, String message, Throwable t) {
        showThrowable(parent, message, "Error", t);
    }

    public static void showThrowable(Component parent, String message, String title, Throwable t) {
        show(parent, message, title, t, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Title comes before message here, unlike the showThrowable overloads.
     */
    public static void showInformation(Component parent, String title, String message, Throwable t) {
        show(parent, message, title, t, JOptionPane.INFORMATION_MESSAGE);
    }

    private static void show(final Component parent, String message, final String title, Throwable t,
            final int type) {
        logger.debug(message, t);
        final Object[] content;
        // A null or blank message falls back to String.valueOf(t), so an exception's toString is
        // shown; with no exception either, the text is "null".
        String text = (message == null || message.trim().length() == 0) ? String.valueOf(t) : message;
        if (t == null) {
            content = new Object[] { text };
        } else {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // The full stack trace goes in a read-only 8-row, 60-column area inside a scroll pane,
            // with the caret at 0 so the view opens at the top.
            JTextArea details = new JTextArea(trace.toString(), 8, 60);
            details.setEditable(false);
            details.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
            details.setCaretPosition(0);
            content = new Object[] { text, "Details:", new JScrollPane(details) };
        }
        Runnable r = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(parent, content, title, type);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                // invokeAndWait holds the calling thread until the modal dialog is dismissed; if
                // it fails, the failure is only logged.
                SwingUtilities.invokeAndWait(r);
            } catch (Exception e) {
                logger.debug("Unable to show the message", e);
            }
        }
    }
}
