/*
 * Declares the data operations for remote dependencies, each tying an event of a given type to a
 * remote server, and for the notification events queued for those servers. Callers find the
 * servers dependent on an event and generate a notification per server from the source event. They
 * then list, count, mark or delete pending notifications and purge history by age in days.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SendStatusEvent;

import java.sql.SQLException;
import java.util.List;

public interface RemoteDependencyDM
{
	public static final String NAME = "ENTERPRISE.RemoteDependencyDM";
	
	/**
	 * Create, delete and isInDatabase all identify a dependency by the same triple of event type,
	 * event ID and remote server ID.
	 */
	public void createRemoteDependency(RemoteEventType type, long eventOID, long remoteServerOID) throws NotSavedException, ResourceUnavailableException;

	public int deleteRemoteDependency(RemoteEventType type, long eventOID, long remoteServerOID) throws ResourceUnavailableException;

	/**
	 * Removes a dependency by its own ID rather than by that triple.
	 */
	public int deleteRemoteDependency(long objectID) throws ResourceUnavailableException;
	
	/**
	 * Looks up by PrereqEventType, not RemoteEventType; the proxies returned are what the
	 * generateNotificationEvent overloads take.
	 */
	public RemoteDependencyProxy[] getDependentRemoteServers(long eventOID, PrereqEventType eventType) throws ResourceUnavailableException;
	
	public void generateNotificationEvent(AgentEventHistoryInfo eventHistory, RemoteDependencyProxy remoteServer, String skybotVersion) throws NotSavedException, ResourceUnavailableException;
	
	/**
	 * The job history and send status overloads also take a RemoteServerType, which the agent
	 * event and job monitor overloads do not.
	 */
	public void generateNotificationEvent(JobHistory jobHistory, RemoteDependencyProxy remoteServer, String skybotVersion, RemoteServerType jobType) throws NotSavedException, ResourceUnavailableException;
	
	public void generateNotificationEvent(JobMonitorEvent jobMonitorEvent, RemoteDependencyProxy remoteServer, String skybotVersion) throws NotSavedException, ResourceUnavailableException;
	
	public void generateNotificationEvent(SendStatusEvent sendStatusEvent, RemoteDependencyProxy remoteServer, String skybotVersion, RemoteServerType jobType) throws NotSavedException, ResourceUnavailableException;
	
	public List<RemoteDependencyNotification> getNotificationEvents() throws ResourceUnavailableException;
	
	public int getNotificationEventCount() throws ResourceUnavailableException;
	
	public void deleteNotificationEvent(long notificationEventID) throws ResourceUnavailableException;
	
	public boolean isInDatabase(RemoteEventType type, long objectID, long remoteServerOID) throws ResourceUnavailableException;

	public void markNotificationAsCanceled(long objectID) throws ResourceUnavailableException;

	public void markNotificationAsReceived(long objectID, long remoteServerOID) throws ResourceUnavailableException;

	public void purgeHistory(int numDays) throws ResourceUnavailableException, SQLException;


}
