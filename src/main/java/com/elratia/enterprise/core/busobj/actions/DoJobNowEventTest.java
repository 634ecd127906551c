/*
 * JUnit 3 tests for DoJobNowEvent, where setUp gives each test a fresh default-constructed event
 * and the equality and constructor tests build their own events through the full constructor. They
 * check the rule that equality rests on GUID plus action request, the fixed action code and action
 * string, and that setters round-trip through the paired is and get accessors.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import junit.framework.TestCase;

public class DoJobNowEventTest extends TestCase
{
	private DoJobNowEvent event;

	protected void setUp() throws Exception
	{
		super.setUp();
		this.event = new DoJobNowEvent();
	}

	protected void tearDown() throws Exception
	{
		this.event = null;
		super.tearDown();
	}

	public void testEqualsObject()
	{
		// one and two differ in user, job, target, start sequence and flags but share the GUID, so
		// once both carry action request 56789 they must compare equal; three matches one in every
		// field except the GUID.
		DoJobNowEvent one = new DoJobNowEvent("user", "guid", 12345, 2345, ScheduleInfo.TargetType.AGENT, 34, true, false, false, false, 50, "", "");
		DoJobNowEvent two = new DoJobNowEvent("some_other_user", "guid", 54321, 5432, ScheduleInfo.TargetType.AGENT, 43, false, false, true, false, 50, "", "");
		DoJobNowEvent three = new DoJobNowEvent("user", "some_other_guid", 12345, 2345, ScheduleInfo.TargetType.AGENT, 34, true, false, false, false, 50, "", "");

		one.setActionRequest(56789);
		two.setActionRequest(56789);
		three.setActionRequest(56789);

		assertFalse(one.equals(null));
		assertFalse(one.equals(new Object()));
		assertTrue(one.equals(one));
		assertTrue(one.equals(two));
		assertTrue(two.equals(one));
		assertFalse(one.equals(three));

		// Changing only the action request of two, from 56789 to 44444, is enough to break its
		// equality with one.
		two.setActionRequest(44444);
		assertFalse(one.equals(two));
	}

	public void testSetClearPrereqStatus()
	{
		this.event.setClearPrereqStatus(true);
		assertTrue(this.event.isClearPrereqStatus());
		this.event.setClearPrereqStatus(false);
		assertFalse(this.event.isClearPrereqStatus());
	}

	public void testSetActionCode()
	{
		this.event.setActionCode();
		assertEquals(1000, this.event.getActionCode());
	}

	public void testConstructor()
	{
		// Argument order matters here: the four booleans are performReactivity, clearPrereqStatus,
		// ignoreMonitors and ignoreConditions, so the true in the third slot is what makes
		// isIgnoreMonitors return true.
		this.event = new DoJobNowEvent("user", "guid", 12345, 2345, ScheduleInfo.TargetType.AGENT, 34, true, false, true, false, 50, "jobParm", "jno");

		assertEquals("user", this.event.getUser());
		assertEquals("guid", this.event.getGUID());
		assertEquals(12345, this.event.getJobOID());
		assertEquals(2345, this.event.getTargetID());
		assertEquals(34, this.event.getStartAtCommandSequence());
		assertTrue(this.event.isPerformReactivity());
		assertTrue(this.event.isIgnoreMonitors());
		assertEquals("jobParm", this.event.getJobParameters());
		assertEquals("jno", this.event.getJobNameOverride());
	}

	public void testSetJobOID()
	{
		this.event.setJobOID(12345);
		assertEquals(12345, this.event.getJobOID());
	}

	public void testSetTargetID()
	{
		this.event.setTargetID(23456);
		assertEquals(23456, this.event.getTargetID());
	}

	public void testSetStartAtCommandSequence()
	{
		this.event.setStartAtCommandSequence(123);
		assertEquals(123, this.event.getStartAtCommandSequence());
	}

	public void testSetPerformReactivity()
	{
		// Setting false first moves the flag away from its default of true, so this assertion
		// fails if the setter has no effect.
		this.event.setPerformReactivity(false);
		assertFalse(this.event.getPerformReactivity());
		assertFalse(this.event.isPerformReactivity());

		this.event.setPerformReactivity(true);
		assertTrue(this.event.getPerformReactivity());
		assertTrue(this.event.isPerformReactivity());
	}

	public void testSetIgnoreMonitor()
	{
		this.event.setIgnoreMonitors(false);
		assertFalse(this.event.getIgnoreMonitors());
		assertFalse(this.event.isIgnoreMonitors());

		this.event.setIgnoreMonitors(true);
		assertTrue(this.event.getIgnoreMonitors());
		assertTrue(this.event.isIgnoreMonitors());
	}

	public void testGetActionString()
	{
		assertEquals("DoJobNowEvent", this.event.getActionString());
	}
}
