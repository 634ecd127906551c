/*
 * Loads the scheduling settings stored for a job, or for a forecast schedule whose parent is a
 * job, job suite or agent event monitor, and turns them into the matching ScheduleInfo subclass. A
 * public lookup runs one SQL query and hands the current row to a private builder. The builder
 * reads the schedule type, then calls a type-specific getDataFromRS overload once per numbered
 * pass; each pass fills one property, and some passes load linked data through other data managers
 * on the query's own connection. Errors from individual passes are collected, so a partly built
 * object can travel inside a BadDataException. Calendar objects come through an inner cache that
 * only starts caching once a change notifier is registered.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayType;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeNotifier;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeObserver;
import com.elratia.enterprise.core.scheduler.CronExpressionsDM;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.JobDateObjectsDM;
import com.elratia.enterprise.core.scheduler.JobDateObjectsType;
import com.elratia.enterprise.core.scheduler.RuntimeRangesDM;
import com.elratia.enterprise.core.scheduler.Runtimes;
import com.elratia.enterprise.core.scheduler.RuntimesDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.NonWorkdayOption;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_CronExpression;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_DateList;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_DayOfPeriod;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_DayOfWeek;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_TimedInterval;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_TimedInterval.DisplayPref;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * JDBC-backed ScheduleInfoDM. Instances share one calendar cache and one GMT calendar template
 * across calls; each read otherwise works only on locals and on the connection of the statement it
 * prepares.
 */
public class ScheduleInfoDMJdbc extends AbstractDatabaseManager implements ScheduleInfoDM {

    /**
     * Bare table names. The constructor qualifies each one with the library name before any SQL is
     * built from it.
     */
    private static final String JOB_TABLE = "jobs";
    private static final String FORECAST_SCHEDULE_TABLE = "forecast_schedules";
    private static final String AGENT_EVENT_TABLE = "agent_event_monitors";

    /**
     * Library-qualified table names, such as "<library>.jobs", concatenated directly into the SQL
     * text.
     */
    private String jobTable;
    private String forecastScheduleTable;
    private String agentEventTable;
    private JobDateObjectsDM jobDateObjectsDM;
    private RuntimesDM runtimesDM;
    private RuntimeRangesDM runtimeRangesDM;
    private CronExpressionsDM cronExpressionsDM;
    private AgentGroupDM agentGroupDM;
    /**
     * Shared between all reads. Caching only turns on after setCalendarObjectChangeNotifier has
     * run.
     */
    private CalendarObjectCache cache;
    /**
     * Template used only for cloning. Reads never change it; each read clones it to get its own
     * GMT calendar for date and timestamp columns.
     */
    private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

    /**
     * Rejects a null library, name or data manager through ValidationHelper before any field is
     * set. The calendar DM is not stored directly and is reachable only through the cache.
     */
    public ScheduleInfoDMJdbc(String dbIdentifier, String library, String name, RuntimesDM runtimesDM, RuntimeRangesDM runtimeRangesDM, CalendarObjectDM calendarObjectDM, JobDateObjectsDM jobDateObjectsDM, CronExpressionsDM cronExpressionsDM, AgentGroupDM agentGroupDM) {

        super(dbIdentifier);

        ValidationHelper.checkForNull("Library", library);
        ValidationHelper.checkForNull("ManagerName", name);
        ValidationHelper.checkForNull("RuntimesDM", runtimesDM);
        ValidationHelper.checkForNull("RuntimeRangesDM", runtimeRangesDM);
        ValidationHelper.checkForNull("CalendarObjectDM", calendarObjectDM);
        ValidationHelper.checkForNull("JobDateObjectsDM", jobDateObjectsDM);
        ValidationHelper.checkForNull("CronExpressionsDM", cronExpressionsDM);
        ValidationHelper.checkForNull("AgentGroupDM", agentGroupDM);

        // A library of "lib" gives "lib.jobs", "lib.forecast_schedules" and
        // "lib.agent_event_monitors".
        this.jobTable = library + "." + JOB_TABLE;
        this.forecastScheduleTable = library + "." + FORECAST_SCHEDULE_TABLE;
        this.agentEventTable = library + "." + AGENT_EVENT_TABLE;

        setName(name);
        this.runtimesDM = runtimesDM;
        this.runtimeRangesDM = runtimeRangesDM;
        this.jobDateObjectsDM = jobDateObjectsDM;
        this.cronExpressionsDM = cronExpressionsDM;
        this.agentGroupDM = agentGroupDM;
        // Until a notifier is set, the cache passes every lookup straight through to
        // calendarObjectDM.
        this.cache = new CalendarObjectCache(calendarObjectDM);
        // clear() drops the time fields the calendar was created with, so clones start blank
        // except for the GMT zone.
        this.cloneOnly_GMTCalendar.clear();
    }

    /**
     * Chooses the source table for the row and which methods the helpers call, either the plain
     * job methods or the forecast-schedule variants. It also chooses the "Job" or "Forecast
     * Schedule" wording in error messages.
     */
    private enum TypeOfSchedule {
        REGULAR, FORECAST
    }

    /**
     * Reads the jobs row for the given id and builds it through the private get. A missing row
     * raises NoDataException, and an SQLException becomes ResourceUnavailableException. Rows with
     * a blank or reactivity-style schedule type return null, not an exception.
     */
    @Override
    public ScheduleInfo get(int id) throws NoDataException, BadDataException, ResourceUnavailableException {

        // The column names here are the ones the getDataFromRS passes read by name. Adding a pass
        // that reads a new column means adding that column to this list.
        String sql = "SELECT id, target_id, target_type, schedule_type, timezone_type, calendar_id, day_count_base_date, day_count_interval, timed_interval_base_datetime, timed_interval_minutes, timed_interval_display_preference, day_type, non_workday_option, late_start_monitor_selected, update_counter, job_type, timezone FROM " + jobTable + " WHERE id=?";
        PreparedStatement ps = getDefaultPreparedStmt(sql);

        try {
            ps.setInt(1, id);

            ResultSet results = ps.executeQuery();
            // Only the first row is used. The whole ScheduleInfo must be built inside this try,
            // because the passes reuse this statement's connection.
            if (results.next()) {
                return get(id, TypeOfSchedule.REGULAR, results);
            }

            // Reached only when the query returns no row at all.
            String errMsg = MessageUtil.formatMsg("Schedule Information for job {0} was not found.", new Object[] {id});
            throw new NoDataException(errMsg);

        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving Schedule Information for job {0}.", new Object[] {id});
            throw new ResourceUnavailableException(errMsg, e);

        } finally {
            // Runs after the builder has returned, so every nested load has already used the
            // connection by the time it is closed.
            closeConnection(ps);
        }
    }

