/*
 * Tests TimeRange through its public API with JUnit 3 assertions. Each test builds its own ranges
 * from LocalHHMM hour and minute pairs, so no state is shared between tests. The tests check the
 * inclusive bounds of both contains overloads, rejection of an inverted range, equality and hash
 * agreement, the begin-then-end ordering of compareTo, and the "begin - end" text form.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class TimeRangeTest extends TestCase
{

	/**
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
	}

	/**
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	/*
	 * Test for int hashCode()
	 */
	public void testHashCode()
	{
		TimeRange tr1 = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));
		TimeRange tr2 = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));

		int hash1 = tr1.hashCode();
		// Two ranges with the same bounds must hash alike, because hashCode adds begin.toInt() and
		// end.toInt() and reads nothing else.
		assertTrue(hash1 == tr2.hashCode());

		for (int i = 0; i < 20; i++)
		{
			// Should always return the same hash code
			assertTrue(hash1 == tr1.hashCode());
		}
	}

	public void testConstructorRequiresValidRange()
	{
		try
		{
			// The begin, 14:00, is later than the end, 12:00, so the constructor must throw before
			// either field is set.
			new TimeRange(new LocalHHMM(14, 00), new LocalHHMM(12, 00));
			fail("Should have thrown IllegalArgumentException");
		}
		catch (IllegalArgumentException iae)
		{
			// Success
		}
	}

	/*
	 * Test for LocalHHMM getBegin()
	 */
	public void testGetBegin()
	{
		TimeRange tr = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(14, 00));
		assertEquals(new LocalHHMM(12, 00), tr.getBegin());
	}

	/*
	 * Test for LocalHHMM getEnd()
	 */
	public void testGetEnd()
	{
		TimeRange tr = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));
		assertEquals(new LocalHHMM(13, 59), tr.getEnd());
	}

	/*
	 * Test for boolean contains(int)
	 */
	public void testContainsInt()
	{
		TimeRange tr = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));
		// Times are passed as hour times 100 plus minute, so 1159 is one minute before the begin.
		// Both bounds are inclusive, so 1200 and 1359 pass and 1400 fails.
		assertFalse(tr.contains(11 * 100 + 59));
		assertTrue(tr.contains(12 * 100));

		assertTrue(tr.contains(13 * 100 + 59));
		assertFalse(tr.contains(14 * 100));
	}

	/*
	 * Test for boolean contains(LocalHHMM)
	 */
	public void testContainsLocalHHMM()
	{
		TimeRange tr = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));
		assertFalse(tr.contains(new LocalHHMM(11, 59)));
		assertTrue(tr.contains(new LocalHHMM(12, 00)));

		assertTrue(tr.contains(new LocalHHMM(13, 59)));
		assertFalse(tr.contains(new LocalHHMM(14, 00)));
	}

	/*
	 * Test for boolean equals(Object)
	 */
	public void testEqualsObject()
	{
		TimeRange tr = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));
		TimeRange tr2 = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));
		// Each of these ranges differs from tr by one minute at a single bound, so equals must
		// compare both begin and end.
		TimeRange notEqual1 = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 58));
		TimeRange notEqual2 = new TimeRange(new LocalHHMM(12, 01), new LocalHHMM(13, 59));

		assertFalse(tr.equals(null));
		// equals compares exact classes, so any non-TimeRange object is unequal and no
		// ClassCastException is thrown.
		assertFalse(tr.equals(new Object()));

		assertTrue(tr.equals(tr));
		assertTrue(tr.equals(tr2));
		assertTrue(tr2.equals(tr));
		assertFalse(tr.equals(notEqual1));
		assertFalse(tr.equals(notEqual2));
	}

	/*
	 * Test for int compareTo(Object)
	 */
	public void testCompareTo()
	{
		TimeRange tr = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));
		TimeRange lessEndTime = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 58));
		TimeRange greaterEndTime = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(14, 00));
		TimeRange beginsAfter = new TimeRange(new LocalHHMM(12, 01), new LocalHHMM(13, 57));
		TimeRange same = new TimeRange(new LocalHHMM(12, 00), new LocalHHMM(13, 59));

		// With equal begins, the end decides. 13:59 is after 13:58, so tr sorts later.
		assertTrue(tr.compareTo(lessEndTime) > 0);
		assertTrue(tr.compareTo(greaterEndTime) < 0);
		// The begin decides first. 12:00 is before 12:01, so tr sorts earlier even though
		// beginsAfter ends sooner, at 13:57.
		assertTrue(tr.compareTo(beginsAfter) < 0);
		assertTrue(tr.compareTo(same) == 0);

		assertTrue(beginsAfter.compareTo(tr) > 0);
	}

	/*
	 * Test for String toString()
	 */
	public void testToString()
	{
		TimeRange tr = new TimeRange(new LocalHHMM(12, 0), new LocalHHMM(13, 59));
		// toString joins the two LocalHHMM string forms with " - ", so this also depends on
		// LocalHHMM printing zero-padded hours and minutes.
		assertEquals("12:00 - 13:59", tr.toString());
	}
}
