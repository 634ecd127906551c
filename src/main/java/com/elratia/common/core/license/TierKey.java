package com.elratia.common.core.license;

import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;

public class TierKey extends LicenseKey {

	/**
	 * Also the upper limit setPoints accepts.
	 */
	public static final int UNLIMITED_TIER_VALUE = 99999;

	private int version;

	public int getLicenseKeyVersion() {
		return version;
	}

	protected void setLicenseKeyVersion(int version) {
		this.version = version;
	}

	/**
	 * Parse the key provided for its version component and return that. If the
	 * key carries no version component, then return 0. Throws an exception if
	 * the checksum fails or the key cannot be decoded.
	 * 
	 * @param keyString
	 * @param encryptUtil
	 * @return the key version, or 0 if none is present
	 * @throws IOException
	 */
	public int getTierKeyVersion(String keyString, EncryptUtil encryptUtil) throws IOException {
		if (encryptUtil == null) { throw new NullPointerException("The encryption utilities passed in were null."); }

		ValidationHelper.checkForNull("License", keyString);
		keyString = EncryptUtil.cleanBeforeDecode(keyString);

		if (!verifyChecksum(keyString)) { throw new IOException("Checksum failed."); }

		// All checks out so far... strip off the checksum...
		keyString = keyString.substring(0, keyString.length() - 3);
		byte[] bytes = null;

		// Now decode the key...
		try {
			bytes = encryptUtil.decodeBase32ToBinary(keyString);
		} catch (Exception e) {
			IOException ioe = new IOException("Unable to decode the license key");
			ioe.initCause(e);
			throw ioe;
		}
		String str = new String(bytes, "ISO8859_1");
		StringBuffer buffer = new StringBuffer(str);
		// At least 15 chars are needed for the 10-char hardware part plus what follows.
		if (buffer.length() < 15) { throw new IOException("Decoded key length too small."); }

		// Drops the 10-char hardware part.
		buffer.delete(0, 10);

		// Now starting with the 9th digit backward, read the letters
		for (int i = 8; i > -1; i--) {
			char c = buffer.charAt(i);
			if ((c >= 'A') && (c <= 'Z')) {
				buffer.deleteCharAt(i);
			}
		}

		// Skip the next 6 digits, which represent the expiration date
		buffer.delete(0, 6);
		// Skip a single character, representing the key type
		buffer.delete(0, 1);

		// If the next character has its high bit set, it carries the flags
		char c = buffer.charAt(0);
		// Chars above 128 carry flags in their low 7 bits; exactly 128 is left in the buffer.
		if (c > 128) {
			flags = (byte) (c & 127);
			buffer.deleteCharAt(0);
		}

		String remainingStuff = buffer.toString();

		// After an optional leading control char, a non-digit second char marks a key with no
		// version.
		if (remainingStuff.length() >= 2) {
			if (java.lang.Character.isISOControl(Character.valueOf(remainingStuff.charAt(0)))) {
				remainingStuff = remainingStuff.substring(1);
			}

			if (!java.lang.Character.isDigit(Character.valueOf(remainingStuff.charAt(1)))) {
				return 0;
			}
		}

		// Split on alpha boundary (after split, first character should be the
		// tier flag)
		String[] buffers = remainingStuff.split("(?=[a-zA-Z])");

		for (String tierBuffer : buffers) {
			if (tierBuffer.length() < 2) {
				continue;
			}

			char tierFlag = tierBuffer.charAt(0);
			// Only uppercase letters are taken as flags; lowercase entries are skipped.
			if (tierFlag > 90) {
				continue;
			}

			// A non-numeric tail throws NumberFormatException, which is not an IOException.
			int value = Integer.parseInt(tierBuffer.substring(1));

			if (tierFlag == 'S') {
				return value;
			}
		}

		return 0;
	}
}
