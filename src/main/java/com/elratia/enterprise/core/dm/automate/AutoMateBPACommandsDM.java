/*
 * Declares the lookup of an AutoMateBPACommand through the id of the command it belongs to. It
 * also publishes the column names of the table behind it.
 */
package com.elratia.enterprise.core.dm.automate;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;

public interface AutoMateBPACommandsDM extends IAbstractManager {

	static final String NAME = "ENTERPRISE.AutoMateBPACommandsDM";

	/**
	 * Thirteen columns are listed, and their order is the order the field count below is taken
	 * from.
	 */
	public static final String[] TABLE_COLUMNS = { "id", "command_id", "automate_system_definition_id", "automate_command_type", "automate_command_id", "automate_command_name",
			"automate_command_path", "automate_target_type", "automate_target_id", "automate_target_path", "wait_for_completion", "run_by_id", "run_agent_by_id" };

	/**
	 * The count is derived from the array length, 13 here, so adding or removing a column name
	 * updates it automatically.
	 */
	public static final int NUMBER_OF_FIELDS = AutoMateBPACommandsDM.TABLE_COLUMNS.length;

	/**
	 * The argument is matched against the command_id column, not the row's own id.
	 */
	AutoMateBPACommand getAutoMateBPACommandViaCommandID(long command_id) throws NoDataException, ResourceUnavailableException, BadDataException;

}
