package com.elratia.enterprise.scheduler;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.dm.JobSuiteAM;

import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

/**
 * A suite of three members, the second after the first and the third after the second, starts as
 * the scheduler starts it: its history gets a status and only the first member is submitted.
 */
public class JobSuiteStartTest extends TestCase {

    private String name;
    private long calendarID;
    private long agentID;
    private long suiteID;
    private long[] memberIDs = new long[3];

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("SUITE");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
        suiteID = ServerManagersFixture.insertJob(name, "TI", agentID, calendarID);
        // The suite is a jobs row of its own whose job_type is changed here; each member below
        // gets its own jobs row with a different job_type.
        ServerManagersFixture.update("update jobs set job_type = 1 where id = ?", suiteID);
        // Zero means no member before, so the first member gets no prerequisite and the three
        // members form the chain 0 -> 1 -> 2.
        long previous = 0;
        for (int i = 0; i < 3; i++) {
            long job = ServerManagersFixture.insertJob(name + i, "UJ", agentID, calendarID);
            ServerManagersFixture.update("update jobs set job_type = 2 where id = ?", job);
            // The returned id is the member row's id, not the job's id; job_suite_dependencies
            // refers to member ids.
            memberIDs[i] = ((Number) ServerManagersFixture.value("insert into job_suite_member_jobs (job_suite_id, member_job_id,"
                    + " required_prereqs, failed_member_action, skip, skip_times, skipped_count, skip_matched)"
                    + " values (?, ?, 0, 0, 0, 0, 0, false) returning id", suiteID, job)).longValue();
            if (previous != 0) {
                ServerManagersFixture.update("insert into job_suite_dependencies (dependent_member_id, prereq_member_id,"
                        + " dependency_type) values (?, ?, 0)", memberIDs[i], previous);
            }
            previous = memberIDs[i];
        }
    }

    protected void tearDown() throws Exception {
        // Deletes run from the referring rows to the referred rows, so each row is gone before
        // anything it points at.
        String members = "(select id from job_suite_member_jobs where job_suite_id = ?)";
        ServerManagersFixture.update("delete from job_suite_instance_dependencies where suite_instance_id in"
                + " (select id from job_histories where job_id = ?)", suiteID);
        ServerManagersFixture.update("delete from job_suite_member_statuses where job_suite_member_job_id in " + members, suiteID);
        ServerManagersFixture.update("delete from job_suite_dependencies where dependent_member_id in " + members, suiteID);
        // job_suite_id also matches the histories of members that the suite started.
        ServerManagersFixture.update("delete from job_histories where job_id = ? or job_suite_id = ?", suiteID, suiteID);
        // Member jobs are found through job_suite_member_jobs, so this must run before those rows
        // are deleted below.
        ServerManagersFixture.update("delete from jobs where id in (select member_job_id from job_suite_member_jobs"
                + " where job_suite_id = ?)", suiteID);
        ServerManagersFixture.update("delete from job_suite_member_jobs where job_suite_id = ?", suiteID);
        ServerManagersFixture.deleteJob(suiteID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testStartsAndSubmitsFirstMember() throws Exception {
        JobSuiteAM suites = (JobSuiteAM) ServerManagersFixture.manager("ENTERPRISE.JobSuiteAM");
        assertTrue(suites.startSuite(suiteID, name, new Date(), Calendar.getInstance(), JobInitCode.SCHEDULE, "", false, ""));

        assertNotNull(ServerManagersFixture.value("select job_status from job_histories where job_id = ?", suiteID));
        // the first member is initiated, or already ended in error on the job tracker's thread (no agent
        // runs it here); the others wait for it, or will not run once it has failed
        String statuses = (String) ServerManagersFixture.value("select string_agg(coalesce(status, '-'), ':' order by"
                + " job_suite_member_job_id) from job_suite_member_statuses where job_suite_member_job_id in"
                + " (select id from job_suite_member_jobs where job_suite_id = ?)", suiteID);
        // Ordering by member id puts the statuses in chain order, and '-' stands for a member with
        // no status yet.
        assertTrue(statuses, statuses.matches("[NE]:[-Z]:[-Z]"));

        // before tearDown removes the rows, let the job tracker's thread (if it still runs) end the member and the suite
        for (int i = 0; i < 30 && !"F".equals(ServerManagersFixture.value("select job_status from job_histories where job_id = ?",
                suiteID)); i++) {
            Thread.sleep(100);
        }
    }
}
