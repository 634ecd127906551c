/*
 * Loads a single EmailContact by id through the inherited template-based get, optionally on a
 * caller-supplied connection. A missing contact is turned into a NoDataException instead of a null
 * return.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EmailContact;
import com.elratia.enterprise.core.dm.EmailContactDM;

import java.sql.Connection;

public class EmailContactDMJdbc extends AbstractHelpingDatabaseManager implements EmailContactDM {

    public EmailContactDMJdbc(String dataSourceName, String schemaName, SQLManagerHelper sqlHelper)
            throws ResourceUnavailableException {
        super(dataSourceName, schemaName, sqlHelper);

        setName("ENTERPRISE.EmailContactDM");

    }

    /**
     * Passes a null connection, so the inherited lookup is used without a caller connection.
     */
    @Override
    public EmailContact get(long contactId) throws DataException, ResourceUnavailableException {
        return get(contactId, null);
    }

    /**
     * Builds a template that carries only the id and hands it to the inherited get. That get uses
     * the caller's connection when one is given; otherwise it is called without a connection.
     */
    @Override
    public EmailContact get(long contactId, Connection providedConnection) throws DataException, ResourceUnavailableException {
        EmailContact template = new EmailContact();
        template.setID(contactId);

        EmailContact object = null;
        if (providedConnection != null) {
            object = (EmailContact) super.get(providedConnection, template);
        } else {
            object = (EmailContact) super.get(template);
        }

        // A null lookup result becomes NoDataException, so callers never receive null from either
        // overload.
        if (object == null) {
            throw new NoDataException("The requested EmailContact was not found.");
        }

        return object;
    }

}
