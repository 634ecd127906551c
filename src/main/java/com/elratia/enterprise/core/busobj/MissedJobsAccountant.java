/*
 * Tallies missed jobs by outcome in five counters: completed, ignored, failed, managed and ran.
 * Each counter has its own increment and getter, and getAllmissedJobsCount adds the five, so after
 * two failed and one ran increments it returns 3.
 */
package com.elratia.enterprise.core.busobj;

public class MissedJobsAccountant {

	/**
	 * The counters are public, so code can also change them directly without the increment
	 * methods; the total reflects whatever they hold.
	 */
	public int completedMissedJobsCount = 0;
	public int ignoredMissedJobsCount = 0;
	public int failedMissedJobsCount = 0;
	public int managedMissedJobsCount = 0;
	public int ranMissedJobsCount = 0;

	public int getAllmissedJobsCount() {
		return this.completedMissedJobsCount + this.ignoredMissedJobsCount + this.failedMissedJobsCount + this.managedMissedJobsCount + this.ranMissedJobsCount;
	}

	public void incrementCompletedMissedJobsCount() {
		this.completedMissedJobsCount++;
	}

	public int getCompletedMissedJobsCount() {
		return completedMissedJobsCount;
	}

	public void incrementIgnoredMissedJobsCount() {
		this.ignoredMissedJobsCount++;
	}

	public int getIgnoredissedJobsCount() {
		return ignoredMissedJobsCount;
	}

	public void incrementFailedMissedJobsCount() {
		this.failedMissedJobsCount++;
	}

	public int getFailedMissedJobsCount() {
		return this.failedMissedJobsCount;
	}

	public void incrementManagedMissedJobsCount() {
		this.managedMissedJobsCount++;
	}

	public int getManagedMissedJobsCount() {
		return managedMissedJobsCount;
	}

	public void incrementRanMissedJobsCount() {
		this.ranMissedJobsCount++;
	}

	public int getRanMissedJobsCount() {
		return ranMissedJobsCount;
	}
}
