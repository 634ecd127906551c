/*
 * Creates, checks, drains and writes IBM i data queues named by library and queue name. Each
 * operation builds the QSYS path of the DTAQ object, borrows a pooled connection for that one step
 * and releases it in finally. Failures are logged at debug level and rethrown as
 * ResourceUnavailableException carrying the cause. createDataQueue calls dataQueueExists first,
 * and the String form of putDataQueueEntry converts the text on one connection and writes on
 * another.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.OS400DataQueueDM;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueAttributes;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.QSYSObjectPathName;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class OS400DataQueueDMAS400 extends AbstractAS400Manager implements OS400DataQueueDM {

	private static Logger logger = Logger.getLogger(OS400DataQueueDMAS400.class);

	public OS400DataQueueDMAS400(String systemName, String managerName) {
		super(systemName);

		setName(managerName);
	}

	/**
	 * Throws ExistsAlreadyException when the queue is already there; otherwise creates a FIFO
	 * queue with *ALL public authority, its own name as description, the given entry length, no
	 * forced writes to auxiliary storage and no sender info.
	 */
	@Override
	public void createDataQueue(String libraryName, String dataQueueName, int length) throws ResourceUnavailableException, ExistsAlreadyException {
		if (dataQueueExists(libraryName, dataQueueName))
			throw new ExistsAlreadyException("A data queue named " + dataQueueName + " already exists in library " + libraryName);

		WrappedAS400 as400 = null;
		try {
			as400 = borrowConnection();

			QSYSObjectPathName dqPathName = new QSYSObjectPathName();
			dqPathName.setLibraryName(libraryName);
			dqPathName.setObjectName(dataQueueName);
			dqPathName.setObjectType("DTAQ");

			DataQueue dq = new DataQueue(as400, dqPathName.getPath());

			DataQueueAttributes dqAttrs = new DataQueueAttributes();
			dqAttrs.setAuthority("*ALL");
			dqAttrs.setDescription(dataQueueName);
			dqAttrs.setEntryLength(length);
			dqAttrs.setFIFO(true);
			dqAttrs.setForceToAuxiliaryStorage(false);
			dqAttrs.setSaveSenderInfo(false);

			dq.create(dqAttrs);
		} catch (Exception e) {
			String message = "Error creating Data Queue " + dataQueueName + " in library " + libraryName;
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			try {
				// Release errors are swallowed so they cannot replace the result or exception of
				// the create.
				releaseConnection(as400);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean dataQueueExists(String libraryName, String dataQueueName) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;
		try {
			as400 = borrowConnection();

			QSYSObjectPathName dqPathName = new QSYSObjectPathName();
			dqPathName.setLibraryName(libraryName);
			dqPathName.setObjectName(dataQueueName);
			dqPathName.setObjectType("DTAQ");

			DataQueue dq = new DataQueue(as400, dqPathName.getPath());

			// Any error during the check is reported as an exception, never as false.
			return dq.exists();
		} catch (Exception e) {
			String message = "Error checking if Data Queue " + dataQueueName + " in library " + libraryName + " already exists.";
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			try {
				releaseConnection(as400);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public byte[][] getDataQueueEntries(String libraryName, String dataQueueName) throws ResourceUnavailableException {
		// A timeout of 0 is passed on to read(), which returns at once when the queue is empty.
		return getDataQueueEntries(libraryName, dataQueueName, 0);
	}

	/**
	 * Reads entries until a read waits timeoutInSeconds without getting one, and returns them in
	 * read order. DataQueue.read removes each entry, so the queue is drained. Entries shorter than
	 * 4096 bytes are padded to 4096; longer ones are kept as they are. An empty queue yields null
	 * rather than an empty array.
	 */
	@Override
	public byte[][] getDataQueueEntries(String libraryName, String dataQueueName, int timeoutInSeconds) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;
		DataQueueEntry dataQueueEntry = null;

		ArrayList<byte[]> lines = new ArrayList<byte[]>();
		byte[][] output = null;
		int MAX_RCD_LEN = 4096;
		boolean noMoreRecords = false;
		try {
			as400 = borrowConnection();

			QSYSObjectPathName dqPathName = new QSYSObjectPathName();
			dqPathName.setLibraryName(libraryName);
			dqPathName.setObjectName(dataQueueName);
			dqPathName.setObjectType("DTAQ");

			DataQueue dq = new DataQueue(as400, dqPathName.getPath());

			while (!noMoreRecords) {
				dataQueueEntry = dq.read(timeoutInSeconds);

				if (dataQueueEntry == null) {
					noMoreRecords = true;
					continue;
				}
				
				byte[] entryData = dataQueueEntry.getData();
				// E.g. a 100-byte entry becomes 4096 bytes: the 100 data bytes, then 3996 bytes of
				// 0x40.
				if (entryData.length < MAX_RCD_LEN) {
					// pad short entries with EBCDIC blanks
					byte[] paddedBuffer = new byte[MAX_RCD_LEN];
					System.arraycopy(entryData, 0, paddedBuffer, 0, entryData.length);
					for (int i = entryData.length; i < MAX_RCD_LEN; i++)
						paddedBuffer[i] = (byte) 0x40;
					lines.add(paddedBuffer);
				} else {
					lines.add(entryData);
				}
			}
			
			// output stays null when nothing was read.
			if (lines.size() > 0) {
				output = new byte[lines.size()][];
				int i = 0;
				for (byte[] data : lines) {
					output[i++] = data;
				}
			}
		} catch (Exception e) {
			String message = "Error reading from Data Queue " + dataQueueName + " in library " + libraryName;
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			try {
				releaseConnection(as400);
			} catch (Exception e) {
				// ignore
			}
		}

		return output;
	}

	/**
	 * Converts the text with the connection's CCSID, hands that connection back, then writes the
	 * bytes through the byte[] overload, which borrows its own connection.
	 */
	@Override
	public void putDataQueueEntry(String libraryName, String dataQueueName, String data) throws ResourceUnavailableException {
		byte[] bytes = null;
		WrappedAS400 as400 = null;
		try {
			as400 = borrowConnection();
			bytes = CharConverter.stringToByteArray(as400, data);
		} catch (Exception e) {
			String message = "Unble to convert data queue entry.";
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			if (as400 != null) {
				releaseConnection(as400);
				as400 = null;
			}
		}

		putDataQueueEntry(libraryName, dataQueueName, bytes);
	}

	@Override
	public void putDataQueueEntry(String libraryName, String dataQueueName, byte[] entry) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;
		try {
			as400 = borrowConnection();

			QSYSObjectPathName dqPathName = new QSYSObjectPathName();
			dqPathName.setLibraryName(libraryName);
			dqPathName.setObjectName(dataQueueName);
			dqPathName.setObjectType("DTAQ");

			DataQueue dq = new DataQueue(as400, dqPathName.getPath());

			dq.write(entry);
		} catch (Exception e) {
			String message = "Error writing data to Data Queue " + dataQueueName + " in library " + libraryName;
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			if (as400 != null) {
				releaseConnection(as400);
				as400 = null;
			}
		}
	}
}
