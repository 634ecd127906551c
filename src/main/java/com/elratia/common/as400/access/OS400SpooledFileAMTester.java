/*
 * Exercises the hold, release and move-to-top actions on one spooled file against a live system,
 * printing any failure instead of stopping. Each test looks up the data manager and the action
 * manager from ManagerRegistry by name prefix. It then lists TESTUSR's spooled files sorted
 * ascending by job user, takes the last entry, loads the full spooled file from that proxy's
 * identifying values and passes it to a single action. The am and dm fields are overwritten at the
 * start of every test, so each test can be called on its own and in any order.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.AS400TestEnv;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileAM;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;

public class OS400SpooledFileAMTester {

	private OS400SpooledFileAM am;
	private OS400SpooledFileDM dm;

	public void testHold() {
		// The managers are looked up again in every test rather than once, so no test depends on
		// another having run first.
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		am = (OS400SpooledFileAM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileAM");

		try {
			// Get an object to hold
			GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_JOB_USER, SortField.ASCENDING);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user", "TESTUSR", 1));

			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			// Asking for index size() - 1 with a count of 1 returns a one-element array holding
			// the last proxy in the sorted list, so the list must contain at least one spooled
			// file for TESTUSR.
			OS400SpooledFileProxy proxy = (OS400SpooledFileProxy) ds.get(
					ds.size() - 1, 1)[0];
			// The spooled file name, spooled file number, job name, job user and job number from
			// the proxy are passed to fetch the full spooled file object that the action methods
			// take.
			OS400SpooledFile sfile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED, proxy.getSpooledFileName(),
					proxy.getSpooledFileNumber(), proxy.getJobName(),
					proxy.getJobUser(), proxy.getJobNumber());

			// Attempt the hold:
			am.hold(sfile, UserIdentity.NO_USER_SPECIFIED);
			System.out.println("Held: " + sfile.getSpooledFileName() + " "
					+ sfile.getSpooledFileNumber() + "\n");
		} catch (Exception e) {
			// Any exception is printed here and the method returns normally, so main goes on to
			// the next test.
			e.printStackTrace();
		}
	}

	public void testMoveToTop() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		am = (OS400SpooledFileAM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileAM");

		try {
			// Get an object to move to the top
			GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_JOB_USER, SortField.ASCENDING);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user", "TESTUSR", 1));

			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			// This is the same selection as testHold, so if the list is unchanged this acts on the
			// same file that was held and then released.
			OS400SpooledFileProxy proxy = (OS400SpooledFileProxy) ds.get(
					ds.size() - 1, 1)[0];
			OS400SpooledFile sfile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED, proxy.getSpooledFileName(),
					proxy.getSpooledFileNumber(), proxy.getJobName(),
					proxy.getJobUser(), proxy.getJobNumber());

			// Attempt the move to top:
			am.moveToTop(sfile, UserIdentity.NO_USER_SPECIFIED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testRelease() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		am = (OS400SpooledFileAM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileAM");

		try {
			// Get an object to release
			GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_JOB_USER, SortField.ASCENDING);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user", "TESTUSR", 1));

			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			OS400SpooledFileProxy proxy = (OS400SpooledFileProxy) ds.get(
					ds.size() - 1, 1)[0];
			OS400SpooledFile sfile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED, proxy.getSpooledFileName(),
					proxy.getSpooledFileNumber(), proxy.getJobName(),
					proxy.getJobUser(), proxy.getJobNumber());

			// Attempt the release:
			am.release(sfile, UserIdentity.NO_USER_SPECIFIED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) throws Exception {
		// All three command-line arguments are required. The environment is started before any
		// test looks up its managers.
		AS400TestEnv.start(args[0], args[1], args[2], 2);
		OS400SpooledFileAMTester tester = new OS400SpooledFileAMTester();

		// Hold runs before release, so release acts on the file just held as long as the list
		// still ends with it.
		tester.testHold();
		tester.testRelease();
		tester.testMoveToTop();
	}

}
