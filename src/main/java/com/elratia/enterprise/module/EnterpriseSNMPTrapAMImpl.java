/*
 * Sends SNMP traps to every configured trap manager, and makes sure each manager has received a
 * cold start trap before it gets any other trap. coldStartMap records per manager either the time
 * its cold start was sent or -1 after an unknown-host failure, and that time is handed along with
 * each later trap. The constructor sends cold starts to all managers and then starts a runner
 * thread that takes queued traps and sends them. sendSNMPTrap queues a trap, while sendSNMPTrapNow
 * sends it on the caller's thread. Every map access and send runs in a synchronized method, so
 * both paths are serialized on this object's lock.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.SNMPTrapAM;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapManagerDM;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class EnterpriseSNMPTrapAMImpl extends AbstractManager implements EnterpriseSNMPTrapAM {
	private static Logger logger = Logger.getLogger(EnterpriseSNMPTrapAMImpl.class);
	private EnterpriseSNMPTrapManagerDM trapManagerDM;
	private SNMPTrapAM snmpTrapAM;
	/**
	 * Manager ID to cold start send time in milliseconds; a positive value means the cold start
	 * went out, and -1 means the last attempt failed with an unknown host.
	 */
	private HashMap<Long, Long> coldStartMap = new HashMap<Long, Long>();
	private BlockingQueue<EnterpriseSNMPTrap> queue;

	public EnterpriseSNMPTrapAMImpl(EnterpriseSNMPTrapManagerDM trapManagerDM, SNMPTrapAM snmpTrapAM) {
		ValidationHelper.checkForNull("SNMPTrapManagerDM", trapManagerDM);
		ValidationHelper.checkForNull("SNMPTrapAM", snmpTrapAM);

		this.trapManagerDM = trapManagerDM;
		this.snmpTrapAM = snmpTrapAM;
		setName("ENTERPRISE.EnterpriseSNMPTrapAM");

		// Runs before the queue and runner exist; a failure here is only logged, so construction
		// still completes when the manager list cannot be read.
		sendColdStartToAllManagers(false);

		// The queue must be assigned before the thread starts, because the runner calls take on it
		// right away.
		queue = new LinkedBlockingQueue<EnterpriseSNMPTrap>();

		Thread thread = new Thread(new TrapQueueRunner());
		thread.setName("TrapQueueRunner");
		thread.start();
	}

	public void reloadManagers() throws ResourceUnavailableException, ActionFailedException {
		sendColdStartToAllManagers(true);
	}

	/*
	 * When reloadManagers is called, only send the cold start for managers that either: - haven't had one sent yet - had one sent, but it failed.
	 */
	private synchronized void sendColdStartToAllManagers(boolean reload) {
		EnterpriseSNMPTrapManager[] managers = null;

		try {
			managers = trapManagerDM.getList();
		} catch (Exception e) {
			logger.error("Error retrieving SNMP Trap Managers.", e);
			return;
		}

		if (managers != null && managers.length > 0) {
			for (int i = 0; i < managers.length; i++) {
				boolean sent = false;
				// The cold start map is read and written both from callers and from the runner
				// thread, always while holding this object's lock.
				Long sendTime = coldStartMap.get(managers[i].getID());

				// A -1 entry counts as not sent, so a reload retries managers whose host could not
				// be resolved.
				if (sendTime != null && sendTime > 0)
					sent = true;

				// At construction reload is false, so every manager gets a cold start whatever the
				// map holds.
				if (!reload || !sent) {
					try {
						sendColdStart(managers[i]);
					} catch (Exception e) {
						// Only an unknown-host cause is recorded; any other failure leaves the map
						// as it was, so a manager with no entry is retried lazily by sendTrap.
						if (e.getCause() instanceof UnknownHostException) {
							coldStartMap.put(managers[i].getID(), new Long(-1));
						}
						if (logger.isDebugEnabled()) {
							logger.debug("Error sending Cold Start Trap to SNMP Trap Manager " + managers[i].getManagerAddress() + ":"
									+ managers[i].getPortNumber(), e);
						}
					}
				}
			}
		}
	}

	public synchronized long sendColdStart(EnterpriseSNMPTrapManager manager) throws ResourceUnavailableException, ActionFailedException {
		// The time is taken before the send, but it is stored only if snmpTrapAM.sendColdStart
		// returns without throwing.
		long sendTime = System.currentTimeMillis();
		snmpTrapAM.sendColdStart("1.3.6.1.4.1.6872.2.1.1", manager);
		coldStartMap.put(manager.getID(), sendTime);
		if (logger.isDebugEnabled()) {
			logger.debug("Sent Cold Start Trap to SNMP Trap Manager " + manager.getManagerAddress() + ":" + manager.getPortNumber());
		}
		return sendTime;
	}

	public void sendSNMPTrapNow(EnterpriseSNMPTrap trap) throws ResourceUnavailableException, ActionFailedException {
		sendSNMPTrap(trap, false);
	}

	public void sendSNMPTrap(EnterpriseSNMPTrap trap) throws ResourceUnavailableException, ActionFailedException {
		sendSNMPTrap(trap, true);
	}

	/**
	 * Null traps are dropped on both paths; offer on this unbounded queue does not block the
	 * caller.
	 */
	private void sendSNMPTrap(EnterpriseSNMPTrap trap, boolean queued) throws ResourceUnavailableException, ActionFailedException {
		if (trap != null) {
			if (queued)
				queue.offer(trap);
			else
				sendTrap(trap);

		}
	}

	private synchronized void sendTrap(EnterpriseSNMPTrap trap) {
		if (trap == null)
			return;

		EnterpriseSNMPTrapManager[] managers = null;
		try {
			managers = trapManagerDM.getList();
		} catch (Exception e) {
			logger.error("Error retrieving SNMP Trap Managers.", e);
			return;
		}

		if (managers != null && managers.length > 0) {
			for (int i = 0; i < managers.length; i++) {
				long sendTime = 0;
				Long coldStartTime = coldStartMap.get(managers[i].getID());
				// A stored -1 leaves sendTime non-positive, so that manager gets neither a new
				// cold start nor the trap until reloadManagers resends its cold start.
				if (coldStartTime != null && !coldStartTime.equals(0)) {

					if (!coldStartTime.equals(-1)) { // -1 marks a failed cold start
						sendTime = coldStartTime;
					}
				} else { // Cold Start has not been sent for this manager, so send it
					if (logger.isDebugEnabled())
						logger.debug("Cold Start Trap has not been sent to SNMP Trap Manager " + managers[i].getManagerAddress() + ":"
								+ managers[i].getPortNumber());

					try {
						// First trap for a manager with no entry: the cold start is sent now and
						// its time is reused for the trap; if it throws, sendTime stays 0 and the
						// trap is skipped.
						sendTime = sendColdStart(managers[i]);
					} catch (Exception e) {
						if (logger.isDebugEnabled())
							logger.debug("Error sending Cold Start Trap to SNMP Trap Manager " + managers[i].getManagerAddress() + ":"
									+ managers[i].getPortNumber() + ".  SNMP Trap will not be sent! ", e);
					}
				}

				// Example: a cold start stored at 1700 ms passes 1700 to sendTrap; 0 or -1 means
				// no trap for this manager.
				if (sendTime > 0) {
					try {
						snmpTrapAM.sendTrap(trap, managers[i], sendTime);
						if (logger.isDebugEnabled()) {
							logger.debug("Sent Trap '" + trap.getText() + "' to SNMP Trap Manager " + managers[i].getManagerAddress() + ":"
									+ managers[i].getPortNumber());
						}
					} catch (Exception e) {
						logger.error("Error sending an SNMP Trap.", e);
						// mark the manager so the cold start is sent again on reload
						if (e.getCause() instanceof UnknownHostException) {
							coldStartMap.put(managers[i].getID(), new Long(-1));
						}
					}
				}

			}
		} else { // no managers defined

			logger.warn("There are no SNMP Trap Managers defined.  Trap not sent.");
		}
	}

	class TrapQueueRunner implements Runnable {
		public void run() {
			try {
				// A Throwable that escapes ends the loop, and traps still in the queue are never
				// sent.
				while (true) {
					dequeue();
				}
			} catch (Throwable t) {
				logger.warn(
						"The TrapQueueRunner has encoundered a severe error. No more SNMP traps will be sent until the server is restarted.",
						t);
			}
		}

		private void dequeue() {
			EnterpriseSNMPTrap trap = null;
			try {
				// take blocks until a trap arrives; on interruption trap stays null and the loop
				// simply takes again.
				trap = queue.take();
			} catch (InterruptedException e) {
			}

			if (trap == null)
				return;

			sendTrap(trap);
		}
	}
}
