/*
 * Checks that a job history round-trips its codes and can be purged. setUp builds the full set of
 * server managers, then adds a calendar, an agent and a job whose own purge settings keep one day
 * of history. The test saves a failed, missed run that ended three days ago. It reads the three
 * code columns back with SQL, runs the purge once and expects the row to be gone. tearDown deletes
 * everything in dependency order.
 */
package com.elratia.enterprise.access;

import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.scheduler.executors.JobHistoryPurgeRunner;

import junit.framework.TestCase;

/**
 * A job history saved by JobHistoryDM carries its status, end reason and missed code in the columns
 * its SQL reads (job_status, ended_reason_code, was_missed), so the daily purge deletes an ended run
 * older than the job's days to keep.
 */
public class JobHistoryStatusTest extends TestCase {

    private String name;
    private long calendarID;
    private long agentID;
    private long jobID;

    protected void setUp() throws Exception {
        // startServerManagers wires the reactivity and job suite managers into the job history
        // manager that save uses.
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("HISTSTATUS");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
        jobID = ServerManagersFixture.insertJob(name, "TI", agentID, calendarID);
        // Turns off the system defaults for this job so that its own setting of one day to keep
        // applies.
        ServerManagersFixture.update("update jobs set system_defaults_for_job_history_purge = false, job_history_purge = true,"
                + " job_history_purge_option = 1, job_history_days_to_keep = 1 where id = ?", jobID);
    }

    protected void tearDown() throws Exception {
        // History rows are deleted first; deleteJob also removes the job's next scheduled times
        // and cron expression before the agent and calendar are deleted.
        ServerManagersFixture.update("delete from job_histories where job_id = ?", jobID);
        ServerManagersFixture.deleteJob(jobID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testStatusSavedAndOldRunPurged() throws Exception {
        JobHistory history = new JobHistory();
        history.setJobID(jobID);
        history.setJobName(name);
        history.setAgentID(agentID);
        history.setAgentName(name);
        history.setStatusCode(JobStatusCode.FAILED);
        history.setJobEndedReasonCode(JobEndedReasonCode.INVALID_LICENSE);
        history.setMissedCode(JobMissedCode.MISSED);
        // 3 × 86,400,000 ms is 259,200,000 ms before now, which is older than the one day the job
        // keeps.
        history.setServerEndedTime(System.currentTimeMillis() - 3 * 86400000L);
        long id = ((JobHistoryDM) ServerManagersFixture.manager("ENTERPRISE.JobHistoryDM")).save(history).getId();

        // The expected string asserts that FAILED, INVALID_LICENSE and MISSED are stored as F, L
        // and 1, joined by spaces.
        assertEquals("F L 1", ServerManagersFixture.value("select job_status || ' ' || ended_reason_code || ' ' || was_missed"
                + " from job_histories where id = ?", id));

        new JobHistoryPurgeRunner().run();
        // value() returns null when no row exists, so null shows the purge deleted the run.
        assertNull("old run not purged", ServerManagersFixture.value("select id from job_histories where id = ?", id));
    }
}
