/*
 * Smoke-tests SystemMessageQueue writes against a development database. setUp starts or reuses the
 * shared test pool and builds a SystemMessageDMJdbc and a queue. Each test passes as long as its
 * write call throws nothing.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.SQLManagerHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageDM;
import com.elratia.enterprise.core.messages.SystemMessageQueue;

import junit.framework.TestCase;

public class SystemMessageQueueTest extends TestCase
{
	/**
	 * This is an absolute filesystem path to the SQL map, so setUp depends on that file existing
	 * on the machine running the test.
	 */
	private static String DBMAP = "C:\\helpsys\\schent-mp\\trunk\\access\\src\\com\\helpsystems\\enterprise\\access\\dbmap.xml";
	SystemMessageDM dm;
	SystemMessageQueue queue;
	SQLManagerHelper helper;

	/*
	@see junit.framework.TestCase#setUp()
	*/
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();

		// This call lazily starts the shared pool on first use and returns its URL.
		String poolUrl = UnitTestJdbcPool.getJdbcPool();

		helper = new SQLManagerHelper(DBMAP);
		// The last argument is passed in the library position of the constructor.
		dm = new SystemMessageDMJdbc(poolUrl, "APP", helper, "ENTERPRISE.SystemMessageDM");
		queue = new SystemMessageQueue();
	}

	/*
	@see junit.framework.TestCase#tearDown()
	*/
	@Override
	protected void tearDown() throws Exception
	{
		dm = null;
		queue = null;
		super.tearDown();
	}

	/**
	 * The instance write takes a RosettaMsg directly.
	 */
	public void testWriteRosettaMsg()
	{
		RosettaMsg msg = RosettaMsg.AGENT_CONNECTED;
		queue.write(msg);
	}

	public void testWriteSystemMessage()
	{
		RosettaMsg msg = RosettaMsg.AGENT_CONNECTED;
		SystemMessage sysMsg = new SystemMessage(msg);
		// The static write overloads take a SystemMessage; the overload below adds a second string
		// argument.
		SystemMessageQueue.write(sysMsg);
	}

	public void testWriteSystemMessageString()
	{
		RosettaMsg msg = RosettaMsg.AGENT_CONNECTED;
		SystemMessage sysMsg = new SystemMessage(msg);
		SystemMessageQueue.write(sysMsg,"IN");
	}

}