    /**
     * Looks up a forecast schedule by id whether its parent is a job, a job suite or an agent
     * event monitor. The first matching row is built with the FORECAST variants of the nested
     * loads. The behaviour for a missing row and for SQL errors mirrors get(int).
     */
    @Override
    public ScheduleInfo getScheduleInfoForForecastSchedule(long id) throws NoDataException, BadDataException, ResourceUnavailableException {

        // Job and job-suite parents: the schedule columns come from the forecast table (t1), and
        // update_counter, job_type and timezone come from the parent job (t2). Late-start
        // monitoring is always read as FALSE here.
        String jobForecastScheduleSQL = "SELECT "
            + "t1.id, target_id, target_type, t1.schedule_type, timezone_type, t1.calendar_id, "
            + "t1.day_type, t1.non_workday_option, "
            + "FALSE AS late_start_monitor_selected, update_counter, job_type, timezone "
            + "FROM " + forecastScheduleTable + " t1 "
            + "JOIN " + jobTable + " t2 ON parent_id = t2.id "
            + "WHERE t1.id=?"
            + " AND (parent_type=?"
            + " OR parent_type=?)";

        // Agent-event parents: this branch has no job row to take the last three columns from, so
        // it selects literal values for them. Both halves must keep the same column count and
        // order for UNION ALL to work.
        String agentForecastScheduleSQL = "SELECT "
            + "t1.id, target_id, target_type, schedule_type, timezone_type, calendar_id, "
            + "day_type, non_workday_option, "
            + "FALSE AS late_start_monitor_selected, '987654' AS update_counter, '77777' AS job_type, 'xxxxx' AS timezone "
            + "FROM " + forecastScheduleTable + " t1 "
            + "JOIN " + agentEventTable + " t2 ON parent_id = t2.id "
            + "WHERE t1.id=?"
            + " AND parent_type=?";

            // Placeholders are numbered across the whole combined text. Parameters 1 to 3 belong
            // to the job half and parameters 4 and 5 to the agent-event half, so reordering either
            // half shifts the indexes below.
            String sql = jobForecastScheduleSQL + " UNION ALL " + agentForecastScheduleSQL;
            PreparedStatement ps = getDefaultPreparedStmt(sql);

        try {
            // The id is bound twice, once for each half of the union.
            ps.setLong(1, id);
            ps.setString(2, ForecastDMJdbc.ForecastScheduleParentType.JOB.persistanceCode());
            ps.setString(3, ForecastDMJdbc.ForecastScheduleParentType.JOB_SUITE.persistanceCode());
            ps.setLong(4, id);
            ps.setString(5, ForecastDMJdbc.ForecastScheduleParentType.AGENT_EVENT.persistanceCode());

            ResultSet results = ps.executeQuery();
            if (results.next()) {
                return get(id, TypeOfSchedule.FORECAST, results);
            }

            String errMsg = MessageUtil.formatMsg("Schedule Information for forecast schedule {0} was not found.", new Object[] {id});
            throw new NoDataException(errMsg);

        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving Schedule Information for forecast schedule {0}.", new Object[] {id});
            throw new ResourceUnavailableException(errMsg, e);

        } finally {
            closeConnection(ps);
        }
    }

    /**
     * Registers the cache as an observer before handing it the notifier. Once the notifier is
     * stored, caching is on, and every calendar change reported from then on evicts the stale
     * entry. A null notifier is rejected.
     */
    @Override
    public void setCalendarObjectChangeNotifier(CalendarObjectChangeNotifier calendarObjectChangeNotifier) {
        ValidationHelper.checkForNull("CalendarObject Change Notifier", calendarObjectChangeNotifier);
        calendarObjectChangeNotifier.addCalendarObjectChangeObserver(cache);
        cache.calendarObjectChangeNotifier = calendarObjectChangeNotifier;
    }

