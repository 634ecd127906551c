/*
 * Purge runner for job history that runs only when the system setup has automatic job-history
 * purge turned on. Its purge step looks up the job-history data manager in the registry and passes
 * it the whole setup, so the retention rules are applied by that manager rather than here.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.JobHistoryDM;

import java.sql.SQLException;

public class JobHistoryPurgeRunner extends AbstractPurgeRunner {

    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {
        JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManager("ENTERPRISE.JobHistoryDM");
        jobHistoryDM.automaticJobHistoryPurge(setup);
    }

    public String getName() {
        return RosettaMsg.PURGE_JOB_HISTORY_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup setup) {
        return setup.isJobHistoryAutomaticPurge();
    }
}
