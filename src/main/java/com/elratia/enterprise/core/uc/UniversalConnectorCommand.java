package com.elratia.enterprise.core.uc;

import java.io.Serializable;
import java.util.Map;

/**
 * This class represent a command to the universal connector.  It takes arguments for the
 * agent in the form of a Map<String, String> and arguments for the exec method of the UC in the
 * form of Map<String, Object>.
 */
public class UniversalConnectorCommand implements Serializable
{
	private static final long serialVersionUID = 5292808514508427740L;
	/**
	 * Both maps are kept by reference and may be null until set, so callers must check before
	 * reading them.
	 */
	private Map<String, String> agentParms;
	/**
	 * Values here are Objects, so serializing this class needs every value placed in the map to be
	 * Serializable too.
	 */
	private Map<String, Object> ucParms;
	
	/**
	 * @return the agentParms
	 */
	public Map<String, String> getAgentParms()
	{
		return agentParms;
	}
	
	/**
	 * @return the ucParms
	 */
	public Map<String, Object> getUcParms()
	{
		return ucParms;
	}
	
	/**
	 * @param agentParms the agentParms to set
	 */
	public void setAgentParms(Map<String, String> agentParms)
	{
		this.agentParms = agentParms;
	}
	
	/**
	 * @param ucParms the ucParms to set
	 */
	public void setUcParms(Map<String, Object> ucParms)
	{
		this.ucParms = ucParms;
	}
	
}
