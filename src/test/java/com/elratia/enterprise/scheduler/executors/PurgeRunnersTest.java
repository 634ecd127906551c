/*
 * Each test inserts two rows tagged with the unique name, one 40 days old and one 5 days old. It
 * sets the days to keep to 30 on a fresh SystemSetup, calls the purge runner's doPurge and counts
 * the tagged rows that remain. Audits are tagged through auditable_type and system messages
 * through message_vars_string; tearDown deletes by the same tags, so only this run's rows are
 * touched.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.busobj.SystemSetup;

import java.sql.Timestamp;

import junit.framework.TestCase;

/**
 * Purge runners of the daily cleanup: rows older than the days to keep go, newer ones stay.
 */
public class PurgeRunnersTest extends TestCase {

    /**
     * The 24L makes the product long, so multiples such as 40 * DAY = 3,456,000,000 ms stay exact
     * beyond the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private String name;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        name = ServerManagersFixture.unique("PURGE");
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("delete from audits where auditable_type = ?", name);
        ServerManagersFixture.update("delete from system_messages where message_vars_string = ?", name);
    }

    /** Audits: created_at older than the audit days to keep are deleted. */
    public void testAuditPurgeRunner() throws Exception {
        long now = System.currentTimeMillis();
        // Forty days is past the 30-day limit and five days is inside it, so exactly one row
        // should remain, however short the delay between insert and purge.
        insertAudit(now - 40 * DAY);
        insertAudit(now - 5 * DAY);
        SystemSetup ss = new SystemSetup();
        ss.setAuditDaysToKeep(30);

        new AuditPurgeRunner().doPurge(ss);

        assertEquals(1L, count("select count(*) from audits where auditable_type = ?"));
        // The remaining row must be the 5-day-old one: its created_at lies within the last 30 days
        // by the database clock.
        assertEquals(1L, count("select count(*) from audits where auditable_type = ? and created_at > now() - interval '30 days'"));
    }

    /** System messages: acknowledged messages older than the days to keep are deleted. */
    public void testSystemMessagePurgeRunner() throws Exception {
        long now = System.currentTimeMillis();
        insertMessage(now - 40 * DAY);
        insertMessage(now - 5 * DAY);
        SystemSetup ss = new SystemSetup();
        ss.setSystemMessageDaysToKeep(30);

        new SystemMessagePurgeRunner().doPurge(ss);

        assertEquals(1L, count("select count(*) from system_messages where message_vars_string = ?"));
        // timestamp_utc holds the epoch milliseconds that were inserted, so the remaining
        // message's value equals the 5-day-old insert exactly.
        assertEquals(now - 5 * DAY, ((Number) ServerManagersFixture.value(
                "select timestamp_utc from system_messages where message_vars_string = ?", name)).longValue());
    }

    private void insertAudit(long createdAt) throws Exception {
        ServerManagersFixture.update("insert into audits (action, auditable_type, created_at) values (1, ?, ?)", name,
                new Timestamp(createdAt));
    }

    private void insertMessage(long timestamp) throws Exception {
        // Both messages are acknowledged, so only their age decides which one is purged.
        ServerManagersFixture.update("insert into system_messages (message_id, message_vars_string, timestamp_utc, acknowledged)"
                + " values ('PURGE_TEST', ?, ?, true)", name, timestamp);
    }

    /**
     * Every counting query has a single placeholder, which is bound to the unique name.
     */
    private long count(String sql) throws Exception {
        return ((Number) ServerManagersFixture.value(sql, name)).longValue();
    }
}
