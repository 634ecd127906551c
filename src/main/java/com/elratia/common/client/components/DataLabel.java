package com.elratia.common.client.components;

import javax.swing.JLabel;

/**
 * A label that shows a value rather than a caption.
 */
public class DataLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    /**
     * The label has no text until a value is set.
     */
    public DataLabel() {
        super();
    }

    public DataLabel(String text) {
        super(text);
    }
}
