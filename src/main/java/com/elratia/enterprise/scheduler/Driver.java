/*
 * Runs a Drivable on the calling thread in a restart loop: start it, log the start, run it, and
 * then, unless it reports shutting down, wait 20 seconds and start it again after
 * prepareForRestart. interrupt, called from another thread, clears the keepRunning flag and asks
 * the drivable to shut down. status goes from STARTING to RUNNING and ends as FAILED if anything
 * escapes the loop, otherwise as ENDED.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public abstract class Driver implements Runnable, InterruptibleProcess {

	private static Logger logger = Logger.getLogger(Driver.class);

	private Drivable drivable = null;

	/**
	 * Volatile because interrupt writes it from a thread other than the one in run.
	 */
	private volatile boolean keepRunning;

	private DriverStatus status = DriverStatus.ENDED;

	public Driver(Drivable drivable) {
		this.drivable = drivable;
	}

	public void run() {
		status = DriverStatus.STARTING;
		int retryCount = 0;
		MDC.put("MDC_LOG_ID", Log4jID.SCHEDULER.getMDCKeyValue());

		try {
			keepRunning = true;
			do {
				// retryCount is 0 only on the first pass, so prepareForRestart runs before every
				// start but the first.
				if (retryCount != 0) {
					drivable.prepareForRestart();
				}

				drivable.start();
				ScheduleLogEntry startLog = RosettaMsg.DRIVER_STARTED.newLogEntry(drivable.getName());
				logger.debug(startLog.getMessageText());
				ScheduleLogger.write(startLog);

				status = DriverStatus.RUNNING;

				drivable.run();

				// The drivable's own shutdown state decides whether the loop repeats.
				keepRunning = !drivable.isShuttingDown();
				retryCount = 1;

				try {
					// Wait before restarting.
					if (keepRunning) {
						logger.debug(drivable.getName() + " driver is waiting 20 seconds before restarting.");
						Thread.sleep(20000);
					}
				} catch (Throwable t) {
				}

			} while (keepRunning);

		} catch (Throwable t) {
			status = DriverStatus.FAILED;
			ScheduleLogEntry log = RosettaMsg.DRIVER_ENDED_IN_ERROR.newLogEntry(drivable.getName());
			logger.error(log.getMessageText(), t);
			ScheduleLogger.write(log);
		} finally {
			try {
				// A failure was already logged in the catch, so the ended message is only written
				// for a normal or requested end, and END_REQUESTED becomes ENDED here.
				if (status != DriverStatus.FAILED) {
					status = DriverStatus.ENDED;
					ScheduleLogEntry log = RosettaMsg.DRIVER_ENDED.newLogEntry(drivable.getName());
					String message = log.getMessageText();
					try {
						logger.debug(message);
					} catch (Exception e) {
						System.out.println(Thread.currentThread().getName() + " - Driver ending: " + message);
					}
					try {
						ScheduleLogger.write(log);
					} catch (Exception e) {
						// Ignore these errors
					}
				}
			} catch (Exception e) {
				try {
					logger.error("Error handling error in Driver: " + e.getMessage());
				} catch (Exception ie) {
					// Ignore these errors
				}
			}
		}

	}

	public void interrupt() {
		this.keepRunning = false;
		status = DriverStatus.END_REQUESTED;

		if (drivable != null) {
			drivable.shutdown();
		}
	}

	/**
	 * Before run sets keepRunning this returns false and wasInterrupted returns true; both also
	 * flip once the loop ends.
	 */
	public boolean isInterruptible() {
		if (keepRunning) {
			return true;
		}
		return false;
	}

	public boolean wasInterrupted() {
		return !keepRunning;
	}

	public DriverStatus getStatus() {
		return status;
	}

}
