/*
 * Reads prerequisite rows from the library-qualified dependencies table and their per-agent status
 * rows from the prerequisite_statuses table, and uses them to decide whether a dependent job may
 * run, to clear statuses, to record event-history cross references and to delete status rows that
 * no longer fit the current agent assignments. A PrereqList from createPrereqList is bound and
 * grouped by loadPrereqSet into OR-separated groups of AND-ed prereqs. getPrereqState then walks
 * those groups through checkPrereqGroup and isPrereqStatisfied, which loads status rows with
 * getPrereqStatus and picks a matching helper from the prereq's and the dependent's agent or
 * agent-group targets. The scrub methods build SQL "in" lists of agent IDs with getAgentList and
 * delete status rows outside them.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.AgentGroupAgent;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.EventHistoryXRef;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.ParentType;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.EventHistoryXRefDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.AgentGroupPrereqStatus;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteMember;
import com.elratia.enterprise.core.scheduler.Prereq;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.PrereqGroup;
import com.elratia.enterprise.core.scheduler.PrereqList;
import com.elratia.enterprise.core.scheduler.PrereqSet;
import com.elratia.enterprise.core.scheduler.PrereqState;
import com.elratia.enterprise.core.scheduler.PrereqStatus;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.util.LongConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds the collaborating data managers passed to the constructor for its whole life, plus the two
 * table names that the constructor qualifies with the library once.
 */
public class PrereqDMJdbc extends AbstractDatabaseManager implements PrereqDM
{

	/**
	 * Used only by createXrefRecord, which saves each cross-reference row on the connection of its
	 * own query.
	 */
	private EventHistoryXRefDM			eventHistoryXRefDM	= null;

	/**
	 * Supplies the job proxies for both the prerequisite job and the dependent job in
	 * isPrereqStatisfied.
	 */
	private ScheduleJobDM				scheduleJobDM		= null;

	/**
	 * Used by getAgentList to turn a suite member ID into its job ID; the suite-member branch of
	 * isPrereqStatisfied looks its JobSuiteDM up from ManagerRegistry instead.
	 */
	private JobSuiteDM					jobSuiteDM			= null;

	private static final Logger	logger						= Logger.getLogger(PrereqDMJdbc.class);

	/**
	 * The column order here must match the eleven passes of PrereqGenerator. The trailing space
	 * matters because every caller appends "FROM" straight after this constant.
	 */
	private static final String	PREREQ_FIELDS				= "id, dependent_job_id, " + "prereq_object_id, prereq_object_type, " + "prereq_type, sequence_number, conjunction, "
																		+ "react_to_status, latch_status, keep_status, " + "special_instance_id ";

	/**
	 * Base table name; the constructor stores it as "library.dependencies" in the table field.
	 */
	private static final String	TABLE						= "dependencies";
	private static final String	PRQSTS_TABLE				= "prerequisite_statuses";
	/**
	 * Library-qualified dependencies table; for a library "LIB" this holds "LIB.dependencies".
	 */
	private String				table;
	/**
	 * Library-qualified prerequisite_statuses table used by every status query and update outside
	 * the scrub methods.
	 */
	private String				prereqStatusTable;

	/**
	 * Resolves the Agent Event Monitor named by an AGENT_EVENT prereq so its target type and
	 * target ID can decide the check.
	 */
	private AgentEventMonitorDM	agentEventMonitorDM			= null;

	/**
	 * Resolves agent group proxies for group types in the checks and loads group members in
	 * processPrereqAgentGroupAgents.
	 */
	private AgentGroupDM		agentGroupDM				= null;

