/*
 * Purge runner for SNMP trap event history, gated by the setup's SNMP trap auto-purge flag. When
 * allowed, it fetches the trap event data manager from the registry and purges history using the
 * setup's days-to-retain. The display name is the message text of a fixed key.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.SNMPTrapEventDM;

import java.sql.SQLException;

public class SNMPTrapPurgeRunner extends AbstractPurgeRunner {

    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {
        SNMPTrapEventDM trapEventDM = (SNMPTrapEventDM) ManagerRegistry.getManager("ENTERPRISE.SNMPTrapEventDM");
        trapEventDM.purgeHistory(setup.getSnmpTrapDaysToRetain());
    }

    public String getName() {
        return RosettaMsg.PURGE_SNMP_EVENTS_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup setup) {
        return setup.isSnmpTrapAutoPurge();
    }

}
