/*
 * Declares a manager that returns the WebServiceServer for a numeric id; unlike the request
 * managers, it declares no checked exceptions.
 */
package com.elratia.enterprise.core.dm.webservices;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.webservices.WebServiceServer;

public interface WebServiceServerDM extends IAbstractManager
{
    public static final String NAME =
        "ENTERPRISE.WebServiceServerDM";

    public WebServiceServer get(long id);
}
