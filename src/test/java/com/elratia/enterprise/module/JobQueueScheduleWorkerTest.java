/*
 * Inserts a job queue whose maximum of active jobs is 1, with a schedule entry named Midnight that
 * has start_time 0 and a maximum of 5. It then runs JobQueueScheduleWorker.processAllJobQueues
 * once and reads job_queues back. The tests check that the queue takes the entry's maximum and
 * that next_scheduled_update_utc holds the next entry start. That start is tomorrow's local
 * midnight for an entry valid every day, and a week later for an entry valid on one weekday only.
 * One test checks that an entry with no valid weekday does not stop another entry from applying.
 * setUp and tearDown share the queue id through fields.
 */
package com.elratia.enterprise.module;

import com.elratia.enterprise.access.ServerManagersFixture;

import java.util.Calendar;

import junit.framework.TestCase;

/**
 * Job queue schedules: one pass of the job queue schedule monitor's worker puts the queue under
 * the schedule entry in force (its maximum of active jobs) and stores when the next entry starts.
 */
public class JobQueueScheduleWorkerTest extends TestCase {

    private String name;
    private long queueID;

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        // A unique queue name keeps this row apart from queues left by other runs.
        name = ServerManagersFixture.unique("JOBQ");
        // max_active_jobs starts at 1, unlike the entry's 5, so the worker's update shows in the
        // assertions.
        queueID = ((Number) ServerManagersFixture.value("insert into job_queues (name, description, job_queue_type, target_id,"
                + " max_active_jobs, last_updated_utc, on_hold, hold_on_failure, limit_active_jobs, limit_active_per_agent,"
                + " limiter_enabled, max_active_per_agent, limiter_max_active, limiter_minimum_priority)"
                + " values (?, '', 2, 0, 1, 0, false, false, true, false, false, 0, 0, 0) returning id", name)).longValue();
        // All seven weekdays are valid; with start_time 0 the tests expect the entry to start at
        // local midnight.
        ServerManagersFixture.update("insert into job_queue_schedule_entries (job_queue_id, name, description, enabled, start_time,"
                + " max_active_jobs, limit_active_jobs, limit_active_per_agent, max_active_per_agent, hold_on_failure,"
                + " limiter_enabled, limiter_max_active, limiter_minimum_priority, valid_sunday, valid_monday, valid_tuesday,"
                + " valid_wednesday, valid_thursday, valid_friday, valid_saturday)"
                + " values (?, 'Midnight', '', true, 0, 5, true, false, 0, false, false, 0, 0, true, true, true, true, true, true, true)",
                queueID);
    }

    protected void tearDown() throws Exception {
        // The entries go first because they refer to the queue through job_queue_id.
        ServerManagersFixture.update("delete from job_queue_schedule_entries where job_queue_id = ?", queueID);
        ServerManagersFixture.update("delete from job_queues where id = ?", queueID);
    }

    public void testScheduleEntryAppliedToQueue() throws Exception {
        long now = System.currentTimeMillis();

        new JobQueueScheduleWorker().processAllJobQueues(now);

        // 5 is the Midnight entry's max_active_jobs.
        assertEquals(5, ((Number) ServerManagersFixture.value("select max_active_jobs from job_queues where id = ?", queueID)).intValue());
        // The expected next update is the start of the next local day; for example, now at 14:30
        // on a Tuesday gives Wednesday 00:00 in the default time zone.
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(midnight.getTimeInMillis(), ((Number) ServerManagersFixture.value(
                "select next_scheduled_update_utc from job_queues where id = ?", queueID)).longValue());
    }

    public void testWeeklyEntryAtItsStart() throws Exception {
        // getInstance gives the current time, and the fields below set it back to today's local
        // midnight, the entry's start.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int day = midnight.get(Calendar.DAY_OF_WEEK);
        // Only today's weekday is true, so the entry holds once a week, and the day passed to the
        // worker is one it is valid on.
        ServerManagersFixture.update("update job_queue_schedule_entries set valid_sunday = ?, valid_monday = ?, valid_tuesday = ?,"
                + " valid_wednesday = ?, valid_thursday = ?, valid_friday = ?, valid_saturday = ? where job_queue_id = ?",
                day == Calendar.SUNDAY, day == Calendar.MONDAY, day == Calendar.TUESDAY, day == Calendar.WEDNESDAY,
                day == Calendar.THURSDAY, day == Calendar.FRIDAY, day == Calendar.SATURDAY, queueID);

        // Runs exactly at the entry's start, the boundary case.
        new JobQueueScheduleWorker().processAllJobQueues(midnight.getTimeInMillis());

        assertEquals(5, ((Number) ServerManagersFixture.value("select max_active_jobs from job_queues where id = ?", queueID)).intValue());
        // The next start of a once-a-week entry is the same weekday a week later; for example,
        // Monday 00:00 gives the next Monday 00:00.
        midnight.add(Calendar.DAY_OF_YEAR, 7);
        assertEquals(midnight.getTimeInMillis(), ((Number) ServerManagersFixture.value(
                "select next_scheduled_update_utc from job_queues where id = ?", queueID)).longValue());
    }

    public void testEntryWithNoWeekdayDoesNotStopTheOthers() throws Exception {
        // The Midnight entry stays enabled but is valid on no weekday.
        ServerManagersFixture.update("update job_queue_schedule_entries set valid_sunday = false, valid_monday = false,"
                + " valid_tuesday = false, valid_wednesday = false, valid_thursday = false, valid_friday = false,"
                + " valid_saturday = false where job_queue_id = ?", queueID);
        // A second entry, Daily, is valid every day with a maximum of 3.
        ServerManagersFixture.update("insert into job_queue_schedule_entries (job_queue_id, name, description, enabled, start_time,"
                + " max_active_jobs, limit_active_jobs, limit_active_per_agent, max_active_per_agent, hold_on_failure,"
                + " limiter_enabled, limiter_max_active, limiter_minimum_priority, valid_sunday, valid_monday, valid_tuesday,"
                + " valid_wednesday, valid_thursday, valid_friday, valid_saturday)"
                + " values (?, 'Daily', '', true, 0, 3, true, false, 0, false, false, 0, 0, true, true, true, true, true, true, true)",
                queueID);

        new JobQueueScheduleWorker().processAllJobQueues(System.currentTimeMillis());

        // 3 can only have come from Daily, so the worker went on past the entry with no weekday.
        assertEquals(3, ((Number) ServerManagersFixture.value("select max_active_jobs from job_queues where id = ?", queueID)).intValue());
    }
}
