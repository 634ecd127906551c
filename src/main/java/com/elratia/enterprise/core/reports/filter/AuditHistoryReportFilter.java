package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;

/**
 * Report filter for the Audit History report
 *
 * @see ReportFilter
 */
public class AuditHistoryReportFilter extends BaseDateFilter implements EmailFilter, FilePathFilter {

    /**
     * The email lists stay null until they are set. Callers should treat null as "no recipients"
     * as well as checking for an empty array.
     */
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    /**
     * Emailing the current user is off by default.
     */
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    /**
     * Both the path and the file name stay null until they are set.
     */
    private String reportPath;

    /**
     * @return the list of email names
     */
    @Override
    public String[] getEmailToNotificationList() {
        return emailToNotificationList;
    }

    /**
     * @param emailToNotificationList the list of email names to set
     */
    @Override
    public void setEmailToNotificationList(String[] emailToNotificationList) {
        this.emailToNotificationList = emailToNotificationList;
    }

    /**
     * @return the list of addresses
     */
    @Override
    public String[] getEmailToAddress() {
        return emailToAddress;
    }

    /**
     * @param emailToAddress the list of addresses to set
     */
    @Override
    public void setEmailToAddress(String[] emailToAddress) {
        this.emailToAddress = emailToAddress;
    }

    /**
     * @return whether or not we should email the current user
     */
    @Override
    public boolean isEmailToCurrentUser() {
        return emailToCurrentUser;
    }

    /**
     * @param emailToCurrentUser whether or not we should email the current user
     */
    @Override
    public void setEmailToCurrentUser(boolean emailToCurrentUser) {
        this.emailToCurrentUser = emailToCurrentUser;
    }

    /**
     * This returns exactly what was set, and does no path handling.
     */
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

    /**
     * The name is stored without being checked.
     */
    @Override
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }
}
