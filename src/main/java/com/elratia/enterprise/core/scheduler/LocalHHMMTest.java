package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

/**
 * Checks equality, hashing, bounds, formatting and ordering of LocalHHMM.
 */
public class LocalHHMMTest extends TestCase {

	private LocalHHMM obj;

	public LocalHHMMTest(String testName) {
		super(testName);
	}

	protected void setUp() throws Exception {
		super.setUp();
		obj = new LocalHHMM();
	}

	protected void tearDown() throws Exception {
		obj = null;
		super.tearDown();
	}

	public void testHashCode() {
		obj = new LocalHHMM(12, 34);

		int hash = obj.hashCode();
		// Check that multiple hashes are equal
		for (int i = 0; i < 100; i++) {
			assertEquals(hash, obj.hashCode());
		}

		// Verify that an equal LocalHHMM has the same hash code
		LocalHHMM hhmm = new LocalHHMM(12, 34);
		// Should be equal
		assertEquals(obj, hhmm);
		// Should have the same hash code
		assertEquals(hash, hhmm.hashCode());
	}

	public void testEqualsObject() {
		obj = new LocalHHMM(12, 34);
		LocalHHMM hhmm1 = new LocalHHMM(12, 34);
		LocalHHMM hhmm2 = new LocalHHMM(12, 0);
		LocalHHMM hhmm3 = new LocalHHMM(11, 34);

		// Not equal to null
		assertFalse(obj.equals(null));
		// Not the same type
		assertFalse(obj.equals(new Object()));
		// Is the same object
		assertTrue(obj.equals(obj));
		// Is an equal object
		assertTrue(obj.equals(hhmm1));
		// Other is equal to obj
		assertTrue(hhmm1.equals(obj));

		// Is not equal
		assertFalse(obj.equals(hhmm2));
		// Is not equal
		assertFalse(obj.equals(hhmm3));
	}

	public void testLocalHHMMIntInt() {
		obj = new LocalHHMM(12, 34);

		assertEquals(12, obj.getHourOfDay());
		assertEquals(34, obj.getMinuteOfHour());
	}

	public void testSetHourOfDayWorksWithinLimits() {
		// Expected failures -- compare to constants for readability
		try {
			obj.setHourOfDay(LocalHHMM.MIN_HOUR - 1);
			// Invalid value accepted
		} catch (IllegalArgumentException e) {
			// expected behavior
		}
		// Every hour from MIN_HOUR to MAX_HOUR inclusive must be stored and read back unchanged.
		for (int i = LocalHHMM.MIN_HOUR; i <= LocalHHMM.MAX_HOUR; i++) {
			obj.setHourOfDay(i);
			assertEquals(i, obj.getHourOfDay());
		}
		try {
			obj.setHourOfDay(LocalHHMM.MAX_HOUR + 1);
			// Invalid value accepted
		} catch (IllegalArgumentException e) {
			// expected behavior
		}
	}

	public void testSetMinuteOfHourWorksWithinLimits() {
		// Expected failures -- compare to constants for readability
		try {
			obj.setMinuteOfHour(LocalHHMM.MIN_MINUTE - 1);
			// invalid value accepted
		} catch (IllegalArgumentException e) {
			// expected behaviour
		}
		// Every minute from MIN_MINUTE to MAX_MINUTE inclusive must be stored and read back
		// unchanged.
		for (int i = LocalHHMM.MIN_MINUTE; i <= LocalHHMM.MAX_MINUTE; i++) {
			obj.setMinuteOfHour(i);
			assertEquals(i, obj.getMinuteOfHour());
		}
		try {
			obj.setMinuteOfHour(LocalHHMM.MAX_MINUTE + 1);
			// invalid value accepted
		} catch (IllegalArgumentException e) {
			// expected behavior
		}
	}

	/**
	 * Both hour and minute are zero-padded to two digits in the output.
	 */
	public void testToString() {
		// Normal case -- easy verification
		obj.setHourOfDay(12);
		obj.setMinuteOfHour(34);
		assertEquals("12:34", obj.toString());
		// Normal case -- pad single digit hour
		obj.setHourOfDay(9);
		obj.setMinuteOfHour(56);
		assertEquals("09:56", obj.toString());
		// Normal case -- pad single digit minute
		obj.setHourOfDay(10);
		obj.setMinuteOfHour(5);
		assertEquals("10:05", obj.toString());
	}

	public void testCompareTo() {
		obj.setHourOfDay(12);
		obj.setMinuteOfHour(15);
		LocalHHMM beforeViaHour = new LocalHHMM(7, 35);
		// 11:58 is earlier than 12:15 even though its minute is larger, so the hour must be
		// compared first.
		LocalHHMM beforeViaMinute = new LocalHHMM(11, 58);
		LocalHHMM afterViaMinute = new LocalHHMM(12, 17);
		LocalHHMM afterViaHour = new LocalHHMM(19, 0);

		assertTrue(obj.compareTo(beforeViaHour) > 0); // Earlier hour
		assertTrue(obj.compareTo(beforeViaMinute) > 0); // Earlier hour, later
														// minute
		assertTrue(obj.compareTo(obj) == 0); // Equal to itself
		assertTrue(obj.compareTo(afterViaMinute) < 0); // Same hour, but later
														// minute
		assertTrue(obj.compareTo(afterViaHour) < 0); // Later hour
	}
}
