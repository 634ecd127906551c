package com.elratia.enterprise.core;

import junit.framework.TestCase;

/**
 * JUnit 3 runs only methods whose names start with "test", so dropping that prefix silently stops
 * a check from running.
 */
public class EnterpriseSettingsTest extends TestCase {

	/**
	 * Both names are joined into install and data paths, so each must be one non-blank path
	 * component on every platform.
	 */
	public void testDirectoryNamesAreSinglePathComponents() {
		String[] names = { EnterpriseSettings.HS_DIRECTORY, EnterpriseSettings.PRODUCT_DIRECTORY };
		for (String name : names) {
			assertTrue("blank directory name", name.trim().length() > 0);
			assertEquals(name, name.trim());
			// The colon is rejected too, because Windows reads it as a drive or stream marker.
			assertTrue(name, name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0);
		}
	}
}
