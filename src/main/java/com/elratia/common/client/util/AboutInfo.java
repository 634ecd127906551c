/*
 * Immutable name/value pair for one line of an about box; AboutInfoList fills it from system
 * properties and environment variables.
 */
package com.elratia.common.client.util;

/**
 * One name/value line of an about box.
 */
public class AboutInfo {

    private final String name;
    private final String value;

    public AboutInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
