/*
 * Carries the criteria for a job monitor history report: job ids and names, monitor types and
 * monitor names, agents and agent groups, tags, e-mail recipients, an output path and file name,
 * and an AND/OR choice. Date range handling is inherited from BaseDateFilter. Every accessor reads
 * or writes its field directly, so arrays are shared with the caller rather than copied, and
 * nothing checks that related fields agree.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.AgentFilter;
import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobMonitorTypeFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.TagFilter;

public class JobMonitorHistoryReportFilter extends BaseDateFilter implements JobFilter, JobMonitorTypeFilter, AgentFilter, TagFilter, EmailFilter, FilePathFilter, ObjectsAndOrFilter {

	private long[] jobIds;
	private String[] jobNames;
	
	/**
	 * Monitor types and monitor names are independent fields; setting the typed list does not
	 * populate the name list, and both stay null until set.
	 */
	private JobMonitor.MonitorType[] monitors;
	private String[] monitorNames;
	
	private String[] agentNames;
	private String[] agentGroupNames;
	
	private String[] tags;
	
	private String[] emailToNotificationList;
	private String[] emailToAddress;
	/**
	 * Starts false; the recipient arrays above start null, so a consumer must handle null as well
	 * as empty arrays.
	 */
	private boolean emailToCurrentUser = false;

	private String reportFileName;
	private String reportPath;
	
	/**
	 * Starts as OR for a freshly constructed filter; setObjectsAndOrSelection replaces it with any
	 * value, including null.
	 */
	private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

	public JobMonitorHistoryReportFilter() {
		
	}

	@Override
	public long[] getJobIds() {
		return jobIds;
	}

	@Override
	public String[] getJobNames() {
		return jobNames;
	}

	@Override
	public void setJobIds(long[] jobIds) {
		this.jobIds = jobIds;
	}

	@Override
	public void setJobNames(String[] jobNames) {
		this.jobNames = jobNames;
	}

	@Override
	public JobMonitor.MonitorType[] getMonitors() {
		return monitors;
	}

	@Override
	public void setMonitors(JobMonitor.MonitorType[] monitors) {
		this.monitors = monitors;
	}

	@Override
	public String[] getAgentNames() {
		return agentNames;
	}

	@Override
	public String[] getAgentGroupNames() {
		return agentGroupNames;
	}

	@Override
	public void setAgentNames(String[] agentNames) {
		this.agentNames = agentNames;
		
	}

	@Override
	public void setAgentGroupNames(String[] agentGroupNames) {
		this.agentGroupNames = agentGroupNames;
	}

	@Override
	public String[] getTags() {
		return tags;
	}

	@Override
	public void setTags(String[] tags) {
		this.tags = tags;
		
	}

	@Override
	public String[] getMonitorNames() {
		return monitorNames;
	}

	@Override
	public void setMonitorNames(String[] monitorNames) {
		this.monitorNames = monitorNames;
	}

	@Override
	public String[] getEmailToNotificationList() {
		return emailToNotificationList;
	}

	@Override
	public void setEmailToNotificationList(String[] emailToNotificationList) {
		this.emailToNotificationList = emailToNotificationList;
	}

	@Override
	public String[] getEmailToAddress() {
		return emailToAddress;
	}

	@Override
	public void setEmailToAddress(String[] emailToAddress) {
		this.emailToAddress = emailToAddress;
	}

	@Override
	public boolean isEmailToCurrentUser() {
		return emailToCurrentUser;
	}

	@Override
	public void setEmailToCurrentUser(boolean emailToCurrentUser) {
		this.emailToCurrentUser = emailToCurrentUser;
	}

	@Override
	public String getReportPath() {
		return reportPath;
	}

	@Override
	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
		
	}

	@Override
	public String getReportFileName() {
		return reportFileName;
	}

	@Override
	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}
	
	@Override
	public AndOrSelection getObjectsAndOrSelection() {
		return objectsAndOrSelection;
	}

	@Override
	public void setObjectsAndOrSelection(AndOrSelection objectsAndOrSelection) {
		this.objectsAndOrSelection = objectsAndOrSelection;
	}
}
