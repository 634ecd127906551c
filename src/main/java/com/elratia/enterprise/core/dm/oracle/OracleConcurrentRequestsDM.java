/*
 * Declares lookups of Oracle concurrent requests, either by their own id or by the id of the
 * command they belong to, plus the column names that describe those rows.
 */
package com.elratia.enterprise.core.dm.oracle;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.oracle.OracleConcurrentRequest;

public interface OracleConcurrentRequestsDM extends IAbstractManager
{
	public final static String NAME = "ENTERPRISE.OracleConcurrentRequestsDM";

	/**
	 * Eleven names in declaration order, starting with id and command_id.
	 */
	public final static String[] TABLE_COLUMNS = { "id",
													"command_id",
													"oracle_system_definition_id",
													"wait_option",
													"prog_appl_shortname",
													"concurrent_program",
													"program_name",
													"printer_name",
													"number_of_copies",
													"print_style",
													"language"
												 };

	/**
	 * Computed from the array, so it changes whenever a name is added to or removed from
	 * TABLE_COLUMNS.
	 */
	public final static int NUMBER_OF_FIELDS = TABLE_COLUMNS.length;

	public OracleConcurrentRequest getOracleConcurrentRequest(long id) throws NoDataException, ResourceUnavailableException, BadDataException;

	/**
	 * Maps a command id to a request id, which can then be passed to getOracleConcurrentRequest;
	 * unlike that method it declares no BadDataException.
	 */
	public long getOracleCRIDViaCommandID(long commandID) throws NoDataException, ResourceUnavailableException;
}
