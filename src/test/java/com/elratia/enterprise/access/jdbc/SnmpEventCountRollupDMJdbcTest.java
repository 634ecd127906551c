/*
 * Checks that SnmpEventCountRollupDMJdbc saves the SNMP event count into the schema it is given. A
 * uniquely named schema gets an empty copy of snmp_event_count_rollups, one count is saved for the
 * current time, and that day's row must then hold 1.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.util.DateConverter;

import junit.framework.TestCase;

/**
 * The SNMP event count goes to snmp_event_count_rollups in the schema the manager is given.
 */
public class SnmpEventCountRollupDMJdbcTest extends TestCase {

    private String schema;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // Lower-cased because PostgreSQL folds the unquoted name in the SQL, while the manager
        // gets this exact string.
        schema = ServerManagersFixture.unique("rollup").toLowerCase();
        ServerManagersFixture.update("create schema " + schema);
        ServerManagersFixture.update("create table " + schema + ".snmp_event_count_rollups"
                + " (like public.snmp_event_count_rollups including all)");
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("drop schema " + schema + " cascade");
    }

    public void testCountSavedInGivenSchema() throws Exception {
        long now = System.currentTimeMillis();
        new SnmpEventCountRollupDMJdbc(ServerManagersFixture.url(), schema, null).saveSNMPEventCount(now);

        // The row is looked up by the day key DateConverter.calculateDay gives for the same time
        // passed to the manager.
        assertEquals(1L, ((Number) ServerManagersFixture.value("select count from " + schema
                + ".snmp_event_count_rollups where day = ?", DateConverter.calculateDay(now))).longValue());
    }
}
