package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

/**
 * Gives the job-condition process the job definition it checks conditions for.
 */
public interface AgentConditionHelperAM extends IAbstractManager {

    /**
     * Looks up the job definition by its schedule job ID.
     */
    public ScheduleJob getScheduleJob(long scheduleJobId);
}
