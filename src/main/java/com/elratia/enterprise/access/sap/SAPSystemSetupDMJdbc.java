/*
 * Gives access to the single SAP system setup record through the search helper inherited from the
 * base class.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPSystemSetup;
import com.elratia.enterprise.core.dm.sap.SAPSystemSetupDM;

import java.util.HashMap;

public class SAPSystemSetupDMJdbc extends AbstractHelpingDatabaseManager implements SAPSystemSetupDM {
	
	public SAPSystemSetupDMJdbc(String dataSourceName, String schema, SQLManagerHelper sqlManagerHelper) throws ResourceUnavailableException {
		super(dataSourceName, schema, sqlManagerHelper);
		setName("ENTERPRISE.SAPSystemSetupDM");
	}

	@Override
	public SAPSystemSetup get() throws DataException, ResourceUnavailableException {
	    // Searches with a new blank SAPSystemSetup and an empty criteria map; the first result is
	    // returned, any others are ignored, and no result raises NoDataException.
	    Object[] results = search(new SAPSystemSetup(), new HashMap());
	    if (results.length > 0) {
	        return (SAPSystemSetup)results[0];
	    }
		
	    throw new NoDataException("No System Setup present");
	}

}
