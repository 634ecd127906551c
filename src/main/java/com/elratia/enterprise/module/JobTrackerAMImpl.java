/*
 * Tracks job runs from submission to completion: it builds and saves JobHistory records for
 * manual, managed, skipped, restarted and suite-member runs and offers them to an internal queue,
 * from which a background JobQueueRunner thread started by the constructor hands each run to the
 * enterprise server. Completion, termination, dequeue, move and resubmit requests update the
 * stored history, roll up end and status counts, inform the job monitor manager, write schedule
 * log entries, and send SNMP traps and email according to the job definition's notification
 * settings. The queue and the registry-supplied managers are the shared state, and setForecastAM
 * must be called before any path that estimates a run's duration.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentGroup;
import com.elratia.enterprise.core.busobj.AgentGroupAgent;
import com.elratia.enterprise.core.busobj.AgentGroupAgentWithName;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.CustomMailMessage;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.busobj.JobConditionR02M03;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.JobLogCopiedEvent;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobQueue;
import com.elratia.enterprise.core.busobj.JobQueueType;
import com.elratia.enterprise.core.busobj.JobReactCode;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.busobj.PersistedJobQueueEntry;
import com.elratia.enterprise.core.busobj.RunningJobLogException;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.JobStatusSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.JobSuitesStatusSNMPTrap;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.EventHistoryXRefDM;
import com.elratia.enterprise.core.dm.ForecastAM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobInitiationCountRollupDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.dm.JobStartEndRollupDM;
import com.elratia.enterprise.core.dm.JobStatusCountRollupDM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.OutputDistributionAM;
import com.elratia.enterprise.core.dm.PersistedJobQueueEntryDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.logger.CrossAppenderLogger;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteInstanceMember;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.SuiteInfo;
import com.elratia.enterprise.core.util.FileHandler;
import com.elratia.enterprise.core.util.JobConditionMessageGenerator;
import com.elratia.enterprise.core.util.JobParameterUtil;
import com.elratia.enterprise.module.exec.AgentOutputWorker;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements the JobTrackerAM operations on top of AbstractManager and registers under the name
 * ENTERPRISE.JobTrackerAM. Most public operations build or update a JobHistory, persist it through
 * jobHistoryDM, and then queue it, tell enterpriseServerAM about it, or send notifications.
 * Failures in follow-up steps such as rollups, notifications and log copying are mostly logged and
 * swallowed, so the primary history update still stands.
 */
public class JobTrackerAMImpl extends AbstractManager implements JobTrackerAM {

	private static final Logger logger;
	/**
	 * Unbounded hand-off from the submitting threads to the single JobQueueRunner thread. Submit
	 * paths call offer, which does not block on a LinkedBlockingQueue created without a capacity.
	 * The runner blocks in take until an entry arrives, so runs reach enterpriseServerAM.runJob in
	 * the order they were offered.
	 */
	private BlockingQueue<JobHistory> queue;
	private JobHistoryDM jobHistoryDM;
	private JobStartEndRollupDM jobStartEndRollupDM;
	private JobStatusCountRollupDM jobStatusCountRollupDM;
	private JobInitiationCountRollupDM jobInitiationCountRollupDM;
	private EnterpriseServerAM enterpriseServerAM;
	private ScheduleJobDM scheduleJobDM;
	private AgentDM agentDM;
	private AgentGroupDM agentGroupDM;
	private EnterpriseSNMPTrapAM snmpTrapAM;
	private NotificationListDM notificationListDM;
	private EnterpriseEmailAM emailAM;
	private JobMonitorManagerAM jobMonitorManagerAM;
	private PrereqDM prereqDM;
	private OutputDistributionAM outputDistributionAM;
	private ActivityMatcherAM activityMatcherAM;
	private AgentPeer peer;
	private JobSuiteDM jobSuiteDM;
	private HashMap<Long, Object> waitingAgents = new HashMap<Long, Object>();
	/**
	 * Loaded lazily by getJobQueuesDM on first use rather than in the constructor. Read it only
	 * through that getter, because the field stays null until then.
	 */
	private JobQueuesDM jobQueuesDM;
	/**
	 * Not looked up by the constructor; it is injected through setForecastAM. The suite-member,
	 * doJobNow, managed, skipped and restart paths call runDuration on it, so it must be set
	 * before any of those run.
	 */
	private ForecastAM forecastAM;

	static {
		logger = Logger.getLogger(JobTrackerAMImpl.class);
	}

