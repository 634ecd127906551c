/*
 * Carries a request to update one or more date objects, identified by long OIDs, on top of the
 * user and GUID kept by ActionEvent. Single OIDs are wrapped in an array, so the getter always has
 * an array to return, and an unset array comes back as a zero-length one.
 */
package com.elratia.enterprise.core.busobj.actions;

public class UpdateDateObjectEvent extends ActionEvent {

	private static final long serialVersionUID = 6711886035383282849L;
	private long dateObjectOID[];

	/**
	 * Leaves user, GUID and OIDs unset, so getDateObjectOID reports an empty array until a setter
	 * runs.
	 */
	public UpdateDateObjectEvent() {}

	public UpdateDateObjectEvent(String user, String guid, long dateObjectOID) {

		super(user, guid);
		setDateObjectOID(dateObjectOID);
	}

	public UpdateDateObjectEvent(String user, String guid, long[] dateObjectOID) {
		super(user, guid);
		setDateObjectOID(dateObjectOID);
	}

	public long[] getDateObjectOID() {

		// Returns a fresh empty array rather than null for a default-constructed event.
		if (dateObjectOID == null)
			return new long[0];
		else
			return dateObjectOID;
	}

	public void setDateObjectOID(long dateObjectOID) {
		// A single OID such as 12345 becomes the one-element array {12345}.
		this.dateObjectOID = new long[1];
		this.dateObjectOID[0] = dateObjectOID;
	}

	public void setDateObjectOID(long dateObjectOID[]) {
		// Keeps the caller's array, not a copy, so its later edits are visible through the getter.
		this.dateObjectOID = dateObjectOID;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof UpdateDateObjectEvent)
		{
			UpdateDateObjectEvent e = (UpdateDateObjectEvent)obj;

			// Two events match when GUID and action request agree; user and OIDs are ignored.
			return (e.getGUID().equals(getGUID()) && e.getActionRequest() == getActionRequest());
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#setActionCode()
	 */
	@Override
	public void setActionCode()
	{
		setActionCode(2005);
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#getActionString()
	 */
	@Override
	public String getActionString()
	{
		return "UpdateDateObjectEvent";
	}

}
