/*
 * Each test builds a calendar, an agent and a job due at 06:00 and 18:00 in the database behind
 * the registered server managers, then drives the ForecastAM and checks the rows or results it
 * produces. The internal forecast process is built in the background. Tests therefore record when
 * they asked and poll forecast_processes until a regen timestamp at or after that time appears.
 * That timestamp serves both as the window's begin and as the cut-off separating newly written
 * events from kept ones. Suites and members are added per test and removed in tearDown in
 * dependency order.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.scheduler.ForecastFilter;
import com.elratia.enterprise.core.scheduler.ForecastResults;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;
import com.elratia.enterprise.core.scheduler.ForecastedEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * Forecasts: the registered ForecastAMImpl forecasts a scheduled job's runs in a window, on the
 * job's agent, in time order; it builds the internal forecast process (jobs, a suite and its
 * member), regenerates one suite's runs alone, regenerates it when an agent's time zone changes,
 * and records a forecast of a forecast definition.
 */
public class ForecastAMImplTest extends TestCase {

    /**
     * Per-test name and row IDs; every extra job a test adds is named from name plus a suffix so
     * tearDown can find it.
     */
    private String name;
    private long calendarID;
    private long agentID;
    private long jobID;
    private ForecastAMImpl forecastAM;

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("FCST");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
        jobID = ServerManagersFixture.insertJob(name, "CE", agentID, calendarID);
        // Minute 0 of hours 6 and 18, so the job is due at 06:00 and 18:00 every day.
        cron(jobID, "0", "6,18");
        forecastAM = (ForecastAMImpl) ServerManagersFixture.manager(ForecastAMImpl.NAME);
    }

    protected void tearDown() throws Exception {
        // In LIKE the underscore matches any one character and % any rest, so this matches the
        // name followed by at least one more character but not the bare name, whose job deleteJob
        // removes.
        String others = name + "_%";
        // Events go first, as they point at the agent and jobs; cron rows and member rows go
        // before the jobs they refer to.
        ServerManagersFixture.update("delete from forecast_process_events where agent_id = ? or job_suite_id in"
                + " (select id from jobs where name like ?)", agentID, others);
        ServerManagersFixture.update("delete from job_suite_member_jobs where member_job_id = ?", jobID);
        ServerManagersFixture.update("delete from cron_expressions where job_id in (select id from jobs where name like ?)",
                others);
        ServerManagersFixture.update("delete from jobs where name like ?", others);
        ServerManagersFixture.deleteJob(jobID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testForecastYieldsScheduledRuns() throws Exception {
        ForecastableEvent event = new ForecastableEvent(jobID, ForecastableEvent.ForecastableEventType.JOB_SUBMISSION);
        Calendar start = new GregorianCalendar(2030, Calendar.JUNE, 10, 0, 0);
        Calendar end = new GregorianCalendar(2030, Calendar.JUNE, 11, 23, 59);

        // The window runs from June 10 00:00 to June 11 23:59 in the default zone: two days with
        // two runs each give four runs.
        ForecastResults results = forecastAM.forecast(new ForecastableEvent[] { event }, start, end);

        assertFalse(String.valueOf(results.getErrorMap()), results.hasErrors());
        ForecastedEvent[] runs = results.getForecastedEvents();
        assertEquals(4, runs.length);
        int[] hours = { 6, 18, 6, 18 };
        for (int i = 0; i < runs.length; i++) {
            assertEquals(jobID, runs[i].getForecastableEvent().getID());
            assertEquals(agentID, runs[i].getAgentID());
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(runs[i].getDateTime());
            // i / 2 maps runs 0 and 1 to day 10 and runs 2 and 3 to day 11, so the order checked
            // is 06:00, 18:00, 06:00, 18:00.
            assertEquals(10 + i / 2, c.get(Calendar.DAY_OF_MONTH));
            assertEquals(hours[i], c.get(Calendar.HOUR_OF_DAY));
        }
    }

    public void testInternalProcessHoldsRunsOfJobsSuiteAndMember() throws Exception {
        long hourly = ServerManagersFixture.insertJob(name + "_TI", "TI", agentID, calendarID);
        // Base one day ago with a 60-minute interval, so the job is due every hour through the
        // whole window.
        ServerManagersFixture.update("update jobs set timed_interval_base_datetime = ?, timed_interval_minutes = 60,"
                + " timed_interval_display_preference = 'M' where id = ?",
                new Timestamp(System.currentTimeMillis() - 86400000L), hourly);
        long suite = suite("_S");
        long member = member(suite);

        long begin = buildInternalProcess();

        // Seven days at 06:00 and 18:00 give 14 runs.
        assertEquals(14, runs("Job", jobID, begin));
        // One run an hour of the window, 7 days of the zone's clock: an hour more or less across a summer time change.
        assertEquals((((Number) ServerManagersFixture.value("select window_end_utc from forecast_processes"
                + " where regen_timestamp_utc = ?", begin)).longValue() - begin) / 3600000, runs("Job", hourly, begin));
        // The suite runs daily at 12:30, so once a day for seven days; its member runs once per
        // suite run.
        assertEquals(7, runs("JobSuite", suite, begin));
        assertEquals(7, runs("JobSuiteMemberJob", member, begin));
        // Each member run is on the member's agent, tied to its suite's run at the same time.
        assertEquals(7L, ((Number) ServerManagersFixture.value("select count(*) from forecast_process_events m"
                + " join forecast_process_events s on m.job_suite_forecast_process_event_id = s.id"
                + " where m.forecasted_object_type = 'JobSuiteMemberJob' and m.forecasted_object_id = ? and m.agent_id = ?"
                + " and s.forecasted_object_type = 'JobSuite' and s.forecasted_object_id = ?"
                + " and m.scheduled_utc = s.scheduled_utc + 1", member, agentID, suite)).longValue());
    }

    public void testRegenerationForASuiteReplacesOnlyItsRuns() throws Exception {
        long suite = suite("_S");
        long member = member(suite);
        long otherMember = member(suite("_O"));
        long begin = buildInternalProcess();

        // Taken before the request, so only a build finished after it satisfies the wait.
        long asked = System.currentTimeMillis();
        // Asks for the process to be regenerated for this suite alone.
        forecastAM.restartForecastProcess(0, suite, 0, null);
        long regenerated = awaitProcessBuilt(asked);

        // made counts rows created since the regeneration, so 7 new member runs show the suite was
        // redone.
        assertEquals(7, made("JobSuiteMemberJob", member, regenerated));
        // The job's runs, and those of the member of another suite, stay as they were.
        assertEquals(14, runs("Job", jobID, begin));
        // Zero new job rows, with 14 still present, shows the job's runs were kept rather than
        // rewritten.
        assertEquals(0, made("Job", jobID, regenerated));
        assertEquals(7, runs("JobSuiteMemberJob", otherMember, begin));
        assertEquals(0, made("JobSuiteMemberJob", otherMember, regenerated));
    }

    public void testAgentTimeZoneChangeRegeneratesProcess() throws Exception {
        // Sets the job's time-zone type so its runs follow the agent's zone, which assertRunsAt
        // checks before and after the change.
        ServerManagersFixture.update("update jobs set timezone_type = 'A' where id = ?", jobID);
        buildInternalProcess();
        TimeZone old = TimeZone.getDefault();
        // Picks a zone whose 06:00 cannot fall on a whole hour of the old one: with a whole-hour
        // default such as UTC+1, Asia/Kolkata at UTC+5:30 puts its 06:00 at 01:30 here; otherwise
        // UTC, a whole-hour offset, is used.
        TimeZone zone = TimeZone.getTimeZone(old.getRawOffset() % 3600000 == 0 ? "Asia/Kolkata" : "UTC");
        assertRunsAt(old);

        ServerManagersFixture.update("update agents set time_zone = ? where id = ?", zone.getID(), agentID);
        long asked = System.currentTimeMillis();
        // As the server peer does when an agent connects in another time zone.
        ((SchedulerAMImpl) ServerManagersFixture.manager("ENTERPRISE.SchedulerAM")).agentTimeZoneChange(agentID,
                old.getID(), zone.getID());
        // The regeneration runs in the background, so the new times are checked only once a build
        // after the request is recorded.
        awaitProcessBuilt(asked);

        assertRunsAt(zone);
    }

    public void testDefinitionForecastRecordsRunAndResults() throws Exception {
        // A second job, due daily at 12:00, that the definition excludes.
        long excluded = ServerManagersFixture.insertJob(name + "_X", "CE", agentID, calendarID);
        cron(excluded, "0", "12");
        long definition = ((Number) ServerManagersFixture.value("insert into forecast_definitions (name, description,"
                + " starting_date_option, starting_time_option, duration_option, duration_time,"
                + " exclude_timed_interval_jobs, exclude_daily_interval_jobs, purge_history_with_system_settings)"
                + " values (?, '', 0, 0, 1, 2, false, false, true) returning id", name)).longValue();
        ServerManagersFixture.update("insert into excluded_jobs (forecast_definition_id, job_id) values (?, ?)", definition,
                excluded);
        try {
            forecastAM.runForecast(definition, new ForecastFilter(ForecastFilter.ForecastFilterType.BY_AGENT,
                    new long[] { agentID }));
            Object forecast = null;
            // Polls every 100 ms for up to a minute until a forecast for the definition has the
            // status and end time the query looks for.
            for (int i = 0; i < 600 && forecast == null; i++) {
                Thread.sleep(100);
                forecast = ServerManagersFixture.value("select id from forecasts where forecast_definition_id = ?"
                        + " and status = 999 and creation_end_timestamp_utc > 0", definition);
            }
            assertNotNull("the forecast did not complete", forecast);
            // Two days of a job run at 06:00 and 18:00; the excluded job is not forecast but named.
            assertEquals(4L, ((Number) ServerManagersFixture.value("select count(*) from forecast_job_runs r join"
                    + " forecast_jobs j on r.forecast_job_id = j.id where j.forecast_id = ? and j.job_id = ?"
                    + " and j.agent_id = ?", forecast, jobID, agentID)).longValue());
            // The excluded job gets no forecast_jobs row, yet forecast_excluded_jobs names it.
            assertNull(ServerManagersFixture.value("select id from forecast_jobs where forecast_id = ? and job_id = ?",
                    forecast, excluded));
            assertEquals(excluded, ((Number) ServerManagersFixture.value("select job_id from forecast_excluded_jobs"
                    + " where forecast_id = ?", forecast)).longValue());
        } finally {
            // Result tables are cleared before forecasts, then the exclusions and the definition,
            // so child rows go ahead of the rows they point at.
            for (String table : new String[] { "forecast_job_runs", "forecast_jobs", "forecast_excluded_jobs",
                    "forecast_messages" }) {
                ServerManagersFixture.update("delete from " + table + " where forecast_id in (select id from forecasts"
                        + " where forecast_definition_id = ?)", definition);
            }
            ServerManagersFixture.update("delete from forecasts where forecast_definition_id = ?", definition);
            ServerManagersFixture.update("delete from excluded_jobs where forecast_definition_id = ?", definition);
            ServerManagersFixture.update("delete from forecast_definitions where id = ?", definition);
        }
    }

    /**
     * Every other field is '*', so the job is due at the given minute and hours every day.
     */
    private static void cron(long job, String minute, String hour) throws Exception {
        ServerManagersFixture.update("insert into cron_expressions (job_id, minute, hour, day, month, weekday, year)"
                + " values (?, ?, ?, '*', '*', '*', '*')", job, minute, hour);
    }

    /** A suite of the test's name and the suffix, run daily at 12:30. */
    private long suite(String suffix) throws Exception {
        // Named from the test's name and the suffix, so tearDown's LIKE pattern removes it.
        long suite = ((Number) ServerManagersFixture.value("insert into jobs (name, description, job_type, schedule_type,"
                + " timezone_type, calendar_id, day_type, non_workday_option, update_counter, late_start_monitor_selected,"
                + " hold) values (?, '', 1, 'CE', 'S', ?, 'A', 'R', 1, false, 0) returning id", name + suffix, calendarID))
                .longValue();
        cron(suite, "30", "12");
        return suite;
    }

    /** The test's job as a member of the suite; the member's ID. */
    private long member(long suite) throws Exception {
        // Returns the member row's ID, which forecast events use as forecasted_object_id for
        // JobSuiteMemberJob, not the job's ID.
        return ((Number) ServerManagersFixture.value("insert into job_suite_member_jobs (job_suite_id,"
                + " member_job_id, skip, skip_matched, skip_times, skipped_count, required_prereqs, failed_member_action)"
                + " values (?, ?, 0, false, 0, 0, 0, 0) returning id", suite, jobID)).longValue();
    }

    /** Starts the internal process, or regenerates it when the server made it; the window's begin. */
    private long buildInternalProcess() throws Exception {
        long asked = System.currentTimeMillis();
        // With no process yet the first one is started; otherwise the one the server already made
        // is regenerated, so either way a new regen timestamp appears.
        if (((Number) ServerManagersFixture.value("select count(*) from forecast_processes")).longValue() == 0) {
            forecastAM.startSAMForecastProcess();
        } else {
            forecastAM.regenerateSAMForecast();
        }
        return awaitProcessBuilt(asked);
    }

    /**
     * Polls every 100 ms for up to a minute and returns the regen timestamp, which callers use as
     * the window's begin and as the cut-off for made.
     */
    private static long awaitProcessBuilt(long asked) throws Exception {
        Object built = null;
        for (int i = 0; i < 600 && built == null; i++) {
            Thread.sleep(100);
            built = ServerManagersFixture.value("select regen_timestamp_utc from forecast_processes"
                    + " where regen_timestamp_utc >= ?", asked);
        }
        assertNotNull("the forecast process was not built", built);
        return ((Number) built).longValue();
    }

    /**
     * Counts by scheduled time, so rows kept from an earlier build still count.
     */
    private static long runs(String type, long id, long from) throws Exception {
        return ((Number) ServerManagersFixture.value("select count(*) from forecast_process_events"
                + " where forecasted_object_type = ? and forecasted_object_id = ? and scheduled_utc >= ?", type, id,
                from)).longValue();
    }

    /**
     * Counts by creation time, so only rows written at or after the given build count.
     */
    private static long made(String type, long id, long since) throws Exception {
        return ((Number) ServerManagersFixture.value("select count(*) from forecast_process_events"
                + " where forecasted_object_type = ? and forecasted_object_id = ? and created_at_utc >= ?", type, id,
                since)).longValue();
    }

    /** The job's coming runs in the process are at 06:00 and 18:00 in the zone, the agent's. */
    private void assertRunsAt(TimeZone zone) throws Exception {
        Connection c = ServerManagersFixture.connection();
        try {
            PreparedStatement ps = c.prepareStatement("select agent_id, scheduled_utc from forecast_process_events"
                    + " where forecasted_object_type = 'Job' and forecasted_object_id = ? and scheduled_utc >= ?");
            ps.setLong(1, jobID);
            // Only runs from now on are read, so runs already past are not checked.
            ps.setLong(2, System.currentTimeMillis());
            ResultSet rs = ps.executeQuery();
            int count = 0;
            for (; rs.next(); count++) {
                assertEquals(agentID, rs.getLong(1));
                Calendar at = Calendar.getInstance(zone);
                at.setTimeInMillis(rs.getLong(2));
                assertEquals(0, at.get(Calendar.MINUTE));
                // Hour modulo 12 is 6 for both 06 and 18.
                assertEquals(6, at.get(Calendar.HOUR_OF_DAY) % 12);
            }
            // Seven days give 14 runs; one fewer is allowed for a run that fell between the build
            // and now.
            assertTrue(String.valueOf(count), count >= 13);
        } finally {
            c.close();
        }
    }
}
