/*
 * Collects the criteria for a job setup report: job ids and names, agent and agent group names,
 * tags, an all-untagged-jobs flag, e-mail recipients, an output path and file name, and an AND/OR
 * choice. Unlike the history filters, it does not extend BaseDateFilter and has no date range of
 * its own. Every accessor stores or returns its field as is, and no field is derived from another.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.AgentFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedJobsFilter;
import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.TagFilter;

public class JobSetupReportFilter implements ReportFilter, JobFilter, AgentFilter, TagFilter, AllUntaggedJobsFilter, ObjectsAndOrFilter, EmailFilter, FilePathFilter {

	private long[] jobIds;
	private String[] jobNames;

	private String[] agentNames;
	private String[] agentGroupNames;

	private String[] tags;
	
	/**
	 * Kept apart from tags: setting tags does not change this flag and setting the flag does not
	 * touch tags, so both can be in effect together. Starts false.
	 */
	private boolean isAllUntaggedJobs = false;

	private String[] emailToNotificationList;
	private String[] emailToAddress;
	private boolean emailToCurrentUser = false;

	private String reportFileName;
	private String reportPath;

	/**
	 * Starts as OR until setObjectsAndOrSelection stores another value; null is stored unchanged.
	 */
	private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

	public JobSetupReportFilter() {
		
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
	public void setSelectedAllUntaggedJobs(boolean isAllUntaggedJobs) {
		this.isAllUntaggedJobs = isAllUntaggedJobs;
	}

	@Override
	public boolean isSelectedAllUntaggedJobs() {
		return isAllUntaggedJobs;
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
