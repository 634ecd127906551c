/*
 * Checks dependency handling against a live database. setUp creates a calendar, an agent and two
 * jobs, A and B, on that agent, plus a dependencies row that makes A a prerequisite of B with
 * react status 'C'. The first test gives a completed JobHistory for A to ReactivityAMImpl and
 * checks the stored prereq event; it then starts the reactivity driver and polls job_histories
 * until B has a run. The second test writes prerequisite_statuses rows directly and asks
 * PrereqDMJdbc whether B's prerequisite is satisfied, first with the completion recorded on
 * another agent and then on B's own agent.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.access.scheduler.PrereqDMJdbc;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.PrereqList;

import junit.framework.TestCase;

/**
 * Job dependencies: a job that completes and is a prerequisite of another job yields a prereq
 * event through ReactivityAMImpl, and the reactivity monitor then releases the dependent job
 * (its run is submitted: a history row, handed on to the job tracker, which needs the peer).
 */
public class ReactivityAMImplTest extends TestCase {

    private String name;
    private long calendarID;
    private long agentID;
    private long prereqJobID;
    private long dependentJobID;

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("REACT");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
        prereqJobID = ServerManagersFixture.insertJob(name + "_A", "UJ", agentID, calendarID);
        dependentJobID = ServerManagersFixture.insertJob(name + "_B", "UJ", agentID, calendarID);
        // The placeholders bind the dependent job B first and then the prerequisite A;
        // react_to_status 'C' is the same status code the second test stores as last_status for a
        // completion.
        ServerManagersFixture.update("insert into dependencies (dependent_job_id, prereq_object_id, prereq_object_type, prereq_type,"
                + " sequence_number, conjunction, react_to_status, latch_status, keep_status, special_instance_id)"
                + " values (?, ?, 'Job', 0, 1, 'AND', 'C', false, false, 0)", dependentJobID, prereqJobID);
    }

    protected void tearDown() throws Exception {
        // Rows that the tests create (events, statuses, histories) are deleted before the
        // dependency, jobs, agent and calendar they name.
        ServerManagersFixture.update("delete from prereq_events where hist_job_id = ?", prereqJobID);
        ServerManagersFixture.update("delete from prerequisite_statuses where dep_job_id = ?", dependentJobID);
        ServerManagersFixture.update("delete from dependencies where dependent_job_id = ?", dependentJobID);
        ServerManagersFixture.update("delete from job_histories where job_id in (?, ?)", prereqJobID, dependentJobID);
        ServerManagersFixture.deleteJob(prereqJobID);
        ServerManagersFixture.deleteJob(dependentJobID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testCompletedPrerequisiteReleasesDependent() throws Exception {
        ReactivityAMImpl reactivityAM = (ReactivityAMImpl) ServerManagersFixture.manager("ENTERPRISE.ReactivityAM");
        JobHistory history = new JobHistory();
        history.setJobID(prereqJobID);
        history.setJobName(name + "_A");
        history.setAgentID(agentID);
        history.setAgentName(name);
        history.setStatusCode(JobStatusCode.COMPLETED);
        history.setServerEndedTime(System.currentTimeMillis());

        // Only the prereq event row is checked right after this call; B is released later, once
        // the reactivity driver runs.
        reactivityAM.notifyJobStatusChange(history);

        // Exactly one event row for A: a second row would mean the single status change was
        // recorded twice.
        assertEquals(1L, ((Number) ServerManagersFixture.value(
                "select count(*) from prereq_events where hist_job_id = ?", prereqJobID)).longValue());

        // The release happens asynchronously, so the loop polls every 100 ms for up to 100 tries
        // (about 10 seconds) and stops at the first history row for B; if the count is still zero
        // after that, the assertion below fails with its message.
        ServerManagersFixture.startReactivityDriver();
        long released = 0;
        for (int i = 0; i < 100 && released == 0; i++) {
            Thread.sleep(100);
            released = ((Number) ServerManagersFixture.value(
                    "select count(*) from job_histories where job_id = ?", dependentJobID)).longValue();
        }
        assertEquals("dependent job not released", 1L, released);
    }

    public void testCompletionOnAnotherAgentDoesNotSatisfyPrerequisite() throws Exception {
        // The extra agent is deleted in the finally block, so it is removed even when an assertion
        // fails.
        long otherAgentID = ServerManagersFixture.insertAgent(name + "_O");
        try {
            // The id of the dependencies row from setUp, which links the status row to B's
            // prerequisite on A.
            Object dependency = ServerManagersFixture.value("select id from dependencies where dependent_job_id = ?",
                    dependentJobID);
            // dep_agent_id is B's agent while prereq_agent_id is the other agent; history_id 0 and
            // pscount 1 are fixed, and the status time is now.
            ServerManagersFixture.update("insert into prerequisite_statuses (dep_agent_id, dep_job_id, dependency_id, history_id,"
                    + " last_status, prereq_agent_id, prereq_type, pscount, status_time_utc) values (?, ?, ?, 0, 'C', ?, 0, 1, ?)",
                    agentID, dependentJobID, dependency, otherAgentID, System.currentTimeMillis());
            assertFalse("completion on another agent satisfied the prerequisite", prerequisiteSatisfied());

            // Only the prerequisite's agent changes on the same row, so the agent alone accounts
            // for the difference between the two results.
            ServerManagersFixture.update("update prerequisite_statuses set prereq_agent_id = ? where dependency_id = ?", agentID,
                    dependency);
            assertTrue(prerequisiteSatisfied());
        } finally {
            ServerManagersFixture.update("delete from agents where id = ?", otherAgentID);
        }
    }

    /**
     * Creates a prerequisite list, loads B's prerequisite set for B's agent into it, and evaluates
     * that set against B's schedule-job proxy; the list is closed in finally whether or not the
     * evaluation throws.
     */
    private boolean prerequisiteSatisfied() throws Exception {
        PrereqDMJdbc prereqDM = (PrereqDMJdbc) ServerManagersFixture.manager("ENTERPRISE.PrereqDM");
        PrereqList list = prereqDM.createPrereqList();
        try {
            return prereqDM.getPrereqState(agentID, prereqDM.loadPrereqSet(agentID, dependentJobID, list),
                    ((ScheduleJobDM) ServerManagersFixture.manager("ENTERPRISE.ScheduleJobDM"))
                            .getScheduleJobProxy(dependentJobID)).isSatisfied();
        } finally {
            list.close();
        }
    }
}
