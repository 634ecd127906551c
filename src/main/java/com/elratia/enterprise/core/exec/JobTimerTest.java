/*
 * Unit tests for JobTimer that pin down how its equality, hash code and ordering follow the start
 * time, plus the start-time and terminating accessors. Each timer is built empty and then given a
 * start time from System.currentTimeMillis, with earlier and later values ten seconds off.
 */
package com.elratia.enterprise.core.exec;

import junit.framework.TestCase;

public class JobTimerTest extends TestCase {

	private JobTimer timer;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		timer = new JobTimer();
	}

	@Override
	protected void tearDown() throws Exception {
		timer = null;
		super.tearDown();
	}

	public void testHashCode() {
		long now = System.currentTimeMillis();
		
		timer.setWhenStarted(now);
		int hashCodeA = timer.hashCode();
		
		// Repeated calls on an unchanged timer must return the same hash.
		for (int x = 0; x < 10; x++) {
			assertEquals(hashCodeA, timer.hashCode());
		}
		
		JobTimer timerB = new JobTimer();
		timerB.setWhenStarted(now);
		
		// Two distinct timers with the same start time must be equal and share a hash code, as the
		// equals contract needs.
		assertEquals(timer, timerB);
		assertEquals(timer.hashCode(), timerB.hashCode());
	}

	public void testSetWhenStarted() {
		long now = System.currentTimeMillis();
		timer.setWhenStarted(now);
		assertEquals(now, timer.getWhenStarted());
	}

	public void testSetTerminating() {
		timer.setTerminating(false);
		assertFalse(timer.isTerminating());
		
		timer.setTerminating(true);
		assertTrue(timer.isTerminating());
	}

	public void testEqualsObject() {
		long sameTime = System.currentTimeMillis();
		long earlier = sameTime - (10 * 1000);
		
		JobTimer timerA = new JobTimer();
		timerA.setWhenStarted(sameTime);
		
		JobTimer timerB = new JobTimer();
		timerB.setWhenStarted(sameTime);
		
		JobTimer timerC = new JobTimer();
		timerC.setWhenStarted(earlier);
		
		// null and a plain Object must both be unequal, and the check runs in both directions for
		// equal timers to test symmetry.
		assertFalse(timerA.equals(null));
		assertFalse(timerA.equals(new Object()));
		assertTrue(timerA.equals(timerA));
		assertTrue(timerA.equals(timerB));
		assertTrue(timerB.equals(timerA));
		// timerC started 10,000 ms earlier, so a different start time alone makes the timers
		// unequal.
		assertFalse(timerA.equals(timerC));
	}

	public void testCompareTo() {
		long now = System.currentTimeMillis();
		long earlier = now - (10 * 1000);
		long later = now + (10 * 1000);
		
		JobTimer timerA = new JobTimer();
		timerA.setWhenStarted(now);
		
		JobTimer timerB = new JobTimer();
		timerB.setWhenStarted(earlier);
		
		JobTimer timerC = new JobTimer();
		timerC.setWhenStarted(later);
		
		// A non-JobTimer argument must yield exactly -1 rather than an exception.
		assertEquals(-1, timerA.compareTo(new Object()));
		assertEquals(0, timerA.compareTo(timerA));
		// timerA started 10,000 ms after timerB, so it sorts after it; only the sign of the result
		// is checked.
		assertTrue(timerA.compareTo(timerB) > 0);
		assertTrue(timerB.compareTo(timerA) < 0);
		assertTrue(timerA.compareTo(timerC) < 0);
		assertTrue(timerC.compareTo(timerA) > 0);
	}

}
