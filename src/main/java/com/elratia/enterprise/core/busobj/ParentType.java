package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * An enum representing persisted parent type values. Each enum holds its persistance code that identifies what the value means to
 * the persistance store. This is an obvious String as these often map to the Class names for the objects.
 */
public enum ParentType implements PersistableEnum<String>
{

    /**
     * The strings are the persisted codes; changing one breaks lookup of rows already stored under
     * it.
     */
    JOBS("Job"),
    AGENT_EVENT_MONITORS("AgentEventMonitor"),
    SNMP_TRAP_MONITORS("SnmpTrapMonitor"),
    JOB_SUITES("JobSuite"),
    MEMBER_JOB_STATUSES("JobSuiteMemberJob"),
    MEMBER_JOB_MONITORS("MemberJob"),
    SAP_EVENT_MONITORS("SapEventMonitor"),
    REMOTE_EVENTS("RemoteEvent");

    private String fileName;

    private ParentType(String persistanceCode)
    {
	fileName = persistanceCode;
    }

    public String persistanceCode()
    {
	return fileName;
    }

    /**
     * Returns the enum constant associated with the specified persistance code.
     * 
     * @param persistanceCode
     *            The value to use in the mapping.
     * @return The enum constant associated with the specified persistance code.
     * @see PersistanceCodeToEnumMap
     */
    public static ParentType persistanceCodeToEnum(String persistanceCode)
    {

	if (persistanceCode == null) {
	    // The lookup map cannot take a null key, so null fails here with a clear message.
	    throw new NullPointerException("The Value for the PrereqFile persistance code is null.");
	}

	ParentType returnValue = map.get(persistanceCode);

	if (returnValue == null) {
	    String errorMessage = MessageUtil.formatMsg(
	        "There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), persistanceCode });
	    // Unknown codes throw instead of returning null, so callers never see a null constant.
	    throw new IllegalStateException(errorMessage);
	}

	return returnValue;
    }

    /** Used to map persistance codes to enum constants */
    private static PersistanceCodeToEnumMap<String, ParentType> map = new PersistanceCodeToEnumMap<String, ParentType>(values());

}
