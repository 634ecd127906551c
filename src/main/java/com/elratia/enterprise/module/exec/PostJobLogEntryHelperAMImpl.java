/*
 * Writes schedule log entries for two conditional job outcomes: a job that runs anyway, and a job
 * that enters retry wait. Each method reads the job name, id and agent name from the job history
 * and builds a message from the condition. It puts these values into a positional parameter array,
 * makes an entry from a fixed message and tags it with the agent, job and history ids. It then
 * passes the entry to ScheduleLogger. The only state is the manager name set in the constructor.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.dm.PostJobLogEntryHelperAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.JobConditionMessageGenerator;

public class PostJobLogEntryHelperAMImpl extends AbstractManager implements PostJobLogEntryHelperAM
{
    public PostJobLogEntryHelperAMImpl()
    {
        super();

        setName("ENTERPRISE.PostJobLogEntryHelperAM");
    }

    /* (Non-Javadoc)
     * @see com.elratia.enterprise.core.dm.PostJobLogEntryHelperAM#postSLogRunAnyway(com.elratia.enterprise.core.busobj.JobHistory, com.elratia.enterprise.core.busobj.JobCondition)
     */
    @Override
    public void postSLogRunAnyway(JobHistory jobHistory, JobCondition jobCondition)
    {
        // The history id is used twice: as text in the message parameters, and as the entry's job
        // history id below.
        String jobInstanceId = String.valueOf(jobHistory.getId());
        String jobName = jobHistory.getJobName();
        String eventChannelValue = jobHistory.getAgentName();

        //This object will no longer be needed here
        Object jobConditionEvent = null;

        String conditionMessage = JobConditionMessageGenerator.getConditionMessage(jobCondition);
        // The parameters are positional; this order puts the agent name third and the condition
        // message fourth.
        String[] params = { jobName, jobInstanceId, eventChannelValue, conditionMessage };

        ScheduleLogEntry logEntry = RosettaMsg.CONDITIONAL_JOB_RUN_ANYWAY.newLogEntry(params);
        // The ids are set on the entry itself, not only written into its text, so the record is
        // linked to the agent, job and run.
        logEntry.setAgentID(jobHistory.getAgentID());
        logEntry.setJobID(jobHistory.getJobID());
        logEntry.setJobHistoryID(jobHistory.getId());
        ScheduleLogger.write(logEntry);
    }

    /* (Non-Javadoc)
     * @see com.elratia.enterprise.core.dm.PostJobLogEntryHelperAM#postSLogEnterRetryWait(com.elratia.enterprise.core.busobj.JobHistory, com.elratia.enterprise.core.busobj.JobCondition)
     */
    @Override
    public void postSLogEnterRetryWait(JobHistory jobHistory, JobCondition jobCondition)
    {
        String jobInstanceId = String.valueOf(jobHistory.getId());
        String jobName = jobHistory.getJobName();
        String eventChannelValue = jobHistory.getAgentName();

        //This object will no longer be needed here
        Object jobConditionEvent = null;

        String conditionMessage = JobConditionMessageGenerator.getConditionMessage(jobCondition);
        // The order differs from postSLogRunAnyway: here the condition message is third and the
        // agent name fourth, so copying one array into the other method would put each value in
        // the wrong slot.
        String[] params = { jobName, jobInstanceId, conditionMessage, eventChannelValue };

        ScheduleLogEntry logEntry = RosettaMsg.CONDITIONAL_JOB_ENTER_RETRY_WAIT.newLogEntry(params);
        logEntry.setAgentID(jobHistory.getAgentID());
        logEntry.setJobID(jobHistory.getJobID());
        logEntry.setJobHistoryID(jobHistory.getId());
        ScheduleLogger.write(logEntry);
    }
}
