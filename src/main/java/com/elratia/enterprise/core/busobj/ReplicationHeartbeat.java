/*
 * Versioned record that holds an id and a heartbeat timestamp as plain long values on top of
 * CommonVersionedObject, with a fixed serialVersionUID.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;

public class ReplicationHeartbeat extends CommonVersionedObject {

	private static final long	serialVersionUID			= 2454916727265214190L;

	private long id;
	private long heartbeatTimestampUTC;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getHeartbeatTimestampUTC() {
		return heartbeatTimestampUTC;
	}
	/**
	 * The value is stored exactly as given, with no time-zone conversion.
	 */
	public void setHeartbeatTimestampUTC(long heartbeatTimestampUTC) {
		this.heartbeatTimestampUTC = heartbeatTimestampUTC;
	}

}
