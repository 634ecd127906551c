package com.elratia.common.client.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The lines of an about box, in the order they were added.
 */
public class AboutInfoList extends ArrayList<AboutInfo> {

    private static final long serialVersionUID = 1L;

    /** Adds the Java system properties, sorted by name. */
    public void addVirtualMachineProperties() {
        // The TreeMap orders the lines by name. They are added after any lines already in the
        // list.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (String name : System.getProperties().stringPropertyNames()) {
            // Each value is read again by name, so a property removed in between gives null.
            sorted.put(name, System.getProperty(name));
        }
        addAll(sorted);
    }

    /** Adds the environment variables of the process, sorted by name. */
    public void addSystemProperties() {
        // Copied into a TreeMap so the lines come in name order.
        addAll(new TreeMap<String, String>(System.getenv()));
    }

    private void addAll(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            add(new AboutInfo(e.getKey(), e.getValue()));
        }
    }
}
