/*
 * Carries one system row as plain fields, written and read through getters and setters that check
 * nothing. The int fields start at 0 and the strings at null until the mapping sets them.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Proxy;

/**
 * A row of the system table (RBNSYS), filled through its setters by the SQL mapping.
 */
public class SystemProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    private int systemIID;
    private String address;
    private String hardwareKey;
    /**
     * The time zone is stored as the int given, with no unit or range check.
     */
    private int timeZone;

    /**
     * The no-argument constructor lets the mapping create the row first and fill it through the
     * setters afterwards.
     */
    public SystemProxy() {
    }

    public int getSystemIID() {
        return systemIID;
    }

    public void setSystemIID(int systemIID) {
        this.systemIID = systemIID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHardwareKey() {
        return hardwareKey;
    }

    public void setHardwareKey(String hardwareKey) {
        this.hardwareKey = hardwareKey;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
}
