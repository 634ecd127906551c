/*
 * JUnit 3 tests for SNMPMibCriteria.matches, each using a criterion for binding ".2" with value
 * "good" and operator 0. Traps are assembled from octet-string bindings, once as SnmpPduTrap and
 * once as SnmpPduRequest held as SnmpPduPacket, so both PDU branches of matches are tried for a
 * match, a wrong value and a missing binding.
 */
package com.elratia.enterprise.core.util;

import junit.framework.TestCase;

import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpPduRequest;
import org.opennms.protocols.snmp.SnmpPduTrap;
import org.opennms.protocols.snmp.SnmpVarBind;

public class SNMPMibCriteriaTest extends TestCase {

	private SNMPMibCriteria crit;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// setUp runs before each test, so every test starts from a fresh criterion.
		crit = new SNMPMibCriteria(".2", "good", 0);
	}

	@Override
	protected void tearDown() throws Exception {
		crit = null;
		super.tearDown();
	}

	public void testNoArgConstructor() {
		SNMPMibCriteria notherCrit = new SNMPMibCriteria();
		assertNotNull(notherCrit);
		assertTrue(notherCrit instanceof SNMPMibCriteria);
	}

	/**
	 * A plain Object is neither PDU type, so matches falls through to false.
	 */
	public void testNoMatchOtherObject() {
		Object obj = new Object();
		assertFalse(crit.matches(obj));
	}

	public void testMatchV1Trap() {
		SnmpVarBind varBind1 = new SnmpVarBind(".1");
		varBind1.setValue(new SnmpOctetString("bad".getBytes()));
		SnmpVarBind varBind2 = new SnmpVarBind(".2");
		varBind2.setValue(new SnmpOctetString("good".getBytes()));
		SnmpPduTrap trap = new SnmpPduTrap();
		trap.addVarBind(varBind1);
		trap.addVarBind(varBind2);

		assertTrue(crit.matches(trap));
	}

	/**
	 * Binding ".1" holds "good" here, yet the expected result is false, because only the binding
	 * named ".2" is compared.
	 */
	public void testNoMatchV1Trap() {
		SnmpVarBind varBind1 = new SnmpVarBind(".1");
		varBind1.setValue(new SnmpOctetString("good".getBytes()));
		SnmpVarBind varBind2 = new SnmpVarBind(".2");
		varBind2.setValue(new SnmpOctetString("bad".getBytes()));
		SnmpPduTrap trap = new SnmpPduTrap();
		trap.addVarBind(varBind1);
		trap.addVarBind(varBind2);

		assertFalse(crit.matches(trap));
	}

	/**
	 * With no ".2" binding, evaluate ends its loop without a name match and returns false.
	 */
	public void testNoFieldV1Trap() {
		SnmpVarBind varBind1 = new SnmpVarBind(".1");
		varBind1.setValue(new SnmpOctetString("good".getBytes()));
		SnmpPduTrap trap = new SnmpPduTrap();
		trap.addVarBind(varBind1);

		assertFalse(crit.matches(trap));
	}

	public void testMatchV2Trap() {
		SnmpVarBind varBind1 = new SnmpVarBind(".1");
		varBind1.setValue(new SnmpOctetString("bad".getBytes()));
		SnmpVarBind varBind2 = new SnmpVarBind(".2");
		varBind2.setValue(new SnmpOctetString("good".getBytes()));
		// An SnmpPduRequest is built for the v2 case; it is expected to reach matches through the
		// SnmpPduPacket branch.
		SnmpPduPacket trap = new SnmpPduRequest();
		trap.addVarBind(varBind1);
		trap.addVarBind(varBind2);

		assertTrue(crit.matches(trap));
	}

	public void testNoMatchV2Trap() {
		SnmpVarBind varBind1 = new SnmpVarBind(".1");
		varBind1.setValue(new SnmpOctetString("good".getBytes()));
		SnmpVarBind varBind2 = new SnmpVarBind(".2");
		varBind2.setValue(new SnmpOctetString("bad".getBytes()));
		SnmpPduPacket trap = new SnmpPduRequest();
		trap.addVarBind(varBind1);
		trap.addVarBind(varBind2);

		assertFalse(crit.matches(trap));
	}

	public void testNoFieldV2Trap() {
		SnmpVarBind varBind1 = new SnmpVarBind(".1");
		varBind1.setValue(new SnmpOctetString("good".getBytes()));
		SnmpPduPacket trap = new SnmpPduRequest();
		trap.addVarBind(varBind1);

		assertFalse(crit.matches(trap));
	}
}
