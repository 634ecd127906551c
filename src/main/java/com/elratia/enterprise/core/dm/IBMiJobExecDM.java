/*
 * Extends JobExecDM with notifications for IBM i jobs: status changes with subsystem request time
 * and count, jobs that ended or were not found, running jobs that are waiting or held, and server
 * errors.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;

public interface IBMiJobExecDM extends JobExecDM {

   public void notifyOfJobStatusChange(long jobHistory, char agentStatusCode, IBMiJobIdentifier anIJob, long subSysRqsTime,
         int subSysRqsCount);

   public void notifyOfJobEndedOrNotFound(long jobHistoryId, IBMiJobIdentifier anIJob);

   public void notifyOfRunningJobWaitingOrHeld(long jobHistoryId, String msgData);

   public void notifyServerOfError();

}
