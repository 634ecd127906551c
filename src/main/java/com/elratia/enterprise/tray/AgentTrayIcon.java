package com.elratia.enterprise.tray;

import java.awt.Frame;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The tray icon of the agent manager. Its right-click menu is a Swing popup menu, shown from a
 * small undecorated dialog placed at the mouse, since a tray icon itself takes only an AWT menu.
 */
public class AgentTrayIcon extends TrayIcon {

    private JPopupMenu menu = null;
    private JDialog host = null;

    private final PopupMenuListener hideHost = new PopupMenuListener() {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Hides the 1x1 host once the menu closes, so it does not stay on screen.
            host.setVisible(false);
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            host.setVisible(false);
        }
    };

    public AgentTrayIcon(Image image) {
        super(image);
        setImageAutoSize(true);
        addMouseListener(new MouseAdapter() {
            // Both press and release are passed on, because the platform decides which of the two
            // is the popup trigger.
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }
        });
    }

    /** The menu shown on the popup trigger (right click). */
    public void setJPopupMenu(JPopupMenu popup) {
        if (menu != null) {
            menu.removePopupMenuListener(hideHost);
        }
        menu = popup;
        menu.addPopupMenuListener(hideHost);
    }

    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger() || menu == null) {
            return;
        }
        if (host == null) {
            // The dialog's owner is a hidden frame; the popup sets the titles of both on first use.
            host = new JDialog((Frame) null);
            host.setUndecorated(true);
            host.setSize(1, 1);
        }
        int height = menu.getPreferredSize().height;
        // Places the host above the cursor so the menu opens upward, clamped at 0. A click at y
        // 1060 with a 200-pixel menu gives 860.
        host.setLocation(e.getX(), Math.max(0, e.getY() - height));
        host.setVisible(true);
        menu.show(host.getContentPane(), 0, 0);
        host.toFront();
    }
}
