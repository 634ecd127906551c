/*
 * Reports the scheduler's current status as a single String.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;

public interface SchedulerStatusAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SchedulerStatusAM";

    public String getSchedulerStatus();

}
