package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.scheduler.JobHoldFlag;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobMonitorProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.SimpleList;

/**
 * Data access for scheduled jobs stored in the JOBS table.
 */
public interface ScheduleJobDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.ScheduleJobDM";

    public static final String TABLE_NAME = "JOBS";

    public ScheduleJob get(long jobTableId) throws DataException, ResourceUnavailableException;

    /**
     * Loads the job as a suite, which is separate from the plain get.
     */
    public ScheduleJob getSuite(long jobTableId) throws DataException, ResourceUnavailableException;

    public SimpleList<ScheduleJobProxy> getList_JobsThatReferToCalendar(long calId) throws ResourceUnavailableException;

    /**
     * Gets all the ScheduleJobs that refer to the given date object. Can return references to
     * either date or time date objects depending on what the
     * parameter, <i>dateObjectId</i>, refers to. It makes selection based on the
     * Referenced_Datetime_Id column in the JOBS table.
     * 
     * 
     * @param dateObjectId
     *            The id of the DateObject that the client wants to check.
     * @return A SimpleList of ScheduleJobProxy objects that refer to the calendar.
     * @throws ResourceUnavailableException
     */
    public SimpleList<ScheduleJobProxy> getList_JobsThatReferToDateObject(long dateObjectId) throws ResourceUnavailableException;

    /**
     * Throws NoDataException when no job has that ID, rather than returning null.
     */
    public ScheduleJobProxy getScheduleJobProxy(long jobTableId) throws NoDataException, ResourceUnavailableException;

    public ScheduleJobBigProxy getScheduleJobBigProxy(long jobTableID) throws ResourceUnavailableException, DataException;

    public ScheduleJobMonitorProxy getScheduleJobMonitorProxy(long tableId) throws ResourceUnavailableException, DataException;

    /**
     * hold and release change only the job's held state; the held details are written by
     * updateHeldInfo.
     */
    public void hold(long jobTableId) throws ResourceUnavailableException;

    public void release(long jobTableId) throws ResourceUnavailableException;

    /**
     * heldType, heldCount and releaseDate are stored together with the flag, so they must be
     * supplied as a consistent set.
     */
    public void updateHeldInfo(long jobTableId, JobHoldFlag flag, int heldType, int heldCount, long releaseDate) throws ResourceUnavailableException;

    public long[] getJobIDsForAgentGroup(long agentGroupId) throws ResourceUnavailableException;

    /**
     * Returns jobs whose dependencies are affected when the given agent's group membership
     * changes.
     */
    public long[] getDepJobIdsAffectedByAgtGroupChange(long autoAgentId) throws ResourceUnavailableException;

    public ScheduleJobMonitorProxy[] getSuiteMembersWithLateStartMonitors(long suiteJobId) throws ResourceUnavailableException;
}
