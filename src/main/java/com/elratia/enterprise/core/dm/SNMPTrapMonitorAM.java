package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Controls the background processes that listen for SNMP traps.
 */
public interface SNMPTrapMonitorAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SNMPTrapMonitorAM";

    public abstract void startSNMPTrapMonitorProcesses();

    public abstract void stopSNMPTrapMonitorProcesses();

    public abstract boolean isMonitorStopped();

    /**
     * Clear all SNMPTrapMonitors from memory, forcing EJB to read the list from database.
     */
    public void reloadSNMPTrapMonitors();

    /**
     * Reloads system settings so that running monitors pick up configuration changes.
     */
    public void reloadSystemSetup();

}
