package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.access.jdbc.JobHistoryDMJdbc;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.ForecastAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.forecast.ForecastDurations;
import com.elratia.enterprise.core.forecast.ForecastPrerequisitesDM;
import com.elratia.enterprise.core.forecast.ForecastStatus;
import com.elratia.enterprise.core.forecast.ForecastSuiteEventInfo;
import com.elratia.enterprise.core.forecast.ForecastTargetInfo;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeNotifier;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeObserver;
import com.elratia.enterprise.core.scheduler.ForecastDM;
import com.elratia.enterprise.core.scheduler.ForecastDefinition;
import com.elratia.enterprise.core.scheduler.ForecastFilter;
import com.elratia.enterprise.core.scheduler.ForecastResults;
import com.elratia.enterprise.core.scheduler.ForecastRun;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;
import com.elratia.enterprise.core.scheduler.ForecastableEvent.ForecastableEventType;
import com.elratia.enterprise.core.scheduler.ForecastableEvent_SuiteMember;
import com.elratia.enterprise.core.scheduler.ForecastedEvent;
import com.elratia.enterprise.core.scheduler.ForecastedEvent.ForecastInitiationCode;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteMember;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.SharedResource;
import com.elratia.enterprise.core.scheduler.observers.AgentGroupChangeNotifier;
import com.elratia.enterprise.core.scheduler.observers.AgentGroupChangeObserver;
import com.elratia.enterprise.core.scheduler.observers.AgentTimeZoneChangeNotifier;
import com.elratia.enterprise.core.scheduler.observers.AgentTimeZoneChangeObserver;
import com.elratia.enterprise.core.scheduler.observers.DateListChangeNotifier;
import com.elratia.enterprise.core.scheduler.observers.DateListChangeObserver;
import com.elratia.enterprise.core.scheduler.observers.JobChangeNotifier;
import com.elratia.enterprise.core.scheduler.observers.JobChangeObserver;
import com.elratia.enterprise.core.scheduler.observers.MemberChangeNotifier;
import com.elratia.enterprise.core.scheduler.observers.MemberChangeObserver;
import com.elratia.enterprise.core.scheduler.observers.SuiteChangeNotifier;
import com.elratia.enterprise.core.scheduler.observers.SuiteChangeObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * The forecast manager ("ENTERPRISE.ForecastAM"): works out when scheduled jobs will run in a
 * window from their schedules (NSTCalculator) and their past run and queue durations, and keeps
 * the internal forecast process up to date. Forecast processes and forecasts of forecast
 * definitions (a ForecastRunner, one at a time: ForecastManager) are built in turn on one
 * thread; schedule changes reported by the scheduler regenerate the internal process. Jobs that
 * run only by reactivity (prerequisites) are not forecast.
 */
