/*
 * Purge runner for job monitor events, gated by the setup's job monitor auto-purge flag. When
 * allowed, it fetches the monitor-events data manager from the registry and purges history using
 * the setup's job monitor days-to-retain. Its display name comes from a fixed message key.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.JobMonitorEventsDM;

import java.sql.SQLException;

public class JobMonitorPurgeRunner extends AbstractPurgeRunner {
    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {
        JobMonitorEventsDM monitorDM = (JobMonitorEventsDM) ManagerRegistry.getManager("ENTERPRISE.JobMonitorEventsDM");
        monitorDM.purgeHistory(setup.getJobMonitorDaysToRetain());
    }

    public String getName() {
        return RosettaMsg.PURGE_JOB_MONITOR_EVENTS_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup setup) {
        return setup.isJobMonitorAutoPurge();
    }
}
