package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Connection;

/**
 * Data access for the cron expressions attached to jobs. The connection is passed in by the
 * caller.
 */
public interface CronExpressionsDM {

    /**
     * Name under which this data manager is registered and looked up.
     */
    String NAME = "ENTERPRISE.CronExpressionsDM";

    /**
     * Retrieve the CRON expression that is attached to the given job.
     *
     * @return The expression as a string.
     */
    public String getForJob(long jobID, Connection connection) throws ResourceUnavailableException, NoDataException,
            BadDataException;

}
