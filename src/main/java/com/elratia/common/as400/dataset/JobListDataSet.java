/*
 * Exposes a loaded IBM Toolbox JobList as a paged DataSet of OS400ActiveJobProxy objects. The
 * constructor reads optional subsystem and jobuser criteria from a DataFilter and loads the list.
 * If either criterion is present, it copies the matching jobs into filteredList once, and get and
 * size then use that array instead of the live list. Each Job is converted to a proxy by the
 * OS400JobDMAS400 manager. Closing the data set closes the AS400 connection, after which get and
 * size throw.
 */
package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.OS400JobDMAS400;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.util.Vector;

public class JobListDataSet implements DataSet
{
	public static final int DEFAULT_THRESHOLD = 200;

	private WrappedAS400 as400;
	private JobList jobList;
	private boolean isClosed = false;
	private OS400JobDMAS400 mgr;
	/**
	 * Holds the batch last fetched from the job list on the unfiltered path of get.
	 */
	Job[] theirArray;

	int numberOfFilteredJobs;

	/**
	 * Set from the filter criteria in the constructor. When either filter is non-null,
	 * filteredList holds the matching jobs and get skips the unfiltered path.
	 */
	String subsystemFilter = null;
	String userFilter = null;
	Job[] filteredList = null;

	private JobListDataSet(final WrappedAS400 as400, final JobList jobList, final OS400JobDMAS400 mgr, final DataFilter filter) throws DataSetException
	{
		if (as400 == null)
		{
			throw new NullPointerException("The AS400 object passed in is null.");
		}
		this.as400 = as400;

		if (jobList == null)
		{
			throw new NullPointerException("The job list passed in is null.");
		}

		if (mgr == null)
		{
			throw new NullPointerException("The OS400JobDM passed in is null.");
		}
		this.mgr = mgr;
		this.jobList = jobList;

		if (filter != null)
		{
			FilterCriteria[] crit = filter.getCriteria();
			if (crit != null && crit.length > 0)
			{
				for (int i = 0; i < crit.length; i++)
				{
					// Field names match case-insensitively, and if a name appears twice the later
					// criterion wins. The criterion value is cast to String.
					if (crit[i].getFieldName().equalsIgnoreCase("subsystem"))
					{
						subsystemFilter = (String) crit[i].getValue();
					}
					if (crit[i].getFieldName().equalsIgnoreCase("jobuser"))
					{
						userFilter = (String) crit[i].getValue();
					}
				}
			}
		}

		try
		{
			// The list is loaded before getLength and getJobs are used below and in get and size.
			jobList.load();
		}
		catch (Exception e)
		{
			throw new DataSetException("There was a problem loading the job list.", e);
		}

		if (subsystemFilter != null || userFilter != null)
		{

			Job[] jobs = null;

			try
			{
				// If the jobs cannot be read, jobs stays null and the filtered list ends up empty
				// instead of construction failing.
				jobs = jobList.getJobs(0, jobList.getLength());
			}
			catch (Exception e)
			{
				// Do nothing.
			}

			if (jobs != null && jobs.length > 0)
			{

				Vector<Job> tempList = new Vector<Job>();

				for (int i = 0; i < jobs.length; i++)
				{
					Job j = jobs[i];
					try
					{
						// The two criteria are joined by OR. A job is kept if its subsystem
						// contains subsystemFilter (QINTER matches INTER) or its user equals
						// userFilter ignoring case. A job whose attributes throw is dropped.
						if ((subsystemFilter != null && j.getSubsystem().contains(subsystemFilter)) || (userFilter != null && j.getUser().equalsIgnoreCase(userFilter)))
						{
							tempList.add(j);
						}
					}
					catch (Exception e)
					{
						// Do nothing.
					}
				}

				filteredList = new Job[tempList.size()];
				if (tempList.size() > 0)
				{
					tempList.toArray(filteredList);
				}
			}
			else
			{
				filteredList = new Job[0];
			}
		}
	}

	/**
	 * Passes a fixed threshold of 100 to the threshold-taking overload.
	 */
	public static DataSet createDataSet(final WrappedAS400 as400, final JobList jobList, final OS400JobDMAS400 mgr, final DataFilter filter) throws DataSetException
	{
		return createDataSet(as400, jobList, mgr, 100, filter);
	}

