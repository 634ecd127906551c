/*
 * Purge runner for remote history, run only when the setup's remote history auto-purge flag is on.
 * It purges both remote event history and remote dependency history with the same days-to-keep
 * value from the setup. Each purge goes through its own data manager taken from the registry.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventHistoryDM;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyDM;

import java.sql.SQLException;

public class RemoteHistoryPurgeRunner extends AbstractPurgeRunner {

    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {
        // Writes the retention setting to standard output before purging.
        System.out.println("Remote History keep days = " + setup.getRemoteHistoryDaysToKeep());
        RemoteEventHistoryDM remoteEventDM = (RemoteEventHistoryDM) ManagerRegistry.getManager("ENTERPRISE.RemoteEventHistoryDM");
        // Events are purged before dependencies, so if the first purge throws, the second is not
        // attempted.
        remoteEventDM.purgeHistory(setup.getRemoteHistoryDaysToKeep());
        RemoteDependencyDM remoteDependencyDM = (RemoteDependencyDM) ManagerRegistry.getManager("ENTERPRISE.RemoteDependencyDM");
        remoteDependencyDM.purgeHistory(setup.getRemoteHistoryDaysToKeep());
    }

    public String getName() {
        return RosettaMsg.PURGE_REMOTE_HISTORY_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup setup) {
        return setup.isRemoteHistoryAutoPurge();
    }
}
