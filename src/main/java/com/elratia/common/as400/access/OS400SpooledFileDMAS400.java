/*
 * Reads, lists, changes and deletes IBM i spooled files through the IBM Toolbox for Java. It
 * converts their PrintObject attributes to and from the OS400SpooledFile and OS400SpooledFileProxy
 * objects. Single-file calls open a connection for the user, act, and release it in finally, while
 * getList and getSpooledFileLineData hand their live connection to the returned data set on
 * success and release it only when they fail. Listing builds a SpooledFileOpenList, narrows it
 * with applyFilter and orders it with applySort; copyToProxy turns one list item into a proxy. The
 * lookup methods map attribute text such as *HELD or *CUT to int constants, with -99 for unmatched
 * text, and save maps the constants back before writing every change in one setAttributes call.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dataset.SpooledFileLineDataSet;
import com.elratia.common.as400.dataset.SpooledFileListDataSet;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.as400.dm.OS400UtilitiesAM;
import com.elratia.common.as400.ex.JobException;
import com.elratia.common.as400.filter.FilterFieldOS400JobDescriptor;
import com.elratia.common.as400.filter.FilterFieldOS400QualifiedObject;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.NotAuthorizedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.FilterFieldList;
import com.elratia.common.core.filter.FilterFieldString;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.PrintObject;
import com.ibm.as400.access.PrintParameterList;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.SpooledFile;
import com.ibm.as400.access.list.SpooledFileListItem;
import com.ibm.as400.access.list.SpooledFileOpenList;

import java.beans.PropertyVetoException;

import org.apache.log4j.Logger;

/**
 * Each spooled file is looked up by its five-part key: name, number, job name, job user and job
 * number. Every method here builds an IBM Toolbox SpooledFile from those fields and reads or
 * changes its PrintObject attributes.
 */
public class OS400SpooledFileDMAS400 extends AbstractAS400Manager implements OS400SpooledFileDM {

	/**
	 * All logging here is at debug level, and most calls log just before a failure is rethrown
	 * wrapped in ResourceUnavailableException.
	 */
	private static final Logger logger = Logger.getLogger(OS400SpooledFileDMAS400.class);

	/**
	 * buildPrintParameterList uses this to check that an output queue exists before save writes it
	 * to the spooled file.
	 */
	private static OS400UtilitiesAM os400UtilitiesAM;

	/**
	 * These five names are the keys that applyFilter matches against each criterion's field name,
	 * and the same keys that getFilterFields and getDataFilters hand out, so a renamed key must
	 * change on both sides.
	 */
	public static final String FILTER_FIELD_JOB = "jobInformation";
	public static final String FILTER_FIELD_OUTQ = "outputQueue";
	public static final String FILTER_FIELD_STATUS = "status";
	public static final String FILTER_FIELD_USER = "user";
	public static final String FILTER_FIELD_USER_DATA = "userData";

	/**
	 * Filter labels, filter names and the missing-output-queue message are read from the bundle
	 * named after this class.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400SpooledFileDMAS400.class.getName());

	/**
	 * The order of this array is the order returned by getSortFields. The array is returned
	 * itself, not a copy, so a caller that changes it changes it for this instance. SORT_STATUS here
	 * has no case of its own in applySort and falls to the default.
	 */
	private SortField[] SORT_FIELDS = new SortField[] {
																		new GenericSortField(OS400SpooledFileProxy.SORT_JOB_NAME, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_JOB_NUMBER, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_JOB_USER, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_SPOOLED_FILE_NAME, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_SPOOLED_FILE_NUMBER, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_PRIORITY, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_STATUS, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_OUTQ, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_OUTQ_LIB, SortField.ASCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_SIZE, SortField.DESCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_DATE_OPENED, SortField.DESCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_TOTAL_PAGES, SortField.DESCENDING),
																		new GenericSortField(OS400SpooledFileProxy.SORT_USER_DATA, SortField.ASCENDING)
																	};

	/**
	 * managerName goes to the superclass, while name must be non-null and becomes this manager's
	 * own name through setName.
	 */
	public OS400SpooledFileDMAS400(String managerName, String name, OS400UtilitiesAM os400UtilitiesAM) {
		super(managerName);
		ValidationHelper.checkForNull("Manager Name", name);

		this.setName(name);
		// The field is static, so each construction replaces the utilities object that every
		// instance of this class uses.
		OS400SpooledFileDMAS400.os400UtilitiesAM = os400UtilitiesAM;
	}

	/**
	 * Deletes the spooled file named by the proxy's five key fields on a connection opened for the
	 * user, and releases that connection in finally whether or not the delete succeeds.
	 */
	@Override
	public void delete(UserIdentity userIdentity, OS400SpooledFileProxy spooledFile) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("OS400SpooledFileProxy", spooledFile);

		WrappedAS400 connection = this.createConnectionForUser(userIdentity);

