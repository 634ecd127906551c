/*
 * Reports one combined status for the scheduler and reactivity drivers, read from static driver
 * fields that other code sets, either as a DriverStatus number or as a display label.
 * getSchedulerStatus builds its label from the merged value that getSchedulerStatusValue computes.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.SchedulerStatusAM;

public class SchedulerStatusAMImpl extends AbstractManager implements SchedulerStatusAM {

	/**
	 * A null driver is treated as ENDED when the statuses are merged.
	 */
	public static ReactivityDriver reactivityDriver = null;
	public static SchedulerDriver scheduleDriver = null;
	/** The program's version, which the reports print; the same in the server and its report runner. */
	public static String serverRelMod = EnterpriseServerAM.DM_VERSION.toString();

	public SchedulerStatusAMImpl() {
		this.setName("ENTERPRISE.SchedulerStatusAM");  //$NON-NLS-1$
	}

	/**
	 * Any merged value that matches none of the five DriverStatus values checked here gets the
	 * fallback label.
	 */
	public String getSchedulerStatus() {
		String status = null;

		int driverStatusValue = getSchedulerStatusValue();

		if (driverStatusValue == (DriverStatus.END_REQUESTED.getValue())) {
			status = "End Requested"; //$NON-NLS-1$
		}
		else if (driverStatusValue == (DriverStatus.ENDED.getValue())) {
			status = "Stopped"; //$NON-NLS-1$
		}
		else if (driverStatusValue == (DriverStatus.FAILED.getValue())) {
			status = "Failed"; //$NON-NLS-1$
		}
		else if (driverStatusValue == (DriverStatus.STARTING.getValue())) {
			status = "Strating"; //$NON-NLS-1$
		}
		else if (driverStatusValue == (DriverStatus.RUNNING.getValue())) {
			status = "Running"; //$NON-NLS-1$
		}
		else {
			status = "Wrong Scheduler Status"; //$NON-NLS-1$
		}

		return status;
	}

	/**
	 * Equal statuses are returned as they are; otherwise the first of FAILED, STARTING,
	 * END_REQUESTED, ENDED, RUNNING held by either driver wins. For example, a RUNNING scheduler
	 * with no reactivity driver yields ENDED, because the null driver counts as ENDED.
	 */
	public int getSchedulerStatusValue() {
		DriverStatus schedDriverStatus = DriverStatus.ENDED;
		DriverStatus reactDriverStatus = DriverStatus.ENDED;

		if (scheduleDriver != null) {
			schedDriverStatus = scheduleDriver.getStatus();
		}

		if (reactivityDriver != null) {
			reactDriverStatus = reactivityDriver.getStatus();
		}

		if (schedDriverStatus == reactDriverStatus) {
			return schedDriverStatus.getValue();
		}
		else if (schedDriverStatus == DriverStatus.FAILED || reactDriverStatus == DriverStatus.FAILED) {
			return DriverStatus.FAILED.getValue();
		}
		else if (schedDriverStatus == DriverStatus.STARTING || reactDriverStatus == DriverStatus.STARTING) {
			return DriverStatus.STARTING.getValue();
		}
		else if (schedDriverStatus == DriverStatus.END_REQUESTED || reactDriverStatus == DriverStatus.END_REQUESTED) {
			return DriverStatus.END_REQUESTED.getValue();
		}
		else if (schedDriverStatus == DriverStatus.ENDED || reactDriverStatus == DriverStatus.ENDED) {
			return DriverStatus.ENDED.getValue();
		} else if (schedDriverStatus == DriverStatus.RUNNING || reactDriverStatus == DriverStatus.RUNNING) {
			return DriverStatus.RUNNING.getValue();
		}

		// Reached only when the two statuses differ and neither is one of the five checked above.
		return DriverStatus.FAILED.getValue();
	}
}
