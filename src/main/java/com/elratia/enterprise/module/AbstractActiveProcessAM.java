/*
 * Base for managers that list the active processes as a sorted data set. A subclass supplies the
 * array through listProcesses, and getDataSet sorts it and wraps it. The comparator comes from the
 * first entry, so an empty list is answered with an empty data set before any sorting. Thread
 * dumps are refused.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.EmptyDataSet;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.elratia.common.server.dm.ActiveProcessAM;

import java.util.Arrays;

public abstract class AbstractActiveProcessAM extends AbstractManager implements ActiveProcessAM {
	protected abstract BasicProcessInfo[] listProcesses() throws ResourceUnavailableException;

	public SortField[] getSortFields() {
		return new SortField[] { new GenericSortField(10101, 0), new GenericSortField(2222, 0),
				new GenericSortField(20202, 0) };
	}

	@Override
	public DataSet<BasicProcessInfo> getDataSet(UserIdentity userIdentity, DataFilter filter, SortField defaultSort)
			throws ResourceUnavailableException {
		SortField sort = defaultSort;

		if (sort == null) {
			// Falls back to the same key as the first entry of getSortFields when the caller
			// passes no sort.
			sort = new GenericSortField(10101, 0);
		}

		BasicProcessInfo[] procInfo = listProcesses();

		// Guards procInfo[0] below, which supplies the comparator.
		if (procInfo.length == 0) {
			return new EmptyDataSet<BasicProcessInfo>();
		}

		// Sorts in place the array returned by listProcesses, which is then wrapped as it is.
		Arrays.sort(procInfo, procInfo[0].getComparator(sort, false));

		return new ArrayDataSet<BasicProcessInfo>(procInfo);
	}

	public void generateThreadDump(int pid) {
		// Thread dumps are not supported here.
		throw new UnsupportedOperationException("Use Kill -3 PID for Unix");
	}
}
