/*
 * Declares the reading of an AutoMateSystemDefinition by its id, either on a connection the
 * manager gets itself or on one the caller supplies.
 */
package com.elratia.enterprise.core.dm.automate;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;

import java.sql.Connection;

public interface AutoMateSystemDefinitionsDM extends IAbstractManager {

	static final String NAME = "ENTERPRISE.AutoMateSystemDefinitionsDM";

	/**
	 * The nine selected columns include the stored encrypted password and its salt alongside the
	 * endpoint and polling interval. There is no FROM clause, so implementations append it.
	 */
	public static final String COMMON_SQL_SELECT = "SELECT id, name, description, system_type, endpoint_url, username, encrypted_password, password_salt, status_polling_interval";

	/**
	 * Set by hand to match the nine columns above; it does not follow the select string
	 * automatically.
	 */
	public static final int NUMBER_OF_FIELDS = 9;

	AutoMateSystemDefinition getAutoMateSystemDefinition(long systemDefID) throws NoDataException, ResourceUnavailableException, BadDataException;

	/**
	 * Uses the caller's Connection, letting this read share a connection the caller already has
	 * open.
	 */
	AutoMateSystemDefinition getAutoMateSystemDefinition(long systemDefID, Connection connection) throws NoDataException, ResourceUnavailableException, BadDataException;
}
