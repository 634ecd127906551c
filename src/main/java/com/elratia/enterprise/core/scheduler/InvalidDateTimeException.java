/*
 * Checked exception signalling an invalid date/time, optionally carrying a MovedInvalidDateTime
 * and a flag for the switch to daylight saving time. ForecastRun catches it from DSTHelper calls
 * and in most branches logs and adopts the moved value.
 */
package com.elratia.enterprise.core.scheduler;

public class InvalidDateTimeException extends Exception
{
	private static final long serialVersionUID = -8172935331023861566L;

	private MovedInvalidDateTime movedInvalidDateTime;
	private boolean causedByTheSwitchToDaylightSavingTime;

	/**
	 * Leaves the moved date/time null and the flag false, so a handler calling
	 * getMovedInvalidDateTime must allow for null.
	 */
	public InvalidDateTimeException(String message)
	{
		super(message);
	}

	public InvalidDateTimeException(String message, MovedInvalidDateTime movedInvalidDateTime, boolean causedByTheSwitchToDaylightSavingTime)
	{
		this(message);
		this.movedInvalidDateTime = movedInvalidDateTime;
		this.causedByTheSwitchToDaylightSavingTime = causedByTheSwitchToDaylightSavingTime;
	}

	public boolean isCausedByTheSwitchToDaylightSavingTime()
	{
		return causedByTheSwitchToDaylightSavingTime;
	}

	public MovedInvalidDateTime getMovedInvalidDateTime()
	{
		return movedInvalidDateTime;
	}

	public void setCausedByTheSwitchToDaylightSavingTime(boolean causedByTheSwitchToDaylightSavingTime)
	{
		this.causedByTheSwitchToDaylightSavingTime = causedByTheSwitchToDaylightSavingTime;
	}

	public void setMovedInvalidDateTime(MovedInvalidDateTime movedInvalidDateTime)
	{
		this.movedInvalidDateTime = movedInvalidDateTime;
	}
}
