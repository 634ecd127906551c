/*
 * Tracks job completion. ExecutableJob entries are registered and removed under a String job key,
 * counted or listed by job name and group, and ended by reason. Completion is recorded from
 * JobCompletionInfo and answered per key with a one-character status code.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobCompletionInfo;

public interface JobCompletionDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.JobCompletionDM";

   /**
    * Three int state codes, 0 to 2, shared with callers.
    */
   public static final int OLD = 0;
   public static final int NEW = 1;
   public static final int IN_PROGRESS = 2;

   public void jobCompleted(JobCompletionInfo ji, boolean endRun);

   public void jobCompleted(JobCompletionInfo ji);

   public void jobCompleted(long jobId, long historyId, long agentId, JobCompletionInfo jobCompletionInfo);

   /**
    * registerSocket and removeSocket use the same jobKey, and removeSocket hands back the
    * ExecutableJob that was held under that key.
    */
   public void registerSocket(String jobKey, ExecutableJob socket);

   public ExecutableJob removeSocket(String jobKey);

   public ExecutableJob endJob(String reason);

   /**
    * Replies for one key with a single-character status code and two flags: one for IBM i and one
    * for a failed stage.
    */
   public void replyCompletion(String jobKey, char statusCode, boolean anIBMi, boolean stageFailed);

   public int countWaitingSockets(String jobName, String jobGroup);

   public ExecutableJob[] getWaitingSockets(String jobName, String jobGroup);

   public boolean hasJob(String jobKey);

   public JobCompletionInfo getJobCompletionInfo(String name);

}
