/*
 * Carries a request to run one job immediately against a target: the job and target identifiers,
 * the command sequence to start from, a priority, optional parameters and a name override, and
 * flags for reactivity, monitors, conditions and prerequisite status. The full constructor passes
 * user and GUID to the base event and routes every other argument through its setter. Two events
 * are equal when their GUID and action request match, whatever their job settings.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

public class DoJobNowEvent extends ActionEvent
{
	private static final long serialVersionUID = -273588160123469762L;

	private long jobOID;
	private long targetID;
	private ScheduleInfo.TargetType targetType;
	/**
	 * The defaults below apply only through the no-argument constructor, since the full
	 * constructor overwrites each of them: start at sequence 0, reactivity on, monitors,
	 * conditions and prerequisite clearing off, and priority 50.
	 */
	private int startAtCommandSequence = 0;
	private boolean performReactivity = true;
	private boolean ignoreMonitors = false;
	private boolean ignoreConditions = false;
	private int jobPriority = 50;
	private boolean clearPrereqStatus = false;
	private String jobParameters;
	private String jobNameOverride;

	public DoJobNowEvent()
	{
	}

	public DoJobNowEvent(String user, String guid, long jobOID, long targetID, ScheduleInfo.TargetType targetType, int startAtCommandSequence, boolean performReactivity,
						 boolean clearPrereqStatus, boolean ignoreMonitors, boolean ignoreConditions, int jobPriority, String jobParameters, String jobNameOverride)
	{
		super(user, guid);
		setJobOID(jobOID);
		setTargetID(targetID);
		setTargetType(targetType);
		setStartAtCommandSequence(startAtCommandSequence);
		setPerformReactivity(performReactivity);
		setClearPrereqStatus(clearPrereqStatus);
		setIgnoreMonitors(ignoreMonitors);
		setIgnoreConditions(ignoreConditions);
		setJobPriority(jobPriority);
		setJobParameters(jobParameters);
		setJobNameOverride(jobNameOverride);
	}

	public void setJobOID(long jobOID)
	{
		this.jobOID = jobOID;
	}

	public long getJobOID()
	{
		return jobOID;
	}

	public boolean equals(Object o)
	{
		if (o instanceof DoJobNowEvent)
		{
			DoJobNowEvent dnja = (DoJobNowEvent) o;
			// Job, target and flag fields play no part, so two events for different jobs still
			// compare equal when they share a GUID and action request; the other event's GUID must
			// be non-null, because equals is called on it.
			return((dnja.getGUID().equals(this.getGUID())) && (dnja.getActionRequest() == this.getActionRequest()));
		}

		return(false);
	}

	public void setActionCode()
	{
		// Each DoJobNowEvent reports action code 1000 through the inherited setter.
		setActionCode(1000);
	}

	public void setTargetID(long targetID)
	{
		this.targetID = targetID;
	}

	public long getTargetID()
	{
		return targetID;
	}

	public ScheduleInfo.TargetType getTargetType()
	{
		return targetType;
	}

	public void setTargetType(ScheduleInfo.TargetType targetType)
	{
		this.targetType = targetType;
	}

	public int getStartAtCommandSequence()
	{
		return startAtCommandSequence;
	}

	public void setStartAtCommandSequence(int startAtCommandSequence)
	{
		this.startAtCommandSequence = startAtCommandSequence;
	}

	public boolean isPerformReactivity()
	{
		return performReactivity;
	}

	/**
	 * Delegates to isPerformReactivity, so both accessors always return the same value.
	 */
	public boolean getPerformReactivity()
	{
		return isPerformReactivity();
	}

	public void setPerformReactivity(boolean performReactivity)
	{
		this.performReactivity = performReactivity;
	}

	public boolean isClearPrereqStatus()
	{
		return clearPrereqStatus;
	}

	public void setClearPrereqStatus(boolean clearPrereqStatus)
	{
		this.clearPrereqStatus = clearPrereqStatus;
	}

	public String getActionString()
	{
		return("DoJobNowEvent");
	}

	public void setIgnoreMonitors(boolean ignoreMonitors)
	{
		this.ignoreMonitors = ignoreMonitors;
	}

	public boolean isIgnoreMonitors()
	{
		return ignoreMonitors;
	}

	/**
	 * Reads the field directly and returns the same value as isIgnoreMonitors.
	 */
	public boolean getIgnoreMonitors()
	{
		return ignoreMonitors;
	}

	public boolean isIgnoreConditions()
	{
		return ignoreConditions;
	}

	public void setIgnoreConditions(boolean ignoreConditions)
	{
		this.ignoreConditions = ignoreConditions;
	}

	public int getJobPriority()
	{
		return jobPriority;
	}

	public void setJobPriority(int jobPriority)
	{
		this.jobPriority = jobPriority;
	}

	public String getJobParameters()
	{
		return this.jobParameters;
	}

	public void setJobParameters(String params)
	{
		this.jobParameters = params;
	}

	public String getJobNameOverride()
	{
		return this.jobNameOverride;
	}

	public void setJobNameOverride(String jno)
	{
		this.jobNameOverride = jno;
	}
}
