/*
 * Sorts JobHistory entries by ascending job priority, then by ascending server-submitted time, so
 * jobs of equal priority come oldest first.
 */
package com.elratia.enterprise.core.util;

import com.elratia.enterprise.core.busobj.JobHistory;

import java.util.Comparator;

public class AgentJQHistoryComparator implements Comparator<JobHistory> {

	public AgentJQHistoryComparator() {
	}

	/*
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(JobHistory aji1, JobHistory aji2) {
		int returnValue = 0;
		int aji1Priority = aji1.getJobPriority();
		int aji2Priority = aji2.getJobPriority();

		// Explicit comparisons instead of subtraction cannot overflow. For example, priority 2
		// against 5 gives -1, so the smaller priority number sorts first.
		if (aji1Priority > aji2Priority)
			returnValue = 1;
		else if (aji1Priority < aji2Priority)
			returnValue = -1;
		else {
			long aji1time = aji1.getServerSubmittedTime();
			long aji2time = aji2.getServerSubmittedTime();

			if (aji1time > aji2time)
				returnValue = 1;
			else if (aji1time < aji2time)
				returnValue = -1;
			else
				returnValue = 0;
		}

		return returnValue;
	}
}
