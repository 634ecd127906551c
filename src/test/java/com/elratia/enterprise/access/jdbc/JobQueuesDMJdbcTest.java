/*
 * Checks that JobQueuesDMJdbc reads job queues from the schema passed to its constructor. setUp
 * creates a uniquely named schema with empty copies of job_queues and job_queue_schedule_entries.
 * The test puts one queue with one enabled schedule entry into it, and tearDown drops the schema
 * with everything in it.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.busobj.JobQueueProxy;

import junit.framework.TestCase;

/**
 * The job queues are read from the schema the manager is given.
 */
public class JobQueuesDMJdbcTest extends TestCase {

    private String schema;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // Lower-cased because PostgreSQL folds the unquoted name in the SQL to lower case, and the
        // same string is passed to the manager.
        schema = ServerManagersFixture.unique("queues").toLowerCase();
        ServerManagersFixture.update("create schema " + schema);
        // LIKE ... INCLUDING ALL copies columns, defaults and constraints, so the short inserts
        // below get the same defaults as in the public tables.
        ServerManagersFixture.update("create table " + schema + ".job_queues (like public.job_queues including all)");
        ServerManagersFixture.update("create table " + schema + ".job_queue_schedule_entries"
                + " (like public.job_queue_schedule_entries including all)");
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("drop schema " + schema + " cascade");
    }

    public void testScheduledQueuesReadFromGivenSchema() throws Exception {
        long queueID = ((Number) ServerManagersFixture.value("insert into " + schema + ".job_queues (name, job_queue_type)"
                + " values ('Nightly', 1) returning id")).longValue();
        ServerManagersFixture.update("insert into " + schema + ".job_queue_schedule_entries (job_queue_id, name, enabled)"
                + " values (?, 'Night', true)", queueID);

        JobQueueProxy[] queues = new JobQueuesDMJdbc(ServerManagersFixture.url(), schema, null)
                .getJobQueuesWithSchedules(System.currentTimeMillis());

        // The new schema holds only the queue inserted here, so exactly one must come back.
        assertEquals(1, queues.length);
        assertEquals("Nightly", queues[0].getName());
    }
}
