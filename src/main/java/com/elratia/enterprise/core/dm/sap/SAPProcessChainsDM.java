/*
 * Declares a data manager with a single lookup that returns an SAPExecutableProcessChain for a
 * command id, declaring NoDataException, BadDataException and ResourceUnavailableException for
 * callers to handle.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableProcessChain;

public interface SAPProcessChainsDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPProcessChainsDM";

    public SAPExecutableProcessChain getViaCommandID(long commandID) throws NoDataException, BadDataException, ResourceUnavailableException;

}
