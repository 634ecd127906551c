/*
 * Adapts an IBM Toolbox MessageQueue to MessageSource, so MessageDataSet reads a message queue
 * through the same calls it uses for a job log. Each method forwards to the queue without changing
 * the arguments or results.
 */
package com.elratia.common.as400.dataset;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.QueuedMessage;

public class MessageQueueSource implements MessageSource
{
	private MessageQueue queue;

	public MessageQueueSource(final MessageQueue queue)
	{
		this.queue = queue;
	}

	/** @see MessageSource#close() */
	@Override
	public void close() throws Exception
	{
		queue.close();
	}

	/** @see MessageSource#getMessages(int, int) */
	@Override
	public QueuedMessage[] getMessages(final int index, final int length) throws Exception
	{
		return queue.getMessages(index, length);
	}

	/** @see MessageSource#getLength() */
	@Override
	public int getLength()
	{
		return queue.getLength();
	}

	/** @see MessageSource#getSystem() */
	@Override
	public AS400 getSystem()
	{
		return queue.getSystem();
	}

	/** @see MessageSource#load() */
	@Override
	public void load() throws Exception
	{
		// MessageDataSet.createDataSet calls this before it builds the data set, so the queue has
		// been loaded by the time size is first called.
		queue.load();
	}
}
