/*
 * Holds one system notice: a RosettaMsg key with optional substitution variables, an id, a
 * creation time in epoch milliseconds and acknowledgment details. Text and the variables string
 * are built on demand from the key and variables through RosettaMsg and ArrayTokenizer, so their
 * setters throw instead of storing anything. Every constructor chains to the no-argument one, so
 * each instance is stamped with the current time and starts unacknowledged.
 */
package com.elratia.enterprise.core.messages;

import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.util.ArrayTokenizer;

public class SystemMessage
{
	/**
	 * Stays 0 until setId is called; toString prints it either way.
	 */
	private long id = 0;
	private long timestampUTC = 0;

	private RosettaMsg message;
	/**
	 * May be null when built without variables; it is passed as is to RosettaMsg.getMsgText and
	 * ArrayTokenizer.
	 */
	private String[] messageVariables;

	// Acknowledgment
	private boolean acknowledged;
	private long acknowledgedTimestampUTC = 0;
	private long acknowledgedByUserID;

	public SystemMessage()
	{
		timestampUTC = System.currentTimeMillis();
		acknowledged = false;
		acknowledgedTimestampUTC = 0;
		acknowledgedByUserID = 0;
	}

	public SystemMessage(RosettaMsg msg)
	{
		this();
		message = msg;
	}

	public SystemMessage(RosettaMsg msg, String messageVar)
	{
		this();
		message = msg;
		// A single variable is wrapped in a one-element array so text formatting always sees the
		// array form.
		messageVariables = new String[]
		{
			messageVar
		};
	}

	public SystemMessage(RosettaMsg msg, String[] messageVars)
	{
		this();
		message = msg;
		// The caller's array reference is kept, so later changes to that array show up in the
		// derived text.
		messageVariables = messageVars;
	}

	public RosettaMsg getMessage()
	{
		return message;
	}

	public String getMessageText()
	{
		return RosettaMsg.getMsgText(message, messageVariables);
	}

	public void setMessageText(String text)
	{
		throw new RuntimeException("Setting message text as a Text is not supported!");
	}

	public String getMessageVarsString()
	{
		return ArrayTokenizer.tokenateArray(messageVariables);
	}

	public void setMessageVarsString(String vars)
	{
		throw new RuntimeException("Setting message variables as a String is not supported!");
	}

	public String getMessageID()
	{
		// Requires a non-null message; unlike toString there is no null branch here.
		return message.toString();
	}

	public void setMessageID(String messageId)
	{
		throw new RuntimeException("Setting message ID is not supported!");
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Id->" + id);
		sb.append(" TimestampUTC->" + timestampUTC);
		sb.append(" Msg->");

		// Prints <null> instead of calling toString on a missing message, so instances built with
		// the no-argument constructor can still be logged.
		if (message == null)
			sb.append("<null>");
		else
			sb.append(message.toString());

		return sb.toString();
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getTimestampUTC()
	{
		return timestampUTC;
	}

	public void setTimestampUTC(long timestampUTC)
	{
		this.timestampUTC = timestampUTC;
	}

	public boolean isAcknowledged()
	{
		return acknowledged;
	}

	public boolean getAcknowledged()
	{
		return isAcknowledged();
	}

	public void setAcknowledged(boolean acknowledged)
	{
		this.acknowledged = acknowledged;
	}

	public long getAcknowledgedByUserID()
	{
		return acknowledgedByUserID;
	}

	public void setAcknowledgedByUserID(long acknowledgedByUserID)
	{
		this.acknowledgedByUserID = acknowledgedByUserID;
	}

	public long getAcknowledgedTimestampUTC()
	{
		return acknowledgedTimestampUTC;
	}

	public void setAcknowledgedTimestampUTC(long acknowledgedTimestampUTC)
	{
		this.acknowledgedTimestampUTC = acknowledgedTimestampUTC;
	}

	public void setMessage(RosettaMsg msg)
	{
		this.message = msg;
	}
}
