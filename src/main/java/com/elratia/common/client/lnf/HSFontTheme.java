/*
 * Metal theme that swaps the default fonts for the logical Dialog font: plain 12 point for
 * control, menu, system, user and window-title text, and plain 10 point for sub text.
 */
package com.elratia.common.client.lnf;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The font theme of the desktop programs: plain 12 point fonts throughout, smaller for sub text.
 */
public class HSFontTheme extends DefaultMetalTheme {

    /**
     * Shared constants, so every getter returns the same instance on each call.
     */
    private static final FontUIResource PLAIN = new FontUIResource("Dialog", java.awt.Font.PLAIN, 12);
    private static final FontUIResource SMALL = new FontUIResource("Dialog", java.awt.Font.PLAIN, 10);

    public HSFontTheme() {
        super();
    }

    public String getName() {
        return "HS Font Theme";
    }

    public FontUIResource getControlTextFont() {
        return PLAIN;
    }

    public FontUIResource getMenuTextFont() {
        return PLAIN;
    }

    public FontUIResource getSystemTextFont() {
        return PLAIN;
    }

    public FontUIResource getUserTextFont() {
        return PLAIN;
    }

    public FontUIResource getWindowTitleFont() {
        return PLAIN;
    }

    public FontUIResource getSubTextFont() {
        return SMALL;
    }
}
