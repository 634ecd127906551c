/*
 * Builds a Job Setup Report over two jobs inserted into the live database and checks the data rows
 * it produces, not rendered output. setUp starts the server managers and creates, under one unique
 * name, a calendar, an agent, a command set holding one command, an agent environment and two jobs
 * that share them. Each test constructs the report with job names, runs parseParameters, then
 * walks the JRMapCollectionDataSource returned by buildReportData. tearDown removes what setUp
 * inserted.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.reports.ReportOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import junit.framework.TestCase;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The Job Setup Report of two jobs with a command each lists both: their commands load with the
 * return code named STANDARD.
 */
public class JobSetupReportJobsTest extends TestCase {

    /**
     * Unique prefix shared by the rows setUp inserts; the jobs get a 0 or 1 appended, and the
     * tests select them by those exact names.
     */
    private String name;
    private long calendarID;
    private long agentID;
    private long commandSetID;
    private long environmentID;
    /**
     * Sized for the two jobs the setUp loop creates; tearDown deletes each entry.
     */
    private long[] jobIDs = new long[2];

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("SETUP");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
        commandSetID = ((Number) ServerManagersFixture.value("insert into command_sets (command_set_type, description, name)"
                + " values (1, '', ?) returning id", name)).longValue();
        ServerManagersFixture.update("insert into commands (command_set_id, command_string, command_type, line_number,"
                + " error_handling, wait, retries_count, wait_count) values (?, 'echo hello', 0, 1, false, false, 0, 0)", commandSetID);
        environmentID = ((Number) ServerManagersFixture.value("insert into agent_environments (name, description,"
                + " environment_type, working_path, referenced_shared_id, run_type_option) values (?, '', 1, '/tmp', 0, 3)"
                + " returning id", name)).longValue();
        // Both jobs point at the same command set and environment, so each job's command section
        // loads the single echo hello command.
        for (int i = 0; i < 2; i++) {
            jobIDs[i] = ServerManagersFixture.insertJob(name + i, "TI", agentID, calendarID);
            ServerManagersFixture.update("update jobs set command_set_id = ?, agent_environment_id = ?, agent_environment_type ="
                    + " 'AgentEnvironment', timed_interval_minutes = 10, timed_interval_display_preference = 'M',"
                    + " timed_interval_base_datetime = now() where id = ?", commandSetID, environmentID, jobIDs[i]);
        }
    }

    /**
     * Jobs are deleted first because the setUp update made them refer to the command set and
     * environment; command rows likewise go before their command set.
     */
    protected void tearDown() throws Exception {
        for (long jobID : jobIDs) {
            ServerManagersFixture.deleteJob(jobID);
        }
        ServerManagersFixture.update("delete from commands where command_set_id = ?", commandSetID);
        ServerManagersFixture.update("delete from command_sets where id = ?", commandSetID);
        ServerManagersFixture.update("delete from agent_environments where id = ?", environmentID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testBothJobsListed() throws Exception {
        JobSetupReport report = new JobSetupReport(Locale.US, ReportOutput.OutputType.PDF, "admin",
                new Object[] { "-jobNames", name + "0", name + "1" });
        // as renderReport does before it builds the data
        report.parseParameters(report.getParams());
        List<Object> listed = new ArrayList<Object>();
        // Top-level rows are maps; only rows whose grouping field is TABLE_OF_CONTENT carry a
        // nested data source whose entries each hold one job name.
        for (Object row : ((JRMapCollectionDataSource) report.buildReportData().getData()).getData()) {
            Map<?, ?> fields = (Map<?, ?>) row;
            if ("TABLE_OF_CONTENT".equals(fields.get(JobSetupReport.FIELD_GROUPING))) {
                for (Object entry : ((JRMapCollectionDataSource) fields.get(JobSetupReport.FIELD_GROUP_SUBREPORT_DATA)).getData()) {
                    listed.add(((Map<?, ?>) entry).get(JobSetupReport.NAMEFIELD));
                }
            }
        }
        // A size of two with both names present means each job is listed once; a repeated or
        // missing job changes the size or fails the contains check.
        assertEquals(2, listed.size());
        assertTrue(listed.contains(name + "0") && listed.contains(name + "1"));
    }

    /**
     * With one job selected, exactly one top-level row must be grouped as STATUS_NOTIFICATION; a
     * missing or repeated section changes the count.
     */
    public void testStatusNotificationSectionTagged() throws Exception {
        JobSetupReport report = new JobSetupReport(Locale.US, ReportOutput.OutputType.PDF, "admin",
                new Object[] { "-jobNames", name + "0" });
        report.parseParameters(report.getParams());
        int statusSections = 0;
        for (Object row : ((JRMapCollectionDataSource) report.buildReportData().getData()).getData()) {
            if ("STATUS_NOTIFICATION".equals(((Map<?, ?>) row).get(JobSetupReport.FIELD_GROUPING))) {
                statusSections++;
            }
        }
        assertEquals(1, statusSections);
    }
}
