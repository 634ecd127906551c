package com.elratia.common.client.util;

import java.awt.Image;
import java.awt.Window;

import com.elratia.common.core.util.HelpInfo;

/**
 * Entry point to the help viewer. No help viewer and no help set ship with this build, so every
 * request to show help fails with an IllegalStateException that callers show to the user.
 */
public class HSHelpBroker {

    /**
     * Read and replaced by getInstance under the class lock.
     */
    private static HSHelpBroker instance = null;

    private final HelpInfo helpInfo;
    private final Image icon;

    private HSHelpBroker(HelpInfo helpInfo, Image icon) {
        this.helpInfo = helpInfo;
        this.icon = icon;
    }

    /**
     * Returns the broker for the help set, building it on first use.
     *
     * @param helpInfo the help set
     * @param icon the icon of the help window
     */
    public static synchronized HSHelpBroker getInstance(HelpInfo helpInfo, Image icon) {
        // Compared by identity, so a different HelpInfo object, even an equal one, builds a new
        // broker with the new icon.
        if (instance == null || instance.helpInfo != helpInfo) {
            instance = new HSHelpBroker(helpInfo, icon);
        }
        return instance;
    }

    /**
     * Opens the help navigator.
     *
     * @param owner the calling window or null
     * @param helpInfo the help set
     * @param navigator 0 table of contents, 1 index, 2 search
     * @param mapID the topic to open
     */
    public static void showHelpNavigator(Window owner, HelpInfo helpInfo, int navigator, String mapID) {
        // Reuses the current broker's icon, which is null before any broker exists; the call
        // always ends in the exception below.
        getInstance(helpInfo, instance == null ? null : instance.icon);
        throw new IllegalStateException("Help is not available: no help viewer is installed (topic " + mapID + ").");
    }
}
