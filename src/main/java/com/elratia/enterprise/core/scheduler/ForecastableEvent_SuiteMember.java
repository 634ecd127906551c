/*
 * A forecastable event whose type is always MEMBER_JOB and which also records the job it runs: job
 * ID, job type and job name.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.JobType;

public class ForecastableEvent_SuiteMember extends ForecastableEvent
{
	private long jobID;
	private JobType jobType;
	private String jobName;

	public ForecastableEvent_SuiteMember(long id, long jobID, JobType jobType, String jobName)
	{
		// Equality is inherited, so two members with the same id compare equal even if their jobs
		// differ.
		super(id, ForecastableEventType.MEMBER_JOB);

		this.jobID = jobID;
		this.jobType = jobType;
		this.jobName = jobName;
	}

	public long getJobID()
	{
		return jobID;
	}

	public JobType getJobType()
	{
		return jobType;
	}

	public String getJobName()
	{
		return jobName;
	}

	@Override
	public String toString()
	{
		return "Member " + this.getID() + " (" + jobType + " " + jobID + " " + jobName + ")";
	}
}
