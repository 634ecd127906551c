/*
 * Serves the user list as a user-list manager. Both lookups pull the same list of Proxy entries
 * from ProfileInfo: one returns just their names, and the other returns a sorted data set of the
 * entries themselves. Any failure while fetching or sorting surfaces as
 * ResourceUnavailableException, and a main method exercises both lookups by printing their
 * results.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IUserListManagerDSP;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.enterprise.module.windows.ProfileInfo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Provides a list of user information.
 */
public class AllUserListDM extends AbstractManager implements IUserListManagerDSP {
	public AllUserListDM() {
		setName("COMMON.UserListManagerDSP");
	}

	/**
	 * Single fetch point shared by both lookups; nothing from it is stored in this class between
	 * calls.
	 */
	static List<Proxy> getList() throws ResourceUnavailableException {
		return ProfileInfo.getList();
	}

	@Override
	public String[] getUsers(UserIdentity identity, String filter) throws ResourceUnavailableException {
		List<Proxy> list = null;

		try {
			list = getList();
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to obtain a user list", ex);
		}

		// Names keep the list's own order, unlike getDataSet, which sorts; an empty list yields an
		// empty array.
		String[] names = new String[list.size()];

		for (int i = 0; i < names.length; i++) {
			Proxy progProf = list.get(i);
			names[i] = progProf.getName();
		}

		return names;
	}

	@Override
	public DataSet<Proxy> getDataSet(UserIdentity identity, DataFilter filter, SortField sortBy)
			throws DataSetException, ResourceUnavailableException {
		try {
			List<Proxy> list = getList();
			Proxy[] progs = new Proxy[list.size()];
			list.toArray(progs);

			// default sort order when none is given
			if (sortBy == null) {
				sortBy = new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING);
			}

			// sort it ..
			Arrays.sort(progs, (new Proxy()).getComparator(sortBy, false));

			return new ArrayDataSet<Proxy>(progs);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to obtain a list of users.", ex);
		}
	}

	public static void main(String[] args) throws Exception {
		AllUserListDM dm = new AllUserListDM();
		String[] list = dm.getUsers(null, null);
		System.out.println(Arrays.toString(list));

		DataSet<Proxy> dataSet = dm.getDataSet(null, null, new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING));

		// get the iter.
		for (Iterator<Proxy> iter = new CachingDataSet<Proxy>(dataSet).iterator(); iter.hasNext();) {
			Proxy prof = iter.next();

			System.out.println(prof.getName() + ": " + prof.getDescription());
		}

	}
}
