/*
 * Adapts an IBM Toolbox JobLog to the MessageSource interface, so MessageDataSet can page through
 * a job's log. Each method forwards to the wrapped log and adds no state or checks of its own.
 */
package com.elratia.common.as400.dataset;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.QueuedMessage;

public class JobLogSource implements MessageSource
{
	private JobLog log;

	public JobLogSource(final JobLog log)
	{
		// The log is stored as given; a null log shows up only when a method is called on it.
		this.log = log;
	}

	/** @see MessageSource#close() */
	@Override
	public void close() throws Exception
	{
		log.close();
	}

	/** @see MessageSource#getMessages(int, int) */
	@Override
	public QueuedMessage[] getMessages(final int index, final int length) throws Exception
	{
		return log.getMessages(index, length);
	}

	/** @see MessageSource#getLength() */
	@Override
	public int getLength()
	{
		return log.getLength();
	}

	/** @see MessageSource#getSystem() */
	@Override
	public AS400 getSystem()
	{
		return log.getSystem();
	}

	/** @see MessageSource#load() */
	@Override
	public void load() throws Exception
	{
		log.load();
	}
}
