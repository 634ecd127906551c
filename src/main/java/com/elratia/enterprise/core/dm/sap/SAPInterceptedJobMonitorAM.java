/*
 * Declares control of an intercepted-job monitor: stopping and querying it, passing it poll events
 * and schedule or license changes, stopping polling per system, and deleting an intercepted job.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.sap.actions.SAPPollInterceptEvent;

public interface SAPInterceptedJobMonitorAM extends IAbstractManager {
	
	public static final String NAME = "ENTERPRISE.SAPInterceptedJobMonitorAM";
	
	public boolean isMonitorStopped();
	
	public void stopMonitorProcesses();
	
	public void setMissedJobsProcessComplete(boolean missedJobsProcessComplete);
	
	public void pollInfoUpdate(SAPPollInterceptEvent pollEvent);
	
	/**
	 * This is the only member here that declares a checked exception, and it declares the broad
	 * Exception.
	 */
	public void deleteInterceptedJob(long sysDefId, String jobName, String jobCount) throws Exception;
	
	public void notifyOfScheduleChange();
	
	public void notifyOfLicenseChange(boolean licensed);
	
	public void stopPollingForSystem(long systemDefinitionID);
}
