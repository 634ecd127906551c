package com.elratia.enterprise.peer.preconditions;

import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionValidator;

/**
 * Checks one job precondition on this machine with the validator for its type.
 */
public class JobConditionsExecutor {

    private final PeerID agentPeerID;

    /** @param agentPeerID the agent the condition is checked for; validators look up its managers */
    public JobConditionsExecutor(PeerID agentPeerID) {
        this.agentPeerID = agentPeerID;
    }

    /** True when the condition is met. */
    public boolean checkCondition(JobCondition condition) {
        JobConditionValidator validator = getValidator(condition);
        // A new validator is made on every call, so the agent ID has to be set on it each time
        // before the check.
        validator.setAgentPeerID(agentPeerID);
        return validator.checkCondition(condition);
    }

    /**
     * TCP server services and file transfer systems share the TCP check, while UDP server services
     * use CheckServerService. Any other type throws IllegalArgumentException. A null type throws
     * NullPointerException from the switch.
     */
    private static JobConditionValidator getValidator(JobCondition condition) {
        switch (condition.getConditionType()) {
        case PROCESS:
            return new CheckProcess();
        case DDRIVE:
            return new CheckDrive();
        case DRIVE_SPACE:
            return new CheckDriveSpace();
        case RAM:
            return new CheckRam();
        case CPU_USAGE:
            return new CheckCpuUsage();
        case SERVER_SERVICE_TCP:
        case FILE_TRANSFER_SYSTEM:
            return new CheckTCPService();
        case SERVER_SERVICE_UDP:
            return new CheckServerService();
        case FILE:
            return new CheckFile();
        case FOLDER:
            return new CheckFolder();
        default:
            throw new IllegalArgumentException("Unsupported job condition type " + condition.getConditionType() + ".");
        }
    }
}
