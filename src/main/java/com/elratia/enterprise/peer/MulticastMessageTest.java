/*
 * JUnit 3 tests that pin the validation, formatting and parsing rules of MulticastMessage. setUp
 * builds a fresh empty message before each test and tearDown drops it, so the tests that expect
 * toString to fail rely on fields never having been set. A blank source or message must raise
 * IllegalArgumentException and a null one must raise NullPointerException, while a blank
 * destination is stored as null.
 */
package com.elratia.enterprise.peer;

import junit.framework.TestCase;

public class MulticastMessageTest extends TestCase {

	static final String SEP = MulticastMessage.SEPARATOR;
	
	MulticastMessage msg;
	
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		msg = new MulticastMessage();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		msg = null;
		
		super.tearDown();
	}

	public void testGetSource() {
		msg.setSource("Some source");
		assertEquals("Some source", msg.getSource());
	}

	public void testBlankSourceIsInvalid() {
		try {
			msg.setSource("   ");
			fail("setSource() allowed blank value");
			
		} catch (IllegalArgumentException iae) {
			// expected
		}
	}

	public void testNullSourceIsInvalid() {
		try {
			msg.setSource(null);
			fail("setSource() allowed null value");
			
		} catch (NullPointerException npe) {
			// expected
		}
	}

	public void testGetDestination() {
		msg.setDestination("Some destination");
		assertEquals("Some destination", msg.getDestination());
	}

	/**
	 * Unlike source and message, a whitespace-only destination is accepted and normalised to null.
	 */
	public void testBlankDestinationSetToNull() {
		msg.setDestination("  ");
		assertNull(msg.getDestination());
	}

	public void testGetMessage() {
		msg.setMessage("Some message");
		assertEquals("Some message", msg.getMessage());
	}

	public void testBlankMessageIsInvalid() {
		try {
			msg.setMessage("   ");
			fail("setMessage() allowed blank value");
			
		} catch (IllegalArgumentException iae) {
			// expected
		}
	}

	public void testNullMessageIsInvalid() {
		try {
			msg.setMessage(null);
			fail("setMessage() allowed null value");
			
		} catch (NullPointerException npe) {
			// expected
		}
	}

	public void testToString() {
		msg.setSource("Source");
		msg.setDestination("Dest");
		msg.setMessage("Message");
		
		assertEquals("Source" + SEP + "Dest" + SEP + "Message", msg.toString());
	}

	/**
	 * The assert guards the precondition: if setUp ever filled the source, the expected
	 * IllegalStateException would prove nothing.
	 */
	public void testToStringThrowsExceptionOnNullSource() {
		assertNull("Test set-up not correct!", msg.getSource());
		
		try {
			msg.toString();
			fail("toString() should fail when source is null");
			
		} catch (IllegalStateException ise) {
			// expected
		}
	}

	public void testToStringThrowsExceptionOnNullMessage() {
		msg.setSource("Source");
		
		// Source is set first so the failure can only come from the missing message, which
		// toString checks second.
		assertNull("Test set-up not correct!", msg.getMessage());
		
		try {
			msg.toString();
			fail("toString() should fail when message is null");
			
		} catch (IllegalStateException ise) {
			// expected
		}
	}

	public void testParse() {
		msg = MulticastMessage.parse("Source" + SEP + "Dest" + SEP + "Message");
		
		assertEquals("Source", msg.getSource());
		assertEquals("Dest", msg.getDestination());
		assertEquals("Message", msg.getMessage());
	}

	public void testParseRequiresThreeSegments() {
		
		// Only one separator appears, so splitting yields two segments, one short of the three
		// parse requires.
		String test = "SourceDest" + SEP + "Message";
		
		try {
			msg = MulticastMessage.parse(test);
			fail("parse() accepted an invalid argument");
			
		} catch (IllegalArgumentException iae) {
			// expected
		}
	}

	public void testParseWhereMessageContainsSeparator() {
		
		// Splitting yields four segments; parse rejoins segments 2 and 3 with the separator, so
		// the message keeps its embedded separator.
		msg = MulticastMessage.parse("Source" + SEP + "Dest" + SEP + "Message" + SEP + "Bonus");
		
		assertEquals("Source", msg.getSource());
		assertEquals("Dest", msg.getDestination());
		assertEquals("Message" + SEP + "Bonus", msg.getMessage());
	}
}
