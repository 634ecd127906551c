/*
 * Creates one JobQueueScheduleMonitor at construction and returns that same instance, typed as
 * Object, on each call.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.enterprise.core.dm.JobQueueScheduleAM;

import org.apache.log4j.Logger;

public class JobQueueScheduleAMImpl extends AbstractManager implements JobQueueScheduleAM {

	private static final Logger logger = Logger.getLogger(JobQueueScheduleAMImpl.class);

	private JobQueueScheduleMonitor jobQueueScheduleMonitor;

	public JobQueueScheduleAMImpl() {
		super();
		// JobQueueScheduleDriver looks this manager up by this exact name.
		this.setName("ENTERPRISE.JobQueueScheduleAM"); //$NON-NLS-1$

		jobQueueScheduleMonitor = new JobQueueScheduleMonitor();
	}

	@Override
	public Object getJobQueueScheduleMonitor() {
		return jobQueueScheduleMonitor;
	}


}
