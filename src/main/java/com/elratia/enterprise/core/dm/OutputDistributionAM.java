/*
 * Declares the manager that distributes a finished job's output: copying files to servers,
 * emailing, queueing, sending the job log, purging history files and stopping a distribution.
 * copyToServer returns a map keyed by string, and sendEmail accepts a map of the same type for a
 * job history id, so a caller can run the copy step first and pass its per-key results into the
 * email step.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.CopyToServerResults;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;
import com.elratia.enterprise.core.exec.JobCompletionInfo;

import java.util.HashMap;

public interface OutputDistributionAM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.OutputDistributionAM";

   public HashMap<String, CopyToServerResults> copyToServer(JobCompletionInfo jobCompletionInfo);

   public void sendEmail(long jobHistoryId, HashMap<String, CopyToServerResults> copyToServerResults) throws DataException, ResourceUnavailableException;

   public void addToQueue(JobCompletionInfo jobCompletionInfo);

   public void sendJobLog(long jobHistoryId);

   public void purgeOutputDistributionHistoryFiles(OutputDistributionHistory outputDistributionHistory);

   public void reloadSystemSetup();

   public void terminateDistribution(long jobHistoryId);

   public String bigAttachmentLogInfo(String fileName, long jobHistoryId);

   /**
    * The two doSend overloads differ in how recipients are given: this one by a job history id,
    * the next by explicit email addresses.
    */
   public void doSend(long jobHistoryId, String subjectText, String messageText, String[] servers, Object context);

   public void doSend(String[] emails, String subjectText, String messageText, String[] serverNames, Object context);
	
}
