/*
 * Wraps a spooled file open list as a DataSet whose items are spooled file proxies. The
 * constructor opens the list right away and turns a job-not-found message into a
 * JobNotFoundException. get fetches a slice of list items and converts each one through the
 * manager's copyToProxy. size asks the list for its length, and close shuts the list and then the
 * connection. After close, get and size throw DataSetException, while a second close does nothing.
 */
package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.OS400SpooledFileDMAS400;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.ex.JobException;
import com.elratia.common.as400.ex.JobNotFoundException;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.list.SpooledFileListItem;
import com.ibm.as400.access.list.SpooledFileOpenList;

import org.apache.log4j.Logger;

/**
 * DataSet implementation for an open list of Spooled Files on the AS/400.
 *
 */
public class SpooledFileListDataSet implements DataSet
{
	private static final Logger logger = Logger.getLogger(SpooledFileListDataSet.class);

	/**
	 * Threshold that the three-argument createDataSet passes on to ArrayDataSet.checkThreshold.
	 */
	public static final int DEFAULT_THRESHOLD = 200;
	
	private WrappedAS400 as400;
	private SpooledFileOpenList spooledFileList;
	private boolean isClosed = false;
	private OS400SpooledFileDMAS400 mgr;
	
	
	/**
	 * Private constructor.
	 */
	private SpooledFileListDataSet(WrappedAS400 as400, SpooledFileOpenList spooledFileList, OS400SpooledFileDMAS400 mgr)
		throws 	DataSetException, JobException
	{
		
		if (as400 == null)
			throw new NullPointerException("The AS400 object passed in is null.");
		this.as400 = as400;
		
		if (mgr == null)
			throw new NullPointerException("The OS400SpooledFileDM passed in is null.");
		this.mgr = mgr;
		
		if (spooledFileList == null)
			throw new NullPointerException("The spooled file list passed in is null.");
		this.spooledFileList = spooledFileList;
		
		try
		{
			// The list is opened in the constructor, so an open failure shows up when the dataset
			// is created, not on the first get or size.
			spooledFileList.open();
		}
		catch (AS400Exception e)
		{
			String msg = e.getMessage();
			
			// CPF3342 anywhere in the message is treated as job not found; any other
			// AS400Exception becomes a DataSetException.
			if (msg.indexOf("CPF3342") > -1)
			{
				OS400JobDescriptor job = null;

				try
				{
					/*
					 * The message names the job as number/user/name, e.g.
					 *  
					 * CPF3342 Job 123456/SOMEUSER/SOMEJOB not found.
					 * 
					 * We need to get the job number, user and name.
					 */
					
					String[] split = msg.split("/");
					// The number is the last space-separated word before the first slash, the user
					// is the text between the first two slashes, and the name is the third part up
					// to its first space.
					String[] first = split[0].split(" ");
					
					String number = first[first.length - 1];
					String user = split[1];
					String name = split[2].split(" ")[0];
					
					job = new OS400JobDescriptor(name, user, number);
				}
				catch (RuntimeException rte)
				{
					// the job stays unknown if the message cannot be parsed
				}
				
				// If the message has fewer than three slash-separated parts, the parsing above
				// throws, job stays null, and the exception is raised with a null job.
				throw new JobNotFoundException(job, e);
			}
				
			throw new DataSetException("There was a system problem loading the spooled file list.", e);
		}
		catch (Exception e)
		{
			throw new DataSetException("There was a problem loading the spooled file list.",e);	
		}
		
	}
	
	/**
	 * Creates a new Spooled File DataSet.
	 */
	public static DataSet createDataSet(WrappedAS400 as400, SpooledFileOpenList spooledFileList, OS400SpooledFileDMAS400 mgr)
		throws 	DataSetException, JobException
	{
		return createDataSet(as400, spooledFileList, mgr, DEFAULT_THRESHOLD);
	}
	
	
	/**
	 * Creates a new Spooled File DataSet.
	 */
	public static DataSet createDataSet(WrappedAS400 as400, SpooledFileOpenList spooledFileList, OS400SpooledFileDMAS400 mgr, int threshold)
		throws 	DataSetException, JobException
	{
		return ArrayDataSet.checkThreshold(new SpooledFileListDataSet(as400, spooledFileList,mgr), threshold);
	}

	
	/**
	 * Retrieves the OS400SpooledFile instances from the AS/400.
	 */
	public Object[] get(int offset, int number)
		throws 	DataSetException, BadDataArrayException
	{
		if (isClosed)
			throw new DataSetException("This DataSet has been closed.");
			
		Object[] retArray = null;
		
		ErrorTable errorTable = new ErrorTable();
		
		try
		{
			SpooledFileListItem[] files_ = (SpooledFileListItem[])spooledFileList.getItems(offset, number);
			// The proxy array is sized by how many items came back, not by the number requested.
			OS400SpooledFileProxy[] unloadedFiles = new OS400SpooledFileProxy[files_.length];
			
			// Copy each list item into a proxy object
			for (int i = 0; i < files_.length; i++)
			{								
				try
				{
					unloadedFiles[i] = mgr.copyToProxy(files_[i], null);
				}
				catch (BadDataException e)
				{
					// The error is recorded under the absolute list position (i + offset), and the
					// partly loaded object carried by the exception still fills slot i.
					errorTable.addException(i + offset, e);
					unloadedFiles[i] = (OS400SpooledFileProxy)e.getLoadedObject();
				}
			}
		
			retArray = unloadedFiles;
			
		}
		catch (Exception e)
		{
			throw new DataSetException("Unable to retrieve the spooled file info.",e);	
		}
		
		// A bad item does not stop the loop; once all items are copied, any recorded error returns
		// the whole array inside a BadDataArrayException instead of as the return value.
		if (errorTable.getBadObjectCount() > 0)
		{
			throw new BadDataArrayException("A data error occurred.", retArray, errorTable);
		}
		
		return retArray;
	}
		
		
	/**
	 * The total number of spooled files.
	 */
	public int size()
		throws 	DataSetException
	{
		if (isClosed)
			throw new DataSetException("This DataSet has been closed.");
		
		try
		{
			// The length is asked of the open list on every call; failures are logged at debug
			// level and wrapped.
			return spooledFileList.getLength();
		}
		catch (AS400Exception e)
		{
			String msg = OS400Utilities.convertAS400ExceptionToString(e);
			logger.debug(msg, e);
			throw new DataSetException("Error accessing DataSet: \n" + msg, e);
		}
		catch (Exception e)
		{
			String msg = "Error loading spooled file object.";
			logger.debug(msg, e);
			throw new DataSetException(msg, e);
		}
	}

	
	/**
	 * Closes the list and the underlying AS400 object, cleans up communications resources.
	 */
	public void close()
		throws 	DataSetException
	{
		if (isClosed)
			return;
			
		// The flag is set before closing, so a failed close still leaves the dataset closed and a
		// later close returns at once.
		isClosed = true;
		try
		{
			// The list is closed before the connection; if closing the list throws, as400.close is
			// skipped.
			spooledFileList.close();
			as400.close();
		}
		catch (Exception mue)
		{
			throw new DataSetException("Unable to close the AS400 connection.", mue);
		}
	}
}
