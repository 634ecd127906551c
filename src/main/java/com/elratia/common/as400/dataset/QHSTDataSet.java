package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.util.Convert;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.data.ProgramCallDocument;

/**
 * A virtual dataset designed to retrieve QHST data from an AS/400 system.
 * 
 */
public class QHSTDataSet implements DataSet
{
	/**
	 * Program name, also the PCML program element and the prefix of every parameter path set and
	 * read below.
	 */
	private static final String QHST_PROGRAM_NAME = "RSL3040";
	
	private WrappedAS400 as400;
	private int size;
	
	private ProgramCallDocument pcml;
	/**
	 * Replaced by the constructor argument, so this default applies only if a caller passes it on.
	 */
	private String library = "*LIBL";
	private boolean isClosed;
	
	
	/**
	 * Private constructor
	 *
	 */
	private QHSTDataSet(WrappedAS400 as400, ProgramCallDocument PCML, int size, String library)
	{
		this.as400 = as400;
		this.size = size;
		this.pcml = PCML;
		this.library = library;
	}
	
	
	/**
	 * Creates the virtual array, checked against a threshold of 1000 records.
	 * @param as400 The AS/400 to retrieve QHST data from
	 * @param document The program call document used to call the retrieval program
	 * @param size The number of records reported by the dataset
	 * @param library The library holding the QHST retrieval program
	 */
	public static DataSet createDataSet(WrappedAS400 as400, ProgramCallDocument document, int size, String library)
	throws DataSetException
	{
		// The dataset is handed to ArrayDataSet.checkThreshold with a limit of 1000 records rather
		// than returned as is.
		return ArrayDataSet.checkThreshold(new QHSTDataSet(as400, document, size, library), 1000);
	}
	
	
	
