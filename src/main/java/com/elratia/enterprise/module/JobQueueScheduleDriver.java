/*
 * Wraps the monitor held by the JobQueueScheduleAM manager in a new scheduler Driver on each call,
 * and the private constructor leaves the static getDriver as the only way to build one.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.JobQueueScheduleAM;
import com.elratia.enterprise.scheduler.Driver;

public class JobQueueScheduleDriver extends Driver {

	public static final String THREAD_NAME = JobQueueScheduleDriver.class.getSimpleName();

	public static JobQueueScheduleDriver getDriver() {
		JobQueueScheduleAM jobQueueScheduleAM = (JobQueueScheduleAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueueScheduleAM"); //$NON-NLS-1$
		Object object = jobQueueScheduleAM.getJobQueueScheduleMonitor();

		// A null monitor is rejected here, before the Driver superclass can receive it.
		if (object == null) {
			throw new NullPointerException("The Job Queue Schedule Monitor is null."); //$NON-NLS-1$
		}

		JobQueueScheduleMonitor jobQueueScheduleMonitor = null;
		// The manager hands back Object, so a non-monitor fails with IllegalArgumentException
		// rather than a ClassCastException.
		if (object instanceof JobQueueScheduleMonitor) {
			jobQueueScheduleMonitor = (JobQueueScheduleMonitor) object;
		} else {
			throw new IllegalArgumentException("The object returned is not a Job Queue Schedule Monitor."); //$NON-NLS-1$
		}

		return new JobQueueScheduleDriver(jobQueueScheduleMonitor);
	}

	private JobQueueScheduleDriver(JobQueueScheduleMonitor jobQueueScheduleMonitor) {
		super(jobQueueScheduleMonitor);
	}

}
