package com.elratia.common.core.license;

import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Version TWO tier key; same decoding as TierKeyV1 against AgentLicenseTierV2 letters.
 */
public class TierKeyV2 extends TierKey {

	private static final long serialVersionUID = -213207821777468155L;

	/**
	 * Letters missing from the key leave no entry; getPoints reports them as 0.
	 */
	private Map<AgentLicenseTierV2, Integer> pointMap;

	public TierKeyV2() {
		pointMap = new HashMap<AgentLicenseTierV2, Integer>();
	}

	/**
	 * Creates a key from its parts. Encoded keys are loaded through
	 * setEncryptedKey().
	 * 
	 * @see #setEncryptedKey(String, EncryptUtil)
	 * @param productCode
	 * @param hardwareCode
	 * @param expirationDate
	 */
	public TierKeyV2(String productCode, String hardwareCode,
			long expirationDate) {
		pointMap = new HashMap<AgentLicenseTierV2, Integer>();
		setProductCode(productCode);
		setHardwareCode(hardwareCode);
		setExpirationDate(expirationDate);
	}

	public static TierKeyV2 createLicenseKey(String keyString,
			EncryptUtil encryptUtil) throws IOException {
		TierKeyV2 lkg = new TierKeyV2();
		lkg.setEncryptedKey(keyString, encryptUtil);

		return lkg;
	}

	/**
	 * Order matters: checksum, decode, hardware (10), product letters, date (6), type (1),
	 * optional flags, then tier entries.
	 */
	@Override
	public void setEncryptedKey(String keyString, EncryptUtil encryptUtil)
			throws IOException {

		if (encryptUtil == null)
			throw new NullPointerException(
					"The encryption utilities passed in were null.");

		ValidationHelper.checkForNull("License", keyString);
		keyString = EncryptUtil.cleanBeforeDecode(keyString);

		if (!verifyChecksum(keyString))
			throw new IOException("Checksum failed.");

		// All checks out so far... strip off the checksum...
		keyString = keyString.substring(0, keyString.length() - 3);
		byte[] bytes = null;

		// Now decode the key...
		try {
			bytes = encryptUtil.decodeBase32ToBinary(keyString);
		} catch (Exception e) {
			IOException ioe = new IOException(
					"Unable to decode the license key");
			ioe.initCause(e);
			throw ioe;
		}
		String str = new String(bytes, "ISO8859_1");
		StringBuffer buffer = new StringBuffer(str);
		if (buffer.length() < 15)
			throw new IOException("Decoded key length too small.");

		String encodedHardware = buffer.toString().substring(0, 10);
		buffer.delete(0, 10);

		// Now starting with the 9th digit backward, read the letters
		StringBuffer product = new StringBuffer();

		// Walks backward so deletions don't shift the unread indexes; the reverse below restores
		// the order.
		for (int i = 8; i > -1; i--) {
			char c = buffer.charAt(i);
			if ((c >= 'A') && (c <= 'Z')) {
				product.append(c);
				buffer.deleteCharAt(i);
			}
		}

		setHardwareCode(encodedHardware);
		setProductCode(product.reverse().toString());

		// Now grab the next 6 digits, which represent the expiration date
		try {
			// Six digits times a fixed factor; a negative result is clamped to 0.
			long expiration = Long.parseLong(buffer.substring(0, 6)) * 10811194L;
			if (expiration < 0)
				expiration = 0;
			setExpirationDate(expiration);
		} catch (NumberFormatException e) {
			throw new IOException("Bad data within encoded key.");
		}
		buffer.delete(0, 6);
		// Read a single character, representing the key type
		setKeyType(buffer.charAt(0) % 3);
		buffer.delete(0, 1);

		// If the next character has its high bit set, it carries the flags
		char c = buffer.charAt(0);
		// Chars above 128 carry flags in their low 7 bits.
		if (c > 128) {
			flags = (byte) (c & 127);
			buffer.deleteCharAt(0);
		}

		String remainingStuff = buffer.toString();

		if (remainingStuff.length() >= 2) {
			if (Character.isISOControl(Character.valueOf(remainingStuff.charAt(0)))) {
				remainingStuff = remainingStuff.substring(1);
			}

			// A non-digit second char means an unversioned key: version 0 with no points read.
			if (!Character.isDigit(Character.valueOf(remainingStuff.charAt(1)))) {
				this.setLicenseKeyVersion(0);
				return;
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
			// Skips anything above 'Z' (90), so lowercase entries are ignored.
			if (tierFlag > 90) {
				continue;
			}

			// A non-numeric tail throws NumberFormatException, which is not an IOException.
			int value = Integer.parseInt(tierBuffer.substring(1));

			if (tierFlag == 'S') {
				this.setLicenseKeyVersion(value);
			} else {
				AgentLicenseTierV2 agentTier = AgentLicenseTierV2
						.getTier(tierFlag);

				// Letters such as 'C' or 'D' have no V2 tier and are dropped.
				if (agentTier == null) {
					continue;
				}

				setPoints(agentTier, value);
			}
		}
	}

	/**
	 * Unknown codes map to UNDEFINED; tiers not present give 0.
	 */
	public int getPoints(int tierKey) {
		Integer points = pointMap.get(AgentLicenseTierV2.getTier(tierKey));
		if (points == null) {
			return 0;
		}
		return points.intValue();
	}

	public int getPoints(AgentLicenseTierV2 tier) {
		Integer points = pointMap.get(tier);
		if (points == null) {
			return 0;
		}
		return points.intValue();
	}

	protected void setPoints(AgentLicenseTierV2 tier, int points) {
		// The range 0 to 99999 matches UNLIMITED_TIER_VALUE.
		if ((points < 0) || (points > 99999)) {
			throw new IllegalArgumentException("Invalid point value");
		}

		synchronized (pointMap) {
			pointMap.put(tier, Integer.valueOf(points));
		}
	}

	/**
	 * Adds the version, points, key type and flags to the base description.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());

		// Now add the points
		sb.append(' ');
		sb.append("Version=");
		sb.append(getLicenseKeyVersion());
		sb.append(' ');

		synchronized (pointMap) {
			boolean first = true;

			// HashMap order, so the tiers are not sorted.
			for (AgentLicenseTierV2 tier : pointMap.keySet()) {
				if (first) {
					first = false;
				} else {
					sb.append(", ");
				}

				int points = pointMap.get(tier).intValue();

				sb.append(tier.characterCode());

				sb.append("=");
				sb.append(points);
			}
		}

		// Add the key type
		switch (keyType) {
		case 0:
			sb.append(", Trial license");
			break;
		case 1:
			sb.append(", Perm code");
			break;
		case 2:
			sb.append(", ELA key");
			break;
		default:
			sb.append(", unknown type");
			break;
		}

		sb.append(", flags=0x");
		sb.append(Integer.toHexString(flags));

		return sb.toString();
	}
}
