/*
 * Simulates the remote server data manager for a SCHEDULE-type server without contacting anything:
 * it generates fixed synthetic lists of job and group-job objects, logs notification and
 * dependency calls, and returns constants. Event listing runs from getEvents through
 * validateRemoteEventType and validateInstall into getJobs or getGroupJobs. Those build the whole
 * synthetic list, filter it by name prefix through checkName, then cut a page using start and
 * limit. Overloads that take numeric event codes or a RemoteDependencyNotification_TL throw
 * IllegalStateException instead of answering.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.remoteserver.RBTNotification;
import com.elratia.enterprise.core.remoteserver.RegisteredServer;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification_TL;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.remoteserver.RemoteObject;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerDM;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerNotConfiguredException;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RemoteServerDMScheduleImplSimulator extends AbstractManager implements RemoteServerDM {
	
	private static final Logger logger = org.apache.log4j.Logger.getLogger(RemoteServerDMScheduleImplSimulator.class);
	
	/**
	 * Identifier of the remote server this manager stands for, set once in the constructor.
	 */
	private long remoteServerID;
	
	/**
	 * Looked up from ManagerRegistry when the simulator is constructed.
	 */
	private RemoteServersDM remoteServersDM;

	/**
	 * The manager name is built from the fixed "ENTERPRISE.RemoteServerDM" and the process code.
	 * The registry result is cast to RemoteServersDM, so a manager of another type registered
	 * under that name raises ClassCastException here.
	 */
	public RemoteServerDMScheduleImplSimulator (long remoteServerID, String processCode) {
		super();
		
		this.setName("ENTERPRISE.RemoteServerDM", processCode);
		this.remoteServerID = remoteServerID;
		remoteServersDM = (RemoteServersDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServersDM");
	}
	
	@Override
	public boolean areYouThere() {
		return true;
	}
	
	@Override
	public int[] getNotifiableEventTypes() {
		int[] jobStatusChange = new int[1];
		jobStatusChange[0] = RemoteEventType.JOB_STATUS_CHANGE.persistanceCode();
		
		int[] groupJobStatusChange = new int[1];
		groupJobStatusChange[0] = RemoteEventType.GROUP_JOB_STATUS_CHANGE.persistanceCode();
		
		return new int[] {jobStatusChange[0], groupJobStatusChange[0]};
	}
	
	@Override
	public String[] getNotifiableEventStatuses(RemoteEventType remoteEventType) {
		String[] notifiableValues;
		validateRemoteEventType(remoteEventType);
    
		switch (remoteEventType) {
			case JOB_STATUS_CHANGE :
			case GROUP_JOB_STATUS_CHANGE :
				String st1 = PrereqStatusType.SUBMITTED.persistanceCode();
				String st2 = PrereqStatusType.RUNNING.persistanceCode();
				String st3 = PrereqStatusType.FAILED.persistanceCode();
				String st4 = PrereqStatusType.COMPLETED.persistanceCode();
				String st5 = PrereqStatusType.CANCELED.persistanceCode();
				String st6 = PrereqStatusType.SKIPPED.persistanceCode();
				String st7 = PrereqStatusType.ENDED.persistanceCode();
				
				notifiableValues = new String[] {st1, st2, st3, st4, st5, st6, st7};
				break;
			default :
				throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Remote Event Type {0} is not supported by this method.",
						new Object[] {remoteEventType}));
		}

		return notifiableValues;
	}
	
	@Override
	public RemoteObject[] getEvents(RemoteEventType remoteEventType)
			throws RemoteServerNotConfiguredException, ResourceUnavailableException {
		// A null or unsupported type is rejected before the install check. validateInstall never
		// throws at present because isInstalled returns true.
		validateRemoteEventType(remoteEventType);
		validateInstall();
		
		RemoteObject[] events = null;
    
		switch (remoteEventType) {
			case JOB_STATUS_CHANGE :
				events = getJobs();
				break;
			case GROUP_JOB_STATUS_CHANGE :
				events = getGroupJobs();
				break;
			default :
				throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Remote Event Type {0} is not supported by this method.",
						new Object[] {remoteEventType}));
		}

		return events;
	}

	@Override
	public RemoteObject[] getEvents(final RemoteEventType remoteEventType, final String startingWith,
      final int limit, final int start)
			throws RemoteServerNotConfiguredException, ResourceUnavailableException {
		RemoteObject[] events = null;

		logger.info("Getting Events: startingWith="+startingWith+" limit="+limit+" start="+start);
		
		switch (remoteEventType) {
			case JOB_STATUS_CHANGE :
				events = getJobs(startingWith, limit, start);
				break;
			case GROUP_JOB_STATUS_CHANGE :
				events = getGroupJobs(startingWith, limit, start);
				break;
			default :
				throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Remote Event Type {0} is not supported by this method.",
						new Object[] {remoteEventType}));
		}

		return events;
	}
	
	@Override
	public RemoteObject[] getSuiteMembers(long suiteId) throws ResourceUnavailableException {
		logger.warn("The getSuiteMembers method is not supported for a SCHEDULE type remote server.");
		return new RemoteObject[0];
	}
	
	@Override
	public RemoteObject[] getSuiteMembers(final long suiteId, final String startingWith,
      final int limit, final int start) throws ResourceUnavailableException {
		logger.warn("The getSuiteMembers method is not supported for a SCHEDULE type remote server.");
		return new RemoteObject[0];
	}
	
	@Override
	public boolean isObjectExists(final RemoteEventType remoteEventType, final long eventId)
			throws RemoteServerNotConfiguredException, ResourceUnavailableException,
			RemoteServerUnreachableException {
		logger.warn(" ===============================================================================================");
		logger.warn(" =============== Remote Server Simulator.isObjectExists: ");
		logger.warn(" ===============================================================================================");
				
		return true;
	}
	
	@Override
  public boolean isObjectExists(final int remoteEventTypeCode, final long eventId,
      final long myId) throws RemoteServerException {
		throw new IllegalStateException(
				"Program error: This version of the isObjectExists method should not be called on a Schedule type remote server.");
	}
	
	/**
	 * Only logs, so any access test against the simulator succeeds.
	 */
	public void testAccess() throws Exception {
		logger.warn(" ===============================================================================================");
		logger.warn(" =============== Remote Server Simulator.testAccess: ");
		logger.warn(" ===============================================================================================");
	}
	
	@Override
	public void notifyOfDependency(final RemoteEventType remoteEventType, final long myId)
			throws RemoteServerNotConfiguredException, ResourceUnavailableException {
		logger.warn(" ===============================================================================================");
		logger.warn(" =============== Remote Server Simulator.notifyOfDependency: "+ remoteEventType +"/"+ myId);
		logger.warn(" ===============================================================================================");
	}
	
	@Override
	public void notifyOfDependency(final int remoteEventTypeCode, final long eventId,
      final long myId) throws RemoteServerException {
		throw new IllegalStateException(
				"Program error: This version of the notifyOfDependency method should not be called on a Schedule type remote server.");
	}

	@Override
  public long notifyOfEvent(final RemoteDependencyNotification remoteDependencyNotification)
      throws RemoteServerNotConfiguredException, RemoteServerUnreachableException,
      RemoteServerException, ResourceUnavailableException {
		logger.warn(" ===============================================================================================");
		logger.warn(" =============== Remote Server Simulator.notifyOfEvent: "+ 
									remoteDependencyNotification.getObjectName() + " " + 
									remoteDependencyNotification.getEventStatus());
		logger.warn(" ===============================================================================================");

		return 0;
	}

	@Override
  public long notifyOfEvent(final RemoteDependencyNotification_TL remoteDependencyNotification_TL,
      final long myId) throws RemoteServerException {
		throw new IllegalStateException(
				"Program error: This version of the notifyOfEvent method should not be called on a Schedule type remote server.");
	}

	/**
	 * A null prefix makes checkName accept every name, and a limit of 0 skips paging, so this
	 * returns the full synthetic list.
	 */
	private RemoteObject[] getJobs() throws ResourceUnavailableException {
		return getJobs(null, 0, 0);
	}
	
	/**
	 * Three objects with ids "0", "1" and "2", all named JOB_0, come first if that name passes the
	 * prefix. They are followed by JOB_n objects with id n. With no prefix this gives 3 plus JOB_4
	 * to JOB_499, 499 objects in all. With prefix "JOB_1", JOB_0 fails and the list is empty, so
	 * the scan starts at 1. That yields JOB_1, JOB_10 to JOB_19 and JOB_100 to JOB_199: 111
	 * objects.
	 */
	private RemoteObject[] getJobs(final String startingString, final int limit, final int start) 
			throws ResourceUnavailableException {
		ArrayList<RemoteObject> list = new ArrayList<RemoteObject>();

		String callback = "JOB_0";
		if (checkName(callback, startingString)) {
			for (int i = 0; i < 3; i++) {
				String objectID = String.valueOf(i);
				String description = "description of " + callback;
				RemoteObject ro = new RemoteObject(objectID, callback, description);
				list.add(ro);
			}
		}

		// The start index depends on whether the JOB_0 trio was added. Ids 1 to 3 therefore appear
		// only when the prefix excludes JOB_0. The upper bound 500 is exclusive.
		for (int i = list.size()+1; i < 50*10; i++) {
			String Id  = String.valueOf(i);
			String contactName = "JOB_" + Id;
			String description = "description of " + contactName;
			if (checkName(contactName, startingString)) {
				RemoteObject ro = new RemoteObject(Id, contactName, description);
				list.add(ro);
			}
		}

		RemoteObject[] objectIs = list.toArray(new RemoteObject[0]);
		// Paging keeps indices start to start+limit-1 and silently drops those past the end. For
		// example, 499 objects with start 495 and limit 10 return the last 4. A negative limit
		// returns an empty array. A negative start passes the length test and throws
		// ArrayIndexOutOfBoundsException.
		if (limit == 0) {
			return objectIs;
		} else {
			ArrayList<RemoteObject> answerList = new ArrayList<RemoteObject>();
			for (int i = start; i < start+limit; i++) {
				if (objectIs.length >= i+1)
				answerList.add (objectIs[i]);
			}
			RemoteObject[] ret = {};
			ret = answerList.toArray(new RemoteObject[0]);
			return ret;
		}
	}

	/**
	 * A null or empty prefix accepts every name; otherwise the match is a case-sensitive
	 * startsWith.
	 */
	private boolean checkName(String contactName, String startingString) {
		boolean rc = false;
    if (startingString == null || startingString.length() == 0){
			rc = true;
		} else {
			if (contactName.startsWith(startingString)) {
				rc = true;
			}
		}
		return rc;
	}

	/**
	 * Same as getJobs(): no prefix filter and no paging.
	 */
	private RemoteObject[] getGroupJobs() throws ResourceUnavailableException {
		return getGroupJobs(null, 0, 0);
	}
	
	/**
	 * Mirrors getJobs, with the trio named GROUP_000 and the rest GROUP_n without zero padding.
	 * Prefix "GROUP_0" therefore matches only the trio. The trio makes the list size 3, the scan
	 * starts at 4, and no GROUP_n starts with "GROUP_0", so 3 objects are returned.
	 */
	private RemoteObject[] getGroupJobs(final String startingString, final int limit, final int start)
			throws ResourceUnavailableException {
		ArrayList<RemoteObject> list = new ArrayList<RemoteObject>();
		String callback = "GROUP_" + "000";
		String snoozeTime = "";

		if (checkName(callback, startingString)) {
			for (int i = 0; i < 3; i++) {
				String Id  = String.valueOf(i);
				String description = "description of " + callback;
				RemoteObject ro = new RemoteObject(Id, callback, description);
				list.add(ro);
			}
		}

		// As in getJobs, the scan starts just after the trio's size. Without a prefix, GROUP_1 to
		// GROUP_3 are skipped.
		for (int i = list.size()+1; i < 50*10; i++) {
			String Id  = String.valueOf(i);
			String contactName = "GROUP_" + Id;
			String description = "description of " + contactName;
			if (checkName(contactName, startingString)) {
				RemoteObject ro = new RemoteObject(Id, contactName, description);
				list.add(ro);
			}
		}

		RemoteObject[] objectIs = list.toArray(new RemoteObject[0]);
		// Same paging rule as getJobs: limit 0 returns everything, otherwise indices past the end
		// are skipped.
		if (limit == 0) {
			return objectIs;
		} else {
			ArrayList<RemoteObject> answerList = new ArrayList<RemoteObject>();
			for (int i = start; i < start+limit; i++) {
				if (objectIs.length >= i+1)
				answerList.add (objectIs[i]);
			}
			RemoteObject[] ret = {};
			ret = answerList.toArray(new RemoteObject[0]);
			return ret;
		}
	}

	/**
	 * Linear scan that stops at the first match; an empty array yields false.
	 */
	private boolean isInArray(int[] remoteServerCodes, int remoteServerType) {
		boolean rc = false;
	
    for (int i = 0; i < remoteServerCodes.length; i++) {
    	if (remoteServerCodes[i] == remoteServerType) {
        rc = true;
        break;
      }
		}
    	
    return rc;
	}
	
	/**
	 * Always true, so validateInstall never throws RemoteServerNotConfiguredException in the
	 * simulator.
	 */
	private boolean isInstalled() throws ResourceUnavailableException {
		return true;
	}
	
	private void validateInstall() throws RemoteServerNotConfiguredException,
			ResourceUnavailableException {
		if (!isInstalled()) {
			throw new RemoteServerNotConfiguredException();
		}
	}
	
	/**
	 * The null check is handed to ValidationHelper before persistanceCode is read. Membership is
	 * then tested against the codes returned by getNotifiableEventTypes.
	 */
	private void validateRemoteEventType(final RemoteEventType remoteEventType) {
		ValidationHelper.checkForNull("Remote Event Type", remoteEventType);

    if (!isInArray(getNotifiableEventTypes(), remoteEventType.persistanceCode())) {
      throw new IllegalArgumentException(MessageUtil.formatMsg(
          "Program error: Remote Event Type {0} is not supported by this method.", new Object[] {remoteEventType}));
    }
	}

	@Override
	public List<RBTNotification> getNotificationList(final long lastId, final int maxRecs) {
		logger.warn(" ===============================================================================================");
		logger.warn(" =============== Remote Server Simulator.getNotificationList: "+ lastId +"/"+ maxRecs);
		logger.warn(" ===============================================================================================");
		return null;
	}

	@Override
	public void removeNotificationById(final long rbtId) {
		logger.warn(" ===============================================================================================");
		logger.warn(" =============== Remote Server Simulator.removeNotificationById: " + rbtId);
		logger.warn(" ===============================================================================================");
	}

	@Override
	public int removeDependency(final long evtId, final RemoteEventType remoteEventType, final long depid)
			throws ResourceUnavailableException {
		logger.warn(" ===============================================================================================");
		logger.warn(" =============== Remote Server Simulator.removeDependency: "
                + evtId +"/"+ remoteEventType +"/"+ depid);
		logger.warn(" ===============================================================================================");
		return 0;
	}

	@Override
	public int removeDependency(final int remoteEventTypeCode, final long jobEventId, final long depId)
			throws RemoteServerException {
		throw new IllegalStateException(
				"Program error: This version of the removeDependency method should not be called on a Schedule type remote server.");
	}
  
  /**
   * The server's name is read for the log, so a null argument throws NullPointerException. An
   * empty array is returned, meaning no registered servers.
   */
  public RegisteredServer[] getRegisteredServers(final RemoteServer remoteServer)
      throws ResourceUnavailableException, RemoteServerUnreachableException,
      RemoteServerNotConfiguredException {
    logger.warn(" ===============================================================================================");
    logger.warn(" =============== Remote Server Simulator.getRegisteredServers: " + remoteServer.getName());
    logger.warn(" ===============================================================================================");
    return new RegisteredServer[0];
  }
}
