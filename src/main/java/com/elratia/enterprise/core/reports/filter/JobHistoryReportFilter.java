/*
 * Holds the criteria for a job history report as plain mutable state: job ids and names, status
 * codes and status names, agent and agent group names, tags, e-mail recipients, an output path and
 * file name, and an AND/OR choice. The date range comes from BaseDateFilter, which this class
 * extends. Each setter stores the reference it is given and each getter returns that same
 * reference, with no copying, validation or cross-field checks. A caller that mutates an array
 * after passing it in therefore changes this filter too.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.AgentFilter;
import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobStatusFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.TagFilter;

public class JobHistoryReportFilter extends BaseDateFilter implements ReportFilter, JobFilter, JobStatusFilter, AgentFilter, TagFilter, EmailFilter, FilePathFilter, ObjectsAndOrFilter {

	/**
	 * Ids and names are kept separately: setting one neither clears nor fills the other, so a
	 * consumer sees both exactly as set, or null if never set.
	 */
	private long[] jobIds;
	private String[] jobNames;
	
	/**
	 * Status codes and status names are two separate fields that are never synced, so setting the
	 * code list leaves the name list as it was.
	 */
	private JobStatusCode[] jobStatusList;
	private String[] jobStatusNameList;
	
	private String[] agentNames;
	private String[] agentGroupNames;
	
	private String[] tags;
	
	private String[] emailToNotificationList;
	private String[] emailToAddress;
	/**
	 * Starts false, while every array field starts null until its setter runs.
	 */
	private boolean emailToCurrentUser = false;

	private String reportFileName;
	private String reportPath;
	
	/**
	 * Starts as OR, so a filter made with the no-arg constructor reports OR until
	 * setObjectsAndOrSelection is called; the setter stores null as given.
	 */
	private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

	public JobHistoryReportFilter() {
		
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
	public JobStatusCode[] getJobStatusList() {
		return jobStatusList;
	}

	@Override
	public void setJobStatusList(JobStatusCode[] jobStatusList) {
		this.jobStatusList = jobStatusList;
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
	public String[] getJobStatusCodeNameList() {
		return jobStatusNameList;
	}

	@Override
	public void setJobStatusCodeNameList(String[] jobStatusNameList) {
		this.jobStatusNameList = jobStatusNameList;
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
