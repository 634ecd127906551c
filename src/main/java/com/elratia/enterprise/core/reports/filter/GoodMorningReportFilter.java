package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.LimitedHistoryFilter;

/**
 * @see ReportFilter
 */
public class GoodMorningReportFilter extends BaseDateFilter implements EmailFilter, FilePathFilter, LimitedHistoryFilter {

    /**
     * The email lists stay null until they are set.
     */
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;
    /**
     * Unlike the other flags in these filters, this one defaults to true.
     */
    private boolean limitedHistory = true;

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
     * Returns exactly what was set.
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

    @Override
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    @Override
    public boolean isLimitedHistory() {
        return limitedHistory;
    }

    /**
     * Passing false clears the true default.
     */
    @Override
    public void setLimitedHistory(boolean limitedHistory) {
        this.limitedHistory = limitedHistory;
    }

}
