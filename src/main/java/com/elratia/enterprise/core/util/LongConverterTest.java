package com.elratia.enterprise.core.util;

import junit.framework.TestCase;

/**
 * 
 * Tests the LongConverter class, including values just outside the int range,
 * which are expected to throw an exception.
 * 
 */
public class LongConverterTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testTooLargeThrowsException() {
		// One past the int limit, computed as a long so it does not wrap before the call.
		long tooLarge = ((long)Integer.MAX_VALUE + 1);
		try {
			LongConverter.intValue(tooLarge);
			fail("LongConverter accepted a value that was TOO BIG");
		}
		catch(IllegalArgumentException ex) {
			//Nothing to do, because this is what we want.
		}
	}
	
	public void testTooSmallThrowsException() {
		// One below Integer.MIN_VALUE, computed in long arithmetic.
		long tooSmall = ((long)Integer.MIN_VALUE - 1);
		try {
			LongConverter.intValue(tooSmall);
			fail("LongConverter accepted a value that was TOO SMALL");
		}
		catch(IllegalArgumentException ex) {
			//Nothing to do, because this is what we want.
		}
	}
	
	/**
	 * Values inside the range must come back unchanged.
	 */
	public void testGoodValues() {
		assertEquals(0, LongConverter.intValue(0));
		assertEquals(1, LongConverter.intValue(1));
		assertEquals(123456789, LongConverter.intValue(123456789));
	}
	
}
