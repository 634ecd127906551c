/*
 * Purge runner that always runs and calls a manual purge on six rollup data managers, covering job
 * start/end, job status, job initiation, job monitor event, agent event and SNMP event rollups. It
 * looks up all six managers from the registry first, then purges through each in turn. Every call
 * gets the same timestamp, taken at the start of the run.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.AgentEventCountRollupDM;
import com.elratia.enterprise.core.dm.JobInitiationCountRollupDM;
import com.elratia.enterprise.core.dm.JobMonitorEventCountRollupDM;
import com.elratia.enterprise.core.dm.JobStartEndRollupDM;
import com.elratia.enterprise.core.dm.JobStatusCountRollupDM;
import com.elratia.enterprise.core.dm.SnmpEventCountRollupDM;

import java.sql.SQLException;

public class RollupPurgeRunner extends AbstractPurgeRunner {

    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {
        logger.debug("Starting Rollups Purging...");
        // One timestamp, taken before any manager lookup, is shared by all six purges, so they use
        // the same reference time even when earlier calls take a while.
        long purgeTimeStamp = System.currentTimeMillis();
        // All managers are fetched before any purge, so a failing lookup or cast stops the run
        // before anything is purged.
        JobStartEndRollupDM jobStartEndRollupDM = (JobStartEndRollupDM) ManagerRegistry.getManager("ENTERPRISE.JobStartEndRollupDM");
        JobStatusCountRollupDM jobStatusCountRollupDM = (JobStatusCountRollupDM) ManagerRegistry.getManager("ENTERPRISE.JobStatusCountRollupDM");
        JobInitiationCountRollupDM jobInitiationCountRollupDM = (JobInitiationCountRollupDM) ManagerRegistry.getManager("ENTERPRISE.JobInitiationCountRollupDM");
        JobMonitorEventCountRollupDM jobMonitorEventCountRollupDM = (JobMonitorEventCountRollupDM) ManagerRegistry.getManager("ENTERPRISE.JobMonitorEventCountRollupDM");
        AgentEventCountRollupDM agentEventCountRollupDM = (AgentEventCountRollupDM) ManagerRegistry.getManager("ENTERPRISE.AgentEventCountRollupDM");
        SnmpEventCountRollupDM snmpEventCountRollupDM = (SnmpEventCountRollupDM) ManagerRegistry.getManager("ENTERPRISE.SnmpEventCountRollupDM");

        // The purges run one after another in this order, and an exception from any of them stops
        // those that follow.
        jobStartEndRollupDM.manualJobStartEndPurge(purgeTimeStamp);
        jobStatusCountRollupDM.manualJobStatusPurge(purgeTimeStamp);
        jobInitiationCountRollupDM.manualJobInitPurge(purgeTimeStamp);
        jobMonitorEventCountRollupDM.manualJobMonEventsPurge(purgeTimeStamp);
        agentEventCountRollupDM.manualAgentEventPurge(purgeTimeStamp);
        snmpEventCountRollupDM.manualSNMPEventPurge(purgeTimeStamp);
    }

    public String getName() {
        return RosettaMsg.ROLLUP_PURGE_RUNNER_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup setup) {
        return true;
    }
}
