/*
 * Purges stored agent event history on a schedule: AbstractPurgeRunner.run loads SystemSetup and
 * calls doPurge only when isOkToRunPurge returns true, otherwise it logs a skipped message.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.MRHelper;

import java.sql.SQLException;

public class AgentEventPurgeRunner extends AbstractPurgeRunner {

	@Override
	public void doPurge(SystemSetup ss) throws ResourceUnavailableException, SQLException {

		// The retention day count from SystemSetup is passed unchanged to purgeHistory.
		MRHelper.getAgentEventHistoryInfoDM().purgeHistory(ss.getAgentEventDaysToRetain());
	}

	@Override
	public String getName() {
		return RosettaMsg.PURGE_AGENT_EVENT_LOG_NAME.newLogEntry().getMessageText();
	}

	@Override
	public boolean isOkToRunPurge(SystemSetup ss) {
		return ss.isAgentEventAutoPurge();
	}
}
