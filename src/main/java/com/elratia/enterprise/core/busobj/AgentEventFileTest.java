/*
 * JUnit 3 tests for AgentEventFile, plus the static type lookups of AgentEventMonitorProxy. setUp
 * builds a fresh default instance before each test and tearDown drops it, so tests that read
 * defaults first can rely on the field initializers. Most tests check a default, set a value and
 * read it back through each getter form. The encode and decode tests pin the hex conversion with
 * Cp437 pairs and expect IllegalArgumentException for blank, unknown and encode-incapable charset
 * names.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.SizeUnit;

import junit.framework.TestCase;

public class AgentEventFileTest extends TestCase {

	AgentEventFile aef;

	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Uses the default constructor, so parentType is 1 and every other field holds its
		// initializer.
		aef = new AgentEventFile();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		aef = null;
		super.tearDown();
	}

	public void testParentType() {
		// The int constructor's value must read back unchanged, and the setter must then replace
		// it.
		AgentEventFile parent = new AgentEventFile(1);

		assertEquals(parent.getParentType(), 1);

		parent.setParentType(2);

		assertEquals(parent.getParentType(), 2);
	}

	public void testGetOID() {
		/* Run some positive test cases */
		aef.setOID(12345L);
		assertEquals(12345L, aef.getOID());
	}

	public void testGetFileFilter() {
		// filePath starts null, unlike the marker fields, which start as empty strings.
		assertNull(aef.getFilePath());
		/* Setup test value */
		aef.setFilePath("/some/dir/structure/to/*.txt");
		assertEquals("/some/dir/structure/to/*.txt", aef.getFilePath());
		/* Change the value to test we can set a different value */
		aef.setFilePath("/some/dir/structure/to/*");
		assertEquals("/some/dir/structure/to/*", aef.getFilePath());
	}

	public void testGetIncreaseSize() {
		assertEquals(0, aef.getIncreaseSize());
		aef.setIncreaseSize(60);
		assertEquals(60, aef.getIncreaseSize());
	}

	public void testGetIncreaseSizeUnit() {
		assertEquals(SizeUnit.BYTES, aef.getIncreaseSizeUnit());
		aef.setIncreaseSizeUnit(SizeUnit.TERABYTES);
		assertEquals(SizeUnit.TERABYTES, aef.getIncreaseSizeUnit());
	}

	public void testGetIncreaseSizeInt() {
		// BYTES is the default and ordinal 0; setting 1 and reading 1 checks the ordinal round
		// trip, not which unit 1 names.
		assertEquals(0, aef.getIncreaseSizeUnitInt());
		aef.setIncreaseSizeUnitInt(1);
		assertEquals(1, aef.getIncreaseSizeUnitInt());
	}

	public void testGetDecreaseSize() {
		assertEquals(0, aef.getDecreaseSize());
		aef.setDecreaseSize(30);
		assertEquals(30, aef.getDecreaseSize());
	}

	public void testGetDecreaseSizeUnit() {
		assertEquals(SizeUnit.BYTES, aef.getDecreaseSizeUnit());
		aef.setDecreaseSizeUnit(SizeUnit.ZETABYTES);
		assertEquals(SizeUnit.ZETABYTES, aef.getDecreaseSizeUnit());
	}

	public void testGetDecreaseSizeInt() {
		assertEquals(0, aef.getDecreaseSizeUnitInt());
		aef.setDecreaseSizeUnitInt(3);
		assertEquals(3, aef.getDecreaseSizeUnitInt());
	}

	public void testGetIncreasedFlag() {
		assertFalse(aef.isIncreasedFlag());
		assertFalse(aef.getIncreasedFlag());
		aef.setIncreasedFlag(true);
		assertTrue(aef.isIncreasedFlag());
		assertTrue(aef.getIncreasedFlag());
		aef.setIncreasedFlag(false);
		assertFalse(aef.isIncreasedFlag());
		assertFalse(aef.getIncreasedFlag());
	}

	public void testGetDecreasedFlag() {
		assertFalse(aef.isDecreasedFlag());
		assertFalse(aef.getDecreasedFlag());
		aef.setDecreasedFlag(true);
		assertTrue(aef.isDecreasedFlag());
		assertTrue(aef.getDecreasedFlag());
		aef.setDecreasedFlag(false);
		assertFalse(aef.isDecreasedFlag());
		assertFalse(aef.getDecreasedFlag());
	}

	public void testGetChangeDateFlag() {
		assertFalse(aef.isChangeDateFlag());
		assertFalse(aef.getChangeDateFlag());
		aef.setChangeDateFlag(true);
		assertTrue(aef.isChangeDateFlag());
		assertTrue(aef.getChangeDateFlag());
		aef.setChangeDateFlag(false);
		assertFalse(aef.isChangeDateFlag());
		assertFalse(aef.getChangeDateFlag());
	}

	public void testGetFireWhenIncreasing() {
		// FIRST_TIME is 0, matching the int field's default.
		assertEquals(AgentEventFile.FIRST_TIME, aef.getFireWhenIncreasing());
		aef.setFireWhenIncreasing(AgentEventFile.EVERY_TIME);
		assertEquals(AgentEventFile.EVERY_TIME, aef.getFireWhenIncreasing());
		aef.setFireWhenIncreasing(AgentEventFile.WHILE_INCREASING);
		assertEquals(AgentEventFile.WHILE_INCREASING, aef.getFireWhenIncreasing());
		/* Set it back to the default value */
		aef.setFireWhenIncreasing(AgentEventFile.FIRST_TIME);
		assertEquals(AgentEventFile.FIRST_TIME, aef.getFireWhenIncreasing());
	}

	public void testGetFireWhenDecreasing() {
		assertEquals(AgentEventFile.FIRST_TIME, aef.getFireWhenDecreasing());
		aef.setFireWhenDecreasing(AgentEventFile.EVERY_TIME);
		assertEquals(AgentEventFile.EVERY_TIME, aef.getFireWhenDecreasing());
		aef.setFireWhenDecreasing(AgentEventFile.WHILE_DECREASING);
		assertEquals(AgentEventFile.WHILE_DECREASING, aef.getFireWhenDecreasing());
		/* Set it back to the default value */
		aef.setFireWhenDecreasing(AgentEventFile.FIRST_TIME);
		assertEquals(AgentEventFile.FIRST_TIME, aef.getFireWhenDecreasing());
	}

	public void testEncodeHexString() throws Exception {
		// Cp437 maps these ASCII letters to their ASCII codes, so ABCDE gives 41 through 45; the
		// limit of 5 equals the marker's length.
		String actual = AgentEventFile.encodeHexString("TEST", "Cp437", "ABCDE", 5);
		String expected = "4142434445";
		assertEquals(expected, actual);
	}

	public void testEncodeWithNullCharsetThrowsException() {
		try {
			// A blank name must give IllegalArgumentException, while the null name below is
			// expected to give NullPointerException from the charset-name check.
			AgentEventFile.encodeHexString("TEST", "", "ABCDE", 5);
			fail("encodeHexString accepted null charset name");
		} catch (IllegalArgumentException e) {

		}

		try {
			AgentEventFile.encodeHexString("TEST", null, "ABCDE", 5);
			fail("encodeHexString accepted null charset name");
		} catch (NullPointerException e) {

		}
	}

	public void testEncodeWithInvalidCharsetThrowsException() {
		try {
			// An unknown name fails in Charset.forName, which validateCharacterSet reports as
			// IllegalArgumentException.
			AgentEventFile.encodeHexString("TEST", "BogusBaby", "ABCDE", 5);
			fail("encodeHexString accepted invalid charset name");
		} catch (IllegalArgumentException e) {

		}
	}
	public void testEncodeThrowsExceptionIfCharsetCannotEncode() {
		try {
			// The test expects this charset to exist but to report canEncode() as false.
			AgentEventFile.encodeHexString("TEST", "ISO-2022-CN", "ABCDE", 5);
			fail("encodeHexString accepted charset name that cannot encode");
		} catch (IllegalArgumentException e) {

		}
	}

	public void testEncodeThrowsExceptionIfCharsetCannotEncode2() {
		/* Passes as soon as the utf7 encoder rejects any of the tried characters */
		try {
			char current = '\0';
			char[] chars = new char[8];
			char previous;
			do {
				chars[0] = current;
				chars[1] = '\0';
				// new String(chars) is always eight chars long, so the limit of 8 is met.
				AgentEventFile.encodeHexString("TEST", "utf7", new String(chars), 8);
				previous = current;
				current++;
			} while (previous < '\uffff');
			fail("encodeHexString accepted charset name that cannot encode");
		} catch (IllegalArgumentException e) {

		}
	}

	public void testDecodeHexString() throws Exception {
		// Each two-digit pair becomes one Cp437 byte, giving eight characters.
		String actual = AgentEventFile.decodeHexString("Cp437", "4F50515253545556");
		String expected = "OPQRSTUV";
		assertEquals(expected, actual);
	}

	public void testDecodeThrowsExceptionIfCharsetCannotEncode() {
		try {
			// Decoding also goes through validateCharacterSet, so a charset that can't encode is
			// rejected here even though only decoding is requested.
			AgentEventFile.decodeHexString("ISO-2022-CN-CS", "4F50515253545556");
			fail("decodeHexString accepted charset name that cannot encode");
		} catch (IllegalArgumentException e) {
		}
	}

	public void testDecodeWithNullCharsetThrowsException() {
		try {
			AgentEventFile.decodeHexString("", "6E6F7071727374");
			fail("decodeHexString accepted null charset name");
		} catch (IllegalArgumentException e) {

		}

	}

	public void testDecodeWithInvalidCharsetThrowsException() {
		try {
			AgentEventFile.decodeHexString("BogusBaby", "6E6F7071727374");
			fail("decodeHexString accepted null charset name");
		} catch (IllegalArgumentException e) {

		}
	}

	public void testSetEofTestType() {
		// Only round-trips the codes; setEofTest stores any int without checking it.
		aef.setEofTest(AgentEventFile.EOF_TEST_NONE);
		assertEquals(AgentEventFile.EOF_TEST_NONE, aef.getEofTest());

		aef.setEofTest(AgentEventFile.EOF_TEST_TEXT);
		assertEquals(AgentEventFile.EOF_TEST_TEXT, aef.getEofTest());

		aef.setEofTest(AgentEventFile.EOF_TEST_HEX);
		assertEquals(AgentEventFile.EOF_TEST_HEX, aef.getEofTest());
	}

	public void testSetEofTextMarker() {
		/* Run some positive test cases */
		String marker = "4142434445"; /* "ABCDE" */
		// The text marker setter stores the string as given; text that looks like hex is neither
		// converted nor checked.
		aef.setEofTextMarker(marker);
		assertEquals(aef.getEofTextMarker(), marker);
	}

	public void testSetEofTextEncoding() {
		String charSet = "Cp437";
		aef.setEofTextEncoding(charSet);
		assertEquals(aef.getEofTextEncoding(), charSet);
	}

	public void testSetEofHexMarker() {
		String validMarker = "525456585A5C5E";
		// 41 is odd, so the same digit-pair parse that rejects "123" also applies here.
		String marker = "0102030405060708091011121314151617181920A"; /* 41 Digits */
		try {
			// eofTextEncoding still holds its empty default, and the valid marker below is
			// accepted, so for these cases the hex parse decides.
			aef.setEofHexMarker("123"); /* Odd number of digits */
			fail("setEofHexMarker() accepted an odd number of digits");
		} catch (IllegalArgumentException e) {
			// expected
		}

		try {
			aef.setEofHexMarker("123G"); /* Invalid hexadecimal digit */
			fail("setEofHexMarker() accepted an invalid hex digit");
		} catch (IllegalArgumentException e) {
			// expected
		}

		try {
			aef.setEofHexMarker(marker); /* Odd number of digits */
			fail("setEofHexMarker() accepted two many digits");
		} catch (IllegalArgumentException e) {
			// expected
		}

		// Already trimmed and uppercase, so the stored value equals the input.
		aef.setEofHexMarker(validMarker);
		assertEquals(aef.getEofHexMarker(), validMarker);
	}

	public void testGetTypeDescription() {
		// By these expectations the hundreds digit picks file, directory or process, and the last
		// digit picks added or started (1), removed or ended (2), changed (3) or threshold (4); 0
		// is Manual.
		assertEquals("Manual", AgentEventMonitorProxy
				.getTypeDescription(0));
		assertEquals("File Added", AgentEventMonitorProxy
				.getTypeDescription(101));
		assertEquals("File Changed", AgentEventMonitorProxy
				.getTypeDescription(103));
		assertEquals("File Removed", AgentEventMonitorProxy
				.getTypeDescription(102));
		assertEquals("File Threshold", AgentEventMonitorProxy
				.getTypeDescription(104));
		assertEquals("Directory Added", AgentEventMonitorProxy
				.getTypeDescription(201));
		assertEquals("Directory Changed", AgentEventMonitorProxy
				.getTypeDescription(203));
		assertEquals("Directory Removed", AgentEventMonitorProxy
				.getTypeDescription(202));
		assertEquals("Directory Threshold", AgentEventMonitorProxy
				.getTypeDescription(204));
		assertEquals("Process Ended", AgentEventMonitorProxy
				.getTypeDescription(302));
		assertEquals("Process Started", AgentEventMonitorProxy
				.getTypeDescription(301));
		final int TEST_TYPE = 9999;
		String actualDescription = AgentEventMonitorProxy.getTypeDescription(TEST_TYPE);
		// An unknown code is echoed in the message, here "Unsupported type: 9999".
		String expectedDescription = "Unsupported type: " + new Integer(TEST_TYPE);
		assertEquals(expectedDescription, actualDescription);
	}

	public void testGetTypeCategory() {
		// Category follows the hundreds digit, with 0 for manual; 999 is expected to map to -1.
		assertEquals(0, AgentEventMonitorProxy
				.getTypeCategory(0));
		assertEquals(1, AgentEventMonitorProxy
				.getTypeCategory(103));
		assertEquals(2, AgentEventMonitorProxy
				.getTypeCategory(202));
		assertEquals(3, AgentEventMonitorProxy
				.getTypeCategory(301));
		assertEquals(-1, AgentEventMonitorProxy.getTypeCategory(999));
	}

	public void testSetGreaterThanFlag() {
		// Sets false first, so the test does not depend on the default.
		aef.setGreaterThanFlag(false);
		assertFalse(aef.isGreaterThanFlag());
		assertFalse(aef.getGreaterThanFlag());
		aef.setGreaterThanFlag(true);
		assertTrue(aef.isGreaterThanFlag());
		assertTrue(aef.getGreaterThanFlag());
	}

	public void testSetLessThanFlag() {
		aef.setLessThanFlag(false);
		assertFalse(aef.isLessThanFlag());
		assertFalse(aef.getLessThanFlag());
		aef.setLessThanFlag(true);
		assertTrue(aef.isLessThanFlag());
		assertTrue(aef.getLessThanFlag());
	}
}
