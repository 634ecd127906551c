package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Storage for received SNMP trap events in SNMP_TRAP_EVENTS.
 */
public interface SNMPTrapEventDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SNMPTrapEventDM";

    /**
     * Table name used when building queries; it has to match the schema.
     */
    public static final String TABLE_NAME = "SNMP_TRAP_EVENTS";

    /**
     * Retrieve an SNMPTrapEvent from the system.
     * 
     * @param eventId ID of the SNMPTrapEvent you are requesting.
     * @return SNMPTrapEvent
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public SNMPTrapEvent get(long eventId) throws DataException, ResourceUnavailableException;

    /**
     * Retrieve an SNMPTrapEvent from the system using the provided connection.
     * 
     * @param eventId
     * @param con
     * @return SNMPTrapEvent
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public SNMPTrapEvent get(long eventId, Connection con) throws DataException, ResourceUnavailableException;

    /**
     * Saves SNMPTrapEvent data and forces assignment of unique ID
     * 
     * @param trapEvent SNMPTrapEvent object needing to be saved
     * @return SNMPTrapEvent saved object
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public SNMPTrapEvent save(SNMPTrapEvent trapEvent, Connection con) throws ResourceUnavailableException, DataException;

    /**
     * Purge all SNMPTrapEvents older than today - {@code purgeDays}
     * 
     * @param purgeDays Number of days older than today to delete SNMPTrapEvents
     * @return Number of history records deleted from the database
     * @throws ResourceUnavailableException
     * @throws DataException
     * @throws SQLException
     */
    public int purgeHistory(int purgeDays) throws DataException, ResourceUnavailableException, SQLException;
}
