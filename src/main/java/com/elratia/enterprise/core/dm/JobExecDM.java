package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobTimer;

import java.util.Map;

/**
 * @todo Make some of the methods package local in the implementation and just specify them as public in this interface.
 */
public interface JobExecDM extends IAbstractManager {

   /**
    * Lookup key for this manager.
    */
   public static final String NAME = "ENTERPRISE.JobExecDM";

   /**
    * Names a job log by stage id.
    */
   public String getJobLogFilename(long stageId);

   /**
    * SubmitFailedException tells the caller the job could not be submitted.
    */
   public long run(ExecutableJob aJob) throws SubmitFailedException;

   /**
    * The map is keyed by JobTimer.
    */
   public Map<JobTimer, ExecutableJob> listJobs();

   public int activeJobCount();

   /**
    * The two endJob overloads differ only by the user recorded for the action.
    */
   public void endJob(String name, String user);

   public void endJob(String name);

   public void finishJob(String name);

   public boolean hasJob(String key);

   /**
    * Bypass any pending prereq/conditions
    */
   public void bypassConditions(String key, String rerouteReason);

   /**
    * Applies a change of SAP XMI audit level to one job history.
    */
   public void sapXMIAuditLevelChange(long historyId, SAPXMIAuditLevel auditLevel);

   /**
    * Looks up the log by the JobTimer key, not by the job history id.
    */
   public RemoteFile getJobLog(String jobTimerKey);

   public PeerID getPeerID();

}
