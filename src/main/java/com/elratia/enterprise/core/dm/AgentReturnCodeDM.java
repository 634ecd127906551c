package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentReturnCode;

import java.sql.Connection;

/**
 * Data manager for agent return codes. TABLE_NAME is the table implementations query.
 */
public interface AgentReturnCodeDM extends IAbstractManager
{
    static final String NAME = "ENTERPRISE.AgentReturnCodeDM";
    static final String TABLE_NAME = "AGENT_RETURN_CODES";

	/**
	 * Get a return code by ID
	 * @param id -- The Return Code id
	 * @param conn -- The connection to query against
	 * @return The return code with the given ID
	 * @throws (DataException, ResourceUnavailableException)
	 */
	public AgentReturnCode get(long id, Connection conn) throws DataException, ResourceUnavailableException;

	/**
	 * Get a return code by name
	 * @param name -- The Return Code name
	 * @param conn -- The connection to query against
	 * @return The return code with the given name
	 * @throws (NoDataException, DataException, ResourceUnavailableException)
	 */
	public AgentReturnCode getByName(String name, Connection conn) throws NoDataException
																	, DataException
																	, ResourceUnavailableException;

	/**
	 * Get the agent return code to associate with a set command if its return code is 0 and
	 * the agent return code list has been changed from default.
	 * @param conn -- The connection to query against
	 * @return The return code with id of the standard return code
	 * @throws (NoDataException, DataException, ResourceUnavailableException)
	 */
	public AgentReturnCode getStandard(Connection conn) throws NoDataException
																, DataException
																, ResourceUnavailableException;
}
