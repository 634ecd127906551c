/*
 * Formats timestamps and sends a system message to three channels in a fixed order: storage
 * through the registered SystemMessageDM, an SNMP trap, then e-mail to the users UserDM returns
 * for notification. Each channel runs in its own try block that logs any Throwable, so a failure
 * in one never stops the later ones and write itself never throws. Every write overload funnels
 * into write(msg, severity, detailMsg), filling in severity IN and a scheduler notice as detail
 * when they are not given.
 */
package com.elratia.enterprise.core.messages;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.User;
import com.elratia.enterprise.core.busobj.traps.EnterpriseServerSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.UserDM;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SystemMessageQueue
{
	/**
	 * Shared formatter with no zone set, so output is in the JVM default time zone.
	 */
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
	private static final Logger logger = Logger.getLogger(SystemMessageQueue.class);

	public SystemMessageQueue()
	{
	}

	public static String formatTimeStamp(Calendar cal)
	{
		// A null Calendar or Date yields an empty string rather than an exception.
		if (cal == null)
			return "";

		return formatTimeStamp(cal.getTime());
	}

	public static String formatTimeStamp(long timestamp)
	{
		return formatTimeStamp(new Date(timestamp));
	}

	public static String formatTimeStamp(Date date)
	{
		if (date == null)
			return "";

		return formatter.format(date);
	}

	public void write(RosettaMsg msg)
	{
		// The instance overloads wrap the key in a new SystemMessage on every call, so repeated
		// writes never reuse one object.
		write(makeMessage(msg));
	}

	public void write(RosettaMsg msg, RosettaMsg detailMsg)
	{
		write(makeMessage(msg), makeMessage(detailMsg));
	}

	public static SystemMessage makeMessage(RosettaMsg msg)
	{
		return new SystemMessage(msg);
	}

	public static void write(SystemMessage msg)
	{
		write(msg, "IN"); // default trap severity
	}

	public static void write(SystemMessage msg, SystemMessage detailMsg)
	{
		write(msg, "IN", detailMsg);
	}

	public static void write(SystemMessage msg, String severity)
	{
		// Without an explicit detail message, the scheduler server notice supplies the e-mail's
		// detail text.
		write(msg, severity, RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE.newSystemMessage());
	}

	public static void write(SystemMessage msg, String severity, SystemMessage detailMsg)
	{
		try
		{
			SystemMessageDM systemMessageDM = (SystemMessageDM) ManagerRegistry.getManager(SystemMessageDM.NAME);
			systemMessageDM.save(msg);
		}
		catch (Throwable t)
		{
			// Log and continue so the trap and e-mail are still sent.
			logger.error("Error writing system message: " + msg.toString(), t);
		}

		try
		{
			EnterpriseSNMPTrapAM trapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManager("ENTERPRISE.EnterpriseSNMPTrapAM");
			EnterpriseServerSNMPTrap trap = new EnterpriseServerSNMPTrap();
			// The trap carries the resolved message text, not the message key.
			trap.setText(msg.getMessageText());
			trap.setSeverity(severity);
			trapAM.sendSNMPTrap(trap);
		}
		catch (Throwable t)
		{
			logger.error("Error sending SNMP Trap for system message.", t);
		}

		// Send E-Mail
		try
		{
			UserDM userDM = (UserDM) ManagerRegistry.getManager("ENTERPRISE.UserDM");
			User[] users = userDM.getNotifyUsers();

			if (users != null && users.length > 0)
			{
				Vector emails = new Vector();

				for (int i = 0; i < users.length; i++)
				{
					try
					{						
						// Users with a null or blank address are skipped, and kept addresses are
						// trimmed.
						if (users[i].getEmailAddress() != null && users[i].getEmailAddress().trim().length() > 0)
						{
							emails.addElement(users[i].getEmailAddress().trim());
						}
					}
					catch (Exception e1)
					{
						// don't let a single failure prevent the rest
						// from executing.
						logger.debug("Error retrieving User.", e1);
					}
				}
				
				// The e-mail manager is only looked up when at least one address survived
				// filtering.
				if (emails.size() > 0) {
					String[] sendList = new String[emails.size()];
					emails.copyInto(sendList);
					
					EnterpriseEmailAM am = (EnterpriseEmailAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");
					// Detail text goes in the second argument and the main message text in the
					// third.
					am.sendMessage(sendList, detailMsg.getMessageText(), msg.getMessageText());
				}
			}
		}
		catch (Throwable t)
		{
			logger.error("Error notifying users of system message.", t);
		}
	}
}
