/*
 * Holds one received SNMP trap event with its source, detection time, owning monitor, reactivity
 * status, error code, notification settings and data text. Event data passes through
 * scrubDataField in both the full constructor and setEventData, so the stored text is never longer
 * than MAX_DATA_LENGTH characters; all other fields are stored as given.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * Generic SNMPTrapEvent POJO
 * 
 */
public class SNMPTrapEvent extends CommonVersionedObject
{

	private static final long serialVersionUID = 7652474073848984260L;
	/**
	 * Upper bound on stored event data length; longer text is cut, not rejected.
	 */
	private static final int MAX_DATA_LENGTH = 9000;
	/**
	 * Values for error_code; the no-arg constructor starts at ERROR_NONE.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_TIME_RANGE = 1;
	public static final int ERROR_EVENT_HELD = 2;
	/**
	 * Values for status; a new event's status starts as a space, the same as STATUS_EVENT_SKIPPED.
	 */
	public static final char STATUS_EVENT_OCCURRED = '*';
	public static final char STATUS_EVENT_SKIPPED = ' ';

	private long id = 0L;
	private String snmpTrapMonitorName = "";
	private long snmpTrapMonitorID = 0L;
	private String ip_address = "";
	private long server_event_timestamp = 0L;
	private char status = ' ';
	private int error_code = 0;
	private String event_data = null;
	private boolean sendEmail = false;
	private long notificationListID = 0;
	
	public SNMPTrapEvent()
	{
		this.error_code = ERROR_NONE;
	}

	/**
	 * Monitor id, monitor name, email flag and notification list are not set here and keep their
	 * defaults of 0, empty string, false and 0.
	 */
	public SNMPTrapEvent(long id, String ip_address, long server_event_timestamp, char status, int error_code,
			String eventData)
	{
		this.id = id;
		this.ip_address = ip_address;
		this.server_event_timestamp = server_event_timestamp;
		this.status = status;
		this.error_code = error_code;
		this.event_data = scrubDataField(eventData);
	}

	public void setID(long id)
	{
		this.id = id;
	}

	public long getID()
	{
		return this.id;
	}

	public void setSNMPTrapMonitorID(long snmpTrapMonitorID)
	{
		this.snmpTrapMonitorID = snmpTrapMonitorID;
	}
	
	public long getSNMPTrapMonitorID()
	{
		return this.snmpTrapMonitorID;
	}

	public void setSNMPTrapMonitorName(String snmpTrapMonitorName)
	{
		this.snmpTrapMonitorName = snmpTrapMonitorName;
	}
	
	public String getSNMPTrapMonitorName()
	{
		return this.snmpTrapMonitorName;
	}

	public void setSendEmail(boolean sendEmail)
	{
		this.sendEmail = sendEmail;
	}
	
	public boolean isSendEmail()
	{
		return this.sendEmail;
	}

	public void setNotificationListID(long notificationListID)
	{
		this.notificationListID = notificationListID;
	}
	
	public long getNotificationListID()
	{
		return this.notificationListID;
	}
	
	public void setTimeDetected(long server_event_timestamp)
	{
		this.server_event_timestamp = server_event_timestamp;
	}
	
	public long getTimeDetected()
	{
		return this.server_event_timestamp;
	}
	
	public void setSourceIPAddress(String ip_address)
	{
		this.ip_address = ip_address;
	}
	
	public String getSourceIPAddress()
	{
		return this.ip_address;
	}
	
	public void setReactivityStatus(char status)
	{
		this.status = status;
	}
	
	public char getReactivityStatus()
	{
		return this.status;
	}
	
	public void setEventErrorcode(int error_code)
	{
		this.error_code = error_code;
	}
	
	public int getEventErrorcode()
	{
		return this.error_code;
	}
	
	public void setEventData(String eventData)
	{
		this.event_data = scrubDataField(eventData);
	}
	
	public String getEventData()
	{
		return this.event_data;
	}
	
	/**
	 * Returns null unchanged and cuts longer text to its first MAX_DATA_LENGTH chars, so a
	 * 9500-char string becomes 9000 chars while a 9000-char string stays as it is.
	 */
	private String scrubDataField(String data)
	{
		if(data != null && data.length() > MAX_DATA_LENGTH)
		{
			return data.substring(0, MAX_DATA_LENGTH);
		}
		else
		{
			return data;
		}
	}
}
