package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.OS400SpooledFileDMAS400;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.NotAuthorizedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.PrintObjectPageInputStream;
import com.ibm.as400.access.PrintObject;
import com.ibm.as400.access.PrintParameterList;
import com.ibm.as400.access.SpooledFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Loads spooled file lines. The pages holding the requested lines are read on demand.
 * 
 */
public class SpooledFileLineDataSet implements DataSet {
	private static final Logger logger = Logger.getLogger(SpooledFileLineDataSet.class);
	
	public static final int DEFAULT_THRESHOLD = 200;

	private WrappedAS400 as400;
	private boolean isClosed = false;

	private PrintObjectPageInputStream pageInputStream;
	private SpooledFileFilterInputStream filterInputStream;
	private InputStreamReader inputStreamReader;
	private BufferedReader bufferedReader;
	private SpooledFileBufferedReader spooledFileReader;

	private int totalLines;
	private int totalPages;
	private int linesPerPage;

	/**
	 * Private constructor.
	 */
	private SpooledFileLineDataSet(WrappedAS400 as400, SpooledFile spooledFile,
			OS400SpooledFileDMAS400 mgr) throws DataSetException,
			NotAuthorizedException {

		if (as400 == null)
			throw new NullPointerException(
					"The AS400 object passed in is null.");
		this.as400 = as400;

		if (mgr == null)
			throw new NullPointerException(
					"The OS400SpooledFileDM passed in is null.");

		if (spooledFile == null)
			throw new NullPointerException(
					"The spooled file list passed in is null.");
		try {
			// Set up the print parameter list to transform the data with
			// the default workstation customizing object
			PrintParameterList pplist = new PrintParameterList();
			pplist.setParameter(PrintObject.ATTR_WORKSTATION_CUST_OBJECT, "/QSYS.LIB/QWPDEFAULT.WSCST");
			pplist.setParameter(PrintObject.ATTR_MFGTYPE, "*WSCST");

			// Load up the page input stream for the spooled file
			pageInputStream = spooledFile.getPageInputStream(pplist);

			// Use filtered input stream and an input stream reader to get rid of
			// special AFP formatting chars
			// Use buffered reader and special SpooledFileBufferedReader to join
			// overprinted lines
			filterInputStream = new SpooledFileFilterInputStream(
					pageInputStream);
			// The filtered bytes are decoded as CP850, which decides how the kept high bytes
			// become characters.
			inputStreamReader = new InputStreamReader(filterInputStream,
					"CP850");
			bufferedReader = new BufferedReader(inputStreamReader);

			spooledFileReader = new SpooledFileBufferedReader(bufferedReader);

			// Number of lines per page
			linesPerPage = (int) (new Float(spooledFile.getFloatAttribute(
					78).floatValue()).longValue());

			// Get the total number of pages and verify it (by trying to load
			// the last page)
			totalPages = pageInputStream.getNumberOfPages();
			// Counts down from the reported page count until a page can be selected; if none can,
			// it stops at 1.
			for (boolean selected = false; !selected && totalPages > 1; totalPages--) {
				try {
					selected = pageInputStream.selectPage(totalPages);
					if (selected)
						break;
				} catch (IOException e) {

				}
			}

			// Calculate the number of lines
			totalLines = totalPages * linesPerPage;

		} catch (ErrorCompletingRequestException e) {
			// Only CPF3492 becomes NotAuthorizedException; any other
			// ErrorCompletingRequestException becomes a DataSetException.
			if (e.getMessage().startsWith("CPF3492"))
				throw new NotAuthorizedException(e.getMessage());
			throw new DataSetException(
					"There was a problem loading the spooled file data.", e);

		} catch (Exception e) {
			throw new DataSetException(
					"There was a problem loading the spooled file data.", e);
		}

	}

	/**
	 * Creates a new Spooled File Line dataset.
	 */
	public static DataSet createDataSet(WrappedAS400 as400,
			SpooledFile spooledFile, OS400SpooledFileDMAS400 mgr)
			throws DataSetException, NotAuthorizedException {
		return createDataSet(as400, spooledFile, mgr, DEFAULT_THRESHOLD);
	}

	/**
	 * Creates a new Spooled File Line dataset.
	 */
	public static DataSet createDataSet(WrappedAS400 as400,
			SpooledFile spooledFile, OS400SpooledFileDMAS400 mgr, int threshold)
			throws DataSetException, NotAuthorizedException {
		return ArrayDataSet.checkThreshold(new SpooledFileLineDataSet(as400,
				spooledFile, mgr), threshold);
	}