	/**
	 * Every argument except shortName goes through ValidationHelper.checkForNull before any field
	 * is set; shortName goes to the superclass and managerName becomes this manager's name.
	 */
	public PrereqDMJdbc(String shortName, String library, String managerName, EventHistoryXRefDM eventHistoryXRefDM, ScheduleJobDM scheduleJobDM, AgentGroupDM agentGroupDM,
			AgentEventMonitorDM agentEventMonitorDM, JobSuiteDM jobSuiteDM)
	{
		super(shortName);

		ValidationHelper.checkForNull("Library", library);
		ValidationHelper.checkForNull("ManagerName", managerName);
		ValidationHelper.checkForNull("EventHistoryXRefDM", eventHistoryXRefDM);
		ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);
		ValidationHelper.checkForNull("AgentGroupDM", agentGroupDM);
		ValidationHelper.checkForNull("AgentEventMonitorDM", agentEventMonitorDM);
		ValidationHelper.checkForNull("JobSuiteDM", jobSuiteDM);
		// Both table names are built from the same library so all queries outside the scrub
		// methods address one schema.
		table = library + "." + TABLE;
		prereqStatusTable = library + "." + PRQSTS_TABLE;
		setName(managerName);
		this.eventHistoryXRefDM = eventHistoryXRefDM;
		this.scheduleJobDM = scheduleJobDM;
		this.agentGroupDM = agentGroupDM;
		this.agentEventMonitorDM = agentEventMonitorDM;
		this.jobSuiteDM = jobSuiteDM;
	}

	/**
	 * Counts status rows for one prereq type and event history ID that still carry a non-empty
	 * last_status, and reports whether there is at least one. A caller-supplied connection is used
	 * and left open; with null the method opens its own.
	 */
	@Override
	public boolean hasStatusDependency(long eventDataId, PrereqEventType prereqType, Connection connection) throws ResourceUnavailableException
	{

		int count = 0;
		String sql = "SELECT COUNT(*) FROM " + prereqStatusTable + " where prereq_type=? and " + "history_id=? and last_status <> ''";

		PreparedStatement prQueryStmt = null;
		ResultSet rs = null;
		WrappedConnection cn = null;
		Connection usedCon = null;

		try
		{
			// Remembering whether the caller passed a connection decides, in finally, whether this
			// method owns and must close it.
			if (connection == null)
			{
				cn = getConnection();
				usedCon = cn;
			}
			else
			{
				usedCon = connection;
			}

			prQueryStmt = getDefaultPreparedStmt(sql, usedCon);
			// The persistence code is widened from int to long because the parameter is bound with
			// setLong.
			prQueryStmt.setLong(1, prereqType.persistanceCode().intValue());
			prQueryStmt.setLong(2, eventDataId);

			rs = prQueryStmt.executeQuery();

			// COUNT(*) yields one row, so the loop adds a single value; count stays 0 if no row
			// comes back.
			while (rs.next())
			{
				count += rs.getInt(1);
			}
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error getting count for event data.", e);
		} finally
		{
			closeEm(null, prQueryStmt, rs);
			// Only the connection this method opened is closed; a caller's connection stays open
			// for its own later statements.
			if (connection == null)
				closeEm(cn, null, null);
		}

		return count > 0;
	}

	/**
	 * Loads one prereq by its ID. No row raises NoDataException with the ID in the message; an SQL
	 * error is logged at debug and rethrown as ResourceUnavailableException. The finally block
	 * runs on every exit, including the NoDataException throw.
	 */
	public Prereq getPrereq(long prereqID) throws ResourceUnavailableException, NoDataException, BadDataException
	{
		BusinessObjectGenerator generator = new PrereqGenerator();

		PreparedStatement prQueryStmt = getDefaultPreparedStmt("SELECT " + PREREQ_FIELDS + "FROM " + table + " WHERE id=? ");

		try
		{
			prQueryStmt.setLong(1, prereqID);

			ResultSet rs = prQueryStmt.executeQuery();

			if (!rs.next())
			{
				String message = MessageUtil.formatMsg("Prerequisite not found for Prerequisite ID {0}", new Object[] { new Long(prereqID) });

				throw new NoDataException(message);
			}

			// The result set is already on the found row; PrereqGenerator supplies the new Prereq
			// and the eleven-column mapping.
			return (Prereq) generator.generateObject(rs);
		} catch (SQLException e)
		{
			String msg = MessageUtil.formatMsg("SQL error retrieving prerequisite {0}.", new Object[] { new Long(prereqID) });
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		} finally
		{
			closeConnection(prQueryStmt);
		}
	}

	/**
	 * Returns all prereqs whose dependent job is jobID, ordered by sequence_number as the query
	 * asks. No rows gives an empty array, not an exception.
	 */
	public Prereq[] getPrereqByJobIdSortedBySeqNum(long jobID) throws ResourceUnavailableException, NoDataException, BadDataException
	{
		ArrayList prereqs = new ArrayList();

		BusinessObjectGenerator generator = new PrereqGenerator();

		PreparedStatement prQueryStmt = getDefaultPreparedStmt("SELECT " + PREREQ_FIELDS + "FROM " + table + " WHERE dependent_job_id=? order by sequence_number");

		try
		{
			prQueryStmt.setLong(1, jobID);

			ResultSet rs = prQueryStmt.executeQuery();

			while (rs.next())
			{
				Prereq prereq = (Prereq) generator.generateObject(rs);
				prereqs.add(prereq);
			}

			return (Prereq[]) prereqs.toArray(new Prereq[prereqs.size()]);
		} catch (SQLException e)
		{
			String msg = MessageUtil.formatMsg("SQL error retrieving prerequisite by job ID {0}.", new Object[] { new Long(jobID) });
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		} finally
		{
			closeConnection(prQueryStmt);
		}
	}

	/**
	 * Groups are OR-ed: the first satisfied group wins and its state, which carries the group and
	 * its number, is returned. No groups at all counts as satisfied with a null group; if every
	 * group fails the result is unsatisfied with a null group. Example: groups [A] and [B, C],
	 * with A unsatisfied and B and C satisfied, returns the state for group 2.
	 */
	public PrereqState getPrereqState(long depAgentID, PrereqSet prereqSet, ScheduleJobProxy job) throws ResourceUnavailableException
	{
		PrereqGroup[] prereqGroups = prereqSet.getPrereqGroups();

		if (prereqGroups.length == 0)
		{
			return new PrereqState(true, null);
		}

		for (int i = 0; i < prereqGroups.length; i++)
		{
			// Group numbers are 1-based, so the first group is reported as #1 in logs and in the
			// satisfied state.
			PrereqState state = checkPrereqGroup(depAgentID, prereqGroups[i], i + 1, job);

			if (state.isSatisfied())
			{
				return state;
			}
		}

		return new PrereqState(false, null);
	}

	/**
	 * Prereqs inside a group are AND-ed: the first unsatisfied prereq ends the check and returns
	 * an unsatisfied state that still names the group. An empty group counts as unsatisfied rather
	 * than trivially true.
	 */
	private PrereqState checkPrereqGroup(long depAgentID, PrereqGroup prereqGroup, int groupNumber, ScheduleJobProxy depJob) throws ResourceUnavailableException
	{
		Prereq[] prereqs = prereqGroup.getPrereqs();

		if (prereqs.length == 0)
		{
			String msg = "Prereq Group #" + groupNumber + " is empty.";
			logger.debug(msg);
			return new PrereqState(false, prereqGroup);
		}

		for (int i = 0; i < prereqs.length; i++)
		{

			if (!isPrereqStatisfied(depAgentID, prereqs[i], depJob))
			{
				String msg = "Prereq " + prereqs[i].toString() + " in Prereq Group #" + groupNumber + " is NOT satisfied: " + prereqs[i].getPrereqText();
				logger.debug(msg);
				return new PrereqState(false, prereqGroup);
			}
		}

		return new PrereqState(true, prereqGroup, groupNumber);
	}

	/**
	 * Guards the debug call so the routing messages below add no cost when debug logging is off.
	 */
	private void logDebugMsg(String msg)
	{
		if (logger.isDebugEnabled())
			logger.debug(msg);
	}

	/**
	 * Loads the status rows for this prereq and dependent agent, returns false if there are none,
	 * then routes by prereq type: job and job-monitor types, suite-member status, and agent event
	 * each pick a helper from where the prereq and the dependent run. Every helper records the
	 * status row it judged on the prereq through setPrereqStatus. Anything thrown inside the typed
	 * branches, including the IllegalStateException of an unknown group type, is logged and
	 * becomes false.
	 */
	private boolean isPrereqStatisfied(long depAgentID, Prereq prereq, ScheduleJobProxy depJob) throws ResourceUnavailableException
	{
		PrereqStatus[] prereqStatusAry = getPrereqStatus(prereq.getID(), depAgentID);

		// getPrereqStatus returns an empty array rather than null for no rows; both are treated as
		// not satisfied, which also guarantees element 0 exists for the default check at the end.
		if (prereqStatusAry == null || prereqStatusAry.length == 0)
		{
			return false;
		}

		if (logger.isTraceEnabled())
		{
			logger.trace("Checking if prerequisite is satisfied: " + "Dep Agent ID: " + depAgentID + " Dep Job ID: " + prereq.getDepJobID() + " Prereq Type: " + prereq.getType() + " Prereq ID: "
					+ prereq.getID() + " Prereq Object ID: " + prereq.getPrereqObjectID() + " Special Instance ID: " + prereq.getSpecialInstanceID() + " React to Status: "
					+ prereq.getReactToStatus() + " Prereq File: " + prereq.getPrereqObjectFile());

			if (depJob == null)
				logger.trace("Prereq Checking does NOT have a Dep Job Proxy");
			else
				logger.trace("Prereq Checking has Dep Job Proxy: " + " Job Number: " + depJob.getSkybotJobNumber() + " Job Name: " + depJob.getName());
		}

		// A non-zero getModel on the prereq job is read as an agent group ID and a non-zero
		// getSystem as a single agent. The dependent side is an agent if getSystem is non-zero, a
		// suite if isSuite, and otherwise a group read from its own getModel.
		if (prereq.getType() == PrereqEventType.JOB_STATUS_CHANGE || prereq.getType() == PrereqEventType.JOB_MONITOR_EVENT || prereq.getType() == PrereqEventType.JOB_SUITE_MEMBER_MONITOR_EVENT)
		{
			try
			{
				// When the caller passed no dependent job proxy it is loaded here from the
				// prereq's dependent job ID; the reassignment affects only this call.
				ScheduleJobProxy prereqJob = scheduleJobDM.getScheduleJobProxy(prereq.getPrereqObjectID());
				if (depJob == null)
					depJob = scheduleJobDM.getScheduleJobProxy(prereq.getDepJobID());

				AgentGroupProxy prereqAGroupProxy = null;
				AgentGroupProxy depAGroupProxy = null;

				if (prereqJob.getModel() != 0)
				{ // Prereq job runs on an agent group
					prereqAGroupProxy = agentGroupDM.getProxy(prereqJob.getModel());

					// A dependent on a single agent forwards depAgentID, while the suite and group
					// branches pass 0. Neither helper reads that argument, because getPrereqStatus
					// has already limited the rows to the dependent agent.
					if (depJob.getSystem() != 0)
					{ // JOBS --> Agent
						switch (prereqAGroupProxy.getAgentGroupType())
						{
							case PREFERRED_AGENT:
							case UTILIZATION_BALANCED: // (loadbalanced)
								logDebugMsg("Prereq Checking JOB: Balanced Agent Group --> Agent");
								// For a preferred or load-balanced prereq group, any single agent
								// may have run the prereq, so exactly one status row decides.
								return processPrereqLoadBalancedAgentGroup(depAgentID, prereq, prereqStatusAry, prereqJob.getModel());

							case ALL_AGENTS:
								logDebugMsg("Prereq Checking JOB: All Agents Agent Group --> Agent");
								// For an all-agents prereq group, each of its agents that is not
								// ignored must have a satisfied status row.
								return processPrereqAgentGroupAgents(depAgentID, prereq, prereqStatusAry, prereqJob.getModel());

							default:
								throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
						}
					}
					else if (depJob.isSuite())
					{ // JOBS --> Suite
						switch (prereqAGroupProxy.getAgentGroupType())
						{
							case PREFERRED_AGENT:
							case UTILIZATION_BALANCED: // (loadbalanced)
								logDebugMsg("Prereq Checking JOB: Balanced Agent Group --> Suite");
								return processPrereqLoadBalancedAgentGroup(0, prereq, prereqStatusAry, prereqJob.getModel());

							case ALL_AGENTS:
								logDebugMsg("Prereq Checking JOB: All Agents Agent Group --> Suite");
								return processPrereqAgentGroupAgents(0, prereq, prereqStatusAry, prereqJob.getModel());

							default:
								throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
						}
					}
					else
					{
						// With the dependent on a group, both group types are needed to choose a
						// check, so the dependent's group proxy is fetched only on this path.
						depAGroupProxy = agentGroupDM.getProxy(depJob.getModel());
						
						switch (depAGroupProxy.getAgentGroupType())
						{
							case PREFERRED_AGENT:
							case UTILIZATION_BALANCED: // (loadbalanced)
								// Every case of this inner switch returns or throws, so control
								// never falls through into the outer ALL_AGENTS case.
								switch (prereqAGroupProxy.getAgentGroupType())
								{
									case PREFERRED_AGENT:
									case UTILIZATION_BALANCED: // (loadbalanced)
										logDebugMsg("Prereq Checking JOB: Balanced Agent Group --> Balanced Agent Group");
										return processPrereqLoadBalancedAgentGroup(0, prereq, prereqStatusAry, prereqJob.getModel());

									case ALL_AGENTS:
										logDebugMsg("Prereq Checking JOB: All Agents Agent Group --> Balanced Agent Group");
										return processPrereqAgentGroupAgents(0, prereq, prereqStatusAry, prereqJob.getModel());

									default:
										throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
								}
							case ALL_AGENTS:
								switch (prereqAGroupProxy.getAgentGroupType())
								{
									case PREFERRED_AGENT:										
									case UTILIZATION_BALANCED: // (loadbalanced)
										logDebugMsg("Prereq Checking JOB: Balanced Agent Group -->  All Agents Agent Group ");
										return processPrereqLoadBalancedAgentGroup(0, prereq, prereqStatusAry, prereqJob.getModel());

									// When both sides are all-agents groups, agents are paired one
									// to one: each dependent agent waits only for the status
									// reported by the same agent ID in the prereq group.
									case ALL_AGENTS:
										logDebugMsg("Prereq Checking JOB: All Agents Agent Group -->  All Agents Agent Group ");
										return findAgentPrereqStatus(depAgentID, prereqStatusAry, prereq);

									default:
										throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
								}
							default:
								throw new IllegalStateException("Undefined agent group type: " + depAGroupProxy.getAgentGroupType());
						}
					}
				}
				else if (prereqJob.getSystem() != 0)
				{ // JOBS --> Standalone Agent
					return processPrereqAgent(depAgentID, prereqJob.getSystem(), prereq, prereqStatusAry);
				}
			} catch (Throwable t)
			{
				logger.error("Error checking status of a prerequisite job.", t);
				return false;
			}
		}
		else if (prereq.getType() == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE)
		{
			try
			{
				// The suite manager is fetched from the registry by its registered name on each
				// call instead of using the jobSuiteDM field.
				JobSuiteDM suiteDM = (JobSuiteDM) ManagerRegistry.getManager("ENTERPRISE.JobSuiteDM");

				JobSuiteMember prereqSuiteJob = suiteDM.getMember(prereq.getPrereqObjectID());
				ScheduleJobProxy prereqJob = scheduleJobDM.getScheduleJobProxy(prereqSuiteJob.getJobID());
				if (depJob == null)
					depJob = scheduleJobDM.getScheduleJobProxy(prereq.getDepJobID());

				AgentGroupProxy prereqAGroupProxy = null;
				AgentGroupProxy depAGroupProxy = null;

				if (prereqJob.getModel() != 0)
				{ // Prereq suite member job runs on an agent group
					prereqAGroupProxy = agentGroupDM.getProxy(prereqJob.getModel());

					if (depJob.getSystem() != 0)
					{ // JSM --> Agent
						switch (prereqAGroupProxy.getAgentGroupType())
						{
							case PREFERRED_AGENT:
							case UTILIZATION_BALANCED: // (loadbalanced)
								logDebugMsg("Prereq Checking JSM: Balanced Agent Group --> Agent");
								return processPrereqLoadBalancedAgentGroup(depAgentID, prereq, prereqStatusAry, prereqJob.getModel());

							case ALL_AGENTS:
								logDebugMsg("Prereq Checking JSM: All Agents Agent Group --> Agent");
								return processPrereqAgentGroupAgents(depAgentID, prereq, prereqStatusAry, prereqJob.getModel());

							default:
								throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
						}
					}
					else if (depJob.isSuite())
					{ // JSM --> Suite
						switch (prereqAGroupProxy.getAgentGroupType())
						{
							case PREFERRED_AGENT:
							case UTILIZATION_BALANCED: // (loadbalanced)
								logDebugMsg("Prereq Checking JSM: Balanced Agent Group --> Suite");
								return processPrereqLoadBalancedAgentGroup(0, prereq, prereqStatusAry, prereqJob.getModel());

							case ALL_AGENTS:
								logDebugMsg("Prereq Checking JSM: All Agents Agent Group --> Suite");
								return processPrereqAgentGroupAgents(0, prereq, prereqStatusAry, prereqJob.getModel());

							default:
								throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
						}
					}
					else
					{ // JSM --> Dep Job
						// The dependent group here is read from depJob.getModel, the same way as
						// in the job branch.
						depAGroupProxy = agentGroupDM.getProxy(depJob.getModel());

						switch (depAGroupProxy.getAgentGroupType())
						{
							case PREFERRED_AGENT:
							case UTILIZATION_BALANCED: // (loadbalanced)
								switch (prereqAGroupProxy.getAgentGroupType())
								{
									case PREFERRED_AGENT:
									case UTILIZATION_BALANCED: // (loadbalanced)
										logDebugMsg("Prereq Checking JSM: Balanced Agent Group --> Balanced Agent Group");
										return processPrereqLoadBalancedAgentGroup(0, prereq, prereqStatusAry, prereqJob.getModel());

									case ALL_AGENTS:
										logDebugMsg("Prereq Checking JSM: All Agents Agent Group --> Balanced Agent Group");
										return processPrereqAgentGroupAgents(0, prereq, prereqStatusAry, prereqJob.getModel());

									default:
										throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
								}
							case ALL_AGENTS:
								switch (prereqAGroupProxy.getAgentGroupType())
								{
									case PREFERRED_AGENT:
									case UTILIZATION_BALANCED: // (loadbalanced)
										logDebugMsg("Prereq Checking JSM: Balanced Agent Group -->  All Agents Agent Group ");
										return processPrereqLoadBalancedAgentGroup(0, prereq, prereqStatusAry, prereqJob.getModel());

									case ALL_AGENTS:
										logDebugMsg("Prereq Checking JSM: All Agents Agent Group -->  All Agents Agent Group ");										
										return findAgentPrereqStatus(depAgentID, prereqStatusAry, prereq);

									default:
										throw new IllegalStateException("Undefined agent group type: " + prereqAGroupProxy.getAgentGroupType());
								}

							default:
								throw new IllegalStateException("Undefined agent group type: " + depAGroupProxy.getAgentGroupType());
						}
					}
				}
				else if (prereqJob.getSystem() != 0)
				{ // JSM --> Standalone Agent
					// Whether the dependent is an agent, group or suite, a prereq member job on a
					// single agent is judged by that agent's row.
					logDebugMsg("Prereq Checking JSM: Agent --> Either");

					return processPrereqAgent(depAgentID, prereqJob.getSystem(), prereq, prereqStatusAry);
				}
			} catch (Throwable t)
			{
				logger.error("Error checking status of a prerequisite suite member job.", t);
				return false;
			}
		}
		else if (prereq.getType() == PrereqEventType.AGENT_EVENT)
		{
			try
			{
				// The prereq object ID names the Agent Event Monitor; its target ID is used
				// directly as the group ID or agent ID below.
				AgentEventMonitorProxy prereqSystem = agentEventMonitorDM.get(prereq.getPrereqObjectID(), null);
				if (depJob == null)
					depJob = scheduleJobDM.getScheduleJobProxy(prereq.getDepJobID());

				if (prereqSystem.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP)
				{
					AgentGroupProxy depAGroupProxy = null;

					// A monitor on a group always uses the every-agent check here, since the group
					// type of the monitor is not looked up in this branch.
					if (depJob.getSystem() != 0)
					{ // Agent Group --> Job

						logDebugMsg("Prereq Checking AEM: Agent Group --> Job");
						return processPrereqAgentGroupAgents(depAgentID, prereq, prereqStatusAry, prereqSystem.getTargetID());
					}
					else if (depJob.isSuite())
					{ // Agent Group --> Suite

						logDebugMsg("Prereq Checking AEM: Agent Group --> Suite");
						return processPrereqAgentGroupAgents(0, prereq, prereqStatusAry, prereqSystem.getTargetID());
					}
					else
					{
						// Unlike the two job branches, the dependent's group ID comes from
						// getTargetId rather than getModel.
						depAGroupProxy = agentGroupDM.getProxy(depJob.getTargetId());

						switch (depAGroupProxy.getAgentGroupType())
						{
							case PREFERRED_AGENT:
							case UTILIZATION_BALANCED: // (loadbalanced)
								logDebugMsg("Prereq Checking AEM: All Agents Agent Group --> Balanced Agent Group");
								return processPrereqAgentGroupAgents(0, prereq, prereqStatusAry, prereqSystem.getTargetID());

							// Both sides on all-agents groups pairs agents by ID, as in the job
							// branches.
							case ALL_AGENTS:
								logDebugMsg("Prereq Checking AEM: All Agents Agent Group --> All Agents Agent Group");
								return findAgentPrereqStatus(depAgentID, prereqStatusAry, prereq);

							default:
								throw new IllegalStateException("Undefined agent group type: " + depAGroupProxy.getAgentGroupType());
						}
					}
				}
				else if (prereqSystem.getTargetType() == ScheduleInfo.TargetType.AGENT)
				{
					return processPrereqAgent(depAgentID, prereqSystem.getTargetID(), prereq, prereqStatusAry);
				}
				else
				{
					// An unknown target type is only logged; control then reaches the default
					// check on the first status row.
					logger.error("Undefined Prereq AEM Target Type: " + prereqSystem.getTargetType());
				}

			} catch (Throwable t)
			{
				logger.error("Error checking status of a prerequisite Agent Event Monitor.", t);
				return false;
			}
		}

		// The four listed types are expected to reach the default check; any other type that gets
		// here is logged at debug first, and both continue to the same check.
		if (prereq.getType() != PrereqEventType.SNMP_TRAP_EVENT && prereq.getType() != PrereqEventType.JOB_SUITE_MONITOR_EVENT && prereq.getType() != PrereqEventType.JOB_SUITE_STATUS_CHANGE
				&& prereq.getType() != PrereqEventType.REMOTE_EVENT)
		{
			logger.debug("TODO: Prerequisite checking does not support type: " + prereq.getType());
		}

		// Default Prereq isSatisfied Check
		logger.trace("Prereq Checking processing: Non-Agent Prereq Processing...");
		// Only the first status row is judged, so a type with several rows per dependent agent is
		// decided by whichever row the query returned first.
		prereq.setPrereqStatus(prereqStatusAry[0]);
		return prereq.isSatisfied();

	}

	/**
	 * Picks the first status row whose prereq agent equals the dependent agent and returns its
	 * verdict; no match means unsatisfied. Example: depAgentID 7 with rows from agents 5 and 7 is
	 * decided by the row from agent 7 alone.
	 */
	private boolean findAgentPrereqStatus(long depAgentID, PrereqStatus[] prereqStatusAry, Prereq prereq)
	{
		for (int p = 0; p < prereqStatusAry.length; p++)
		{
			if (prereqStatusAry[p].getPrereqAgentID() == depAgentID)
			{
				if (logger.isDebugEnabled())
					logger.debug("Found prereq status record match for the same agent...");

				prereq.setPrereqStatus(prereqStatusAry[p]);

				return prereq.isSatisfied();
			}
		}

		if (logger.isDebugEnabled())
			logger.debug("No status status record match found for the same agent...");

		return false;
	}

	// --------------------------------------------------
	// private prereq check logic
	// --------------------------------------------------
	private boolean processPrereqAgentGroupAgents(long depAgentID, Prereq prereq, PrereqStatus[] prereqStatusAry, long prereqGroupID) throws ResourceUnavailableException, DataException
	{
		AgentGroupAgent[] agAry = agentGroupDM.get(prereqGroupID).getAgents();

		int a;

		for (a = 0; a < agAry.length; a++)
		{
			if (logger.isDebugEnabled())
				logger.debug("Looking for prereq agent match for agent: " + agAry[a].getAgentID());

			// The current time is read per agent, so each ignore window is checked against the
			// moment that agent is examined.
			long now = System.currentTimeMillis();

			if (!agAry[a].currentlyIgnored(now))
			{
				// Each agent that is not ignored needs a satisfied status
				boolean foundStatus = false;

				for (int p = 0; p < prereqStatusAry.length; p++)
				{

					if (agAry[a].getAgentID() == prereqStatusAry[p].getPrereqAgentID())
					{
						if (logger.isDebugEnabled())
							logger.debug("Found agent prereq status for agent: " + prereqStatusAry[p].getPrereqAgentID());

						// Each matching row is set on the prereq so isSatisfied judges that row;
						// foundStatus stays true once any row for this agent has satisfied it.
						prereq.setPrereqStatus(prereqStatusAry[p]);

						if (prereq.isSatisfied())
						{
							if (logger.isDebugEnabled())
								logger.debug("Prerequisite is Satisfied!");

							foundStatus = true;
						}
						else
						{
							if (logger.isDebugEnabled())
								logger.debug("Prerequisite is NOT satisfied!");
						}
					}
				}

				if (!foundStatus)
					return false;
			}
		}

		// All Prereqs were satisified
		prereq.setPrereqStatus(new AgentGroupPrereqStatus(prereqGroupID)); // set
																			// Prereq
																			// Status
																			// to
																			// satisfied
		return true;
	}

	/**
	 * Requires exactly one status row: none means unsatisfied, and more than one is logged as an
	 * error and also unsatisfied. The single row's agent is not checked against the group's
	 * members. Example: one satisfied row from agent 4 returns true.
	 */
	private boolean processPrereqLoadBalancedAgentGroup(long depAgentID, Prereq prereq, PrereqStatus[] prereqStatusAry, long prereqGroupID) throws ResourceUnavailableException, DataException
	{
		if (logger.isDebugEnabled())
			logger.debug("Looking for matched prereq for any agent in a load balanced agent group: " + prereqGroupID);

		boolean prereqSatisfied = false;

		if (prereqStatusAry.length == 0)
		{
			if (logger.isDebugEnabled())
				logger.debug("No statuses were found for prereq load balanced agent group.");

			return false;
		}
		else if (prereqStatusAry.length > 1)
		{
			logger.error("Multiple statuses were found for prereq load balanced agent group: " + prereqGroupID);
			return false;
		}

		PrereqStatus prereqStatusRecord = prereqStatusAry[0];

		prereq.setPrereqStatus(prereqStatusRecord);

		if (prereq.isSatisfied())
		{
			if (logger.isDebugEnabled())
				logger.debug("Prerequisite on load balanced agent group is satisfied by agent: " + prereqStatusRecord.getPrereqAgentID());

			prereqSatisfied = true;
		}

		if (!prereqSatisfied)
			return false;

		// All Prereqs were satisified

		return true;
	}

	/**
	 * Scans for the first row reported by prereqAgentID and returns its verdict at once, so later
	 * rows from that agent are never looked at. Rows from other agents are skipped, and no row
	 * from that agent means unsatisfied.
	 */
	private boolean processPrereqAgent(long depAgentID, long prereqAgentID, Prereq prereq, PrereqStatus[] prereqStatusAry) throws ResourceUnavailableException, DataException
	{
		if (logger.isDebugEnabled())
			logger.debug("Looking for prereq agent match for agent: " + prereqAgentID);

		for (int p = 0; p < prereqStatusAry.length; p++)
		{
			if (prereqAgentID == prereqStatusAry[p].getPrereqAgentID())
			{
				if (logger.isDebugEnabled())
					logger.debug("Found agent prereq status for agent: " + prereqAgentID);

				prereq.setPrereqStatus(prereqStatusAry[p]);

				if (prereq.isSatisfied())
				{
					if (logger.isDebugEnabled())
						logger.debug("Prerequisite is Satisfied!");

					return true;
				}
				else
				{
					if (logger.isDebugEnabled())
						logger.debug("Prerequisite is NOT satisfied!");

					return false;
				}
			}
			else
			{
				if (logger.isDebugEnabled())
					logger.debug("Skipping prereq status for agent: " + prereqStatusAry[p].getPrereqAgentID());
			}
		}

		// No status for the prereq agent, so the prereq is not satisfied
		return false;
	}

	/**
	 * Loads every status row for one dependency and dependent agent in query order. A last_status
	 * that makes the enum conversion throw leaves the row's status as BLANK, with the exception
	 * logged at debug. No rows gives an empty array.
	 */
	public PrereqStatus[] getPrereqStatus(long dependencyID, long depAgentID) throws ResourceUnavailableException
	{
		String sql = "select id, dependency_id, dep_job_id, last_status, prereq_agent_id, history_id, status_time_utc from " + prereqStatusTable + " where dependency_id=? and dep_agent_id=?";

		PreparedStatement prQueryStmt = null;

		try
		{
			prQueryStmt = getPreparedStmtForForwardOnlyList(sql);

			prQueryStmt.setLong(1, dependencyID);
			prQueryStmt.setLong(2, depAgentID);

			ResultSet rs = prQueryStmt.executeQuery();
			ArrayList al = new ArrayList();

			while (rs.next())
			{
				PrereqStatus status = new PrereqStatus();

				status.setId(rs.getLong("id"));
				status.setDependencyID(rs.getLong("dependency_id"));
				status.setDepJobID(rs.getLong("dep_job_id"));
				status.setPrereqAgentID(rs.getLong("prereq_agent_id"));
				status.setHistoryID(rs.getLong("history_id"));
				status.setStatusTime(rs.getLong("status_time_utc"));

				String lastStatus = rs.getString("last_status");

				// BLANK is the fallback kept when conversion of the stored code fails.
				PrereqStatusType pst = PrereqStatusType.BLANK;

				try
				{
					pst = PrereqStatusType.persistanceCodeToEnum(lastStatus);
				} catch (Exception e)
				{
					logger.debug("Error loading current status for prereq " + status.getId(), e);
				}
				status.setCurrentStatus(pst);
				al.add(status);
			}

			// Passing a zero-length array lets toArray allocate one of the exact size, including
			// an empty one.
			return (PrereqStatus[]) al.toArray(new PrereqStatus[0]);
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error loading Prereq Status array.", e);
		} finally
		{
			if (prQueryStmt != null)
				closeConnection(prQueryStmt);
		}
	}

	/**
	 * Same mapping as the two-argument overload, further narrowed to rows from one prereq agent;
	 * the error text carries all three IDs.
	 */
	public PrereqStatus[] getPrereqStatus(long dependencyID, long depAgentID, long prereqAgentID) throws ResourceUnavailableException
	{
		String sql = "select id, dependency_id, dep_job_id, last_status, " + "prereq_agent_id, history_id, status_time_utc from " + prereqStatusTable
				+ " where dependency_id=? and dep_agent_id=? and prereq_agent_id=?";

		PreparedStatement prQueryStmt = null;

		try
		{
			prQueryStmt = getPreparedStmtForForwardOnlyList(sql);

			prQueryStmt.setLong(1, dependencyID);
			prQueryStmt.setLong(2, depAgentID);
			prQueryStmt.setLong(3, prereqAgentID);

			ResultSet rs = prQueryStmt.executeQuery();
			ArrayList al = new ArrayList();

			while (rs.next())
			{
				PrereqStatus status = new PrereqStatus();

				status.setId(rs.getLong("id"));
				status.setDependencyID(rs.getLong("dependency_id"));
				status.setDepJobID(rs.getLong("dep_job_id"));
				status.setPrereqAgentID(rs.getLong("prereq_agent_id"));
				status.setHistoryID(rs.getLong("history_id"));
				status.setStatusTime(rs.getLong("status_time_utc"));

				String lastStatus = rs.getString("last_status");

				PrereqStatusType pst = PrereqStatusType.BLANK;

				try
				{
					pst = PrereqStatusType.persistanceCodeToEnum(lastStatus);
				} catch (Exception e)
				{
					logger.debug("Error loading current status for Prereq Status ID: " + status.getId() + " Prereq ID: " + dependencyID + " Dep Agent ID: " + depAgentID + " Prereq Agent ID: "
							+ prereqAgentID, e);
				}
				status.setCurrentStatus(pst);
				al.add(status);
			}

			return (PrereqStatus[]) al.toArray(new PrereqStatus[0]);
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error loading Prereq Status array for Prereq ID: " + dependencyID + " Dep Agent ID: " + depAgentID + " Prereq Agent ID: " + prereqAgentID, e);
		} finally
		{
			if (prQueryStmt != null)
				closeConnection(prQueryStmt);
		}
	}

	/**
	 * Thin public entry point; see loadPrereqSet2 for the grouping rule and updatePrereqList for
	 * the list it needs.
	 */
	public PrereqSet loadPrereqSet(long depAgentID, long depJobID, PrereqList prereqList) throws ResourceUnavailableException
	{
		return loadPrereqSet2(depAgentID, depJobID, prereqList);
	}

	// insert event_history_xref row for each prereq that matched it's hist id
	public void resetPrereqStatus(long depAgentID, long depJobID, PrereqDM.ResetOption option, long historyID) throws ResourceUnavailableException
	{
		// LEAVE LATCHSTATUS ALONE
		// ONLY RESET STATUSES WHERE DEPJOBID AND DEPAGENTID MATCH REQUESTED

		if (historyID != 0)
		{
			// Cross references must be written first, because they read the history IDs that the
			// update below sets to 0; the reverse order would find nothing to link. A historyID of
			// 0 skips them.
			createXrefRecord(depJobID, depAgentID, historyID);
		}

		// Clears every status row of the dependent job on that agent regardless of keep_status;
		// the option argument is not read.
		String sql = "UPDATE " + prereqStatusTable + " SET history_id=0, last_status='', status_time_utc=? " + "WHERE dep_job_id=? and dep_agent_id=?";

		PreparedStatement prQueryStmt = null;

		try
		{
			prQueryStmt = getDefaultPreparedStmt(sql);

			// The reset time is bound as 0 rather than written into the SQL text.
			prQueryStmt.setLong(1, 0);
			prQueryStmt.setLong(2, depJobID);
			prQueryStmt.setLong(3, depAgentID);

			int updated = prQueryStmt.executeUpdate();

			if (logger.isTraceEnabled())
			{
				logger.trace(updated + " prerequisite statuses were cleared for " + "dependent job " + depJobID + " on agent " + depAgentID + ".");
			}
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error creating xref for prerequisite.", e);
		} finally
		{
			if (prQueryStmt != null)
				closeConnection(prQueryStmt);
		}
	}

	/**
	 * Clears statuses only for prereqs whose keep_status is false, issuing one update per prereq
	 * ID scoped to the dependent agent. The option argument is not read. An update failure stops
	 * the loop and is raised as ResourceUnavailableException.
	 */
	public void resetPrereqStatus(long depAgentID, long depJobID, PrereqDM.ResetOption option) throws ResourceUnavailableException
	{
		// LEAVE LATCHSTATUS ALONE

		// Only reset the statuses of the job's prerequisites that don't keep their status
		String sql = "select id from " + table + " where dependent_job_id=? and keep_status=?";
		PreparedStatement prQueryStmt = null;
		PreparedStatement updatePreparedStatement = null;

		try
		{
			prQueryStmt = getDefaultPreparedStmt(sql);

			prQueryStmt.setLong(1, depJobID);
			// Selecting keep_status false leaves kept statuses untouched, for example a prereq
			// marked keep keeps its last satisfied row across runs.
			prQueryStmt.setBoolean(2, false);

			ResultSet rs = prQueryStmt.executeQuery();

			String updateSQL = "UPDATE " + prereqStatusTable + " SET " + "history_id=0, last_status='', status_time_utc=?" + " WHERE dependency_id=? and dep_agent_id=?";

			long prereqId = 0;
			while (rs.next())
			{
				try
				{
					// A fresh update statement is prepared per row and closed in the inner finally
					// before the next row is read.
					updatePreparedStatement = getDefaultPreparedStmt(updateSQL);

					updatePreparedStatement.setLong(1, 0);
					prereqId = rs.getLong("id");
					updatePreparedStatement.setLong(2, prereqId);
					updatePreparedStatement.setLong(3, depAgentID);

					updatePreparedStatement.executeUpdate();
				} catch (SQLException e)
				{
					throw new ResourceUnavailableException("Error clearing statuses for prerequisite.", e);
				} finally
				{
					if (updatePreparedStatement != null)
						closeConnection(updatePreparedStatement);
				}
			}
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error creating xref for prerequisite.", e);
		} finally
		{
			if (prQueryStmt != null)
				closeConnection(prQueryStmt);
		}
	}

	/**
	 * Dispatches on the option, whose position first in the argument list is what selects this
	 * overload. CLEAR_ALL clears every status row for the job and agent; CLEAR_UNKEPT delegates to
	 * the overload that skips kept prereqs, which takes the agent ID first. Any other option
	 * raises IllegalStateException.
	 */
	public void resetPrereqStatus(PrereqDM.ResetOption option, long depJobID, long depAgentID) throws ResourceUnavailableException
	{

		switch (option)
		{
			case CLEAR_ALL_PREREQ_STATUS:
				// This variant writes the time 0 directly in the SQL text instead of binding it.
				String sql = "UPDATE " + prereqStatusTable + " SET " + "history_id=0, last_status='', status_time_utc=0 " + "WHERE dep_job_id=? and dep_agent_id=?";

				PreparedStatement prQueryStmt = getDefaultPreparedStmt(sql);

				try
				{
					prQueryStmt.setLong(1, depJobID);
					prQueryStmt.setLong(2, depAgentID);

					prQueryStmt.executeUpdate();
				} catch (SQLException e)
				{
					String errorMsg = MessageUtil.formatMsg("SQL error while resetting the prerequisite statuses for job {0}, " + "on agent {1}.", new Object[] { depJobID, depAgentID });

					throw new ResourceUnavailableException(errorMsg, e);
				} finally
				{
					closeConnection(prQueryStmt);
				}
				break;
			case CLEAR_UNKEPT_PREREQ_STATUS:
				resetPrereqStatus(depAgentID, depJobID, option);
				break;
			default:
				throw new IllegalStateException(MessageUtil.formatMsg("Program error: Reset Option {0} is not supported " + "by this method.", new Object[] { option }));
		}
	}

	/**
	 * Prepares the ordered prereq query with its dependent_job_id parameter still unbound and
	 * wraps it in a PrereqListJdbc; loadPrereqSet binds and runs it later. The statement is not
	 * closed here.
	 */
	public PrereqList createPrereqList() throws ResourceUnavailableException
	{
		PreparedStatement prQueryStmt = getDefaultPreparedStmt("SELECT " + PREREQ_FIELDS + "FROM " + table + " WHERE dependent_job_id=? " + "ORDER BY sequence_number");
		PrereqGenerator generator = new PrereqGenerator();
		return new PrereqListJdbc(prQueryStmt, generator);
	}

	/**
	 * The first prereq opens a group; each later prereq whose conjunction is exactly "OR" closes
	 * the current group and opens a new one, and any other conjunction joins the current group.
	 * Example: A(-), B(AND), C(OR), D(AND) gives groups [A, B] and [C, D]. The comparison is
	 * case-sensitive, and a null conjunction on any prereq after the first raises
	 * NullPointerException. No prereqs gives an empty group array, which getPrereqState treats as
	 * satisfied.
	 */
	private PrereqSet loadPrereqSet2(long depAgentID, long depJobID, PrereqList prereqsList) throws ResourceUnavailableException
	{
		updatePrereqList(depJobID, prereqsList);
		PrereqSet prereqSet = new PrereqSet();
		PrereqGroup currPrereqGroup = null;
		List prereqGroupList = new ArrayList();
		List allPrereqs = new ArrayList();
		int prereqCount = 0;

		while (prereqsList.next())
		{
			Prereq currPrereq = prereqsList.getPrereq();
			logger.debug("Loading: " + currPrereq.toString());
			prereqCount++;
			// Prereq Group Logic: When the conjunction field is "OR" start a
			// new Prereq Group
			if (currPrereqGroup == null || currPrereq.getConjunction().equals("OR"))
			{
				// Before a new group starts, the prereqs collected so far are written into the
				// group being closed.
				if (allPrereqs.size() > 0)
				{
					currPrereqGroup.setPrereqs((Prereq[]) allPrereqs.toArray(new Prereq[allPrereqs.size()]));
				}

				currPrereqGroup = new PrereqGroup();
				prereqGroupList.add(currPrereqGroup);

				allPrereqs.clear();
			}

			allPrereqs.add(currPrereq);
		}

		// The last group has no following "OR" to close it, so it is flushed here.
		if (allPrereqs.size() > 0)
		{
			currPrereqGroup.setPrereqs((Prereq[]) allPrereqs.toArray(new Prereq[allPrereqs.size()]));
			allPrereqs.clear();
		}

		// allPrereqs was just cleared, so the array hint has length 0 and toArray allocates one
		// sized to the group list.
		PrereqGroup[] groupArray = (PrereqGroup[]) prereqGroupList.toArray(new PrereqGroup[allPrereqs.size()]);
		prereqSet.setPrereqGroups(groupArray);
		logger.debug("Loaded " + prereqCount + " Prereqs into " + prereqGroupList.size() + " PrereqGroups.");

		return prereqSet;
	}

	private void updatePrereqList(long depJobID, PrereqList prereqList) throws ResourceUnavailableException
	{
		// The list must be the PrereqListJdbc made by createPrereqList; any other implementation
		// fails on the cast.
		ValidationHelper.checkForNull("Prereq List", prereqList);
		PrereqListJdbc prereqsListJdbc = (PrereqListJdbc) prereqList;
		PreparedStatement query = prereqsListJdbc.getStmt();

		try
		{
			// Binds the only parameter of the prepared query before running it, so one list can be
			// reloaded for another job.
			query.setLong(1, depJobID);
			prereqsListJdbc.runQuery(query);
		} catch (SQLException e)
		{
			String errorMsg = MessageUtil.formatMsg("SQL error while retrieving the Prereqs for job {0}.", new Object[] { depJobID });

			throw new ResourceUnavailableException(errorMsg, e);
		}
	}

	/**
	 * Public entry point for writing cross references without clearing any status.
	 */
	public void createJobHistoryToEventXref(long depJobID, long depAgentID, long historyID) throws ResourceUnavailableException
	{
		createXrefRecord(depJobID, depAgentID, historyID);
	}

	/**
	 * For each status row of the dependent job and agent of type AGENT_EVENT or SAP_MONITOR_EVENT
	 * that holds a history ID, saves a cross reference linking that event history ID to the given
	 * job history ID. One event may produce several rows, one per prereq status that refers to it.
	 * A failed save stops the loop and is raised with the prereq ID.
	 */
	private void createXrefRecord(long depJobID, long depAgentID, long historyID) throws ResourceUnavailableException
	{
		String sql = "select dep_job_id, history_id, prereq_type, dependency_id from " + prereqStatusTable + " where " + "dep_job_id=? and dep_agent_id=? and ("
				+ "prereq_type=? or prereq_type=?)and history_id > 0";

		PreparedStatement prQueryStmt = null;

		try
		{
			prQueryStmt = getPreparedStmtForForwardOnlyList(sql);
			prQueryStmt.setLong(1, depJobID);
			prQueryStmt.setLong(2, depAgentID);
			prQueryStmt.setInt(3, PrereqEventType.AGENT_EVENT.persistanceCode());
			prQueryStmt.setInt(4, PrereqEventType.SAP_MONITOR_EVENT.persistanceCode());

			ResultSet rs = prQueryStmt.executeQuery();
			while (rs.next())
			{
				long prereqHistoryID = rs.getLong("history_id");
				long prereqID = rs.getLong("dependency_id");
				if (prereqHistoryID != 0)
				{
					// create xref record, could be many for 1 event there
					// would be as many history records for each prereq '
					// prereq_status' record references it
					EventHistoryXRef xrefRec = new EventHistoryXRef();
					xrefRec.setEventHistoryID(prereqHistoryID);
					xrefRec.setPrereqTypeAsInt(rs.getInt("prereq_type"));
					xrefRec.setJobHistoryID(historyID);

					try
					{
						// Save XREF
						eventHistoryXRefDM.save(prQueryStmt.getConnection(), xrefRec);
					} catch (Exception e)
					{
						throw new ResourceUnavailableException("Error creating xref for " + "prerequisite: " + prereqID, e);
					}
				}
				else
				{
					logger.debug("Event History ID is not set for dependency: + " + "dependencyID");
				}
			}

		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error creating xrefs for prerequisite.", e);
		} finally
		{
			if (prQueryStmt != null)
				closeConnection(prQueryStmt);
		}
	}

	/**
	 * Reports whether any dependency row names the event as its prereq object with the given
	 * prereq type. A caller-supplied connection is used and left open; with null one is opened
	 * here and closed in finally.
	 */
	public boolean eventIsPrerequisite(Connection con, long eventID, PrereqEventType prereqEventType) throws ResourceUnavailableException
	{
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer("select count(*) from ");
		sql.append(table);
		sql.append(" where prereq_object_id = ?");
		sql.append(" and prereq_type = ?");

		try
		{
			if (con == null)
			{
				cn = getConnection();
			}
			else
			{
				cn = con;
			}

			// The statement is prepared straight on the connection, so the same code path serves
			// both a caller's and an owned connection.
			ps = cn.prepareStatement(sql.toString());
			ps.setLong(1, eventID);
			ps.setInt(2, prereqEventType.persistanceCode().intValue());

			rs = ps.executeQuery();

			if (rs.next())
			{
				int count = rs.getInt(1);

				return (count > 0);
			}

			return false;
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("SQL exception:", e);
		} finally
		{
			closeEm(null, ps, rs);
			if (con == null)
			{
				closeEm(cn, null, null);
			}
		}
	}

	/**
	 * Opens a connection, runs the job scrub and always closes it; any Throwable is logged and not
	 * passed to the caller.
	 */
	public void scrubPrereqStatusForJob(long jobID)
	{
		WrappedConnection wc = null;

		try
		{
			wc = super.getConnectionOrFail();
			scrubPrereqStatusForJob(jobID, wc);
		} catch (Throwable t)
		{
			logger.error("Error scrubbing prereq status for job ID: " + jobID, t);
		} finally
		{
			closeEm(wc, null, null);
		}
	}

	/**
	 * Same wrapper for an Agent Event Monitor: one connection, errors logged and swallowed,
	 * connection always closed.
	 */
	public void scrubPrereqStatusForAEM(long aemVal)
	{
		WrappedConnection wc = null;

		try
		{
			wc = super.getConnectionOrFail();
			scrubPrereqStatusForAEM(aemVal, wc);
		} catch (Throwable t)
		{
			logger.error("Error scrubbing prereq status for AEM ID: " + aemVal, t);
		} finally
		{
			closeEm(wc, null, null);
		}
	}

	/**
	 * Scrubs in three steps, all on the caller's connection: the job's own prereqs, then
	 * dependencies that name this job directly, then dependencies on suite members that wrap this
	 * job. Each delete keeps only status rows whose agents still fit the current targets. Every
	 * error is logged and not thrown, so a failure in one step skips the rest.
	 */
	private void scrubPrereqStatusForJob(long jobID, Connection connection)
	{
		logger.debug("Scrubbing prerequisite statuses for job: " + jobID);

		String dependTable = "dependencies";
		String prereqTable = "prerequisite_statuses";
		String sql = "select id, prereq_object_id, prereq_object_type, prereq_type from " + dependTable + " where dependent_job_id=?";

		// Dependents naming this job as a JOBS or MEMBER_JOB_MONITORS object are both found here;
		// the type codes are written into the SQL text and only the job ID is bound.
		String dependentJobsSql = "select id, dependent_job_id, prereq_type from " + dependTable + " where " + "prereq_object_id=? and (" + "prereq_object_type='"
				+ ParentType.JOBS.persistanceCode() + "' or" + " prereq_object_type='" + ParentType.MEMBER_JOB_MONITORS.persistanceCode() + "')";
		String prereqDepStsSql = null;

		PreparedStatement prQueryStmt = null;
		ResultSet rs = null;
		PreparedStatement depJobQueryStmt = null;
		PreparedStatement deleteStatusStmt = null;
		ResultSet depJobRS = null;
		PreparedStatement sjQueryStmt = null;
		ResultSet sjDRS = null;
		PreparedStatement memberJobQueryStmt = null;
		ResultSet memberJobRS = null;

		try
		{
			// ------------------------------------------
			// Step 1: Scrub the dependencies for the Job
			// ------------------------------------------

			AgentListInfo prereqAgentList = getAgentList(connection, jobID, ParentType.JOBS);
			// The job's agent list is read once and reused for all three steps, as this job is the
			// dependent in step 1 and the prereq in steps 2 and 3.
			logger.debug("---------- Scrubbing job prereqs for " + jobID + " with valid agents ----------: " + prereqAgentList.agentList);

			prQueryStmt = connection.prepareStatement(sql);
			prQueryStmt.setLong(1, jobID);
			rs = prQueryStmt.executeQuery();

			while (rs.next())
			{
				long dependencyID = rs.getLong("id");
				long depObjectID = rs.getLong("prereq_object_id");
				ParentType depObjectType = null;
				PrereqEventType depObjectPrereqType = null;
				AgentListInfo prereqWhereClause = null;
				String prereqCommonWhereClause = "";

				// look at prerequisite (on the job) and it's job we need to
				// evaluate ..
				depObjectType = ParentType.persistanceCodeToEnum(rs.getString("prereq_object_type"));
				// The prereq type stored now is bound into the delete, so status rows left from an
				// earlier type are removed.
				depObjectPrereqType = PrereqEventType.persistanceCodeToEnum(rs.getInt("prereq_type"));
				prereqWhereClause = getAgentList(connection, depObjectID, depObjectType);

				// Prereq load balanced agent group check...
				String depWhereClause = prereqAgentList.agentList;
				String prereqWhereClause2 = prereqWhereClause.agentList;

				// With the dependent job on a preferred or load-balanced group, the
				// dependent-agent test becomes "not in (0)", so only rows keyed to dependent agent
				// 0 survive it.
				if ((prereqAgentList.agentGroupType == AgentGroupType.PREFERRED_AGENT || prereqAgentList.agentGroupType == AgentGroupType.UTILIZATION_BALANCED))
					depWhereClause = "(0)"; // We need to use depWhereClause rules
											// to delete because statuses are
											// keeled off by Agent ID (prereq
											// agent and dep agent should be the
											// same)

				// --------------------------------------------------------
				// Scrubbing for Prereq --> Agent or Prereq --> Agent-Group (NOT
				// Load Balanced)
				// --------------------------------------------------------
				if (prereqWhereClause.agentGroupType != AgentGroupType.PREFERRED_AGENT && prereqWhereClause.agentGroupType != AgentGroupType.UTILIZATION_BALANCED)
				{
					// When the prereq object is not on a preferred or load-balanced group, rows
					// from agents outside its list are removed as well. A balanced prereq group
					// skips this test, since one of its agents reports.
					prereqCommonWhereClause = " or (prereq_agent_id not in " + prereqWhereClause2 + ")";
				}

				if (prereqAgentList.agentGroupType == AgentGroupType.ALL_AGENTS && prereqWhereClause.agentGroupType == AgentGroupType.ALL_AGENTS)
				{
					// When both sides are all-agents groups, rows pairing two different agents are
					// removed, matching the one-to-one pairing used by findAgentPrereqStatus.
					prereqCommonWhereClause = prereqCommonWhereClause + " or (dep_agent_id <> prereq_agent_id)";
				}

				try
				{
					// Example: dependent list "(3,4)" and a non-balanced prereq list "(5)" give
					// "... where dependency_id=? and ((prereq_type <> ?) or (dep_agent_id not in
					// (3,4)) or (prereq_agent_id not in (5)))" once the closing parenthesis below
					// is appended.
					prereqDepStsSql = "delete from " + prereqTable + " where dependency_id=? and ((prereq_type <> ?) " + "or (dep_agent_id not in " + depWhereClause + ")" + prereqCommonWhereClause;

					prereqDepStsSql = prereqDepStsSql + ")";

					logger.debug("Scrubbing prereqs --> DepID: " + dependencyID + " Prereq type: " + depObjectPrereqType.toString() + " Scrubbing SQL = " + prereqDepStsSql);

					deleteStatusStmt = connection.prepareStatement(prereqDepStsSql);
					deleteStatusStmt.setLong(1, dependencyID);
					deleteStatusStmt.setInt(2, depObjectPrereqType.persistanceCode());

					long deleted = deleteStatusStmt.executeUpdate();

					if (deleted > 0)
					{
						logger.debug("Prerequisite statuses scrubbed for job " + jobID + " dependency id " + dependencyID + ": " + deleted);
					}

				} finally
				{
					// Closing and nulling the delete statement on each row keeps the outer finally
					// from closing it a second time.
					closeEm(null, deleteStatusStmt, null);
					deleteStatusStmt = null;
				}
			}

			// Step 1 resources are released and nulled before step 2 so the finally block does not
			// close them again.
			closeEm(null, prQueryStmt, rs);
			prQueryStmt = null;
			rs = null;
			closeEm(null, deleteStatusStmt, null);
			deleteStatusStmt = null;

			// --------------------------------------------------------------
			// Step 2: Scrub the jobs that are dependent on this job (single
			// standalone job)
			// --------------------------------------------------------------

			logger.debug("---------- Scrubbing job dependencies for " + jobID + " with valid agents ----------: " + prereqAgentList.agentList);

			depJobQueryStmt = connection.prepareStatement(dependentJobsSql);
			depJobQueryStmt.setLong(1, jobID);
			depJobRS = depJobQueryStmt.executeQuery();

			while (depJobRS.next())
			{
				// For a direct dependency the prereq job and the prereq object are the same job,
				// so jobID is passed for both.
				scrubDependencyForPrereqJob(connection, jobID, jobID, // prereqJobID
																		// =
																		// jobID
						depJobRS.getLong("id"), depJobRS.getLong("dependent_job_id"), PrereqEventType.persistanceCodeToEnum(depJobRS.getInt("prereq_type")), prereqAgentList);
			}

			closeEm(null, depJobQueryStmt, depJobRS);

			// --------------------------------------------------------------
			// Step 3: Scrub the jobs that are dependent on this job through a
			// job suite member
			// --------------------------------------------------------------
			logger.debug("---------- Scrubbing job dependencies for prereq member job " + jobID + " with valid agents ----------: " + prereqAgentList.agentList);

			// Finds every suite member whose member job is this job; each member has its own
			// dependencies in step 3.
			String memberJobsSql = "select id from job_suite_member_jobs where member_job_id=?";
			String memberDepJobSql = "select id, dependent_job_id, prereq_type from " + dependTable + " where prereq_object_id=? and prereq_object_type='" + ParentType.MEMBER_JOB_STATUSES.persistanceCode() + "'";
			memberJobQueryStmt = connection.prepareStatement(memberJobsSql);
			memberJobQueryStmt.setLong(1, jobID);
			memberJobRS = memberJobQueryStmt.executeQuery();

			while (memberJobRS.next())
			{
				long prereqMemberJobID = memberJobRS.getLong("id");

				logger.debug("Scrubbing Job ID: " + jobID + " for Member Job ID: " + prereqMemberJobID);

				// A new statement is prepared for each member and closed at the end of that
				// member's loop pass.
				sjQueryStmt = connection.prepareStatement(memberDepJobSql);
				sjQueryStmt.setLong(1, prereqMemberJobID);
				sjDRS = sjQueryStmt.executeQuery();

				while (sjDRS.next())
				{
					// Here the prereq object is the suite member ID, while the agent list is still
					// that of the underlying job.
					scrubDependencyForPrereqJob(connection, jobID, prereqMemberJobID,
							sjDRS.getLong("id"), sjDRS.getLong("dependent_job_id"), PrereqEventType.persistanceCodeToEnum(sjDRS.getInt("prereq_type")), prereqAgentList);
				}

				closeEm(null, sjQueryStmt, sjDRS);
			}
		} catch (Throwable t)
		{
			logger.error("Error scrubbing prereq status for job: " + jobID, t);
		} finally
		{
			closeEm(null, prQueryStmt, rs);
			closeEm(null, deleteStatusStmt, null);
			closeEm(null, depJobQueryStmt, depJobRS);
			closeEm(null, sjQueryStmt, sjDRS);
			closeEm(null, memberJobQueryStmt, memberJobRS);
		}
	}

	/**
	 * Pairs a parenthesized, comma-separated agent ID list ready for an SQL "in" test with whether
	 * it came from a group and, if so, the group's type. The two-argument constructor leaves the
	 * type null, so the type comparisons in the scrub code are false for single agents and
	 * non-agent objects.
	 */
	private class AgentListInfo
	{
		public String agentList = null;
		public boolean agentGroup = false;
		public AgentGroupType agentGroupType = null;

		public AgentListInfo(String agentList, boolean isAgentGroup)
		{
			this.agentList = agentList;
			this.agentGroup = isAgentGroup;
		}

		public AgentListInfo(String agentList, boolean isAgentGroup, AgentGroupType agentGroupType)
		{
			this.agentList = agentList;
			this.agentGroup = isAgentGroup;
			this.agentGroupType = agentGroupType;
		}

	}

	/**
	 * Scrubs one dependency on a prereq job: deletes rows with a stale prereq type, a dependent
	 * agent outside the dependent job's list, a prereq agent outside the prereq list, and, when
	 * both are all-agents groups, mismatched agent pairs. If the prereq side is a preferred or
	 * load-balanced group, a second pass then clears any dependent agent holding more than one
	 * row. SQL errors are logged, not thrown.
	 */
	private void scrubDependencyForPrereqJob(Connection con, long prereqJobID, long prereqObjectID, long prereqID, // dependencyID,
			long depJobID, PrereqEventType prereqEventType, AgentListInfo prereqAgentList)
	{
		logger.debug("Scrubbing Dependency for Prereq Job ID: " + prereqJobID + " Prereq Object ID: " + prereqObjectID + " Dependency ID: " + prereqID + " Dep Job ID: " + depJobID + " Prereq Event Type: "
				+ prereqEventType);

		PreparedStatement deleteStatusStmt = null;

		try
		{
			AgentListInfo depJobAgentList = getAgentList(con, depJobID, ParentType.JOBS);
			String depWhereClause = depJobAgentList.agentList;
			String prereqWhereClause = prereqAgentList.agentList;

			// Prereq load balanced agent group check...

			if ((depJobAgentList.agentGroupType == AgentGroupType.PREFERRED_AGENT || depJobAgentList.agentGroupType == AgentGroupType.UTILIZATION_BALANCED))
				depWhereClause = "(0)"; // We need to use depWhereClause rules
										// to delete because statuses are keeled
										// off by Agent ID (prereq agent and dep
										// agent should be the same)
			// Common Dep Job and Prereq Job Agent Group Type Check

			String prereqCommonWhereClause = "";

			if (prereqAgentList.agentGroupType == AgentGroupType.ALL_AGENTS && depJobAgentList.agentGroupType == AgentGroupType.ALL_AGENTS)
			{
				prereqCommonWhereClause = " or dep_agent_id <> prereq_agent_id";
			}

			// The prereq agent list is applied here whatever the prereq group type; the common
			// clause is appended inside the closing parenthesis.
			String prereqDepStsSql = "delete from prerequisite_statuses where dependency_id=? and " + "(prereq_type <> ? or dep_agent_id not in " + depWhereClause + " or prereq_agent_id not in "
					+ prereqWhereClause + prereqCommonWhereClause + ")";

			logger.debug("scrubDependencyForPrereqJob SQL: " + prereqDepStsSql);

			deleteStatusStmt = con.prepareStatement(prereqDepStsSql);
			deleteStatusStmt.setLong(1, prereqID);
			deleteStatusStmt.setInt(2, prereqEventType.persistanceCode());

			long deleted = deleteStatusStmt.executeUpdate();

			if (deleted > 0)
			{
				logger.debug("Prerequisite statuses scrubbed for dep job " + depJobID + " prereq job: " + prereqJobID + " prereq object id: " + prereqObjectID + " dependency id " + prereqID + ": " + deleted);
			}

			// processPrereqLoadBalancedAgentGroup rejects more than one row per dependent agent,
			// so duplicates for such a prereq group are cleared to let a single fresh row form
			// again.
			if ((prereqAgentList.agentGroupType == AgentGroupType.PREFERRED_AGENT || prereqAgentList.agentGroupType == AgentGroupType.UTILIZATION_BALANCED))
			{
				// Delete all the prereq statuses should only be one per agent
				// in the agent group
				PreparedStatement prereqInfoStmt = null;
				ResultSet prereqInfoRS = null;
				PreparedStatement deletePSStmt = null;
				try
				{
					String prereqCountSql = "select count(id) pscount from prerequisite_statuses where dependency_id=? and dep_agent_id=";

					String[] agents = null;
					if (depJobAgentList.agentGroupType == AgentGroupType.PREFERRED_AGENT || depJobAgentList.agentGroupType == AgentGroupType.UTILIZATION_BALANCED)
					{
						// A balanced dependent group is checked only under dependent agent 0,
						// matching the "(0)" list used in the delete above.
						agents = new String[] { "0" };
					}
					else
					{
						// split string ... IN (1,2,3,4)
						String value = depWhereClause;
						// Stripping the parentheses and splitting on commas turns "(3,4)" into "3"
						// and "4", and "(-1)" into "-1".
						agents = value.replace("(", "").replace(")", "").split(",");
					}

					// For each dep agent prereq status look for more than one
					for (int da = 0; da < agents.length; da++)
					{
						// Each agent ID string from getAgentList is appended to the SQL text; only
						// the dependency ID is bound.
						prereqInfoStmt = con.prepareStatement(prereqCountSql + agents[da]);
						prereqInfoStmt.setLong(1, prereqID);

						prereqInfoRS = prereqInfoStmt.executeQuery();
						boolean success = prereqInfoRS.next();

						// A count of exactly one is left alone; every row for that dependent agent
						// is deleted only when there are two or more.
						if (success && prereqInfoRS.getInt("pscount") > 1)
						{
							// There is more than one record for the same agent
							// delete all prereq statuses
							String deletePSSql = "delete from prerequisite_statuses where dependency_id=? and " + "dep_agent_id=";

							deletePSStmt = con.prepareStatement(deletePSSql + agents[da]);
							deletePSStmt.setLong(1, prereqID);

							int e = deletePSStmt.executeUpdate();
							if (e > 0)
							{
								logger.debug(e + " prerequisite status records were " + "deleted for dependencyID=" + prereqID + " with dep_agent_id=" + agents[da]);
							}
						}
						// Closing per pass releases each agent's statements before the next agent;
						// the finally covers an early exit from the loop.
						closeEm(null, prereqInfoStmt, prereqInfoRS);
						closeEm(null, deletePSStmt, null);
					}
				} finally
				{
					closeEm(null, prereqInfoStmt, prereqInfoRS);
					closeEm(null, deletePSStmt, null);
				}
			}
		} catch (SQLException e)
		{
			logger.error("SQL Exception scrubbing dependencies for prerequisite.", e);
		} finally
		{
			closeEm(null, deleteStatusStmt, null);
		}
	}

	/**
	 * For every dependency on this monitor, deletes status rows whose dependent agent is outside
	 * the dependent job's list, whose prereq agent is outside the monitor's list, or, when both
	 * are all-agents groups, whose agents differ. There is no prereq type test here. Errors are
	 * logged and not thrown.
	 */
	private void scrubPrereqStatusForAEM(long aemVal, Connection connection)
	{
		logger.debug("Scrubbing prerequisite statuses for AEM: " + aemVal);

		// The monitor's object type code is written into the SQL text; only the monitor ID is
		// bound.
		String sql = "select id, dependent_job_id from dependencies where prereq_object_id=?" + " and prereq_object_type='" + ParentType.AGENT_EVENT_MONITORS.persistanceCode() + "'";
		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		PreparedStatement deleteStatusStmt = null;

		try
		{
			AgentListInfo aemAgentList = getAgentList(connection, aemVal, ParentType.AGENT_EVENT_MONITORS);
			logger.debug("---------- Scrubbing AEM " + aemVal + " with valid agents ----------: " + aemAgentList.agentList);

			queryStmt = connection.prepareStatement(sql);
			queryStmt.setLong(1, aemVal);

			rs = queryStmt.executeQuery();

			while (rs.next())
			{
				try
				{
					long dependencyID = rs.getLong("id");
					long jobID = rs.getLong("dependent_job_id");

					// get agent list for the dependency job
					AgentListInfo depJobAgentList = getAgentList(connection, jobID, ParentType.JOBS);

					String depWhereClause = depJobAgentList.agentList; // -->
																		// Job
																		// /
																		// Agent
																		// List
					String prereqWhereClause = aemAgentList.agentList; // -->
																		// Prereq
																		// /
																		// Agent
																		// List

					if ((depJobAgentList.agentGroupType == AgentGroupType.PREFERRED_AGENT || depJobAgentList.agentGroupType == AgentGroupType.UTILIZATION_BALANCED))

						depWhereClause = "(0)"; // We need to use depWhereClause
												// rules to delete because
												// statuses are keeled off by
												// Agent ID (prereq agent and
												// dep agent should be the same)

					// Common Dep Job and Prereq Job Agent Group Type Check

					String prereqCommonWhereClause = "";

					// Mismatched agent pairs are removed only when the monitor and the dependent
					// job are both on all-agents groups.
					if (aemAgentList.agentGroupType == AgentGroupType.ALL_AGENTS && depJobAgentList.agentGroupType == AgentGroupType.ALL_AGENTS)
					{
						prereqCommonWhereClause = " or dep_agent_id <> prereq_agent_id";
					}

					// -------------------
					// Job Dep Agent Scrubbing
					// ------------------
					String prereqDepStsSql = "delete from prerequisite_statuses where dependency_id=? and " + "(dep_agent_id not in "
							+ depWhereClause + " or prereq_agent_id not in " + prereqWhereClause + prereqCommonWhereClause + ")";

					logger.debug("Dep Scrubbing SQL = " + prereqDepStsSql);

					deleteStatusStmt = connection.prepareStatement(prereqDepStsSql);
					deleteStatusStmt.setLong(1, dependencyID);

					long deleted = deleteStatusStmt.executeUpdate();
					if (deleted > 0)
					{
						logger.debug("Prerequisite statuses scrubbed for prereq AEM " + aemVal + " dep job " + jobID + " dependency id " + dependencyID + ": " + deleted);
					}

				} finally
				{
					// The delete statement is closed after each dependency so one statement is
					// open at a time.
					closeEm(null, deleteStatusStmt, null);
				}
			}
		} catch (Throwable t)
		{
			logger.error("Error scrubbing prereq status for aem: " + aemVal, t);
		} finally
		{
			closeEm(null, queryStmt, rs);
			closeEm(null, deleteStatusStmt, null);
		}
	}

	/**
	 * Scrubs every job and then every Agent Event Monitor that targets the group, sharing one
	 * connection. A failure for one job or monitor is logged and the loop moves on; a failure
	 * opening or querying is logged and ends the method.
	 */
	public void scrubPrereqStatusForAgentGroup(long val)
	{
		logger.debug("*** Scrubbing prerequisite statuses for Agent Group ***: " + val);

		// The group target type code is written into both queries; only the group ID is bound.
		String sql = "select id from jobs where target_type='" + ScheduleInfo.TargetType.AGENT_GROUP.persistanceCode() + "' and target_id=?";
		String aemsql = "select id from agent_event_monitors where target_type='" + ScheduleInfo.TargetType.AGENT_GROUP.persistanceCode() + "' and target_id=?";
		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		PreparedStatement aemQueryStmt = null;
		ResultSet aemRS = null;

		WrappedConnection connection = null;

		try
		{
			connection = super.getConnectionOrFail();

			queryStmt = connection.prepareStatement(sql);
			queryStmt.setLong(1, val);

			rs = queryStmt.executeQuery();

			logger.debug("========== Processing Jobs that reference Agent Group ==========: " + val);

			while (rs.next())
			{
				long jobID = rs.getLong("id");

				try
				{
					// The job scrub already catches its own errors; this extra catch keeps
					// anything it lets through from ending the loop.
					scrubPrereqStatusForJob(jobID, connection);
				} catch (Throwable t)
				{
					logger.error("Error scrubbing prereq status for job " + jobID + " for agent group " + val, t);
				}
			}

			// Job query resources are released and nulled before the monitor query so the finally
			// does not close them twice.
			closeEm(null, queryStmt, rs);
			queryStmt = null;
			rs = null;

			aemQueryStmt = connection.prepareStatement(aemsql);
			aemQueryStmt.setLong(1, val);

			aemRS = aemQueryStmt.executeQuery();

			logger.debug("========== Processing AEMs that reference Agent Group ==========: " + val);

			while (aemRS.next())
			{
				long aemID = aemRS.getLong("id");

				try
				{
					scrubPrereqStatusForAEM(aemID, connection);
				} catch (Throwable t)
				{
					logger.error("Error scrubbing prereq status for AEM " + aemID + " for agent group " + val, t);
				}
			}
		} catch (Throwable t)
		{
			logger.error("Error scrubbing prereq status for Agent Group: " + val, t);
		} finally
		{
			closeEm(null, queryStmt, rs);
			closeEm(null, aemQueryStmt, aemRS);
			closeEm(connection, null, null);
		}

		logger.debug("Finished scrubbing prerequisite statuses for Agent Group: " + val);
	}

	/**
	 * Returns the agent IDs an object runs on as an SQL "in" list. Suites, trap, SAP and
	 * remote-event objects give "(0)"; a single-agent job or monitor gives "(id)"; a group gives
	 * its members and its group type. Every non-group path has returned or thrown before the group
	 * lookup below. Any failure is wrapped in a RuntimeException.
	 */
	private AgentListInfo getAgentList(Connection con, long ID, ParentType parentType)
	{
		PreparedStatement strQueryStmt = null;
		ResultSet strRS = null;
		PreparedStatement depTypeQueryStmt = null;
		ResultSet depTypeQueryRS = null;
		PreparedStatement jtQueryStmt = null;
		ResultSet jtQueryRS = null;
		PreparedStatement agQueryStmt = null;
		ResultSet agQueryRS = null;
		String sql = "select target_type, target_id, job_type from jobs where id=?";
		String aemSql = "select target_type, target_id from agent_event_monitors where id=?";
		String agTypeSql = "select group_type from agent_groups where id=?";
		String agentSql = "select agent_id from agent_group_agents where agent_group_id=?";

		// ALL_AGENTS is the default type, replaced once the group row is read; only group results
		// pass it on.
		AgentGroupType agentGroupType = AgentGroupType.ALL_AGENTS;
		boolean isAgentGroup = false;

		logger.debug("Getting Agent List for Object ID: " + ID + " and Object Type: " + parentType);

		long jid = 0;

		long targetID = 0;
		String targetType = null;
		try
		{
			switch (parentType)
			{
				case JOB_SUITES:
				case SNMP_TRAP_MONITORS:
				case SAP_EVENT_MONITORS:
				case REMOTE_EVENTS:
					return new AgentListInfo("(0)", isAgentGroup);

				case AGENT_EVENT_MONITORS:
					depTypeQueryStmt = con.prepareStatement(aemSql);
					depTypeQueryStmt.setLong(1, ID);

					depTypeQueryRS = depTypeQueryStmt.executeQuery();
					if (depTypeQueryRS.next())
					{

						targetType = depTypeQueryRS.getString("target_type");
						targetID = depTypeQueryRS.getLong("target_id");

						// Target types are compared ignoring case, so "agent" and "AGENT" are both
						// treated as a single agent.
						if ("Agent".equalsIgnoreCase(targetType))
						{
							return new AgentListInfo("(" + String.valueOf(targetID) + ")", isAgentGroup);
						}
						else if ("AgentGroup".equalsIgnoreCase(targetType))
						{
							isAgentGroup = true;
						}
						else
						{
							throw new RuntimeException("Error scrubbing prereq status for AEM ID " + ID + ".  Unknown Target Type: " + targetType);
						}
					}
					else
					{
						throw new RuntimeException("Agent Event Monitor not found for ID: " + ID);
					}
					break;
				// There is no break here: after the member is turned into its job ID, control
				// falls into the job lookup below.
				case MEMBER_JOB_STATUSES:
					// the object ID is a suite member, look up its job
					JobSuiteMember jobSuiteMember = jobSuiteDM.getMember(ID);
					jid = jobSuiteMember.getJobID();

					logger.debug("Translating Suite Member Job Object ID " + ID + " into Job ID " + jid);
				case MEMBER_JOB_MONITORS:
				case JOBS:
					// Only when the member path set no job ID is the object ID itself used as the
					// job ID; a member whose job ID is 0 therefore also uses the member ID.
					if (jid == 0)
						jid = ID;

					strQueryStmt = con.prepareStatement(sql);

					strQueryStmt.setLong(1, jid);
					strRS = strQueryStmt.executeQuery();
					boolean success = strRS.next();

					if (success)
					{
						JobType jobType = JobType.persistanceCodeToEnum(strRS.getInt("job_type"));

						// A suite job has no agent target of its own, so it gets the same "(0)"
						// list as the non-agent objects.
						if (jobType == JobType.SUITE)
						{
							return new AgentListInfo("(0)", isAgentGroup);
						}
						else
						{
							targetType = strRS.getString("target_type");
							targetID = strRS.getLong("target_id");

							if ("Agent".equalsIgnoreCase(targetType))
							{
								return new AgentListInfo("(" + String.valueOf(targetID) + ")", isAgentGroup);
							}
							else if ("AgentGroup".equalsIgnoreCase(targetType))
							{
								isAgentGroup = true;
							}
							else
							{
								throw new RuntimeException("Error scrubbing prereq status for Job ID " + jid + ".  Unknown Target Type: " + targetType);
							}
						}
					}
					else
					{
						throw new RuntimeException("Job not found for Job ID: " + jid);
					}
					break;

				default:
					throw new RuntimeException("Undefined Parent Type: " + parentType);
			}

			if (isAgentGroup)
			{
				// Group type is looked up by the target ID; a missing group row is an error rather
				// than a default type.
				jtQueryStmt = con.prepareStatement(agTypeSql);
				jtQueryStmt.setLong(1, targetID);
				jtQueryRS = jtQueryStmt.executeQuery();

				int groupType = 0;
				boolean success = jtQueryRS.next();

				if (success)
				{
					groupType = jtQueryRS.getInt("group_type");
					agentGroupType = AgentGroupType.persistanceCodeToEnum(groupType);
				}
				else
				{
					throw new RuntimeException("Agent Group not found for ID: " + targetID);
				}
			}

			StringBuffer res = new StringBuffer();

			agQueryStmt = con.prepareStatement(agentSql);
			agQueryStmt.setLong(1, targetID);

			agQueryRS = agQueryStmt.executeQuery();
			int cnt = 0;
			boolean firstRecord = true;
			long agentID = 0;

			res.append("(");

			// Members are joined with commas, so agents 3 and 8 give "(3,8)".
			while (agQueryRS.next())
			{
				cnt++;
				agentID = agQueryRS.getLong("agent_id");

				if (firstRecord)
				{
					firstRecord = false;
				}
				else
				{
					res.append(",");
				}

				res.append(agentID);
			}

			res.append(")");

			// A group with no member rows yields "(-1)" instead of "()", since an empty
			// parenthesis pair would not form a valid "in" list in the delete statements.
			if (cnt == 0)
			{ // no agents found in an agent group for
				// preq or job
				String agns = "(-1)";

				return new AgentListInfo(agns, isAgentGroup, agentGroupType);
			}
			else
			{
				return new AgentListInfo(res.toString(), isAgentGroup, agentGroupType);
			}
		} catch (Throwable t)
		{
			throw new RuntimeException("Error building agent list.", t);
		} finally
		{
			closeEm(null, strQueryStmt, strRS);
			closeEm(null, depTypeQueryStmt, depTypeQueryRS);
			closeEm(null, jtQueryStmt, jtQueryRS);
			closeEm(null, agQueryStmt, agQueryRS);
		}

	}

	/**
	 * Maps one dependencies row onto a Prereq in eleven passes, one column each, matching the
	 * eleven columns of PREREQ_FIELDS. A pass number past 11 raises IllegalArgumentException. The
	 * stored object, type and status codes are turned into enums as they are read.
	 */
	private class PrereqGenerator extends AbstractBusObjGenerator
	{
		public PrereqGenerator()
		{
			super(11, "Prerequisite");
		}

		protected Object constructObject()
		{
			return new Prereq();
		}

		protected void getDataFromRS(ResultSet rs, Object obj, int passNum) throws SQLException, ResourceUnavailableException
		{
			ValidationHelper.checkForNull("Object", obj);
			Prereq pre = (Prereq) obj;

			switch (passNum)
			{
				case 1:
					pre.setID(rs.getLong("id"));
					break;
				case 2:
					pre.setDepJobID(rs.getLong("dependent_job_id"));
					break;
				case 3:
					pre.setPrereqObjectID(rs.getLong("prereq_object_id"));
					break;
				case 4:
					pre.setPrereqObjectFile(ParentType.persistanceCodeToEnum(rs.getString("prereq_object_type")));
					break;
				case 5:
					pre.setType(PrereqEventType.persistanceCodeToEnum(rs.getInt("prereq_type")));
					break;
				case 6:
					pre.setSequenceNumber(rs.getInt("sequence_number"));
					break;
				case 7:
					pre.setConjunction(rs.getString("conjunction"));
					break;
				case 8:
					pre.setReactToStatus(PrereqStatusType.persistanceCodeToEnum(rs.getString("react_to_status")));
					break;
				case 9:
					pre.setLatchStatus(rs.getBoolean("latch_status"));
					break;
				case 10:
					pre.setKeepStatus(rs.getBoolean("keep_status"));
					break;
				case 11:
					pre.setSpecialInstanceID(rs.getLong("special_instance_id"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}

		/**
		 * Delegates validation to the Prereq itself once all passes have filled it.
		 */
		protected void validate(Object obj)
		{
			((Prereq) obj).validate();
		}
	}

	/**
	 * Reports whether the job is the dependent of at least one dependency row; it always opens and
	 * closes its own connection.
	 */
	public boolean jobIsDependent(long jobID) throws ResourceUnavailableException
	{
		int count = 0;
		String sql = "SELECT COUNT(*) FROM " + table + " where dependent_job_id=?";

		PreparedStatement ps = null;
		ResultSet rs = null;
		WrappedConnection cn = null;

		try
		{
			cn = getConnection();
			ps = getDefaultPreparedStmt(sql, cn);
			ps.setLong(1, jobID);

			rs = ps.executeQuery();

			while (rs.next())
			{
				count += rs.getInt(1);
			}
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error getting count for job prerequisites.", e);
		} finally
		{
			closeEm(cn, ps, rs);
		}

		return count > 0;
	}

	/**
	 * Returns the dependent job ID of each dependency row that names the object with the given
	 * object type; a job that depends on the object through several rows appears once per row.
	 */
	public long[] getDepJobIds(long prereqObjectID, ParentType parentType) throws ResourceUnavailableException
	{
		String sql = "select dependent_job_id from " + table + " where prereq_object_id = ? and prereq_object_type= ? ";
		WrappedConnection wc = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long[] jobIDs = null;

		try
		{
			wc = getConnection();
			ps = getDefaultPreparedStmt(sql, wc);

			ps.setLong(1, prereqObjectID);
			ps.setString(2, parentType.persistanceCode());

			rs = ps.executeQuery();

			ArrayList al = new ArrayList();

			while (rs.next())
			{
				al.add(rs.getLong("dependent_job_id"));
			}

			jobIDs = LongConverter.toLongArray(al);
		} catch (SQLException e)
		{
			throw new ResourceUnavailableException("Error retrieving dependent jobs for Prereq Object ID: " + prereqObjectID, e);
		} finally
		{
			closeEm(wc, ps, rs);
		}

		return jobIDs;
	}
}
