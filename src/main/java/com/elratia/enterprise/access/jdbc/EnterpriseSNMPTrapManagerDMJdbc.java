/*
 * Exposes the full list of SNMP trap manager records through the shared search of
 * AbstractHelpingDatabaseManager.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapManagerDM;

import java.util.HashMap;

public class EnterpriseSNMPTrapManagerDMJdbc extends AbstractHelpingDatabaseManager implements EnterpriseSNMPTrapManagerDM {

    public EnterpriseSNMPTrapManagerDMJdbc(String server, String database, SQLManagerHelper sqlHelper) {
        super(server, database, sqlHelper);
        setName("ENTERPRISE.EnterpriseSNMPTrapManagerDM");
    }

    public EnterpriseSNMPTrapManager[] getList() throws ResourceUnavailableException, DataException {
        // A fresh EnterpriseSNMPTrapManager serves as the search template with an empty criteria
        // map, and the result is cast to the typed array callers expect.
        return (EnterpriseSNMPTrapManager[]) super.search(new EnterpriseSNMPTrapManager(), new HashMap<String, Object>());
    }
}
