/*
 * Routes scheduler events (agent, job monitor, job status change, SNMP trap, SAP, send-status,
 * job-change and remote events) into reactivity processing. For most kinds, a handler first asks
 * prereqDM whether the source object is used as a prerequisite. If it is, the handler stores a
 * prereq event through prereqEventDM and wakes the single ReactivityMonitor, which was built over
 * that same prereqEventDM. Agent, job monitor and SNMP handlers also record rollup counts through
 * DMs looked up lazily from ManagerRegistry, and a failed rollup save is only logged. When
 * generateEvent throws, the handler logs the error and returns before the wake-up and before any
 * RemoteServerNotifier forwarding.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.JobReactCode;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.dm.AgentEventCountRollupDM;
import com.elratia.enterprise.core.dm.JobMonitorEventCountRollupDM;
import com.elratia.enterprise.core.dm.PrereqEventDM;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.SnmpEventCountRollupDM;
import com.elratia.enterprise.core.dm.sap.SAPEventHistoryDM;
import com.elratia.enterprise.core.remoteserver.RemoteEventSource;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;
import com.elratia.enterprise.remoteserver.RemoteServerNotifier;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class ReactivityAMImpl extends AbstractManager implements ReactivityAM {

	private static final Logger logger = Logger.getLogger(ReactivityAMImpl.class);

	/**
	 * This same instance is passed to the ReactivityMonitor in the constructor, so events
	 * generated here and the monitor go through one DM.
	 */
	private PrereqEventDM prereqEventDM;
	private PrereqDM prereqDM;
	/**
	 * Created once per manager. getReactivityMonitor exposes it so ReactivityDriver can wrap it.
	 */
	private ReactivityMonitor reactivityMonitor;

	/**
	 * The three rollup DMs stay null until their getter is first called, and are then resolved
	 * from ManagerRegistry and cached.
	 */
	private JobMonitorEventCountRollupDM jobMonitorEventCountRollupDM;
	private AgentEventCountRollupDM agentEventCountRollupDM;
	private SnmpEventCountRollupDM snmpEventCountRollupDM;

	// Passes events on to the remote server.
	private RemoteServerNotifier remoteServerNotifier;

	/**
	 * Both DMs are checked before assignment, so a null argument fails at construction rather than
	 * on the first event. The monitor is created after prereqEventDM is assigned because it is
	 * built from that field.
	 */
	public ReactivityAMImpl(PrereqEventDM prereqEventDM, PrereqDM prereqDM) {
		super();

		setName("ENTERPRISE.ReactivityAM");

		ValidationHelper.checkForNull("PrereqEventDM", prereqEventDM);
		ValidationHelper.checkForNull("PrereqDM", prereqDM);

		this.prereqEventDM = prereqEventDM;
		this.prereqDM = prereqDM;

		this.reactivityMonitor = new ReactivityMonitor(this.prereqEventDM);

		this.remoteServerNotifier = new RemoteServerNotifier();
	}

	/**
	 * Get instance of JobMonitorEventCountRollupDM
	 * 
	 * @return JobMonitorEventCountRollupDM instance
	 */
	@SuppressWarnings("deprecation")
	private JobMonitorEventCountRollupDM getJobMonitorEventCountRollupDM() {
		// On the first call the DM is looked up by its registry name and stored. Later calls
		// return the stored reference without touching the registry.
		if (jobMonitorEventCountRollupDM == null) {
			jobMonitorEventCountRollupDM = (JobMonitorEventCountRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorEventCountRollupDM");
		}
		return jobMonitorEventCountRollupDM;
	}

	/**
	 * Get instance of AgentEventCountRollupDM
	 * 
	 * @return AgentEventCountRollupDM instance
	 */
	@SuppressWarnings("deprecation")
	private AgentEventCountRollupDM getAgentEventCountRollupDM() {
		if (agentEventCountRollupDM == null) {
			agentEventCountRollupDM = (AgentEventCountRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentEventCountRollupDM");
		}
		return agentEventCountRollupDM;
	}

	/**
	 * Get instance of SnmpEventCountRollupDM
	 * 
	 * @return SnmpEventCountRollupDM instance
	 */
	@SuppressWarnings("deprecation")
	private SnmpEventCountRollupDM getSnmpEventCountRollupDM() {
		if (snmpEventCountRollupDM == null) {
			snmpEventCountRollupDM = (SnmpEventCountRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SnmpEventCountRollupDM");
		}
		return snmpEventCountRollupDM;
	}

	/**
	 * Counts the event, then generates a prereq event when needed, then forwards it to the remote
	 * server. The caller's connection is passed to both the rollup save and the prerequisite
	 * lookup.
	 */
	public void notifyAgentEvent(Connection con, AgentEventHistoryInfo aeh) {
		String message;

		if (logger.isTraceEnabled()) {
			message = MessageUtil.formatMsg("{0} ({1}) received from monitor {2} ({3}) for agent {4} ({5}).",
					new Object[] { PrereqEventType.AGENT_EVENT.toString(), aeh.getOID(), aeh.getEventMonitorName(), aeh.getEventOID(),
							aeh.getAgentName(), aeh.getAgentOID() });
			logger.trace(message);
		}

		// Rollup counts are skipped if the Agent Event was saved from 'Send Status'.
		if (aeh.getSendStatusEvent() == null) {
			try {
				getAgentEventCountRollupDM().saveAgentEventCount(con, aeh.getEventType(), aeh.getServerTimeStamp());
			} catch (Exception e) {
				// the agent event processing shouldn't throw an error
				// if it doesn't save the rollup event counts
				logger.debug("Error saving agent_event_count_rollups for agent event processing", e);
			}
		}

		// Agent events carrying a send-status event skip the prerequisite lookup and always
		// generate a prereq event. Other agent events do so only when their event OID is a
		// prerequisite, or when that cannot be determined.
		if (aeh.getSendStatusEvent() != null || usedAsPrerequisite(con, aeh.getEventOID(), PrereqEventType.AGENT_EVENT)) {

			try {
				prereqEventDM.generateEvent(con, aeh);
			} catch (Throwable t) {
				logger.error("Error saving Prereq Event for Agent Event.", t);
				// Returning here also skips the remote server notification, which otherwise
				// happens for every agent event, prerequisite or not.
				return;
			}

			// Wake up the Reactivity Monitor thread.
			reactivityMonitor.wakeUp();
		}

		// pass the event to RemoteServer notifier as well
		remoteServerNotifier.notifyOfAgentEvent(aeh);

	}

	/**
	 * The rollup count is saved before the reactable check, so it also counts events that go no
	 * further. The prerequisite lookup is keyed on the job ID, with the event type taken from
	 * determinePrereqEventType.
	 */
	public void notifyJobMonitorEvent(JobMonitorEvent jobMonEvent) {
		String message;

		PrereqEventType pret = jobMonEvent.determinePrereqEventType();

		if (logger.isTraceEnabled()) {
			message = MessageUtil.formatMsg(
					"{0} {1} ({2}) occurred for job {3} ({4}) on agent {5} ({6}) with history id {7} with JobType {8} with JobSuiteHistoryID {9} with JobSuiteMemberJobID {10}.",
					new Object[] { pret, jobMonEvent.getEventTypeDescription(), jobMonEvent.getID(), jobMonEvent.getRuntimeJobName(),
							jobMonEvent.getJobID(), jobMonEvent.getAgentName(), jobMonEvent.getAgentID(), jobMonEvent.getJobRunID(),
							jobMonEvent.getJobType(), jobMonEvent.getJobSuiteHistoryID(), jobMonEvent.getJobSuiteMemberJobID() });
			logger.trace(message);
		}

		try {
			getJobMonitorEventCountRollupDM().saveJobMonEventsCount(jobMonEvent.getEventType(), jobMonEvent.getTimeDetected());
		} catch (Exception e) {
			// the job monitor event processing shouldn't throw an
			// error if it doesn't save the rollup event counts
			logger.debug("Error saving job_monitor_event_count_rollups for job monitor processing", e);
		}

		// A non-reactable event returns before the remote server notification, so only reactable
		// job monitor events are forwarded.
		if (!reactableJobMonitorEvent(jobMonEvent.getEventType())) {
			if (logger.isTraceEnabled()) {
				message = MessageUtil.formatMsg("{0} {1} is not reactable.", new Object[] { pret, jobMonEvent.getEventTypeDescription() });
				logger.trace(message);
			}
			return;
		}

		// No connection is passed here, unlike agent events, where the caller's connection is
		// used.
		if (usedAsPrerequisite(null, jobMonEvent.getJobID(), pret)) {

			try {
				prereqEventDM.generateEvent(jobMonEvent);
			} catch (Throwable t) {
				logger.error("Error saving Prereq Event for Job Monitor Event.", t);
				return;
			}

			// Wake up the Reactivity Monitor thread.
			reactivityMonitor.wakeUp();
		} else if (logger.isTraceEnabled()) {
			logger.trace("The event is not used as a prerequisite!");
		}

		// pass event to RemoteServerNotifier too
		remoteServerNotifier.notifyOfJobMonitorEvent(jobMonEvent);

	}

	/**
	 * This method returns true for any JobMonitorEventType that can be
	 * prerequisited.
	 * 
	 * @param eventType
	 * @return The result of the test.
	 */
	private boolean reactableJobMonitorEvent(int eventType) {

		// Only event types 1, 2 and 3 make this true. Any other value, including 0 or a negative
		// number, falls through the switch and returns false.
		boolean reactable = false;

		switch (eventType) {
		case 1:
		case 2:
		case 3:
			reactable = true;
			break;
		}

		return reactable;
	}

	@Override
	public void notifyJobStatusChange(JobHistory jobHistory) {
		String message;

		if (logger.isTraceEnabled()) {
			message = MessageUtil.formatMsg("Job {0} ({1}) for agent {2} ({3}) with history id {4} changed status to {5}",
					new Object[] { jobHistory.getJobName(), jobHistory.getJobID(), jobHistory.getAgentName(), jobHistory.getAgentID(),
							jobHistory.getId(), jobHistory.getStatusCode() });
			logger.trace(message);
		}

		// Just because the job is producing an event that reactivity has
		// noticed doesn't mean we want to
		// notify the Reactivity Monitor thread. Check against the job's reactivity code.
		if (jobHistory.getReactCode() == JobReactCode.SKIP_REACTIVITY) {
			if (logger.isTraceEnabled()) {
				message = MessageUtil.formatMsg("Skipping reactivity for job {0} ({1}) on agent {2} ({3}) with history ID {4}.", new Object[] {
						jobHistory.getJobName(), jobHistory.getJobID(), jobHistory.getAgentName(), jobHistory.getAgentID(), jobHistory.getId() });
				logger.trace(message);
			}

			return;
		}

		// Make sure this status code is reactable.
		if (!jobHistory.getStatusCode().isReactable()) {
			if (logger.isTraceEnabled()) {
				message = MessageUtil.formatMsg("Status {5} is not reactable for job {0} ({1}) on agent {2} ({3}) with history ID {4}.",
						new Object[] { jobHistory.getJobName(), jobHistory.getJobID(), jobHistory.getAgentName(), jobHistory.getAgentID(),
								jobHistory.getId(), jobHistory.getStatusCode() });
				logger.trace(message);
			}

			return;
		}

		// Submitted and running status changes of a restarted job are not
		// processed.
		if (jobHistory.getInitiationCode() == JobInitCode.RESTART
				&& (jobHistory.getStatusCode() == JobStatusCode.SUBMITTED || jobHistory.getStatusCode() == JobStatusCode.RUNNING)) {

			if (logger.isTraceEnabled()) {
				message = MessageUtil.formatMsg(
						"Status {5} is not processed for restarted job {0} ({1}) on agent {2} ({3}) with history ID {4}.", new Object[] {
								jobHistory.getJobName(), jobHistory.getJobID(), jobHistory.getAgentName(), jobHistory.getAgentID(),
								jobHistory.getId(), jobHistory.getStatusCode() });
				logger.trace(message);
			}

			return;
		}

		// A suite member is looked up under its suite member ID with
		// JOB_SUITE_MEMBER_STATUS_CHANGE. A job suite keeps its job ID but uses
		// JOB_SUITE_STATUS_CHANGE. Any other job uses its job ID with JOB_STATUS_CHANGE.
		// Membership is tested first, so a history for which both isJobSuiteMember and isJobSuite
		// are true is treated as a member.
		long prereqObjectID = jobHistory.getJobID();
		PrereqEventType prereqEventType = PrereqEventType.JOB_STATUS_CHANGE;
		if (jobHistory.isJobSuiteMember()) {
			prereqEventType = PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE;
			prereqObjectID = jobHistory.getJobSuiteMemberID();
		} else if (jobHistory.isJobSuite()) {
			prereqEventType = PrereqEventType.JOB_SUITE_STATUS_CHANGE;
		}

		if (usedAsPrerequisite(null, prereqObjectID, prereqEventType)) {

			try {
				if (logger.isTraceEnabled()) {
					logger.trace("Generating Job Status " + jobHistory.getStatusCode() + " event for type: " + prereqEventType + " Prereq Object ID: "
							+ prereqObjectID + " Prereq Object Name: " + jobHistory.getJobName());
				}
				prereqEventDM.generateEvent(jobHistory, prereqEventType);
			} catch (Throwable t) {
				logger.error("Error saving Prereq Event for Job Status Change.", t);
				return;
			}

			// Wake up the Reactivity Monitor thread.
			reactivityMonitor.wakeUp();
		}

		else if (logger.isTraceEnabled()) {
			logger.trace("Not generating event - Prereq Object is not used: " + " Object ID: " + prereqObjectID + " Event Type: " + prereqEventType
					+ " Job Name: " + jobHistory.getJobName() + " Agent: " + jobHistory.getAgentName() + " Status: " + jobHistory.getStatusCode());
		}

		// pass to remote Server notifier
		remoteServerNotifier.notifyOfJobStatusChange(jobHistory);
	}

	/**
	 * The rollup count is saved and the prerequisite lookup is keyed on the trap monitor ID. No
	 * remote server notification is made for SNMP traps.
	 */
	public void notifySNMPTrapEvent(SNMPTrapEvent snmpTrapEvent) {
		String message;

		message = MessageUtil.formatMsg("{0} ({1}) received for monitor {2} ({3}).", new Object[] { PrereqEventType.SNMP_TRAP_EVENT.toString(),
		snmpTrapEvent.getID(), snmpTrapEvent.getSNMPTrapMonitorName(), snmpTrapEvent.getSNMPTrapMonitorID() });
		logger.trace(message);
		
		try {
			getSnmpEventCountRollupDM().saveSNMPEventCount(snmpTrapEvent.getTimeDetected());
		} catch (Exception e) {
			// the SNMP event processing shouldn't throw an error
			// if it doesn't save the rollup event counts
			logger.debug("Error saving snmp_event_count_rollups for Snmp event processing", e);
		}

		if (usedAsPrerequisite(null, snmpTrapEvent.getSNMPTrapMonitorID(), PrereqEventType.SNMP_TRAP_EVENT)) {

			try {
				prereqEventDM.generateEvent(snmpTrapEvent);
			} catch (Throwable t) {
				logger.error("Error saving Prereq Event for SNMP Trap Event.", t);
				return;
			}

			// Wake up the Reactivity Monitor thread.
			reactivityMonitor.wakeUp();
		}
	}

	private void testNotifySAPEvent(AgentEventHistoryInfo aeh) {

		SAPEventHistory sAPEventHistory = new SAPEventHistory();
		sAPEventHistory.setOID(22L);
		sAPEventHistory.setEventMonitorOID(1000L);
		sAPEventHistory.setEventParameters(aeh.getEventData());
		sAPEventHistory.setEventMonitorName("EventMonitorName");

		sAPEventHistory.setEventTimestampUTC(System.currentTimeMillis());
		sAPEventHistory.setStatus('*');

		SAPEventHistoryDM sAPEventHistoryDM = (SAPEventHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPEventHistoryDM");
		try {
			sAPEventHistoryDM.save(sAPEventHistory, null);
		} catch (Exception e) {

			logger.error("Error testing SAPEventHistoryDM.save method.", e);

		}

	}

	/**
	 * The prerequisite lookup is keyed on the event monitor OID and uses the caller's connection.
	 * No rollup count is saved and no remote server notification is made for SAP events.
	 */
	public void notifySAPEvent(Connection connection, SAPEventHistory sAPEventHistory) {

		String message;

		message = MessageUtil.formatMsg("{0} ({1}) received for monitor {2} ({3}).",
				new Object[] { PrereqEventType.SAP_MONITOR_EVENT.toString(), sAPEventHistory.getOID(), sAPEventHistory.getName(),
						sAPEventHistory.getEventMonitorOID() });
		logger.trace(message);
		logger.info("-------------------->>>>: " + message);

		// As with agent events, SAP events marked as coming from send-status skip the prerequisite
		// lookup.
		if (sAPEventHistory.isFromSendStatus() || usedAsPrerequisite(connection, sAPEventHistory.getEventMonitorOID(), PrereqEventType.SAP_MONITOR_EVENT)) {

			try {
				prereqEventDM.generateEvent(connection, sAPEventHistory);
			} catch (Throwable t) {
				logger.error("Error saving Prereq Event for SAP Event.", t);
				return;
			}

			// Wake up the Reactivity Monitor thread.
			reactivityMonitor.wakeUp();
		}
	}

	/**
	 * Does the given job have prerequisites?
	 * 
	 * @param jobID
	 *            the id of the job
	 * @return true if the job has prerequisite records, false otherwise
	 */
	private boolean jobHasPrerequisites(long jobID) {

		boolean jobIsDependent;
		String message;

		try {
			jobIsDependent = prereqDM.jobIsDependent(jobID);
		} catch (ResourceUnavailableException e) {

			// We just don't know!
			message = MessageUtil.formatMsg("Can''t determine if job {0} has dependent records; sending the event to reactivity monitor.", new Object[] {
					jobID });
			logger.error(message, e);

			return true; // just send it, we don't mind extra work.
		}

		if (!jobIsDependent && logger.isTraceEnabled()) {
			message = MessageUtil.formatMsg("Job ({0}) does NOT have Dependent records.", new Object[] { Long.valueOf(jobID) });
			logger.trace(message);
		}

		return jobIsDependent;
	}

	/**
	 * Does the given object (id) have prerequisites?
	 * 
	 * @param objectID
	 *            The object ID.
	 * @param eventType
	 *            The event type.
	 * @return True if the object has prerequisite records.
	 */
	private boolean usedAsPrerequisite(Connection con, long objectID, PrereqEventType eventType) {

		boolean eventIsPrerequisite;
		String message;

		try {
			eventIsPrerequisite = prereqDM.eventIsPrerequisite(con, objectID, eventType);
		} catch (ResourceUnavailableException e) {

			// We just don't know!
			message = MessageUtil.formatMsg("Can''t determine if {0} ({1}) is a prerequisite; sending the event to reactivity monitor.", new Object[] {
					eventType.toString(), objectID });
			logger.error(message, e);

			return true; // just send it, we don't mind extra work.
		}

		if (!eventIsPrerequisite && logger.isTraceEnabled()) {
			message = MessageUtil.formatMsg("Object ({0}) associated with {1} is not a prerequisite.", new Object[] { objectID, eventType.toString() });
			logger.trace(message);
		}

		return eventIsPrerequisite;
	}

	@Override
	public Object getReactivityMonitor() {
		return reactivityMonitor;
	}

	/**
	 * Generates a prereq event for the given SendStatusEvent.
	 */
	public void notifySendStatusEvent(SendStatusEvent event) {
		logger.debug(event.toString());

		try {
			prereqEventDM.generateEvent(event);
		} catch (Throwable t) {
			logger.error("Error saving Prereq Event for Send Status Event.", t);
			return;
		}

		// Wake up the Reactivity Monitor thread.
		reactivityMonitor.wakeUp();

		// notify RemoteServerNotifier
		remoteServerNotifier.notifyOfStatusChange(event);
	}

	/**
	 * A job-change event is generated only when the job has dependent records. No remote server
	 * notification follows.
	 */
	public void notifyJobChange(String jobName, String userName, long jobID) {

		if (jobHasPrerequisites(jobID)) {
			SendStatusEvent sse = SendStatusEvent.sendJobChangeEvent(jobName, userName, jobID, 0, 0);
			try {
				prereqEventDM.generateEvent(sse);
			} catch (Throwable t) {
				logger.error("Error saving Prereq Event for Job Changed Event.", t);
				return;
			}
			// Wake up the Reactivity Monitor thread.
			reactivityMonitor.wakeUp();
		}
	}

	/**
	 * Test Method to test the prereq code in this class.
	 */
	private void testRemoteEvent() {

		RemoteEventHistory rbtEvent = new RemoteEventHistory();

		rbtEvent.setId(1000);
		rbtEvent.setRemoteEventID(1000);
		rbtEvent.setType(RemoteEventType.JOB_STATUS_CHANGE);
		rbtEvent.setObjectID(789);
		rbtEvent.setObjectName("RBTJOB");

		rbtEvent.setStatus(PrereqStatusType.COMPLETED);
		rbtEvent.setServerTime(System.currentTimeMillis());
		rbtEvent.setSource(RemoteEventSource.REMOTE_SERVER);
		rbtEvent.setSourceName("123456/USER/JOB");
		rbtEvent.setRemoteSystemTime(0);
		rbtEvent.setSourceKey(1234567890L);

		rbtEvent.setAgentName(null);
		rbtEvent.setSendStatusEvent(null);

		notifyRemoteEvent(rbtEvent);

	}

	/**
	 * Remote events are stored unconditionally, without a prerequisite check, and are not
	 * forwarded to the remote server notifier.
	 */
	public void notifyRemoteEvent(RemoteEventHistory rbtEvent) {

		try {
			prereqEventDM.generateEvent(rbtEvent);
		} catch (Throwable t) {
			logger.error("Error saving Prereq Event for Remote Event.", t);
			return;
		}

		// Wake up the Reactivity Monitor thread.
		reactivityMonitor.wakeUp();
	}
}
