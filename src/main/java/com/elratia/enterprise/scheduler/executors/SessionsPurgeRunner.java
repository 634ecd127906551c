/*
 * Purges sessions using a fixed retention of DAYS_TO_PURGE days. Each doPurge call fetches the
 * sessions data manager from the registry and passes it that constant.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.SessionsDM;

import java.sql.SQLException;

/**
 * This runner purges sessions that are {@link #DAYS_TO_PURGE} days old. It always runs, regardless of the system
 * setup.
 */
public class SessionsPurgeRunner extends AbstractPurgeRunner {
    /**
     * Retention in days; no setup value overrides it, so changing this constant changes what every
     * purge removes.
     */
    public static final int DAYS_TO_PURGE = 2; 
    
    @Override
    public void doPurge(SystemSetup systemSetup) throws ResourceUnavailableException, DataException, SQLException {
        // The cast expects a SessionsDM under this registry key and throws ClassCastException
        // otherwise.
        SessionsDM sessionsDM = (SessionsDM) ManagerRegistry.getManager("ENTERPRISE.SessionsDM");
        // The systemSetup argument is unused here; the constant alone sets the cutoff.
        sessionsDM.purge(DAYS_TO_PURGE); 
    }

    @Override
    public String getName() {
        return RosettaMsg.PURGE_SESSIONS_NAME.newLogEntry().getMessageText();
    }

    @Override
    public boolean isOkToRunPurge(SystemSetup systemSetup) {
        return true;
    }

}
