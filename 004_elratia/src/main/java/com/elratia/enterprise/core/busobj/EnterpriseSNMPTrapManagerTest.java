package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class EnterpriseSNMPTrapManagerTest extends TestCase {

	/** A new manager targets the standard SNMP trap port. */
	public void testDefaultPortIsSnmpTrapPort() {
		assertEquals(162, new EnterpriseSNMPTrapManager().getPortNumber());
	}
}
