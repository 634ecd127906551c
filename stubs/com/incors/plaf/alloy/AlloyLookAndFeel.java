// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central).
// It is the JDK's Metal look and feel with the theme's fonts.
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;

    public AlloyLookAndFeel(DefaultAlloyTheme theme) {
        super();
        if (theme != null && theme.fontTheme != null) {
            setCurrentTheme(theme.fontTheme);
        }
    }
}