public class ForecastAMImpl extends AbstractManager implements ForecastAM, JobChangeObserver, MemberChangeObserver,
        SuiteChangeObserver, AgentGroupChangeObserver, AgentTimeZoneChangeObserver, CalendarObjectChangeObserver,
        DateListChangeObserver {

    private static final Logger logger = Logger.getLogger(ForecastAMImpl.class);

    /** Length of the forecast window of a forecast process. */
    private static final int FORECAST_WINDOW_DAYS = 7;

    /**
     * One thread and an unbounded queue mean forecast processes and definition forecasts run one
     * at a time, in the order queued, never in parallel. The executor is static, so every instance
     * shares it.
     */
    private static final ThreadPoolExecutor forecastExecutor = new ThreadPoolExecutor(1, 1, 120, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private final ForecastDM forecastDM;
    private final ScheduleInfoDM scheduleInfoDM;
    private final NSTCalculator nstCalculator;
    private final JobHistoryDMJdbc jobHistoryDM;
    private final ScheduleJobDM scheduleJobDM;
    private final JobSuiteDM jobSuiteDM;

    /** The process being built now. */
    private volatile ProcessRunner runner;
    /** A regeneration of the whole internal process waits to run. */
    private final AtomicBoolean regenerationWaiting = new AtomicBoolean();
    /** Changed events whose coming runs the next regeneration replaces. */
    private final Set<ForecastableEvent> changedEvents = new HashSet<ForecastableEvent>();

    public ForecastAMImpl(ForecastDM forecastDM, ForecastPrerequisitesDM forecastPrerequisitesDM,
            ScheduleInfoDM scheduleInfoDM, NSTCalculator nstCalculator, JobHistoryDMJdbc jobHistoryDM,
            AgentGroupDM agentGroupDM, ScheduleJobDM scheduleJobDM, AgentDM agentDM) {
        ValidationHelper.checkForNull("ForecastDM", forecastDM);
        ValidationHelper.checkForNull("ScheduleInfoDM", scheduleInfoDM);
        ValidationHelper.checkForNull("NST Calculator", nstCalculator);
        ValidationHelper.checkForNull("JobHistoryDM", jobHistoryDM);
        ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);
        setName(NAME);
        this.forecastDM = forecastDM;
        this.scheduleInfoDM = scheduleInfoDM;
        this.nstCalculator = nstCalculator;
        this.jobHistoryDM = jobHistoryDM;
        this.scheduleJobDM = scheduleJobDM;
        // JobSuiteDM must be registered before this manager is built.
        this.jobSuiteDM = (JobSuiteDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteDM");
    }

    // ------------------------------------------------------------------ change notifiers

    public void setJobChangeNotifier(JobChangeNotifier notifier) {
        notifier.addJobChangeObserver(this);
    }

    public void setMemberChangeNotifier(MemberChangeNotifier notifier) {
        notifier.addMemberChangeObserver(this);
    }

    public void setSuiteChangeNotifier(SuiteChangeNotifier notifier) {
        notifier.addSuiteChangeObserver(this);
    }

    public void setAgentGroupChangeNotifier(AgentGroupChangeNotifier notifier) {
        notifier.addAgentGroupChangeObserver(this);
    }

    public void setAgentTimeZoneChangeNotifier(AgentTimeZoneChangeNotifier notifier) {
        notifier.addAgentTimeZoneChangeObserver(this);
    }

    public void setCalendarObjectChangeNotifier(CalendarObjectChangeNotifier notifier) {
        notifier.addCalendarObjectChangeObserver(this);
    }

    public void setDateListChangeNotifier(DateListChangeNotifier notifier) {
        notifier.addDateListChangeObserver(this);
    }

    public void jobChanged(long jobID) {
        // The job may now be a suite or no longer forecast: its coming runs of either kind go.
        scheduleChanged("job " + jobID, new ForecastableEvent(jobID, ForecastableEventType.JOB_SUBMISSION),
                new ForecastableEvent(jobID, ForecastableEventType.JOB_SUITE));
    }

    public void memberChanged(long memberID) {
        scheduleChanged("member " + memberID, new ForecastableEvent(memberID, ForecastableEventType.MEMBER_JOB));
    }

    public void suiteChanged(long suiteID) {
        scheduleChanged("suite " + suiteID, new ForecastableEvent(suiteID, ForecastableEventType.JOB_SUITE));
    }

    public void agentGroupChanged(long agentGroupID) {
        scheduleChanged("agent group " + agentGroupID);
    }

    public void agentTimeZoneChanged(long agentID, String agentTimeZone, String agentTZDescription) {
        scheduleChanged("time zone of agent " + agentID);
    }

    public void calendarObjectChanged(long calendarObjectChangeTimestamp) {
        scheduleChanged("calendar");
    }

    public void dateListChanged(long dateListID) {
        scheduleChanged("date list " + dateListID);
    }

    /**
     * The internal forecast process is out of date: it is regenerated, and the coming runs of the
     * changed events are replaced even when they are no longer forecast.
     */
    private void scheduleChanged(String what, ForecastableEvent... changed) {
        logger.debug("Forecast affected by a change of " + what);
        synchronized (changedEvents) {
            changedEvents.addAll(Arrays.asList(changed));
        }
        // A failure is logged here so it does not reach the notifier that reported the change. The
        // changed events stay recorded until a later run takes them.
        try {
            // Passing 0 stops only a running process whose ID is 0.
            regenerateForecast(0);
        } catch (RuntimeException e) {
            logger.warn("Could not regenerate the forecast after a change of " + what, e);
        }
    }

    // ------------------------------------------------------------------ ForecastAM

    public long runDuration(long jobId, long agentId) {
        return durations(jobId, agentId).getRunDuration();
    }

    /**
     * A failure to read history is logged and gives zero queue and run durations, so the event is
     * still forecast.
     */
    private ForecastDurations durations(long jobId, long agentId) {
        try {
            return jobHistoryDM.calculateDurations(jobId, agentId);
        } catch (Exception e) {
            logger.warn("Could not work out the durations of job " + jobId + " on agent " + agentId, e);
            return new ForecastDurations(0, 0);
        }
    }

    public ForecastResults forecast(ForecastableEvent[] waitingEvents, Calendar startAt, Calendar endAt) {
        return forecast(waitingEvents, null, startAt, endAt);
    }

    /**
     * Forecasts the scheduled runs of the given jobs, suites and agent events between startAt and
     * endAt; a suite member among them is forecast with each run of its suite, when the suite is
     * among them too. An event that can not be forecast is put in the error map.
     */
    public ForecastResults forecast(ForecastableEvent[] waitingEvents, ForecastFilter theSpecs, Calendar startAt,
            Calendar endAt) {
        ForecastResults results = new ForecastResults(waitingEvents, startAt, endAt);
        results.setForecastFilter(theSpecs);
        List<ForecastedEvent> forecasted = new ArrayList<ForecastedEvent>();
        Map<ForecastableEvent, Exception> errors = new HashMap<ForecastableEvent, Exception>();
        // Members are never forecast by themselves; they are collected first so each is found when
        // its suite is forecast. A member whose suite is not among the events gets no runs and no
        // error.
        Map<Long, ForecastableEvent> members = new HashMap<Long, ForecastableEvent>();
        for (ForecastableEvent event : waitingEvents) {
            if (event.getType() == ForecastableEventType.MEMBER_JOB) {
                members.put(event.getID(), event);
            }
        }
        for (ForecastableEvent event : waitingEvents) {
            // Reactive events run only by prerequisites. They are never forecast and get no error
            // entry.
            if (event.getType() == ForecastableEventType.MEMBER_JOB
                    || event.getType() == ForecastableEventType.REACTIVE_EVENT_OCCURS) {
                continue;
            }
            try {
                forecastEvent(event, theSpecs, startAt, endAt, forecasted, members, errors);
            } catch (Exception e) {
                logger.debug("Could not forecast " + event, e);
                errors.put(event, e);
            }
        }
        ForecastedEvent[] sorted = forecasted.toArray(new ForecastedEvent[forecasted.size()]);
        // By time, a suite before its members at the same time: the suite's row is stored first.
        Arrays.sort(sorted);
        results.setForecastedEvents(sorted);
        results.setErrorMap(errors);
        return results;
    }

    private void forecastEvent(ForecastableEvent event, ForecastFilter filter, Calendar startAt, Calendar endAt,
            List<ForecastedEvent> forecasted, Map<Long, ForecastableEvent> members,
            Map<ForecastableEvent, Exception> errors) throws Exception {
        boolean agentEvent = event.getType() == ForecastableEventType.AGENT_EVENT_OCCURS;
        boolean suite = event.getType() == ForecastableEventType.JOB_SUITE;
        long agentID = 0;
        if (agentEvent) {
            ForecastTargetInfo target = forecastDM.getTargetInfo(event.getID(), PrereqEventType.AGENT_EVENT);
            agentID = agentOf(target.getType(), target.getId());
        } else if (!suite) {
            // A suite runs on the server; its members run on their own targets.
            agentID = targetAgent(event.getID(), filter);
            // The filter leaves the job out, so it gets no runs and no error.
            if (agentID < 0) {
                return;
            }
        }
        ScheduleInfo scheduleInfo;
        ForecastInitiationCode code;
        // A forecast schedule, when the event has one, takes the place of its regular schedule.
        if (forecastDM.hasForecastSchedule(event)) {
            scheduleInfo = scheduleInfoDM.getScheduleInfoForForecastSchedule(forecastDM.getForecastScheduleID(event));
            code = ForecastInitiationCode.FORECAST_SCHEDULE;
        } else {
            scheduleInfo = scheduleInfoDM.get((int) event.getID());
            code = ForecastInitiationCode.REGULAR_SCHEDULE;
        }
        // An agent event occurs: it has no run durations.
        ForecastDurations durations = agentEvent ? new ForecastDurations(0, 0) : durations(event.getID(), agentID);
        Calendar[] times = agentEvent
                ? nstCalculator.calcNST(scheduleInfo, (Calendar) startAt.clone(), endAt, (int) agentID)
                : nstCalculator.calcNST((int) event.getID(), (int) agentID, scheduleInfo, startAt, endAt);
        List<ForecastedEvent> suiteRuns = new ArrayList<ForecastedEvent>();
        for (Calendar time : times) {
            ForecastedEvent run = new ForecastedEvent(event, agentID, time.getTimeInMillis(), code,
                    durations.getQueueDuration(), durations.getRunDuration());
            if (suite) {
                // The suite ID and run time tie each member run to the suite run it belongs to.
                run.setSuiteEventInfo(new ForecastSuiteEventInfo(event.getID(), time.getTimeInMillis()));
                suiteRuns.add(run);
            }
            forecasted.add(run);
        }
        if (suite) {
            // The suite's runs are added before its members are read. If reading the members
            // fails, the suite keeps its runs and the caller also puts it in the error map.
            forecastMembers(event.getID(), suiteRuns, filter, members, forecasted, errors);
        }
    }

    /** Each member of the suite runs, on its own target, with every run of the suite. */
    private void forecastMembers(long suiteID, List<ForecastedEvent> suiteRuns, ForecastFilter filter,
            Map<Long, ForecastableEvent> members, List<ForecastedEvent> forecasted,
            Map<ForecastableEvent, Exception> errors) throws Exception {
        for (JobSuiteMember suiteMember : jobSuiteDM.getMemberJob(suiteID)) {
            // getMemberJob gives the member's own ID as the job ID, its job's ID as the member ID.
            ForecastableEvent member = members.get(suiteMember.getJobID());
            // A member that was not asked for is skipped.
            if (member == null) {
                continue;
            }
            try {
                // A member event not of the suite-member type fails this cast. It then goes to the
                // error map like any other failure of that member.
                long jobID = ((ForecastableEvent_SuiteMember) member).getJobID();
                long agentID = targetAgent(jobID, filter);
                if (agentID < 0) {
                    continue;
                }
                ForecastDurations durations = durations(jobID, agentID);
                // Each member run takes the suite run's time, with the durations of the member's
                // own job on its own target.
                for (ForecastedEvent suiteRun : suiteRuns) {
                    ForecastedEvent run = new ForecastedEvent(member, agentID, suiteRun.getDateTime(),
                            ForecastInitiationCode.SUITE_MEMBER, durations.getQueueDuration(), durations.getRunDuration());
                    run.setSuiteEventInfo(suiteRun.getSuiteEventInfo());
                    forecasted.add(run);
                }
            } catch (Exception e) {
                logger.debug("Could not forecast " + member, e);
                errors.put(member, e);
            }
        }
    }

    /** The agent the job runs on, 0 on an agent group, -1 when the filter leaves the job out. */
    private long targetAgent(long jobID, ForecastFilter filter) throws Exception {
        ScheduleJobProxy job = scheduleJobDM.getScheduleJobProxy(jobID);
        boolean onGroup = job.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP;
        return passes(filter, onGroup, job.getTargetId()) ? agentOf(job.getTargetType(), job.getTargetId()) : -1;
    }

    /** A job or event on an agent group is forecast in the server's time, with no agent of its own. */
    private static long agentOf(ScheduleInfo.TargetType type, long targetID) {
        return type == ScheduleInfo.TargetType.AGENT_GROUP ? 0 : targetID;
    }

    /**
     * A null filter or a null ID list lets everything through. Otherwise the target kind must
     * match the filter type and the target ID must be listed. With BY_AGENT_GROUP and IDs {5}, a
     * job on group 5 passes and a job on agent 5 does not. An empty list lets nothing through.
     */
    private static boolean passes(ForecastFilter filter, boolean onGroup, long targetID) {
        if (filter == null || filter.getIDs() == null) {
            return true;
        }
        if (onGroup != (filter.getType() == ForecastFilter.ForecastFilterType.BY_AGENT_GROUP)) {
            return false;
        }
        for (long id : filter.getIDs()) {
            if (id == targetID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forecasts the forecast definition forecastDefinitionID (with the filter, or null) on the
     * forecast thread, one such forecast at a time; the run and its results are recorded.
     */
    public void runForecast(long forecastDefinitionID, ForecastFilter filter) {
        ForecastDefinition definition;
        try {
            // The definition is read on the caller's thread, so a definition that can not be read
            // fails this call rather than the queued run.
            definition = forecastDM.getForecastDefinition(forecastDefinitionID);
        } catch (Exception e) {
            throw new RuntimeException("Could not read forecast definition " + forecastDefinitionID + ".", e);
        }
        ForecastManager.getInstance().runUserForecast(new ForecastRunner(definition, filter), forecastExecutor);
    }

    /**
     * Starts a forecast process for the window beginning at startAt, for one job or suite
     * (forJobID) or, with 0, for everything the filter selects; returns the process ID.
     */
    public long startForecastProcess(long startAt, long forJobID, ForecastFilter filter) {
        try {
            // The record exists before the process is queued, so the returned ID is valid at once.
            // The process itself may still wait behind others.
            long processID = forecastDM.createForecastProcessRecord();
            forecastExecutor.execute(new ProcessRunner(processID, startAt, forJobID, filter, false));
            return processID;
        } catch (Exception e) {
            throw new RuntimeException("Could not start a forecast process.", e);
        }
    }

    /**
     * Stops the process waited on and builds the internal forecast process again from the time
     * the rebuild runs, for the job startingJobID (0 for all). Rebuilds of everything that wait
     * to run are one: a change made meanwhile is taken by the waiting one.
     */
    public void restartForecastProcess(long waitOnScheduleForecastId, long startingJobID, long skippedJobCount,
            ForecastFilter filter) {
        stopForecastProcess(waitOnScheduleForecastId);
        logger.debug("Restarting the forecast process after " + skippedJobCount + " skipped jobs");
        long processID;
        try {
            // The rebuild always goes to the internal process, whichever process was stopped.
            processID = forecastDM.getInternalForecastProcessID();
        } catch (Exception e) {
            throw new RuntimeException("Could not restart the forecast process.", e);
        }
        boolean all = startingJobID == 0 && filter == null;
        // Only one full regeneration waits in the queue at a time. While one waits, a further full
        // request is dropped, because the waiting one reads the changes when it starts. Partial
        // rebuilds, for one job or with a filter, are always queued.
        if (!all || regenerationWaiting.compareAndSet(false, true)) {
            // startAt is not used by a rebuild, whose window begins when it runs.
            forecastExecutor.execute(new ProcessRunner(processID, 0, startingJobID, filter, true));
        }
    }

    public void regenerateForecast(long waitOnScheduleForecastId) {
        restartForecastProcess(waitOnScheduleForecastId, 0, 0, null);
    }

    public void regenerateSAMForecast() {
        regenerateForecast(0);
    }

    public long startSAMForecastProcess() {
        return startForecastProcess(System.currentTimeMillis(), 0, null);
    }

    public void stopForecastProcess(long forecastID) {
        ProcessRunner current = runner;
        if (current != null && current.forecastProcessID == forecastID) {
            current.stopped = true;
        }
    }

    /** The jobs, suites, suite members and agent events to forecast with the filter (or null). */
    private ForecastableEvent[] eventsToForecast(ForecastableEvent[] jobs, ForecastableEvent[] members,
            ForecastFilter filter) throws Exception {
        // The order is jobs and suites, then members, then the agent events read with the filter.
        List<ForecastableEvent> events = new ArrayList<ForecastableEvent>(Arrays.asList(jobs));
        events.addAll(Arrays.asList(members));
        events.addAll(Arrays.asList(forecastDM.getEventsToForecast(filter)));
        return events.toArray(new ForecastableEvent[events.size()]);
    }

    /**
     * Builds a forecast process over the window: its forecasted events are stored and, when it is
     * regenerated, replace the coming ones it held for the same jobs, suites, members and events.
     */
    private class ProcessRunner implements Runnable {

        private final long forecastProcessID;
        private final long startAt;
        private final long forJobID;
        private final ForecastFilter filter;
        private final boolean regenerate;
        private volatile boolean stopped;

        ProcessRunner(long forecastProcessID, long startAt, long forJobID, ForecastFilter filter, boolean regenerate) {
            this.forecastProcessID = forecastProcessID;
            this.startAt = startAt;
            this.forJobID = forJobID;
            this.filter = filter;
            this.regenerate = regenerate;
        }

        public void run() {
            // Only the running process can be stopped. A queued one is not yet the runner, so
            // stopForecastProcess on its ID does nothing.
            runner = this;
            if (regenerate && forJobID == 0 && filter == null) {
                // The flag is cleared when the run begins, not when it ends. A change reported
                // while this run is building then queues a fresh regeneration instead of being
                // lost.
                regenerationWaiting.set(false);
            }
            Set<ForecastableEvent> replaced = new HashSet<ForecastableEvent>();
            // The changed events are taken and cleared under the same lock that scheduleChanged
            // adds them with. A change added after this point waits for the next run.
            synchronized (changedEvents) {
                replaced.addAll(changedEvents);
                changedEvents.clear();
            }
            SharedResource statement = null;
            try {
                // A regeneration's window begins when it runs, not when it was queued; a started
                // process begins at startAt. For example, a begin of 1 March 10:00 gives an end of
                // 8 March 10:00.
                Calendar begin = Calendar.getInstance();
                if (!regenerate) {
                    begin.setTimeInMillis(startAt);
                }
                Calendar end = (Calendar) begin.clone();
                end.add(Calendar.DAY_OF_MONTH, FORECAST_WINDOW_DAYS);

                ForecastableEvent[] events = eventsToForecast(forecastDM.getJobsToForecast(filter, false, false),
                        forecastDM.getMembersToForecast(), filter);
                if (forJobID > 0) {
                    // The job, or the suite and its own members: the runs of the others stay.
                    Set<Long> members = new HashSet<Long>();
                    // getMemberJob gives each member's own ID as its job ID, so this set holds
                    // member IDs. These are matched against the IDs of MEMBER_JOB events below.
                    for (JobSuiteMember member : jobSuiteDM.getMemberJob(forJobID)) {
                        members.add(member.getJobID());
                    }
                    List<ForecastableEvent> forJob = new ArrayList<ForecastableEvent>();
                    for (ForecastableEvent event : events) {
                        if (event.getType() == ForecastableEventType.MEMBER_JOB ? members.contains(event.getID())
                                : event.getID() == forJobID && event.getType() != ForecastableEventType.AGENT_EVENT_OCCURS) {
                            forJob.add(event);
                        }
                    }
                    events = forJob.toArray(new ForecastableEvent[forJob.size()]);
                }
                ForecastResults results = forecast(events, filter, begin, end);
                Map<ForecastableEvent, AgentGroupProxy> groups = forecastDM.getAllEventsThatRunOnAnAgentGroup();

                // The lockout covers the delete and the inserts. The finally always lifts it, even
                // on a stop or a failure.
                forecastDM.setForecastProcessDataLockoutFlag(forecastProcessID, true);
                try {
                    if (regenerate) {
                        // The runs before the window stay, to be matched with what ran.
                        replaced.addAll(Arrays.asList(events));
                        // Runs from begin onward are deleted for every event just forecast and
                        // every changed event. A changed event that is no longer forecast
                        // therefore loses its coming runs and gets no new ones.
                        forecastDM.deleteObsoleteForecastProcessEvents(replaced, forecastProcessID, begin.getTimeInMillis());
                    }
                    // All rows of this run share one insertion time.
                    long now = System.currentTimeMillis();
                    for (ForecastedEvent event : results.getForecastedEvents()) {
                        // This is checked before each insert. A stop returns through both finally
                        // blocks, so the statement is closed and the lockout lifted. Rows already
                        // inserted and deletions already made stay, and the process is not
                        // recorded as started or regenerated.
                        if (stopped) {
                            logger.info("Forecast process " + forecastProcessID + " was stopped.");
                            return;
                        }
                        // The first insert opens a statement that later inserts reuse. It is
                        // closed once, in the finally.
                        if (statement == null) {
                            statement = forecastDM.insertForecastProcessEvent(forecastProcessID, event, now, groups);
                        } else {
                            forecastDM.insertForecastProcessEvent(forecastProcessID, event, now, groups, statement);
                        }
                    }
                    if (regenerate) {
                        forecastDM.recordForecastProcessRegenerated(forecastProcessID, begin.getTimeInMillis(),
                                end.getTimeInMillis());
                    } else {
                        forecastDM.recordForecastProcessStarted(forecastProcessID, startAt, end.getTimeInMillis());
                    }
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                    forecastDM.setForecastProcessDataLockoutFlag(forecastProcessID, false);
                }
                if (results.hasErrors()) {
                    logger.warn(results.getErrorMap().size() + " jobs could not be forecast: " + results.getErrorMap());
                }
            } catch (Exception e) {
                logger.error("Forecast process " + forecastProcessID + " failed.", e);
            } finally {
                // runner is null whenever no process is being built.
                if (runner == this) {
                    runner = null;
                }
            }
        }
    }

    /**
     * A forecast of a forecast definition (with a filter, or null): records its run, the jobs the
     * definition excludes, the forecasted runs and errors, then the run's end or failure.
     */
    public class ForecastRunner implements Runnable {

        private final ForecastDefinition definition;
        private final ForecastFilter filter;

        ForecastRunner(ForecastDefinition definition, ForecastFilter filter) {
            this.definition = definition;
            this.filter = filter;
        }

        public long getForecastDefinitionID() {
            return definition.getID();
        }

        public void run() {
            ForecastRun run = null;
            try {
                run = new ForecastRun(definition);
                run.setGenerationBegin(Calendar.getInstance());
                run.setForecastRunID(forecastDM.recordForecastRunStarted(run));
                forecastDM.recordExcludedJobs(definition.getID(), run.getForecastRunID());
                ForecastableEvent[] events = eventsToForecast(forecastDM.getJobsToForecast(definition, filter),
                        forecastDM.getMembersToForecast(definition), filter);
                ForecastResults results = forecast(events, filter, run.getForecastWindowBegin(), run.getForecastWindowEnd());
                run.setGenerationEnd(Calendar.getInstance());
                forecastDM.recordForecastResults(run, results);
            } catch (Exception e) {
                logger.error("The forecast of definition " + definition.getID() + " failed.", e);
                // A failure is recorded only once the run record exists. Before that there is no
                // run to mark as failed.
                if (run != null && run.getForecastRunID() > 0) {
                    run.setForecastStatus(ForecastStatus.FAILED);
                    run.setGenerationEnd(Calendar.getInstance());
                    try {
                        forecastDM.updateForecastRunData(run);
                    } catch (Exception e2) {
                        logger.error("Could not record the failure of forecast run " + run.getForecastRunID() + ".", e2);
                    }
                }
            } finally {
                // The active forecast is cleared on success and failure alike.
                ForecastManager.getInstance().clearActiveForecast();
            }
        }
    }
}
