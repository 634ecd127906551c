package com.elratia.common.client.lnf;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Swing settings made once, before any window is built.
 */
public class LookAndFeelAdjustments {

    private LookAndFeelAdjustments() {
    }

    /**
     * Must run before any component is built. The 30000 ms dismiss delay is 30 seconds.
     */
    public static void makeLookAndFeelAdjustments() {
        // Plain rather than bold fonts in the Metal based looks.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        // Long descriptions are shown as tooltips; leave them up long enough to be read.
        ToolTipManager.sharedInstance().setDismissDelay(30000);
    }
}
