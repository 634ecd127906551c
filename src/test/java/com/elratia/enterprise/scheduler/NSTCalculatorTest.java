/*
 * Exercises the scheduler's next-scheduled-time calculation against a live database started
 * through ServerManagersFixture. setUp gives each test a unique name, a calendar and an agent, and
 * each test then inserts its own job into jobID. tearDown deletes that job and then the agent and
 * calendar it was inserted with. The timed-interval test reads the stored result back through
 * ScheduledTimeDM, while the cron test checks the run times that calcNST returns for a fixed
 * window.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Next scheduled times: NSTCalculator stores a timed-interval job's next run, and gives a cron
 * job's runs within a window, from the schedule read by ScheduleInfoDM.
 */
public class NSTCalculatorTest extends TestCase {

    /**
     * Prefix from ServerManagersFixture.unique, used as the name of the calendar, agent and job
     * rows created here.
     */
    private String name;
    private long calendarID;
    private long agentID;
    /**
     * Stays zero until a test inserts its job; tearDown passes it to deleteJob either way.
     */
    private long jobID;

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("NST");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
    }

    protected void tearDown() throws Exception {
        // Rows go in reverse order of creation: first the job, which was inserted with the agent
        // and calendar IDs, then those two rows.
        ServerManagersFixture.deleteJob(jobID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    /** Every 30 minutes from a base on the hour: the stored NST is the next half hour after now. */
    public void testTimedIntervalNextScheduledTimeStored() throws Exception {
        jobID = ServerManagersFixture.insertJob(name, "TI", agentID, calendarID);
        // The base lies in the past on the hour, so every slot is the base plus a multiple of 30
        // minutes and lands on minute 0 or 30 with zero seconds, which the last two assertions
        // check.
        ServerManagersFixture.update("update jobs set timed_interval_base_datetime = ?, timed_interval_minutes = 30,"
                + " timed_interval_display_preference = 'M' where id = ?", Timestamp.valueOf("2020-01-01 00:00:00"), jobID);

        // Taken before calcNST, so the accepted range of before to before + 30 minutes covers
        // whatever "now" the calculation uses; for example, before = 10:07:12 allows up to
        // 10:37:12, which contains the expected 10:30:00.
        long before = System.currentTimeMillis();
        // The fixture hands out long IDs but the calculator takes ints; the casts lose information
        // only above Integer.MAX_VALUE.
        ServerManagersFixture.nstCalculator().calcNST((int) jobID, (int) agentID);

        ScheduledTimeDM scheduledTimeDM = (ScheduledTimeDM) ServerManagersFixture.manager("ENTERPRISE.ScheduledTimeDM");
        Calendar c = scheduledTimeDM.get((int) jobID, (int) agentID).getNextScheduledTime();
        assertNotNull("no next scheduled time stored", c);
        // The stored time is the failure message, so a value outside the range is shown.
        assertTrue(c.getTime().toString(), c.getTimeInMillis() >= before && c.getTimeInMillis() <= before + 30 * 60 * 1000L);
        assertEquals(0, c.get(Calendar.MINUTE) % 30);
        assertEquals(0, c.get(Calendar.SECOND));
    }

    /** Cron "30 2 * * * *" (minute hour day month weekday year): one run at 02:30 each day. */
    public void testCronExpressionRunsInWindow() throws Exception {
        jobID = ServerManagersFixture.insertJob(name, "CE", agentID, calendarID);
        ServerManagersFixture.update("insert into cron_expressions (job_id, minute, hour, day, month, weekday, year)"
                + " values (?, '30', '2', '*', '*', '*', '*')", jobID);
        // The schedule is read back from the database, so the cron row inserted just above is what
        // the calculator receives.
        ScheduleInfo si = ((ScheduleInfoDM) ServerManagersFixture.manager("ENTERPRISE.ScheduleInfoDM")).get((int) jobID);

        // Calendar months are zero-based constants; the local-time window from 4 March 00:00 to 6
        // March 23:59 holds exactly three 02:30 instants, one per day.
        Calendar begin = new GregorianCalendar(2030, Calendar.MARCH, 4, 0, 0);
        Calendar end = new GregorianCalendar(2030, Calendar.MARCH, 6, 23, 59);
        Calendar[] runs = ServerManagersFixture.nstCalculator().calcNST((int) jobID, (int) agentID, si, begin, end);

        assertEquals(3, runs.length);
        for (int i = 0; i < runs.length; i++) {
            // Runs must come in time order: index 0 on day 4, index 1 on day 5 and index 2 on day
            // 6.
            assertEquals(4 + i, runs[i].get(Calendar.DAY_OF_MONTH));
            assertEquals(2, runs[i].get(Calendar.HOUR_OF_DAY));
            assertEquals(30, runs[i].get(Calendar.MINUTE));
        }
    }
}
