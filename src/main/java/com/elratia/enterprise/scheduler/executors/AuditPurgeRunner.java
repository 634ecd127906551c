/*
 * Purges audit history when the audit auto-purge flag in SystemSetup is set;
 * AbstractPurgeRunner.run supplies the SystemSetup, checks isOkToRunPurge, then calls doPurge.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.MRHelper;

import java.sql.SQLException;

public class AuditPurgeRunner extends AbstractPurgeRunner {

	@Override
	public void doPurge(SystemSetup ss) throws ResourceUnavailableException, DataException, SQLException {

		MRHelper.getAuditDM().purgeHistory(ss.getAuditDaysToKeep());
	}

	@Override
	public String getName() {
		// Localized runner name that AbstractPurgeRunner puts into toString and its skipped and
		// failed messages.
		return RosettaMsg.PURGE_AUDIT_LOG_NAME.newLogEntry().getMessageText();
	}

	@Override
	public boolean isOkToRunPurge(SystemSetup ss) {
		return ss.isAuditAutoPurge();
	}
}
