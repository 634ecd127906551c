package com.elratia.common.core.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The versions of the code that built an object, by index (e.g. index 1 = the enterprise objects).
 */
public class TargetVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unset indexes read as 0, so a version set to 0 cannot be told apart from one never set.
     */
    private final Map<Integer, Integer> versions = new HashMap<Integer, Integer>();

    public TargetVersionInfo() {
    }

    /**
     * The version at the index, 0 when none is set.
     */
    public int getVersion(int index) {
        Integer v = versions.get(Integer.valueOf(index));
        return v == null ? 0 : v.intValue();
    }

    public void setVersion(int index, int version) {
        // Setting an index again replaces its version.
        versions.put(Integer.valueOf(index), Integer.valueOf(version));
    }
}
