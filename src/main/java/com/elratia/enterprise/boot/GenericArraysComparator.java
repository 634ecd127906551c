package com.elratia.enterprise.boot;

import com.elratia.enterprise.core.busobj.JobHistory;

import java.util.Comparator;

/**
 * Orders jobs by priority, then by the time the server submitted them.
 */
public class GenericArraysComparator implements Comparator<Object>
{

	public GenericArraysComparator()
	{

	}

	/**
	 * Ascending order: the lower priority number sorts first, and within a priority the earlier
	 * server-submitted time sorts first. Both arguments must be JobHistory or the cast throws
	 * ClassCastException.
	 */
	@Override
	public int compare(Object obj1, Object obj2)
	{

		JobHistory jobHist1 = (JobHistory) obj1;
		JobHistory jobHist2 = (JobHistory) obj2;

		int priority1 = jobHist1.getJobPriority(); // Sort on priority
		int priority2 = jobHist2.getJobPriority();

		if (priority1 == priority2)
		{ // Break tie by finding oldest job with same priority
			long tostime1 = jobHist1.getServerSubmittedTime();
			long tostime2 = jobHist2.getServerSubmittedTime();

			// Explicit comparisons instead of subtraction avoid long overflow when converting the
			// difference to an int.
			if (tostime1 > tostime2)
				return 1;

			if (tostime1 < tostime2)
				return -1;
			return 0; // we now have jobs sorted by priority and
						// oldest submitted time
		}

		if (priority1 > priority2)
			return 1;

		if (priority1 < priority2)
			return -1;
		return 0; // we now have jobs sorted by priority.
	} // compare
}
