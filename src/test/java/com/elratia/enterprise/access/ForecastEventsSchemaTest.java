/*
 * Checks that the forecast manager lists an event monitor by its own name. setUp inserts a monitor
 * and a daily forecast schedule that points at it through parent_id and parent_type. The test
 * scans every event returned for the monitor's id and compares the name. tearDown removes the
 * schedule first, then the monitor.
 */
package com.elratia.enterprise.access;

import com.elratia.enterprise.core.scheduler.ForecastDM;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;

import junit.framework.TestCase;

/**
 * ForecastDMJdbc.getEventsToForecast against the schema: its join of forecast_schedules and
 * agent_event_monitors names the monitor's "name" alone.
 */
public class ForecastEventsSchemaTest extends TestCase {

    private String name;
    private long monitorID;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        name = ServerManagersFixture.unique("FCEVENT");
        // "returning id" makes value() hand back the generated id of the new monitor.
        monitorID = ((Number) ServerManagersFixture.value("insert into agent_event_monitors (name, description, event_monitor_type,"
                + " disabled, target_type, target_id) values (?, '', 1, false, 'Agent', 1) returning id", name)).longValue();
        // The schedule names the monitor as its parent, which is what the join relies on; calendar
        // id 1 is used as it stands.
        ServerManagersFixture.update("insert into forecast_schedules (parent_id, parent_type, schedule_type, calendar_id,"
                + " day_type, non_workday_option) values (?, 'AgentEventMonitor', 'D', 1, 'A', 'R')", monitorID);
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("delete from forecast_schedules where parent_id = ? and parent_type = 'AgentEventMonitor'",
                monitorID);
        ServerManagersFixture.update("delete from agent_event_monitors where id = ?", monitorID);
    }

    public void testEventsToForecastNamed() throws Exception {
        ForecastDM dm = (ForecastDM) ServerManagersFixture.manager("ENTERPRISE.ForecastDM");
        ForecastableEvent found = null;
        // Passes null and scans the whole list; if the id appeared more than once, the last match
        // would win.
        for (ForecastableEvent e : dm.getEventsToForecast(null)) {
            if (e.getID() == monitorID) {
                found = e;
            }
        }
        assertNotNull("monitor not listed", found);
        // The name must be the monitor's name taken from the joined row.
        assertEquals(name, found.getName());
    }
}
