package com.elratia.enterprise.core.uc;

/**
 * A simple class that holds the result of the Universal Connector exec and system calls: the exit code and url string
 * 
 *
 */
public class UniversalConnectorCommandResult
{
	private int universalConnectorCommandExitCode;
	private String connectorRunUrlStr;

	/**
	 * Constructor
	 * 
	 * @param universalConnectorCommandExitCode the exit code returned from the universal connector exec or system command
	 * @param connectorRunUrlStr the string used to open the connection to the universal connector servlet
	 */
	public UniversalConnectorCommandResult(int universalConnectorCommandExitCode, String connectorRunUrlStr)
	{
		this.universalConnectorCommandExitCode = universalConnectorCommandExitCode;
		this.connectorRunUrlStr = connectorRunUrlStr;
	}
	
	/**
	 * Constructor
	 * 
	 * @param connectorRunUrlStr the string used to open the connection to the universal connector servlet
	 */
	public UniversalConnectorCommandResult(String connectorRunUrlStr)
	{
		this.connectorRunUrlStr = connectorRunUrlStr;
	}
	

	/**
	 * @return the universalConnectorCommandExitCode
	 */
	public int getUniversalConnectorCommandExitCode()
	{
		return universalConnectorCommandExitCode;
	}

	/**
	 * @param universalConnectorCommandExitCode the universalConnectorCommandExitCode to set
	 */
	public void setUniversalConnectorCommandExitCode(int universalConnectorCommandExitCode)
	{
		this.universalConnectorCommandExitCode = universalConnectorCommandExitCode;
	}

	/**
	 * @return the connectorRunUrlStr
	 */
	public String getConnectorRunUrlStr()
	{
		return connectorRunUrlStr;
	}

	/**
	 * @param connectorRunUrlStr the connectorRunUrlStr to set
	 */
	public void setConnectorRunUrlStr(String connectorRunUrlStr)
	{
		this.connectorRunUrlStr = connectorRunUrlStr;
	}
}
