package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;
import com.elratia.enterprise.core.ibmi.IBMiJobInfo;
import com.elratia.enterprise.core.ibmi.IBMiJobStatus;

import java.util.Map;

/**
 * Retrieves IBM i job information. It does not extend IAbstractManager.
 */
public interface IBMiJobInfoDM {

   /**
    * 
    * @param jobHistoryId
    *           Used to cache the Statuses for a specific JobHistory
    * 
    * @param anIJob
    * @return {@link IBMiJobInfo} instance.
    * @throws ActionFailedException
    */
   public IBMiJobInfo getJobInfo(long jobHistoryId, IBMiJobIdentifier anIJob) throws ActionFailedException;

   /**
    * 
    * @param iJobs
    *           Map of "Job History ID to IBMiJob" that will be used to retrieve the appropriate activities in a single
    *           retrieval.
    * 
    * @return A Map of {@link IBMiJobInfo} instances, one for each IBMiJob that was passed in.
    * @throws ActionFailedException
    */
   public Map<Long, IBMiJobInfo> getJobInfo(Map<Long, IBMiJobIdentifier> iJobs) throws ActionFailedException;

   /**
    * Takes only the job identifier, with no job history id, unlike getJobInfo.
    */
   public IBMiJobStatus getStatus(IBMiJobIdentifier jobIdentifier);

}
