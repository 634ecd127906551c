/*
 * Purge runner for intercepted SAP job history, active only when the setup's auto-purge flag for
 * it is set. Its purge step gets the intercepted-jobs data manager from the registry and purges
 * history using the configured days-to-keep. Its name comes from a fixed message key.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobsDM;

import java.sql.SQLException;

public class SAPInterceptedJobHistoryPurgeRunner extends AbstractPurgeRunner {
	
	public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException{
		SAPInterceptedJobsDM sapInterceptedJobsDM = (SAPInterceptedJobsDM) ManagerRegistry.getManager("ENTERPRISE.SAPInterceptedJobsDM");
		sapInterceptedJobsDM.purgeHistory(setup.getSapInterceptedJobHistoryDaysToKeep());
	}

	public String getName() {
		return RosettaMsg.PURGE_SAP_INTERCEPTED_JOB_HISTORY_NAME.newLogEntry().getMessageText();
	}

	public boolean isOkToRunPurge(SystemSetup setup) {
		return setup.isSapInterceptedJobHistoryAutoPurge();
	}
}
