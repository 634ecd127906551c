/*
 * Carries notice that a user was disabled, naming that user by a long OID alongside the acting
 * user and GUID kept by ActionEvent. The event uses action code 2001, and equality rests on GUID
 * and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class UserDisabledEvent extends ActionEvent {

	private static final long serialVersionUID = -1790251646160791439L;
	private long userOID;


	/**
	 * Leaves user, GUID and user OID unset, so getUserOid returns 0 until setUserOID runs.
	 */
	public UserDisabledEvent() {}

	public UserDisabledEvent(String user, String guid, long userOID) {

		super(user, guid);
		setUserOID(userOID);
	}

	public long getUserOid() {
		return userOID;
	}

	public void setUserOID(long userOID) {
		this.userOID = userOID;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof UserDisabledEvent)
		{
			UserDisabledEvent e = (UserDisabledEvent)obj;

			// The disabled user's OID is not compared; only GUID and action request decide
			// equality.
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
		setActionCode(2001);
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#getActionString()
	 */
	@Override
	public String getActionString()
	{
		return "UserDisabledEvent";
	}

}
