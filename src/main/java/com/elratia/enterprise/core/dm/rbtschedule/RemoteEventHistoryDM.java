/*
 * Declares per-run history records for remote events, with lookups and saves that have overloads
 * taking a caller's Connection so they can run alongside other work on it, plus a purge by age in
 * days.
 */
package com.elratia.enterprise.core.dm.rbtschedule;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;

import java.sql.Connection;
import java.sql.SQLException;

public interface RemoteEventHistoryDM extends IAbstractManager {

	public final static String NAME = "ENTERPRISE.RemoteEventHistoryDM";

	public RemoteEventHistory get(long id) throws DataException, ResourceUnavailableException;

	/**
	 * Finds the record id from event, run and command set; an absent row arrives as
	 * NoDataException, whereas isInDatabase reports existence as a boolean.
	 */
	public long getID(long remoteEventID, long runID, long commandSetID, Connection con) throws NoDataException, ResourceUnavailableException;

	/**
	 * Checks by event and run only; the next overload also narrows by command set.
	 */
	public boolean isInDatabase(long remoteEventID, long runID, Connection con) throws ResourceUnavailableException;

	public boolean isInDatabase(long remoteEventID, long runID, long commandSetID, Connection con) throws ResourceUnavailableException;

	public RemoteEventHistory save(RemoteEventHistory remoteEventHistory) throws ResourceUnavailableException, DataException;

	public RemoteEventHistory save(RemoteEventHistory remoteEventHistory, Connection con) throws ResourceUnavailableException, DataException;

	/**
	 * The only method here that declares SQLException directly.
	 */
	public void purgeHistory(int days) throws ResourceUnavailableException, SQLException;

}
