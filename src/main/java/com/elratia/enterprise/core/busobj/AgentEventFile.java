/*
 * Holds the settings for one file-watching agent event: a path, size-increase and size-decrease
 * thresholds each with its own SizeUnit, trigger flags, firing modes, a recheck interval and an
 * end-of-file marker test. Most members are plain accessors over private fields, and the two size
 * units can also be read and written as enum ordinals for list entry. The static encodeHexString
 * and decodeHexString convert a text marker to and from an uppercase hex string in a named
 * charset; both pass the charset name through validateCharacterSet first. setEofHexMarker
 * normalizes and test-parses its input before storing it.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.SizeUnit;
import com.elratia.common.core.util.ValidationHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class AgentEventFile extends EnterpriseProxy {

	private static final long	serialVersionUID	= -1340605644482182327L;

	/* Public constants */
	public static final int FIRST_TIME = 0;
	public static final int EVERY_TIME = 1;
	public static final int WHILE_INCREASING = 2;
	public static final int WHILE_DECREASING = 2;

	/**
	 * Codes for eofTest, choosing no marker check, the text marker with its encoding, or the hex
	 * marker; EOF_TEST_NONE is the default.
	 */
	public static final int EOF_TEST_NONE = 0;
	public static final int EOF_TEST_TEXT = 1;
	public static final int EOF_TEST_HEX = 2;

	/* Private memebers */
	private long oid = 0;
	private String filePath = null;
	private int increaseSize = 0;
	/**
	 * Both units default to BYTES, which is ordinal 0, so the Int getters return 0 until a unit is
	 * set.
	 */
	private SizeUnit increaseSizeUnit = SizeUnit.BYTES;
	private int decreaseSize = 0;
	private SizeUnit decreaseSizeUnit = SizeUnit.BYTES;
	private boolean increasedFlag = false;
	private boolean decreasedFlag = false;
	private boolean changedDate = false;
	/**
	 * Firing mode, held as one of the FIRST_TIME, EVERY_TIME or WHILE_ codes; the default 0 equals
	 * FIRST_TIME.
	 */
	private int fireWhenIncreasing = 0;
	private int fireWhenDecreasing = 0;

	/**
	 * Starts at 1; the no-argument constructor then sets the same value again through
	 * setParentType.
	 */
	private int parentType = 1;

	private int eofTest = EOF_TEST_NONE;
	private String eofTextMarker = "";
	/**
	 * Starts as an empty string, not null; setEofHexMarker checks this field for null before it
	 * accepts a marker.
	 */
	private String eofTextEncoding = "";
	private String eofHexMarker = "";

	private boolean greaterThanFlag = false;
	private boolean lessThanFlag = false;

	private int recheckSeconds = 0;

	public AgentEventFile() {
		super();
		setParentType(1);
	}

	/**
	 * Lets the caller choose the parent type; the no-argument constructor uses 1.
	 */
	public AgentEventFile(int parentType) {
		super();
		setParentType(parentType);
	}

	public void setOID(long oid) {
		this.oid = oid;
	}

	public long getOID() {
		return oid;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getIncreaseSize() {
		return increaseSize;
	}

	public void setIncreaseSize(int increaseSize) {
		this.increaseSize = increaseSize;
	}

	public int getDecreaseSize() {
		return decreaseSize;
	}

	public void setDecreaseSize(int decreaseSize) {
		this.decreaseSize = decreaseSize;
	}

	public void setFilePath(String fileFilter) {
		this.filePath = fileFilter;
	}

	public void setDecreaseSizeUnit(SizeUnit decreaseSizeUnit) {
		this.decreaseSizeUnit = decreaseSizeUnit;
	}

	public SizeUnit getDecreaseSizeUnit() {
		return decreaseSizeUnit;
	}

	public void setIncreaseSizeUnit(SizeUnit increaseSizeUnit) {
		this.increaseSizeUnit = increaseSizeUnit;
	}

	public SizeUnit getIncreaseSizeUnit() {
		return increaseSizeUnit;
	}

	public void setIncreasedFlag(boolean increasedFlag) {
		this.increasedFlag = increasedFlag;
	}

	public boolean getIncreasedFlag() {
		return increasedFlag;
	}

	public boolean isIncreasedFlag() {
		return getIncreasedFlag();
	}

	public void setDecreasedFlag(boolean decreasedFlag) {
		this.decreasedFlag = decreasedFlag;
	}

	public boolean getDecreasedFlag() {
		return decreasedFlag;
	}

	public boolean isDecreasedFlag() {
		return getDecreasedFlag();
	}

	public void setGreaterThanFlag(boolean greaterThanFlag) {
		this.greaterThanFlag = greaterThanFlag;
	}

	public boolean getGreaterThanFlag() {
		return greaterThanFlag;
	}

	public boolean isGreaterThanFlag() {
		return getGreaterThanFlag();
	}

	public void setLessThanFlag(boolean lessThanFlag) {
		this.lessThanFlag = lessThanFlag;
	}

	public boolean getLessThanFlag() {
		return lessThanFlag;
	}

	public boolean isLessThanFlag() {
		return getLessThanFlag();
	}

	public void setRecheckSeconds(int recheckSeconds) {
		this.recheckSeconds = recheckSeconds;
	}

	public int getRecheckSeconds() {
		return recheckSeconds;
	}

	public void setChangeDateFlag(boolean changedDate) {
		this.changedDate = changedDate;
	}

	public boolean getChangeDateFlag() {
		return changedDate;
	}

	public boolean isChangeDateFlag() {
		return changedDate;
	}

	public int getFireWhenIncreasing() {
		return fireWhenIncreasing;
	}

	public void setFireWhenIncreasing(int fireWhenIncreasing) {
		this.fireWhenIncreasing = fireWhenIncreasing;
	}

	public int getFireWhenDecreasing() {
		return fireWhenDecreasing;
	}

	public void setFireWhenDecreasing(int fireWhenDecreasing) {
		this.fireWhenDecreasing = fireWhenDecreasing;
	}

// set the size unit using the int of the size unit. (See SizeUnit)
	public void setIncreaseSizeUnitInt(int increaseSizeUnit) {
		// Maps an ordinal back to the enum by indexing SizeUnit.values(), so 1 gives the second
		// declared unit; an index below 0 or at least values().length throws
		// ArrayIndexOutOfBoundsException.
		this.increaseSizeUnit = SizeUnit.values()[increaseSizeUnit];
	}

// get the size unit using the int for entr into a list
	public int getIncreaseSizeUnitInt() {
		// Returns the declaration index, the inverse of setIncreaseSizeUnitInt, so setting 1 and
		// reading back gives 1.
		return this.increaseSizeUnit.ordinal();
	}

// set the size unit using the int of the size unit. (See SizeUnit)
	public void setDecreaseSizeUnitInt(int decreaseSizeUnit) {
		// Same ordinal lookup as setIncreaseSizeUnitInt, with the same out-of-range exception.
		this.decreaseSizeUnit = SizeUnit.values()[decreaseSizeUnit];
	}

// get the size unit using the int for entr into a list
	public int getDecreaseSizeUnitInt() {
		return this.decreaseSizeUnit.ordinal();
	}

	public int getEofTest() {
		return this.eofTest;
	}

	public void setEofTest(int eofTest) {
		this.eofTest = eofTest;
	}

	public String getEofTextMarker() {
		return this.eofTextMarker;
	}

	/**
	 * Encodes textMarker with charsetName and returns the bytes as uppercase hex, two digits per
	 * byte. Checks run in order: charset name present, marker not null, marker length within
	 * maxNumberChars, then a charset able to encode. With Cp437, "ABCDE" gives bytes 41 42 43 44
	 * 45 and so "4142434445".
	 */
	public static String encodeHexString(String fieldName, String charsetName, String textMarker, int maxNumberChars) {
		ValidationHelper.checkForNullAndBlank("Character set name", charsetName);
		ValidationHelper.checkForNull(fieldName, textMarker);
		ValidationHelper.validateLength(fieldName, maxNumberChars, textMarker);
		validateCharacterSet(charsetName);

		try {
			byte[] rawBytes = textMarker.getBytes(charsetName);
			return Convert.toHexString(rawBytes).toUpperCase();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Could not encode " + textMarker + " using the character set "
					+ charsetName + ".", e);
		}
	}

	/**
	 * Reverses encodeHexString: Convert.hexToBytes turns the hex digits into bytes, which are then
	 * read as a String in charsetName, e.g. Cp437 with "4F50515253545556" gives "OPQRSTUV".
	 * validateCharacterSet still requires an encoding-capable charset here, so a decode-only
	 * charset is rejected as well.
	 */
	public static String decodeHexString(String charsetName, String hexString) {
		ValidationHelper.checkForNullAndBlank("Character set name", charsetName);
		ValidationHelper.checkForNull("Hex value", hexString);

		validateCharacterSet(charsetName);

		try {
			byte[] rawBytes = Convert.hexToBytes(hexString);
			return new String(rawBytes, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Could not dencode " + hexString + " using the character set "
					+ charsetName + ".", e);
		}
	}

	/**
	 * Returns true or throws; it never returns false. Charset.forName rejects an unknown or
	 * illegal name, and canEncode screens out decode-only charsets; both cases end in an
	 * IllegalArgumentException.
	 */
	private static boolean validateCharacterSet(String charsetName) {
		try {
			/* Check that it is a valid charset name & the character set supports encoding */
			Charset charset = Charset.forName(charsetName);
			if (charset.canEncode()) {
				return true;
			}
			throw new IllegalArgumentException("Character set " + charsetName + " is not supported.");
		} catch (Exception e) {
			throw new IllegalArgumentException(charsetName + " is not a valid character set.", e);
		}
	}

	public void setEofTextMarker(String eofTextMarker) {
		this.eofTextMarker = eofTextMarker;
	}

	public String getEofTextEncoding() {
		return this.eofTextEncoding;
	}

	public void setEofTextEncoding(String eofTextEncoding) {
		this.eofTextEncoding = eofTextEncoding;
	}

	public String getEofHexMarker() {
		return this.eofHexMarker;
	}

	public void setEofHexMarker(String eofHexMarker) {
		// Stores the trimmed, uppercased form, so " 5a " is kept as "5A"; null is stored as null.
		this.eofHexMarker = isValidHexString("End of File Hex Marker", eofHexMarker);
	}

	/**
	 * Returns the normalized string rather than a flag. It first requires eofTextEncoding to be
	 * non-null, reporting under fieldName, then trims and uppercases, and calls Convert.hexToBytes
	 * only as a parse test. Per the tests, an odd digit count or a non-hex digit such as G fails
	 * that parse.
	 */
	private String isValidHexString(String fieldName, String hexString) {
		ValidationHelper.checkForNull(fieldName, this.eofTextEncoding);

		// Returning here skips trim(), which would throw NullPointerException on null.
		if (hexString == null) {
			return null;
		}

		hexString = hexString.trim().toUpperCase();

		try {
			Convert.hexToBytes(hexString);
			return hexString;
		} catch (Exception e) {
			// Any parse exception is reported as IllegalArgumentException naming the field.
			throw new IllegalArgumentException(fieldName + " contains invalid Hex characters.");
		}
	}

	/**
	 * Sets the event parent type
	 *
	 * @param parentType	The parent type
	 */
	public void setParentType(int parentType) {
		this.parentType = parentType;
	}

	/**
	 * Returns the event parent type
	 *
	 * @return int - Event parent type
	 */
	public int getParentType() {
		return this.parentType;
	}

}
