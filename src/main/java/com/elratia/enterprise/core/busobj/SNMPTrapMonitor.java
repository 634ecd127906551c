/*
 * Adds monitor settings to the id and retention held by SNMPTrapMonitorProxy: a disabled flag, a
 * from and to time pair, email and notification list settings, and a DataFilter. Each accessor
 * only stores or returns its field; nothing here checks how fromTime relates to toTime or reads
 * the filter.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.filter.DataFilter;

public class SNMPTrapMonitor extends SNMPTrapMonitorProxy implements BasicIdentifier
{
	private static final long serialVersionUID = 204405375859315278L;

	private boolean disabled;
	private int fromTime;
	private int toTime;
	private boolean sendEmail = false;
	private long notificationListID;
	private DataFilter filter;

	public void setDataFilter(DataFilter filter)
	{
		this.filter = filter;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public void setFromTime(int fromTime)
	{
		this.fromTime = fromTime;
	}

	public void setSendEmail(boolean sendEmail)
	{
		this.sendEmail = sendEmail;
	}

	public void setNotificationListID(long notificationListID)
	{
		this.notificationListID = notificationListID;
	}

	public void setToTime(int toTime)
	{
		this.toTime = toTime;
	}

	public boolean isSendEmail()
	{
		return sendEmail;
	}

	public DataFilter getDataFilter()
	{
		return filter;
	}

	/**
	 * Returns the same flag as isDisabled.
	 */
	public boolean getDisabled()
	{
		return disabled;
	}
	
	public boolean isDisabled()
	{
		return disabled;
	}

	public int getFromTime()
	{
		return fromTime;
	}

	public long getNotificationListID()
	{
		return notificationListID;
	}

	public int getToTime()
	{
		return toTime;
	}

}
