/*
 * Declares one register operation that takes a system ID, last remote ID and hardware hash and
 * returns a long.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.access.IAbstractManager;

public interface RemoteSkybotServerDM extends IAbstractManager {
   
   public final static String NAME = "ENTERPRISE.RemoteSkybotServerDM";
   
   long register(long iSystemID, long lastRemoteID, String hardwareHash) throws RemoteServerException;
   
}
