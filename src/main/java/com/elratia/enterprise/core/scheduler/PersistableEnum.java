package com.elratia.enterprise.core.scheduler;

/**
 * This interface should be implemented by any enum that will need persist data.
 * This interface is needed by any enum that might need to map its value to an
 * alternate value that's easier to store in a database.
 * 
 * @param <T>
 *            The type of the alternate value used to persist the enum.
 */
public interface PersistableEnum<T> {

	/**
	 * Classes that implement this interface need to provide a method that will return the persistance code for the enum
	 * value.
	 * 
	 * @return The code to be used for persisting the enum value.
	 */
	public abstract T persistanceCode();

}
