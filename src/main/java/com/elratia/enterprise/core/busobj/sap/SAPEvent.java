/*
 * Represents an SAP event submission as an SAPCommand that carries an object ID, a system
 * environment ID and a parameter string. getSAPCommandName builds a readable label from getName()
 * and, when there are parameters, adds them too.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

public class SAPEvent extends EnterpriseProxy implements SAPCommand
{
	private static final long serialVersionUID = -1;

	private long OID;
	private long sapSystemEnvironmentID;
	private String eventParameters = "";

	@Override
	public long getSAPSystemEnvironmentID()
	{
		return sapSystemEnvironmentID;
	}

	public void setSAPSystemEnvironmentID(long sapSystemEnvironmentID)
	{
		this.sapSystemEnvironmentID = sapSystemEnvironmentID;
	}

	public void setEventParameters(String eventParameters)
	{
		this.eventParameters = eventParameters;
	}

	public String getEventParameters()
	{
		return eventParameters;
	}

	public void setOID(long OID) {
		this.OID = OID;
	}

	public long getOID() {
		return OID;
	}

	/**
	 * An event is not tied to a particular SAP System definition.
	 * This method always returns 0.
	 */
	@Override
	public long getSAPSystemDefinitionID()
	{
		return 0;
	}

	@Override
	public String getSAPCommandName()
	{
		// For the name EV1 and the parameters P1, the result is "Submit SAP Event EV1 with
		// parameters P1". With the initial empty parameter string, the suffix is left off.
		String eventName = "Submit SAP Event " + getName();

		if (hasParameters()) {
			eventName += " with parameters " + getEventParameters();
		}
		return eventName;
	}

	public boolean hasParameters() {
		return (getEventParameters().length() > 0);
	}
}
