package com.elratia.enterprise.core.busobj;

/**
 * Day-of-week reactivity window for a job. The filtering comes from DayOfWeekTimestampFilter, and
 * this class adds the ids and the window start and end options.
 */
public class ReactivityDays extends DayOfWeekTimestampFilter
{

	private long				id;
	private long				jobID;

	private WindowStartOption	startOption	= WindowStartOption.DO_NOTHING;
	private WindowEndOption		endOption	= WindowEndOption.DO_NOTHING;

	public long getId()
	{
		return this.id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * @return the jobID
	 */
	public long getJobID()
	{
		return jobID;
	}

	/**
	 * @param jobID
	 *            the jobID to set
	 */
	public void setJobID(long jobID)
	{
		this.jobID = jobID;
	}

	/**
	 * @return the startOption
	 */
	public WindowStartOption getStartOption()
	{
		return startOption;
	}

	/**
	 * @param startOption
	 *            the startOption to set
	 */
	public void setStartOption(WindowStartOption startOption)
	{
		this.startOption = startOption;
	}

	/**
	 * @return the endOption
	 */
	public WindowEndOption getEndOption()
	{
		return endOption;
	}

	/**
	 * @param endOption
	 *            the endOption to set
	 */
	public void setEndOption(WindowEndOption endOption)
	{
		this.endOption = endOption;
	}

	public String toString()
	{
		// The parent's toString output is appended, so the day-of-week details follow the ids in
		// the text.
		return("Reactivity Days: ID[" + this.id + "].JOBID[" + this.jobID + "]" + super.toString());
	}
}
