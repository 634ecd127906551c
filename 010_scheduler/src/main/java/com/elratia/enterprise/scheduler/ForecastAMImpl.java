package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.access.jdbc.JobHistoryDMJdbc;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.ForecastAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.forecast.ForecastDurations;
import com.elratia.enterprise.core.forecast.ForecastPrerequisitesDM;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeNotifier;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeObserver;
import com.elratia.enterprise.core.scheduler.ForecastDM;
import com.elratia.enterprise.core.scheduler.ForecastFilter;
import com.elratia.enterprise.core.scheduler.ForecastResults;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;
import com.elratia.enterprise.core.scheduler.ForecastableEvent.ForecastableEventType;
import com.elratia.enterprise.core.scheduler.ForecastedEvent;
import com.elratia.enterprise.core.scheduler.ForecastedEvent.ForecastInitiationCode;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * The forecast manager ("ENTERPRISE.ForecastAM"): works out when scheduled jobs will run in a
 * window from their schedules (NSTCalculator) and their past run and queue durations, and keeps
 * the internal forecast process up to date. A forecast process runs as a ForecastRunner on its
 * own thread, one at a time (ForecastManager); schedule changes reported by the scheduler
 * regenerate it. Jobs that run only by reactivity (prerequisites) are not forecast.
 */
