/*
 * Holds the criteria for an SAP intercepted job history report: SAP system definitions, job names,
 * job owners and clients, matching jobs and agents, e-mail recipients, an output path and file
 * name, and an AND/OR choice. It does not extend BaseDateFilter. Instead it owns two separate
 * BaseDateFilter instances, one for the SAP planned date and one for the scheduled release date,
 * so each can be given its own range. The array and string accessors store and return references
 * unchanged.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilterDeclaration;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;

public class SAPInterceptedJobHistoryReportFilter implements ReportFilter, FilterDeclaration, EmailFilter, FilePathFilter, ObjectsAndOrFilter {
	
	/**
	 * These six arrays start null and are stored by reference; no setter checks or copies them.
	 */
	private String[] sapSystemDefinitions;
	private String[] sapJobNames;
	private String[] sapJobOwners;
	private String[] sapClients;
	private String[] skybotJobs;
	private String[] skybotAgents;
	
	private String[] emailToNotificationList;
	private String[] emailToAddress;
	private boolean emailToCurrentUser = false;

	private String reportFileName;
	private String reportPath;
	
	/**
	 * Built with the object so its getter returns a ready instance without any setup;
	 * setSapPlannedDateFilter can later replace it, even with null.
	 */
	private BaseDateFilter sapPlannedDateFilter = new BaseDateFilter();
	/**
	 * Also built with the object, but it can only be reached through
	 * getScheduledReleaseDateFilter, so callers set its range by changing the returned instance in
	 * place.
	 */
	private BaseDateFilter scheduledReleaseDateFilter = new BaseDateFilter();
	
	/**
	 * Starts as OR for a new filter; the setter stores whatever value it receives.
	 */
	private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

	public SAPInterceptedJobHistoryReportFilter() {
		
	}

	public String[] getSapSystemDefinitions() {
		return sapSystemDefinitions;
	}

	public void setSapSystemDefinitions(String[] sapSystemDefinitions) {
		this.sapSystemDefinitions = sapSystemDefinitions;
	}

	public String[] getSapJobNames() {
		return sapJobNames;
	}

	public void setSapJobNames(String[] sapJobNames) {
		this.sapJobNames = sapJobNames;
	}

	public String[] getSapJobOwners() {
		return sapJobOwners;
	}

	public void setSapJobOwners(String[] sapJobOwners) {
		this.sapJobOwners = sapJobOwners;
	}

	public String[] getSapClients() {
		return sapClients;
	}

	public void setSapClients(String[] sapClients) {
		this.sapClients = sapClients;
	}

	public String[] getSkybotJobs() {
		return skybotJobs;
	}

	public void setSkybotJobs(String[] skybotJobs) {
		this.skybotJobs = skybotJobs;
	}

	public String[] getSkybotAgents() {
		return skybotAgents;
	}

	public void setSkybotAgents(String[] skybotAgents) {
		this.skybotAgents = skybotAgents;
	}

	public BaseDateFilter getSapPlannedDateFilter() {
		return sapPlannedDateFilter;
	}

	/**
	 * Replaces the whole planned-date filter. After a null argument, getSapPlannedDateFilter
	 * returns null instead of the instance created at construction.
	 */
	public void setSapPlannedDateFilter(BaseDateFilter sapPlannedDateFilter) {
		this.sapPlannedDateFilter = sapPlannedDateFilter;
	}

	public BaseDateFilter getScheduledReleaseDateFilter() {
		// Returns the same instance on every call, so changes made through one reference are seen
		// by every other holder.
		return scheduledReleaseDateFilter;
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
