/*
 * Purges old system messages. doPurge takes the system message data manager from the registry and
 * purges with the setup's days-to-keep value, while isOkToRunPurge returns the setup's system
 * message auto-purge flag.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.messages.SystemMessageDM;

import java.sql.SQLException;

public class SystemMessagePurgeRunner extends AbstractPurgeRunner {

    @Override
    public void doPurge(SystemSetup systemSetup) throws ResourceUnavailableException, DataException, SQLException {
        // The cast requires a SystemMessageDM under this key; another type fails with
        // ClassCastException.
        SystemMessageDM systemMessageDM = (SystemMessageDM) ManagerRegistry.getManager("ENTERPRISE.SystemMessageDM");
        // Retention comes from the setup passed in, so each run uses the current configured value.
        systemMessageDM.purge(systemSetup.getSystemMessageDaysToKeep());
    }

    public String getName() {
        return RosettaMsg.PURGE_SYSTEM_MESSAGES_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup systemSetup) {
        // The setup must not be null here, since its flag is read directly.
        return systemSetup.isSystemMessageAutoPurge();
    }

}
