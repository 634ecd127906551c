/*
 * Adds hardware and operating system fields to the id, status and type that ClientProxy carries.
 * They are plain getters and setters with no checks; a new Client has numbers at zero and strings
 * null.
 */
package com.elratia.common.core.client;

/**
 * A client system with its hardware and operating system details.
 */
public class Client extends ClientProxy {

    /**
     * Fixed at 1, so serialized forms stay readable as long as this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a short (range -32768 to 32767), so a caller holding an int must cast it to call
     * setCpuNumber.
     */
    private short cpuNumber;
    private int cpuSpeed;
    private String cpuType;
    private String osBuild;
    private String osInfo;
    private String osLevel;
    private String osName;

    public Client() {
    }

    public short getCpuNumber() {
        return cpuNumber;
    }

    public void setCpuNumber(short cpuNumber) {
        this.cpuNumber = cpuNumber;
    }

    public int getCpuSpeed() {
        return cpuSpeed;
    }

    public void setCpuSpeed(int cpuSpeed) {
        this.cpuSpeed = cpuSpeed;
    }

    public String getCpuType() {
        return cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getOsBuild() {
        return osBuild;
    }

    public void setOsBuild(String osBuild) {
        this.osBuild = osBuild;
    }

    public String getOsInfo() {
        return osInfo;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public String getOsLevel() {
        return osLevel;
    }

    public void setOsLevel(String osLevel) {
        this.osLevel = osLevel;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }
}
