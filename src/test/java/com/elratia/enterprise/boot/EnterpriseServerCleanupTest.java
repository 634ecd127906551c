/*
 * Sets the time to purge in the database to 1430, builds the server's daily cleanup executor and
 * checks that it read the value as 14:30, then stops the executor and restores the old setting.
 */
package com.elratia.enterprise.boot;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.scheduler.executors.DailyCleanupExecutor;

import junit.framework.TestCase;

/**
 * The server's daily cleanup wakes at the time to purge of the system settings (hhmm), read from the database.
 */
public class EnterpriseServerCleanupTest extends TestCase {

    public void testWakesAtTheTimeToPurgeOfTheSystemSettings() throws Exception {
        ServerManagersFixture.start();
        // Saved so the finally block can put the original setting back.
        Object before = ServerManagersFixture.value("select time_to_purge from system_settings");
        ServerManagersFixture.update("update system_settings set time_to_purge = ?", 1430L);
        DailyCleanupExecutor executor = null;
        try {
            executor = EnterpriseServer.newDailyCleanupExecutor();
            // haveValuesChanged returns false when the executor already holds hour 14 and minute
            // 30, so 1430 was read as hhmm.
            assertFalse(executor.haveValuesChanged(14, 30));
        } finally {
            if (executor != null) {
                // Stops the executor's service thread so it does not keep running after the test.
                executor.getService().interrupt();
            }
            ServerManagersFixture.update("update system_settings set time_to_purge = ?", before);
        }
    }
}
