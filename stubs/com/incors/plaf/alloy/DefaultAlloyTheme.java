// Stand-in for the Alloy look and feel's default theme (com.incors.plaf.alloy, not on Maven Central).
// It only carries the font theme that the stand-in AlloyLookAndFeel installs.
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalTheme;

public class DefaultAlloyTheme {

    final MetalTheme fontTheme;

    public DefaultAlloyTheme(MetalTheme fontTheme) {
        this.fontTheme = fontTheme;
    }
}
