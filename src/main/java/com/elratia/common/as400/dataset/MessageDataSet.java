/*
 * Presents messages from a MessageSource, such as a job log or a message queue, as a paged DataSet
 * of OS400Message objects. createDataSet loads the source first, then passes the new data set to
 * ArrayDataSet.checkThreshold. get reads QueuedMessage batches from the source and copies each
 * field into a new OS400Message, and size reports the source's length. close shuts the source and,
 * when the source's system is a WrappedAS400, that connection too; after that, get and size throw.
 */
package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.LocalizedDate;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.QueuedMessage;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class MessageDataSet implements DataSet
{
	private static final Logger logger = Logger.getLogger(MessageDataSet.class);

	public static final int DEFAULT_THRESHOLD = 200;

	protected MessageSource source;
	private boolean isClosed;

	private MessageDataSet(final MessageSource source)
	{
		if (source == null)
		{
			throw new NullPointerException("The source passed in is null.");
		}
		this.source = source;
	}

	@Override
	public void close() throws DataSetException
	{
		if (isClosed)
		{
			return;
		}
		isClosed = true;

		try
		{
			// The system is read before the source is closed and is then closed only when it is a
			// WrappedAS400; any other AS400 is left open.
			AS400 as400 = source.getSystem();
			source.close();
			if (as400 instanceof WrappedAS400)
			{
				((WrappedAS400) as400).close();
			}
		}
		catch (Exception e)
		{
			throw new DataSetException("Error when closing the data set.", e);
		}
	}

	public static DataSet createDataSet(final MessageSource source) throws DataSetException
	{
		return createDataSet(source, DEFAULT_THRESHOLD);
	}

	public static DataSet createDataSet(final MessageSource source, final int threshold) throws DataSetException
	{
		try
		{
			// Loading happens here rather than in the constructor, so a failure is reported as a
			// DataSetException before any data set exists.
			source.load();
		}
		catch (Exception e)
		{
			throw new DataSetException("Unable to determine the size of the message source.", e);
		}

		return ArrayDataSet.checkThreshold(new MessageDataSet(source), threshold);
	}

	/** @see com.elratia.common.core.access.DataSet#get(int, int) */
	@Override
	public Object[] get(final int offset, final int length) throws DataSetException
	{
		if (isClosed)
		{
			throw new DataSetException("This DataSet has been closed.");
		}

		// A zero length returns an empty array without touching the source.
		if (length == 0)
		{
			return new Object[0];
		}

		OS400Message[] txfMsgs = new OS400Message[length];
		QueuedMessage[] msgs;

		int currentOffset = 0;
		int currentLength = length;

		try
		{
			int currentTotal = 0;

			// Keeps fetching until the full length is filled, because one call can return fewer
			// messages than asked for. If a call returns no messages, the loop stops early.
			while (currentTotal < length)
			{
				// Example: with offset 100 and length 50, if the first call returns 30, the next
				// call asks for 20 starting at 130, and its results go into txfMsgs from index 30.
				msgs = source.getMessages(offset + currentOffset, currentLength);

				if (logger.isTraceEnabled())
				{
					logger.trace("Offset= " + (offset + currentOffset) + "\t  Length= " + currentLength + "\t  Returned= " + msgs.length);
				}

				if (msgs.length == 0)
				{
					// The array is trimmed to the messages actually read, so a short source gives
					// a shorter result instead of trailing nulls.
					return Arrays.copyOf(txfMsgs, currentTotal);
				}

				for (int i = 0; i < msgs.length; i++)
				{
					QueuedMessage msg = msgs[i];
					OS400Message txfMsg = new OS400Message();

					txfMsg.setAlertOption(msg.getAlertOption());

					txfMsg.setCurrentUser(msg.getCurrentUser());

					txfMsg.setDefaultReply(msg.getDefaultReply());

					txfMsg.setFirstLevelText(msg.getText());

					txfMsg.setMessageData(msg.getSubstitutionData());

					// The date is rebuilt as a LocalizedDate from its millisecond value and
					// adjusted by LocalizedDate.correctTime before it is stored.
					LocalizedDate ts = new LocalizedDate(msg.getDate().getTime());
					LocalizedDate.correctTime(ts);
					txfMsg.setMessageDate(ts);

					txfMsg.setMessageFileName(msg.getFileName());

					txfMsg.setMessageFileLibrary(msg.getLibraryName());

					txfMsg.setMessageId(msg.getID());

					txfMsg.setMessageKey(msg.getKey());

					txfMsg.setMessageQueue(msg.getFileName());

					txfMsg.setMessageQueueLibrary(msg.getLibraryName());

					txfMsg.setReplyStatus(msg.getReplyStatus());

					txfMsg.setSecondLevelText("");
					// When the help text already begins with the first-level text, the help
					// replaces it and the second-level text stays empty. Otherwise the help
					// becomes the second-level text, with its formatting characters substituted.
					if (msg.getHelp().startsWith(msg.getText()))
					{
						// Hack the message to never have second level text.
						txfMsg.setFirstLevelText(msg.getHelp());
					}
					else
					{
						txfMsg.setSecondLevelText(MessageFile.substituteFormattingCharacters(msg.getHelp()));
					}

					txfMsg.setSendingJobName(msg.getFromJobName());

					txfMsg.setSendingJobNumber(msg.getFromJobNumber());

					txfMsg.setSendingProgram(msg.getFromProgram());

					txfMsg.setSendingUser(msg.getUser());

					txfMsg.setSeverity(msg.getSeverity());

					// The system name comes from the source, so every message in the data set
					// carries the same value.
					txfMsg.setSystem(source.getSystem().getSystemName());

					txfMsg.setType(msg.getType());

					// Each batch is written after the messages already stored, at currentTotal
					// plus the message's index within the batch.
					txfMsgs[currentTotal + i] = txfMsg;
				}

				currentLength = currentLength - msgs.length;
				currentTotal += msgs.length;
				currentOffset = currentTotal;
			}

			return txfMsgs;
		}
		catch (Exception e)
		{
			throw new DataSetException("Error reading data from the Message Queue", e);
		}
	}

	/** @see com.elratia.common.core.access.DataSet#size() */
	@Override
	public int size() throws DataSetException
	{
		if (isClosed)
		{
			throw new DataSetException("This DataSet has been closed.");
		}
		return source.getLength();
	}
}
