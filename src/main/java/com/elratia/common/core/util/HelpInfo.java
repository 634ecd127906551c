/*
 * An immutable value naming a help set, where it is located and the title for its window. All four
 * strings are set once in the constructor and are never checked for null.
 */
package com.elratia.common.core.util;

/**
 * Where a help set is found and how its window is titled.
 */
public class HelpInfo {

    private final String name;
    private final String helpSetName;
    private final String helpSetLocation;
    private final String title;

    public HelpInfo(String name, String helpSetName, String helpSetLocation, String title) {
        this.name = name;
        this.helpSetName = helpSetName;
        this.helpSetLocation = helpSetLocation;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getHelpSetName() {
        return helpSetName;
    }

    public String getHelpSetLocation() {
        return helpSetLocation;
    }

    public String getTitle() {
        return title;
    }
}