    // PRIVATE
    private ScheduleInfo get(long id, TypeOfSchedule typeOfSchedule, ResultSet results) throws BadDataException, ResourceUnavailableException {
        // Builds the ScheduleInfo for the current row. Each pass that throws a RuntimeException is
        // recorded here and the remaining passes still run, so one bad column does not hide the
        // rest. An SQLException from any pass is not caught per pass and aborts the whole build as
        // ResourceUnavailableException.
        ExceptionErrorList eel = new ExceptionErrorList();

        try {
            // A blank or null schedule_type gives null here, and the next check returns null for
            // the whole schedule.
            ScheduleType scheduleType = getScheduleType(id, typeOfSchedule, results);

            // No stored schedule type means there is no schedule to build, so the caller receives
            // null.
            if (scheduleType == null) {
                return null;
            }

            // Schedule types that carry no schedule information of their own
            //  just return null.
            if (scheduleType == ScheduleType.UNSCHEDULED
                    || scheduleType == ScheduleType.REACTIVITY_DATE_LIST
                    || scheduleType == ScheduleType.REACTIVITY_DAY_OF_PERIOD
                    || scheduleType == ScheduleType.REACTIVITY_DAY_OF_WEEK
                    || scheduleType == ScheduleType.SAP_RUN_INTERCEPT) {
                return null;
            }

            // Read once and passed to every pass. For suites the target type is not read, and a
            // blank time-zone type falls back to SERVER.
            boolean isSuite = getJobType(id, typeOfSchedule, results) == JobType.SUITE;

            ScheduleInfo si = null;

            // Each case creates the matching subclass and runs passes 1..N of its getDataFromRS
            // overload. N equals the highest case label of that overload, and a number past it
            // throws IllegalArgumentException.
            switch (scheduleType) {

                case DAY_COUNT: {
                    ScheduleInfo_DayCount scheduleInfo_DayCount = new ScheduleInfo_DayCount();
                    si = scheduleInfo_DayCount;

                    // The order matters: later passes read values that earlier passes stored on
                    // the object, such as the target type, time-zone type and calendar object.
                    int sequenceList[] = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

                    // A RuntimeException, including those that loadOmitDates, getCalendarObject
                    // and retrieveAgentGroupType create from lower-level failures, is added to eel
                    // and the loop carries on.
                    for(int index : sequenceList) {
                        try {
                            getDataFromRS(results, scheduleInfo_DayCount, id, typeOfSchedule, isSuite, index);
                        } catch (RuntimeException e) {
                            eel.addException(e);
                        }
                    }

                    break;
                }

                case DAY_OF_PERIOD: {
                    ScheduleInfo_DayOfPeriod scheduleInfo_DayOfPeriod = new ScheduleInfo_DayOfPeriod();
                    si = scheduleInfo_DayOfPeriod;

                    int sequenceList[] = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

                    for(int index : sequenceList) {
                        try {
                            getDataFromRS(results, scheduleInfo_DayOfPeriod, id, typeOfSchedule, isSuite, index);
                        } catch (RuntimeException e) {
                            eel.addException(e);
                        }
                    }

                    break;
                }

                case DAY_OF_WEEK: {
                    ScheduleInfo_DayOfWeek scheduleInfo_DayOfWeek = new ScheduleInfo_DayOfWeek();
                    si = scheduleInfo_DayOfWeek;

                    // Day-of-week uses passes 1 to 11 and has no day-type pass.
                    int sequenceList[] = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

                    for(int index : sequenceList) {
                        try {
                            getDataFromRS(results, scheduleInfo_DayOfWeek, id, typeOfSchedule, isSuite, index);
                        } catch (RuntimeException e) {
                            eel.addException(e);
                        }
                    }

                    break;
                }

                case DATE_LIST: {
                    ScheduleInfo_DateList scheduleInfo_DateList = new ScheduleInfo_DateList();
                    si = scheduleInfo_DateList;

                    // Passes 1 to 12, where pass 10 loads the run dates that make up the date
                    // list.
                    int sequenceList[] = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

                    for(int index : sequenceList) {
                        try {
                            getDataFromRS(results, scheduleInfo_DateList, id, typeOfSchedule, isSuite, index);
                        } catch (RuntimeException e) {
                            eel.addException(e);
                        }
                    }

                    break;
                }

                case TIMED_INTERVAL: {
                    ScheduleInfo_TimedInterval scheduleInfo_TimedInterval = new ScheduleInfo_TimedInterval();
                    si = scheduleInfo_TimedInterval;

                    // Timed intervals add the base date-time, minutes, display preference and
                    // runtime ranges, for 14 passes.
                    int sequenceList[] = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

                    for(int index : sequenceList) {
                        try {
                            getDataFromRS(results, scheduleInfo_TimedInterval, id, typeOfSchedule, isSuite, index);
                        } catch (RuntimeException e) {
                            eel.addException(e);
                        }
                    }

                    break;
                }

                case CRON_EXPRESSION: {
                    ScheduleInfo_CronExpression scheduleInfo_CronExpression = new ScheduleInfo_CronExpression();
                    si = scheduleInfo_CronExpression;

                    // Cron schedules use passes 1 to 10, where pass 7 loads the cron expression
                    // text for the id.
                    int sequenceList[] = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

                    for(int index : sequenceList) {
                        try {
                            getDataFromRS(results, scheduleInfo_CronExpression, id, typeOfSchedule, isSuite, index);
                        } catch (RuntimeException e) {
                            eel.addException(e);
                        }
                    }

                    break;
                }

                // Records the unknown type instead of throwing, so it is reported alongside any
                // other collected errors.
                default: {
                    eel.addException(new IllegalArgumentException("Unrecognized schedule type: " + scheduleType));
                }
            }

            // The object's own validation runs even after pass errors, so its findings join the
            // same error list.
            try {
                si.validate();
            } catch (RuntimeException e) {
                eel.addException(e);
            }

            // The partly filled object goes into the BadDataException together with every
            // collected error. The caller can inspect what did load as well as the full list of
            // failures.
            if (eel.getErrorCount() > 0) {
                String errMsg = MessageUtil.formatMsg("One or more errors occurred while retrieving the Schedule Information for {0} {1}.", new Object[] {associatedObjectText(typeOfSchedule), id});
                throw new BadDataException(errMsg, si, eel);
            } else {
                return si;
            }

        } catch (SQLException e) {
            // Covers SQLExceptions from any pass, which end the build at once without the
            // collected errors being reported.
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving Schedule Information for {0} {1}.", new Object[] {associatedObjectText(typeOfSchedule), id});
            throw new ResourceUnavailableException(errMsg, e);
        }
    }

