/*
 * Carries the result of a GETACTIVITY request as arrays of job, file transfer and event monitor
 * entries, each null until it is set. The setters store the array reference they are given and the
 * getters return that same reference, so the caller and this object share one array.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

public class GetActivityData
	extends EnterpriseVersionedObject
{
	private static final long serialVersionUID = 7150488715001868025L;
	private AgentJobInfo[] jobs;
	private FileTransferInfo[] files;
	private AgentEventMonitor[] monitors;

	public AgentJobInfo[] getJobs() {
		return jobs;
	}

	public void setJobs(AgentJobInfo[] list) {
		this.jobs = list;
	}

	public FileTransferInfo[] getFiles() {
		return files;
	}

	public void setFiles(FileTransferInfo[] list) {
		this.files = list;
	}

	public AgentEventMonitor[] getMonitors() {
		return monitors;
	}

	public void setMonitors(AgentEventMonitor[] list) {
		this.monitors = list;
	}

}