		try {
			SpooledFile f = new SpooledFile(connection,
					spooledFile.getSpooledFileName(),
					spooledFile.getSpooledFileNumber(),
					spooledFile.getJobName(),
					spooledFile.getJobUser(),
					spooledFile.getJobNumber());

			// delete the spooled file
			f.delete();

		} catch (AS400Exception e) {
			// IBM i errors are turned into readable message text for the exception, while any
			// other failure gets a fixed message; both keep the original as cause.
			String text = OS400Utilities.convertAS400ExceptionToString(e);
			throw new ResourceUnavailableException(text, e);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error deleting OS400 spooled file.", e);
		} finally {
			if (connection != null) {
				this.releaseConnection(connection);
			}
		}
	}

	/**
	 * Checks the four string key parts for null (the number is a primitive and needs no check),
	 * packs all five into a fresh proxy and delegates to the proxy overload, so both forms read
	 * attributes the same way.
	 */
	@Override
	public OS400SpooledFile getSpooledFile(UserIdentity userIdentity,
														 String name,
														 int spooledFileNumber,
														 String jobName,
														 String jobUser,
														 String jobNumber) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("SpooledFileName", name);
		ValidationHelper.checkForNull("JobName", jobName);
		ValidationHelper.checkForNull("JobUser", jobUser);
		ValidationHelper.checkForNull("JobNumber", jobNumber);

		OS400SpooledFileProxy proxy = new OS400SpooledFileProxy();

		proxy.setSpooledFileName(name);
		proxy.setSpooledFileNumber(spooledFileNumber);
		proxy.setJobName(jobName);
		proxy.setJobUser(jobUser);
		proxy.setJobNumber(jobNumber);

		return getSpooledFile(userIdentity, proxy);
	}

	/**
	 * Return an instance of an OS400 spooled file.
	 *
	 * @param userIdentity
	 * @param spooledFile
	 * @return
	 * @throws ResourceUnavailableException
	 */
	@Override
	public OS400SpooledFile getSpooledFile(UserIdentity userIdentity,
														 OS400SpooledFileProxy spooledFile) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("OS400SpooledFileProxy", spooledFile);

		// A one-time-use connection is enough here because every attribute is copied into os400f
		// before the method returns, so finally can release it.
		WrappedAS400 connection = this.createOneTimeUseConnection(userIdentity);
		OS400SpooledFile os400f = new OS400SpooledFile();

		try {
			// The five key parts from the proxy identify the file; loadSpooledFile then fills
			// os400f from that file's attributes.
			SpooledFile f = new SpooledFile(connection,
					spooledFile.getSpooledFileName(),
					spooledFile.getSpooledFileNumber(),
					spooledFile.getJobName(),
					spooledFile.getJobUser(),
					spooledFile.getJobNumber());

			// Update obj attributes
			loadSpooledFile(os400f, f);
		}  catch (ResourceUnavailableException e) {
			// This already carries a specific message from loadSpooledFile, so it passes through
			// as it is instead of being replaced by the generic text below.
			throw e;
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error retrieving OS400 spooled file.", e);
		} finally {
			if (connection != null) {
				this.releaseConnection(connection);
			}
		}

		return os400f;
	}

	/**
	 * Adapts getList to a signature without JobException, rewrapping that exception as
	 * ResourceUnavailableException with the same message and the original as cause.
	 */
	public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sort) throws ResourceUnavailableException  {
		try {
			return getList(userIdentity, filter, sort);
		} catch (JobException e) {
			throw new ResourceUnavailableException(e.getMessage(), e);
		}
	}

	/**
	 * Returns a dataset that contains a list of proxies for OS400 spooled files.
	 *
	 * @param userIdentity
	 * @param filter
	 * @return
	 * @throws ResourceUnavailableException
	 * @throws JobException
	 */
	@Override
	public DataSet getList(UserIdentity userIdentity, DataFilter filter, SortField sort)
			throws ResourceUnavailableException, JobException {

		// There is no finally here: on success the connection and the open list stay live inside
		// the returned data set, which also receives this manager, and only the failure paths
		// below close the list and release the connection.
		WrappedAS400 connection = this.createOneTimeUseConnection(userIdentity);

		// Create an instance of the list.
		SpooledFileOpenList list = new SpooledFileOpenList(connection);

		try {
			// Apply any filter criteria
			applyFilter(list, filter);

			// Apply sort order
			applySort(list, sort);

			// Create the dataset and return it.
			return SpooledFileListDataSet.createDataSet(connection, list, this);

		} catch (JobException je) {
			// Closing is best effort: an error from close is swallowed, so the caller sees the
			// original exception.
			try { list.close(); } catch (Exception x) {}
			if (connection != null) {
				this.releaseConnection(connection);
			}
			throw je;
		} catch (ResourceUnavailableException rue) {
			try { list.close(); } catch (Exception x) {}
			if (connection != null) {
				this.releaseConnection(connection);
			}
			throw rue;
		}
		catch (Exception e) {
			// Try to close the list before giving up
			try { list.close(); } catch (Exception x) {}
			if (connection != null) {
				this.releaseConnection(connection);
			}
			// Any other failure is wrapped with a fixed message after the same cleanup. This
			// includes a PropertyVetoException from a filter setter or an index error from an
			// output queue value with no slash.
			throw new ResourceUnavailableException("Error retrieving OS400 spooled file proxy list.", e);
		}
	}

	/**
	 * Turns each DataFilter criterion into a SpooledFileOpenList filter setter. A null filter
	 * leaves the list unfiltered, and a criterion whose field name matches no key is skipped
	 * without error. Every value must be a String or the whole call fails. A later criterion for
	 * the same field calls the same setter again.
	 */
	private void applyFilter(SpooledFileOpenList list, DataFilter filter)
			throws PropertyVetoException, ResourceUnavailableException {

		if (filter == null) {
			return;
		}

		FilterCriteria[] critArray = filter.getCriteria();

		for (int i = 0; i < critArray.length; i++) {

			String fieldName = critArray[i].getFieldName();
			String parsedValue = null;
			Object filterValue = critArray[i].getValue();

			if (filterValue instanceof String) {
				parsedValue  = (String)critArray[i].getValue();
			} else {
				// A non-String value, null included, stops filtering with a
				// ResourceUnavailableException that has no cause.
				String s = "Invalid filter criteria.";
				logger.debug(s);
				throw new ResourceUnavailableException(s, null);
			}

			// Each criterion supplies one user; the value may be a special value such as the
			// *CURRENT used by the first filter in getDataFilters.
			if (fieldName.equals(FILTER_FIELD_USER)) {
				list.setFilterUsers(new String[] { parsedValue });
			}

			else if (fieldName.equals(FILTER_FIELD_OUTQ)) {
				// The value must be library/queue: QGPL/QPRINT gives library QGPL and queue
				// QPRINT, which the path object turns into /QSYS.LIB/QGPL.LIB/QPRINT.OUTQ for the
				// list filter. With no slash, splitVal[1] throws; text after a second slash is
				// dropped.
				String[] splitVal = parsedValue.split("/");
				String library = splitVal[0];
				String outq = splitVal[1];

				// Create a path for the outq
				QSYSObjectPathName path = new QSYSObjectPathName();
				path.setLibraryName(library);
				path.setObjectName(outq);
				path.setObjectType("OUTQ");
				String outqPath = path.getPath();

				list.setFilterOutputQueues(new String[] { outqPath });
			}

			else if (fieldName.equals(FILTER_FIELD_JOB)) {
				// OS400JobDescriptor.setAll takes the whole string, and the name, user and number
				// it yields become the job filter.
				OS400JobDescriptor job = new OS400JobDescriptor();
				job.setAll(parsedValue);

				list.setFilterJobInformation(job.getJobName(), job.getJobUser(), job.getJobNumber());
			}

			else if (fieldName.equals(FILTER_FIELD_STATUS)) {
				// The status string is passed through as given, with no mapping to the int
				// constants that lookupStatus produces.
				list.setFilterStatuses(new String[] { parsedValue });
			}
			else if (fieldName.equals(FILTER_FIELD_USER_DATA)) {
				list.setFilterUserData(parsedValue);
			}
		}
	}

	/**
	 * Replaces the list's sort keys with the requested field first, in its requested direction,
	 * followed by fixed ascending tie-breakers chosen per field. A null sort means status
	 * ascending. Any field without its own case lands in default, which also sorts by status.
	 */
	private void applySort(SpooledFileOpenList list, SortField sort) throws ResourceUnavailableException {
		SortField sortField = sort;

		// If sort field is null, use default
		if (sortField == null) {
			sortField = new GenericSortField(OS400SpooledFileProxy.SORT_STATUS, SortField.ASCENDING);
		}

		// Clear existing sort fields
		list.clearSortFields();

		// The requested key takes the requested direction; the tie-breakers are always ascending.
		switch (sortField.getField()) {
			// Files opened on the same day need time opened to order them, so time follows date in
			// the same direction; a descending request puts the newest date and time first.
			case OS400SpooledFileProxy.SORT_DATE_OPENED:
				list.addSortField(SpooledFileOpenList.DATE_OPENED, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.TIME_OPENED, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.PRIORITY, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_JOB_NAME:
				list.addSortField(SpooledFileOpenList.JOB_NAME, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.JOB_USER, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_JOB_NUMBER:
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.JOB_NAME, true);
				list.addSortField(SpooledFileOpenList.JOB_USER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_JOB_USER:
				list.addSortField(SpooledFileOpenList.JOB_USER, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.JOB_NAME, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			// Same-named files are grouped and then ordered by number, so QSYSPRT 1 comes before
			// QSYSPRT 2 before any job field is compared.
			case OS400SpooledFileProxy.SORT_SPOOLED_FILE_NAME:
				list.addSortField(SpooledFileOpenList.NAME, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				list.addSortField(SpooledFileOpenList.JOB_NAME, true);
				list.addSortField(SpooledFileOpenList.JOB_USER, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_SPOOLED_FILE_NUMBER:
				list.addSortField(SpooledFileOpenList.NUMBER, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.NAME, true);
				list.addSortField(SpooledFileOpenList.JOB_NAME, true);
				list.addSortField(SpooledFileOpenList.JOB_USER, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				break;

			// Library comes before queue name here, so queues in one library group together; the
			// SORT_OUTQ case below compares the two in the opposite order.
			case OS400SpooledFileProxy.SORT_OUTQ_LIB:
				list.addSortField(SpooledFileOpenList.OUTPUT_QUEUE_LIBRARY, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.OUTPUT_QUEUE_NAME, true);
				list.addSortField(SpooledFileOpenList.PRIORITY, true);
				list.addSortField(SpooledFileOpenList.DATE_OPENED, true);
				list.addSortField(SpooledFileOpenList.TIME_OPENED, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_OUTQ:
				list.addSortField(SpooledFileOpenList.OUTPUT_QUEUE_NAME, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.OUTPUT_QUEUE_LIBRARY, true);
				list.addSortField(SpooledFileOpenList.PRIORITY, true);
				list.addSortField(SpooledFileOpenList.DATE_OPENED, true);
				list.addSortField(SpooledFileOpenList.TIME_OPENED, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_PRIORITY:
				list.addSortField(SpooledFileOpenList.PRIORITY, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.DATE_OPENED, true);
				list.addSortField(SpooledFileOpenList.TIME_OPENED, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			// SORT_FIELDS lists size as descending, but this case follows whatever direction the
			// passed SortField carries.
			case OS400SpooledFileProxy.SORT_SIZE:
				list.addSortField(SpooledFileOpenList.SIZE, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.PRIORITY, true);
				list.addSortField(SpooledFileOpenList.DATE_OPENED, true);
				list.addSortField(SpooledFileOpenList.TIME_OPENED, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_TOTAL_PAGES:
				list.addSortField(SpooledFileOpenList.TOTAL_PAGES, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.PRIORITY, true);
				list.addSortField(SpooledFileOpenList.DATE_OPENED, true);
				list.addSortField(SpooledFileOpenList.TIME_OPENED, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			case OS400SpooledFileProxy.SORT_USER_DATA:
				list.addSortField(SpooledFileOpenList.USER_DATA, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.PRIORITY, true);
				list.addSortField(SpooledFileOpenList.DATE_OPENED, true);
				list.addSortField(SpooledFileOpenList.TIME_OPENED, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;

			// Reached for SORT_STATUS, for the null-sort default built above and for any field
			// value with no case of its own.
			default:
				list.addSortField(SpooledFileOpenList.STATUS, sortField.isAscending());
				list.addSortField(SpooledFileOpenList.PRIORITY, true);
				list.addSortField(SpooledFileOpenList.DATE_OPENED, true);
				list.addSortField(SpooledFileOpenList.TIME_OPENED, true);
				list.addSortField(SpooledFileOpenList.JOB_NUMBER, true);
				list.addSortField(SpooledFileOpenList.NUMBER, true);
				break;
		}
	}

	/**
	 * Copies one open-list item into a proxy. When osfp is given it is filled in place and
	 * returned; when it is null a new proxy is used. A null item throws NullPointerException at
	 * once. A runtime failure while copying becomes BadDataException carrying the partly filled
	 * proxy, and a checked one becomes ResourceUnavailableException.
	 */
	public OS400SpooledFileProxy copyToProxy(SpooledFileListItem sfli, OS400SpooledFileProxy osfp)
			throws BadDataException, ResourceUnavailableException {

    	if (sfli == null) {
    		throw new NullPointerException("The spooled file passed in is null.");
    	}

    	OS400SpooledFileProxy prox;
    	
    	if (osfp == null) {
    		prox = new OS400SpooledFileProxy();
    	} else {
    		prox = osfp;
    	}
    	
        try {
        	prox.setCopiesLeftToPrint(sfli.getCopiesLeftToPrint());
        	// The list item gives date and time as separate strings, and they are joined into one
        	// before DateTranslator.unpackDate turns them into a date.
        	prox.setDateFileOpened(DateTranslator.unpackDate(sfli.getDateOpened() + sfli.getTimeOpened()));
        	prox.setFormType(sfli.getFormType());
        	prox.setJobName(sfli.getJobName());
        	prox.setJobNumber(sfli.getJobNumber());
        	prox.setJobUser(sfli.getJobUser());
        	// A single blank priority is read as 5. Any other value must parse as an integer, or
        	// the resulting NumberFormatException becomes BadDataException below.
        	if (" ".equals(sfli.getPriority())) {
        		prox.setOutputPriority(5);
        	} else  {
        		prox.setOutputPriority(Integer.parseInt(sfli.getPriority()));
        	}
        	prox.setOutputQueue(sfli.getOutputQueueName());
        	prox.setOutputQueueLibrary(sfli.getOutputQueueLibrary());
        	// Status text that matches no known value becomes -99 from lookupStatus rather than
        	// causing a failure.
        	prox.setStatus(lookupStatus(sfli.getStatus()));
        	prox.setSpooledFileName(sfli.getName());
        	prox.setSpooledFileNumber(sfli.getNumber());
        	prox.setTotalPages(sfli.getTotalPages());
        	prox.setUserData(sfli.getUserData());
        	prox.setAuxiliaryStoragePool(sfli.getASP());
        	// Size is stored in whole kilobytes by integer division, so 5000 becomes 4 and
        	// anything under 1024 becomes 0.
        	prox.setSize(sfli.getSize() / 1024);
        } catch (RuntimeException re) {
        	ExceptionErrorList excList = new ExceptionErrorList();
        	excList.addException(re);

        	BadDataException e = new BadDataException("Error copying fields into the spooled file.", prox, excList);
        	e.initCause(re);
        	throw e;
		} catch (Exception e) {
			String errMsg = "Error retrieving spooled file information.";
			logger.debug(errMsg, e);
			throw new ResourceUnavailableException(errMsg, e);
		}
        return prox;
    }

	/**
	 * Fills every field of the full business object. loadSpooledFileWithBasicFields first sets the
	 * fields shared with the proxy, and the print settings are then read one attribute at a time.
	 * loadSpooledFileWithProblemData, which never throws, handles attributes that may not be
	 * retrievable. A failure in the first two parts aborts the load with
	 * ResourceUnavailableException.
	 */
	private void loadSpooledFile(OS400SpooledFile file, SpooledFile spooledFile)
			throws ResourceUnavailableException {

		try {
			loadSpooledFileWithBasicFields(file, spooledFile);


			// Align page
			if (spooledFile.getStringAttribute(PrintObject.ATTR_ALIGN).equals("*YES")) {
				file.setAlignPage(true);
			} else {
				file.setAlignPage(false);
			}

			// Characters per inch
			file.setCharactersPerInch(spooledFile.getFloatAttribute(PrintObject.ATTR_CPI));

			// Date file opened
			file.setDateFileOpened(DateTranslator.unpackDate(spooledFile.getStringAttribute(PrintObject.ATTR_DATE) + spooledFile.getStringAttribute(PrintObject.ATTR_TIME)));

			// File becomes available
			file.setFileBecomesAvailable(lookupFileBecomesAvailable(spooledFile.getStringAttribute(PrintObject.ATTR_SCHEDULE)));

			// Form feed
			file.setFormFeed(lookupFormFeed(spooledFile.getStringAttribute(PrintObject.ATTR_FORMFEED)));

			// Hold before written
			if (spooledFile.getStringAttribute(PrintObject.ATTR_HOLD).equals("*YES")) {
				file.setHoldBeforeWritten(true);
			} else {
				file.setHoldBeforeWritten(false);
			}

			// Last page printed
			file.setLastPagePrinted(spooledFile.getIntegerAttribute(PrintObject.ATTR_LASTPAGE));

			// Lines per inch
			file.setLinesPerInch(spooledFile.getFloatAttribute(PrintObject.ATTR_LPI));

			// Over-flow line number
			file.setOverflowLineNumber(spooledFile.getIntegerAttribute(PrintObject.ATTR_OVERFLOW));

			// Page count estimate
			String estimate = spooledFile.getStringAttribute(PrintObject.ATTR_PAGES_EST);
			if (estimate.equals("*YES")) {
				file.setPageCountEsimate(true);
			} else {
				file.setPageCountEsimate(false);
			}

			// Pages to print (page range start)
			int startPage = spooledFile.getIntegerAttribute(PrintObject.ATTR_STARTPAGE);
			// A page range start of 0 is reported as 1.
			if (startPage == 0) {
				startPage = 1;
			}
			file.setPageRangeStart(startPage);

			// Pages to print (page range end)
			file.setPageRangeEnd(spooledFile.getIntegerAttribute(PrintObject.ATTR_ENDPAGE));

			// Page size length
			file.setPageSizeLenth(spooledFile.getFloatAttribute(PrintObject.ATTR_PAGELEN));

			// Page size width
			file.setPageSizeWidth(spooledFile.getFloatAttribute(PrintObject.ATTR_PAGEWIDTH));

			// Page size measurement method
			file.setPageSizeMeasurementMethod(lookupPageSizeMeasurementMethod(spooledFile.getStringAttribute(PrintObject.ATTR_MEASMETHOD)));

			// Printer device type
			file.setPrinterDeviceType(lookupPrinterDeviceType(spooledFile.getStringAttribute(PrintObject.ATTR_PRTDEVTYPE)));

			// Printer file
			QSYSObjectPathName ppath = new QSYSObjectPathName(
					spooledFile.getStringAttribute(PrintObject.ATTR_PRINTER_FILE));
			// The printer file attribute is a full QSYS path, and only its library and object name
			// are kept, as library/name: /QSYS.LIB/MYLIB.LIB/MYPRTF.FILE becomes MYLIB/MYPRTF.
			String printerFile = ppath.getLibraryName() + "/" + ppath.getObjectName();
			file.setPrinterFile(printerFile);

			// Print quality
			file.setPrintQuality(lookupPrintQuality(spooledFile.getStringAttribute(PrintObject.ATTR_PRTQUALITY)));

			// Record length
			file.setRecordLength(spooledFile.getIntegerAttribute(PrintObject.ATTR_RECLENGTH));

			// Restart printing
			file.setRestartPrinting(spooledFile.getIntegerAttribute(PrintObject.ATTR_RESTART));

			// Save after written
			if (spooledFile.getStringAttribute(PrintObject.ATTR_SAVE).equals("*YES")) {
				file.setSaveAfterWritten(true);
			} else {
				file.setSaveAfterWritten(false);
			}

			// Source drawer
			file.setSourceDrawer(spooledFile.getIntegerAttribute(PrintObject.ATTR_SRCDRWR));

			// System on which spooled file was created
			file.setSystemCreatedOn(spooledFile.getStringAttribute(PrintObject.ATTR_SYSTEM));

			// Total copies to print
			file.setTotalCopies(spooledFile.getIntegerAttribute(PrintObject.ATTR_COPIES));

			// Unit of measure
			file.setUnitOfMeasure(lookupUnitOfMeasure(spooledFile.getStringAttribute(PrintObject.ATTR_UNITOFMEAS)));

			// Some odd one-offs
			loadSpooledFileWithProblemData(file, spooledFile);

		} catch (ResourceUnavailableException e) {
			// Errors from loadSpooledFileWithBasicFields pass through unchanged, so their message
			// is not wrapped a second time.
			throw e;
		} catch (AS400Exception e) {
			// IBM i errors keep their converted message text; anything else, such as a null
			// attribute value, gets the generic message.
			String text = OS400Utilities.convertAS400ExceptionToString(e);
			logger.debug(text, e);
			throw new ResourceUnavailableException(text, e);
		} catch (Exception e) {
			String errMsg = "Error loading spooled file object.";
			logger.debug(errMsg, e);
			throw new ResourceUnavailableException(errMsg, e);
		}
	}


	/**
	 * Reads the attributes that the proxy also carries. IBM i errors are wrapped with their
	 * converted text and any other failure with a fixed message.
	 */
	private void loadSpooledFileWithBasicFields(OS400SpooledFile file, SpooledFile spooledFile)
			throws ResourceUnavailableException {

		try {
    	// Copies left to print
      file.setCopiesLeftToPrint(spooledFile.getIntegerAttribute(PrintObject.ATTR_COPIESLEFT));

      // Date file opened
      file.setDateFileOpened(DateTranslator.unpackDate(spooledFile.getStringAttribute(PrintObject.ATTR_DATE) +
    		  spooledFile.getStringAttribute(PrintObject.ATTR_TIME)));

      // Form type
      file.setFormType(spooledFile.getStringAttribute(PrintObject.ATTR_FORMTYPE));

      // Job name
      file.setJobName(spooledFile.getStringAttribute(PrintObject.ATTR_JOBNAME));

      // Job number
      file.setJobNumber(spooledFile.getStringAttribute(PrintObject.ATTR_JOBNUMBER));

      // Job user
      file.setJobUser(spooledFile.getStringAttribute(PrintObject.ATTR_JOBUSER));

      //Output Priority
      file.setOutputPriority(OS400Utilities.convertObjectToInt(spooledFile.getStringAttribute(PrintObject.ATTR_OUTPTY)));

      // Output queue
      QSYSObjectPathName opath = new QSYSObjectPathName(spooledFile.getStringAttribute(PrintObject.ATTR_OUTPUT_QUEUE));
      // The output queue attribute is a full QSYS path, and one parsed path supplies both the
      // queue name and its library.
      file.setOutputQueue(opath.getObjectName());

      // Output queue library
      file.setOutputQueueLibrary(opath.getLibraryName());

      // Status
      file.setStatus(lookupStatus(spooledFile.getStringAttribute(PrintObject.ATTR_SPLFSTATUS)));

      // Spooled file name
      file.setSpooledFileName(spooledFile.getStringAttribute(PrintObject.ATTR_SPOOLFILE));

      // Spooled file number
      file.setSpooledFileNumber(spooledFile.getIntegerAttribute(PrintObject.ATTR_SPLFNUM));

      // Total pages
      file.setTotalPages(spooledFile.getIntegerAttribute(PrintObject.ATTR_PAGES));

      // User data
      file.setUserData(spooledFile.getStringAttribute(PrintObject.ATTR_USERDATA));

		} catch (AS400Exception e) {
			String text = OS400Utilities.convertAS400ExceptionToString(e);
			logger.debug(text, e);
			throw new ResourceUnavailableException(text, e);
		} catch (Exception e) {
			String errMsg = "Error loading spooled file proxy object.";
			logger.debug(errMsg, e);
			throw new ResourceUnavailableException(errMsg, e);
		}
	}

	/**
	 * Reads attributes that may not be retrievable, and never throws. The first group fails as
	 * one: if any read fails, all five fields are overwritten with -98 or null, even those already
	 * read. Date last used gets 0000 as its time. Size is the size attribute times its multiplier
	 * over 1024, so 40 and 4096 give 160. Device type has its own try and falls back to PRINTER.
	 */
	private void loadSpooledFileWithProblemData(OS400SpooledFile file, SpooledFile spooledFile) {
		try {
			// Accounting Code
			file.setAccountingCode(spooledFile.getStringAttribute(PrintObject.ATTR_ACCOUNT_CODE));

			// Auxiliary storage pool
			file.setAuxiliaryStoragePool(spooledFile.getIntegerAttribute(PrintObject.ATTR_AUX_POOL));

			// Last written
			file.setDateFileLastUsed(DateTranslator.unpackDate(spooledFile.getStringAttribute(PrintObject.ATTR_DATE_USED), "0000"));

			// Program that opened the file
			String plib = spooledFile.getStringAttribute(PrintObject.ATTR_PGM_OPN_LIB);
			String pnam = spooledFile.getStringAttribute(PrintObject.ATTR_PGM_OPN_FILE);
			// The program is stored as library/name only when a name exists; otherwise it is
			// empty, whatever the library attribute holds.
			if (pnam != null && !pnam.equals("")) {
				file.setProgramThatOpenedFile(plib + "/" + pnam);
			} else {
				file.setProgramThatOpenedFile("");
			}

			// Size in kb
			file.setSize((spooledFile.getIntegerAttribute(PrintObject.ATTR_SPLF_SIZE).intValue()
					* spooledFile.getIntegerAttribute(PrintObject.ATTR_SPLF_SIZE_MULT).intValue()) / 1024);
		} catch (Exception e) {
			// For the attributes that we can't retrieve, set to -98.
			file.setAccountingCode("-98");
			file.setAuxiliaryStoragePool(-98);
			file.setDateFileLastUsed(null);
			file.setProgramThatOpenedFile("-98");
			file.setSize(-98);

			logger.debug("Error retrieving some spooled file attributes.", e);
		}

		try {
			// Device type
			file.setDeviceType(spooledFile.getStringAttribute(PrintObject.ATTR_DEVTYPE));
		} catch (Exception e) {
			// Could not retrieve the device type, so fall back to a default.
			file.setDeviceType("PRINTER");
			logger.debug("Error retrieving some spooled file attributes.", e);
		}
	}

	/**
	 * Looks up the status for OS400 spooled files
	 *
	 * @param status
	 * @return
	 */
	private int lookupStatus(String status) {
		// Each known status text maps to its proxy constant, and unmatched text gives -99. A null
		// status throws NullPointerException, which each caller turns into its own exception.
		int statusValue = 0;

		if (status.equals("*CLOSED")) {
			statusValue = OS400SpooledFileProxy.STATUS_CLOSED;
		} else if (status.equals("*DEFERRED")) {
			statusValue = OS400SpooledFileProxy.STATUS_DEFERRED;
		} else if (status.equals("*HELD")) {
			statusValue = OS400SpooledFileProxy.STATUS_HELD;
		} else if (status.equals("*MESSAGE")) {
			statusValue = OS400SpooledFileProxy.STATUS_MESSAGE_WAITING;
		} else if (status.equals("*OPEN")) {
			statusValue = OS400SpooledFileProxy.STATUS_OPEN;
		} else if(status.equals("*PENDING")) {
			statusValue = OS400SpooledFileProxy.STATUS_PENDING;
		} else if (status.equals("*PRINTER")) {
			statusValue = OS400SpooledFileProxy.STATUS_PRINTING;
		} else if (status.equals("*READY")) {
			statusValue = OS400SpooledFileProxy.STATUS_READY;
		} else if (status.equals("*SAVED")) {
			statusValue = OS400SpooledFileProxy.STATUS_SAVED;
		} else if (status.equals("*SENDING")) {
			statusValue = OS400SpooledFileProxy.STATUS_SENDING;
		} else if (status.equals("*WRITING")) {
			statusValue = OS400SpooledFileProxy.STATUS_WRITING;
		} else if (status.equals("*FINISHED")) {
			statusValue = OS400SpooledFileProxy.STATUS_FINISHED;
		} else {
			statusValue = -99;
		}
		return statusValue;
	}

	/**
	 * Looks up "file becomes available" value for OS400 spooled files
	 *
	 * @param status
	 * @return
	 */
	private int lookupFileBecomesAvailable(String status) {
		// Uses the same pattern as lookupStatus: an exact text match, or -99 when nothing matches;
		// the starting 0 is always overwritten.
		int statusValue = 0;

		if (status.equals("*IMMED")) {
			statusValue = OS400SpooledFile.FILE_BECOMES_AVAILABLE_IMMEDIATE;
		} else if (status.equals("*FILEEND")) {
			statusValue = OS400SpooledFile.FILE_BECOMES_AVAILABLE_FILE_END;
		} else if (status.equals("*JOBEND")) {
			statusValue = OS400SpooledFile.FILE_BECOMES_AVAILABLE_JOB_END;
		} else {
			statusValue = -99;
		}
		return statusValue;
	}

	/**
	 * Looks up "printer device type" value for OS400 spooled files
	 *
	 * @param status
	 * @return
	 */
	private int lookupPrinterDeviceType(String status) {
		// *USERASCII maps to the ASCII constant, and any text outside the six listed gives -99,
		// which loadSpooledFile stores as it is.
		int statusValue = 0;

		if (status.equals("*SCS")) {
			statusValue = OS400SpooledFile.PRINTER_DEVICE_TYPE_SCS;
		} else if (status.equals("*IPDS")) {
			statusValue = OS400SpooledFile.PRINTER_DEVICE_TYPE_IPDS;
		} else if (status.equals("*AFPDS")) {
			statusValue = OS400SpooledFile.PRINTER_DEVICE_TYPE_AFPDS;
		} else if (status.equals("*LINE")) {
			statusValue = OS400SpooledFile.PRINTER_DEVICE_TYPE_LINE;
		} else if (status.equals("*AFPDSLINE")) {
			statusValue = OS400SpooledFile.PRINTER_DEVICE_TYPE_AFPDSLINE;
		} else if (status.equals("*USERASCII")) {
			statusValue = OS400SpooledFile.PRINTER_DEVICE_TYPE_ASCII;
		} else {
			statusValue = -99;
		}
		return statusValue;
	}

	/**
	 * Looks up "page size measurement method" value for OS400 spooled files
	 *
	 * @param status
	 * @return
	 */
	private int lookupPageSizeMeasurementMethod(String status) {
		// Only row/column and unit-of-measure are recognised; anything else gives -99.
		int statusValue = 0;

		if (status.equals("*ROWCOL")) {
			statusValue = OS400SpooledFile.PAGE_SIZE_MEASUREMENT_METHOD_ROW_COLUMN;
		} else if (status.equals("*UOM")) {
			statusValue = OS400SpooledFile.PAGE_SIZE_MEASUREMENT_METHOD_UNIT_OF_MEASURE;
		} else {
			statusValue = -99;
		}
		return statusValue;
	}

	/**
	 * Looks up "print quality" value for OS400 spooled files
	 *
	 * @param status
	 * @return
	 */
	private int lookupPrintQuality(String status) {
		// Mirrors the print-quality switch in buildPrintParameterList, so a value that is read and
		// saved back unchanged is written as the same text; -99 has no case there and is not sent.
		int statusValue = 0;

		if (status.equals("*STD")) {
			statusValue = OS400SpooledFile.PRINT_QUALITY_STANDARD;
		} else if (status.equals("*DRAFT")) {
			statusValue = OS400SpooledFile.PRINT_QUALITY_DRAFT;
		} else if (status.equals("*NLQ")) {
			statusValue = OS400SpooledFile.PRINT_QUALITY_NEAR_LETTER_QUALITY;
		} else if (status.equals("*DEVD")) {
			statusValue = OS400SpooledFile.PRINT_QUALITY_DEVICE_DESCRIPTION;
		} else if (status.equals("*FASTDRAFT")) {
			statusValue = OS400SpooledFile.PRINT_QUALITY_FAST_DRAFT;
		} else {
			statusValue = -99;
		}
		return statusValue;
	}

	/**
	 * Looks up "form feed" value for OS400 spooled files
	 *
	 * @param status
	 * @return
	 */
	private int lookupFormFeed(String status) {
		// Mirrors the form-feed switch in buildPrintParameterList; -99 from here is not written
		// back on save.
		int statusValue = 0;

		if (status.equals("*CONT")) {
			statusValue = OS400SpooledFile.FORM_FEED_CONTINUOUS;
		} else if (status.equals("*CONT2")) {
			statusValue = OS400SpooledFile.FORM_FEED_CONTINUOUS_SECOND;
		} else if (status.equals("*CUT")) {
			statusValue = OS400SpooledFile.FORM_FEED_CUT;
		} else if (status.equals("*AUTOCUT")) {
			statusValue = OS400SpooledFile.FORM_FEED_AUTOCUT;
		} else if (status.equals("*DEVD")) {
			statusValue = OS400SpooledFile.FORM_FEED_DEVICE;
		} else {
			statusValue = -99;
		}
		return statusValue;
	}

	/**
	 * Looks up "unit of measure" value for OS400 spooled files
	 *
	 * @param status
	 * @return
	 */
	private int lookupUnitOfMeasure(String status) {
		// Only inch and centimetre are recognised. The unit of measure is read here but never
		// written by save.
		int statusValue = 0;

		if (status.equals("*INCH")) {
			statusValue = OS400SpooledFile.UNIT_OF_MEASURE_INCH;
		} else if (status.equals("*CM")) {
			statusValue = OS400SpooledFile.UNIT_OF_MEASURE_CM;
		} else {
			statusValue = -99;
		}
		return statusValue;
	}

	/**
	 * Returns a dataset that contains the lines of an SCS spooled file.
	 *
	 * @param userIdentity
	 * @param spooledFile
	 * @return
	 * @throws ResourceUnavailableException
	 */
	@Override
	public DataSet getSpooledFileLineData(UserIdentity userIdentity, OS400SpooledFileProxy spooledFile)
			throws ResourceUnavailableException, IllegalArgumentException, NotAuthorizedException {

		ValidationHelper.checkForNull("OS400SpooledFileProxy", spooledFile);

		// Only files whose printer device type text is exactly *SCS are accepted; others are
		// rejected before any line data is read. The connection is released on every failure path,
		// but on success it stays open inside the returned line data set along with the
		// SpooledFile.
		WrappedAS400 connection = this.createConnectionForUser(userIdentity);

		SpooledFile f = new SpooledFile(connection,
				spooledFile.getSpooledFileName(),
				spooledFile.getSpooledFileNumber(),
				spooledFile.getJobName(),
				spooledFile.getJobUser(),
				spooledFile.getJobNumber());

		try {
			// Make sure it is an SCS device type
			if (!f.getStringAttribute(PrintObject.ATTR_PRTDEVTYPE).equals("*SCS")) {
				throw new IllegalArgumentException("Cannot view data from non-SCS spooled files.");
			}

			// Create the dataset and return it.
			return SpooledFileLineDataSet.createDataSet(connection, f, this);

		} catch (IllegalArgumentException e) {
			// IllegalArgumentException and NotAuthorizedException are released and rethrown as
			// themselves, so callers can tell them apart from a general retrieval failure.
			if (connection != null) {
					this.releaseConnection(connection);
			}
			throw e;
		} catch (NotAuthorizedException e) {
			// Release the connection before passing the exception on.
			if (connection != null) {
					this.releaseConnection(connection);
			}
			throw e;
		} catch (Exception e) {
			if (connection != null) {
					this.releaseConnection(connection);
			}
			throw new ResourceUnavailableException("Error retrieving OS400 spooled file proxy list.", e);
		}
	}

	/**
	 * Validates the object before any connection is made, then writes all changed attributes in
	 * one setAttributes call. An IllegalArgumentException, such as the one for a missing output
	 * queue, reaches the caller unwrapped. The connection is released in finally either way.
	 */
	@Override
	public void save(UserIdentity userIdentity, OS400SpooledFile os400f) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("OS400SpooledFile", os400f);
		os400f.validate();

		WrappedAS400 connection = this.createConnectionForUser(userIdentity);

		try {
			SpooledFile spooledFile;
			spooledFile = new SpooledFile(connection,
					os400f.getSpooledFileName(),
					os400f.getSpooledFileNumber(),
					os400f.getJobName(),
					os400f.getJobUser(),
					os400f.getJobNumber());

			 // set the attributes at once
			PrintParameterList param = new PrintParameterList();
			// The whole list is built before setAttributes, so a missing output queue stops the
			// save before anything on the server changes.
			buildPrintParameterList(userIdentity, os400f, param);
			spooledFile.setAttributes(param);
    	} catch (IllegalArgumentException e) {
    		throw e;
		} catch (AS400Exception e) {
			String text = OS400Utilities.convertAS400ExceptionToString(e);
			logger.debug(text, e);
			throw new ResourceUnavailableException(text, e);
		} catch (Exception e) {
			String errMsg = "Error applying changes to OS400 spooled file.";
			logger.debug(errMsg, e);
			throw new ResourceUnavailableException(errMsg, e);
		} finally {
			if (connection != null) {
				this.releaseConnection(connection);
			}
		}
	}

	/**
	 * Maps the business object back to PrintObject values. Align, save, copies (taken from copies
	 * left), priority, page range and output queue are always sent. Form feed and print quality
	 * are sent only for a recognised constant, form type and user data only when not null. The
	 * output queue must exist, or IllegalArgumentException carries a message from the bundle.
	 */
	private void buildPrintParameterList(UserIdentity userIdentity, OS400SpooledFile os400f,
																				PrintParameterList param) {
		// Align page
		if (os400f.isAlignPage()) {
			param.setParameter(PrintObject.ATTR_ALIGN, "*YES");
		} else {
			param.setParameter(PrintObject.ATTR_ALIGN, "*NO");
		}

		// Copies left to print
		param.setParameter(PrintObject.ATTR_COPIES, os400f.getCopiesLeftToPrint());

		// Form feed
		String feed = null;
		// An int with no matching case, such as the -99 that lookupFormFeed gives for unknown
		// text, leaves feed null, so ATTR_FORMFEED is left out.
		switch (os400f.getFormFeed()) {
			case OS400SpooledFile.FORM_FEED_CONTINUOUS:
				feed = "*CONT";
				break;

			case OS400SpooledFile.FORM_FEED_CONTINUOUS_SECOND:
				feed = "*CONT2";
				break;

			case OS400SpooledFile.FORM_FEED_CUT:
				feed = "*CUT";
				break;

			case OS400SpooledFile.FORM_FEED_AUTOCUT:
				feed = "*AUTOCUT";
				break;

			case OS400SpooledFile.FORM_FEED_DEVICE:
				feed = "*DEVD";
				break;
		}
		if (feed != null) {
			param.setParameter(PrintObject.ATTR_FORMFEED, feed);
		}

		// Form type
		if (os400f.getFormType() != null) {
			param.setParameter(PrintObject.ATTR_FORMTYPE, os400f.getFormType());
		}

		// Output priority
		param.setParameter(PrintObject.ATTR_OUTPTY, os400f.getOutputPriority());

		// Output queue
		// Check to make sure the output queue name is valid
		String outq = os400f.getOutputQueue();
		String outqLib = os400f.getOutputQueueLibrary();

		if (os400UtilitiesAM.objectExists(userIdentity, outq, outqLib, "OUTQ")) {
			// Queue and library both come from the object; QGPL and QPRINT give
			// /QSYS.LIB/QGPL.LIB/QPRINT.OUTQ, the path form ATTR_OUTPUT_QUEUE takes.
			QSYSObjectPathName outqPath = new QSYSObjectPathName(outqLib, outq, "OUTQ");
			param.setParameter(PrintObject.ATTR_OUTPUT_QUEUE, outqPath.getPath());
		} else {
			throw new IllegalArgumentException(rbh.getMsg("output_queue_not_exist", outqLib, outq));
		}

		// Print quality
		String printQ = null;
		// The same rule as for form feed applies: only the five known constants produce text.
		switch (os400f.getPrintQuality()) {
			case OS400SpooledFile.PRINT_QUALITY_DEVICE_DESCRIPTION:
				printQ = "*DEVD";
				break;
			case OS400SpooledFile.PRINT_QUALITY_DRAFT:
				printQ = "*DRAFT";
				break;
			case OS400SpooledFile.PRINT_QUALITY_FAST_DRAFT:
				printQ = "*FASTDRAFT";
				break;
			case OS400SpooledFile.PRINT_QUALITY_NEAR_LETTER_QUALITY:
				printQ = "*NLQ";
				break;
			case OS400SpooledFile.PRINT_QUALITY_STANDARD:
				printQ = "*STD";
				break;
		}
		if (printQ != null) {
			param.setParameter(PrintObject.ATTR_PRTQUALITY, printQ);
		}

		// Pages to print
		// Page range start/end
		param.setParameter(PrintObject.ATTR_STARTPAGE, os400f.getPageRangeStart());
		// Both ends of the page range are sent as held. Because loadSpooledFile turns a start of 0
		// into 1, a load followed by a save writes 1 as the start.
		param.setParameter(PrintObject.ATTR_ENDPAGE, os400f.getPageRangeEnd());

		// Restart page printing; RESTART_PRINTING_NEXT_PAGE is not sent.
		if (os400f.getRestartPrinting() != OS400SpooledFile.RESTART_PRINTING_NEXT_PAGE) {
			param.setParameter(PrintObject.ATTR_RESTART, os400f.getRestartPrinting());
		}

		// Save after written
		if (os400f.isSaveAfterWritten()) {
			param.setParameter(PrintObject.ATTR_SAVE, "*YES");
		} else {
			param.setParameter(PrintObject.ATTR_SAVE, "*NO");
		}
		// User data
		if (os400f.getUserData() != null) {
			param.setParameter(PrintObject.ATTR_USERDATA, os400f.getUserData());
		}
	}

	/**
	 * Offers two named filters. The first limits the user field to *CURRENT, which applyFilter
	 * passes to setFilterUsers. The second has no criteria, so applyFilter adds no restriction.
	 * Display names come from the resource bundle.
	 */
	@Override
	public DataFilter[] getDataFilters() {
		DataFilter[] dataFilters = new DataFilter[2];

		// By default, show only "my" spooled files
		DataFilter dataFilter = new DataFilter();
		dataFilter.addCriteria(
				new FilterCriteria(FILTER_FIELD_USER, "*CURRENT", 0));
		dataFilter.setDataFilterName(rbh.getText("current_user"));

		dataFilters[0] = dataFilter;
		dataFilters[1] = new DataFilter(rbh.getText("all_spooled_files"));

		return dataFilters;
	}

	/**
	 * Describes the five filterable fields, each keyed by the FILTER_FIELD constant that
	 * applyFilter matches, in a fresh array on each call. The output queue value must reach
	 * applyFilter as library/queue, since that method splits on the slash. The job value must be
	 * text that OS400JobDescriptor.setAll can read.
	 */
	@Override
	public FilterField[] getFilterFields() {
		FilterField[] filterFields = new FilterField[5];

		filterFields[0] = new FilterFieldString(rbh.getStdMsg("user_noun"), FILTER_FIELD_USER, 10, true,
				false, 1, new String[] { "0" });
		filterFields[1] = new FilterFieldList(rbh.getStdMsg("status"), FILTER_FIELD_STATUS,
				OS400SpooledFile.getStatusDescriptions(), OS400SpooledFile.getStatusValues(), "0");
		filterFields[2] = new FilterFieldOS400QualifiedObject(rbh.getText("output_queue"), FILTER_FIELD_OUTQ,
				new String[] { "*LIBL", "*CURLIB" });
		filterFields[3] = new FilterFieldOS400JobDescriptor(rbh.getText("job_information"), FILTER_FIELD_JOB);
		filterFields[4] = new FilterFieldString(rbh.getText("user_data"), FILTER_FIELD_USER_DATA, 10, true,
				false, 1, new String[] { "0" });

		return filterFields;
	}

	@Override
	public SortField[] getSortFields() {
		return SORT_FIELDS;
	}

	@Override
	public int getFirstLineNumberOfPage(int pageNumber, OS400SpooledFileProxy spooledFileProxy) {
		// Every page is taken to be 68 lines long.
		return (pageNumber * 68) - 67;
	}
}
