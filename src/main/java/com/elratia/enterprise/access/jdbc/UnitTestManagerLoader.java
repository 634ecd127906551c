/*
 * Builds the data managers for the scheduling tests and registers them in ManagerRegistry.
 * loadManagers first gets the shared pool URL and loads the SQL map from the classpath. It then
 * constructs each manager, passing earlier managers into the constructors of those that depend on
 * them, so construction order matters. Some managers are built only as dependencies and are never
 * registered themselves.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.access.logger.ScheduleLogDMImpl;
import com.elratia.enterprise.access.scheduler.CronExpressionsDMJdbc;
import com.elratia.enterprise.access.scheduler.DateObjectDMJdbc;
import com.elratia.enterprise.access.scheduler.JobDateObjectsDMJdbc;
import com.elratia.enterprise.access.scheduler.JobSuiteDMJdbc;
import com.elratia.enterprise.access.scheduler.PrereqDMJdbc;
import com.elratia.enterprise.access.scheduler.PrerequisitesDMJdbc;
import com.elratia.enterprise.access.scheduler.RuntimeRangesDMJdbc;
import com.elratia.enterprise.access.scheduler.RuntimesDMJdbc;
import com.elratia.enterprise.access.scheduler.ScheduleInfoDMJdbc;
import com.elratia.enterprise.access.scheduler.ScheduledTimeDMJdbc;

import java.io.IOException;

public class UnitTestManagerLoader
{
	/**
	 * Every manager receives this library, as given to the constructor.
	 */
	private String library;
	private String poolUrl;

	public UnitTestManagerLoader(String library)
	{
		this.library = library;
	}

	public void loadManagers() throws ResourceUnavailableException
	{
		// This must run first: it starts the shared pool if needed and sets poolUrl, which every
		// manager below receives.
		poolUrl = UnitTestJdbcPool.getJdbcPool();

		SQLManagerHelper sqlHelper = null;
		try
		{
			// The map is loaded through this class's class loader, so it must be on the classpath;
			// an IOException is rewrapped as ResourceUnavailableException.
			sqlHelper = new SQLManagerHelper("com/elratia/enterprise/access/dbmap.xml", true, getClass().getClassLoader());
		}
		catch (IOException e)
		{
			throw new ResourceUnavailableException("Error loading SQL Helper.", e);
		}

		AgentDMJdbc agentDM = new AgentDMJdbc(poolUrl, library, sqlHelper);
		registerManager(agentDM);

		// Some managers take their name as an argument, while others set their own, as
		// SystemSetupDMJdbc does.
		CalendarObjectDMJdbc calendarDM = new CalendarObjectDMJdbc(poolUrl, library, "ENTERPRISE.CalendarObjectDM");
		registerManager(calendarDM);

		// dateObjectDM is not registered; it is only passed to JobDateObjectsDMJdbc and
		// ReactivityDateObjectDMJdbc.
		DateObjectDMJdbc dateObjectDM = new DateObjectDMJdbc(poolUrl, library, "ENTERPRISE.DateObjectDM");

		JobDateObjectsDMJdbc jobDateObjectsDM = new JobDateObjectsDMJdbc(poolUrl, library, "ENTERPRISE.JobDateObjectsDM", dateObjectDM);

		// eventHistoryXRefDM is not registered either; it only feeds PrereqDMJdbc.
		EventHistoryXRefDMJdbc eventHistoryXRefDM = new EventHistoryXRefDMJdbc(poolUrl, library, sqlHelper, "ENTERPRISE.EventHistoryXRefDM");

		AgentReturnCodeDMJdbc agentReturnCodeDM = new AgentReturnCodeDMJdbc(poolUrl, library);
		registerManager(agentReturnCodeDM);

		// The return-code manager must exist before the command set manager that wraps it, and
		// that must exist before scheduleJobDM.
		CommandSetDMJdbc commandSetDM = new CommandSetDMJdbc(poolUrl, library, agentReturnCodeDM);
		registerManager(commandSetDM);

		ScheduleJobDMJdbc scheduleJobDM = new ScheduleJobDMJdbc(poolUrl, library, commandSetDM);
		registerManager(scheduleJobDM);

		AgentGroupDMJdbc agentGroupDM = new AgentGroupDMJdbc(poolUrl, library, sqlHelper);
		registerManager(agentGroupDM);

		AgentEventMonitorDMJdbc agentEventMonitorDM = new AgentEventMonitorDMJdbc(poolUrl, library, sqlHelper);
		registerManager(agentEventMonitorDM);

		// jobSuiteDM needs scheduleJobDM and in turn feeds prereqDM, so these lines cannot be
		// reordered past their dependencies.
		JobSuiteDMJdbc jobSuiteDM = new JobSuiteDMJdbc(poolUrl, library, "ENTERPRISE.JobSuiteDM", scheduleJobDM, sqlHelper);
		registerManager(jobSuiteDM);

		// prereqDM combines five earlier managers and is then passed to prerequisitesDM below.
		PrereqDMJdbc prereqDM = new PrereqDMJdbc(poolUrl, library, "ENTERPRISE.PrereqDM", eventHistoryXRefDM, scheduleJobDM, agentGroupDM,
				agentEventMonitorDM, jobSuiteDM);
		registerManager(prereqDM);

		PrerequisitesDMJdbc prerequisitesDM = new PrerequisitesDMJdbc(poolUrl, library, "ENTERPRISE.PrerequisitesDM", prereqDM, scheduleJobDM, agentGroupDM);
		registerManager(prerequisitesDM);

		ReactivityDaysDMJdbc reactivityDaysDM = new ReactivityDaysDMJdbc(poolUrl, library);
		registerManager(reactivityDaysDM);

		ReactivityDateObjectDMJdbc reactivityDateObjectDM = new ReactivityDateObjectDMJdbc(poolUrl, library, dateObjectDM);
		registerManager(reactivityDateObjectDM);

		ReactivityDayOfPeriodDMJdbc reactivityDayOfPeriodDM = new ReactivityDayOfPeriodDMJdbc(poolUrl, library);
		registerManager(reactivityDayOfPeriodDM);

		// These three are built only as inputs to scheduleInfoDM and are not registered on their
		// own.
		RuntimesDMJdbc runtimesDM = new RuntimesDMJdbc(poolUrl, library, "ENTERPRISE.RuntimesDM");
		RuntimeRangesDMJdbc runtimeRangesDM = new RuntimeRangesDMJdbc(poolUrl, library, "ENTERPRISE.RuntimeRangesDM");
		CronExpressionsDMJdbc cronExDM = new CronExpressionsDMJdbc(poolUrl, library, "ENTERPRISE.CronExpressionsDM");
		ScheduleInfoDMJdbc scheduleInfoDM = new ScheduleInfoDMJdbc(poolUrl, library, "ENTERPRISE.ScheduleInfoDM", runtimesDM, runtimeRangesDM,
				calendarDM, jobDateObjectsDM, cronExDM, agentGroupDM);
		registerManager(scheduleInfoDM);

		// A second ScheduleJobDMJdbc with a null command set manager is registered after the first
		// one; which one the registry keeps depends on ManagerRegistry.
		registerManager(new ScheduleJobDMJdbc(poolUrl, library, null));

		// The argument order differs here: the name comes before the SQL helper, and the library
		// comes last.
		registerManager(new ScheduleLogDMImpl(poolUrl, "ENTERPRISE.ScheduleLogDM", sqlHelper, library));

		// This reuses the first scheduleJobDM, which has a command set, together with agentDM.
		ScheduledTimeDMJdbc scheduleTimeDM = new ScheduledTimeDMJdbc(poolUrl, library, "ENTERPRISE.ScheduledTimeDM", scheduleJobDM, agentDM);
		registerManager(scheduleTimeDM);

		registerManager(new JobMonitorDMJdbc(poolUrl, library, sqlHelper));

		registerManager(new JobMonitorEventsDMJdbc(poolUrl, library, sqlHelper));

		registerManager(new EnterpriseSNMPTrapManagerDMJdbc(poolUrl, library, sqlHelper));

		// This constructor declares ResourceUnavailableException, which loadManagers passes on.
		registerManager(new SystemSetupDMJdbc(poolUrl, library, sqlHelper));

	}

	private void registerManager(AbstractManager manager)
	{
		// Registration goes to the static ManagerRegistry, so registered managers stay visible
		// beyond this loader instance.
		ManagerRegistry.registerManager(manager);
	}
}
