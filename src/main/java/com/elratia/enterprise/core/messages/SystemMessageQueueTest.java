/*
 * JUnit 3 tests for SystemMessageQueue: timestamp formatting and makeMessage are checked directly,
 * and write runs against in-memory fakes of the system message, SNMP trap and user managers
 * registered in ManagerRegistry. The fakes count successful calls and can be switched to throw,
 * which lets the tests show that one channel's failure is logged and does not block the others.
 */
package com.elratia.enterprise.core.messages;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.RelMod;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;
import com.elratia.enterprise.core.busobj.User;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.UserDM;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import junit.framework.TestCase;

public class SystemMessageQueueTest extends TestCase
{

	private SystemMessageQueue queue;

	protected void setUp() throws Exception
	{
		super.setUp();
		queue = new SystemMessageQueue();
	}

	protected void tearDown() throws Exception
	{
		queue = null;
		super.tearDown();
	}

	public void testFormatTimeStampCalendar()
	{
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("CDT"));
		// Calendar months are zero-based, so 5 is June; the calendar's zone only governs how these
		// fields are read, while the expected text depends on the formatter's default zone, so the
		// assertion holds only when the JVM default matches.
		cal.set(2010, 5, 15, 17, 14, 16);
		assertEquals("2010-06-15 12:14 CDT", SystemMessageQueue.formatTimeStamp(cal));

