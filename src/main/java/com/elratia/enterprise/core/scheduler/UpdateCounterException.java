package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.NotSavedException;

/**
 * Exception thrown when the update counter for an entity that is being updated does not match the counter in the database.
 * 
 */
public class UpdateCounterException extends NotSavedException
{
	/**
	 * Both counters stay 0 unless set, since neither constructor takes them.
	 */
	private int updateCounterExpected;
	private int updateCounterFound;

	/**
	 * Constructor.
	 * 
	 * @param message The exception message.
	 */
	public UpdateCounterException(String message)
	{
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param message The exception message.
	 * @param cause The exception that caused the exception.
	 */
	public UpdateCounterException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * @return the updateCounterExpected
	 */
	public int getUpdateCounterExpected()
	{
		return updateCounterExpected;
	}

	/**
	 * @return the updateCounterFound
	 */
	public int getUpdateCounterFound()
	{
		return updateCounterFound;
	}

	/**
	 * @param updateCounterExpected the updateCounterExpected to set
	 */
	public void setUpdateCounterExpected(int updateCounterExpected)
	{
		this.updateCounterExpected = updateCounterExpected;
	}

	/**
	 * @param updateCounterFound the updateCounterFound to set
	 */
	public void setUpdateCounterFound(int updateCounterFound)
	{
		this.updateCounterFound = updateCounterFound;
	}
}
