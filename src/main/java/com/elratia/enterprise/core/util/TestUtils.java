package com.elratia.enterprise.core.util;

import java.awt.Component;
import java.awt.Container;

/**
 * Helpers for tests of Swing components.
 */
public class TestUtils {

    /**
     * Returns the first component below parent (depth first, parent included) whose name is
     * the given one, or null.
     */
    public static Component getChildNamed(Component parent, String name) {
        // The null check on the name is done by equals, so a null name throws
        // NullPointerException. Components whose name is null never match.
        if (name.equals(parent.getName())) {
            return parent;
        }
        if (parent instanceof Container) {
            // Children are searched in getComponents order, each subtree fully before the next, so
            // the first match in that order wins.
            for (Component child : ((Container) parent).getComponents()) {
                Component found = getChildNamed(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
