package com.elratia.enterprise.scheduler.executors;

import com.elratia.enterprise.access.ServerManagersFixture;

import java.util.Calendar;

import junit.framework.TestCase;

/**
 * The daily cleanup wakes at the time to purge of the system settings (hhmm), read from the database.
 */
public class DailyCleanupExecutorTest extends TestCase {

    public void testWakesAtTheTimeToPurgeOfTheSystemSettings() throws Exception {
        ServerManagersFixture.start();
        Object before = ServerManagersFixture.value("select time_to_purge from system_settings");
        ServerManagersFixture.update("update system_settings set time_to_purge = ?", 1430L);
        DailyCleanupExecutor executor = null;
        try {
            executor = new DailyCleanupExecutor(0, 5);
            Calendar wake = Calendar.getInstance();
            wake.setTimeInMillis(executor.getNextWakeupTime());
            assertEquals(14, wake.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, wake.get(Calendar.MINUTE));
        } finally {
            if (executor != null) {
                executor.getService().interrupt();
            }
            ServerManagersFixture.update("update system_settings set time_to_purge = ?", before);
        }
    }
}
