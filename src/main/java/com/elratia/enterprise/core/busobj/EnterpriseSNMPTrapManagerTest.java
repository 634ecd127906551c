/*
 * Runs EnterpriseSNMPTrapAMImpl against a stub list of two managers and a stub sender that records
 * each call in the shared sent list, so the order of cold starts and traps can be checked as one
 * string. The stub sender fails the cold start for manager ID 1 with an UnknownHostException
 * cause, which stands for an unreachable host.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.dm.SNMPTrapAM;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapManagerDM;
import com.elratia.enterprise.module.EnterpriseSNMPTrapAMImpl;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class EnterpriseSNMPTrapManagerTest extends TestCase {

	/**
	 * Instance state shared with Sender, which is why Sender is an inner class and not a static
	 * one.
	 */
	private final List<String> sent = new ArrayList<String>();

	/**
	 * The trap sender sends each manager, at its address and port, a cold start and then the trap;
	 * a manager whose host is unknown gets no trap, and a reload sends it a cold start again.
	 */
	public void testTrapGoesToEachReachableManager() throws Exception {
		EnterpriseSNMPTrapAMImpl trapAM = new EnterpriseSNMPTrapAMImpl(new Managers(), new Sender());
		trapAM.sendSNMPTrapNow(new EnterpriseSNMPTrap());
		trapAM.reloadManagers();
		// Expected order: both managers get a cold start in list order, only localhost:1162 gets
		// the trap, and the reload sends a new cold start to lost.invalid:162 alone.
		assertEquals("[cold lost.invalid:162, cold localhost:1162, trap localhost:1162, cold lost.invalid:162]",
				sent.toString());
	}

	private static EnterpriseSNMPTrapManager manager(long id, String address, int port) {
		EnterpriseSNMPTrapManager m = new EnterpriseSNMPTrapManager();
		m.setID(id);
		m.setManagerAddress(address);
		m.setPortNumber(port);
		return m;
	}

	private static class Managers extends AbstractManager implements EnterpriseSNMPTrapManagerDM {
		public EnterpriseSNMPTrapManager[] getList() {
			// A new array on each call, so the reload reads fresh objects with the same IDs.
			return new EnterpriseSNMPTrapManager[] { manager(1, "lost.invalid", 162), manager(2, "localhost", 1162) };
		}
	}

	private class Sender extends AbstractManager implements SNMPTrapAM {
		public void sendColdStart(String enterpriseOID, EnterpriseSNMPTrapManager m) throws ActionFailedException {
			sent.add("cold " + m.getManagerAddress() + ":" + m.getPortNumber());
			// The attempt is recorded before the failure, so a failed cold start still shows in
			// sent.
			if (m.getID() == 1) {
				throw new ActionFailedException("Unknown SNMP trap manager", new UnknownHostException());
			}
		}

		public void sendTrap(EnterpriseSNMPTrap trap, EnterpriseSNMPTrapManager m, long sendTime) {
			sent.add("trap " + m.getManagerAddress() + ":" + m.getPortNumber());
		}
	}
}
