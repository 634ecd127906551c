/*
 * Declares the helper that posts log entries for a job history under a job condition, either when
 * the job runs anyway or when it enters a retry wait.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobHistory;

public interface PostJobLogEntryHelperAM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.PostJobLogEntryHelperAM";

   public void postSLogRunAnyway(JobHistory jobHistory, JobCondition jobCondition);

   public void postSLogEnterRetryWait(JobHistory jobHistory, JobCondition jobCondition);
	
}
