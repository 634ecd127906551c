/*
 * Declares the registry-named manager for job monitoring. Callers report job lifecycle changes to
 * it: start, completion, termination, hold, ignore, skip, deletion and suite start or end. They
 * also report changes to a job's late-start next start time (NST), post monitor events, and stop
 * the monitor processes.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;

import java.util.ArrayList;
import java.util.Calendar;

public interface JobMonitorManagerAM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobMonitorManagerAM";

   /**
    * Most methods here declare no checked exceptions, but this one does, so callers must handle
    * EndJobException and the data access failures.
    */
   public void loadLateStartJobMonitor(JobHistory jobHistory) throws EndJobException, DataException, ResourceUnavailableException;

   public void jobHasStarted(JobHistory theJobHistory);

   public void jobHasCompleted(JobHistory theJobHistory, boolean abnormalEnd);

   public void jobWasTerminated(long theJobHistoryID);

   public void postJobMonitorEvent(JobMonitorEvent theJobMonitorEvent);

   public boolean isMonitorStopped();

   public void stopJobMonitorProcesses();

   /**
    * The late-start NST callbacks take Calendar values in a fixed pattern. An added or replaced
    * NST passes only the new time, an update passes the old and new times, and an unknown NST
    * passes only the old time.
    */
   public void lateStartNSTAddedOrReplaced(long jobID, long agentID, Calendar nst_new);

   public void lateStartNSTUpdated(long jobID, long agentID, Calendar nst_old, Calendar nst_new); 

   public void lateStartNSTUnknown(long jobID, long agentID, Calendar nst_old);

   public void lateStartMonitorsAddedOrChanged(long jobID, long agentId);

   public void lateStartMonitorAgentChanged(long jobID, long oldAgentId, long newAgentId);

   public void lateStartMonitorNotSelected(long jobID);

   public void lateStartNSTRemoved(long jobID);

   public void setMissedJobsProcessComplete(boolean val);

   public void jobDeleted(long jobID);

   /**
    * These three take int job and agent IDs while the other methods here use long, so callers
    * holding long IDs must narrow them with a cast.
    */
   public void jobIsHeld(int jobID, int agentID, Calendar jmTime);

   public void jobIgnored(int jobID, int agentID, Calendar jmTime);

   public void jobSkipped(int jobID, int agentID, Calendar jmTime);

   public void lateStartNSTAgentsDroppedFromAgentGroup(long jobID, ArrayList<Long> nstInfo);

   public void suiteStarted(JobHistory jobHistory);

   public void suiteEnded(JobHistory jobHistory);

}
