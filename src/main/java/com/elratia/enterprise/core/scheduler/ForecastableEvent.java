/*
 * Identifies a schedulable item for forecasting by its type and numeric id, with a display name
 * and job queue name attached. Equality, hashing and sort order use only type and id, so name and
 * queue name never affect set or map membership.
 */
package com.elratia.enterprise.core.scheduler;

public class ForecastableEvent implements Comparable<ForecastableEvent>
{
	private long id;
	private ForecastableEventType type;
	private String name = "";
	private String jobQueueName;

	public ForecastableEvent(long id, ForecastableEventType type)
	{
		this.id = id;
		this.type = type;
	}

	public long getID()
	{
		return id;
	}

	public String getJobQueueName()
	{
		return jobQueueName;
	}

	public ForecastableEventType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setJobQueueName(String jobQueueName)
	{
		this.jobQueueName = jobQueueName;
	}

	/**
	 * Declaration order sets the sort order in compareTo, so reordering these constants reorders
	 * every sorted list of events.
	 */
	public static enum ForecastableEventType
	{
		JOB_SUBMISSION,
		JOB_SUITE,
		MEMBER_JOB,
		AGENT_EVENT_OCCURS,
		REACTIVE_EVENT_OCCURS
	}

	/**
	 * Sorts by type ordinal first, then by id; e.g. a JOB_SUBMISSION with id 900 sorts before a
	 * JOB_SUITE with id 1, and a null argument raises NullPointerException.
	 */
	public int compareTo(ForecastableEvent e)
	{
		if (e != null)
		{
			if (this.type.ordinal() < e.type.ordinal())
			{
				return -1;
			}
			else if (this.type.ordinal() > e.type.ordinal())
			{
				return 1;
			}
			else if (this.id < e.id)
			{
				return -1;
			}
			else if (this.id > e.id)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			throw new java.lang.NullPointerException("Trying to compare to null.");
		}
	}

	@Override
	public boolean equals(Object other)
	{
		boolean equals;

		if (other instanceof ForecastableEvent)
		{
			ForecastableEvent otherForecastableEvent = (ForecastableEvent)other;

			equals = ((otherForecastableEvent.id == this.id) && (otherForecastableEvent.type == this.type));
		}
		else
		{
			equals = false;
		}

		return equals;
	}

	@Override
	public int hashCode()
	{
		return (int)this.id + this.type.hashCode();
	}

	@Override
	public String toString()
	{
		return this.type + " " + id + " " + this.name;
	}
}
