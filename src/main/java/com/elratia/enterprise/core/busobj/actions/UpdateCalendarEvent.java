/*
 * Carries a request to update one or more calendars, identified by long OIDs, on top of the user
 * and GUID kept by ActionEvent. The single-value and array forms of the constructor and setter
 * both end up storing an array, and the getter turns an unset array into an empty one.
 */
package com.elratia.enterprise.core.busobj.actions;

public class UpdateCalendarEvent extends ActionEvent {

	private static final long serialVersionUID = 3454268783272922276L;

	private long calendarOID[];

	public UpdateCalendarEvent() {
		super();
	}

	public UpdateCalendarEvent(String user, String guid, long calendarOID) {

		super(user, guid);
		setCalendarOID(calendarOID);
	}

	public UpdateCalendarEvent(String user, String guid, long[] calendarOID) {
		super(user, guid);
		setCalendarOID(calendarOID);
	}

	public long[] getCalendarOID() {

		// A default-constructed event has no array yet, so callers get a new zero-length array
		// instead of null.
		if (calendarOID == null)
			return new long[0];
		else
			return calendarOID;
	}

	public void setCalendarOID(long calendarOID) {
		// Wraps the single OID in a one-element array, so 12345 is read back as {12345}.
		this.calendarOID = new long[1];
		this.calendarOID[0] = calendarOID;
	}

	public void setCalendarOID(long calendarOID[]) {
		// Stores the caller's array itself, so later changes to it show through the getter; null
		// is reported as empty.
		this.calendarOID = calendarOID;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof UpdateCalendarEvent)
		{
			UpdateCalendarEvent e = (UpdateCalendarEvent)obj;

			// Events match on GUID and action request only; user and calendar OIDs are not
			// compared.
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
		setActionCode(1001);
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#getActionString()
	 */
	@Override
	public String getActionString()
	{
		return "UpdateCalendarEvent";
	}

}
