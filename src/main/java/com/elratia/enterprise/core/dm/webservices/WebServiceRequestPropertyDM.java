/*
 * Declares a data manager that loads properties into a WebServiceRequest the caller already holds,
 * using a JDBC Connection the caller passes in.
 */
package com.elratia.enterprise.core.dm.webservices;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.webservices.WebServiceRequest;

import java.sql.Connection;

public interface WebServiceRequestPropertyDM extends IAbstractManager{

    public static final String NAME = "ENTERPRISE.WebServiceRequestPropertyDM";
    
    /**
     * Has no return value, so what it reads must be put into the passed request.
     */
    @SuppressWarnings("rawtypes")
    void loadWebServiceRequestProperty(WebServiceRequest webServiceRequest, Connection connection)
		throws NoDataException, ResourceUnavailableException, BadDataException;

    
}
