/*
 * Sets up an hourly timed-interval job with missed_action 1 and lets NSTCalculator store its next
 * scheduled time. setUp then moves that stored time three hours back in SQL so that it lies in the
 * past. The test calls RunMissedJobs.processMissedJobs from RunMissedJobs.getStartTime(). It then
 * checks that the job has at least one history row and that its stored next scheduled time is
 * again later than the moment the test began. setUp starts the fixture's reactivity driver before
 * any of these rows are created.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;

import java.sql.Timestamp;

import junit.framework.TestCase;

/**
 * Missed jobs: a job whose next scheduled time passed while the server was down, with the missed
 * action "run all", is run (a history row) by RunMissedJobs, and its next scheduled time moves to
 * the future.
 */
public class RunMissedJobsTest extends TestCase {

    private String name;
    private long calendarID;
    private long agentID;
    private long jobID;

    protected void setUp() throws Exception {
        ServerManagersFixture.startReactivityDriver();
        name = ServerManagersFixture.unique("MISSED");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
        jobID = ServerManagersFixture.insertJob(name, "TI", agentID, calendarID);
        ServerManagersFixture.update("update jobs set timed_interval_base_datetime = ?, timed_interval_minutes = 60,"
                + " timed_interval_display_preference = 'M', missed_action = 1 where id = ?",
                Timestamp.valueOf("2020-01-01 00:00:00"), jobID);
        ServerManagersFixture.nstCalculator().calcNST((int) jobID, (int) agentID);
        // After calcNST the next time is at most 60 minutes ahead, so subtracting three hours puts
        // it at least two hours in the past; for example, a time of 14:00 computed at 13:20
        // becomes 11:00.
        ServerManagersFixture.update("update next_scheduled_times set next_scheduled_time = next_scheduled_time - interval '3 hours'"
                + " where job_id = ?", jobID);
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("delete from job_histories where job_id = ?", jobID);
        ServerManagersFixture.deleteJob(jobID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testMissedRunSubmittedAndNSTMoved() throws Exception {
        // Taken before processing, so a stored time later than this must have been moved forward
        // from the past value set in setUp.
        long start = System.currentTimeMillis();

        new RunMissedJobs().processMissedJobs(RunMissedJobs.getStartTime(), null, null, false, null);

        // The count is only bounded below, since the three-hour gap spans several hourly slots.
        assertTrue(((Number) ServerManagersFixture.value("select count(*) from job_histories where job_id = ?", jobID))
                .longValue() >= 1);
        ScheduledTimeDM timeDM = (ScheduledTimeDM) ServerManagersFixture.manager("ENTERPRISE.ScheduledTimeDM");
        assertTrue(timeDM.get((int) jobID, (int) agentID).getNextScheduledTime().getTimeInMillis() > start);
    }
}
