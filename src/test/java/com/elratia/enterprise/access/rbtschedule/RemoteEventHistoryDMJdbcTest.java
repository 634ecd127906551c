package com.elratia.enterprise.access.rbtschedule;

import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.access.ManagerLoaderJDBC;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;

import junit.framework.TestCase;

/**
 * A remote event history that cannot be saved is reported to the caller.
 */
public class RemoteEventHistoryDMJdbcTest extends TestCase {

    public void testSaveWithoutDatabaseThrows() throws Exception {
        ServerManagersFixture.start();
        // A pool name that is not started: no connection can be had.
        RemoteEventHistoryDMJdbc dm = new RemoteEventHistoryDMJdbc(ServerManagersFixture.url() + "_stopped",
                ServerManagersFixture.library(),
                new SQLManagerHelper(ManagerLoaderJDBC.XML_MAPPING_RESOURCENAME, true, getClass().getClassLoader()));
        RemoteEventHistory history = new RemoteEventHistory();
        history.setRemoteServerID(1);
        history.setServerTime(System.currentTimeMillis());
        try {
            dm.save(history);
            fail("save returned without the history being stored");
        } catch (ResourceUnavailableException e) {
            // reported
        }
    }
}
