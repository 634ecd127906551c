package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Stores SNMP event counts for each monitor in snmp_event_count_rollups.
 */
public interface SnmpEventCountRollupDM {

    public static final String NAME = "ENTERPRISE.SnmpEventCountRollupDM";

    public static final String TABLE_NAME = "snmp_event_count_rollups";

    /**
     * Save eventCount for SNMPTrapMonitor
     * 
     * @param monitorId
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void saveSNMPEventCount(long monitorId) throws ResourceUnavailableException, DataException;

    /**
     * Purge Count
     * 
     * @param monitorId
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void manualSNMPEventPurge(long monitorId) throws ResourceUnavailableException, DataException;
}
