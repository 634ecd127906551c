/*
 * Purge runner that always asks to run and hands the forecast purge to the forecast data manager
 * from the manager registry. It passes the setup's default days-to-keep and default purge flag,
 * and its display name is the message text of a fixed message key.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.scheduler.ForecastDM;

import java.sql.SQLException;

public class ForecastPurgeRunner extends AbstractPurgeRunner {

    public String getName() {
        return RosettaMsg.PURGE_FORECAST_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup setup) {
        return true; // This needs to run.
    }

    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {
        ForecastDM forecastDM = (ForecastDM) ManagerRegistry.getManager("ENTERPRISE.ForecastDM");
        // Go ahead and do a delete.
        forecastDM.purgeForecasts(setup.getDefaultForecastDaysToKeep(), setup.isDefaultForecastPurge());
    }
}
