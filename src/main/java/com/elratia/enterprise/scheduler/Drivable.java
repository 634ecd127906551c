package com.elratia.enterprise.scheduler;

/**
 * Work that can be started, run and restarted by a Driver.
 */
public interface Drivable {

	public abstract void start();

	/**
	 * Called before every start except the first.
	 */
	public abstract void prepareForRestart();

	public abstract void run();

	public abstract String getName();

	public abstract void shutdown();

	public abstract boolean isShuttingDown();

}
