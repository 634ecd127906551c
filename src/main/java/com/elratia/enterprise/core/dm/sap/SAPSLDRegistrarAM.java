/*
 * Declares control of an SLD registrar process: requesting registration of an SAPSystemDefinition,
 * stopping the process, and notifying it of definition, license and startup changes.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;

public interface SAPSLDRegistrarAM extends IAbstractManager {
	
	public static final String NAME = "ENTERPRISE.SAPSLDRegistrarAM";
	
	public void requestRegistration(SAPSystemDefinition sysdef) throws Exception;
	
	public void stopSLDRegistrarProcess();
	
	public void notifyOfSystemDefinitionChange();
	
	public void notifyOfLicenseChange(boolean licensed);
	
	public void notifyServerStartupComplete();
	
}
