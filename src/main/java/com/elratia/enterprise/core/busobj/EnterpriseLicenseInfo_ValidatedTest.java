/*
 * Exercises EnterpriseLicenseInfo_Validated without a real licence key: missing, empty or made-up
 * licences must fail validation against the seed. The seed and the trial key take one value only:
 * setting the same seed again is allowed, but any change throws IllegalStateException.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

/**
 * Checks the licence rules that hold without a real key: nothing blank, mismatched or made up passes.
 */
public class EnterpriseLicenseInfo_ValidatedTest extends TestCase {

	private static final long SEED = 1234L;

	public void testBlankLicenseIsNotValid() {
		EnterpriseLicenseInfo_Validated info = new EnterpriseLicenseInfo_Validated();
		info.setLicenseSeed(SEED);
		// The check uses the same seed that the object holds, so the failure comes from the
		// missing licence alone.
		assertFalse(info.isPrimaryLicenseKeyValid(SEED));
		assertFalse(info.isTrialLicenseKeyValid(SEED));

		// A licence object without any stored key is still not valid.
		info.setPrimaryLicense(new EnterpriseProductLicense());
		info.setTrialLicense(new EnterpriseProductLicense());
		// An empty licence object counts as no key, not as a key that is blank.
		assertFalse(info.isPrimaryLicenseKeyValid(SEED));
		assertFalse(info.isTrialLicenseKeyValid(SEED));
	}

	public void testWrongKeyOrSeedIsNotValid() {
		EnterpriseLicenseInfo_Validated info = new EnterpriseLicenseInfo_Validated();
		info.setLicenseSeed(SEED);
		info.setPrimaryLicense(new EnterpriseProductLicense());
		info.setPrimaryLicenseKey("not-a-key");
		assertFalse(info.isPrimaryLicenseKeyValid(SEED));
		// A second seed is tried as well, so the made-up key fails whichever seed is passed.
		assertFalse(info.isPrimaryLicenseKeyValid(SEED + 1));
	}

	public void testSeedIsSetOnceAndPositive() {
		EnterpriseLicenseInfo_Validated info = new EnterpriseLicenseInfo_Validated();
		try {
			// A negative seed must throw IllegalArgumentException before anything is stored, or
			// the valid seed set below would count as a change.
			info.setLicenseSeed(-5);
			fail("negative seed accepted");
		} catch (IllegalArgumentException e) {
			// expected
		}
		info.setLicenseSeed(SEED);
		// Repeating the same value is allowed; only a different value counts as a change.
		info.setLicenseSeed(SEED);
		try {
			info.setLicenseSeed(SEED + 1);
			fail("seed changed after it was set");
		} catch (IllegalStateException e) {
			// expected
		}
		// The refused change left the first seed in place.
		assertEquals(SEED, info.getLicenseSeed());
	}

	public void testKeyIsSetOnce() {
		EnterpriseLicenseInfo_Validated info = new EnterpriseLicenseInfo_Validated();
		info.setTrialLicenseKey("first");
		try {
			info.setTrialLicenseKey("second");
			fail("trial key changed after it was set");
		} catch (IllegalStateException e) {
			// expected
		}
		// The second key was refused without replacing the first.
		assertEquals("first", info.getTrialLicenseKey());
	}
}
