/*
 * Exercises the SNMP PDU wrapper through JUnit 3. setUp wraps a request PDU holding two bindings
 * with the local host address, an empty community and port 1234, and each test checks one accessor
 * pair or that copying is disabled. tearDown clears every field so no state carries over between
 * tests.
 */
package com.elratia.enterprise.core.util;

import java.net.InetAddress;

import junit.framework.TestCase;

import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpPduRequest;
import org.opennms.protocols.snmp.SnmpSyntax;
import org.opennms.protocols.snmp.SnmpVarBind;

public class HSSnmpPduPacketTest extends TestCase {

	private String hostname;
	private SnmpPduPacket pduPacket;
	private SnmpVarBind var0;
	private SnmpVarBind var1;
	private HSSnmpPduPacket packet;	
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		var0 = new SnmpVarBind("zero");
		var1 = new SnmpVarBind("one");
		pduPacket = new SnmpPduRequest(0, new SnmpVarBind[]{var0,var1});
		
		// Built from the same local-host address that is passed to the wrapper, so it matches
		// getHostName, which returns that address's toString.
		hostname = InetAddress.getLocalHost().toString();
		packet = new HSSnmpPduPacket(pduPacket, InetAddress.getLocalHost(), new SnmpOctetString(), 1234);
	}

	@Override
	protected void tearDown() throws Exception {
		packet = null;
		pduPacket = null;
		var0 = null;
		var1 = null;
		hostname = null;
		super.tearDown();
	}
	
	public void testGetHostName() {
		assertEquals(this.hostname, packet.getHostName());
	}
	
	public void testSetCommunity() {
		SnmpOctetString oct = new SnmpOctetString("community".getBytes());
		packet.setCommunity(oct);
		assertEquals(oct.toString(), packet.getCommunity().toString());
	}
	
	public void testSetPort() {
		packet.setPort(4321);
		assertEquals(4321, packet.getPort());
	}
	
	public void testSetSendingAddress() throws Exception {
		// A literal address needs no name lookup, so this test does not rely on how the host's
		// names resolve.
		byte[] ip = new byte[] {10,20,30,40};
		InetAddress addr = InetAddress.getByAddress(ip);
		packet.setSendingAddress(addr);
		assertEquals(addr, packet.getSendingAddress());
	}
	
	/* 
	 * Cloning is disabled, so clone() must always return null.
	 */
	public void testCloneReturnsNull() {
		Object clone = packet.clone();
		assertNull(clone);
	}

	/* 
	 * Duplicating is disabled, so duplicate() must always return null.
	 */
	public void testDuplicateReturnsNull() {
		SnmpSyntax duplicate = packet.duplicate();
		assertNull(duplicate);
	}
	
}
