/*
 * Static helpers behind HSJFrame and HSJDialog for holding a window while background work runs and
 * for binding F1 to help. suspendAndRun raises a per-window suspend count and runs construct() on
 * a daemon thread. Then, on the event dispatch thread, it lowers the count, shows any failure and
 * calls finished(). While the count is above zero, the glass pane blocks the mouse and shows a
 * wait cursor.
 */
package com.elratia.common.client.components;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.HSHelpBroker;
import com.elratia.common.client.util.SwingWorkerTarget;

/**
 * The work shared by HSJFrame and HSJDialog: suspending a window around background work, and the
 * F1 help key.
 */
final class WindowSupport {

    private static final Logger logger = Logger.getLogger(WindowSupport.class);

    /**
     * Client property keys on the root pane: the count holds each window's state, since this class
     * keeps no instance.
     */
    private static final String SUSPEND_COUNT = "HSWindow.suspendCount";
    private static final String HELP_KEY = "HSWindow.help";

    private WindowSupport() {
    }

    static void suspendAndRun(final RootPaneContainer window, final SwingWorkerTarget target) {
        // Off the event dispatch thread the increment is queued there before the worker starts, so
        // it always lands ahead of the decrement the worker queues later.
        changeSuspendCount(window, 1);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                Throwable failure = null;
                try {
                    target.construct();
                } catch (Throwable t) {
                    failure = t;
                    logger.error("Background work failed", t);
                }
                // Copied to a final local so the event-thread Runnable can capture it.
                final Throwable error = failure;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        changeSuspendCount(window, -1);
                        if (error != null) {
                            // On the event dispatch thread ThrowableDialog shows a modal dialog
                            // directly, so finished() runs only after the user closes it.
                            ThrowableDialog.showThrowable((Component) window, error.getLocalizedMessage(), error);
                        }
                        // finished() runs after a clean construct(), or after a failure when the
                        // target forces it.
                        if (error == null || target.isForceFinishedCall()) {
                            target.finished();
                        }
                    }
                });
            }
        }, "HSWindow worker");
        worker.setDaemon(true);
        worker.start();
    }

    /** Counts nested suspensions; the glass pane blocks the mouse while the count is above 0. */
    private static void changeSuspendCount(final RootPaneContainer window, final int delta) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    changeSuspendCount(window, delta);
                }
            });
            return;
        }
        JRootPane root = window.getRootPane();
        Integer count = (Integer) root.getClientProperty(SUSPEND_COUNT);
        // Clamped at zero: a missing count with delta -1 gives 0, not -1.
        int newCount = Math.max(0, (count == null ? 0 : count.intValue()) + delta);
        root.putClientProperty(SUSPEND_COUNT, Integer.valueOf(newCount));
        Component glass = window.getGlassPane();
        // An empty listener makes the glass pane take mouse events so they don't reach the
        // components below; the length check adds it once per window.
        if (glass.getMouseListeners().length == 0) {
            glass.addMouseListener(new MouseAdapter() {
            });
        }
        glass.setCursor(Cursor.getPredefinedCursor(newCount > 0 ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        // Two nested calls raise the count to 2; when the first ends it drops to 1 and the pane
        // stays up, and only at 0 is it hidden.
        glass.setVisible(newCount > 0);
    }

    /** Binds F1 in the window to the help topic. */
    static void setDefaultHelp(final RootPaneContainer window, final AbstractHelpMapID mapID) {
        JRootPane root = window.getRootPane();
        // Bound in the focused-window map so F1 works from any component; a second call replaces
        // the action under HELP_KEY.
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_KEY);
        root.getActionMap().put(HELP_KEY, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                try {
                    HSHelpBroker.showHelpNavigator(SwingUtilities.getWindowAncestor(window.getRootPane()),
                            mapID.getHelpInfo(), 0, mapID.getMapID());
                } catch (Throwable t) {
                    // Help failures, including the IllegalStateException HSHelpBroker throws when
                    // no viewer is installed, are shown as information rather than errors.
                    ThrowableDialog.showInformation((Component) window, "Help", t.getMessage(), t);
                }
            }
        });
    }
}