	/**
	 * Retrieves the lines from the OS/400 system.
	 */
	public synchronized Object[] get(int offset, int number)
			throws DataSetException, BadDataArrayException {
		if (isClosed)
			throw new DataSetException("This DataSet has been closed.");

		Object[] retArray = null;

		Vector lines = new Vector();

		int curPage = offset;

		try {
			// Line numbers start at 1
			if (curPage < 1)
				curPage = 1;

			// Line numbers are one-based, e.g. offset 61 with 60 lines per page gives start page
			// 2.
			int startPage = (curPage / linesPerPage);
			if ((curPage % linesPerPage) > 0)
				startPage += 1;

			// The end page is rounded up the same way and may be one page past the requested
			// lines, which only costs an extra page load.
			int endPage = ((curPage + number) / linesPerPage);
			if (((curPage + number) % linesPerPage) > 0)
				endPage += 1;

			// Load the pages
			HashMap lineMap = loadPages(startPage, (endPage - startPage) + 1);

			// Load all of the lines into the Vector
			for (int i = 0; i < number; i++) {
				// Lines missing from the loaded pages, such as past the last page, are left out,
				// so the result can be shorter than number.
				Object lineObj = lineMap.get(new Integer(curPage + i));
				if (lineObj != null)
					lines.addElement(lineObj);
			}

		} catch (Exception e) {
			throw new DataSetException("Unable to retrieve the spooled file info.", e);
		}

		retArray = new Object[lines.size()];
		lines.copyInto(retArray);

		return retArray;
	}

	private HashMap<Integer, OS400SpooledFileLine> loadPages(int startPage, int numPages)
			throws ResourceUnavailableException {
		HashMap<Integer, OS400SpooledFileLine> lines = new HashMap<Integer, OS400SpooledFileLine>();

		try {
			// Loop over all of the requested pages
			for (int i = 0; i < numPages; i++) {
				int page = startPage + i;
				// The first line of page p is (p - 1) * linesPerPage + 1, e.g. page 3 at 60 lines
				// starts at line 121.
				int lineCounter = ((page - 1) * linesPerPage) + 1;
				int pageLineCounter = 1;

				// A page that cannot be selected contributes no lines.
				if (pageInputStream.selectPage(page)) {

					String[] lineDatas = spooledFileReader.readLine();

					// The reader is read until it reports the end of the selected page's data.
					while (lineDatas != null) {
						// Load the data for the line into an OS400SpooledFileLine

						OS400SpooledFileLine fileLine = new OS400SpooledFileLine();
						fileLine.setLineData(lineDatas);
						fileLine.setPageNumber(page);
						fileLine.setPageLineNumber(pageLineCounter++);
						fileLine.setLineNumber(lineCounter++);

						lines.put(new Integer(fileLine.getLineNumber()),
								fileLine);

						lineDatas = spooledFileReader.readLine();
					}

					// If we are still short of the linesPerPage continue to
					// fill it out
					if ((pageLineCounter - 1) < linesPerPage) {
						// Short pages are padded with empty lines so each page fills linesPerPage
						// line numbers.
						int diff = linesPerPage - pageLineCounter + 1;
						for (int k = 0; k < diff; k++) {
							// Load an empty line into an OS400SpooledFileLine

							OS400SpooledFileLine fileLine = new OS400SpooledFileLine();
							fileLine.setLineData(new String[] { "" });
							fileLine.setPageNumber(page);
							fileLine.setPageLineNumber(pageLineCounter++);
							fileLine.setLineNumber(lineCounter++);

							lines.put(new Integer(fileLine.getLineNumber()),
									fileLine);
						}
					}
				}
			}
		} catch (Exception e) {
			String msg = "Error retrieving OS400 spooled file data.";
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		}

		return lines;
	}

	/**
	 * The total number of lines in the spooled file.
	 */
	public int size() throws DataSetException {
		if (isClosed)
			throw new DataSetException("This DataSet has been closed.");

		return totalLines;
	}

	/**
	 * Closes the underlying AS400 object, cleans up communications resources.
	 */
	public void close() throws DataSetException {
		if (isClosed)
			return;

		isClosed = true;
		try {
			if (pageInputStream != null)
			{
				pageInputStream.close();
			}
			if (as400 != null)
			{
				as400.close();
			}
		} catch (Exception e) {
			throw new DataSetException("Unable to close the AS400 connection.",
					e);
		}
	}

}
