/*
 * Declares the lookup of an AutoMateTaskCommand through the id of its owning command, with the
 * select clause used to read it.
 */
package com.elratia.enterprise.core.dm.automate;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskCommand;

public interface AutoMateCommandsDM extends IAbstractManager {

	static final String NAME = "ENTERPRISE.AutoMateCommandsDM";

	/**
	 * Only the SELECT part is given, with no FROM or WHERE, so an implementation must append the
	 * rest.
	 */
	public static final String COMMON_SQL_SELECT = "SELECT id, command_id, automate_system_definition_id, task_path, task_id, must_be_enabled, run_by_id";

	/**
	 * This count is set by hand to the seven columns above and has to change whenever that list
	 * does.
	 */
	public static final int NUMBER_OF_FIELDS = 7;

	AutoMateTaskCommand getAutoMateTaskCommandViaCommandID(long command_id) throws NoDataException, ResourceUnavailableException, BadDataException;
}
