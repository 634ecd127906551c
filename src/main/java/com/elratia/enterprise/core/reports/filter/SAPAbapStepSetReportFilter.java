/*
 * Collects the criteria for an SAP ABAP step set report: step set names, ABAP program names, SAP
 * system definitions, tags, an all-untagged flag, e-mail recipients, an output path and file name,
 * and an AND/OR choice. It has no date range because it does not extend BaseDateFilter. Setters
 * store the given reference and getters return it unchanged.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPAbapStepSetFilter;

public class SAPAbapStepSetReportFilter implements ReportFilter, SAPAbapStepSetFilter, ObjectsAndOrFilter {

	private String[] abapStepSetNameList;
	private String[] abapProgramNameList;
	private String[] sapSystemDefList;
	/**
	 * Exposed through getTags and setTags even though the field is named tagList; null until set.
	 */
	private String[] tagList;
	
	/**
	 * Separate from tagList: neither setter changes the other, so both can be set at once. Starts
	 * false.
	 */
	private boolean isAllUntaggedSASS = false;
	
	private String[] emailToNotificationList;
	private String[] emailToAddress;
	/**
	 * Starts false, while the recipient arrays start null.
	 */
	private boolean emailToCurrentUser = false;

	private String reportFileName;
	private String reportPath;
	
	/**
	 * Starts as OR; setObjectsAndOrSelection can replace it with any value, null included.
	 */
	private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

	public SAPAbapStepSetReportFilter() {
	}

	@Override
	public String[] getAbapStepSetNameList() {
		return abapStepSetNameList;
	}

	@Override
	public void setAbapStepSetNameList(String[] abapStepSetNameList) {
		this.abapStepSetNameList = abapStepSetNameList;
	}
	
	@Override
	public String[] getAbapProgramNameList() {
		return abapProgramNameList;
	}

	@Override
	public void setAbapProgramNameList(String[] abapProgramNameList) {
		this.abapProgramNameList = abapProgramNameList;
	}

	@Override
	public String[] getSapSystemDefList() {
		return sapSystemDefList;
	}

	@Override
	public void setSapSystemDefList(String[] sapSystemDefList) {
		this.sapSystemDefList = sapSystemDefList;
	}
	
	@Override
	public String[] getTags() {
		return tagList;
	}

	@Override
	public void setTags(String[] tagList) {
		this.tagList = tagList;
	}
	
	@Override
	public void setSelectedAllUntaggedSASSs(boolean isAllUntaggedSASS) {
		this.isAllUntaggedSASS = isAllUntaggedSASS;
	}

	@Override
	public boolean isSelectedAllUntaggedSASSs() {
		return isAllUntaggedSASS;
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
