/*
 * Carries a dependency's ID, its remote server's ID and a user job name, as returned by
 * getDependentRemoteServers and passed to each generateNotificationEvent overload.
 */
package com.elratia.enterprise.core.remoteserver;

public class RemoteDependencyProxy
{
	
	long id;
	
	long remoteServerID;
	
	String userJobName;
	
	public long getId()
	{
		return this.id;
	}
	
	public void setId(long id)
	{
		this.id = id;
	}
	
	public long getRemoteServerID()
	{
		return this.remoteServerID;
	}
	
	public void setRemoteServerID(long remoteServerID)
	{
		this.remoteServerID = remoteServerID;
	}
	
	public String getUserJobName()
	{
		return this.userJobName;
	}
	
	public void setUserJobName(String userJobName)
	{
		this.userJobName = userJobName;
	}

}
