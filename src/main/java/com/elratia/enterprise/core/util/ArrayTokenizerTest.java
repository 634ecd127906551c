/*
 * JUnit 3 tests that send each sample array through tokenateArray and then tokenizeString, and
 * check the result item by item. Each test method only builds an array and hands it to runTest,
 * which logs, round-trips and calls validate. log discards every message, so only failures are
 * visible.
 */
package com.elratia.enterprise.core.util;

import junit.framework.TestCase;

public class ArrayTokenizerTest extends TestCase {
	private final static boolean VERBOSE = false;

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * validate returns early for a null original, so this case only checks that neither method
	 * throws.
	 */
	public void testNullArray() {
		runTest("null array", null);
	}

	public void testEmptyArray() {
		String[] testValues = {};
		runTest("empty array", testValues);
	}

	public void testSingleValue() {
		String[] testValues = { "apple" };
		runTest("single value", testValues);
	}

	public void testTwoValues() {
		String[] testValues = { "apple", "jax" };
		runTest("two values", testValues);
	}

	public void testNullValues() {
		String[] testValues = { null, "two", null };
		runTest("null values", testValues);
	}

	public void testBlankValues() {
		String[] testValues = { "", "two", "" };
		runTest("blank values", testValues);
	}

	public void testEmbeddedDelimiters() {
		// Tabs at the start, middle and end of an item, and two tabs in a row, must all come back
		// as tabs inside the item, not act as separators.
		String[] testValues = { "\t", "a\tb", "\t\t", "\ta", "a\t" };
		runTest("embedded tabs", testValues);
	}

	public void testEmbeddedBlanks() {
		// Spaces are not delimiters, so these values must pass through unchanged.
		String[] testValues = { " ", "a b", " c ", "  " };
		runTest("embedded blanks", testValues);
	}

	private static void runTest(String testName, String[] testValues) {
		log("\nStarting Test: " + testName);

		log("\t********  LOGGING ORIGINAL ARRAY ***************");
		logArray(testValues);

		// test the tokenating method
		log("\t********  TOKENATING ARRAY ***************");
		String returnedString = ArrayTokenizer.tokenateArray(testValues);
		log("\tTokenated String: " + returnedString);

		// test the tokenizing method
		log("\t********  TOKENIZING STRING ***************");
		String[] returnedArray = ArrayTokenizer.tokenizeString(returnedString);
		log("\t********  LOGGING FINAL ARRAY ***************");
		logArray(returnedArray);
		log("\t********  VALIDATING ARRAY EQUALITY  ***************");
		validate(testValues, returnedArray);
	}

	private static void logArray(String[] testValues) {
		if(testValues == null) {
			log("\tThe array is null.");
			return;
		}

		log("\tArray Size: " + testValues.length);
		for(int i = 0; i < testValues.length; i++) {
			log("\t\tItem # " + i + ": " + testValues[i]);
		}
	}

	/**
	 * Fails on a length mismatch first, then on any item where exactly one side is null or the
	 * strings differ. A null original is only logged, never failed.
	 */
	private static void validate(String[] testValues, String[] result) {
		if(testValues == null) {
			log("\tInvalid test, the original is null.");
			return;
		}

		// A null result is thrown as NullPointerException, so JUnit reports it as an error, not as
		// an assertion failure.
		if(result == null)
			throw new NullPointerException("The returned string array is null.");

		if(testValues.length != result.length)
			fail("The returned size (" + result.length
					+ ") is not equal to the original size (" + testValues.length + ").");

		for(int i = 0; i < result.length; i++) {
			// When both items are null, this passes, and the equals check below is skipped because
			// result[i] is null.
			if(result[i] == null || testValues[i] == null) {
				if(result[i] != null || testValues[i] != null)
					fail("There is a null issue for item: " + i + " Original value: "
							+ testValues[i] + " Returned Value: " + result[i]);
			}

			if(result[i] != null && !result[i].equals(testValues[i])) {
				fail("The original value was not returned for item: " + i + " Original value: "
						+ testValues[i] + " Returned Value: " + result[i]);
			}
		}

		log("\tPass: The arrays are equal.");
	}

	/**
	 * The empty body turns every log call in this class into a no-op.
	 */
	private static void log(String m) {
		// Logging is disabled.
	}
}
