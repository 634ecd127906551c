/*
 * Tests MessageQueueManager only through its public methods, with a new manager built in setUp for
 * each test. The tests check that a lookup matches both GUID and action request, returns "" on a
 * miss, and consumes the message it returns. They also check that clearing one GUID leaves other
 * GUIDs' messages in place, and that servicing either kind of event stores the supplied text.
 */
package com.elratia.enterprise.boot;

import com.elratia.common.core.event.RoutableEvent;
import com.elratia.common.core.message.MessageEvent;

import junit.framework.TestCase;

public class MessageQueueManagerTest extends TestCase
{

	/**
	 * Rebuilt in setUp so no queued messages carry over between tests.
	 */
	private MessageQueueManager mgr;

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
		mgr = new MessageQueueManager();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		mgr = null;
		super.tearDown();
	}

	public void testCanRetrieveMessageAfterEventAdded()
	{
		String guid = "guid1234";
		long actionRequest = 5678L;

		// Before anything is added, a lookup gives "" rather than null.
		assertEquals("", mgr.getMessageEvent(guid, actionRequest));

		MessageEvent me = new MessageEvent(guid, actionRequest, "message_in");
		mgr.addMessageEvent(me);

		assertEquals("message_in", mgr.getMessageEvent(guid, actionRequest));
	}

	public void testCanRetrieveAnyOfSeveralMessages()
	{
		MessageEvent me = null;
		String guid = "guid1";
		long actionRequest = 1001;
		me = new MessageEvent(guid, actionRequest, "message 1");

		guid = "guid2";
		actionRequest = 1002;
		MessageEvent me2 = new MessageEvent(guid, actionRequest, "message 2");

		mgr.addMessageEvent(me);
		mgr.addMessageEvent(me2);

		assertEquals("message 1", mgr.getMessageEvent("guid1", 1001));
		assertEquals("message 2", mgr.getMessageEvent("guid2", 1002));

		// An unknown GUID also gives "", not an error.
		assertEquals("", mgr.getMessageEvent("bogus", 1003));
	}

	public void testCanQueueSeveralMessagesForOneGuid()
	{
		String guid = "guid1234";

		MessageEvent me = new MessageEvent(guid, 1001, "message 1");
		mgr.addMessageEvent(me);
		MessageEvent me2 = new MessageEvent(guid, 1002, "message 2");
		mgr.addMessageEvent(me2);
		MessageEvent me3 = new MessageEvent(guid, 1003, "message 3");
		mgr.addMessageEvent(me3);
		MessageEvent me4 = new MessageEvent(guid, 1004, "message 4");
		mgr.addMessageEvent(me4);

		// Reading in the order 1, 4, 3, 2 shows that lookup goes by action request, not by
		// insertion order.
		assertEquals("message 1", mgr.getMessageEvent(guid, 1001));
		assertEquals("message 4", mgr.getMessageEvent(guid, 1004));
		assertEquals("message 3", mgr.getMessageEvent(guid, 1003));
		assertEquals("message 2", mgr.getMessageEvent(guid, 1002));

		// Each earlier read removed its message, so repeating the same lookups now finds nothing.
		assertEquals("", mgr.getMessageEvent(guid, 1001));
		assertEquals("", mgr.getMessageEvent(guid, 1002));
		assertEquals("", mgr.getMessageEvent(guid, 1003));
		assertEquals("", mgr.getMessageEvent(guid, 1004));
	}

	public void testCanRemoveMessagesForOneGuid()
	{
		MessageEvent me = null;
		String guid = "guid1";
		long actionRequest = 1001;
		me = new MessageEvent(guid, actionRequest, "message 1");
		mgr.addMessageEvent(me);
		me = new MessageEvent(guid, actionRequest + 1, "message 2");
		mgr.addMessageEvent(me);
		me = new MessageEvent(guid, actionRequest + 2, "message 3");
		mgr.addMessageEvent(me);
		me = new MessageEvent(guid, actionRequest + 3, "message 4");
		mgr.addMessageEvent(me);

		guid = "guid2";
		actionRequest = 1001;
		me = new MessageEvent(guid, actionRequest, "message 1");
		mgr.addMessageEvent(me);
		me = new MessageEvent(guid, actionRequest + 1, "message 2");
		mgr.addMessageEvent(me);
		me = new MessageEvent(guid, actionRequest + 2, "message 3");
		mgr.addMessageEvent(me);
		me = new MessageEvent(guid, actionRequest + 3, "message 4");
		mgr.addMessageEvent(me);

		// Only the GUID of the event is used for clearing, so all four guid1 messages go while
		// guid2's stay.
		mgr.clearMessageEvents(new MyRoutableEvent("guid1"));

		assertEquals("", mgr.getMessageEvent("guid1", 1001));
		assertEquals("", mgr.getMessageEvent("guid1", 1002));
		assertEquals("", mgr.getMessageEvent("guid1", 1003));
		assertEquals("", mgr.getMessageEvent("guid1", 1004));

		assertEquals("message 1", mgr.getMessageEvent("guid2", 1001));
		// Reading guid2/1001 once consumed it, so the second read of that pair returns "".
		assertEquals("", mgr.getMessageEvent("guid2", 1001));
	}

	public void testCanServiceMessageEvent()
	{
		String guid = "guid1234";
		long actionRequest = 5678L;

		MessageEvent me = new MessageEvent(guid, actionRequest, "message 1");
		// The event passed in is already a MessageEvent, so its text is replaced and "message 1"
		// is never stored.
		mgr.serviceMessageEvent(me, "message 2");

		assertEquals("message 2", mgr.getMessageEvent(guid, actionRequest));
	}

	public void testCanServiceRoutableEvent()
	{
		String guid = "guid2345";
		RoutableEvent me = new MyRoutableEvent(guid);
		mgr.serviceMessageEvent(me, "message_for_routable_event");

		// The action request is read back from the same event, because serviceMessageEvent copies
		// it into the MessageEvent it builds.
		assertEquals("message_for_routable_event", mgr.getMessageEvent(guid, me.getActionRequest()));
	}

	/**
	 * A minimal RoutableEvent made from a GUID alone; equality compares GUIDs only.
	 */
	class MyRoutableEvent extends RoutableEvent
	{
		public MyRoutableEvent(String theGUID)
		{
			super(theGUID);
		}

		public boolean equals(Object obj)
		{
			if (obj instanceof MyRoutableEvent)
				return ((MyRoutableEvent) obj).getGUID().equals(getGUID());
			else
				return false;
		}

		public String toString()
		{
			return null;
		}

	}
}
