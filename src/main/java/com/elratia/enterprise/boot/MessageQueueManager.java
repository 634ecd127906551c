/*
 * Collects message text for routable events in one MessageQueue, created per instance in the
 * constructor, keyed by event GUID and action request. Any incoming event is stored as a
 * MessageEvent, then read back one message at a time, all at once for a GUID, or cleared by GUID.
 */
package com.elratia.enterprise.boot;

import com.elratia.common.core.event.RoutableEvent;
import com.elratia.common.core.message.MessageEvent;
import com.elratia.common.core.message.MessageEventListener;
import com.elratia.common.core.message.MessageQueue;

import java.util.ArrayList;

/**
 * Manages a queue of message events.
 */
public class MessageQueueManager implements MessageEventListener
{
	private MessageQueue messageQueue = null;

	public MessageQueueManager()
	{
		messageQueue = new MessageQueue();
	}

	/**
	 * A MessageEvent is reused with its text overwritten; any other event is wrapped in a new
	 * MessageEvent carrying its GUID and action request.
	 */
	public void serviceMessageEvent(RoutableEvent event, String msg)
	{
		Object workEvent = null;
		MessageEvent msgEvent = null;

		if (event instanceof MessageEvent)
		{
			msgEvent = (MessageEvent) event;
			msgEvent.setMessage(msg);
		}
		else
			msgEvent = new MessageEvent(event.getGUID(), event.getActionRequest(), msg);

		addMessageEvent(msgEvent);
	}

	public void addMessageEvent(MessageEvent me)
	{
		messageQueue.addMessage(me);
	}

	public void clearMessageEvents(RoutableEvent event)
	{
		messageQueue.clearMessages(event.getGUID());
	}

	public String getMessageEvent(String guid, long actionRequest)
	{
		MessageEvent me = messageQueue.getMessage(guid, actionRequest);

		// A miss yields "" rather than null, so callers cannot tell an absent message from an
		// empty one.
		if (me == null)
			return "";

		return me.getMessage();
	}

	public String[] getAllMessageEvents(String guid)
	{
		ArrayList messageList = new ArrayList();

		MessageEvent[] messageEventList = messageQueue.getAllMessagesForGUID(guid, false);

		for (int i = 0; i < messageEventList.length; i++)
		{
			messageList.add(messageEventList[i].getMessage());
		}

		return (String[]) messageList.toArray(new String[messageList.size()]);
	}
}
