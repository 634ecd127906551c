/*
 * Watches one remote schedule server over an IBM i connection: it moves pending notifications from
 * that server's data manager into local remote event history, then blocks on a notification data
 * queue until more arrive. run starts a watchdog thread and loops on processNotifications, which
 * connects or reuses the connection, drains notifications page by page and then waits on the
 * queue. After an error it disconnects, and run sleeps a minute and retries while the server is
 * still found and registered. The watchdog reads lastReadTime, which is nonzero only during a
 * queue read, and interrupts the monitor thread when a read runs too long.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventDM;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventHistoryDM;
import com.elratia.enterprise.core.remoteserver.RBTNotification;
import com.elratia.enterprise.core.remoteserver.RemoteEventSource;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerDM;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerNotConfiguredException;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Runs on its own thread for one server ID and removes its own entry from the shared registration
 * map when it ends.
 */
public class RemoteServerNotificationMonitor implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(RemoteServerNotificationMonitor.class);

	private long remoteServerID;
	private RemoteServerDM remoteServerDM = null;

	private static final String NOTIF_Q_NAME = "NOTIFQ";

	/**
	 * Wait in seconds passed to each DataQueue.read; the watchdog also sets its interrupt
	 * threshold to four times this value, which gives 100 seconds at 25.
	 */
	public static int QUEUE_TIMEOUT = 25;

	/**
	 * Connection state shared by confirmConnection, the read loop and closeConnection;
	 * closeConnection clears as400 and notifQ, so the next pass builds them again.
	 */
	private AS400 as400 = null;
	private DataQueue notifQ;
	private RemoteScheduleServer remoteServer = null;
	private final RemoteScheduleServerInstaller rmScheduleServerInstaller = new RemoteScheduleServerInstaller();

	/**
	 * Stop flag set by endMonitor or when a retry is refused; it is checked by the outer loop, the
	 * read loop and the retry logic, so a stop takes effect after the current read or page.
	 */
	private boolean endRemoteServerNotificationMonitor = false;
	/**
	 * Cached license result: once true it stays true, while false is rechecked on every call to
	 * isValidLicense.
	 */
	private boolean robotScheduleInterfaceLicensed;

	/**
	 * May be null, in which case unregisterMonitor does nothing.
	 */
	private Map<Long, Thread> registeredMonitorMap = null;

	/**
	 * Epoch millis of the start of the current queue read, or 0 when no read is in progress.
	 */
	private long lastReadTime = 0L;

	public RemoteServerNotificationMonitor(final long remoteServerID, final RemoteServerDM remoteServerDM, final Map<Long, Thread> registeredMonitorMap) {
		this.remoteServerID = remoteServerID;
		this.remoteServerDM = remoteServerDM;
		this.registeredMonitorMap = registeredMonitorMap;
	}

	/**
	 * Only sets the flag, so a read that is already blocked still waits out its QUEUE_TIMEOUT
	 * before the loops see it.
	 */
	public void endMonitor() {
		this.endRemoteServerNotificationMonitor = true;
	}

	public long getLastReadTime() {
		return this.lastReadTime;
	}

	@Override
	public void run() {
		LOGGER.info("Starting Remote Server Notification Monitor: " + this.remoteServerID);

		// The watchdog holds this thread so it can interrupt it, and it stops once this thread is
		// no longer alive.
		RemoteServerNotificationDQMonitor monitor = new RemoteServerNotificationDQMonitor(this, Thread.currentThread());
		String threadName = "RemoteServerNotificationDQMonitor_" + this.remoteServerID;
		(new Thread(monitor, threadName)).start();

		try {
			do {
				processNotifications();

				if (!this.endRemoteServerNotificationMonitor) {
					try {
						// Wait one minute before checking whether another connection attempt is allowed.
						Thread.sleep(60000);
					} catch (final InterruptedException e) {
						// do nothing
					}

					if (!this.endRemoteServerNotificationMonitor) {
						// Ends the monitor when the server record is gone or its installedDateTime
						// is 0; otherwise the next pass reconnects.
						this.endRemoteServerNotificationMonitor = !retryConnectionAllowed();
					}
				}

			} while (!this.endRemoteServerNotificationMonitor);
		} catch (final Throwable t) {
			// Errors are logged and not rethrown; the monitor ends.
			LOGGER.error("Remote Server Notification Monitor error.", t);
		}

		LOGGER.info("Ending Remote Server Notification Monitor: " + this.remoteServerID);

		// Always reached, because every Throwable from the loop is caught above.
		unregisterMonitor();
	}

	/**
	 * Returns only when the stop flag is set or an exception ends the pass; the finally block
	 * clears lastReadTime so the watchdog stops timing, and it disconnects all services.
	 */
	private void processNotifications() {
		try {
			confirmConnection(this.remoteServerID);

			while (!this.endRemoteServerNotificationMonitor) {
				// Drains all pending notifications and returns the time it finished; the read loop
				// then waits from that time until a queue entry arrives or 30 minutes pass, and
				// the outer loop processes again.
				long processStart = process();

				DataQueueEntry entry = null;
				boolean noData = true;
				boolean elapsedTimeExceeded = false;
				while (noData && !elapsedTimeExceeded && !this.endRemoteServerNotificationMonitor) {
					// Confirm the connection before each Q read.
					confirmConnection(this.remoteServerID);

					if (this.notifQ == null) {
						// Built lazily because closeConnection sets it to null whenever the
						// connection is rebuilt, so the queue always belongs to the current
						// library and connection.
						this.notifQ = this.rmScheduleServerInstaller.getDataQueue(this.remoteServer.getLibrary(), NOTIF_Q_NAME, this.as400);
					}

					this.lastReadTime = System.currentTimeMillis();
					// Returns null when nothing arrives within QUEUE_TIMEOUT seconds.
					entry = this.notifQ.read(QUEUE_TIMEOUT);
					this.lastReadTime = 0L;
					noData = entry == null;

					if (!noData) {
						try {
							// The entry's content is not used; it only wakes the loop, and
							// clearing the queue collapses any extra signals into this one pass.
							this.notifQ.clear();
						} catch (Exception e) {
							LOGGER.warn("Error clearing notification queue.", e);
						}
					} else {
						// For example, with processStart 31 minutes ago an empty read ends the
						// inner loop, so process runs again even though no signal came.
						elapsedTimeExceeded = elapsedTimeExceeded(processStart);
					}
				}
			}
		} catch (RemoteServerException e) {
			LOGGER.error("RemoteServerException: Remote server notification error for remote Server ID: " + this.remoteServerID, e);
		} catch (ResourceUnavailableException e) {
			LOGGER.error("ResourceUnavailableException: Remote server notification error for remote Server ID: " + this.remoteServerID, e);
		} catch (Exception e) {
			// Stays empty when the server record was never loaded, giving "/NOTIFQ" in the
			// message.
			String libraryName = "";
			if (this.remoteServer != null) {
				libraryName = this.remoteServer.getLibrary();
			}
			String message = "Error reading data from notification queue " + libraryName + "/" + NOTIF_Q_NAME;
			LOGGER.error(message, e);
		}
		finally {
			this.lastReadTime = 0L;

			if (this.as400 != null) {
				this.as400.disconnectAllServices();
			}
		}
	}

	/**
	 * Fetches pages of 200 and keeps going while a page is full; with 450 pending, the pages hold
	 * 200, 200 and 50. Each handled notification is removed by ID, so the next fetch returns later
	 * ones.
	 */
	private long process() throws RemoteServerUnreachableException, RemoteServerNotConfiguredException, ResourceUnavailableException {
		int pageSize = 200;

		List<RBTNotification> notificationList;
		List<RBTNotification> previousList = null;
		do {
			// The server's installedDateTime selects which notifications belong to this server.
			notificationList = this.remoteServerDM.getNotificationList(this.remoteServer.getInstalledDateTime(), pageSize);

			// A page identical to the previous one means nothing could be removed; stop until the next pass.
			if (previousList != null && sameNotifications(previousList, notificationList)) {
				break;
			}
			// Any exception from the calls below leaves process and ends the current pass in
			// processNotifications.
			previousList = notificationList;

			// Check the license; without it the notifications are just deleted on the remote server.
			if (isValidLicense()) {
				makeDBsUpdated(notificationList);
			} else {
				try {
					deleteOnRemoteServer(notificationList);
				} catch (Exception e) {
					LOGGER.error(MessageUtil
							.formatMsg("Even though the interface to remote server {0} is currently unlicensed, that server attempted to notify this server of one or more events. An error occurred while trying to delete the event notification(s) on the remote server.",
									new Object[] { this.remoteServer.getName() }), e);
				}
			}
		} while (notificationList.size() == pageSize);

		return System.currentTimeMillis();
	}

	/**
	 * True only when both lists hold the same IDs in the same order; for example, IDs [4,5] and
	 * [4,5] match, but [4,5] and [5,4] do not.
	 */
	private boolean sameNotifications(final List<RBTNotification> first, final List<RBTNotification> second) {
		if (first.size() != second.size()) {
			return false;
		}
		for (int i = 0; i < first.size(); i++) {
			if (!Objects.equals(first.get(i).getId(), second.get(i).getId())) {
				return false;
			}
		}
		return true;
	}

	private boolean elapsedTimeExceeded(final long startTime) {
		// If no data has been picked up within 30 minutes, the read loop is exited.
		long thirtyMinutes = TimeUnit.MINUTES.toMillis(30);
		// For example, 31 minutes after startTime the duration is 1,860,000 ms, which exceeds
		// 1,800,000, so the result is true.
		long duration = System.currentTimeMillis() - startTime;

		return duration > thirtyMinutes ? true : false;
	}

	private void unregisterMonitor() {
		if (this.registeredMonitorMap != null) {
			// Boxed to Long to match the map's key type.
			Long monitorKey = this.remoteServerID;
			this.registeredMonitorMap.remove(monitorKey);
		}
	}

	/**
	 * Each notification is removed by ID once it has been handled, whether it was recorded,
	 * belongs to another install, is invalid or has no event definition. A DataException or other
	 * exception skips the removal, so the notification comes back in the next page.
	 */
	private void makeDBsUpdated(final List<RBTNotification> remoteServerdata) throws RemoteServerUnreachableException, RemoteServerNotConfiguredException {
		@SuppressWarnings("rawtypes")
		final RemoteEventHistoryDM remoteEventHistoryDM = (RemoteEventHistoryDM) ManagerRegistry.getManager("ENTERPRISE.RemoteEventHistoryDM");
		final RemoteEventDM remoteEventDM = (RemoteEventDM) ManagerRegistry.getManager("ENTERPRISE.RemoteEventDM");
		final ReactivityAM reactivityAM = (ReactivityAM) ManagerRegistry.getManager("ENTERPRISE.ReactivityAM");

		for (RBTNotification remoteServerNotification : remoteServerdata) {

			RemoteEventHistory rh = new RemoteEventHistory();
			final RemoteEventType requestedType = remoteServerNotification.getObjectType();
			RemoteEvent remoteEvent = null;
			try {
				// The notification's serverID must equal this server's installedDateTime; a
				// mismatch is only logged and the notification is still removed.
				if (remoteServerNotification.getServerID() != this.remoteServer.getInstalledDateTime()) {
					String warnMsg = "Wrong server notification warning. InstalledDateTime="
							+ this.remoteServer.getInstalledDateTime() + remoteServerNotification.getTextDescription();

					LOGGER.warn(warnMsg);
				} else {
					if (remoteServerNotification.isValid()) {
						try {
							remoteEvent = remoteEventDM.get(this.remoteServerID, remoteServerNotification.getObjectID(), requestedType);
						} catch (NoDataException nde) {
							// The remote event definition is missing, so
							// remove the dependency on the remote server.

							LOGGER.warn("Remote event definition was not found for remote event notification: "
									+ remoteServerNotification.getTextDescription(), nde);
							// Without a matching event definition, the dependency on the remote
							// server is dropped and remoteEvent stays null, so no history is
							// written.
							int deletedDependencies = this.remoteServerDM.removeDependency(remoteServerNotification.getObjectID(),
									requestedType, this.remoteServer.getInstalledDateTime());
							LOGGER.info("Remote dependencies removed (" + remoteServerNotification.getObjectID() + "/" + requestedType + "/"
									+ this.remoteServer.getInstalledDateTime() + "/" + this.remoteServerID + "): " + deletedDependencies);
						}

						if (remoteEvent != null) {
							rh.setRemoteEventID(remoteEvent.getId());
							rh.setRemoteServerID(remoteEvent.getRemoteServerID());
							rh.setType(remoteEvent.getEventType());
							rh.setStatus(remoteServerNotification.getStatus());
							rh.setServerTime(System.currentTimeMillis());
							rh.setAgentName("");
							rh.setSource(RemoteEventSource.REMOTE_SERVER);
							rh.setSourceKey(remoteServerNotification.getSourceKey());
							rh.setSourceName(remoteServerNotification.getSourceInfo());
							rh.setObjectID(remoteServerNotification.getObjectID());
							rh.setObjectName(remoteServerNotification.getObjectName());
							rh.setRemoteSystemTime(remoteServerNotification.getStatusTime());

							// The saved record, not the local one, goes to reactivityAM.
							rh = remoteEventHistoryDM.save(rh);

							reactivityAM.notifyRemoteEvent(rh);

							// Check for name change after remote event data has
							// been saved
							checkRemoteObjectName(remoteEvent, remoteServerNotification.getObjectName(), remoteEventDM);
						}
					} else {
						LOGGER.warn("Ignoring invalid Robot notification: " + remoteServerNotification.getTextDescription());
					}
				}
				this.remoteServerDM.removeNotificationById(remoteServerNotification.getId());
			} catch (DataException de) {
				LOGGER.error("Data Exception processing remote server notification: " + remoteServerNotification.getTextDescription(), de);
			} catch (Exception e) {
				LOGGER.error("Error processing remote server notification: " + remoteServerNotification.getTextDescription(), e);
			}
		}
	}

	/**
	 * Compares trimmed, upper-cased names, and an empty incoming name never replaces the stored
	 * one. For example, stored " payroll " and incoming "PAYROLL" match, so nothing is saved,
	 * while stored "OLDJOB" and incoming "newjob " store "NEWJOB".
	 */
	private void checkRemoteObjectName(final RemoteEvent remoteEvent, final String jobInfoObjectName, final RemoteEventDM remoteEventDM) {
		// Get trimmed, upper-case version of current remote-object-name
		String checkRemoteObjectName = remoteEvent.getRemoteObjectName();
		checkRemoteObjectName = checkRemoteObjectName != null ? checkRemoteObjectName.trim().toUpperCase() : "";

		// Get trimmed, upper-case version of job-info object name
		String jobInfoObjectNameText = jobInfoObjectName != null ? jobInfoObjectName.trim().toUpperCase() : "";

		if (jobInfoObjectNameText.length() > 0 && !checkRemoteObjectName.equals(jobInfoObjectNameText)) {
			// Set before the save, so a failed save still leaves the in-memory event renamed.
			remoteEvent.setRemoteObjectName(jobInfoObjectNameText);
			// No Alert if there is a problem
			try {
				LOGGER.info("Updating remote object name: " + checkRemoteObjectName + " --> " + jobInfoObjectNameText);
				remoteEventDM.save(remoteEvent);
			} catch (Exception e) {
				LOGGER.warn("Error updating remote object name: " + checkRemoteObjectName + "-->" + jobInfoObjectNameText, e);
			}
		}
	}

	/**
	 * Reads the server record again; allows a retry only when it exists and has a nonzero
	 * installedDateTime.
	 */
	private boolean retryConnectionAllowed() throws ResourceUnavailableException {
		boolean allowed = false;

		RemoteScheduleServer rm = (RemoteScheduleServer) ((RemoteServersDM) ManagerRegistry.getManager("ENTERPRISE.RemoteServersDM"))
				.getServer(this.remoteServerID);

		if (rm == null) {
			LOGGER.info("Remote Server was not found. " + getClass().getSimpleName() + " process will end.");
		} else if (rm.getInstalledDateTime() == 0) {
			LOGGER.info("Remote Server " + rm.getName() + " is not registered. " + getClass().getSimpleName() + " process will end.");
		} else {
			allowed = true;
		}

		return allowed;
	}

	/**
	 * Looks the server up on every call, so a deleted record throws and ends the pass. A changed
	 * ASP group, library, system name, user or password replaces the cached server and closes the
	 * connection; other changes keep the old object.
	 */
	private void confirmConnection(final long remoteServerNumber) throws ResourceUnavailableException, RemoteServerException {
		RemoteScheduleServer serverCheck = (RemoteScheduleServer) ((RemoteServersDM) ManagerRegistry.getManager("ENTERPRISE.RemoteServersDM"))
				.getServer(remoteServerNumber);

		if (serverCheck == null) {
			throw new ResourceUnavailableException("Remote Server not found for ID: " + remoteServerNumber);
		} else if (this.remoteServer == null) {
			this.remoteServer = serverCheck;
			// The first load closes any previous connection so that one is always built from this
			// record.
			closeConnection();
		} else {
			// Check certain fields to see if they have changed. If the
			// server's connection parameters have changed we need to
			// rebuild the connection.
			String checkASPGroup = cleanString(serverCheck.getAspGroup());
			String currASPGroup = cleanString(this.remoteServer.getAspGroup());

			String checkLibrary = cleanString(serverCheck.getLibrary());
			String currLibrary = cleanString(this.remoteServer.getLibrary());

			String checkSystemName = cleanString(serverCheck.getSystemName());
			String currSystemName = cleanString(this.remoteServer.getSystemName());

			String checkUser = cleanString(serverCheck.getUser());
			String currUser = cleanString(this.remoteServer.getUser());

			String checkPwd = cleanString(serverCheck.getPwd());
			String currPwd = cleanString(this.remoteServer.getPwd());

			if (!checkASPGroup.equals(currASPGroup) || !checkLibrary.equals(currLibrary)
					|| !checkSystemName.equals(currSystemName) || !checkUser.equals(currUser)
					|| !checkPwd.equals(currPwd)) {

				LOGGER.debug("Change detected for remote server " + serverCheck.getName() + ".");

				closeConnection();

				this.remoteServer = serverCheck;
			}
		}

		if (this.as400 == null) {
			// Connects only when no connection is cached, which after a close or on the first
			// call.
			this.as400 = this.rmScheduleServerInstaller.establishConnection(this.remoteServer);
		}
	}

	/**
	 * Maps null to "" so the equals checks cannot fail on null and treat null and empty as the
	 * same.
	 */
	private String cleanString(final String value) {
		String result = value;
		if (result == null) {
			result = "";
		}

		return result;
	}

	private void closeConnection() {
		this.notifQ = null;
		if (this.as400 != null) {
			try {
				// Disconnect errors are ignored; the references are cleared either way.
				this.as400.disconnectAllServices();
			} catch (Exception e) {
				// Do nothing...
			}

			this.as400 = null;
		}
	}

	private boolean isValidLicense() {
		if (!this.robotScheduleInterfaceLicensed) {
			this.robotScheduleInterfaceLicensed = isRobotScheduleInterfaceLicensed();
		}
		return this.robotScheduleInterfaceLicensed;
	}

	/**
	 * A valid trial license allows the interface; otherwise only the primary license flag decides.
	 * A missing manager, a missing primary license or any exception gives false.
	 */
	private boolean isRobotScheduleInterfaceLicensed() {
		EnterpriseLicenseInfoAM eli = null;
		try {
			eli = (EnterpriseLicenseInfoAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");
		} catch (final Exception e) {
			LOGGER.error("Unable to validate the Robot SCHEDULE interface license. Error retrieving the Action Manager.", e);
			return false;
		}

		try {
			EnterpriseLicenseInfo license = eli.getLicenseInfo();

			// If this is a valid trial license, then allow the interface.
			if (license.isValidTrialLicense()) {
				return true;
			} else {
				EnterpriseProductLicense primary = license.getPrimaryLicense();
				// Returning this results in the interface being licensed only if the primary license allows it.
				return primary != null && primary.isRobotScheduleInterfaceEnabled();
			}
		} catch (final Exception e) {
			LOGGER.error("Unable to validate the Robot SCHEDULE interface license, due to an error.", e);
			return false;
		}
	}

	/**
	 * Removes each notification by ID without recording it; the first failure stops the loop and
	 * throws to process.
	 */
	private void deleteOnRemoteServer(final List<RBTNotification> remoteServerdata) throws RemoteServerUnreachableException, RemoteServerNotConfiguredException, ResourceUnavailableException {
		for (RBTNotification remoteServerNotification : remoteServerdata) {
			this.remoteServerDM.removeNotificationById(remoteServerNotification.getId());
		}
	}

	/**
	 * Watchdog that polls the monitor's read timestamp and interrupts the monitor thread while one
	 * queue read stays blocked too long.
	 */
	private class RemoteServerNotificationDQMonitor implements Runnable {
		private final Logger logger = Logger.getLogger(RemoteServerNotificationDQMonitor.class);

		RemoteServerNotificationMonitor rsnm = null;
		Thread monitoredThread = null;

		/**
		 * Poll interval of 10 seconds.
		 */
		long SLEEP_TIME = 10000;
		/**
		 * Computed once when the watchdog is created, so later changes to QUEUE_TIMEOUT do not
		 * affect it.
		 */
		long INTERRUPT_TIME = RemoteServerNotificationMonitor.QUEUE_TIMEOUT * 4 * 1000;

		public RemoteServerNotificationDQMonitor(final RemoteServerNotificationMonitor rsnm, final Thread monitoredThread) {
			this.rsnm = rsnm;
			this.monitoredThread = monitoredThread;
		}

		@Override
		public void run() {
			try {
				logger.info("Starting " + Thread.currentThread().getName() + " thread...");
				while (true) {
					try {
						Thread.sleep(this.SLEEP_TIME);
					} catch (final InterruptedException e) {
						// do nothing
					}

					if (!this.monitoredThread.isAlive()) {
						// Stop monitoring when the monitored thread is no longer alive.
						break;
					}

					long lastReadTime = this.rsnm.getLastReadTime();
					if (lastReadTime != 0L) {
						long elapsedTime = System.currentTimeMillis() - lastReadTime;

						// With the 100,000 ms threshold and 10-second polling, a read started 105
						// s ago is interrupted, and the interrupt repeats on each poll while the
						// same read stays blocked.
						if (elapsedTime > this.INTERRUPT_TIME) {
							logger.warn("Detected frozen monitor thread. Initiating thread interruption after "
									+ elapsedTime + " milliseconds.");
							this.monitoredThread.interrupt();
						} else {
							if (logger.isTraceEnabled()) {
								logger.trace("Monitor thread is current. Last Read Duration: " + elapsedTime
										+ " milliseconds.");
							}
						}
					}
				}
			} catch (Throwable t) {
				// If logging itself fails, the error goes to standard output and the watchdog
				// ends.
				try {
					logger.error("DQ Monitor Error.", t);
				} catch (Throwable t2) {
					// All attempts have failed.
					System.out.println("DQ Monitor Error.");
					t.printStackTrace();
				}
			}
		}
	}
}
