/*
 * Drains a database queue of prerequisite events, records each event's status against the
 * prerequisite rows that depend on its object, and asks a PrereqEvaluator to re-check the
 * dependent jobs. run() claims a class-wide active slot, opens the entry and marker lists and
 * enters mainLoop. mainLoop sleeps on waitLock until wakeUp() or a ten-minute timeout, then calls
 * processAllEvents. processAllEvents sends each queued event to processUserEvent or processEvent
 * by its source and deletes it after handling. processEvent gathers the object's name, agent and
 * timestamp, drops entries whose special instance rejects the event time, and calls
 * markPrereqStatuses and then checkDepJobs. shutdown() sets a flag and wakes the loop, and
 * cleanup() closes the lists and shuts down the evaluator.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.PrereqEvent;
import com.elratia.enterprise.core.busobj.PrereqEventSource;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitor;
import com.elratia.enterprise.core.busobj.SendStatusEventType;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitor;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentEventHistoryInfoDM;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.JobMonitorEventsDM;
import com.elratia.enterprise.core.dm.PrereqEventDM;
import com.elratia.enterprise.core.dm.SNMPTrapEventDM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventDM;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventHistoryDM;
import com.elratia.enterprise.core.dm.sap.SAPEventHistoryDM;
import com.elratia.enterprise.core.dm.sap.SAPEventMonitorDM;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteMember;
import com.elratia.enterprise.core.scheduler.Prereq;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.PrereqEventList;
import com.elratia.enterprise.core.scheduler.PrerequisiteEntry;
import com.elratia.enterprise.core.scheduler.PrerequisiteEntryList;
import com.elratia.enterprise.core.scheduler.PrerequisiteMarkerList;
import com.elratia.enterprise.core.scheduler.PrerequisitesDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.util.LongConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

import sun.util.calendar.ZoneInfo;

public class ReactivityMonitor implements Drivable {

	private static final Logger logger = Logger.getLogger(ReactivityMonitor.class);

	// -------------------------
	// Normal class attributes.
	// -------------------------

	private static boolean active = false;
	/**
	 * Guards the static active flag, so at most one instance in the class can be inside run at a
	 * time. A second run throws IllegalStateException until the first clears active in its finally
	 * block.
	 */
	private static Object activeLock = new Object();

	/**
	 * Set by shutdown() and read by mainLoop, by the per-event loop in processAllEvents and by
	 * wakeUp. Once it is true the loop ends after the current event, and run resets it to false on
	 * the next start.
	 */
	private boolean shutdown = false;
	/**
	 * Monitor for the sleep in mainLoop. wakeUp and shutdown notify it only while sleeping is
	 * true.
	 */
	private Object waitLock = new Object();
	/**
	 * True only while mainLoop holds waitLock around its wait. It tells wakeUp whether to notify
	 * the waiting thread or just to set moreToDo.
	 */
	private boolean sleeping;
	/**
	 * Set by wakeUp when the loop is busy, so a wake-up that arrives during a pass is not lost.
	 * mainLoop clears it before each pass and repeats while it is set.
	 */
	private boolean moreToDo = false;

	private PrereqEventDM prereqEventDM;
	private PrerequisitesDM prerequisitesDM;
	private PrereqDM prereqDM;
	private SpecialInstanceDM specialInstanceDM;
	private CalendarObjectDM calendarObjectDM;
	private AgentDM agentDM;
	private AgentGroupDM agentGroupDM;
	private ScheduleJobDM scheduleJobDM;
	private JobSuiteDM jobSuiteDM;
	private JobMonitorEventsDM jobMonitorEventsDM;
	private AgentEventMonitorDM agentEventMonitorDM;
	private AgentEventHistoryInfoDM agentEventHistoryInfoDM;
	private SNMPTrapMonitorDM snmpTrapMonitorDM;
	private SNMPTrapEventDM snmpTrapEventDM;
	private SAPEventHistoryDM sapEventHistoryDM;
	private SAPEventMonitorDM sapEventMonitorDM;
	private RemoteEventDM remoteEventDM;
    private RemoteEventHistoryDM remoteEventHistoryDM;
	/**
	 * Opened lazily by the first processAllEvents and reloaded on every pass. prepareForRestart
	 * closes it and sets it to null so it is opened again.
	 */
	private PrereqEventList prereqEventList;

	/**
	 * Created in the constructor and again in run only when it is null. cleanup and
	 * prepareForRestart shut it down.
	 */
	private PrereqEvaluator prereqEvaluator;

	/**
	 * Reused for every event in processEvent and released through closeRS after each one. The
	 * marker list is built on top of it in run.
	 */
	private PrerequisiteEntryList prerequisiteEntryList;
	private PrerequisiteMarkerList prerequisiteMarkerList;

	/**
	 * The instance that most recently entered run. shutdown() clears it, and isCaughtUp reads its
	 * current flag.
	 */
	private static ReactivityMonitor currentReactivityMonitor = null;
	private static Object currentReactivityMonitorLock = new Object();
	/**
	 * False when run starts and set to true after each completed pass of processAllEvents. Nothing
	 * in the loop sets it back to false.
	 */
	private boolean current = false;

	/**
	 * Returns false when no monitor is registered, either because none has run or because shutdown
	 * cleared the registration. Otherwise it reports whether the registered monitor has finished
	 * at least one full pass over the queue.
	 */
	public static boolean isCaughtUp() {
		synchronized (currentReactivityMonitorLock) {
			if (currentReactivityMonitor == null) {
				return false;
			}
			return currentReactivityMonitor.current;
		}
	}

	/*
	 * ============================================================ PUBLIC API:
	 * The public API consists of methods called by the creator.
	 * ==================================================================
	 */

	public ReactivityMonitor(PrereqEventDM prereqEventDM) {

		// The event data manager comes from the creator. Every other data manager is looked up by
		// name in ManagerRegistry, so each of these names has to be registered before
		// construction.
		this.prereqEventDM = prereqEventDM;

		prerequisitesDM = (PrerequisitesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrerequisitesDM");
		prereqDM = (PrereqDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");
		specialInstanceDM = (SpecialInstanceDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SpecialInstanceDM");
		calendarObjectDM = (CalendarObjectDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.CalendarObjectDM");
		agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
		scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
		jobSuiteDM = (JobSuiteDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteDM");
		jobMonitorEventsDM = (JobMonitorEventsDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorEventsDM");
		agentEventMonitorDM = (AgentEventMonitorDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentEventMonitorDM");
		agentEventHistoryInfoDM = (AgentEventHistoryInfoDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentEventHistoryInfoDM");
		snmpTrapMonitorDM = (SNMPTrapMonitorDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SNMPTrapMonitorDM");
		snmpTrapEventDM = (SNMPTrapEventDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SNMPTrapEventDM");
		sapEventHistoryDM = (SAPEventHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPEventHistoryDM");
		sapEventMonitorDM = (SAPEventMonitorDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPEventMonitorDM");
		remoteEventDM = (RemoteEventDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteEventDM");
		remoteEventHistoryDM = (RemoteEventHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteEventHistoryDM");

		// Builds the evaluator up front. run calls createPrereqEvaluator again, and that call
		// returns early when an evaluator already exists.
		createPrereqEvaluator();
	}

	@Override
	public void prepareForRestart() {
		// Closes the three lists and sets them to null so that run and processAllEvents open fresh
		// ones. The evaluator is replaced straight away, but only if one exists. After cleanup it
		// is null, and run creates it later.
		logger.debug("Preparing to restart the Reactivity Monitor.");

		if (prereqEventList != null) {
			prereqEventList.close();
			prereqEventList = null;
		}

		if (prerequisiteEntryList != null) {
			prerequisiteEntryList.close();
			prerequisiteEntryList = null;
		}

		if (prerequisiteMarkerList != null) {
			prerequisiteMarkerList.close();
			prerequisiteMarkerList = null;
		}

		if (prereqEvaluator != null) {
			prereqEvaluator.shutDown();
			prereqEvaluator = null;
			createPrereqEvaluator();
		}
	}

	@Override
	public void start() {
		// Only tags the log4j MDC of the calling thread with the scheduler log ID. MDC values are
		// thread-local, so lines logged by run carry the tag only when run executes on that same
		// thread.
		MDC.put("MDC_LOG_ID", Log4jID.SCHEDULER.getMDCKeyValue());
	}

	@Override
	public void run() {
		// Registers this instance and resets current before the active check, so isCaughtUp
		// reports false until this monitor completes a pass.
		synchronized (currentReactivityMonitorLock) {
			currentReactivityMonitor = this;
			current = false;
		}

		synchronized (activeLock) {
			// A concurrent second run fails here without touching the lists of the running
			// monitor.
			if (active) {
				throw new IllegalStateException("The Reactivity Monitor is already running!");
			}

			active = true;
			shutdown = false;
			// The lists are set to null here and reopened below. prereqEventList is opened lazily
			// by processAllEvents.
			prerequisiteEntryList = null;
			prerequisiteMarkerList = null;
			prereqEventList = null;
		}

		try {
			// The marker list is created over the entry list, so the entry list has to exist
			// first.
			prerequisiteEntryList = prerequisitesDM.createPrerequisiteEntryList();
			prerequisiteMarkerList = prerequisitesDM.createPrerequisiteMarkerList(prerequisiteEntryList);

			// The work to be done is to mark all prereq statuses and then,
			// depending on the type of events that occurred, check the
			// statuses of the dependent jobs.

			createPrereqEvaluator();
			mainLoop();
		} catch (ResourceUnavailableException e) {
			// Only a ResourceUnavailableException from opening the lists reaches this catch,
			// because mainLoop catches and logs its own exceptions. It is rethrown unchecked.
			throw new RuntimeException("The Reactivity Monitor is ending in Error.", e);
		} finally {
			// Errors during cleanup are swallowed so that active is still cleared below and a
			// later run can start.
			try {
				cleanup();
			} catch (Throwable e) {
				// Ignore since we don't really care.
			}

			synchronized (activeLock) {
				active = false;
			}
		}
	}

	/**
	 * Does nothing when an evaluator already exists. Otherwise it takes the NSTCalculator from the
	 * manager registered as ENTERPRISE.SchedulerAM, which has to be a SchedulerAMImpl for the cast
	 * to succeed.
	 */
	private void createPrereqEvaluator() {
		logger.debug("Creating Prereq Evaluator for the Reactivity Monitor.");

		if (prereqEvaluator != null) {
			logger.debug("Prereq Evaluator already exists...");
			return;
		}

		// A failing evaluator constructor is rethrown unchecked, from the constructor, from run or
		// from prepareForRestart.
		NSTCalculator nstCalculator = ((SchedulerAMImpl) ManagerRegistry.getManagerOrFail("ENTERPRISE.SchedulerAM")).getNSTCalculator();

		try {
			prereqEvaluator = new PrereqEvaluator(nstCalculator, scheduleJobDM, prereqDM);
		} catch (ResourceUnavailableException e) {
			throw new RuntimeException("Error creating Prereq evaluator.", e);
		}
	}

	/**
	 * Reads the static flag, so the result shows whether any instance is running, not only this
	 * one.
	 */
	public boolean isActive() {
		return active;
	}

	/*
	 * ============================================================ PRIVATE API:
	 * The private methods are used internally by the class and are not to be
	 * accessed by the creator.
	 * ==============================================================
	 */

	private void mainLoop() throws ResourceUnavailableException {
		// Runs until shutdown. Each wake-up leads to one or more full passes over the queue.
		boolean firstPass;
		int timeout;

		try {
			firstPass = true;

			// 10 * 60 * 1000 = 600000 ms. A timeout leads to a full pass just as a notify does, so
			// the queue is polled at least this often even without wakeUp calls.
			timeout = 10 * 60 * 1000; // Wait 10 minutes to see if there is
										// anything to do.

			while (!shutdown) {

				synchronized (waitLock) {
					// Sleeps only when no work is pending. If wakeUp set moreToDo during the
					// previous pass, the wait is skipped entirely.
					if (!shutdown && !moreToDo) {
						sleeping = true;

						// The first pass processes right away without waiting.
						if (firstPass == false) {
							try {
								// The wait returns on notify, on timeout or spuriously, and every
								// return leads to a pass. An interrupt is swallowed and does not
								// end the loop.
								waitLock.wait(timeout);
							} catch (InterruptedException ie) {
							}
						} else {
							firstPass = false;
						}

						sleeping = false;
					}
				}

				// Checked again after the wait because shutdown() notifies the sleeping loop to
				// end it.
				if (shutdown) {
					break;
				}

				do {
					if (!moreToDo) {
						logger.debug("Reactivity Monitor is processing events.");
					} else {
						logger.debug("Reactivity Monitor is processing \"moreToDo\" events.");
					}

					// The flag is cleared before processing, not after. A wakeUp that arrives
					// during processAllEvents sets it again, and the do-while then runs another
					// pass.
					moreToDo = false;
					processAllEvents();
					// Marks that a full pass has finished, which isCaughtUp reports.
					current = true;
				} while (!shutdown && moreToDo);
			}
		} catch (Exception e) {
			// Any exception ends the loop. run's finally block then calls cleanup and clears
			// active.
			logger.error("Reactivity Monitor error.", e);
		}
	}

	private void processAllEvents() throws ResourceUnavailableException {

		PrereqEvent prereqEvent;

		// Opened once and reused. reload refreshes it on each pass.
		if (prereqEventList == null) {
			prereqEventList = prereqEventDM.getPrereqEventList();
		}

		prereqEventList.reload();

		// When shutdown is set, the loop stops between events. Events not yet handled stay in the
		// queue.
		while (!shutdown && prereqEventList.next()) {
			prereqEvent = prereqEventList.getPrereqEvent();

			// USER events go to processUserEvent, which hands SEND_OBJECT_EVENT ones back to
			// processEvent. Everything else goes straight to processEvent. An event whose handler
			// catches and logs its error is still deleted from the queue below.
			if (prereqEvent.getEventSource() == PrereqEventSource.USER) {
				processUserEvent(prereqEvent);
			} else {
				processEvent(prereqEvent);
			}

			// Done with the event, so delete it from the queue.
			prereqEventDM.delete(prereqEvent.getId());
		}

	}

	// -----------------------------------------------------------------
	// The user has marked a job with some status and sent an event into the
	// queue to mark the dependent jobs of that job.
	// -----------------------------------------------------------------
	private void processUserEvent(PrereqEvent prereqEvent) {
		// Handles three cases. SEND_OBJECT_EVENT is passed to processEvent. SEND_JOB_CHANGE_EVENT
		// re-evaluates only the named job and marks no statuses. Any other type marks the one
		// PREREQ row named by the event and then checks the dependent jobs.
		logger.debug("Processing User Event: " + prereqEvent.getSendStatusEventType());
		AgentGroupType depJobAgentGroupType = null;

		switch (prereqEvent.getSendStatusEventType()) {
		case SEND_OBJECT_EVENT:
			// processEvent's USER branch looks up the object by getUserEventObjectID and the agent
			// by getUserEventPrereqAgentID.
			processEvent(prereqEvent); /* Pass thru the data. */
			break;

		case SEND_JOB_CHANGE_EVENT:
			ScheduleJobProxy prereqJobInfo = null;

			/*
			 * Load the job detail. (We may need to recheck the dependencies).
			 */
			try {
				// Here the user object ID is a job ID. That job's own prerequisites are
				// re-evaluated on its system.
				prereqJobInfo = getJobProxy(prereqEvent.getUserEventObjectID());
			} catch (NoDataException nde) {
				// This may have been deleted.
				logger.debug("The job may have been deleted.  Job (" + prereqEvent.getUserEventObjectID() + ")");
				// A missing job ends the handling quietly. The caller still deletes the event.
				return;
			} catch (ResourceUnavailableException rue) {
				logger.debug("Unable to find the job number to update.  Job (" + prereqEvent.getUserEventObjectID() + ")");
				return;
			}

			/*
			 * Re-evaluate the prerequisites of the job.
			 */
			if (prereqJobInfo != null) {
				// Only this job is evaluated. No PREREQ status is written for a job change event.
				prereqEvaluator.prereqEvent(prereqJobInfo, prereqJobInfo.getSystem());
			}

			break;

		// ----------------------------------------------
		// A user-sent status for another prerequisite type. The
		// statuses of dependents have to be updated for these.
		// ----------------------------------------------
		default:
			Prereq prereq;
			ScheduleJobProxy depJob = null;
			JobSuiteMember memberID = null;
			PrerequisiteEntry pre;

			try {

				// get the prereq entity and determine the group type of
				// the dep job.
				prereq = prereqDM.getPrereq(prereqEvent.getUserEventDepID());

				// depJob is the job behind the prerequisite object. For job and monitor events the
				// prerequisite object ID is a job ID. For JOB_SUITE_MEMBER_STATUS_CHANGE it is a
				// suite member ID, resolved to its job. Other event types leave depJob null here.
				if (prereqEvent.getType() == PrereqEventType.JOB_STATUS_CHANGE
						|| prereqEvent.getType() == PrereqEventType.JOB_MONITOR_EVENT
						|| prereqEvent.getType() == PrereqEventType.JOB_SUITE_MEMBER_MONITOR_EVENT) {
					depJob = getJobProxy(prereq.getPrereqObjectID());
				} else if (prereqEvent.getType() == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE) {
					memberID = getJobSuiteMember(prereq.getPrereqObjectID());
					depJob = getJobProxy(memberID.getJobID());
				}

				// Setup the prereq entry.
				// This PK links the event to the prereq table.
				int primaryKey = LongConverter.intValue(prereqEvent.getUserEventDepID());
				// This is the agent on which the depJob runs.
				int agentOid = LongConverter.intValue(prereqEvent.getUserEventDepAgentID());
				// JobID of the depJob
				int depJobID = LongConverter.intValue(prereq.getDepJobID());
				// For member status events this is the suite member ID, not a job ID, matching
				// processEvent, where prereqJobID becomes the member OID. LongConverter narrows
				// each long ID to int.
				int prereqJobID = LongConverter.intValue(prereq.getPrereqObjectID());
				int prereqAgentID = LongConverter.intValue(prereqEvent.getUserEventPrereqAgentID());

				// Builds a single entry for the one PREREQ row that the event's dependent ID
				// points at. processEvent instead loads every matching row. No special instance is
				// set, so the user status is not filtered by time.
				pre = new PrerequisiteEntry();
				pre.setOid(primaryKey);
				pre.setDepAgentID(agentOid); // Set agent on which the
												// dep-job runs.
				pre.setDepJobID(depJobID);
				pre.setSpecificInstance(null);
				pre.setLatchStatus(false); // A re-selectable status.
				pre.setReactToStatus(prereq.getReactToStatus());

				// Raw list, passed to markPrereqStatuses, which installs it on the shared marker
				// list. checkDepJobs later reads the entries back from that marker list.
				List depEvents = new ArrayList();
				depEvents.add(pre);

				// -------------------------------------------------
				// Mark the prerequisite statuses in the database.
				// -------------------------------------------------
				markPrereqStatuses(prereqEvent, prereqJobID, prereqAgentID, depEvents, depJob);

				// ------------------------------------
				// Determine the agent group type of the prereq object.
				// ------------------------------------
				switch (prereq.getPrereqObjectFile()) {
				// ------------------------------------
				// JOBS, MEMBER_JOB_MONITORS:
				// ------------------------------------
				case JOBS:
				// For jobs and member job monitors the agent group type is read only when the job
				// targets an agent group. Otherwise it stays null.
				case MEMBER_JOB_MONITORS:
					if (depJob == null) {
						// depJob is still null when the event type did not match the types checked
						// above, so it is loaded from the prerequisite object ID.
						depJob = getJobProxy(prereq.getPrereqObjectID());
					}
					if (depJob.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
						depJobAgentGroupType = agentGroupDM.getProxy(depJob.getTargetId()).getAgentGroupType();
					}
					logger.debug("Prereq Job " + depJob.getName() + " is agent group type: " + depJobAgentGroupType);
					break;

				// ------------------------------------
				// AGENT_EVENT_MONITORS:
				// ------------------------------------
				case AGENT_EVENT_MONITORS:
					// An agent event monitor that targets a group is treated as ALL_AGENTS
					// whatever the group's real type. checkDepJobs can then evaluate the dependent
					// job on the prerequisite's agent alone.
					AgentEventMonitor aem = getAgentEventMonitor(prereq.getPrereqObjectID());
					if (aem.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
						depJobAgentGroupType = AgentGroupType.ALL_AGENTS;
					}
					logger.debug("Prereq AEM " + aem.getName() + " is a agent group type: " + depJobAgentGroupType);
					break;

				// SNMP trap monitors & remote events.
				case SNMP_TRAP_MONITORS:
				case REMOTE_EVENTS:
					// Do nothing. These don't run on a particular agent.
					break;

				// ------------------------------------------
				// MEMBER_JOB_STATUSES:
				// ------------------------------------------
				case MEMBER_JOB_STATUSES:
					// Loaded here only if the event type did not already load the member above.
					if (memberID == null) {
						memberID = getJobSuiteMember(prereq.getPrereqObjectID());
					}

					if (depJob == null) {
						depJob = getJobProxy(memberID.getJobID());
					}

					if (depJob.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
						depJobAgentGroupType = agentGroupDM.getProxy(depJob.getTargetId()).getAgentGroupType();
					}

					logger.debug("Prereq Job Suite Member " + depJob.getName() + " is a group: " + depJobAgentGroupType);
					break;
				/* do nothing for job-suites */
				case JOB_SUITES:
					// The group type stays null for suites, so checkDepJobs decides only from the
					// dependent jobs.
					break;

				default:
					logger.debug("Prereq object file is not defined: " + prereq.getPrereqObjectFile());
					break;
				}

				// Now check if we need to update the dep-job status and set
				// the "selectable" flag on if needed.
				checkDepJobs(prerequisiteMarkerList.getPrerequisiteEntries(), depJobAgentGroupType, prereqAgentID,
						prereqJobID);
			} catch (Throwable t) {
				// Throwable is caught so that one bad user event does not end the pass. The caller
				// still deletes it.
				logger.error("Error processing user prerequisite event: " + prereqEvent.toString(), t);
			}
			break;
		}
	}

	// ----------------------------------------------------------------
	// Mark the status of "depend-on" objects (IDs) in the PREREQ table.
	// Events that have already marked their statuses are not marked again.
	// ----------------------------------------------------------------
	private void markPrereqStatuses(PrereqEvent prereqEvent, int prereqJobID, int prereqAgentID,
			List<PrerequisiteEntry> prerequisiteEntries, Object depObject) throws ResourceUnavailableException {

		// ----------------------------------------------
		// Mark the prerequisite statuses in the database.
		// ----------------------------------------------
		prerequisiteMarkerList.setPrerequisiteEntries(prerequisiteEntries);
		// The marker list is shared, so every call overwrites its entries, agent, object OID,
		// event type and persisted status code. When marking is skipped, the settings are still
		// installed, because checkDepJobs reads the entries back from this list.
		prerequisiteMarkerList.setSystem(prereqAgentID);
		prerequisiteMarkerList.setPrereqObjectOID(prereqJobID);
		prerequisiteMarkerList.setPrereqEventType(prereqEvent.getType());
		prerequisiteMarkerList.setStatus(prereqEvent.getPrereqStatus().persistanceCode());

		// Let Prerequisites DM iterate through all the PREREQ entries and
		// appropriately set the statuses.
		if (!prereqEvent.isDoneMarkingStatuses()) {
			// updateMarkedStatuses is called with the event ID right after the marking. An event
			// seen again with isDoneMarkingStatuses true skips the database marking but still
			// reaches the dependent-job check in its caller.
			prerequisitesDM.markPrerequisiteStatus(prerequisiteMarkerList, prereqEvent, depObject);
			prereqEventDM.updateMarkedStatuses(prereqEvent.getId());
		} else {
			logger.debug("*** prereqEvent for job history: " + prereqEvent.getHistoryOID() + " has already marked statuses.");
		}
	}

	// ----------------------------------------------------------------
	// A prerequisite object produced an event and other job(s) depend on it.
	// ----------------------------------------------------------------
	private void processEvent(PrereqEvent prereqEvent) {
		/* Marker values */
		long historyObjectID = 0;
		// In processEvent depJob is the job that produced the event, the prerequisite object, not
		// a dependent job. It is reused later for the time zone, the calendar and the agent group
		// type.
		ScheduleJobProxy depJob = null;
		String prereqObjectName = null;
		String prereqStatus = prereqEvent.getPrereqStatus().toString();
		long prereqObjectAgentID = 0;
		String prereqObjectAgentName = null;
		long timeStamp = 0;
		long movedFromTime = 0;
		long depJobMemberOID = 0;
		AgentEventMonitor aem = null;
		String object = null;
		// Passed to markPrereqStatuses as the dependent object. It stays null for SNMP trap, SAP
		// and remote events.
		Object objectToUpdate = null;
		AgentGroupType depJobAgentGroupType = null;

		try {

			if (prereqEvent.getEventSource() == PrereqEventSource.USER) {
				// Validate that the user sent Object Event status.
				if (prereqEvent.getSendStatusEventType() != SendStatusEventType.SEND_OBJECT_EVENT) {
					// Only SEND_OBJECT_EVENT is valid here. The exception is caught by the
					// Throwable handler below, which logs it and abandons the event.
					throw new IllegalStateException("SendStatusEventType " + prereqEvent.getSendStatusEventType() + " is not supported.");
				}
				// User events take the object ID and timestamp from the user fields. movedFromTime
				// stays 0, so the special-instance check receives 0 for them.
				historyObjectID = prereqEvent.getUserEventObjectID();
				timeStamp = prereqEvent.getTimestamp();

				// Prepare prereq object information.
				switch (prereqEvent.getType()) {
				case JOB_STATUS_CHANGE:
				case JOB_SUITE_STATUS_CHANGE:
				case JOB_MONITOR_EVENT:
				case JOB_SUITE_MONITOR_EVENT:
				case JOB_SUITE_MEMBER_MONITOR_EVENT:
					logger.debug("Loading user sent job event...");
					depJob = getJobProxy(historyObjectID);
					prereqObjectName = depJob.getName();
					objectToUpdate = depJob;
					prereqObjectAgentID = prereqEvent.getUserEventPrereqAgentID();
					if (prereqEvent.getType() == PrereqEventType.JOB_SUITE_STATUS_CHANGE) {
						object = "job suite";
					} else if (prereqEvent.getType() == PrereqEventType.JOB_SUITE_MONITOR_EVENT) {
						object = "job suite monitor";
					} else if (prereqEvent.getType() == PrereqEventType.JOB_MONITOR_EVENT) {
						object = "job monitor";
					} else if (prereqEvent.getType() == PrereqEventType.JOB_SUITE_MEMBER_MONITOR_EVENT) {
						object = "suite member monitor";
					} else {
						object = "job";
					}
					break;
				case JOB_SUITE_MEMBER_STATUS_CHANGE:
					logger.debug("Loading user sent member job event...");
					// prereqJobID was set to the suite member id.
					depJobMemberOID = historyObjectID; // Save as member OID
					// The user object ID is a suite member ID. It is kept in depJobMemberOID and
					// replaced by that member's job ID.
					historyObjectID = getJobSuiteMember(depJobMemberOID).getJobID();
					depJob = getJobProxy(historyObjectID);
					prereqObjectName = depJob.getName();
					objectToUpdate = depJob;
					prereqObjectAgentID = prereqEvent.getUserEventPrereqAgentID();
					object = "member job";
					break;
				case AGENT_EVENT:
					logger.debug("Loading user sent AEM event...");
					aem = getAgentEventMonitor(historyObjectID);
					prereqObjectName = aem.getName();
					objectToUpdate = aem;
					prereqObjectAgentID = prereqEvent.getUserEventPrereqAgentID();
					object = "agent event monitor";
					break;
				case SNMP_TRAP_EVENT: {
					logger.debug("Loading user sent SNMP Trap event...");
					// Use the SNMP Trap Monitor name to ensure valid data.
					prereqObjectName = getSNMPTrapMonitor(historyObjectID).getName();
					// SNMP trap, SAP and remote event objects are agentless. Agent 0 is named
					// *NONE below and selects the server time zone later.
					prereqObjectAgentID = 0;
					object = "SNMP trap monitor";
					break;
				}
				case SAP_MONITOR_EVENT: {
					logger.debug("Loading user sent SAP Event...");
					prereqObjectName = getSAPEventMonitor(historyObjectID).getName();
					prereqObjectAgentID = 0;
					object = "SAP event monitor";
					break;
				}
				case REMOTE_EVENT: {
					logger.debug("Loading user sent Remote Event...");
					prereqObjectName = getRemoteEvent(historyObjectID).getRemoteObjectName();
					prereqObjectAgentID = 0;
					object = "remote event";
					break;
				}
				default:
					throw new IllegalStateException("Undefined User Event Type: " + prereqEvent.getType());
				}

				// Prepare agent information.
				if (prereqObjectAgentID != 0) {
					// Resolves the agent name for log messages only when an agent ID was given.
					prereqObjectAgentName = getAgent(prereqObjectAgentID).getName();
				} else {
					prereqObjectAgentName = "*NONE";
				}
			} else {
				logger.debug("Loading non-user event...");

				// Load prereq object information.
				switch (prereqEvent.getType()) {
				case JOB_STATUS_CHANGE:
				case JOB_SUITE_STATUS_CHANGE:
					// Non-user job status events carry the job ID, name, agent, scheduled time and
					// moved-from time on the event itself, so only the job proxy is loaded.
					historyObjectID = prereqEvent.getHistoryJobID();
					prereqObjectName = prereqEvent.getHistoryJobName();
					prereqObjectAgentID = prereqEvent.getHistoryAgentID();
					timeStamp = prereqEvent.getHistoryScheduledTimeUTC();
					movedFromTime = prereqEvent.getHistoryMovedFromScheduledDateTime();
					depJob = getJobProxy(historyObjectID);
					objectToUpdate = depJob;
					if (prereqEvent.getType() == PrereqEventType.JOB_SUITE_STATUS_CHANGE) {
						object = "job suite";
						prereqObjectAgentName = "*NONE";
					} else {
						object = "job";
						prereqObjectAgentName = prereqEvent.getHistoryAgentName();
					}
					break;
				case JOB_MONITOR_EVENT:
				case JOB_SUITE_MONITOR_EVENT:
				case JOB_SUITE_MEMBER_MONITOR_EVENT:
					// Monitor events are loaded from their history row. The scheduled time is used
					// unless it is 0, in which case the detection time is used.
					JobMonitorEvent jme = jobMonitorEventsDM.get(prereqEvent.getHistoryOID());
					historyObjectID = jme.getJobID();
					prereqObjectName = jme.getRuntimeJobName();
					prereqObjectAgentID = jme.getAgentID();
					if (jme.getScheduledTime() != 0) {
						timeStamp = jme.getScheduledTime();
					} else {
						timeStamp = jme.getTimeDetected();
					}
					// The member OID is recorded for all three monitor types, but only
					// JOB_SUITE_MEMBER_STATUS_CHANGE later uses it as prereqJobID.
					depJobMemberOID = prereqEvent.getHistoryJobSuiteMemberID();
					depJob = getJobProxy(historyObjectID);
					objectToUpdate = depJob;
					if (prereqEvent.getType() == PrereqEventType.JOB_SUITE_MONITOR_EVENT) {
						object = "job suite monitor";
						prereqObjectAgentName = "*NONE";
					} else {
						object = "job monitor";
						prereqObjectAgentName = jme.getAgentName();
					}
					break;
				case JOB_SUITE_MEMBER_STATUS_CHANGE:
					historyObjectID = prereqEvent.getHistoryJobID();
					prereqObjectName = prereqEvent.getHistoryJobName();
					prereqObjectAgentID = prereqEvent.getHistoryAgentID();
					prereqObjectAgentName = prereqEvent.getHistoryAgentName();
					timeStamp = prereqEvent.getHistoryScheduledTimeUTC();
					movedFromTime = prereqEvent.getHistoryMovedFromScheduledDateTime();
					depJobMemberOID = prereqEvent.getHistoryJobSuiteMemberID();
					depJob = getJobProxy(historyObjectID);
					objectToUpdate = depJob;
					object = "member job";
					break;
				case AGENT_EVENT:
					// The history row gives the monitor OID. The monitor is loaded both as the
					// object to update and for its time zone type further down.
					AgentEventHistoryInfo aehi = agentEventHistoryInfoDM.get(prereqEvent.getHistoryOID());
					historyObjectID = aehi.getEventOID();
					prereqObjectName = aehi.getEventMonitorName();
					prereqObjectAgentID = aehi.getAgentOID();
					prereqObjectAgentName = aehi.getAgentName();
					timeStamp = aehi.getServerTimeStamp();
					aem = agentEventMonitorDM.get(historyObjectID, null);
					objectToUpdate = aem;
					object = "agent event monitor";
					break;
				case SNMP_TRAP_EVENT: {
					// SNMP trap, SAP and remote history rows map to their monitor or event ID.
					// There is no object to update, so objectToUpdate stays null.
					SNMPTrapEvent ev = snmpTrapEventDM.get(prereqEvent.getHistoryOID());
					historyObjectID = ev.getSNMPTrapMonitorID();
					prereqObjectName = ev.getSNMPTrapMonitorName();
					prereqObjectAgentID = 0;
					prereqObjectAgentName = "*NONE";
					timeStamp = ev.getTimeDetected();
					object = "SNMP trap monitor";
					break;
				}
				case SAP_MONITOR_EVENT: {
					SAPEventHistory ev = sapEventHistoryDM.get(prereqEvent.getHistoryOID());
					historyObjectID = ev.getEventMonitorOID();
					prereqObjectName = ev.getEventMonitorName();
					prereqObjectAgentID = 0;
					prereqObjectAgentName = "*NONE";
					timeStamp = ev.getEventTimestampUTC();
					object = "SAP event monitor";
					break;
				}
				case REMOTE_EVENT: {
					RemoteEventHistory ev = remoteEventHistoryDM.get(prereqEvent.getHistoryOID());
					historyObjectID = ev.getRemoteEventID();
					prereqObjectName = ev.getObjectName();
					prereqObjectAgentID = 0;
					prereqObjectAgentName = "*NONE";
					timeStamp = ev.getServerTime();
					object = "Remote event";
					break;
				}
				default:
					throw new IllegalStateException("Undefined Event Type: " + prereqEvent.getType());
				}
			}
		} catch (NoDataException e) {
			// Missing data is logged as a warning and the event is abandoned. The caller still
			// deletes it from the queue.
			logger.warn("Missing data for prerequisite event: " + e.getMessage());
			return;
		} catch (Throwable t) {
			// Any other error stops the processing of this event.
			logger.error("Error loading prerequisite history.", t);
			return;
		}

		/*
		 * Log the event type and status plus history information in a formatted
		 * string for debugging purposes.
		 */
		String prereqEventInfo = MessageUtil.formatMsg(
				"TYPE({0}).STATUS({1}).HIST_ID({2}).OBJ_ID({3}).OBJ_NAME({4}).AGENT_ID({5}).AGENT_NAME({6}).SPCINST_TIME({7}).MOVED_FROM({8}).SUITE_MEMBER_ID({9})",
				new Object[] { prereqEvent.getType().toString(), prereqEvent.getPrereqStatus(),
						String.valueOf(prereqEvent.getHistoryOID()), String.valueOf(historyObjectID), prereqObjectName,
						String.valueOf(prereqObjectAgentID), prereqObjectAgentName, String.valueOf(timeStamp),
						String.valueOf(movedFromTime), String.valueOf(depJobMemberOID) });

		// prereqEventInfo is reused in every later log line for this event.
		logger.debug("Processing Prereq Event: " + prereqEventInfo);

		// ----------------------------------------------------------------
		// Mark the prerequisite status in the database.
		// ----------------------------------------------------------------

		int depJobID = LongConverter.intValue(historyObjectID);
		// depJobID and prereqJobID both start as the prerequisite object ID narrowed to int.
		int prereqJobID = depJobID;
		int prereqAgentID = LongConverter.intValue(prereqObjectAgentID);

		if (prereqEvent.getType() == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE) {
			// PREREQ rows for member status changes reference the suite member, as
			// processUserEvent shows by resolving the prerequisite object ID through
			// getJobSuiteMember, so entries are looked up by member OID.
			prereqJobID = LongConverter.intValue(depJobMemberOID);
		}

		try {

			// ----------------------------------------------------
			// Load list of prereqs of type, event, job ID, status.
			// ----------------------------------------------------
			prerequisitesDM.retrievePrerequisiteEntriesForEvent(prereqJobID, prerequisiteEntryList, prereqEvent.getType());

			// Entries for this event are read into the shared entry list. depEvents keeps the ones
			// that pass the special-instance filter.
			List depEvents = new ArrayList();
			// One Calendar is reused for every entry. Its time and zone are set again for each
			// special-instance entry.
			Calendar spCal = Calendar.getInstance();

			// Loop through all prerequisite entries for this event.
			while (prerequisiteEntryList.next()) {
				PrerequisiteEntry pre = prerequisiteEntryList.getEntry();
				SpecialInstance spInst;
				ScheduleJobProxy dependentJob;
				ScheduleLogEntry logEntry;

				/*
				 * Time zone attributes of the prereq object.
				 */
				ScheduleInfo.TimeZoneType timeZoneType = null;
				String jobTimeZone = null;
				long calendarID = 0;

				/*
				 * To check a special instance the event time has to be
				 * expressed in the time zone of the prereq object.
				 */
				if (pre.isReactToSpecificInstanceOnly()) {

					// The calendar holds the event instant, and setTimeZone below keeps that
					// instant while recomputing its fields in the chosen zone. For example, 02:00
					// UTC reads as 21:00 of the previous day in a zone at UTC-5.
					spCal.setTimeInMillis(timeStamp);

					/*
					 * Get timezone bits that are used by multiple event types.
					 */
					if (prereqEvent.getType() == PrereqEventType.JOB_STATUS_CHANGE
							|| prereqEvent.getType() == PrereqEventType.JOB_MONITOR_EVENT
							|| prereqEvent.getType() == PrereqEventType.JOB_SUITE_STATUS_CHANGE) {
						// Only these three types read the job's time zone and calendar. Member
						// status and suite monitor types keep a null type, which becomes SERVER
						// below, and calendar 0, which selects the standard calendar.
						if (depJob == null) {
							depJob = getJobProxy(historyObjectID);
						}
						timeZoneType = depJob.getTimezoneType();
						jobTimeZone = depJob.getJobTimezone();
						calendarID = depJob.getCalendarID();
					}

					/*
					 * Agent event monitors carry their own time zone type.
					 */
					if (prereqEvent.getType() == PrereqEventType.AGENT_EVENT) {
						if (aem == null) {
							aem = getAgentEventMonitor(historyObjectID);
						}
						// Agent event monitors carry their own time zone type but no calendar, so
						// calendarID stays 0.
						timeZoneType = aem.getTimeZoneType();
					}

					/*
					 * Default to the server time zone when no time zone type
					 * was found.
					 */
					if (timeZoneType == null) {
						// SNMP trap, SAP and remote events, along with the job types not listed
						// above, reach here with null and use the server zone.
						timeZoneType = ScheduleInfo.TimeZoneType.SERVER;
					}

					/*
					 * Set the time zone on the calendar.
					 */
					TimeZone timeZone;
					switch (timeZoneType) {
					case AGENT:
						// The agent is the prerequisite object's agent. agentTimezoneID falls back
						// to the server zone ID when that agent cannot be loaded.
						timeZone = timezone(agentTimezoneID(prereqObjectAgentID), prereqObjectName);
						break;
					case SERVER:
						timeZone = serverTimeZone();
						break;
					case JOB: {
						// A JOB type with a missing or empty zone ID logs an error and uses the
						// server zone instead of failing.
						if (jobTimeZone != null && !jobTimeZone.isEmpty()) {
							timeZone = timezone(jobTimeZone, prereqObjectName);
						} else {
							timeZone = serverTimeZone();
							String timeZoneID = timeZone.getID();
							logger.error(
									MessageUtil.formatMsg("The job-specific time zone ID for {0} is missing. "
											+ "The server time zone ID {1} will be used instead.",
											new Object[] { prereqObjectName, timeZoneID }));
						}
						break;
					}
					// An unsupported type throws out of the entry loop. The outer catch logs it,
					// so none of this event's entries are marked.
					default:
						// These are other timezone types, such as USER and
						// CALENDAR.
						throw new IllegalStateException(
								MessageUtil.formatMsg("Program error: Timezone Type {0} is not supported by this method.",
										new Object[] { timeZoneType }));
					}
					spCal.setTimeZone(timeZone);

					/*
					 * Now that the time zone is established, check the validity
					 * of the specific instance.
					 */
					if (!validSpecialInstance(pre, spCal, movedFromTime, calendarID)) {
						// A rejected entry is not added to depEvents. A schedule log entry is
						// written against the dependent agent and job, in the agentless wording
						// only when the agent name is null or empty.
						try {
							spInst = specialInstanceDM.get(pre.getSpecialInstanceID());
							dependentJob = scheduleJobDM.getScheduleJobProxy(pre.getDepJobID());

							String instanceTime = ScheduleLogger.formatTimeStamp(spCal);

							// If this prereq event runs on a particular agent.
							if (prereqObjectAgentName == null || prereqObjectAgentName.length() == 0) {
								logEntry = RosettaMsg.PREREQUISITE_STATUS_FOR_AGENTLESS_EVENT_NOT_ACCEPTED_BY_SPECIAL_INSTANCE.newLogEntry(
										new String[] { object, prereqObjectName, instanceTime, spInst.getName(), dependentJob.getName(),
												prereqStatus },
										pre.getDepAgentID(), pre.getDepJobID());
							} else {
								logEntry = RosettaMsg.PREREQUISITE_STATUS_NOT_ACCEPTED_BY_SPECIAL_INSTANCE.newLogEntry(
										new String[] { object, prereqObjectName, prereqObjectAgentName, instanceTime, spInst.getName(),
												dependentJob.getName(), prereqStatus },
										pre.getDepAgentID(), pre.getDepJobID());
							}

							if (logger.isDebugEnabled()) {
								logger.debug(logEntry.getMessageText());
							}

							ScheduleLogger.write(logEntry);

						} catch (Throwable t) {
							logger.error("Error processing special instance or schedule job.", t);
						}
					} else {
						depEvents.add(pre);

					}
				} else {
					// Entries without a specific-instance restriction are accepted without any
					// time check.
					depEvents.add(pre);
				}
			} // end the while loop

			// --------------------------------
			// Mark the prerequisite statuses.
			// --------------------------------
			if (depEvents.size() == 0) {
				logger.debug("No prerequisites to update for: " + prereqEventInfo);
			} else {
				logger.debug(depEvents.size() + " prerequisite statuses to update for: " + prereqEventInfo);
				// Only the accepted entries are marked. With none accepted, no status is written
				// and no dependent job is checked.
				markPrereqStatuses(prereqEvent, prereqJobID, prereqAgentID, depEvents, objectToUpdate);

				// ------------------------------------
				// Mark the dependent job statuses.
				// ------------------------------------
				if (depJob != null) {
					// The group type comes from the prerequisite object: the target group of its
					// job, or ALL_AGENTS for a grouped agent event monitor. It stays null
					// otherwise. checkDepJobs receives historyObjectID, which is the job ID even
					// for member events.
					logger.debug("Loading prereq target type: " + depJob.getTargetType() + " Target ID: " + depJob.getTargetId());
					if (depJob.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
						depJobAgentGroupType = agentGroupDM.getProxy(depJob.getTargetId()).getAgentGroupType();
					}
				} else if (aem != null) {
					if (aem.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
						depJobAgentGroupType = AgentGroupType.ALL_AGENTS;
					}
				} else {
					logger.debug("Loading prereq agent group type was not loaded: Prereq objects were null...");
				}
				checkDepJobs(prerequisiteMarkerList.getPrerequisiteEntries(), depJobAgentGroupType, prereqObjectAgentID,
						historyObjectID);
			}
		} catch (Throwable t) {
			logger.error("Error processing prerequisite event: " + prereqEventInfo, t);
		} finally {
			// Runs on every path, so the shared entry list's result set is released before the
			// next event reuses the list.
			prerequisitesDM.closeRS(prerequisiteEntryList);
		}
	}

	// -----------------
	// TIMEZONE section.
	// -----------------

	/**
	 * Checks whether the special instance accepts the given timestamp, taking
	 * the moved-from time and the calendar object into account.
	 * 
	 * @param entry
	 * @param calToCheck
	 * @param time
	 * @param calendarId
	 */
	private boolean validSpecialInstance(PrerequisiteEntry entry, Calendar calToCheck, long time, long calendarId) {

		// The time argument is the moved-from time, which is 0 for user events and for non-job
		// events. Any error counts as a rejection, so the entry is not marked.
		SpecialInstance spInst;
		boolean accept;

		try {
			spInst = specialInstanceDM.get(entry.getSpecialInstanceID());
			logger.trace("Loaded special instance " + entry.getSpecialInstanceID() + ": " + spInst.toString());

			// Determine if the data is acceptable based on
			// the values set in the special instance.
			accept = spInst.isAcceptedTimestamp(calToCheck, time, loadCalendarObject(calendarId));

			// The calendar comes from loadCalendarObject and may be null when loading it failed.
			return accept;

		} catch (Throwable t) {
			logger.error("Error processing special instance.", t);
			return false;
		}
	}

	/**
	 * ID 0 selects the standard calendar. A BadDataException still yields the partly loaded object
	 * it carries. A missing calendar or an unavailable resource is logged, and null is returned.
	 */
	private CalendarObject loadCalendarObject(long calendarId) {
		try {
			if (calendarId == 0) {
				return calendarObjectDM.getStandardCalendar();
			} else {
				return calendarObjectDM.get(calendarId);
			}
		} catch (BadDataException e) {
			logger.error("Error loading calendar with ID: " + calendarId, e);
			return (CalendarObject) e.getLoadedObject();
		} catch (NoDataException e) {
			logger.error("Calendar not found for ID: " + calendarId, e);
		} catch (ResourceUnavailableException e) {
			logger.error("Error loading calendar with ID: " + calendarId, e);
		}

		return null;
	}

	private Agent getAgent(long agentId) throws ResourceUnavailableException, DataException {
		return agentDM.get(agentId, null);
	}

	/**
	 * Declares NoDataException for a missing job, which processUserEvent uses to treat a deleted
	 * job as nothing to do.
	 */
	private ScheduleJobProxy getJobProxy(long jobId) throws ResourceUnavailableException, NoDataException {
		return scheduleJobDM.getScheduleJobProxy(jobId);
	}

	private JobSuiteMember getJobSuiteMember(long jobSuiteMemberId) throws ResourceUnavailableException, NoDataException {
		return jobSuiteDM.getMember(jobSuiteMemberId);
	}

	private AgentEventMonitor getAgentEventMonitor(long aemId) throws ResourceUnavailableException, DataException {
		return agentEventMonitorDM.get(aemId, null);
	}

	private SNMPTrapMonitor getSNMPTrapMonitor(long id) throws ResourceUnavailableException, DataException {
		return snmpTrapMonitorDM.get(id, null);
	}

	private RemoteEvent getRemoteEvent(long id) throws ResourceUnavailableException, DataException {
		return remoteEventDM.get(id);
	}

	private SAPEventMonitor getSAPEventMonitor(long id) throws ResourceUnavailableException, DataException {
		return sapEventMonitorDM.get(id, null);
	}

	// ----------------------------------------------------------
	// Determine if the agent this prereq event depends on is a
	// balanced or preferred agent group.
	// If not, check for selectable prerequisite statuses. Entries
	// that do not check dependencies are skipped.
	// ----------------------------------------------------------
	private void checkDepJobs(PrerequisiteEntry[] depEvents, AgentGroupType agentGroupType, long prereqObjectAgentID,
			long prereqObjectID) throws ResourceUnavailableException, NoDataException {
		// Holds keys of the dependent jobs already evaluated in this call, so a job named by
		// several entries is evaluated once.
		HashSet depJobDoneList = new HashSet();

		for (int i = 0; i < depEvents.length; i++) {
			// Each key is the dependent job ID followed by ".0", for example "1234.0" for job
			// 1234.
			String jobKey = String.valueOf(depEvents[i].getDepJobID()) + "." + 0;

			// Skipped entries are not added to the done set. A later entry for the same job that
			// does check dependencies still triggers an evaluation.
			if (!depEvents[i].isCheckDependencies()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Bypassing dependencies check for dep job key " + jobKey + " (" + depEvents[i] + ")");
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Performing dependencies check for dep job key " + jobKey + " (" + depEvents[i] + ")");
				}

				if (!depJobDoneList.contains(jobKey)) {
					ScheduleJobProxy depJobInfo = getJobProxy(depEvents[i].getDepJobID());

					// Used only in the debug line below, but the string is built on every pass.
					String depJobName = "Name: " + depJobInfo.getName() + " Automate Schedule Job Number: "
							+ depJobInfo.getSkybotJobNumber() + " Target Type: " + depJobInfo.getTargetType() + " Target ID: "
							+ depJobInfo.getTargetId() + " System ID: " + depJobInfo.getSystem();

					if (logger.isDebugEnabled()) {
						logger.debug("checkDepJobs -> Agent Group Type: " + agentGroupType + " DepJobInfo(" + depJobName + ")");
					}

					AgentGroupType depJobGroupType = null;
					// This is the dependent job's own target group, unlike the agentGroupType
					// parameter, which describes the prerequisite object.
					if (depJobInfo.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
						try {
							depJobGroupType = agentGroupDM.getProxy(depJobInfo.getTargetId()).getAgentGroupType();
						} catch (DataException e) {
							// A DataException is rethrown unchecked. It leaves checkDepJobs,
							// reaches the caller's Throwable handler, and stops the remaining
							// entries.
							throw new RuntimeException("Error loading Agent Group information.", e);
						}
					}

					// Evaluation order: a suite on its own system; a preferred-agent or
					// utilization-balanced group on its own system; any other job with a non-zero
					// system on that system; otherwise on the prerequisite's agent or on every
					// agent in the job's model group.
					if (depJobInfo.isSuite()) {
						// Job suites do not run on agents.
						if (logger.isDebugEnabled()) {
							logger.debug("Reactivity Check (suite)");
						}
						prereqEvaluator.prereqEvent(depJobInfo, depJobInfo.getSystem());
					} else if (depJobGroupType == AgentGroupType.PREFERRED_AGENT
							|| depJobGroupType == AgentGroupType.UTILIZATION_BALANCED) {
						if (logger.isDebugEnabled()) {
							logger.debug("Reactivity Check - Dep Job on Balanced Agent Group.");
						}
						prereqEvaluator.prereqEvent(depJobInfo, depJobInfo.getSystem());
					} else if (depJobInfo.getSystem() != 0) {
						if (logger.isDebugEnabled()) {
							logger.debug("Reactivity Check - Dep Job Agent ID: " + depJobInfo.getSystem());
						}
						prereqEvaluator.prereqEvent(depJobInfo, depJobInfo.getSystem());
					} else {

						// For example, a prerequisite on agent 7 in an all-agents group and a
						// dependent job with system 0 lead to one evaluation on agent 7, not one
						// per agent in the group.
						if (agentGroupType == AgentGroupType.ALL_AGENTS && prereqObjectAgentID != 0) {
							if (logger.isDebugEnabled()) {
								logger.debug("Reactivity Check - Prereq Agent ID: " + prereqObjectAgentID);
							}
							prereqEvaluator.prereqEvent(depJobInfo, LongConverter.intValue(prereqObjectAgentID));
						} else {
							// Each agent of the dependent job's model group gets its own
							// evaluation. An empty array leads to no evaluation.
							long[] agentIDs = agentGroupDM.getAgentsIDsInGroup(depJobInfo.getModel(), null);
							for (int j = 0; j < agentIDs.length; j++) {
								if (logger.isDebugEnabled()) {
									logger.debug("Reactivity Check - Agent Group Agent: " + agentIDs[j]);
								}
								prereqEvaluator.prereqEvent(depJobInfo, (int) agentIDs[j]);
							}
						}
					}

					// The key is added only after the evaluations return, so an exception leaves
					// the job unrecorded and ends the loop.
					depJobDoneList.add(jobKey);
				}
			}
		}
	}

	private void cleanup() {

		// Closes the lists without setting them to null. run sets them to null on the next start.
		// The evaluator is set to null so that run creates a new one.
		logger.debug("Cleaning Up the Reactivity Monitor.");

		if (prerequisiteEntryList != null) {
			prerequisiteEntryList.close();
		}

		if (prerequisiteMarkerList != null) {
			prerequisiteMarkerList.close();
		}

		if (prereqEventList != null) {
			prereqEventList.close();
		}

		if (prereqEvaluator != null) {
			prereqEvaluator.shutDown();
			prereqEvaluator = null;
		}
	}

	/**
	 * Load the agent time zone ID. Note that, if the agent cannot be loaded, we
	 * return the server time zone ID.
	 */
	private String agentTimezoneID(long id) {
		// Any exception, including one from a missing agent, falls back to the server zone ID. The
		// result is always a string ID, which timezone then converts.
		String zoneID;
		try {
			zoneID = agentDM.get(id).getTimeZone();
		} catch (Exception e) {
			zoneID = serverTimeZone().getID();
			String errorMsg = MessageUtil.formatMsg(
					"Unable to retrieve the time zone ID for the agent with ID {0}. The ID of the server time zone ({1}) will be used instead.",
					new Object[] { id, zoneID });
			logger.error(errorMsg, e);
		}
		return zoneID;
	}

	/**
	 * Return the server time zone.
	 */
	private TimeZone serverTimeZone() {
		// The JVM default zone, read on each call.
		return TimeZone.getDefault();
	}

	/**
	 * Return a TimeZone with a given time zone ID. If the TimeZone is not found
	 * or there is a problem, we log an error and return the server time zone.
	 * 
	 * @param tzID
	 *            The time zone ID
	 * 
	 * @return TimeZone instance
	 */
	private TimeZone timezone(String tzID, String jobName) {
		TimeZone zone;
		try {
			// A null result is treated as an unrecognized ID. The server zone is used and an error
			// is logged.
			zone = ZoneInfo.getTimeZone(tzID);
			if (zone == null) {
				zone = serverTimeZone();
				String repairZoneID = zone.getID();
				logger.error(MessageUtil.formatMsg(
						"The time zone ID {0}, " + "for {1} is unrecognized. " + "The server time zone {2} will be used instead.",
						new Object[] { tzID, jobName, repairZoneID }));
			}
		} catch (Exception e) {
			TimeZone serverZone = serverTimeZone();
			String repairZoneID = serverZone.getID();
			String errorMsg = MessageUtil.formatMsg("An error occurred while trying to convert the time zone ID {0}, "
					+ "for {1}, to a TimeZone object. The server time zone ({2}) will be used instead.",
					new Object[] { tzID, jobName, repairZoneID });
			logger.error(errorMsg, e);
			// Any exception during the conversion also yields the server zone, so callers never
			// receive null.
			return serverZone;
		}
		return zone;
	}

	// ===============
	// End timezone
	// ===============

	// =====================================================================
	// Methods exposed to the manager (public), but not part of the interface.
	// =====================================================================

	/**
	 * Wakes the monitor up, or flags that more work is waiting when it is busy.
	 */
	public void wakeUp() {
		// When the loop is sleeping it is notified and runs a pass at once. When it is busy,
		// moreToDo makes the do-while in mainLoop run one more pass. After shutdown nothing
		// happens.
		synchronized (waitLock) {
			if (shutdown) {
				return;
			}

			if (sleeping) {
				// Only one thread waits on waitLock, so notify is enough.
				waitLock.notify();
			} else {
				moreToDo = true;
			}
		}
	}

	// ===========================================================
	// Drivable interface implemented methods
	// ===========================================================

	@Override
	public void shutdown() {

		// Repeated calls return early.
		if (shutdown) {
			return;
		}

		// Set outside waitLock. A busy loop sees it between events in processAllEvents or at the
		// do-while check, and a sleeping loop is woken below.
		shutdown = true;

		synchronized (waitLock) {
			if (sleeping) {
				waitLock.notify();
			}
		}

		synchronized (currentReactivityMonitorLock) {
			// Unregisters the monitor so isCaughtUp returns false from now on.
			currentReactivityMonitor = null;
		}

		logger.trace("Reactivity shutdown requested!");

	}

	@Override
	public boolean isShuttingDown() {
		return shutdown;
	}

	@Override
	public String getName() {
		return "Reactivity Monitor";
	}
}
