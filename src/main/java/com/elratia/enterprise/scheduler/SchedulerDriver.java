package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.MissedAgentJob;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * SchedulerDriver is a public class for managing the Scheduler class.
 */
public class SchedulerDriver extends Driver {
	private static Logger logger = Logger.getLogger(SchedulerDriver.class);
	public static final String THREAD_NAME = SchedulerDriver.class.getSimpleName();

	/**
	 * Return the SchedulerDriver for this JVM with a new Scheduler object already instantiated.
	 * This does not start the SchedulerDriver thread. DO NOT call this method more than once!
	 * 
	 * @param missedAgentJobs possibly empty set of missed jobs
	 * @param ignoreMissedJobs whether missed jobs should be ignored
	 * @param ignoreMissedJobsBeforeDate date before which to ignore missed jobs
	 * @return SchedulerDriver driver
	 */
	public static SchedulerDriver getSchedulerDriver(Set<MissedAgentJob> missedAgentJobs,
			boolean ignoreMissedJobs, Date ignoreMissedJobsBeforeDate) {
		// Every getManagerOrFail call must succeed before anything is built, so a missing manager
		// aborts creation.
		SchedulerAMImpl schedMgr = (SchedulerAMImpl) ManagerRegistry.getManagerOrFail("ENTERPRISE.SchedulerAM");

		NSTCalculator nstCalculator = schedMgr.getNSTCalculator();
		ScheduledTimeDM scheduledTimeDM = (ScheduledTimeDM) ManagerRegistry
				.getManagerOrFail("ENTERPRISE.ScheduledTimeDM");
		ScheduleJobDM scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
		PrereqDM prereqDM = (PrereqDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");

		// When construction fails, prereqEvaluator stays null and the Scheduler constructor's null
		// check then throws.
		PrereqEvaluator prereqEvaluator = null;
		try {
			prereqEvaluator = new PrereqEvaluator(nstCalculator, scheduleJobDM, prereqDM);
		}
		catch (ResourceUnavailableException e) {
			logger.error("Could not start the Scheduler Prerequisite Evaluator.", e);
		}

		Scheduler scheduler = new Scheduler(scheduledTimeDM, prereqEvaluator, missedAgentJobs, ignoreMissedJobs,
				ignoreMissedJobsBeforeDate);
		// Links the calculator to the Scheduler so newly calculated NSTs can wake it;
		// Scheduler.shutdown clears this link.
		nstCalculator.setScheduler(scheduler);

		return new SchedulerDriver(scheduler);
	}

	/**
	 * Driver runs the Scheduler through the Drivable interface.
	 */
	public SchedulerDriver(Scheduler scheduler) {
		super(scheduler);
	}
}
