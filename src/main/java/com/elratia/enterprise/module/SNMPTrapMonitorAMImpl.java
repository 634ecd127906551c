/*
 * Receives SNMP v1 and v2 traps on a configured port, matches each trap against the loaded trap
 * monitors' data filters, and turns each match into a queued SNMPTrapEvent. A runner thread owns
 * the SnmpTrapSession and gets traps through its callbacks. An event processor thread takes events
 * off a shared blocking queue, saves them, writes a schedule log entry and may email a
 * notification list. System setup supplies the port and the on/off switch, and reloading it
 * starts, stops or restarts the threads to match. The trap callbacks and the reload method share
 * the monitor array under one lock.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.filter.DataFilterMatcher;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitor;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.SNMPTrapEventDM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorAM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.HSSnmpPduPacket;
import com.elratia.enterprise.core.util.HSSnmpPduTrap;

import java.net.InetAddress;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpPduTrap;
import org.opennms.protocols.snmp.SnmpTrapHandler;
import org.opennms.protocols.snmp.SnmpTrapSession;
import org.opennms.protocols.snmp.SnmpVarBind;

public class SNMPTrapMonitorAMImpl extends AbstractManager implements SNMPTrapMonitorAM {

    private static Logger logger = Logger.getLogger(SNMPTrapMonitorAMImpl.class);

    private static final int PORT_DEFAULT = 162; // 162 is the well-known SNMP Trap Port

    /**
     * Cached trap port from system setup. loadSystemSetup compares it with the stored value to
     * detect a change, and the runner resets it to PORT_DEFAULT when it is zero or negative.
     */
    private int port = PORT_DEFAULT;

    /**
     * Starts false, so a first setup load that reads true counts as a change to "on".
     */
    private boolean monitorSNMPTraps;

    /**
     * Replaced as a whole array by loadSNMPTrapManagers and read by both trap callbacks, always
     * under monitorListLock.
     */
    private SNMPTrapMonitor[] monitorList;

    private final Object monitorListLock = new Object();

    private SnmpTrapSession trapSession;

    /**
     * Static and created lazily by getQueue, so every instance of this class posts to and drains
     * the same unbounded queue.
     */
    private static BlockingQueue<SNMPTrapEvent> eventQueue;
    /**
     * Static, like the runner thread below, so the isAlive checks in the start and stop methods
     * look at threads started by any instance.
     */
    private static Thread eventProcessorThread;

    private SystemSetupDM systemSetupDM;
    private SNMPTrapEventDM snmpTrapEventDM;
    private SNMPTrapMonitorDM snmpTrapMonitorDM;
    private EnterpriseEmailAM enterpriseEmailAM;

    private static Thread snmpTrapMonitorRunnerThread;

    /**
     * Kept so stopSNMPTrapMonitorRunner can set its shutdown flag directly. It is replaced each
     * time a new runner thread is started.
     */
    private SNMPTrapMonitorRunner snmpTrapMonitorRunner;

    /**
     * Each flag is set true when its thread is started and set back to false by that thread itself
     * as its run method ends.
     */
    private boolean runnerIsActive = false;
    private boolean processorIsActive = false;

    /**
     * <code>SNMPTrapMonitorAMImpl</code> constructor. This constructor
     * initializes all the necessary instance variables needed by the
     * <code>AbstractManager</code> base class.
     */
    public SNMPTrapMonitorAMImpl() {
        // The data managers are fetched before the two loads below because both loads use them.
        // loadSystemSetup(true) may start both threads before the constructor returns.
        setName("ENTERPRISE.SNMPTrapMonitorAM");

        systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
        snmpTrapEventDM = (SNMPTrapEventDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SNMPTrapEventDM");
        snmpTrapMonitorDM = (SNMPTrapMonitorDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SNMPTrapMonitorDM");
        enterpriseEmailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");

        // Get the SNMP Trap Monitors
        loadSNMPTrapManagers();

        // Get values from the System Setup Object
        loadSystemSetup(true);
    }

    /**
     * Re-reads the monitor list from the data manager. Traps arriving during the reload see an
     * empty list until the new one is in place.
     */
    public void reloadSNMPTrapMonitors() {
        loadSNMPTrapManagers();
    }

    /**
     * Runs with forStartup false, so a change of port or of the on/off switch can stop or restart
     * the running threads.
     */
    public void reloadSystemSetup() {
        loadSystemSetup(false);
    }

    /**
     * Does nothing while monitoring is switched off. The processor is started only when both
     * threads are marked inactive, while the runner is started whenever its own flag is false. So
     * after a port change, where the processor keeps running, only a new runner is started.
     */
    public void startSNMPTrapMonitorProcesses() {
        if (monitorSNMPTraps) {
            if (isMonitorStopped()) {
            	startSNMPTrapMonitorEventProcessor();
            }

            if (!runnerIsActive) {
            	startSNMPTrapMonitorRunner();
            }
        }
    }

    /**
     * True only when both flags are false. A live runner alone, or a live processor alone, counts
     * as running.
     */
    public boolean isMonitorStopped() {
    	return (!runnerIsActive && !processorIsActive);
    }

    /**
     * Stops the runner before the processor, so no new traps are received while the processor is
     * being interrupted.
     */
    public void stopSNMPTrapMonitorProcesses() {
        if (!isMonitorStopped()) {
        	stopSNMPTrapMonitorRunner();
        	stopSNMPTrapEventProcessor();
        }
    }

    /**
     * Reload the setup values.
     */
    private void loadSystemSetup(boolean forStartup) {

        // Both flags stay false if reading the setup throws. The cached values then remain
        // unchanged and no stop branch runs below.
        boolean portChanged = false;
        boolean monitorSNMPTrapsChanged = false;

        try {
            // Get the system setup object
            SystemSetup setup = systemSetupDM.get();

            // Are these different from cached values?
            portChanged = (port != setup.getSNMPTrapPort());
            monitorSNMPTrapsChanged = (monitorSNMPTraps != setup.isMonitorSNMPTraps());

            // Set the cached copies
            monitorSNMPTraps = setup.isMonitorSNMPTraps();
            port = setup.getSNMPTrapPort();

        } catch (Exception e) {
            logger.debug("Error loading System Setup.", e);
        }

        // If monitoring changed from yes to no or if the port has changed, stop monitoring
        if (!forStartup && ((monitorSNMPTrapsChanged && !monitorSNMPTraps) || portChanged)) {

        	// Monitoring switched off, possibly together with a port change: both threads are
        	// stopped. Otherwise only the port changed, so just the runner is stopped and the
        	// processor keeps draining the queue.
        	if (!monitorSNMPTraps) {
	        	stopSNMPTrapMonitorProcesses();
	        	ScheduleLogger.write(RosettaMsg.SNMP_TRAP_MONITOR_STOPPED.newLogEntry());

        	} else {
	        	stopSNMPTrapMonitorRunner();

				boolean waitMessageDisplayed = false;

				// Polls once a second until the old runner thread has died. Its session must be
				// closed before a new session can bind the port, and its run method must have
				// cleared runnerIsActive so startSNMPTrapMonitorProcesses below will start a new
				// runner.
				while (snmpTrapMonitorRunnerThread != null && snmpTrapMonitorRunnerThread.isAlive()) {

					try {
						if (! waitMessageDisplayed) {
							logger.debug("Waiting for the SNMP Trap Monitor to finish shutdown...");
							waitMessageDisplayed = true;
						}

						// Sleep so we give the monitor a chance to shutdown cleanly
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// We don't care if we're interrupted
					}
				}
        	}
        }

        // If the new setting for monitoring SNMP Traps is yes, start monitoring
        if (monitorSNMPTraps) {
        	// Called on every load with monitoring on. This is harmless when the threads are
        	// already running, because the start checks skip live threads.
        	startSNMPTrapMonitorProcesses();

        	// The started message is written at startup or on an off-to-on switch, but not for a
        	// port-only restart.
        	if (forStartup || (monitorSNMPTrapsChanged && monitorSNMPTraps)) {
        		ScheduleLogger.write(RosettaMsg.SNMP_TRAP_MONITOR_STARTED.newLogEntry());
        	}
        }
    }

    /**
     * Reloads the SNMP Trap Monitor list.
     */
    private void loadSNMPTrapManagers() {
        // Cleared first, under the lock, so trap callbacks match nothing while the list loads. If
        // the load fails or returns null, the list stays empty.
        synchronized (monitorListLock) {
        	monitorList = new SNMPTrapMonitor[0];
        }

        SNMPTrapMonitor[] list = null;

        try {
            list = snmpTrapMonitorDM.getList(false);
        } catch (Exception e) {
            logger.debug("Error loading list of SNMP Trap Monitors.", e);
        }

        if (list != null) {
            synchronized (monitorListLock) {
            	monitorList = list;
            }
        }
    }

    private void postSNMPTrapEvent(SNMPTrapEvent event) {
        // offer on an unbounded LinkedBlockingQueue does not block, so the trap callback thread is
        // not held up by the database or email work done by the processor.
        getQueue().offer(event);
    }

    private BlockingQueue<SNMPTrapEvent> getQueue() {
        // Lazy creation without a lock. The processor thread and the trap callback thread both
        // reach the queue through this method.
        if (eventQueue == null) {
            eventQueue = new LinkedBlockingQueue<SNMPTrapEvent>();
        }
        return eventQueue;
    }

    private void startSNMPTrapMonitorEventProcessor() {
        // A new processor thread is created only when none exists or the previous one has ended.
        if (eventProcessorThread == null || !eventProcessorThread.isAlive()) {
            eventProcessorThread = new Thread(new SNMPTrapEventProcessor());
            eventProcessorThread.setName("SNMPTrapMonitorEventProcessor");
            eventProcessorThread.start();
            processorIsActive = true;
        }
    }

    private void startSNMPTrapMonitorRunner() {
    	// Same rule as for the processor. A live runner thread is left alone, even if its shutdown
    	// flag has already been set.
    	if (snmpTrapMonitorRunnerThread == null || !snmpTrapMonitorRunnerThread.isAlive()) {
            snmpTrapMonitorRunner = new SNMPTrapMonitorRunner();
            snmpTrapMonitorRunnerThread = new Thread(snmpTrapMonitorRunner);
            snmpTrapMonitorRunnerThread.setName("SNMPTrapMonitorRunner");
            snmpTrapMonitorRunnerThread.start();
            runnerIsActive = true;
        }
    }

    private void stopSNMPTrapEventProcessor() {
    	if (eventProcessorThread != null && eventProcessorThread.isAlive()) {
            // The interrupt wakes the processor out of take(). dequeue then decides whether to
            // end, based on whether the queue is empty.
            eventProcessorThread.interrupt();
        }
    }

    private void stopSNMPTrapMonitorRunner() {
    	if (snmpTrapMonitorRunner != null) {
    		// The flag is set before the interrupt so that, when wait() is broken by the
    		// interrupt, the run loop sees shutdown and closes the session. If the interrupt lands
    		// before wait() is reached, the thread's interrupt status makes wait() throw at once.
    		snmpTrapMonitorRunner.shutdown = true;
    	}

        if (snmpTrapMonitorRunnerThread != null && snmpTrapMonitorRunnerThread.isAlive()) {
        	snmpTrapMonitorRunnerThread.interrupt();
        }
    }

	/**
	 * Owns the trap session and parks its thread on mainWaitObject until shutdown is requested.
	 * The library calls the two snmpReceivedTrap overloads, one per PDU type, and
	 * snmpTrapSessionError. Matching events are handed to the shared queue.
	 */
	class SNMPTrapMonitorRunner implements Runnable, SnmpTrapHandler {

		/**
		 * Monitor used only to park the run loop and to wake it from snmpTrapSessionError.
		 */
		private Object mainWaitObject = new Object();

		/**
		 * Set by stopSNMPTrapMonitorRunner, by snmpTrapSessionError on error -1, or by run itself
		 * when the session cannot be created.
		 */
		private boolean shutdown = false;

		public void run() {

			// Writes the enclosing class's port field, so loadSystemSetup later compares the setup
			// port against PORT_DEFAULT rather than the bad value.
			if (port <= 0) {
	            port = PORT_DEFAULT;
	        }

	        try {
				// Start SNMP Trap monitoring
				trapSession = new SnmpTrapSession(this, port);

			} catch (Exception e) {
				logger.error("Error creating a SNMP Trap Session...unable to receive SNMP Traps", e);
				// With shutdown already true, the wait loop below is skipped and run ends at once,
				// clearing runnerIsActive.
				shutdown = true;
			}

			// Pause this thread so it doesn't end
			while (!shutdown) {

				synchronized (mainWaitObject) {

					logger.debug("Waiting to receive SNMP Traps on port " + port);

					try {
						// Call wait to pause the thread
						if (!shutdown) {
							// The flag is checked again under the same lock that
							// snmpTrapSessionError uses. A shutdown set there before this point is
							// therefore seen, and the loop does not wait for a notify that has
							// already happened.
							mainWaitObject.wait();
						}
						logger.debug("SNMP Trap Monitoring is waking up...");

					} catch (InterruptedException e) {
						logger.debug("SNMP Trap Monitoring wakeup requested.");
					}

					// If shutdown has been requested, close the SNMP Trap Session
					if (shutdown) {

						// Close the SNMP Trap Session
						if (trapSession != null && !trapSession.isClosed()) {

							try {
								// The session is closed on this thread even when the shutdown was
								// requested from another thread, so closing happens in one place.
								trapSession.close();
								logger.debug("Stopped receiving SNMP Traps.");

							} catch (Exception e) {
								logger.warn("Error closing SNMP Trap Session", e);
							}
						}
					}
				}
			}

			logger.debug("SNMPTrapMonitorRunner has ended.");
			runnerIsActive = false;
		}

		/**
		 * The port parameter is the sender's port and shadows the listening port field, so the
		 * sender's port is what reaches the event data. The time is read once, so the detected
		 * time and the time-range check use the same instant.
		 */
		public void snmpReceivedTrap(SnmpTrapSession session, InetAddress address, int port, SnmpOctetString community,
				SnmpPduTrap pdu) {
			long millis = System.currentTimeMillis();

			if (logger.isDebugEnabled()) {
				logger.debug("Received a SNMPv1 Trap from " + address.getHostName() + ":" + port);
			}

			// Make sure we got a PDU packet.
			if (pdu != null) {
				if (logger.isTraceEnabled()) {
					logReceivedTrap(address, port, community, pdu);
				}

				// Wraps the PDU with sender address, community and port so DataFilterMatcher can
				// test the trap as one object.
				HSSnmpPduTrap hsTrap = new HSSnmpPduTrap(pdu, address, community, port);

				// create a SNMPTrapEvent for each Monitor that matches the criteria
				// and enqueue the events so we don't block this thread

				// the senderPort is available to consider in matching against the monitor

				int i = 0;

				// Only allow one thread in here
				synchronized (monitorListLock) {

					// Holding the lock for the whole loop keeps loadSNMPTrapManagers from swapping
					// the array mid-scan. A reload waits until this trap has been matched against
					// every monitor.
					if (monitorList != null && monitorList.length > 0) {
						for (i = 0; i < monitorList.length; i++) {
							boolean matchesCriteria = false;

							// yield to allow others to run
							Thread.yield();

							// check filter criteria!
							if (monitorList[i].getDataFilter().criteriaSize() > 0) {
								// A monitor with no filter criteria never matches, and a matcher
								// that throws also counts as no match.
								DataFilterMatcher matcher = new DataFilterMatcher(monitorList[i].getDataFilter());

								try {
									matchesCriteria = matcher.matches(hsTrap);
								} catch (Exception e) {
									logger.debug("Error comparing SNMPv1 Trap to SNMP Trap Monitor " + monitorList[i].getName(), e);
								}
							}

							if (matchesCriteria) {
								logger.debug("SNMP Trap Meets Critera for SNMP Trap Monitor " + monitorList[i].getName());

								// Each matching monitor gets its own event, so one trap matching
								// three monitors queues three events. Reactivity status is always
								// '*' here.
								SNMPTrapEvent event = new SNMPTrapEvent();
								event.setSNMPTrapMonitorName(monitorList[i].getName());
								event.setSendEmail(monitorList[i].isSendEmail());
								event.setNotificationListID(monitorList[i].getNotificationListID());
								event.setEventData(getEventData(address, port, community, pdu));
								event.setSNMPTrapMonitorID(monitorList[i].getID());
								event.setSourceIPAddress(address.getHostAddress());
								event.setTimeDetected(millis);
								event.setReactivityStatus('*');

								// Error code 2 marks a disabled monitor. The event is still queued
								// and logged, but it is not emailed.
								if (monitorList[i].isDisabled()) {
									event.setEventErrorcode(2);
									logger.debug("SNMP Trap Monitor " + monitorList[i].getName() + " is disabled");

								} else {
									// Check the time range.
									int triggerTime = Integer.parseInt(DateTranslator.packTime(new Date(millis)));

									// Times are compared as the integers that
									// DateTranslator.packTime yields. With from 100 and to 200, a
									// trigger of 250 is outside and gets code 1.
									if (monitorList[i].getToTime() > monitorList[i].getFromTime()) {

										if (triggerTime < monitorList[i].getFromTime() || triggerTime >= monitorList[i].getToTime()) {
											event.setEventErrorcode(1);
											logger.debug("SNMP Trap is outside time range for SNMP Trap Monitor " + monitorList[i].getName());
										}
									} else {

										// From greater than or equal to to is treated as a window
										// that wraps. With from 200 and to 100, a trigger of 150
										// is below 200 and at or above 100, so it gets code 1,
										// while 250 and 50 are in range. When from equals to, no
										// trigger can satisfy both tests, so every time is in
										// range.
										if (triggerTime < monitorList[i].getFromTime() && triggerTime >= monitorList[i].getToTime()) {
											event.setEventErrorcode(1);
											logger.debug("SNMP Trap is outside time range for SNMP Trap Monitor " + monitorList[i].getName());
										}
									}
								}

								postSNMPTrapEvent(event);

							} else {
								// Debug output for why we aren't matching

								if (logger.isTraceEnabled()) {
									logger.trace("SNMP Trap does not meet Critera for SNMP Trap Monitor " + monitorList[i].getName());
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Same matching and event building as the v1 overload, but for a generic PDU packet. The
		 * event data carries command and request ID instead of the v1 enterprise, generic and
		 * specific fields.
		 */
		public void snmpReceivedTrap(SnmpTrapSession session, InetAddress address, int port, SnmpOctetString community,
				SnmpPduPacket pdu) {
			long millis = System.currentTimeMillis();

			if (logger.isDebugEnabled()) {
				logger.debug("Received a SNMPv2 Trap from " + address.getHostName() + ":" + port);
			}

			// Make sure we got a PDU packet.
			if (pdu != null) {
				if (logger.isTraceEnabled()) {
					logReceivedTrap(address, port, community, pdu);
				}

				// The packet wrapper is what the monitors' filters are matched against for these
				// traps.
				HSSnmpPduPacket hsPacket = new HSSnmpPduPacket(pdu, address, community, port);

				// create a SNMPTrapEvent for each Monitor that matches the criteria
				// and enqueue the events so we don't block this thread

				// the senderPort is available to consider in matching against the monitor

				int i = 0;

				// Only allow one thread in here
				synchronized (monitorListLock) {

					// The same lock and per-monitor rules apply as in the v1 handler: an empty
					// filter means no match, and codes 2 and 1 mean disabled and out of range.
					if (monitorList != null && monitorList.length > 0) {
						for (i = 0; i < monitorList.length; i++) {
							boolean matchesCriteria = false;

							// yield to allow others to run
							Thread.yield();

							// check filter criteria!
							if (monitorList[i].getDataFilter().criteriaSize() > 0) {
								DataFilterMatcher matcher = new DataFilterMatcher(monitorList[i].getDataFilter());

								try {
									matchesCriteria = matcher.matches(hsPacket);
								} catch (Exception e) {
									logger.debug("Error comparing SNMPv2 Trap to SNMP Trap Monitor " + monitorList[i].getName(), e);
								}
							}

							if (matchesCriteria) {
						    	if (logger.isDebugEnabled()) {
									logger.debug("SNMP Trap Meets Critera for SNMP Trap Monitor " + monitorList[i].getName());
						    	}

								SNMPTrapEvent event = new SNMPTrapEvent();
								event.setSNMPTrapMonitorName(monitorList[i].getName());
								event.setSendEmail(monitorList[i].isSendEmail());
								event.setNotificationListID(monitorList[i].getNotificationListID());
								event.setEventData(getEventData(address, port, community, pdu));
								event.setSNMPTrapMonitorID(monitorList[i].getID());
								event.setSourceIPAddress(address.getHostAddress());
								event.setTimeDetected(millis);
								event.setReactivityStatus('*');

								if (monitorList[i].isDisabled()) {
									event.setEventErrorcode(2);
									logger.debug("SNMP Trap Monitor " + monitorList[i].getName() + " is disabled");

								} else {
									// Check the time range.
									int triggerTime = Integer.parseInt(DateTranslator.packTime(new Date(millis)));

									// The same two time-range cases as in the v1 handler,
									// including the wrap when from is at or above to.
									if (monitorList[i].getToTime() > monitorList[i].getFromTime()) {

										if (triggerTime < monitorList[i].getFromTime() || triggerTime >= monitorList[i].getToTime()) {
											event.setEventErrorcode(1);
											logger.debug("SNMP Trap is outside time range for SNMP Trap Monitor " + monitorList[i].getName());
										}
									} else {

										if (triggerTime < monitorList[i].getFromTime() && triggerTime >= monitorList[i].getToTime()) {
											event.setEventErrorcode(1);
											logger.debug("SNMP Trap is outside time range for SNMP Trap Monitor " + monitorList[i].getName());
										}
									}
								}

								postSNMPTrapEvent(event);

							} else {
								// Debug output for why we aren't matching

								if (logger.isTraceEnabled()) {
									logger.trace("SNMP Trap does not meet Critera for SNMP Trap Monitor " + monitorList[i].getName());
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Error codes other than -1 are only logged, and the session stays open.
		 */
		public void snmpTrapSessionError(SnmpTrapSession session, int error, Object pdu) {
			logger.debug("SNMP Receive Trap Monitoring received error code " + error);

			if (pdu != null) {
				logger.debug("SNMP Trap Session error PDU Object:  " + pdu.toString());
			}

			// An error code of -1 is treated as fatal for receiving. It sets the shutdown flag,
			// and wakes the run loop so it closes the session and ends.
			if (error == -1) {
				logger.error("Error receiveing SNMP Traps Requests...unable to receive SNMP Traps");
				// The flag is set and notifyAll is called while holding mainWaitObject. notifyAll
				// requires owning that monitor, and the run loop checks the flag under the same
				// lock before waiting.
				synchronized (mainWaitObject) {
					shutdown = true;
					mainWaitObject.notifyAll();
				}
			}
		}

		/**
		 * Called only when trace logging is on. Null varbinds are skipped rather than printed.
		 */
		private void logReceivedTrap(InetAddress address, int port, SnmpOctetString community, SnmpPduTrap pdu) {
			logger.trace("The SNMP Trap has the following attributes:");
			logger.trace("  Sender Address:  " + address);
			logger.trace("  Port:  " + port);
			logger.trace("  Community:  " + community);
			logger.trace("  Address:  " + pdu.getAgentAddress());
			logger.trace("  Enterprise Id:  " + pdu.getEnterprise());
			logger.trace("  Generic:  " + pdu.getGeneric());
			logger.trace("  Specific:  " + pdu.getSpecific());
			logger.trace("  Timestamp:  " + pdu.getTimeStamp());
			logger.trace("  Length:  " + pdu.getLength());

			// loop to get the variable bindings
			if (pdu.getLength() > 0) {

				// getVarBindAt is indexed from 0 to getLength() minus 1, so getLength is taken
				// here as the varbind count.
				for (int i = 0; i < pdu.getLength(); i++) {
					SnmpVarBind vb = pdu.getVarBindAt(i);

					if (logger.isTraceEnabled()) {
						if (vb != null) {
							logger.trace("  Varbind[" + i + "]:  " + vb.getName().toString() + " - " + vb.getValue().toString());
						}
					}
				}
			}
		}

		/**
		 * Same trace dump as the v1 overload, with command and request ID in place of agent
		 * address, enterprise, generic, specific and timestamp.
		 */
		private void logReceivedTrap(InetAddress address, int port, SnmpOctetString community, SnmpPduPacket pdu) {
			logger.trace("The SNMP Trap has the following attributes:");
			logger.trace("  Sender Address:  " + address);
			logger.trace("  Port:  " + port);
			logger.trace("  Community:  " + community);
			logger.trace("  Command:  " + pdu.getCommand());
			logger.trace("  Request ID:  " + pdu.getRequestId());
			logger.trace("  Length:  " + pdu.getLength());

			// loop to get the variable bindings
			if (pdu.getLength() > 0) {

				for (int i = 0; i < pdu.getLength(); i++) {
					SnmpVarBind vb = pdu.getVarBindAt(i);

					if (logger.isTraceEnabled()) {
						if (vb != null) {
							logger.trace("  Varbind[" + i + "]:  " + vb.getName().toString() + " - " + vb.getValue().toString());
						}
					}
				}
			}
		}

		/**
		 * Builds one space-separated line: sender host address, sender port, community,
		 * enterprise, generic, specific, timestamp and varbind count, each followed by a space.
		 * Each varbind then adds a leading space and name=value. So two spaces separate the count
		 * from the first varbind, as in "... 2  a=1 b=2".
		 */
		private String getEventData(InetAddress address, int port, SnmpOctetString community, SnmpPduTrap pdu) {
	        StringBuffer buffer = new StringBuffer();

	        // Append the agent address
	        buffer.append(address.getHostAddress()).append(' ');

	        // Append the sender port
	        buffer.append(port).append(' ');

	        // Append the SNMP community
	        buffer.append(community).append(' ');

	        // Append the enterprise ID
	        buffer.append(pdu.getEnterprise()).append(' ');

	        // Append the generic id
	        buffer.append(pdu.getGeneric()).append(' ');

	        // Append the specific id
	        buffer.append(pdu.getSpecific()).append(' ');

	        // Append the number timestamp
	        buffer.append(pdu.getTimeStamp()).append(' ');

	        // Append the length of varbind array
	        buffer.append(pdu.getLength()).append(' ');

	        // Append the varbinds
	        if (pdu.getLength() > 0) {
	            // When the count is zero, no varbind array is built and the text ends with the
	            // trailing space after the count.
	            SnmpVarBind[] varBindArray = pdu.toVarBindArray();

	            for (int i = 0; i < varBindArray.length; i++) {
	                buffer.append(' ').append(varBindArray[i].getName()).append('=').append(varBindArray[i].getValue());
	            }
	        }

	        return buffer.toString();
	    }

		/**
		 * The v2 layout has sender host address, port, community, command and request ID, with no
		 * varbind count. Because no space follows the request ID, each varbind is separated by the
		 * single leading space it adds, as in "... 7 a=1".
		 */
		private String getEventData(InetAddress address, int port, SnmpOctetString community, SnmpPduPacket pdu) {
	        StringBuffer buffer = new StringBuffer();

	        // Append the agent address
	        buffer.append(address.getHostAddress()).append(' ');

	        // Append the sender port
	        buffer.append(port).append(' ');

	        // Append the SNMP community
	        buffer.append(community).append(' ');

	        // Append the SNMP command
	        buffer.append(pdu.getCommand()).append(' ');

	        // Append the SNMP request ID
	        buffer.append(pdu.getRequestId());

	        // Append the varbinds
	        if (pdu.getLength() > 0) {
	            SnmpVarBind[] varBindArray = pdu.toVarBindArray();

	            for (int i = 0; i < varBindArray.length; i++) {
	                buffer.append(' ').append(varBindArray[i].getName()).append('=').append(varBindArray[i].getValue());
	            }
	        }

	        return buffer.toString();
	    }
	}

    /**
     * Runs on its own thread and takes events off the shared queue one at a time. Each event is
     * saved first, then logged and possibly emailed. A failed save or a failed action is logged
     * and the loop moves on to the next event.
     */
    class SNMPTrapEventProcessor implements Runnable {

    	private boolean readyToShutDown = false;

    	public void run() {
        	try {
    			logger.debug("The SNMPTrapEventProcessor has started.");

    			// Only dequeue sets readyToShutDown, after an interrupt that finds the queue
    			// empty.
    			while (!readyToShutDown) {
    				dequeue();
    			}

        	} catch (Throwable t) {
        		// Anything escaping dequeue ends the loop. The finally block still clears
        		// processorIsActive, so a later start call can create a new processor thread.
        		logger.warn("The SNMPTrapEventProcessor has encountered a severe error. No more SNMP Trap Events will be processed until the server is restarted.", t);

        	} finally {

	            logger.debug("The SNMPTrapEventProcessor has ended.");
	            processorIsActive = false;
        	}
        }

        // blocking method on a Java BlockingQueue
        private void dequeue() {
        	SNMPTrapEvent event = null;

            try {
            	// Blocks until an event arrives. This is where stopSNMPTrapEventProcessor's
            	// interrupt lands.
            	event = getQueue().take();

            } catch (InterruptedException e) {
                // When interrupted, keep running while events remain queued;
                // shut down once the queue is empty.
            	logger.debug("The SNMPTrapEventProcessor was interrupted.");

            	if (getQueue().isEmpty()) {
                    readyToShutDown = true;
                }
            }

            // An interrupt leaves event null, so there is nothing to save for that pass of the
            // loop.
            if (event == null) {
                return;
            }

            try {
                // Saving comes before the actions, so the event ID read in
                // processSNMPTrapEventActions is whatever the save left on the event. A failed
                // save does not stop the log entry or the email.
                snmpTrapEventDM.save(event, null);

            } catch (Exception e) {
            	logger.error("Failed to post SNMPTrapEvent to the database.", e);
            }

            try {
            	processSNMPTrapEventActions(event);
            } catch (Exception e) {
            	logger.error("An error occurred processing SNMP Trap Event", e);
            }
        }

        private void processSNMPTrapEventActions(SNMPTrapEvent event) {
            String eventID = String.valueOf(event.getID());

            // The message parameters are the monitor name and the event ID, in that order.
            String[] parms = new String[] {event.getSNMPTrapMonitorName(), eventID};

            ScheduleLogEntry logEntry = null;

            // Code 1 means outside the time range and code 2 means the monitor is disabled. Code
            // 0, and any other value, gets the plain "occurred" message.
            switch (event.getEventErrorcode()) {
                default: {
                    logEntry = RosettaMsg.SNMP_TRAP_EVENT_OCCURRED.newLogEntry(parms);
                    break;
                }
                case 1: {
                    logEntry = RosettaMsg.SNMP_TRAP_EVENT_OCCURRED_TIME_RANGE.newLogEntry(parms);
                    break;
                }
                case 2: {
                    logEntry = RosettaMsg.SNMP_TRAP_EVENT_OCCURRED_HELD.newLogEntry(parms);
                    break;
                }
            }

            ScheduleLogger.write(logEntry);

            // Only events with error code 0 can send email. Out-of-range and disabled events are
            // logged but never emailed.
            if (event.getEventErrorcode() == 0) {
            	// If the monitor was set up to send a notification email, do it here:
                if (event.isSendEmail() && event.getNotificationListID() > 0) {
                	NotificationListDM notificationListDM = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");

                    // Make a list of recipients that we should notify:
                    String[] recipients = null;

                    try {
    					recipients = notificationListDM.get(event.getNotificationListID()).getListOfUniqueEmails();

                    } catch (Exception e) {
                        logger.error("Error retrieving Job Monitor Notification Options.", e);
                    }

                    // recipients is still null when the lookup threw, and an empty list also sends
                    // nothing.
                    if (recipients != null && recipients.length > 0) {
                        String subject = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_SNMP_TRAP_EVENT_NOTICE, new String[] {event.getSNMPTrapMonitorName()});
                        // The body reuses the log entry's text, which is why the log entry is
                        // built before the email.
                        String body = logEntry.getMessageText() + "\n\nEvent Data:  " + event.getEventData();

                        sendEmail(recipients, subject, body);
                    }
                }
            }
        }

        private void sendEmail(String[] recipients, String subject, String body) {
            logger.debug("Sending a SNMP Trap Received email.");

            try {
                // A send failure is logged and swallowed, so one bad email does not stop the
                // processor loop.
                enterpriseEmailAM.sendMessage(recipients, subject, body);

            } catch (Exception e) {
                logger.error("Error sending a SNMP Trap Received email.", e);
            }
        }
    }
}
