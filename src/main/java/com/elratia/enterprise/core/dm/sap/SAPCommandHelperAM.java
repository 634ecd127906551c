/*
 * Declares a manager contract that runs an SAPExecutable with a caller's PrintWriter, terminates a
 * command by id and sets an XMI audit level; no method declares a checked exception.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.sap.SAPCommandResults;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;

import java.io.PrintWriter;

public interface SAPCommandHelperAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPCommandHelperAM";

    public SAPCommandResults runSAPCommand(SAPExecutable sapExecutable, PrintWriter agentWriter);

    public void terminateCommand(long commandID);

    public void xmiAuditLevelChange(long xmiTxnSessionID, SAPXMIAuditLevel auditLevel);

}
