/*
 * Holds a snapshot of an agent's license. It has an integer state taken from the four constants,
 * the points in use, the tier in use, and a license version fixed at construction. copy() produces
 * a separate instance with the same four values.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.license.AgentLicenseTierV1;
import com.elratia.common.core.license.AgentLicenseVersion;

public class AgentLicenseStatus extends EnterpriseVersionedObject {
    private static final long serialVersionUID = -4681204331767501545L;

    public static final int UNKNOWN   = 0;
    public static final int INVALID   = 1;
    public static final int TEMPORARY = 2;
    public static final int PERMANENT = 3;

    /**
     * Starts at 0, which is UNKNOWN; the setter accepts any int without checking it against the
     * constants.
     */
    private int licenseState;
    private int pointsInUse;
    private AgentLicenseTierV1 tierInUse = AgentLicenseTierV1.UNDEFINED;
    private AgentLicenseVersion agentLicenseVersion;

    public AgentLicenseStatus() {
        // The no-argument form sets the version to NONE. There is no setter, so only a constructor
        // decides the version.
        agentLicenseVersion = AgentLicenseVersion.NONE;
    }

    public AgentLicenseStatus(AgentLicenseVersion agentLicenseVersion) {
        this.agentLicenseVersion = agentLicenseVersion;
    }

    public int getLicenseState() {
        return(licenseState);
    }

    public void setLicenseState(int licenseState) {
        this.licenseState = licenseState;
    }

    public int getPointsInUse() {
        return(pointsInUse);
    }

    public void setPointsInUse(int pointsInUse) {
        this.pointsInUse = pointsInUse;
    }

    public AgentLicenseTierV1 getTierInUse() {
        return tierInUse;
    }

    public void setTierInUse(AgentLicenseTierV1 tierInUse) {
        this.tierInUse = tierInUse;
    }
    public AgentLicenseVersion getAgentLicenseVersion() {
        return agentLicenseVersion;
    }

    public AgentLicenseStatus copy() {
        // The version is passed through the constructor because it has no setter. The tier and
        // version references are shared with the original, not duplicated.
        AgentLicenseStatus copy = new AgentLicenseStatus(agentLicenseVersion);
        copy.licenseState = licenseState;
        copy.pointsInUse = pointsInUse;
        copy.tierInUse = tierInUse;

        return(copy);
    }
}
