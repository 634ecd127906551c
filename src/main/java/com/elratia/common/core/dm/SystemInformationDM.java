package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Date;
import java.sql.Time;

/**
 * The hardware identification, clock and name of a system.
 */
public interface SystemInformationDM extends IAbstractManager {
    String getSerialNumber() throws ResourceUnavailableException;

    String getModelNumber() throws ResourceUnavailableException;

    String getPrcFeature() throws ResourceUnavailableException;

    int getPartitionNumber() throws ResourceUnavailableException;

    /** One identifier built from serial number, model, processor feature and partition. */
    String getHardwareIdentifier() throws ResourceUnavailableException;

    Date getSystemDate() throws ResourceUnavailableException;

    Time getSystemTime() throws ResourceUnavailableException;

    String getSystemName() throws ResourceUnavailableException;

    /**
     * Declares no exception, unlike the other lookups here.
     */
    int getSystemOSType();
}
