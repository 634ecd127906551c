package com.elratia.enterprise.core.remoteserver;

/**
 * Plain holder for a registered remote server's name, first-registration time and notification
 * queue name. Fields are package-private, so classes in this package may set them directly and
 * bypass the setters.
 */
public class RegisteredServer
{

	/**
	 * The name given to the remote server as it is registered.
	 */
	String serverName;

	/**
	 * The time at which the remote server was first registered.
	 */
	long installedDateTime;

	/**
	 * The name of the queue where notifications are sent for this remote server.
	 */
	String notificationQueue;

	/**
	 * Gets the server name.
	 *
	 * @return the server name
	 */
	public String getServerName()
	{
		return this.serverName;
	}

	/**
	 * Sets the server name.
	 *
	 * @param serverName the new server name
	 */
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	/**
	 * Gets the installed date time.
	 *
	 * @return the installed date time
	 */
	public long getInstalledDateTime()
	{
		return this.installedDateTime;
	}

	/**
	 * Sets the installed date time.
	 *
	 * @param installedDateTime the new installed date time
	 */
	public void setInstalledDateTime(long installedDateTime)
	{
		this.installedDateTime = installedDateTime;
	}

	/**
	 * Gets the notification queue.
	 *
	 * @return the notification queue
	 */
	public String getNotificationQueue()
	{
		return this.notificationQueue;
	}

	/**
	 * Sets the notification queue.
	 *
	 * @param notificationQueue the new notification queue
	 */
	public void setNotificationQueue(String notificationQueue)
	{
		this.notificationQueue = notificationQueue;
	}

}