    /**
     * Fills one property of a cron schedule per call, chosen by number. The caller runs numbers 1
     * to 10 in order.
     */
    private void getDataFromRS(ResultSet results, ScheduleInfo_CronExpression scheduleInfo_CronExpression, long id, TypeOfSchedule typeOfSchedule, boolean isSuite, int number) throws SQLException, ResourceUnavailableException {

        Connection con;
        switch (number) {

            case 1: {
                scheduleInfo_CronExpression.setTargetID(results.getInt("target_id"));
                break;
            }
            case 2: {
                String targetTypeCode = results.getString("target_type");
                constructTargetType(targetTypeCode, isSuite, scheduleInfo_CronExpression);
                break;
            }
            case 3: {
                // Needs the target id from pass 1 and the target type from pass 2. The agent group
                // type is looked up only when the target is an agent group.
                if (scheduleInfo_CronExpression.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
                    con = results.getStatement().getConnection();
                    scheduleInfo_CronExpression.setAgentGroupType(retrieveAgentGroupType(scheduleInfo_CronExpression.getTargetID(), con));
                }
                break;
            }
            case 4: {
                String typeCode = results.getString("timezone_type");
                constructTimeZoneType(typeCode, isSuite, scheduleInfo_CronExpression);
                break;
            }
            case 5: {
                int calId = results.getInt("calendar_id");
                CalendarObject calendarObject = getCalendarObject(calId);
                scheduleInfo_CronExpression.setCalendarObject(calendarObject);
                break;
            }
            case 6: {
                // Depends on pass 4: the job's own time-zone column is read only when the
                // time-zone type is JOB, and trailing blanks are trimmed from it.
                if (scheduleInfo_CronExpression.getTimeZoneType() == ScheduleInfo.TimeZoneType.JOB) {
                    String timezone = Convert.trimR(results.getString("timezone"));
                    scheduleInfo_CronExpression.setJobTimezone(timezone);
                }
                break;
            }
            case 7: {
                // Any exception from the cron expression DM is wrapped as
                // ResourceUnavailableException, which is declared rather than caught as a
                // RuntimeException by the per-pass loop.
                con = results.getStatement().getConnection();
                try {
                    String cronExpressionString = this.cronExpressionsDM.getForJob(id, con);
                    scheduleInfo_CronExpression.setCronExpressionString(cronExpressionString);
                } catch (Exception e) {
                    throw new ResourceUnavailableException("Error retrieving cron expression for jobID " + id, e);
                }

                break;
            }
            case 8: {
                con = results.getStatement().getConnection();
                loadOmitDates(scheduleInfo_CronExpression, id, typeOfSchedule, con);
                break;
            }
            case 9: {
                boolean activate = results.getBoolean("late_start_monitor_selected");
                scheduleInfo_CronExpression.setLateStartJob(activate);
                break;
            }
            case 10: {
                int updateCounter = results.getInt("update_counter");
                scheduleInfo_CronExpression.setUpdateCounter(updateCounter);
                break;
            }
            // Guards against the caller's pass list growing beyond the cases defined here.
            default: {
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Day-count passes 1 to 13. Pass 12 builds the runtimes with the calendar set in pass 5, so
     * those passes must keep their relative order.
     */
    private void getDataFromRS(ResultSet results, ScheduleInfo_DayCount scheduleInfo_DayCount, long id, TypeOfSchedule typeOfSchedule, boolean isSuite, int number) throws SQLException, ResourceUnavailableException {

        Connection con;
        // A fresh clone on every call keeps the shared template untouched, even though only pass
        // 10 uses it.
        Calendar calendarForDates = (Calendar) cloneOnly_GMTCalendar.clone();

        switch (number) {

            case 1: {
                scheduleInfo_DayCount.setTargetID(results.getInt("target_id"));
                break;
            }
            case 2: {
                String targetTypeCode = results.getString("target_type");
                constructTargetType(targetTypeCode, isSuite, scheduleInfo_DayCount);
                break;
            }
            case 3: {
                if (scheduleInfo_DayCount.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
                    con = results.getStatement().getConnection();
                    scheduleInfo_DayCount.setAgentGroupType(retrieveAgentGroupType(scheduleInfo_DayCount.getTargetID(), con));
                }
                break;
            }
            case 4: {
                String typeCode = results.getString("timezone_type");
                constructTimeZoneType(typeCode, isSuite, scheduleInfo_DayCount);
                break;
            }
            case 5: {
                int calId = results.getInt("calendar_id");
                CalendarObject calendarObject = getCalendarObject(calId);
                scheduleInfo_DayCount.setCalendarObject(calendarObject);
                break;
            }
            case 6: {
                if (scheduleInfo_DayCount.getTimeZoneType() == ScheduleInfo.TimeZoneType.JOB) {
                    String timezone = Convert.trimR(results.getString("timezone"));
                    scheduleInfo_DayCount.setJobTimezone(timezone);
                }
                break;
            }
            case 7: {
                con = results.getStatement().getConnection();
                loadOmitDates(scheduleInfo_DayCount, id, typeOfSchedule, con);
                break;
            }
            case 8: {
                boolean activate = results.getBoolean("late_start_monitor_selected");
                scheduleInfo_DayCount.setLateStartJob(activate);
                break;
            }
            case 9: {
                String dayString = Convert.trimR(results.getString("day_type"));
                DayType dayType = convertToDayType(dayString);
                scheduleInfo_DayCount.setDayType(dayType);
                break;
            }
            case 10: {
                // The calendar argument makes the driver read the stored date in GMT. The same
                // calendar is then used to split that date into fields, so no local-zone shift
                // occurs.
                Date d = results.getDate("day_count_base_date", calendarForDates);
                if (d != null) {
                    calendarForDates.setTime(d);
                    // Packs the date into a decimal number. For example, year Y, Calendar.MONTH 2
                    // and day 5 give Y*10000 + 3*100 + 5.
                    int yyyymmdd = yyyymmdd(calendarForDates);
                    scheduleInfo_DayCount.setBaseDate(yyyymmdd);
                } else {
                    // A NULL base date is stored as 0.
                    scheduleInfo_DayCount.setBaseDate(0);
                }
                break;
            }
            case 11: {
                int interval = results.getInt("day_count_interval");
                scheduleInfo_DayCount.setDayCountInterval(interval);
                break;
            }
            case 12: {
                con = results.getStatement().getConnection();
                // Uses the calendar object set in pass 5 together with the schedule type. The job
                // or forecast variant is chosen by typeOfSchedule.
                Runtimes runtimes = getRuntimes(id, typeOfSchedule, scheduleInfo_DayCount.getScheduleType(), scheduleInfo_DayCount.getCalendarObject(), con);
                scheduleInfo_DayCount.setRuntimes(runtimes);
                break;
            }
            case 13: {
                int updateCounter = results.getInt("update_counter");
                scheduleInfo_DayCount.setUpdateCounter(updateCounter);
                break;
            }
            default: {
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Day-of-period passes 1 to 12. Pass 11 needs both the calendar from pass 5 and the day type
     * from pass 10.
     */
    private void getDataFromRS(ResultSet results, ScheduleInfo_DayOfPeriod scheduleInfo_DayOfPeriod, long id, TypeOfSchedule typeOfSchedule, boolean isSuite, int number) throws SQLException, ResourceUnavailableException {

        Connection con;

        switch (number) {

            case 1: {
                scheduleInfo_DayOfPeriod.setTargetID(results.getInt("target_id"));
                break;
            }
            case 2: {
                String targetTypeCode = results.getString("target_type");
                constructTargetType(targetTypeCode, isSuite, scheduleInfo_DayOfPeriod);
                break;
            }
            case 3: {
                if (scheduleInfo_DayOfPeriod.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
                    con = results.getStatement().getConnection();
                    scheduleInfo_DayOfPeriod.setAgentGroupType(retrieveAgentGroupType(scheduleInfo_DayOfPeriod.getTargetID(), con));
                }
                break;
            }
            case 4: {
                String typeCode = results.getString("timezone_type");
                constructTimeZoneType(typeCode, isSuite, scheduleInfo_DayOfPeriod);
                break;
            }
            case 5: {
                int calId = results.getInt("calendar_id");
                CalendarObject calendarObject = getCalendarObject(calId);
                scheduleInfo_DayOfPeriod.setCalendarObject(calendarObject);
                break;

            }
            case 6: {
                if (scheduleInfo_DayOfPeriod.getTimeZoneType() == ScheduleInfo.TimeZoneType.JOB) {
                    String timezone = Convert.trimR(results.getString("timezone"));
                    scheduleInfo_DayOfPeriod.setJobTimezone(timezone);
                }
                break;
            }
            case 7: {
                con = results.getStatement().getConnection();
                loadOmitDates(scheduleInfo_DayOfPeriod, id, typeOfSchedule, con);
                break;
            }
            case 8: {
                boolean activate = results.getBoolean("late_start_monitor_selected");
                scheduleInfo_DayOfPeriod.setLateStartJob(activate);
                break;
            }
            case 9: {
                // The code is trimmed of trailing blanks before it is mapped to the enum.
                String optionString = Convert.trimR(results.getString("non_workday_option"));
                NonWorkdayOption option = convertToNonWorkdayOption(optionString);
                scheduleInfo_DayOfPeriod.setNonWorkdayOption(option);
                break;
            }
            case 10: {
                String dayString = Convert.trimR(results.getString("day_type"));
                DayType dayType = convertToDayType(dayString);
                scheduleInfo_DayOfPeriod.setDayType(dayType);
                break;
            }
            case 11: {
                con = results.getStatement().getConnection();
                // Unlike the other schedule types, this one also passes the day type, so the
                // runtimes lookup can take it into account.
                Runtimes runtimes = getRuntimes(id, typeOfSchedule, scheduleInfo_DayOfPeriod.getScheduleType(), scheduleInfo_DayOfPeriod.getCalendarObject(), scheduleInfo_DayOfPeriod.getDayType(), con);
                scheduleInfo_DayOfPeriod.setRuntimes(runtimes);
                break;
            }
            case 12: {
                int updateCounter = results.getInt("update_counter");
                scheduleInfo_DayOfPeriod.setUpdateCounter(updateCounter);
                break;
            }
            default: {
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Day-of-week passes 1 to 11. Pass 10 builds the runtimes from the calendar loaded in pass 5.
     */
    private void getDataFromRS(ResultSet results, ScheduleInfo_DayOfWeek scheduleInfo_DayOfWeek, long id, TypeOfSchedule typeOfSchedule, boolean isSuite, int number) throws SQLException, ResourceUnavailableException {

        Connection con;

        switch (number) {

            case 1: {
                scheduleInfo_DayOfWeek.setTargetID(results.getInt("target_id"));
                break;
            }
            case 2: {
                String targetTypeCode = results.getString("target_type");
                constructTargetType(targetTypeCode, isSuite, scheduleInfo_DayOfWeek);
                break;
            }
            case 3: {
                if (scheduleInfo_DayOfWeek.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
                    con = results.getStatement().getConnection();
                    scheduleInfo_DayOfWeek.setAgentGroupType(retrieveAgentGroupType(scheduleInfo_DayOfWeek.getTargetID(), con));
                }
                break;
            }
            case 4: {
                String typeCode = results.getString("timezone_type");
                constructTimeZoneType(typeCode, isSuite, scheduleInfo_DayOfWeek);
                break;
            }
            case 5: {
                int calId = results.getInt("calendar_id");
                CalendarObject calendarObject = getCalendarObject(calId);
                scheduleInfo_DayOfWeek.setCalendarObject(calendarObject);
                break;
            }
            case 6: {
                if (scheduleInfo_DayOfWeek.getTimeZoneType() == ScheduleInfo.TimeZoneType.JOB) {
                    String timezone = Convert.trimR(results.getString("timezone"));
                    scheduleInfo_DayOfWeek.setJobTimezone(timezone);
                }
                break;
            }
            case 7: {
                con = results.getStatement().getConnection();
                loadOmitDates(scheduleInfo_DayOfWeek, id, typeOfSchedule, con);
                break;
            }
            case 8: {
                boolean activate = results.getBoolean("late_start_monitor_selected");
                scheduleInfo_DayOfWeek.setLateStartJob(activate);
                break;
            }
            case 9: {
                String optionString = Convert.trimR(results.getString("non_workday_option"));
                NonWorkdayOption option = convertToNonWorkdayOption(optionString);
                scheduleInfo_DayOfWeek.setNonWorkdayOption(option);
                break;
            }
            case 10: {
                con = results.getStatement().getConnection();
                Runtimes runtimes = getRuntimes(id, typeOfSchedule, scheduleInfo_DayOfWeek.getScheduleType(), scheduleInfo_DayOfWeek.getCalendarObject(), con);
                scheduleInfo_DayOfWeek.setRuntimes(runtimes);
                break;
            }
            case 11: {
                int updateCounter = results.getInt("update_counter");
                scheduleInfo_DayOfWeek.setUpdateCounter(updateCounter);
                break;
            }
            default: {
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Date-list passes 1 to 12. Pass 10 loads the run dates, and pass 11 builds the runtimes from
     * the calendar loaded in pass 5.
     */
    private void getDataFromRS(ResultSet results, ScheduleInfo_DateList scheduleInfo_DateList, long id, TypeOfSchedule typeOfSchedule, boolean isSuite, int number) throws SQLException, ResourceUnavailableException {

        Connection con;

        switch (number) {

            case 1: {
                scheduleInfo_DateList.setTargetID(results.getInt("target_id"));
                break;
            }
            case 2: {
                String targetTypeCode = results.getString("target_type");
                constructTargetType(targetTypeCode, isSuite, scheduleInfo_DateList);
                break;
            }
            case 3: {
                if (scheduleInfo_DateList.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
                    con = results.getStatement().getConnection();
                    scheduleInfo_DateList.setAgentGroupType(retrieveAgentGroupType(scheduleInfo_DateList.getTargetID(), con));
                }
                break;
            }
            case 4: {
                String typeCode = results.getString("timezone_type");
                constructTimeZoneType(typeCode, isSuite, scheduleInfo_DateList);
                break;
            }
            case 5: {
                int calId = results.getInt("calendar_id");
                CalendarObject calendarObject = getCalendarObject(calId);
                scheduleInfo_DateList.setCalendarObject(calendarObject);
                break;
            }
            case 6: {
                if (scheduleInfo_DateList.getTimeZoneType() == ScheduleInfo.TimeZoneType.JOB) {
                    String timezone = Convert.trimR(results.getString("timezone"));
                    scheduleInfo_DateList.setJobTimezone(timezone);
                }
                break;
            }
            case 7: {
                con = results.getStatement().getConnection();
                loadOmitDates(scheduleInfo_DateList, id, typeOfSchedule, con);
                break;
            }
            case 8: {
                boolean activate = results.getBoolean("late_start_monitor_selected");
                scheduleInfo_DateList.setLateStartJob(activate);
                break;
            }
            case 9: {
                String optionString = Convert.trimR(results.getString("non_workday_option"));
                NonWorkdayOption option = convertToNonWorkdayOption(optionString);
                scheduleInfo_DateList.setNonWorkdayOption(option);
                break;
            }
            case 10: {
                con = results.getStatement().getConnection();
                try {
                    DateObject runDates;
                    // Regular schedules load run dates keyed by job id, and forecast schedules
                    // load them by forecast schedule id.
                    switch (typeOfSchedule) {

                        case REGULAR: {
                            runDates = jobDateObjectsDM.get(JobDateObjectsType.RUN_DATE_OBJECTS, id, con);
                            break;
                        }

                        case FORECAST: {
                            runDates = jobDateObjectsDM.getDateObjectAssociatedWithForecastSchedule(id, JobDateObjectsType.RUN_DATE_OBJECTS, con);
                            break;
                        }

                        default: {
                            String msg = MessageUtil.formatMsg("Program error: Type of Schedule {0} is not supported by this method.", new Object[] {typeOfSchedule});
                            throw new IllegalArgumentException(msg);
                        }
                    }

                    scheduleInfo_DateList.setRunDates(runDates);

                } catch (BadDataException e) {

                    // The run dates could not be loaded due to corrupted data.
                    DateObject loadedObject = (DateObject) e.getLoadedObject();
                    // When nothing could be loaded, an empty DateObject is used, so the schedule
                    // never carries null run dates from this path.
                    if (loadedObject == null) {
                        loadedObject = new DateObject();
                    }

                    // Populate the run dates with whatever was loaded, extract error details
                    //  as much as possible, and throw
                    scheduleInfo_DateList.setRunDates(loadedObject);
                    String errMsgs = extractMessages(e);
                    String errMsg = MessageUtil.formatMsg("Corrupted run dates. Details: {0}", new Object[] {errMsgs});
                    // Thrown as an unchecked exception so the per-pass loop records it. The
                    // message combines the outer message and every listed error.
                    throw new RuntimeException(errMsg);
                }

                break;
            }
            case 11: {
                con = results.getStatement().getConnection();
                Runtimes runtimes = getRuntimes(id, typeOfSchedule, scheduleInfo_DateList.getScheduleType(), scheduleInfo_DateList.getCalendarObject(), con);
                scheduleInfo_DateList.setRuntimes(runtimes);
                break;
            }
            case 12: {
                int updateCounter = results.getInt("update_counter");
                scheduleInfo_DateList.setUpdateCounter(updateCounter);
                break;
            }
            default: {
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Timed-interval passes 1 to 14. Pass 13 uses the calendar from pass 5, and pass 9 needs a GMT
     * calendar.
     */
    private void getDataFromRS(ResultSet results, ScheduleInfo_TimedInterval scheduleInfo_TimedInterval, long id, TypeOfSchedule typeOfSchedule, boolean isSuite, int number) throws SQLException, ResourceUnavailableException {

        Connection con;
        Calendar baseCalendar;
        // Cloned on every call so that the driver gets a GMT calendar for reading the timestamp
        // without touching the shared template.
        Calendar calendarForDates = (Calendar) cloneOnly_GMTCalendar.clone();

        switch (number) {

            case 1: {
                scheduleInfo_TimedInterval.setTargetID(results.getInt("target_id"));
                break;
            }
            case 2: {
                String targetTypeCode = results.getString("target_type");
                constructTargetType(targetTypeCode, isSuite, scheduleInfo_TimedInterval);
                break;
            }
            case 3: {
                if (scheduleInfo_TimedInterval.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
                    con = results.getStatement().getConnection();
                    scheduleInfo_TimedInterval.setAgentGroupType(retrieveAgentGroupType(scheduleInfo_TimedInterval.getTargetID(), con));
                }
                break;
            }
            case 4: {
                String typeCode = results.getString("timezone_type");
                constructTimeZoneType(typeCode, isSuite, scheduleInfo_TimedInterval);
                break;
            }
            case 5: {
                int calId = results.getInt("calendar_id");
                CalendarObject calendarObject = getCalendarObject(calId);
                scheduleInfo_TimedInterval.setCalendarObject(calendarObject);
                break;
            }
            case 6: {
                if (scheduleInfo_TimedInterval.getTimeZoneType() == ScheduleInfo.TimeZoneType.JOB) {
                    String timezone = Convert.trimR(results.getString("timezone"));
                    scheduleInfo_TimedInterval.setJobTimezone(timezone);
                }
                break;
            }
            case 7: {
                boolean activate = results.getBoolean("late_start_monitor_selected");
                scheduleInfo_TimedInterval.setLateStartJob(activate);
                break;
            }
            case 8: {
                con = results.getStatement().getConnection();
                loadOmitDates(scheduleInfo_TimedInterval, id, typeOfSchedule, con);
                break;
            }
            case 9: {
                // The driver reads the stored timestamp in GMT, and only its epoch milliseconds
                // are kept.
                Timestamp t = results.getTimestamp("timed_interval_base_datetime", calendarForDates);
                if (t != null) {
                    // A second clone, so the schedule holds its own GMT Calendar set to that
                    // instant, separate from the one passed to the driver.
                    baseCalendar = (Calendar) cloneOnly_GMTCalendar.clone();
                    baseCalendar.setTimeInMillis(t.getTime());
                    scheduleInfo_TimedInterval.setBaseDateTime(baseCalendar);
                } else {
                    scheduleInfo_TimedInterval.setBaseDateTime(null);
                }
                break;
            }
            case 10: {
                int minutes = results.getInt("timed_interval_minutes");
                scheduleInfo_TimedInterval.setMinutes(minutes);
                break;
            }
            case 11: {
                String displayPrefCode = Convert.trimR(results.getString("timed_interval_display_preference"));
                // The code is trimmed of trailing blanks before being converted. Any failure from
                // the conversion is collected by the caller's loop.
                DisplayPref displayPref = DisplayPref.persistanceCodeToEnum(displayPrefCode);
                scheduleInfo_TimedInterval.setDisplayPref(displayPref);
                break;
            }
            case 12: {
                String dayString = Convert.trimR(results.getString("day_type"));
                DayType dayType = convertToDayType(dayString);
                scheduleInfo_TimedInterval.setDayType(dayType);
                break;
            }
            case 13: {
                con = results.getStatement().getConnection();
                // The runtime ranges lookup takes the id as an int, together with the schedule
                // type and the calendar loaded in pass 5.
                scheduleInfo_TimedInterval.setRuntimeRanges(runtimeRangesDM.get((int) id, scheduleInfo_TimedInterval.getScheduleType(), scheduleInfo_TimedInterval.getCalendarObject(), con));
                break;
            }
            case 14: {
                int updateCounter = results.getInt("update_counter");
                scheduleInfo_TimedInterval.setUpdateCounter(updateCounter);
                break;
            }
            default: {
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Supplies only the subject word used in error messages.
     */
    private String associatedObjectText(TypeOfSchedule typeOfSchedule) {

        switch (typeOfSchedule) {

            case REGULAR: {
                return "Job";
            }

            case FORECAST: {
                return "Forecast Schedule";
            }

            default: {
                return "??";
            }
        }
    }

    /**
     * For suites the stored target type code is ignored and the object's target type is left as
     * this code finds it.
     */
    private void constructTargetType(String targetTypeCode, boolean isSuite, ScheduleInfo scheduleInfo) {

        if (!isSuite) {
            TargetType targetType = ScheduleInfo.TargetType.persistanceCodeToEnum(targetTypeCode);
            scheduleInfo.setTargetType(targetType);
        }
    }

    /**
     * Turns the stored time-zone type code into the enum and stores it on the schedule.
     */
    private void constructTimeZoneType(String typeCode, boolean isSuite, ScheduleInfo scheduleInfo) {

        TimeZoneType timeZoneType;

        // For suites, a null, empty or all-blank code defaults to SERVER. For other jobs the code
        // is passed to the enum lookup unchanged.
        if (isSuite) {
            if (typeCode == null || typeCode.trim().isEmpty()) {
                timeZoneType = ScheduleInfo.TimeZoneType.SERVER;
            } else {
                timeZoneType = ScheduleInfo.TimeZoneType.persistanceCodeToEnum(typeCode);
            }
        } else {
            timeZoneType = ScheduleInfo.TimeZoneType.persistanceCodeToEnum(typeCode);
        }

        scheduleInfo.setTimeZoneToUse(timeZoneType);
    }

    /**
     * Delegates to the enum's persistence-code lookup. Callers pass the right-trimmed column
     * value.
     */
    private DayType convertToDayType(String dayString) {
        return DayType.persistanceCodeToEnum(dayString);
    }

    /**
     * Delegates to the enum's persistence-code lookup. Callers pass the right-trimmed column
     * value.
     */
    private NonWorkdayOption convertToNonWorkdayOption(String optionString) {
        return NonWorkdayOption.persistanceCodeToEnum(optionString);
    }

    /**
     * Joins the exception's own message with each listed exception's message, separated by single
     * spaces: "A" with errors B and C becomes "A B C". It assumes the error list is an
     * ExceptionErrorList.
     */
    private String extractMessages(BadDataException e) {

        String msg = e.getMessage();
        ExceptionErrorList eel = (ExceptionErrorList) e.getErrorList();
        for (Exception ex : eel.getExceptions()) {
            msg = msg + " " + ex.getMessage();
        }
        return msg;
    }

    /**
     * Turns a missing calendar into IllegalStateException and corrupt calendar data into
     * RuntimeException carrying the list's option pane message. Both are unchecked, so the calling
     * pass's error is collected instead of ending the build.
     */
    private CalendarObject getCalendarObject(long calId) throws ResourceUnavailableException {
        try {
            return cache.get(calId);

        } catch (NoDataException e) {
            throw new IllegalStateException("Calendar does not exist.");

        } catch (BadDataException e) {
            String msg = e.getErrorList().getOptionPaneMessage();
            String errMsg = MessageUtil.formatMsg("Error while retrieving Calendar information.\n{0}", new Object[] {msg});
            throw new RuntimeException(errMsg);
        }
    }

    /**
     * Reads the numeric job_type column and maps it to the enum. Only an SQLException is
     * translated here.
     */
    private JobType getJobType(long id, TypeOfSchedule typeOfSchedule, ResultSet results) throws ResourceUnavailableException {

        try {
            int jobTypeCode = results.getInt("job_type");
            return JobType.persistanceCodeToEnum(jobTypeCode);

        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the Job Type code for {0} {1}.", new Object[] {associatedObjectText(typeOfSchedule), id});
            throw new ResourceUnavailableException(errMsg, e);
        }
    }

    /**
     * Returns null for a null or empty right-trimmed code, which makes the builder return no
     * schedule. Any other code goes to the enum lookup.
     */
    private ScheduleType getScheduleType(long id, TypeOfSchedule typeOfSchedule, ResultSet results) throws ResourceUnavailableException {

        String scheduleTypeCode;
        try {
            scheduleTypeCode = Convert.trimR(results.getString("schedule_type"));

        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving Schedule Type code for {0} {1}.", new Object[] {associatedObjectText(typeOfSchedule), id});
            throw new ResourceUnavailableException(errMsg, e);
        }

        if (scheduleTypeCode == null || scheduleTypeCode.length() <= 0) {
            return null;
        } else {
            return ScheduleJobProxy.ScheduleType.persistanceCodeToEnum(scheduleTypeCode);
        }
    }

    /**
     * Picks the regular or forecast runtimes lookup by typeOfSchedule. The exception after the
     * switch is reached only for a value that neither case handles.
     */
    private Runtimes getRuntimes(final long id, final TypeOfSchedule typeOfSchedule, final ScheduleType scheduleType, final CalendarObject calendarObject, final Connection con) throws ResourceUnavailableException {

        switch (typeOfSchedule) {

            case REGULAR: {
                return runtimesDM.get(id, scheduleType, calendarObject, con);
            }

            case FORECAST: {
                return runtimesDM.getForecastScheduleRuntimes(id, scheduleType, calendarObject, con);
            }
        }

        String msg = MessageUtil.formatMsg("Program error: Type of Schedule {0} is not supported by this method.", new Object[] {typeOfSchedule});
        throw new IllegalArgumentException(msg);
    }

    /**
     * Same dispatch as the other overload, with a day type added for schedules whose runtimes
     * depend on it.
     */
    private Runtimes getRuntimes(final long id, final TypeOfSchedule typeOfSchedule, final ScheduleType scheduleType, final CalendarObject calendarObject, final DayType dayType, final Connection con) throws ResourceUnavailableException {

        switch (typeOfSchedule) {

            case REGULAR: {
                return runtimesDM.get(id, scheduleType, calendarObject, dayType, con);
            }

            case FORECAST: {
                return runtimesDM.getForecastScheduleRuntimes(id, scheduleType, calendarObject, dayType, con);
            }
        }

        String msg = MessageUtil.formatMsg("Program error: Type of Schedule {0} is not supported by this method.", new Object[] {typeOfSchedule});
        throw new IllegalArgumentException(msg);
    }

    /**
     * Loads omit dates by job id for regular schedules, or by forecast schedule id for forecast
     * schedules, and sets them on the schedule.
     */
    private void loadOmitDates(final ScheduleInfo scheduleInfo, final long id, final TypeOfSchedule typeOfSchedule, final Connection con) throws ResourceUnavailableException {

        DateObject omitDates;
        try {
            switch (typeOfSchedule) {

                case REGULAR: {
                    omitDates = this.jobDateObjectsDM.get(JobDateObjectsType.OMIT_DATE_OBJECTS, id, con);
                    break;
                }

                case FORECAST: {
                    omitDates = this.jobDateObjectsDM.getDateObjectAssociatedWithForecastSchedule(id, JobDateObjectsType.OMIT_DATE_OBJECTS, con);
                    break;
                }

                default: {
                    String msg = MessageUtil.formatMsg("Program error: Type of Schedule {0} is not supported by this method.", new Object[] {typeOfSchedule});
                    throw new IllegalArgumentException(msg);
                }
            }

            scheduleInfo.setOmitDates(omitDates);

        } catch (BadDataException e) {

            // Keeps whatever partial omit dates the exception carries, then throws an unchecked
            // error so the caller's loop records the corruption.
            DateObject loadedObject = (DateObject) e.getLoadedObject();
            scheduleInfo.setOmitDates(loadedObject);

            // Extract error details as much as possible
            // Throw up a wrapper exception
            String errMsgs = extractMessages(e);
            String errMsg = MessageUtil.formatMsg("Corrupted omit dates. Details: {0}", new Object[] {errMsgs});
            throw new RuntimeException(errMsg);
        }
    }

    /**
     * Any DataException from the agent group lookup becomes an unchecked IllegalStateException,
     * whose message reports that no group with that id was found.
     */
    private AgentGroupType retrieveAgentGroupType(long agentGroupId, Connection con) throws ResourceUnavailableException {

        try {
            return this.agentGroupDM.getProxy(agentGroupId, con).getAgentGroupType();

        } catch (DataException e) {
            String errMsg = MessageUtil.formatMsg("Unable to retrieve the agent group type because no agent group was found whose id is {0}.", new Object[] {agentGroupId});
            throw new IllegalStateException(errMsg);
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. For example, month field 11 and day 31 add 1200
     * + 31 to year*10000.
     */
    private int yyyymmdd(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Maps calendar id to CalendarObject. The entry for a calendar is dropped when the notifier
     * reports that it changed, and the next get reloads it from calendarObjectDM.
     */
    private class CalendarObjectCache implements CalendarObjectChangeObserver {

        /**
         * Guarded by its own monitor in both get and calendarObjectChanged.
         */
        private Map<Long, CalendarObject> cacheMap;
        private CalendarObjectDM calendarObjectDM;
        /**
         * Set by the outer class once it has registered this cache as an observer. While it is
         * null, every lookup goes to the database.
         */
        private CalendarObjectChangeNotifier calendarObjectChangeNotifier;

        private CalendarObjectCache(CalendarObjectDM calendarObjectDM) {
            ValidationHelper.checkForNull("CalendarObjectDM", calendarObjectDM);
            this.calendarObjectDM = calendarObjectDM;
            this.cacheMap = new HashMap<Long, CalendarObject>();
        }

        /**
         * Evicts the entry under the map's lock, so a change that arrives during a lookup waits
         * and is applied after it. Removing an id that is not cached does nothing.
         */
        public void calendarObjectChanged(long calendarId) {

            synchronized (cacheMap) {
                cacheMap.remove(calendarId);
            }
        }

        /**
         * Passes each lookup straight to calendarObjectDM while no notifier is set. Otherwise it
         * returns the cached entry, loading and storing it on a miss.
         */
        private CalendarObject get(long id)
                throws NoDataException, BadDataException, ResourceUnavailableException {

            if (this.calendarObjectChangeNotifier == null) {
                // No change notifier registered, so caching is disabled.
                return this.calendarObjectDM.get(id);

            } else { // Caching is enabled, so send the calendar from the cache.
                // The database fetch on a miss happens while the lock is held, so concurrent
                // lookups wait and the same id is never loaded twice at once. A failed fetch
                // throws before put, so nothing is cached for that id.
                synchronized (cacheMap) {
                    CalendarObject calendar = cacheMap.get(id);
                    if (calendar == null) {
                        calendar = this.calendarObjectDM.get(id);
                        cacheMap.put(id, calendar);
                    }
                    return calendar;
                }
            }
        }
    }

}
