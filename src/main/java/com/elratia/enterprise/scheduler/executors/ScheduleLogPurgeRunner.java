/*
 * Purges old schedule log records. doPurge looks up the schedule log data manager in the registry
 * and asks it to purge, using the days-to-keep count from the system setup. isOkToRunPurge reports
 * the setup's auto-purge flag.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.logger.ScheduleLogDM;

import java.sql.SQLException;

public class ScheduleLogPurgeRunner extends AbstractPurgeRunner {

    @Override
    public void doPurge(SystemSetup systemSetup) throws ResourceUnavailableException, DataException, SQLException {
        // The cast assumes the manager registered under this key is a ScheduleLogDM; any other
        // type throws ClassCastException here.
        ScheduleLogDM scheduleLogDM = (ScheduleLogDM) ManagerRegistry.getManager("ENTERPRISE.ScheduleLogDM");
        // The retention count is read from the setup on each call, so a changed setting applies
        // from the next purge.
        scheduleLogDM.purge(systemSetup.getScheduleLogDaysToKeep());
    }

    public String getName() {
        return RosettaMsg.PURGE_SCHEDULE_LOG_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup systemSetup) {
        return systemSetup.isScheduleLogAutoPurge();
    }

}
