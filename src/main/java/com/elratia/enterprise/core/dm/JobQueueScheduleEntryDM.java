/*
 * Declares a registry-named data manager that returns all schedule entries for one job queue,
 * looked up by the queue's numeric ID, as an array.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobQueueScheduleEntry;

public interface JobQueueScheduleEntryDM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobQueueScheduleEntryDM";

   public JobQueueScheduleEntry[] getEntriesForQueue(long jobQueueId) throws DataException, ResourceUnavailableException;

}