		// The cast selects the Calendar overload; a bare null would be ambiguous between Calendar
		// and Date.
		assertEquals("", SystemMessageQueue.formatTimeStamp((Calendar) null));
	}

	public void testFormatTimeStampLong()
	{
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("CDT"));
		cal.set(2010, 5, 15, 17, 14, 16);
		assertEquals("2010-06-15 12:14 CDT", SystemMessageQueue.formatTimeStamp(cal.getTimeInMillis()));
	}

	public void testFormatTimeStampDate()
	{
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("CDT"));
		cal.set(2010, 5, 15, 17, 14, 16);
		assertEquals("2010-06-15 12:14 CDT", SystemMessageQueue.formatTimeStamp(new Date(cal.getTimeInMillis())));

		assertEquals("", SystemMessageQueue.formatTimeStamp((Date) null));
	}

	public void testMakeMessage()
	{
		RosettaMsg msg = RosettaMsg.AGENT_EVENT_OCCURRED;
		assertEquals(msg, SystemMessageQueue.makeMessage(msg).getMessage());
	}

	public void testWriteMessage()
	{
		TestSystemMessageDM sysMsgDM = new TestSystemMessageDM();
		sysMsgDM.setAllowSave(true);
		// These fakes are what write finds when it looks managers up by name.
		ManagerRegistry.registerManager(sysMsgDM);

		TestEnterpriseSNMPTrapAM snmpAM = new TestEnterpriseSNMPTrapAM();
		ManagerRegistry.registerManager(snmpAM);
		
		UserDM userDM = new TestUserDM();
		ManagerRegistry.registerManager(userDM);

		RosettaMsg msg = RosettaMsg.AGENT_EVENT_OCCURRED;

		assertEquals(0, sysMsgDM.getSaveCount());
		// Each write builds a new SystemMessage, so the fake's duplicate check never fires; the
		// trap fake starts with sending off, so this write's trap fails and is only logged.
		queue.write(msg);
		assertEquals(1, sysMsgDM.getSaveCount());

		sysMsgDM.setAllowSave(false);
		// Save now throws NotSavedException, which write logs; the count stays 1 and the trap and
		// e-mail steps still run.
		queue.write(msg);
		assertEquals(1, sysMsgDM.getSaveCount());

		// The trap count is reset before sending is enabled; saves keep failing here, showing the
		// trap step runs regardless of storage.
		snmpAM.setTrapCount(0);
		snmpAM.setAllowSend(true);
		queue.write(msg);
		assertEquals(1, snmpAM.getTrapCount());

		snmpAM.setAllowSend(false);
		// With sending off the fake throws ActionFailedException, so the count stays at 1.
		queue.write(msg);
		assertEquals(1, snmpAM.getTrapCount());
	}

	/**
	 * In-memory SystemMessageDM: save throws NotSavedException while allowSave is false and
	 * ExistsAlreadyException for an object already saved, and otherwise records and counts it.
	 */
	class TestSystemMessageDM implements SystemMessageDM
	{
		/**
		 * SystemMessage does not override equals or hashCode, so membership is by object identity.
		 */
		Set<SystemMessage> savedMessages = new HashSet<SystemMessage>();
		private boolean allowSave;
		private int saveCount;

		public void setAllowSave(boolean allowSave)
		{
			this.allowSave = allowSave;
		}

		public boolean isAllowSave()
		{
			return allowSave;
		}

		public int getSaveCount()
		{
			return saveCount;
		}

		public void setSaveCount(int saveCount)
		{
			this.saveCount = saveCount;
		}

		public int purge(int uptoDaysAgo) throws ResourceUnavailableException
		{
			// Purge only resets the save counter and reports 0.
			saveCount = 0;
			return 0;
		}

		public void save(SystemMessage message) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException
		{
			if (!allowSave) throw new NotSavedException(message.toString());
			if (savedMessages.contains(message)) throw new ExistsAlreadyException(message.toString());

			savedMessages.add(message);
			saveCount++;
		}

		public RelMod getInterfaceVersion()
		{
			return new RelMod(5, 5);
		}

		public RelMod getManagerVersion()
		{
			return new RelMod(5, 5);
		}

		public String getName()
		{
			return NAME;
		}

		public void managerRemoved()
		{}
	}

	/**
	 * SNMP trap fake: sendSNMPTrap obeys allowSend, while sendSNMPTrapNow always counts.
	 */
	class TestEnterpriseSNMPTrapAM implements EnterpriseSNMPTrapAM
	{
		boolean allowSend;
		int trapCount;

		public TestEnterpriseSNMPTrapAM()
		{}

		public void setTrapCount(int trapSent)
		{
			this.trapCount = trapSent;
		}

		public int getTrapCount()
		{
			return trapCount;
		}

		public void setAllowSend(boolean allowSend)
		{
			this.allowSend = allowSend;
		}

		public boolean isAllowSend()
		{
			return allowSend;
		}

		public void reloadManagers() throws ResourceUnavailableException, ActionFailedException
		{}

		public long sendColdStart(EnterpriseSNMPTrapManager manager) throws ResourceUnavailableException, ActionFailedException
		{
			return 0;
		}

		public void sendSNMPTrap(EnterpriseSNMPTrap trap) throws ResourceUnavailableException, ActionFailedException
		{
			if (!allowSend) throw new ActionFailedException(trap.getText());

			trapCount++;
		}

		public void sendSNMPTrapNow(EnterpriseSNMPTrap trap) throws ResourceUnavailableException, ActionFailedException
		{
			trapCount++;
		}

		public RelMod getInterfaceVersion()
		{
			return new RelMod(5, 5);
		}

		public RelMod getManagerVersion()
		{
			return new RelMod(5, 5);
		}

		public String getName()
		{
			return "ENTERPRISE.EnterpriseSNMPTrapAM";
		}

		public void managerRemoved()
		{}
	}
	
	/**
	 * User manager fake holding one notify user with id 12345 and one address; the get lookups
	 * ignore their argument and return that user.
	 */
	class TestUserDM implements UserDM {

		User[] notifyUsers;
		
		public TestUserDM()
		{
			User u = new User();
			u.setID(12345);
			u.setEmailAddress("user@mail.example");
			notifyUsers = new User[] {u};
		}

		public User get(long userId) throws DataException, ResourceUnavailableException
		{
			return notifyUsers[0];
		}

		public User get(long userId, Connection connection) throws DataException, ResourceUnavailableException
		{
			return notifyUsers[0];
		}

		public User getUserByName(String userName) throws DataException, ResourceUnavailableException
		{
			return notifyUsers[0];
		}

		public User[] getNotifyUsers() throws DataException, ResourceUnavailableException
		{
			return notifyUsers;
		}

		public RelMod getInterfaceVersion()
		{
			return new RelMod(5, 5);
		}

		public RelMod getManagerVersion()
		{
			return new RelMod(5, 5);
		}

		public String getName()
		{
			return "ENTERPRISE.UserDM";
		}

		public void managerRemoved()
		{}

		public User getUserByNameOrAdmin(String userName) throws DataException, ResourceUnavailableException
		{
			int userID = 1;
			String emailAddress = "user@mail.example";
			String name = "testuser";
			
			// A null or blank name yields an admin user with id 1 and a different address; any
			// other name yields id 12345 with the default address.
			if (userName == null || userName.trim().length() < 1)
			{
				userID = 1;
				emailAddress = "admin@files.example";
				name = "admin";
			}
			else
			{
				userID = 12345;
			}
			
			User u = new User();
			u.setName(name);
			u.setID(userID);
			u.setEmailAddress(emailAddress);
			
			return u;
		}
	}
}
