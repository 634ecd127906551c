/*
 * Checks that PersistanceCodeToEnumMap finds each enum constant by its persistence code, using a
 * four-constant enum with one-letter codes and an enum with no constants. setUp builds a fresh map
 * before every test, so tests share no state.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

import junit.framework.TestCase;

public class PersistanceCodeToEnumMapTest extends TestCase {
	PersistanceCodeToEnumMap<String, Suit> p;

	public PersistanceCodeToEnumMapTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		p = new PersistanceCodeToEnumMap<String, Suit>(new Suit[] { Suit.CLUBS, Suit.DIAMONDS, Suit.SPADES, Suit.HEARTS });
	}

	protected void tearDown() throws Exception {
		p = null;
		super.tearDown();
	}

	public void testGet() {
		assertEquals(Suit.SPADES, p.get("S"));
		assertEquals(Suit.DIAMONDS, p.get("D"));
		assertEquals(Suit.CLUBS, p.get("C"));
		assertEquals(Suit.HEARTS, p.get("H"));
		// A code with no mapping returns null instead of throwing; only a null key throws.
		assertNull(p.get("bogus"));
	}

	public void testGetEnumName() {
		assertEquals("Suit", p.getEnumName());
	}

	public void testGetEnumNameForEmptyEnum() {
		// With no constants the map stays empty, so there is no value to take a class name from.
		assertEquals("unknown", new PersistanceCodeToEnumMap<String, EmptyEnum>(new EmptyEnum[0]).getEnumName());
	}

	enum EmptyEnum implements PersistableEnum<String> {

		;

		public String persistanceCode() {
			return "";
		}

	}

	enum Suit implements PersistableEnum<String> {
		HEARTS("H"), DIAMONDS("D"), CLUBS("C"), SPADES("S");
		private String persistanceCode;
		/**
		 * This static field is initialized after the constants are built, so values() already
		 * holds all four.
		 */
		private static PersistanceCodeToEnumMap<String, Suit> map = new PersistanceCodeToEnumMap<String, Suit>(
				values());

		Suit(String persistanceValue) {
			persistanceCode = persistanceValue;
		}

		public String persistanceCode() {
			return persistanceCode;
		}

		public static Suit persistanceCodeToEnum(String name) {
			Suit result = map.get(name);
			// Turns the null from an unmapped code into an IllegalStateException naming the enum
			// and the code.
			if (result == null) {
				String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
						new Object[] { map.getEnumName(), name });
				throw new IllegalStateException(message);
			}
			return result;
		}

	}
}
