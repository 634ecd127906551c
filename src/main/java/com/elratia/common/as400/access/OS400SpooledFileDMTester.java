/*
 * Exercises listing, sorting, saving, deleting and paging through line data via the spooled file
 * data manager. Results go to standard output and, for page data, also to a text file. Every test
 * first looks up the manager from ManagerRegistry into the shared dm field, then builds a
 * DataFilter (empty or limited to TESTUSR) and a sort field, and reads the returned DataSet by
 * index. Save, delete and page data each act on the last entry of the sorted list. main starts the
 * test environment and runs only testSorting.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.AS400TestEnv;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class OS400SpooledFileDMTester {

	private OS400SpooledFileDM dm;

	/**
	 * An empty DataFilter carries no criteria, so testList lists spooled files without
	 * restriction.
	 */
	public void testEmptyFilter() {
		testList(new DataFilter());
	}

	/**
	 * The caller supplies the filter, and the rows are sorted ascending by status. Each get(i, 1)
	 * returns a one-element array whose first slot holds the proxy for row i.
	 */
	public void testList(DataFilter filter) {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");

		try {
			GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_STATUS, SortField.ASCENDING);

			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			Object[] data;
			OS400SpooledFileProxy proxy;
			for (int i = 0; i < ds.size(); i++) {
				data = ds.get(i, 1);
				proxy = (OS400SpooledFileProxy) data[0];
				String out = proxy.getJobName() + " "
						+ proxy.getJobNumber() + " " + proxy.getJobUser() + " "
						+ proxy.getSpooledFileName() + " "
						+ proxy.getSpooledFileNumber() + " "
						+ proxy.getStatusAsString() + " Priority: "
						+ proxy.getOutputPriority() + " "
						+ proxy.getDateFileOpened() + " size: "
						+ proxy.getSize() + " outq: "
						+ proxy.getOutputQueueLibrary() + " "
						+ proxy.getOutputQueue();
				System.out.println(out);
			}

			System.out.println("Total: " + ds.size());
			// The DataSet is closed only after every row has been read, because get is called on
			// it inside the loop.
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testSorting() {
		// Sorting descending by total pages prints the largest files first. The printed line adds
		// page count and description to the fields testList shows.
		GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_TOTAL_PAGES, SortField.DESCENDING);

		DataFilter filter = new DataFilter();
		filter.addCriteria(new FilterCriteria("user", "TESTUSR", 1));

		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");

		try {
			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			Object[] data;
			OS400SpooledFileProxy proxy;
			for (int i = 0; i < ds.size(); i++) {
				data = ds.get(i, 1);
				proxy = (OS400SpooledFileProxy) data[0];
				String out = proxy.getJobName() + " "
						+ proxy.getJobNumber() + " " + proxy.getJobUser() + " "
						+ proxy.getSpooledFileName() + " "
						+ proxy.getSpooledFileNumber() + " "
						+ proxy.getStatusAsString() + " Priority: "
						+ proxy.getOutputPriority() + " "
						+ proxy.getDateFileOpened() + " size: "
						+ proxy.getSize() + " outq: "
						+ proxy.getOutputQueueLibrary() + " "
						+ proxy.getOutputQueue() + " Pages: "
						+ proxy.getTotalPages() + " Description: "
						+ proxy.getDescription();
				System.out.println(out);
			}

			System.out.println("Total: " + ds.size());
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testSave() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");

		try {
			// Get an object to save
			GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_JOB_USER, SortField.ASCENDING);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user", "TESTUSR", 1));

			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			OS400SpooledFileProxy proxy = (OS400SpooledFileProxy) ds.get(
					ds.size() - 1, 1)[0];
			// The list is closed as soon as the proxy is taken, since the rest of the test works
			// only from the loaded spooled file.
			ds.close();
			OS400SpooledFile sfile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED, proxy.getSpooledFileName(),
					proxy.getSpooledFileNumber(), proxy.getJobName(),
					proxy.getJobUser(), proxy.getJobNumber());

			// Each field is changed from its loaded value so the save has differences to send: one
			// more copy, "1" appended to form type and user data, and fixed priority, queue and
			// queue library.
			sfile.setCopiesLeftToPrint(sfile.getCopiesLeftToPrint() + 1);
			sfile.setOutputPriority(9);
			sfile.setFormType(sfile.getFormType() + "1");
			sfile.setUserData(sfile.getUserData() + "1");
			sfile.setOutputQueue("ABC");
			sfile.setOutputQueueLibrary("TESTUSR");
			sfile.setSaveAfterWritten(true);

			// Attempt the save
			dm.save(UserIdentity.NO_USER_SPECIFIED, sfile);
		} catch (Exception e) {
			// A wrapped failure is unwrapped one level, so the trace printed is the underlying
			// exception's trace rather than the wrapper's.
			Throwable cause = e.getCause();
			(cause != null ? cause : e).printStackTrace();
		}
	}

	public void testDelete() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");

		try {
			// Delete the last spooled file in the list.
			GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_JOB_USER, SortField.ASCENDING);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user", "TESTUSR", 1));

			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			OS400SpooledFileProxy proxy = (OS400SpooledFileProxy) ds.get(
					ds.size() - 1, 1)[0];
			ds.close();
			OS400SpooledFile sfile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED, proxy.getSpooledFileName(),
					proxy.getSpooledFileNumber(), proxy.getJobName(),
					proxy.getJobUser(), proxy.getJobNumber());
			// Attempt the delete
			dm.delete(UserIdentity.NO_USER_SPECIFIED, sfile);

			// The loaded object is still read after the delete, so the message can report which
			// file was removed.
			System.out.println("Deleted: " + sfile.getSpooledFileName() + " "
					+ sfile.getSpooledFileNumber() + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testPageData() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");

		try {
			// Get an object to view the data of
			GenericSortField sf = new GenericSortField(OS400SpooledFileProxy.SORT_JOB_USER, SortField.ASCENDING);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user", "TESTUSR", 1));
			// Both criteria go into the same filter, so the selection is made from TESTUSR files
			// together with the user data criterion "E".
			filter.addCriteria(new FilterCriteria("userData", "E", 1));

			DataSet ds = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sf);
			OS400SpooledFileProxy proxy = (OS400SpooledFileProxy) ds.get(
					ds.size() - 1, 1)[0];
			ds.close();

			// Now go get the data for the proxy
			DataSet slDS = dm.getSpooledFileLineData(
					UserIdentity.NO_USER_SPECIFIED, proxy);
			// The elements of slDS are OS400SpooledFileLine objects, and getAllLines on each gives
			// the text lines that are printed and written.
			OS400SpooledFileLine line;
			Object[] values;

			// Create a text file for output

			int first = 1;
			// first is the start index and last is the count passed to get, so each read asks for
			// up to 50 elements.
			int last = 50;

			// For example, first 1 and last 50 give "1-50 " followed by the spooled file name and
			// ".txt". The relative name puts the file in the working directory.
			String filename = first + "-" + last + " "
					+ proxy.getSpooledFileName() + ".txt";

			PrintWriter pw;
			pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			values = slDS.get(first, last);
			// The loop stops only when get returns an empty array, which marks the end of the line
			// data.
			while (values.length > 0) {
				// Loop through the data returned and dump it to the text file
				for (int i = 0; i < values.length; i++) {
					line = (OS400SpooledFileLine) values[i];
					String[] lines = line.getAllLines();
					for (int n = 0; n < lines.length; n++) {
						System.out.println(lines[n]);
						pw.println(lines[n]);
					}
				}
				// The start index advances by the count, 1, then 51, then 101, so consecutive
				// reads do not overlap.
				first = first + last;
				values = slDS.get(first, last);
			}

			// Close the text file
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		// Three arguments are required. Only testSorting runs from here, and the other test
		// methods stay public so they can be called directly.
		AS400TestEnv.start(args[0], args[1], args[2], 2);
		OS400SpooledFileDMTester tester = new OS400SpooledFileDMTester();
		tester.testSorting();
	}
}