	public static DataSet createDataSet(final WrappedAS400 as400, final JobList jobList, final OS400JobDMAS400 mgr, final int threshold, final DataFilter filter)
			throws DataSetException
	{
		// The caller receives whatever DataSet ArrayDataSet.checkThreshold returns for the new
		// data set.
		return ArrayDataSet.checkThreshold(new JobListDataSet(as400, jobList, mgr, filter), threshold);
	}

	public static DataSet createDataSet(final WrappedAS400 as400, final JobList jobList, final OS400JobDMAS400 mgr, final int threshold) throws DataSetException
	{
		return ArrayDataSet.checkThreshold(new JobListDataSet(as400, jobList, mgr, null), threshold);
	}

	@Override
	public Object[] get(int offset, int length) throws DataSetException, BadDataArrayException
	{
		if (isClosed)
		{
			throw new DataSetException("This DataSet has been closed.");
		}

		Object[] ary = null;

		ErrorTable table = new ErrorTable();

		int currentTotal = 0;
		int currentOffset = offset;
		int currentLength = 0;
		int remaining = length;

		if (subsystemFilter != null)
		{
			// Filtered list.
			int endPoint = offset + length;
			// The end is clamped to the filtered size, so offset 90 with length 20 over 95 matches
			// gives an array of 5. The offset must not exceed the filtered size.
			if (endPoint > filteredList.length)
			{
				endPoint = filteredList.length;
			}
			ary = new OS400ActiveJobProxy[endPoint - offset];

			for (int i = currentOffset; i < endPoint; i++)
			{
				try
				{
					ary[i - offset] = mgr.copyToProxy(filteredList[i], null);
				}
				catch (Exception e)
				{
					// A job that cannot be converted leaves a null entry.
				}
			}
		}
		else if (userFilter != null)
		{
			// Filtered list.
			int endPoint = offset + length;
			if (endPoint > filteredList.length)
			{
				endPoint = filteredList.length;
			}
			ary = new OS400ActiveJobProxy[endPoint - offset];

			for (int i = currentOffset; i < endPoint; i++)
			{
				try
				{
					ary[i - offset] = mgr.copyToProxy(filteredList[i], null);
				}
				catch (Exception e)
				{
					// A job that cannot be converted leaves a null entry.
				}
			}
		}
		else
		{
			// Non-filtered list.
			try
			{
				int attempts = 0;

				do
				{
					// On the first pass currentTotal and currentLength are 0, so the fetch starts
					// at the requested offset and asks for the whole requested length.
					if (currentTotal >= remaining)
					{
						break;
					}
					attempts++;
					remaining = remaining - currentTotal;
					currentOffset = currentOffset + currentLength;
					currentLength = remaining;
					theirArray = jobList.getJobs(currentOffset, currentLength);
					ary = new OS400ActiveJobProxy[theirArray.length];
					for (int i = 0; i < theirArray.length; i++)
					{
						try
						{
							if (subsystemFilter == null)
							{
								OS400ActiveJobProxy proxy = mgr.copyToProxy(theirArray[i], null);
								ary[currentTotal++] = proxy;
							}
						}
						catch (BadDataException e)
						{
							// A job with bad data is still returned, as its partly loaded object,
							// and its absolute position is recorded so that the caller gets both
							// through BadDataArrayException.
							table.addException(i + currentOffset, e);
							ary[currentTotal++] = e.getLoadedObject();
						}
					}
				}
				while (ary.length < remaining && theirArray.length == currentLength);
			}
			catch (Exception e)
			{
				throw new DataSetException("Unable to retrieve the Job info.", e);
			}
		}

		// Only the unfiltered path records errors, so filtered reads never throw
		// BadDataArrayException.
		if (table.getBadObjectCount() > 0)
		{
			throw new BadDataArrayException("A data error occurred.", ary, table);
		}

		return ary;
	}

	@Override
	public int size() throws DataSetException
	{
		if (isClosed)
		{
			throw new DataSetException("This DataSet has been closed.");
		}
		int count = 0;
		if (subsystemFilter != null || userFilter != null)
		{
			// On a filtered data set this is the count of matches taken at construction.
			count = filteredList.length;
		}
		else
		{
			count = jobList.getLength();
		}
		return count;
	}

	@Override
	public void close() throws DataSetException
	{
		// A second close does nothing. The flag is set before the connection is closed, so the
		// data set stays closed even if that close fails.
		if (!isClosed)
		{
			isClosed = true;
			try
			{
				as400.close();
			}
			catch (Exception e)
			{
				throw new DataSetException("Unable to close the AS400 connection.", e);
			}
		}
	}
}
