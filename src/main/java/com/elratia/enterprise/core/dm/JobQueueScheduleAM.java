/*
 * Exposes, under a registry name, a job queue schedule monitor typed only as Object.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;

public interface JobQueueScheduleAM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobQueueScheduleAM";

   public Object getJobQueueScheduleMonitor();

}
