/*
 * Holds only delivery settings for an output distribution history report: e-mail recipient lists,
 * a send-to-current-user flag, and an output path and file name. Its date range comes from
 * BaseDateFilter. It has no object or tag criteria and no AND/OR choice, and each accessor reads
 * or writes its field directly.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;

public class OutputDistributionHistoryReportFilter extends BaseDateFilter implements EmailFilter, FilePathFilter {

	/**
	 * Both recipient arrays start null and are stored by reference, so later changes to an array
	 * passed in show up here.
	 */
	private String[] emailToNotificationList;
	private String[] emailToAddress;
	private boolean emailToCurrentUser = false;

	private String reportFileName;
	private String reportPath;

	public OutputDistributionHistoryReportFilter() {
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

}
