package com.elratia.common.client.components;

import javax.swing.JButton;

/**
 * The small "..." button beside a field that opens a chooser.
 */
public class FinderButton extends JButton {

    private static final long serialVersionUID = 1L;

    public FinderButton() {
        super("...");
        // The tooltip explains the bare "..." caption.
        setToolTipText("Browse");
    }
}
