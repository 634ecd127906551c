/*
 * Decodes an encrypted license code with a shared AES-based decoder and classifies it as none,
 * invalid, permanent or temporary. It then answers questions about points, tiers, feature flags
 * and hardware locking. Each constructor passes the code to setLicenseCode, which first tries to
 * read it as a tier key and, if that format is not recognised, reads it as a point key. The chosen
 * key object, the trimmed code, the type and the tier-key version are the state every query method
 * reads afterwards. Expiration is moved to noon by adjustExpirationDate both when classifying and
 * when reporting, and hardware checks hash a caller-supplied ID and compare it with the hash
 * stored in the key.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.encryption.AESUtils;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.license.AgentLicenseTierV1;
import com.elratia.common.core.license.AgentLicenseTierV2;
import com.elratia.common.core.license.AgentLicenseVersion;
import com.elratia.common.core.license.InvalidLicenseVersionException;
import com.elratia.common.core.license.LicenseKey;
import com.elratia.common.core.license.PointKey;
import com.elratia.common.core.license.TierKey;
import com.elratia.common.core.license.TierKeyV1;
import com.elratia.common.core.license.TierKeyV2;
import com.elratia.common.core.license.VersionedTier;
import com.elratia.common.core.util.ValidationHelper;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class EnterpriseProductLicense {

	private static final long serialVersionUID = -6270377893550172275L;

	private static Logger logger = Logger.getLogger(EnterpriseProductLicense.class);

	/**
	 * Point count a point key reports when it has no limit; isUnlimitedPoints compares against it.
	 */
	public static final int UNLIMITED_LICENSE_COUNT = 999999;

	/**
	 * Longest span before expiration during which a temporary key locked to specific hardware is
	 * accepted: 1095 days, that is 94,608,000,000 ms.
	 */
	public static final long MAX_SYSTEM_SPECIFIC_TEMP_MILLIS = 1095L * 24L * 60L * 60000L;

	/**
	 * The same window for a temporary key carrying GENERIC_HARDWARE_HASH: 90 days, that is
	 * 7,776,000,000 ms.
	 */
	public static final long MAX_GENERIC_TEMP_MILLIS = 90L * 24L * 60L * 60000L;

	/**
	 * Values of licenseType: NONE for a blank code, INVALID for a code that failed decoding,
	 * platform, date or version checks, PERMANENT for a key whose expiration is 0, and TEMPORARY
	 * for one inside its date window.
	 */
	public static final int TYPE_NONE = -1;

	public static final int TYPE_INVALID = 0;

	public static final int TYPE_PERMANENT = 1;

	public static final int TYPE_TEMPORARY = 2;

	/**
	 * Product codes a key must carry to pass the platform check in setLicenseCode: the first for
	 * AIX, Solaris and SunOS hosts, the second for Windows, Linux, BSD and SCO hosts.
	 */
	private static final String APPL_AIX = "SSA";
	private static final String APPL_WINDOWS = "SSW";

	/**
	 * Decoded key, null when the code is blank or was rejected; the query methods treat null as
	 * having no license.
	 */
	private LicenseKey licenseKey = null;

	@SuppressWarnings("unused")
	private long id;

	@SuppressWarnings("unused")
	private long updatedMS;

	private String licenseCode = "";

	private int licenseType = TYPE_NONE;

	/**
	 * Tier-key version read from the code. It is set before the version is resolved, so it keeps
	 * that value even when decoding falls back to a point key, and it stays 0 if the version
	 * number could not be read.
	 */
	private int licenseKeyVersion = 0;

	/**
	 * Hardware hash marking a temporary key usable on any machine, within the shorter 90-day
	 * window.
	 */
	private static final String GENERIC_HARDWARE_HASH = "0000000000";

	/**
	 * Shared decoder built once in the static initialiser and passed to every key parse.
	 */
	private static EncryptUtil decoder = null;

	/**
	 * Feature bits tested against the key's flags; each mask is a single bit, so flags of 0x05
	 * enable SAP and ORACLE and nothing else.
	 */
	public static enum FEATURE {
		SAP((byte) 0x00000001),
		INFORMATICA((byte) 0x00000002),
		ORACLE((byte) 0x00000004),
		RSI((byte) 0x00000008),
		SEQUEL_BUNDLED((byte) 0x00000010),
		UNIVERSAL_CONNECTOR((byte) 0x00000020);

		private final byte mask;

		private FEATURE(byte mask) {
			this.mask = mask;
		}

	}

	/**
	 * Format that setLicenseCode is attempting; it picks the parse branch and the trace label.
	 */
	private static enum LicenseKeyType {
		TIERKEY, POINTKEY;
	}

	static {
		// A failure to build the decoder is rethrown unchecked, so the class fails to initialise
		// instead of running without a decoder.
		try {
			decoder = AESUtils.init("LICENSE_KEY_HERE");
		} catch (Exception e) {
			throw new RuntimeException("Error initilizing node license.", e);
		}
	}

	public EnterpriseProductLicense() {
	}

	/**
	 * Version errors are suppressed here: an unsupported tier-key version leaves the license
	 * TYPE_INVALID instead of throwing.
	 */
	public EnterpriseProductLicense(String licenseCode) throws InvalidLicenseVersionException {
		this.id = 0;
		this.setLicenseCode(licenseCode, false);
	}

	/**
	 * Constructor that takes a shouldThrowException boolean
	 * @param licenseCode
	 * @param shouldThrowException
	 * @throws InvalidLicenseVersionException
	 */
	public EnterpriseProductLicense(String licenseCode, boolean shouldThrowException) throws InvalidLicenseVersionException {
		this.id = 0;
		this.setLicenseCode(licenseCode, shouldThrowException);
	}

	/**
	 * The id and update time are only stored and returned by their getters.
	 */
	public EnterpriseProductLicense(long id, long updatedMS, String licenseCode) throws InvalidLicenseVersionException {
		this.id = id;
		this.updatedMS = updatedMS;
		this.setLicenseCode(licenseCode, false);
	}

	/**
	 * Tries the tier-key format first. Only when that attempt reports the format unsupported
	 * (version NONE or an unreadable version number) is the code re-read as a point key, with
	 * version errors suppressed. Any other tier-key failure has already marked the license invalid
	 * and ends the decoding here.
	 */
	private void setLicenseCode(String licenseCode, boolean throwVersionErrors) throws InvalidLicenseVersionException {

		LicenseKeyType licenseKey = null;

		if (setLicenseCode(licenseCode, LicenseKeyType.TIERKEY, throwVersionErrors) == true) {
			licenseKey = LicenseKeyType.TIERKEY;
		} else {
			setLicenseCode(licenseCode, LicenseKeyType.POINTKEY, false);
			licenseKey = LicenseKeyType.POINTKEY;
		}

		// The label logged is the format last attempted.
		if (this.licenseKey != null) {
			logger.trace("Found " + licenseKey.name() + ": " + this.licenseKey);
		}
	}

	/**
	 * @param licenseCode
	 * @param licenseType
	 * @param shouldThrowVersionErrors
	 * @return boolean indicating whether licenseKey encryption format was supported.
	 * @throws InvalidLicenseVersionException
	 */
	private boolean setLicenseCode(String licenseCode, LicenseKeyType licenseType,
			boolean shouldThrowVersionErrors) throws InvalidLicenseVersionException {
		// Captured once so every date comparison below uses the same instant.
		long current = System.currentTimeMillis();

		if (licenseCode.length() > 0) {
			logger.trace("Loading license " + licenseCode + " as " + licenseType);
		}

		try {
			ValidationHelper.checkForNull("License Code", licenseCode);
			// The trimmed code is stored before parsing, so getLicenseCode returns it even for a
			// rejected license.
			this.licenseCode = licenseCode.trim();
			// A blank code is the no-license state and returns true so the caller does not retry
			// it as a point key.
			if (this.licenseCode.length() == 0) {
				this.licenseType = TYPE_NONE;
				this.licenseKey = null;
				return true;
			}

			switch (licenseType) {
				case TIERKEY: {
					licenseKey = new TierKey();
					AgentLicenseVersion.getLatest();
					int tierKeyVersion;
					AgentLicenseVersion agentLicenseVersion;
					try {
						// Reads the version number embedded in the code; a NumberFormatException
						// means the code is not in tier-key form and returns false so the caller
						// tries the point-key format.
						tierKeyVersion = ((TierKey)licenseKey).getTierKeyVersion(this.licenseCode, decoder);
						setLicenseKeyVersion(tierKeyVersion);
						agentLicenseVersion = AgentLicenseVersion.getVersion(tierKeyVersion);
					} catch (NumberFormatException e) {
						logger.debug("Failed to set license " + licenseCode + " as TierKey due to NumberFormatException: " + e.getMessage());
						return false;
					}
					// Version NONE also means not a tier key. ONE and TWO pick the matching key
					// class, which then decrypts the full code, and any other version throws;
					// depending on shouldThrowVersionErrors, that exception escapes or marks the
					// license invalid.
					switch (agentLicenseVersion) {
						case NONE:
							return false;
						case ONE:
							licenseKey = new TierKeyV1();
							break;
						case TWO:
							licenseKey = new TierKeyV2();
							break;
						default:
							throw new InvalidLicenseVersionException("Invalid TierKey version detected.");
					}
					licenseKey.setEncryptedKey(this.licenseCode, decoder);
					break;
				}
				case POINTKEY: {
					licenseKey = new PointKey();
					((PointKey) licenseKey).setEncryptedKey(this.licenseCode, decoder);
					break;
				}

			}

			boolean applKeyPass = false;

			// Name and version are joined and lower-cased so the substring tests below match
			// regardless of case.
			String osNameString = System.getProperty("os.name") + " " + System.getProperty("os.version");
			osNameString = osNameString.toLowerCase();

			// Each host family accepts only its own product code; a host matching neither list, or
			// a key for the other family, leaves applKeyPass false.
			if ((osNameString.contains("win") || osNameString.contains("linux") || osNameString.contains("bsd") || osNameString.contains("sco"))
					&& licenseKey.getProductCode().equals(APPL_WINDOWS)) {
				applKeyPass = true;
			}

			if ((osNameString.contains("aix") || osNameString.contains("solaris") || osNameString.contains("sunos"))
					&& licenseKey.getProductCode().equals(APPL_AIX)) {
				applKeyPass = true;
			}

			// Wrong-platform keys are discarded, so later queries see no key.
			if (applKeyPass == false) {
				logger.debug("License Application is not correct: " + licenseKey.getProductCode());
				this.licenseType = TYPE_INVALID;
				this.licenseKey = null;
			} else {
				long exDate = licenseKey.getExpirationDate();
				exDate = adjustExpirationDate(exDate);

				// After adjustment, 0 means permanent and a negative value means invalid, since
				// adjustExpirationDate passes both through unchanged.
				if (exDate == 0) {
					this.licenseType = TYPE_PERMANENT;
				} else if (exDate < 0) { // Invalid license
					this.licenseType = TYPE_INVALID;
				} else { // Determine if current date is within the valid range for the temporary license
					Date maxDate;

					// The window starts at exDate minus the allowed span. For example, a generic
					// key expiring 100 days from now gets a window starting 10 days from now, so
					// it is TYPE_INVALID until then. A hardware-specific key with the same date
					// gets the 1095-day span and is already TYPE_TEMPORARY.
					if (getLicenseHash().equals(GENERIC_HARDWARE_HASH)) {
						maxDate = new Date(exDate - MAX_GENERIC_TEMP_MILLIS);
					} else {
						maxDate = new Date(exDate - MAX_SYSTEM_SPECIFIC_TEMP_MILLIS);
					}

					Date endDate = new Date(exDate);

					logger.trace("Temporary license range: " + maxDate + " --> " + endDate);

					// A key past the end is expired and one before the start is not yet usable;
					// only inside the window, ends included, is it temporary.
					if (endDate.getTime() < current) {
						this.licenseType = TYPE_INVALID;
						logger.trace("Temporary license is not valid after: " + endDate);
					} else if (maxDate.getTime() > current) {
						this.licenseType = TYPE_INVALID;
						logger.warn("Temporary license is not valid until: " + maxDate);
					} else {
						this.licenseType = TYPE_TEMPORARY;
					}
				}
			}

		} catch (Exception e) {
			// Only InvalidLicenseVersionException can escape, and only when the caller asked for
			// it; every other exception marks the license invalid and drops the key.
			if (shouldThrowVersionErrors && e instanceof InvalidLicenseVersionException) {
				throw (InvalidLicenseVersionException) e;
			} else {
				logger.error("Invalid license " + licenseCode + " - " + e.getClass() + ": " + e.getMessage());
				this.licenseType = TYPE_INVALID;
				this.licenseKey = null;
			}
		}
		// Returning true, even after a caught error, tells the caller this format was handled, so
		// no point-key retry follows.
		return true;
	}

	public long getId() {
		return id;
	}

	public long getUpdatedMS() {
		return updatedMS;
	}

	public String getLicenseCode() {
		return licenseCode;
	}

	public int getLicenseType() {
		return licenseType;
	}

	/**
	 * Returns null when there is no key or the key is permanent (raw 0). Otherwise it returns the
	 * noon-adjusted date; a raw negative value comes back unchanged.
	 */
	public Date getExpirationDate() {
		if (this.licenseKey == null) {
			return null;
		}
		if (licenseKey.getExpirationDate() != 0) {
			return new Date(adjustExpirationDate(licenseKey.getExpirationDate()));
		}

		return null;
	}

	/**
	 * Returns the hardware hash the license is locked to, or an empty string if there is no key.
	 * @return
	 */
	public String getLicenseHash() {

		if (this.licenseKey == null) {
			return "";
		}

		return licenseKey.getHardwareCode();
	}

	/**
	 * Version here is whatever version is passed in (used by the TierKey, and TierKeyV2).
	 * If this returns 99999 then it is unlimited
	 * @param licenseVersion
	 * @param tier
	 * @return
	 */
	public int getTierPoints(AgentLicenseVersion licenseVersion, VersionedTier tier) {
		// The casts follow the version argument, not the stored licenseKeyVersion, so the caller
		// must pass the version matching this key and a tier of that version's enum. Point keys
		// and a missing key give 0.
		int points = 0;
		if (this.licenseKey == null || this.licenseKey instanceof TierKey == false) {
			return 0;
		}
		switch (licenseVersion) {
			case ONE:
				points = ((TierKeyV1)licenseKey).getPoints((AgentLicenseTierV1)tier);
				break;
			case TWO:
				points = ((TierKeyV2)licenseKey).getPoints((AgentLicenseTierV2)tier);
				break;
			default:
				// Any other version leaves points at 0.
				logger.warn("Version of TierKey not implemented.");
		}
		return points;
	}

	/**
	 * This method will use the licenses tier key version to get the points for that tier
	 * if this returns 99999 then it is unlimited
	 * @param tier
	 * @return
	 */
	public int getTierPoints(int tier) {
		// Resolves the version from the stored licenseKeyVersion and looks the tier up by number;
		// an unknown version logs a warning and yields 0.
		int points = 0;
		if (this.licenseKey == null || this.licenseKey instanceof TierKey == false) {
			return 0;
		}
		//get the version for this tier key.
		AgentLicenseVersion version;
		try {
			version = AgentLicenseVersion.getVersion(getLicenseKeyVersion());
			switch (version) {
				case ONE:
					points = ((TierKeyV1)licenseKey).getPoints(tier);
					break;
				case TWO:
					points = ((TierKeyV2)licenseKey).getPoints(tier);
					break;
				default:
					logger.warn("Invalid version of License detected.");
			}
		} catch (InvalidLicenseVersionException e) {
			logger.warn("Invalid version of License detected.");
		}
		return points;
	}

	public int getPoints() {
		// Tier keys hold per-tier points instead, so this reports 0 for them and getTierPoints
		// must be used.
		if (this.licenseKey == null || isTierKey()) {
			return 0;
		}
		return ((PointKey) licenseKey).getPoints();
	}

	/**
	 * Determines whether or not the given license key is a TierKey.
	 * @return
	 */
	public boolean isTierKey() {
		return licenseKey instanceof TierKey;
	}

	public boolean isSystemSpecificTempCode() {
		boolean isTempCode = false;

		if (this.licenseKey != null) {
			// Key type 2 marks a temporary code locked to specific hardware; isValidPermanent and
			// isValidStandby treat such codes like permanent ones.
			isTempCode = licenseKey.getKeyType() == 2;
		}

		return isTempCode;
	}

	public int getLicenseKeyVersion() {
		return licenseKeyVersion;
	}

	public void setLicenseKeyVersion(int licenseKeyVersion) {
		this.licenseKeyVersion = licenseKeyVersion;
	}

	/**
	 * Check to see if the license is for SAP
	 *
	 * @return
	 */
	public boolean isSAPEnabled() {
		if (this.licenseKey != null) {
			// A set bit means the feature is enabled; with flags 0x03, both this method and
			// isInformaticaEnabled return true.
			return (licenseKey.getFlags() & FEATURE.SAP.mask) == FEATURE.SAP.mask;
		}

		return false;
	}

	/**
	 * Check to see if the license is for Informatica
	 *
	 * @return
	 */
	public boolean isInformaticaEnabled() {
		if (this.licenseKey != null) {
			return (licenseKey.getFlags() & FEATURE.INFORMATICA.mask) == FEATURE.INFORMATICA.mask;
		}

		return false;
	}

	public boolean isOracleEnabled() {
		if (this.licenseKey != null) {
			return (licenseKey.getFlags() & FEATURE.ORACLE.mask) == FEATURE.ORACLE.mask;
		}

		return false;
	}

	public boolean isRobotScheduleInterfaceEnabled() {
		if (this.licenseKey != null) {
			return (licenseKey.getFlags() & FEATURE.RSI.mask) == FEATURE.RSI.mask;
		}

		return false;
	}

	public boolean isSequelBundledLicense() {
		if (this.licenseKey != null) {
			return (licenseKey.getFlags() & FEATURE.SEQUEL_BUNDLED.mask) == FEATURE.SEQUEL_BUNDLED.mask;
		}
		return false;

	}

	public boolean isUniversalConnectorEnabled() {
		if (this.licenseKey != null) {
			return (licenseKey.getFlags() & FEATURE.UNIVERSAL_CONNECTOR.mask) == FEATURE.UNIVERSAL_CONNECTOR.mask;
		}

		return false;
	}

	public boolean isUnlimitedPoints() {
		//points don't need to care about version...
		if (!this.isTierKey()) {
			// Point keys compare against UNLIMITED_LICENSE_COUNT; tier keys answer false here and
			// use isUnlimitedTier.
			return ((PointKey)licenseKey).getPoints() == UNLIMITED_LICENSE_COUNT;
		}
		return false;
	}

	public boolean isUnlimitedTier(int tier) {
		// A tier is unlimited when its points equal 99999, looked up with the stored tier-key
		// version; unknown versions give false.
		if (this.isTierKey()) {
			try {
				AgentLicenseVersion version = AgentLicenseVersion.getVersion(this.licenseKeyVersion);
				switch (version) {
					case ONE:
						return ((TierKeyV1) licenseKey).getPoints(tier) == 99999;
					case TWO:
						return ((TierKeyV2) licenseKey).getPoints(tier) == 99999;
					default:
						return false;
				}
			} catch (InvalidLicenseVersionException e) {
				logger.warn("Invalid TierKey version detected.");
				return false;
			}

		}
		return false;
	}

	public boolean isValidPermanent(String hardwareHash) {
		// Accepts permanent keys and hardware-specific temporary keys, then requires the hardware
		// to match.
		if (
				(getLicenseType() == EnterpriseProductLicense.TYPE_PERMANENT)
						|| (getLicenseType() == EnterpriseProductLicense.TYPE_TEMPORARY && isSystemSpecificTempCode())
		) {
			return isValidOn(hardwareHash);
		}
		return false;
	}

	public boolean isValidTemporary(String hardwareHash) {
		// Any temporary key, generic or hardware-specific, is then checked against the hardware.
		if (getLicenseType() == EnterpriseProductLicense.TYPE_TEMPORARY) {
			return isValidOn(hardwareHash);
		}
		return false;
	}

	public boolean isValidOn(String hardwareHash) {
		return isValidOn(hardwareHash, false);
	}

	/**
	 * This method is used to check if a given hardwareHash is VALID!
	 * It differs from the isValidOn method by also requiring the license to be of type
	 * PERMANENT or TEMPORARY
	 * @param hardwareHash
	 * @return
	 */
	public boolean isValidAndValidOn(String hardwareHash) {
		return isValidOn(hardwareHash, true);
	}

	/**
	 * The shouldCheckLicenseType parameter signifies whether we should determine
	 * the current licenses validity. Ultimately if the license is expired or otherwise invalid
	 * we may not be valid (isValidAndValidOn).
	 * If the shouldCheckLicenseType is false we should only check the locking features of the license.
	 * And not care about the validity of so the license, because we are interested in the "full" portability
	 * of the license key.
	 *
	 * @param hardwareHash
	 * @param shouldCheckLicenseType
	 * @return
	 */
	private boolean isValidOn(String hardwareHash, boolean shouldCheckLicenseType) {
		// With checking on, NONE and INVALID licenses fail before any hashing.
		if (shouldCheckLicenseType) {
			if (getLicenseType() != EnterpriseProductLicense.TYPE_PERMANENT && getLicenseType() != EnterpriseProductLicense.TYPE_TEMPORARY) {
				return false;
			}
		}
		String licenseHash = getLicenseHash();
		String hostNameHash = null;

		try {
			// The ID is upper-cased before hashing, so its case does not change the result, and
			// the hash is then compared with the key's stored hash ignoring case.
			hostNameHash = MD5.shortHash(hardwareHash.toUpperCase());
		} catch (NoSuchAlgorithmException nsae) {
			logger.error("The MD5 algorithm could not be found on this system.", nsae);
			return false;
		}

		// A generic temporary key matches any hardware, while a generic permanent key still needs
		// a hash match.
		if ((getLicenseType() == TYPE_TEMPORARY) && licenseHash.equals(GENERIC_HARDWARE_HASH)) {
			return true;
		} else if (hostNameHash.equalsIgnoreCase(licenseHash)) {
			return true;
		} else {
			logger.debug("License is not valid: Incorrect hardware (" + hostNameHash + "/" + licenseHash + ")");
			return false;
		}
	}

	public boolean isValidStandby(String hardwareHash) {

		// Standby means a permanent or hardware-specific temporary key that is locked to hardware
		// other than the given ID.
		if (
				(getLicenseType() == EnterpriseProductLicense.TYPE_PERMANENT)
						|| (getLicenseType() == EnterpriseProductLicense.TYPE_TEMPORARY && isSystemSpecificTempCode())
		) {
			return !isValidOn(hardwareHash);
		}
		return false;
	}

	/*
	* Change the expiration time to NOON of the day the expiration date falls on
	*/
	private long adjustExpirationDate(long exDate) {
		Calendar cal;

		// Only positive values are real dates; 0 (permanent) and negative values (invalid) must
		// pass through so setLicenseCode can still classify them.
		if (exDate > 0) {
			// Uses the default time zone, so noon is local: an expiration at 08:30 becomes 12:00
			// that day, and one at 23:00 moves back to 12:00 the same day.
			cal = new GregorianCalendar();
			cal.setTimeInMillis(exDate);
			cal.set(Calendar.HOUR_OF_DAY, 12);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			return cal.getTimeInMillis();
		} else {
			return exDate;
		}
	}

	public static boolean isTierKeyVersion(AgentLicenseVersion version) {
		// Only versions ONE and TWO have tier-key classes.
		return version.equals(AgentLicenseVersion.ONE) || version.equals(AgentLicenseVersion.TWO);
	}

	/**
	 * @deprecated
	 * 		Use skybotNameForTier(AgentLicenseVersion, VersionedTier) alternative, to also include TierKeyV2.
	 * @param tier
	 * @return
	 */
	@Deprecated //Use skybotNameForTier(AgentLicenseVersion, VersionedTier) method signature instead
	public static String skybotNameForTier(AgentLicenseTierV1 tier) {
		// Gives the same names as the version-ONE branch of the two-argument overload.
		switch (tier) {
			case UNDEFINED:
				return "Undefined";
			case TIER_1:
				return "Windows/OS X";
			case TIER_2:
				return "Linux";
			case TIER_3:
				return "AIX/UNIX";
			case TIER_4:
				return "IBM i";
			default:
				return null;
		}
	}


	/**
	 * Maps a tier of the given license version to its display name.
	 * @see AgentLicenseTierV1
	 * @see AgentLicenseTierV2
	 * @param agentLicenseVersion
	 * @param versionedTier
	 * @return
	 */
	public static String skybotNameForTier(AgentLicenseVersion agentLicenseVersion, VersionedTier versionedTier) {
		// The version decides which enum the tier is cast to, so the two arguments must match.
		// Version TWO merges the non-IBM i platforms into one tier, and any unmatched combination
		// returns null.
		switch (agentLicenseVersion) {
			case ONE:
				AgentLicenseTierV1 tier1 = (AgentLicenseTierV1) versionedTier;
				switch (tier1) {
					case UNDEFINED:
						return "Undefined";
					case TIER_1:
						return "Windows/OS X";
					case TIER_2:
						return "Linux";
					case TIER_3:
						return "AIX/UNIX";
					case TIER_4:
						return "IBM i";
				}
				break;
			case TWO:
				AgentLicenseTierV2 tier2 = (AgentLicenseTierV2) versionedTier;
				switch (tier2) {
					case UNDEFINED:
						return "Undefined";
					case TIER_1:
						return "Windows/Linux/AIX/UNIX";
					case TIER_2:
						return "IBM i";
				}
				break;
		}
		return null;
	}
}
