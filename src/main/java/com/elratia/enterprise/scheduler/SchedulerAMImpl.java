package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SchedulerAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeNotifier;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeObserver;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduledTime;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;
import com.elratia.enterprise.core.scheduler.SimpleList;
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
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class SchedulerAMImpl extends AbstractManager implements SchedulerAM,
        AgentGroupChangeNotifier, CalendarObjectChangeNotifier, DateListChangeNotifier, JobChangeNotifier,
        SuiteChangeNotifier, MemberChangeNotifier, AgentTimeZoneChangeNotifier {

    private static final Logger logger = Logger.getLogger(SchedulerAMImpl.class);

    /*
     * Thread to handle requests for modified Calendar Objects
     */
    private static final ThreadPoolExecutor calendarChangeExecutor = new ThreadPoolExecutor(1, 1, 120,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));

    /*
     * Thread to handle requests for agent's updated Time Zone
     */
    private static final ThreadPoolExecutor agentTimeZoneChangeExecutor = new ThreadPoolExecutor(1, 1, 120,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));

    /*
     * Thread to handle requests for modified Date Objects
     */
    private static final ThreadPoolExecutor dateObjectChangeExecutor = new ThreadPoolExecutor(1, 1, 120,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));

    private NSTCalculator nstCalculator;
    private ScheduleJobDM scheduleJobDM;
    private ScheduleInfoDM scheduleInfoDM;
    private ScheduledTimeDM scheduledTimeDM;
    private JobMonitorManagerAM jobMonitorManagerAM;

    private List<AgentGroupChangeObserver> agentGroupChangeObservers = new ArrayList<AgentGroupChangeObserver>();
    private List<AgentTimeZoneChangeObserver> agentTimeZoneChangeObservers = new ArrayList<AgentTimeZoneChangeObserver>();
    private List<CalendarObjectChangeObserver> calendarObjectChangeObservers = new ArrayList<CalendarObjectChangeObserver>();
    private List<DateListChangeObserver> dateListChangeObservers = new ArrayList<DateListChangeObserver>();
    private List<JobChangeObserver> jobChangeObservers = new ArrayList<JobChangeObserver>();
    private List<MemberChangeObserver> memberChangeObservers = new ArrayList<MemberChangeObserver>();
    private List<SuiteChangeObserver> suiteChangeObservers = new ArrayList<SuiteChangeObserver>();

    private JobChangeAM jobChangeAM;

    static {
        // Allow all timeout values given as arguments to the related
        // Executor constructors to apply to all threads.
        calendarChangeExecutor.allowCoreThreadTimeOut(true);
        // Without this, the single core thread would stay alive forever; with it, an idle thread
        // ends after 120 seconds and a new one is started on the next submission.
        agentTimeZoneChangeExecutor.allowCoreThreadTimeOut(true);
        dateObjectChangeExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * All four data managers are required; a null argument fails here instead of later on a worker
     * thread.
     */
    public SchedulerAMImpl(NSTCalculator nstCalculator, ScheduleJobDM scheduleJobDM, ScheduledTimeDM scheduledTimeDM,
            ScheduleInfoDM scheduleInfoDM) {
        ValidationHelper.checkForNull("NST Calculator", nstCalculator);
        ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);
        ValidationHelper.checkForNull("ScheduledTimeDM", scheduledTimeDM);
        ValidationHelper.checkForNull("ScheduleInfoDM", scheduleInfoDM);
        setName("ENTERPRISE.SchedulerAM");
        this.nstCalculator = nstCalculator;
        this.scheduleJobDM = scheduleJobDM;
        this.scheduledTimeDM = scheduledTimeDM;

        this.scheduleInfoDM = scheduleInfoDM;
        jobChangeAM = new JobChangeAM();

        // The job monitor manager is looked up once at construction, so it must already be
        // registered by the time this manager is built.
        jobMonitorManagerAM = MRHelper.getJobMonitorManagerAM();
    }

    @Override
    public void addAgentGroupChangeObserver(AgentGroupChangeObserver observer) {
        ValidationHelper.checkForNull("Agent Group Change Observer", observer);
        // Adding and notifying both lock the same list, so an observer can't be added while a
        // notification loop is iterating over it.
        synchronized (agentGroupChangeObservers) {
            agentGroupChangeObservers.add(observer);
        }
    }

    @Override
    public void addAgentTimeZoneChangeObserver(AgentTimeZoneChangeObserver observer) {
        ValidationHelper.checkForNull("Agent Timezone Change Observer", observer);
        synchronized (agentTimeZoneChangeObservers) {
            agentTimeZoneChangeObservers.add(observer);
        }
    }

    @Override
    public void addCalendarObjectChangeObserver(CalendarObjectChangeObserver observer) {
        ValidationHelper.checkForNull("CalendarObject Change Observer", observer);
        synchronized (calendarObjectChangeObservers) {
            calendarObjectChangeObservers.add(observer);
        }
    }

    @Override
    public void addDateListChangeObserver(DateListChangeObserver observer) {
        ValidationHelper.checkForNull("Date List Change Observer", observer);
        synchronized (dateListChangeObservers) {
            dateListChangeObservers.add(observer);
        }
    }

    @Override
    public void addJobChangeObserver(JobChangeObserver observer) {
        ValidationHelper.checkForNull("Job Change Observer", observer);
        synchronized (jobChangeObservers) {
            jobChangeObservers.add(observer);
        }
    }

    @Override
    public void addMemberChangeObserver(MemberChangeObserver observer) {
        ValidationHelper.checkForNull("Member Change Observer", observer);
        synchronized (memberChangeObservers) {
            memberChangeObservers.add(observer);
        }
    }

    @Override
    public void addSuiteChangeObserver(SuiteChangeObserver observer) {
        ValidationHelper.checkForNull("Suite Change Observer", observer);
        synchronized (suiteChangeObservers) {
            suiteChangeObservers.add(observer);
        }
    }

    /*
     * calendarChange()
     * 
     * Notifies the observers about the update to the passed in calendarID, then puts a CalendarChangeRunner on the
     * queue of a single-threaded executor.
     */
    public void calendarChange(final long calendarId) {
        // Observers are called on the caller's thread before the recalculation is queued, so they
        // see the change before any next scheduled time is recomputed. The enqueue can throw if 10
        // calendar tasks are already waiting.
        notifyCalendarObjectChangeObservers(calendarId);
        calendarChangeExecutor.execute(new CalendarChangeRunner(calendarId));
    }

    /*
     * agentTimeZoneChange()
     * 
     * Notifies the observers about the update to the passed in agentID, then puts an AgentTimeZoneChangeRunner on the
     * queue of a single-threaded executor.
     */
    public void agentTimeZoneChange(final long agentID, String oldTimeZone, String newTimeZone) {
        // Only the agent ID is passed to the runner; the old and new zone names reach the
        // observers alone.
        notifyAgentTimeZoneChangeObservers(agentID, oldTimeZone, newTimeZone);
        agentTimeZoneChangeExecutor.execute(new AgentTimeZoneChangeRunner(agentID));
    }

    /*
     * dateObjectChange()
     * 
     * Notifies the observers about the update to the passed in dateObjectID, then puts a DateObjectChangeRunner on the
     * queue of a single-threaded executor.
     */
    public void dateObjectChange(final long dateObjectId) {
        // Same ordering as calendarChange: observers first, then the queued recalculation, which
        // can be rejected when the queue is full.
        notifyDateListChangeObservers(dateObjectId);
        dateObjectChangeExecutor.execute(new DateObjectChangeRunner(dateObjectId));
    }

    /**
     * Single point of entry for handling job change requests. Notifies the job change observers, then updates the
     * next scheduled time data for the changed job. Any errors result in a RuntimeException.
     */
    public void jobChange(long jobNumber, long newTargetId, ScheduleInfo.TargetType newTargetType, long oldTargetId,
            ScheduleInfo.TargetType oldTargetType) {
        // Observer failures are logged inside the notify method and never stop the next scheduled
        // time update below.
        notifyJobChangeObservers(jobNumber);

        try {

            // Job numbers are narrowed to int below, so anything above Integer.MAX_VALUE is
            // refused first instead of wrapping to a negative or unrelated number.
            checkMax(jobNumber);
            // Validate the new and old target types
            validateTypes(newTargetType, oldTargetType);

            // JobChangeAM contains the logic to update the next scheduled time table
            jobChangeAM.jobChange((int) jobNumber, newTargetId, newTargetType, oldTargetId, oldTargetType);
        } catch (Exception e) {
            // Checked and runtime failures are both logged to the schedule log and rethrown
            // unchecked, so callers see only a RuntimeException.
            ScheduleLogEntry logEntry = RosettaMsg.JOB_CHANGE_ERROR.newLogEntry(
                    new String[] { Long.toString(jobNumber) }, 0, jobNumber);
            ScheduleLogger.write(logEntry);
            throw new RuntimeException(logEntry.getMessageText(), e);
        } catch (Error e) {
            // Errors (for example OutOfMemoryError) are rethrown unchanged; the logging is guarded
            // so a failure while formatting or logging can't hide the original Error.
            try {
                String errStr = MessageUtil.formatMsg(
                        "Unable to process the job change request for job {0}, due to a severe system error.",
                        new Object[] { jobNumber });
                logger.fatal(errStr, e);
            } catch (Exception logE) {
                // Oh well.
            }
            throw e;
        }
    }

    /**
     * Only observers are notified; the target arguments are not used and no next scheduled time
     * data is touched for a member.
     */
    public void memberChange(long memberNumber, long newTargetId, ScheduleInfo.TargetType newTargetType,
            long oldTargetId, ScheduleInfo.TargetType oldTargetType) {
        notifyMemberChangeObservers(memberNumber);
    }

    /**
     * A change to this suite has been made. Notifies the suite change observers, then recalculates or removes the
     * next scheduled time data of the suite.
     */
    public void suiteChange(long suiteNumber, ScheduleJobProxy suiteProxy) {
        notifySuiteChangeObservers(suiteNumber);

        try {
            checkMax(suiteNumber);

            // A null suiteProxy fails here with a NullPointerException, which the catch below
            // wraps in a RuntimeException.
            if (suiteProxy.isScheduleTypeJob()) {
                nstCalculator.jobChange((int) suiteNumber);
            } else {
                // Not a schedule type job suite, so get rid of whatever next scheduled time data may exist.
                try {
                    // A failed delete is only logged, so the late start monitor is still told
                    // below that the next scheduled time was removed.
                    scheduledTimeDM.delete((int) suiteNumber);
                } catch (Exception e) {
                    String errStr = MessageUtil
                            .formatMsg(
                                    "An error occurred while trying to delete the next scheduled time data associated with job suite {0}. It is possible that none existed. However, if some did, then it is likely that this data is now orphaned. That is, it has no associated schedule type job suite. This data will get cleaned up automatically, when the Scheduler tries to process this job suite.",
                                    new Object[] { suiteProxy.getName() });
                    logger.error(errStr, e);
                }

                if (suiteProxy.isLateStartMonitorSelected()) {
                    jobMonitorManagerAM.lateStartNSTRemoved(suiteNumber);
                }
            }
        } catch (Exception e) {
            ScheduleLogEntry logEntry = RosettaMsg.SUITE_CHANGE_ERROR.newLogEntry(
                    new String[] { Long.toString(suiteNumber) }, 0, suiteNumber);
            ScheduleLogger.write(logEntry);
            throw new RuntimeException(logEntry.getMessageText(), e);

        } catch (Error e) {
            try {
                String errStr = MessageUtil.formatMsg(
                        "Unable to process the job suite change request for suite {0}, due to a severe system error.",
                        new Object[] { suiteNumber });
                logger.fatal(errStr, e);
            } catch (Exception logE) {
                // Oh well.
            }
            throw e;
        }
    }

    public NSTCalculator getNSTCalculator() {
        return nstCalculator;
    }

    public void removeAgentGroupChangeObserver(AgentGroupChangeObserver observer) {
        ValidationHelper.checkForNull("Agent Group Change Observer", observer);
        synchronized (agentGroupChangeObservers) {
            agentGroupChangeObservers.remove(observer);
        }
    }

    public void removeAgentTimeZoneChangeObserver(AgentTimeZoneChangeObserver observer) {
        ValidationHelper.checkForNull("Agent Timezone Change Observer", observer);
        synchronized (agentTimeZoneChangeObservers) {
            agentTimeZoneChangeObservers.remove(observer);
        }
    }

    public void removeCalendarObjectChangeObserver(CalendarObjectChangeObserver observer) {
        ValidationHelper.checkForNull("CalendarObject Change Observer", observer);
        synchronized (calendarObjectChangeObservers) {
            calendarObjectChangeObservers.remove(observer);
        }
    }

    public void removeDateListChangeObserver(DateListChangeObserver observer) {
        ValidationHelper.checkForNull("Date List Change Observer", observer);
        synchronized (dateListChangeObservers) {
            dateListChangeObservers.remove(observer);
        }
    }

    public void removeJobChangeObserver(JobChangeObserver observer) {
        ValidationHelper.checkForNull("Job Change Observer", observer);
        synchronized (jobChangeObservers) {
            jobChangeObservers.remove(observer);
        }
    }

    public void removeMemberChangeObserver(MemberChangeObserver observer) {
        ValidationHelper.checkForNull("Member Change Observer", observer);
        synchronized (memberChangeObservers) {
            memberChangeObservers.remove(observer);
        }
    }

    public void removeSuiteChangeObserver(SuiteChangeObserver observer) {
        ValidationHelper.checkForNull("Suite Change Observer", observer);
        synchronized (suiteChangeObservers) {
            suiteChangeObservers.remove(observer);
        }
    }

    /**
     * A change to an agent group has occurred. Notify our observers so that they can do their things but we have to
     * handle changes to agent groups ourselves.
     * 
     * If the agent group type is ALL_AGENTS, we need to determine which jobs run in that group and update the
     * next_scheduled_time records for those jobs accordingly. PREFERRED_AGENT and UTILIZATION_BALANCED groups need no
     * processing here.
     */
    public void agentGroupChange(long agentGroupId) {
        // The long argument is autoboxed, so this null check can never fail.
        ValidationHelper.checkForNull("Agent Group ID", agentGroupId);
        notifyAgentGroupChangeObservers(agentGroupId);
        // Runs on the caller's thread; any failure, including an unknown group id, comes back as a
        // RuntimeException.
        jobChangeAM.agentGroupChange(agentGroupId);
    }

    /**
     * Guards the long to int narrowing used for job numbers; for example 2147483648 would
     * otherwise become -2147483648.
     */
    private void checkMax(long jobNumber) {
        if (jobNumber > Integer.MAX_VALUE) {
            throw new IllegalStateException("Job number exceeds temporary maximum.");
        }
    }

    /**
     * Only used to build log messages, so lookup failure falls back to the number rather than
     * throwing.
     */
    private String getJobName(long jobID) {
        try {
            return scheduleJobDM.getScheduleJobProxy(jobID).getName();
        } catch (Exception e) {
            logger.warn(
                    MessageUtil.formatMsg("Error retrieving Job Name. Defaulting to Job Number - {0}.",
                            new Object[] { Long.valueOf(jobID) }),
                    e);
            return String.valueOf(jobID);
        }
    }

    private void notifyAgentGroupChangeObservers(long agentGroupId) {
        synchronized (agentGroupChangeObservers) {
            // A runtime exception from one observer stops the loop, so later observers are not
            // called, and it propagates to the caller.
            for (AgentGroupChangeObserver agentGroupChangeObserver : agentGroupChangeObservers) {
                agentGroupChangeObserver.agentGroupChanged(agentGroupId);
            }
        }
    }

    private void notifyAgentTimeZoneChangeObservers(long agentID, String oldTimeZone, String newTimeZone) {
        synchronized (agentTimeZoneChangeObservers) {
            for (AgentTimeZoneChangeObserver agentTimeZoneChangeObserver : agentTimeZoneChangeObservers) {
                agentTimeZoneChangeObserver.agentTimeZoneChanged(agentID, oldTimeZone, newTimeZone);
            }
        }
    }

    private void notifyCalendarObjectChangeObservers(long calendarId) {
        synchronized (calendarObjectChangeObservers) {
            for (CalendarObjectChangeObserver calendarObjectChangeObserver : calendarObjectChangeObservers) {
                calendarObjectChangeObserver.calendarObjectChanged(calendarId);
            }
        }
    }

    private void notifyDateListChangeObservers(long dateObjectId) {
        synchronized (dateListChangeObservers) {
            for (DateListChangeObserver dateListChangeObserver : dateListChangeObservers) {
                dateListChangeObserver.dateListChanged(dateObjectId);
            }
        }
    }

    private void notifyJobChangeObservers(long jobNumber) {
        try {
            // Unlike the agent group, time zone, calendar and date list notifiers, this one
            // catches exceptions and only logs them, so the job change still goes ahead. An
            // exception still skips the remaining observers.
            synchronized (jobChangeObservers) {
                for (JobChangeObserver jobChangeObserver : jobChangeObservers) {
                    jobChangeObserver.jobChanged(jobNumber);
                }
            }
        } catch (Exception e) {
            logger.error(
                    MessageUtil.formatMsg("Error while notifying observers of change to job {0}.",
                            new Object[] { getJobName(jobNumber) }), e);
        }
    }

    private void notifyMemberChangeObservers(long memberNumber) {
        try {
            synchronized (memberChangeObservers) {
                for (MemberChangeObserver memberChangeObserver : memberChangeObservers) {
                    memberChangeObserver.memberChanged(memberNumber);
                }
            }
        } catch (Exception e) {
            logger.error(
                    MessageUtil.formatMsg("Error while notifying observers of change to member {0}.",
                            new Object[] { getJobName(memberNumber) }), e);
        }
    }

    private void notifySuiteChangeObservers(long suiteNumber) {
        try {
            synchronized (suiteChangeObservers) {
                for (SuiteChangeObserver suiteChangeObserver : suiteChangeObservers) {
                    suiteChangeObserver.suiteChanged(suiteNumber);
                }
            }
        } catch (Exception e) {
            logger.error(
                    MessageUtil.formatMsg("Error while notifying observers of change to suite {0}.",
                            new Object[] { getJobName(suiteNumber) }), e);
        }
    }

    /**
     * Only AGENT and AGENT_GROUP are accepted. The old type may be null, which the later
     * comparisons treat as a type change.
     */
    private void validateTypes(ScheduleInfo.TargetType newTargetType, ScheduleInfo.TargetType oldTargetType) {
        ValidationHelper.checkForNull("New Target Type", newTargetType);
        if ((newTargetType != ScheduleInfo.TargetType.AGENT) && (newTargetType != ScheduleInfo.TargetType.AGENT_GROUP)) {
            throw new IllegalArgumentException(MessageUtil.formatMsg(
                    "Program error: Invalid new target type - {0}.", new Object[] { newTargetType }));
        }
        if (oldTargetType != null) {
            if ((oldTargetType != ScheduleInfo.TargetType.AGENT)
                    && (oldTargetType != ScheduleInfo.TargetType.AGENT_GROUP)) {
                throw new IllegalArgumentException(MessageUtil.formatMsg(
                        "Program error: Invalid old target type - {0}.", new Object[] { oldTargetType }));
            }
        }
    }

    /**
     * Keeps the next scheduled time table in step with job edits and agent group changes, using
     * the enclosing manager's data managers and calculator.
     */
    class JobChangeAM {

        /**
         * Handles job insert or update requests. This method only needs to handle the job's ScheduledTime data.
         * 
         * Existing next scheduled time records are still checked for, as they may not have been deleted before this
         * point.
         * 
         * @param jobNumber - the number of the job that changed
         */
        private void jobChange(int jobNumber, long newTargetId, ScheduleInfo.TargetType newTargetType, long oldTargetId,
                ScheduleInfo.TargetType oldTargetType) throws ResourceUnavailableException {

            ScheduleJobProxy scheduleJobProxy;
            try {
                scheduleJobProxy = scheduleJobDM.getScheduleJobProxy(jobNumber);
            } catch (NoDataException e) {
                // The job doesn't exist, probably stale data. Nothing we can do.
                String errStr = MessageUtil
                        .formatMsg(
                                "The scheduler was notified that job {0} changed, so that the next scheduled time could be (re)calculated. However, the job was not found.",
                                new Object[] { jobNumber });
                logger.debug(errStr);
                return;
            }

            // Built only to give log messages a job name with its ID.
            JobInfo jobInfo = new JobInfo(jobNumber, scheduleJobProxy.getName());

            /*
             * If it isn't a schedule type job, then no next scheduled time is needed.
             */
            if (!scheduleJobProxy.isScheduleTypeJob()) {
                // Both the delete and the late start notice are in one try, so a failed delete
                // skips the late start notice.
                try {
                    scheduledTimeDM.delete(jobNumber);
                    if (scheduleJobProxy.isLateStartMonitorSelected()) {
                        jobMonitorManagerAM.lateStartNSTRemoved(jobNumber);
                    }
                } catch (Exception e) {
                    String errStr = MessageUtil
                            .formatMsg(
                                    "An error occurred while trying to delete the next scheduled time data associated with job {0}. It is possible that none existed. However, if some did, then it is likely that this data is now orphaned. That is, it has no associated schedule type job. This data will get cleaned up automatically, when the Scheduler tries to process it.",
                                    new Object[] { jobInfo.getJobNameWithID() });
                    logger.error(errStr, e);
                }
                return;
            }

            // An old target ID of zero means the job is new.
            if (oldTargetId == 0) {
                jobInsert(jobNumber, jobInfo);
            } else {
                jobUpdate(jobNumber, newTargetId, newTargetType, oldTargetId, oldTargetType, jobInfo,
                        scheduleJobProxy.isLateStartMonitorSelected());
            }
        }

        /**
         * If there are no existing records, create them (calcNST gets called to create the rows). If there ARE existing
         * rows for this job, something is wrong. Log a message, delete the existing rows, and then create new ones.
         * 
         * @param jobNumber - this job number
         */
        private void jobInsert(int jobNumber, JobInfo jobInfo) throws ResourceUnavailableException {
            // The count is queried again to build the message, so the logged number can differ
            // from the one tested if rows change in between.
            if (nstRecordCount(jobNumber) > 0) {
                String errStr = MessageUtil
                        .formatMsg(
                                "A request was made to calculate the next scheduled time for job {0} (on all agents that it runs on). Unexpectedly, {1} record(s) already exist for this job. These will be deleted before new data is created.",
                                new Object[] { jobInfo.getJobNameWithID(), nstRecordCount(jobNumber) });
                logger.warn(errStr);
                // Stale rows are cleared before calculating so the calculator never adds rows next
                // to old ones.
                deleteAllNextScheduledTimes(jobNumber, jobInfo);
            }
            calcNST(jobNumber);
        }

        private void jobUpdate(int jobNumber, long newTargetId, ScheduleInfo.TargetType newTargetType,
                long oldTargetId, ScheduleInfo.TargetType oldTargetType, JobInfo jobInfo,
                boolean lateStartMonitorSelected) throws ResourceUnavailableException {
            /*
             * New target type matches the old target type, so we just check the target ID that was passed in.
             */
            if (newTargetType == oldTargetType) {
                /*
                 * If the target ID is the same as before, then there's nothing to be done here.
                 */
                if (newTargetId != oldTargetId) {
                    /*
                     * If the target ID has changed and we're dealing with a specific agent, then update the existing
                     * next scheduled time row.
                     * 
                     * Otherwise (i.e. agent group) delete existing next scheduled times for this job and re-calc.
                     */
                    if (newTargetType == ScheduleInfo.TargetType.AGENT) {

                        // For a single agent the existing row is moved to the new agent instead of
                        // being deleted and recalculated.
                        agentChange(jobNumber, newTargetId, jobInfo);

                        if (lateStartMonitorSelected) {
                            jobMonitorManagerAM.lateStartMonitorAgentChanged(jobNumber, oldTargetId,
                                    newTargetId);
                        }
                    } else {
                        // A group target can span many agents, so all rows are dropped and rebuilt
                        // by calcNST below.
                        deleteAllNextScheduledTimes(jobNumber, jobInfo);

                        if (lateStartMonitorSelected) {
                            jobMonitorManagerAM.lateStartNSTRemoved(jobNumber);
                        }
                    }
                }
            } else {

                // Both branches do the same thing: whichever way the type changed, all rows are
                // deleted and rebuilt.
                if (oldTargetType == ScheduleInfo.TargetType.AGENT) {
                    /*
                     * Old target was an agent, new target is a group.
                     */
                    deleteAllNextScheduledTimes(jobNumber, jobInfo);

                    if (lateStartMonitorSelected) {
                        jobMonitorManagerAM.lateStartNSTRemoved(jobNumber);
                    }
                } else {
                    /*
                     * Old target was not an agent, new target is an agent. Delete existing and then recreate.
                     */
                    deleteAllNextScheduledTimes(jobNumber, jobInfo);

                    if (lateStartMonitorSelected) {
                        jobMonitorManagerAM.lateStartNSTRemoved(jobNumber);
                    }
                }
            }

            // Always runs, even when nothing changed, so an unchanged job is still recalculated.
            calcNST(jobNumber);

            if (newTargetType == ScheduleInfo.TargetType.AGENT) {
                // A single agent target should leave exactly one row. A different count is only
                // logged, not corrected.
                if (nstRecordCount(jobNumber) != 1) {
                    String errStr = MessageUtil
                            .formatMsg(
                                    "Program error: Expect 1 next scheduled time entry for job {0}. The actual number found was {1}.",
                                    new Object[] { jobInfo.getJobNameWithID(), nstRecordCount(jobNumber) });
                    logger.error(errStr);
                }
            }

        }

        /**
         * An agent is being set. Update the existing record if there is exactly one; if there are more, delete them
         * all.
         * 
         * @param jobNumber - this job number
         * @param newAgentID - this is the agent to care about now
         */
        private void agentChange(int jobNumber, long newAgentID, JobInfo jobInfo)
                throws ResourceUnavailableException {

            int numberOfNSTRecords = scheduledTimeDM.countNSTRecords(jobNumber);
            if (numberOfNSTRecords == 1) {
                // The agent ID is narrowed to int without a range check.
                scheduledTimeDM.updateSystem(jobNumber, (int) newAgentID);
            } else if (numberOfNSTRecords > 1) {
                // If this should ever occur, something is wrong. Just delete everything and start over.
                String errStr = MessageUtil
                        .formatMsg(
                                "Expect 1 (or zero) next scheduled time entry for job {0}. The actual number found was {1}. These will be deleted before new data is created.",
                                new Object[] { jobInfo.getJobNameWithID(), nstRecordCount(jobNumber) });
                logger.warn(errStr);
                deleteAllNextScheduledTimes(jobNumber, jobInfo);
            }
        }

        /**
         * Calls the next scheduled time calculator to (re)calculate the NST records of the job.
         * 
         * @param jobNumber - number of the job to calculate the records for
         */
        private void calcNST(int jobNumber) {
            nstCalculator.jobChange(jobNumber);
        }

        /**
         * Deletes all next scheduled time records for the passed in job number.
         * 
         * @param jobNumber - number of the job to delete records for
         * @return numberDeleted - the number of records deleted
         * @throws ResourceUnavailableException
         */
        private int deleteAllNextScheduledTimes(int jobNumber, JobInfo jobInfo)
                throws ResourceUnavailableException {
            try {
                return scheduledTimeDM.delete(jobNumber);
            } catch (ResourceUnavailableException e) {
                String errStr = MessageUtil.formatMsg(
                        "An error occurred while trying to delete the next scheduled time data associated with job {0}.",
                        new Object[] { jobInfo.getJobNameWithID() });
                throw new ResourceUnavailableException(errStr, e);
            }
        }

        /**
         * This method returns the count of next scheduled time records associated with the passed in job number.
         * 
         * @param jobNumber - number of the job to count the records for
         * @return nstCount - the count of records
         * @throws ResourceUnavailableException
         */
        private int nstRecordCount(int jobNumber) throws ResourceUnavailableException {
            // Try once
            try {
                return scheduledTimeDM.countNSTRecords(jobNumber);
            } catch (ResourceUnavailableException e) {
            }
            // second time is the charm
            return scheduledTimeDM.countNSTRecords(jobNumber);
        }

        /**
         * Handles a change to the passed in agent group.
         * 
         * <p>
         * If the agent group type is ALL_AGENTS, we need to determine which jobs run in that group and update the
         * next_scheduled_time records for those jobs accordingly.
         * 
         * @param agentGroupId
         */
        private void agentGroupChange(long agentGroupId) {

            try {
                AgentGroupType agTyp = retrieveAgentGroupType(agentGroupId);
                // A null type from the proxy makes the switch throw NullPointerException, which is
                // wrapped below like every other failure.
                switch (agTyp) {

                /*
                 * Nothing to do for UTILIZATION_BALANCED and PREFERRED_AGENT group types.
                 */
                case UTILIZATION_BALANCED:
                case PREFERRED_AGENT:
                    return;

                case ALL_AGENTS:

                    // Looked up from the registry by name prefix instead of using the
                    // scheduleJobDM field.
                    ScheduleJobDM schedJobDM = (ScheduleJobDM) ManagerRegistry
                            .getManagerStartsWith("ENTERPRISE.ScheduleJobDM");

                    long[] jobIDs = schedJobDM.getJobIDsForAgentGroup(agentGroupId);

                    // Each job handles its own failures, so one bad job doesn't stop the rest of
                    // the group.
                    for (int index = 0; index < jobIDs.length; index++) {
                        processAgentGroupChangeForJob(agentGroupId, jobIDs[index]);
                    }

                    return;

                default:
                    throw new IllegalStateException(MessageUtil.formatMsg(
                            "Program error: Agent Group type {0} is not supported by this method.",
                            new Object[] { agTyp }));
                }

            } catch (Exception e) {
                // Every failure, including an unknown group or an unsupported type, reaches the
                // caller as this RuntimeException.
                throw new RuntimeException("Error processing changed agent groups.", e);
            }

        }

        private AgentGroupType retrieveAgentGroupType(long agentGroupId) throws ResourceUnavailableException {
            try {
                AgentGroupDM agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
                return agentGroupDM.getProxy(agentGroupId).getAgentGroupType();
            } catch (DataException e) {
                throw new IllegalStateException(MessageUtil.formatMsg(
                        "Unable to retrieve the agent group type because no agent group was found whose id is {0}.",
                        new Object[] { Long.valueOf(agentGroupId) }));
            }
        }

        private boolean isScheduleTypeJob(long jobNumber) throws ResourceUnavailableException {
            try {
                return (scheduleJobDM.getScheduleJobProxy(jobNumber).isScheduleTypeJob());
            } catch (NoDataException e) {
                // The job doesn't exist, so it can't be a schedule type job.
                return false;
            }
        }

        /*
         * <p> purge obsolete runtimes and record missing runtimes for jobs that run on the agent group.
         */
        private void processAgentGroupChangeForJob(long agentGroupId, long jobNumber)
                throws ResourceUnavailableException {

            /*
             * purge obsolete runtimes for this job.
             */
            try {
                ArrayList<Long> purgedAgents = new ArrayList<Long>();
                // Returns the agents whose rows were removed; the late start monitor is only told
                // when there are some.
                purgedAgents = scheduledTimeDM.purgeObsoleteRuntimes(jobNumber, agentGroupId);

                if (purgedAgents.size() > 0) {
                    jobMonitorManagerAM.lateStartNSTAgentsDroppedFromAgentGroup(jobNumber, purgedAgents);
                }

            } catch (Throwable t) {
                logger.error("Error purging obsolete runtimes for agent group " + agentGroupId + " and job "
                        + jobNumber + ".", t);
            }

            /*
             * find agents in agent group for job that don't have an nst record and calculate a next scheduled time for
             * each of them. each agent is processed separately, so one failure doesn't stop the others.
             */
            try {
                // Only schedule type jobs get new rows; purging above runs for every job in the
                // group.
                if (isScheduleTypeJob(jobNumber)) {
                    long[] missingAgents = scheduledTimeDM.getMissingRuntimeAgents(jobNumber, agentGroupId);
                    for (int i = 0; i < missingAgents.length; i++) {
                        try {
                            NSTCalculator nstalc = SchedulerAMImpl.this.getNSTCalculator();
                            // Job and agent numbers are narrowed to int here with no range check.
                            nstalc.calcNST((int) jobNumber, (int) missingAgents[i]);
                        } catch (Throwable t) {
                            logger.error("Error updating missing agent runtimes for agent group " + agentGroupId
                                    + " job " + jobNumber + " agent " + missingAgents[i] + ".", t);
                        }
                    }
                }

            } catch (Throwable t) {
                logger.error("Error updating missing agent runtimes for agent group " + agentGroupId + " and job "
                        + jobNumber + ".", t);
            }
        }
    }

    /**
     * Runs on the single calendar thread, so calendar recalculations never overlap.
     */
    class CalendarChangeRunner implements Runnable {
        private long calendarID;

        public CalendarChangeRunner(long calendarID) {
            this.calendarID = calendarID;
        }

        @Override
        public void run() {
            changedCalendar();
        }

        /*
         * When a calendar is updated, all jobs associated with the calendar need to have their next scheduled run times
         * recalculated. This method retrieves a list of jobs that refer to the calendar and calls the NST calculator's
         * calculate NST method for each of them.
         */
        private void changedCalendar() {
            SimpleList list_JobsThatReferToCalendar;
            try {
                // Get a list of jobs that refer to the calendar
                list_JobsThatReferToCalendar = scheduleJobDM.getList_JobsThatReferToCalendar(calendarID);
            } catch (ResourceUnavailableException e) {
                String errStr = MessageUtil
                        .formatMsg(
                                "Calendar Object {0} has changed and a request was made to recalculate the next scheduled time for all jobs that reference it. However, an error occurred while trying to get a list of those jobs. Nothing was changed.",
                                new Object[] { calendarID });
                logger.error(errStr, e);
                return;
            }

            // Loop through the list and calculate next scheduled run times for the jobs
            try {
                ScheduleJobProxy schedJobPrx;
                long jobNbr;
                while (list_JobsThatReferToCalendar.next()) {
                    // Reset on every pass so a job that failed to load is not processed under the
                    // previous job's number.
                    jobNbr = 0;
                    try {
                        schedJobPrx = ((ScheduleJobProxy) list_JobsThatReferToCalendar.get());
                        jobNbr = schedJobPrx.getSkybotJobNumber();
                    } catch (BadDataException e) {
                        // The job could only be partly loaded; use the loaded object's job number if there is one.
                        logger.debug("Data exception loading job.", e);
                        Object rslt = e.getLoadedObject();
                        // A partly loaded proxy can still supply its job number, so the job is
                        // recalculated anyway.
                        if (rslt != null && rslt instanceof ScheduleJobProxy) {
                            jobNbr = ((ScheduleJobProxy) rslt).getSkybotJobNumber();
                        }
                    }

                    // Zero means no job number could be found, so the entry is skipped.
                    if (jobNbr != 0) {
                        // checkMax throws IllegalStateException, which is not caught here, so an
                        // oversized number ends the run and the list is not closed.
                        checkMax(jobNbr);
                        nstCalculator.calcNST((int) jobNbr);
                    }
                }
            } catch (ResourceUnavailableException e) {
                String errStr = MessageUtil
                        .formatMsg(
                                "Calendar Object {0} has changed and a request was made to recalculate the next scheduled time for all jobs that reference it. However, an error occurred while trying to perform the recalculations.",
                                new Object[] { calendarID });
                logger.error(errStr, e);
            }
            // Reached only after normal completion or a ResourceUnavailableException; any other
            // exception skips the close.
            list_JobsThatReferToCalendar.close();
        }
    }

    /*
     * When an agent's updated TimeZone is processed, all jobs using that agent's timezone need to have their next
     * scheduled run times recalculated.
     */
    class AgentTimeZoneChangeRunner implements Runnable {
        private long agentId;

        public AgentTimeZoneChangeRunner(long agentId) {
            this.agentId = agentId;
        }

        @Override
        public void run() {
            changedAgentTimeZone();
        }

        private void changedAgentTimeZone() {
            SimpleList list;
            try {
                // Get a list of ScheduledTimes for the passed in agent ID
                list = scheduledTimeDM.get((int) agentId);
            } catch (ResourceUnavailableException e) {
                String errStr = "Error getting ScheduledTime list for agent ID: " + agentId;
                logger.error(errStr, e);
                return;
            }

            try {
                while (list.next()) {
                    ScheduledTime scheduledTime = null;

                    // Get the ScheduledTime for this entry in the list
                    try {
                        // If this read fails, the row is logged and skipped, and the loop moves
                        // on to the next row.
                        scheduledTime = ((ScheduledTime) list.get());
                    } catch (BadDataException bdexc) {
                        logger.error("Error getting ScheduledTime.", bdexc);
                        continue;
                    }

                    ScheduleInfo schedInfo = null;
                    int jobId = 0;
                    try {
                        // Each lookup failure is logged and leaves schedInfo null, so the row is
                        // skipped.
                        jobId = scheduledTime.getJobNumber();
                        schedInfo = scheduleInfoDM.get(jobId);
                    } catch (BadDataException bdexc) {
                        String errStr = "Error getting ScheduleInfo for Job ID: " + jobId;
                        logger.error(errStr, bdexc);
                    } catch (ResourceUnavailableException rexc) {
                        String errStr = "Error getting ScheduleInfo for Job ID: " + jobId;
                        logger.error(errStr, rexc);
                    } catch (NoDataException ndexc) {
                        String errStr = "Error getting ScheduleInfo for Job ID: " + jobId;
                        logger.error(errStr, ndexc);
                    }

                    // Check to see if this job runs in the agent's time zone
                    if (schedInfo != null && schedInfo.getTimeZoneType() == ScheduleInfo.TimeZoneType.AGENT) {
                        /*
                         * Recalculate the job's next scheduled time on this agent
                         */

                        int jobNumber = scheduledTime.getJobNumber();
                        JobInfo jobInfo = nstCalculator.constructJobInfo(jobNumber, (int) agentId);
                        try {
                            // A data failure for one job is logged and the loop continues with the
                            // next row.
                            nstCalculator.calcNST_Maint(jobNumber, (int) agentId, schedInfo, jobInfo);
                        } catch (DataException dexc) {
                            String errStr = MessageUtil.formatMsg(
                                    "An error occurred while recalculating the next scheduled time for Job {0} on Agent {1}.",
                                    new Object[] { jobNumber, agentId });
                            logger.error(errStr, dexc);
                        }
                    }
                }
            } catch (ResourceUnavailableException e) {
                String errStr = MessageUtil
                        .formatMsg(
                                "Agent Object {0} has updated and a request was made to recalculate the next scheduled time for all jobs that reference it. However, an error occurred while trying to perform the recalculations.",
                                new Object[] { agentId });
                logger.error(errStr, e);
            }
            // Runtime exceptions from the loop skip this close.
            list.close();
        }
    }

    /**
     * Mirrors CalendarChangeRunner for date lists, on its own single thread.
     */
    class DateObjectChangeRunner implements Runnable {
        private long dateObjectID;

        public DateObjectChangeRunner(long dateObjectID) {
            this.dateObjectID = dateObjectID;
        }

        @Override
        public void run() {
            changedDateObject();
        }

        /*
         * When a date list is updated, all jobs associated with the date list need to have their next scheduled run
         * times recalculated. This method retrieves a list of jobs that refer to the date list and calls the NST
         * calculator's calculate NST method for each of them.
         */
        private void changedDateObject() {
            SimpleList list_JobsThatReferToDateObject;
            try {
                // Get a list of jobs that refer to the date object
                list_JobsThatReferToDateObject = scheduleJobDM.getList_JobsThatReferToDateObject(dateObjectID);
            } catch (ResourceUnavailableException e) {
                String errStr = MessageUtil
                        .formatMsg(
                                "Date List {0} has changed and a request was made to recalculate the next scheduled time for all jobs that reference it. However, an error occurred while trying to get a list of those jobs. Nothing was changed.",
                                new Object[] { dateObjectID });
                logger.error(errStr, e);
                return;
            }
            // Loop through the list and calculate next scheduled run times for the jobs
            try {
                ScheduleJobProxy schedJobPrx;
                long jobNbr;
                while (list_JobsThatReferToDateObject.next()) {
                    // Reset each pass so a failed load can't reuse the previous job's number.
                    jobNbr = 0;
                    try {
                        schedJobPrx = ((ScheduleJobProxy) list_JobsThatReferToDateObject.get());
                        jobNbr = schedJobPrx.getSkybotJobNumber();
                    } catch (BadDataException e) {
                        // The job could only be partly loaded; use the loaded object's job number if there is one.
                        logger.debug("Data exception loading job.", e);
                        Object rslt = e.getLoadedObject();
                        if (rslt != null && rslt instanceof ScheduleJobProxy) {
                            jobNbr = ((ScheduleJobProxy) rslt).getSkybotJobNumber();
                        }
                    }

                    if (jobNbr != 0) {
                        // An oversized number throws out of the loop and leaves the list open.
                        checkMax(jobNbr);
                        nstCalculator.calcNST((int) jobNbr);
                    }
                }
            } catch (ResourceUnavailableException e) {
                String errStr = MessageUtil
                        .formatMsg(
                                "Date List {0} has changed and a request was made to recalculate the next scheduled time for all jobs that reference it. However, an error occurred while trying to perform the recalculations.",
                                new Object[] { dateObjectID });
                logger.error(errStr, e);
            }

            // Reached only after normal completion or a ResourceUnavailableException.
            list_JobsThatReferToDateObject.close();
        }
    }
}
