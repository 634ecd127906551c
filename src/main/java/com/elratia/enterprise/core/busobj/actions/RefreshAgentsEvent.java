/*
 * Asks for agents to be refreshed and carries no data beyond the base user and GUID; it uses
 * action code 107, and equality compares GUID and action request through Equal.isEqual.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.common.core.util.Equal;

public class RefreshAgentsEvent extends ActionEvent
{
	private static final long serialVersionUID = -2959456510351281848L;

	public RefreshAgentsEvent()
	{
	}

	public RefreshAgentsEvent(String user, String guid)
	{
		super(user, guid);
	}

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		
		// The classes must match exactly, so an instance of a subclass never equals a
		// RefreshAgentsEvent in either direction.
		if (!o.getClass().equals(this.getClass()))
			return false;
		
		RefreshAgentsEvent other = (RefreshAgentsEvent) o;
		
		return Equal.isEqual(other.getGUID(), this.getGUID()) && Equal.isEqual(other.getActionRequest(), this.getActionRequest());
		
	}

	public void setActionCode()
	{
		setActionCode(107);
	}

	public String getActionString()
	{
		return "RefreshAgentsEvent";
	}

}
