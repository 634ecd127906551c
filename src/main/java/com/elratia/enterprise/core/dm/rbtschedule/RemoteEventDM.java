/*
 * Declares storage operations for remote events grouped by command set: fetch one or all, save,
 * delete, and update the object or suite name for a command set.
 */
package com.elratia.enterprise.core.dm.rbtschedule;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;

import java.util.List;

public interface RemoteEventDM extends IAbstractManager {

	public final static String NAME = "ENTERPRISE.RemoteEventDM";

	public RemoteEvent get(long id) throws DataException, ResourceUnavailableException;

	/**
	 * Returns a RemoteEvent rather than void, so callers should keep the returned instance.
	 */
	public RemoteEvent save(RemoteEvent remoteEvent) throws ResourceUnavailableException, DataException;

	/**
	 * Narrows by command set, event id and event type together, unlike the single-id get above.
	 */
	public RemoteEvent get(long commandSetID, long remoteEventID, RemoteEventType type) throws DataException, ResourceUnavailableException;

	public List<RemoteEvent> getAll(long commandSetID) throws DataException, ResourceUnavailableException;

	public int delete(long commandSetID) throws ResourceUnavailableException, DataException;

	/**
	 * Declares only ResourceUnavailableException, so no DataException is reported for these name
	 * updates.
	 */
	public void updateObjectName(long commandSetID, String objectName) throws ResourceUnavailableException;

	public void updateSuiteName(long commandSetID, String suiteName) throws ResourceUnavailableException;

}
