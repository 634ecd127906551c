/*
 * Reads IBM i job records and stores a status per job id. The status is stored as an
 * IBMiJobStatus, or as a plain String for active jobs.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.ibmi.IBMiJob;
import com.elratia.enterprise.core.ibmi.IBMiJobStatus;

public interface IBMiJobDM {

   public IBMiJob[] getJobs() throws ResourceUnavailableException;

   /**
    * This is the only method here that declares no checked exception.
    */
   public IBMiJob[] getActiveJobs();

   public void clearActiveJobStatuses() throws ResourceUnavailableException;

   public void updateIBMiJobStatus(long iJobId, IBMiJobStatus status) throws ResourceUnavailableException;

   public void updateIBMiActiveJobStatus(long iJobId, String status) throws ResourceUnavailableException;
}
