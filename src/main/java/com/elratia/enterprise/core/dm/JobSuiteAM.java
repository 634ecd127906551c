/*
 * Declares the manager that runs job suites. Suites start either on request or immediately. Member
 * status changes come back through memberStatusChange. Suites can be terminated, with a managed
 * variant, or held after they fail.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface JobSuiteAM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobSuiteAM";

   /**
    * This returns only a boolean, whereas startSuiteNow returns a list of JobHistory entries.
    */
   public boolean startSuite(long suiteId, String suiteName, Date dateRequested, Calendar timeRequested, JobInitCode jobInitCode, String jobLog, boolean hold, String reason);

   public List<JobHistory> startSuiteNow(long suiteId, boolean hold, boolean override, boolean manage, String requestId, String reason, String jobLog);

   /**
    * Processes a status change of a suite member.
    * 
    * @param theJobHistory
    */
   public void memberStatusChange(JobHistory theJobHistory);

   /**
    * terminateManagedSuite takes the same arguments without the manage flag.
    */
   public void terminateSuite(long jobHistoryId, JobSuiteStatus status, String disposition, boolean manage) throws ActionFailedException;

   public void terminateManagedSuite(long jobHistoryId, JobSuiteStatus status, String disposition) throws ActionFailedException;

   /**
    * Hold a failed suite. This will put the specified suite on hold.
    * 
    * @param jobHistory
    */
   public void holdFailedSuite(JobHistory jobHistory);
}
