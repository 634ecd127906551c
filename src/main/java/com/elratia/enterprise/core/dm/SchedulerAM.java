package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.scheduler.CalendarObjectChangeObserver;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;

/**
 * Notifies the scheduler of changes that may require run times to be recalculated.
 */
public interface SchedulerAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SchedulerAM";

    /**
     * Observers are told about calendar object changes until they are removed again.
     */
    public void addCalendarObjectChangeObserver(CalendarObjectChangeObserver observer);

    public void calendarChange(long calQueueId);

    /**
     * Convenience method that should be called whenever a date object has been changed.
     * 
     * @param dateObjectId
     */
    public void dateObjectChange(long dateObjectId);

    /**
     * Passes the job's calendar and dependency targets so the scheduler can work out which
     * schedules to recompute.
     */
    public void jobChange(long jobId,
            long pcCalId, ScheduleInfo.TargetType pcCalType,
            long dependsOnId, ScheduleInfo.TargetType dependsOnType);

    public void memberChange(long suiteJobId, long dependsOnId, ScheduleInfo.TargetType dependsOnType, long calendarId, ScheduleInfo.TargetType calendarType);

    /**
     * Called anytime a set of suite changes have been made by the user.
     */
    public void suiteChange(long suiteId, ScheduleJobProxy childProxy);

    public void removeCalendarObjectChangeObserver(CalendarObjectChangeObserver observer);

    /**
     * Both old and new zones are given so existing run times can be shifted between them.
     */
    public void agentTimeZoneChange(long agentId, String oldTimeZone, String newTimeZone);

    public void agentGroupChange(long agentGroupId);
}
