/*
 * Serializable description of one agent: its identity (oid, name, hardware hash, instance
 * identifier), runtime state, operating system and CPU text, and license data. Names are stored
 * upper-cased through setName. Equality requires the same concrete class, equal inherited Proxy
 * state, and an equal oid, hardware hash, instance identifier, operating system and connection
 * match type. The hash uses only the oid, which stays consistent with equals because equal objects
 * share it.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.util.Equal;

public class AgentProxy extends Proxy implements RoutableBasicIdentifier {
    private static final long serialVersionUID = 5052482430456263325L;

    public static final int UNKNOWN = 0;
    public static final int ACTIVE = 1;
    public static final int INACTIVE = 2;
    public static final int FAILED = 3;
    
    public static final int DELETE_EVENT_DATA = 0;
    public static final int PRESERVE_EVENT_DATA = 1;

    public static final int MATCH_HARDWARE = 0;
    public static final int MATCH_NAME = 1;

    private long oid;
    private String hardwareHash;
    private String instanceIdentifier;
    private int runtimeState;
    /**
     * Starts as an empty string rather than null, so getOperatingSystem returns "" until a value
     * is set.
     */
    protected String opsys = "";
    private String cpuInfo;
    private boolean licenseAllocated = false;
    protected int licensePoints = 0;
    protected int licenseTier = 0;
    private AgentLicenseStatus licenseStatus;
    /**
     * Starts at 0, the value of MATCH_HARDWARE; the setter takes any int without checking it.
     */
    private int connectionMatchType = 0;

    public long getOid() {
        return oid;
    }

    /**
     * Upper-cases before handing the name to Proxy, so "agent1" and "AGENT1" are stored alike; a
     * null name throws NullPointerException here.
     */
    @Override
    public void setName(String name) {
        super.setName(name.toUpperCase());
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public int getRuntimeState() {
        return runtimeState;
    }

    public void setRuntimeState(int runtimeState) {
        this.runtimeState = runtimeState;
    }

    public String getOperatingSystem() {
        return opsys;
    }

    public void setOperatingSystem(String opsys) {
        this.opsys = opsys;
    }

    public String getCPUInfo() {
        return cpuInfo;
    }

    public void setCPUInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getHardwareHash() {
        return hardwareHash;
    }

    public void setHardwareHash(String hardwareHash) {
        this.hardwareHash = hardwareHash;
    }

    /**
     * Delegates to isLicensed, so both accessors always report the same flag.
     */
    public boolean getLicenseAllocated() {
        return isLicensed();
    }

    public boolean isLicensed() {
        return licenseAllocated;
    }

    public void setLicenseAllocated(boolean licenseAllocated) {
        this.licenseAllocated = licenseAllocated;
    }

    public int getLicensePoints() {
        return licensePoints;
    }

    public void setLicensePoints(int licensePoints) {
        this.licensePoints = licensePoints;
    }

    public int getLicenseTier() {
        return licenseTier;
    }

    public void setLicenseTier(int licenseTier) {
        this.licenseTier = licenseTier;
    }

    @Override
    public String getInstanceIdentifier() {
        return instanceIdentifier;
    }

    public void setInstanceIdentifier(String instanceIdentifier) {
        this.instanceIdentifier = instanceIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Exact class comparison: a subclass instance never equals an AgentProxy and vice versa,
        // which keeps equals symmetric.
        if (!this.getClass().equals(o.getClass())) {
            return false;
        }
        AgentProxy other = (AgentProxy) o;

        // cpuInfo, runtimeState and all the license fields are left out, so two proxies can be
        // equal while differing in state or licensing.
        return super.equals(o) && Equal.isEqual(this.oid, other.oid)
            && Equal.isEqual(this.hardwareHash, other.hardwareHash)
            && Equal.isEqual(this.instanceIdentifier, other.instanceIdentifier)
            && Equal.isEqual(this.opsys, other.opsys)
            && Equal.isEqual(this.connectionMatchType, other.connectionMatchType);
    }

    @Override
    public int hashCode() {
        // Narrows the long oid to int, keeping only its low 32 bits: oid 4294967297 hashes to 1,
        // the same as oid 1.
        return (int) this.oid;
    }

    @Override
    public String toString() {
        // A null instance identifier or hardware hash prints as "null" through string
        // concatenation.
        return "AgentProxy " + getName() + " [" + instanceIdentifier + "@" + hardwareHash + "]";
    }

    public AgentLicenseStatus getLicenseStatus() {
        return licenseStatus;
    }

    public void setLicenseStatus(AgentLicenseStatus licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public int getConnectionMatchType() {
        return connectionMatchType;
    }

    public void setConnectionMatchType(int connectionMatch) {
        this.connectionMatchType = connectionMatch;
    }

}
