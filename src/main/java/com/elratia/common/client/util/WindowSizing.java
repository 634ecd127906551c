package com.elratia.common.client.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Places windows on the screen.
 */
public class WindowSizing {

    private WindowSizing() {
    }

    /**
     * Centers the window on the usable area of the screen.
     *
     * @param window the window to place
     * @param always true to center it even while it is shown; false leaves a visible window where
     *            the user put it
     */
    public static void centerWindow(Window window, boolean always) {
        if (!always && window.isVisible()) {
            return;
        }
        // Maximum window bounds leave out task bars and may start at a non-zero x or y, hence the
        // offsets below.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension size = window.getSize();
        // Max with 0 keeps the top left corner on the area when the window is larger, e.g. 1000
        // wide on 800 gives screen.x, not -100.
        int x = screen.x + Math.max(0, (screen.width - size.width) / 2);
        int y = screen.y + Math.max(0, (screen.height - size.height) / 2);
        window.setLocation(x, y);
    }
}
