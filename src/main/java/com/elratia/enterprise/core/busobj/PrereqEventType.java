package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum PrereqEventType implements PersistableEnum<Integer> {

    /**
     * Codes are persisted, so existing numbers must stay fixed and new constants take the next
     * free code, 11 after REMOTE_EVENT.
     */
    JOB_STATUS_CHANGE(0), // JobHistory status change (independent job)
    AGENT_EVENT(1), // Agent event monitor with status new (independent object)
    JOB_MONITOR_EVENT(2), // Job set to fire on job monitor event (independent job)
    SNMP_TRAP_EVENT(3), // SNMP Trap event defined (independent object)
    JOB_CHANGE_EVENT(4), // Job change event (independent job)
    JOB_SUITE_MEMBER_STATUS_CHANGE(5), // JobHistory status change (job suite member job)
    JOB_SUITE_MONITOR_EVENT(6), // Job suite set to fire on job suite monitor event (independent job suite)
    JOB_SUITE_STATUS_CHANGE(7), // JobSuiteHistory status change (independent job suite)
    SAP_MONITOR_EVENT(8), // SAP monitor event with status new (independent object)
    JOB_SUITE_MEMBER_MONITOR_EVENT(9), // Job suite member job set to fire on job monitor event (NON-independent job)
    REMOTE_EVENT(10); // Remote Server Event, generated from any event source on any remote system

    private int persistanceCode;

    private static PersistanceCodeToEnumMap<Integer, PrereqEventType> map = new PersistanceCodeToEnumMap<Integer, PrereqEventType>(values());


    private PrereqEventType(int persistanceCode) {
        this.persistanceCode = persistanceCode;
    }


    @Override
    public Integer persistanceCode() {
        return Integer.valueOf(persistanceCode);
    }

    /**
     * Throws IllegalStateException for a code with no constant, for example 11 at present, instead
     * of returning null.
     */
    public static PrereqEventType persistanceCodeToEnum(int code) {

        PrereqEventType result = map.get(code);
        if (result == null) {
            String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), Integer.valueOf(code)});
            throw new IllegalStateException(msg);
        }

        return result;

    }


}
