package com.elratia.enterprise.scheduler;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.scheduler.ForecastResults;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;
import com.elratia.enterprise.core.scheduler.ForecastedEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Forecasts: the registered ForecastAMImpl forecasts a scheduled job's runs in a window, on the
 * job's agent, in time order.
 */
public class ForecastAMImplTest extends TestCase {

    private String name;
    private long calendarID;
    private long agentID;
    private long jobID;

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("FCST");
        calendarID = ServerManagersFixture.insertCalendar(name);
        agentID = ServerManagersFixture.insertAgent(name);
        jobID = ServerManagersFixture.insertJob(name, "CE", agentID, calendarID);
        ServerManagersFixture.update("insert into cron_expressions (job_id, minute, hour, day, month, weekday, year)"
                + " values (?, '0', '6,18', '*', '*', '*', '*')", jobID);
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.deleteJob(jobID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
        ServerManagersFixture.update("delete from calendars where id = ?", calendarID);
    }

    public void testForecastYieldsScheduledRuns() throws Exception {
        ForecastAMImpl forecastAM = (ForecastAMImpl) ServerManagersFixture.manager(ForecastAMImpl.NAME);
        ForecastableEvent event = new ForecastableEvent(jobID, ForecastableEvent.ForecastableEventType.JOB_SUBMISSION);
        Calendar start = new GregorianCalendar(2030, Calendar.JUNE, 10, 0, 0);
        Calendar end = new GregorianCalendar(2030, Calendar.JUNE, 11, 23, 59);

        ForecastResults results = forecastAM.forecast(new ForecastableEvent[] { event }, start, end);

        assertFalse(String.valueOf(results.getErrorMap()), results.hasErrors());
        ForecastedEvent[] runs = results.getForecastedEvents();
        assertEquals(4, runs.length);
        int[] hours = { 6, 18, 6, 18 };
        for (int i = 0; i < runs.length; i++) {
            assertEquals(jobID, runs[i].getForecastableEvent().getID());
            assertEquals(agentID, runs[i].getAgentID());
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(runs[i].getDateTime());
            assertEquals(10 + i / 2, c.get(Calendar.DAY_OF_MONTH));
            assertEquals(hours[i], c.get(Calendar.HOUR_OF_DAY));
        }
    }
}
