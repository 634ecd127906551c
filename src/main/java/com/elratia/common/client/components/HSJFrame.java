package com.elratia.common.client.components;

import javax.swing.JButton;
import javax.swing.JFrame;

import com.elratia.common.client.util.SwingWorkerTarget;

/**
 * A frame that runs background work while suspended and opens help on F1.
 */
public class HSJFrame extends JFrame implements HSWindow {

    private static final long serialVersionUID = 1L;

    public HSJFrame() {
        super();
    }

    public void suspendAndRun(SwingWorkerTarget target) {
        // Frames and dialogs share WindowSupport, so both suspend and bind help the same way.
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
}
