/*
 * Checks that the intercepted-job monitor moves a due entry whose job does not exist to status 4.
 * setUp inserts one sap_intercepted_jobs row released a minute ago that points at an absent job.
 * The test starts the monitor and polls that row's status, and tearDown stops the monitor before
 * deleting the row.
 */
package com.elratia.enterprise.module.sap;

import com.elratia.enterprise.access.ServerManagersFixture;

import junit.framework.TestCase;

/**
 * A due intercepted job that cannot be submitted, because its scheduler job is gone, is marked
 * skipped, so the scheduler moves on to the jobs after it.
 */
public class SAPInterceptedJobMonitorAMImplTest extends TestCase {

    private long interceptedID;
    private SAPInterceptedJobMonitorAMImpl monitor;

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        // The largest job id plus 1000 gives an id no job row has at that moment, e.g. a max id of
        // 250 gives 1250; on an empty table coalesce makes it 1000.
        long missingJobID = ((Number) ServerManagersFixture.value("select coalesce(max(id), 0) + 1000 from jobs")).longValue();
        interceptedID = ((Number) ServerManagersFixture.value("insert into sap_intercepted_jobs (agent_id, job_id,"
                + " job_name_from_sap, job_count_from_sap, sap_system_definition_id, scheduled_release_utc, status)"
                + " values (1, ?, 'ZJOB', '1', 1, ?, 1) returning id", missingJobID, System.currentTimeMillis() - 60000))
                .longValue();
    }

    protected void tearDown() throws Exception {
        // monitor stays null if the test failed before constructing it, so there is then nothing
        // to stop.
        if (monitor != null) {
            monitor.stopMonitorProcesses();
        }
        ServerManagersFixture.update("delete from sap_intercepted_jobs where id = ?", interceptedID);
    }

    public void testJobThatCannotBeSubmittedIsSkipped() throws Exception {
        monitor = new SAPInterceptedJobMonitorAMImpl(true);
        monitor.setMissedJobsProcessComplete(true);
        Object status = null;
        // Polls at most 100 times, 100 ms apart, about ten seconds, stopping early once the status
        // reads 4; the assertion below fails if it never does.
        for (int i = 0; i < 100 && !Integer.valueOf(4).equals(status); i++) {
            Thread.sleep(100);
            status = ServerManagersFixture.value("select status from sap_intercepted_jobs where id = ?", interceptedID);
        }
        assertEquals(4, ((Number) status).intValue());
    }
}
