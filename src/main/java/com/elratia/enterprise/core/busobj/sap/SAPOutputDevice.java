/*
 * Describes an SAP output device by name, type, format, access method, host printer, status or
 * location, and a lock flag, plus a numeric OID. Two constructors cover either a short set of four
 * descriptive fields or the full set; everything else is filled through setters. The toString
 * lists every descriptive field for logging.
 */
package com.elratia.enterprise.core.busobj.sap;

public class SAPOutputDevice {

    private static final long serialVersionUID = -1;

    /**
     * Set only through setOID; neither constructor assigns it, so it stays 0 until a caller sets
     * it, and toString leaves it out.
     */
    private long OID;
    private String deviceName;
    private String deviceNameLong;
    private String deviceType;
    private String deviceFormat;
    private String accessMethod;
    private String hostPrinter;
    private String deviceStatusOrLocation;
    private boolean deviceLocked;

    public SAPOutputDevice() {
    }

    /**
     * Leaves deviceNameLong, accessMethod and hostPrinter null and deviceLocked false.
     */
    public SAPOutputDevice(String deviceName, String deviceType, String deviceFormat, String deviceStatusOrLocation) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceFormat = deviceFormat;
        this.deviceStatusOrLocation = deviceStatusOrLocation;
    }
    /**
     * Parameter order differs from field order: the long name comes before the short name and
     * accessMethod before deviceFormat, so positional callers must follow this signature exactly.
     */
    public SAPOutputDevice(String deviceNameLong, String deviceName, String deviceType, String accessMethod, String deviceFormat,
            String hostPrinter, String deviceStatusOrLocation, boolean deviceLocked) {
        this.deviceNameLong = deviceNameLong;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.accessMethod = accessMethod;
        this.deviceFormat = deviceFormat;
        this.hostPrinter = hostPrinter;
        this.deviceStatusOrLocation = deviceStatusOrLocation;
        this.deviceLocked = deviceLocked;
    }

    public long getOID() {
        return OID;
    }

    public void setOID(long oid) {
        OID = oid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceFormat() {
        return deviceFormat;
    }

    public void setDeviceFormat(String deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public String getDeviceStatusOrLocation() {
        return deviceStatusOrLocation;
    }

    public void setDeviceStatusOrLocation(String deviceStatusOrLocation) {
        this.deviceStatusOrLocation = deviceStatusOrLocation;
    }

    /**
     * Labels deviceName as deviceNameShort, and null fields show as the text null inside the
     * quotes.
     */
    public String toString() {
        return "deviceNameLong='" + deviceNameLong + "' " + "deviceNameShort='" + deviceName + "' " + "deviceType='" + deviceType
                + "' " + "deviceFormat='" + deviceFormat + "' " + "accessMethod='" + accessMethod + "' " + "hostPrinter='" + hostPrinter
                + "' " + "deviceStatusOrLocation='" + deviceStatusOrLocation + "' " + "deviceLocked='" + deviceLocked + "'";
    }

    public String getDeviceNameLong() {
        return deviceNameLong;
    }

    public void setDeviceNameLong(String deviceNameLong) {
        this.deviceNameLong = deviceNameLong;
    }

    public String getHostPrinter() {
        return hostPrinter;
    }

    public void setHostPrinter(String hostPrinter) {
        this.hostPrinter = hostPrinter;
    }

    public boolean isDeviceLocked() {
        return deviceLocked;
    }

    public void setDeviceLocked(boolean deviceLocked) {
        this.deviceLocked = deviceLocked;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAccessMethod() {
        return accessMethod;
    }

    public void setAccessMethod(String accessMethod) {
        this.accessMethod = accessMethod;
    }
}