	/**
	 * Retrieves the QHST Messages from the AS/400.
	 * Note: This is calling into a program which does the actual retrieval
	 */
	public Object[] get(int offset, int number) throws DataSetException
	{
		// A closed dataset rejects reads, since close() has already released the connection.
		if (isClosed)
			throw new DataSetException("This DataSet has been closed.");
		
		// A zero-length request returns before any program call is made.
		if (number == 0)
			return new OS400Message[0];
		
		// at most 256 records are requested per call
		int maxRetrieve = 256;
		Object[] array = new Object[number];
		int writeIndex = 0;
		int location = 0;
		String path;
		
		
		
		// retrieve the records in batches
		try
		{
			// The PCML document holds per-call input and output values, so setting parameters,
			// calling and reading the records must not interleave between threads sharing it.
			synchronized(pcml)
			{
				pcml.setSystem(as400);
				
				// qualify the retrieval program
				path = "/QSYS.LIB/" + library.trim() + ".LIB/" + QHST_PROGRAM_NAME + ".PGM";
				// The program is qualified as an IFS path, e.g. library MYLIB gives
				// /QSYS.LIB/MYLIB.LIB/RSL3040.PGM.
				pcml.setPath(QHST_PROGRAM_NAME,path); // set its path
				
				// Each pass asks for at most 256 records, so a request for 600 takes calls of 256,
				// 256 and 88 if every call returns in full.
				while (number > 0)
				{					
					// set the call parameters
					pcml.setIntValue(QHST_PROGRAM_NAME + ".offset", offset + 1);
					// The offset parameter is sent one-based (offset + 1), while the dataset
					// offset is zero-based.
					int thisRetrieve = (number > maxRetrieve) ? maxRetrieve : number;
					pcml.setIntValue(QHST_PROGRAM_NAME + ".maxRecords",thisRetrieve);
					pcml.setIntValue(QHST_PROGRAM_NAME + ".numReturned",0);
					
					// The PCML resets numReturned to zero before each call, so a call that fails
					// to set it does not reuse the previous count.
					AbstractProgramCallManager.doCallAndReturn(pcml, QHST_PROGRAM_NAME, null);
					
					// dont load more than were returned
					thisRetrieve = pcml.getIntValue(QHST_PROGRAM_NAME + ".numReturned");
					if (thisRetrieve <= 0)
						break;
					
					// The bound on array.length stops a program that returns more records than
					// asked from overrunning the result array.
					for (int i = 0; (i < thisRetrieve) && (writeIndex + i < array.length); i++)
					{
						array[writeIndex + i] = loadMessage(i, pcml, as400);
					}
					
					// Fewer records than requested keep the loop going for the rest; if
					// numReturned is 0 the loop stops.
					number -= thisRetrieve;
					writeIndex += thisRetrieve;
					offset += thisRetrieve;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a malformed date or time in a record, is reported as a single
			// DataSetException.
			throw new DataSetException("Error retrieving QHST messages.",e);
		}
		
		return array;
	}
	
	
	/** 
	 * Loads an individual message from the data retrieved from the AS/400.
	 */
	private OS400Message loadMessage(int i, ProgramCallDocument document, AS400 as400)
	throws Exception
	{
		int[] indexes = new int[1];
		indexes[0] = i;
		OS400Message msg = new OS400Message();
	
		msg.setSendingJobName((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsJobName",indexes));  
		msg.setSendingJobNumber((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsJobNumber",indexes));
		msg.setSendingUser((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsJobUser",indexes));

		String dateStr = (String)document.getValue(QHST_PROGRAM_NAME + ".records.dsDate",indexes);
		String timeStr = (String)document.getValue(QHST_PROGRAM_NAME + ".records.dsTime",indexes);
		// Date and time arrive as numeric strings; a non-numeric value throws
		// NumberFormatException and fails the whole get().
		msg.setMessageDate(Convert.getDate(Integer.parseInt(dateStr),Integer.parseInt(timeStr)));

		msg.setMessageData((byte[])document.getValue(QHST_PROGRAM_NAME + ".records.dsMsgData",indexes));
		msg.setMessageFileLibrary((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsMsgFileLib",indexes));
		msg.setMessageFileName((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsMsgFile",indexes));
		
		try
		{
			msg.setSeverity(Integer.parseInt((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsMsgSev",indexes)));
		}
		catch (NumberFormatException e)
		{
			// -1000 marks a severity that could not be parsed as a number.
			msg.setSeverity(-1000);
		}
		
		try
		{
			msg.setType(Integer.parseInt((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsMsgType",indexes)));
		}
		catch (NumberFormatException e)
		{
			// -1000 marks a message type that could not be parsed as a number.
			msg.setType(-1000);
		}
		
		msg.setSendingProgram((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsSndPgm",indexes));
		msg.setFirstLevelText((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsMsgText" ,indexes));
		msg.setMessageId((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsMsgID",indexes));
		
		msg.setCurrentUser((String)document.getValue(QHST_PROGRAM_NAME + ".records.dsCurUser",indexes));
		
		// extended system info
		msg.setSystem(as400.getSystemName());

		// load the secondary message info if there is a file to load it from
		if (!msg.getMessageFileName().equals(""))
			msg.setSecondLevelText(new MessageFile(as400, loadPath(msg.getLibraryName(), msg.getMessageFileName())).getMessage(msg.getMessageId(),msg.getMessageData()).getHelp());
			
		return msg;
	}
	
	
	
	/**
	 * Closes the QHST DataSet, closes the open connection.
	 */
	public void close() 
	throws DataSetException
	{
		if (isClosed)
			return;
	
		// The closed flag is set before closing the connection, so a failing close is not retried
		// on a second call.
		isClosed = true;
		try
		{
			as400.close();
		}
		catch (Exception e)
		{
			throw new DataSetException("Error returning the AS400 connection.",e);	
		}
		
	}

	
	
	/**
	 * Returns the number of records in the QHST 
	 */
	public int size()
	throws DataSetException
	{
		if (isClosed)
			throw new DataSetException("This DataSet has been closed.");
		
		return size;
	}

	
	private String loadPath(String library, String name)
	{
		// Builds the message file path, e.g. library MYLIB and file MYMSGF give
		// /QSYS.LIB/MYLIB.LIB/MYMSGF.MSGF.
		String newPath = "/" + name.trim() + ".MSGF";
		
		if (!library.equals("*LIBL")) // *LIBL leaves the library out of the path
			newPath = "/" + library.trim() + ".LIB" + newPath;
	
		// For library QSYS, the name comes out as /QSYS.LIB/MYMSGF.MSGF without a second QSYS.LIB
		// level.
		if (!library.equals("QSYS")) // QSYS objects sit directly below the root
			newPath = "/QSYS.LIB" + newPath;
				
		return newPath;
	}
}
