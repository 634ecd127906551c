/*
 * Holds one prerequisite of a dependent job. It records what the prerequisite watches
 * (prereqObjectID, prereqObjectFile, type), the status it waits for (reactToStatus) and the status
 * last seen for it (prereqStatus). isSatisfied compares the seen status with reactToStatus.
 * getPrereqText uses that result to pick the satisfied or unsatisfied message builder.
 * getHistoryCode builds a colon-separated code from the ids, the agent or agent group, the history
 * id and the persistence code of the wanted status. The text and code methods switch on type and,
 * outside their error branches, read reactToStatus, so both fields must be set before those
 * methods are called.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.busobj.ParentType;
import com.elratia.enterprise.core.busobj.PrereqEventType;

public class Prereq extends EnterpriseVersionedObject {

	private static final long serialVersionUID = -2935853147083830326L;

	/**
	 * toString fills this in the order id, depJobID, prereqObjectID, prereqObjectFile, type,
	 * conjunction, sequenceNumber, reactToStatus, so conjunction comes before the sequence number
	 * even though the fields are declared the other way round.
	 */
	private static final String LABEL = "DEPID({0}).DEP_JOB({1}).PR_OBJECT({2}).PR_FILE({3}).PR_TYPE({4}).CONJUNCTION({5}).SEQ({6}).REACTSTS({7})";

	/**
	 * In the unsatisfied templates {0} is the prereq id, {1} the watched object id, and the last
	 * two indexes are the seen status and the wanted status; agent-bound templates put the agent
	 * id at {2}, while the SNMP, SAP and remote ones move the statuses down to {2} and {3}.
	 */
	private static final String UNSATISFIED_JOB_STATUS = "Prereq {0} for Job {1} on agent {2} has {3} instead of {4} status.";
	private static final String UNSATISFIED_EVENT_STATUS = "Prereq {0} for Agent Event {1} on agent {2} has {3} instead of {4} status.";
	private static final String UNSATISFIED_SNMP_STATUS = "Prereq {0} for SNMP Trap {1} has {2} instead of {3} status.";
	private static final String UNSATISFIED_JOB_MONITOR = "Prereq {0} for Job Monitor {1} on agent {2} has {3} instead of {4} status.";
	/**
	 * Suite templates skip {2}, so the callers pass a filler 0L at index 2; without it the seen
	 * and wanted statuses would land on the wrong placeholders.
	 */
	private static final String UNSATISFIED_JOB_SUITE_STATUS = "Prereq {0} for Job Suite {1} has {3} instead of {4} status.";
	private static final String UNSATISFIED_JOB_SUITE_MEMBER_STATUS = "Prereq {0} for Job Suite Member {1} on agent {2} has {3} instead of {4} status.";
	private static final String UNSATISFIED_JOB_SUITE_MONITOR = "Prereq {0} for Job Monitor for Suite {1} has {3} instead of {4} status.";
	private static final String UNSATISFIED_JOB_SUITE_MEMBER_MONITOR = "Prereq {0} for Job Monitor for Suite Member {1} on agent {2} has {3} instead of {4} status.";
	private static final String UNSATISFIED_SAP_EVENT = "Prereq {0} for SAP Event {1} has {2} instead of {3} status.";
	private static final String UNSATISFIED_REMOTE_EVENT = "Prereq {0} for Remote Event {1} has {2} instead of {3} status.";

	/**
	 * Satisfied templates end with the history id of the status record that matched, in place of
	 * the wanted status.
	 */
	private static final String SATISFIED_JOB_STATUS = "Prereq {0} for Job {1} on agent {2} has {3} status from job history {4}.";
	private static final String SATISFIED_EVENT_STATUS = "Prereq {0} for Agent Event {1} on agent {2} has {3} status from event history {4}.";
	private static final String SATISFIED_SNMP_STATUS = "Prereq {0} for SNMP Trap {1} has {2} status from SNMP history {3}.";
	private static final String SATISFIED_REMOTE_EVENT_STATUS = "Prereq {0} for Remote Event {1} has {2} status from Remote Event history {3}.";
	private static final String SATISFIED_JOB_MONITOR = "Prereq {0} for Job Monitor {1} on agent {2} has {3} status from job monitor history {4}.";
	private static final String SATISFIED_JOB_SUITE_STATUS = "Prereq {0} for Job Suite {1} has {3} status from job suite history {4}.";
	private static final String SATISFIED_JOB_SUITE_MEMBER_STATUS = "Prereq {0} for Job Suite Member {1} on agent {2} has {3} status from job monitor history {4}.";
	private static final String SATISFIED_JOB_SUITE_MONITOR = "Prereq {0} for Job Monitor for Suite {1} has {3} status from job suite monitor history {4}.";
	private static final String SATISFIED_JOB_SUITE_MEMBER_MONITOR = "Prereq {0} for Job Monitor for Suite Member {1} on agent {2} has {3} status from job monitor history {4}.";
	private static final String SATISFIED_SAP_EVENT = "Prereq {0} for SAP Event {1} has {2} status from SAP Event history {3}.";

	/**
	 * Each history code is a prefix, the prereq id, the object id, then the agent id for the five
	 * agent-bound kinds, the history id and the persistence code of reactToStatus; for example,
	 * JOB_STATUS_CHANGE with id 7, object 12, agent 3 and history 45 gives PR_JOBSTS:7:12:3:45:
	 * followed by that code.
	 */
	private static final String SATISFIED_JOBSTS_CODE = "PR_JOBSTS:{0}:{1}:{2}:{3}:{4}";
	private static final String SATISFIED_EVTMON_CODE = "PR_EVTMON:{0}:{1}:{2}:{3}:{4}";
	private static final String SATISFIED_SNMP_CODE = "PR_SNMP:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_JOBMON_CODE = "PR_JOBMON:{0}:{1}:{2}:{3}:{4}";
	private static final String SATISFIED_RMTEVT_CODE = "PR_RMTEVT:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_JS_STS_CODE = "PR_JSSTS:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_JSM_STS_CODE = "PR_JSMSTS:{0}:{1}:{2}:{3}:{4}";
	private static final String SATISFIED_JS_MON_CODE = "PR_JSMON:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_JSM_MON_CODE = "PR_JSMMON:{0}:{1}:{2}:{3}:{4}";
	private static final String SATISFIED_SAPEVENT_CODE = "PR_SAPEH:{0}:{1}:{2}:{3}";

	/**
	 * Agent-group variants put the agent group id where the agent id would be and carry no history
	 * id, so each has four fields.
	 */
	private static final String SATISFIED_AG_EVTMON_CODE = "PR_AG_EVTMON:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_AG_JOBSTS_CODE = "PR_AG_JOBSTS:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_AG_JOBMON_CODE = "PR_AG_JOBMON:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_AG_JOB_SUITE_MEMBER_STATUS = "PR_AG_JSMSTS:{0}:{1}:{2}:{3}";
	private static final String SATISFIED_AG_JSMMON_CODE = "PR_AG_JSMMON:{0}:{1}:{2}:{3}";

	private long id;
	/**
	 * Reported as DEP_JOB by toString; no logic in this class reads it.
	 */
	private long depJobID;
	/**
	 * Becomes {1} in every text and the second field of every history code.
	 */
	private long prereqObjectID;
	private ParentType prereqObjectFile;
	/**
	 * Chooses the template and code layout in each switch below; an unhandled value gives an error
	 * string rather than an exception.
	 */
	private PrereqEventType type;
	/**
	 * Together with conjunction, only stored here and shown by toString.
	 */
	private int sequenceNumber;
	private String conjunction;
	/**
	 * ENDED is matched loosely by isSatisfied; every other value must equal the seen status
	 * exactly.
	 */
	private PrereqStatusType reactToStatus;
	/**
	 * This and keepStatus are only stored and returned here; no method of this class reads them.
	 */
	private boolean latchStatus;
	private boolean keepStatus;

	/**
	 * Only stored and returned; it is not part of toString or of any history code.
	 */
	private long specialInstanceID;

	/**
	 * A null value means no status has been seen yet: isSatisfied returns false and getHistoryCode
	 * writes 0 for the agent and history ids. An AgentGroupPrereqStatus instance makes
	 * getHistoryCode use the agent-group codes instead.
	 */
	private PrereqStatus prereqStatus;

	@Override
	public String toString() {
		return MessageUtil.formatMsg(LABEL, new Object[] { id, depJobID, prereqObjectID, prereqObjectFile, type, conjunction,
				sequenceNumber, reactToStatus });
	}

	/**
	 * Overrides the inherited hook with no checks of its own.
	 */
	public void validate() {
		// Nothing to validate
	}

	public long getID() {
		return this.id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public long getDepJobID() {
		return depJobID;
	}

	public void setDepJobID(long depJobID) {
		this.depJobID = depJobID;
	}

	public long getPrereqObjectID() {
		return prereqObjectID;
	}

	public void setPrereqObjectID(long prereqObjectID) {
		this.prereqObjectID = prereqObjectID;
	}

	public ParentType getPrereqObjectFile() {
		return prereqObjectFile;
	}

	public void setPrereqObjectFile(ParentType prereqObjectFile) {
		this.prereqObjectFile = prereqObjectFile;
	}

	public PrereqEventType getType() {
		return type;
	}

	public void setType(PrereqEventType type) {
		this.type = type;
	}

	public PrereqStatusType getReactToStatus() {
		return reactToStatus;
	}

	public void setReactToStatus(PrereqStatusType reactToStatus) {
		this.reactToStatus = reactToStatus;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int seq) {
		this.sequenceNumber = seq;
	}

	public String getConjunction() {
		return conjunction;
	}

	public void setConjunction(String conjunction) {
		this.conjunction = conjunction;
	}

	public PrereqStatus getPrereqStatus() {
		return prereqStatus;
	}

	public void setPrereqStatus(PrereqStatus prereqStatus) {
		this.prereqStatus = prereqStatus;
	}

	public boolean isLatchStatus() {
		return latchStatus;
	}

	public void setLatchStatus(boolean latchStatus) {
		this.latchStatus = latchStatus;
	}

	/**
	 * @return the keepStatus
	 */
	public boolean isKeepStatus() {
		return keepStatus;
	}

	/**
	 * @param keepStatus
	 *            the keepStatus to set
	 */
	public void setKeepStatus(boolean keepStatus) {
		this.keepStatus = keepStatus;
	}

	/**
	 * The satisfied text needs a non-null status, which the isSatisfied check ensures before
	 * getSatisfiedText runs.
	 */
	public String getPrereqText() {
		if(isSatisfied()) {
			return getSatisfiedText();
		} else {
			return getNotSatisfiedText();
		}
	}

	/**
	 * The instanceof test is false for a null status, so a prereq with no status always takes the
	 * second branch.
	 */
	public String getHistoryCode() {
		if(prereqStatus instanceof AgentGroupPrereqStatus) {
			// The local deliberately shadows the field so the agent-group getter is reachable
			// without casting on every line.
			AgentGroupPrereqStatus prereqStatus = (AgentGroupPrereqStatus) this.prereqStatus;

			switch (type) {
			case JOB_STATUS_CHANGE:					return MessageUtil.formatMsg(SATISFIED_AG_JOBSTS_CODE, new Object[] { id, prereqObjectID, prereqStatus.getPrereqAgentGroupID(), reactToStatus.persistanceCode() });
			case AGENT_EVENT:						return MessageUtil.formatMsg(SATISFIED_AG_EVTMON_CODE, new Object[] { id, prereqObjectID, prereqStatus.getPrereqAgentGroupID(), reactToStatus.persistanceCode() });
			case JOB_MONITOR_EVENT:					return MessageUtil.formatMsg(SATISFIED_AG_JOBMON_CODE, new Object[] { id, prereqObjectID, prereqStatus.getPrereqAgentGroupID(), reactToStatus.persistanceCode() });
			case JOB_SUITE_MEMBER_STATUS_CHANGE:	return MessageUtil.formatMsg(SATISFIED_AG_JOB_SUITE_MEMBER_STATUS, new Object[] { id, prereqObjectID, prereqStatus.getPrereqAgentGroupID(), reactToStatus.persistanceCode() });
			case JOB_SUITE_MEMBER_MONITOR_EVENT:	return MessageUtil.formatMsg(SATISFIED_AG_JSMMON_CODE, new Object[] { id, prereqObjectID, prereqStatus.getPrereqAgentGroupID(), reactToStatus.persistanceCode() });
			// Only five agent-bound kinds have agent-group codes; any other type paired with an
			// agent-group status returns this message with tag (1).
			default: // REMOTE_EVENT, SNMP_TRAP_EVENT, SAP_MONITOR_EVENT, JOB_SUITE_STATUS_CHANGE, JOB_SUITE_MONITOR_EVENT
				return "Error getting history code (1) for Type: " + type + " Prerequisite with AgentGroupPrereqStatus and agentGroupId " + prereqStatus.getPrereqAgentGroupID()+ " is not properly defined.";
			}
		}
		else {
			// Zero defaults keep the code well formed before any status exists; for example,
			// SNMP_TRAP_EVENT with id 5 and object 9 gives PR_SNMP:5:9:0: plus the persistence
			// code.
			long agentId = 0;
			long prereqStatusId = 0;

			if(prereqStatus != null) {
				agentId = prereqStatus.getPrereqAgentID();
				prereqStatusId = prereqStatus.getHistoryID();
			}

			switch (type) {
			case JOB_STATUS_CHANGE:					return MessageUtil.formatMsg(SATISFIED_JOBSTS_CODE, new Object[] { id, prereqObjectID, agentId, prereqStatusId, reactToStatus.persistanceCode() });
			case AGENT_EVENT:						return MessageUtil.formatMsg(SATISFIED_EVTMON_CODE, new Object[] { id, prereqObjectID, agentId, prereqStatusId, reactToStatus.persistanceCode() });
			case JOB_MONITOR_EVENT:					return MessageUtil.formatMsg(SATISFIED_JOBMON_CODE, new Object[] { id, prereqObjectID, agentId, prereqStatusId, reactToStatus.persistanceCode() });
			case JOB_SUITE_MEMBER_STATUS_CHANGE:	return MessageUtil.formatMsg(SATISFIED_JSM_STS_CODE, new Object[] { id, prereqObjectID, agentId, prereqStatusId, reactToStatus.persistanceCode() });
			case JOB_SUITE_MEMBER_MONITOR_EVENT:	return MessageUtil.formatMsg(SATISFIED_JSM_MON_CODE, new Object[] { id, prereqObjectID, agentId, prereqStatusId, reactToStatus.persistanceCode() });
			// These five kinds have no agent field, so their codes have four fields, and agentId
			// is ignored.
			case SNMP_TRAP_EVENT:					return MessageUtil.formatMsg(SATISFIED_SNMP_CODE, new Object[] { id, prereqObjectID, prereqStatusId, reactToStatus.persistanceCode() });
			case SAP_MONITOR_EVENT:					return MessageUtil.formatMsg(SATISFIED_SAPEVENT_CODE, new Object[] { id, prereqObjectID, prereqStatusId, reactToStatus.persistanceCode() });
			case JOB_SUITE_STATUS_CHANGE:			return MessageUtil.formatMsg(SATISFIED_JS_STS_CODE, new Object[] { id, prereqObjectID, prereqStatusId, reactToStatus.persistanceCode() });
			case JOB_SUITE_MONITOR_EVENT:			return MessageUtil.formatMsg(SATISFIED_JS_MON_CODE, new Object[] { id, prereqObjectID, prereqStatusId, reactToStatus.persistanceCode() });
			case REMOTE_EVENT:						return MessageUtil.formatMsg(SATISFIED_RMTEVT_CODE, new Object[] { id, prereqObjectID, prereqStatusId, reactToStatus.persistanceCode() });
			// Tag (2) marks this branch, which is separate from the agent-group failure above.
			default:								return "Error getting history code (2) for Type: " + type + "Prerequisite " + id + " is not properly defined.";
			}
		}
	}

	/**
	 * Builds the message for a prerequisite whose seen status does not match, using placeholders
	 * when no status exists.
	 */
	private String getNotSatisfiedText() {
		String status;
		String agentID;

		// Both checks are needed: a status object with no current status also falls back, and in
		// that case it reports N/A even if an agent id is set.
		if(prereqStatus != null && prereqStatus.getCurrentStatus() != null) {
			status = prereqStatus.getCurrentStatus().toString();
			agentID = String.valueOf(prereqStatus.getPrereqAgentID());
		} else {
			status = "No Status";
			agentID = "N/A";
		}

		switch (type) {
		case JOB_STATUS_CHANGE:
			return MessageUtil.formatMsg(UNSATISFIED_JOB_STATUS, new Object[] { id, prereqObjectID, agentID,
					status, reactToStatus.toString() });

		case AGENT_EVENT:
			return MessageUtil.formatMsg(UNSATISFIED_EVENT_STATUS, new Object[] { id, prereqObjectID,
					agentID, status, reactToStatus.toString() });

		case SNMP_TRAP_EVENT:
			return MessageUtil.formatMsg(UNSATISFIED_SNMP_STATUS, new Object[] { id, prereqObjectID,
					status, reactToStatus.toString() });

		case JOB_MONITOR_EVENT:
			return MessageUtil.formatMsg(UNSATISFIED_JOB_MONITOR, new Object[] { id, prereqObjectID, agentID,
					status, reactToStatus.toString() });

		case REMOTE_EVENT:
			return MessageUtil.formatMsg(UNSATISFIED_REMOTE_EVENT, new Object[] { id, prereqObjectID,
					status, reactToStatus.toString() });

		case JOB_SUITE_STATUS_CHANGE:
			// 0L fills the {2} slot that the suite template skips (see the note on the suite
			// templates above).
			return MessageUtil.formatMsg(UNSATISFIED_JOB_SUITE_STATUS, new Object[] { id, prereqObjectID,
					0L, status, reactToStatus.toString() });

		case JOB_SUITE_MONITOR_EVENT:
			return MessageUtil.formatMsg(UNSATISFIED_JOB_SUITE_MONITOR, new Object[] { id, prereqObjectID,
					0L, status, reactToStatus.toString() });

		case JOB_SUITE_MEMBER_STATUS_CHANGE:
			return MessageUtil.formatMsg(UNSATISFIED_JOB_SUITE_MEMBER_STATUS, new Object[] { id, prereqObjectID,
					agentID, status, reactToStatus.toString() });

		case JOB_SUITE_MEMBER_MONITOR_EVENT:
			return MessageUtil.formatMsg(UNSATISFIED_JOB_SUITE_MEMBER_MONITOR, new Object[] { id,
					prereqObjectID, agentID, status, reactToStatus.toString() });
		case SAP_MONITOR_EVENT:
			return MessageUtil.formatMsg(UNSATISFIED_SAP_EVENT, new Object[] { id, prereqObjectID,
					status, reactToStatus.toString() });

		default:
			return "Error getting not satisfied text for Type: " + type + " Prerequisite " + id + " is not properly defined.";
		}
	}

	/**
	 * This private method is reached only from getPrereqText after isSatisfied returned true. That
	 * guarantees prereqStatus and its current status are non-null, since a null current status can
	 * equal neither ENDED's targets nor a non-null reactToStatus, so nothing here checks for null.
	 */
	private String getSatisfiedText() {
		switch (type) {
		case JOB_STATUS_CHANGE:
			return MessageUtil.formatMsg(SATISFIED_JOB_STATUS, new Object[] { id, prereqObjectID,
					prereqStatus.getPrereqAgentID(), prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case AGENT_EVENT:
			return MessageUtil.formatMsg(SATISFIED_EVENT_STATUS, new Object[] { id, prereqObjectID,
					prereqStatus.getPrereqAgentID(), prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case JOB_MONITOR_EVENT:
			return MessageUtil.formatMsg(SATISFIED_JOB_MONITOR, new Object[] { id, prereqObjectID,
					prereqStatus.getPrereqAgentID(), prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case JOB_SUITE_MEMBER_STATUS_CHANGE:
			return MessageUtil.formatMsg(SATISFIED_JOB_SUITE_MEMBER_STATUS, new Object[] { id, prereqObjectID,
					prereqStatus.getPrereqAgentID(), prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case JOB_SUITE_MEMBER_MONITOR_EVENT:
			return MessageUtil.formatMsg(SATISFIED_JOB_SUITE_MEMBER_MONITOR, new Object[] { id, prereqObjectID,
					prereqStatus.getPrereqAgentID(), prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case SNMP_TRAP_EVENT:
			return MessageUtil.formatMsg(SATISFIED_SNMP_STATUS, new Object[] { id, prereqObjectID,
					prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case SAP_MONITOR_EVENT:
			return MessageUtil.formatMsg(SATISFIED_SAP_EVENT, new Object[] { id, prereqObjectID,
					prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case JOB_SUITE_STATUS_CHANGE:
			return MessageUtil.formatMsg(SATISFIED_JOB_SUITE_STATUS, new Object[] { id, prereqObjectID,
					0L, prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case JOB_SUITE_MONITOR_EVENT:
			return MessageUtil.formatMsg(SATISFIED_JOB_SUITE_MONITOR, new Object[] { id, prereqObjectID,
					0L, prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		case REMOTE_EVENT:
			return MessageUtil.formatMsg(SATISFIED_REMOTE_EVENT_STATUS, new Object[] { id, prereqObjectID,
					prereqStatus.getCurrentStatus().toString(), prereqStatus.getHistoryID() });

		default:
			return "Error getting satisfied text for Type: " + type + " Prerequisite " + id + " is not properly defined.";
		}
	}

	/**
	 * For example, reactToStatus ENDED with a seen status of FAILED is satisfied, while
	 * reactToStatus COMPLETED with the same status is not.
	 */
	public boolean isSatisfied() {
		if(prereqStatus == null) {
			return false;
		}

		// if the prereq status is COMPLETED, FAILED, CANCELED,
		// or SKIPPED, but the reactToStatus is ENDED, consider the prereq
		// status to be satisfied
		if(reactToStatus.equals(PrereqStatusType.ENDED)) {
			return prereqStatus.getCurrentStatus() == PrereqStatusType.COMPLETED ||
					prereqStatus.getCurrentStatus() == PrereqStatusType.FAILED ||
					prereqStatus.getCurrentStatus() == PrereqStatusType.CANCELED ||
					prereqStatus.getCurrentStatus() == PrereqStatusType.SKIPPED;
		}

		// Enum identity comparison; it is false while the current status is still null.
		return (reactToStatus == prereqStatus.getCurrentStatus());
	}

	public void setSpecialInstanceID(long specialInstanceID) {
		this.specialInstanceID = specialInstanceID;
	}

	public long getSpecialInstanceID() {
		return specialInstanceID;
	}

}
