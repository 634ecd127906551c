/*
 * Tests the SNMP trap wrapper with JUnit 3. setUp builds a trap holding two variable bindings and
 * wraps it with the local host address, an empty community and port 1234, and each test checks one
 * accessor against that fixture or against a value it sets.
 */
package com.elratia.enterprise.core.util;

import java.net.InetAddress;

import junit.framework.TestCase;

import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduTrap;
import org.opennms.protocols.snmp.SnmpVarBind;

public class HSSnmpPduTrapTest extends TestCase {

	private String hostname;
	private SnmpVarBind var0;
	private SnmpVarBind var1;
	private SnmpPduTrap pduTrap;
	private HSSnmpPduTrap trap;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		var0 = new SnmpVarBind("zero");
		var1 = new SnmpVarBind("one");
		// Taken from the same address that is given to the wrapper, so it equals getHostName,
		// which returns that address's toString.
		hostname = InetAddress.getLocalHost().toString();
		pduTrap = new SnmpPduTrap();
		pduTrap.addVarBind(var0);
		pduTrap.addVarBind(var1);
		trap = new HSSnmpPduTrap(pduTrap, InetAddress.getLocalHost(), new SnmpOctetString(), 1234);
	}

	@Override
	protected void tearDown() throws Exception {
		trap = null;
		pduTrap = null;
		var0 = null;
		var1 = null;
		hostname = null;
		super.tearDown();
	}
	
	public void testGetHostName() {
		assertEquals(this.hostname, trap.getHostName());
	}
	
	public void testSetCommunity() {
		SnmpOctetString oct = new SnmpOctetString("community".getBytes());
		trap.setCommunity(oct);
		assertEquals(oct.toString(), trap.getCommunity().toString());
	}
	
	public void testSetPort() {
		trap.setPort(4321);
		assertEquals(4321, trap.getPort());
	}
	
	public void testSetSendingAddress() throws Exception {
		byte[] ip = new byte[] {10,20,30,40};
		InetAddress addr = InetAddress.getByAddress(ip);
		trap.setSendingAddress(addr);
		assertEquals(addr, trap.getSendingAddress());
	}
	
}
