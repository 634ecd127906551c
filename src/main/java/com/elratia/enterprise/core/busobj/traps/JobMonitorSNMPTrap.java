package com.elratia.enterprise.core.busobj.traps;

import com.elratia.common.core.util.Equal;

/**
 * Valid types for traps of this class are: <li>1 --> trap type 22 = Job Monitor Job Underrun</li> <li>2 --> trap type 23 = Job Monitor Job Overrun</li>
 * <li>3 --> trap type 24 = Job Monitor Job Late Start</li>
 * 
 */
public class JobMonitorSNMPTrap extends EnterpriseSNMPTrap {
	/**
	 * Caller-side codes 1 to 3, which the constructor maps to trap types 22 to 24.
	 */
	public static final int JOB_MOINITOR_TYPE_UNDERRUN = 1;
	public static final int JOB_MOINITOR_TYPE_OVERRUN = 2;
	public static final int JOB_MOINITOR_TYPE_LATE_START = 3;

	// Additional Variable Bindings:
	/**
	 * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.4 description = Monitored Job Name
	 */

	private String jobName;

	/**
	 * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.3 description = Monitored Job ID (job definition information)
	 */

	private long jobID;

	/**
	 * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.2 description = Monitored Job Agent Name
	 */
	private String agentName;

	/**
	 * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.1 description = Monitored Job Agent ID
	 */
	private long agentID;

	/**
	 * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.14 description = Monitored Job Run ID
	 */
	private long runID;

	/**
	 * @param type
	 *            The type of job monitor SNMP trap (e.g. underrun, overrun, or late start).
	 */
	public JobMonitorSNMPTrap(int type) {
		super();
		// Separate ifs, not else-if. Any other code sets no type, so the trap keeps its default
		// type.
		if (type == JOB_MOINITOR_TYPE_UNDERRUN) {
			setType(22);
		}
		if (type == JOB_MOINITOR_TYPE_OVERRUN) {
			setType(23);
		}
		if (type == JOB_MOINITOR_TYPE_LATE_START) {
			setType(24);
		}
		// Every job monitor trap gets severity "WR", whatever its type.
		setSeverity("WR");

	}

	/**
	 * @return Returns the agentName.
	 */
	public String getAgentName() {
		return this.agentName;
	}

	/**
	 * @return Returns the agentID.
	 */
	public long getAgentID() {
		return this.agentID;
	}

	/**
	 * @return Returns the jobName.
	 */
	public String getJobName() {
		return this.jobName;
	}

	/**
	 * @return Returns the jobID.
	 */
	public long getJobID() {
		return this.jobID;
	}

	/**
	 * @return Returns the runID.
	 */
	public long getRunID() {
		return this.runID;
	}

	/**
	 * @param agentID
	 *            The agentID to set.
	 */
	public void setAgentID(long agentID) {

		this.agentID = agentID;
		// IDs are written as decimal text, so 0 becomes "0", not a blank.
		addVariableBinding("1.3.6.1.4.1.6872.2.1.1.1", Long.toString(agentID));
	}

	/**
	 * @param agentName
	 *            The agentName to set.
	 */
	public void setAgentName(String agentName) {
		// A null name keeps the previous field value, but the binding is overwritten with a single
		// space.
		if (agentName != null) {
			this.agentName = agentName;
			addVariableBinding("1.3.6.1.4.1.6872.2.1.1.2", agentName);
		} else {
			addVariableBinding("1.3.6.1.4.1.6872.2.1.1.2", " ");
		}

	}

	/**
	 * @param jobID
	 *            The jobID to set.
	 */
	public void setJobID(long jobID) {
		this.jobID = jobID;
		addVariableBinding("1.3.6.1.4.1.6872.2.1.1.3", Long.toString(jobID));
	}

	/**
	 * @param runID
	 *            the runID to set
	 */
	public void setRunID(long runID) {
		this.runID = runID;
		addVariableBinding("1.3.6.1.4.1.6872.2.1.1.14", Long.toString(runID));

	}

	/**
	 * @param jobName
	 *            The jobName to set.
	 */
	public void setJobName(String jobName) {
		// Same null rule as agentName: the field is kept and the binding becomes " ".
		if (jobName != null) {
			this.jobName = jobName;
			addVariableBinding("1.3.6.1.4.1.6872.2.1.1.4", jobName);
		} else {
			addVariableBinding("1.3.6.1.4.1.6872.2.1.1.4", " ");
		}

	}

	/**
	 * Two JobMonitorSNMPTrap are equal if they are of the same type, occur at the same date/time of the server, have the same severity, and have the same two text variable bindings, and the
	 * same agent name, agent ID, job name, job ID, and run ID.
	 * 
	 * @param o
	 *            Object to compare this JobMonitorSNMPTrap to
	 * @return boolean true if the two objects represent the same information
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof keeps a base trap from equalling a job monitor trap. The base fields are
		// compared before this class's own fields.
		if (o == null || !(o instanceof JobMonitorSNMPTrap)) {
			return false;
		}

		JobMonitorSNMPTrap that = (JobMonitorSNMPTrap) o;
		boolean eq = super.equals(o);
		eq = eq && Equal.isEqual(this.jobName, that.jobName);
		eq = eq && Equal.isEqual(this.jobID, that.jobID);
		eq = eq && Equal.isEqual(this.runID, that.runID);
		eq = eq && Equal.isEqual(this.agentID, that.agentID);
		eq = eq && Equal.isEqual(this.agentName, that.agentName);
		return eq;
	}

}
