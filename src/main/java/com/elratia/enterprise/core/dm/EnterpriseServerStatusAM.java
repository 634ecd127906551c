/*
 * Declares how the Enterprise server's status record is read and updated: its run-state code,
 * system name, connect and notify ports, the accepting-traffic flag, the hardware hash and the
 * instance identifier. Every method declares ResourceUnavailableException, and the two port
 * getters also declare NoDataException.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface EnterpriseServerStatusAM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.EnterpriseServerStatusAM";

   /**
    * Run-state codes that getServerStatus returns as a plain int. UNKNOWN is -1 rather than 0, so
    * a value of 0 means inactive, not unset.
    */
   public static final int STATUS_UNKNOWN = -1;
   public static final int STATUS_INACTIVE = 0;
   public static final int STATUS_ACTIVE = 1;
   public static final int STATUS_FAILED = 2;
   public static final int STATUS_STARTING = 3;
   public static final int STATUS_ENDING = 4;

   /**
    * Retrieves the status of the Enterprise server
    * 
    * @return a ServerStatus flag indicating the status
    * @throws ResourceUnavailableException
    */
   public int getServerStatus() throws ResourceUnavailableException;

   public String getSystemName() throws ResourceUnavailableException;

   /**
    * Both port getters declare NoDataException as well as ResourceUnavailableException, so callers
    * must handle both.
    */
   public int getConnectPort() throws ResourceUnavailableException, NoDataException;

   public int getNotifyPort() throws ResourceUnavailableException, NoDataException;

   public void setServerAcceptingTraffic(boolean acceptingTraffic) throws ResourceUnavailableException;

   public void setConnectPort(int connectPort) throws ResourceUnavailableException;

   public void setNotifyPort(int notifyPort) throws ResourceUnavailableException;

   public String getHardwareHash() throws ResourceUnavailableException;

   public void setHardwareHash(String hardwareHash) throws ResourceUnavailableException;

   public String getInstanceIdentifier() throws ResourceUnavailableException;

   public void setInstanceIdentifier(String instanceIdentifier) throws ResourceUnavailableException;
}
