package com.elratia.enterprise.core.busobj;

import org.apache.log4j.Logger;

/**
 * Adds a seed and stored keys so that each license can be checked against a key rebuilt from the
 * seed.
 */
public final class EnterpriseLicenseInfo_Validated
	extends EnterpriseLicenseInfo
	implements Cloneable {

	private static final long serialVersionUID = 8792496378990002178L;
	
	private static final Logger logger = Logger.getLogger(EnterpriseLicenseInfo_Validated.class);

	// Primary and trial license types
	public static final int LICENSE_TYPE_PRIMARY = 1;
	public static final int LICENSE_TYPE_TRIAL = 2;
	/**
	 * A negative seed cannot be set through setLicenseSeed, so isValidKey treats this value as a
	 * refusal state.
	 */
	private static final long SEED_CORRUPTED = -1;
	
	private enum LicenseType {
		PRIMARY,
		TRIAL
	}

	/**
	 * 0 means unset. setLicenseSeed allows exactly one nonzero value.
	 */
	private long licenseSeed = 0;
	private String primaryLicenseKey = null;
	private String trialLicenseKey = null;

	public EnterpriseLicenseInfo_Validated() {
		super();
	}

	public EnterpriseLicenseInfo_Validated(EnterpriseProductLicense tempLicense, EnterpriseProductLicense primaryLicense) {
		super(tempLicense, primaryLicense);
	}

	/**
	 * Generate a license seed, using the current date and time.
	 *
	 * @return  the current time in milliseconds
	 */
	public static final long generateLicenseSeed() {
		return System.currentTimeMillis();
	}

	/**
	 * Compares the trial key value.
	 *
	 * @param seed  the long value used to calculate the trial key
	 * @return  true if the seeds match and the key is valid, otherwise false
	 */
	public final boolean isTrialLicenseKeyValid(long seed) {
		// Validate the seed used to calculated the trial license key
		if(seed != licenseSeed) {
			logger.debug("The seed ("+seed+") does not match the original"+
					" license seed ("+licenseSeed+")");
			return false;
		}
		if(super.getTrialLicense() == null) {
			logger.error("Trial license object is null.");
			return false;
		}
		// Any failure while checking the key counts as invalid rather than being passed on.
		try {
			return isValidKey(LicenseType.TRIAL);
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Compares the primary key value.
	 *
	 * @param seed  the long value used to calculate the primary key
	 * @return  true if the seeds match and the key is valid, otherwise false
	 */
	public final boolean isPrimaryLicenseKeyValid(long seed) {

		// Validate the seed used to calculated the primary license key
		if(seed != licenseSeed) {
			logger.debug("The seed ("+seed+") does not match the original"+
					" license seed ("+licenseSeed+")");
			return false;
		}

		if(super.getPrimaryLicense() == null) {
			logger.error("Primary license object is null.");
			return false;
		}

		try {
			return isValidKey(LicenseType.PRIMARY);
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Rebuilds the key for the given license type from the license seed and
	 * compares it with the stored key.
	 *
	 * @param licenseType  primary or trial
	 * @return  true if the stored key matches the calculated one
	 */
	private final boolean isValidKey(LicenseType licenseType) {

		// Throws instead of returning false. Both public callers catch the exception and return
		// false.
		if(licenseSeed == SEED_CORRUPTED) {
			throw new IllegalStateException("The license seed has been corrupted.");
		}

		String calculated = null;
		String actual = null;

		try {
			switch(licenseType) {
				case PRIMARY:
					calculated = buildLicenseKey(licenseSeed, getPrimaryLicense());
					actual = primaryLicenseKey;
					break;
				case TRIAL:
					calculated = buildLicenseKey(licenseSeed, getTrialLicense());
					actual = trialLicenseKey;
					break;
			}
		} catch (Exception e) {
			logger.debug(e.getStackTrace());
			return false;
		}

		// If the stored key is null the comparison is false. A null calculated key cannot occur
		// for the two enum values.
		if(calculated.equals(actual)) {
			return true;
		} else {
			logger.debug("License key does not match: "+licenseType);
			return false;
		}
	}

	public final long getLicenseSeed() {
		return licenseSeed;
	}

	/**
	 * Builds a license key from the digits of the seed.
	 *
	 * @return  the generated key as a String
	 * @throws Exception if the seed cannot be parsed digit by digit (e.g. a negative seed)
	 */
	private static final String buildLicenseKey(long licenseSeed, EnterpriseProductLicense product)
		throws Exception {

		String value = null;
		long accumulator = 0L;
		long oddNumberPositionSum = 0L;
		long evenNumberPositionSum = 0L;

		// A zero seed gives a fixed marker key. An unset seed therefore validates against a key
		// built from seed 0.
		if(licenseSeed == 0) {
			return "*ZERO_SEED";
		}

		if(product == null) {
			return "*NULL_LICENSE";
		}

		// A negative seed includes '-', which makes the parse below throw.
		char seedArray[] = String.valueOf(licenseSeed).toCharArray();
		long alphaNumericPositionSum = 0L;

		for(int p = 0; p < seedArray.length; p++) {
			int pos = (seedArray.length - 1 - p);
			value = String.valueOf(seedArray[pos]);
			alphaNumericPositionSum += Long.parseLong(value);
			if(pos % 2 == 1) {
				oddNumberPositionSum += (long) Integer.parseInt(value) * (long) Math.pow(10, (pos / 2));
			} else {
				evenNumberPositionSum += (long) Integer.parseInt(value) * (long) Math.pow(10, (pos / 2));
			}
		}

		accumulator = (evenNumberPositionSum + oddNumberPositionSum + 0 + 0);
		accumulator *= reverseNumber(alphaNumericPositionSum);
		return String.valueOf(reverseNumber(accumulator));

	}

	/**
	 * Reverses the decimal digits of the given number.
	 */
	private static final long reverseNumber(long number) {
		char[] reversed = String.valueOf(number).toCharArray();
		char[] value = new char[reversed.length];
		for(int i = 0; i < reversed.length; i++) {
			int position = (reversed.length - 1) - i;
			value[position] = reversed[i];
		}
		// Leading zeros disappear in the parse: reverse(10) is 1. A negative input throws because
		// of the trailing '-'.
		return Long.parseLong(String.valueOf(value));
	}

	/**
	 * Set the licenseSeed to the given time.  Once set, it may only be set
	 * again to the same value.
	 *
	 * @param licenseSeed  the seed, which must be greater than zero
	 */
	public final void setLicenseSeed(long licenseSeed) {
		// Setting the same value again is allowed. Any other value after the first set throws.
		if(this.licenseSeed != 0 && licenseSeed != this.licenseSeed) {
			throw new IllegalStateException("The license seed has already been set.");
		}
		if(licenseSeed < 1) {
			throw new IllegalArgumentException("The license seed must be greater than zero: "+licenseSeed);
		}
		this.licenseSeed = licenseSeed;
	}

	public final String getPrimaryLicenseKey() {
		return primaryLicenseKey;
	}

	/**
	 * A key can be set only once. A null setting leaves the key unset, so it can still be set
	 * later.
	 */
	public final void setPrimaryLicenseKey(String primaryLicenseKey) {
		if(this.primaryLicenseKey != null) {
			throw new IllegalStateException("The primary license key has already been set.");
		}
		this.primaryLicenseKey = primaryLicenseKey;
	}

	public final String getTrialLicenseKey() {
		return trialLicenseKey;
	}

	public final void setTrialLicenseKey(String tempLicenseKey) {
		if(this.trialLicenseKey != null) {
			throw new IllegalStateException("The trial license key has already been set.");
		}
		this.trialLicenseKey = tempLicenseKey;
	}

	/**
	 * The base clone shares the license objects. The seed and keys are copied as values, so the
	 * set-once rules still apply to the clone.
	 */
	public Object clone() {
		EnterpriseLicenseInfo_Validated cloned =
			new EnterpriseLicenseInfo_Validated();
		super.clone(cloned);

		cloned.licenseSeed = this.licenseSeed;
		cloned.primaryLicenseKey = this.primaryLicenseKey;
		cloned.trialLicenseKey = this.trialLicenseKey;

		return cloned;
	}

	/**
	 * This method tests the License Key methods by taking a license seed
	 * and EnterpriseProductLicense object, converts them to a license
	 * key and verifies the key. All checks are run; the result is true
	 * only if each of them passed.
	 *
	 * @return  true if all tests were successful, otherwise false
	 */
	public static boolean testLicenseKeysWithBuild() {

		boolean allPassed = true;

		/**
		 * Building a key from a negative seed must fail
		 */
		boolean testBuildPassed = false;
		try {
			buildLicenseKey(SEED_CORRUPTED, new EnterpriseProductLicense());
		} catch (Exception e) {
			testBuildPassed = true;
		}
		if(!testBuildPassed) {
			allPassed = false;
		}

		/**
		 * Test the isTrialLicenseKeyValid method with a key built from another seed
		 */
		testBuildPassed = false;
		EnterpriseLicenseInfo_Validated t1 = new EnterpriseLicenseInfo_Validated();
		long goodSeed = 1234L;
		long badSeed = 5678L;
		t1.setLicenseSeed(goodSeed);
		EnterpriseProductLicense tempLicense = new EnterpriseProductLicense();
		t1.setTrialLicense(tempLicense);
		try {
			// A key built from a different seed must not validate under the good seed.
			t1.setTrialLicenseKey(buildLicenseKey(badSeed, tempLicense));
			testBuildPassed = !t1.isTrialLicenseKeyValid(goodSeed);
		} catch (Exception e) {
			testBuildPassed = false;
			e.printStackTrace();
		}
		if(!testBuildPassed) {
			allPassed = false;
		}

		/**
		 * Test the isPrimaryLicenseKeyValid method with a zero seed
		 */
		t1 = new EnterpriseLicenseInfo_Validated();
		// The seed is left unset at 0, so both the stored key and the rebuilt key are the
		// zero-seed marker, and the check is expected to pass.
		goodSeed = 0L;
		EnterpriseProductLicense primaryLicense = new EnterpriseProductLicense();
		t1.setPrimaryLicense(primaryLicense);
		testBuildPassed = false;
		try {
			t1.setPrimaryLicenseKey(buildLicenseKey(0L, primaryLicense));
			testBuildPassed = t1.isPrimaryLicenseKeyValid(goodSeed);
		} catch (Exception e) {
			testBuildPassed = false;
			e.printStackTrace();
		}
		if(!testBuildPassed) {
			allPassed = false;
		}

		/**
		 * Test a null primary license
		 */
		t1 = new EnterpriseLicenseInfo_Validated();
		t1.setPrimaryLicense(null);
		testBuildPassed = false;
		goodSeed = 1234;
		try {
			// A check with no primary license must fail, even when the seeds match.
			t1.setPrimaryLicenseKey(buildLicenseKey(goodSeed, null));
			testBuildPassed = !t1.isPrimaryLicenseKeyValid(goodSeed);
		} catch (Exception e) {
			testBuildPassed = false;
			e.printStackTrace();
		}
		if(!testBuildPassed) {
			allPassed = false;
		}

		return allPassed;
	}

}