public class ForecastAMImpl extends AbstractManager implements ForecastAM, JobChangeObserver, MemberChangeObserver,
        SuiteChangeObserver, AgentGroupChangeObserver, AgentTimeZoneChangeObserver, CalendarObjectChangeObserver,
        DateListChangeObserver {

    private static final Logger logger = Logger.getLogger(ForecastAMImpl.class);

    /** Length of the forecast window of a forecast process. */
    private static final int FORECAST_WINDOW_DAYS = 7;

    private static final ThreadPoolExecutor forecastExecutor = new ThreadPoolExecutor(1, 1, 120, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private final ForecastDM forecastDM;
    private final ScheduleInfoDM scheduleInfoDM;
    private final NSTCalculator nstCalculator;
    private final JobHistoryDMJdbc jobHistoryDM;
    private final ScheduleJobDM scheduleJobDM;

    private volatile ForecastRunner runner;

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
        scheduleChanged("job " + jobID);
    }

    public void memberChanged(long memberID) {
        scheduleChanged("member " + memberID);
    }

    public void suiteChanged(long suiteID) {
        scheduleChanged("suite " + suiteID);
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

    /** The forecast process is out of date: regenerate it, unless one is being built now. */
    private void scheduleChanged(String what) {
        logger.debug("Forecast affected by a change of " + what);
        if (!ForecastManager.getInstance().isForecastActive()) {
            try {
                regenerateForecast(0);
            } catch (RuntimeException e) {
                logger.warn("Could not regenerate the forecast after a change of " + what, e);
            }
        }
    }

    // ------------------------------------------------------------------ ForecastAM

    public long runDuration(long jobId, long agentId) {
        return durations(jobId, agentId).getRunDuration();
    }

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
     * Forecasts the scheduled runs of the given jobs and suites between startAt and endAt; an
     * event that can not be forecast is put in the error map. Other event types are skipped.
     */
    public ForecastResults forecast(ForecastableEvent[] waitingEvents, ForecastFilter theSpecs, Calendar startAt,
            Calendar endAt) {
        ForecastResults results = new ForecastResults(waitingEvents, startAt, endAt);
        results.setForecastFilter(theSpecs);
        List<ForecastedEvent> forecasted = new ArrayList<ForecastedEvent>();
        Map<ForecastableEvent, Exception> errors = new HashMap<ForecastableEvent, Exception>();
        for (ForecastableEvent event : waitingEvents) {
            if (event.getType() != ForecastableEventType.JOB_SUBMISSION && event.getType() != ForecastableEventType.JOB_SUITE) {
                continue;
            }
            try {
                forecastEvent(event, theSpecs, startAt, endAt, forecasted);
            } catch (Exception e) {
                logger.debug("Could not forecast " + event, e);
                errors.put(event, e);
            }
        }
        ForecastedEvent[] sorted = forecasted.toArray(new ForecastedEvent[forecasted.size()]);
        Arrays.sort(sorted);
        results.setForecastedEvents(sorted);
        results.setErrorMap(errors);
        return results;
    }

    private void forecastEvent(ForecastableEvent event, ForecastFilter filter, Calendar startAt, Calendar endAt,
            List<ForecastedEvent> forecasted) throws Exception {
        ScheduleJobProxy job = scheduleJobDM.getScheduleJobProxy(event.getID());
        boolean onGroup = job.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP;
        if (!passes(filter, onGroup, job.getTargetId())) {
            return;
        }
        // A job on an agent group is forecast in the server's time, with no agent of its own.
        long agentID = onGroup ? 0 : job.getTargetId();
        ScheduleInfo scheduleInfo;
        ForecastInitiationCode code;
        if (forecastDM.hasForecastSchedule(event)) {
            scheduleInfo = scheduleInfoDM.getScheduleInfoForForecastSchedule(forecastDM.getForecastScheduleID(event));
            code = ForecastInitiationCode.FORECAST_SCHEDULE;
        } else {
            scheduleInfo = scheduleInfoDM.get((int) event.getID());
            code = ForecastInitiationCode.REGULAR_SCHEDULE;
        }
        ForecastDurations durations = durations(event.getID(), agentID);
        for (Calendar time : nstCalculator.calcNST((int) event.getID(), (int) agentID, scheduleInfo, startAt, endAt)) {
            forecasted.add(new ForecastedEvent(event, agentID, time.getTimeInMillis(), code,
                    durations.getQueueDuration(), durations.getRunDuration()));
        }
    }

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

    public void runForecast(long startAt, ForecastFilter filter) {
        startForecastProcess(startAt, 0, filter);
    }

    /**
     * Starts a forecast process for the window beginning at startAt, for one job (forJobID) or,
     * with 0, for every job the filter selects; returns the process ID.
     */
    public long startForecastProcess(long startAt, long forJobID, ForecastFilter filter) {
        try {
            long processID = forecastDM.createForecastProcessRecord();
            start(new ForecastRunner(processID, startAt, forJobID, filter, false));
            return processID;
        } catch (Exception e) {
            throw new RuntimeException("Could not start a forecast process.", e);
        }
    }

    /**
     * Stops the process waited on and builds the internal forecast process again from now, for
     * the job startingJobID (0 for all jobs).
     */
    public void restartForecastProcess(long waitOnScheduleForecastId, long startingJobID, long skippedJobCount,
            ForecastFilter filter) {
        stopForecastProcess(waitOnScheduleForecastId);
        logger.debug("Restarting the forecast process after " + skippedJobCount + " skipped jobs");
        try {
            start(new ForecastRunner(forecastDM.getInternalForecastProcessID(), System.currentTimeMillis(),
                    startingJobID, filter, true));
        } catch (Exception e) {
            throw new RuntimeException("Could not restart the forecast process.", e);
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
        ForecastRunner current = runner;
        if (current != null && current.forecastProcessID == forecastID) {
            current.stop();
        }
    }

    private void start(ForecastRunner forecastRunner) {
        ForecastRunner previous = runner;
        runner = forecastRunner;
        try {
            ForecastManager.getInstance().runUserForecast(forecastRunner, forecastExecutor);
        } catch (RuntimeException e) {
            runner = previous;
            throw e;
        }
    }

    /**
     * Builds one forecast process: forecasts the jobs over the window and stores the forecasted
     * events, replacing what the process held before when it is regenerated.
     */
    public class ForecastRunner implements Runnable {

        private final long forecastProcessID;
        private final long startAt;
        private final long forJobID;
        private final ForecastFilter filter;
        private final boolean regenerate;
        private volatile boolean stopped;

        ForecastRunner(long forecastProcessID, long startAt, long forJobID, ForecastFilter filter, boolean regenerate) {
            this.forecastProcessID = forecastProcessID;
            this.startAt = startAt;
            this.forJobID = forJobID;
            this.filter = filter;
            this.regenerate = regenerate;
        }

        /** A forecast process is not made from a forecast definition. */
        public long getForecastDefinitionID() {
            return 0;
        }

        void stop() {
            stopped = true;
        }

        public void run() {
            try {
                Calendar begin = Calendar.getInstance();
                begin.setTimeInMillis(startAt);
                Calendar end = (Calendar) begin.clone();
                end.add(Calendar.DAY_OF_MONTH, FORECAST_WINDOW_DAYS);

                ForecastableEvent[] events = forJobID > 0
                        ? new ForecastableEvent[] { new ForecastableEvent(forJobID, ForecastableEventType.JOB_SUBMISSION) }
                        : forecastDM.getEventsToForecast(filter);
                ForecastResults results = forecast(events, filter, begin, end);
                Map<ForecastableEvent, AgentGroupProxy> groups = forecastDM.getAllEventsThatRunOnAnAgentGroup();

                forecastDM.setForecastProcessDataLockoutFlag(forecastProcessID, true);
                try {
                    if (regenerate) {
                        forecastDM.purgeForecastProcessData(forecastProcessID);
                    }
                    long now = System.currentTimeMillis();
                    for (ForecastedEvent event : results.getForecastedEvents()) {
                        if (stopped) {
                            logger.info("Forecast process " + forecastProcessID + " was stopped.");
                            return;
                        }
                        forecastDM.insertForecastProcessEvent(forecastProcessID, event, now, groups);
                    }
                    if (regenerate) {
                        forecastDM.recordForecastProcessRegenerated(forecastProcessID, now, end.getTimeInMillis());
                    } else {
                        forecastDM.recordForecastProcessStarted(forecastProcessID, startAt, end.getTimeInMillis());
                    }
                } finally {
                    forecastDM.setForecastProcessDataLockoutFlag(forecastProcessID, false);
                }
                if (results.hasErrors()) {
                    logger.warn(results.getErrorMap().size() + " jobs could not be forecast: " + results.getEventsWithError());
                }
            } catch (Exception e) {
                logger.error("Forecast process " + forecastProcessID + " failed.", e);
            } finally {
                ForecastManager.getInstance().clearActiveForecast();
                if (runner == this) {
                    runner = null;
                }
            }
        }
    }
}
