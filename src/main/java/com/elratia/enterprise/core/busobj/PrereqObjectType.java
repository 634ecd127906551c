/*
 * Lists the kinds of object a prerequisite can refer to, each stored as a text code. It also
 * offers a reverse lookup by code and a mapping from remote event types.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum PrereqObjectType implements PersistableEnum<String> {

    JOB("Job"),
    JOB_SUITE("JobSuite"),
    JOB_SUITE_MEMBER_JOB("JobSuiteMemberJob"),
    MEMBER_JOB("MemberJob"), // Nested job in a Job Suite, as opposed to having an actual member job.
    AGENT_EVENT_MONITOR("AgentEventMonitor"),
    SNMP_TRAP_EVENT("SnmpTrapEvent"),
    SAP_EVENT_MONITOR("SapEventMonitor");

    private String persistanceCode;

    /**
     * Static code-to-constant map, built once from values() after the constants are created.
     */
    private static PersistanceCodeToEnumMap<String, PrereqObjectType> map = new PersistanceCodeToEnumMap<String, PrereqObjectType>(values());


    private PrereqObjectType(String persistanceCode) {
        this.persistanceCode = persistanceCode;
    }


    @Override
    public String persistanceCode() {
        return persistanceCode;
    }

    /**
     * Reverse of persistanceCode(): "JobSuite" gives JOB_SUITE. An unknown code throws
     * IllegalStateException naming the enum and the code, rather than returning null.
     */
    public static PrereqObjectType persistanceCodeToEnum(String code) {

        PrereqObjectType result = map.get(code);
        if (result == null) {
            String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), code});
            throw new IllegalStateException(msg);
        }

        return result;

    }

    // Convert a Remote Event Type to a PrereqObjectType.
    public static PrereqObjectType convert(RemoteEventType eventType) {

        // Rejects null before the switch, which would otherwise fail with a NullPointerException.
        ValidationHelper.checkForNull("Remote Event Type", eventType);

        // Several event types share one object type: a job's status change and its monitor event
        // both give JOB, and both job suite cases give JOB_SUITE.
        switch (eventType) {
            case JOB_STATUS_CHANGE:
            case JOB_MONITOR_EVENT:
                return JOB;
            case JOB_SUITE_STATUS_CHANGE:
            case JOB_SUITE_MONITOR_EVENT:
                return JOB_SUITE;
            case JOB_SUITE_MEMBER_STATUS_CHANGE:
                return JOB_SUITE_MEMBER_JOB;
            case JOB_SUITE_MEMBER_MONITOR_EVENT:
                return MEMBER_JOB;
            case AGENT_EVENT:
                return AGENT_EVENT_MONITOR;
            case SNMP_TRAP_EVENT:
                return SNMP_TRAP_EVENT;
            case SAP_MONITOR_EVENT:
                return SAP_EVENT_MONITOR;
            // Any remote event type not listed above throws, rather than falling back to a default
            // object type.
            default: {
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Event Type {0} is not supported by this method.", new Object[] {eventType}));
            }
        }

    }

}
