/*
 * Holds a job's name, user, number and ASP group as a Proxy. Every field starts as "" and each
 * setter trims its input and stores "" for null, so none of the getters returns null. getName
 * joins the number, user and name with '/', and getDescription returns the ASP group.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

public class QUSRJOBI_Job
		extends Proxy {
	private static final long	serialVersionUID	= -2605654438970481069L;
	private String				jobName				= "";
	private String				jobUser				= "";
	private String				jobNumber			= "";
	private String				aspGroup			= "";

	public QUSRJOBI_Job() {}

	public String getName() {
		// Because jobNumber is a String, the '/' chars are concatenated as text. For example,
		// number "123456", user "TSTUSR" and name "QTSTJOB123" give "123456/TSTUSR/QTSTJOB123",
		// and a job with no fields set gives "//".
		return jobNumber + '/' + jobUser + '/' + jobName;
	}

	public String getDescription() {
		return (aspGroup);
	}

	public void setJobName(String jobName) {
		// Trimming removes surrounding blanks, so " QTSTJOB " is stored as "QTSTJOB". Null becomes
		// "" so that getName never concatenates "null".
		if (jobName != null) {
			this.jobName = jobName.trim();
		} else {
			this.jobName = "";
		}
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobNumber(String jobNumber) {
		if (jobNumber != null) {
			this.jobNumber = jobNumber.trim();
		} else {
			this.jobNumber = "";
		}
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobUser(String jobUser) {
		if (jobUser != null) {
			this.jobUser = jobUser.trim();
		} else {
			this.jobUser = "";
		}
	}

	public String getJobUser() {
		return jobUser;
	}

	/**
	 * @param aspGroup
	 *            The aspGroup to set.
	 */
	public void setAspGroup(String aspGroup) {
		if (aspGroup != null) {
			this.aspGroup = aspGroup.trim();
		} else {
			this.aspGroup = "";
		}
	}

	/**
	 * @return Returns the aspGroup.
	 */
	public String getAspGroup() {
		return aspGroup;
	}
}