	/**
	 * Resolves its collaborators from ManagerRegistry by registered name, so construction must
	 * come after those managers are registered. It then creates the queue and starts the runner
	 * thread as the last step, after every collaborator field except forecastAM has been assigned.
	 */
	public JobTrackerAMImpl(final AgentPeer peer) {
		setName("ENTERPRISE.JobTrackerAM");

		jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
		jobStartEndRollupDM = (JobStartEndRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobStartEndRollupDM");
		jobStatusCountRollupDM = (JobStatusCountRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobStatusCountRollupDM");
		jobInitiationCountRollupDM = (JobInitiationCountRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobInitiationCountRollupDM");
		// Unlike its neighbours, JobSuiteDM is fetched with getManager. In this class it is used
		// only to read a suite's run when the suite-level notifications for a failed or canceled
		// member are built.
		jobSuiteDM = (JobSuiteDM) ManagerRegistry.getManager("ENTERPRISE.JobSuiteDM");
		enterpriseServerAM = (EnterpriseServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseServerAM");
		scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
		agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
		snmpTrapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseSNMPTrapAM");
		emailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");
		notificationListDM = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
		jobMonitorManagerAM = (JobMonitorManagerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorManagerAM");
		prereqDM = (PrereqDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");
		// OutputDistributionAM is looked up with getManagerStartsWith rather than an exact-name
		// lookup. It serves the job log emails, the large-attachment messages and sendJobLog.
		outputDistributionAM = (OutputDistributionAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.OutputDistributionAM");
		activityMatcherAM = (ActivityMatcherAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ActivityMatcherAM");

		// The queue must exist before the runner starts, because the runner's first action is
		// queue.take().
		queue = new LinkedBlockingQueue<JobHistory>();
		this.peer = peer;

		// Start the internal dequeue thread
		final JobQueueRunner runner = new JobQueueRunner();
		Thread thread = null;
		// A nonzero value from getStackSize selects the Thread constructor that takes a requested
		// stack size. Zero keeps the JVM default stack size.
		final long size = SkybotStackSize.getStackSize();

		if (size != 0) {
			thread = new Thread(null, runner, "JobQueueRunner", size);
		} else {
			thread = new Thread(runner);
		}

		// Setting the name here gives both branches the same thread name, including the
		// default-stack thread, which was created without one.
		thread.setName("JobQueueRunner");
		thread.start();
	}

	@Override
	public void submitJob(final JobHistory history) {
		submitJob(history, true);
	}

	/**
	 * Records a suite member as SKIPPED without ever queuing it. Each record is saved, reported to
	 * activityMatcherAM.memberSkipped with its new history id, and followed by a status
	 * notification. The returned history is the last one saved. For an ALL_AGENTS group that has
	 * no agents, or whose agents are all ignored, it is null and no notification is sent.
	 */
	@Override
	public JobHistory skipJobSuiteMember(final JobSuiteInstanceMember suiteMember, final long submittedTime, final long scheduledTime,
			final SuiteInfo suiteInfo, final String initiationData) throws ResourceUnavailableException {
		JobHistory history = null;
		ScheduleJobBigProxy suiteProxy = null;
		// A failure to load the member's job definition is only logged. suiteProxy then stays
		// null, and processNotifications loads the definition again by job id when the
		// notification is sent.
		try {
			suiteProxy = getScheduleJobBigProxy(suiteMember.getJobID());
		} catch (final Exception e1) {
			logger.error("Error loading job definition for skipped member.", e1);
		}

		final long suiteMemberID = suiteMember.getMemberID();
		switch (suiteMember.getTargetType()) {
		case AGENT:
			history = createBasicJobHistoryObject_ForMember(suiteMember, submittedTime, scheduledTime, suiteInfo);

			final long agentID = suiteMember.getTargetID();
			history.setAgentID(agentID);
			// The agent name is optional for a skipped record, so a lookup failure leaves it unset
			// and the record is still saved.
			try {
				history.setAgentName(agentDM.get(agentID).getName());
			} catch (final Exception e) {
				// Ignore
			}

			history.setJobQueueID(suiteMember.getJobQueueID());
			history.setJobQueueName(suiteMember.getJobQueueName());

			setAgentTimezone(history);

			history.setInitiationCode(JobInitCode.SUITE_MEMBER);
			history.setStatusCode(JobStatusCode.SKIPPED);

			// Save the Job History Object
			try {
				// The object returned by save replaces the local one, so the id passed to
				// memberSkipped below is the stored run number.
				history = jobHistoryDM.save(history, true);
			} catch (final Exception e) {
				logError_MemberSubmitError(history, suiteInfo, e);
				// After both logs are written, the failure is raised as a RuntimeException that
				// ends the whole method. No skip is reported to the activity matcher and no
				// notification is sent for this member.
				throw new RuntimeException(MessageUtil.formatMsg(
						"Unable to create the Job History entry for suite member {0}.",
						new Object[] { suiteMember.getName() }));
			}

			// The activity matcher is told only after the save succeeds, because it is given the
			// saved history id.
			activityMatcherAM.memberSkipped(suiteMemberID, history.getAgentID(), history.getId(), submittedTime);

			try {
				// Notification errors are logged and do not undo the saved SKIPPED record.
				notifyOfJobStatus(history, suiteProxy, initiationData);
			} catch (final Exception e) {
				logger.error("Error perfoming notification of skipped member.", e);
			}

			break;

		case AGENT_GROUP:
			final long agentGroupID = suiteMember.getTargetID();
			// retrieveAgentGroupProxy turns a DataException for an unknown group id into
			// IllegalStateException. A ResourceUnavailableException passes through to the caller.
			final AgentGroupProxy agentGroupProxy = retrieveAgentGroupProxy(agentGroupID);
			final String agentGroupName = agentGroupProxy.getName();
			final AgentGroupType groupType = agentGroupProxy.getAgentGroupType();

			switch (groupType) {
			case ALL_AGENTS:
				// One entry for each agent

				final long suiteInstanceID = suiteMember.getSuiteInstanceID();
				long suiteScheduledTime = 0L;
				// Every agent in the group is listed here, including ignored ones. The ignore test
				// happens per agent in the loop below.
				final AgentGroupAgentWithName[] agents = agentGroupDM.getAgentsInGroup(agentGroupID);

				// Use the suite run's scheduled time for every ignore check.
				try {
					suiteScheduledTime = getSuiteScheduledTime(suiteInstanceID);
				} catch (final Exception e1) {
					logger.error("Unable to retrieve the suite scheduled time", e1);
					// When the suite's own run cannot be read, the member's scheduledTime is used
					// for the ignore test instead, so the loop still runs.
					suiteScheduledTime = scheduledTime;
				}

				for (final AgentGroupAgentWithName agent : agents) {
					// An ignored agent gets no SKIPPED record and no message here.
					// submitJobSuiteMember, by contrast, writes a schedule log entry for each
					// ignored agent.
					if (agent.currentlyIgnored(suiteScheduledTime) == true) {
						continue;
					}

					history = createBasicJobHistoryObject_ForMember(suiteMember, submittedTime, scheduledTime, suiteInfo);
					history.setAgentID(agent.getAgentID());
					history.setAgentName(agent.getAgentName());

					history.setAgentGroupID(agentGroupID);
					history.setAgentGroupName(agentGroupName);

					history.setJobQueueID(suiteMember.getJobQueueID());
					history.setJobQueueName(suiteMember.getJobQueueName());

					setAgentTimezone(history);

					history.setInitiationCode(JobInitCode.SUITE_MEMBER);
					history.setStatusCode(JobStatusCode.SKIPPED);

					// Save the Job History Object
					try {
						history = jobHistoryDM.save(history, true);
					} catch (final Exception e) {
						logError_MemberSubmitError(history, suiteInfo, e);
						throw new RuntimeException(MessageUtil.formatMsg(
								"Unable to create the Job History entry for suite member {0}.",
								new Object[] { suiteMember.getName() }));
					}

					activityMatcherAM.memberSkipped(suiteMemberID, history.getAgentID(), history.getId(), submittedTime);

					// The release happens only after this agent's SKIPPED record has been saved. A
					// release error is logged and the loop continues with the next agent.
					if (agent.getIgnoreInGroup() == 2) {
						// This was a one-time ignore so release this record

						try {
							agentGroupDM.release(agent.getOid());
						} catch (final Exception e) {
							logger.error(MessageUtil.formatMsg("Error releasing ignored Agent Group Agent {0}.",
									new Object[] { agent.getOid() }), e);
						}
					}
				}

				try {
					// One notification covers the whole group. It uses the last saved history and
					// a subject naming the group, suite and suite run, and it is skipped when no
					// agent produced a record.
					if (history != null) {
						final String skippedOnGroupSubject = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_MEMBER_JOB_SKIPPED_ON_GROUP_STATUS_NOTICE, new String[] { suiteMember.getName(),
								agentGroupName, suiteInfo.getSuiteName(), String.valueOf(suiteMember.getSuiteInstanceID()), ScheduleLogger.formatTimeStamp(scheduledTime) });
						notifyOfJobStatus(history, suiteProxy, skippedOnGroupSubject, initiationData);
					}
				} catch (final Exception e) {
					logger.error("Error performing notification of skipped member.", e);
				}
				break;

			case UTILIZATION_BALANCED:
			case PREFERRED_AGENT:
				// A load-balanced group gets a single SKIPPED record with no agent chosen. The
				// agent name shows the group's TBD text, and no agent time zone is looked up.
				history = createBasicJobHistoryObject_ForMember(suiteMember, submittedTime, scheduledTime, suiteInfo);
				history.setAgentName(Agent.getTBDInGroupAgentName(agentGroupName));

				history.setAgentGroupID(agentGroupID);
				history.setAgentGroupName(agentGroupName);

				history.setJobQueueID(suiteMember.getJobQueueID());
				history.setJobQueueName(suiteMember.getJobQueueName());

				history.setInitiationCode(JobInitCode.SUITE_MEMBER);
				history.setStatusCode(JobStatusCode.SKIPPED);

				// Save the Job History Object
				try {
					history = jobHistoryDM.save(history, true);
				} catch (final Exception e) {
					logError_MemberSubmitError(history, suiteInfo, e);
					throw new RuntimeException(MessageUtil.formatMsg(
							"Unable to create the Job History entry for suite member {0}.",
							new Object[] { suiteMember.getName() }));
				}

				activityMatcherAM.memberSkipped(suiteMemberID, history.getAgentID(), history.getId(), submittedTime);

				try {
					notifyOfJobStatus(history, suiteProxy, initiationData);
				} catch (final Exception e) {
					logger.error("Error perfoming notification of skipped member.", e);
				}

				break;

			default:
				// Only ALL_AGENTS, UTILIZATION_BALANCED and PREFERRED_AGENT groups are handled.
				// Any other group type raises IllegalStateException before anything is saved.
				throw new IllegalStateException(MessageUtil.formatMsg(
						"Program error: Agent Group type {0} is not supported by this method.", new Object[] { groupType }));

			}
			break;

		default:
			// Only AGENT and AGENT_GROUP targets are handled. Any other target type raises
			// IllegalStateException before anything is saved.
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Program error: Target Type {0} is not supported by this method.", new Object[] { suiteMember.getTargetType() }));
		}

		return history;
	}

	/**
	 * Creates the member's runs and hands them to the private overload for queuing. Returns 0
	 * after the run or runs have been handed over, 1 when an ALL_AGENTS group has no agents at
	 * all, and 2 when every agent in the group is currently ignored. A save failure raises
	 * RuntimeException after the schedule and diagnostic logs are written.
	 */
	@Override
	public int submitJobSuiteMember(final JobSuiteInstanceMember suiteMember, final long submittedTime, final long scheduledTime, final SuiteInfo suiteInfo) throws ResourceUnavailableException {
		JobHistory history;

		// The suite can override the initiation code recorded for its members; without an override
		// SUITE_MEMBER is used. Reactivity follows the suite's isPerformReactivity flag.
		JobInitCode jobInitCode = JobInitCode.SUITE_MEMBER;
		if (suiteInfo.getMemberInitCode() != null) {
			jobInitCode = suiteInfo.getMemberInitCode();
		}

		JobReactCode jobReactCode;
		if (suiteInfo.isPerformReactivity()) {
			jobReactCode = JobReactCode.PERFORM_REACTIVITY;
		} else {
			jobReactCode = JobReactCode.SKIP_REACTIVITY;
		}

		switch (suiteMember.getTargetType()) {
		case AGENT:
			history = createBasicJobHistoryObject_ForMember(suiteMember, submittedTime, scheduledTime, suiteInfo);

			final long agentID = suiteMember.getTargetID();
			history.setAgentID(agentID);
			history.setJobQueueID(suiteMember.getJobQueueID());
			history.setJobQueueName(suiteMember.getJobQueueName());

			// An agent lookup failure only produces a warning. The run is still saved and queued,
			// without an agent name or time zone.
			try {
				final Agent agent = agentDM.get(agentID);
				history.setAgentName(agent.getName());
				history.setAgentTimezone(agent.getTimeZone());
			} catch (final Exception e) {
				logger.warn("Error loading agent information for agent id: " + agentID, e);
			}
			history.setInitiationCode(jobInitCode);
			history.setBypassJobMonitors(suiteInfo.isIgnoreMonitors());
			history.setReactCode(jobReactCode);

			// runDuration needs forecastAM, which is set through setForecastAM after construction.
			history.setEstimatedRuntime(forecastAM.runDuration(history.getJobID(), history.getAgentID()));

			// Save the Job History Object
			try {
				// The saved object carries the new id that the private overload reports to the
				// activity matcher and writes to the schedule log.
				history = jobHistoryDM.save(history);
			} catch (final Exception e) {
				logError_MemberSubmitError(history, suiteInfo, e);
				throw new RuntimeException(MessageUtil.formatMsg(
						"Unable to create the Job History entry for suite member {0}.",
						new Object[] { suiteMember.getName() }));
			}

			submitJobSuiteMember(history, submittedTime, suiteInfo);

			break;

		case AGENT_GROUP:
			final long agentGroupID = suiteMember.getTargetID();
			final AgentGroupProxy agentGroupProxy = retrieveAgentGroupProxy(agentGroupID);
			final String agentGroupName = agentGroupProxy.getName();
			final AgentGroupType groupType = agentGroupProxy.getAgentGroupType();

			switch (groupType) {
			case ALL_AGENTS:
				// Kick off one job on each agent
				final List<JobHistory> members = new ArrayList<JobHistory>();

				// Runs for every non-ignored agent are saved first and queued only after the loop.
				// A save error on any agent therefore raises before any run of this group has been
				// queued.
				final long suiteInstanceID = suiteMember.getSuiteInstanceID();
				final AgentGroupAgentWithName[] agents = agentGroupDM.getAgentsInGroup(agentGroupID);

				logger.debug(MessageUtil.formatMsg(
						"Suite member {0} of job suite {1} runs on agent group {2}, which as of suite run number {3} has {4} agents. However, some may be ignored. See Server History for any ignore messages.",
						new Object[] { suiteMember.getName(), suiteInfo.getSuiteName(), agentGroupName,
								suiteInstanceID, agents.length }));

				// An empty group returns 1 before the suite time lookup, and nothing is saved or
				// logged.
				if (agents.length == 0) {
					return 1;
				}

				long suiteScheduledTime = 0L;

				// Use the suite run's scheduled time for every ignore check.
				try {
					suiteScheduledTime = getSuiteScheduledTime(suiteInstanceID);
				} catch (final Exception e1) {
					logger.error("Unable to retrieve the suite scheduled time", e1);
					suiteScheduledTime = scheduledTime;
				}

				for (final AgentGroupAgentWithName agent : agents) {
					if (agent.currentlyIgnored(suiteScheduledTime) == true) {
						RosettaMsg msg;
						// Pick the message for the kind of ignore
						switch (agent.getIgnoreInGroup()) {
						case 1:
							msg = RosettaMsg.SUITE_MEMBER_WAS_IGNORED_IN_AGENT_GROUP;
							break;
						case 2:
							msg = RosettaMsg.SUITE_MEMBER_WAS_IGNORED_UNTIL_IN_AGENT_GROUP;
							break;
						default:
							throw new IllegalStateException(
									MessageUtil
											.formatMsg("Program error: Agent Group Ignore flag {0} is not supported by this method.",
													new Object[] { agent.getIgnoreInGroup() }));
						}

						final String[] msgArgs = new String[] { suiteMember.getName(), agent.getAgentName(),
								suiteInfo.getSuiteName(), Long.toString(suiteInstanceID),
								ScheduleLogger.formatTimeStamp(agent.getIgnoreUntilTimestamp()) };
						// No run exists for an ignored agent, so the log entry carries 0 as its
						// history id. It still links the agent, job, suite and suite run.
						final ScheduleLogEntry entry = msg.newLogEntry(msgArgs, agent.getAgentID(),
								suiteMember.getJobID(), 0L, suiteInfo.getSuiteID(), suiteInstanceID);
						ScheduleLogger.write(entry);
						continue;
					}

					history = createBasicJobHistoryObject_ForMember(suiteMember, submittedTime, scheduledTime, suiteInfo);
					history.setAgentID(agent.getAgentID());
					history.setAgentName(agent.getAgentName());

					history.setAgentGroupID(agentGroupID);
					history.setAgentGroupName(agentGroupName);

					history.setInitiationCode(jobInitCode);
					history.setBypassJobMonitors(suiteInfo.isIgnoreMonitors());
					history.setReactCode(jobReactCode);

					setAgentTimezone(history);

					history.setJobQueueID(suiteMember.getJobQueueID());
					history.setJobQueueName(suiteMember.getJobQueueName());

					history.setEstimatedRuntime(forecastAM.runDuration(history.getJobID(), history.getAgentID()));

					// Save the Job History Object
					try {
						history = jobHistoryDM.save(history);
					} catch (final Exception e) {
						logError_MemberSubmitError(history, suiteInfo, e);
						throw new RuntimeException(MessageUtil.formatMsg(
								"Unable to create the Job History entry for suite member {0}.",
								new Object[] { suiteMember.getName() }));
					}

					members.add(history);

					// A one-time ignore (flag 2) is released only after this agent's run is saved.
					// Release errors are logged and do not stop the rest of the group.
					if (agent.getIgnoreInGroup() == 2) {
						// This was a one-time ignore so release this record

						try {
							agentGroupDM.release(agent.getOid());
						} catch (final Exception e) {
							logger.error(MessageUtil.formatMsg("Error releasing ignored Agent Group Agent {0}.",
									new Object[] { agent.getOid() }), e);
						}
					}
				}

				// Reaching here with no saved runs means every listed agent was ignored, which the
				// caller sees as return value 2.
				if (members.isEmpty()) {
					return 2;
				}

				// Each saved run is queued in agent order, and the loop variable is cast back to
				// JobHistory.
				for (final Object element : members) {
					history = (JobHistory) element;

					submitJobSuiteMember(history, submittedTime, suiteInfo);
				}

				break;

			case UTILIZATION_BALANCED:
			case PREFERRED_AGENT:
				// A load-balanced group gets one run with no agent. The history shows the group's
				// TBD agent name, and the estimate is computed for the unassigned agent.
				history = createBasicJobHistoryObject_ForMember(suiteMember, submittedTime, scheduledTime, suiteInfo);
				history.setAgentName(Agent.getTBDInGroupAgentName(agentGroupName));

				history.setAgentGroupID(agentGroupID);
				history.setAgentGroupName(agentGroupName);

				history.setInitiationCode(jobInitCode);
				history.setBypassJobMonitors(suiteInfo.isIgnoreMonitors());
				history.setReactCode(jobReactCode);

				history.setJobQueueID(suiteMember.getJobQueueID());
				history.setJobQueueName(suiteMember.getJobQueueName());

				history.setEstimatedRuntime(forecastAM.runDuration(history.getJobID(), history.getAgentID()));

				// Save the Job History Object
				try {
					history = jobHistoryDM.save(history);
				} catch (final Exception e) {
					logError_MemberSubmitError(history, suiteInfo, e);
					throw new RuntimeException(MessageUtil.formatMsg(
							"Unable to create the Job History entry for suite member {0}.",
							new Object[] { suiteMember.getName() }));
				}

				submitJobSuiteMember(history, submittedTime, suiteInfo);

				break;

			default:
				throw new IllegalStateException(MessageUtil.formatMsg(
						"Program error: Agent Group type {0} is not supported by this method.", new Object[] { groupType }));
			}
			break;

		default:
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Program error: Target Type {0} is not supported by this method.", new Object[] { suiteMember.getTargetType() }));
		}

		return 0;
	}

	/**
	 * Hands one saved member run to the runner thread, then tells the activity matcher and writes
	 * SUITE_MEMBER_SUBMITTED to the schedule log. If offer throws, the run is saved with status
	 * ERROR. If that save also fails, RuntimeException is raised and neither the matcher nor the
	 * log is updated.
	 */
	private void submitJobSuiteMember(final JobHistory history, final long submittedTime, final SuiteInfo suiteInfo) {
		// Read the agent ID before the history is handed to the queue thread.
		final long agentID = history.getAgentID();

		try {
			queue.offer(history);
		} catch (final Exception e) {
			logger.error(MessageUtil.formatMsg(
					"Unable to notify the Enterprise Server that suite member {0} with run number {1} is ready to be submitted.",
					new Object[] { history.getJobName(), history.getId() }), e);
			history.setStatusCode(JobStatusCode.ERROR);
			try {
				jobHistoryDM.save(history);
			} catch (final Exception eInner) {
				throw new RuntimeException(
						MessageUtil
								.formatMsg(
										"Error updating job history to status ERROR for suite member {0} with run number {1}.",
										new Object[] { history.getJobName(), history.getId() }), eInner);
			}
		}

		// Tell the activity matcher that this member was submitted.
		final long memberID = history.getJobSuiteMemberID();
		// memberSubmitted is still called when the offer threw and the run was saved as ERROR,
		// because this code follows the catch block.
		activityMatcherAM.memberSubmitted(memberID, agentID, history.getId(), submittedTime);

		final RosettaMsg msg = RosettaMsg.SUITE_MEMBER_SUBMITTED;
		final long suiteHistoryID = history.getJobSuiteHistoryID();
		writeToScheduleLog(
				msg,
				new String[] { history.getJobName(), history.getAgentName(), ScheduleLogger.formatTimeStamp(submittedTime),
						Long.toString(history.getId()), suiteInfo.getSuiteName(), Long.toString(suiteHistoryID) },
				history);

	}

	@Override
	public JobHistory reSubmitLoadBalancedJob(final long jobHistoryID) throws ActionFailedException {
		final String errorMsg = "Error submitting job for load balancing.";
		final String unknown = "Unknown";
		try {
			String fromAgentName;
			// get the existing job history
			JobHistory jobHistory;
			final JobHistory tempJH = getJobHistory(jobHistoryID);
			fromAgentName = tempJH.getAgentName();

			// A group id of 0 means the run targets a single agent, which cannot be rebalanced.
			if (tempJH.getAgentGroupID() == 0) {
				throw new ActionFailedException(errorMsg + " Job history ID " + jobHistoryID + " is not assigned to an"
						+ " Agent Group.");
			}

			// Only jobs submitted to a load balanced Agent Group can be resubmitted.
			final AgentGroupProxy agentGroupProxy = agentGroupDM.getProxy(tempJH.getAgentGroupID());
			if (!agentGroupProxy.getAgentGroupType().isLoadBalanced()) {
				throw new ActionFailedException(errorMsg + " Job history ID " + jobHistoryID
						+ " is assigned to the" + " All Agents Group " + agentGroupProxy.getName() + ".");
			}

			// Remove the job from the current agent queue
			enterpriseServerAM.dequeueJob(tempJH);

			// Clear the queue if it is an agent queue
			final JobQueueType jobQueueType = getJobQueuesDM().getJobQueueType(tempJH.getJobQueueID());
			switch (jobQueueType) {
			case AGENT:
				tempJH.setJobQueueID(0);
				break;

			default:
				break;
			}

			// Reset the agent so the job can be submitted to any agent in the group
			tempJH.setAgentID(0);
			// The run keeps its id, so submitJob queues this object without saving it again.
			tempJH.setAgentName("Unassigned");
			// The subsequent-submit flag makes JobQueueRunner skip the submit and initiation
			// rollups and the submit notification, so this run is not counted twice.
			tempJH.setSubsequentSubmit(true);

			// Resubmit
			submitJob(tempJH, false);

			jobHistory = new JobHistory();
			jobHistory.setId(jobHistoryID);
			jobHistory.setJobName(tempJH.getJobName());
			jobHistory.setAgentName(fromAgentName);

			return jobHistory;

		} catch (final DataException e) {
			// Data and resource errors, and a run that has already left the queue, are all
			// reported as ActionFailedException.
			throw new ActionFailedException(errorMsg, e);
		} catch (final ResourceUnavailableException e) {
			throw new ActionFailedException(errorMsg, e);
		} catch (final NotOnQueueException e) {
			throw new ActionFailedException("Job is no longer on the queue.", e);
		}
	}

	/**
	 * Prepares and queues one run. It marks the run INITIATED, fills in the initiated time and
	 * agent environment type when they are missing, saves runs without an id, optionally clears
	 * prerequisite status, and offers the result to the queue. A null history is rejected by
	 * checkForNull.
	 */
	private void submitJob(final JobHistory history, final boolean resetPrereq) {
		JobHistory reHistory = history;
		ValidationHelper.checkForNull("JobHistory info", history);

		history.setStatusCode(JobStatusCode.INITIATED);

		// A run that already has an initiated time keeps it; only a value of 0 or less is replaced
		// with the current time.
		if (history.getServerInitiatedTime() <= 0) {
			history.setServerInitiatedTime(System.currentTimeMillis());
		}

		// A missing environment type is read from the job definition. If that lookup fails, the
		// run is still queued without one.
		if (history.getAgentEnvironmentType() == null) {
			ScheduleJobProxy proxy = null;
			try {
				proxy = scheduleJobDM.getScheduleJobProxy(history.getJobID());
				history.setAgentEnvironmentType(proxy.getAgentEnvironmentType());
			} catch (final Exception e) {
				logger.error("Error retrieving Schedule Job Proxy for jobID: " + history.getJobID(), e);
			}
		}

		// The status was set to INITIATED just above, so only a run whose id is below 1 is saved
		// here. Runs already saved by doJobNow, restartJob and the resubmit paths are queued as
		// they are.
		if (history.getId() < 1L || history.getStatusCode().equals(JobStatusCode.INITIATED) == false) {
			try {
				reHistory = jobHistoryDM.save(history);
				// The environment type found above is copied onto the object that save returned,
				// so the queued object carries it.
				reHistory.setAgentEnvironmentType(history.getAgentEnvironmentType());
			} catch (final Exception e) {
				logger.error("Unable to save new job history info", e);
				// A failed save returns without queuing. Callers are not told, and the run is
				// never handed to the server.
				return;
			}
		}

		if (resetPrereq) {
			// Prerequisite status is cleared before the offer, so the runner cannot pick up the
			// run before the reset.
			resetPrereqStatus(history);
		}

		queue.offer(reHistory);

	}

	@Override
	public void submitMissedInitJob(final JobHistory history) {
		ValidationHelper.checkForNull("JobHistory info", history);

		resetPrereqStatus(history);

		// Update the history information
		history.setStatusCode(JobStatusCode.SUBMITTED);
		history.setServerSubmittedTime(System.currentTimeMillis());

		// Record the job as added to the queue.
		try {
			final PersistedJobQueueEntry entry = new PersistedJobQueueEntry(history.getId(), PersistedJobQueueEntry.Action.ADDED_TO_QUEUE);
			// The persisted-entry manager is looked up on each call rather than held in a field.
			final PersistedJobQueueEntryDM dm = (PersistedJobQueueEntryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PersistedJobQueueEntryDM");
			dm.save(entry);
		} catch (final Exception e) {
			logger.error("Error saving persistent entry.", e);
		}

		try {
			jobHistoryDM.save(history, true);
		} catch (final Exception e) {
			logger.error("Unable to update a job history state", e);
			return;
		}
	}

	/*
	 * Clears all prereq status for the job.
	 */
	private void resetPrereqStatus(final JobHistory history) {
		// The reset uses the run's agent, job and id with CLEAR_ALL_PREREQ_STATUS. Only
		// ResourceUnavailableException is caught and logged.
		try {
			prereqDM.resetPrereqStatus(history.getAgentID(), history.getJobID(), PrereqDM.ResetOption.CLEAR_ALL_PREREQ_STATUS,
					history.getId());
		} catch (final ResourceUnavailableException e) {
			logger.error("Error resetting prereq status.", e);
		}
	}

	@Override
	public void jobCompletedByAgent(final JobHistory history, final boolean previouslyEnded) throws ActionFailedException {
		jobCompleted(history, null, true, previouslyEnded, true);
	}

	@Override
	public void jobCompletedMissed(final JobHistory history, final ScheduleJobBigProxy scheduleJob) throws ActionFailedException {
		jobCompleted(history, scheduleJob, false, false, false);
	}

	@Override
	public void jobCompleted(final JobHistory history) throws ActionFailedException {
		jobCompleted(history, null, false, false, false);
	}

	/**
	 * Finishes a run. It updates the job monitors, rejects a late report for a run that is already
	 * terminal, saves the history, rolls up end and status counts, tells the server, writes one
	 * schedule log entry, sends notifications, applies hold-on-failure, and emails the job log
	 * when the definition asks for it. previouslyEnded suppresses the rollups, the log write and
	 * the notifications.
	 */
	private void jobCompleted(final JobHistory history, final ScheduleJobBigProxy sjProxy, final boolean ran,
			final boolean previouslyEnded, final boolean fromAgent) throws ActionFailedException {
		// Notify the Job Monitor Manager
		if ((history.getJobEndedReasonCode() == null)
				|| (!history.getJobEndedReasonCode().equals(JobEndedReasonCode.MISSED_JOB_ACTION))) {
			// Monitors are left alone for a run ended by a missed-job action. A run the caller
			// says was already ended only has its monitors deleted. Otherwise the monitor manager
			// is told the run completed, with ran saying whether it actually ran.
			if (previouslyEnded) {
				deleteAllJobMonitors(history.getId());
			} else {
				jobMonitorManagerAM.jobHasCompleted(history, ran);
			}
		}

		if (previouslyEnded) {
			// Verify the status recorded in the database
			JobHistory historyFromDB = null;
			// isTerminal starts true, so a failed database read is handled as if the stored run
			// were terminal, and the update is rejected.
			boolean isTerminal = true;

			try {
				historyFromDB = jobHistoryDM.get(history.getId());
				// Only a terminal stored status leads to rejection. A stored run still in progress
				// falls through to normal completion with previouslyEnded still true.
				if (historyFromDB.getStatusCode().isTerminalState()) {
					// Handle a copied job log
					try {
						if (history.isCopiedJobLogToServer()) {
							if (!historyFromDB.isCopiedJobLogToServer()) {
								// The caller has indicated the job log was copied to the
								// server, but the database does not yet reflect that
								// fact.  Update the database with that information.
								jobHistoryDM.updateToCopiedJobLog(history.getId());
							}
						}
					} catch (final Exception e) {
						logger.warn("Failed to update history indicating job log was copied to server.", e);
					}
				} else {
					isTerminal = false;
				}
			} catch (final Exception e1) {
				logger.error("Unable to obtain recorded Job History for ID " + history.getId(), e1);
			}

			if (isTerminal) {
				// The job is already terminal.
				String code = "Unknown";
				String reason = "Unknown";
				String jf = "";
				// The status text for the error comes from the stored run. For example, a stored
				// run whose ended reason is ENDED_MANUALLY gets (ENDED_MANUALLY) appended to its
				// status text. When the database read failed, the text stays empty.
				if (historyFromDB != null) {
					jf = historyFromDB.getStatusCode_asText();
					if (historyFromDB.getJobEndedReasonCode() != null) {
						reason = historyFromDB.getJobEndedReasonCode().name();
						jf = jf + "(" + reason + ")";
					}
				}

				// The definition is loaded only when the caller did not supply one. getJobBigProxy
				// raises RuntimeException when it cannot load it, which would escape before the
				// rejection below.
				ScheduleJobBigProxy sjProxy2 = sjProxy;
				if (sjProxy2 == null) {
					sjProxy2 = getJobBigProxy(history.getJobID());
				}

				// The job log is still emailed for a rejected late report when the definition asks
				// for it.
				if (sjProxy2.isEmailJobLog()) {
					outputDistributionAM.sendJobLog(history.getId());
				}

				final String errorMsg = "Job History is already in a terminal status " + jf
						+ " and will not be updated.";
				// The InvalidStateException carries the stored status text and becomes the cause
				// of the ActionFailedException thrown below. Nothing after that point runs, so the
				// stored history is not overwritten.
				final InvalidStateException ie = new InvalidStateException(errorMsg);

				// Tell the server the job completed before rejecting the update.
				enterpriseServerAM.jobCompleted(history, fromAgent);
				throw new ActionFailedException("Job " + history.getJobName() + " with run number "
						+ history.getId() + " is already in a terminal status.", ie);
			}
		}

		// The ended time is stamped only when the caller left it at 0.
		if (history.getServerEndedTime() == 0) {
			history.setServerEndedTime(System.currentTimeMillis());
		}

		try {
			// A failed save is only logged. Rollups, the server call, logging and notifications
			// continue with the in-memory values.
			jobHistoryDM.save(history, true);
		} catch (final Exception e) {
			logger.error("Error saving job history info", e);
		}

		// Skip the rollups when the job was already ended
		if (!previouslyEnded) {
			// Rollup job stats
			try {
				jobStartEndRollupDM.saveEndCount(history.getServerEndedTime());
			} catch (final Exception e) {
				logger.error("Error saving jobStartEndRollup for job ending.", e);
			}

			// Rollup Status Record information; only compute a duration when both times are known
			long jobRunDuration = 0L;
			if (history.getServerEndedTime() != 0 && history.getQueueEndedTime() != 0)
			{
				// For example, a queue ended time of 1 000 000 and a server ended time of 1 450
				// 000 give a recorded duration of 450 000 ms. If either time is 0, the duration
				// stays 0.
				jobRunDuration = history.getServerEndedTime() - history.getQueueEndedTime();
			}
			try {
				jobStatusCountRollupDM.saveStatusCount(history.getStatusCode(), history.getServerEndedTime(),
						history.getAgentID(), jobRunDuration);
			} catch (final Exception e) {
				logger.error("Error saving job_status_count_rollups for job ending.", e);
			}
		}

		// The server is told the run completed after the save and rollups and before any logging,
		// whether or not previouslyEnded is set.
		enterpriseServerAM.jobCompleted(history, fromAgent);

		final String durationHist_Str = String.valueOf(history.getId());
		final String seqAtFail_Str = String.valueOf(history.getFailedAtCommandSequence());

		ScheduleLogEntry logEntry = null;
		final String[] messageValues = new String[] { history.getJobName(), history.getAgentName(),
				history.getStatusCode_asText(), durationHist_Str, seqAtFail_Str,
				ScheduleLogger.formatTimeStamp(history.getServerEndedTime()) };

		// Checks run in this order: not run, completed, failed at a command, failed a condition,
		// and otherwise failed. If parsing the condition data throws, the plain failed entry is
		// used instead.
		if (ran == false) {
			// A run not executed because of a platform and command mismatch is saved once more
			// before the JOB_WAS_NOT_RUN entry is built. Failures of that extra save are logged at
			// debug level only.
			if (history.getJobEndedReasonCode() == JobEndedReasonCode.PLATFORM_COMMAND_MISMATCH) {
				try {
					jobHistoryDM.save(history, true);
				} catch (final ResourceUnavailableException e) {
					logger.debug(e.getMessage() + e.getStackTrace());
				} catch (final DataException e) {
					logger.debug(e.getMessage() + e.getStackTrace());
				}
			}

			logEntry = RosettaMsg.JOB_WAS_NOT_RUN.newLogEntry(messageValues);
		} else if (history.getStatusCode().equals(JobStatusCode.COMPLETED)) {
			logEntry = RosettaMsg.JOB_COMPLETED.newLogEntry(messageValues);
		} else if (history.getFailedAtCommandSequence() > 0) {
			logEntry = RosettaMsg.JOB_FAILED_AT_COMMAND.newLogEntry(messageValues);
		} else if ((history.getJobEndedReasonCode() != null)
				&& (history.getJobEndedReasonCode().equals(JobEndedReasonCode.CONDITION_NOT_MET))
				&& (history.getTerminationData().length() > 0)) {
			try {
				// The termination data is parsed into condition details. The condition message
				// orders its arguments as job name, run number, agent name, ended time and
				// condition text, which differs from the general messageValues.
				final JobConditionR02M03 details = new JobConditionR02M03(history.getTerminationData());
				logger.debug("run # " + history.getId() + " failed condition = "
						+ JobConditionMessageGenerator.getConditionMessage(details));

				final String[] conditionMessageValues = new String[] {
						history.getJobName(),
						durationHist_Str,
						history.getAgentName(),
						ScheduleLogger.formatTimeStamp(history.getServerEndedTime()),
						JobConditionMessageGenerator.getConditionMessage(details)
				};

				// A canceled run gets the canceled-by-condition message; any other status gets the
				// failed-by-condition message.
				if (history.getStatusCode().equals(JobStatusCode.CANCELED)) {
					logEntry = RosettaMsg.JOB_CANCELED_DUE_TO_CONDITION.newLogEntry(conditionMessageValues);
				} else {
					logEntry = RosettaMsg.JOB_FAILED_DUE_TO_CONDITION.newLogEntry(conditionMessageValues);
				}
			} catch (final Exception e) {
				// A parse error falls back to the plain JOB_FAILED entry, so logEntry is set on
				// every branch before it is used below.
				logger.error(e);
				logEntry = RosettaMsg.JOB_FAILED.newLogEntry(messageValues);
			}
		} else {
			logEntry = RosettaMsg.JOB_FAILED.newLogEntry(messageValues);
		}

		logEntry.setAgentID(history.getAgentID());
		logEntry.setJobID(history.getJobID());
		logEntry.setJobHistoryID(history.getId());

		final long suiteHistoryID = history.getJobSuiteHistoryID();
		// Suite ids are added to the log entry only when the run belongs to a suite run, that is,
		// when its suite history id is nonzero.
		if (suiteHistoryID != 0) {
			logEntry.setJobSuiteID(history.getJobSuiteID());
			logEntry.setJobSuiteHistoryID(suiteHistoryID);
		}

		// The entry is written unless the run was already ended or ended with the incomplete-path
		// reason. In the incomplete-path case the entry is not logged, but its text is still used
		// as the notification text below.
		if (!previouslyEnded && (JobEndedReasonCode.AGENT_INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION != history
				.getJobEndedReasonCode())) {
			ScheduleLogger.write(logEntry);
		}

		// A definition loaded here is reused for the notification, hold-on-failure and the job log
		// email. A failure to load it raises RuntimeException.
		ScheduleJobBigProxy sjProxy2 = sjProxy;
		if (sjProxy2 == null) {
			sjProxy2 = getJobBigProxy(history.getJobID());
		}

		if (!previouslyEnded) {
			try {
				// The log entry's text is passed as the initiation data, so traps and emails carry
				// the same message that was logged.
				notifyOfJobStatus(history, sjProxy2, logEntry.getMessageText(), previouslyEnded, fromAgent);
			} catch (final Exception e) {
				logger.error(MessageUtil.formatMsg(
						"Error sending notification for job status change for job {0} with run number {1}.", new Object[] {
								history.getJobName(), history.getId() }), e);
			}

			// Hold-on-failure applies only to FAILED runs outside a suite.
			if (history.getStatusCode().equals(JobStatusCode.FAILED) && (!history.isJobSuiteMember())) {
				// Apply the Hold-on-failure setting, if job is not running in a suite.
				holdFailedJob(history, sjProxy2);
			}
		}

		// The job log is emailed whenever the definition asks for it. This includes a
		// previouslyEnded run that fell through because its stored status was not terminal.
		if (sjProxy2.isEmailJobLog()) {
			outputDistributionAM.sendJobLog(history.getId());
		}

	}

	/**
	 * Wraps any lookup failure in RuntimeException. getScheduleJobBigProxy, by contrast, reports a
	 * missing definition as NoDataException.
	 */
	private ScheduleJobBigProxy getJobBigProxy(final long jobID) {
		try {
			return scheduleJobDM.getScheduleJobBigProxy(jobID);
		} catch (final Exception e) {
			throw new RuntimeException("Error retrieving job details.", e);
		}
	}

	/**
	 * Holds the failed job if Hold-on-failure is set for the job and the job is not already held.
	 *
	 * @param history the failed job run
	 * @param sjProxy the job definition, or null to load it
	 */
	private void holdFailedJob(final JobHistory history, ScheduleJobBigProxy sjProxy) {
		if (sjProxy == null) {
			try {
				sjProxy = getJobBigProxy(history.getJobID());
			} catch (final Exception e) {
				logger.error(MessageUtil
						.formatMsg("Job {0} with run number {1} is in a Failed status, but unable to retrieve the Hold-on-failure setting.",
								new Object[] { history.getJobName(), history.getId() }), e);
				return;
			}
		}

		// The hold is applied only when the definition asks for it and the job is not already
		// held. The hold is then recorded in the schedule log, the system message queue, this
		// class's logger and the scheduler cross-appender log. Any error is logged and not raised.
		if (sjProxy.isHoldOnFailure() && (!sjProxy.isJobHeld())) {
			try {
				scheduleJobDM.hold(history.getJobID());

				final String[] parms = new String[] { history.getJobName(), history.getAgentName() };
				final ScheduleLogEntry logEntry = RosettaMsg.JOB_HELD_DUE_TO_FAILURE.newLogEntry(parms);
				logEntry.setAgentID(history.getAgentID());
				logEntry.setJobID(history.getJobID());
				logEntry.setJobHistoryID(history.getId());

				ScheduleLogger.write(logEntry);
				SystemMessageQueue.write(RosettaMsg.JOB_HELD_DUE_TO_FAILURE.newSystemMessage(parms));
				logger.warn(logEntry.getMessageText());
				CrossAppenderLogger.logMessage(Log4jID.SCHEDULER, Level.WARN, logEntry.getMessageText());
			} catch (final Exception e) {
				logger.error(MessageUtil.formatMsg("Error implementing Hold-on-failure for job {0} with run number {1}.",
						new Object[] { history.getJobName(), history.getId() }), e);
			}
		}

	}

	@Override
	public void holdFailedJob(final JobHistory history) {
		holdFailedJob(history, null);
	}

	@Override
	public void markJobManaged(final JobHistory history) {
		history.setStatusCode(JobStatusCode.MANAGED);
		try {
			jobHistoryDM.save(history);
		} catch (final Exception e) {
			logger.error("Error saving job history info", e);
		}

		// Holds the run number as text; it is the third argument of the JOB_MARKED message.
		final String durationHist_Str = String.valueOf(history.getId());
		final ScheduleLogEntry logEntry = RosettaMsg.JOB_MARKED.newLogEntry(new String[] { history.getJobName(),
				history.getAgentName(), durationHist_Str });
		logEntry.setAgentID(history.getAgentID());
		logEntry.setJobID(history.getJobID());
		logEntry.setJobHistoryID(history.getId());

		ScheduleLogger.write(logEntry);
	}

	/**
	 * Starts a job immediately and returns the runs created. An ALL_AGENTS group gets one run per
	 * agent not ignored at the current time, a load-balanced group gets one run with agent 0, and
	 * any other target type uses targetID as the agent id. Group lookup errors are logged and the
	 * returned list may then be empty. An entry is null when that run's history could not be
	 * saved.
	 */
	@Override
	public List<JobHistory> doJobNow(final long jobID, final long targetID, final ScheduleInfo.TargetType targetType,
			final int startAtCommandSequence, final boolean reactive, final boolean clearPrereq,
			final String initiationDetails, final String initiationData, final boolean bypassMonitors,
			final boolean bypassConditions, final int priority, final String jobParameters, final String overrideName) {

		final List<JobHistory> historyEntries = new ArrayList<JobHistory>();

		if (ScheduleInfo.TargetType.AGENT_GROUP == targetType) {
			final AgentGroupDM groupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
			try {
				final AgentGroup group = groupDM.get(targetID);
				switch (group.getAgentGroupType()) {
				case ALL_AGENTS:
					// One job on each agent that is not currently ignored
					for (final AgentGroupAgent agent : group.getAgents()) {
						// The ignore test uses the current time, unlike suite members, which use
						// the suite run's scheduled time.
						if (!agent.currentlyIgnored(System.currentTimeMillis())) {
							historyEntries.add(doJobNow(jobID, agent.getAgentID(), startAtCommandSequence, reactive,
									clearPrereq, initiationDetails, initiationData, bypassMonitors, bypassConditions,
									priority, jobParameters, overrideName));
						}
					}
					break;

				case UTILIZATION_BALANCED:
				case PREFERRED_AGENT:
					// Agent 0 leaves the choice of agent to the server, and the history shows a
					// TBD agent name.
					historyEntries.add(doJobNow(jobID, 0L, startAtCommandSequence, reactive, clearPrereq,
							initiationDetails, initiationData, bypassMonitors, bypassConditions, priority,
							jobParameters, overrideName));
					break;

				default:
					throw new IllegalStateException(MessageUtil.formatMsg(
							"Program error: Agent Group type {0} is not supported by this method.",
							new Object[] { group.getAgentGroupType() }));
				}
			} catch (final ResourceUnavailableException e) {
				logger.error("An error occured when trying to get agents from agent group.", e);
			} catch (final NoDataException e) {
				logger.error("An error occured when trying to get agent group agent.", e);
			} catch (final DataException e) {
				logger.error("An error occured when trying to load an agent group.", e);
			}
		} else {
			historyEntries.add(doJobNow(jobID, targetID, startAtCommandSequence, reactive, clearPrereq,
					initiationDetails, initiationData, bypassMonitors, bypassConditions, priority, jobParameters,
					overrideName));
		}

		return historyEntries;
	}

	/**
	 * Get the running job log from the agent.
	 *
	 * @param loadID the load request ID
	 * @param pathAndFileName The path and filename of the log
	 * @param history The JobHistory of the running job
	 * @return The log contents, or an error string if the log could not be loaded.
	 */
	@Override
	public String getLoadRunningJobLogResult(final String loadID, final String pathAndFileName, final JobHistory history) {
		// Errors never propagate from this method. Every failure becomes a RunningJobLogException
		// whose error string is returned in place of the log. The agent is loaded only to confirm
		// it exists; the log itself comes from enterpriseServerAM.loadRunningJobLog.
		Agent agent;
		final String initialDataString = null;
		final String defaultError = "An error occurred.";

		try {
			agent = agentDM.get(history.getAgentID());
		} catch (final Exception e) {
			String errorMessage = "Error getting running job log for job history " + history.getId() + ".";
			errorMessage += "  Unable to get agent using ID " + history.getAgentID();
			logger.error(errorMessage, e);
			final RunningJobLogException rjlException = new RunningJobLogException(errorMessage,
					RunningJobLogException.Reason.AGENT_UNAVAILABLE, e);
			return rjlException.getErrorString();
		}

		if (agent == null) {
			String errorMessage = "Error getting running job log for job history " + history.getId() + ".";
			errorMessage += "  Unable to get agent using ID " + history.getAgentID();
			logger.error(errorMessage);
			final RunningJobLogException rjlException = new RunningJobLogException(errorMessage,
					RunningJobLogException.Reason.AGENT_UNAVAILABLE);
			return rjlException.getErrorString();
		}

		// We have an agent.  Is the peer initialized?
		if (peer != null) {
			try {
				return enterpriseServerAM.loadRunningJobLog(history, pathAndFileName);
			} catch (final ResourceUnavailableException e) {
				final String errorMessage = "Error getting running job log for job history " + history.getId() + ".";
				logger.error(errorMessage, e);
				final RunningJobLogException rjlException = new RunningJobLogException(errorMessage,
						RunningJobLogException.Reason.AGENT_UNAVAILABLE, e);
				return rjlException.getErrorString();
			} catch (final RunningJobLogException e) {
				final String errorMessage = "Error getting running job log for job history " + history.getId() + ".";
				logger.error(errorMessage, e);
				// A RunningJobLogException from the server already has its own error string, which
				// is returned as it is after its root cause is logged.
				if (e.getRootException() != null) {
					logger.error("Root Exception: ", e.getRootException());
				}
				logger.error(errorMessage, e);
				return e.getErrorString();
			}
		} else {
			String errorMessage = "Error getting running job log for job history " + history.getId() + ".";
			errorMessage += "  peer is null";
			logger.error(errorMessage);
			final RunningJobLogException rjlException = new RunningJobLogException(errorMessage,
					RunningJobLogException.Reason.AGENT_UNAVAILABLE);
			return rjlException.getErrorString();
		}

	}

	/**
	 * Creates, saves and queues one user-requested run of a job, on one agent or on agent 0 so the
	 * server chooses. Returns the saved run, or null when the save fails. Definition, parameter,
	 * agent, group and time zone lookups that fail are only logged, so the run still starts with
	 * whatever values could be resolved.
	 */
	private JobHistory doJobNow(long jobID, long agentID, final int startAtCommandSequence,
			final boolean reactive, final boolean clearPrereq, final String initiationDetails,
			final String initiationData, final boolean bypassMonitors, final boolean bypassConditions,
			final int priority, final String jobParameters, final String overrideName) {

		final Date today = new Date(System.currentTimeMillis());

		final JobHistory history = new JobHistory();
		history.setJobID(jobID);
		history.setAgentID(agentID);
		history.setServerInitiatedTime(today.getTime());
		// The scheduled time equals the initiated time, because the run starts immediately rather
		// than from a schedule.
		history.setScheduledTime(today.getTime());

		ScheduleJobProxy sjProxy = null;
		Agent agent = null;
		try {
			sjProxy = scheduleJobDM.getScheduleJobProxy(jobID);
			history.setJobName(JobHistory.buildOverridenJobName(sjProxy.getName(), overrideName));

			/*
			 * Set the priority.
			 */
			history.setJobPriority(priority);

			/*
			 * Set the Job Parameters.
			 */
			history.setJobParameters(jobParameters);

			history.setJobQueueID(sjProxy.getJobQueueID());
			history.setJobQueueName(sjProxy.getJobQueueName());
		} catch (final Exception e) {
			logger.error("Error retrieving Job Name - defaulting to Job ID Number.", e);
			// Without a definition, the job id is used as the job name, and the queue and
			// parameters stay unset.
			history.setJobName(String.valueOf(history.getJobID()));
		}

		/*
		 * Set the resolved set of Job Parameters in job history. Use the Suite's default Job Parameters if the job is a
		 * Suite.
		 */
		try {
			// When the definition failed to load, sjProxy is null here, the call throws, and the
			// catch below logs it.
			if (sjProxy.getJobType() == JobType.SUITE) {
				history.setDefaultSuiteParameters(sjProxy.getJobParameters());
			}
			// The definition's parameters are merged with the caller's jobParameters, and the
			// merged string replaces the raw value set earlier. A suite also keeps the
			// definition's parameters separately as its default suite parameters.
			final String mergedJobParmString = JobParameterUtil.overrideJobParameters(history.getJobName(),
					sjProxy.getJobParameters(), null, jobParameters);
			history.setJobParameters(mergedJobParmString);
		} catch (final Exception e) {
			logger.error("Error processing job parameters starting job.", e);
		}

		// Agent 0 means no agent was chosen. The TBD name may be replaced below by the
		// group-specific TBD name.
		if (agentID == 0L) {
			history.setAgentName(Agent.getTBDAgentName());
		} else {
			try {
				agent = agentDM.get(agentID);
				history.setAgentName(agent.getName());
			} catch (final Exception e) {
				logger.error("Error retrieving Agent Name - defaulting to Agent ID.", e);
				history.setAgentName(String.valueOf(history.getAgentID()));
			}
		}

		// For a job defined to an agent group, the group id comes from the definition's target id
		// and the group name from the group proxy. On failure, the group id is shown as the name.
		if ((sjProxy != null) && (sjProxy.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP)) {
			try {
				history.setAgentGroupID(sjProxy.getTargetId());
				final AgentGroupProxy agp = agentGroupDM.getProxy(history.getAgentGroupID());
				history.setAgentGroupName(agp.getName());

				if (agentID == 0L) {
					// Show the group name while the agent is not yet chosen.
					history.setAgentName(Agent.getTBDInGroupAgentName(agp.getName()));
				}
			} catch (final Exception e) {
				logger.error("Error retrieving Agent Group Name - defaulting to Agent Group ID.", e);
				history.setAgentGroupName(String.valueOf(history.getAgentGroupID()));
			}
		}

		history.setStartAtCommandSequence(startAtCommandSequence);

		history.setInitiationData(initiationData);
		history.setInitiationCode(JobInitCode.USER_DO);
		history.setManuallyStarted(true);
		history.setClearPrereqStatus(clearPrereq);
		history.setBypassJobMonitors(bypassMonitors);
		history.setBypassConditions(bypassConditions);

		if (reactive == true) {
			history.setReactCode(JobReactCode.PERFORM_REACTIVITY);
		} else {
			history.setReactCode(JobReactCode.SKIP_REACTIVITY);
		}

		try {
			// Catching Throwable keeps a time zone problem from stopping the start; the run
			// proceeds without those values.
			jobHistoryDM.setTimezoneValues(history, agentID, jobID, sjProxy, agent);
		} catch (final Throwable t) {
			logger.error("Error updating job history time zone values for job: " + jobID, t);
		}

		history.setEstimatedRuntime(forecastAM.runDuration(history.getJobID(), history.getAgentID()));

		JobHistory reHistory;
		try {
			// The save assigns the run id used by the prerequisite reset, submitJob and the log
			// entry.
			reHistory = jobHistoryDM.save(history);
		} catch (final Exception e) {
			logger.error("Error starting job...unable to save new job history info", e);
			return null;
		}

		// Clear the prereq status if requested.
		if (clearPrereq) {
			// Prerequisite status is cleared here, against the saved run id, when the caller asked
			// for it. submitJob is then called with false, so it does not reset again.
			try {
				final PrereqDM prereqDM = (PrereqDM) ManagerRegistry.getManager("ENTERPRISE.PrereqDM");
				prereqDM.resetPrereqStatus(reHistory.getAgentID(), reHistory.getJobID(),
						PrereqDM.ResetOption.CLEAR_ALL_PREREQ_STATUS, reHistory.getId());
			} catch (final ResourceUnavailableException e) {
				logger.error("Error resetting prereq status.", e);
			}
		}

		// The saved run already has an id, so submitJob queues it without a second save.
		submitJob(reHistory, false);

		final String[] messageValues = new String[] { reHistory.getJobName(), reHistory.getAgentName(),
				reHistory.getJobQueueName(), ScheduleLogger.formatTimeStamp(today), initiationData,
				Long.toString(reHistory.getId()) };
		final ScheduleLogEntry logEntry = RosettaMsg.JOB_SUBMITTED_BY_USER.newLogEntry(messageValues);
		logEntry.setAgentID(reHistory.getAgentID());
		logEntry.setJobID(reHistory.getJobID());
		logEntry.setJobHistoryID(reHistory.getId());

		ScheduleLogger.write(logEntry);

		return reHistory;
	}

	/**
	 * Starts a run waiting in MANAGED status. The stored run is loaded, checked, updated with the
	 * caller's settings and merged parameters, saved with saveManaged, and queued through the
	 * public submitJob, which also clears prerequisite status. Any failure before queuing is
	 * raised as ActionFailedException, and nothing is queued.
	 */
	@Override
	public void doManagedJobNow(final long jobHistoryID, final long agentID, final int startAtCommandSequence,
			final boolean reactive, final String initiationDetails, final String initiationData,
			final boolean bypassMonitors, final boolean bypassConditions, final int priority, final String jobParameters)
					throws DataException, ActionFailedException {

		JobHistory reHistory;

		JobHistory history = null;
		try {
			history = jobHistoryDM.get(jobHistoryID);
		} catch (final Exception e) {
			final String errorMsg = "Cannot Start managed Job.  Job History could not be found.";
			logger.debug(errorMsg, e);
			throw new ActionFailedException(errorMsg, e);
		}

		if (history.getStatusCode().equals(JobStatusCode.MANAGED) == false) {
			final String errorMsg = "Cannot Start managed Job.  Job is no longer managed.";
			logger.debug(errorMsg);
			throw new ActionFailedException(errorMsg);
		}

		// A priority of 0 keeps the stored priority; any other value replaces it.
		if (priority != 0) {
			history.setJobPriority(priority);
		}

		history.setStartAtCommandSequence(startAtCommandSequence);
		history.setInitiationData(initiationData);
		history.setManuallyStarted(true);
		history.setStatusCode(JobStatusCode.INITIATED);
		history.setBypassJobMonitors(bypassMonitors);
		history.setBypassConditions(bypassConditions);

		if (reactive == true) {
			history.setReactCode(JobReactCode.PERFORM_REACTIVITY);
		} else {
			history.setReactCode(JobReactCode.SKIP_REACTIVITY);
		}

		/*
		 * Set the resolved set of Job Parameters in managed job history.
		 */
		try {
			// The caller's parameters are merged onto the run's stored parameters, not onto the
			// job definition's. A merge error stops the start.
			final String mergedJobParmString = JobParameterUtil.overrideJobParameters(history.getJobName(),
					history.getJobParameters(), null, jobParameters);
			history.setJobParameters(mergedJobParmString);
		} catch (final Exception e) {
			final String errorMsg = "Error processing job parameters starting managed job.";
			logger.error(errorMsg, e);
			throw new ActionFailedException(errorMsg, e);
		}

		history.setEstimatedRuntime(forecastAM.runDuration(history.getJobID(), history.getAgentID()));

		try {
			reHistory = jobHistoryDM.saveManaged(history, false);
		} catch (final Exception e) {
			final String errorMsg = "Error starting job...unable to save new job history info";
			logger.error(errorMsg, e);
			throw new ActionFailedException(errorMsg, e);
		}

		submitJob(reHistory);

		final String[] messageValues = new String[] { reHistory.getJobName(), reHistory.getAgentName(),
				reHistory.getJobQueueName(), ScheduleLogger.formatTimeStamp(new Date(System.currentTimeMillis())),
				initiationData, Long.toString(reHistory.getId()) };
		final ScheduleLogEntry logEntry = RosettaMsg.MANAGED_JOB_SUBMITTED_BY_USER.newLogEntry(messageValues);
		logEntry.setAgentID(reHistory.getAgentID());
		logEntry.setJobID(reHistory.getJobID());
		logEntry.setJobHistoryID(reHistory.getId());

		ScheduleLogger.write(logEntry);

	}

	/**
	 * Starts a run recorded as SKIPPED, following the same steps as doManagedJobNow. The
	 * differences are that it saves with saveSkipped, clears the ended reason and missed code, and
	 * can bind an agent when the skipped run belongs to a group.
	 */
	@Override
	public void doSkippedJobNow(final long jobHistoryID, final long agentID, final int startAtCommandSequence,
			final boolean reactive, final String initiationDetails, final String initiationData,
			final boolean bypassMonitors, final boolean bypassConditions, final int priority)
					throws DataException, ActionFailedException {

		JobHistory reHistory;

		JobHistory history = null;
		try {
			history = jobHistoryDM.get(jobHistoryID);
		} catch (final Exception e) {
			final String errorMsg = "Cannot Start Skipped Job.  Job History could not be found.";
			logger.debug(errorMsg, e);
			throw new ActionFailedException(errorMsg, e);
		}

		if (history.getStatusCode().equals(JobStatusCode.SKIPPED) == false) {
			final String errorMsg = "Cannot Start managed Job.  Job is no longer skipped.";
			logger.debug(errorMsg);
			throw new ActionFailedException(errorMsg);
		}

		// For example, a skipped run with agent 0 in group 12, started with agentID 7, is bound to
		// agent 7 only if agent 7 is listed in group 12. Otherwise an info message is logged and
		// the run is queued with agent 0.
		if ((history.getAgentID() == 0) && (history.getAgentGroupID() != 0) && (agentID != 0L)) {
			// The skipped job has no agent yet, so the caller can provide one
			// from the agent group.

			try {
				final AgentGroupAgentWithName ag = retrieveAgentGroupAgent(history.getAgentGroupID(), agentID);

				history.setAgentID(agentID);
				history.setAgentName(ag.getAgentName());
			} catch (final NoDataException e) {
				logger.info(MessageUtil
						.formatMsg("Unable to honor the request to start skipped job entry {0} on the agent with ID {1} because that agent is not a member of the agent group with ID {2}. The agent id will be left as zero (TBD) and submitted.",
								new Object[] { history.getId(), agentID, history.getAgentGroupID() }));
			} catch (final ResourceUnavailableException e) {
				throw new ActionFailedException("Cannot start skipped job.", e);
			}
		}

		if (priority != 0) {
			history.setJobPriority(priority);
		}

		history.setStartAtCommandSequence(startAtCommandSequence);
		history.setInitiationData(initiationData);
		history.setManuallyStarted(true);
		history.setStatusCode(JobStatusCode.INITIATED);
		// Clearing the ended reason and resetting the missed code keeps the new run from carrying
		// the skipped run's outcome.
		history.setJobEndedReasonCode(null);
		history.setMissedCode(JobMissedCode.NOT_MISSED);
		history.setBypassJobMonitors(bypassMonitors);
		history.setBypassConditions(bypassConditions);

		if (reactive == true) {
			history.setReactCode(JobReactCode.PERFORM_REACTIVITY);
		} else {
			history.setReactCode(JobReactCode.SKIP_REACTIVITY);
		}

		history.setEstimatedRuntime(forecastAM.runDuration(history.getJobID(), history.getAgentID()));

		try {
			reHistory = jobHistoryDM.saveSkipped(history, false);
		} catch (final Exception e) {
			final String errorMsg = "Error starting job...unable to save new job history info";
			logger.error(errorMsg, e);
			throw new ActionFailedException(errorMsg, e);
		}

		submitJob(reHistory);

		final String[] messageValues = new String[] { reHistory.getJobName(), reHistory.getAgentName(),
				reHistory.getJobQueueName(), ScheduleLogger.formatTimeStamp(new Date(System.currentTimeMillis())),
				initiationData, Long.toString(reHistory.getId()) };
		final ScheduleLogEntry logEntry = RosettaMsg.SKIPPED_JOB_SUBMITTED_BY_USER.newLogEntry(messageValues);
		logEntry.setAgentID(reHistory.getAgentID());
		logEntry.setJobID(reHistory.getJobID());
		logEntry.setJobHistoryID(reHistory.getId());

		ScheduleLogger.write(logEntry);

	}

	/**
	 * Moves a queued run to another agent and job queue: dequeue, update the agent and queue
	 * fields, save, enqueue, and log JOB_MOVED_TO_QUEUE. Runs of non-load-balanced groups are
	 * refused. On any failure, the steps that completed are undone as far as possible and
	 * ActionFailedException is raised.
	 */
	@Override
	public void moveJobToQueue(final String callerID, final String userID, final long jobHistoryID, final long newAgentID,
			final long newJobQueueID) throws DataException, ActionFailedException, NotOnQueueException {
		// get the existing job history
		final JobHistory jobHistory = getJobHistory(jobHistoryID);
		final long oldAgentID = jobHistory.getAgentID();
		final long oldJobQueueID = jobHistory.getJobQueueID();
		final String oldJobQueueName = jobHistory.getJobQueueName();

		/*
		 * Moving jobs that were submitted to an All-Agents Agent Group is not
		 * allowed.
		 */
		if (jobHistory.getAgentGroupID() != 0L) {
			// Only ResourceUnavailableException is caught here. The ActionFailedException for a
			// non-load-balanced group passes straight out to the caller.
			try {
				final AgentGroupProxy agentGroupProxy = agentGroupDM.getProxy(jobHistory.getAgentGroupID());
				if (!agentGroupProxy.getAgentGroupType().isLoadBalanced()) {
					throw new ActionFailedException("Unable to move job history ID " + jobHistoryID
							+ " to another queue.  It is assigned to the" + " All Agents Group "
							+ agentGroupProxy.getName() + ".");
				}
			} catch (final ResourceUnavailableException e) {
				throw new ActionFailedException("Error moving job history ID " + jobHistoryID + " to another queue.",
						e);
			}
		}

		logger.debug("Received request from " + userID + " to move job history ID " + jobHistoryID
				+ " from Agent ID " + oldAgentID + " and Job Queue ID " + oldJobQueueID
				+ " to Agent ID " + newAgentID + " and Job Queue ID " + newJobQueueID + ".");

		final String oldAgentName = jobHistory.getAgentName();
		final String oldJobQueueName2 = jobHistory.getJobQueueName();

		// The new agent is loaded before anything else in the try block, so an unknown agent fails
		// before the run is dequeued and there is nothing to undo.
		Agent newAgent = null;
		// These flags record how far the move got, so the catch block undoes only the steps that
		// completed.
		boolean dequeued = false;
		boolean jobHistorySaved = false;
		try {
			// Attempt to retrieve the agent being moved to.
			newAgent = agentDM.get(newAgentID);

			// Remove the job from the queue
			enterpriseServerAM.dequeueJob(jobHistory);
			dequeued = true;

			// Update the jobHistory object with the new parameters
			jobHistory.setAgentID(newAgentID);
			jobHistory.setAgentName(newAgent.getName());
			jobHistory.setJobQueueID(newJobQueueID);

			final String name = getJobQueuesDM().getJobQueueName(newJobQueueID);
			jobHistory.setJobQueueName(name);

			// Save the history before the job is enqueued.
			getJobHistoryDM().save(jobHistory);
			jobHistorySaved = true;

			// Add the job to the new queue
			enterpriseServerAM.enqueueJob(jobHistory);

			final String[] msgArgs = new String[] { jobHistory.getJobName(), String.valueOf(jobHistoryID),
					oldAgentName, oldJobQueueName2, newAgent.getName(), name, userID };
			final ScheduleLogEntry logEntry = RosettaMsg.JOB_MOVED_TO_QUEUE.newLogEntry(msgArgs);
			logEntry.setJobID(jobHistory.getJobID());
			logEntry.setJobHistoryID(jobHistoryID);
			ScheduleLogger.write(logEntry);

			return;
		} catch (final Exception e) {
			logger.error("Error moving Job History ID " + jobHistoryID + " to Agent "
					+ (newAgent != null ? newAgent.getName() : "Unknown")
					+ "(" + newAgentID + ") and Job Queue ID " + newJobQueueID + ".", e);
			logger.info("Attempting to place Job History ID " + jobHistoryID + " back on the queue for Agent "
					+ oldAgentName + "(" + oldAgentID + ") and Job Queue " + oldJobQueueName
					+ "(" + oldJobQueueID + ").");

			// Undo whatever part of the move was done
			try {
				// If the new values were saved, the old agent id and name are saved back. If the
				// run was dequeued, it is enqueued again. A failure while undoing is only logged,
				// and the original error is still raised.
				if (jobHistorySaved) {
					jobHistory.setAgentID(oldAgentID);
					jobHistory.setAgentName(oldAgentName);
					getJobHistoryDM().save(jobHistory);
				}

				if (dequeued) {
					enterpriseServerAM.enqueueJob(jobHistory);
				}
			} catch (final Exception ee) {
				logger.error("Error moving Job History ID " + jobHistoryID + " back to Agent " + oldAgentName + "(" + oldAgentID + ")"
						+ " and Job Queue " + oldJobQueueName + "(" + oldJobQueueID + ").", ee);
			}

			throw new ActionFailedException("Error moving job history ID " + jobHistoryID, e);
		}

	}

	/**
	 * Lazily loads the queue manager on first use and keeps it in the field.
	 */
	private JobQueuesDM getJobQueuesDM() {
		if (jobQueuesDM == null) {
			jobQueuesDM = (JobQueuesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");
		}
		return jobQueuesDM;
	}

	/**
	 * Ends a run with the given status. The flags passed are ending true, not from a job monitor,
	 * and not managed.
	 */
	@Override
	public void terminateJob(final long jobHistoryID, final String callerID, final String userID, final JobStatusCode jfCode)
			throws ActionFailedException, DataException, EndJobException {
		try {
			terminateJob(jobHistoryID, callerID, userID, jfCode, true, false, false);
		} catch (final NotOnQueueException e) {
			// Since the queue is not being touched, this exception could not have happened.
		}
	}

	/**
	 * Same as terminateJob but with managed true. The run must be in MANAGED status, and it is
	 * saved with saveManaged.
	 */
	@Override
	public void terminateManagedJob(final long jobHistoryID, final String callerID, final String userID, final JobStatusCode jfCode)
			throws ActionFailedException, DataException, EndJobException {
		try {
			terminateJob(jobHistoryID, callerID, userID, jfCode, true, false, true);
		} catch (final NotOnQueueException e) {
			// Since the queue is not being touched, this exception could not have happened.
		}
	}

	/**
	 * Passes ending true and fromJobAction true, so the ended reason is JOB_MONITOR_ACTION,
	 * agent-side failures surface as EndJobException, and dequeue errors are ignored. No caller id
	 * is given.
	 */
	@Override
	public void terminateJobViaJobMonitor(final long jobHistoryID, final JobStatusCode jfCode, final String userID)
			throws ActionFailedException, DataException, EndJobException {
		try {
			terminateJob(jobHistoryID, null, userID, jfCode, true, true, false);
		} catch (final NotOnQueueException e) {
			logger.error("An unexpected Exception occurred. ", e);
		}
	}

	/**
	 * Ends one suite member on behalf of its suite. Returns 2 when the member was already terminal
	 * and is only relabelled, 0 when it was taken off the queue, and 1 when it was ended on the
	 * agent. Raises NoDataException when the run does not exist, or when it is neither queued nor
	 * running.
	 */
	@Override
	public int terminateMember(final long memberJobHistoryID, final JobStatusCode jobStatus, final String userID)
			throws NoDataException, ActionFailedException, ResourceUnavailableException {

		// Verify there is a job history that exists for this member.
		JobHistory history;
		try {
			history = getJobHistoryForMember(memberJobHistoryID);
		} catch (final NoDataException e) {
			throw new NoDataException(
					MessageUtil
					.formatMsg(
							"A request was made to terminate the suite member with run number {0}, but that run number does not exist.",
							new Object[] { memberJobHistoryID }));
		}

		// The status before this call is kept, because after the history is overwritten it still
		// decides whether the run can be on the queue.
		final JobStatusCode statusCode = history.getStatusCode();

		// The member is already in a terminal status.
		if (statusCode.isTerminalState()) {
			// An already-terminal member is only relabelled with the requested status and
			// PARENT_SUITE_ENDED. Monitors, the queue and notifications are not touched.
			markMemberAsEnded(history, jobStatus);

			final ScheduleLogEntry logEntry = RosettaMsg.SUITE_MEMBER_ENDED.newLogEntry(new String[] { history.getJobName(),
					history.getAgentName(), Long.toString(history.getId()), jobStatus.toString() }, history.getAgentID(),
					history.getJobID(), history.getId(), history.getJobSuiteID(), history.getJobSuiteHistoryID());
			ScheduleLogger.write(logEntry);

			return 2;
		}

		// The member job is eligible for being ended, so let's do it.
		final long now = System.currentTimeMillis();
		// The new status, ended time and PARENT_SUITE_ENDED reason are saved before the queue or
		// agent is touched, so the history changes even if ending the run on the agent fails
		// later.
		history.setStatusCode(jobStatus);
		history.setServerEndedTime(now);
		history.setJobEndedReasonCode(JobEndedReasonCode.PARENT_SUITE_ENDED);
		try {
			jobHistoryDM.save(history, true);
		} catch (final DataException e) {
			throw new RuntimeException("Unable to save the job history.", e);
		}

		try {
			jobStartEndRollupDM.saveEndCount(now);
		} catch (final Exception e) {
			logger.error("Error saving jobStartEndRollup for member termination.", e);
		}

		// Rollup Status Record information; only compute a duration when both times are known
		long runningTimeMillis = 0L;
		if (history.getServerEndedTime() != 0 && history.getQueueEndedTime() != 0)
		{
			// For example, a queue ended time of 2 000 and a server ended time of 9 000 give 7 000
			// ms. A member whose queue ended time is 0 records 0.
			runningTimeMillis = history.getServerEndedTime() - history.getQueueEndedTime();
		}
		try {
			jobStatusCountRollupDM.saveStatusCount(history.getStatusCode(), history.getServerEndedTime(),
					history.getAgentID(), runningTimeMillis);
		} catch (final Exception e) {
			logger.error("Error saving job_status_count_rollups for member termination.", e);
		}

		// Notify the Job Monitor Manager of the termination
		if (history.getServerRunningTime() > 0) {
			// The member job is running
			jobMonitorManagerAM.jobHasCompleted(history, true);
		} else {
			// Member has not started running, so just delete its job monitors
			deleteAllJobMonitors(memberJobHistoryID);
		}

		boolean removedFromQueue = false;

		// Check to see if the member job is on the queue
		if ((statusCode == JobStatusCode.SUBMITTED) || (statusCode == JobStatusCode.INITIATED)) {
			// Only a run that was SUBMITTED or INITIATED can be on the queue. A
			// NotOnQueueException is ignored and a failed dequeue is logged; both fall through to
			// ending the run on the agent.
			try {
				enterpriseServerAM.dequeueJob(history);
				removedFromQueue = true;
			} catch (final NotOnQueueException e) {
				// The member job may already have left the queue.
			} catch (final ActionFailedException e) {
				logger.error(MessageUtil.formatMsg(
						"Error while trying to remove the member job with run number {0} from the agent queue.",
						new Object[] { memberJobHistoryID }), e);
			}
		}

		if (!removedFromQueue) {
			// The job was not removed from the agent's queue, so end it on the agent.
			try {
				enterpriseServerAM.terminateRunningMemberJob(history, userID);
			} catch (final NoDataException e) {
				throw new NoDataException(MessageUtil.formatMsg(
						"A request was made to terminate the suite member with run number {0}, but that run number was neither found on the agent queue or running on the agent.",
						new Object[] { memberJobHistoryID }));
			} catch (final ActionFailedException e) {
				// write to the log that the job was not ended on the agent
				final RosettaMsg msg = RosettaMsg.SUITE_MEMBER_NOT_ENDED;
				// When the agent could not end the member, SUITE_MEMBER_NOT_ENDED is logged and
				// the error is re-raised. The saved history keeps the new status.
				final long suiteHistoryID = history.getJobSuiteHistoryID();
				writeToScheduleLog(msg, new String[] { history.getJobName(), Long.toString(suiteHistoryID) }, history);

				throw e;
			}

		}

		final String[] msgParms = new String[] { history.getJobName(), history.getAgentName(),
				Long.toString(history.getId()), jobStatus.toString() };
		// The log message says whether the member was ended by removal from the queue or on the
		// agent.
		RosettaMsg messageType = RosettaMsg.SUITE_MEMBER_ENDED;
		if (removedFromQueue == true) {
			messageType = RosettaMsg.SUITE_MEMBER_ENDED_VIA_REMOVAL_FROM_QUEUE;
		}

		final ScheduleLogEntry logEntry = messageType.newLogEntry(msgParms, history.getAgentID(),
				history.getJobID(), history.getId(), history.getJobSuiteID(), history.getJobSuiteHistoryID());
		ScheduleLogger.write(logEntry);

		/*
		 * Notify if appropriate
		 */
		try {
			final ScheduleJobBigProxy sjProxy = scheduleJobDM.getScheduleJobBigProxy(history.getJobID());
			// The logged text becomes the notification text. Notification errors are logged and do
			// not change the result.
			notifyOfJobStatus(history, sjProxy, logEntry.getMessageText());
		} catch (final Exception e) {
			logger.error(
					MessageUtil.formatMsg(
							"Error requesting status notification for the terminating suite member with run number {0}.",
							new Object[] { memberJobHistoryID }), e);
		}

		/*
		 * Tell the server we changed the status so that it can run any
		 * enqueued jobs.
		 */
		enterpriseServerAM.jobCompleted(history);

		if (removedFromQueue == true) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Removes a queued run without ending it on the agent. ending false validates against
	 * DEQUEUEABLE_STATES, records REMOVED_MANUALLY and calls dequeueJob on the server.
	 */
	@Override
	public void dequeueJob(final long jobHistoryID, final String callerID, final String userID,
			final JobStatusCode jfCode)
					throws ActionFailedException, NotOnQueueException, DataException, EndJobException {
		terminateJob(jobHistoryID, callerID, userID, jfCode, false, false, false);
	}

	/**
	 * Saves a run that is going back to wait for a condition retry. Notification is sent only for
	 * the first retry: retry number 1 notifies, while retry 2 or 3 only saves. A save failure
	 * returns without notifying.
	 */
	@Override
	public void jobRequeuedForRetry(final JobHistory history) {
		JobHistory updateJH;
		if (logger.isDebugEnabled()) {
			logger.debug("Executing jobRequeuedForRetry for job " + history.getJobName() + " ("
					+ history.getJobID() + ").");
		}

		boolean sendNotification = false;

		if (history.getRetryNumber() == 1) {
			// Only perform SNMP Trap or Notification when this is the first occurrence.
			sendNotification = true;
		}

		// Save the JobHistory Record with the new Retry and NextRetryTime
		try {
			updateJH = history;

			// Re-apply the local time zone to the next retry time.
			final Calendar updateTimeZone = Calendar.getInstance();
			updateTimeZone.setTimeInMillis(history.getRetryNextTime());
			updateTimeZone.setTimeZone(updateTimeZone.getTimeZone());
			updateJH.setRetryNextTime(updateTimeZone.getTimeInMillis());

			// The same first-retry flag is passed to the history manager along with the run.
			jobHistoryDM.updateJobHistoryForConditionRetry(updateJH, sendNotification);
		} catch (final Exception e) {
			logger.error("Error saving job history.", e);
			return;
		}

		// Send a notification/trap for the job being requeued
		if (sendNotification) {
			try {
				// No definition is passed, so processNotifications loads it by job id. The subject
				// names the job, agent and run number.
				notifyOfJobStatus(
						history,
						null,
						MessageUtil
						.formatMsg(
								"Conditional Job {0} on Agent {1} with run number {2} has entered Retry Wait status.",
								new Object[] { history.getJobName(), history.getAgentName(),
										history.getId() }));
			} catch (final Exception e) {
				logger.error("Error sending notification for job status change.", e);
			}
		}

	}

	/**
	 * Save errors are logged and not raised.
	 */
	@Override
	public void saveJobHistory(final JobHistory jobHistory) {
		// Save job history
		try {
			jobHistoryDM.save(jobHistory);
		} catch (final Exception e) {
			logger.error("Error saving job history info", e);
		}
	}

	/**
	 * Loads a run together with its agent environment. A null result or a
	 * ResourceUnavailableException both become NoDataException, with the resource error kept as
	 * the cause when there was one.
	 */
	private JobHistory getJobHistory(final long jobHistoryID) throws DataException {
		ResourceUnavailableException ruExc = null;
		JobHistory history = null;
		try {
			history = jobHistoryDM.getWithAgentEnvironment(jobHistoryID);
		} catch (final ResourceUnavailableException e) {
			ruExc = e;
			history = null;
		}

		if (history == null) {
			throw new NoDataException("History record was not found: " + jobHistoryID, ruExc);
		}

		return history;
	}

	/**
	 * A missing member run is re-raised as NoDataException with a member-specific message. Any
	 * other data error becomes IllegalStateException.
	 */
	private JobHistory getJobHistoryForMember(final long memberJobHistoryID) throws NoDataException,
	ResourceUnavailableException {
		try {
			return jobHistoryDM.get(memberJobHistoryID);
		} catch (final NoDataException e) {

			throw new NoDataException(
					MessageUtil
					.formatMsg(
							"The job history for the suite member with run number {0} was not found.",
							new Object[] { memberJobHistoryID }));
		} catch (final DataException e) {
			throw new IllegalStateException(
					MessageUtil
					.formatMsg(
							"Error while retrieving the job history for the suite member with run number {0}.",
							new Object[] { memberJobHistoryID }), e);
		}
	}

	/**
	 * Follows the same pattern as getJobHistory for a job definition: a null result or a resource
	 * error becomes NoDataException, so callers never receive null.
	 */
	private ScheduleJobBigProxy getScheduleJobBigProxy(final long jobID) throws DataException {
		ScheduleJobBigProxy sJobBigProxy = null;
		ResourceUnavailableException ruExc = null;
		try {
			sJobBigProxy = scheduleJobDM.getScheduleJobBigProxy(jobID);
		} catch (final ResourceUnavailableException e) {
			ruExc = e;
			sJobBigProxy = null;
		}

		if (sJobBigProxy == null) {
			throw new NoDataException("Schedule Job record was not found: " + jobID, ruExc);
		}

		return sJobBigProxy;
	}

	/**
	 * Raises InvalidStateException unless the run's status is in the allowed list. For example,
	 * the action Terminating on a status outside TERMINATABLE_STATES produces a message saying
	 * that terminating jobs with that status is not allowed.
	 */
	private void validateJobState(final JobHistory history, final boolean ending, final String action,
			final List<JobStatusCode> statusCodes) throws InvalidStateException {

		if (statusCodes.contains(history.getStatusCode()) == false) {
			throw new InvalidStateException(action + " jobs with a status of '" + history.getStatusCode_asText()
					+ "' is not allowed.");
		}
	}

	/**
	 * A FAILED member passes only when the requested status is COMPLETED, whatever the allowed
	 * list contains; ending a FAILED member as CANCELED, for example, is refused. Members in any
	 * other status are checked against the list.
	 */
	private void validateMemberJobState(final JobHistory history, final boolean ending, final String action,
			final List<JobStatusCode> statusCodes, final JobStatusCode jfCode) throws InvalidStateException {

		// A failed member may only be changed to completed.
		final JobStatusCode currentStatus = history.getStatusCode();
		final String currentStatusText = history.getStatusCode_asText();

		final StringBuilder sb = new StringBuilder();

		if (currentStatus == JobStatusCode.FAILED) {
			if (jfCode != JobStatusCode.COMPLETED) {
				sb.append("Member jobs with '");
				sb.append(currentStatusText);
				sb.append("' status are only allowed to be changed to '");
				sb.append(JobStatusCode.COMPLETED);
				sb.append("'.");
				throw new InvalidStateException(sb.toString());
			}
		} else {
			validateJobState(history, ending, action, statusCodes);
		}
	}

	/**
	 * Shared body of the terminate, managed-terminate, job-monitor and dequeue requests. It
	 * validates the stored run; overwrites and saves its status, ended time and ended reason;
	 * rolls up counts; updates monitors and hold-on-failure; then asks the server to end or
	 * dequeue the run. The finally block logs, notifies and tells the server the run completed
	 * even when that last request fails.
	 */
	private void terminateJob(final long jobHistoryID, final String callerID, final String userID, JobStatusCode jfCode,
			final boolean ending, final boolean fromJobAction, final boolean managed)
					throws ActionFailedException, NotOnQueueException, DataException, EndJobException {

		logger.debug(MessageUtil.formatMsg(
				"Processing terminateJob request for Job History ID {0}. "
						+ "Status to use:{1} Terminate running job:{2} Via Job Monitor:{3} Is Managed:{4}.",
						new Object[] { jobHistoryID, jfCode, ending, fromJobAction, managed }));

		boolean endRunning = ending; // Whether the job is ended rather than dequeued.

		// Get the history from the database
		final JobHistory history = getJobHistory(jobHistoryID);

		// Validate the job state before we try to change its status.
		// The process of dequeuing is same as ending for managed jobs.
		if (managed == true) {
			// A managed run must still be in MANAGED status. It is not ended on the agent or
			// dequeued below.
			if (history.getStatusCode().equals(JobStatusCode.MANAGED) == false) {
				throw new ActionFailedException(MessageUtil.formatMsg(
						"The termination of managed job {0} with run number {1} failed. The current status is {2}.",
						new Object[] { history.getJobName(), history.getId(), history.getStatusCode() }));
			}
		} else if (endRunning) {
			try {
				// A standalone run must be in TERMINATABLE_STATES. A suite member uses
				// MEMBER_TERMINATABLE_STATES plus the FAILED-to-COMPLETED rule, and a member with
				// a restart child cannot be ended.
				if (history.isJobSuiteMember() == false) {
					final List<JobStatusCode> statusCodes = JobStatusCode.TERMINATABLE_STATES;
					validateJobState(history, endRunning, "Terminating", statusCodes);
				} else {
					final List<JobStatusCode> memberStatusCodes = JobStatusCode.MEMBER_TERMINATABLE_STATES;
					validateMemberJobState(history, endRunning, "Terminating", memberStatusCodes, jfCode);

					// A member that has been restarted cannot be ended.
					if (history.getRestartChildHistoryID() > 0) {
						throw new InvalidStateException("It is invalid to end a member that has been restarted.");
					}
				}
			} catch (final InvalidStateException e) {
				// A validation failure becomes an EndJobException with a reason:
				// MISSED_PROCESS_HISTORY for a run ended by a missed-job action, MANAGED_STATUS
				// for a MANAGED run, and JOB_NOT_ACTIVE otherwise.
				if ((history.getJobEndedReasonCode() != null)
						&& (history.getJobEndedReasonCode().equals(JobEndedReasonCode.MISSED_JOB_ACTION))) {
					throw new EndJobException(e.getMessage(), EndJobException.Reason.MISSED_PROCESS_HISTORY);
				} else if (history.getStatusCode().equals(JobStatusCode.MANAGED)) {
					throw new EndJobException(e.getMessage(), EndJobException.Reason.MANAGED_STATUS);
				} else {
					throw new EndJobException(e.getMessage(), e, EndJobException.Reason.JOB_NOT_ACTIVE);
				}
			}
		} else {
			try {
				final List<JobStatusCode> statusCodes = JobStatusCode.DEQUEUEABLE_STATES;
				// A dequeue request must be in DEQUEUEABLE_STATES; a failure here is reported as
				// ActionFailedException.
				validateJobState(history, endRunning, "De-queueing", statusCodes);
			} catch (final InvalidStateException e) {
				throw new ActionFailedException(e.getMessage(), e);
			}
		}

		// Whether the run was running is captured before its status is overwritten below, and it
		// is passed to the server's terminate call.
		boolean wasRunning = JobStatusCode.RUNNING_STATES.contains(history.getStatusCode());

		// A submitted IBM i job is treated as running.
		if (history.isIBMiJobSubmitted()) {
			wasRunning = true;
		}

		final long now = System.currentTimeMillis();

		// A run that never left the queue gets now as its queue ended time, so its recorded run
		// duration below works out to 0.
		if (history.getQueueEndedTime() == 0) {
			history.setQueueEndedTime(now);
		}

		history.setStatusCode(jfCode);
		history.setServerEndedTime(now);
		JobEndedReasonCode jobEndedReasonCode;
		// The ended reason follows an order of precedence: job monitor first, then managed, then
		// ended, then removed from the queue.
		if (fromJobAction) {
			jobEndedReasonCode = JobEndedReasonCode.JOB_MONITOR_ACTION;
		} else if (managed) {
			jobEndedReasonCode = JobEndedReasonCode.MANAGED_JOB_ACTION;
		} else if (endRunning) {
			jobEndedReasonCode = JobEndedReasonCode.ENDED_MANUALLY;
		} else {
			jobEndedReasonCode = JobEndedReasonCode.REMOVED_MANUALLY;
		}
		history.setJobEndedReasonCode(jobEndedReasonCode);
		try {
			if (managed) {
				jobHistoryDM.saveManaged(history, true);
			} else {
				jobHistoryDM.save(history, true);
			}
		} catch (final Exception e) {
			// A failed save stops the termination with RuntimeException before any rollup,
			// monitor, agent or log step.
			throw new RuntimeException("Unable to save the job history.", e);
		}

		// Rollup job stats
		try {
			jobStartEndRollupDM.saveEndCount(now);
			// Ending a managed run also adds a submit count for the same time.
			if (managed) {
				jobStartEndRollupDM.saveSubmitCount(now);
			}
		} catch (final Exception e) {
			logger.error("Error saving jobStartEndRollup for job termination.", e);
		}

		// Rollup Status Record information; only compute a duration when both times are known
		long runningTimeMillis = 0L;
		if (history.getServerEndedTime() != 0 && history.getQueueEndedTime() != 0)
		{
			runningTimeMillis = history.getServerEndedTime() - history.getQueueEndedTime();
		}
		try {
			jobStatusCountRollupDM.saveStatusCount(history.getStatusCode(), history.getServerEndedTime(),
					history.getAgentID(), runningTimeMillis);
		} catch (final Exception e) {
			logger.error("Error saving job_status_count_rollups for job termination.", e);
		}

		// Notify the Job Monitor Manager of the termination
		if (history.getServerRunningTime() > 0) {
			// The job is running
			jobMonitorManagerAM.jobHasCompleted(history, true);
		} else {
			// Job has not started running, so just delete its job monitors
			deleteAllJobMonitors(history.getId());
		}

		// Check for the hold-on-fail condition...
		if (history.getStatusCode().equals(JobStatusCode.FAILED) && (!history.isJobSuiteMember())) {
			// Apply the Hold-on-failure setting, if job is not running in a suite.
			holdFailedJob(history, null);
		}

		// A submitted IBM i job is always ended rather than dequeued.
		if (history.isIBMiJobSubmitted()) {
			endRunning = true;
		}
		try {
			if (managed == false) {
				// Tell the agent to kill the job, or just remove it from queue
				if (endRunning) {
					// A run whose missed code is MISSED_END is not sent to the agent; only its
					// history and logs change.
					if (history.getMissedCode().equals(JobMissedCode.MISSED_END) == false) {
						try {
							enterpriseServerAM.terminateJob(history, userID, wasRunning);
						} catch (final NoDataException e) {
							// When the agent or server has no such run, or the remote manager is
							// missing, a job-monitor request gets EndJobException and any other
							// request gets ActionFailedException. Either way, the history has
							// already been saved.
							if (fromJobAction) {
								final EndJobException eje = new EndJobException("The Job was not actually ended.", e);
								throw eje;
							} else {
								throw new ActionFailedException(
										MessageUtil.formatMsg(
												"A request was made to terminate job {0} with run number {1}, but that run number was neither found on the agent queue or running on the agent. Job History was updated, but the job was not actually ended.",
												new Object[] { history.getJobName(), jobHistoryID }),
												e);
							}
						} catch (final RemoteManagerNotFoundException e) {
							if (fromJobAction) {
								final EndJobException eje = new EndJobException("The Job was not actually ended.", e);
								throw eje;
							} else {
								throw new ActionFailedException(
										MessageUtil
										.formatMsg(
												"A request was made to terminate job {0} with run number {1}, but an error occurred while requesting that the agent terminate it. Job History was updated, but the job may not have been actually ended.",
												new Object[] { history.getJobName(), jobHistoryID }),
												e);
							}
						} catch (final Exception e) {
							// Any other error is reported as ActionFailedException, even for a
							// job-monitor request.
							throw new ActionFailedException(
									MessageUtil
									.formatMsg(
											"A request was made to terminate job {0} with run number {1}, but an error occurred while requesting that the agent terminate it. Job History was updated, but the job may not have been actually ended.",
											new Object[] { history.getJobName(), jobHistoryID }),
											e);
						}
					}
				} else {
					try {
						// Only ResourceUnavailableException is handled here. A NotOnQueueException
						// propagates to the caller after the finally block runs.
						enterpriseServerAM.dequeueJob(history);
					} catch (final ResourceUnavailableException e) {
						// A job monitor action ignores dequeue failures.
						if (!fromJobAction) {
							throw new ActionFailedException("The dequeue of job " + history.getJobName()
									+ " failed.", e);
						}
					}
				}
			}

		} finally {
			ScheduleLogEntry logEntry;
			// The log message is chosen by the kind of request: job monitor, managed end, user
			// end, or removal from the queue.
			if (fromJobAction) {
				final String[] msgParms = new String[] { history.getJobName(), history.getAgentName(),
						Long.toString(history.getId()), ScheduleLogger.formatTimeStamp(now) };
				logEntry = RosettaMsg.JOB_CANCELED_BY_JOB_MONITOR.newLogEntry(msgParms);
			} else {
				final String[] msgParms = new String[] { history.getJobName(), history.getAgentName(),
						Long.toString(history.getId()), ScheduleLogger.formatTimeStamp(now), userID,
						jfCode.toString() };
				if (managed) {
					logEntry = RosettaMsg.MANAGED_JOB_ENDED_BY_USER.newLogEntry(msgParms);
				} else if (endRunning) {
					logEntry = RosettaMsg.JOB_ENDED_BY_USER.newLogEntry(msgParms);
				} else {
					logEntry = RosettaMsg.JOB_REMOVED_FROM_QUEUE_BY_USER.newLogEntry(msgParms);
				}
			}

			logEntry.setAgentID(history.getAgentID());
			logEntry.setJobID(history.getJobID());
			logEntry.setJobHistoryID(history.getId());
			if (history.isJobSuiteMember()) {
				logEntry.setJobSuiteID(history.getJobSuiteID());
				logEntry.setJobSuiteHistoryID(history.getJobSuiteHistoryID());
			}
			ScheduleLogger.write(logEntry);

			try {
				// The log text is reused as the notification text. Notification errors are only
				// logged, so the server is still told below.
				final ScheduleJobBigProxy sjProxy = scheduleJobDM.getScheduleJobBigProxy(history.getJobID());
				notifyOfJobStatus(history, sjProxy, logEntry.getMessageText());
			} catch (final Exception e) {
				logger.error(
						MessageUtil.formatMsg(
								"Error requesting status notification for the terminating job with run number {0}.",
								new Object[] { jobHistoryID }), e);
			}

			/*
			 * Tell the server we changed the status so that it can run any
			 * enqueued jobs.
			 */
			enterpriseServerAM.jobCompleted(history);
		}
	}

	/**
	 * Delete all job monitors running for a particular job history id.
	 */
	@Override
	public void deleteAllJobMonitors(final long jobHistoryID) {
		jobMonitorManagerAM.jobWasTerminated(jobHistoryID);
	}

	/**
	 * Public form with previouslyEnded and fromAgent both false, so its traps and emails are never
	 * suppressed.
	 */
	@Override
	public void notifyOfJobStatus(final JobHistory history, final ScheduleJobBigProxy sjProxy,
			final String initiationData)
					throws ResourceUnavailableException, ActionFailedException, DataException {
		notifyOfJobStatus(history, sjProxy, initiationData, false, false);
	}

	/**
	 * Builds the subject from the run. A suite member's subject names the suite and suite run, a
	 * suite's subject has no agent, and any other run's subject names the job, run number, agent
	 * and status.
	 */
	private void notifyOfJobStatus(final JobHistory history, final ScheduleJobBigProxy sjProxy,
			final String initiationData, final boolean previouslyEnded, final boolean fromAgent)
					throws ResourceUnavailableException, ActionFailedException, DataException {

		String subject;
		if (history.isJobSuiteMember()) {
			subject = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_MEMBER_JOB_STATUS_NOTICE, new String[] {
					history.getJobName(), String.valueOf(history.getId()), history.getAgentName(),
					history.getStatusCode().name(), history.getJobSuiteName(),
					String.valueOf(history.getJobSuiteHistoryID()) });
		} else if (history.isJobSuite()) {
			subject = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_JOB_SUITE_STATUS_NOTICE,
					new String[] { history.getJobName(), String.valueOf(history.getId()),
							history.getStatusCode().name() });
		} else {
			subject = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_JOB_STATUS_NOTICE, new String[] {
					history.getJobName(), String.valueOf(history.getId()), history.getAgentName(),
					history.getStatusCode().name() });
		}

		processNotifications(history, sjProxy, subject, initiationData, previouslyEnded, fromAgent);
	}

	/**
	 * Uses a subject supplied by the caller instead of building one, and suppresses nothing.
	 */
	private void notifyOfJobStatus(final JobHistory history, final ScheduleJobBigProxy sjProxy,
			final String subject, final String initiationData)
					throws ResourceUnavailableException, ActionFailedException, DataException {

		processNotifications(history, sjProxy, subject, initiationData, false, false);
	}

	/**
	 * Decides what to send from the run's status and the job definition's notification settings,
	 * then sends the SNMP traps and routes email through the member path or the plain path.
	 * Statuses other than SKIPPED, SUBMITTED, RUNNING, COMPLETED, FAILED, CANCELED and
	 * CONDITION_RETRY_WAIT send nothing.
	 */
	private void processNotifications(final JobHistory history, final ScheduleJobBigProxy sjProxy,
			final String subject, final String initiationData, final boolean previouslyEnded,
			final boolean fromAgent)
					throws ResourceUnavailableException, ActionFailedException, DataException {

		ScheduleJobBigProxy sjProxy2;
		if (sjProxy != null) {
			sjProxy2 = sjProxy;
		} else {
			// getScheduleJobBigProxy raises NoDataException when the definition cannot be found,
			// so no notification is attempted without one.
			sjProxy2 = getScheduleJobBigProxy(history.getJobID());
		}

		boolean sendTrap = false;
		boolean sendEmail = false;
		long notificationListID = 0;
		boolean sendEmailLog = false;

		boolean sendMemberEmail = false;
		long notificationListMemberID = 0;
		boolean sendMemberEmailLog = false;

		final String jobName = history.getJobName();
		final long jobID = history.getJobID();
		final long agentID = history.getAgentID();
		final String agentName = history.getAgentName();

		EnterpriseSNMPTrap snmpTrap = null;
		EnterpriseSNMPTrap snmpTrapMember = null;

		// Two separate email information objects hold the job's own overrides and the suite's
		// member-level overrides. Both start from the same subject and body.
		final EmailInformation emailInfo = new EmailInformation(subject, initiationData);
		final EmailInformation emailInfoMember = new EmailInformation(subject, initiationData);

		if (sjProxy2 != null) {
			switch (history.getStatusCode()) {

			case SKIPPED:
				sendTrap = sjProxy2.isSendSkippedSNMPTrap();
				sendEmail = sjProxy2.isSendSkippedEmail();
				notificationListID = sjProxy2.getSkippedNotificationListID();

				// Set override values for subject/body
				emailInfo.setOverrideSubject(sjProxy2.getEmailSubjectSkipped());
				emailInfo.setOverrideBody(sjProxy2.getEmailBodySkipped());
				break;

			case SUBMITTED:
				sendTrap = sjProxy2.isSendSubmitSNMPTrap();
				sendEmail = sjProxy2.isSendSubmitEmail();
				notificationListID = sjProxy2.getSubmitNotificationListID();

				// Set override values for subject/body
				emailInfo.setOverrideSubject(sjProxy2.getEmailSubjectSubmitted());
				emailInfo.setOverrideBody(sjProxy2.getEmailBodySubmitted());
				break;
			case RUNNING:
				sendTrap = sjProxy2.isSendRunSNMPTrap();
				sendEmail = sjProxy2.isSendRunEmail();
				notificationListID = sjProxy2.getRunNotificationListID();

				// Set override values for subject/body
				emailInfo.setOverrideSubject(sjProxy2.getEmailSubjectRunning());
				emailInfo.setOverrideBody(sjProxy2.getEmailBodyRunning());

				break;

			case COMPLETED:

				sendTrap = sjProxy2.isSendCompleteSNMPTrap();
				sendEmail = sjProxy2.isSendCompleteEmail();
				notificationListID = sjProxy2.getCompleteNotificationListID();
				sendEmailLog = sjProxy2.isSendCompleteJobLog();

				// Set override values for subject/body
				emailInfo.setOverrideSubject(sjProxy2.getEmailSubjectCompleted());
				emailInfo.setOverrideBody(sjProxy2.getEmailBodyCompleted());

				break;

			case FAILED:

				sendTrap = sjProxy2.isSendFailSNMPTrap();
				sendEmail = sjProxy2.isSendFailEmail();
				notificationListID = sjProxy2.getFailNotificationListID();
				sendEmailLog = sjProxy2.isSendFailJobLog();

				// For FAILED and CANCELED, the subject and body overrides are applied only when
				// email is on. The other statuses apply them unconditionally.
				if (sendEmail) {
					emailInfo.setOverrideSubject(sjProxy2.getEmailSubjectFailed());
					emailInfo.setOverrideBody(sjProxy2.getEmailBodyFailed());
				}

				if (sjProxy2.isSuiteMember()) {
					// This job is a member of a suite; use the suite's member notification settings.
					final ScheduleJobBigProxy sjSuiteProxy = getScheduleJobBigProxy(history.getJobSuiteID());

					if (sjSuiteProxy != null) {
						// The suite's definition is read by the run's suite id, and the suite run
						// by the suite history id. The suite decides whether a member-failed trap
						// and email go out, to which list, and whether that email carries the job
						// log.
						final JobHistory sjSuiteHistory = jobSuiteDM.getSuiteHistory(history.getJobSuiteHistoryID());

						final JobSuiteStatus jobSuiteStatus = JobSuiteStatus.MEMBER_FAILED;

						final boolean sendMemberTrap = sjSuiteProxy.isSendMemberFailSNMPTrap();
						sendMemberEmail = sjSuiteProxy.isSendMemberFailEmail();

						if (sendMemberEmail) {
							emailInfoMember.setOverrideSubject(sjSuiteProxy.getEmailSubjectMemberFailed());
							emailInfoMember.setOverrideBody(sjSuiteProxy.getEmailBodyMemberFailed());
						}
						notificationListMemberID = sjSuiteProxy.getMemberFailNotificationListID();
						sendMemberEmailLog = sjSuiteProxy.isSendMemberFailedEmailLog();

						if (sendMemberTrap) {
							// The member trap describes the suite run and carries the member's run
							// id, agent and job.
							snmpTrapMember = getSuiteMemberSNMPTrap(sjSuiteHistory, initiationData,
									history.getId(), agentID, agentName, jobSuiteStatus, jobName, jobID);
						}
					}
				}

				break;

			case CANCELED:

				sendTrap = sjProxy2.isSendCancelSNMPTrap();
				sendEmail = sjProxy2.isSendCancelEmail();
				notificationListID = sjProxy2.getCancelNotificationListID();
				sendEmailLog = sjProxy2.isSendCancelJobLog();

				if (sendEmail) {
					emailInfo.setOverrideSubject(sjProxy2.getEmailSubjectCanceled());
					emailInfo.setOverrideBody(sjProxy2.getEmailBodyCanceled());
				}

				if (sjProxy2.isSuiteMember()) {
					// This job is a member of a suite; use the suite's member notification settings.
					final ScheduleJobBigProxy sjSuiteProxy = getScheduleJobBigProxy(history.getJobSuiteID());

					if (sjSuiteProxy != null) {
						final JobHistory sjSuiteHistory = jobSuiteDM.getSuiteHistory(history.getJobSuiteHistoryID());

						final JobSuiteStatus jobSuiteStatus = JobSuiteStatus.MEMBER_CANCELED;

						final boolean sendMemberTrap = sjSuiteProxy.isSendMemberCancelSNMPTrap();
						sendMemberEmail = sjSuiteProxy.isSendMemberCancelEmail();

						if (sendMemberEmail) {
							// Save Subject/Body
							emailInfoMember.setOverrideSubject(sjSuiteProxy.getEmailSubjectMemberCanceled());
							emailInfoMember.setOverrideBody(sjSuiteProxy.getEmailBodyMemberCanceled());
						}
						notificationListMemberID = sjSuiteProxy.getMemberCancelNotificationListID();
						sendMemberEmailLog = sjSuiteProxy.isSendMemberCanceledEmailLog();

						if (sendMemberTrap) {
							snmpTrapMember = getSuiteMemberSNMPTrap(sjSuiteHistory, initiationData,
									history.getId(), agentID, agentName, jobSuiteStatus, jobName, jobID);
						}
					}
				}

				break;

			case CONDITION_RETRY_WAIT:
				sendTrap = sjProxy2.isSendRetryWaitSNMPTrap();
				sendEmail = sjProxy2.isSendRetryWaitEmail();
				notificationListID = sjProxy2.getRetryWaitNotificationListID();

				// Set override values for subject/body
				emailInfo.setOverrideSubject(sjProxy2.getEmailSubjectRetryWait());
				emailInfo.setOverrideBody(sjProxy2.getEmailBodyRetryWait());

				break;

			default:
				break;
			}
		}

		// The job trap is built whenever the definition asks for one; whether it is actually sent
		// is decided below.
		if (sendTrap) {
			snmpTrap = getJobStatusSNMPTrap(history, initiationData);
		}

		// No SNMP traps when the agent reports completion of a job that was already ended.
		if (previouslyEnded && fromAgent) {
			logger.debug("Job History ID " + history.getId()
					+ " was previously terminated and the Agent is now reporting completion."
					+ "  SNMP Traps will not be sent.");
		} else {

			if (snmpTrap != null) {
				sendSNMPTrap(snmpTrap);
			}

			if (snmpTrapMember != null) {
				sendSNMPTrap(snmpTrapMember);
			}
		}

		// In that same case, suppress the emails that do not carry the job log.
		final boolean suppressEmail = previouslyEnded && fromAgent && !sendEmailLog;
		// For example, for a late agent report on an already-ended run, a job email with the job
		// log attached (sendEmailLog true) still goes out, while a member email without the log is
		// suppressed.
		final boolean suppressMemberEmail = previouslyEnded && fromAgent && !sendMemberEmailLog;

		if (sendEmail || sendMemberEmail) {
			// Suite members go through the member path, which combines and filters the job's and
			// the suite's lists. Other runs email the job's list directly.
			if (sjProxy2.isSuiteMember()) {
				sendMemberEmailNotification(sendEmail, sendMemberEmail, notificationListID, notificationListMemberID,
						sendEmailLog, sendMemberEmailLog, sjProxy2, subject, initiationData, history, emailInfo,
						emailInfoMember, suppressEmail, suppressMemberEmail);
			} else {

				sendEmailNotification(sjProxy2, notificationListDM.get(notificationListID).getListOfUniqueEmails(),
						notificationListID, sendEmailLog, subject, initiationData, history, emailInfo);

			}

		}
	}

	/**
	 * Builds a job-status trap from the run's ids, names and status, with the given text.
	 */
	private EnterpriseSNMPTrap getJobStatusSNMPTrap(final JobHistory history, final String initiationData) {
		final JobStatusSNMPTrap snmpTrap = new JobStatusSNMPTrap(history.getStatusCode());
		snmpTrap.setJobID(history.getJobID());
		snmpTrap.setJobName(history.getJobName());
		snmpTrap.setJobSuiteName(history.getJobSuiteName());
		snmpTrap.setJobSuiteID(history.getJobSuiteID());
		snmpTrap.setJobSuiteRunID(history.getJobSuiteHistoryID());
		snmpTrap.setRunID(history.getId());
		snmpTrap.setAgentID(history.getAgentID());
		snmpTrap.setAgentName(history.getAgentName());
		snmpTrap.setText(initiationData);
		return snmpTrap;
	}

	/**
	 * Sends the job's email and the suite's member email. It removes the job list's recipients
	 * from the member list, or the reverse when only the member email carries the job log. For
	 * example, with job list {a, b} and member list {b, c}, a and b normally get the job email and
	 * c gets the member email. If only the member email carries the log, a gets the job email, and
	 * b and c get the member email.
	 */
	private void sendMemberEmailNotification(final boolean sendParentEmail, final boolean sendMemberEmail,
			final long notificationListID, final long notificationListMemberID,
			final boolean sendEmailLog, final boolean sendMemberEmailLog,
			final ScheduleJobBigProxy sjProxy, final String subject,
			final String initiationData, final JobHistory history, final EmailInformation emailInfo,
			final EmailInformation emailInfoMember,
			final boolean suppressParentEmail, final boolean suppressMemberEmail)
					throws ResourceUnavailableException, ActionFailedException, DataException {

		boolean memberSent = false;

		if (sendParentEmail) {
			String[] notificationList = notificationListDM.get(notificationListID).getListOfUniqueEmails();
			final Collection<String> parentEmails = new ArrayList<String>(Arrays.asList(notificationList));
			Collection<String> memberEmails = new ArrayList<String>();

			if (sendMemberEmail) {
				final String[] memberNotificationList = notificationListDM.get(notificationListMemberID)
						.getListOfUniqueEmails();
				memberEmails = new ArrayList<String>(Arrays.asList(memberNotificationList));

				// If only the member email carries the log, the member recipients get that one instead.
				if (sendMemberEmailLog && !sendEmailLog) {
					parentEmails.removeAll(memberEmails);
					notificationList = parentEmails.toArray(new String[parentEmails.size()]);
				}

				// Member recipients not already covered by the parent email
				memberEmails.removeAll(parentEmails);
			}

			// Suppression is applied to each email after the lists are built, so suppressing the
			// job email does not add its recipients back to the member list.
			if (!suppressParentEmail) {
				sendEmailNotification(sjProxy, notificationList, notificationListID, sendEmailLog, subject,
						initiationData, history, emailInfo);
			}

			if (memberEmails.size() > 0 && !suppressMemberEmail) {
				sendEmailNotification(sjProxy, memberEmails.toArray(new String[memberEmails.size()]),
						notificationListMemberID, sendMemberEmailLog, subject, initiationData, history,
						emailInfoMember);
				memberSent = true;
			}
		}

		// The member email goes to the full member list when the job email was not requested,
		// provided it is not suppressed and was not sent above.
		if (sendMemberEmail && !suppressMemberEmail && !memberSent) {
			sendEmailNotification(sjProxy, notificationListDM.get(notificationListMemberID).getListOfUniqueEmails(),
					notificationListMemberID, sendMemberEmailLog, subject, initiationData, history, emailInfoMember);
		}
	}

	/**
	 * Sends one status email. The job log is attached when sendEmailLog is set, the list id is
	 * above 0, and the run actually ran or failed or was canceled on a condition. That message
	 * goes through outputDistributionAM, now if the log is already on the server or later when it
	 * arrives. Otherwise a plain email goes to the given recipients through emailAM.
	 */
	private void sendEmailNotification(final ScheduleJobBigProxy sjProxy,
			final String[] notificationList, final long notificationListID, final boolean sendEmailLog,
			final String subject, final String initiationData, final JobHistory history,
			final EmailInformation emailInfo)
					throws ResourceUnavailableException, ActionFailedException, DataException {

		CustomMailMessage customMessage;
		String[] fileNames;
		boolean delFiles;
		String body = initiationData;

		final JobStatusCode statusCode = history.getStatusCode();
		final JobEndedReasonCode rc = history.getJobEndedReasonCode();

		final boolean isFailedOrCanceledCondition = (statusCode.equals(JobStatusCode.FAILED) || statusCode
				.equals(JobStatusCode.CANCELED))
				&& rc != null && rc.equals(JobEndedReasonCode.CONDITION_NOT_MET);

		if ((sendEmailLog && (notificationListID > 0))
				&& ((history.getServerRunningTime() > 0) || isFailedOrCanceledCondition)) {
			fileNames = new String[1];

			// The log file is kept after sending when the definition emails or copies the job log,
			// when the run was ended manually, or when it failed or was canceled. Only other runs
			// have the file deleted once the email is finished.
			if (sjProxy.isEmailJobLog() || sjProxy.isCopyJobLogToServer()) {
				delFiles = false;
			} else if ((rc != null) && rc.equals(JobEndedReasonCode.ENDED_MANUALLY)) {
				delFiles = false;
			} else if ((statusCode == JobStatusCode.FAILED) || (statusCode == JobStatusCode.CANCELED)) {
				delFiles = false;
			} else {
				delFiles = true;
			}

			customMessage = new CustomMailMessage(notificationListID, subject, body, null);
			customMessage.setType(CustomMailMessage.JOB_LOG_TYPE);

			// The log path is derived from the server ended time, run id, agent name and job name.
			// serviceEvent later compares this path with the copied file's name.
			final long logTime = history.getServerEndedTime();
			final String dirOnServer = DefaultConfigPath.getServerDirectoryName(logTime, false);

			final String logFile = DefaultConfigPath.getLogFile(dirOnServer, history.getId(), history.getAgentName(),
					history.getJobName(), logTime, false);

			fileNames[0] = logFile;

			customMessage.setDeleteWhenFinished(delFiles);
			customMessage.setBody(body);
			// Populate the attachment details
			customMessage.setAttachmentNameList(fileNames);

			// getCopiedJobLogToServer decides between sending now and registering a
			// JobLogCopiedEvent. The event keeps the prepared message, and serviceEvent sends it
			// once the agent reports the file copied.
			if (history.getCopiedJobLogToServer()) {
				final long fileSize = FileHandler.getFileSizeInBytes(logFile);
				// The limit is configured in megabytes. For example, a setting of 10 gives 10 ×
				// 1024 × 1024 = 10 485 760 bytes, so a 12 MB log is not attached: its size note is
				// appended to the body and the file is kept.
				final long maxFileSize = ((SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM"))
						.get().getMaxEmailAttachmentSize() * 1024 * 1024;
				if (fileSize > maxFileSize) {
					final String bigAttachMsg = outputDistributionAM.bigAttachmentLogInfo(logFile, fileSize);
					logger.info(bigAttachMsg);
					body += bigAttachMsg;
					delFiles = false;
					fileNames = null;
				}
				customMessage.setDeleteWhenFinished(delFiles);
				customMessage.setBody(body);
				customMessage.setAttachmentNameList(fileNames);

				// Job variables are replaced just before sending, so the final subject and body
				// use the run's name, agent, id, status and scheduled time.
				emailInfo.replaceJobVariables(history.getJobName(), history.getAgentName(), history.getId(), history
						.getStatusCode().toString(), history.getScheduledTime());

				outputDistributionAM.doSend(notificationListID, emailInfo.getFinalSubject(), emailInfo
						.getFinalBody(), fileNames, customMessage);

			} else {
				// Send once the job log has been copied to the server
				AgentOutputWorker.addJobLogCopiedEventToList(new JobLogCopiedEvent(fileNames[0], customMessage));
			}
		} else {
			// The plain path needs at least one recipient. A variable-replacement error is logged
			// and the message is still sent.
			if ((notificationList != null) && (notificationList.length > 0)) {
				try {
					emailInfo.replaceJobVariables(history.getJobName(), history.getAgentName(), history.getId(), history
							.getStatusCode().toString(), history.getScheduledTime());
				} catch (final Exception e) {
					logger.error("Error preparing email subject/body.", e);
				}
				emailAM.sendMessage(notificationList, emailInfo.getFinalSubject(), emailInfo.getFinalBody());
			}
		}
	}

	/**
	 * Builds a suite-status trap whose suite fields come from the suite run and whose member
	 * fields come from the arguments.
	 */
	private EnterpriseSNMPTrap getSuiteMemberSNMPTrap(final JobHistory sjSuiteHistory,
			final String initiationData, final long jobHistoryID, final long agentID,
			final String agentName, final JobSuiteStatus jobSuiteStatus, final String jobName,
			final long jobID) {
		final JobSuitesStatusSNMPTrap snmpTrap = new JobSuitesStatusSNMPTrap(jobSuiteStatus);
		snmpTrap.setJobSuiteID(sjSuiteHistory.getJobID());
		snmpTrap.setJobSuiteName(sjSuiteHistory.getJobName());
		snmpTrap.setSuiteRunID(sjSuiteHistory.getId());
		snmpTrap.setText(initiationData);

		// Set member meta data
		snmpTrap.setRunID(jobHistoryID);
		snmpTrap.setAgentID(agentID);
		snmpTrap.setAgentName(agentName);
		snmpTrap.setJobName(jobName);
		snmpTrap.setJobID(jobID);

		return snmpTrap;
	}

	/**
	 * Send notification that the suite status has changed.
	 *
	 * @param history
	 *            The running suite
	 */
	@Override
	public void notifyOfJobSuiteStatus(final JobHistory history, final JobSuiteStatus jobSuiteStatus,
			final String initiationData)
					throws DataException, ResourceUnavailableException, ActionFailedException {

		// Sends the suite-level trap and email for RUNNING, COMPLETED and SKIPPED; other statuses
		// send nothing. The email also needs a list id above 0 and at least one address, and a
		// failure reading the list is only logged.
		final String subject = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_JOB_SUITE_STATUS_NOTICE,
				new String[] { history.getJobName(), String.valueOf(history.getId()), jobSuiteStatus.name() });

		final ScheduleJobBigProxy sjProxy = getScheduleJobBigProxy(history.getJobID());

		boolean sendTrap = false;
		boolean sendEmail = false;
		long jobSuiteNotificationListID = 0;
		final EmailInformation emailInfo = new EmailInformation(subject, initiationData);
		String[] notificationList;

		// Emails are only sent for certain job suite statuses
		boolean isNotifiable = false;

		switch (jobSuiteStatus) {
		case RUNNING:

			sendTrap = sjProxy.isSendRunSNMPTrap();
			sendEmail = sjProxy.isSendRunEmail();
			jobSuiteNotificationListID = sjProxy.getRunNotificationListID();

			// Set override body and subject
			emailInfo.setOverrideSubject(sjProxy.getEmailSubjectRunning());
			emailInfo.setOverrideBody(sjProxy.getEmailBodyRunning());

			isNotifiable = true;
			break;

		case COMPLETED:

			sendTrap = sjProxy.isSendCompleteSNMPTrap();
			sendEmail = sjProxy.isSendCompleteEmail();
			jobSuiteNotificationListID = sjProxy.getCompleteNotificationListID();

			// Set override body and subject
			emailInfo.setOverrideSubject(sjProxy.getEmailSubjectCompleted());
			emailInfo.setOverrideBody(sjProxy.getEmailBodyCompleted());

			isNotifiable = true;
			break;

		case SKIPPED:

			sendTrap = sjProxy.isSendSkippedSNMPTrap();
			sendEmail = sjProxy.isSendSkippedEmail();
			jobSuiteNotificationListID = sjProxy.getSkippedNotificationListID();

			// Set override body and subject
			emailInfo.setOverrideSubject(sjProxy.getEmailSubjectSkipped());
			emailInfo.setOverrideBody(sjProxy.getEmailBodySkipped());

			isNotifiable = true;
			break;

		default:
			break;
		}

		if (sendTrap) {
			final JobSuitesStatusSNMPTrap snmpTrap = new JobSuitesStatusSNMPTrap(jobSuiteStatus);
			snmpTrap.setJobSuiteID(history.getJobID());
			snmpTrap.setJobSuiteName(history.getJobName());
			snmpTrap.setSuiteRunID(history.getId());
			snmpTrap.setText(initiationData);
			sendSNMPTrap(snmpTrap);
		}

		if (sendEmail && (jobSuiteNotificationListID > 0) && isNotifiable) {
			notificationList = null;
			try {
				notificationList = notificationListDM.get(jobSuiteNotificationListID).getListOfUniqueEmails();
			} catch (final Exception e) {
				logger.error("Error retrieving Job Suite Notification Options.", e);
			}

			if ((notificationList != null) && (notificationList.length > 0)) {
				try {
					emailInfo.replaceJobSuiteVariables(history.getJobName(), history.getId(), jobSuiteStatus
							.toString(), history.getScheduledTime());
				} catch (final Exception e) {
					logger.error("Error preparing email subject/body.", e);
				}

				emailAM.sendMessage(notificationList, emailInfo.getFinalSubject(), emailInfo.getFinalBody());
			}
		}
	}

	/**
	 * Starts a new run that restarts a CANCELED, ERROR or FAILED run. It picks the target agent
	 * and checks it against the current job definition. It builds a new history that copies the
	 * original's schedule, group, queue, time zone and suite links, merges parameters onto the
	 * original's, and saves and queues it. It then copies event cross-references and links the
	 * original run to the new one.
	 */
	@Override
	public void restartJob(final long originalJobHistoryID, final long targetID,
			final ScheduleInfo.TargetType targetType, final int startAtCommandSequence,
			final boolean reactive, final String initiationDetails, final String initiationData,
			final boolean bypassMonitors, final boolean bypassConditions, final int priority,
			final String jobParameters) throws ActionFailedException {

		// Get the history from the database
		JobHistory originalHistory = null;
		try {
			originalHistory = jobHistoryDM.get(originalJobHistoryID);
			// A null result is raised as RuntimeException, the same way as a load error, not as
			// ActionFailedException.
			if (originalHistory == null) {
				throw new RuntimeException("History record for restart was not found: " + originalJobHistoryID);
			}
		} catch (final DataException e) {
			throw new RuntimeException("Error loading existing history record for restart: "
					+ originalJobHistoryID, e);
		} catch (final ResourceUnavailableException e) {
			throw new RuntimeException("Error loading existing history record for restart: "
					+ originalJobHistoryID, e);
		}

		/*
		 * The original job must have one of the following statuses: CANCELED,
		 * ERROR, FAILED
		 */
		if (originalHistory.getStatusCode().equals(JobStatusCode.CANCELED) == false
				&& originalHistory.getStatusCode().equals(JobStatusCode.ERROR) == false
				&& originalHistory.getStatusCode().equals(JobStatusCode.FAILED) == false) {
			throw new ActionFailedException("The restart of jobs with a status of '"
					+ originalHistory.getStatusCode_asText() + "' is not allowed.");
		}

		/*
		 * Load the job definition
		 */
		ScheduleJobProxy proxy = null;
		try {
			proxy = scheduleJobDM.getScheduleJobProxy(originalHistory.getJobID());
		} catch (final Exception e) {
			logger.error("Error retrieving Schedule Job.  Job cannot be restarted.", e);
		}

		// A definition that cannot be loaded is reported as deleted.
		if (proxy == null) {
			throw new ActionFailedException("The job cannot be restarted because the job has been deleted.");
		}

		// The target agent is the given id for an AGENT target. For an AGENT_GROUP target it is
		// the original run's agent when the group is ALL_AGENTS, and 0 otherwise. Any other target
		// type gives 0.
		final long targetAgentID;
		String targetGroupName = null;

		/*
		 * Determine the agent to restart on.
		 */
		if (targetType == ScheduleInfo.TargetType.AGENT) {
			targetAgentID = targetID;
		} else {
			if (targetType == ScheduleInfo.TargetType.AGENT_GROUP) {

				AgentGroupProxy agpProxy;
				try {
					agpProxy = agentGroupDM.getProxy(targetID);
					targetGroupName = agpProxy.getName();

					/*
					 * A job from an All-Agents Agent Group is restarted on the same agent.
					 */
					if (agpProxy.getAgentGroupType() == AgentGroupType.ALL_AGENTS) {
						targetAgentID = originalHistory.getAgentID();
					} else {
						targetAgentID = 0L;
					}
				} catch (final Exception e) {
					throw new ActionFailedException("The job cannot be restarted.  Error retrieving Agent Group.", e);
				}

			} else {
				targetAgentID = 0L;
			}
		}

		// Retrieve agent information regarding this new restarted job
		boolean isAgentValid = false;
		String restartOnAgentName = "";
		// A chosen agent must still exist, must match the definition's getSystem value when that
		// value is nonzero, and must belong to the group given by the definition's getModel value
		// when that value is nonzero. Any failed check stops the restart.
		if (targetAgentID != 0) {
			Agent agent = null;
			try {
				agent = agentDM.get(targetAgentID);
				if (agent != null) {
					isAgentValid = true;
					restartOnAgentName = agent.getName();
				}
			} catch (final Exception e) {
				logger.error("Job cannot be restarted.  Error retrieving Agent.", e);
			}

			if (isAgentValid == false) {
				throw new ActionFailedException(
						"The job cannot be restarted because the agent has been deleted.");
			}

			// If the job is defined to a specific agent, it must be the same agent.
			if (proxy.getSystem() != 0 && proxy.getSystem() != targetAgentID) {
				throw new ActionFailedException(
						"The job cannot be restarted because the job is now defined to a different agent.");
			}

			// If the job is defined to an Agent Group, the agent must be in that group.
			if (proxy.getModel() != 0) {
				final AgentGroupDM agentGroupDM = (AgentGroupDM) ManagerRegistry
						.getManagerOrFail("ENTERPRISE.AgentGroupDM");

				// make sure the agent is in the group
				try {
					agentGroupDM.getAgentGroupAgent(proxy.getModel(), targetAgentID, null);
				} catch (final NoDataException e) {
					throw new ActionFailedException(
							"The job cannot be restarted because the original agent is not defined in the agent group for the job.");
				} catch (final ResourceUnavailableException e) {
					throw new ActionFailedException("Error checking agent group for agent.", e);
				}
			}
		} else {
			// With no agent chosen, the history shows the group's TBD name.
			restartOnAgentName = Agent.getTBDInGroupAgentName(targetGroupName);
		}

		final Date today = new Date(System.currentTimeMillis());

		// Initialize/fill in the JobHistory object
		final JobHistory restartedHistory = new JobHistory();

		restartedHistory.setJobPriority(priority);

		restartedHistory.setServerInitiatedTime(today.getTime());
		// The new run keeps the original's scheduled time and moved-from time; only the initiated
		// time is the current time.
		restartedHistory.setScheduledTime(originalHistory.getScheduledTime());
		restartedHistory.setMovedFromScheduledDateTime(originalHistory.getMovedFromScheduledDateTime());
		restartedHistory.setJobID(originalHistory.getJobID());
		restartedHistory.setAgentName(restartOnAgentName);
		restartedHistory.setAgentID(targetAgentID);
		restartedHistory.setAgentGroupID(originalHistory.getAgentGroupID());
		restartedHistory.setAgentGroupName(originalHistory.getAgentGroupName());
		restartedHistory.setJobQueueID(originalHistory.getJobQueueID());
		restartedHistory.setJobQueueName(originalHistory.getJobQueueName());

		// The queue copied from the original is replaced with the definition's current queue. An
		// agent target always takes the definition's queue. A group target takes it when its queue
		// id is nonzero, and otherwise only its queue name, with queue id 0. A queue lookup
		// failure leaves the original's queue in place.
		if (proxy.getTargetType() == ScheduleInfo.TargetType.AGENT) {
			final long jobQueueID = proxy.getJobQueueID();
			try {
				final JobQueue jobQueue = getJobQueuesDM().getJobQueue(jobQueueID);
				restartedHistory.setJobQueueID(jobQueueID);
				restartedHistory.setJobQueueName(jobQueue.getName());
				logger.debug("Assigning agent job (" + originalJobHistoryID + ") to restart on job queue: "
						+ restartedHistory.getJobQueueName() + " (" + restartedHistory.getJobQueueID() + ").");
			} catch (final Exception e) {
				logger.warn("Error loading job queue (" + jobQueueID + ") for restarting job.", e);
			}
		} else if (proxy.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
			final long jobQueueID = proxy.getJobQueueID();
			if (jobQueueID != 0) {
				try {
					final JobQueue jobQueue = getJobQueuesDM().getJobQueue(jobQueueID);
					restartedHistory.setJobQueueID(jobQueueID);
					restartedHistory.setJobQueueName(jobQueue.getName());

				} catch (final Exception e) {
					logger.warn("Error loading cross agent job queue (" + jobQueueID + ") for restarting job.", e);
				}
			} else {
				restartedHistory.setJobQueueName(proxy.getJobQueueName());
				restartedHistory.setJobQueueID(0L);
			}
			logger.debug("Assigning agent group job (" + originalJobHistoryID + ") to restart on job queue: "
					+ restartedHistory.getJobQueueName() + " (" + restartedHistory.getJobQueueID() + ").");

		} else {
			logger.warn("Un-defined target type restarting job.");
		}

		restartedHistory.setBypassJobMonitors(bypassMonitors);
		restartedHistory.setBypassConditions(bypassConditions);
		restartedHistory.setJobName(originalHistory.getJobName());

		// Restart/history coupling
		restartedHistory.setRestartParentHistoryID(originalJobHistoryID);

		// Data from the input fields
		restartedHistory.setStartAtCommandSequence(startAtCommandSequence);
		restartedHistory.setInitiationCode(JobInitCode.RESTART);
		restartedHistory.setInitiationData(initiationData);
		restartedHistory.setManuallyStarted(true);

		if (reactive) {
			restartedHistory.setReactCode(JobReactCode.PERFORM_REACTIVITY);
		} else {
			restartedHistory.setReactCode(JobReactCode.SKIP_REACTIVITY);
		}

		/*
		 * Set time zone info.
		 */
		restartedHistory.setTimezoneType(originalHistory.getTimezoneType());
		restartedHistory.setAgentTimezone(originalHistory.getAgentTimezone());
		restartedHistory.setJobTimezone(originalHistory.getJobTimezone());

		/*
		 * Job Suites
		 */
		restartedHistory.setJobSuiteHistoryID(originalHistory.getJobSuiteHistoryID());
		restartedHistory.setJobSuiteMemberID(originalHistory.getJobSuiteMemberID());
		restartedHistory.setJobSuiteMemberInstanceID(originalHistory.getJobSuiteMemberInstanceID());
		restartedHistory.setJobSuiteID(originalHistory.getJobSuiteID());
		restartedHistory.setJobSuiteName(originalHistory.getJobSuiteName());

		try {
			// The caller's parameters are merged onto the original run's parameters. A merge error
			// stops the restart.
			final String newParms = JobParameterUtil.overrideJobParameters(restartedHistory.getJobName(),
					originalHistory.getJobParameters(), null, jobParameters);
			restartedHistory.setJobParameters(newParms);
		} catch (final Exception e) {
			final String errorMsg = "Error processing job parameters during job restart.";
			logger.error(errorMsg, e);
			throw new ActionFailedException(errorMsg, e);
		}

		restartedHistory.setEstimatedRuntime(forecastAM.runDuration(restartedHistory.getJobID(), restartedHistory
				.getAgentID()));

		// Save the Job History Object
		JobHistory reHistory;
		try {
			// A failed save returns without queuing, logging or linking the original run.
			reHistory = jobHistoryDM.save(restartedHistory);
		} catch (final Exception e) {
			logger.error("Error restarting job...unable to save new job history info", e);
			return;
		}

		/*
		 * Copy any Agent Event History XREFs that may exist to this new
		 * job history.
		 */
		try {
			// Errors copying the event cross-references are only logged.
			final EventHistoryXRefDM ehxrMgr = (EventHistoryXRefDM) ManagerRegistry
					.getManager("ENTERPRISE.EventHistoryXRefDM");
			final int numRecords = ehxrMgr.copyRestartedXRefs(originalJobHistoryID, reHistory.getId());
			logger.debug(numRecords + " Agent Event History XREF Records were copied from "
					+ originalJobHistoryID + " to " + reHistory.getId() + ".");
		} catch (final Exception e) {
			logger.error("Error copying Agent Event History XREF Records.", e);
		}

		// The new run is queued without a prerequisite reset.
		submitJob(reHistory, false);

		try {
			// Setting the restart child id on the original is what makes terminateJob refuse to
			// end that member later. A save error here returns before the restart is logged.
			originalHistory.setRestartChildHistoryID(reHistory.getId());
			jobHistoryDM.save(originalHistory);
		} catch (final Exception e) {
			logger.error("Error updating job history info", e);
			return;
		}

		final String[] args = new String[] { reHistory.getJobName(), Long.toString(originalJobHistoryID),
				reHistory.getAgentName(), ScheduleLogger.formatTimeStamp(today), initiationData,
				Long.toString(reHistory.getId()) };
		final ScheduleLogEntry logEntry = RosettaMsg.JOB_RESTARTED_BY_USER.newLogEntry(args);
		logEntry.setAgentID(reHistory.getAgentID());
		logEntry.setJobID(reHistory.getJobID());
		logEntry.setJobHistoryID(reHistory.getId());

		final long suiteHistoryID = reHistory.getJobSuiteHistoryID();
		if (suiteHistoryID != 0) {
			logEntry.setJobSuiteID(reHistory.getJobSuiteID());
			logEntry.setJobSuiteHistoryID(suiteHistoryID);
		}

		ScheduleLogger.write(logEntry);

	}

	/**
	 * Trap errors are logged and not raised, so a failed trap does not stop the email step that
	 * follows.
	 */
	private void sendSNMPTrap(final EnterpriseSNMPTrap trap) {
		try {
			snmpTrapAM.sendSNMPTrap(trap);
		} catch (final Exception e) {
			logger.error("Error sending a Job Status SNMP Trap.", e);
		}
	}

	/**
	 * Fills the fields common to every member run: job, member, suite, times, priority,
	 * environment type, the suite's parameters, and the time zone settings. Callers add the agent,
	 * group, queue, codes and status.
	 */
	private JobHistory createBasicJobHistoryObject_ForMember(final JobSuiteInstanceMember member,
			final long submittedTime, final long scheduledTime, final SuiteInfo suiteInfo)
					throws ResourceUnavailableException {

		final JobHistory history = new JobHistory();

		history.setJobID(member.getJobID());
		history.setJobName(member.getName());

		// Set some information about the member
		history.setJobSuiteHistoryID(member.getSuiteInstanceID());
		history.setJobSuiteMemberID(member.getMemberID());
		history.setJobSuiteMemberInstanceID(member.getMemberInstanceID());

		// Suite-level information
		history.setJobSuiteID(suiteInfo.getSuiteID());
		history.setJobSuiteName(suiteInfo.getSuiteName());

		history.setServerInitiatedTime(submittedTime);
		history.setScheduledTime(scheduledTime);

		history.setJobPriority(member.getPriority());
		history.setAgentEnvironmentType(member.getAgentEnvironmentType());

		history.setJobParameters(suiteInfo.getJobParameters());

		/*
		 * Set time zone info.
		 */
		history.setTimezoneType(suiteInfo.getTimezoneType());
		history.setJobTimezone(suiteInfo.getJobTimezone());

		return (history);
	}

	/**
	 * A suite instance id is the suite run's own history id, so its scheduled time is read through
	 * jobHistoryDM.
	 */
	private long getSuiteScheduledTime(final long suiteInstanceID) throws DataException,
	ResourceUnavailableException {
		final JobHistory suiteHistory = jobHistoryDM.get(suiteInstanceID);
		return (suiteHistory.getScheduledTime());
	}

	/**
	 * Writes the same SUITE_MEMBER_CREATE_HISTORY_ERROR message twice: to the schedule log, linked
	 * to the member and suite run, and to the diagnostic log together with the exception.
	 */
	private void logError_MemberSubmitError(final JobHistory memberHistory, final SuiteInfo suiteInfo,
			final Exception e) {

		// Build message args
		final RosettaMsg msg = RosettaMsg.SUITE_MEMBER_CREATE_HISTORY_ERROR;

		final long suiteHistoryID = memberHistory.getJobSuiteHistoryID();
		final String[] args = new String[] { memberHistory.getJobName(), memberHistory.getAgentName(),
				suiteInfo.getSuiteName(), Long.toString(suiteHistoryID) };

		// Write out to log files
		writeToScheduleLog(msg, args, memberHistory);
		writeToDiagnosticLog(msg, args, e);

	}

	/*
	 * Marks a suite member as ended by its parent suite.
	 */
	private void markMemberAsEnded(final JobHistory historyObj, final JobStatusCode jfCode)
			throws ResourceUnavailableException {
		final long now = System.currentTimeMillis();
		historyObj.setStatusCode(jfCode);
		historyObj.setServerEndedTime(now);
		historyObj.setJobEndedReasonCode(JobEndedReasonCode.PARENT_SUITE_ENDED);

		try {
			jobHistoryDM.save(historyObj, true);
		} catch (final DataException e) {
			throw new RuntimeException("Unable to save the job history.", e);
		}

		// The run time is recorded as 0, and unlike the non-terminal member path, no end count is
		// rolled up.
		long runningTimeMillis = 0L;
		try {
			jobStatusCountRollupDM.saveStatusCount(historyObj.getStatusCode(),
					historyObj.getServerEndedTime(), historyObj.getAgentID(), runningTimeMillis);
		} catch (final Exception e) {
			logger.error("Error saving job_status_count_rollups for member termination.", e);
		}

	}

	/**
	 * An unknown group id becomes IllegalStateException; resource errors pass through.
	 */
	private AgentGroupProxy retrieveAgentGroupProxy(final long agentGroupID) throws ResourceUnavailableException {
		try {
			return agentGroupDM.getProxy(agentGroupID);
		} catch (final DataException e) {
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Unable to retrieve the agent group proxy because no agent group was found whose id is {0}.",
					new Object[] { agentGroupID }));
		}
	}

	/**
	 * Scans the group's agents in order and returns the first entry with the given agent id. If
	 * the agent is not found, NoDataException is raised.
	 */
	private AgentGroupAgentWithName retrieveAgentGroupAgent(final long groupID, final long agentID)
			throws NoDataException, ResourceUnavailableException {

		final AgentGroupAgentWithName[] agentGroupAgents = agentGroupDM.getAgentsInGroup(groupID);
		for (final AgentGroupAgentWithName agentGroupAgent : agentGroupAgents) {
			if (agentGroupAgent.getAgentID() == agentID) {
				return (agentGroupAgent);
			}
		}
		throw new NoDataException(MessageUtil.formatMsg(
				"The agent with ID {0} is not a member of the agent group with ID {1}.", new Object[] { agentID,
						groupID }));
	}

	/**
	 * Errors are logged and leave the agent time zone unset.
	 */
	private void setAgentTimezone(final JobHistory reHistory) {
		try {
			final Agent agent = agentDM.get(reHistory.getAgentID());
			reHistory.setAgentTimezone(agent.getTimeZone());
		} catch (final Exception e) {
			logger.error(MessageUtil.formatMsg(
					"Error while trying to determine the time zone of agent {0}.",
					new Object[] { reHistory.getAgentID() }), e);
		}
	}

	/**
	 * Logs the message text together with the exception at error level and returns that text.
	 */
	private String writeToDiagnosticLog(final RosettaMsg msg, final String[] msgArgs, final Exception e) {
		// Build text for diagnostic log file
		final String logText = RosettaMsg.getMsgText(msg, msgArgs);

		// Write the diagnostic log file
		logger.error(logText, e);

		return logText;
	}

	/**
	 * The entry links the agent, job, run, suite and suite run from the history.
	 */
	private void writeToScheduleLog(final RosettaMsg msg, final String[] msgArgs, final JobHistory history) {
		final ScheduleLogEntry logEntry = msg.newLogEntry(msgArgs, history.getAgentID(), history.getJobID(),
				history.getId(), history.getJobSuiteID(), history.getJobSuiteHistoryID());

		ScheduleLogger.write(logEntry);
	}

	// This Runnable takes jobs from the internal queue and asks the
	// enterprise server to run them.
	class JobQueueRunner implements Runnable {

		/**
		 * Loops until something escapes dequeue. After that the thread ends, and nothing in this
		 * class starts another runner.
		 */
		@Override
		public void run() {
			try {
				while (true) {
					dequeue();
				}
			} catch (final Throwable t) {
				logger.warn(
						"The JobQueueRunner has encoundered a severe error. "
								+ "No more jobs will be run until the server is restarted.", t);
			}
		}

		/**
		 * Takes one run, blocking until one is queued, and asks the server to run it. First
		 * submissions also roll up the submit and initiation counts and send a status
		 * notification; resubmissions skip both.
		 */
		private void dequeue() {
			JobHistory handle = null;

			try {
				handle = queue.take();
			} catch (final InterruptedException e) {
			}

			// An interrupt during take leaves handle null, so this call returns and the loop waits
			// again.
			if (handle == null) {
				return;
			}

			try {
				enterpriseServerAM.runJob(handle);

				if (!handle.isSubsequentSubmit()) {
					// Compile rollup count information
					try {
						jobStartEndRollupDM.saveSubmitCount(handle.getServerSubmittedTime());
					} catch (final Exception e) {
						logger.error("Error saving jobStartEndRollup for job submitting", e);
					}
					try {
						jobInitiationCountRollupDM.saveInitCount(handle.getInitiationCode(), handle
								.getServerInitiatedTime());
					} catch (final Exception e) {
						logger.error("Error saving job_initiation_count_rollup for job submitting", e);
					}

					// Send notification
					final String[] args = new String[] { handle.getJobName(), String.valueOf(handle.getId()),
							handle.getAgentName(), handle.getStatusCode().name() };
					final String subjMsg = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_JOB_STATUS_NOTICE,
							args);
					try {
						// The same text is passed as both the subject and the body.
						notifyOfJobStatus(handle, null, subjMsg, subjMsg);
					} catch (final Exception e) {
						logger.error("Error sending notification for job status change.", e);
					}
				} else {
					logger.debug("*** This is a subsequent submit for this record.  Rollup counts will not be updated.");
				}
			} catch (final ResourceUnavailableException e) {
				// A resource error is logged at debug level only, and the run's history is left as
				// it is.
				logger.debug("Unable to submit job.  " + e.getMessage());
			} catch (final Exception e) {
				// Any other error marks the run ERROR and completes it through jobCompleted with
				// ran false. That path saves the run, rolls up its counts and logs
				// JOB_WAS_NOT_RUN.
				handle.setStatusCode(JobStatusCode.ERROR);
				logger.error("Error running job " + handle.getJobID(), e);

				try {
					jobCompleted(handle);
				} catch (final ActionFailedException e1) {
					logger.error("Error updating job history", e1);
				}
			}

		}

	}

	/**
	 * Returns null instead of raising when the definition cannot be loaded.
	 */
	@Override
	public ScheduleJobProxy getJobProxy(final long jobID) {
		try {
			return (scheduleJobDM.getScheduleJobProxy(jobID));
		} catch (final Exception e) {
			logger.error("Error retrieving Schedule Job Proxy for Job/Suite ID: " + jobID, e);
			return (null);
		}
	}

	@Override
	public JobHistoryDM getJobHistoryDM() {
		// The field is normally set by the constructor; the null check reloads it from the
		// registry if it is not.
		if (jobHistoryDM == null) {
			jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
		}
		return (jobHistoryDM);
	}

	/**
	 * Finishes a job log email that sendEmailNotification deferred. Returns false for any other
	 * event, when the copied file is not this message's attachment, or on error. Otherwise it
	 * reloads the run, marks its log as copied in memory, and runs the notifications again with
	 * fromAgent true, so the attachment path now sends immediately.
	 */
	@Override
	public boolean serviceEvent(final GenericEvent event, final long jobHistoryID, final boolean previouslyEnded) {

		if (event == null || !(event instanceof JobLogCopiedEvent)) {
			return (false);
		}

		JobLogCopiedEvent joblogCopiedEvent = null;
		CustomMailMessage msg = null;
		String[] fileNames = null;
		String body = null;
		String fileNameFromAgent = null;
		JobHistory jobHistory = null;

		joblogCopiedEvent = (JobLogCopiedEvent) event;
		msg = joblogCopiedEvent.getCustMailMessage();
		fileNameFromAgent = joblogCopiedEvent.getCopiedFileName();

		body = msg.getBody();
		fileNames = msg.getAttachmentNameList();

		// The attachment name is compared case-insensitively with the file name the agent reports.
		try {
			// Only handle the event for the file this message is waiting for
			if (fileNames[0].equalsIgnoreCase(fileNameFromAgent) == false) {
				return (false);
			}

			jobHistory = getJobHistoryDM().get(jobHistoryID);
			jobHistory.setCopiedJobLogToServer(true);

			notifyOfJobStatus(jobHistory, null, body, previouslyEnded, true);

		} catch (final Exception e) {
			logger.error("Error sending job log: " + fileNames[0], e);
			return (false);
		}

		return (true);
	}

	/**
	 * Must be called before any submit or restart path, because those paths call
	 * forecastAM.runDuration. A null argument is rejected by checkForNull.
	 */
	public void setForecastAM(final ForecastAM forecastAM) {
		ValidationHelper.checkForNull("ForecastAM", forecastAM);

		this.forecastAM = forecastAM;
	}
}
