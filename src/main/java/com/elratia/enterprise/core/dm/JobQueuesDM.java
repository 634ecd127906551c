/*
 * Declares the data manager for job queues and fixes the column lists for full rows and proxy
 * rows. It offers lookups by ID, by target and name, and by hold status or schedule presence. It
 * also offers updates for hold state and for scheduled changes, where a schedule entry and the
 * next scheduled time go to updateJobQueueFromScheduleEntry.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobQueue;
import com.elratia.enterprise.core.busobj.JobQueueProxy;
import com.elratia.enterprise.core.busobj.JobQueueScheduleEntry;
import com.elratia.enterprise.core.busobj.JobQueueType;

import java.sql.Connection;

public interface JobQueuesDM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobQueuesDM";

   /**
    * Full-row column list of 17 names. NUMBER_OF_FIELDS is derived from its length, so adding or
    * removing a name here changes that count too.
    */
   public static final String[] TABLE_COLUMNS = new String[] { "id", "name", "description", "job_queue_type", "target_id", "limit_active_jobs", "max_active_jobs", "on_hold",
            "limiter_enabled", "limiter_minimum_priority", "limiter_max_active", "limit_active_per_agent", "max_active_per_agent", "hold_on_failure", "last_updated_utc", "last_updated_info",
            "next_scheduled_update_utc" };

   /**
    * Reduced column list for JobQueueProxy rows, which makes PROXY_NUMBER_OF_FIELDS 2.
    */
   public static final String[] PROXY_TABLE_COLUMNS = new String[] { "id", "name" };

   public static final int NUMBER_OF_FIELDS = TABLE_COLUMNS.length;

   public static final int PROXY_NUMBER_OF_FIELDS = PROXY_TABLE_COLUMNS.length;

   /**
    * This overload runs on a caller-supplied Connection; the other form takes only the ID.
    */
   public JobQueue getJobQueue(long theId, Connection customConnection) throws NoDataException, ResourceUnavailableException, BadDataException;

   public JobQueue getJobQueue(long theId) throws NoDataException, ResourceUnavailableException, BadDataException;

   public long getJobQueueID(long theTarget_id, String theQueueName) throws NoDataException, ResourceUnavailableException, BadDataException;

   /**
    * Declares a plain Exception, so callers must catch or rethrow the broadest checked type.
    */
   public long createDefault(long theTarge_id, String theName) throws Exception;

   /**
    * Unlike the other lookups and updates here, this declares no checked exceptions.
    */
   public void updateHold(long theId, boolean hold);

   /**
    * The caller passes in both the new next scheduled time and the current time; neither is read
    * inside this call.
    */
   public void updateJobQueueFromScheduleEntry(JobQueueScheduleEntry theEntry, long newNextScheduledTime, long now) throws ResourceUnavailableException;

   public void updateJobQueueNextScheduleTime(long jobQueueID, long newNextScheduledTime) throws ResourceUnavailableException;

   public JobQueueProxy[] getJobQueuesWithSchedules(long targetId) throws ResourceUnavailableException;

   /**
    * Retrieves the name of the JobQueue
    * 
    * @param theId the Id of the JobQueue
    * @return name of the JobQueue object
    * @throws ResourceUnavailableException
    */
   public String getJobQueueName(long theId) throws ResourceUnavailableException, NoDataException;

   /**
    * Retrieves job queue type info
    * 
    * @param queueID the job queue ID
    * @return job queue type ID
    * @throws ResourceUnavailableException
    */
   public JobQueueType getJobQueueType(long queueID) throws ResourceUnavailableException, NoDataException;

   public JobQueueProxy[] getByHoldStatus(boolean onHold) throws DataException, ResourceUnavailableException;
}
