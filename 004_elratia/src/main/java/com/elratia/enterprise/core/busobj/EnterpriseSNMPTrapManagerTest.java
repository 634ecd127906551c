package com.elratia.enterprise.core.busobj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import junit.framework.TestCase;

public class EnterpriseSNMPTrapManagerTest extends TestCase {

	/** A new manager targets the standard SNMP trap port. */
	public void testDefaultPortIsSnmpTrapPort() {
		assertEquals(162, new EnterpriseSNMPTrapManager().getPortNumber());
	}

	/** Managers travel between peers serialized, and keep their target on the way. */
	public void testSerializationKeepsTarget() throws Exception {
		EnterpriseSNMPTrapManager manager = new EnterpriseSNMPTrapManager();
		manager.setID(7);
		manager.setManagerAddress("localhost");
		manager.setPortNumber(10162);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(manager);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		EnterpriseSNMPTrapManager copy = (EnterpriseSNMPTrapManager) in.readObject();

		assertEquals(7, copy.getID());
		assertEquals("localhost", copy.getManagerAddress());
		assertEquals(10162, copy.getPortNumber());
	}
}
