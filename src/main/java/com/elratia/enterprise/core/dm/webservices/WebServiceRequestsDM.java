/*
 * Declares lookups of stored web service requests, either by their own id or by the command they
 * belong to, with a shared column list for building the queries.
 */
package com.elratia.enterprise.core.dm.webservices;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.webservices.WebServiceRequest;

public interface WebServiceRequestsDM extends IAbstractManager{

    public static final String NAME = "ENTERPRISE.WebServiceRequestsDM";
    
    /**
     * Holds only SELECT and the column list, with no FROM or WHERE, so callers must append those.
     * The column order here sets the result-set indexes.
     */
    public final static String COMMON_SQL_SELECT = 
    		"SELECT id, command_id, web_server_definition_id, app_url, request_method, message_body, string_body, file_body, output_type, " + 
    		" output_to_file, output_file_name, url_encode, output_headers_to_file, output_headers_file_name ";
    
    /**
     * Equals the number of columns in COMMON_SQL_SELECT, so adding or removing a column means
     * changing both.
     */
    public final static int NUMBER_OF_FIELDS = 14;
    
    long getWebServiceCRIDViaCommandID(long commandID) throws NoDataException, ResourceUnavailableException;
    
    @SuppressWarnings("rawtypes")
    WebServiceRequest getWebServiceRequest(long id) throws NoDataException, ResourceUnavailableException, BadDataException;
    
    @SuppressWarnings("rawtypes")
    WebServiceRequest getByCommand(long commandID, String commandType)  throws NoDataException, ResourceUnavailableException, BadDataException;

    
}
