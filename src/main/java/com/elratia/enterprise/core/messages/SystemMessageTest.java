/*
 * JUnit 3 tests for SystemMessage: each starts from a fresh no-argument instance and checks that
 * setters round-trip through their getters, that the unsupported setters throw RuntimeException,
 * and that toString, message text and the variables string come out as expected.
 */
package com.elratia.enterprise.core.messages;

import com.elratia.enterprise.core.RosettaMsg;

import junit.framework.TestCase;

public class SystemMessageTest extends TestCase
{
	SystemMessage msg;
	
	protected void setUp() throws Exception
	{
		super.setUp();
		msg = new SystemMessage();
	}

	protected void tearDown() throws Exception
	{
		msg = null;
		super.tearDown();
	}

	public void testSetMessage()
	{
		msg.setMessage(RosettaMsg.ALL_JOB_QUEUES_LOCKED);
		assertEquals(RosettaMsg.ALL_JOB_QUEUES_LOCKED, msg.getMessage());
	}

	public void testSetMessageID()
	{
		msg = new SystemMessage(RosettaMsg.DAILY_CLEANUP_NEXT_WAKEUP);

		try
		{
			msg.setMessageID("message_id");
			fail("Allowed setMessageID(String)");
		}
		catch (RuntimeException e)
		{
			// Expected
		}

		// A rejected setMessageID leaves the ID, derived from the message key, unchanged.
		assertEquals(RosettaMsg.DAILY_CLEANUP_NEXT_WAKEUP.toString(), msg.getMessageID());
	}

	public void testToString()
	{
		msg = new SystemMessage(RosettaMsg.PURGE_COMPLETE);
		msg.setTimestampUTC(123456789L);
		String s = msg.toString();

		assertTrue(s.startsWith("Id->" + msg.getId()));
		assertTrue(s.contains("TimestampUTC->123456789"));
		// The expected suffix assumes the PURGE_COMPLETE key prints as its constant name.
		assertTrue(s.endsWith("Msg->PURGE_COMPLETE"));
	}
	
	public void testToStringNullMessage() {
		msg = new SystemMessage();
		msg.setTimestampUTC(123456789L);
		String s = msg.toString();

		// The id is still its default 0 here, but the test reads it back rather than hard-coding
		// it.
		assertTrue(s.startsWith("Id->" + msg.getId()));
		assertTrue(s.contains("TimestampUTC->123456789"));
		assertTrue(s.endsWith("Msg-><null>"));
	}

	public void testSetId()
	{
		msg.setId(12345L);
		assertEquals(12345L, msg.getId());
	}

	public void testSetTimestampUTC()
	{
		msg.setTimestampUTC(12345678L);
		assertEquals(12345678L, msg.getTimestampUTC());
	}

	public void testSetAcknowledged()
	{
		msg.setAcknowledged(false);
		// Both the is- and get- forms must read the same flag.
		assertFalse(msg.getAcknowledged());
		assertFalse(msg.isAcknowledged());
		
		msg.setAcknowledged(true);
		assertTrue(msg.getAcknowledged());
		assertTrue(msg.isAcknowledged());
	}

	public void testSetAcknowledgedByUserID()
	{
		msg.setAcknowledgedByUserID(54321L);
		assertEquals(54321L, msg.getAcknowledgedByUserID());
	}

	public void testSetAcknowledgedTimestampUTC()
	{
		msg.setAcknowledgedTimestampUTC(55303L);
		assertEquals(55303L, msg.getAcknowledgedTimestampUTC());
	}

	public void testGetMessageText()
	{
		msg = new SystemMessage(RosettaMsg.DATE_OBJECT_EXPIRING_TODAY, "DateObject");
		// The single variable is substituted into the key's text.
		assertEquals("The Date List DateObject will expire today.", msg.getMessageText());
	}

	public void testSetMessageTextThrowsException()
	{
		try
		{
			// Only the phrase not supported is checked, so the rest of the exception message can
			// change freely.
			msg.setMessageText("anything");
			fail("setMessageText() should have thrown a RuntimeException");
		}
		catch (RuntimeException e)
		{
			// We expected the RuntimeException. Ensure its contents are
			// as expected.
			assertTrue(e.getMessage().contains("not supported"));
		}
	}

	public void testSetMessageVarsStringThrowsException()
	{
		try
		{
			msg.setMessageVarsString("anything");
			fail("setMessageVarsString() should have thrown a RuntimeException");
		}
		catch (RuntimeException e)
		{
			// We expected the RuntimeException. Ensure its contents are
			// as expected.
			assertTrue(e.getMessage().contains("not supported"));
		}
	}

	public void testGetMessageVarsString()
	{
		msg = new SystemMessage(RosettaMsg.AGENT_EVENT_OCCURRED, new String[]
			{
				"abc",
				"def",
				"ghi"
			});

		// ArrayTokenizer joins the variables with a tab between each pair and none at the ends.
		assertEquals("abc\tdef\tghi", msg.getMessageVarsString());
	}

}
