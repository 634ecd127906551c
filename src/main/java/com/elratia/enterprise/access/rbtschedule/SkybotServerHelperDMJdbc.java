/*
 * Supplies the job types and job status codes used for remote event notifications, and reads jobs
 * of one type from the jobs table of the configured schema. The two list builders work only in
 * memory. getEventList alone runs a query, mapping each row to a SkybotJob with its id, name and
 * type.
 */
package com.elratia.enterprise.access.rbtschedule;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.rbtschedule.SkybotJob;
import com.elratia.enterprise.core.dm.rbtschedule.SkybotServerHelperDM;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SkybotServerHelperDMJdbc extends AbstractHelpingDatabaseManager implements SkybotServerHelperDM
{
    /**
     * Schema-qualified; for example, schema "sched" gives "sched.jobs".
     */
    private final String jobTable;

    private static final String JOB_TABLE = "jobs";

    public SkybotServerHelperDMJdbc(String appId, String schema, SQLManagerHelper sQLHelper)
    {
        super(appId, schema, sQLHelper);
        this.setName("ENTERPRISE.SkybotServerHelper");
        jobTable = schema + "." + JOB_TABLE;
    }


    public List<String> getNotifiableEventStatuses(JobType jobType)
    {
        ValidationHelper.checkForNull("Job Type", jobType);

        List<String> statusList = new ArrayList<String>();

        // Any other job type yields an empty list.
        if ((jobType == JobType.JOB) || (jobType == JobType.SUITE) || (jobType == JobType.SUITE_MEMBER))
        {
            statusList.add(PrereqStatusType.COMPLETED.persistanceCode());
            statusList.add(PrereqStatusType.FAILED.persistanceCode());
            statusList.add(PrereqStatusType.CANCELED.persistanceCode());
            statusList.add(PrereqStatusType.RUNNING.persistanceCode());
            statusList.add(PrereqStatusType.SKIPPED.persistanceCode());

            // JOB and SUITE_MEMBER get two codes appended after the five shared ones, while SUITE
            // keeps only the five.
            if (jobType != JobType.SUITE)
            {
                statusList.add(PrereqStatusType.RUNNING.persistanceCode());
                statusList.add(PrereqStatusType.CONDITION_RETRY_WAIT.persistanceCode());
            }
        }

        return statusList;
    }

    public List<SkybotJob> getEventList(JobType jobType) throws DataException, ResourceUnavailableException
    {
        ValidationHelper.checkForNull("Job Type", jobType);

        final List<SkybotJob> jobList = new ArrayList<SkybotJob>();

        final WrappedConnection conn = super.getConnectionOrFail();

        final String sql = "SELECT id, name, job_type FROM " +
            jobTable +
            " WHERE job_type=?";

        final PreparedStatement ps = getDefaultPreparedStmt(sql, conn);

        ResultSet rs = null;

        try
        {
            // Only these three types are accepted, each bound as its own persistence code. Any
            // other type raises IllegalArgumentException, which the SQLException handler leaves
            // unwrapped.
            switch (jobType)
            {
                case JOB: ps.setInt(1, JobType.JOB.persistanceCode()); break;
                case SUITE: ps.setInt(1, JobType.SUITE.persistanceCode()); break;
                case SUITE_MEMBER: ps.setInt(1, JobType.SUITE_MEMBER.persistanceCode()); break;
                default: throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Job  Type " +
                    "{0} is not supported by this method.", new Object[] { jobType }));
            }

            rs = ps.executeQuery();

            // Each row becomes a new SkybotJob, and no matching rows gives an empty list.
            while (rs.next())
            {
                final SkybotJob j = new SkybotJob();
                // The stored int is turned back into a JobType.
                j.setType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
                j.setId(rs.getLong("id"));
                j.setName(rs.getString("name"));
                jobList.add(j);
            }
        }
        catch (SQLException sqle)
        {
            final String msg = MessageUtil.formatMsg("SQL error while retrieving the " +
                "job list for job type {0}", new Object[] { jobType });

            throw new ResourceUnavailableException(msg, sqle);
        }
        finally
        {
            // Releases the connection, statement and result set whether the query succeeded or
            // failed.
            super.closeEm(conn, ps, rs);
        }

        return jobList;
    }

    /**
     * The same three types that getEventList accepts, in the same order, given as persistence
     * codes.
     */
    public List<Integer> getNotifiableEventTypeList()
    {
        List<Integer> typeList = new ArrayList<Integer>();

        typeList.add(JobType.JOB.persistanceCode());
        typeList.add(JobType.SUITE.persistanceCode());
        typeList.add(JobType.SUITE_MEMBER.persistanceCode());

        return typeList;
    }
}
