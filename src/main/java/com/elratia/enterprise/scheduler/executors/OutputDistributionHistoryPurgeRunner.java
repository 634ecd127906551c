/*
 * Purges output distribution history whose keep-until has passed, on every run. It reads the
 * entries due by the current packed time from the history data manager. The output distribution
 * manager then removes each entry's remote files, and the rows of those same entries are
 * mass-deleted in one call.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.OutputDistributionAM;
import com.elratia.enterprise.core.dm.OutputDistributionHistoryDM;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Purge runner to purge the Output Distribution History remote files.
 */
public class OutputDistributionHistoryPurgeRunner extends AbstractPurgeRunner {
	@Override
	public String getName() {
		return RosettaMsg.OUTPUT_DISTRIBUTION_HISTORY.newLogEntry().getMessageText();
	}

	@Override
	public boolean isOkToRunPurge(SystemSetup setup) {
		return true;
	}

	@Override
	public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {
		OutputDistributionAM outputDistributionAM = (OutputDistributionAM) ManagerRegistry
				.getManager("ENTERPRISE.OutputDistributionAM");
		OutputDistributionHistoryDM ohDM = (OutputDistributionHistoryDM) ManagerRegistry
				.getManager("ENTERPRISE.OutputDistributionHistoryDM");

		// The current time, in the packed form produced by DateTranslator and parsed to an int, is
		// the bound passed to getByKeepUntil.
		int now = Integer.parseInt(DateTranslator.packTime(new Date(System.currentTimeMillis())));

		// Data and resource failures are caught and logged at debug level only, so the method
		// returns normally; a failure partway through the loop also skips the mass delete.
		try {
			OutputDistributionHistory odhArray[] = ohDM.getByKeepUntil(now);
			List<Long> oids = new ArrayList<Long>();
			for (OutputDistributionHistory odh : odhArray) {
				// Entries with a keep-until of 0 or -1 get neither a file purge nor a row delete,
				// even when the lookup returns them.
				if (odh.getKeepUntil() == 0L || odh.getKeepUntil() == -1) {
					continue;
				}
				outputDistributionAM.purgeOutputDistributionHistoryFiles(odh);
				// Only the oids of entries whose files were purged are collected, so rows skipped
				// above stay in the table.
				oids.add(odh.getOid());
			}
			// DB Cleanup
			ohDM.massDelete(null, oids, 0L);
		} catch (DataException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Error deleting output distribution history", e);
			}
		} catch (ResourceUnavailableException e) {
			logger.debug("Error deleting output distribution history", e);
		}
	}
}
