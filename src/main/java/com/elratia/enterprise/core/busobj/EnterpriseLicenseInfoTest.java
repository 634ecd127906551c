/*
 * JUnit 3 tests for EnterpriseLicenseInfo's constructor, license accessors and clone, using
 * default-constructed EnterpriseProductLicense objects; each test gets a fresh, empty info from
 * setUp.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class EnterpriseLicenseInfoTest extends TestCase {

	EnterpriseLicenseInfo info;
	
	protected void setUp() throws Exception {
		super.setUp();
		info = new EnterpriseLicenseInfo();
	}

	protected void tearDown() throws Exception {
		info = null;
		super.tearDown();
	}
	
	/**
	 * Test the constructor with trialLicense and primary license passed on
	 */
	public void testConstructorWithLicenses() {
		// Named tempLicense but passed as the first constructor argument, which the class stores
		// as the trial license.
		EnterpriseProductLicense tempLicense = new EnterpriseProductLicense();
		EnterpriseProductLicense primaryLicense = new EnterpriseProductLicense();
		EnterpriseLicenseInfo linfo = new EnterpriseLicenseInfo(tempLicense, primaryLicense);
		assertEquals(tempLicense, linfo.getTrialLicense());
		assertEquals(primaryLicense, linfo.getPrimaryLicense());
	}
	
	public void testGetTemporaryLicense() {
		EnterpriseProductLicense tempLicense = new EnterpriseProductLicense();
		info.setTrialLicense(tempLicense);
		assertEquals(tempLicense, info.getTrialLicense());
	}

	public void testGetPrimaryLicense() {
		EnterpriseProductLicense primaryLicense = new EnterpriseProductLicense();
		info.setPrimaryLicense(primaryLicense);
		assertEquals(primaryLicense, info.getPrimaryLicense());
	}

	public void testClone() {
		EnterpriseProductLicense tempLicense = new EnterpriseProductLicense();
		EnterpriseProductLicense primaryLicense = new EnterpriseProductLicense();
		this.info.setTrialLicense(tempLicense);
		this.info.setPrimaryLicense(primaryLicense);
		
		EnterpriseLicenseInfo linfo = (EnterpriseLicenseInfo)this.info.clone();
		
		assertTrue(linfo.equals(info));
		// The clone must be a new object, while its licenses must equal the originals; since clone
		// copies references they are in fact the same objects.
		assertFalse(linfo == this.info);
		
		assertEquals(this.info.getTrialLicense(), linfo.getTrialLicense());
		assertEquals(this.info.getPrimaryLicense(), linfo.getPrimaryLicense());
	}
}
